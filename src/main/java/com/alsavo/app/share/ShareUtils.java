/*
 * Thin wrapper over ShareSDK that initialises it with the application context and looks up share
 * platforms by name. containsPlatform is true when ShareSDK returns a platform for that name.
 */
package com.alsavo.app.share;

import android.content.Context;

import com.alsavo.ui.context.DDUIApplication;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class ShareUtils {

    public static void initShare() {
        ShareSDK.initSDK(DDUIApplication.getApp());
    }

    /** 是否配置了该平台 */
    public static boolean containsPlatform(String name) {
        return getPlatform(DDUIApplication.getApp(), name) != null;
    }

    public static Platform getPlatform(Context context, String name) {
        return ShareSDK.getPlatform(context, name);
    }
}
