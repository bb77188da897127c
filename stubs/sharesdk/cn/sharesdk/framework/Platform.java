/*
 * Stand-in for ShareSDK (third-party login), which no registry serves: only the members this app calls.
 * It has no network or platform app: each platform signs in one local account, kept until removeAccount().
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    private final String name;
    private final SharedPreferences account;
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.name = name;
        this.account = context.getSharedPreferences("sharesdk_" + name, 0);
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disable) {
    }

    /** signs the local account in (made on first use) and answers with it */
    public void showUser(String account) {
        if (getDb().getUserId() == null) {
            String id = UUID.randomUUID().toString().substring(0, 8);
            this.account.edit().putString("id", id).putString("name", name + "用户" + id).apply();
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", getDb().getUserId());
        res.put("nickname", getDb().getUserName());
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    public PlatformDb getDb() {
        return new PlatformDb(account);
    }

    public void removeAccount() {
        account.edit().clear().apply();
    }
}
