/*
 * Brings the phone-number registration reply onto the main thread and hands it to
 * PhoneNumResultRunnable there.
 */
package com.galrovel.huodongsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/*
 * 在主线程处理手机号注册请求的返回数据
 */
class PhoneNumResultHandler extends Handler {
	private final Activity activity;
	PhoneNumResultHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// Only msg.obj is read, and msg.what is ignored; run() is called directly, so processing
		// happens within this message.
		new PhoneNumResultRunnable(this, (String) msg.obj, activity).run();
	}
}
