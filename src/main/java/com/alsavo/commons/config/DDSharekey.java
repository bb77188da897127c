/*
 * Share settings filled by Gson from the config's shareKey field.
 */
package com.alsavo.commons.config;

public class DDSharekey {
    public String wxAppSecret;
    public boolean wxLogin;
}
