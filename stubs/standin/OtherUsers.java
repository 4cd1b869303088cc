package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ny.zw.ny.net_msg.MPCodeDef;
import com.ny.zw.ny.net_msg.MPResponseAddUserLeaving;
import com.ny.zw.ny.net_msg.MPResponseOtherUserInfo;
import com.ny.zw.ny.net_msg.MPResponseQueryUserLeaving;
import com.ny.zw.ny.net_msg.MPResponseUserSite;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The stand-in's answers about another user: the user's page, released sites, messages left, reports. */
class OtherUsers {
    private static final Gson gson = new Gson();
    private final StandInServer server;
    private final StandInServer.State state;

    OtherUsers(StandInServer server) {
        this.server = server;
        this.state = server.state;
    }

    private static long id(JsonObject request, String name) {
        return Long.parseLong(request.get(name).getAsString());
    }

    /**
     * The user (user_id) as others see it, with the counts of its page; follow and pull_black say
     * whether the asking user (if logged in) follows or has blocked it; team_count: the teams it is
     * in. Result 1: no such user.
     */
    Object info(JsonObject request) {
        StandInServer.User user = server.userById(id(request, "user_id"));
        if (user == null) {
            return StandInServer.result(MPCodeDef.MSG_T_REQUEST_OTHER_USER_INFO, 1);
        }
        StandInServer.User me = server.user(request);
        MPResponseOtherUserInfo response = gson.fromJson(gson.toJson(user), MPResponseOtherUserInfo.class);
        response.age = StandInServer.age(user);
        response.follow = me != null && StandInServer.find(state.follows, me.id, user.id) != null ? 1 : 0;
        response.pull_black = me != null && StandInServer.find(state.blocks, me.id, user.id) != null ? 1 : 0;
        response.followme_count = StandInServer.count(state.follows, user.id, false);
        response.praise_count = StandInServer.count(state.praises, user.id, true);
        response.composition_count = sites(user.id, 0).size();
        response.team_count = (int) state.teams.stream()
                .filter(team -> Teams.current(team).stream().anyMatch(member -> member.user_id == user.id)).count();
        return response;
    }

    /** The user's released sites with ids above min_id, oldest first. */
    private List<StandInServer.Site> sites(long userId, long minId) {
        List<StandInServer.Site> sites = new ArrayList<>();
        for (StandInServer.Site site : state.sites) {
            if (site.user_id == userId && site.id > minId) {
                sites.add(site);
            }
        }
        sites.sort(Comparator.comparingLong(site -> site.id));
        return sites;
    }

    /** A page of the user's (user_id) released sites after min_id; none once all are sent. */
    MPResponseUserSite userSites(JsonObject request) {
        List<StandInServer.Site> sites = sites(id(request, "user_id"), id(request, "min_id"));
        MPResponseUserSite response = new MPResponseUserSite();
        response.sites = new ArrayList<>();
        for (StandInServer.Site site : sites.subList(0, Math.min(StandInServer.PAGE, sites.size()))) {
            response.sites.add(gson.fromJson(gson.toJson(site), MPResponseUserSite._SiteInfo.class));
        }
        return response;
    }

    /**
     * The messages between the logged-in user and the user (user_id), newest first: with max_id 0
     * the newest page (is_refresh 1), else the page older than max_id. The first name and picture
     * are the other user's, the second the asking user's.
     */
    Object leavings(JsonObject request) {
        StandInServer.User me = server.user(request);
        StandInServer.User other = server.userById(id(request, "user_id"));
        int type = MPCodeDef.MSG_T_REQUEST_QUERY_USER_LEAVING;
        if (me == null || other == null) {
            return StandInServer.result(type, me == null ? StandInServer.SESSION_EXPIRED : 1);
        }
        long maxId = id(request, "max_id");
        List<StandInServer.Leaving> page = new ArrayList<>();
        for (StandInServer.Leaving leaving : state.leavings) {
            boolean between = leaving.user_id == me.id && leaving.user_id2 == other.id
                    || leaving.user_id == other.id && leaving.user_id2 == me.id;
            if (between && (maxId == 0 || leaving.id < maxId)) {
                page.add(leaving);
            }
        }
        page.sort(Comparator.comparingLong((StandInServer.Leaving leaving) -> leaving.id).reversed());
        MPResponseQueryUserLeaving response = new MPResponseQueryUserLeaving();
        response.message = new ArrayList<>();
        for (StandInServer.Leaving leaving : page.subList(0, Math.min(StandInServer.PAGE, page.size()))) {
            response.message.add(gson.fromJson(gson.toJson(leaving), MPResponseQueryUserLeaving.Msg.class));
        }
        response.is_refresh = maxId == 0 ? 1 : 0;
        response.user_id = other.id;
        response.user_id_txt = other.nick_name;
        response.url = other.url;
        response.user_id2 = me.id;
        response.user_id_txt2 = me.nick_name;
        response.url2 = me.url;
        return response;
    }

    /** The logged-in user leaves a message for the user (user_id). Result 1: no such user, or it blocked the sender. */
    Object addLeaving(JsonObject request) {
        StandInServer.User me = server.user(request);
        int type = MPCodeDef.MSG_T_REQUEST_ADD_USER_LEAVING;
        if (me == null) {
            return StandInServer.result(type, StandInServer.SESSION_EXPIRED);
        }
        long target = id(request, "user_id");
        if (server.userById(target) == null || StandInServer.find(state.blocks, target, me.id) != null) {
            return StandInServer.result(type, 1);
        }
        StandInServer.Leaving leaving = new StandInServer.Leaving();
        leaving.id = state.nextId++;
        leaving.user_id = me.id;
        leaving.user_id2 = target;
        leaving.date_time = StandInServer.now();
        leaving.message = request.get("message").getAsString();
        state.leavings.add(leaving);
        MPResponseAddUserLeaving response = new MPResponseAddUserLeaving();
        response.id = leaving.id;
        response.url = me.url;
        response.message = leaving.message;
        return response;
    }

    /** The logged-in user reports the user (user_id), with an uploaded image (path) or none. Result 1: no such user. */
    Object report(JsonObject request) {
        StandInServer.User me = server.user(request);
        int type = MPCodeDef.MSG_T_REQUEST_CONTENT_REPORTING;
        if (me == null) {
            return StandInServer.result(type, StandInServer.SESSION_EXPIRED);
        }
        long target = id(request, "user_id");
        if (server.userById(target) == null) {
            return StandInServer.result(type, 1);
        }
        StandInServer.Report report = new StandInServer.Report();
        report.id = state.nextId++;
        report.user_id = me.id;
        report.target_id = target;
        report.type = request.get("type").getAsInt();
        report.type2 = request.get("type2").getAsInt();
        report.content = request.get("content").getAsString();
        report.path = request.has("path") ? request.get("path").getAsString() : "";
        state.reports.add(report);
        JsonObject response = new JsonObject();
        response.addProperty("msg_type", MPCodeDef.MSG_T_RESULT_CONTENT_REPORTING);
        response.addProperty("result", 0);
        return response;
    }
}
