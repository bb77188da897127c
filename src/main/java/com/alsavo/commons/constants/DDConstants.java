/*
 * Shared constants plus a lookup from content-type codes to display labels.
 */
package com.alsavo.commons.constants;

public class DDConstants {
    /** API 服务器地址, 可用系统属性 api.host 修改 */
    public static String API_HOST = System.getProperty("api.host", "http://localhost:8080/");

    public static final String ACTION_USER_INFO = "com.alsavo.action.USER_INFO";

    public static String getContentName(String contentType) {
        // Concatenating with "" turns null into "null", so a null type reaches the default branch
        // and returns "".
        switch ("" + contentType) {
            case "news":
                return "新闻";
            case "livmedia":
                return "视频";
            case "vote":
                return "投票";
            case "tuji":
                return "图集";
            default:
                return "";
        }
    }
}
