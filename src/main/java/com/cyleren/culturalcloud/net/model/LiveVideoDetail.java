package com.cyleren.culturalcloud.net.model;

/**
 * A broadcast as the detail page shows it. url is the stream or video (empty shows the picture
 * only); is_external "0" plays url in the app; external_links is the web live room; types 1 preview,
 * 2 live, 3 replay; depict is HTML; collect is 1 when the user has collected it.
 */
public class LiveVideoDetail {
    private String id;
    private String name;
    private String pic;
    private String url;
    private String is_external;
    private String external_links;
    private int types;
    private String browse;
    private String start_time;
    private String depict;
    private int collect;

    public String getId() {
        return id;
    }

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

    public String getExternal_links() {
        return external_links;
    }

    public int getTypes() {
        return types;
    }

    public String getBrowse() {
        return browse;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getDepict() {
        return depict;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }
}
