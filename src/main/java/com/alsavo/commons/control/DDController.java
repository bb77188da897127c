/*
 * Static helpers that open the app's screens. Every one goes through start, so each works from an
 * activity or from any other context.
 */
package com.alsavo.commons.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsavo.app.ui.FavoriteActivity;
import com.alsavo.app.ui.SettingActivity;
import com.alsavo.app.ui.SubscriptionActivity;
import com.alsavo.app.user.LoginActivity;
import com.alsavo.app.user.UserCenterActivity;
import com.alsavo.commons.constants.DDConstants;
import com.alsavo.ui.plugins.WebViewActivity;

/** 页面跳转 */
public class DDController {

    public static void goToFavorite(Context context) {
        start(context, new Intent(context, FavoriteActivity.class));
    }

    public static void goToSubscription(Context context) {
        start(context, new Intent(context, SubscriptionActivity.class));
    }

    public static void goToSetting(Context context) {
        start(context, new Intent(context, SettingActivity.class));
    }

    public static void goToUserCenter(Context context) {
        start(context, new Intent(context, UserCenterActivity.class));
    }

    public static void goToLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    /** 打开内容: 有外链时打开外链, 否则打开内容页 */
    public static void switchWindow(Context context, String contentType, String title, String id, String outlink) {
        // With no outlink, the address is built from the API host. Type "news" and id "42" give
        // API_HOST + "news/42". A non-empty outlink is used unchanged, and the result travels as
        // the "data_url" extra.
        String url = TextUtils.isEmpty(outlink) ? DDConstants.API_HOST + contentType + "/" + id : outlink;
        start(context, new Intent(context, WebViewActivity.class).putExtra("data_url", url));
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
