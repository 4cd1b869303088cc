/*
 * Tests the place page the home screen's place tab opens: its site card, its comment list and
 * replies, praise, collection, follow, links, sharing, music and the login redirect. newSite adds
 * a place and its site as the newest, so the page shows it first, and comment seeds comments on
 * it, both under the State's lock. Robolectric gives the lists no size, so card and at measure and
 * lay them out at a fixed size before looking for child views, and count and at map list items to
 * adapter positions around the header and foot view. The @After method takes this test's added
 * sites out of the State again; the places and comments it added stay.
 */
package com.ny.zw.ny;

import static com.ny.zw.ny.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.control.UCCommentDataItem;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;

import com.app.control.UCPlaceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The place page, opened from the home screen's site, and its comments, praise, collection and follow. */
@RunWith(RobolectricTestRunner.class)
public class PlaceTest {

    /**
     * Static, so the static newSite can record what it adds; it is emptied after every test.
     */
    private static final List<StandInServer.Site> added = new ArrayList<>();

    /** The sites a test added leave the stand-in, so other tests see the seed's newest first. */
    @After
    public void removeAddedSites() {
        // Takes the same lock as newSite and comment so the removal doesn't overlap other changes
        // to the sites list.
        synchronized (StandIn.server().state) {
            StandIn.server().state.sites.removeAll(added);
        }
        added.clear();
    }

    /** A new place with one new site, the newest, so the home screen shows it first. */
    static StandInServer.Site newSite() {
        StandInServer.State state = StandIn.server().state;
        synchronized (state) {
            StandInServer.Place place = new StandInServer.Place();
            // Places and sites share the State's nextId counter, so their ids never repeat across
            // either list.
            place.id = state.nextId++;
            place.name = "place " + place.id;
            state.places.add(place);
            StandInServer.Site site = new StandInServer.Site();
            site.id = state.nextId++;
            site.place_id = place.id;
            site.name = place.name;
            site.txt = "site " + site.id;
            // Attribute 2, praise count 3 and creator 900 are the values the tests later expect in
            // the extras, the praise label and the follow target.
            site.attribute = 2;
            site.media_type = 1;
            site.media_link = "www.server.example/web/site/1.png";
            site.praise_count = 3;
            site.user_id = 900;
            state.sites.add(site);
            added.add(site);
            return site;
        }
    }

    /** The place page as the home screen's place tab opens it, once it shows its sites. */
    static PlaceActivity openPlace() {
        // The page is built from the intent the home screen's place tab started, so it gets the
        // same extras as in the app.
        MainActivity home = StandIn.openHome();
        StandIn.clearStarted();
        home.findViewById(R.id._uc_main_tool_bar_place).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        PlaceActivity place = Robolectric.buildActivity(PlaceActivity.class, intent).setup().get();
        // card stays null until the list has bound the site, which marks the end of the first
        // load.
        StandIn.idleUntil(() -> card(place) != null);
        return place;
    }

    static UCPlaceInfo card(PlaceActivity place) {
        RecyclerView list = place.findViewById(R.id.place_xrecyclerviev);
        // Robolectric doesn't lay views out on its own; measuring and laying out at exactly 480 by
        // 800 makes the list create and bind its first children.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return (UCPlaceInfo) list.findViewById(R.id._uc_place_info_item);
    }

    @Test
    public void thePlacePageShowsTheSiteTheHomeScreenShowed() {
        StandIn.login("13808000001");
        StandInServer.Site site = newSite();
        PlaceActivity place = openPlace();
        UCPlaceInfo card = card(place);
        assertEquals(site.txt, ((TextView) card.findViewById(R.id._uc_place_site_text)).getText().toString());
        assertEquals("3", ((TextView) card.findViewById(R.id._uc_place_site_praise_count)).getText().toString());
    }

