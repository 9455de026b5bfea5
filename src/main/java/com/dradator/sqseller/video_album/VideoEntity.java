/*
 * Being Serializable lets one chosen video travel in an Intent extra back from the picker, where
 * LivePlugin copies each field into a map.
 */
package com.dradator.sqseller.video_album;

import java.io.Serializable;

/**
 * A video row from MediaStore. duration is in ms.
 */
public class VideoEntity implements Serializable {

    /**
     * Fields are public and read directly, as LivePlugin.toMap does; the setters only assign.
     */
    public long id;
    public String path;
    public String displayname;
    /**
     * In milliseconds, so 15000 is a 15 second clip.
     */
    public long duration;
    public long size;
    public int width;
    public int height;

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
