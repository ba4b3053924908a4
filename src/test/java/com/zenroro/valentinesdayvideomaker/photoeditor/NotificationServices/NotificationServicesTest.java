/*
 * Drives the messaging service with message intents under Robolectric and checks the one
 * notification each produces. It checks the title and text, where tapping leads, and the big
 * picture. Each test starts from a fresh Robolectric application, so the notification manager
 * holds only what that test posted. The last test checks that the instance-id service keeps the
 * current token after a refresh event.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.NotificationServices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;
import com.zenroro.valentinesdayvideomaker.photoeditor.TestHost;
import com.zenroro.valentinesdayvideomaker.photoeditor.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NotificationServicesTest {

    private Notification deliver(Intent message) {
        // create() followed by startCommand() runs the service the way the system does when
        // starting it with this intent, and the message travels in the intent's extras.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected, so a delivery that posts none, or posts twice,
        // fails here.
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    @Test
    public void messageShowsNotificationThatOpensHome() {
        Notification notification = deliver(new Intent().putExtra("message", "Hello").putExtra("body", "Frames"));
        // The "message" extra becomes the title and the "body" extra becomes the text.
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Frames", notification.extras.getString(Notification.EXTRA_TEXT));
        // With no store link, tapping the notification opens HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The title and body are also kept in the default shared preferences under these two keys.
        assertEquals("Hello", preferences.getString("noti_title", null));
        assertEquals("Frames", preferences.getString("noti_body", null));
    }

    @Test
    public void storeLinkAndPictureMessage() throws Exception {
        // prepare() makes URL content come back as the raw response stream, as on Android, instead
        // of the JDK's decoded image.
        TestHost.prepare();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 takes any free port, and the handler answers every path with the same 7x5 PNG.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String link = "https://play.google.com/store/apps/details?id=some.app";
        Notification notification = deliver(new Intent().putExtra("message", "Hello").putExtra("body", "Look")
                .putExtra("playstorelink", link).putExtra("image", "http://localhost:" + server.getAddress().getPort() + "/banner.png"));
        server.stop(0);
        // With a store link present, tapping the notification opens that link instead of the home
        // screen.
        assertEquals(link, shadowOf(notification.contentIntent).getSavedIntent().getDataString());
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // A 7x5 bitmap shows the served image was fetched and decoded into the notification's big
        // picture.
        assertEquals("7x5", picture.getWidth() + "x" + picture.getHeight());
    }

    @Test
    public void tokenRefreshKeepsToken() {
        // The service is started with the instance-id event action, and its token field is then
        // compared with the current token.
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1).get();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), service.token);
    }
}
