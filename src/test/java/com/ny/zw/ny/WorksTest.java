/*
 * Exercises the Me screen's collection and works (CompositionActivity) screens against
 * StandIn.server() state. Each test makes a user through MeTest and writes collections or sites
 * straight into the shared state. It opens the screen through openFromMe as a tap would, then
 * polls with StandIn.idleUntil until the views reflect the server's answer. Sites a test adds are
 * recorded so the @After can take exactly those objects out again.
 */
package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The user's collections (opening and deleting one) and released works (paged by min_id). */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {
    private final List<StandInServer.Site> released = new ArrayList<>();

    /** The works (and their collections) are taken out again: the home screen's tests count the sites. */
    @After
    public void removeWorks() {
        StandInServer.State state = StandIn.server().state;
        synchronized (state) {
            state.sites.removeAll(released);
            // Collection entries whose target_id is one of the removed sites go too, so no entry
            // is left pointing at a site that no longer exists.
            state.collections.removeIf(entry -> released.stream().anyMatch(site -> site.id == entry.target_id));
        }
    }

    /** Me's row opens the screen, as the user does. */
    static <T extends android.app.Activity> T openFromMe(int row, Class<T> screen) {
        // The row click only records the next activity's intent under Robolectric. So the screen
        // is built from that intent and taken through setup to get a live, laid-out activity.
        MeActivity me = MeTest.openMe().get();
        me.findViewById(row).performClick();
        Intent intent = shadowOf(me).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void collectionsAreListedOpenedAndDeleted() {
        StandInServer.User user = MeTest.user("13807000021");
        StandInServer.State state = StandIn.server().state;
        // Two collections of the user's, for sites 1 and 2. The grid's item at index 1 is the one
        // for site 2, as the paymentSiteId assertion below shows.
        MeTest.entry(state.collections, user.id, 1);
        StandInServer.Entry second = MeTest.entry(state.collections, user.id, 2);
        CollectionActivity collection = openFromMe(R.id._me_bt_collection, CollectionActivity.class);
        GridView grid = collection.findViewById(R.id._uc_site_briefs_grid);
        // The grid fills once the server's answer arrives; waiting for exactly two items keeps the
        // test from reading an empty adapter.
        StandIn.idleUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals(View.INVISIBLE, collection.findViewById(R.id._collection_data_not).getVisibility());
        // getView with a null convertView inflates a fresh row from the adapter, which is enough
        // to read its name and click it.
        View item = grid.getAdapter().getView(1, null, grid);
        assertEquals("黄山", StandIn.text(item, R.id._uc_site_briefs_grid_item_txt));

        item.performClick();
        // The item's popup has see and delete buttons. See starts SiteDetailsActivity, which takes
        // its site from the static siteSummary that the next assertions read.
        StandIn.popup(R.id._ua_site_brief_del_bt_see).performClick();
        assertEquals(SiteDetailsActivity.class.getName(), shadowOf(collection).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, SiteDetailsActivity.siteSummary.paymentSiteId);

        // Delete asks for confirmation first; the left button of that popup confirms. The grid
        // then drops to one item and the server no longer holds that entry.
        StandIn.popup(R.id._ua_site_brief_del_bt_del).performClick();
        StandIn.popup(R.id._ua_currency_bt_left).performClick();
        StandIn.idleUntil(() -> grid.getAdapter().getCount() == 1);
        assertTrue(state.collections.stream().noneMatch(e -> e.id == second.id));

        // "Delete all" sends no id: the rest go, without a failure.
        ShadowToast.reset();
        collection.findViewById(R.id._collection_bt_del_all).performClick();
        // Waits for either outcome, a toast or the user having no collections left. The null-toast
        // assertion then tells them apart.
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null || state.collections.stream().noneMatch(e -> e.user_id == user.id));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The rows of works the list shows, by name, in list order. */
    static java.util.LinkedHashMap<String, View> works(RecyclerView list) {
        // LinkedHashMap keeps insertion order, so the keys follow the on-screen order of children.
        // Only rows currently laid out are seen, and children without a name view, such as a
        // footer, are skipped.
        java.util.LinkedHashMap<String, View> rows = new java.util.LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id._uc_site_info_place_name);
            if (name != null) {
                rows.put(name.getText().toString(), list.getChildAt(i).findViewById(R.id._uc_site_release_item));
            }
        }
        return rows;
    }

    @Test
    public void worksArePagedNewestFirstAndOpenTheirDetails() {
        StandInServer.User user = MeTest.user("13807000031");
        StandInServer.State state = StandIn.server().state;
        // Seven works are added under the state's lock, with increasing ids taken from nextId. 作品7
        // has the largest id and must come first in a newest-first list, 作品1 last.
        synchronized (state) {
            for (int i = 1; i <= 7; i++) {
                StandInServer.Site site = new StandInServer.Site();
                site.id = state.nextId++;
                site.user_id = user.id;
                site.name = "作品" + i;
                site.txt = "";
                site.media_link = "";
                released.add(site);
            }
            state.sites.addAll(released);
        }
        // One collection of 作品7, by user id 1, makes its row read 1收藏.
        MeTest.entry(state.collections, 1, released.get(6).id);
        CompositionActivity works = openFromMe(R.id._me_bt_composition, CompositionActivity.class);
        RecyclerView list = works.findViewById(R.id._composition_list);
        StandIn.idleUntil(() -> works(list).size() >= 2);
        assertEquals("作品7", works(list).keySet().iterator().next());
        assertEquals("1收藏", StandIn.text(works(list).get("作品7"), R.id._uc_site_release_item_collection_count));
        assertEquals(View.INVISIBLE, works.findViewById(R.id._composition_no_data).getVisibility());

        int before = list.getAdapter().getItemCount();
        // Scrolling to the last position and idling lets the scroll come to rest, which asks for
        // the next page. That page is expected to add exactly two items to the adapter.
        list.smoothScrollToPosition(before - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == before + 2);
        // Scrolling to the new end asks once more. With nothing left, the footer's text changes to
        // its end-of-list message, and the last named row is 作品1, the smallest id.
        list.smoothScrollToPosition(before + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView foot = works.findViewById(R.id._foot_txt);
        StandIn.idleUntil(() -> foot.getText().toString().equals("不要再拖了,到底了"));
        assertEquals("作品1", new ArrayList<>(works(list).keySet()).get(works(list).size() - 1));

        // works() sees only laid-out children, so the list goes back to the top to bring 作品7's row
        // into view before clicking it.
        list.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        works(list).get("作品7").performClick();
        assertEquals(SiteDetailsActivity.class.getName(), shadowOf(works).getNextStartedActivity().getComponent().getClassName());
        // The clicked work reaches SiteDetailsActivity through its static siteDetail, checked
        // right after the click.
        assertEquals(released.get(6).id, SiteDetailsActivity.siteDetail.siteId);
    }

    @Test
    public void noCollectionsOrWorksShowTheirHints() {
        MeTest.user("13807000022");
        CollectionActivity collection = openFromMe(R.id._me_bt_collection, CollectionActivity.class);
        // The user has nothing collected, so the collection screen shows its empty hint once the
        // server's answer arrives.
        StandIn.idleUntil(() -> collection.findViewById(R.id._collection_data_not).getVisibility() == View.VISIBLE);
        StandIn.login("13807000022");
        CompositionActivity works = openFromMe(R.id._me_bt_composition, CompositionActivity.class);
        StandIn.idleUntil(() -> works.findViewById(R.id._composition_no_data).getVisibility() == View.VISIBLE);
    }
}
