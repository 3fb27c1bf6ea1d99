package com.cyleren.culturalcloud.entity;

import com.cyleren.culturalcloud.net.model.AudiovisualData;

import java.util.List;

/**
 * One section of the audiovisual page: its title, the type code the full list is opened with, and
 * its items.
 */
public class AudioData {
    private String title;
    private String titleCode;
    private List<AudiovisualData.Info> infoList;

    public AudioData(String title, String titleCode, List<AudiovisualData.Info> infoList) {
        this.title = title;
        this.titleCode = titleCode;
        this.infoList = infoList;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleCode() {
        return titleCode;
    }

    public List<AudiovisualData.Info> getInfoList() {
        return infoList;
    }
}
