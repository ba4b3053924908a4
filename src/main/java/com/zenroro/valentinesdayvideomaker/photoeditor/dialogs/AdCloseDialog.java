/*
 * Shows a dialog with the app icon, a rate button, an exit button and, when the given Facebook
 * native ad has finished loading, that ad drawn into a container. onCreate sets the layout, finds
 * the buttons and icon through initViews, fills the ad area through showNativeAd, and then wires
 * the buttons. The exit button only dismisses, while the rate button hands off to
 * AppConstants.rateApp and then dismisses. The caller loads the NativeAd; this dialog only reads
 * and registers it.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AppConstants;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.TextViewPlus;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AdCloseDialog extends Dialog {
    Activity activity;
    /**
     * Supplied by the caller and checked with isAdLoaded; if it has not loaded, the ad container
     * is hidden instead of filled.
     */
    NativeAd nativeAd;
    private CircleImageView appIconView;
    private TextViewPlus exitButton;
    private TextViewPlus rateButton;
    private LinearLayout adView;
    private NativeAdLayout adContainer;


    public AdCloseDialog(Activity activity, NativeAd nativeAd) {
        super(activity);
        this.activity = activity;
        this.nativeAd = nativeAd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews and showNativeAd, since every findViewById here
        // searches it; the transparent window background lets the layout's own shape show instead
        // of the default dialog frame.
        setContentView(R.layout.dialog_lay_close);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        initViews();
        showNativeAd(nativeAd);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Glide loads the bundled icon drawable asynchronously into the circular image view, tied
        // to the activity's lifecycle.
        Glide.with(activity).load(R.drawable.app_icon).into(appIconView);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConstants.rateApp(activity);
                dismiss();
            }
        });
    }

    private void initViews() {
        rateButton = findViewById(R.id.rate);
        exitButton = findViewById(R.id.dia_close);
        appIconView = findViewById(R.id.circle_img);
    }


    private void showNativeAd(NativeAd nativeAd) {
        adContainer =  findViewById(R.id.native_ad_container);

        if (nativeAd.isAdLoaded()) {
            // Clears any views this ad was registered with before, so it can be registered again
            // with the views built below.
            nativeAd.unregisterView();
            // Add the Ad view into the ad container.
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflate the Ad view.
            adView = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, adContainer, false);
            // The layout was inflated with attachToRoot false so it gets layout params from the
            // container without being attached, and it is added explicitly here.
            adContainer.addView(adView);

            // Add the AdOptionsView
            LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container1);
            // The options view is built for adContainer but placed in ad_choices_container1, which
            // is searched in the whole dialog rather than inside adView; removeAllViews keeps only
            // one options view there.
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adContainer);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            // Create native UI using the ad metadata.
            AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
            TextView nativeAdTitle =  adView.findViewById(R.id.native_ad_title);
            MediaView nativeAdMedia =  adView.findViewById(R.id.native_ad_media);
            TextView nativeAdSocialContext =  adView.findViewById(R.id.native_ad_social_context);
            TextView nativeAdBody =  adView.findViewById(R.id.native_ad_body);
            TextView sponsoredLabel =  adView.findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction =  adView.findViewById(R.id.native_ad_call_to_action);

            // Set the Text.
            nativeAdTitle.setText(nativeAd.getAdvertiserName());
            nativeAdBody.setText(nativeAd.getAdBodyText());
            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
            // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
            // call to action.
            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

            // Create a list of clickable views
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(nativeAdTitle);
            clickableViews.add(nativeAdCallToAction);

            // Register the Title and CTA button to listen for clicks.
            nativeAd.registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);
        } else {
            // With no loaded ad the whole container leaves the layout, so the dialog shows only
            // the icon and the two buttons.
            adContainer.setVisibility(View.GONE);
        }
    }
}
