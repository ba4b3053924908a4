package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.TestHost;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.MusicItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AddMusicActivityTest {

    private final Map<String, DataSource> paths = new HashMap<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Activity activity;
    private ListView list;

    @Before
    public void startForResult() {
        ContentResolver resolver = TestHost.prepare().getContentResolver();
        for (String title : new String[]{"Rose", "Heart", "Ring"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, title);
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            values.put(MediaStore.Audio.Media.IS_MUSIC, title.equals("Ring") ? 0 : 1);
            resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA}, null, null, null);
        while (cursor.moveToNext()) {
            paths.put(cursor.getString(0), DataSource.toDataSource(cursor.getString(1)));
            ShadowMediaPlayer.addMediaInfo(paths.get(cursor.getString(0)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent intent = new Intent(TestHost.prepare(), AddMusicActivity.class);
        activity = Robolectric.buildActivity(AddMusicActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.lsview);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.txtnamems)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private void tap(String title) {
        list.performItemClick(row(title), list.indexOfChild(row(title)), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean marked(String title) {
        return row(title).findViewById(R.id.imgcheck).getAlpha() < 1f;
    }

    @Test
    public void tapPlaysTrackAndNextReturnsIt() {
        assertEquals(2, list.getChildCount());
        assertNotNull(row("Rose"));
        tap("Heart");
        assertTrue(marked("Heart"));
        assertFalse(marked("Rose"));
        assertEquals(paths.get("Heart"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        activity.findViewById(R.id.iv_next).performClick();
        assertEquals(500, shadowOf(activity).getResultCode());
        MusicItem music = (MusicItem) shadowOf(activity).getResultIntent().getSerializableExtra("music");
        assertEquals(paths.get("Heart"), DataSource.toDataSource(music.getPath()));
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(0).getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backReturnsNoMusic() {
        tap("Rose");
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(500, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("music"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newTapMovesMark() {
        tap("Rose");
        tap("Heart");
        assertFalse(marked("Rose"));
        assertTrue(marked("Heart"));
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(0).getState());
        assertEquals(paths.get("Heart"), players.get(1).getDataSource());
    }
}
