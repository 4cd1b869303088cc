/*
 * Robolectric tests that drive the login and password-retrieval screens and check the results
 * against the server's state, read through StandIn.server().state. byPassword fills in and submits
 * the password screen. loggedInByPassword and refusedByPassword build on it and assert either a
 * login or a refusal toast. textShown checks that an intent targets TextShowActivity and reads
 * that screen's title and body. The Preferences singleton, the latest toast and the last started
 * activity are shared across steps, so the tests call clearStarted and ShadowToast.reset before
 * each step whose result they read.
 */
package com.ny.zw.ny;

import static com.ny.zw.ny.StandIn.clearStarted;
import static com.ny.zw.ny.StandIn.popup;
import static com.ny.zw.ny.StandIn.started;
import static com.ny.zw.ny.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.network.system.SystemUtils;
import com.ny.zw.ny.model.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Logging in by code or password, retrieving the password, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Opens TextShowActivity as the intent says; its title and text. */
    static String[] textShown(Intent intent) {
        // The target class is checked before the screen is built, so an intent for another screen
        // fails here with a clear message.
        assertEquals(TextShowActivity.class.getName(), intent.getComponent().getClassName());
        TextShowActivity show = Robolectric.buildActivity(TextShowActivity.class, intent).setup().get();
        // Index 0 is the navigation bar title and index 1 is the body text.
        return new String[] {((TextView) show.findViewById(R.id._uc_navigation_bar_center)).getText().toString(),
                ((TextView) show.findViewById(R.id._txt_show_txt)).getText().toString()};
    }

    /** Types phone (+86) and password on LoginByPwdActivity and submits. */
    static LoginByPwdActivity byPassword(Intent intent, String phone, String password) {
        StandIn.device();
        // Cleared first, so that started() in the callers reads what this submit started and not
        // an activity left from an earlier step.
        clearStarted();
        // The intent is null from loggedInByPassword and refusedByPassword, and is the code
        // screen's own intent in aPasswordLogsInFromTheCodeLoginsLinkAndItsLinksOpenTheirScreens.
        LoginByPwdActivity login = Robolectric.buildActivity(LoginByPwdActivity.class, intent).setup().get();
        type(login, R.id._login_by_pwd_mphone, phone);
        type(login, R.id._login_by_pwd_password, password);
        ((CheckBox) login.findViewById(R.id._login_by_pwd_select)).setChecked(true);
        login.findViewById(R.id._login_by_pwd_bt_submit).performClick();
        return login;
    }

    /** Logs in by password and waits for MeActivity; the user's id. */
    static long loggedInByPassword(String phone, String password) {
        // The login counts as done only once the screen finishes; after that, the started activity
        // and the stored preferences are read.
        LoginByPwdActivity login = byPassword(null, phone, password);
        StandIn.idleUntil(login::isFinishing);
        assertEquals(MeActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(1, Preferences.getInstance().getLastTime());
        // The stored keyword must map to a session on the server; if it does not, unboxing the
        // null Long into the long return value throws.
        return StandIn.server().state.sessions.get(Preferences.getInstance().getKeyword());
    }

    static void refusedByPassword(String phone, String password, String toast) {
        // Resetting the toasts means an identical toast from an earlier call cannot satisfy the
        // wait below.
        ShadowToast.reset();
        LoginByPwdActivity login = byPassword(null, phone, password);
        StandIn.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the password screen open so the user can try again.
        assertFalse(login.isFinishing());
    }

    @Test
    public void aFirstLoginByCodeCreatesTheUserAndOpensMe() {
        // The number is not used by any other test here, so this login is the first for it and
        // creates the user.
        LoginByVCActivity login = StandIn.login("13806000010");

        // Users are keyed by area code and number, with the default area 86 in front.
        StandInServer.User user = StandIn.server().state.users.get("86-13806000010");
        assertEquals(user.id, Preferences.getInstance().userId);
        assertEquals(1, Preferences.getInstance().getLastTime());
        // The keyword that was saved locally must resolve, on the server, to the new user's id.
        assertEquals(user.id, (long) StandIn.server().state.sessions.get(Preferences.getInstance().getKeyword()));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anEmptyNumberAWrongCodeAndAUsedCodeAreRefused() {
        StandIn.device();
        LoginByVCActivity login = Robolectric.buildActivity(LoginByVCActivity.class).setup().get();
        type(login, R.id._login_by_vc_vc, "123456");
        ((CheckBox) login.findViewById(R.id._login_by_vc_select)).setChecked(true);
        View submit = login.findViewById(R.id._login_by_vc_bt_submit);
        submit.performClick();
        // This is asserted right after the click with no idling, since no number was typed before
        // submitting.
        assertEquals("输入非法的手机号码，请重新输入", ShadowToast.getTextOfLatestToast());

        type(login, R.id._login_by_vc_mphone, "13806000011");
        login.findViewById(R.id._login_by_vc_bt_get_vc).performClick();
        StandIn.idleUntil(() -> StandIn.code("13806000011") != null);
        String code = StandIn.code("13806000011");
        // The typed code is guaranteed to differ from the real one: if the real code is 000000,
        // 000001 is typed; otherwise 000000 is typed.
        type(login, R.id._login_by_vc_vc, code.equals("000000") ? "000001" : "000000");
        submit.performClick();
        StandIn.idleUntil(() -> "登录错误,验证码出错".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id._login_by_vc_vc, code);
        clearStarted();
        submit.performClick();
        // The right code logs in, which shows up as a started activity.
        StandIn.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        clearStarted();
        ShadowToast.reset();
        // The same, already used code is submitted again and gets the same refusal as a wrong one,
        // and nothing is started.
        submit.performClick();
        StandIn.idleUntil(() -> "登录错误,验证码出错".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started());
        // a login answer with a result the screen doesn't name and no user id is no login
        login.onMessage(0, "index.html", "{\"msg_type\":8,\"result\":39,\"id\":0}");
        assertNull(started());
    }

    @Test
    public void theCodeLoginPicksAnAreaCodeAndShowsTheAgreementAndThePrivacyPolicy() {
        StandIn.device();
        LoginByVCActivity login = Robolectric.buildActivity(LoginByVCActivity.class).setup().get();
        login.findViewById(R.id._login_by_vc_bt_select_count_and_area).performClick();
        ViewGroup areas = (ViewGroup) popup(R.id._ua_count_area_list);
        for (int i = 0; i < areas.getChildCount(); i++) {
            View area = areas.getChildAt(i);
            // Only the row whose number reads +61 is clicked; the label next to the phone field
            // then shows it.
            if ("+61".equals(((TextView) area.findViewById(R.id._uc_count_and_area_item_no)).getText().toString())) {
                area.findViewById(R.id._uc_count_and_area_item_layout).performClick();
            }
        }
        assertEquals("+61", ((TextView) login.findViewById(R.id._login_by_vc_no)).getText().toString());

        clearStarted();
        login.findViewById(R.id._login_by_vc_bt_user_protocol).performClick();
        String[] agreement = textShown(started());
        // The agreement screen's title is the link's own text.
        assertEquals(((TextView) login.findViewById(R.id._login_by_vc_bt_user_protocol)).getText().toString(), agreement[0]);
        assertTrue(agreement[1].startsWith("用户协议"));
        login.findViewById(R.id._login_by_vc_bt_privacy_policy).performClick();
        assertTrue(textShown(started())[1].startsWith("隐私政策"));
    }

    @Test
    public void aPasswordLogsInFromTheCodeLoginsLinkAndItsLinksOpenTheirScreens() {
        StandIn.device();
        LoginByVCActivity byCode = Robolectric.buildActivity(LoginByVCActivity.class).setup().get();
        clearStarted();
        // The code screen's right navigation button starts the password screen, and that intent is
        // handed to byPassword.
        byCode.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        Intent intent = started();
        assertEquals(LoginByPwdActivity.class.getName(), intent.getComponent().getClassName());

        LoginByPwdActivity login = byPassword(intent, "13806000001", "secret6");
        StandIn.idleUntil(login::isFinishing);
        assertEquals(MeActivity.class.getName(), started().getComponent().getClassName());
        // The number 13806000001 with password secret6 already exists on the server as user 600.
        assertEquals(600, Preferences.getInstance().userId);
        assertEquals(600L, (long) StandIn.server().state.sessions.get(Preferences.getInstance().getKeyword()));

        // Even after the login finished, the screen's links still start their screens.
        login.findViewById(R.id._login_by_pwd_retrieve_password).performClick();
        assertEquals(RetrievePwdActivity.class.getName(), started().getComponent().getClassName());
        login.findViewById(R.id._login_by_pwd_bt_user_protocol).performClick();
        assertTrue(textShown(started())[1].startsWith("用户协议"));
    }

    @Test
    public void aWrongPasswordOrAnUnknownNumberIsRefused() {
        // A known number with a wrong password and an unknown number get two different toasts.
        refusedByPassword("13806000001", "secret7", "登陆失败，密码错误");
        refusedByPassword("13806000099", "secret6", "登陆失败，手机或密码错误");
    }

    @Test
    public void aRetrievedPasswordLogsInAndTheOldOneNoLonger() {
        StandIn.login("13806000012");
        synchronized (StandIn.server().state) {
            // The old password is written into the server's user under the state's lock, as the
            // md5 of its text.
            StandIn.server().state.users.get("86-13806000012").pwd = SystemUtils.md5("old12");
        }
        ActivityController<RetrievePwdActivity> controller = Robolectric.buildActivity(RetrievePwdActivity.class).setup();
        RetrievePwdActivity retrieve = controller.get();
        type(retrieve, R.id._retriveve_password_mphone, "13806000012");
        retrieve.findViewById(R.id._retriveve_password_bt_get_vc).performClick();
        // The wait continues until the server holds a code for this number, and then that code is
        // typed.
        StandIn.idleUntil(() -> StandIn.code("13806000012") != null);
        type(retrieve, R.id._retriveve_password_vc, StandIn.code("13806000012"));
        type(retrieve, R.id._retriveve_password_password, "new12");
        type(retrieve, R.id._retriveve_password_password2, "new12");
        // The right navigation button submits the new password; the screen finishes once the
        // change succeeds.
        retrieve.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        StandIn.idleUntil(retrieve::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        // The new password logs in as the same user, and the old one is now refused.
        assertEquals(StandIn.server().state.users.get("86-13806000012").id, loggedInByPassword("13806000012", "new12"));
        refusedByPassword("13806000012", "old12", "登陆失败，密码错误");
    }
}
