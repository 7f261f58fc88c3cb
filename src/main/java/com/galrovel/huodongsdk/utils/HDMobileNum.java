/*
 * Accepts exactly eleven digits: a 1, then 3 to 9, then nine more; 1381234567 fails because it has
 * only ten digits.
 */
package com.galrovel.huodongsdk.utils;

/**
 * 判断是否为手机号
 */
public class HDMobileNum {
    public static boolean isMobileNum(String num) {
        return num != null && num.matches("1[3-9]\\d{9}");
    }
}
