/*
 * Tests the onlookers screen against StandIn's server state. seed writes edited sites straight
 * into that state, and open logs in, opens home and long-presses home's first site to reach the
 * screen. rows and texts read the list back, while kept reads the server's copy ordered by
 * sequence_id. Every read and write of state holds its lock. The @After hook removes sites
 * released by this class's users, so home's list is unchanged for other tests.
 */
package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.app.control.UCOnlookers;
import com.app.network.system.ActivityStack;
import com.app.network.system.ImageLoader;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The onlookers screen: the user's edited sites of the last place, added, ordered, deleted, released. */
@RunWith(RobolectricTestRunner.class)
public class OnlookersTest {
    /**
     * Shared server state, fetched once when the class loads; the tests change it directly.
     */
    private static final StandInServer.State state = StandIn.server().state;

    @After
    public void dropReleasedSites() {
        // Only sites of users whose mphone starts with the "86-" form of the phones used here are
        // removed, so released sites do not linger in home's list.
        synchronized (state) {
            state.users.values().stream().filter(user -> user.mphone.startsWith("86-1380900"))
                    .forEach(user -> state.sites.removeIf(site -> site.user_id == user.id));
        }
    }

    /**
     * Logs the phone in, opens home, gives the user edited sites of the place of home's first site,
     * and long-presses that site: the screen it starts, once it lists them.
     */
    private static OnlookersActivity open(String phone, String... texts) {
        StandIn.login(phone);
        MainActivity home = StandIn.openHome();
        // The sites are seeded after home has loaded and before the long press, so only the
        // onlookers screen's own request picks them up.
        seed(phone, texts);
        StandIn.clearStarted();
        RecyclerView sites = home.findViewById(R.id.main_place_xrecyclerviev);
        // Position 1 is home's first site, since position 0 is the refresh header. Scrolling
        // brings it on screen so its view holder exists.
        StandIn.scrollToTop(sites, 1);
        sites.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id._uc_main_site_img).performLongClick();
        OnlookersActivity screen = Robolectric.buildActivity(OnlookersActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        // The adapter counts a header and a footer besides the rows, hence texts.length + 2. The
        // extra 300 ms idle lets work queued after the load run.
        StandIn.idleUntil(() -> list(screen).getAdapter().getItemCount() == texts.length + 2);
        StandIn.idleFor(300);
        return screen;
    }

    /** Adds edited sites of the user's to the last place, in this order. */
    private static List<StandInServer.Site> seed(String phone, String... texts) {
        List<StandInServer.Site> sites = new ArrayList<>();
        synchronized (state) {
            for (String text : texts) {
                StandInServer.Site site = new StandInServer.Site();
                // Ids come from the shared counter, and users are keyed by "86-" plus the phone.
                // The place is the one Preferences last used, and sequence_id follows argument
                // order from 1.
                site.id = state.nextId++;
                site.user_id = state.users.get("86-" + phone).id;
                site.place_id = Preferences.getInstance().getLastPlaceId();
                site.txt = text;
                site.media_link = "/web/site/1.png";
                site.sequence_id = sites.size() + 1;
                state.editSites.add(site);
                sites.add(site);
            }
        }
        return sites;
    }

    private static RecyclerView list(OnlookersActivity screen) {
        return screen.findViewById(R.id._onlook_item_list);
    }

