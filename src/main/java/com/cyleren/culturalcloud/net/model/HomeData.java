package com.cyleren.culturalcloud.net.model;

import com.cyleren.culturalcloud.entity.ActivityInfo;
import com.cyleren.culturalcloud.entity.VenueInfo;

import java.util.List;

/**
 * Everything the home page shows, one list per section. Any list stays null when the server leaves
 * it out.
 */
public class HomeData {
    private List<RecommendInfo> recommendInfo;
    private List<BroadcastInfo> broadcastInfo;
    private List<AudiovisualInfo> audiovisualInfo;
    private List<ActivityInfo> activityInfo;
    private List<VenueInfo> venueInfo;
    private List<CollegeInfo> collegeInfo;

    public List<RecommendInfo> getRecommendInfo() {
        return recommendInfo;
    }

    public List<BroadcastInfo> getBroadcastInfo() {
        return broadcastInfo;
    }

    public List<AudiovisualInfo> getAudiovisualInfo() {
        return audiovisualInfo;
    }

    public List<ActivityInfo> getActivityInfo() {
        return activityInfo;
    }

    public List<VenueInfo> getVenueInfo() {
        return venueInfo;
    }

    public List<CollegeInfo> getCollegeInfo() {
        return collegeInfo;
    }

    /**
     * A recommended item; ascription is its module (1 live, 2 audiovisual, 3 activity, 4 club,
     * 6 venue).
     */
    public static class RecommendInfo {
        private String id;
        private String pic;
        private int ascription;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public int getAscription() {
            return ascription;
        }
    }

    /**
     * A broadcast; types 1 preview, 2 live, 3 replay. Also the shape of the live page's videos.
     */
    public static class BroadcastInfo extends AudiovisualData.Info {
        private int types;

        public int getTypes() {
            return types;
        }
    }

    public static class AudiovisualInfo extends AudiovisualData.Info {
    }

    /**
     * A club; surplus and number are integer strings, id a numeric string.
     */
    public static class CollegeInfo {
        private String id;
        private String name;
        private String pic;
        private String sponsor;
        private String surplus;
        private String number;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getSponsor() {
            return sponsor;
        }

        public String getSurplus() {
            return surplus;
        }

        public String getNumber() {
            return number;
        }
    }
}
