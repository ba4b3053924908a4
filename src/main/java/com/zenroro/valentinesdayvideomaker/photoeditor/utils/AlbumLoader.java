/*
 * Queries MediaStore's external images for each file's path and folder name, wraps every row in an
 * Image, and keeps the list so getFolderNames can work out the distinct folders from it.
 * getAllImages must run first: before it, getFolderNames sees an empty list, and after it
 * getFolderNames reflects only the most recent query.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;

import java.util.ArrayList;

/**
 * Reads the device's photos from MediaStore: the path and the folder of each.
 */
public class AlbumLoader {

    private Context context;
    /**
     * Result of the last getAllImages call, and the only data getFolderNames reads.
     */
    private ArrayList<Image> images = new ArrayList<>();

    public AlbumLoader(Context context) {
        this.context = context;
    }

    public ArrayList<Image> getAllImages() {
        // A new list on each call, so a second query replaces the first one instead of adding
        // duplicates to it.
        images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // No selection and no sort order, so this returns every row the provider has, in the
        // provider's own order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // A null cursor leaves the list empty instead of failing.
        if (cursor != null) {
            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int folderColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                images.add(new Image(cursor.getString(pathColumn), cursor.getString(folderColumn)));
            }
            cursor.close();
        }
        return images;
    }

    /**
     * The distinct folders of the photos that getAllImages read.
     */
    public ArrayList<String> getFolderNames() {
        ArrayList<String> folderNames = new ArrayList<>();
        for (Image image : images) {
            // Keeps each folder's first appearance, in order: folders A, B, A give [A, B].
            // contains scans the whole list, so the cost grows with images times folders.
            if (!folderNames.contains(image.getFolder())) {
                folderNames.add(image.getFolder());
            }
        }
        return folderNames;
    }
}
