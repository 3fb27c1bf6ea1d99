package com.cyleren.culturalcloud.net.model;

import java.util.List;

/**
 * Broadcasts grouped by day (time is the day, yyyy-MM-dd).
 */
public class LiveVideoData {
    private List<BroadCastInfo> broadcatInfo;

    public List<BroadCastInfo> getBroadcatInfo() {
        return broadcatInfo;
    }

    public static class BroadCastInfo {
        private String time;
        private List<Video> video;

        public String getTime() {
            return time;
        }

        public List<Video> getVideo() {
            return video;
        }

        public static class Video extends HomeData.BroadcastInfo {
        }
    }

    /**
     * A replay of the paged list.
     */
    public static class HotInfo extends HomeData.BroadcastInfo {
    }
}
