package com.zenroro.valentinesdayvideomaker.photoeditor.effextimage.themes;

// PLACEHOLDER: to be written for real
public enum Effect {
    NONE;
    public int getThumbnail() { return 0; }
    public String getName() { return name(); }
}
