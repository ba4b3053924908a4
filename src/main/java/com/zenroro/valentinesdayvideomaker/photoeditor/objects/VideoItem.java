package com.zenroro.valentinesdayvideomaker.photoeditor.objects;

/**
 * A saved video: its file name and path.
 */
public class VideoItem {

    private String title;
    private String path;

    /**
     * Both values are stored as given; nothing here checks the file.
     */
    public VideoItem(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
