/*
 * Shows a full-screen dialog for a finished video: a thumbnail that plays it, a row of share
 * targets and a native banner ad. The constructor starts loading an interstitial ad, and
 * initViews, called from onCreate, starts loading the banner, which showNativeBannerAd draws once
 * onAdLoaded reports it. Tapping the thumbnail shows the interstitial if it is ready and otherwise
 * opens VideoPlayActivity at once; closing the interstitial also opens the player and loads a
 * fresh ad. Each share icon stores a tag in shareType and then calls shareVideo, which picks the
 * intent to send from that tag.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.activities.VideoPlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoShareDialog extends Dialog {
    /**
     * Selects the branch in shareVideo; each share listener writes it just before calling
     * shareVideo. The initial value matches no branch, so shareVideo sends nothing until a
     * listener has set a known tag.
     */
    String shareType = "Share";
    Context context;
    /**
     * File path of the video, used for the thumbnail, for the share URIs and as the player extra.
     */
    String videoPath;
    ImageView thumbnailView;
    ImageView shareWappView;
    ImageView shareFbView;
    ImageView shareMessengerView;
    ImageView shareInstaView;
    ImageView shareHikeView;
    ImageView shareMoreView;

    /**
     * Replaced by a new instance each time loadInterstitialAd runs, so the thumbnail listener
     * always checks the latest one.
     */
    private InterstitialAd interstitialAd;
    private NativeBannerAd nativeBannerAd;
    /**
     * Found in initViews and filled by showNativeBannerAd once the banner loads.
     */
    private LinearLayout nativeBannerContainer;
    private LinearLayout mainLayout;
    private LinearLayout nativeAdView;

    public VideoShareDialog(Context context, String videoPath) {
        super(context);
        this.context = context;
        this.videoPath = videoPath;
        // Loading starts when the dialog is constructed, before it is shown, which gives the ad
        // time to become ready before the thumbnail is tapped.
        loadInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_noti);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // MATCH_PARENT for width and height makes the dialog fill the screen; with the transparent
        // background only the layout itself is visible.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        initViews();

        // MINI_KIND asks for a reduced-size frame; the call returns null when no frame can be
        // read, and setting null below leaves the image view empty.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);

        try {
            Uri uri = Uri.fromFile(new File(videoPath));
            MediaPlayer mp = MediaPlayer.create(context, uri);
            mp.getDuration();
            mp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        thumbnailView.setImageBitmap(bitmap);
        thumbnailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the interstitial is ready it is shown and the player opens from
                // onInterstitialDismissed; otherwise the player opens right away, so playback
                // never waits on the ad.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    openVideoPlayer();
                }
            }
        });
        shareWappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is compared literally in shareVideo, so its spelling here and there must
                // stay identical; a mismatch makes the tap do nothing.
                shareType = "shareWapp";
                shareVideo(videoPath);
            }
        });

        shareFbView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = "shareFb";
                shareVideo(videoPath);
            }
        });
        shareMessengerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = "shareMess";
                shareVideo(videoPath);
            }
        });

        shareInstaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tag must match its branch in shareVideo character for character, including
                // its spelling.
                shareType = "shreInsta";
                shareVideo(videoPath);
            }
        });

        shareHikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareType = "shareHike";
                shareVideo(videoPath);
            }
        });

        shareMoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                shareType = "shareShare";
                shareVideo(videoPath);
            }
        });
    }

    public void shareVideo(final String path) {
        Uri contentUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        } else {
            contentUri = Uri.fromFile(new File(path));
        }
        try {
            if (shareType.equals("shareWapp")) {
                Intent intent2 = new Intent(Intent.ACTION_SEND);
                intent2.setType("video/*");
                // setPackage limits delivery to one app; when it is not installed startActivity
                // throws ActivityNotFoundException, caught just below.
                intent2.setPackage("com.whatsapp");
                intent2.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
                intent2.putExtra(android.content.Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
                try {
                    context.startActivity(intent2);
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                }
            } else if (shareType.equals("shareFb")) {
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_SEND);
                intent2.setType("video/*");
                intent2.putExtra(android.content.Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
                intent2.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent2.setPackage("com.facebook.katana");
                try {
                    // This branch goes through a chooser titled send, limited to the activities of
                    // the pinned package.
                    context.startActivity(Intent.createChooser(intent2, "send"));
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(context, "Facebook have not been installed.", Toast.LENGTH_SHORT).show();
                }
            } else if (shareType.equals("shareMess")) {
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_SEND);
                intent2.setType("video/*");
                intent2.putExtra(android.content.Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
                intent2.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent2.setPackage("com.facebook.orca");
                try {
                    context.startActivity(Intent.createChooser(intent2, "send"));
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(context, "Messanger have not been installed.", Toast.LENGTH_SHORT).show();
                }
            } else if (shareType.equals("shreInsta")) {

                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_SEND);
                intent2.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent2.putExtra(android.content.Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
                intent2.setType("video/*");
                intent2.setPackage("com.instagram.android");
                try {
                    context.startActivity(intent2);
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(context, "Instagram have not been installed.", Toast.LENGTH_SHORT).show();

                }
            } else if (shareType.equals("shareHike")) {
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_SEND);
                intent2.putExtra(android.content.Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
                intent2.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent2.setType("video/*");
                intent2.setPackage("com.bsb.hike");
                try {
                    context.startActivity(Intent.createChooser(intent2, "send"));

                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(context, "Hike have not been installed.", Toast.LENGTH_SHORT).show();
                }

            } else if (shareType.equals("shareShare")) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                // Lets whichever app the user picks read the content URI for the file.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                context.startActivity(Intent.createChooser(shareIntent, "Share image using"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new interstitial, sets its listener and starts loading; it runs from the
     * constructor and again after each dismissal so another ad can load for the next tap.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Play the video once the ad is closed and load the next ad
                openVideoPlayer();
                loadInterstitialAd();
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
        // Loading is asynchronous, so isAdLoaded stays false until an ad arrives; onError is
        // empty, so a failed load is not retried.
        interstitialAd.loadAd();
    }

    /**
     * Passes the video path under the key URL.
     */
    private void openVideoPlayer() {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("URL", videoPath);
        // context is typed as a plain Context, and starting an activity from a context that is not
        // an activity requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The dialog closes whenever the player opens, either directly or after the interstitial.
        dismiss();
    }

    private void initViews() {
        mainLayout = findViewById(R.id.main_lay);
        thumbnailView = findViewById(R.id.img_thumb);
        nativeBannerContainer = findViewById(R.id.native_banner);
        ImageView playButton = findViewById(R.id.ic_play);
        shareWappView = findViewById(R.id.share_wapp);
        shareFbView = findViewById(R.id.share_fb);
        shareMessengerView = findViewById(R.id.share_messanger);
        shareInstaView = findViewById(R.id.share_insta);
        shareHikeView = findViewById(R.id.share_hike);
        shareMoreView = findViewById(R.id.img_share);
        // The banner is created and requested here rather than in the constructor, so
        // nativeBannerContainer has already been found when onAdLoaded calls showNativeBannerAd.
        nativeBannerAd = new NativeBannerAd(context, "YOUR_NATIVE_BANNER_PLACEMENT_ID");
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks that are not for the current ad
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                showNativeBannerAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        // request loading
        nativeBannerAd.loadAd();
    }

    /*
    This function to configure and populate an inflated Native Banner Ad container.
     */
    private void showNativeBannerAd(NativeBannerAd nativeBannerAd) {
        // Clears any earlier registration before the ad is bound to the newly inflated view.
        nativeBannerAd.unregisterView();
        // With a null context nothing is inflated and the container stays as the layout defines
        // it.
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Add the Ad view into the ad container.
            nativeAdView = (LinearLayout) inflater.inflate(
                    R.layout.native_banner_ad_layout, nativeBannerContainer, false);
            // The container is painted white only once an ad is shown.
            nativeBannerContainer.setBackgroundColor(Color.parseColor("#ffffff"));
            nativeBannerContainer.addView(nativeAdView);

            // Add the AdChoicesView
            RelativeLayout adChoicesContainer = nativeAdView.findViewById(R.id.ad_choices_container);
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeBannerAd, true);
            adChoicesContainer.addView(adChoicesView, 0);
            TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
            TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
            TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
            AdIconView nativeAdIconView = nativeAdView.findViewById(R.id.native_icon_view);
            Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
            // INVISIBLE keeps the button's space when the ad has no call to action.
            nativeAdCallToAction.setVisibility(
                    nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
            nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
            sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

            // Register the Title and CTA button to listen for clicks.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);
            // The icon view is passed so the library fills it with the advertiser's icon; unlike
            // the native ad in the close dialog, no media view is registered here.
            nativeBannerAd.registerViewForInteraction(nativeAdView, nativeAdIconView, clickableViews);
        }
    }
}
