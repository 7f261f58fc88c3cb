package com.galrovel.huodongsdk;

import android.app.Activity;
import android.util.Log;

import com.galrovel.huodongsdk.utils.HDJSONParser;
import com.galrovel.huodongsdk.utils.HDLog;

import org.json.JSONException;
import org.json.JSONObject;

class PhoneNumResultRunnable implements Runnable {
	final PhoneNumResultHandler owner;
	private final String result;
	private final Activity activity;
	PhoneNumResultRunnable(PhoneNumResultHandler owner,String result,Activity activity) {
        this.owner = owner;
        this.result = result;
        this.activity=activity;
    	}
	@Override
	public void run() {
		Log.e("------------------result", "--------result"+result);
		JSONObject json=HDJSONParser.buildJSON(result);
		try {
			JSONObject msg=json.getJSONObject("msg");
			if(msg.getString("text").equals("OK")){
				GalrovelHDsdk.postphonenumcallback.PostPhonenumState("1");
				GalrovelHDsdk.writePhoneNum(activity);
			}else{
				GalrovelHDsdk.postphonenumcallback.PostPhonenumState("0");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			HDLog.e("------------------error", "--------error"+e1);
			GalrovelHDsdk.postphonenumcallback.PostPhonenumState("0");
		}
	}


}
