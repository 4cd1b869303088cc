/*
 * Boots the app the way a launcher would, by turning the package's launch intent into its activity
 * class, then runs the main looper until the home screen's title bar has been filled from the site
 * reply. It then checks the title, the attribute icons, and the last location and login state kept
 * in Preferences. Finally it walks the site list one row at a time, scrolling each row to the top
 * so its view exists before it is read and printed.
 */
package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.control.UCAttribute;
import com.ny.zw.ny.model.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the server stand-in, then the app as Android starts it, the manifest's application
 * class and its launcher activity; it prints what the home screen shows once it has its sites.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startFillsTheHomeScreenFromTheServer() throws Exception {
        StandIn.device();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent, so the test follows whichever
        // activity the manifest marks as launcher instead of naming one.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start and resume; window focus is then delivered the way a device
        // gives it once the window shows.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().windowFocusChanged(true).get();

        TextView title = home.findViewById(R.id._uc_navigation_bar_center);
        // The title stays empty until the reply arrives, so a non-empty title is the signal that
        // the list has been filled.
        StandIn.idleUntil(() -> title.getText().length() > 0);

        System.out.println("title bar: " + title.getText());
        String attribute = attributeIcons(home.findViewById(R.id._main_palce_attribute));
        System.out.println("attribute: " + attribute);
        // The newest page, and the title bar on the newest site, which Preferences keeps as the last
        // location (its place id and site id).
        assertEquals("布达拉宫", title.getText().toString());
        assertEquals(112, Preferences.getInstance().getLastPlaceId());
        assertEquals(12, Preferences.getInstance().getLastSiteId());
        // The attribute is 12, which is 4 plus 8, so of the bits 1, 2, 4 and 8 only the last two
        // show their lit icons.
        assertEquals("1 off 2 off 4 on 8 on", attribute);
        // The client-info reply: the id of the session's user (a test before may have logged in)
        // and a time stamp, or 0 and 0 for nobody.
        Long user = StandIn.server().state.sessions.get(Preferences.getInstance().getKeyword());
        // A phone with no session maps to user 0, so the unboxing only runs when a session exists.
        assertEquals(user != null ? (long) user : 0, Preferences.getInstance().userId);
        assertEquals(user != null, Preferences.getInstance().getLastTime() > 0);

        RecyclerView list = home.findViewById(R.id.main_place_xrecyclerviev);
        // The adapter counts the refresh header and the footer besides the sites, so two are taken
        // off; positions 1 to sites are then the sites.
        int sites = list.getAdapter().getItemCount() - 2;
        assertEquals(standin.StandInServer.PAGE, sites);
        for (int position = 1; position <= sites; position++) {
            // findViewByPosition gives null for rows that are not laid out, so each row is
            // scrolled into place first.
            StandIn.scrollToTop(list, position);
            View item = list.getLayoutManager().findViewByPosition(position);
            System.out.println("site " + position + ": " + ((TextView) item.findViewById(R.id._uc_main_site_txt)).getText());
        }
    }

    /** The attribute view's four icons, "on" where it shows the bit's lit icon. */
    private static String attributeIcons(UCAttribute attribute) {
        int[] ids = {R.id._uc_attribute_1, R.id._uc_attribute_2, R.id._uc_attribute_4, R.id._uc_attribute_8};
        int[] lit = {R.drawable.a1_2, R.drawable.a2_2, R.drawable.a3_2, R.drawable.a4_2};
        StringBuilder icons = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            ImageView icon = attribute.findViewById(ids[i]);
            // Robolectric's shadow records the resource a drawable was made from, and comparing it
            // with the lit drawable tells on from off.
            boolean on = shadowOf(icon.getDrawable()).getCreatedFromResId() == lit[i];
            // Bit i's label is 1 << i, so i from 0 to 3 gives 1, 2, 4 and 8, matching the order of
            // ids and lit.
            icons.append(1 << i).append(on ? " on " : " off ");
        }
        return icons.toString().trim();
    }
}
