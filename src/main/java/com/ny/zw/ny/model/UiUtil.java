/*
 * Static UI helpers and shared values: density-based size conversion, the screen size, the app
 * files path, three colors, an id counter, string keys and small int codes. setDensity must run
 * before dpToPx, pxToDp or setScreenSize, because density starts at 0. With density 0, pxToDp of a
 * positive value divides by zero to infinity, which the int cast turns into Integer.MAX_VALUE, and
 * dpToPx returns 0.
 */
package com.ny.zw.ny.model;

import android.content.Context;
import android.graphics.Color;

import com.app.network.system.BaseActivity;

public final class UiUtil {

    /**
     * Shared slot for one ActiveInfo, null until assigned.
     */
    public static ActiveInfo activeInfo = null;

    public static int modeOne = 1;
    public static int modeTwo = 2;

    public static String closeActivityAction = "CloseActivity";
    public static String showOkAction = "ShowOK";

    public static int sizeLarge = 48;
    public static int sizeSmall = 40;

    /**
     * Starts at 0, which matches neither modeOne nor modeTwo.
     */
    public static int currentMode = 0;

    private static int screenWidthPx = 0, screenHeightPx = 0;
    private static int rawWidth, rawHeight;

    private static float density;

    private static String filesPath;

    public static void setDensity(float f) {
        density = f;
    }

    /**
     * Adds 0.5 before truncating, so non-negative values round half up: with density 2.75, 10 dp
     * gives 27.5 + 0.5, which is 28 px. Because the cast truncates toward zero, -10 gives -27.
     */
    public static int dpToPx(int v) {
        return (int) (v * density + 0.5f);
    }

    /**
     * Keeps both the raw pixels and a dp copy: the fields named ...Px hold dp values, read through
     * the ...Dp getters, while getScreenWidth and getScreenHeight return raw pixels. For example,
     * with density 3, a width of 1080 is stored as 360 dp.
     */
    public static void setScreenSize(int w, int h) {
        screenWidthPx = UiUtil.pxToDp(w);
        screenHeightPx = UiUtil.pxToDp(h);

        rawWidth = w;
        rawHeight = h;
    }

    /**
     * Must be called with a Context before getFilesPath, which returns null until then.
     */
    public static void initFilesPath(Context context) {
        filesPath = context.getFilesDir().getAbsolutePath();
    }

    public static String getFilesPath() {
        return filesPath;
    }

    public static int getScreenWidth() {
        return rawWidth;
    }

    public static int getScreenHeight() { return rawHeight; }



    /**
     * Uses the same rounding as dpToPx: with density 3, 1080 px gives 360 + 0.5, which is cast to
     * 360.
     */
    public static int pxToDp(int v) {
        return (int) (v / density + 0.5f);
    }

    public static int getScreenWidthDp() {
        return screenWidthPx;
    }

    public static int getScreenHeightDp() {
        return screenHeightPx;
    }

    /**
     * Parsed once when the class loads, from #RRGGBB strings.
     */
    public static final int colorBrown = Color.parseColor("#993300");
    public static final int colorGreen = Color.parseColor("#30bb4e");
    public static final int colorGray = Color.parseColor("#666666");

    private static long idCounter = 1;

    /**
     * Post-increment returns the current value and then advances it, so calls yield 1, 2, 3 and so
     * on for the life of the process.
     */
    public static long nextId() {

        return idCounter++;
    }

    /**
     * Holds a BaseActivity reference, null until set.
     */
    public static BaseActivity appHolder = null;

    /**
     * Shared key strings, so whatever writes a value and whatever reads it use the same text for
     * the lookup.
     */
    public static String activeIdKey = "ActiveID";
    public static String placeIdKey = "PlaceID";
    public static String placeNameKey = "PlaceName";
    public static String siteIdKey = "SiteID";
    public static String longitudeKey = "Longitude";
    public static String latitudeKey = "Latitude;";
    public static String attributeKey = "Attribute;";
    public static String titleKey = "Title;";
    public static String txtRidKey = "TxtRID;";
    public static String idKey = "ID";
    public static String userIdKey = "UserID";
    public static String fileNameKey = "FileName";
    public static String activeGobackKey = "ActiveGobackFlg";
    public static String teamIdKey = "TeamId";
    public static String typeKey = "Type";
    public static String type2Key = "Type2";
    public static String isSelfKey="IsSelf";
    public static String deleteIdKey="DeleteID";

    public static String isChangeKey="IsChange";

    public static String keywordKey = "Keyword";

    public static String nameKey = "Name";
    public static String addressKey = "Address";
    public static String imgKey = "img";
    public static String urlKey = "url";
    public static String themeKey = "theme";



    /**
     * These codes are mutable statics rather than final constants, so reassigning one changes it
     * for every reader.
     */
    public static int levelNone = 0;
    public static int levelOne = 1;
    public static int levelTwo = 2;
    public static int levelThree = 3;
    public static int levelFour = 4;

    /**
     * kindNone and kindZero both hold 0, so a check against either one matches both.
     */
    public static int kindNone = 0;
    public static int kindZero = 0;
    public static int kindOne = 1;
    public static int kindTwo = 2;
    public static int kindThree = 3;
    public static int kindFour = 4;
    public static int kindFive = 5;
    public static int kindSix = 6;
    public static int kindSeven = 7;

    public static int stateNone = 0;
    public static int stateOne = 1;
    public static int stateTwo = 2;
    public static int stateThree = 3;

    public static int gravityNone = 0;
    public static int gravityOne = 1;
    public static int gravityTwo = 2;
    public static int gravityThree = 3;

    public static int alignNone = 0;
    public static int alignFour = 4;
    public static int alignTwo = 2;
    public static int alignThree = 3;

}
