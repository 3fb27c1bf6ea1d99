/*
 * Holds the districts under areaInfo, each a name with its adcode string; it has getters only, so
 * the values are filled in when the response is parsed.
 */
package com.cyleren.culturalcloud.net.model;

import java.util.List;

/**
 * The districts offered by the area filters.
 */
public class Location {
    private List<AreaInfoBean> areaInfo;

    public List<AreaInfoBean> getAreaInfo() {
        return areaInfo;
    }

    public static class AreaInfoBean {
        private String name;
        private String adcode;

        public String getName() {
            return name;
        }

        public String getAdcode() {
            return adcode;
        }
    }
}
