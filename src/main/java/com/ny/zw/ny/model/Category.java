/*
 * Tree node for a threaded entry: author name, avatar, time and text, reply count, place, site,
 * parent and user ids, and child nodes.
 */
package com.ny.zw.ny.model;

import java.util.List;

public class Category {

    public long categoryId;

    public String categoryUserName;
    public String categoryAvatarUrl;
    public String categoryDateTime;
    public String categoryContent;

    public int replyCount;

    public long placeId = 0;
    public long siteId = 0;
    public long parentId = 0;
    public long userId = 0;

    public List<Category> children;

}
