package com.ny.zw.ny;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ny.zw.ny.model.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Logging in, the account's screens and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void aFirstLoginByCodeCreatesTheUserAndOpensMe() {
        LoginByVCActivity login = StandIn.login("13800000001");

        StandInServer.User user = StandIn.server().state.users.get("86-13800000001");
        assertEquals(user.id, Preferences.getInstance().userId);
        assertEquals(1, Preferences.getInstance().getLastTime());
        assertEquals(user.id, (long) StandIn.server().state.sessions.get(Preferences.getInstance().getKeyword()));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongOrUsedCodeIsRefused() {
        StandIn.login("13800000002");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginByVCActivity login = Robolectric.buildActivity(LoginByVCActivity.class).setup().get();
        ((EditText) login.findViewById(R.id._login_by_vc_mphone)).setText("13800000002");
        ((EditText) login.findViewById(R.id._login_by_vc_vc)).setText("000000");
        ((android.widget.CheckBox) login.findViewById(R.id._login_by_vc_select)).setChecked(true);
        login.findViewById(R.id._login_by_vc_bt_submit).performClick();

        StandIn.idleUntil(() -> "登录错误,验证码出错".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
