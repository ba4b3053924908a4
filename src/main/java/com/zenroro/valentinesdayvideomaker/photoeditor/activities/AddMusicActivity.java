/*
 * Lists the device's music tracks from the media store, lets the user pick one and hear it, and
 * returns the pick to the calling screen. loadMusic fills musicList from a cursor, TrackAdapter
 * shows it, and onItemClick marks a single track as selected and plays it through playSelected.
 * The back and next buttons, and every third tap on a track, store a code in nextAction and then
 * either show the interstitial or call finishWithResult at once. When the ad is shown, its
 * dismissal callback calls finishWithResult, so the stored action runs after the ad closes. One
 * MediaPlayer is kept, released before each replacement and in onDestroy.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.TrackAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.MusicItem;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.ActivityTransitions;

import java.util.ArrayList;

public class AddMusicActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {




    private ListView musicListView;
    private LinearLayout progressLayout;
    /**
     * Limits the query to rows the media store flags as music, so other audio on the device is not
     * listed.
     */
    String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";


    /**
     * Column order matters because loadMusic reads by index: index 2 is TITLE and index 3 is DATA,
     * the file path.
     */
    String[] projection =
            {
                    MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION
            };
    private TextView titleView;
    private ImageView backButton, nextButton;
    private MediaPlayer mediaPlayer;

    private MusicItem selectedMusic;

    private TrackAdapter musicAdapter;
    private ArrayList<MusicItem> musicList;
    private Cursor musicCursor;
    private AdView bannerAd;
    /**
     * Pending action for finishWithResult: 1 returns the selected track, 2 plays it, 3 leaves
     * without a track. It is set just before an interstitial may be shown, so the dismissal
     * callback knows which one to run.
     */
    private int nextAction;
    private InterstitialAd interstitialAd;
    /**
     * Counts taps on tracks from 1 to 3; at 3 the tap goes through the interstitial path and the
     * counter goes back to 1.
     */
    private int clickCount=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_music);
        // Views must be found before the adapter is set on musicListView, and loadMusic must fill
        // musicList before the adapter is built on it.
        initViews();
        loadMusic();
        loadInterstitialAd();
        musicAdapter = new TrackAdapter(musicList, getLayoutInflater());
        musicListView.setAdapter(musicAdapter);
        musicListView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    public void initViews() {

        musicListView = findViewById(R.id.lsview);
        progressLayout = findViewById(R.id.lnpr);
        titleView = findViewById(R.id.titleappbar);
        titleView.setGravity(Gravity.CENTER);
        backButton =findViewById(R.id.iv_back);;
        nextButton =  findViewById(R.id.iv_next);;
        titleView.setText(getString(R.string.music_video));

        progressLayout.setVisibility(View.INVISIBLE);


        //fb ads create
        bannerAd = new AdView(this, "FB_BANNER_PLACEMENT_ID",  AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();


    }


    //taking songs from local
    public void loadMusic() {

        musicList = new ArrayList<>();
        // managedQuery ties the cursor to this activity's lifecycle; the null sort order leaves
        // row order to the media store.
        musicCursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        while (musicCursor.moveToNext()) {

            // Each row becomes an unselected item; the title column (index 2) is passed as both
            // the second and third arguments and DATA (index 3) as the path.
            musicList.add(new MusicItem(false, musicCursor.getString(2), musicCursor.getString(2), musicCursor.getString(3)));

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //unselected others
        for (int i = 0; i < musicAdapter.getCount(); i++) {
            musicAdapter.getTrack(i).setSelected(false);
        }
        //selecting the music
        musicAdapter.getTrack(position).setSelected(true);
        // After this pass only one track is selected, and this reference is what next returns and
        // what playSelected plays.
        selectedMusic = musicAdapter.getTrack(position);
        selectedMusic.setSelected(true);
        musicAdapter.notifyDataSetChanged();

        // Trace: taps made with the count at 1 and 2 play at once and raise it to 2 and 3; the tap
        // made at 3 sets action 2, so playback waits until the ad is dismissed, or starts at once
        // when no ad is loaded, and the count is reset to 1.
        if (clickCount != 3)
        {

            clickCount++;
            playSelected();
        }
        else
        {
            nextAction=2;
            if (interstitialAd.isAdLoaded()) {
                // Now we can show the ad
                interstitialAd.show();

            } else {

                finishWithResult();
            }
            clickCount=1;
        }

    }

    private void finishWithResult() {

        // With action 1 and no track chosen, setResult is never called, so the caller receives the
        // default cancelled result; with a track, code 500 carries it under "music" with "tag1"
        // set to 1.
        if (nextAction == 1)
        {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                mediaPlayer.stop();

            }

            Intent result = new Intent();
            if (selectedMusic != null) {
                result.putExtra("music", selectedMusic);
                result.putExtra("tag1", 1);
                setResult(500, result);
            }

            finish();
            ActivityTransitions.animateClose(AddMusicActivity.this);
        }

        else if (nextAction == 2)
        {
            playSelected();
        }
        else if (nextAction == 3)
        {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                mediaPlayer.stop();

            }

            Intent result = new Intent();
            // Back also answers with code 500, differing from a pick only by the missing extras.
            setResult(500, result);
            finish();
            ActivityTransitions.animateClose(AddMusicActivity.this);

        }



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                nextAction = 3;
                if (interstitialAd.isAdLoaded()) {
                    // Now we can show the ad
                    interstitialAd.show();

                } else {

                    finishWithResult();
                }
                break;

            case R.id.iv_next:

                nextAction=1;
                if (interstitialAd.isAdLoaded()) {
                    // Now we can show the ad
                    interstitialAd.show();

                } else {

                    finishWithResult();
                }

                break;
        }
    }



    /**
     * Needs selectedMusic to be set; it is called only from onItemClick or action 2, both after
     * onItemClick has assigned it.
     */
    public void playSelected() {

        // A playing player is stopped, and the old instance is released before it is replaced.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {

            mediaPlayer.setDataSource(selectedMusic.getPath());
            // prepare() is the synchronous form, so the main thread waits while the file is
            // opened.
            mediaPlayer.prepare();
            // Only a prepared player starts; when setDataSource or prepare threw, the exception
            // is printed and the track stays silent.
            mediaPlayer.start();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // The last track played, also when the screen is left with the system back key.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Each call builds a new interstitial and replaces the field; on dismissal the pending action
     * runs first, then a fresh ad is loaded. Load errors are ignored, so isAdLoaded stays false
     * and actions run without an ad.
     */
    public  void loadInterstitialAd(){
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
                // Interstitial dismissed callback
                finishWithResult();
                loadInterstitialAd();
            }

        });
        interstitialAd.loadAd();

    }
}
