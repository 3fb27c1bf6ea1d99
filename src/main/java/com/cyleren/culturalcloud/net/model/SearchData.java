/*
 * Lists the hot search keywords under hotInfo, each entry a single name string; it has getters
 * only.
 */
package com.cyleren.culturalcloud.net.model;

import java.util.List;

/**
 * The hot search keywords.
 */
public class SearchData {
    private List<HotInfo> hotInfo;

    public List<HotInfo> getHotInfo() {
        return hotInfo;
    }

    public static class HotInfo {
        private String name;

        public String getName() {
            return name;
        }
    }
}
