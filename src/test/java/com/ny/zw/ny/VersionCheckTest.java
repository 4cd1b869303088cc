/*
 * Drives the app's update check through Robolectric. Each test sets the version and update flag
 * that StandIn.server() reports, then opens the home screen, whose window focus runs the check. It
 * then polls until the update PopupWindow shows the panel the test expects. The @Before clears
 * UpdateDialogManager's static instance so every test starts as a fresh process would. The @After
 * puts the reported version back, so a test that sets nothing sees the app's own version. Server
 * state is only changed while holding the state object's monitor.
 */
package com.ny.zw.ny;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.control.UpdateDialogManager;
import com.app.network.system.VersionUpdateService;
import com.ny.zw.ny.model.UiUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The version check on the home screen's focus, against the stand-in's version XML. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * As in a new process, where the first home screen's check makes the update dialog; Robolectric
     * keeps the app's statics from one test to the next.
     */
    @Before
    public void newProcess() throws Exception {
        // Reflection reaches the private static field. Nulling it makes the next check build a new
        // manager instead of reusing one an earlier test left dismissed or showing.
        Field instance = UpdateDialogManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void restoreTheServersVersion() {
        // 1.0.0.190819003 is the version the running app reports, as the result text in the first
        // test shows. Resetting to it after every test means theSameVersionPromptsNothing, which
        // sets no version, sees equal versions whatever ran before it.
        synchronized (StandIn.server().state) {
            StandIn.server().state.version = "1.0.0.190819003";
            StandIn.server().state.update = 0;
        }
    }

    /**
     * update 1 marks the newer version as forced, giving the by_force panel; 0 gives the normal
     * prompt with its yes and ignore buttons.
     */
    private static void serverVersion(String version, int update) {
        synchronized (StandIn.server().state) {
            StandIn.server().state.version = version;
            StandIn.server().state.update = update;
        }
    }

    /** The update dialog, once it shows the given panel. */
    private static View updateDialog(int panel) {
        Application app = RuntimeEnvironment.getApplication();
        // The popup merely showing is not enough. Its content view holds several panels and
        // switches their visibility, so the wait lasts until the wanted panel itself is VISIBLE.
        StandIn.idleUntil(() -> {
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(panel) != null
                    && popup.getContentView().findViewById(panel).getVisibility() == View.VISIBLE;
        });
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void aNewerVersionPromptsAndAcceptingDownloadsTheUpdate() throws Exception {
        StandIn.device();
        // One build above the app's own 190819003 makes the server's version newer.
        serverVersion("1.0.0.190819004", 0);
        StandIn.openHome();

        View dialog = updateDialog(R.id._ua_version_find_version_by_normal);
        dialog.findViewById(R.id._ua_version_find_version_bt_yes).performClick();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric only records the started service's intent without running it. So the test
        // checks the target class, builds VersionUpdateService from that same intent and calls
        // startCommand itself to run the download.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VersionUpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(VersionUpdateService.class, service).create().startCommand(0, 1);

        TextView result = updateDialog(R.id._ua_version_updated).findViewById(R.id._ua_version_updated_txt);
        // The text still names the old version, since nothing in the test replaces the running
        // app.
        assertEquals("版本已更新，当前版本1.0.0.190819003", result.getText().toString());
        File update = new File(UiUtil.getFilesPath() + "/temp/update.apk");
        // The file the service wrote under the app's files path must equal, byte for byte, the
        // update.apk kept under stubs/files/web/version.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/web/version/update.apk").toPath()), Files.readAllBytes(update.toPath()));
        // Installing is an ACTION_VIEW activity on the downloaded file's path.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(update.getPath(), install.getData().getPath());
    }

    @Test
    public void anIgnoredPromptShowsItsPanelAgainAtTheNextCheck() {
        StandIn.device();
        serverVersion("1.0.0.190819004", 0);
        // The activity is built directly instead of through StandIn.openHome so the controller is
        // kept and focus can be toggled later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        updateDialog(R.id._ua_version_find_version_by_normal).findViewById(R.id._ua_version_find_version_bt_ignore).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // Losing and regaining focus runs the check again with the same UpdateDialogManager
        // instance; an ignored prompt must still come back.
        home.windowFocusChanged(false).windowFocusChanged(true);

        updateDialog(R.id._ua_version_find_version_by_normal);
    }

    @Test
    public void aNewerVersionMarkedAsAnUpdateIsForced() {
        StandIn.device();
        serverVersion("1.0.0.190819004", 1);
        StandIn.openHome();

        View dialog = updateDialog(R.id._ua_version_find_version_by_force);
        // The forced panel shares the content view with the normal one, which is left INVISIBLE
        // rather than removed.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id._ua_version_find_version_by_normal).getVisibility());
    }

    @Test
    public void theSameVersionPromptsNothing() {
        StandIn.openHome();
        // With no prompt expected there is nothing to wait for, so the test idles a fixed second.
        // A missing or hidden latest popup then means no dialog appeared.
        StandIn.idleFor(1000);

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup == null || !popup.isShowing());
    }

    @Test
    public void aFailedCheckShowsTheFailureDialog() {
        StandIn.device();
        // A version that cannot be read makes the check fail. The failure lands on the same result
        // panel as a finished update, with the download-error text.
        serverVersion("unreadable", 0);
        StandIn.openHome();

        TextView result = updateDialog(R.id._ua_version_updated).findViewById(R.id._ua_version_updated_txt);
        assertEquals("版本更新失败，文件下载错误", result.getText().toString());
    }
}
