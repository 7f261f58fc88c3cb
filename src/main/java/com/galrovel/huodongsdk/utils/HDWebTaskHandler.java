/*
 * Runs one web request off the main thread and passes its result to a Handler. doInBackground uses
 * the two flags to choose GET, key-value POST or string POST, and reads the url and parameters
 * from a map keyed by HDWebParamsMapBuilder's constants. onPostExecute then sends the status and
 * reply text as a message to the handler's looper.
 */
package com.galrovel.huodongsdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.Map;

/**
 * 后台请求网络，把返回数据交给Handler
 * isPost为false时GET键值对；isPost为true时，isKeyValue为true则POST键值对，否则POST字符串
 */
@SuppressWarnings("deprecation")
public class HDWebTaskHandler extends AsyncTask<Map, Void, HDWebMethodHandler.ResultObject> {
    private final Context context;
    private final Handler handler;
    private final boolean isPost;
    private final boolean isKeyValue;

    public HDWebTaskHandler(Context context, Handler handler, boolean isPost, boolean isKeyValue) {
        this.context = context;
        this.handler = handler;
        this.isPost = isPost;
        this.isKeyValue = isKeyValue;
    }

    @Override
    protected HDWebMethodHandler.ResultObject doInBackground(Map... params) {
        // Only the first map is used; any further arguments given to execute() are ignored.
        Map map = params[0];
        String url = (String) map.get(HDWebParamsMapBuilder.URL);
        if (!isPost) {
            return HDWebMethodHandler.accessWebByGet(context, url, (String[]) map.get(HDWebParamsMapBuilder.KEYS), (String[]) map.get(HDWebParamsMapBuilder.VALUES));
        } else if (isKeyValue) {
            return HDWebMethodHandler.accessWebByPost(context, url, (String[]) map.get(HDWebParamsMapBuilder.KEYS), (String[]) map.get(HDWebParamsMapBuilder.VALUES));
        }
        return HDWebMethodHandler.accessWebByPost(context, url, (String) map.get(HDWebParamsMapBuilder.VALUE));
    }

    @Override
    protected void onPostExecute(HDWebMethodHandler.ResultObject result) {
        // The status becomes msg.what and the reply text becomes msg.obj; the result handlers in
        // this package read only msg.obj.
        handler.obtainMessage(result.getStatus(), result.getData()).sendToTarget();
    }
}
