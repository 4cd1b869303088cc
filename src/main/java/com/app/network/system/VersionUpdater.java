package com.app.network.system;

import android.content.Intent;

import com.app.control.UpdateDialogManager;
import com.ny.zw.ny.model.AppInfo;
import com.ny.zw.ny.model.UiUtil;
import com.ny.zw.ny.net_msg.MPCodeDef;

/**
 * Checks this app's version against the version XML on the file server. The XML is downloaded
 * with code MSG_T_RESULT_VERSION and comes back through BaseActivity.onDownloaded to
 * checkVersion(path); the comparison goes in AppInfo.buildCode to VersionUpdateReceiver, which
 * prompts, and accepting starts VersionUpdateService.
 */
public class VersionUpdater {
    private static VersionUpdater instance = new VersionUpdater();

    private BaseActivity activity = null;
    // Asked for by the user, who then also hears that the version is current.
    private boolean manual = false;
    private Version version = null;

    public static VersionUpdater getInstance() {
        return instance;
    }

    public void checkVersion(BaseActivity activity, boolean manual) {
        this.activity = activity;
        this.manual = manual;
        new UpdateDialogManager(activity, activity);
        String url = "http://www.app-server.example:80/web/version/version.xml?t=" + System.currentTimeMillis();
        RequestManager.getInstance().enqueueDownload(activity, url, MPCodeDef.MSG_T_RESULT_VERSION,
                UiUtil.getFilesPath() + "/temp/version.xml");
    }

    /**
     * Throws when the server's version is older than this app's; an unreadable file counts as a
     * failed check.
     */
    public void checkVersion(String path) throws VersionException {
        Version server = new Version();
        if (!XmlParser.parse(path, new VersionXmlHandler(server)) || !server.parseVersion()) {
            showCheckFailure();
            return;
        }
        Version local = new Version();
        local.versionName = AppInfo.appVersion;
        local.parseVersion();
        AppInfo.buildCode = server.compareVersion(local);
        version = server;
        activity.sendBroadcast(new Intent(activity, VersionUpdateReceiver.class));
    }

    /** The version last read from the server; its description holds the update's URL. */
    public Version getVersion() {
        return version;
    }

    public void showCheckFailure() {
        UpdateDialogManager.getInstance().setResult(-2);
        UpdateDialogManager.getInstance().showResult();
    }

    /**
     * Shows the result: 1 updated, -2 download error, -1 memory error, 2 already current, which
     * only a check the user asked for shows. Declared as VersionUpdateReceiver calls it.
     */
    public void finishUpdate(int result) throws VersionException {
        if (2 != result || manual) {
            UpdateDialogManager.getInstance().setResult(result);
            UpdateDialogManager.getInstance().showResult();
        }
        manual = false;
    }

    /** The user let this update pass. */
    public void endUpdate() {
        UpdateDialogManager.getInstance().hide();
        manual = false;
    }
}
