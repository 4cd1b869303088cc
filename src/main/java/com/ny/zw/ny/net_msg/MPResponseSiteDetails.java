/*
 * Details of one site under a place: name, media type and link, text, time, and its comment,
 * collection and praise counts. It also carries sequence, attribute and display-style numbers,
 * which MPResponseUserSite._SiteInfo holds too. Passes 128 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseSiteDetails extends MPResponseBase {

    /**
     * 地点编号
     **/
    public long place_id;
    /**
     * 形象
     **/
    public String name;
    /**
     * 1:文字;2：语音,3:图片，4：视频
     **/
    public int media_type;
    /**
     * 用户发的文本内容
     **/
    public String txt;
    /**
     * 多媒体文件地址
     **/
    public String media_link;
    /**
     * 日期时间
     **/
    public String date_time;
    /**
     * 评论数量
     **/
    public int comment_count;
    /**
     * 收藏数量
     **/
    public int collection_count;
    /**
     * 点赞量
     **/
    public int praise_count;

    public int sequence_id;

    public int attribute;

    public int show_style;

    public MPResponseSiteDetails() {
        super(128);
    }
}
