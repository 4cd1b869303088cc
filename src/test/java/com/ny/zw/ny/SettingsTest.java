/*
 * Checks the settings screen: where its rows lead, clearing the cache, logging out with a live or
 * a dead session, changing the phone, password and real name, and the general settings' update
 * check and QR code screen. The static helpers opens(), logOut() and modify() click a row and read
 * from StandIn the screen it started, clearing that record first. AccountTest's textShown() and
 * loggedInByPassword() read a text screen and log in by password. Sessions are read and removed on
 * StandIn.server().state under its lock.
 */
package com.ny.zw.ny;

import static com.ny.zw.ny.StandIn.clearStarted;
import static com.ny.zw.ny.StandIn.popup;
import static com.ny.zw.ny.StandIn.started;
import static com.ny.zw.ny.StandIn.text;
import static com.ny.zw.ny.StandIn.type;
import static com.ny.zw.ny.AccountTest.textShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.app.control.UpdateDialogManager;
import com.ny.zw.ny.model.Preferences;
import com.ny.zw.ny.model.UiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The settings screen, the screens its rows open, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens the screen the row starts and checks it is the given one. */
    static Intent opens(android.app.Activity screen, int row, Class<?> next) {
        // Cleared first so that started() holds only this click's screen; if none started,
        // getComponent() fails on null.
        clearStarted();
        screen.findViewById(row).performClick();
        Intent intent = started();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Logs out on SetActivity's exit row, accepting its dialog; the screen it then opens. */
    static Intent logOut() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        clearStarted();
        set.findViewById(R.id._set_exit).performClick();
        // The exit row asks first, and the popup's right button goes on.
        popup(R.id._ua_currency_bt_right).performClick();
        // The logout waits for the server, so the test idles until the screen has started the next
        // one.
        StandIn.idleUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
        return started();
    }

    @Test
    public void theSettingsRowsOpenTheirScreens() {
        StandIn.device();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        opens(set, R.id._set_security, AccountSecurityActivity.class);
        opens(set, R.id._set_currency, CurrencySetActivity.class);
        Intent help = opens(set, R.id._set_help, HelpActivity.class);
        assertEquals("反馈与帮助", help.getStringExtra(UiUtil.titleKey));
        // The help screen gets its title, and the current mode as its id.
        assertEquals(UiUtil.currentMode, help.getIntExtra(UiUtil.idKey, -1));
        String[] agreement = textShown(opens(set, R.id._set_agreement, TextShowActivity.class));
        assertEquals("用户协议", agreement[0]);
        assertTrue(agreement[1].startsWith("用户协议"));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opens(set, R.id._set_about, AboutActivity.class)).setup().get();
        assertEquals("关于", text(about, R.id._uc_navigation_bar_center));
        assertEquals("版本:1.0.0.190819003", text(about, R.id._about_version));
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        StandIn.device();
        // 1024 + 2048 = 3072 bytes in two folders, which the screen shows as 3.00KB.
        File cached = new File(UiUtil.getFilesPath() + "/cache/a.bin"), image = new File(UiUtil.getFilesPath() + "/image/site/b.png");
        cached.getParentFile().mkdirs();
        image.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[1024]);
        Files.write(image.toPath(), new byte[2048]);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals("3.00KB", text(set, R.id._set_memory_size));

        set.findViewById(R.id._set_clear_memory).performClick();
        // Here it is the left button that goes on with the clearing.
        popup(R.id._ua_currency_bt_left).performClick();
        assertEquals("0字节", text(set, R.id._set_memory_size));
        assertFalse(cached.exists() || image.exists());
    }

    @Test
    public void loggingOutEndsTheSessionAndGoesHome() {
        StandIn.login("13806000020");
        // The session key as stored on the device; after the logout it must also be gone from the
        // server.
        String session = Preferences.getInstance().getKeyword();

        assertEquals(MainActivity.class.getName(), logOut().getComponent().getClassName());
        assertFalse(StandIn.server().state.sessions.containsKey(session));
        assertEquals("", Preferences.getInstance().getKeyword());
        assertEquals(0, Preferences.getInstance().getLastTime());
    }

    @Test
    public void loggingOutOfAnExpiredSessionOpensTheLogin() {
        StandIn.login("13806000021");
        synchronized (StandIn.server().state) {
            // With the session removed on the server, the logout's request finds it unknown.
            StandIn.server().state.sessions.remove(Preferences.getInstance().getKeyword());
        }

        Intent login = logOut();
        assertEquals(LoginByVCActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra(UiUtil.activeGobackKey, 0));
        assertEquals("Session失效或此手机在其他地方登录", ShadowToast.getTextOfLatestToast());
        // Even here, the last time is reset.
        assertEquals(0, Preferences.getInstance().getLastTime());
    }

    /** Changes a field on the screen the security row opens; the type key it opened with. */
    static int modify(AccountSecurityActivity security, int row, int input, String value) {
        // The row's intent carries a type key: 7 for the phone row, 6 for the password and 8 for
        // the real name, as the test below checks.
        Intent intent = opens(security, row, ModifyUserInfoActivity.class);
        ModifyUserInfoActivity modify = Robolectric.buildActivity(ModifyUserInfoActivity.class, intent).setup().get();
        type(modify, input, value);
        modify.findViewById(R.id._uc_navigation_bar_right_bt_1).performClick();
        // The screen finishes once the change is done; waiting for that lets the next change start
        // after it.
        StandIn.idleUntil(modify::isFinishing);
        return intent.getIntExtra(UiUtil.typeKey, 0);
    }

    @Test
    public void accountSecurityChangesShowOnReturnAndWorkAtTheNextLogin() {
        StandIn.login("13806000022");
        Intent me = started();
        long id = Preferences.getInstance().userId;
        Robolectric.buildActivity(MeActivity.class, me).setup();
        // MeActivity's load puts the phone, with its 86- prefix, in Preferences; the security
        // screen is opened only after that.
        StandIn.idleUntil(() -> "86-13806000022".equals(Preferences.getInstance().phone));
        ActivityController<AccountSecurityActivity> controller = Robolectric.buildActivity(AccountSecurityActivity.class).setup();
        AccountSecurityActivity security = controller.get();
        // No password is set before the change.
        assertEquals("未设置", text(security, R.id._account_security_is_set_pwd));

        assertEquals(7, modify(security, R.id._account_security_bind_mphone, R.id._modfiy_user_info_mphone, "13806000023"));
        assertEquals(6, modify(security, R.id._account_security_password, R.id._modfiy_user_info_item_data, "pass23"));
        assertEquals(8, modify(security, R.id._account_security_real_name_set, R.id._modfiy_user_info_item_data, "王五"));
        // Pausing and resuming makes the screen show the changes on its return.
        controller.pause().resume();
        assertEquals("86-13806000023", text(security, R.id._account_security_mphone));
        assertEquals("已设置", text(security, R.id._account_security_is_set_pwd));
        assertEquals("王五", text(security, R.id._account_security_real_name));

        // The new phone and password log in to the same user.
        assertEquals(id, AccountTest.loggedInByPassword("13806000023", "pass23"));
    }

    @Test
    public void theGeneralSettingsCheckTheVersionAndOpenTheQRCode() throws Exception {
        // As in VersionCheckTest: the update dialog belongs to the first screen that checks.
        Field instance = UpdateDialogManager.class.getDeclaredField("instance");
        // The field is private and static, so it is opened by reflection and set with no object.
        instance.setAccessible(true);
        instance.set(null, null);
        StandIn.device();
        CurrencySetActivity currency = Robolectric.buildActivity(CurrencySetActivity.class).setup().get();
        currency.findViewById(R.id._currency_check_update).performClick();
        // The update check answers through a popup; the test waits until one shows with the
        // up-to-date text.
        StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && "已是最新版本".equals(((TextView) popup(R.id._ua_version_updated_txt)).getText().toString()));

        Intent qr = opens(currency, R.id._currency_qr_code_download, DownloadQRCodeActivity.class);
        DownloadQRCodeActivity download = Robolectric.buildActivity(DownloadQRCodeActivity.class, qr).setup().get();
        assertEquals("下载二维码", text(download, R.id._uc_navigation_bar_center));
    }
}
