/*
 * Tests the home screen against a local more-apps server, started on a free port for each test.
 * Both base URLs in AppConstants point at that server before the activity is built. Button tests
 * click a view and read the next started intent or the latest dialog from the shadows. Network
 * tests poll with waitFor until the server or the activity shows the result. The last test checks
 * that the tutorial guide appears only on the first launch and that a touch removes it.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenroro.valentinesdayvideomaker.photoeditor.TestHost.findText;
import static com.zenroro.valentinesdayvideomaker.photoeditor.TestHost.touch;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;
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

import moreapps.server.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The app's own package, expected in the share text, in the rate link and in the device post.
     */
    private static final String PACKAGE = "com.zenroro.valentinesdayvideomaker.photoeditor";
    private MoreAppsServer server;

    @Before
    public void startServer() throws Exception {
        TestHost.prepare();
        server = MoreAppsServer.start(0, new File("stubs/moreapps/sample-apps.json"));
        // The base URLs are shared statics, so each test sets them after its server has picked a
        // port, and both point at the same server.
        AppConstants.appsBaseUrl = AppConstants.tagBaseUrl = "http://localhost:" + server.getPort() + "/";
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        // The server stops first; settle() then waits for the ad threads to stop binding so
        // nothing spills into the next test.
        TestHost.settle();
    }

    private HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds and then asserts once more, so a condition still
        // false at the deadline fails the test instead of hanging it.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(HomeActivity home) {
        // getNextStartedActivity() removes and returns the oldest started intent not yet read, so
        // each call sees the next one.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startsShowingItsFourButtons() {
        View decor = launch().getWindow().getDecorView();
        for (String word : new String[]{"New Video", "My Videos", "Share", "Rate"}) {
            // isShown() needs the view and all its ancestors visible and attached, so each of the
            // four labels must really be on screen.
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
        // Unlike New Video, My Videos also finishes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareSendsTheStoreLink() {
        HomeActivity home = launch();
        home.findViewById(R.id.bt_share).performClick();
        // Share starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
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
        // The dialog opened from Rate keeps its native ad area gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.native_ad_container).getVisibility());
        dialog.findViewById(R.id.rate).performClick();
        // The rate button opens the market link for this package and closes the dialog. A second
        // dialog from the same button is then closed with its close button.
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
        // moreApps fills from the server in the background, so the back dialog is opened only once
        // the list holds two entries.
        waitFor(() -> home.moreApps.size() == 2);
        home.onBackPressed();
        idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.ad_recy);
        assertEquals(2, list.getChildCount());
        assertNotNull(findText(list, "Heart Photo Frames"));
        assertNotNull(findText(list, "Love Stickers"));
        // Clicking the second row opens that app's store page.
        list.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.lovestickers", started(home).getDataString());
    }

    @Test
    public void firstResumePostsTheDeviceIdTokenAndPackage() throws Exception {
        // Robolectric's device has no ANDROID_ID, so the test sets one and expects to find it in
        // the post.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
        launch();
        waitFor(() -> !server.getTagPosts().isEmpty());
        Map<String, String> post = server.getTagPosts().get(0);
        // The post carries the device id, the current Firebase token and the package name under
        // these keys.
        assertEquals("device-42", post.get("android_id"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), post.get("token"));
        assertEquals(PACKAGE, post.get("package_name"));
    }

    @Test
    public void tutorialShowsOnTheFirstLaunchOnlyAndATouchDismissesIt() {
        HomeActivity first = launch();
        idle();
        View decor = first.getWindow().getDecorView();
        assertNotNull(findText(decor, "Create New Video"));
        // A press near the top-left corner of the window removes the guide.
        touch(first, 5, 5);
        assertNull(findText(decor, "Create New Video"));

        // A second launch in the same application shows no guide, so the first launch is
        // remembered beyond the life of its activity.
        HomeActivity second = launch();
        idle();
        assertNull(findText(second.getWindow().getDecorView(), "Create New Video"));
    }
}
