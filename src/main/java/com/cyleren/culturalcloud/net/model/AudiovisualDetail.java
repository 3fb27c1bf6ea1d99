package com.cyleren.culturalcloud.net.model;

import java.util.List;

/**
 * An audiovisual item. is_external "0" plays url in the app, anything else opens url as a web page;
 * depict is HTML; collect is 1 when the user has collected it; hotInfo holds the recommendations.
 */
public class AudiovisualDetail {
    private String name;
    private String pic;
    private String url;
    private String is_external;
    private String browse;
    private String depict;
    private int collect;
    private List<HotInfoBean> hotInfo;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getIs_external() {
        return is_external;
    }

    public String getBrowse() {
        return browse;
    }

    public String getDepict() {
        return depict;
    }

    public int getCollect() {
        return collect;
    }

    public List<HotInfoBean> getHotInfo() {
        return hotInfo;
    }

    /**
     * A recommendation: the same shape as a list item.
     */
    public static class HotInfoBean extends AudiovisualData.Info {
    }
}
