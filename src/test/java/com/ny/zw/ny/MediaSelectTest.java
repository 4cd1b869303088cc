package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ny.zw.ny.model.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Choosing an image: the device's images by folder, a preview, and none at all. */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectTest {

    /**
     * The screen, opened as its callers open it, once these images ("DCIM/Camera/a.png") are in
     * the device's MediaStore; returns it with the files' paths in its title tag.
     */
    static MediaSelectActivity open(String... images) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < images.length; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.RELATIVE_PATH, images[i].substring(0, images[i].lastIndexOf('/') + 1));
            values.put(MediaStore.Images.Media.DISPLAY_NAME, images[i].substring(images[i].lastIndexOf('/') + 1));
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATE_MODIFIED, 1000 - i);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                cursor.moveToFirst();
                paths.add(cursor.getString(0));
            }
            File file = new File(paths.get(i));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
        }
        MediaSelectActivity select = Robolectric.buildActivity(MediaSelectActivity.class).setup().get();
        select.getWindow().getDecorView().setTag(paths);
        return select;
    }

    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void listsImagesByFolderAndReturnsThePreviewedOne() throws Exception {
        MediaSelectActivity select = open("DCIM/Camera/a.png", "DCIM/Camera/b.png", "Pictures/c.png");
        String chosen = ((List<?>) select.getWindow().getDecorView().getTag()).get(2).toString();
        LinearLayout rows = select.findViewById(R.id._media_select_datas);
        assertEquals(1, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id._uc_media_img_txt).getVisibility());

        select.findViewById(R.id._media_select_bt_select).performClick();
        LinearLayout folders = (LinearLayout) popup(R.id._ua_media_dir_show_datas);
        assertEquals(3, folders.getChildCount());
        String[][] shown = {{"全部", "3"}, {"Camera", "2"}, {"Pictures", "1"}};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i][0], ((TextView) folders.getChildAt(i).findViewById(R.id._uc_media_dir_item_name)).getText());
            assertEquals(shown[i][1], ((TextView) folders.getChildAt(i).findViewById(R.id._uc_media_dir_item_count)).getText());
        }
        folders.getChildAt(2).performClick();
        assertEquals(1, rows.getChildCount());

        rows.getChildAt(0).findViewById(R.id._uc_media_img_show_second).performClick();
        popup(R.id._uc_navigation_bar_right_bt_1).performClick();
        assertTrue(select.isFinishing());
        assertEquals(1, shadowOf(select).getResultCode());
        assertEquals(chosen, shadowOf(select).getResultIntent().getStringExtra(UiUtil.fileNameKey));
    }

    @Test
    public void noMediaShowsAnEmptyList() throws Exception {
        MediaSelectActivity select = open();
        assertEquals(0, ((LinearLayout) select.findViewById(R.id._media_select_datas)).getChildCount());
    }
}
