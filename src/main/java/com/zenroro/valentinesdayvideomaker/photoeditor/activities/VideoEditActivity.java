/*
 * Builds the slideshow screen. onCreate loads the photo paths from the intent, wires the theme and
 * frame pickers and draws a preview of the first photo, and each pick redraws it through
 * drawImage. A track chosen in AddMusicActivity comes back through onActivityResult and is kept in
 * music. Pressing next runs MakeVideoTask off the main thread: it renders every photo with
 * drawImage, converts it with toYuv and feeds it to an H.264 encoder. The encoded frames and the
 * music's first audio track are muxed into an MP4 under AppConstants.videoPath, which then opens
 * on the main thread.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.FrameAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.ThemeAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.effextimage.themes.Effect;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.MusicItem;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.ActivityTransitions;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AppConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Shows the first photo with the chosen theme and frame, takes a track from AddMusicActivity and
 * makes the video: every photo in the given order, held for a fixed time, encoded as H.264 with
 * the music's audio track copied alongside, then opens it in MyVideoActivity.
 */
public class VideoEditActivity extends AppCompatActivity implements View.OnClickListener, AppConstants.EffectChangeListener, AppConstants.FrameSelectListener {

    /**
     * Every photo is fitted into a square of SIZE pixels and held for SECONDS_PER_IMAGE.
     */
    private static final int SIZE = 320, FRAME_RATE = 10, SECONDS_PER_IMAGE = 2;

    /**
     * Read by drawImage on each call, so it applies to the preview and, at render time, to every
     * frame of the video.
     */
    public Effect currentEffect = Effect.NONE;
    /**
     * Index 0 is the "none" entry: no frame is drawn.
     */
    private final Integer[] frames = {0, R.drawable.frame_red, R.drawable.frame_gold, R.drawable.frame_white};
    /**
     * Index into frames; it starts at 0, so no frame is drawn until one is picked.
     */
    private int currentFrame;
    /**
     * The order of this list is the order of the photos in the video; showPreview reads element 0,
     * so the list needs at least one entry by the time onCreate reaches showPreview.
     */
    private ArrayList<String> imagePaths;
    /**
     * Null until a track comes back; makeVideo adds an audio track only when it is set.
     */
    private MusicItem music;
    private ImageView previewView, backButton, nextButton;
    private TextView titleView;
    private AdView bannerAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        imagePaths = getIntent().getStringArrayListExtra("IMAGE_ARR");

        backButton = findViewById(R.id.iv_back);
        nextButton = findViewById(R.id.iv_next);
        titleView = findViewById(R.id.titleappbar);
        titleView.setText(getString(R.string.edit_video));
        previewView = findViewById(R.id.preview_video);

        RecyclerView themeRecycler = findViewById(R.id.rv_themes);
        themeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        themeRecycler.setAdapter(new ThemeAdapter(this, this));
        RecyclerView frameRecycler = findViewById(R.id.rv_frames);
        frameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameRecycler.setAdapter(new FrameAdapter(this, frames, this));

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        findViewById(R.id.bt_music).setOnClickListener(this);
        // Runs after previewView is found, since showPreview draws into it.
        showPreview();

