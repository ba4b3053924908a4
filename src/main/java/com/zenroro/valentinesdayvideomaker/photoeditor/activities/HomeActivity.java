/*
 * Home screen: styles the status bar, checks a first-launch value and starts several background
 * loads: the list of other apps for the exit dialog, a banner, a native ad and an interstitial.
 * Button listeners are attached only once storage permissions are held, right after the app's
 * folders and two empty placeholder files are made. Each button stores a code in pendingAction;
 * new video and my videos may first show the interstitial, whose dismissal callback runs
 * performPendingAction, while share and rate run it at once. On every resume the messaging token
 * is fetched and posted with the device id to a remote service.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.dialogs.AdCloseDialog;
import com.zenroro.valentinesdayvideomaker.photoeditor.dialogs.RateAppDialog;
import com.zenroro.valentinesdayvideomaker.photoeditor.touch.TagService;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.ActivityTransitions;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AppConstants;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.PermissionUtils;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.api.moreapps.AdListResponse;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.api.moreapps.AppConfig;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.api.moreapps.AppInfo;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.api.device.ConfigResponse;

import app.popup.position.AnchorMode;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import tutorial.guide.popup.view.GuidePopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both storage permissions are checked and requested together, under request code 1.
     */
    private static final String[] permissions = new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private LinearLayout newVideoButton, myVideoButton;
    private LinearLayout shareButton, rateButton;
    private InterstitialAd interstitialAd;
    private RecyclerView adRecycler;
    private RateAppDialog exitDialog;
    private NativeAd nativeAd;
    private AdView bannerAd;
    /**
     * Filled asynchronously by loadMoreApps; it stays empty if the request fails or has not
     * finished when back is pressed, and the exit dialog gets whatever it holds at that moment.
     */
    List<AppInfo> moreApps = new ArrayList<>();
    private String androidId;
    /**
     * Stays null until a token task succeeds; a later failed task leaves the previous token in
     * place.
     */
    private String fcmToken;
    /**
     * 1 opens image picking, 2 opens saved videos and closes this screen, 3 shares the app, 4
     * opens the rating dialog with the native ad; read by performPendingAction.
     */
    private int pendingAction;


    /**
     * Sets or clears the given bits in the window flags; for example on=false with
     * FLAG_TRANSLUCENT_STATUS clears only that bit and leaves every other flag as it was.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // API 19 and 20 get a translucent status bar; from API 21 that flag is cleared again and
        // the bar is painted transparent instead, while on all API 19+ devices the layout extends
        // under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window w = getWindow(); // in Activity's onCreate() for instance

            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }


        setContentView(R.layout.activity_home_screen);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        newVideoButton =  findViewById(R.id.bt_new_video);
        myVideoButton =  findViewById(R.id.bt_my_video);
        FirebaseApp.initializeApp(this);
        bannerAd = new AdView(this, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
        adRecycler =  findViewById(R.id.recy_ad);

        adRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));


        // A missing count (-1) marks the first launch: the tutorial is shown and 1 is stored; on
        // later launches the stored value is read and written back unchanged.
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        int n = pref.getInt("appLaunchCount", -1);
        if (n == -1) {


            n = 1;
            // The tutorial anchors on newVideoButton, so it must come after that view is found.
            showTutorial();
        }

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("appLaunchCount", n);

        editor.apply();

        // The app list and ad loads finish later on their own; checkPermissions attaches the
        // button listeners now or only after the permission dialog answers.
        loadMoreApps();
        checkPermissions();
        loadNativeAd();
        loadInterstitialAd();


    }

    @Override
    protected void onDestroy() {
        // The ads hold this screen until they are destroyed.
        bannerAd.destroy();
        nativeAd.destroy();
        interstitialAd.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the token and device id are posted again each time this screen
        // comes back to the front.
        fetchTokenAndConfig();
    }

    private void showTutorial() {
        new GuidePopup.Builder(this)
                .setTitle("Create New Video")
                .setContentText("Click here to create\n New Video of Photos...")
                .setDismissMode(AnchorMode.anywhere)
                .setTargetView(newVideoButton)
                .setTitleTextSize(12)
                .setContentTextSize(14)
                .build()
                .show();

    }

    //Fetching list of app that are displayed on exit popup.
    private void loadMoreApps() {

        // A new Retrofit client with a Gson converter is built for this call, against the apps
        // base URL.
        TagService retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.appsBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TagService.class);
        retrofit.getMoreApps().enqueue(new Callback<AdListResponse>() {
            private AppConfig config;

            @Override
            public void onResponse(Call<AdListResponse> call, Response<AdListResponse> response) {


                // Only HTTP 200 is handled; any other status leaves moreApps as it was.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    config = response.body().getConfig();

                    List<AppInfo> list = response.body().getApps();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            // The app's own package is skipped, so it never appears in its own
                            // exit list; each other entry is copied field by field into a new
                            // AppInfo.
                            if (!list.get(i).getPackageName().equals("com.zenroro.valentinesdayvideomaker.photoeditor")) {


                                AppInfo info = new AppInfo();
                                info.setName(list.get(i).getName());
                                info.setIcon(list.get(i).getIcon());
                                info.setPackageName(list.get(i).getPackageName());
                                info.setLink(list.get(i).getLink());
                                info.setDetails(list.get(i).getDetails());
                                moreApps.add(info);

                            }
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<AdListResponse> call, Throwable t) {
                Log.d("tag", "" + t);
            }

        });
    }

    // Sends the device id and the FCM token to the server.
    private void fetchTokenAndConfig() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {
                    fcmToken = task.getResult().getToken();
                }
                // The post goes out once the token task has finished, with the token it gave.
                postTags();
            }
        });
    }

    private void postTags() {
        // ANDROID_ID is read on each call and posted together with fcmToken and the app's package
        // name.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Log.d("token", androidId + "  " + "\n " + fcmToken);

        // Built against the tag base URL, a different setting from the one loadMoreApps uses.
        TagService retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.tagBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TagService.class);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        retrofit.postTags(androidId, fcmToken, "com.zenroro.valentinesdayvideomaker.photoeditor").enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                try {
                    ConfigResponse configResponse = response.body();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable t) {
                Log.d("Tag", "" + t);
            }
        });


    }

    /**
     * Called only from the permission paths, so these listeners are not attached until storage
     * permission is held. Share and rate skip the interstitial, while my videos goes through it
     * like new video.
     */
    public void setupClickListeners() {
        shareButton =  findViewById(R.id.bt_share);
        rateButton =  findViewById(R.id.btn_rate);


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 3;
                performPendingAction();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 4;
                performPendingAction();
            }
        });
        newVideoButton.setOnClickListener(this);
        myVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction= 2;
                showInterstitialOrAction();
            }
        });


    }

    /**
     * When no interstitial is ready the action runs at once; otherwise it runs from
     * onInterstitialDismissed after the user closes the ad.
     */
    private void showInterstitialOrAction() {
        if (interstitialAd.isAdLoaded()) {
            // Now we can show the ad
            interstitialAd.show();

        } else {
            performPendingAction();
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so setup runs straight away.
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtils.checkSelfPermissions(permissions,
                    this) == PackageManager.PERMISSION_GRANTED) {
                createDirectories();
                setupClickListeners();
            } else {
                requestPermissions(permissions, 1);

            }
        } else {
            createDirectories();
            setupClickListeners();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Setup runs when request 1 comes back with a non-empty result array.
        if (requestCode == 1 && grantResults.length > 0) {
            createDirectories();
            setupClickListeners();
        }
    }

    /**
     * Makes the root, temp and video folders with mkdirs, which also builds missing parents, then
     * makes sure the placeholder files exist in the temp folder.
     */
    public void createDirectories() {
        File rootDir = new File(AppConstants.rootPath);
        // The temp and video folders are each created when missing, also under an existing root.
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        File tempDir = new File(AppConstants.tempPath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
            Log.d("DEBUG", "filetemp not creat");
        }
        File file = new File(AppConstants.videoPath);
        if (!file.exists()) {
            file.mkdirs();
            Log.d("DEBUG", "filevideo notcreate");
        }
        createTestFiles();
    }

    /**
     * If either placeholder is missing, both are opened for writing and closed at once, which
     * creates them empty and cuts an existing one back to zero length.
     */
    public void createTestFiles() {


        File testFile = new File(AppConstants.tempPath + "test.mp4");
        File testFile1 = new File(AppConstants.tempPath + "test1.mp4");

        if (testFile.exists() && testFile1.exists()) {

            Log.d("DEBUG", "file created");

        } else {

            try {
                FileOutputStream fos = new FileOutputStream(testFile);
                FileOutputStream fos2 = new FileOutputStream(testFile1);
                fos.close();
                fos2.close();
                Log.d("DEBUG", "file created success");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // The new-video button and iv_creat share action 1.
            case R.id.bt_new_video:
            case R.id.iv_creat:
                pendingAction = 1;
                showInterstitialOrAction();
                break;

        }


    }

    @Override
    public void onBackPressed() {
        // super is not called, so back only opens the exit dialog with the app list fetched so
        // far, and touching outside does not close it.
        exitDialog = new RateAppDialog(HomeActivity.this, moreApps);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.show();
    }

    private void loadNativeAd() {
        // Loaded up front and later handed to the rating dialog in action 4; its callbacks do
        // nothing.
        nativeAd = new NativeAd(this, "FB_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked callback


            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
        });

        nativeAd.loadAd();
    }

    /**
     * Each call builds and loads a new interstitial and replaces the field; load errors are
     * ignored, so isAdLoaded stays false and actions run without an ad.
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
                performPendingAction();
                ad.destroy();
                loadInterstitialAd();
            }

        });
        interstitialAd.loadAd();

    }

    /**
     * Action 1 resets AppConstants.pickState to 0 before the picker opens; action 2 finishes this
     * screen after starting the video list, so it is no longer in the back stack; any other code
     * does nothing.
     */
    private void performPendingAction() {

        if (pendingAction == 1) {
            AppConstants.pickState = 0;
            Intent intent = new Intent(HomeActivity.this, PickImageGallaryActivity.class);
            startActivity(intent);
            ActivityTransitions.animateOpen(HomeActivity.this);

        }else if(pendingAction==2){
            Intent intent = new Intent(HomeActivity.this,MyVideoActivity.class);
            startActivity(intent);
            finish();
            ActivityTransitions.animateOpen(HomeActivity.this);

        }
        else if (pendingAction == 3) {
            AppConstants.shareApp(HomeActivity.this);
        } else if (pendingAction == 4) {


            AdCloseDialog dialog = new AdCloseDialog(HomeActivity.this, nativeAd);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


        }

    }


}
