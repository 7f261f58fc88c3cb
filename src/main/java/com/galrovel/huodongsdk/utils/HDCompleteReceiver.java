/*
 * Handles DownloadManager broadcasts. When a download finishes, it looks the download up by its
 * id; if the local file name ends in .apk, it hands that file to HDAPKInstaller.doNormalInstall.
 * When the user taps the download notification, it removes the tapped downloads from
 * DownloadManager.
 */
package com.galrovel.huodongsdk.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import java.io.File;

/**
 * DownloadManager下载完成回调
 */
public class HDCompleteReceiver extends BroadcastReceiver {
    private DownloadManager downloadManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager manager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            DownloadManager.Query query = new DownloadManager.Query();
            // If the id extra is missing, the id is 0 and the query filters on that value.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            query.setFilterById(id);
            Cursor c = manager.query(query);
            // An empty cursor, meaning no row for the id, skips the install, and so does a null
            // file name or any other extension.
            if (c.moveToFirst()) {
                String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                Log.e("--------------------filename", "----------filename1=" + (filename != null && filename.endsWith(".apk")));
                if (filename != null && filename.endsWith(".apk")) {
                    HDAPKInstaller.doNormalInstall(context, new File(filename));
                    Log.e("--------------------filename", "----------filename=" + filename);

                }
            }
            // The cursor is closed on both paths, whether or not a row was found.
            c.close();
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            long[] ids = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            manager.remove(ids);
        }
    }
}
