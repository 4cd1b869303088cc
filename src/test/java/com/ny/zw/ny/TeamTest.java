package com.ny.zw.ny;

import static com.ny.zw.ny.StandIn.click;
import static com.ny.zw.ny.StandIn.open;
import static com.ny.zw.ny.StandIn.text;
import static com.ny.zw.ny.StandIn.type;
import static com.ny.zw.ny.StandIn.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ny.zw.ny.model.Notice;
import com.ny.zw.ny.model.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.Teams;

/** Teams: the place's list, building, joining, details, exit or dismiss, and my teams. */
@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The navigation bar's first right button. */
    private static View right(Activity activity) {
        return activity.findViewById(R.id._uc_navigation_bar_right_bt_1);
    }

    /** The text of the view with the given id in each row the list shows, in list order. */
    private static List<String> rows(RecyclerView list, int id) {
        // A RecyclerView holds views only for rows on screen, so each position is scrolled to the
        // top and laid out before its row is read. Header and footer rows lack the id and are
        // skipped, so only data rows are returned; the list is left scrolled to its last position.
        List<String> texts = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            StandIn.scrollToTop(list, position);
            View row = list.getLayoutManager().findViewByPosition(position);
            TextView view = row == null ? null : row.findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** A finger pushes the list up at its end, which loads more. */
    private static void pushUp(RecyclerView list) {
        // Dragging from y 300 to y 50 pushes the content up, which a list at its end takes as a
        // request for the next page.
        StandIn.drag(list, 300, 50);
        // Advances the main looper's clock by three seconds, running the delayed work the gesture
        // posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static Teams.Team team(long id) {
        // Reads the server's live list; returns null when no team has the id.
        for (Teams.Team team : StandIn.server().state.teams) {
            if (team.id == id) {
                return team;
            }
        }
        return null;
    }

    /** Builds a team at the site on TeamNewActivity as the place page opens it, starting 2099-06-20. */
    private static TeamNewActivity build(long siteId, String theme, String people) {
        // The site id is the only extra the place page passes; there is no team yet.
        TeamNewActivity form = open(TeamNewActivity.class, intent(TeamNewActivity.class).putExtra(UiUtil.siteIdKey, siteId));
        type(form, R.id._group_new_theme, theme);
        type(form, R.id._group_new_nums, people);
        type(form, R.id._group_new_days, "2");
        type(form, R.id._group_new_content, "看日出");
        type(form, R.id._group_new_cost, "300");
        // Picks the second cost option, which the server stores as cost_allocation_type 2.
        form.findViewById(R.id._group_new_cost_type2).performClick();
        type(form, R.id._group_new_trip, "五点出发");
        type(form, R.id._group_new_trip_tool, "大巴");
        // Month 5 counted from 0 is June, so the start date becomes 2099-6-20.
        pickDate(form, R.id._group_new_start_dt, R.id._group_new_date, 5, 20);
        return form;
    }

    /** Opens the date panel from the date text, picks the day (month from 0) of 2099, and touches outside the panel. */
    private static void pickDate(Activity form, int textId, int pickerId, int month, int day) {
        // Tapping the date text opens the panel holding the DatePicker.
        form.findViewById(textId).performClick();
        ((DatePicker) form.findViewById(pickerId)).updateDate(2099, month, day);
        long now = SystemClock.uptimeMillis();
        // A down event at (1, 1), the window's corner, falls outside the panel and closes it, and
        // the picked date then shows in the date text.
        form.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** MyTeamActivity as Me opens it, once both its lists have come. */
    private static MyTeamActivity myTeams() {
        MyTeamActivity mine = open(MyTeamActivity.class, intent(MyTeamActivity.class));
        // The two lists load separately, so the wait needs both.
        StandIn.idleUntil(() -> loaded(now(mine)) && loaded(history(mine)));
        return mine;
    }

    /** The list has rows, or its footer, next to the refresh header, says it has none. */
    private static boolean loaded(RecyclerView list) {
        StandIn.scrollToTop(list, 0);
        // More than two items means at least one team besides the header and footer. With no teams
        // the footer is child 1, right after the header at child 0, and a non-empty footer text
        // counts as loaded.
        return list.getAdapter().getItemCount() > 2
                || list.getChildCount() > 1 && ((TextView) list.getChildAt(1).findViewById(R.id._foot_txt)).length() > 0;
    }

    private static RecyclerView now(MyTeamActivity mine) {
        return mine.findViewById(R.id._my_team_now_datas);
    }

    private static RecyclerView history(MyTeamActivity mine) {
        return mine.findViewById(R.id._my_team_history);
    }

    /** Clicks the current team with the theme and opens the details screen it starts. */
    private static ActivityController<TeamDetailsActivity> details(MyTeamActivity mine, String theme) {
        RecyclerView list = now(mine);
        // The +1 skips the refresh header at position 0: the first theme in rows sits at adapter
        // position 1.
        int position = rows(list, R.id._uc_my_team_now_item_theme).indexOf(theme) + 1;
        StandIn.scrollToTop(list, position);
        // Cleared so the intent read below is the one this click started.
        StandIn.clearStarted();
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id._uc_my_team_now_item).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        // The click also records the team in the shared Notice.instance before starting the
        // screen.
        assertEquals(theme, Notice.instance.theme);
        // The screen is built from the very intent the click started.
        ActivityController<TeamDetailsActivity> details = Robolectric.buildActivity(TeamDetailsActivity.class, next).setup();
        StandIn.idleUntil(() -> text(details.get(), R.id._team_details_theme).equals(theme));
        return details;
    }

    /** Submits the exit dialog with a reason and waits for the toast. */
    private static void exit(TeamDetailsActivity details, String reason, String toast) {
        details.findViewById(R.id._team_details_bt_exit).performClick();
        // The exit dialog shows as a popup window, the latest one the app opened.
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) dialog.findViewById(R.id._ua_exit_team_edit_txt)).setText(reason);
        click(dialog.findViewById(R.id._ua_exit_team_edit_bt_right), toast);
        assertTrue(details.isFinishing());
        // typeKey 1 in the result is what the tests hand back to My Teams through receiveResult.
        assertEquals(1, shadowOf(details).getResultIntent().getIntExtra(UiUtil.typeKey, 0));
    }

    /** The names the member popup shows once it has opened. */
    private static List<String> members() {
        // Waits until the latest popup exists and is showing, not just created.
        StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup members = popup.getContentView().findViewById(R.id._ua_team_member_list_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < members.getChildCount(); i++) {
            names.add(((TextView) members.getChildAt(i).findViewById(R.id._uc_team_member_item_user_txt)).getText().toString());
        }
        // Dismissed so that the next call's wait for a showing popup is not met by this one.
        popup.dismiss();
        return names;
    }

    private static TeamAddActivity teamAdd(long teamId) {
        // isSelfKey 0 opens the team as someone else's, as the place's list does.
        TeamAddActivity add = open(TeamAddActivity.class, intent(TeamAddActivity.class)
                .putExtra(UiUtil.teamIdKey, teamId).putExtra(UiUtil.isSelfKey, 0));
        // The theme fills only once the team's reply arrives.
        StandIn.idleUntil(() -> !text(add, R.id._group_add_theme).isEmpty());
        return add;
    }

    @Test
    public void thePlacesTeamsListLoadsMoreAndOpensATeamToJoin() {
        StandIn.device();
        // Place 101 holds the seeded teams this list pages through.
        TeamListActivity list = open(TeamListActivity.class, intent(TeamListActivity.class).putExtra(UiUtil.placeIdKey, 101L));
        RecyclerView teams = list.findViewById(R.id._team_list_team_list);
        // The first load stops at one page of StandInServer.PAGE teams.
        StandIn.idleUntil(() -> rows(teams, R.id._uc_team_brief_theme).size() == StandInServer.PAGE);

        pushUp(teams);
        // The push brings the rest: six teams in all.
        StandIn.idleUntil(() -> rows(teams, R.id._uc_team_brief_theme).size() == 6);
        assertEquals(List.of("西湖泛舟", "龙井问茶", "雷峰塔夜游", "环湖骑行", "断桥看雪", "去年的西湖游"),
                rows(teams, R.id._uc_team_brief_theme));
        assertEquals("湖边老王", rows(teams, R.id._uc_team_brief_creator).get(0));
        assertEquals("2099年05月01日 08:00:00", rows(teams, R.id._uc_team_brief_datetime).get(0));

        StandIn.clearStarted();
        StandIn.scrollToTop(teams, 1);
        // Position 1 is the first team after the header.
        teams.getLayoutManager().findViewByPosition(1).findViewById(R.id._uc_team_info_item).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TeamAddActivity.class.getName(), next.getComponent().getClassName());
        // The first team in the list is 606, opened to join rather than as one's own.
        assertEquals(606, next.getLongExtra(UiUtil.teamIdKey, 0));
        assertEquals(0, next.getIntExtra(UiUtil.isSelfKey, -1));
    }

    @Test
    public void aBuiltTeamShowsInThePlacesListAndMyTeamsOncePerSite() {
        StandIn.login("13811000010");
        // Site 2 lies in place 102, as the stored team's place_id shows below.
        TeamNewActivity form = build(2, "黄山日出", "100");
        assertEquals("2099-6-20", text(form, R.id._group_new_start_dt).split(" ")[0]);
        // A hundred people is over the limit of 99 that the toast names.
        click(right(form), "人数超过上限，最大人数:99");
        type(form, R.id._group_new_nums, "99999999999");
        // An eleven-digit count gets the same refusal as a hundred.
        click(right(form), "人数超过上限，最大人数:99");
        type(form, R.id._group_new_nums, "4");
        // The form closes itself once the server accepts it.
        click(right(form), "创建团队成功,修改请到个人中心");
        assertTrue(form.isFinishing());

        // The newest team is the last in the server's list.
        Teams.Team team = StandIn.server().state.teams.get(StandIn.server().state.teams.size() - 1);
        assertEquals(List.of(102L, 4, 2, 300, 2, "大巴", "五点出发"), List.of(team.place_id, team.people_count, team.days,
                team.expected_cost, team.cost_allocation_type, team.travel_tool, team.scheduling));
        assertEquals(user("13811000010").id, team.user_id);
        assertTrue(team.date_time.startsWith("2099-6-20 "));

        TeamListActivity list = open(TeamListActivity.class, intent(TeamListActivity.class).putExtra(UiUtil.placeIdKey, 102L));
        RecyclerView teams = list.findViewById(R.id._team_list_team_list);
        StandIn.idleUntil(() -> rows(teams, R.id._uc_team_brief_theme).contains("黄山日出"));
        MyTeamActivity mine = myTeams();
        assertEquals(List.of("黄山日出"), rows(now(mine), R.id._uc_my_team_now_item_theme));
        // Only the leader so far, out of four places.
        assertEquals(List.of("1/4"), rows(now(mine), R.id._uc_my_team_now_item_num));

        // A second team at the same site is refused while the first one is unfinished.
        click(right(build(2, "再上黄山", "4")), "在此点你已有了一支没有结束的团队活动");
    }

    @Test
    public void aTeamShowsItsInfoMembersAndMessagesAndTakesAMessage() {
        StandIn.login("13811000011");
        TeamAddActivity add = teamAdd(606);
        // Team 606 as seeded: its creator, three of three places, three days and the first cost
        // option.
        assertEquals("@湖边老王", text(add, R.id._group_add_creator));
        assertEquals(List.of("3", "3", "3"), List.of(text(add, R.id._group_add_max_nums), text(add, R.id._group_add_nums),
                text(add, R.id._group_add_days)));
        // The start date shows here without zero padding, unlike the place list's form.
        assertEquals("2099-5-1 8:0:0", text(add, R.id._group_add_start_dt));
        assertTrue(((CheckBox) add.findViewById(R.id._group_add_cost_type1)).isChecked());
        ViewGroup chat = add.findViewById(R.id._group_add_chat_comment);
        // Two seeded messages; the newest shows first, which is why child 0 holds the posted one
        // later.
        StandIn.idleUntil(() -> chat.getChildCount() == 2);
        assertEquals("@湖边老王:", ((TextView) chat.getChildAt(0).findViewById(R.id._uc_team_leaving_item_user_txt)).getText());
        assertEquals("八点，湖滨码头", ((TextView) chat.getChildAt(0).findViewById(R.id._uc_team_leaving_item_content)).getText());

        add.findViewById(R.id._group_add_nums).performClick();
        assertEquals(List.of("湖边老王", "小李", "阿芳"), members());
        // A second tap shows them again, once each.
        add.findViewById(R.id._group_add_nums).performClick();
        assertEquals(List.of("湖边老王", "小李", "阿芳"), members());

        type(add, R.id._group_add_chat_txt, "还有位置吗");
        add.findViewById(R.id._group_add_bt_chat).performClick();
        // The server stores the new message after the two seeded ones, at index 2, while the
        // screen puts it first.
        StandIn.idleUntil(() -> team(606).messages.size() == 3);
        Teams.Message message = team(606).messages.get(2);
        assertEquals(user("13811000011").id, message.user_id);
        assertEquals("还有位置吗", message.message);
        assertEquals("还有位置吗", ((TextView) chat.getChildAt(0).findViewById(R.id._uc_team_leaving_item_content)).getText());
    }

    @Test
    public void aTeamOpenedAsASearchResultStaysWhenComeBackTo() {
        StandIn.login("13811000016");
        ActivityController<TeamDetailsActivity> controller = Robolectric.buildActivity(TeamDetailsActivity.class,
                intent(TeamDetailsActivity.class).putExtra(UiUtil.isChangeKey, 1).putExtra(UiUtil.teamIdKey, 606L)).setup();
        StandIn.idleUntil(() -> text(controller.get(), R.id._team_details_theme).equals("西湖泛舟"));
        controller.pause().stop().restart().start().resume();
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void joiningIsRefusedWhenTheTeamIsFullOrJoinedAlready() {
        StandIn.login("13811000012");
        // Team 606 is full, so the join fails and its current members stay at three.
        click(right(teamAdd(606)), "加入团队失败");
        assertEquals(3, Teams.current(team(606)).size());

        TeamAddActivity add = teamAdd(605);
        click(right(add), "加入团队成功");
        // The join shows at once as the third member.
        assertEquals("3", text(add, R.id._group_add_nums));
        assertEquals(user("13811000012").id, Teams.current(team(605)).get(2).user_id);
        // A second join by the same user is refused.
        click(right(add), "加团失败,你已加入这个团队");
    }

    @Test
    public void aMembersExitMovesTheTeamToTheirPastTeams() {
        StandIn.login("13811000013");
        // Joining 603 first gives this user a current team to leave.
        click(right(teamAdd(603)), "加入团队成功");
        MyTeamActivity mine = myTeams();
        TeamDetailsActivity details = details(mine, "环湖骑行").get();
        assertEquals("3", text(details, R.id._team_details_nums));
        // The edit button is hidden for a member who is not the leader.
        assertEquals(View.INVISIBLE, right(details).getVisibility());

        exit(details, "临时有事", "退出团队成功");
        // Hands the exit result back to My Teams with request code 1, after which its current list
        // no longer shows the team.
        shadowOf(mine).receiveResult(intent(TeamDetailsActivity.class), 1, shadowOf(details).getResultIntent());
        assertEquals(List.of(), rows(now(mine), R.id._uc_my_team_now_item_theme));
        // The member's row stays in the team at index 2 and holds the reason, while Teams.current
        // leaves it out.
        Teams.Member row = team(603).members.get(2);
        assertEquals("临时有事", row.exit_txt);
        assertEquals(2, Teams.current(team(603)).size());
        // A fresh My Teams shows the team among the past ones.
        assertEquals(List.of("环湖骑行"), rows(history(myTeams()), R.id._uc_my_team_history_item_theme));
    }

    @Test
    public void theLeaderModifiesThenDismissesTheTeamForAllMembers() {
        StandIn.login("13811000014");
        click(right(build(4, "长城徒步", "5")), "创建团队成功,修改请到个人中心");
        // The leader's team is the newest on the server.
        long teamId = StandIn.server().state.teams.get(StandIn.server().state.teams.size() - 1).id;
        // A second user joins, so two members are enrolled when the leader tries to shrink the
        // team.
        StandIn.login("13811000015");
        click(right(teamAdd(teamId)), "加入团队成功");

        StandIn.login("13811000014");
        // Back as the leader, whose details screen shows the edit button and the dismiss label on
        // the exit button.
        ActivityController<TeamDetailsActivity> controller = details(myTeams(), "长城徒步");
        TeamDetailsActivity details = controller.get();
        assertEquals(View.VISIBLE, right(details).getVisibility());
        assertEquals("解散团队", text(details, R.id._team_details_bt_exit));
        StandIn.clearStarted();
        right(details).performClick();
        // The modify screen is started for a result, and the details screen is paused and stopped
        // as it would be behind it.
        Intent modifyIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        controller.pause().stop();
        TeamModfiyActivity modify = open(TeamModfiyActivity.class, modifyIntent);
        type(modify, R.id._team_modfiy_nums, "99999999999");
        click(right(modify), "人数超过上限，最大人数:99");
        type(modify, R.id._team_modfiy_nums, "1");
        // One place is fewer than the two already enrolled, so the server refuses.
        click(right(modify), "修改团队信息错误,现报名人数已超过最大人数");
        type(modify, R.id._team_modfiy_nums, "6");
        type(modify, R.id._team_modfiy_theme, "长城夜宿");
        // Month 6 counted from 0 is July, giving 2099-7-1.
        pickDate(modify, R.id._team_modfiy_start_dt, R.id._team_modfiy_date, 6, 1);
        click(right(modify), "修改团队信息成功");
        assertTrue(team(teamId).date_time.startsWith("2099-7-1 "));
        assertEquals("长城夜宿", team(teamId).theme);
        assertEquals(6, team(teamId).people_count);
        // Restart, the result and resume come in the order a return from the modify screen brings
        // them, after which the new theme and size show.
        controller.restart();
        shadowOf(details).receiveResult(modifyIntent, 1, shadowOf(modify).getResultIntent());
        controller.resume();
        assertEquals(List.of("长城夜宿", "6"), List.of(text(details, R.id._team_details_theme),
                text(details, R.id._team_details_max_nums)));

        exit(details, "天气不好", "解散团队成功");
        // Dismissing marks the team DISMISSED on the server instead of removing it, and the member
        // then finds it among past teams.
        assertEquals(Teams.DISMISSED, team(teamId).status);
        StandIn.login("13811000015");
        MyTeamActivity member = myTeams();
        assertEquals(List.of(), rows(now(member), R.id._uc_my_team_now_item_theme));
        assertEquals(List.of("长城夜宿"), rows(history(member), R.id._uc_my_team_history_item_theme));
    }

    @Test
    public void myTeamsShowCurrentAndPastTeamsAndLoadMore() {
        StandIn.login("13811000002");
        MyTeamActivity mine = myTeams();
        // This user has five current teams on the first page and one past team.
        assertEquals(List.of("故宫一日", "西湖泛舟", "龙井问茶", "雷峰塔夜游", "环湖骑行"),
                rows(now(mine), R.id._uc_my_team_now_item_theme));
        assertEquals(List.of("去年的西湖游"), rows(history(mine), R.id._uc_my_team_history_item_theme));
        // History rows show the join date in this form.
        assertEquals("加入:2026年1月1日", rows(history(mine), R.id._uc_my_team_history_item_date).get(0));

        pushUp(now(mine));
        // Loading more adds a sixth current team.
        StandIn.idleUntil(() -> rows(now(mine), R.id._uc_my_team_now_item_theme).size() == 6);
        assertEquals("断桥看雪", rows(now(mine), R.id._uc_my_team_now_item_theme).get(5));
        TeamDetailsActivity details = details(mine, "断桥看雪").get();
        assertEquals("@阿芳", text(details, R.id._team_details_creator));
        ViewGroup chat = details.findViewById(R.id._team_details_chat_comment);
        // The sixth team holds one seeded message; it is team 602 on the server, as the message
        // count below shows.
        StandIn.idleUntil(() -> chat.getChildCount() == 1);
        assertEquals("下雪就出发", ((TextView) chat.getChildAt(0).findViewById(R.id._uc_team_leaving_item_content)).getText());
        details.findViewById(R.id._team_details_nums).performClick();
        assertEquals(List.of("阿芳", "小李"), members());
        type(details, R.id._team_details_chat_txt, "我带相机");
        details.findViewById(R.id._team_details_bt_chat).performClick();
        StandIn.idleUntil(() -> team(602).messages.size() == 2);
        // The posted message is stored second, under this user.
        assertEquals(user("13811000002").id, team(602).messages.get(1).user_id);
    }
}
