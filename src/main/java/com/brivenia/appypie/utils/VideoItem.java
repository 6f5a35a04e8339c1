/*
 * Mutable holder for one video's id, name, image, description and publish time, filled through its
 * setters.
 */
package com.brivenia.appypie.utils;

public class VideoItem {
    /**
     * StaticData.getVideoItem matches list items on this id with equals, so items whose id is null
     * are never found.
     */
    private String vidoeId;
    private String videoName;
    private String img;
    private String description;
    private String publishedAt;

    public String getVidoeId() {
        return vidoeId;
    }

    public void setVidoeId(String vidoeId) {
        this.vidoeId = vidoeId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }
}
