/*
 * Loads a region's areas from two raw resource files read as GBK text, then matches free text
 * against them. loadProvinces must run first: it builds the Area list from whitespace-separated
 * names. loadAreas then attaches a comma-separated keyword list to each name that is already
 * known, and it fails on an unknown name. Each constructor call replaces the static instance
 * returned by getInstance. findAreaByText and Area.matchKeyword both match by substring and return
 * the first hit in list order.
 */
package com.ny.zw.ny.model;

import android.widget.Toast;

import com.app.network.system.App;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class AreaData {

    private static AreaData instance;

    public class Area {
        public String name;
        public List<String> keywords = null;

        public Area(String name) {
            this.name = name;
        }

        /**
         * Returns the first keyword found anywhere in text, in keyword order, or null if none is
         * found; keywords must first be set by loadAreas.
         */
        public String matchKeyword(String text) {
            for (String w : keywords) {
                if (text.indexOf(w) >= 0)
                    return w;
            }
            return null;
        }
    }

    public String regionName;
    public List<Area> areas = null;

    public AreaData(String region) {
        instance = this;
        this.regionName = region;
        this.areas = new ArrayList<Area>();
    }

    public static AreaData getInstance() { return instance; }

    public Area findArea(String name) {
        for (Area a : areas)
            if (a.name.equals(name))
                return a;
        return null;
    }

    /**
     * Reads tokens in pairs, an area name and then its keyword token, so a name followed by a,b,c
     * gets the keywords [a, b, c]. Returns false at the first unknown name, and areas earlier in
     * the file keep the keywords already set. A missing second token throws, which is caught and
     * shown as a toast before returning false.
     */
    public boolean loadAreas(int resourceId) {
        try {
            InputStream is = App.getInstance().getApplicationContext().getResources().openRawResource(resourceId);
            Scanner s = new Scanner(is, "GBK");

            while (s.hasNext()) {
                String provinceName = s.next();

                Area a = findArea(provinceName);
                if (a == null)
                    return false;

                String cityNames = s.next();
                a.keywords = Arrays.asList(cityNames.split(","));
                if (a.keywords.size() == 0)
                    return false;
            }
        } catch (Exception ex) {
            Toast.makeText(App.getInstance().getApplicationContext(), "读取地区数据错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Adds each token as a new Area unless an area with that name exists, so a duplicate counts
     * once. Returns true only if the final list size equals count, and it still compares the size
     * after a read error has shown its toast.
     */
    public boolean loadProvinces(int resourceId, int count) {
        try {
            InputStream is = App.getInstance().getApplicationContext().getResources().openRawResource(resourceId);
            Scanner s = new Scanner(is, "GBK");

            while (s.hasNext()) {
                String areaName = s.next();

                if (findArea(areaName) == null)
                    areas.add(new Area(areaName));
            }
        } catch (Exception ex) {
            Toast.makeText(App.getInstance().getApplicationContext(), "读取省数据错误", Toast.LENGTH_SHORT).show();
        }

        return areas.size() == count;
    }

    /**
     * Matches area names inside text rather than keywords; where names overlap, the area earlier
     * in the list wins.
     */
    public Area findAreaByText(String text) {
        for (Area a : areas)
            if (text.indexOf(a.name) >= 0)
                return a;
        return null;
    }
}
