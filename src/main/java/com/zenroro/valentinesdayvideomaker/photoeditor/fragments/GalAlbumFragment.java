package com.zenroro.valentinesdayvideomaker.photoeditor.fragments;

import android.support.v4.app.Fragment;
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.AlbumAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Album;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;
import java.util.ArrayList;

// PLACEHOLDER: to be written for real
public class GalAlbumFragment extends Fragment {
    public void setAlbumClickListener(AlbumAdapter.AlbumClickListener l) {}
    public void setImages(ArrayList<Image> images) {}
    public ArrayList<Album> getAlbums() { return null; }
}
