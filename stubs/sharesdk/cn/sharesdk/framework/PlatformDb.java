/*
 * Stand-in for ShareSDK (third-party login), which no registry serves: only the members this app calls.
 * It has no network or platform app: each platform signs in one local account, kept until removeAccount().
 */
package cn.sharesdk.framework;

import android.content.SharedPreferences;

public class PlatformDb {
    private final SharedPreferences account;

    PlatformDb(SharedPreferences account) {
        this.account = account;
    }

    public String getUserId() {
        return account.getString("id", null);
    }

    public String getUserName() {
        return account.getString("name", null);
    }

    public String getUserIcon() {
        return account.getString("icon", "");
    }
}
