/*
 * Process-wide static values for the app's name, version and channel, plus device id and model,
 * which start empty.
 */
package com.ny.zw.ny.model;

public class AppInfo {

    public static String appName = "ny";
    public static String appVersion = "1.0.0.190819003";
    public static int buildCode;
    public static String channel = "";

    public static String deviceId = "";
    public static String deviceModel = "";
}
