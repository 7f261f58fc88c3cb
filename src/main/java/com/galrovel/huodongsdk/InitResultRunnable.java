package com.galrovel.huodongsdk;

import android.app.Activity;
import android.util.Log;

import com.galrovel.huodongsdk.utils.HDJSONParser;
import com.galrovel.huodongsdk.utils.HDLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InitResultRunnable implements Runnable {
	final InitResultHandler owner;
	private final String result;
	private final Activity activity;
	InitResultRunnable(InitResultHandler owner,String result,Activity activity) {
        this.owner = owner;
        this.result = result;
        this.activity=activity;
    	}
	@Override
	public void run() {
		Log.e("------------------result", "--------result"+result);
		JSONObject json=HDJSONParser.buildJSON(result);
		int step=0;
		try {
			JSONObject msg=json.getJSONObject("msg");
			if(msg.getString("text").equals("OK")){
				JSONObject data=json.getJSONObject("data");
				JSONArray login=data.optJSONArray("login");
				JSONArray level=data.optJSONArray("level");
				JSONArray mission=data.optJSONArray("mission");
				JSONArray phonenum=data.optJSONArray("phonenum");
				JSONArray url_data=data.optJSONArray("url");
				if(url_data!=null){
					JSONObject url_object=url_data.getJSONObject(0);
					GalrovelHDsdk.url=url_object.getString("url");	
					GalrovelHDsdk.activitycallback.UrlState(GalrovelHDsdk.url);
					try {
						String[] segments = url_object.getString("url").split("/");
						GalrovelHDsdk.filename = segments[segments.length - 1];
					}catch(Exception e1) {
						Log.e("--------------------error", "-----------------------error"+e1);
					}
				}else{
					GalrovelHDsdk.activitycallback.UrlState(null);
				}
				step=1;
				if(login!=null){
				JSONObject login_object=login.getJSONObject(0);
				if(GalrovelHDsdk.onoffLogin(activity,login_object.getString("startdate"))){
					Map<String, Object> infos = new HashMap<String, Object>();
					infos.put("startdate", login_object.getString("startdate"));
					infos.put("where", login_object.getString("where"));
					infos.put("reward", login_object.optJSONArray("reward"));
					GalrovelHDsdk.logins.add(infos);
					GalrovelHDsdk.activitycallback.LoginState(GalrovelHDsdk.logins);
				}else{
					GalrovelHDsdk.activitycallback.LoginState(null);
				}
				}else{
					GalrovelHDsdk.activitycallback.LoginState(null);
				}
				step=2;
				if(level!=null){
					for (int i = 0; i < level.length(); i++) {
						JSONObject level_object=level.getJSONObject(i);
						if(GalrovelHDsdk.onoffLV(activity,level_object.getString("where"),level_object.getString("startdate"))){
							Map<String, Object> infos = new HashMap<String, Object>();
							infos.put("startdate", level_object.getString("startdate"));
							infos.put("level", level_object.getString("where"));
							infos.put("reward", level_object.optJSONArray("reward"));
							GalrovelHDsdk.levels.add(infos);
						}

							}
					GalrovelHDsdk.activitycallback.LevelState(GalrovelHDsdk.levels);
				}else{
					GalrovelHDsdk.activitycallback.LevelState(null);
				}
				step=3;
				if (mission!=null) {
					for (int i = 0; i < mission.length(); i++) {
						JSONObject mission_object=mission.getJSONObject(i);
						if(GalrovelHDsdk.onoffGQ(activity,mission_object.getString("where"),mission_object.getString("startdate"))){
							Map<String, Object> infos = new HashMap<String, Object>();
							infos.put("startdate", mission_object.getString("startdate"));
							infos.put("missions", mission_object.getString("where"));
							infos.put("reward", mission_object.getJSONArray("reward").toString());
							GalrovelHDsdk.missions.add(infos);
						}
							}
					GalrovelHDsdk.activitycallback.MissionsState(GalrovelHDsdk.missions);
				}else{
					GalrovelHDsdk.activitycallback.MissionsState(null);
				}
				step=4;
				if(phonenum!=null){
					JSONObject phonenum_object=phonenum.getJSONObject(0);
					if(GalrovelHDsdk.onoffPhoneNum(activity,phonenum_object.get("startdate")+"")){
						Map<String, Object> infos = new HashMap<String, Object>();
						infos.put("startdate", phonenum_object.getString("startdate"));
						infos.put("show_massion", phonenum_object.getString("where"));
						infos.put("reward", phonenum_object.optJSONArray("reward"));
						GalrovelHDsdk.phonenums.add(infos);
						GalrovelHDsdk.activitycallback.PhonenumState(GalrovelHDsdk.phonenums);
					}else{
						GalrovelHDsdk.activitycallback.PhonenumState(null);
					}
				}else{
					GalrovelHDsdk.activitycallback.PhonenumState(null);
				}
				
			}else{
				GalrovelHDsdk.activitycallback.LoginState(null);
				GalrovelHDsdk.activitycallback.PhonenumState(null);
				GalrovelHDsdk.activitycallback.LevelState(null);
				GalrovelHDsdk.activitycallback.MissionsState(null);
				GalrovelHDsdk.activitycallback.UrlState(null);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			HDLog.e("-------e1", "--------e1="+e1);
			// 未回调的活动给null，游戏不会一直等待
			if(step<1)GalrovelHDsdk.activitycallback.UrlState(null);
			if(step<2)GalrovelHDsdk.activitycallback.LoginState(null);
			if(step<3)GalrovelHDsdk.activitycallback.LevelState(null);
			if(step<4)GalrovelHDsdk.activitycallback.MissionsState(null);
			GalrovelHDsdk.activitycallback.PhonenumState(null);
		}

	}
		
	
}
