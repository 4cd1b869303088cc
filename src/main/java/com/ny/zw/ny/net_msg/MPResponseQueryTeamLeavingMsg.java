/*
 * Response with friend or team messages, each holding the sender's id and name, a time and text.
 * The list starts null. Passes 42 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

import java.util.List;

public class MPResponseQueryTeamLeavingMsg extends MPResponseBase {

    /**
     * 好友或团队留言
     **/
    public List<Msg> message = null;

    public class Msg {
        public long user_id;
        public String user_id_txt; // 用户名
        public String date_time;  // 留言时间
        public String message; // 留言信息
    }

    public MPResponseQueryTeamLeavingMsg() {
        super(42);
    }
}
