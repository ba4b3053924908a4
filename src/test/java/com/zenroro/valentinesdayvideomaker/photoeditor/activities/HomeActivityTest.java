package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.TestHost;
import com.zenroro.valentinesdayvideomaker.photoeditor.dialogs.AdCloseDialog;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.popup.position.AlignMode;
import app.popup.position.AnchorMode;
import moreapps.server.MoreAppsServer;
import tutorial.guide.popup.view.GuidePopup;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static final String PACKAGE = "com.zenroro.valentinesdayvideomaker.photoeditor";
    private MoreAppsServer server;

    @Before
    public void startServer() throws Exception {
        TestHost.prepare();
        server = MoreAppsServer.start(0, new File("stubs/moreapps/sample-apps.json"));
        AppConstants.appsBaseUrl = AppConstants.tagBaseUrl = "http://localhost:" + server.getPort() + "/";
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        TestHost.settle();
    }

    private HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(HomeActivity home, int x, int y) {
        long now = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private static Intent started(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startsShowingItsFourButtons() {
        View decor = launch().getWindow().getDecorView();
        for (String word : new String[]{"New Video", "My Videos", "Share", "Rate"}) {
            assertTrue(findText(decor, word).isShown());
        }
    }

    @Test
    public void newVideoStartsThePicker() {
        HomeActivity home = launch();
        home.findViewById(R.id.bt_new_video).performClick();
        assertEquals(PickImageGallaryActivity.class.getName(), started(home).getComponent().getClassName());
    }

    @Test
    public void myVideosStartsTheListAndFinishesHome() {
        HomeActivity home = launch();
        home.findViewById(R.id.bt_my_video).performClick();
        assertEquals(MyVideoActivity.class.getName(), started(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLink() {
        HomeActivity home = launch();
        home.findViewById(R.id.bt_share).performClick();
        Intent send = started(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PACKAGE));
    }

    @Test
    public void rateShowsTheDialogWhoseButtonsRateAndClose() {
        HomeActivity home = launch();
        home.findViewById(R.id.btn_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdCloseDialog && dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.native_ad_container).getVisibility());
        dialog.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=" + PACKAGE, started(home).getDataString());
        assertFalse(dialog.isShowing());

        home.findViewById(R.id.btn_rate).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dia_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backListsTheServedAppsButThisOneAndOpensTheirLinks() throws Exception {
        HomeActivity home = launch();
        waitFor(() -> home.moreApps.size() == 2);
        home.onBackPressed();
        idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.ad_recy);
        assertEquals(2, list.getChildCount());
        assertNotNull(findText(list, "Heart Photo Frames"));
        assertNotNull(findText(list, "Love Stickers"));
        list.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.lovestickers", started(home).getDataString());
    }

    @Test
    public void resumePostsTheDeviceIdAndPackage() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        launch();
        waitFor(() -> !server.getTagPosts().isEmpty());
        Map<String, String> post = server.getTagPosts().get(0);
        assertEquals("device-42", post.get("android_id"));
        assertEquals(PACKAGE, post.get("package_name"));
    }

    @Test
    public void tutorialShowsOnTheFirstLaunchOnlyAndATouchDismissesIt() {
        HomeActivity first = launch();
        idle();
        View decor = first.getWindow().getDecorView();
        assertNotNull(findText(decor, "Create New Video"));
        touch(first, 5, 5);
        assertNull(findText(decor, "Create New Video"));

        HomeActivity second = launch();
        idle();
        assertNull(findText(second.getWindow().getDecorView(), "Create New Video"));
    }

    @Test
    public void outsideGuideStandsBelowItsTargetAndOnlyATouchOutsideItsBoxEndsIt() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit().putInt("appLaunchCount", 1).commit();
        HomeActivity home = launch();
        View target = home.findViewById(R.id.bt_new_video);
        new GuidePopup.Builder(home).setTitle("Guide").setContentText("Text").setTargetView(target)
                .setGravity(AlignMode.auto).setDismissMode(AnchorMode.outside).build().show();
        idle();
        View decor = home.getWindow().getDecorView();
        View box = (View) findText(decor, "Guide").getParent();
        int[] boxAt = new int[2];
        int[] targetAt = new int[2];
        box.getLocationInWindow(boxAt);
        target.getLocationInWindow(targetAt);
        assertTrue(boxAt[1] >= targetAt[1] + target.getHeight());
        touch(home, boxAt[0] + 1, boxAt[1] + 1);
        assertNotNull(findText(decor, "Guide"));
        touch(home, 1, 1);
        assertNull(findText(decor, "Guide"));
    }
}
