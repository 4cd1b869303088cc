/*
 * Reply listing a user's sites. Each _SiteInfo holds the site and place ids, name, text and media,
 * praise, read and comment counts as longs, and sequence, attribute and display-style numbers. The
 * list starts null. Passes 126 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseUserSite extends MPResponseBase {
    public List<_SiteInfo> sites = null;

    public class _SiteInfo {
        public long id;
        public long place_id;
        public String name;
        public String txt;
        public String media_link;
        public int media_type;
        public long praise_count;  // 点赞量
        public long read_count;  // 阅读量
        public long comment_count;  // 评论量
        public int sequence_id;
        public int attribute;  // 属性
        public int show_style;  // 显示样式
    }

    public MPResponseUserSite() {
        super(126);
    }
}
