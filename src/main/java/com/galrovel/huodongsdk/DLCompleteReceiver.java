package com.galrovel.huodongsdk;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.galrovel.huodongsdk.utils.HDAPKInstaller;

import java.io.File;

public class DLCompleteReceiver extends BroadcastReceiver {
	private DownloadManager downloadManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			DownloadManager.Query query = new DownloadManager.Query();
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);// 获得下载ID
			query.setFilterById(id);
			Cursor c = downloadManager.query(query);
			if (c.moveToFirst()) {
				String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
				Log.e("--------------------filename", "----------filename1="+(filename != null && filename.endsWith(".apk")));
				if (filename != null && filename.endsWith(".apk")) {
					HDAPKInstaller.doNormalInstall(context, new File(filename));
					Log.e("--------------------filename", "----------filename="+filename);
				}
			}
			c.close();
		} else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
			long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
			downloadManager.remove(ids);
		}
	}

}
