/*
 * Checks the search screens against the shared state behind StandIn.server(): the hot spots on the
 * search screen, the longer hot spot list, a word's results on each tab, and paging. Tests add to
 * that state under its lock and keep what they added in fields, so closeAndRemoveAdded() can take
 * it out after destroying every screen open() built. The list helpers treat adapter position 0 as
 * a refresh header and the last position as the foot, so row i sits at position i + 1 and rows()
 * is the count less two. Hot spots are expected highest seq first, the order hottest() gives.
 */
package com.ny.zw.ny;

import static com.ny.zw.ny.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Actives;
import standin.Search;
import standin.Teams;
import standin.StandInServer;

/** The search screens: hot spots, more hot spots, a word's results by kind, and paging. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Kept in the order of hottest(): HOTSPOTS[0] must show the hot spot with the highest seq.
     */
    private static final int[] HOTSPOTS = {R.id._search_hotspot_view1, R.id._search_hotspot_view2, R.id._search_hotspot_view3,
            R.id._search_hotspot_view4, R.id._search_hotspot_view5, R.id._search_hotspot_view6};
    /**
     * The state is shared by the tests, so what a test adds must be taken out again before the
     * next one.
     */
    private final List<Search.Hotspot> added = new ArrayList<>();
    private final List<StandInServer.Site> addedSites = new ArrayList<>();
    /**
     * Removed after every test, even when a test did not add them; removing an element that is
     * absent changes nothing.
     */
    private final Teams.Team team = new Teams.Team();
    private final Actives.Active active = new Actives.Active();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The screens are closed, which drops the picture loads still under way. */
    @After
    public void closeAndRemoveAdded() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        // The same lock guards every other change to the state.
        synchronized (StandIn.server().state) {
            StandIn.server().state.hotspots.removeAll(added);
            StandIn.server().state.sites.removeAll(addedSites);
            StandIn.server().state.teams.remove(team);
            StandIn.server().state.actives.remove(active);
        }
    }

    private void addSite(long id, String name) {
        StandInServer.Site site = new StandInServer.Site();
        site.id = id;
        // The place id is the site id plus 10: site 901401 lies in place 901411, the place the
        // results test expects for it.
        site.place_id = id + 10;
        site.name = name;
        // Tests read this back as a result row's content.
        site.txt = name + "简介";
        site.media_link = "/web/site/" + id + ".png";
        addedSites.add(site);
        synchronized (state()) {
            state().sites.add(site);
        }
    }

    private static StandInServer.State state() {
        return StandIn.server().state;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        // setup() runs the screen through create, start and resume, so its first requests have
        // already been sent.
        return controller.setup().get();
    }

    private static Intent click(View view) {
        StandIn.clearStarted();
        // performClick() runs the listener at once, without a touch; started() then gives its
        // intent or null.
        view.performClick();
        return StandIn.started();
    }

    private SearchActivity searchFromHome() {
        MainActivity home = StandIn.openHome();
        return open(SearchActivity.class, click(home.findViewById(R.id._uc_search_img)));
    }

    /** SearchResultActivity as SearchActivity opens it for the word. */
    private SearchResultActivity results(String word) {
        // The intent is built here rather than from the search screen, with the word under the key
        // the results screen reads.
        StandIn.device();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        intent.putExtra(UiUtil.keywordKey, word);
        return open(SearchResultActivity.class, intent);
    }

    /**
     * A tap on the view opens the screen of the kind (1 place, 2 site, 3 active, 4 team, 5 user)
     * with the id, as that screen reads it.
     */
    private static void opensKind(View view, int kind, long id, long placeId, String theme) {
        Intent intent = click(view);
        String screen = intent.getComponent().getClassName();
        // Both kinds open PlaceActivity, so the check is on what the tap stored in Preferences:
        // the place id, the site id (0 for a place) and the theme as the last address.
        if (kind <= 2) {
            assertEquals(PlaceActivity.class.getName(), screen);
            assertEquals(placeId, Preferences.getInstance().getLastPlaceId());
            assertEquals(kind == 2 ? id : 0, Preferences.getInstance().getLastSiteId());
            assertEquals(theme, Preferences.getInstance().getLastAddress());
        } else if (kind == 5 && id == Preferences.getInstance().userId) {
            assertEquals(MeActivity.class.getName(), screen);
        } else {
            // Kinds 3 to 5 index both arrays by kind - 3: kind 4, for example, expects
            // TeamDetailsActivity with the id under teamIdKey.
            Class<?>[] screens = {ActiveDetailsActivity.class, TeamDetailsActivity.class, UserDetailsActivity.class};
            String[] keys = {UiUtil.activeIdKey, UiUtil.teamIdKey, UiUtil.userIdKey};
            assertEquals(screens[kind - 3].getName(), screen);
            assertEquals(1, intent.getIntExtra(UiUtil.isChangeKey, 0));
            assertEquals(id, intent.getLongExtra(keys[kind - 3], 0));
        }
    }

    private static List<Search.Hotspot> hottest() {
        List<Search.Hotspot> hotspots = new ArrayList<>(state().hotspots);
        // Highest seq first, so 1020 comes before 1001.
        hotspots.sort((a, b) -> Long.compare(b.seq, a.seq));
        return hotspots;
    }

    /** The list's row (its refresh header and the foot view it holds as a header left out), in view. */
    private static View row(RecyclerView list, int index) {
        // findViewByPosition() gives null for rows that are not laid out, so the row is scrolled
        // into view first.
        StandIn.scrollToTop(list, index + 1);
        return list.getLayoutManager().findViewByPosition(index + 1);
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 2;
    }

    private static String foot(RecyclerView list) {
        int last = list.getAdapter().getItemCount() - 1;
        StandIn.scrollToTop(list, last);
        return text(list.getLayoutManager().findViewByPosition(last), R.id._foot_txt);
    }

    /** The list is scrolled from its top to its end, where it comes to rest. */
    private static void loadMore(RecyclerView list) {
        // Starting from the top, the smooth scroll runs the whole list down to its end, where the
        // next page is asked for; three seconds of looper time let the scroll come to rest.
        StandIn.scrollToTop(list, 0);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void hotSpotsOpenTheirScreensAndAWordOpensItsResults() {
        SearchActivity search = searchFromHome();
        // The test waits until the sixth view has text before it reads all six.
        StandIn.idleUntil(() -> text(search.findViewById(HOTSPOTS[5]), R.id._uc_hotspot_txt).length() > 0);

        List<Search.Hotspot> hottest = hottest();
        for (int i = 0; i < 6; i++) {
            Search.Hotspot hotspot = hottest.get(i);
            assertEquals(hotspot.theme, text(search.findViewById(HOTSPOTS[i]), R.id._uc_hotspot_txt));
            opensKind(search.findViewById(HOTSPOTS[i]), hotspot.type, hotspot.id, hotspot.place_id, hotspot.theme);
        }

        EditText word = search.findViewById(R.id._search_input_keyword);
        // Spaces alone count as no word: nothing starts, and a toast says so.
        word.setText("  ");
        assertNull(click(search.findViewById(R.id._search_bt_sumbit)));
        assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
        // The spaces around the word are trimmed before it is passed on.
        word.setText(" 西湖 ");
        assertEquals("西湖", click(search.findViewById(R.id._search_bt_sumbit)).getStringExtra(UiUtil.keywordKey));
    }

    @Test
    public void moreHotSpotsListThemAllAndOpenTheirScreens() {
        SearchActivity search = searchFromHome();
        SearchMoreHotspotActivity more = open(SearchMoreHotspotActivity.class, click(search.findViewById(R.id._search_bt_more)));
        RecyclerView list = more.findViewById(R.id._search_more_hotspot_scrollview);
        List<Search.Hotspot> hottest = hottest();
        StandIn.idleUntil(() -> rows(list) == hottest.size());

        for (int i = 0; i < hottest.size(); i++) {
            Search.Hotspot hotspot = hottest.get(i);
            View item = row(list, i).findViewById(R.id._uc_search_more_hotspot_data_item);
            // The number column shows the 1-based rank.
            assertEquals("" + (i + 1), text(item, R.id._uc_search_more_hotspot_data_item_no));
            assertEquals(hotspot.theme, text(item, R.id._uc_search_more_hotspot_data_item_theme));
            opensKind(item, hotspot.type, hotspot.id, hotspot.place_id, hotspot.theme);
        }
    }

    @Test
    public void moreHotSpotsComeFifteenAPageUntilNoneAreLeft() {
        // Twenty hot spots with seq 1001 to 1020, all of kind 2, for site 1 in place 101; the
        // assertion below shows that 1020 is the highest seq in the state.
        for (int i = 1; i <= 20; i++) {
            Search.Hotspot hotspot = new Search.Hotspot();
            hotspot.seq = 1000 + i;
            hotspot.type = 2;
            hotspot.id = 1;
            hotspot.place_id = 101;
            hotspot.theme = "热点" + i;
            added.add(hotspot);
        }
        synchronized (state()) {
            state().hotspots.addAll(added);
        }
        // Counted after the adding, so the total includes the hot spots that were there before.
        int total = hottest().size();
        StandIn.device();
        SearchMoreHotspotActivity more = open(SearchMoreHotspotActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchMoreHotspotActivity.class));
        RecyclerView list = more.findViewById(R.id._search_more_hotspot_scrollview);
        // The first page is 15 rows, headed by seq 1020.
        StandIn.idleUntil(() -> rows(list) == 15);
        assertEquals("热点20", text(row(list, 0), R.id._uc_search_more_hotspot_data_item_theme));

        // One more page reaches the total, so the total is at most 30; the last row holds the
        // lowest seq.
        loadMore(list);
        StandIn.idleUntil(() -> rows(list) == total);
        assertEquals("泰山", text(row(list, total - 1), R.id._uc_search_more_hotspot_data_item_theme));
        // At the end, a further load adds no row, and the foot switches to its end text.
        loadMore(list);
        StandIn.idleUntil(() -> foot(list).equals("不要再拖了,到底了"));
        assertEquals(total, rows(list));
    }

    @Test
    public void aWordsResultsOpenByKindOnEachTab() {
        // Two sites, a team and an active. The team and the active share place 901411 with site
        // 901401, while site 901402 has a name without the word.
        addSite(901401, "搜索湾");
        addSite(901402, "寻觅谷");
        team.id = 901403;
        team.place_id = 901411;
        team.name = "搜索湾";
        team.theme = "搜索湾一游";
        active.active_id = 901404;
        active.place_id = 901411;
        active.theme = "搜索湾游园";
        synchronized (state()) {
            state().teams.add(team);
            state().actives.add(active);
        }
        // The second user's id is kept as other before the next login replaces it in Preferences;
        // both nick names then hold the word.
        StandIn.login("13814000002");
        long other = Preferences.getInstance().userId;
        synchronized (state()) {
            state().users.get("86-13814000002").nick_name = "搜索湾游客";
        }
        StandIn.clearStarted();
        StandIn.login("13814000001");
        synchronized (state()) {
            state().users.get("86-13814000001").nick_name = "搜索湾边的人";
        }
        SearchResultActivity result = results("搜索湾");
        RecyclerView all = result.findViewById(R.id._search_result_data0);
        // The first page holds StandInServer.PAGE rows; one load more brings all six.
        StandIn.idleUntil(() -> rows(all) == StandInServer.PAGE);
        loadMore(all);
        StandIn.idleUntil(() -> rows(all) == 6);

        // Each kinds row is {kind, id, place id}. The place id is checked only for kinds 1 and 2,
        // and for kind 1 the id is the place's own, 901411.
        String[] themes = {"搜索湾", "搜索湾", "搜索湾游园", "搜索湾一游", "搜索湾游客", "搜索湾边的人"};
        long[][] kinds = {{1, 901411, 901411}, {2, 901401, 901411}, {3, 901404, 0}, {4, 901403, 0}, {5, other, 0},
                {5, Preferences.getInstance().userId, 0}};
        for (int i = 0; i < themes.length; i++) {
            View item = row(all, i).findViewById(R.id._uc_search_data_item);
            assertEquals(themes[i], text(item, R.id._uc_search_result_item_theme));
            opensKind(item, (int) kinds[i][0], kinds[i][1], kinds[i][2], themes[i]);
        }
        // Row 1 is site 901401, and its content is that site's txt.
        assertEquals("搜索湾简介", text(row(all, 1), R.id._uc_search_result_item_content));

        // The places tab asks for places and sites, the teams tab for teams, the users tab for users.
        result.findViewById(R.id._search_result_menu2).performClick();
        RecyclerView places = result.findViewById(R.id._search_result_data1);
        // The place 901411 and site 901401.
        StandIn.idleUntil(() -> rows(places) == 2);
        result.findViewById(R.id._search_result_menu4).performClick();
        RecyclerView teams = result.findViewById(R.id._search_result_data3);
        StandIn.idleUntil(() -> rows(teams) == 1);
        result.findViewById(R.id._search_result_menu5).performClick();
        RecyclerView users = result.findViewById(R.id._search_result_data4);
        StandIn.idleUntil(() -> rows(users) == 2);
        assertEquals("搜索湾游客", text(row(users, 0), R.id._uc_search_result_item_theme));
        // Opening another tab hides the first tab's list.
        assertEquals(View.INVISIBLE, all.getVisibility());

        // A new word typed on the screen searches again, from the first tab.
        ((EditText) result.findViewById(R.id._search_result_input_keyword)).setText("寻觅谷");
        result.findViewById(R.id._search_result_bt_sumbit).performClick();
        // The first tab shows again, now with site 901402 and its place 901412.
        StandIn.idleUntil(() -> all.getVisibility() == View.VISIBLE && rows(all) == 2);
        assertEquals("寻觅谷简介", text(row(all, 1), R.id._uc_search_result_item_content));
    }

    @Test
    public void aWordThatMatchesNothingSaysSo() {
        SearchResultActivity result = results("无此之物");
        StandIn.idleUntil(() -> "没有搜索到相关数据".equals(ShadowToast.getTextOfLatestToast()));
        // Only the lists of tabs 0, 1 and 4 are checked here.
        for (int id : new int[] {R.id._search_result_data0, R.id._search_result_data1, R.id._search_result_data4}) {
            assertEquals(View.INVISIBLE, result.findViewById(id).getVisibility());
        }
    }

    @Test
    public void resultsComeAPageAtATimeUntilNoneAreLeft() {
        for (int i = 1; i <= 7; i++) {
            // Sites 901501 to 901507, in places 901511 to 901517.
            addSite(901500 + i, "翻页站" + i);
        }
        // Each site and its place.
        int total = 14;
        SearchResultActivity result = results("翻页站");
        RecyclerView all = result.findViewById(R.id._search_result_data0);
        StandIn.idleUntil(() -> rows(all) == StandInServer.PAGE);
        // Each round waits for the count to grow before loading again, so a page still on its way
        // is not asked for twice.
        while (rows(all) < total) {
            int before = rows(all);
            loadMore(all);
            StandIn.idleUntil(() -> rows(all) > before);
        }
        // Row 0 names site 901501, and row 13, the last, holds site 901507's txt.
        assertEquals("翻页站1", text(row(all, 0), R.id._uc_search_result_item_theme));
        assertEquals("翻页站7简介", text(row(all, total - 1), R.id._uc_search_result_item_content));
        loadMore(all);
        StandIn.idleUntil(() -> foot(all).equals("不要再拖了,到底了"));
        assertEquals(total, rows(all));
    }
}
