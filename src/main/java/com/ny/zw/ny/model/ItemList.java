/*
 * Holds an initially empty list of items, each pairing an image reference with content text.
 */
package com.ny.zw.ny.model;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
    public List<Item> items = null;

    public class Item {
        public String itemImage;

        public String itemContent;
    }

    public ItemList() {
        items = new ArrayList<Item>();
    }
}
