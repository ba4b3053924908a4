package com.zenroro.valentinesdayvideomaker.photoeditor.fragments;

import android.support.v4.app.Fragment;
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.GalleryAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;
import java.util.ArrayList;

// PLACEHOLDER: to be written for real
public class GalImageFragment extends Fragment {
    public void setImages(ArrayList<Image> images) {}
    public void setImageListener(GalleryAdapter.GalleryImageListener l) {}
    public void refreshImages(ArrayList<Image> images) {}
}
