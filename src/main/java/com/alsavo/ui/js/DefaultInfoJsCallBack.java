/*
 * Object exposed to page scripts. getUserInfo returns the stored user as JSON, or "" when no user
 * is stored. hideActionBar forwards to the host's IHideActionBar.
 */
package com.alsavo.ui.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alsavo.commons.bean.DDUserBean;
import com.alsavo.ui.context.DDUserSharePreference;
import com.alsavo.ui.interfaces.IHideActionBar;
import com.google.gson.Gson;

/** 网页中的 window.android */
public class DefaultInfoJsCallBack {
    private Activity activity;
    private IHideActionBar hideActionBar;

    public DefaultInfoJsCallBack(Activity activity, WebView webView, IHideActionBar hideActionBar) {
        this.activity = activity;
        this.hideActionBar = hideActionBar;
    }

    @JavascriptInterface
    public String getUserInfo() {
        DDUserBean user = DDUserSharePreference.getSp().getUser();
        return user == null ? "" : new Gson().toJson(user);
    }

    @JavascriptInterface
    public void hideActionBar(final boolean hide) {
        // Script calls arrive on a WebView background thread, so the view change is posted to the
        // UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideActionBar.hideActionBar(hide);
            }
        });
    }
}
