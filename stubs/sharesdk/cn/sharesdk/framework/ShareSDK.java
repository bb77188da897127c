/*
 * Stand-in for ShareSDK (third-party login), which no registry serves: only the members this app calls.
 * It has no network or platform app: each platform signs in one local account, kept until removeAccount().
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.Arrays;
import java.util.List;

public class ShareSDK {
    private static final List<String> NAMES = Arrays.asList(SinaWeibo.NAME, QQ.NAME, QZone.NAME, TencentWeibo.NAME, Wechat.NAME);

    public static void initSDK(Context context) {
    }

    /** null for a platform this app is not set up for */
    public static Platform getPlatform(Context context, String name) {
        return NAMES.contains(name) ? new Platform(context, name) : null;
    }
}
