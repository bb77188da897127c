/*
 * Per-install id kept in private preferences: the first call stores a random UUID without hyphens,
 * 32 hex characters, and later calls return it until app data is cleared.
 */
package com.alsavo.utils;

import android.content.SharedPreferences;

import com.alsavo.ui.context.DDUIApplication;

import java.util.UUID;

public class DDSystemUtils {
    /** 本次安装的设备 id, 首次使用时生成 */
    public static String getDeviceToken() {
        SharedPreferences sp = DDUIApplication.getApp().getSharedPreferences("dd_system", 0);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).apply();
        }
        return token;
    }
}
