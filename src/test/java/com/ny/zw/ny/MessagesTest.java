/*
 * Exercises the message centre and its screens against the server's seeded messages. openCentre
 * logs in and builds the centre, and open clicks one of its rows, checks the started intent and
 * builds that screen with it. shown and waitFor read back every visible text so rows can be
 * compared as strings. MessageStore is a process-wide singleton, so each test empties it first.
 * Tests that call clearAllLists and then initialize imitate a process restart, to check what the
 * store kept.
 */
package com.ny.zw.ny;

import static com.ny.zw.ny.StandIn.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.network.system.MessageStore;
import com.ny.zw.ny.model.Post;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The message centre, its five lists, the store that keeps them, system messages and the assistant. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /** The seeded user whom other users praised, followed, commented on, and asked into teams and actives. */
    private static final String PHONE = "13813000001";

    /** Each test starts as a new process of the app would, with no messages in memory. */
    @Before
    public void newProcess() {
        // The store outlives activities, so without this, messages loaded by an earlier test would
        // still be in its lists.
        MessageStore.getInstance().clearAllLists();
    }

    /** Logs the seeded user in and opens the message centre as the main toolbar does. */
    private static MessageActivity openCentre() {
        StandIn.login(PHONE);
        // Drops intents started during login, so the tests see only what the centre or a row click
        // starts.
        StandIn.clearStarted();
        return Robolectric.buildActivity(MessageActivity.class, new Intent()).setup().get();
    }

    /** Clicks the centre's row and opens the screen it starts, with the intent it built. */
    private static <T extends Activity> ActivityController<T> open(MessageActivity centre, Class<T> screen, int row) {
        // The row click itself must start the screen. Its intent, extras included, is checked for
        // the expected class and then reused to build that screen.
        centre.findViewById(row).performClick();
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Every text the view shows, each followed by "|", the list laid out first. */
    private static String shown(View view) {
        if (view instanceof RecyclerView) {
            // Scrolling to position 0 makes the RecyclerView lay out its rows as child views
            // before they are walked.
            StandIn.scrollToTop((RecyclerView) view, 0);
        }
        StringBuilder out = new StringBuilder();
        // Only visible text views add text. The walk is depth first in layout order, so a row with
        // a name and a time gives "name|time|".
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static String waitFor(View view, String text) {
        // Idles until the text appears anywhere in the output, then reads everything again, so the
        // string returned is the whole list at that moment.
        StandIn.idleUntil(() -> shown(view).contains(text));
        return shown(view);
    }

    /** The text view in the list that shows the text. */
    private static TextView find(View view, String text) {
        // Depth first, the first match wins. When nothing matches it returns null, and a caller
        // that clicks the result then fails with a NullPointerException.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theCentreAsksForALoginThenOpensEachKindOfMessage() {
        StandIn.device();
        // With userId 0 the centre starts the login screen instead of loading, passing
        // activeGobackKey 1.
        Preferences.getInstance().userId = 0L;
        Robolectric.buildActivity(MessageActivity.class, new Intent()).setup();
        Intent login = started();
        assertEquals(LoginByVCActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra(UiUtil.activeGobackKey, 0));

        MessageActivity centre = openCentre();
        // Once logged in, opening the centre starts nothing by itself.
        assertNull(started());
        // rows and screens are parallel arrays: the i-th row must start the i-th screen.
        int[] rows = {R.id.msg_bt_active, R.id.msg_bt_comment, R.id.msg_bt_me, R.id.msg_bt_praise, R.id.msg_bt_team,
                R.id._msg_system_layout, R.id._msg_assistant_layout};
        Class<?>[] screens = {MsgActiveActivity.class, MsgCommentActivity.class, MsgMeActivity.class,
                MsgPraiseActivity.class, MsgTeamActivity.class, SystemMsgActivity.class, AssistantActivity.class};
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void activesTeamsAndPraisesShowWhatOtherUsersDidAndLoadMore() {
        MessageActivity centre = openCentre();
        ActivityController<MsgActiveActivity> actives = open(centre, MsgActiveActivity.class, R.id.msg_bt_active);
        View list = actives.get().findViewById(R.id._msg_active_list);
        // The list loads asynchronously, so the test waits for one expected row before reading the
        // rest.
        String rows = waitFor(list, "小红 报名了你的活动：西湖夜游");
        assertTrue(rows, rows.contains("阿强 邀请你参加活动：周末登山|2026-12-01 09:30|"));

        // Loading more asks again: the server has nothing new, and the footer says the end is reached.
        TextView foot = actives.get().findViewById(R.id._foot_txt);
        ((RecyclerView) list).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Calling onScrollStateChanged with IDLE triggers the list's load-more; the footer text
        // changes once the request comes back empty.
        StandIn.idleUntil(() -> "不要再拖了,到底了".contentEquals(foot.getText()));
        // Still two messages: the empty page added nothing and did not duplicate the first page.
        assertEquals(2, MessageStore.getInstance().getActiveMsgs().size());

        // Left and come back to, each screen shows each message once.
        actives.pause().stop().restart().start().resume();
        rows = shown(list);
        // indexOf equal to lastIndexOf means the text occurs exactly once; the whole output serves
        // as the failure message.
        assertEquals(rows, rows.indexOf("阿强 邀请你参加活动"), rows.lastIndexOf("阿强 邀请你参加活动"));

        ActivityController<MsgTeamActivity> team = open(centre, MsgTeamActivity.class, R.id.msg_bt_team);
        View teams = team.get().findViewById(R.id._msg_team_list);
        assertTrue(waitFor(teams, "小红 退出了团队：黄山行").contains("阿强 加入了你的团队：黄山行"));
        // The same lifecycle round trip for teams; a reload on resume must not append the messages
        // again.
        team.pause().stop().restart().start().resume();
        rows = shown(teams);
        assertEquals(rows, rows.indexOf("阿强 加入了你的团队"), rows.lastIndexOf("阿强 加入了你的团队"));

        ActivityController<MsgPraiseActivity> praise = open(centre, MsgPraiseActivity.class, R.id.msg_bt_praise);
        rows = waitFor(praise.get().findViewById(R.id._msg_praise_list), "小红 赞了你的 故宫");
        assertTrue(rows, rows.contains("阿强 赞了你的 故宫"));

        // Left and come back to, the screen still shows them, each once, also when its rows are bound again.
        praise.pause().stop().restart().start().resume();
        RecyclerView praises = praise.get().findViewById(R.id._msg_praise_list);
        rows = waitFor(praises, "阿强 赞了你的 故宫");
        assertEquals(rows, rows.indexOf("阿强 赞了你的"), rows.lastIndexOf("阿强 赞了你的"));
        // notifyDataSetChanged rebinds every row. Binding must not add the text again, so the
        // count is checked once more afterwards.
        praises.getAdapter().notifyDataSetChanged();
        rows = shown(praises);
        assertEquals(rows, rows.indexOf("阿强 赞了你的"), rows.lastIndexOf("阿强 赞了你的"));
        // The screen is destroyed so the reopen below builds a fresh one from the reloaded store.
        praise.pause().stop().destroy();

        // The app's process ends (onTerminate) and starts again (onCreate): the list shows what the store kept.
        MessageStore.getInstance().clearAllLists();
        // clearAllLists then initialize imitates a new process: initialize must reload what the
        // store wrote, or the reopened list would be empty.
        MessageStore.getInstance().initialize();
        praise = open(centre, MsgPraiseActivity.class, R.id.msg_bt_praise);
        rows = waitFor(praise.get().findViewById(R.id._msg_praise_list), "小红 赞了你的 故宫");
        assertTrue(rows, rows.contains("阿强 赞了你的 故宫"));
    }

    @Test
    public void commentLinksOpenTheSiteTheUserOrMe() {
        MsgCommentActivity comments = open(openCentre(), MsgCommentActivity.class, R.id.msg_bt_comment).get();
        View list = comments.findViewById(R.id._msg_comment_list);
        String rows = waitFor(list, "谢谢，欢迎再来");
        // A comment row shows the mention, the comment text and its time, in that order.
        assertTrue(rows, rows.contains("@阿强|真壮观！|2026-12-03 10:00|"));

        // Clicking the comment text sets the static SiteDetailsActivity.siteSummary to the
        // commented site (id 3 in the seeded data) and opens its details.
        find(list, "真壮观！").performClick();
        assertEquals(SiteDetailsActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(3, SiteDetailsActivity.siteSummary.paymentSiteId);

        // A mention of another user opens that user's details with their id and isChangeKey 1. The
        // next click shows that a mention of the logged-in user opens MeActivity instead.
        find(list, "@小红").performClick();
        Intent user = started();
        assertEquals(UserDetailsActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(130003L, user.getLongExtra(UiUtil.userIdKey, 0));
        assertEquals(1, user.getIntExtra(UiUtil.isChangeKey, 0));

        find(list, "@林小北").performClick();
        assertEquals(MeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aNewMessageLinksToItsWriterAlsoAfterARestartAndAFollowShows() {
        MessageActivity centre = openCentre();
        ActivityController<MsgMeActivity> me = open(centre, MsgMeActivity.class, R.id.msg_bt_me);
        View list = me.get().findViewById(R.id._msg_me_list);
        String rows = waitFor(list, "阿强：您有新的留言");
        assertTrue(rows, rows.contains("小红 关注了你"));
        find(list, "小红 关注了你").performClick();
        // A follow message is listed, but clicking it starts nothing.
        assertNull(started());

        // After a restart of the app's process the stored message still links to its writer.
        me.pause().stop().destroy();
        MessageStore.getInstance().clearAllLists();
        // Imitated restart, as above; the message is now read back from what the store kept.
        MessageStore.getInstance().initialize();
        list = open(centre, MsgMeActivity.class, R.id.msg_bt_me).get().findViewById(R.id._msg_me_list);
        waitFor(list, "阿强：您有新的留言");
        // The reloaded message must still carry its writer's id, so clicking it opens that user's
        // details.
        find(list, "阿强：您有新的留言").performClick();
        Intent user = started();
        assertEquals(UserDetailsActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(130002L, user.getLongExtra(UiUtil.userIdKey, 0));
        assertEquals(1, user.getIntExtra(UiUtil.isChangeKey, 0));
    }

    @Test
    public void systemMessagesAndTheAssistantListTheirDocuments() {
        MessageActivity centre = openCentre();
        LinearLayout system = open(centre, SystemMsgActivity.class, R.id._msg_system_layout).get().findViewById(R.id._system_content);
        String shown = waitFor(system, "新版本上线");
        // A system message shows its title, body and date as consecutive texts.
        assertTrue(shown, shown.contains("系统维护通知|12月20日凌晨2点至4点系统维护，暂停服务。|2026-12-15|"));
        assertTrue(shown, shown.contains("|冬季路线 & 安全提示|"));

        LinearLayout assistant = open(centre, AssistantActivity.class, R.id._msg_assistant_layout).get().findViewById(R.id._assistant_content);
        waitFor(assistant, "积分有什么用");
        // Once the last document shows, the content layout holds exactly three direct children.
        assertEquals(3, assistant.getChildCount());
    }

    @Test
    public void theStoreKeepsTheNewest101OfAKindAcrossARestart() {
        MessageStore store = MessageStore.getInstance();
        // Team messages left over from seeding are deleted, so the count below starts from zero.
        store.deleteTeamMsgs();
        for (int i = 0; i < 105; i++) {
            Post msg = new Post();
            msg.mContent = "团队消息" + i;
            store.addTeamMsg(msg);
        }
        // Writes the added messages out before the lists are cleared, so initialize below has them
        // to read back.
        store.saveDirtyMessages();
        // The app's process ends (onTerminate) and starts again (onCreate).
        store.clearAllLists();
        assertTrue(store.getTeamMsgs().isEmpty());
        store.initialize();

        List<Post> kept = store.getTeamMsgs();
        // 105 added, 101 kept: the oldest four (0 to 3) are dropped. Oldest first, index 0 holds
        // message 4 and index 100 holds message 104.
        assertEquals(101, kept.size());
        assertEquals("团队消息4", kept.get(0).mContent);
        assertEquals("团队消息104", kept.get(100).mContent);
    }
}
