/*
 * Holds a version-check answer: a version number, update notes, an update flag and an update
 * address, each with its own getter and setter.
 */
package com.cyleren.culturalcloud.net.model;

public class CheckVersionResp {
    /**
     * Set to 0, the same as an unset int's default, so an answer that lacks this field reads as
     * version 0.
     */
    private int version_num=0;
    private String update_content;
    /**
     * An int flag rather than a boolean, so a check against it must test for a specific value.
     */
    private int is_update;
    private String update_address;

    public int getVersion_num() {
        return version_num;
    }

    public void setVersion_num(int version_num) {
        this.version_num = version_num;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public int getIs_update() {
        return is_update;
    }

    public void setIs_update(int is_update) {
        this.is_update = is_update;
    }

    public String getUpdate_address() {
        return update_address;
    }

    public void setUpdate_address(String update_address) {
        this.update_address = update_address;
    }
}
