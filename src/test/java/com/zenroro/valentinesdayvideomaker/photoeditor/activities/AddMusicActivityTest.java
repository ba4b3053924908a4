/*
 * Tests the music picker against a fake MediaStore holding three audio rows, one of them not
 * flagged as music. Every MediaPlayer the screen creates is recorded in creation order. Taps go
 * through the ListView's item click on the row holding a title, and the check mark is read from
 * the row's image alpha. The tests cover playing the tapped track, the results from next and back,
 * moving the mark, releasing players, and a track the player cannot read. After each test,
 * TestHost.settle() waits for the ad threads to stop binding.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.TestHost;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.MusicItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddMusicActivityTest {

    /**
     * Shadows of every created player in creation order, so players.get(0) belongs to the first
     * tapped track.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private ActivityController<AddMusicActivity> controller;
    private Activity activity;
    private ListView list;

    @After
    public void settle() throws InterruptedException {
        TestHost.settle();
    }

    @Before
    public void startForResult() {
        ContentResolver resolver = TestHost.prepare().getContentResolver();
        for (String title : new String[]{"Rose", "Heart", "Ring"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, title);
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            // Ring gets IS_MUSIC 0, and the first test expects two rows, so only entries flagged
            // as music are listed.
            values.put(MediaStore.Audio.Media.IS_MUSIC, title.equals("Ring") ? 0 : 1);
            resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        // An empty MediaInfo for any source lets a player prepare any path; one test replaces this
        // to make sources unreadable.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // EMULATE makes calls made in a wrong state behave as they would on a real player.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
        // setup() takes the activity through create, start and resume and makes it visible; the
        // idle below runs anything the activity posted.
        controller = Robolectric.buildActivity(AddMusicActivity.class, new Intent(TestHost.prepare(), AddMusicActivity.class)).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.lsview);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(String title) {
        ArrayList<View> names = new ArrayList<>();
        list.findViewsWithText(names, title, View.FIND_VIEWS_WITH_TEXT);
        // The first match is the row's title text, and its parent is the whole row.
        return (View) names.get(0).getParent();
    }

    private void tap(String title) {
        // The position passed is the row's index among the list's visible children, which equals
        // its adapter position while the list is not scrolled.
        list.performItemClick(row(title), list.indexOfChild(row(title)), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean marked(String title) {
        // A row counts as marked when its check image is drawn with alpha below 1.
        return row(title).findViewById(R.id.imgcheck).getAlpha() < 1f;
    }

    @Test
    public void tapPlaysTrackAndNextReturnsIt() {
        assertEquals(2, list.getChildCount());
        tap("Heart");
        assertTrue(marked("Heart"));
        // The first tap creates the first player, and that player is now playing.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        activity.findViewById(R.id.iv_next).performClick();
        // Next ends the screen with result code 500. The "music" extra holds the Heart track, and
        // its path matches the source the player was given.
        assertEquals(500, shadowOf(activity).getResultCode());
        MusicItem music = (MusicItem) shadowOf(activity).getResultIntent().getSerializableExtra("music");
        assertTrue(music.getPath().contains("/Heart"));
        assertEquals(DataSource.toDataSource(music.getPath()), players.get(0).getDataSource());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsNoMusic() {
        tap("Rose");
        activity.findViewById(R.id.iv_back).performClick();
        // Back returns the same code 500 but no track, even after a tap.
        assertEquals(500, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("music"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newTapMovesMarkAndNoPlayerOutlivesTheScreen() {
        tap("Rose");
        tap("Heart");
        assertFalse(marked("Rose"));
        assertTrue(marked("Heart"));
        // Tapping a second track releases the first player, which is now in END.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        activity.onBackPressed();
        controller.pause().stop().destroy();
        // Backing out and destroying the screen releases the second player as well, so no player
        // outlives the screen.
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void aTrackThePlayerCannotReadIsNotStarted() {
        // A null MediaInfo makes every source unreadable. The row is still marked, but the player
        // stays IDLE and never starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        tap("Rose");
        assertTrue(marked("Rose"));
        assertEquals(ShadowMediaPlayer.State.IDLE, players.get(0).getState());
    }
}
