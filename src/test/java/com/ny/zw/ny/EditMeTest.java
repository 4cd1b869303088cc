/*
 * Logs a user in, opens the me screen and from it the profile editor, then changes nickname, sex,
 * birth date, area and head image in turn, each through the screen or result the editor starts.
 * After each change it waits for the editor to show the new value. It then checks the StandIn
 * server's user record and resumes the me screen to see the same values there. The me screen is
 * paused before editing so that resuming it acts like returning to it.
 */
package com.ny.zw.ny;

import static com.ny.zw.ny.StandIn.started;
import static com.ny.zw.ny.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ny.zw.ny.model.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.Period;

import standin.StandInServer;

/** Editing the profile: each field is saved by the stand-in and shown by the "me" screen on return. */
@RunWith(RobolectricTestRunner.class)
public class EditMeTest {

    @Test
    public void editsEachFieldAndMeShowsThem() throws Exception {
        StandInServer.User user = MeTest.user("13807000011");
        ActivityController<MeActivity> meController = MeTest.openMe();
        MeActivity me = meController.get();
        // Clicking the sex row on the me screen starts the editor, and started() hands back that
        // intent to build it.
        me.findViewById(R.id._me_sex).performClick();
        EditMeActivity edit = Robolectric.buildActivity(EditMeActivity.class, started()).setup().get();
        meController.pause();

        edit.findViewById(R.id._edit_me_nick).performClick();
        Intent modify = started();
        // Type 1 asks the modify screen for the nickname field.
        assertEquals(1, modify.getIntExtra(UiUtil.typeKey, 0));
        ModifyUserInfoActivity nick = Robolectric.buildActivity(ModifyUserInfoActivity.class, modify).setup().get();
        ((EditText) nick.findViewById(R.id._modfiy_user_info_item_data)).setText("大明");
        nick.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        // The modify screen finishes itself once the save has been answered, so that is what the
        // test waits for.
        StandIn.idleUntil(nick::isFinishing);

        edit.findViewById(R.id._edit_me_sex).performClick();
        StandIn.popup(R.id._ua_sex_select_gril).performClick();
        StandIn.idleUntil(() -> "女".equals(text(edit, R.id._edit_me_sex)));

        edit.findViewById(R.id._edit_me_birth).performClick();
        DatePicker picker = edit.findViewById(R.id._edit_me_birth_date);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // DatePicker months count from 0, so 4 is May, shown as month 5 and stored as "1990-5-6
        // 0:0:0".
        picker.updateDate(1990, 4, 6);
        long now = SystemClock.uptimeMillis();
        // A down event far below the picker; the test expects the editor to take the picked date
        // on this touch.
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 100000, 0));
        StandIn.idleUntil(() -> "1990年5月6日".equals(text(edit, R.id._edit_me_birth)));

        edit.findViewById(R.id._edit_me_area).performClick();
        Intent address = started();
        assertEquals(AddressActivity.class.getName(), address.getComponent().getClassName());
        // Request code 3 with the address extra is what the editor takes as the area result.
        shadowOf(edit).receiveResult(address, 3, new Intent().putExtra(UiUtil.addressKey, "浙江·宁波市"));
        StandIn.idleUntil(() -> "浙江·宁波市".equals(text(edit, R.id._edit_me_area)));

        edit.findViewById(R.id._edit_me_bt_change_head_img_by_txt).performClick();
        Intent pick = started();
        assertEquals(MediaSelectActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(edit).receiveResult(pick, 1, MeTest.image("edit"));
        edit.findViewById(R.id._uc_cut_img_bt_ok).performClick();
        // The temp file's name starts with "edit" and the upload url carries it after a dash, so
        // this waits for the upload to be stored.
        StandIn.idleUntil(() -> user.url.contains("-edit"));

        assertEquals("大明", user.nick_name);
        assertEquals(2, user.sex);
        assertEquals("1990-5-6 0:0:0", user.birth);
        assertEquals("浙江·宁波市", user.address);
        meController.resume();
        StandIn.idleUntil(() -> "大明".equals(text(me, R.id._me_nick)));
        assertEquals("女", text(me, R.id._me_sex));
        assertEquals("浙江·宁波市", text(me, R.id._me_address));
        // Age is counted in whole years up to today, so the expected text is computed the same way
        // and holds on any day.
        assertEquals("" + Period.between(LocalDate.of(1990, 5, 6), LocalDate.now()).getYears(), text(me, R.id._me_age));
    }
}
