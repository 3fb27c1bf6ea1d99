/*
 * Extends UserInfo with one extra String, integrity, held alongside the fields that UserInfo
 * already has.
 */
package com.cyleren.culturalcloud.net.model;

import com.cyleren.culturalcloud.entity.UserInfo;

public class WXEntity extends UserInfo{
    private String integrity;

    public String getIntegrity() {
        return integrity;
    }

    public void setIntegrity(String integrity) {
        this.integrity = integrity;
    }

}
