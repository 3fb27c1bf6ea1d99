package com.cyleren.culturalcloud.net.model;

/**
 * What a share sends: the page url, its title, a picture and a short description.
 */
public class ShareEntity {
    private String url;
    private String title;
    private String pic;
    private String depict;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getDepict() {
        return depict;
    }
}
