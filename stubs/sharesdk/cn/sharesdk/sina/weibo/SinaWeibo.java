/*
 * Stand-in for ShareSDK (third-party login), which no registry serves: only the members this app calls.
 * It has no network or platform app: each platform signs in one local account, kept until removeAccount().
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
