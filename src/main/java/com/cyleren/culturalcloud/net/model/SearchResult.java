package com.cyleren.culturalcloud.net.model;

import java.util.List;

/**
 * Search hits of every module.
 */
public class SearchResult {
    private List<Info> info;

    public List<Info> getInfo() {
        return info;
    }

    /**
     * A hit: id, name, pic and browse of the item, and its module (1 live, 2 audiovisual,
     * 3 activity, 4 club, 6 venue) as ascription.
     */
    public static class Info extends AudiovisualData.Info {
        private int ascription;

        public int getAscription() {
            return ascription;
        }
    }
}