    @Test
    public void theNewTeamButtonWaitsForThePlacesSites() {
        // Built from a bare intent, so the page never has sites when the button is pressed at
        // once.
        StandIn.login("13808000010");
        PlaceActivity place = Robolectric.buildActivity(PlaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlaceActivity.class)).setup().get();
        StandIn.clearStarted();
        place.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        // No intent was started, which shows the new-team button does nothing before sites exist.
        assertNull(shadowOf(place).getNextStartedActivity());
    }

    /** Adds a comment (or a reply) by the seed's user to the site. */
    static StandInServer.Comment comment(StandInServer.Site site, long parentId, String content) {
        StandInServer.State state = StandIn.server().state;
        synchronized (state) {
            StandInServer.Comment comment = new StandInServer.Comment();
            comment.id = state.nextId++;
            comment.user_id = 900;
            comment.site_id = site.id;
            comment.place_id = site.place_id;
            comment.parent_id = parentId;
            comment.content = content;
            state.comments.add(comment);
            // Only top-level comments add to the site's count; replies leave it as is.
            site.comment_count += parentId == 0 ? 1 : 0;
            return comment;
        }
    }

    /** The number of items the list holds, between its refresh header and foot view. */
    static int count(RecyclerView list) {
        // The refresh header and foot view take two adapter items, so 7 items hold 5 comments.
        return list.getAdapter().getItemCount() - 2;
    }

    /** The view of the given id in the list's item at index (-1: its foot view), scrolled into view. */
    static View at(RecyclerView list, int index, int id) {
        // Index -1 maps to the last adapter position, the foot view; any other index is shifted by
        // one past the refresh header, so item 0 is position 1.
        int position = index < 0 ? list.getAdapter().getItemCount() - 1 : index + 1;
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        list.requestLayout();
        // A height of 8000 lays out many items at once, so the target is bound after the scroll;
        // null comes back if it still isn't.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAdapterPosition(list.getChildAt(i)) == position) {
                return list.getChildAt(i).findViewById(id);
            }
        }
        return null;
    }

    static UCCommentDataItem comment(RecyclerView list, int index) {
        return (UCCommentDataItem) at(list, index, R.id._uc_comment_data_item);
    }

    /** The list, laid out with its last item in view, comes to rest: it loads more. */
    static void loadMore(RecyclerView list) {
        at(list, -1, R.id._foot_txt);
        // With the foot view laid out, telling the list scrolling came to rest is what makes it
        // ask for the next page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    static int replies(UCCommentDataItem item) {
        return ((android.view.ViewGroup) item.findViewById(R.id._uc_comment_data_childs)).getChildCount();
    }

    /** Types the text into the comment popup that is showing and submits it. */
    static void submit(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText input = popup.getContentView().findViewById(R.id._ua_comment_input);
        // The text is appended to what the popup's input already holds rather than replacing it.
        input.setText(input.getText() + text);
        popup.getContentView().findViewById(R.id._ua_comment_submit).performClick();
    }

    @Test
    public void commentsComeAPageAtATimeWithTheirFirstReplies() {
        StandIn.login("13808000002");
        StandInServer.Site site = newSite();
        // c1 is kept so three replies can hang off it, one more than the list shows at first.
        StandInServer.Comment first = comment(site, 0, "c1");
        for (int i = 2; i <= 7; i++) {
            comment(site, 0, "c" + i);
        }
        for (int i = 1; i <= 3; i++) {
            comment(site, first.id, "r" + i);
        }
        PlaceActivity place = openPlace();
        card(place).findViewById(R.id._uc_place_site_bt_comment).performClick();
        XRecyclerView list = place.findViewById(R.id._place_comment_srcoll);
        // The first page shows 5 of the 7 comments, while the panel title counts all 7.
        StandIn.idleUntil(() -> count(list) == 5);
        assertEquals("7条评论", text(place.findViewById(R.id._place_comment_panel), R.id._place_bt_comment_title));
        UCCommentDataItem item = comment(list, 0);
        assertEquals("c1", text(item, R.id._uc_comment_data_content));
        assertEquals("@游客", text(item, R.id._uc_comment_data_user_txt));
        // Two of c1's three replies come with the page, and the label counts the one left: 3 - 2 =
        // 1.
        assertEquals(2, replies(item));
        assertEquals("还有1条没有展开", text(item, R.id._uc_comment_data_childs_get));

        item.findViewById(R.id._uc_comment_data_childs_get).performClick();
        // Pressing the label fetches the rest, giving all 3; items are looked up again because the
        // list rebinds them.
        StandIn.idleUntil(() -> replies(comment(list, 0)) == 3);
        loadMore(list);
        // Loading more brings the last 2 comments, 5 + 2 = 7, with c7 last at index 6.
        StandIn.idleUntil(() -> count(list) == 7);
        assertEquals("c7", text(comment(list, 6), R.id._uc_comment_data_content));
    }

    @Test
    public void aCommentAndAReplyShowOnceTheStandInKeepsThemAndAnEmptyOneIsNotSent() {
        StandIn.login("13808000003");
        StandInServer.Site site = newSite();
        comment(site, 0, "first");
        PlaceActivity place = openPlace();
        card(place).findViewById(R.id._uc_place_site_bt_comment).performClick();
        XRecyclerView list = place.findViewById(R.id._place_comment_srcoll);
        StandIn.idleUntil(() -> count(list) == 1);
        int comments = StandIn.server().state.comments.size();

        place.findViewById(R.id._place_comment_goto).performClick();
        // Blank text only shows a toast; nothing reaches the server, as the comment count checked
        // later shows.
        submit("  ");
        assertEquals("无任何内容", ShadowToast.getTextOfLatestToast());
        submit("new one");
        StandIn.idleUntil(() -> count(list) == 2);
        // The new comment goes to the top at index 0, pushing the seeded one to index 1, and the
        // title goes to 2.
        assertEquals("new one", text(comment(list, 0), R.id._uc_comment_data_content));
        assertEquals("2条评论", text(place.findViewById(R.id._place_comment_panel), R.id._place_bt_comment_title));

        // Pressing a comment's text opens the popup as a reply to that comment, whose author is
        // creator 900.
        comment(list, 1).findViewById(R.id._uc_comment_data_content).performClick();
        submit("yes");
        StandIn.idleUntil(() -> replies(comment(list, 1)) == 1);
        // The new comment was stored at index comments and the reply right after it, so the reply
        // sits at comments + 1.
        StandInServer.Comment reply = StandIn.server().state.comments.get(comments + 1);
        assertEquals("回复 游客\tyes", reply.content);
        assertEquals(Preferences.getInstance().userId, reply.user_id);
        assertEquals(site.id, reply.site_id);
        // The reply's parent is the comment seeded before the page opened, the last one stored
        // before the test's own.
        assertEquals(StandIn.server().state.comments.get(comments - 1).id, reply.parent_id);
        assertEquals(comments + 2, StandIn.server().state.comments.size());
        // One seeded and one new top-level comment give 2; the reply is not counted.
        assertEquals(2, site.comment_count);
    }

    @Test
    public void praiseCollectionAndFollowChangeTheCountsAndTheStandInsState() {
        StandIn.login("13808000004");
        StandInServer.Site site = newSite();
        PlaceActivity place = openPlace();

        place.findViewById(R.id._uc_right_menu_bt_praise).performClick();
        // Praise takes the count from 3 to 4 on both the card and the server.
        StandIn.idleUntil(() -> "4".equals(text(card(place), R.id._uc_place_site_praise_count)));
        assertEquals(4, site.praise_count);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        place.findViewById(R.id._uc_right_menu_bt_praise).performClick();
        // Praising the same site again is refused and the count stays 4.
        StandIn.idleUntil(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, site.praise_count);

        place.findViewById(R.id._uc_right_menu_bt_collection).performClick();
        StandIn.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        long me = Preferences.getInstance().userId;
        assertTrue(StandIn.server().state.collections.stream().anyMatch(e -> e.user_id == me && e.target_id == site.id));

        card(place).findViewById(R.id._uc_place_site_bt_follow).performClick();
        StandIn.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Following from the card targets the site's creator, user 900, not the site.
        assertTrue(StandIn.server().state.follows.stream().anyMatch(e -> e.user_id == me && e.target_id == 900));
        card(place).findViewById(R.id._uc_place_site_bt_follow).performClick();
        // A second follow of the same creator gets the already-followed message.
        StandIn.idleUntil(() -> "已关注此用户".equals(ShadowToast.getTextOfLatestToast()));
        // The site's own user (900) follows it.
        StandIn.server().state.sessions.put(Preferences.getInstance().getKeyword(), 900L);
        // Remapping the session key to user 900 makes the server see the creator as the requester,
        // who is refused a self-follow.
        card(place).findViewById(R.id._uc_place_site_bt_follow).performClick();
        StandIn.idleUntil(() -> "自己不能关注自己".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withNobodyLoggedInThePageAndItsActionsGoToTheLoginScreen() {
        StandIn.login("13808000005");
        newSite();
        PlaceActivity place = openPlace();
        // Dropping the session makes the server no longer know the logged-in key, so the next
        // action is answered as not logged in.
        StandIn.server().state.sessions.remove(Preferences.getInstance().getKeyword());
        StandIn.clearStarted();
        place.findViewById(R.id._uc_right_menu_bt_praise).performClick();
        StandIn.idleUntil(() -> shadowOf(place).peekNextStartedActivity() != null);
        Intent login = shadowOf(place).getNextStartedActivity();
        assertEquals(LoginByVCActivity.class.getName(), login.getComponent().getClassName());
        // The login screen gets activeGobackKey 1 from the place page.
        assertEquals(1, login.getIntExtra(UiUtil.activeGobackKey, 0));

        // The last login time is reset to 0, and a place page opened next goes straight to the
        // login screen.
        assertEquals(0, Preferences.getInstance().getLastTime());
        PlaceActivity again = Robolectric.buildActivity(PlaceActivity.class).setup().get();
        assertEquals(LoginByVCActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itsLinksOpenTheirScreensWithTheirExtras() {
        StandIn.login("13808000006");
        StandInServer.Site site = newSite();
        PlaceActivity place = openPlace();
        StandIn.clearStarted();
        int[] views = {R.id._uc_navigation_bar_right_bt_1, R.id._uc_navigation_bar_right_bt_2, R.id._place_bt_active,
                R.id._uc_place_site_creator, R.id._uc_place_site_attribute, R.id._uc_right_menu_bt_map, R.id._uc_main_tool_bar_home};
        Class<?>[] screens = {TeamNewActivity.class, TeamListActivity.class, ActiveActivity.class, UserDetailsActivity.class,
                PlaceBusinessAdListActivity.class, MapActivity.class, MainActivity.class};
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < views.length; i++) {
            // Indices 3 and 4, the creator and the attribute, sit inside the site card; the others
            // are on the page itself.
            View view = i == 3 || i == 4 ? card(place).findViewById(views[i]) : place.findViewById(views[i]);
            view.performClick();
            started.add(shadowOf(place).getNextStartedActivity());
            assertEquals(screens[i].getName(), started.get(i).getComponent().getClassName());
        }
        // New team takes the site id, while the team list takes the place id.
        assertEquals(site.id, started.get(0).getLongExtra(UiUtil.siteIdKey, 0));
        assertEquals(site.place_id, started.get(1).getLongExtra(UiUtil.placeIdKey, 0));
        assertEquals(900, started.get(3).getLongExtra(UiUtil.userIdKey, 0));
        assertEquals(site.place_id, started.get(4).getLongExtra(UiUtil.placeIdKey, 0));
        assertEquals(2, started.get(4).getIntExtra(UiUtil.attributeKey, 0));
        // The map takes the site name, which newSite made the same as the place name.
        assertEquals(site.name, started.get(5).getStringExtra(UiUtil.placeNameKey));
    }

    @Test
    public void sharingTheSitesImageGoesToWeChatOnlyWhenItIsThere() {
        StandIn.login("13808000007");
        newSite();
        PlaceActivity place = openPlace();
        place.findViewById(R.id._uc_right_menu_bt_share).performClick();
        // With no chat app installed, sharing stops at a toast.
        assertEquals("您还没有安装微信，请先安装微信客户端", ShadowToast.getTextOfLatestToast());

        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The package is given a signature made of arbitrary bytes, which the SDK's signature
        // check then rejects.
        weChat.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature(new byte[] {1, 2, 3})};
        shadowOf(place.getPackageManager()).installPackage(weChat);
        ImageView image = card(place).findViewById(R.id._uc_place_site_img);
        // The card's image must be loaded before sharing, since the shared message is built from
        // it.
        StandIn.idleUntil(() -> image.getDrawable() != null);
        // Clearing the log leaves only this share's SDK lines to search.
        ShadowLog.clear();
        place.findViewById(R.id._uc_right_menu_bt_share).performClick();
        // The open SDK takes the image message and, this WeChat not being signed as WeChat, sends nothing.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.equals("sendReq failed for wechat app signature check failed")));
        // Only the first toast was ever shown: the second share ended in the SDK and showed none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void thePlacesMusicPlaysWithItsControlsHiddenWhileTheCommentsShow() {
        StandIn.login("13808000008");
        StandInServer.Site site = newSite();
        // newSite added its place last, so the last place is the one the page opens.
        StandInServer.Place music = StandIn.server().state.places.get(StandIn.server().state.places.size() - 1);
        music.bgmusic = "www.server.example/web/place/music.mp3";
        // The player is told the address with the http prefix in front of the stored link, and a
        // 60000 ms duration, so it can prepare the track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + music.bgmusic), new ShadowMediaPlayer.MediaInfo(60000, 10));
        PlaceActivity place = openPlace();
        // The music icon is a popup window shown once the music has started.
        StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        View icon = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, icon.getVisibility());

        card(place).findViewById(R.id._uc_place_site_bt_comment).performClick();
        // Opening the comments hides the music icon, and closing them shows it again.
        assertEquals(View.INVISIBLE, icon.getVisibility());
        place.findViewById(R.id._place_comment_bt_close).performClick();
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void aPlaceTheStandInDoesNotKnowEndsInAToast() {
        StandIn.login("13808000009");
        newSite();
        // Removing the place newSite just added leaves the site pointing at a place the server no
        // longer has.
        StandIn.server().state.places.remove(StandIn.server().state.places.size() - 1);
        MainActivity home = StandIn.openHome();
        home.findViewById(R.id._uc_main_tool_bar_place).performClick();
        Robolectric.buildActivity(PlaceActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // The page's request for that place fails, which ends in the failure toast.
        StandIn.idleUntil(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
