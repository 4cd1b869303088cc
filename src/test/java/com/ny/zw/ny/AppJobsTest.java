/*
 * Covers work the home and settings screens do besides listing sites, each checked against the
 * StandInServer. An error log written through App is uploaded once when the home window gains
 * focus. Losing the network makes a request show NetworkDialog, whose retry reloads the sites. A
 * logged-in user whose session fails is sent to the login screen, and the toolbar tabs start their
 * screens. Changes to the shared server state are made under its lock and undone afterwards.
 */
package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.app.control.NetworkDialog;
import com.app.network.system.App;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import standin.StandInServer;

/** What the start does beside the site list: error log, offline, session expiry, toolbar, keys. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    @Test
    public void anErrorLogIsUploadedOnTheNextFocusAndNotAgain() {
        StandIn.device();
        StandInServer server = StandIn.server();
        // nanoTime makes the log text unique, so the frequency below counts only this run's
        // upload.
        String log = "crash " + System.nanoTime();
        App.getInstance().writeErrorLog(log);

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        StandIn.idleUntil(() -> server.state.errorLogs.contains(log));
        // Losing and regaining focus is a second chance to upload; after a second of idling the
        // count is still 1, so the log was not sent again.
        home.windowFocusChanged(false).windowFocusChanged(true);
        StandIn.idleFor(1000);

        assertEquals(1, Collections.frequency(server.state.errorLogs, log));
    }

    @Test
    public void offlineARequestShowsTheNetworkDialogAndItsRetryKeyReloads() {
        MainActivity home = StandIn.openHome();
        RecyclerView list = home.findViewById(R.id.main_place_xrecyclerviev);
        int count = list.getAdapter().getItemCount();
        // A new site is added to the server so that the reload after the retry shows up as one
        // more row.
        StandInServer.Site site = new StandInServer.Site();
        site.id = 20;
        site.name = "新站";
        site.txt = "";
        site.media_link = "/web/site/20.png";
        synchronized (StandIn.server().state) {
            StandIn.server().state.sites.add(site);
        }
        try {
            StandIn.wifi(false);
            assertFalse(App.getInstance().isNetworkAvailableFlag());

            // Offline, a pull-to-refresh does not reach the server: the dialog shows and the row
            // count stays the same.
            StandIn.drag(list, 100, 700);
            StandIn.idleFor(500);
            assertTrue(NetworkDialog.getInstance().isShowing());
            assertEquals(count, list.getAdapter().getItemCount());

            // Back online, the dialog's retry sends menu key 3 through MessageCenter, and the home
            // screen asks for its sites again.
            StandIn.wifi(true);
            assertTrue(App.getInstance().isNetworkAvailableFlag());
            PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            dialog.getContentView().findViewById(R.id._ua_network_dlg_reset).performClick();
            // count + 1 rows means the sites were fetched again after the retry.
            StandIn.idleUntil(() -> list.getAdapter().getItemCount() == count + 1);
        } finally {
            // The site is removed even if an assertion fails, so other tests see the server's
            // usual site list.
            synchronized (StandIn.server().state) {
                StandIn.server().state.sites.remove(site);
            }
        }
    }

    @Test
    public void anExpiredSessionOfALoggedInUserOpensTheLogin() {
        StandIn.device();
        // A user id, a keyword and a last time of 5 make Preferences look logged in.
        Preferences.getInstance().userId = 1000;
        Preferences.getInstance().setKeyword("expired");
        Preferences.getInstance().setLastTime(5);
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();

        settings.findViewById(R.id._set_exit).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's right button confirms the exit. With this session the request ends in the
        // login screen, with activeGobackKey 1 and the last time reset to 0.
        confirm.getContentView().findViewById(R.id._ua_currency_bt_right).performClick();

        StandIn.idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginByVCActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra(UiUtil.activeGobackKey, 0));
        assertEquals(0, Preferences.getInstance().getLastTime());
    }

    @Test
    public void theToolbarAndTheSearchButtonOpenTheirScreens() {
        MainActivity home = StandIn.openHome();
        int[] tabs = {R.id._uc_main_tool_bar_onlookers, R.id._uc_main_tool_bar_place, R.id._uc_main_tool_bar_message,
                R.id._uc_main_tool_bar_me, R.id._uc_main_tool_bar_home, R.id._uc_search_img};
        Class<?>[] screens = {OnlookersActivity.class, PlaceActivity.class, MessageActivity.class, MeActivity.class,
                null, SearchActivity.class};

        // Each getNextStartedActivity takes the intent off the queue, so every click is checked on
        // its own; the home tab starts nothing, hence the null.
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i] == null ? null : screens[i].getName(),
                    started == null ? null : started.getComponent().getClassName());
        }
    }
}
