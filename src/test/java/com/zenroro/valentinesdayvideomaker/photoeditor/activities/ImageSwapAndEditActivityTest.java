/*
 * Robolectric tests of the screen that takes a set of picked photos, lets the user reorder them by
 * dragging and drop them with a cancel button, then passes their paths on. setUp writes four small
 * photos to the cache folder and starts the activity with them. Each test then drives the grid
 * through TestHost.click and idle, and reads back either the adapter's list or the next started
 * intent. dragFirstTo calls the grid's ItemTouchHelper callback directly instead of simulating a
 * touch drag. TestHost.settle runs after every test.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.zenroro.valentinesdayvideomaker.photoeditor.TestHost.click;
import static com.zenroro.valentinesdayvideomaker.photoeditor.TestHost.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.TestHost;
import com.zenroro.valentinesdayvideomaker.photoeditor.adapters.SwapImageAdapter;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ImageSwapAndEditActivityTest {

    /**
     * Paths in the order written (a, b, c, d), so index 0 to 3 names each photo in the expected
     * orders below.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private ImageSwapAndEditActivity activity;
    private RecyclerView grid;

    @After
    public void settle() throws InterruptedException {
        TestHost.settle();
    }

    /** Starts it with four photos, as PickImageGallaryActivity does. */
    @Before
    public void setUp() throws IOException {
        Application app = TestHost.prepare();
        ArrayList<Image> images = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png", "d.png"}) {
            File file = new File(app.getCacheDir(), name);
            TestHost.writePhoto(file, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            paths.add(file.getPath());
            images.add(new Image(file.getPath(), "Camera"));
        }
        Bundle args = new Bundle();
        // The photos travel as a Bundle extra that holds the Parcelable list, and both the bundle
        // and the list are keyed "IMAGE".
        args.putParcelableArrayList("IMAGE", images);
        Intent intent = new Intent(app, ImageSwapAndEditActivity.class).putExtra("IMAGE", args);
        // setup() runs create, start and resume and lays out the views, so grid cells exist before
        // idle drains pending main-looper work.
        activity = Robolectric.buildActivity(ImageSwapAndEditActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.rv_image);
        idle();
    }

    /** Long-presses the first cell and drags it onto the cell at this position. */
    private RecyclerView.ViewHolder dragFirstTo(int position) {
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        first.itemView.findViewById(R.id.thumbnail).performLongClick();
        // ItemTouchHelper attaches itself to a RecyclerView as an item decoration, so decoration 0
        // is taken to be the helper. Its private mCallback field is read by reflection so that
        // onMove can be called directly.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(grid.getItemDecorationAt(0), "mCallback");
        // This reports the dragged holder over the target holder. The first holder is returned so
        // callers can check where that same view ended up.
        callback.onMove(grid, first, grid.findViewHolderForAdapterPosition(position));
        idle();
        return first;
    }

    @Test
    public void aDragAcrossRowsGivesTheOrderShownAndNextSendsIt() {
        assertEquals(4, grid.getChildCount());
        // Moving position 0 to 3 gives b, c, d, a. assertSame checks that the dragged holder
        // itself now sits at position 3, not just its data.
        assertSame(dragFirstTo(3), grid.findViewHolderForAdapterPosition(3));

        click(activity.findViewById(R.id.iv_next));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), started.getComponent().getClassName());
        // Next sends plain path strings under "IMAGE_ARR" in the shown order, which is paths 1, 2,
        // 3, 0.
        assertEquals(Arrays.asList(paths.get(1), paths.get(2), paths.get(3), paths.get(0)), started.getStringArrayListExtra("IMAGE_ARR"));
    }

    @Test
    public void cancelAfterADragRemovesThePhotoTapped() {
        // Dragging a onto position 1 gives b, a, c, d. Cancelling position 0 must then remove b,
        // so the cancel follows the current position, not the one bound before the drag.
        dragFirstTo(1);
        click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cancel));
        ArrayList<String> left = new ArrayList<>();
        for (Image image : ((SwapImageAdapter) grid.getAdapter()).getImages()) {
            left.add(image.getPath());
        }
        assertEquals(Arrays.asList(paths.get(0), paths.get(2), paths.get(3)), left);
    }

    @Test
    public void cancelRemovesAPhotoAndWithNoneLeftNextStaysUntilBack() {
        // Cancelling child 1 (b) leaves a, c, d, so position 1 now holds c.
        click(grid.getChildAt(1).findViewById(R.id.iv_cancel));
        assertEquals(3, grid.getChildCount());
        assertEquals(paths.get(2), ((SwapImageAdapter) grid.getAdapter()).getImages().get(1).getPath());

        // Three more cancels on child 0 empty the grid.
        for (int left = 3; left > 0; left--) {
            click(grid.getChildAt(0).findViewById(R.id.iv_cancel));
        }
        // With no photos, Next shows the nullimg toast, starts nothing and keeps the activity
        // open.
        click(activity.findViewById(R.id.iv_next));
        assertEquals(activity.getString(R.string.nullimg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only the back arrow leaves the emptied screen.
        click(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }
}
