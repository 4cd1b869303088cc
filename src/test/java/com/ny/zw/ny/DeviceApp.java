/*
 * Subclasses App only to turn its teardown into a no-op, so what App sets up carries into later
 * tests.
 */
package com.ny.zw.ny;

import com.app.network.system.App;

/**
 * The app as on a device, where Android never calls onTerminate. Robolectric calls it after each
 * test, and App's onTerminate releases the request queue that the next test's screens use.
 */
public class DeviceApp extends App {
    @Override
    public void onTerminate() {
    }
}
