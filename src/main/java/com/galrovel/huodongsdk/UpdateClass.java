package com.galrovel.huodongsdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.galrovel.huodongsdk.utils.HDLog;

public class UpdateClass {

	public static void download(Activity activity) {
		if (GalrovelHDsdk.url!= null) {
			try {
				DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(GalrovelHDsdk.url);
				DownloadManager.Request request = new Request(uri);
				request.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE);
				request.setVisibleInDownloadsUi(false);//下载管理界面中不显示此下载
				request.setDestinationInExternalFilesDir(activity, null, GalrovelHDsdk.filename);
				downloadManager.enqueue(request);
			} catch (Exception e) {
				HDLog.e("------ansdk报错","------报错："+e);
			}
		} else {
			Log.e("------服务器配置错误","------服务器配置错误：获取的url为null，所以下载失败");
		}

	}

}
