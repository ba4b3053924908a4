/*
 * Robolectric tests of the photo picker. It builds an album list from MediaStore, opens an album
 * to show its photos newest first, and marks tapped photos and adds them to a picked strip. Next
 * refuses fewer than three photos and otherwise sends ImageSwapAndEditActivity the picks in tap
 * order. setUp inserts four images and writes real files at the paths the provider assigns. It
 * also resets the static AppConstants counters, which outlive any one activity. The small helpers
 * read cells, texts and check marks back out of the grids.
 */
package com.zenroro.valentinesdayvideomaker.photoeditor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenroro.valentinesdayvideomaker.photoeditor.TestHost.click;
import static com.zenroro.valentinesdayvideomaker.photoeditor.TestHost.findText;
import static com.zenroro.valentinesdayvideomaker.photoeditor.TestHost.idle;
import static com.zenroro.valentinesdayvideomaker.photoeditor.TestHost.touch;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenroro.valentinesdayvideomaker.photoeditor.R;
import com.zenroro.valentinesdayvideomaker.photoeditor.TestHost;
import com.zenroro.valentinesdayvideomaker.photoeditor.objects.Image;
import com.zenroro.valentinesdayvideomaker.photoeditor.utils.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PickImageGallaryActivityTest {

    /**
     * Provider paths in insert order: 0 is a, 1 is b (in Pictures), 2 is c and 3 is d.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private PickImageGallaryActivity activity;

    @After
    public void settle() throws InterruptedException {
        TestHost.settle();
    }

    /** Four photo files in the MediaStore: 3 in DCIM, 1 in Pictures. */
    @Before
    public void setUp() throws IOException {
        // Both counters are static, so they carry over between tests and activities unless reset
        // here.
        AppConstants.selectedCount = 0;
        AppConstants.adClickCount = 0;
        ContentResolver resolver = TestHost.prepare().getContentResolver();
        for (String name : new String[]{"DCIM/a.png", "Pictures/b.png", "DCIM/c.png", "DCIM/d.png"}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, name.split("/")[0]);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name.split("/")[1]);
            // Inserting with only a folder and name makes the provider choose the file path.
            // Querying the new row's DATA column reads that path back.
            Cursor row = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            row.moveToFirst();
            paths.add(row.getString(0));
            File file = new File(row.getString(0));
            // The DCIM and Pictures folders may not exist yet, and each needs a decodable photo so
            // thumbnails can load.
            file.getParentFile().mkdirs();
            TestHost.writePhoto(file, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        activity = Robolectric.buildActivity(PickImageGallaryActivity.class).setup().get();
        idle();
    }

    private RecyclerView grid(int id) {
        return activity.findViewById(id);
    }

    private View cell(int gridId, int position) {
        return grid(gridId).getChildAt(position);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private String album(int position) {
        View album = cell(R.id.rv_album, position);
        return text(album, R.id.title) + " " + text(album, R.id.count);
    }

    private boolean checked(int position) {
        // A cell counts as picked when its check mark is visible.
        return cell(R.id.rv_gallery, position).findViewById(R.id.iv_checked).getVisibility() == View.VISIBLE;
    }

    /** Opens DCIM (shown newest first: d, c, a) and taps these positions. */
    private void pickFromDcim(int... positions) {
        // Album 0 is DCIM, as the first test asserts.
        click(cell(R.id.rv_album, 0).findViewById(R.id.thumbnail));
        for (int position : positions) {
            click(cell(R.id.rv_gallery, position).findViewById(R.id.thumbnail));
        }
    }

    @Test
    public void picksThreePhotosOfAnAlbumAndSendsThemInTheOrderPicked() {
        assertEquals(2, grid(R.id.rv_album).getChildCount());
        assertEquals("DCIM ( 3 images )", album(0));
        assertEquals("Pictures ( 1 images )", album(1));

        // The DCIM positions hold d, c, a, so tapping 2, 0, 1 picks a, d, c.
        pickFromDcim(2, 0, 1);
        assertEquals(3, grid(R.id.rv_gallery).getChildCount());
        assertTrue(checked(0) && checked(1) && checked(2));
        assertEquals(3, grid(R.id.rv_picked_image).getChildCount());
        assertEquals("Selected: 3", text(R.id.tv_count_selected_img));

        click(activity.findViewById(R.id.iv_next1));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSwapAndEditActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<Image> picked = started.getBundleExtra("IMAGE").getParcelableArrayList("IMAGE");
        // The picks go out as a, d, c (paths 0, 3, 2), which is the tap order, not the display
        // order.
        assertEquals(Arrays.asList(paths.get(0), paths.get(3), paths.get(2)), picked.stream().map(Image::getPath).collect(Collectors.toList()));
    }

    @Test
    public void removingAndClearingUnmarkPhotosAndNextWantsThree() {
        pickFromDcim(0, 1, 2);
        // With taps on 0, 1, 2, the first picked cell is d. Cancelling it must also clear d's mark
        // at gallery position 0.
        click(cell(R.id.rv_picked_image, 0).findViewById(R.id.iv_cancel));
        assertFalse(checked(0));
        assertTrue(checked(1) && checked(2));
        assertEquals(2, grid(R.id.rv_picked_image).getChildCount());
        assertEquals("Selected: 2", text(R.id.tv_count_selected_img));

        // With two picks, Next shows the select_3_images toast, starts nothing and stays open.
        click(activity.findViewById(R.id.iv_next1));
        assertEquals(activity.getString(R.string.select_3_images), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Clear unmarks every photo, empties the strip and resets the count.
        click(activity.findViewById(R.id.btn_clear));
        assertFalse(checked(1) || checked(2));
        assertEquals(0, grid(R.id.rv_picked_image).getChildCount());
        assertEquals("Selected: 0", text(R.id.tv_count_selected_img));
    }

    @Test
    public void leavingByTheBackArrowStartsTheNextPickerAtZero() {
        pickFromDcim(0, 1, 2);
        // The first press leaves the photos for the albums, and the second finishes the picker.
        click(activity.findViewById(R.id.iv_back));
        click(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());

        // A fresh picker with nothing picked must not go on. If the static count had stayed at 3
        // after leaving, Next would start the next screen.
        activity = Robolectric.buildActivity(PickImageGallaryActivity.class).setup().get();
        idle();
        click(activity.findViewById(R.id.iv_next1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theFirstPickShowsTheClearGuideAboveItUntilATouchOutsideIt() {
        // The first pick brings up a guide whose text is "Remove Images".
        pickFromDcim(0);
        View decor = activity.getWindow().getDecorView();
        // The text's parent is taken as the guide's box.
        View box = (View) findText(decor, "Remove Images").getParent();
        int[] boxAt = new int[2];
        int[] clearAt = new int[2];
        box.getLocationInWindow(boxAt);
        activity.findViewById(R.id.btn_clear).getLocationInWindow(clearAt);
        // Index 1 of each location is the y coordinate in the window, so the box's bottom must lie
        // at or above the clear button's top.
        assertTrue(boxAt[1] + box.getHeight() <= clearAt[1]);
        // A touch one pixel inside the box keeps the guide.
        touch(activity, boxAt[0] + 1, boxAt[1] + 1);
        assertNotNull(findText(decor, "Remove Images"));
        // A touch at (1, 1) outside the box removes it.
        touch(activity, 1, 1);
        assertNull(findText(decor, "Remove Images"));
    }

    @Test
    public void backGoesFromThePhotosToTheAlbumsThenFinishes() {
        // Album 1 is Pictures, which holds one photo.
        click(cell(R.id.rv_album, 1).findViewById(R.id.thumbnail));
        assertEquals(1, grid(R.id.rv_gallery).getChildCount());

        activity.onBackPressed();
        idle();
        // After back, the photo grid is gone from the view tree and the albums show again under
        // the "Pick Album" title.
        assertNull(grid(R.id.rv_gallery));
        assertEquals(2, grid(R.id.rv_album).getChildCount());
        assertEquals("Pick Album", text(R.id.titleappbar));

        click(activity.findViewById(R.id.iv_back));
        assertTrue(activity.isFinishing());
    }
}
