/*
 * Wraps a UserInfo under the userInfo key, read through its one getter.
 */
package com.cyleren.culturalcloud.net.model;

import com.cyleren.culturalcloud.entity.UserInfo;

public class PersonalIndex {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
