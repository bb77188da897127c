/*
 * Network state and relative-time text helpers.
 */
package com.alsavo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alsavo.ui.context.DDUIApplication;

public class DDUtil {

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) DDUIApplication.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which is reported as not connected.
        return info != null && info.isConnected();
    }

    /** 距 millis 多久 */
    public static String getRefrshTime(String millis) {
        long minutes;
        try {
            // Whole minutes, rounded down; a null or non-numeric string throws here and yields an
            // empty string.
            minutes = (System.currentTimeMillis() - Long.parseLong(millis)) / 60000;
        } catch (NumberFormatException e) {
            return "";
        }
        // A time in the future gives negative minutes and also falls into this first case.
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            // For example, 90 minutes gives 1 hour, and 3000 minutes falls through to 2 days.
            return minutes / 60 + "小时前";
        }
        return minutes / (24 * 60) + "天前";
    }
}
