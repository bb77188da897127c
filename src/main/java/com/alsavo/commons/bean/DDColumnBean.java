/*
 * Plain holder pairing an id with a display name.
 */
package com.alsavo.commons.bean;

public class DDColumnBean {
    public String id;
    public String name;

    public DDColumnBean(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
