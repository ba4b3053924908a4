package com.zenroro.valentinesdayvideomaker.photoeditor.utils;

import android.content.Context;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;
import java.util.ArrayList;

// PLACEHOLDER: to be written for real
public class AlbumLoader {
    public AlbumLoader(Context c) {}
    public ArrayList<Image> getAllImages() { return new ArrayList<>(); }
    public ArrayList<String> getFolderNames() { return new ArrayList<>(); }
}
