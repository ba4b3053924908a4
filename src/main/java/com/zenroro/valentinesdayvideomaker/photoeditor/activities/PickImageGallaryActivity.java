/*
 * Lets the user open a photo album, tap images to build an ordered selection, and pass three or
 * more of them to ImageSwapAndEditActivity. One frame swaps between an album list fragment and an
 * image grid for the chosen album, while a horizontal strip shows the selection. The back, next
 * and clear buttons each store an action code in actionFlag. If an interstitial is loaded it is
 * shown and handlePendingAction runs the code on dismissal; otherwise it runs at once. The count
 * shared through AppConstants.selectedCount is reset to zero on start, on clear, and when the back
 * key closes the screen.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.AlbumAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.GalleryAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.SelectedImagesAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.fragments.GalAlbumFragment;
import com.zenroro.valentinesdayvideomaker.photoeditor.fragments.GalImageFragment;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.ActivityTransitions;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AlbumLoader;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AppConstants;

import app.popup.position.AlignMode;
import app.popup.position.AnchorMode;
import tutorial.guide.popup.view.GuidePopup;

import java.util.ArrayList;
import java.util.Collections;

public class PickImageGallaryActivity extends AppCompatActivity implements View.OnClickListener, AlbumAdapter.AlbumClickListener, GalleryAdapter.GalleryImageListener, SelectedImagesAdapter.SelectedRemoveListener {

    private AlbumLoader loader;
    /**
     * Every image AlbumLoader found; when an image leaves the selection, its flag is cleared on
     * the entry here that equals it.
     */
    private ArrayList<Image> imagesData;
    private ImageView clearButton;
    private ArrayList<String> folderNames;
    private GalAlbumFragment albumFragment;
    private GalImageFragment imageFragment;
    /**
     * Images in the order they were picked; the next action sends this list on.
     */
    private ArrayList<Image> selectedImages;
    private ImageView nextButton;

    /**
     * Images of the album opened last, as reordered by onAlbumClick; positions reported by the
     * image grid index into it.
     */
    private ArrayList<Image> gallery;
    private SelectedImagesAdapter selectedImagesAdapter;
    private ImageView close;
    private int count = 0;
    private RecyclerView rvPickedImages;
    private TextView tvSelected;
    private TextView titleappbar;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * 1 means back, 2 next, 3 clear; onClick sets it and handlePendingAction reads it, possibly
     * after an interstitial has been shown in between.
     */
    private int actionFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image_gallary);
        setupViews();
        loadInterstitialAd();
        // The banner is created in code, added to banner_container, then loaded.
        adView = new AdView(this, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Initialize all the views
     */
    private void setupViews() {
        tvSelected = findViewById(R.id.tv_count_selected_img);
        titleappbar = findViewById(R.id.titleappbar);
        close = findViewById(R.id.iv_back);
        nextButton = findViewById(R.id.iv_next1);
        close.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);
        rvPickedImages = findViewById(R.id.rv_picked_image);
        rvPickedImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedImages = new ArrayList<>();
        // Resetting the count shared through AppConstants keeps a value left from an earlier visit
        // from letting Next through.
        AppConstants.selectedCount = 0;
        selectedImagesAdapter = new SelectedImagesAdapter(selectedImages, this, this);
        // Stable ids let the strip keep its item views across notifyDataSetChanged, provided the
        // adapter returns a distinct id per image.
        selectedImagesAdapter.setHasStableIds(true);
        rvPickedImages.setAdapter(selectedImagesAdapter);
        titleappbar.setGravity(Gravity.CENTER);
        titleappbar.setText(getString(R.string.pick_album));
        loader = new AlbumLoader(this);
        // Images are loaded on the main thread before the first fragment is shown.
        imagesData = loader.getAllImages();
        folderNames = loader.getFolderNames();
        albumFragment = new GalAlbumFragment();
        albumFragment.setAlbumClickListener(this);
        albumFragment.setImages(imagesData);

        // The album fragment goes into the frame first; onAlbumClick later replaces it with the
        // image grid.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_image_picker, albumFragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.titleappbar:
                actionFlag = 1;
                // Each button only records its action; either the dismissal callback or the else
                // branch performs it, so it runs once either way.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    handlePendingAction();
                }
                break;
            case R.id.iv_next1:
                actionFlag = 2;
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    handlePendingAction();
                }
                break;
            case R.id.btn_clear:
                actionFlag = 3;
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    handlePendingAction();
                }
                break;
        }

    }

    /**
     * Runs the action stored in actionFlag; any other value does nothing.
     */
    private void handlePendingAction() {
        if (actionFlag == 1) {
            try {
                // When no album has been opened, imageFragment is null, so the isVisible call
                // throws and the catch closes the screen, the same as the else branch.
                if (imageFragment.isVisible() && imageFragment != null) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.replace(R.id.frame_image_picker, albumFragment);
                    ft.commit();
                } else {
                    finish();
                    ActivityTransitions.animateBack(PickImageGallaryActivity.this);
                }
            } catch (Exception ec) {
                finish();
                ActivityTransitions.animateBack(PickImageGallaryActivity.this);
                ec.printStackTrace();
            }
        } else if (actionFlag == 2) {
            // At least three images are needed: a count of 2 shows the toast, while 3 opens the
            // editor. The picks go as a parcelable list in a Bundle under "IMAGE", itself stored
            // under "IMAGE" in the intent, and this screen stays open underneath.
            if (AppConstants.selectedCount > 2) {
                Intent intent = new Intent(this, ImageSwapAndEditActivity.class);
                Bundle args = new Bundle();
                args.putParcelableArrayList("IMAGE", selectedImages);
                intent.putExtra("IMAGE", args);
                startActivity(intent);
                ActivityTransitions.animateForward(PickImageGallaryActivity.this);
            } else {
                Toast.makeText(this, getString(R.string.select_3_images), Toast.LENGTH_SHORT).show();
            }
        } else if (actionFlag == 3) {
            try {
                if (selectedImages != null) {
                    // Each pick's flag is cleared on its equal entry in imagesData. If none is
                    // equal, indexOf returns -1 and get throws; the catch then skips the remaining
                    // steps, which it also does when imageFragment is null.
                    for (int j1 = 0; j1 < selectedImages.size(); j1++) {
                        imagesData.get(imagesData.indexOf((selectedImages.get(j1)))).setSelected(false);
                    }
                    imageFragment.refreshImages(gallery);
                    selectedImages.clear();
                    AppConstants.selectedCount = 0;
                }
                selectedImagesAdapter.notifyDataSetChanged();
                tvSelected.setText(getString(R.string.selected_0_image_s));
            } catch (Exception ec) {
                ec.printStackTrace();
            }
        }
    }

    @Override
    public void onImageAdded(int position) {
        // The position indexes gallery, the list the image grid was given, so it only holds for
        // the album that is open.
        selectedImages.add(gallery.get(position));
        gallery.get(position).setSelected(true);
        imageFragment.refreshImages(gallery);
        selectedImagesAdapter.notifyDataSetChanged();
        tvSelected.setText(getString(R.string.selected) + selectedImages.size());
        // Scrolls the strip to the newest pick.
        rvPickedImages.smoothScrollToPosition(selectedImages.size() - 1);
        Log.e("dasdasd", selectedImages.toString());
        // The tutorial shows once until the app's data is cleared. The stored value starts missing
        // and is read as -1, so the first pick shows the popup and writes 1; later picks read 1
        // and rewrite it unchanged.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        int launch_count = prefs.getInt("appLaunchCount1", -1);
        if (launch_count == -1) {
            showTutorial();
            launch_count = 1;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("appLaunchCount1", launch_count);
        editor.apply();
        count++;
    }

    private void showTutorial() {
        // Points a guide popup at the clear button to explain clearing the selection.
        new GuidePopup.Builder(this)
                .setTitle("Remove Images")
                .setContentText("Here you can clear \nall images form selected list")
                .setTargetView(clearButton)
                .setGravity(AlignMode.auto)
                .setDismissMode(AnchorMode.outside)
                .build()
                .show();
    }

    @Override
    public void onAlbumClick(int position) {
        TextView textView = findViewById(R.id.titleappbar);
        textView.setText(getString(R.string.pick_image));
        // Collections.reverse reorders the list returned by getImages in place, and a new image
        // fragment is built on every album click.
        gallery = albumFragment.getAlbums().get(position).getImages();
        Collections.reverse(gallery);
        imageFragment = new GalImageFragment();
        imageFragment.setImages(gallery);
        titleappbar.setText(getString(R.string.pick_image));
        imageFragment.setImageListener(this);
        Log.e("ádas", "onClick" + position);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.frame_image_picker, imageFragment);
        ft.commit();
    }

    @Override
    public void onRemove(int position) {
        // The position comes from the strip, so it indexes selectedImages. The flag is cleared on
        // the equal imagesData entry, the open grid is redrawn, and the first equal item is
        // removed from the selection.
        imagesData.get(imagesData.indexOf((selectedImages.get(position)))).setSelected(false);
        imageFragment.refreshImages(gallery);
        selectedImages.remove(selectedImages.get(position));
        selectedImagesAdapter.notifyDataSetChanged();
        tvSelected.setText(getString(R.string.selected) + selectedImages.size());
    }

    @Override
    public void onBackPressed() {
        // Works like action 1 and also restores the album title; it closes the screen with finish
        // rather than super. With no album opened, imageFragment is null and the catch closes the
        // screen.
        try {
            if (imageFragment.isVisible() && imageFragment != null) {
                TextView textView = findViewById(R.id.titleappbar);
                textView.setText(getString(R.string.pick_album));
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frame_image_picker, albumFragment);
                ft.commit();
            } else {
                finish();
                AppConstants.selectedCount = 0;
                ActivityTransitions.animateBack(PickImageGallaryActivity.this);
            }
        } catch (NullPointerException npe) {
            finish();
            ActivityTransitions.animateBack(PickImageGallaryActivity.this);
        }
    }
    public void loadInterstitialAd() {
        // Each dismissal runs the stored action and then requests a fresh interstitial, because a
        // shown one is not shown again; the field then points to the new ad.
        interstitialAd = new InterstitialAd(this, "FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                handlePendingAction();
                loadInterstitialAd();
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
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
        interstitialAd.loadAd();
    }
}
