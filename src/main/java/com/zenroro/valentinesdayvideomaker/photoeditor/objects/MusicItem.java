package com.zenroro.valentinesdayvideomaker.photoeditor.objects;

import java.io.Serializable;

/**
 * A music track of the device; it travels to the video editor as an Intent extra.
 */
public class MusicItem implements Serializable {

    private boolean selected;
    private String name;
    private String title;
    private String path;

    /**
     * Only Strings and a boolean, so the whole item, selection included, goes through
     * serialization.
     */
    public MusicItem(boolean selected, String name, String title, String path) {
        this.selected = selected;
        this.name = name;
        this.title = title;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
