/*
 * Turns incoming push data messages into system notifications. onMessageReceived pulls the
 * message, body, image and playstorelink entries from the data map and passes them to
 * showNotification. showNotification saves them to default shared preferences, picks a tap action,
 * downloads the banner and posts either a text-style or a picture-style notification. The intent
 * and pendingIntent fields are overwritten on every message. From Android O the notification goes
 * through channel my_channel_02 and uses id 1; below O it uses id 0.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.NotificationServices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.activities.HomeActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";
    private Intent intent;
    private PendingIntent pendingIntent;
    SharedPreferences sharedPreferences;

    @Override
    public void onNewToken(String value) {
        super.onNewToken(value);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // The whole data map is logged at debug level under the tag data.
        Log.d("data", String.valueOf(message.getData()));
        // Keys absent from the map come back as null and are passed on as null; the fifth argument
        // is always the string true.
        if (message.getData() != null) {
            showNotification(message.getData().get("message"), message.getData().get("body"), message.getData().get("image"), message.getData().get("playstorelink"), "true");
        }
    }

    /**
     * Null and zero-length text both count as empty, so a missing key and an empty value take the
     * same branches.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    private void showNotification(String message, String body, String banner, String playLink, String anotherActivity) {
        // The four values overwrite whatever the previous message stored; commit writes
        // synchronously, so they are saved before the banner download starts.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("noti_title", message);
        editor.putString("noti_body", body);
        editor.putString("noti_banner", banner);
        editor.putString("play_link", playLink);
        editor.commit();
        // Without a link, tapping opens HomeActivity, clearing activities above it, and passes the
        // AnotherActivity extra; with a link, tapping sends an ACTION_VIEW intent for the parsed
        // link.
        if (isEmpty(playLink)) {
            intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("AnotherActivity", anotherActivity);
            // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(playLink));
            pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        // Stays null if the download fails, and decodeStream also returns null for data it cannot
        // decode.
        Bitmap bannerBitmap = null;
        // The banner is downloaded synchronously in this callback. A null or malformed URL throws
        // MalformedURLException, an IOException, so bannerBitmap stays null.
        try (InputStream bannerStream = (InputStream) new URL(banner).getContent()) {
            bannerBitmap = BitmapFactory.decodeStream(bannerStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Notification channels exist only from API 26, so building and posting differ by version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                CharSequence name = getString(R.string.channel_name);
                // The channel id given to both builders below must match this one.
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_02", name, NotificationManager.IMPORTANCE_MAX);
                notificationChannel.setDescription("Notifications regarding our products");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                // This tests the URL string, not the download. A non-empty banner that failed to
                // load still takes the picture branch, with bannerBitmap null.
                if (isEmpty(banner)) {
                    Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02")
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentTitle(message)
                            .setContentText(body).setLargeIcon(image)
                            .setContentIntent(pendingIntent)
                            .setDefaults(NotificationCompat.DEFAULT_ALL)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // The channel is registered before notify on every message; registering an
                    // existing id again leaves the user's importance setting unchanged.
                    notificationManager.createNotificationChannel(notificationChannel);
                    // A fixed id means a notification still showing is updated in place rather
                    // than a second one being added.
                    notificationManager.notify(1, builder.build());
                } else {
                    // Picture style uses the banner as the expanded image and the body as its
                    // summary; unlike the text branch, tapping dismisses the notification and only
                    // the default sound is requested.
                    Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "my_channel_02")
                            .setSmallIcon(R.drawable.app_icon)
                            .setContentTitle(message)
                            .setContentText(body)
                            .setLargeIcon(image)
                            .setAutoCancel(true)
                            .setSound(sound)
                            .setDefaults(NotificationCompat.DEFAULT_SOUND)
                            .setContentIntent(pendingIntent)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bannerBitmap).setSummaryText(body));
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(notificationChannel);
                    notificationManager.notify(1, builder.build());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (isEmpty(banner)) {
                Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                // Below O the builder takes no channel id.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(message)
                        .setContentText(body).setLargeIcon(image)
                        .setContentIntent(pendingIntent)
                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(0, builder.build());
            } else {
                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(message)
                        .setContentText(body).setLargeIcon(image)
                        .setAutoCancel(true)
                        .setSound(sound)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND)
                        .setContentIntent(pendingIntent)
                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bannerBitmap).setSummaryText(body));
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(0, builder.build());
            }
        }
    }
}
