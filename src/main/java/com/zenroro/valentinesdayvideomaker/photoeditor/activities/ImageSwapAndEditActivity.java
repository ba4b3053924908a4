/*
 * Shows the picked images in a three-column grid where they can be reordered by dragging, then
 * passes their paths in the new order to VideoEditActivity. The images arrive as a parcelable list
 * inside a bundle extra; SwapImageAdapter displays them and an ItemTouchHelper built on
 * ItemTouchCallback moves them. The back and next buttons set nextAction and either show the
 * interstitial or call performAction at once, and a shown ad runs performAction when it is
 * dismissed.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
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
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.SwapImageAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.touch.DragStartListener;
import com.zenroro.valentinesdayvideomaker.photoeditor.touch.ItemTouchCallback;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.ActivityTransitions;

import java.util.ArrayList;

public class ImageSwapAndEditActivity extends AppCompatActivity implements View.OnClickListener, SwapImageAdapter.SwapClickListener, DragStartListener {

    private ArrayList<Image> images;

    public static int defaultMode = 1;
    private RecyclerView imageRecycler;
    private ArrayList<String> imagePaths;
    private SwapImageAdapter swapAdapter;
    private ItemTouchHelper touchHelper;
    private TextView titleView;
    private ImageView backButton, nextButton;
    private AdView bannerAd;
    /**
     * 1 closes this screen, 2 opens the video editor; read by performAction.
     */
    private int nextAction;
    private InterstitialAd interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_swap_and_edit);



        // Loading starts first; until it completes isAdLoaded is false and taps act without an ad.
        loadInterstitialAd();
        backButton = findViewById(R.id.iv_back);
        nextButton =  findViewById(R.id.iv_next);
        titleView =  findViewById(R.id.titleappbar);
        titleView.setText(getString(R.string.swap_and_edit));
        // The caller must put a bundle under "IMAGE" that holds the list under the same key.
        images = getIntent().getBundleExtra("IMAGE").getParcelableArrayList("IMAGE");

        imageRecycler =  findViewById(R.id.rv_image);
        imageRecycler.hasFixedSize();
        // Three columns, so for example seven images fill rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        imageRecycler.setLayoutManager(gridLayoutManager);
        swapAdapter = new SwapImageAdapter(this, this, images, this);
        imageRecycler.setAdapter(swapAdapter);
        // The callback wraps the adapter, so moves the helper detects are passed on to the
        // adapter.
        ItemTouchCallback touchCallback = new ItemTouchCallback(swapAdapter);
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(imageRecycler);

        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        Toast.makeText(this, R.string.longpress, Toast.LENGTH_LONG).show();

        //fb ads create
        bannerAd = new AdView(this, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();


    }


    @Override
    protected void onResume() {
        super.onResume();


    }


    @Override
    public void onItemClick(int position) {

    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The helper takes over the held item; images is then pointed at the adapter's list, whose
        // order performAction reads when next is tapped.
        touchHelper.startDrag(viewHolder);
        images = swapAdapter.getImages();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.titleappbar:
                nextAction = 1;
                if (interstitialAd.isAdLoaded()) {
                    // Now we can show the ad
                    interstitialAd.show();

                } else {

                    performAction();
                }

                break;

            case R.id.iv_next:
                {


                    nextAction = 2;
                    if (interstitialAd.isAdLoaded()) {
                        // Now we can show the ad
                        interstitialAd.show();

                    } else {

                        performAction();
                    }

                    break;
            }
        }
    }

    /**
     * For action 2 the paths are copied in the grid's current order, and an empty list shows a
     * notice instead of opening the editor; this screen stays open behind the editor.
     */
    private void performAction() {
        if (nextAction == 1) {

            finish();
            ActivityTransitions.animateClose(this);
        } else if (nextAction == 2) {


            imagePaths = new ArrayList<>();
            for (int i = 0; i < images.size(); i++) {

                imagePaths.add(images.get(i).getPath());
            }

            if (imagePaths.size() != 0) {
                Intent intent = new Intent(ImageSwapAndEditActivity.this, VideoEditActivity.class);
                intent.putExtra("IMAGE_ARR", imagePaths);
                startActivity(intent);

                ActivityTransitions.animateOpen(ImageSwapAndEditActivity.this);
            } else {

                Toast.makeText(this, getResources().getString(R.string.nullimg), Toast.LENGTH_SHORT)
                        .show();

            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Each call replaces the field with a newly loading ad; load errors are ignored, so taps then
     * act without an ad.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback


            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback


            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback; the shown ad is destroyed before a new one
                // replaces it.
                performAction();
                ad.destroy();
                loadInterstitialAd();
            }

        });
        interstitialAd.loadAd();

    }

    @Override
    public void onBackPressed() {
        // super finishes the screen, and the close animation is then applied to that exit.
        super.onBackPressed();
        ActivityTransitions.animateClose(ImageSwapAndEditActivity.this);
    }

    @Override
    protected void onDestroy() {
        // The ads hold this screen until they are destroyed.
        bannerAd.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }
}
