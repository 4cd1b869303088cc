/*
 * Serializable list of feed items, each with a type number, a title, content and a date string;
 * the constructor starts the list empty.
 */
package com.ny.zw.ny.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedList implements Serializable {

    public class FeedItem implements Serializable {
        public int      mType = 0;

        public String   mTitle;
        public String   mContent;

        public String   mDate;
    };

    public List<FeedItem> mNodes = null;

    public FeedList() {
        mNodes = new ArrayList<FeedItem>();
    }
}
