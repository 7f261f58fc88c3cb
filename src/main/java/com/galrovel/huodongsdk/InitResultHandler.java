/*
 * Brings the activity request's reply text onto the main thread and hands it to InitResultRunnable
 * there.
 */
package com.galrovel.huodongsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/*
 * 在主线程处理活动请求的返回数据
 */
class InitResultHandler extends Handler {
	private final Activity activity;
	InitResultHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// Only msg.obj is read, and msg.what is ignored; run() is called directly, so processing
		// happens within this message.
		new InitResultRunnable(this, (String) msg.obj, activity).run();
	}
}
