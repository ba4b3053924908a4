package com.zenroro.valentinesdayvideomaker.photoeditor.NotificationServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpServer;
import com.zenroro.valentinesdayvideomaker.photoeditor.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class NotificationServicesTest {

    private Notification deliver(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void messageShowsNotificationThatOpensHome() {
        Notification notification = deliver(new Intent().putExtra("message", "Hello").putExtra("body", "New frames"));
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New frames", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Hello", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("noti_title", null));
        assertEquals("New frames", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("noti_body", null));
    }

    @Test
    public void storeLinkAndPictureMessage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/banner.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        String link = "https://play.google.com/store/apps/details?id=some.app";
        try {
            Notification notification = deliver(new Intent().putExtra("message", "Hello").putExtra("body", "Look")
                    .putExtra("playstorelink", link)
                    .putExtra("image", "http://localhost:" + server.getAddress().getPort() + "/banner.png"));
            assertEquals(link, shadowOf(notification.contentIntent).getSavedIntent().getDataString());
            Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
            assertEquals(7, picture.getWidth());
            assertEquals(5, picture.getHeight());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void tokenRefreshKeepsToken() {
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1).get();
        assertNotNull(service.token);
        assertEquals(FirebaseInstanceId.a().e(), service.token);
    }
}
