/*
 * Carries the banners of a response under bannerInfo; it is only read, never set here.
 */
package com.cyleren.culturalcloud.net.model;

import com.cyleren.culturalcloud.entity.Banner;

import java.util.List;

public class BannerData {
    private List<Banner> bannerInfo;

    public List<Banner> getBannerInfo() {
        return bannerInfo;
    }
}
