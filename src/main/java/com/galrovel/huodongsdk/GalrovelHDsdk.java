package com.galrovel.huodongsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Xml;

import com.galrovel.huodongsdk.utils.HDEncrypter;
import com.galrovel.huodongsdk.utils.HDJSONBuilder;
import com.galrovel.huodongsdk.utils.HDLog;
import com.galrovel.huodongsdk.utils.HDMapBuilder;
import com.galrovel.huodongsdk.utils.HDMobileNum;
import com.galrovel.huodongsdk.utils.HDPhoneInfoHandler;
import com.galrovel.huodongsdk.utils.HDWebParamsMapBuilder;
import com.galrovel.huodongsdk.utils.HDWebTaskHandler;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class GalrovelHDsdk {
	public static String gameID=null;
	public static String channelID=null;
	public static String versionName=null;
	public static String tag ="--------GalrovelHDsdk";
	public static ActivityCallBack activitycallback;
	public static PostPhoneNumCallBack postphonenumcallback;
	public static String filename = null;//apk的名字
	public static String url =null;//apk的下载路径
	/*
	 * HDSDK的活动回调
	 */
	public abstract static class ActivityCallBack{
		/*
		 * 登入活动回调
		 * @param state 登入活动数据，无可用活动时为null
		 */
		public abstract void LoginState(List<Map<String,Object>> state);
		/*
		 * 关卡活动回调
		 * @param state 关卡活动数据，无可用活动时为null
		 */
		public abstract void LevelState(List<Map<String,Object>> state);
		/*
		 * 任务活动回调
		 * @param state 任务活动数据，无可用活动时为null
		 */
		public abstract void MissionsState(List<Map<String,Object>>state);
		/*
		 * 注册活动回调
		 * @param state 注册活动数据，无可用活动时为null
		 */
		public abstract void PhonenumState(List<Map<String,Object>>state);
		/*
		 * 更新地址回调
		 * @param state apk的下载地址，无时为null
		 */
		public abstract void UrlState(String state);
	}
	/*
	 * 初始化HDSDK：读取ZplayConfig.xml并请求活动数据
	 * 
	 * @param activity 游戏类
	 * @param activitycallback 活动回调
	 * 
	 */
	
	public static void initHDSDK(Activity activity,ActivityCallBack activitycallback){
		GalrovelHDsdk.activitycallback=activitycallback;
		try (InputStream in = activity.getAssets().open("GalrovelConfig.xml")) {
			pullxml(in);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ConnectivityManager cManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cManager.getActiveNetworkInfo();
		if (ni != null && ni.isAvailable()) {
			if (gameID != null&&channelID != null) {
				HDSDK_Init(activity);
			} else {
				activitycallback.LoginState(null);
				activitycallback.PhonenumState(null);
				activitycallback.LevelState(null);
				activitycallback.MissionsState(null);
				activitycallback.UrlState(null);
			}
		} else {
			activitycallback.LoginState(null);
			activitycallback.PhonenumState(null);
			activitycallback.LevelState(null);
			activitycallback.MissionsState(null);
			activitycallback.UrlState(null);
		}
	}
	/*
	 * 服务器返回的各活动数据集合
	 */
	static  List<Map<String,Object>> missions = new ArrayList<Map<String,Object>>();
	static  List<Map<String,Object>> levels = new ArrayList<Map<String,Object>>();
	static  List<Map<String,Object>> logins = new ArrayList<Map<String,Object>>();
	static  List<Map<String,Object>> phonenums = new ArrayList<Map<String,Object>>();
	// 初始化
	public static void HDSDK_Init(Activity activity){
		long ts = System.currentTimeMillis();
		// 获取手机IMEI
		String device = HDPhoneInfoHandler.getIMEI(activity);
		// 生成sign
		String sign = HDEncrypter.doMD5EncodeWithLowercase(gameID + channelID + device + "SIGN_SALT_PLACEHOLDER");
		logins.clear();
		missions.clear();
		levels.clear();
		phonenums.clear();
		// 创建HDWebTaskHandler并执行请求
		try {
			new HDWebTaskHandler(activity, new InitResultHandler(activity), true, false)
					.execute(HDWebParamsMapBuilder.buildParams("http://push.service.example/interface/activity.php",HDJSONBuilder.buildJSON(
								HDMapBuilder.buildMap(
										new String[] {"data", "sign"},
										new Object[] {
												HDMapBuilder.buildMap(new String[] {
														"gameID",
														"channelID",
														"device",
														"devicetype",
														"versionID",
														"ts" }, new String[] {
														gameID,
														channelID,
														device,
														"2",
														getAppVersionName(activity),
														String.valueOf(ts)
												}), sign }))
								.toString()));
		} catch (Exception e) {
            e.printStackTrace();
			HDLog.e(tag, "------初始化失败:"+e);
        }
	}

	public static void pullxml(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("GameID")) {
						eventType = parser.next();
						if (!parser.getText().equals(null)) {
							gameID = parser.getText();
						}
					}else if (parser.getName().equals("ChannelID")) {

						eventType = parser.next();
						if (!parser.getText().equals(null)) {
							channelID = parser.getText();
						}
					}
					break;
			}
			eventType = parser.next();
		}
	}

	public static String getAppVersionName(Activity activity) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	public static void postPhoneNum(Activity activity,String phonenum,PostPhoneNumCallBack postphonenumcallback)  {
		GalrovelHDsdk.postphonenumcallback=postphonenumcallback;
		if(HDMobileNum.isMobileNum(phonenum)){
			PhoneNum(activity,phonenum);
		}else{
			postphonenumcallback.PostPhonenumState("0");
		}
	}
	public static void PhoneNum(Activity activity,String phonenum)  {
		long ts = System.currentTimeMillis();
		// 获取手机IMEI
		String device = HDPhoneInfoHandler.getIMEI(activity);
		// 生成sign
		String sign = HDEncrypter.doMD5EncodeWithLowercase(gameID + channelID + device + "SIGN_SALT_PLACEHOLDER");
		// 创建HDWebTaskHandler并执行请求
		try {
			new HDWebTaskHandler(activity, new PhoneNumResultHandler(activity), true, false)
					.execute(HDWebParamsMapBuilder.buildParams("http://push.service.example/interface/postPhoneNum.php",HDJSONBuilder.buildJSON(
								HDMapBuilder.buildMap(
										new String[] {"data", "sign"},
										new Object[] {
												HDMapBuilder.buildMap(new String[] {
														"gameID",
														"channelID",
														"device",
														"devicetype",
														"phonenum",
														"versionID",
														"ts" }, new String[] {
														gameID,
														channelID,
														device,
														"2",
														phonenum,
														getAppVersionName(activity),
														String.valueOf(ts)
												}), sign }))
								.toString()));
		} catch (Exception e) {
            e.printStackTrace();
			HDLog.e(tag, "------初始化失败:"+e);
        }
	}
	/*
	 * 奖励发完后，执行此方法，记录到xml
	 * @param activity 游戏类
	 * 
	 */
	public static void writePhoneNum(Activity activity){
		if(phonenums!=null && !phonenums.isEmpty()){
			WriteData(activity,"phone"+phonenums.get(0).get("startdate"),"1");
		}
	}
	public static boolean onoffPhoneNum(Activity activity,String starttime){
		if(ReadData(activity,"phone"+starttime)!=null){
			return false;
		}else{
			return true;
		}
	}
	/*
	 * 判断活动是否开启
	 * 
	 * @param activity 游戏类
	 * @return boolean 返回布尔值true为开启
	 * 
	 */
	public static boolean onoffPhoneNum(Activity activity){
		 ConnectivityManager cManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo ni = cManager.getActiveNetworkInfo();
		 if (ni == null || (ni != null && ni.isAvailable() == false)) {
			return false;
		 }else{
			 try {
					if(ReadData(activity,"phone"+phonenums.get(0).get("startdate"))==null){
						return true;
					}else{
						return false;
					}
			} catch (Exception e) {
				return false;
			}
		}
		
	}
	/*
	 * 奖励发完后，执行此方法，记录到xml
	 * @param activity 游戏类
	 * 
	 */
	public static void writeLogin(Activity activity){
		Log.e("------logins", "----------logins="+logins);
		if(logins!=null){
			try {
				WriteData(activity,"login"+logins.get(0).get("startdate"),"1");
			} catch (Exception e1) {
				HDLog.e("----------HDsdk", "----hdsdk"+e1);
			}
		}
	}
	public static boolean onoffLogin(Activity activity,String starttime){
		 if(ReadData(activity,"login"+starttime)!=null){
			return false;
		}else{
			return true;
		}
	}
	/*
	 * 判断活动是否开启
	 * 
	 * @param activity 游戏类
	 * @return boolean 返回布尔值true为开启
	 * 
	 */
	public static boolean onoffLogin(Activity activity){
		try {
			if(ReadData(activity,"login"+logins.get(0).get("startdate"))==null){
				return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			return false;
		}
			
		}
	/*
	 * 奖励发完后，执行此方法，记录到xml
	 * @param activity 游戏类
	 * @param index 相应活动的where
	 * 
	 */
	public static void writeGQ(Activity activity,String index){
		if(missions!=null){
			for(int i=0;i<missions.size();i++){
				if(index.equals(missions.get(i).get("missions"))){
				WriteData(activity,index+"mission"+missions.get(i).get("startdate"),"1");
				break;
				}
			}
		}
	}
	public static boolean onoffGQ(Activity activity,String filename,String starttime){
		 if(ReadData(activity,filename+"mission"+starttime)!=null){
			return false;
		}else{
			return true;
		}
	}
	/*
	 * 判断活动是否开启
	 * 
	 * @param activity 游戏类
	 * @param index 相应活动的where
	 * @return boolean 返回布尔值true为开启
	 * 
	 */
	public static boolean onoffGQ(Activity activity,String index){
		boolean onoff=false;
		for(int i=0;i<missions.size();i++){
			if(index.equals(missions.get(i).get("missions"))){
				if(ReadData(activity,index+"mission"+missions.get(i).get("startdate"))!=null){
					onoff=false;
				}else{
					onoff=true;
				}
			break;	
			}
		}
		return onoff;
			
		}
	/*
	 * 奖励发完后，执行此方法，记录到xml
	 * 
	 * @param activity 游戏类
	 * @param index 相应活动的where
	 * 
	 */
	public static void writeLV(Activity activity,String index){
		if(levels!=null){
			for(int i=0;i<levels.size();i++){
				if(index.equals(levels.get(i).get("level"))){
				WriteData(activity,index+"LV"+levels.get(i).get("startdate"),"1");
				break;
				}
			}
		}
	}
	public static boolean onoffLV(Activity activity,String filename,String starttime){
		 if(ReadData(activity,filename+"LV"+starttime)!=null){
			return false;
		}else{
			return true;
		}
	}
	/*
	 * 判断活动是否开启
	 * 
	 * @param activity 游戏类
	 * @param index 相应活动的level
	 * @return boolean 返回布尔值true为开启
	 * 
	 */
	public static boolean onoffLV(Activity activity,String index){
		boolean onoff=false;
		for(int i=0;i<levels.size();i++){
			if(index.equals(levels.get(i).get("level"))){
				if(ReadData(activity,index+"LV"+levels.get(i).get("startdate"))!=null){
					onoff=false;
				}else{
					onoff=true;
				}
			break;	
			}
		}
		return onoff;
			
		}
	/*
	 * xml写入数据
	 * 
	 * @param activity
	 * @param filename 文件名
	 * @param num 传递的数据
	 * 
	 */
	public static void WriteData(Activity activity,String filename,String num){
		SharedPreferences mySharedPreferences= activity.getSharedPreferences(filename, 
		Activity.MODE_PRIVATE); 
		SharedPreferences.Editor editor = mySharedPreferences.edit(); 
		editor.putString(filename, num); 
		editor.commit(); 
	}
	
	/*
	 * 读取xml
	 * 
	 * @param activity
	 * @param filename 文件名
	 * 
	 */
	public static String ReadData(Activity activity,String filename){
		SharedPreferences sharedPreferences= activity.getSharedPreferences(filename,Activity.MODE_PRIVATE); 
		return sharedPreferences.getString(filename, null);
	}
	/*
	 * String转为毫秒时间，解析失败时返回当前时间
	 */
	public static long getStringToDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (Exception e) {
		}
		return date.getTime();

}
	public abstract static class PostPhoneNumCallBack{
		public abstract void PostPhonenumState(String state);
	}
}
