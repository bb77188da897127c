/*
 * Stores the home background image path in private preferences. getSp builds a new wrapper on each
 * call, which needs DDUIApplication already created. An unset path reads as "".
 */
package com.alsavo.ui.context;

import android.content.SharedPreferences;

public class DDSettingSharePreference {
    private final SharedPreferences sp = DDUIApplication.getApp().getSharedPreferences("dd_setting", 0);

    public static DDSettingSharePreference getSp() {
        return new DDSettingSharePreference();
    }

    public String getHomeBackground() {
        return sp.getString("home_bg", "");
    }

    public void setHomeBackground(String path) {
        sp.edit().putString("home_bg", path).apply();
    }
}