    /** The rows as the list shows them (the refresh header and the footer left out). */
    private static List<UCOnlookers> rows(OnlookersActivity screen) {
        List<UCOnlookers> rows = new ArrayList<>();
        RecyclerView list = list(screen);
        // Positions run from 1 to count - 2, skipping header and footer. Each is scrolled to first
        // because a RecyclerView has holders only for laid-out rows; otherwise
        // findViewHolderForAdapterPosition returns null.
        for (int position = 1; position < list.getAdapter().getItemCount() - 1; position++) {
            StandIn.scrollToTop(list, position);
            rows.add(list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id._uc_onlookers_data_item));
        }
        return rows;
    }

    private static List<String> texts(OnlookersActivity screen) {
        List<String> texts = new ArrayList<>();
        for (UCOnlookers row : rows(screen)) {
            texts.add(((TextView) row.findViewById(R.id._uc_onlooker_txt)).getText().toString());
        }
        return texts;
    }

    /** The texts of the user's edited sites of the place, in the stand-in's order. */
    private static List<String> kept(String phone) {
        List<String> texts = new ArrayList<>();
        synchronized (state) {
            // Sorted by sequence_id ascending, so the result is comparable with texts(), which
            // lists rows in display order.
            state.editSites.stream().filter(site -> site.user_id == state.users.get("86-" + phone).id)
                    .sorted((a, b) -> a.sequence_id - b.sequence_id).forEach(site -> texts.add(site.txt));
        }
        return texts;
    }

    private static void toast(String text) {
        // Waits until the latest toast equals the text. An earlier identical toast would satisfy
        // it at once, so the tests reset ShadowToast between moves.
        StandIn.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nobodyLoggedInGoesToTheLoginAsDoesAnExpiredSession() {
        // An empty keyword means no session: the toolbar still starts the onlookers screen, and
        // that screen starts the login.
        Preferences.getInstance().setKeyword("");
        MainActivity home = StandIn.openHome();
        home.findViewById(R.id._uc_main_tool_bar_onlookers).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        OnlookersActivity screen = Robolectric.buildActivity(OnlookersActivity.class, intent).setup().get();
        assertEquals(LoginByVCActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        StandIn.login("13809000007");
        StandIn.openHome();
        synchronized (state) {
            // Removing the session on the server makes the saved keyword stale. The screen finds
            // out only from its request, hence the wait for a started activity.
            state.sessions.remove(Preferences.getInstance().getKeyword());
        }
        // The intent home started earlier is reused for the second screen.
        OnlookersActivity expired = Robolectric.buildActivity(OnlookersActivity.class, intent).setup().get();
        StandIn.idleUntil(() -> shadowOf(expired).peekNextStartedActivity() != null);
        assertEquals(LoginByVCActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itListsTheUsersSitesOfTheLastPlaceUnderItsTitle() {
        OnlookersActivity screen = open("13809000001", "一", "二");

        assertEquals(Preferences.getInstance().getLastAddress(),
                ((TextView) screen.findViewById(R.id._uc_navigation_bar_center)).getText().toString());
        assertEquals(List.of("一", "二"), texts(screen));
        // After loading, the hint toast is the latest one, and the no-data view stays invisible
        // while there are rows.
        assertEquals("列表向左可以删除其中项", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id._onlook_not_data).getVisibility());
    }

    @Test
    public void aSiteIsAddedWithItsTextAndTheChosenMedia() throws Exception {
        OnlookersActivity screen = open("13809000002");
        // An empty list shows the no-data view.
        assertEquals(View.VISIBLE, screen.findViewById(R.id._onlook_not_data).getVisibility());
        screen.findViewById(R.id._onlook_edit_bt_layout_insert).performClick();
        screen.findViewById(R.id._onlooker_bt_edit_add_media).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaSelectActivity.class.getName(), picker.intent.getComponent().getClassName());

        File media = new File(RuntimeEnvironment.getApplication().getCacheDir(), "onlook.png");
        try (FileOutputStream out = new FileOutputStream(media)) {
            // A real 4 by 4 PNG is written, so the upload sends actual bytes. Its length is
            // compared later with what the server serves.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Result code 1 with the fileNameKey extra matches the picker's success result, as
        // MediaSelectTest checks it.
        shadowOf(screen).receiveResult(picker.intent, 1, new Intent().putExtra(UiUtil.fileNameKey, media.getPath()));
        ((EditText) screen.findViewById(R.id._onlooker_edit_txt)).setText("湖边");
        screen.findViewById(R.id._onlooker_bt_edit_submit).performClick();

        // 3 counts the header, the new row and the footer.
        StandIn.idleUntil(() -> list(screen).getAdapter().getItemCount() == 3);
        assertEquals(List.of("湖边"), texts(screen));
        // The newest edited site is last in state.editSites. Its media_link must name the uploaded
        // file, and the bytes served for it must match the local file's length.
        StandInServer.Site site = state.editSites.get(state.editSites.size() - 1);
        assertEquals(Preferences.getInstance().getLastPlaceId(), site.place_id);
        assertTrue(site.media_link.matches("www.server.example/upload/\\d+-onlook.png"));
        try (InputStream served = new URL(ImageLoader.buildUrl(site.media_link)).openStream()) {
            assertEquals(media.length(), served.readAllBytes().length);
        }
    }

    @Test
    public void sitesMoveUpAndDownAndTheEndsCannotMoveFurther() {
        OnlookersActivity screen = open("13809000003", "甲", "乙", "丙");
        List<UCOnlookers> rows = rows(screen);
        // The first row's up button and the last row's down button are not clickable; the inner
        // buttons are.
        assertFalse(rows.get(0).findViewById(R.id._uc_onlooker_bt_up).isClickable());
        assertTrue(rows.get(0).findViewById(R.id._uc_onlooker_bt_down).isClickable());
        assertTrue(rows.get(2).findViewById(R.id._uc_onlooker_bt_up).isClickable());
        assertFalse(rows.get(2).findViewById(R.id._uc_onlooker_bt_down).isClickable());

        // First row down swaps rows 0 and 1, then row 1 down swaps rows 1 and 2, then row 1 up
        // swaps rows 0 and 1. This leaves the seeded order reversed, and the server's sequence_id
        // order must match it.
        rows.get(0).findViewById(R.id._uc_onlooker_bt_down).performClick();
        toast("调整顺序成功");
        assertEquals(List.of("乙", "甲", "丙"), texts(screen));
        // Reset so the next toast wait needs a new toast rather than the previous identical one.
        ShadowToast.reset();
        // rows() is read again after each move, since the rows were rebound in the new order.
        rows(screen).get(1).findViewById(R.id._uc_onlooker_bt_down).performClick();
        toast("调整顺序成功");
        assertEquals(List.of("乙", "丙", "甲"), texts(screen));
        ShadowToast.reset();
        rows(screen).get(1).findViewById(R.id._uc_onlooker_bt_up).performClick();
        toast("调整顺序成功");
        assertEquals(List.of("丙", "乙", "甲"), texts(screen));
        assertEquals(List.of("丙", "乙", "甲"), kept("13809000003"));

        // Tapped anyway, the last row's down sends nothing.
        rows(screen).get(2).findViewById(R.id._uc_onlooker_bt_down).performClick();
        // performClick reaches the listener even on a non-clickable view, and the screen answers
        // with its failure toast instead of moving the row.
        assertEquals("调整顺序失败，系统错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingRemovesTheSiteAndTheLastLeavesNothingToRelease() {
        OnlookersActivity screen = open("13809000004", "子", "丑");
        View release = screen.findViewById(R.id._uc_navigation_bar_right_bt_1);
        // With sites listed, the release button is clickable.
        assertTrue(release.isClickable());

        rows(screen).get(0).findViewById(R.id._uc_onlooker_bt_del).performClick();
        // Deleting the first of two rows leaves the header, one row and the footer.
        StandIn.idleUntil(() -> list(screen).getAdapter().getItemCount() == 3);
        assertEquals(List.of("丑"), texts(screen));
        assertEquals(List.of("丑"), kept("13809000004"));

        rows(screen).get(0).findViewById(R.id._uc_onlooker_bt_del).performClick();
        StandIn.idleUntil(() -> list(screen).getAdapter().getItemCount() == 2);
        assertEquals(List.of(), kept("13809000004"));
        // Once the last row is gone, release is disabled and the no-data view shows.
        assertFalse(release.isClickable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id._onlook_not_data).getVisibility());
    }

    @Test
    public void releasedSitesShowOnTheHomeScreenAndThePlacePage() {
        OnlookersActivity screen = open("13809000005", "放出");
        String place = ((TextView) screen.findViewById(R.id._uc_navigation_bar_center)).getText().toString();
        // Releasing moves the edited sites to the server's sites: the list drops to header and
        // footer, and no edited sites remain.
        screen.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        toast("发布成功");
        assertEquals(2, list(screen).getAdapter().getItemCount());
        assertEquals(List.of(), kept("13809000005"));

        // Home is taken from ActivityStack, the instance open() started, not a new one.
        MainActivity home = (MainActivity) ActivityStack.getInstance().getMainActivity();
        RecyclerView sites = home.findViewById(R.id.main_place_xrecyclerviev);
        int count = sites.getAdapter().getItemCount();
        // The drag refreshes home's list. It must grow by exactly the released site, which then
        // shows first at position 1.
        StandIn.drag(sites, 100, 700);
        StandIn.idleUntil(() -> sites.getAdapter().getItemCount() == count + 1);
        StandIn.scrollToTop(sites, 1);
        View row = sites.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("放出", ((TextView) row.findViewById(R.id._uc_main_site_txt)).getText().toString());
        // Home's title stays the place the onlookers screen showed.
        assertEquals(place, ((TextView) home.findViewById(R.id._uc_navigation_bar_center)).getText().toString());
        assertEquals(state.users.get("86-13809000005").id, state.sites.get(state.sites.size() - 1).user_id);

        // The place tab opens the page of the site in view, the released one.
        StandIn.clearStarted();
        // With the released site in view, the place tab opens that site's page; PlaceTest.card
        // returns its card once loaded.
        home.findViewById(R.id._uc_main_tool_bar_place).performClick();
        PlaceActivity page = Robolectric.buildActivity(PlaceActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        StandIn.idleUntil(() -> PlaceTest.card(page) != null);
        assertEquals("放出", ((TextView) PlaceTest.card(page).findViewById(R.id._uc_place_site_text)).getText().toString());
    }

    @Test
    public void itsLinksOpenTheBusinessAdsAndHome() {
        OnlookersActivity screen = open("13809000006");
        ((CheckBox) screen.findViewById(R.id._onlooker_attr_2)).setChecked(true);
        // Checking a box starts the ad list at once, with the last place, the box's attribute (2
        // for _onlooker_attr_2, 8 for _onlooker_attr_8) and showOkAction 1.
        Intent ads = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlaceBusinessAdListActivity.class.getName(), ads.getComponent().getClassName());
        assertEquals(Preferences.getInstance().getLastPlaceId(), ads.getLongExtra(UiUtil.placeIdKey, 0));
        assertEquals(2, ads.getIntExtra(UiUtil.attributeKey, 0));
        assertEquals(1, ads.getIntExtra(UiUtil.showOkAction, 0));
        // Back from the list with nothing confirmed, the box stays off and the boxes open it again.
        Robolectric.buildActivity(PlaceBusinessAdListActivity.class, ads).setup().destroy();
        // Destroyed without confirming, the list leaves the box unchecked again.
        assertFalse(((CheckBox) screen.findViewById(R.id._onlooker_attr_2)).isChecked());
        // Confirmed with ads listed, the box is on; taken off again, the boxes still open the list.
        StandInServer.BusinessAd ad = new StandInServer.BusinessAd();
        // An ad with attribute 1 at the last place gives the first box's list something to
        // confirm.
        ad.place_id = Preferences.getInstance().getLastPlaceId();
        ad.attribute = 1;
        synchronized (StandIn.server().state) {
            ad.id = StandIn.server().state.nextId++;
            StandIn.server().state.businessAds.add(ad);
        }
        CheckBox first = screen.findViewById(R.id._onlooker_attr_1);
        first.setChecked(true);
        ActivityController<PlaceBusinessAdListActivity> list = Robolectric.buildActivity(PlaceBusinessAdListActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup();
        StandIn.idleUntil(() -> PlaceTest.count(list.get().findViewById(R.id._place_business_ad_list_)) > 0);
        // The right navigation button confirms. Destroying the list then returns to the screen,
        // with the box left on.
        list.get().findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        list.destroy();
        assertTrue(first.isChecked());
        // Unchecking does not block the other boxes: checking _onlooker_attr_8 starts the list
        // again with attribute 8.
        first.setChecked(false);
        ((CheckBox) screen.findViewById(R.id._onlooker_attr_8)).setChecked(true);
        assertEquals(8, shadowOf(screen).getNextStartedActivity().getIntExtra(UiUtil.attributeKey, 0));

        // The toolbar's home button starts MainActivity.
        screen.findViewById(R.id._uc_main_tool_bar_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
