/*
 * Keeps the logged-in user as a JSON string, plus separate token and login-platform entries, in
 * private preferences. Login state is derived: isLogin is true only when the stored JSON parses to
 * a user.
 */
package com.alsavo.ui.context;

import android.content.SharedPreferences;

import com.alsavo.commons.bean.DDUserBean;
import com.google.gson.Gson;

/** 登录用户的信息 */
public class DDUserSharePreference {
    private final SharedPreferences sp = DDUIApplication.getApp().getSharedPreferences("dd_user", 0);

    public static DDUserSharePreference getSp() {
        return new DDUserSharePreference();
    }

    public void save(String json) {
        sp.edit().putString("user", json).apply();
    }

    public DDUserBean getUser() {
        try {
            // A missing entry gives null from Gson, and unparseable JSON is caught and also
            // returns null.
            return new Gson().fromJson(sp.getString("user", null), DDUserBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public boolean isLogin() {
        return getUser() != null;
    }

    public void saveToken(String token) {
        sp.edit().putString("token", token).apply();
    }

    public String getToken() {
        return sp.getString("token", "");
    }

    public void saveLoginPlat(String plat) {
        sp.edit().putString("plat", plat).apply();
    }

    public String getLoginPlat() {
        return sp.getString("plat", "");
    }

    public void clear() {
        // Removes the user, token and platform together.
        sp.edit().clear().apply();
    }
}
