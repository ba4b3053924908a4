/*
 * Shows one album's images three per row. setImages and setImageListener must be called before the
 * view exists, because onCreateView passes both to the GalleryAdapter; refreshImages then redraws
 * through that adapter.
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
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.GalleryAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;

import java.util.ArrayList;

/**
 * Grid of one album's photos.
 */
public class GalImageFragment extends Fragment {

    /**
     * Null until setImages is called; handed to the adapter as given.
     */
    private ArrayList<Image> images;
    private GalleryAdapter.GalleryImageListener listener;
    private GalleryAdapter adapter;

    public void setImages(ArrayList<Image> images) {
        this.images = images;
    }

    public void setImageListener(GalleryAdapter.GalleryImageListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the grid in place; the caller passes the list it gave setImages, which the adapter
     * shares.
     */
    public void refreshImages(ArrayList<Image> images) {
        // adapter is set only once onCreateView has run.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_gal_image, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new GalleryAdapter(images, getActivity(), listener);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }
}
