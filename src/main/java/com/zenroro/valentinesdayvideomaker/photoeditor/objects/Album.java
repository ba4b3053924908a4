/*
 * Groups images under a folder name; getImages returns the list given, so adding to it changes the
 * album, as GalAlbumFragment does.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.objects;

import java.util.ArrayList;

/**
 * A folder of photos.
 */
public class Album {

    private String name;
    private ArrayList<Image> images;

    public Album(String name, ArrayList<Image> images) {
        this.name = name;
        this.images = images;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
