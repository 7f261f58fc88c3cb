/*
 * Sends HTTP requests through the shared client from HDHttpClientHolder and turns every outcome
 * into a ResultObject instead of throwing. Each of the three entry points logs the decoded URL and
 * returns ERROR at once when HDNetworkStatusHandler reports no network. Otherwise it executes a
 * form POST, a raw-string POST or a GET. Only a 200 response yields OK, with the body read by
 * HDStreamParser.parseStream as data; any other code or exception yields ERROR with a message and
 * null data. Every path that reaches the request then aborts it and closes expired connections on
 * the shared client.
 */
package com.galrovel.huodongsdk.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * post，get请求网络
 */
@SuppressWarnings("deprecation")
public class HDWebMethodHandler {
    private static final String TAG = "WebMethodHandler";

    /**
     * These are the status values stored in ResultObject; callers compare getStatus() against
     * them.
     */
    public static final int OK = 0;
    public static final int ERROR = 1;

    /**
     * Sends keys and values as a URL-encoded form body in the default charset, passing both arrays
     * to HDParamsBuilder together.
     */
    public static ResultObject accessWebByPost(Context context, String url, String[] keys, String[] values) {
        HDLog.v(TAG, "post方式请求网络，键值对形式");
        // only used for logging; the request itself goes to the plain url
        String tempUrl = url + HDParamsBuilder.buildGetParams(keys, values);
        try {
            HDLog.v("url", URLDecoder.decode(tempUrl, HDAPPConfig.getDefaultCharset()));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Starts as ERROR, so every path except a 200 response leaves the result marked as failed.
        int resultCode = ERROR;
        InputStream resultStream = null;
        String errorMsg = null;
        ResultObject result = null;

        // The network is checked before any request object is built, so with no network nothing is
        // sent and the result carries a fixed message and null data.
        if (!HDNetworkStatusHandler.isNetWorkAvaliable(context)) {
            resultCode = ERROR;
            errorMsg = "没有可用网络连接";
            result = new ResultObject(resultCode, errorMsg, null);
            HDLog.v(TAG, "没有可用网络连接");
            return result;
        }

        HttpResponse response = null;
        HttpPost post = new HttpPost(url);

        try {

            post.setEntity(new UrlEncodedFormEntity(HDParamsBuilder.buildPostParams(keys, values), HDAPPConfig.getDefaultCharset()));
            response = HDHttpClientHolder.getInstance().execute(post);

            // Only exactly 200 counts as success; any other code, for example 404, gives ERROR
            // with errorMsg " http返回码：404" and null data.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                resultCode = OK;
                resultStream = response.getEntity().getContent();
                result = new ResultObject(resultCode, errorMsg, HDStreamParser.parseStream(resultStream));
                return result;
            } else {
                resultCode = ERROR;
                errorMsg = " http返回码：" + response.getStatusLine().getStatusCode();
                result = new ResultObject(resultCode, errorMsg, null);
                HDLog.v(TAG, "response返回码："
                        + response.getStatusLine().getStatusCode());
                return result;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            HDLog.v(TAG, "执行异常，异常信息：" + ex.getMessage());
            result = new ResultObject(ERROR, ex.getMessage(), null);
        } finally {
            if (null != post) {
                post.abort();
            }

            HDHttpClientHolder.getInstance().getConnectionManager().closeExpiredConnections();
        }

        return result;
    }

    /**
     * Sends value unchanged as the raw body in the default charset instead of as a form; a null
     * value becomes an empty body.
     */
    public static ResultObject accessWebByPost(Context context, String url, String value) {
        HDLog.v(TAG, "post方式请求网络，StringEntity形式");
        if (value == null) {
            value = "";
        }
        // The empty key pairs with value so the body can appear in the logged URL through
        // HDParamsBuilder.buildGetParams.
        String key = "";
        // only used for logging; the request itself goes to the plain url
        String tempUrl = url + HDParamsBuilder.buildGetParams(new String[] { key },
                new String[] { value });
        try {
            HDLog.v("url", URLDecoder.decode(tempUrl, HDAPPConfig.getDefaultCharset()));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        int resultCode = ERROR;
        InputStream resultStream = null;
        String errorMsg = null;
        ResultObject result = null;

        if (!HDNetworkStatusHandler.isNetWorkAvaliable(context)) {
            resultCode = ERROR;
            errorMsg = "没有可用网络连接";
            result = new ResultObject(resultCode, errorMsg, null);
            HDLog.v(TAG, "没有可用网络连接");
            return result;
        }

        HttpResponse response = null;
        HttpPost post = new HttpPost(url);

        try {
            post.setEntity(new StringEntity(value, HDAPPConfig.getDefaultCharset()));
            response = HDHttpClientHolder.getInstance().execute(post);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                resultCode = OK;
                resultStream = response.getEntity().getContent();
                result = new ResultObject(resultCode, errorMsg, HDStreamParser.parseStream(resultStream));
                return result;
            } else {
                resultCode = ERROR;
                errorMsg = " http返回码：" + response.getStatusLine().getStatusCode();
                result = new ResultObject(resultCode, errorMsg, null);
                HDLog.v(TAG, "response返回码："
                        + response.getStatusLine().getStatusCode());
                return result;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            HDLog.v(TAG, "执行异常，异常信息：" + ex.getMessage());
            result = new ResultObject(ERROR, ex.getMessage(), null);
        } finally {
            if (null != post) {
                post.abort();
            }

            HDHttpClientHolder.getInstance().getConnectionManager().closeExpiredConnections();
        }

        return result;
    }

    /**
     * Unlike the POST variants, this appends the query string from HDParamsBuilder.buildGetParams
     * to url itself, so the logged URL and the requested URL are the same.
     */
    public static ResultObject accessWebByGet(Context context, String url, String[] keys, String[] values) {
        HDLog.v(TAG, "get方式请求网络");
                url += HDParamsBuilder.buildGetParams(keys, values);

        try {
            HDLog.v("url", URLDecoder.decode(url, HDAPPConfig.getDefaultCharset()));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        int resultCode = ERROR;
        InputStream resultStream = null;
        String errorMsg = null;
        ResultObject result = null;

        if (!HDNetworkStatusHandler.isNetWorkAvaliable(context)) {
            resultCode = ERROR;
            errorMsg = "没有可用网络连接";
            result = new ResultObject(resultCode, errorMsg, null);
            HDLog.v(TAG, "没有可用网络连接");
            return result;
        }

        HttpResponse response = null;
        HttpGet get = new HttpGet(url);

        try {
            response = HDHttpClientHolder.getInstance().execute(get);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                resultCode = OK;
                resultStream = response.getEntity().getContent();
                result = new ResultObject(resultCode, errorMsg, HDStreamParser.parseStream(resultStream));
                return result;
            } else {
                resultCode = ERROR;
                errorMsg = " http返回码：" + response.getStatusLine().getStatusCode();
                result = new ResultObject(resultCode, errorMsg, null);
                HDLog.v(TAG, "response返回码："
                        + response.getStatusLine().getStatusCode());
                return result;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            HDLog.v(TAG, "执行异常，异常信息：" + ex.getMessage());
            result = new ResultObject(ERROR, ex.getMessage(), null);
        } finally {
            // Same cleanup as the POST variants: the abort releases the request even after a
            // successful parse.
            if (null != get) {
                get.abort();
            }
            HDHttpClientHolder.getInstance().getConnectionManager().closeExpiredConnections();
        }
        return result;
    }

    /**
     * Holds the outcome of a request: status is OK or ERROR, data holds the parsed body only on
     * OK, and errorMsg holds the failure text otherwise (null on success).
     */
    public static class ResultObject {
        private int status;
        private String data;
        private String errorMsg;

        /**
         * Takes errorMsg before data, which differs from the field order; the methods above pass
         * null as the third argument on every failure.
         */
        public ResultObject(int status, String errorMsg, String data) {
            super();
            this.status = status;
            this.data = data;
            this.errorMsg = errorMsg;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

    }
}
