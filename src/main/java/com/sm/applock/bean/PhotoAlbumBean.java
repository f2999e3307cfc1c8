package com.sm.applock.bean;

import java.util.List;

/**
 * An album of the safe: type "0" holds photos, "1" videos; photoPathList the paths of its files in
 * the safe folder.
 */
public class PhotoAlbumBean {
    private String id;
    private String type;
    private List<String> photoPathList;

    public PhotoAlbumBean(String id, String type, List<String> photoPathList) {
        this.id = id;
        this.type = type;
        this.photoPathList = photoPathList;
    }

    public String getId() {
        return id;
    }

    public List<String> getPhotoPathList() {
        return photoPathList;
    }

    public void setPhotoPathList(List<String> photoPathList) {
        this.photoPathList = photoPathList;
    }
}