        //fb ads create
        bannerAd = new AdView(this, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The transition is set right after finish so it replaces the default closing
                // animation.
                finish();
                ActivityTransitions.animateClose(this);
                break;
            case R.id.iv_next:
                // A new task runs for each press; its result either opens MyVideoActivity or shows
                // a failure toast.
                new MakeVideoTask().execute();
                break;
            case R.id.bt_music:
                // AddMusicActivity's answer arrives in onActivityResult.
                startActivityForResult(new Intent(this, AddMusicActivity.class), 1);
                ActivityTransitions.animateOpen(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddMusicActivity returns 500 both ways; only a chosen track comes with the "music" extra.
        music = data != null && data.hasExtra("music") ? (MusicItem) data.getSerializableExtra("music") : null;
    }

    @Override
    public void onEffectChanged(Effect effect) {
        // drawImage reads currentEffect, so the preview follows whatever effect is current when
        // this runs.
        showPreview();
    }

    @Override
    public void onFrameSelected(int position) {
        // position indexes frames, so the adapter's positions line up with that array; 0 clears
        // the frame.
        currentFrame = position;
        showPreview();
    }

    private void showPreview() {
        // Only the first photo is previewed; the video uses all of them.
        previewView.setImageBitmap(drawImage(imagePaths.get(0)));
    }

    /**
     * The photo fitted into the square, through the current theme, with the chosen frame on top.
     */
    private Bitmap drawImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        // The first pass read only the size. The sample size then shrinks large photos while
        // decoding: 4000×3000 gives 12, which the decoder rounds down to the power of two 8, for a
        // 500×375 bitmap. Photos smaller than SIZE give 0, which the decoder treats as 1.
        options.inSampleSize = Math.max(options.outWidth, options.outHeight) / SIZE;
        options.inJustDecodeBounds = false;
        Bitmap photo = decode(path, options);

        // A new square each call, transparent where the fitted photo does not reach; toYuv turns
        // those pixels into black (Y 16).
        Bitmap image = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(currentEffect.getFilter());
        // The smaller of the two ratios keeps the whole photo inside the square: 500×375 gives
        // min(0.64, 0.853) = 0.64, so the photo becomes 320×240.
        float scale = Math.min((float) SIZE / photo.getWidth(), (float) SIZE / photo.getHeight());
        int width = Math.round(photo.getWidth() * scale), height = Math.round(photo.getHeight() * scale);
        // Centres the fitted photo: for 320×240 the rect is (0, 40, 320, 280), which leaves
        // 40-pixel bands above and below.
        canvas.drawBitmap(photo, null, new Rect((SIZE - width) / 2, (SIZE - height) / 2, (SIZE + width) / 2, (SIZE + height) / 2), paint);
        if (currentFrame != 0) {
            // The frame resource is decoded on every draw and stretched over the whole square, on
            // top of the photo.
            Bitmap frame = BitmapFactory.decodeResource(getResources(), frames[currentFrame]);
            canvas.drawBitmap(frame, null, new Rect(0, 0, SIZE, SIZE), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return image;
    }

    /**
     * Like BitmapFactory.decodeFile, null when the file cannot be read.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        // try-with-resources closes the stream after each decode, including the bounds-only pass.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The image as the encoder's input: I420, a full Y plane then quarter U and V planes.
     */
    private static byte[] toYuv(Bitmap image) {
        // Reads all SIZE×SIZE pixels row by row, with a stride of SIZE.
        int[] argb = new int[SIZE * SIZE];
        image.getPixels(argb, 0, SIZE, 0, 0, SIZE, SIZE);
        // 4:2:0 size: SIZE² luma bytes plus two chroma planes of (SIZE/2)² each, 153600 bytes for
        // SIZE 320.
        byte[] yuv = new byte[SIZE * SIZE * 3 / 2];
        // u and v are write cursors that start at the U plane (offset 102400) and the V plane
        // (offset 128000).
        int u = SIZE * SIZE, v = u + u / 4;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int color = argb[y * SIZE + x], r = color >> 16 & 255, g = color >> 8 & 255, b = color & 255;
                // Integer BT.601 luma in studio range: white (255,255,255) gives
                // ((220·255+128)>>8)+16 = 235, and black gives 16.
                yuv[y * SIZE + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One chroma sample per 2×2 block, taken from its top-left pixel: 160 per row on
                // 160 rows fills each quarter plane. Grey pixels give 128 for both U and V.
                if (x % 2 == 0 && y % 2 == 0) {
                    yuv[u++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[v++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    public class MakeVideoTask extends AsyncTask<Void, Void, String> {

        /**
         * Runs off the main thread. An IOException from the muxer, extractor or encoder setup
         * becomes null, which onPostExecute reports.
         */
        protected String doInBackground(Void... unused) {
            try {
                return makeVideo();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Runs on the main thread with makeVideo's result.
         */
        protected void onPostExecute(String path) {
            if (path == null) {
                Toast.makeText(VideoEditActivity.this, R.string.video_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(VideoEditActivity.this, MyVideoActivity.class);
            // MyVideoActivity receives the saved file path under "ExtraData", and this screen then
            // finishes.
            intent.putExtra("ExtraData", path);
            startActivity(intent);
            finish();
            ActivityTransitions.animateForward(VideoEditActivity.this);
        }

        private String makeVideo() throws IOException {
            // At 10 fps and 2 s per photo, each photo gets 20 frames; three photos give 60 frames.
            int framesPerImage = FRAME_RATE * SECONDS_PER_IMAGE, frameCount = imagePaths.size() * framesPerImage;
            // Video length in microseconds: 6,000,000 for 60 frames. The audio copy stops there.
            long durationUs = frameCount * 1000000L / FRAME_RATE;
            // Creates the output folder if needed; the millisecond timestamp gives each file a new
            // name.
            new File(AppConstants.videoPath).mkdirs();
            String path = AppConstants.videoPath + "Video_" + System.currentTimeMillis() + ".mp4";
            MediaMuxer muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            MediaExtractor extractor = null;
            MediaFormat audioFormat = null;
            if (music != null) {
                extractor = new MediaExtractor();
                extractor.setDataSource(music.getPath());
                // Stops at the first track whose MIME type starts with audio/. If there is none,
                // audioFormat stays null and no audio track is written.
                for (int i = 0; i < extractor.getTrackCount() && audioFormat == null; i++) {
                    if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                        extractor.selectTrack(i);
                        audioFormat = extractor.getTrackFormat(i);
                    }
                }
            }

            // A 320×320 H.264 stream fed planar YUV 4:2:0, matching toYuv's layout, at 1 Mbit/s
            // with a key frame every second.
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", SIZE, SIZE);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 1000000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            MediaCodec encoder = MediaCodec.createEncoderByType("video/avc");
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            // These arrays are indexed by the indices the dequeue calls return; the output array
            // is fetched again on INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] inputBuffers = encoder.getInputBuffers();
            ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // queued counts the inputs sent: frameCount frames plus the end-of-stream input. The
            // track indices stay -1 until the output format is known.
            int videoTrack = -1, audioTrack = -1, queued = 0;
            byte[] yuv = null;
            boolean done = false;
            while (!done) {
                // One input per frame, then an empty one that ends the stream.
                int inputIndex = queued <= frameCount ? encoder.dequeueInputBuffer(10000) : -1;
                if (inputIndex >= 0) {
                    // Timestamps step by 100000 µs at 10 fps, so frame 25 is stamped 2,500,000 µs.
                    long timeUs = queued * 1000000L / FRAME_RATE;
                    // The input after the last frame carries no data, only the end flag, stamped
                    // at durationUs.
                    if (queued == frameCount) {
                        encoder.queueInputBuffer(inputIndex, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        // A photo is rendered and converted only on its first frame, and the next
                        // 19 frames reuse the same yuv bytes: frames 0, 20 and 40 load photos 0, 1
                        // and 2.
                        if (queued % framesPerImage == 0) {
                            yuv = toYuv(drawImage(imagePaths.get(queued / framesPerImage)));
                        }
                        // clear resets the position to 0, so put writes from the start of the
                        // buffer.
                        inputBuffers[inputIndex].clear();
                        inputBuffers[inputIndex].put(yuv);
                        encoder.queueInputBuffer(inputIndex, 0, yuv.length, timeUs, 0);
                    }
                    // Incremented only when an input buffer was taken; if none frees up within 10
                    // ms, the same frame is tried again on the next pass.
                    queued++;
                }
                // Waits up to 10 ms. INFO_TRY_AGAIN_LATER matches none of the branches below, so
                // the loop simply goes round again.
                int outputIndex = encoder.dequeueOutputBuffer(info, 10000);
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer takes every track before it starts.
                    videoTrack = muxer.addTrack(encoder.getOutputFormat());
                    if (audioFormat != null) {
                        audioTrack = muxer.addTrack(audioFormat);
                    }
                    // Started once, when the encoder reports its format, before any sample is
                    // written.
                    muxer.start();
                } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = encoder.getOutputBuffers();
                } else if (outputIndex >= 0) {
                    // The codec config goes to the muxer with the output format, not as a sample.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        muxer.writeSampleData(videoTrack, outputBuffers[outputIndex], info);
                    }
                    // The loop ends when the encoder hands back the buffer that carries the end
                    // flag.
                    done = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    // Returns the buffer to the codec for reuse; false because nothing is rendered
                    // to a surface.
                    encoder.releaseOutputBuffer(outputIndex, false);
                }
            }
            // The encoder is released before the audio copy, while the muxer stays open for it.
            encoder.stop();
            encoder.release();

            if (audioFormat != null) {
                // The music is cut at the end of the video.
                ByteBuffer buffer = ByteBuffer.allocate(256 * 1024);
                // Copies the selected track's samples one by one, unchanged, after all video
                // samples.
                while (true) {
                    buffer.clear();
                    // readSampleData returns a negative size when the track has no more samples.
                    info.size = extractor.readSampleData(buffer, 0);
                    info.presentationTimeUs = extractor.getSampleTime();
                    // Stops at the track's end or at the first sample at or after durationUs, so
                    // audio shorter than the video just ends early.
                    if (info.size < 0 || info.presentationTimeUs >= durationUs) {
                        break;
                    }
                    info.offset = 0;
                    // The extractor's sample flags are passed to the muxer as they are.
                    info.flags = extractor.getSampleFlags();
                    muxer.writeSampleData(audioTrack, buffer, info);
                    extractor.advance();
                }
            }
            // The extractor exists whenever music was set, even if it had no audio track, so it is
            // released on its own check.
            if (extractor != null) {
                extractor.release();
            }
            // Stopping the muxer finishes the MP4 file, and the path then goes to onPostExecute.
            muxer.stop();
            muxer.release();
            return path;
        }
    }
}
