package standin;

import com.google.gson.JsonObject;
import com.ny.zw.ny.net_msg.MPCodeDef;
import com.ny.zw.ny.net_msg.MPResponseUserMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * MPRequestUserMsg: what other users did that concerns the logged-in user, of the kind the
 * request's type names (2 team, 3 active, 4 comment, 5 praise of the user's sites, 6 @me: follows
 * of the user and messages left for the user). The app keeps what it got, so each message is delivered once,
 * PAGE at a time; the next request (loading more) gets the next page, then none.
 */
final class UserMessages {
    static final int PAGE = 10;

    /** A team, active, comment or @me event (kind as the request's type) of user_id for target_id. */
    public static class Event {
        public long id, user_id, target_id, site_id;
        public int kind;
        public String text, time;
    }

    private final StandInServer server;
    private final StandInServer.State state;

    UserMessages(StandInServer server) {
        this.server = server;
        this.state = server.state;
    }

    Object answer(JsonObject request) {
        StandInServer.User user = server.user(request);
        if (user == null) {
            return StandInServer.result(MPCodeDef.MSG_T_REQUEST_USER_MSG, StandInServer.SESSION_EXPIRED);
        }
        int kind = request.get("type").getAsInt();
        List<String> delivered = state.deliveredMsgs.computeIfAbsent(user.id + "-" + kind, key -> new ArrayList<>());
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        MPResponseUserMsg response = new MPResponseUserMsg();
        response.message = new ArrayList<>();
        if (kind == 5) {
            for (StandInServer.Entry praise : state.praises) {
                StandInServer.Site site = server.site(praise.target_id);
                if (site != null && site.user_id == user.id && praise.user_id != user.id) {
                    add(response, delivered, "p" + praise.id, praise.user_id, site, name(praise.user_id) + " 赞了你的 " + site.name, now);
                }
            }
        }
        if (kind == 6) {
            for (StandInServer.Entry follow : state.follows) {
                if (follow.target_id == user.id) {
                    add(response, delivered, "f" + follow.id, follow.user_id, null, name(follow.user_id) + " 关注了你", now);
                }
            }
            for (StandInServer.Leaving leaving : state.leavings) {
                if (leaving.user_id2 == user.id && leaving.user_id != user.id) {
                    add(response, delivered, "l" + leaving.id, leaving.user_id, null, name(leaving.user_id) + "：您有新的留言",
                            leaving.date_time);
                }
            }
        }
        for (Event event : state.msgEvents) {
            if (event.kind == kind && event.target_id == user.id) {
                add(response, delivered, "e" + event.id, event.user_id, server.site(event.site_id), event.text, event.time);
            }
        }
        return response;
    }

    private void add(MPResponseUserMsg response, List<String> delivered, String key, long from, StandInServer.Site site,
                     String content, String time) {
        if (response.message.size() >= PAGE || delivered.contains(key)) {
            return;
        }
        delivered.add(key);
        MPResponseUserMsg.Msg msg = response.new Msg();
        msg.user_id = from;
        msg.user_id_txt = name(from);
        msg.content = content;
        msg.date_time = time;
        if (site != null) {
            msg.site_id = site.id;
            msg.type = site.media_type;
            msg.media_link = site.media_link;
        }
        response.message.add(msg);
    }

    private String name(long userId) {
        StandInServer.User user = server.userById(userId);
        return user == null ? "" : user.nick_name;
    }
}
