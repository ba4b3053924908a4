/*
 * Lists the MP4 videos saved under the app's "Make_Video/My video" folder in a two-column grid,
 * with native and interstitial ads around it. onCreate builds the views and an adapter over the
 * activity's videos list, requests both ads, and opens a share dialog when the intent carries an
 * "ExtraData" string. It then starts LoadVideosTask, which refills that same list off the main
 * thread and has the adapter redraw when it finishes. Leaving by the back arrow or the system back
 * key goes to HomeActivity. The back arrow first shows the interstitial when one is loaded.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.VideoListAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.dialogs.VideoShareDialog;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.VideoItem;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.ActivityTransitions;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class MyVideoActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private VideoListAdapter adapter;
    /**
     * initViews replaces this with a new empty list before building the adapter, so the adapter
     * and scanVideos share that later instance.
     */
    private ArrayList<VideoItem> videos = new ArrayList();
    private ImageView backButton;
    /**
     * A string handed to VideoShareDialog; it stays null unless the starting intent has an
     * "ExtraData" extra.
     */
    private String extraData;
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    private NativeAdLayout nativeAdContainer;
    private LinearLayout nativeAdView;

    /**
     * Runs scanVideos on a background thread and hands the result to showVideos on the main
     * thread; it fills the activity's own videos list rather than a new one.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<VideoItem>> {
        /**
         * Matches names ending in exactly ".mp4" or ".MP4"; mixed case such as "clip.Mp4" is not
         * matched.
         */
        class Mp4Filter implements FilenameFilter {
            public boolean accept(File dir, String name) {
                return name.endsWith(".mp4") || name.endsWith(".MP4");
            }
        }

        protected ArrayList<VideoItem> doInBackground(Void... unused) {
            return scanVideos();
        }

        protected void onPostExecute(ArrayList<VideoItem> videos) {
            showVideos(videos);
        }

        /**
         * Ignores its parameter and points the adapter at the activity's videos list, which is the
         * same list scanVideos returned, then redraws the grid.
         */
        protected void showVideos(ArrayList<VideoItem> videos) {
            MyVideoActivity.this.adapter.setVideos(MyVideoActivity.this.videos);
            MyVideoActivity.this.adapter.notifyDataSetChanged();
            cancel(true);
        }

        /**
         * MP4 files lying directly in the folder are taken, and each subfolder adds the MP4 files
         * inside it. For example, "My video/a.mp4" and "My video/trip/b.mp4" both appear, but "My
         * video/trip/day1/c.mp4" does not. Order follows listFiles, which promises none.
         */
        public ArrayList<VideoItem> scanVideos() {
            // Clearing first keeps a repeated scan from listing the same file twice.
            videos.clear();
            File videoDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/Make_Video/My video");
            // listFiles returns null when the path cannot be listed, for example without storage
            // permission; the list then stays empty.
            File[] entries = videoDirectory.listFiles();
            if (videoDirectory.exists() && entries != null) {
                for (File subVideoDirectory : entries) {
                    int i = 0;
                    if (subVideoDirectory.isDirectory()) {
                        // Only the direct children of a subfolder are checked; deeper folders are
                        // not searched. A subfolder that cannot be listed adds nothing.
                        File[] mp4Files = subVideoDirectory.listFiles(new Mp4Filter());
                        int length = mp4Files == null ? 0 : mp4Files.length;
                        while (i < length) {
                            File mp4 = mp4Files[i];
                            videos.add(new VideoItem(mp4.getName(), mp4.getPath()));
                            i++;
                        }
                    } else {
                        // A plain file gets the same suffix test as Mp4Filter, so top-level files
                        // follow the same case rule.
                        if (subVideoDirectory.getName().endsWith(".mp4") || subVideoDirectory.getName().endsWith(".MP4")) {
                            videos.add(new VideoItem(subVideoDirectory.getName(), subVideoDirectory.getPath()));
                        }
                    }
                }
            }
            return videos;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        // initViews must run before the task starts, because the task's result goes to the adapter
        // it creates.
        initViews();
        loadInterstitialAd();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.extraData = extras.getString("ExtraData");
        }
        if (this.extraData != null) {
            // The dialog cannot be dismissed by touching outside it, and the video list still
            // loads behind it.
            VideoShareDialog dialog = new VideoShareDialog(this, this.extraData);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        new LoadVideosTask().execute();
    }

    public void initViews() {
        // Starts the native ad request before anything else; its onAdLoaded later fills
        // native_ad_container, which setContentView has already inflated.
        loadNativeAd();
        this.recyclerView = findViewById(R.id.rv_fr_albumvideo);
        this.backButton = findViewById(R.id.iv_back);
        this.videos = new ArrayList();
        this.recyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), 2));
        this.adapter = new VideoListAdapter(getBaseContext(), this.videos);
        this.recyclerView.setAdapter(this.adapter);
        // When an ad is ready, the back arrow leaves the return home to the interstitial's
        // dismissal callback; otherwise it goes home at once.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    launchHome();
                }
            }
        });
    }
    /**
     * Only onAdLoaded acts; after a load error the native ad area stays empty.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, "FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                populateNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }
    private void populateNativeAd(NativeAd nativeAd) {
        if (nativeAd.isAdLoaded()) {
            // unregisterView drops any earlier view binding for this ad before a new view is built
            // and bound.
            nativeAd.unregisterView();
            nativeAdContainer = findViewById(R.id.native_ad_container);
            LayoutInflater inflater = LayoutInflater.from(this);
            nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, nativeAdContainer, false);
            nativeAdContainer.addView(nativeAdView);

            // The AdChoices holder is looked up in the whole window. It is emptied before the
            // options view goes in, so a second call does not leave two.
            LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container1);
            AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
            AdIconView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Only the title and the button respond to taps; the media and icon views are passed
            // to registerViewForInteraction separately.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            nativeAd.registerViewForInteraction(
                    nativeAdView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);
        }
    }
    @Override
    public void onBackPressed() {

        // super.onBackPressed finishes this screen, then launchHome starts HomeActivity with the
        // back transition.
        super.onBackPressed();
        launchHome();

    }
    @Override
    protected void onDestroy() {
        // The ads hold this screen until they are destroyed.
        nativeAd.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    private void launchHome() {
        // HomeActivity is started before finish, and the back animation is applied after both so
        // it covers this switch.
        startActivity(new Intent(MyVideoActivity.this, HomeActivity.class));
        finish();
        ActivityTransitions.animateBack(MyVideoActivity.this);
    }
    /**
     * Each call replaces the interstitialAd field with a new ad and starts loading it; the back
     * arrow's isAdLoaded check tells whether it can be shown yet.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, "FB_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDismissed(Ad ad) {
                launchHome();
                // Each interstitial shows only once, so the shown one is destroyed and a new one
                // is requested after dismissal; launchHome has already called finish by then, and
                // onDestroy destroys the new one.
                ad.destroy();
                loadInterstitialAd();
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }
}
