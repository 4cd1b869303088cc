/*
 * Picks an update path from AppInfo.buildCode when the broadcast arrives: 0 finishes the update at
 * once, 1 shows an optional prompt, and any other value shows a forced prompt. For both prompts an
 * UpdateCallback is registered with the UpdateDialogManager singleton before the prompt is shown,
 * and the user's choice either ends the update or starts VersionUpdateService.
 */
package com.app.network.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.control.UpdateDialogManager;
import com.ny.zw.ny.model.AppInfo;

public class VersionUpdateReceiver extends BroadcastReceiver {
    private Context context=null;
    private UpdateDialogManager.UpdateListener updateHandle = null;

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        // Kept in a field because the callback runs after onReceive returns and needs it to build
        // and start the service intent.
        context = paramContext;
        try {
            if (0 == AppInfo.buildCode) {
                VersionUpdater.getInstance().finishUpdate(2);
            }
            else if (1 == AppInfo.buildCode) {
                this.updateHandle = UpdateDialogManager.getInstance().setListener(new UpdateCallback());
                UpdateDialogManager.getInstance().showNormalPrompt();
            }
            else {
                this.updateHandle = UpdateDialogManager.getInstance().setListener(new UpdateCallback());
                UpdateDialogManager.getInstance().showForcePrompt();
            }
        }
        catch (VersionException e) {
        }
    }

    class UpdateCallback implements UpdateDialogManager.UpdateListener {
        @Override
        public void onIgnore() {
            VersionUpdater.getInstance().endUpdate();
        }

        @Override
        public void onAccept() {
            Intent updateService = new Intent(context, VersionUpdateService.class);
            updateService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(updateService);
        }
    }
}
