/*
 * Shows gallery images as thumbnails, with a check mark on those whose Image is flagged as
 * selected. A thumbnail tap becomes a request to add that image. The request passes only while the
 * shared AppConstants.selectedCount is below ten. A tap counter in AppConstants.adClickCount
 * decides whether a loaded interstitial is shown first. When an ad is shown, the add waits in
 * selectedIndex until the ad is dismissed, and each dismissal also loads a fresh ad.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AppConstants;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter {

    private ArrayList<Image> images;
    private Activity activity;
    private GalleryImageListener listener;
    /**
     * Index of the last tapped image, read by selectImage. It has to outlive the tap because the
     * dismissal callback carries no position of its own.
     */
    private int selectedIndex;
    /**
     * Each dismissal replaces this with a newly created instance that starts loading at once.
     */
    private InterstitialAd interstitialAd;

    public interface GalleryImageListener{
        void onImageAdded(int index);
    }

    public GalleryAdapter(ArrayList<Image> images, Activity activity, GalleryImageListener listener) {
        this.images = images;
        this.activity = activity;
        this.listener = listener;
        // Loading starts here so an ad may be ready by the first tap. Until it loads, taps add the
        // image directly.
        loadInterstitial();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.row_of_images_gallary, parent, false);
        return new GalleryViewHolder(view);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail, checkedView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            checkedView = itemView.findViewById(R.id.iv_checked);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,@SuppressLint("RecyclerView") final int position) {

        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
        // With recycling off, this holder is not put back in the pool for reuse at another
        // position once it leaves the screen.
        galleryViewHolder.setIsRecyclable(false);
        Glide.with(activity).load(new File(images.get(position).getPath())).into(galleryViewHolder.thumbnail);

        galleryViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = position;
                // every fourth tap selects directly, the others try to show an interstitial first
                if (AppConstants.adClickCount == 3) {
                    // Resetting to 0 starts the next cycle: taps that see 0, 1 and 2 increment the
                    // counter, and the tap that sees 3 resets it again.
                    AppConstants.adClickCount = 0;
                    selectImage();
                } else {
                    AppConstants.adClickCount++;
                    // When no ad is loaded, the tap still advances the counter, but the image is
                    // added right away.
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        selectImage();
                    }
                }
            }
        });

        // The check mark follows the Image's own selected flag, which this adapter reads but does
        // not change.
        if(images.get(position).isSelected()){
            galleryViewHolder.checkedView.setVisibility(View.VISIBLE);
        }else {
            galleryViewHolder.checkedView.setVisibility(View.GONE);
        }
    }

    private void selectImage() {
        // Counts 0 through 9 let an add pass, so ten adds pass before the toast appears. The count
        // rises only after the listener has been told, and SelectedImagesAdapter lowers it again
        // on removal.
        if(AppConstants.selectedCount <10){
            Log.d("Count",String.valueOf(AppConstants.selectedCount));
            listener.onImageAdded(selectedIndex);
            AppConstants.selectedCount++;
        }else {
            Toast.makeText(activity,"You can Select Maximum 10 images.",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return images.size();
    }


    public void loadInterstitial() {
        interstitialAd = new InterstitialAd(activity, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The pending add runs only after the ad closes, using the index stored at tap
                // time. A new ad is then requested for the next tap.
                selectImage();
                loadInterstitial();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Load a new interstitial.
        interstitialAd.loadAd();
    }
}
