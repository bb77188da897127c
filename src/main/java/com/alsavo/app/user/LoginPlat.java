/*
 * Pairs an int icon with a platform name; both fields stay public and reassignable.
 */
package com.alsavo.app.user;

class LoginPlat {
    public int icon;
    public String platname;

    public LoginPlat(int icon, String platname) {
        this.icon = icon;
        this.platname = platname;
    }
}
