/*
 * Builds folder albums from a flat image list and shows them two per row. setImages must run
 * before the view is created, because onCreateView hands the current albums list to the
 * AlbumAdapter, and a later setImages replaces that list instead of filling it. Clicks go to the
 * listener set beforehand.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.AlbumAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Album;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;

import java.util.ArrayList;

/**
 * Grid of the albums, one per folder of the device's photos.
 */
public class GalAlbumFragment extends Fragment {

    /**
     * Empty until setImages runs; each call replaces the list rather than clearing it.
     */
    private ArrayList<Album> albums = new ArrayList<>();
    private AlbumAdapter.AlbumClickListener listener;

    public void setAlbumClickListener(AlbumAdapter.AlbumClickListener listener) {
        this.listener = listener;
    }

    /**
     * Groups the images by folder; the albums hold the given Image objects themselves.
     */
    public void setImages(ArrayList<Image> images) {
        ArrayList<String> folderNames = new ArrayList<>();
        albums = new ArrayList<>();
        for (Image image : images) {
            // Linear search by folder name with equals, so albums keep the order their folders
            // first appear in: a/1, b/2, a/3 gives album a with 1 and 3, then album b with 2.
            int index = folderNames.indexOf(image.getFolder());
            if (index == -1) {
                folderNames.add(image.getFolder());
                albums.add(new Album(image.getFolder(), new ArrayList<Image>()));
                index = albums.size() - 1;
            }
            albums.get(index).getImages().add(image);
        }
    }

    public ArrayList<Album> getAlbums() {
        return albums;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_gal_album, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter gets this list and listener when the view is created; values set later do
        // not reach it.
        recyclerView.setAdapter(new AlbumAdapter(getActivity(), albums, listener));
        return recyclerView;
    }
}
