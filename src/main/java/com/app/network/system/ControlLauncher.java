/*
 * Creates a fresh NetworkDialog for the given activity on each call, keeps it in a static field,
 * and shows it over the window's decor view.
 */
package com.app.network.system;

import com.app.control.NetworkDialog;

public class ControlLauncher {
    private static NetworkDialog controller;

    public static void showMainControl(BaseActivity activity) {
        if (controller != null) {
            controller = null;
        }
        controller = new NetworkDialog(activity, activity);
        controller.show(activity.getWindow().getDecorView());
    }
}
