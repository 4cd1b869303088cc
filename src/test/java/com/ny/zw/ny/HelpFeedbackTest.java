/*
 * Drives the help, feedback, my feedback and feedback detail screens against the StandIn server,
 * checking what they show and the feedback records kept in the server's state. Helpers read the
 * help screen's rows, collect my-feedback rows by scrolling each position into view, and filter
 * the server's feedback by a user's phone under the state's lock. Each feedback test logs in its
 * own phone number first, so the counts asserted belong to that phone alone; the help test only
 * needs StandIn.device().
 */
package com.ny.zw.ny;

import static com.ny.zw.ny.StandIn.clearStarted;
import static com.ny.zw.ny.StandIn.click;
import static com.ny.zw.ny.StandIn.open;
import static com.ny.zw.ny.StandIn.started;
import static com.ny.zw.ny.StandIn.text;
import static com.ny.zw.ny.StandIn.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ny.zw.ny.model.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Feedbacks;
import standin.StandInServer;

/** Help pages, sending feedback with an image, my feedback, and rating an answer. */
@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackTest {

    /** The help screen's header and the titles of its rows. */
    private static String[] helpRows(ViewGroup content) {
        // One entry per child, so the result holds the header first, then each row in order.
        String[] texts = new String[content.getChildCount()];
        for (int i = 0; i < texts.length; i++) {
            View row = content.getChildAt(i);
            // The header is a plain TextView, while other rows keep their title in a child view.
            texts[i] = row instanceof TextView ? ((TextView) row).getText().toString() : text(row, R.id._uc_help_data_item_txt);
        }
        return texts;
    }

    /** The rows my feedback lists, by their content. */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // Rows off screen are not laid out and give null, so each position is scrolled into
            // place before it is read.
            StandIn.scrollToTop(list, position);
            View row = list.getLayoutManager().findViewByPosition(position);
            // Header and footer rows have no content view and are left out, so only feedback rows
            // are returned.
            if (row != null && row.findViewById(R.id._uc_feedback_data_content) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<String> contents(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, R.id._uc_feedback_data_content));
        }
        return texts;
    }

    private static List<Feedbacks.Feedback> feedbackOf(String phone) {
        List<Feedbacks.Feedback> found = new ArrayList<>();
        // The state is read under its lock, as every other access in these tests takes it; the
        // matches are copied into a new list.
        synchronized (StandIn.server().state) {
            StandInServer.State state = StandIn.server().state;
            for (Feedbacks.Feedback feedback : state.feedbacks) {
                // Users are keyed by "86-" and the phone, so the phone must have logged in before;
                // otherwise get returns null.
                if (feedback.user_id == state.users.get("86-" + phone).id) {
                    found.add(feedback);
                }
            }
        }
        return found;
    }

    private static RecyclerView myFeedback() {
        // Opened with an explicit intent, so a test can see whether the screen shows the list or
        // starts the login instead.
        MyFeedbackActivity mine = open(MyFeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyFeedbackActivity.class));
        return mine.findViewById(R.id._my_feedback_xrecyclerview);
    }

    @Test
    public void helpPagesFromTheSettingsShowTheirTreeAndLeadToFeedback() {
        StandIn.device();
        SetActivity set = open(SetActivity.class, new Intent());
        // Clears earlier starts so that started() returns the intent the help row starts.
        clearStarted();
        set.findViewById(R.id._set_help).performClick();
        Intent opened = started();
        ViewGroup downloaded = open(HelpActivity.class, opened).findViewById(R.id._help_content);
        // The header alone is there before the fetch, so more than one child means the tree has
        // arrived.
        StandIn.idleUntil(() -> downloaded.getChildCount() > 1);
        assertArrayEquals(new String[] {"请选择你的问题", "账号与登录", "如何发表景点"}, helpRows(downloaded));
        // The tree is kept for the next opening, which shows it at once.
        assertTrue(new File(UiUtil.getFilesPath() + "/data/h_" + UiUtil.currentMode + ".obj").isFile());
        // The second opening is read at once, with no wait, so its rows come from the kept file.
        HelpActivity help = open(HelpActivity.class, opened);
        ViewGroup content = help.findViewById(R.id._help_content);
        assertArrayEquals(new String[] {"请选择你的问题", "账号与登录", "如何发表景点"}, helpRows(content));
        assertEquals("反馈与帮助", text(help.getWindow().getDecorView(), R.id._uc_navigation_bar_center));

        // Child 0 is the header, so child 1 is the first topic.
        content.getChildAt(1).performClick();
        assertArrayEquals(new String[] {"请选择你的问题", "收不到验证码怎么办", "如何设置密码"}, helpRows(content));
        content.getChildAt(2).performClick();
        // Opening a question replaces the rows with its page, which is now child 0.
        View page = content.getChildAt(0);
        assertEquals("如何设置密码", text(page, R.id._uc_help_child_page_title));
        assertEquals("在设置里的账号 & 安全中设置登录密码。", text(page, R.id._uc_help_child_page_content));
        // Back from a page returns to its topic's list instead of closing the screen.
        help.onBackPressed();
        assertArrayEquals(new String[] {"请选择你的问题", "收不到验证码怎么办", "如何设置密码"}, helpRows(content));
        assertFalse(help.isFinishing());

        content.getChildAt(2).performClick();
        clearStarted();
        content.getChildAt(0).findViewById(R.id._uc_help_child_page_bt_feedback).performClick();
        Intent feedback = started();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback screen gets the page's title as its theme.
        assertEquals("如何设置密码", feedback.getStringExtra(UiUtil.themeKey));
        help.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        assertEquals(MyFeedbackActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void feedbackGoesAsTextOrUploadedWithTheImagePicked() throws Exception {
        StandIn.login("13815000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra(UiUtil.themeKey, "如何设置密码");
        FeedbackActivity text = open(FeedbackActivity.class, intent);
        View send = text.findViewById(R.id._uc_navigation_bar_right_bt_1);
        // Send stays unclickable until there is content or an image.
        assertFalse(send.isClickable());
        type(text, R.id._feedback_content, "找不到入口");
        // Five characters have been typed, and they are shown against the limit of 126.
        assertEquals("5/126", text(text.getWindow().getDecorView(), R.id._feedback_content_len));
        // click is given the message the screen is expected to show after the click.
        click(send, "提交数据成功，敬请等待");
        assertTrue(text.isFinishing());

        FeedbackActivity withImage = open(FeedbackActivity.class, intent);
        View image = withImage.findViewById(R.id._feedback_img_cover);
        send = withImage.findViewById(R.id._uc_navigation_bar_right_bt_1);
        image.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(withImage).getNextStartedActivityForResult();
        assertEquals(MediaSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        File picked = new File(UiUtil.getFilesPath(), "picked.png");
        // Copies a png from the test files so that the uploaded bytes can be compared with it
        // later.
        Files.copy(new File("stubs/files/web/help/front.png").toPath(), picked.toPath());
        shadowOf(withImage).receiveResult(pick.intent, 1, new Intent().putExtra(UiUtil.fileNameKey, picked.getPath()));
        // With an image picked, the cover placeholder hides and send becomes clickable even with
        // empty content, which the screen then refuses.
        assertEquals(View.INVISIBLE, image.getVisibility());
        assertTrue(send.isClickable());
        click(send, "反馈内容不能为空");
        type(withImage, R.id._feedback_content, "图片里的地方");
        type(withImage, R.id._feedback_other_contact, "a@b.example");
        click(send, "提交数据成功，敬请等待");

        List<Feedbacks.Feedback> kept = feedbackOf("13815000003");
        // Both sends are kept in order: the text-only one with an empty url, then the one with the
        // image.
        assertEquals(2, kept.size());
        assertEquals("找不到入口", kept.get(0).content);
        assertEquals("", kept.get(0).url);
        assertEquals("图片里的地方", kept.get(1).content);
        assertEquals("如何设置密码", kept.get(1).theme);
        assertEquals("a@b.example", kept.get(1).other_contact);
        // The kept url is a path under stubs/files, and the file there must equal the picked one
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(new File("stubs/files" + kept.get(1).url).toPath()));
    }

    @Test
    public void myFeedbackPagesDeletesOnceAndAsksForALogin() {
        StandIn.login("13815000001");
        RecyclerView list = myFeedback();
        // The first page holds five of this user's entries.
        StandIn.idleUntil(() -> contents(list).size() == 5);
        assertEquals(List.of("密码忘了怎么办", "设置密码后登录不上", "换了号码也收不到", "验证码一直收不到", "景点介绍能写多长"), contents(list));
        View first = rows(list).get(0);
        assertEquals("如何设置密码", text(first, R.id._uc_feedback_data_theme));
        assertEquals(View.VISIBLE, first.findViewById(R.id._uc_feedback_data_img).getVisibility());

        // Dragging up from 300 to 50 brings the footer into view and loads the sixth entry.
        StandIn.drag(list, 300, 50);
        StandIn.idleUntil(() -> contents(list).size() == 6);
        assertEquals("发表景点时图片传不上", contents(list).get(5));

        // Deleting twice: the first removes the row, the second finds nothing to delete.
        View delete = rows(list).get(0).findViewById(R.id._uc_feedback_data_bt_del);
        delete.performClick();
        // The same button pressed again after the row's delete has been sent is answered with the
        // failure message.
        click(delete, "请求删除失败");
        StandIn.idleUntil(() -> contents(list).size() == 5);
        // Runs the main looper one more second so that anything posted after the delete has run
        // before row 0 is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("设置密码后登录不上", contents(list).get(0));
        // Six were kept before and one was deleted, leaving five.
        assertEquals(5, feedbackOf("13815000001").size());

        SettingsTest.logOut();
        clearStarted();
        myFeedback();
        Intent login = started();
        assertEquals(LoginByVCActivity.class.getName(), login.getComponent().getClassName());
        // activeGobackKey 1 is what my feedback passes to the login it starts when nobody is
        // logged in.
        assertEquals(1, login.getIntExtra(UiUtil.activeGobackKey, 0));
    }

    @Test
    public void anAnswerShowsItsDocumentsAndIsRatedOnce() {
        StandIn.login("13815000002");
        RecyclerView list = myFeedback();
        StandIn.idleUntil(() -> contents(list).size() == 1);
        clearStarted();
        // The detail screen is built from the intent the row's button starts, so that pause and
        // resume can be driven below.
        rows(list).get(0).findViewById(R.id._uc_feedback_data_bt_show_detailed).performClick();
        ActivityController<FeedbackDetailedActivity> screen = Robolectric.buildActivity(FeedbackDetailedActivity.class, started()).setup();
        FeedbackDetailedActivity detail = screen.get();
        ViewGroup front = detail.findViewById(R.id._feedback_detailed_reply_front_standard);
        ViewGroup post = detail.findViewById(R.id._feedback_detailed_reply_post_standard);
        // front holds two rows and post one once both documents have loaded.
        StandIn.idleUntil(() -> front.getChildCount() == 2 && post.getChildCount() == 1);
        // Left and come back to, it loads both documents again and shows their rows once.
        View shownFront = front.getChildAt(0), shownPost = post.getChildAt(0);
        screen.pause().resume();
        StandIn.idleUntil(() -> (front.getChildAt(0) != shownFront || front.getChildCount() > 2)
                && (post.getChildAt(0) != shownPost || post.getChildCount() > 1));
        assertEquals(2, front.getChildCount());
        assertEquals(1, post.getChildCount());
        View page = detail.getWindow().getDecorView();
        assertEquals("发表后看不到我的景点", text(page, R.id._feedback_detailed_content));
        assertEquals("2026-01-07 10:00:00", text(page, R.id._feedback_detailed_date));
        assertEquals("审核通过后即可在首页看到", text(page, R.id._feedback_detailed_reply_content));
        assertTrue(front.getChildAt(0) instanceof ImageView);
        assertEquals("您好，感谢您的反馈 & 耐心等待。", ((TextView) front.getChildAt(1)).getText().toString());
        assertEquals("如有其他问题，欢迎再次反馈。", ((TextView) post.getChildAt(0)).getText().toString());

        View submit = detail.findViewById(R.id._uc_navigation_bar_right_bt_1);
        // Level 2 is picked, so the server records satisfaction 2.
        detail.findViewById(R.id._feedback_detailed_reply_sd_level_2).performClick();
        click(submit, "提交数据成功");
        assertEquals(2, feedbackOf("13815000002").get(0).response_satisfaction);
        // After one rating, submit is disabled.
        assertFalse(submit.isClickable());

        detail.findViewById(R.id._feedback_detailed_reply_sd_level_3).performClick();
        // A second rating is refused, and the kept value stays 2.
        click(submit, "提交数据失败");
        assertEquals(2, feedbackOf("13815000002").get(0).response_satisfaction);
    }
}
