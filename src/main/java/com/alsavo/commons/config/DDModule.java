/*
 * Module entry from the config; id keys subscriptions, name labels rows.
 */
package com.alsavo.commons.config;

public class DDModule {
    public String id;
    public String name;
    public String url;
}
