/*
 * Preference wrapper in which the presence of a module id key marks that module as subscribed.
 */
package com.alsavo.ui.context;

import android.content.SharedPreferences;

import java.util.Map;

/** 已订阅的模块 id, 首页菜单不再显示 */
public class DDSubscriptionSharePreference {
    private final SharedPreferences sp = DDUIApplication.getApp().getSharedPreferences("dd_subscription", 0);

    public static DDSubscriptionSharePreference getSp() {
        return new DDSubscriptionSharePreference();
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    public void setSubscribed(String id, boolean subscribed) {
        // Unsubscribing removes the key instead of storing false, so getAll().keySet() is exactly
        // the set of subscribed ids.
        if (subscribed) {
            sp.edit().putBoolean(id, true).apply();
        } else {
            sp.edit().remove(id).apply();
        }
    }
}
