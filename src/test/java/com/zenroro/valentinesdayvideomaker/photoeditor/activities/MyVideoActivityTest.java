/*
 * Robolectric tests of the saved-videos screen. It lists the mp4 files under Make_Video/My video
 * on external storage, including one in a subfolder, with each video's duration, plays a video on
 * tap, and shows a share dialog when started with a path under "ExtraData". saveVideos creates the
 * files, then registers fake durations with ShadowMediaPlayer keyed by file URI. It also adds a
 * create listener that gathers every player's shadow, so assertPlayersReleased can check that each
 * one reached END. start builds the activity from any intent. assertPlays builds VideoPlayActivity
 * from the started intent to check which file it plays.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

    private static final String APP = "com.zenroro.valentinesdayvideomaker.photoeditor";
    private Application app;
    private File top;
    private File nested;
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @After
    public void settle() throws InterruptedException {
        TestHost.settle();
    }

    @Before
    public void saveVideos() throws Exception {
        // The space in "My video" reappears as %20 in the shared content URI checked below.
        File dir = new File(Environment.getExternalStorageDirectory(), "Make_Video/My video");
        new File(dir, "trip").mkdirs();
        top = new File(dir, "Rose.mp4");
        nested = new File(dir, "trip/Heart.mp4");
        // notes.txt is there so the list test shows that non-video files are left out.
        for (File file : new File[]{top, nested, new File(dir, "notes.txt")}) {
            file.createNewFile();
        }
        app = TestHost.prepare();
        // Durations are in milliseconds. 3725000 ms is 3725 s, or 1 h 2 min 5 s, shown as
        // 01:02:05. 65000 ms is 65 s, shown as 00:01:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(top)), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(nested)), new ShadowMediaPlayer.MediaInfo(65000, 0));
        // Each player the code creates is recorded here, so the tests can check that all of them
        // were released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private Activity start(Intent intent) {
        // setClass keeps the caller's extras and points the intent at MyVideoActivity.
        return Robolectric.buildActivity(MyVideoActivity.class, intent.setClass(app, MyVideoActivity.class)).setup().get();
    }

    private void assertPlayersReleased() {
        // The non-empty check stops the loop below from passing when no player was created at all.
        assertFalse(players.isEmpty());
        for (ShadowMediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, player.getState());
        }
    }

    private void assertPlays(Intent started, File video) {
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        // Starting the real player screen from the intent shows which path it gives the VideoView
        // and that playback started.
        VideoView player = Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get().findViewById(R.id.video_view);
        assertEquals(video.getPath(), shadowOf(player).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void listsVideosAndTapPlaysOne() throws Exception {
        Activity activity = start(new Intent());
        RecyclerView list = activity.findViewById(R.id.rv_fr_albumvideo);
        // The list fills later than setup, so this polls up to 100 rounds of a 20 ms sleep plus a
        // looper idle, about 2 s in all, until two rows appear.
        for (int i = 0; i < 100 && list.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getChildCount());
        // TreeMap sorts the "name duration" keys, so the check does not depend on row order.
        Map<String, View> rows = new TreeMap<>();
        for (int i = 0; i < 2; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.titlevideo);
            TextView duration = list.getChildAt(i).findViewById(R.id.counttime);
            rows.put(title.getText() + " " + duration.getText(), list.getChildAt(i));
        }
        assertEquals("[Heart.mp4 00:01:05, Rose.mp4 01:02:05]", rows.keySet().toString());
        assertPlayersReleased();
        rows.get("Heart.mp4 00:01:05").findViewById(R.id.preview_video).performClick();
        assertPlays(shadowOf(activity).getNextStartedActivity(), nested);
    }

    @Test
    public void shareDialogSendsVideoToEachApp() {
        // A path under "ExtraData" makes the activity open the share dialog for that file at
        // start.
        Activity activity = start(new Intent().putExtra("ExtraData", top.getPath()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertPlayersReleased();
        // Buttons pair by index with the package each send must target. The last button is the
        // plain share, which sets no package.
        int[] buttons = {R.id.share_wapp, R.id.share_fb, R.id.share_messanger, R.id.share_insta, R.id.share_hike, R.id.img_share};
        String[] packages = {"com.whatsapp", "com.facebook.katana", "com.facebook.orca", "com.instagram.android", "com.bsb.hike", null};
        for (int i = 0; i < buttons.length; i++) {
            dialog.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            // A send may come wrapped in a chooser. Unwrapping EXTRA_INTENT lets the same checks
            // run on the inner intent.
            if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("video/*", sent.getType());
            assertEquals(packages[i], sent.getPackage());
            // The stream is a FileProvider content URI under the app's ".fileprovider" authority
            // and the external_files path, not a file URI.
            assertEquals("content://" + APP + ".fileprovider/external_files/Make_Video/My%20video/Rose.mp4", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("play.google.com/store/apps/details?id=" + APP));
        }
        // Tapping the thumbnail closes the dialog and plays the shared video.
        dialog.findViewById(R.id.img_thumb).performClick();
        assertFalse(dialog.isShowing());
        assertPlays(shadowOf(activity).getNextStartedActivity(), top);
    }

    @Test
    public void whatsAppShareReachesAnInstalledAppThatTakesVideo() throws Exception {
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(whatsApp);
        IntentFilter takesVideo = new IntentFilter(Intent.ACTION_SEND);
        takesVideo.addCategory(Intent.CATEGORY_DEFAULT);
        takesVideo.addDataType("video/*");
        packages.addIntentFilterForActivity(whatsApp, takesVideo);
        shadowOf(app).checkActivities(true);
        Activity activity = start(new Intent().putExtra("ExtraData", top.getPath()));
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wapp).performClick();
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getPackage());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoPathThatCannotBeListedGivesAnEmptyList() throws Exception {
        File dir = top.getParentFile();
        // The video folder is renamed away and a plain file is put at its path, so File.listFiles
        // on it returns null. scanVideos must then give an empty list.
        assertTrue(dir.renameTo(new File(dir.getParentFile(), "old")) && dir.createNewFile());
        MyVideoActivity activity = (MyVideoActivity) start(new Intent());
        // LoadVideosTask is an inner class, so it is created through the activity instance. Its
        // scan is called directly, without running the task.
        assertTrue(activity.new LoadVideosTask().scanVideos().isEmpty());
    }

    @Test
    public void backGoesHome() {
        // Two screens, so the back arrow and system back are each checked on their own activity.
        Activity[] screens = {start(new Intent()), start(new Intent())};
        screens[0].findViewById(R.id.iv_back).performClick();
        screens[1].onBackPressed();
        for (Activity activity : screens) {
            assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
