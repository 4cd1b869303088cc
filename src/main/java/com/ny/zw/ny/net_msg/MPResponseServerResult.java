/*
 * Generic server reply: a result code, the message type of the request it answers, and the
 * extension version to update to. Passes 1 to MPResponseBase.
 */
package com.ny.zw.ny.net_msg;

public class MPResponseServerResult extends MPResponseBase {

    /**
     * 0：成功，1：失败，-1：用户mq版本错误，-13：版本太旧，-14：升级类型未知，-3：数据不合法。
     **/
    public int result;
    /**
     * 请求的消息类型。
     **/
    public int req_msg_type;
    /**
     * 客户端要更新到的扩展版号。
     **/
    public int ext_v;

    public MPResponseServerResult() {
        super(1);
    }
}
