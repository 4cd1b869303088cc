/*
 * Drives the image picker screen against images written into the Robolectric MediaStore. image()
 * inserts a store row and writes a one-byte file at the path the store assigns, and open() builds
 * the activity through its whole lifecycle. The tests then click rows, the folder popup and the
 * preview's confirm button. The camera tests register Scanner under the MediaStore authority
 * before clicking, so the screen's scan of the captured file gets a content uri back. Each image()
 * call lowers the static older counter, so later images get smaller modification times.
 */
package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import com.ny.zw.ny.model.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** Choosing an image: the device's images by folder, a preview, the camera, and the camera alone when there are none. */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectTest {

    /**
     * Modification time handed to the next image, then decremented. The first call gets 1000 and
     * the next 999, so each new image is older than every earlier one.
     */
    private static int older = 1000;

    /** An image ("DCIM/Camera/a.png"), older than the last, put on the device and in its MediaStore; returns its path. */
    static String image(String name) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        // For "DCIM/Camera/a.png" lastIndexOf('/') is 11, so RELATIVE_PATH gets "DCIM/Camera/"
        // (the +1 keeps the trailing slash) and DISPLAY_NAME gets "a.png". A name with no slash
        // gives an empty path and the whole name.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, name.substring(0, name.lastIndexOf('/') + 1));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name.substring(name.lastIndexOf('/') + 1));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_MODIFIED, older--);
        // Inserts the row, then at once queries the returned uri for its DATA column, the file
        // path the store assigned; the try block closes the cursor.
        try (Cursor cursor = resolver.query(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            // Folders and a one-byte file are created at that path, so code that opens the chosen
            // path finds a real file.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
            return file.getPath();
        }
    }

    /** The screen, as its callers open it. */
    static MediaSelectActivity open() {
        // setup() runs create, start, resume and visible, so the rows are already built when the
        // test reads them.
        return Robolectric.buildActivity(MediaSelectActivity.class).setup().get();
    }

    @Test
    public void listsImagesByFolderAndReturnsThePreviewedOne() throws Exception {
        image("DCIM/Camera/a.png");
        image("DCIM/Camera/b.png");
        String chosen = image("Pictures/c.png");
        MediaSelectActivity select = open();
        LinearLayout rows = select.findViewById(R.id._media_select_datas);
        // Three images still make a single row, and its _uc_media_img_txt view is shown;
        // noMediaStillShowsTheCamera expects one row with no images at all.
        assertEquals(1, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id._uc_media_img_txt).getVisibility());

        select.findViewById(R.id._media_select_bt_select).performClick();
        LinearLayout folders = (LinearLayout) StandIn.popup(R.id._ua_media_dir_show_datas);
        assertEquals(3, folders.getChildCount());
        // Expected popup rows: the all-images entry with all three, then Camera with the two
        // DCIM/Camera images, then Pictures with one. Folder names are the last segment of the
        // relative path.
        String[][] shown = {{"全部", "3"}, {"Camera", "2"}, {"Pictures", "1"}};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i][0], StandIn.text(folders.getChildAt(i), R.id._uc_media_dir_item_name));
            assertEquals(shown[i][1], StandIn.text(folders.getChildAt(i), R.id._uc_media_dir_item_count));
        }
        // All of them shown again, each is still counted once.
        folders.getChildAt(0).performClick();
        select.findViewById(R.id._media_select_bt_select).performClick();
        folders = (LinearLayout) StandIn.popup(R.id._ua_media_dir_show_datas);
        // Reopened after the first entry was picked, the all-images count must still be 3 and not
        // grow from listing the images again.
        assertEquals("3", StandIn.text(folders.getChildAt(0), R.id._uc_media_dir_item_count));
        // Index 2 is Pictures, so the list narrows to the one row holding c.png.
        folders.getChildAt(2).performClick();
        assertEquals(1, rows.getChildCount());

        // The second cell previews the image, and the preview popup's right navigation button
        // confirms it. The first cell is the camera, as the other tests click it.
        rows.getChildAt(0).findViewById(R.id._uc_media_img_show_second).performClick();
        StandIn.popup(R.id._uc_navigation_bar_right_bt_1).performClick();
        assertTrue(select.isFinishing());
        // Result code 1 with the fileNameKey extra, equal to the path image() returned for c.png,
        // is what callers read; OnlookersTest feeds back the same shape.
        assertEquals(1, shadowOf(select).getResultCode());
        assertEquals(chosen, shadowOf(select).getResultIntent().getStringExtra(UiUtil.fileNameKey));
    }

    /** The device's media scanner, as far as a camera's output file needs it: the file's content uri. */
    public static class Scanner extends ContentProvider {
        /**
         * Answers every call with a bundle holding one fixed image content uri under EXTRA_STREAM,
         * whatever the method and arguments.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        /**
         * The other operations do nothing: queries and types are null, and changes report zero
         * rows.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void aPhotoTakenWithTheCameraIsCroppedAndReturned() throws Exception {
        image("DCIM/Camera/a.png");
        MediaSelectActivity select = open();
        // Registered after the screen has loaded its images and before the camera cell is clicked.
        Robolectric.buildContentProvider(Scanner.class).create(MediaStore.AUTHORITY);
        ((LinearLayout) select.findViewById(R.id._media_select_datas)).getChildAt(0).findViewById(R.id._uc_media_img_show_first).performClick();
        Intent capture = shadowOf(select).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // RESULT_OK with no data intent, so the screen must continue from the output file it gave
        // the camera; it then starts a crop.
        shadowOf(select).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(select).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(select).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(select.isFinishing());
        assertEquals(1, shadowOf(select).getResultCode());
        // The returned path is that of the crop intent's data uri, so the cropped output is handed
        // back, not the captured photo.
        assertEquals(crop.getData().getPath(), shadowOf(select).getResultIntent().getStringExtra(UiUtil.fileNameKey));
    }

    @Test
    public void noMediaStillShowsTheCamera() throws Exception {
        MediaSelectActivity select = open();
        LinearLayout rows = select.findViewById(R.id._media_select_datas);
        // With no images the list still has one row, holding the camera cell.
        assertEquals(1, rows.getChildCount());
        Robolectric.buildContentProvider(Scanner.class).create(MediaStore.AUTHORITY);
        rows.getChildAt(0).findViewById(R.id._uc_media_img_show_first).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(select).getNextStartedActivity().getAction());
    }
}
