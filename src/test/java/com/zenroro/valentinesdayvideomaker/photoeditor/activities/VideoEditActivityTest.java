/*
 * Robolectric tests, run with native graphics, of the editor that turns photos into an mp4 with an
 * optional theme, frame and music. setUp registers a fake AVC encoder that copies each raw input
 * frame to its output, and a fake audio track with a known byte pattern. It then starts the editor
 * with three solid-colour photos. As the assertions show, the saved file is the raw I420 frames
 * followed by the music bytes. pixel decodes a point back to RGB, so the tests can check the
 * theme, the frame colour and the photo order. save clicks Next and polls until MyVideoActivity
 * starts.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.TestHost;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.MusicItem;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditActivityTest {
    /**
     * Frames are 320 by 320. An I420 frame is 320×320 luma bytes plus two quarter-size chroma
     * planes, so 320×320×3/2 = 153600 bytes. FRAMES is 60, which is 20 frames for each of the
     * three photos.
     */
    private static final int SIZE = 320, FRAME_BYTES = SIZE * SIZE * 3 / 2, FRAMES = 3 * 20;
    /**
     * GOLD is the border colour that frame option 2 is expected to draw.
     */
    private static final int GOLD = Color.rgb(255, 193, 7);
    private final File storage = Environment.getExternalStorageDirectory();
    private final byte[] musicBytes = new byte[3000];
    private VideoEditActivity activity;

    @After
    public void settle() throws InterruptedException {
        TestHost.settle();
    }

    @Before
    public void setUp() throws Exception {
        AppConstants.videoPath = storage + "/Make_Video/My video/";
        // Input and output buffers are one frame each. The codec copies in to out, so the encoded
        // data is the raw frames.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(FRAME_BYTES, FRAME_BYTES, (in, out) -> out.put(in)));
        for (int i = 0; i < musicBytes.length; i++) {
            // The byte cast wraps, so the pattern runs 0 to 255 and then repeats, which can be
            // recognised at the end of the file.
            musicBytes[i] = (byte) i;
        }
        // The track is registered for storage/song.mp3, so the extractor reads these bytes without
        // any file existing there.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(storage + "/song.mp3"), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), musicBytes);
        // Blue, red and green differ in brightness, so the order of the photos shows in the video.
        ArrayList<String> paths = new ArrayList<>();
        for (int color : new int[]{Color.BLUE, Color.RED, Color.GREEN}) {
            Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            photo.eraseColor(color);
            // The files are named photo0, photo1 and photo2 from the list's current size.
            File file = new File(storage, "photo" + paths.size() + ".png");
            TestHost.writePhoto(file, photo);
            paths.add(file.getPath());
        }
        // The paths go in as a string list under "IMAGE_ARR", the key ImageSwapAndEditActivity
        // sends.
        Intent intent = new Intent(TestHost.prepare(), VideoEditActivity.class).putExtra("IMAGE_ARR", paths);
        activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks one view in the strip's holder at this position. The holder must be laid out, or
     * findViewHolderForAdapterPosition gives null.
     */
    private void choose(int strip, int position, int view) {
        ((RecyclerView) activity.findViewById(strip)).findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    }

    private void returnMusic(Intent data) {
        activity.findViewById(R.id.bt_music).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddMusicActivity.class.getName(), request.getComponent().getClassName());
        // Delivers data with result code 500 to the activity as the answer to that request.
        shadowOf(activity).receiveResult(request, 500, data);
    }

    /** Saves and returns the bytes of the one video file, after checking MyVideoActivity opens it. */
    private byte[] save() throws Exception {
        activity.findViewById(R.id.iv_next).performClick();
        Intent started = null;
        // Saving finishes later than the click, so this polls up to 600 rounds of 50 ms, about 30
        // s, idling the main looper each time so the posted start can run.
        for (int i = 0; i < 600 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MyVideoActivity.class.getName(), started.getComponent().getClassName());
        File[] videos = new File(AppConstants.videoPath).listFiles();
        // Exactly one mp4 must be left in the output folder.
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".mp4"));
        // The saved file's path goes to MyVideoActivity as "ExtraData", which opens its share
        // dialog.
        assertEquals(videos[0].getPath(), started.getStringExtra("ExtraData"));
        return Files.readAllBytes(videos[0].toPath());
    }

    /** The colour at (x, y) of a video frame, back from I420. */
    private static int pixel(byte[] video, int frame, int x, int y) {
        // I420 stores all luma first, then a U plane and a V plane, each (SIZE/2)². The chroma
        // index halves x and y. For frame 0 at (160, 160), luma is at 51360, U is at 102400 +
        // 80×160 + 80 = 115280, and V is 25600 further on.
        int base = frame * FRAME_BYTES, chroma = base + SIZE * SIZE + y / 2 * SIZE / 2 + x / 2;
        // & 255 reads the byte as unsigned. Luma has its offset of 16 removed and is scaled by
        // 1.164 for the limited range.
        float luma = 1.164f * ((video[base + y * SIZE + x] & 255) - 16);
        // Both chroma values are centred on 128.
        float u = (video[chroma] & 255) - 128, v = (video[chroma + SIZE * SIZE / 4] & 255) - 128;
        return Color.rgb(clamp(luma + 1.596f * v), clamp(luma - 0.813f * v - 0.391f * u), clamp(luma + 2.018f * u));
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    private static void assertColor(int expected, int actual) {
        // Checks blue, green and red (shifts 0, 8 and 16) each within 6, to allow for rounding in
        // the YUV round trip. Alpha is not compared.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 255, actual >> shift & 255, 6);
        }
    }

    @Test
    public void previewStripsAndMusicButtonAllShowOnTheDefaultScreen() {
        assertTrue(activity.findViewById(R.id.preview_video).getHeight() > 0);
        int windowHeight = activity.getWindow().getDecorView().getHeight();
        for (int id : new int[]{R.id.rv_frames, R.id.bt_music}) {
            View view = activity.findViewById(id);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Each view's bottom must lie within the window height, so it shows without scrolling.
            assertTrue(view.getHeight() > 0 && at[1] + view.getHeight() <= windowHeight);
        }
    }

    @Test
    public void savesEveryPhotoWithThemeFrameAndMusic() throws Exception {
        choose(R.id.rv_themes, 1, R.id.clickableView);
        choose(R.id.rv_frames, 2, R.id.ivThumb);
        // The music comes back with a "tag1" extra of 1 beside the MusicItem.
        returnMusic(new Intent().putExtra("music", new MusicItem(true, "Song", "Song", storage + "/song.mp3")).putExtra("tag1", 1));
        byte[] video = save();

        // 60 × 153600 = 9216000 bytes of frames, plus the 3000 music bytes at the end.
        assertEquals(FRAMES * FRAME_BYTES + musicBytes.length, video.length);
        assertArrayEquals(musicBytes, Arrays.copyOfRange(video, FRAMES * FRAME_BYTES, video.length));
        // The grey theme inside, the gold frame at the border.
        int middle = pixel(video, 0, SIZE / 2, SIZE / 2);
        // A grey centre has equal red, green and blue, so the pixel must match the grey built from
        // its own red.
        assertColor(Color.rgb(Color.red(middle), Color.red(middle), Color.red(middle)), middle);
        // Gold must show near the top-left corner of the first frame and near the bottom-right
        // corner of the last.
        assertColor(GOLD, pixel(video, 0, 4, 4));
        assertColor(GOLD, pixel(video, FRAMES - 1, SIZE - 4, SIZE - 4));
        // Each photo holds for its share of the frames, in the given order.
        assertEquals(middle, pixel(video, 19, SIZE / 2, SIZE / 2));
        assertTrue(Color.red(middle) < Color.red(pixel(video, 20, SIZE / 2, SIZE / 2)));
        assertTrue(Color.red(pixel(video, 39, SIZE / 2, SIZE / 2)) < Color.red(pixel(video, 40, SIZE / 2, SIZE / 2)));
    }

    @Test
    public void backFromMusicLeavesNoMusicAndTheVideoAlone() throws Exception {
        returnMusic(new Intent().putExtra("music", new MusicItem(true, "Song", "Song", storage + "/song.mp3")));
        // An intent with no "music" extra clears the earlier pick.
        returnMusic(new Intent());
        byte[] video = save();

        // With no music the file is just the frames, and with no theme the centre stays the first
        // photo's blue.
        assertEquals(FRAMES * FRAME_BYTES, video.length);
        assertColor(Color.BLUE, pixel(video, 0, SIZE / 2, SIZE / 2));
    }

    @Test
    public void choosingThemeOrFrameRedrawsPreview() {
        ImageView preview = activity.findViewById(R.id.preview_video);
        assertColor(Color.BLUE, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(SIZE / 2, SIZE / 2));

        choose(R.id.rv_themes, 1, R.id.clickableView);
        Bitmap themed = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The theme changes the centre but adds no gold border.
        assertNotEquals(Color.BLUE, themed.getPixel(SIZE / 2, SIZE / 2));
        assertNotEquals(GOLD, themed.getPixel(4, 4));

        choose(R.id.rv_frames, 2, R.id.ivThumb);
        assertColor(GOLD, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(4, 4));
    }
}
