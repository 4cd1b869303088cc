/*
 * Serializable tree of titled menu nodes. The root list holds the top-level nodes, and each node
 * keeps its children plus a parent link. The parent link stays null unless a caller sets it when
 * linking nodes.
 */
package com.ny.zw.ny.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MenuTree implements Serializable {

    public class MenuNode implements Serializable {

        public MenuNode mParentNode = null;

        public String mTitle;
        public String mContent;

        public List<MenuNode> mNodes = null;

        public MenuNode() {
            mNodes = new ArrayList<MenuNode>();
        }
    };

    public List<MenuNode> mNodes = null;

    public MenuTree() {
        mNodes = new ArrayList<MenuNode>();
    }

}
