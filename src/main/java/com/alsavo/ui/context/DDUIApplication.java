/*
 * Application entry point that exposes itself statically and, at startup, loads the config, screen
 * size and image loader.
 */
package com.alsavo.ui.context;

import android.app.Application;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import com.alsavo.commons.config.DDConfig;
import com.alsavo.image.DDImageLoader;
import com.alsavo.ui.utils.DDScreenUtils;
import com.alsavo.utils.DDSystemUtils;

public class DDUIApplication extends Application {
    private static Application app;

    public static Application getApp() {
        return app;
    }

    public static View getView(int layout) {
        // Inflated with no parent, so the layout params on the layout's root view are not applied.
        return LayoutInflater.from(app).inflate(layout, null);
    }

    /** 推送 token: 本程序不含推送服务, 用本机的设备 token */
    public String initPush() {
        return DDSystemUtils.getDeviceToken();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because the preference wrappers and ShareUtils reach the context through
        // getApp.
        app = this;
        // A missing or unparseable config.json throws here and stops startup.
        DDConfig.init(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        DDScreenUtils.WIDTH = dm.widthPixels;
        DDScreenUtils.HEIGHT = dm.heightPixels;
        DDImageLoader.init(this);
    }
}
