/*
 * Response for a user's message thread. It holds the message list and an is_refresh flag: 0 means
 * the client applies an incremental refresh only, and 1 means a full refresh. It also carries the
 * id, name and url of the customer-service sender, plus a reserved second set. Passes 134 to
 * MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseQueryUserLeaving extends MPResponseBase {

    /**
     * 好友或团队留言
     **/
    public List<Msg> message = null;
    /**
     * 刷新标识。0：仅增量刷新，1：全刷新。
     **/
    public int is_refresh = 0;
    /**
     * 客服留言发送者编号
     **/
    public long user_id;
    /**
     * 客服留言发送者用户名
     **/
    public String user_id_txt;
    /**
     * url
     **/
    public String url;
    /**
     * 预留1
     **/
    public long user_id2;
    /**
     * 预留1
     **/
    public String user_id_txt2;
    /**
     * 预留1
     **/
    public String url2;

    public class Msg {
        public long id;
        public long user_id;
        public long user_id2;
        public String date_time;
        public String message;
    }

    public MPResponseQueryUserLeaving() {
        super(134);
    }
}
