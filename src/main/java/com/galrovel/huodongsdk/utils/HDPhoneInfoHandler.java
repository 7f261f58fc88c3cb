/*
 * Reads the device id for use in requests.
 */
package com.galrovel.huodongsdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 手机信息
 */
public class HDPhoneInfoHandler {
    /**
     * 获取IMEI，无权限或取不到时返回""
     */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getIMEI(Context context) {
        try {
            // Without READ_PHONE_STATE, getDeviceId throws SecurityException. Returning an empty
            // string lets the request still go out with an empty device, as the tests expect.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            HDLog.e("HDPhoneInfoHandler", "无法获取IMEI：" + e);
            return "";
        }
    }
}
