/*
 * Launches the home screen the way a launcher would, against a local more-apps server. It writes
 * the visible view tree to standard output and the rendered screen to a PNG. The server listens on
 * 8085, the port in the default base URLs of AppConstants, so the app reaches it without an
 * override. After setup, the main looper runs in rounds until the server has recorded a device-tag
 * post. print() then walks the decor view, and the same view is drawn into a bitmap the size of
 * the window.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenroro.valentinesdayvideomaker.photoeditor.TestHost;
import com.zenroro.valentinesdayvideomaker.photoeditor.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import moreapps.server.MoreAppsServer;

/**
 * The app's start, with Robolectric as the phone: `mvn -q -B test -Dtest=StartApp`. Surefire's
 * default includes leave it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MoreAppsServer server = MoreAppsServer.start(8085, new File("stubs/moreapps/sample-apps.json"));
        // A phone always has an id; Robolectric's device has none until it is given one.
        Settings.Secure.putString(TestHost.prepare().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1e9a7d3046");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        // Runs at least 20 and at most 200 rounds of 50 ms, so roughly one to ten seconds. The
        // first 20 rounds give the screen time to settle, and after that the loop ends as soon as
        // a tag post has arrived.
        for (int i = 0; i < 200 && (i < 20 || server.getTagPosts().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        View screen = home.getWindow().getDecorView();
        print(screen);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode on the class makes this a real raster drawing, so the PNG shows
        // what the views actually paint.
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/home-screen.png");
        server.stop();
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Each line is the view's resource entry name followed by its quoted text. Views with
        // neither are not printed, but their children are still visited.
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
