/*
 * Stand-in for ShareSDK (third-party login), which no registry serves: only the members this app calls.
 * It has no network or platform app: each platform signs in one local account, kept until removeAccount().
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
