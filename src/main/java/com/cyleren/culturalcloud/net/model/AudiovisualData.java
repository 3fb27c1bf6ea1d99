/*
 * Holds four lists that share one item shape, Info, with one list per category, and each list has
 * a plain getter and setter. Info carries an item's id, name, pic and browse values, all stored as
 * strings.
 */
package com.cyleren.culturalcloud.net.model;

import java.util.List;

public class AudiovisualData {

    /**
     * Each list stays null until it is set, so code that reads one must allow for null as well as
     * for an empty list.
     */
    private List<Info> musicInfo;
    private List<Info> operaInfo;
    private List<Info> relicInfo;
    private List<Info> lectureInfo;

    public List<Info> getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(List<Info> musicInfo) {
        this.musicInfo = musicInfo;
    }

    public List<Info> getOperaInfo() {
        return operaInfo;
    }

    public void setOperaInfo(List<Info> operaInfo) {
        this.operaInfo = operaInfo;
    }

    public List<Info> getRelicInfo() {
        return relicInfo;
    }

    public void setRelicInfo(List<Info> relicInfo) {
        this.relicInfo = relicInfo;
    }

    public List<Info> getLectureInfo() {
        return lectureInfo;
    }

    public void setLectureInfo(List<Info> lectureInfo) {
        this.lectureInfo = lectureInfo;
    }


    /**
     * Info is static and nested, so it can be built without an outer AudiovisualData instance.
     * Every field is a String, browse included, so numeric use of any field needs parsing first.
     */
    public static class Info {
        private String id;
        private String name;
        private String pic;
        private String browse;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getBrowse() {
            return browse;
        }

        public void setBrowse(String browse) {
            this.browse = browse;
        }
    }


}
