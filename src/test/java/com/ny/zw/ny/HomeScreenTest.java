/*
 * Opens the home screen with StandIn.openHome() and exercises its site list: pulling down for
 * newer sites, scrolling to the end for older ones, the snap to the most visible site, and the
 * attribute button. Sites a test adds go into the server's shared state and are also listed in
 * added, which the @After method removes, so later tests see only the server's own sites. settle
 * advances the main looper's clock so that scrolls, snaps and delayed posts finish. shown reads
 * names by scrolling each row to the top and reading the title bar.
 */
package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The home screen's site list: refresh, load more, scrolling and the attribute view. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Sites this test put into the shared state, to be removed after it.
     */
    private final List<StandInServer.Site> added = new ArrayList<>();

    @After
    public void removeAddedSites() {
        synchronized (StandIn.server().state) {
            // Removed under the state's lock, as every change to it is made.
            StandIn.server().state.sites.removeAll(added);
        }
    }

    private static RecyclerView list(MainActivity home) {
        return home.findViewById(R.id.main_place_xrecyclerviev);
    }

    private static String title(MainActivity home) {
        return ((TextView) home.findViewById(R.id._uc_navigation_bar_center)).getText().toString();
    }

    private static void settle() {
        // Three seconds of looper time let smooth scrolls and snap animations end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Each listed site's name, in list order, as the title bar shows it when the site is scrolled
     * to the top (the refresh header and the footer left out).
     */
    private static List<String> shown(MainActivity home) {
        RecyclerView list = list(home);
        List<String> names = new ArrayList<>();
        // Position 0 is the refresh header and the last position is the footer, so both are
        // skipped.
        for (int position = 1; position < list.getAdapter().getItemCount() - 1; position++) {
            // The title bar follows whichever site is at the top, so each row is scrolled there
            // before it is read.
            StandIn.scrollToTop(list, position);
            names.add(title(home));
        }
        return names;
    }

    private StandInServer.Site addSite(long id, String name) {
        StandInServer.Site site = new StandInServer.Site();
        site.id = id;
        // Place ids follow the pattern of 100 plus the site id, so site 13 has place 113, as site
        // 12 has 112.
        site.place_id = 100 + id;
        site.name = name;
        site.txt = name + "的介绍";
        site.attribute = 1;
        site.media_link = "/web/site/" + id + ".png";
        added.add(site);
        synchronized (StandIn.server().state) {
            StandIn.server().state.sites.add(site);
        }
        return site;
    }

    @Test
    public void pullingDownBringsNewerSitesToTheFront() {
        MainActivity home = StandIn.openHome();
        addSite(13, "新站一");
        addSite(14, "新站二");

        StandIn.drag(list(home), 100, 700);
        // The count is PAGE sites, plus the two added, the header and the footer.
        StandIn.idleUntil(() -> list(home).getAdapter().getItemCount() == StandInServer.PAGE + 4);

        // After the refresh the newest site is at the top, so the title shows it.
        assertEquals("新站二", title(home));
        List<String> names = shown(home);
        assertEquals("新站二", names.get(0));
        assertEquals("新站一", names.get(1));
        assertEquals("布达拉宫", names.get(2));
    }

    @Test
    public void aRefreshAnsweredOnceTheListIsAtRestShowsTheNewSitesInTheRows() {
        MainActivity home = StandIn.openHome();
        addSite(13, "新站一");
        RecyclerView list = list(home);
        // The stand-in answers only once it has the state again: the list comes to rest first.
        synchronized (StandIn.server().state) {
            StandIn.drag(list, 100, 700);
            settle();
        }
        // The count is PAGE sites, plus the one added, the header and the footer.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == StandInServer.PAGE + 3);
        settle();

        View top = list.getLayoutManager().findViewByPosition(1);
        // The top row shows the new site's text, so the rows were rebound although the list was
        // already at rest.
        assertEquals("新站一的介绍", ((TextView) top.findViewById(R.id._uc_main_site_txt)).getText().toString());
    }

    @Test
    public void loadingMoreAppendsOlderSitesUntilNoneAreLeft() {
        MainActivity home = StandIn.openHome();
        RecyclerView list = list(home);
        int total = StandIn.server().state.sites.size();

        // Each turn scrolls to the footer to load more and waits until the list grows; the loop
        // stops once every site on the server is listed.
        while (shown(home).size() < total) {
            int before = list.getAdapter().getItemCount();
            list.smoothScrollToPosition(before - 1);
            settle();
            StandIn.idleUntil(() -> list.getAdapter().getItemCount() > before);
        }
        List<String> names = shown(home);
        assertEquals("布达拉宫", names.get(0));
        // The list runs newest first, so the oldest site comes last.
        assertEquals("西湖", names.get(total - 1));

        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        View footer = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        // At the end, the footer shows its end-of-list text.
        StandIn.idleUntil(() -> ((TextView) footer.findViewById(R.id._foot_txt)).getText().toString().equals("不要再拖了,到底了"));
        // Scrolling past the end adds nothing more.
        assertEquals(total, shown(home).size());
    }

    @Test
    public void aStoppedListSnapsToTheMostVisibleSite() {
        MainActivity home = StandIn.openHome();
        RecyclerView list = list(home);
        // Child 0 is the header, so child 1 is the first site and its height is the row height.
        int itemHeight = list.getChildAt(1).getHeight();

        // Dragging up by 60 percent of a row leaves the second site more visible than the first,
        // so the snap brings the second site fully into view.
        StandIn.drag(list, 600, 600 - itemHeight * 6 / 10);
        settle();

        // The second site, most visible when the list stopped, is scrolled fully into view.
        View second = list.getLayoutManager().findViewByPosition(2);
        assertTrue(second.getTop() >= 0 && second.getBottom() <= list.getHeight());
        assertEquals("兵马俑", title(home));
        // The site at the top after the snap is stored as the last location, with its place id and
        // site id.
        assertEquals(111, Preferences.getInstance().getLastPlaceId());
        assertEquals(11, Preferences.getInstance().getLastSiteId());
    }

    @Test
    public void theAttributeOpensThePlacesBusinessAds() {
        MainActivity home = StandIn.openHome();

        home.findViewById(R.id._main_palce_attribute).performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PlaceBusinessAdListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(112, started.getLongExtra(UiUtil.placeIdKey, 0));
        // The extras are the top site's place id and its attribute bits, 12 here.
        assertEquals(12, started.getIntExtra(UiUtil.attributeKey, 0));
    }
}
