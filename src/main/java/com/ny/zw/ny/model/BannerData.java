/*
 * Serializable holder for a list of banners, each with images, a title, a target URL and a play
 * time. It also keeps the date until which the list is valid; the list starts empty.
 */
package com.ny.zw.ny.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BannerData implements Serializable {

    public class Banner implements Serializable {
        public long mID = 0;

        public String mImage;
        public String mSmallImg;
        public String mTitle;
        public String mGotoUrl;

        public int     mPlayTime = 0;
    };

    public List<Banner> mNodes = null;

    public Date mValidDate;

    public BannerData() {
        mNodes = new ArrayList<Banner>();
    }

}
