/*
 * Drives the user details, messages and report screens under Robolectric against the StandIn
 * server, checking both what each screen shows and what the server's shared State holds
 * afterwards. Each test logs in with its own phone number, so the follows, blocks, messages and
 * reports it leaves in the shared State don't collide with other tests. openUser and leavingFor
 * build the screens with the extras the app's own screens put in, then idle until the first server
 * answer has been applied. has, rows and row read the State and the messages list back for the
 * assertions. Tests that add to State lists directly hold the State's lock while doing so.
 */
package com.ny.zw.ny;

import static com.ny.zw.ny.StandIn.started;
import static com.ny.zw.ny.StandIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.control.XGridView;
import com.app.control.XScrollView;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.Arrays;
import java.time.Period;

import standin.StandInServer;

/** Another user's page, following and blocking, messages left for a user, and reports. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserTest {
    /** The seeded user with released sites (the even ones of data.json). */
    private static final long OTHER = 501;

    /**
     * Reads go straight to the server's live State without locking, so assertions read it only
     * after idleUntil has seen the screen change that follows the server's answer.
     */
    private static StandInServer.State state() {
        return StandIn.server().state;
    }

    /** The page of a user as the place page's comment list opens it. */
    private static UserDetailsActivity openUser(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailsActivity.class);
        // The change flag and the user id are the extras the place page's comment list sends, so
        // the page takes the same path as in the app.
        intent.putExtra(UiUtil.isChangeKey, 1);
        intent.putExtra(UiUtil.userIdKey, id);
        UserDetailsActivity page = Robolectric.buildActivity(UserDetailsActivity.class, intent).setup().get();
        // The accounts label gets its prefix once the user's details have been applied, so every
        // field the tests read is filled before the page is returned.
        StandIn.idleUntil(() -> text(page, R.id._user_details_accounts).startsWith("帐号:"));
        return page;
    }

    /**
     * Waiting for the button's own label to change, rather than for a fixed time, makes the
     * server's answer and the page's update both finish before the State is checked.
     */
    private static void clickAndWait(android.app.Activity activity, int id, String label) {
        activity.findViewById(id).performClick();
        StandIn.idleUntil(() -> text(activity, id).equals(label));
    }

    /**
     * Matches on both user and target, so an entry for the same target by another user does not
     * count; duplicates make no difference to the result.
     */
    private static boolean has(java.util.List<StandInServer.Entry> entries, long user, long target) {
        return entries.stream().anyMatch(entry -> entry.user_id == user && entry.target_id == target);
    }

    @Test
    public void aUserPageShowsTheUserAndItsSitesAndFollowingAndBlockingChangeIt() {
        // A login number not used elsewhere keeps this test's follows and blocks apart from the
        // other tests' entries.
        StandIn.login("13810000001");
        long me = Preferences.getInstance().userId;
        UserDetailsActivity page = openUser(OTHER);
        assertEquals("山行者", text(page, R.id._user_details_nick));
        assertEquals("走遍千山", text(page, R.id._user_details_autograph));
        assertEquals("女", text(page, R.id._user_details_sex));
        // The expected age is computed from the birth date at run time with Period, in whole
        // years, so the assertion stays right as time passes.
        assertEquals(Period.between(LocalDate.parse("1990-05-01"), LocalDate.now()).getYears() + "岁", text(page, R.id._user_details_year));
        assertEquals("浙江杭州", text(page, R.id._user_details_address));
        // Six released sites are expected here, which is also the count the grid must reach after
        // scrolling below.
        assertEquals("共发布了6个作品", text(page, R.id._user_details_release_count));
        assertEquals("+  关注", text(page, R.id._user_details_follow));
        assertEquals("拉黑", text(page, R.id._user_details_pull_black));
        assertEquals("0团队活动", text(page, R.id._user_details_team_count));
        // A second user with team activities shows a different count, so the label is taken from
        // the server and is not fixed text.
        assertEquals("3团队活动", text(openUser(521), R.id._user_details_team_count));

        // The released sites: a page of them, then the rest when the list is scrolled to its end.
        XGridView grid = page.findViewById(R.id._user_details_release_list);
        page.findViewById(R.id._user_details_release_see).performClick();
        // The first press loads only one page of StandInServer.PAGE sites; the rest need the
        // scroll below.
        StandIn.idleUntil(() -> grid.getAdapter().getCount() == StandInServer.PAGE);
        XScrollView scroll = page.findViewById(R.id._user_details_release_scroll);
        // Drawn up until the end is reached: the loaded images set how far that is.
        StandIn.idleUntil(() -> {
            // Each pass drags from near the bottom to near the top; the loop repeats because the
            // grid's height grows as images load, so one drag may stop short of the end.
            StandIn.drag(scroll, scroll.getHeight() - 10, 10);
            return grid.getAdapter().getCount() == 6;
        });
        ListAdapter sites = grid.getAdapter();
        assertEquals("黄山", ((com.ny.zw.ny.model.Payment) sites.getItem(0)).paymentPlaceName);
        assertEquals("布达拉宫", ((com.ny.zw.ny.model.Payment) sites.getItem(5)).paymentPlaceName);
        // Clearing the started intents first makes started() return the one this click starts and
        // not an earlier one.
        StandIn.clearStarted();
        grid.getChildAt(0).performClick();
        assertEquals(SiteDetailsActivity.class.getName(), started().getComponent().getClassName());
        // The first grid item opens site 2 of place 102, the first even seeded site, passed
        // through SiteDetailsActivity's static siteSummary.
        assertEquals(2, SiteDetailsActivity.siteSummary.paymentSiteId);
        assertEquals(102, SiteDetailsActivity.siteSummary.paymentPlaceId);

        clickAndWait(page, R.id._user_details_follow, "取消关注");
        // Each State check runs only after the label flipped, which happens once the server has
        // answered.
        assertTrue(has(state().follows, me, OTHER));
        clickAndWait(page, R.id._user_details_follow, "+  关注");
        assertFalse(has(state().follows, me, OTHER));
        clickAndWait(page, R.id._user_details_pull_black, "取消拉黑");
        assertTrue(has(state().blocks, me, OTHER));
        clickAndWait(page, R.id._user_details_pull_black, "拉黑");
        assertFalse(has(state().blocks, me, OTHER));

        // As on a device, a screen not in the manifest can't be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.findViewById(R.id._user_details_leaving).performClick();
        Intent leaving = started();
        assertEquals(UserLeavingActivity.class.getName(), leaving.getComponent().getClassName());
        // The messages screen takes the user under idKey while the report screen takes it under
        // userIdKey; the two keys differ.
        assertEquals(OTHER, leaving.getLongExtra(UiUtil.idKey, 0));
        page.findViewById(R.id._user_details_report).performClick();
        Intent report = started();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(OTHER, report.getLongExtra(UiUtil.userIdKey, 0));
    }

    @Test
    public void followingTwiceOrUnfollowingOneNotFollowedFails() {
        StandIn.login("13810000002");
        long me = Preferences.getInstance().userId;
        // Both pages are opened before any follow, so the second one still offers following after
        // the first has followed.
        UserDetailsActivity first = openUser(OTHER), second = openUser(OTHER);
        clickAndWait(first, R.id._user_details_follow, "取消关注");
        // The second page asks the server to follow a user already followed; the server refuses,
        // the page shows its failure toast and the State keeps the one follow.
        second.findViewById(R.id._user_details_follow).performClick();
        StandIn.idleUntil(() -> "关注用户失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(has(state().follows, me, OTHER));

        // A page opened after the follow shows the unfollow label, which the third page then tries
        // once the first page has already unfollowed.
        UserDetailsActivity third = openUser(OTHER);
        assertEquals("取消关注", text(third, R.id._user_details_follow));
        clickAndWait(first, R.id._user_details_follow, "+  关注");
        third.findViewById(R.id._user_details_follow).performClick();
        // Unfollowing a user not followed is refused in the same way, and the State stays without
        // the follow.
        StandIn.idleUntil(() -> "取消关注用户失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(has(state().follows, me, OTHER));
    }

    @Test
    public void aBlockStaysOnTheBlockersPageAndRefusesTheBlockedUsersMessages() {
        StandIn.login("13810000003");
        long me = Preferences.getInstance().userId;
        // The blocker blocks user 502; reopening the page shows the unfollowed-block label again,
        // so the block is read back from the server, not kept in the page.
        clickAndWait(openUser(502), R.id._user_details_pull_black, "取消拉黑");
        assertEquals("取消拉黑", text(openUser(502), R.id._user_details_pull_black));

        // The second login is the blocked user, whose message to the blocker must be refused, as
        // the loop at the end checks.
        StandIn.login("13910000002");
        UserLeavingActivity leaving = leavingFor(me);
        ((EditText) leaving.findViewById(R.id._user_details_chat_txt)).setText("你好");
        leaving.findViewById(R.id._user_details_bt_chat).performClick();
        StandIn.idleUntil(() -> "提交留言失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused message adds no row to the list.
        assertEquals(0, rows(leaving));
        for (StandInServer.Leaving left : state().leavings) {
            assertTrue(left.user_id != 502 || left.user_id2 != me);
        }
    }

    /** The messages screen for a user, as that user's page opens it, once it has its first answer. */
    private static UserLeavingActivity leavingFor(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLeavingActivity.class);
        intent.putExtra(UiUtil.idKey, id);
        UserLeavingActivity leaving = Robolectric.buildActivity(UserLeavingActivity.class, intent).setup().get();
        // A fixed idle rather than a condition: for a user with no messages the list stays empty,
        // so there is no change on screen to wait for.
        StandIn.idleFor(300);
        return leaving;
    }

    /** The rows of the messages list: the refresh header and one header come first, the footer last. */
    private static int rows(UserLeavingActivity leaving) {
        RecyclerView list = leaving.findViewById(R.id._user_leaving_datas);
        // Three adapter items are not messages, so an adapter count of 8 gives 5 rows.
        return list.getAdapter().getItemCount() - 3;
    }

    /** A row as the list shows it: the sender's name (none for the user's own) and the message. */
    private static String row(UserLeavingActivity leaving, int index) {
        RecyclerView list = leaving.findViewById(R.id._user_leaving_datas);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Positions skip the refresh header and the header, so row 0 is adapter position 2; a
        // fresh holder is created and bound off screen, so the row is read without laying out or
        // scrolling the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(index + 2));
        adapter.bindViewHolder(holder, index + 2);
        View view = holder.itemView;
        // Own messages show the me panel; any other row is read as the sender's nick plus content,
        // joined by a colon.
        boolean mine = view.findViewById(R.id._uc_user_leaving_item_me_panel).getVisibility() == View.VISIBLE;
        return mine ? "me:" + ((TextView) view.findViewById(R.id._uc_user_leaving_item_me_content)).getText()
                : ((TextView) view.findViewById(R.id._uc_user_leaving_item_user_nick)).getText() + ":"
                + ((TextView) view.findViewById(R.id._uc_user_leaving_item_user_content)).getText();
    }

    @Test
    public void messagesLeftForAUserShowNewestFirstOlderOnAPullAndANewOneAtTheEnd() {
        StandIn.login("13810000004");
        long me = Preferences.getInstance().userId;
        // The State is locked while six messages from OTHER to the logged-in user are added, and
        // the ids come from the shared nextId counter.
        synchronized (state()) {
            for (int i = 1; i <= 6; i++) {
                StandInServer.Leaving left = new StandInServer.Leaving();
                left.id = state().nextId++;
                left.user_id = OTHER;
                left.user_id2 = me;
                // The send time grows with i, so message 6 is the newest and message 1 the oldest.
                left.date_time = "2026-01-0" + i + " 10:00:00";
                left.message = "留言" + i;
                state().leavings.add(left);
            }
        }
        UserLeavingActivity leaving = leavingFor(OTHER);
        // The first answer holds one page: rows 0 to 4 are messages 2 to 6, oldest at the top, so
        // the newest page is shown in time order and PAGE is 5 here.
        StandIn.idleUntil(() -> rows(leaving) == StandInServer.PAGE);
        assertEquals("山行者:留言2", row(leaving, 0));
        assertEquals("山行者:留言6", row(leaving, 4));

        // A downward drag from 100 to 700 pulls the list, which loads the older message 1 above
        // the others, giving 6 rows.
        StandIn.drag(leaving.findViewById(R.id._user_leaving_datas), 100, 700);
        StandIn.idleUntil(() -> rows(leaving) == 6);
        assertEquals("山行者:留言1", row(leaving, 0));

        EditText input = leaving.findViewById(R.id._user_details_chat_txt);
        input.setText("你好");
        leaving.findViewById(R.id._user_details_bt_chat).performClick();
        // A sent message appears as row 6 at the end and is stored with the sender as user_id, the
        // reverse of the seeded messages.
        StandIn.idleUntil(() -> rows(leaving) == 7);
        assertEquals("me:你好", row(leaving, 6));
        StandInServer.Leaving left = state().leavings.get(state().leavings.size() - 1);
        assertEquals(me + ">" + OTHER + ":你好", left.user_id + ">" + left.user_id2 + ":" + left.message);

        input.setText("  ");
        leaving.findViewById(R.id._user_details_bt_chat).performClick();
        // The blank-text toast is shown at once on the click, before any server call; the idle
        // after it confirms no row was added.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        StandIn.idleFor(300);
        assertEquals(7, rows(leaving));

        // One the other user leaves meanwhile shows at the end when the screen comes back.
        synchronized (state()) {
            StandInServer.Leaving newer = new StandInServer.Leaving();
            newer.id = state().nextId++;
            newer.user_id = OTHER;
            newer.user_id2 = me;
            newer.date_time = "2026-01-07 10:00:00";
            newer.message = "留言7";
            state().leavings.add(newer);
        }
        // onResume is called directly so the screen reloads as it would on coming back, and the
        // message added meanwhile appears as row 7 at the end.
        leaving.onResume();
        StandIn.idleUntil(() -> rows(leaving) == 8);
        assertEquals("山行者:留言7", row(leaving, 7));
    }

    @Test
    public void aReportWithAnImageIsKeptWithTheUploadedImage() throws Exception {
        StandIn.login("13810000005");
        long me = Preferences.getInstance().userId;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class);
        intent.putExtra(UiUtil.userIdKey, OTHER);
        // ReportActivity is built with the reported user under userIdKey, as the user page sends
        // it.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        StandIn.clearStarted();
        // The second reason option starts the details screen; the test builds that screen from the
        // very intent, so it gets the extras ReportActivity set.
        report.findViewById(R.id._report_crtav_t_2).performClick();
        Intent chosen = started();
        assertEquals(ReportDetailsActivity.class.getName(), chosen.getComponent().getClassName());

        ReportDetailsActivity details = Robolectric.buildActivity(ReportDetailsActivity.class, chosen).setup().get();
        assertEquals("头像，昵称，签名违规", text(details, R.id._report_content));
        ((EditText) details.findViewById(R.id._report_details)).setText("头像不雅");
        // The counter shows the typed length over the limit: 4 characters of 126.
        assertEquals("4/126", text(details, R.id._report_details_len));
        details.findViewById(R.id._report_img_cover).performClick();
        // Choosing a cover starts the media screen for a result; its reply is faked below with a
        // copied stub image.
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(MediaSelectActivity.class.getName(), pick.getComponent().getClassName());
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.png");
        Files.copy(new File("stubs/files/web/head/501.png").toPath(), image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Result code 1 with the file path under fileNameKey is the reply the details screen takes
        // as a chosen image; the cover then goes invisible.
        shadowOf(details).receiveResult(pick, 1, new Intent().putExtra(UiUtil.fileNameKey, image.getPath()));
        assertEquals(View.INVISIBLE, details.findViewById(R.id._report_img_cover).getVisibility());

        // The count before submitting locates the new report, which the server appends at that
        // index.
        int before = state().reports.size();
        details.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        // The screen finishes only after the server has answered the submit, so the State is
        // complete once isFinishing is true.
        StandIn.idleUntil(details::isFinishing);
        assertEquals("提交数据成功", ShadowToast.getTextOfLatestToast());
        StandInServer.Report kept = state().reports.get(before);
        // Type and subtype 2/2 come from the second option chosen on the first screen, with the
        // typed text as content.
        assertEquals(me + ">" + OTHER + " 2/2 头像不雅", kept.user_id + ">" + kept.target_id + " " + kept.type + "/" + kept.type2 + " " + kept.content);
        // The image the server kept under its path below stubs/files must have the same bytes as
        // the image chosen.
        assertTrue(Arrays.equals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File("stubs/files" + kept.path).toPath())));
    }

    @Test
    public void aReportWithoutAnImageGoesAsAPlainMessage() {
        StandIn.login("13810000006");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailsActivity.class);
        // The details screen is opened directly with the extras the first screen would set: type
        // 1, subtype 5 and the reason's title.
        intent.putExtra(UiUtil.userIdKey, OTHER).putExtra(UiUtil.typeKey, 1).putExtra(UiUtil.type2Key, 5).putExtra(UiUtil.themeKey, "造谣传谣");
        ReportDetailsActivity details = Robolectric.buildActivity(ReportDetailsActivity.class, intent).setup().get();
        ((EditText) details.findViewById(R.id._report_details)).setText("传谣");
        int before = state().reports.size();
        details.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        StandIn.idleUntil(details::isFinishing);
        StandInServer.Report kept = state().reports.get(before);
        // The expected text has nothing after the content's trailing space, so a report sent
        // without an image keeps no path.
        assertEquals("1/5 传谣 ", kept.type + "/" + kept.type2 + " " + kept.content + " " + kept.path);
    }
}
