/*
 * Format check for phone numbers; null, or any extra character such as a space, fails.
 */
package com.alsavo.utils;

public class DDCheckUtil {
    /** 大陆 11 位手机号 */
    public static boolean checkPHONE(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
