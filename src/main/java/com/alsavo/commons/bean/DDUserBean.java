/*
 * Logged-in user fields, stored as JSON by DDUserSharePreference and handed to pages by
 * DefaultInfoJsCallBack.
 */
package com.alsavo.commons.bean;

public class DDUserBean {
    public String memberId;
    public String memberName;
    public String nickName;
    public String accessToken;
    public String avatar;
    public String type;
    public String mobile;
}
