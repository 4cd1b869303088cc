/*
 * Walks the app from the home screen by finger, screen after screen, and checks each one's layout.
 * tap() puts a down and an up event at the middle of a control, as found by shown(), and returns
 * the intent that touch started. open() checks that the intent names the expected screen, opens it
 * through StandIn and lets half a second of main-looper time pass. usable() hands the content view
 * to check(), which walks the tree and asserts on every visible text or clickable view. The order
 * matters: the login must finish before the second tap on "me" opens that screen instead of the
 * login.
 */
package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ny.zw.ny.model.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The screens on a phone of 360 by 740 dp, with real text and drawing: from the start, each way in
 * is followed by a finger. On each screen on the way, every control and text that shows has a size
 * and lies on the screen (or in a list or scroll view that brings it there), and each control
 * touched takes the touch at its middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-mdpi")
public class ScreenWalkTest {

    @Test
    public void eachWayInFromTheStartShowsItsControlsAndTakesTheirTouch() {
        MainActivity home = StandIn.openHome();
        usable(home);

        SearchActivity search = open(tap(home, R.id._uc_search_img), SearchActivity.class);
        usable(search);
        // A blank word starts no screen, so tap() would return null and open() would fail; the
        // word is typed first.
        StandIn.type(search, R.id._search_input_keyword, "西湖");
        usable(open(tap(search, R.id._search_bt_sumbit), SearchResultActivity.class));
        usable(open(tap(home, R.id._uc_main_tool_bar_onlookers), OnlookersActivity.class));

        // Nobody is signed in: "me" asks for the login first.
        open(tap(home, R.id._uc_main_tool_bar_me), MeActivity.class);
        // Opening MeActivity while nobody is signed in makes it start the login; open()'s idle
        // lets that happen, and started() then gives that intent.
        LoginByVCActivity login = open(StandIn.started(), LoginByVCActivity.class);
        usable(login);
        StandIn.type(login, R.id._login_by_vc_mphone, "13900000029");
        tap(login, R.id._login_by_vc_bt_get_vc);
        StandIn.idleUntil(() -> StandIn.code("13900000029") != null);
        StandIn.type(login, R.id._login_by_vc_vc, StandIn.code("13900000029"));
        tap(login, R.id._login_by_vc_select);
        tap(login, R.id._login_by_vc_bt_submit);
        // The login then presses the device's back key, which goes back to "me".
        StandIn.idleUntil(() -> Preferences.getInstance().userId != 0);
        MeActivity me = open(tap(home, R.id._uc_main_tool_bar_me), MeActivity.class);
        usable(me);
        usable(open(tap(me, R.id._me_bt_set), SetActivity.class));
        usable(open(tap(me, R.id._me_bt_composition), CompositionActivity.class));

        MessageActivity messages = open(tap(home, R.id._uc_main_tool_bar_message), MessageActivity.class);
        usable(messages);
        usable(open(tap(messages, R.id.msg_bt_comment), MsgCommentActivity.class));
        usable(open(tap(home, R.id._uc_main_tool_bar_place), PlaceActivity.class));
    }

    /** The screen the intent starts, once the replies to what it asked at its start have come. */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertNotNull(type.getSimpleName() + " is started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = StandIn.open(type, intent);
        // This is a fixed half second of looper time, not a wait on a condition, so the screen's
        // start replies must come within it for usable() to see them.
        StandIn.idleFor(500);
        return screen;
    }

    /** A finger on the middle of the control: it takes the touch. Returns the screen it starts, if any. */
    private static Intent tap(Activity screen, int id) {
        View control = screen.findViewById(id);
        String name = screen.getClass().getSimpleName() + "/" + control.getResources().getResourceEntryName(id);
        // shown() first asserts that the whole control lies on the screen. The finger then goes to
        // its middle, e.g. (60, 44) for a control from (10, 20) to (110, 68).
        Rect shown = shown(screen, control, name);
        // Cleared first so that started() reports only what this tap started, or null.
        StandIn.clearStarted();
        long time = SystemClock.uptimeMillis();
        // The event goes to the window's root rather than to the control, so the views' own hit
        // testing picks what is touched; a view lying over the control would take the touch and
        // the press check would fail.
        StandIn.touch(screen.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, time, shown.exactCenterX(), shown.exactCenterY());
        // A control in a list or a scroll view shows its press after the tap time-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(name + " takes the touch", control.isPressed());
        // The up comes 250 ms after the down, below the long-press time-out, so the touch counts
        // as a click.
        StandIn.touch(screen.getWindow().getDecorView(), MotionEvent.ACTION_UP, time + 250, shown.exactCenterX(), shown.exactCenterY());
        // The click runs from a message posted on the up, so the looper is idled before started()
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return StandIn.started();
    }

    /** Every control and text that shows on the screen has a size and a place on it. */
    private static void usable(Activity screen) {
        check(screen, screen.findViewById(android.R.id.content), false);
    }

    private static void check(Activity screen, View view, boolean scrolled) {
        if (view.getVisibility() != View.VISIBLE) return;
        // An empty TextView is checked only if it is also clickable with a listener; a view that
        // is clickable but has no listener is not checked.
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (text || (view.isClickable() && view.hasOnClickListeners())) {
            String name = screen.getClass().getSimpleName() + "/" + (view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId())
                    : text ? ((TextView) view).getText() : view.getClass().getSimpleName());
            assertTrue(name + " has a size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
            // Inside something that scrolls, the view may lie off the screen until it is scrolled
            // to, so only its size is checked.
            if (!scrolled) shown(screen, view, name);
        }
        if (view instanceof ViewGroup) {
            // Only a group that can scroll right now counts: a list whose content fits cannot, so
            // its children must lie on the screen. Once set, the flag holds for every view below.
            boolean scrolls = scrolled || view.canScrollVertically(1) || view.canScrollVertically(-1)
                    || view.canScrollHorizontally(1) || view.canScrollHorizontally(-1);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(screen, ((ViewGroup) view).getChildAt(i), scrolls);
            }
        }
    }

    /** Where the view lies on the screen: all of it, and none of it outside. */
    private static Rect shown(Activity screen, View view, String name) {
        View root = screen.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        assertTrue(name + " lies on the screen: " + place.toShortString(),
                !place.isEmpty() && new Rect(0, 0, root.getWidth(), root.getHeight()).contains(place));
        return place;
    }
}
