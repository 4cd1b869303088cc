/*
 * Answers team requests from in-memory state kept on the server: answer picks a handler by message
 * type, checks the session except for the place listing, and finds the team by comparing the
 * request's id or team_id, as text, with each kept team's id. Teams live in server.state.teams and
 * take their ids, like member rows, from the shared nextId counter, so newest-first paging walks
 * the list backwards or sorts by id. A team's status is worked out from its date_time and days on
 * every call, and only dismissal is stored. An exit keeps the member row and sets its
 * exit_date_time, which current filters on.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ny.zw.ny.net_msg.MPCodeDef;
import com.ny.zw.ny.net_msg.MPResponseAddTeam;
import com.ny.zw.ny.net_msg.MPResponseBuildTeam;
import com.ny.zw.ny.net_msg.MPResponseExitOrDismissTeam;
import com.ny.zw.ny.net_msg.MPResponseModifyTeam;
import com.ny.zw.ny.net_msg.MPResponseQueryTeamLeavingMsg;
import com.ny.zw.ny.net_msg.MPResponseTeamList;
import com.ny.zw.ny.net_msg.MPResponseTeamMember;
import com.ny.zw.ny.net_msg.MPResponseUserTeam;
import com.ny.zw.ny.net_msg.MsgTeam;
import com.ny.zw.ny.net_msg.MsgUserTeam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The stand-in's teams: building, listing, joining, leaving messages, exiting or dismissing,
 * modifying, and each user's current and past teams. A team is open until its date, under way
 * for its days, then ended; the leader's dismissal ends it at once.
 */
public class Teams {
    /** A team at a site; user_id is its leader, status 3 once dismissed (else computed by date). */
    public static class Team {
        public long id, site_id, place_id, user_id;
        public String name = "", theme = "", scheduling = "", date_time = "", travel_tool = "", other_text = "", content = "";
        public int cost_allocation_type, days, expected_cost, contain_boy, people_count, status;
        public List<Member> members = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();
    }

    /**
     * One joining of a team (the row MyTeam lists, id its key); exit_date_time and exit_txt are
     * set when the user exits, or for the leader when the team is dismissed.
     */
    public static class Member {
        public long id, user_id;
        public String date_time, exit_date_time, exit_txt;
    }

    public static class Message {
        public long user_id;
        public String date_time, message;
    }

    public static final int OPEN = 0, STARTED = 1, ENDED = 2, DISMISSED = 3;
    /** Result codes: no such team, team full (or more joined than a change allows), team started. */
    static final int NOT_FOUND = 15, FULL = 35, MODIFY_STARTED = 33;
    private static final Gson gson = new Gson();
    private final StandInServer server;

    Teams(StandInServer server) {
        this.server = server;
    }

    /** The place's teams need no login; the rest answer 36 without one and 15 for a team not kept. */
    Object answer(int type, JsonObject request) {
        if (type == MPCodeDef.MSG_T_QUERY_PLACE_TEAM) {
            return list(request);
        }
        StandInServer.User user = server.user(request);
        if (user == null) {
            return StandInServer.result(type, StandInServer.SESSION_EXPIRED);
        }
        Team team = team(request.get(type == MPCodeDef.MSG_T_REQUEST_EXIT_OR_DISMISS_TEAM
                || type == MPCodeDef.MSG_T_REQUEST_MODIFY_TEAM_INFO ? "id" : "team_id"));
        switch (type) {
            case MPCodeDef.MSG_T_REQUEST_BUILD_TEAM:
                return build(user, request);
            case MPCodeDef.MSG_T_QUERY_USER_TEAM_INFO:
                return userTeams(user, request);
        }
        if (team == null) {
            return StandInServer.result(type, NOT_FOUND);
        }
        switch (type) {
            case MPCodeDef.MSG_T_QUERY_TEAM_INFO: {
                JsonObject json = gson.toJsonTree(msgTeam(team, new MsgTeam())).getAsJsonObject();
                json.addProperty("msg_type", MPCodeDef.MSG_T_RESULT_TEAM_INFO);
                return json;
            }
            case MPCodeDef.MSG_T_QUERY_TEAM_MEMBER: {
                MPResponseTeamMember response = new MPResponseTeamMember();
                for (Member member : current(team)) {
                    MPResponseTeamMember.TeamMemberInfo info = response.new TeamMemberInfo();
                    info.user_id = member.user_id;
                    info.user_id_txt = server.userById(member.user_id).nick_name;
                    info.date_time = member.date_time;
                    response.member.add(info);
                }
                return response;
            }
            case MPCodeDef.MSG_T_REQUEST_ADD_TEAM_LEAVING_MSG: {
                Message message = new Message();
                message.user_id = user.id;
                message.date_time = StandInServer.now();
                message.message = request.get("message").getAsString();
                team.messages.add(message);
                JsonObject json = new JsonObject();
                json.addProperty("msg_type", MPCodeDef.MSG_T_RESULT_ADD_TEAM_LEAVING_MSG);
                json.addProperty("result", 0);
                return json;
            }
            case MPCodeDef.MSG_T_REQUEST_GET_TEAM_LEAVING_MSG:
                return messages(team, request);
            case MPCodeDef.MSG_T_REQUEST_ADD_TEAM:
                return join(user, team);
            case MPCodeDef.MSG_T_REQUEST_EXIT_OR_DISMISS_TEAM:
                return exitOrDismiss(user, team, request.get("txt").getAsString());
            case MPCodeDef.MSG_T_REQUEST_MODIFY_TEAM_INFO:
                return modify(user, team, request);
            default:
                return StandInServer.result(type, 1);
        }
    }

    private Team team(JsonElement id) {
        for (Team team : server.state.teams) {
            if (id != null && String.valueOf(team.id).equals(id.getAsString())) {
                return team;
            }
        }
        return null;
    }

    private static Date date(String text) {
        try {
            return new SimpleDateFormat("yyyy-M-d H:m:s").parse(text);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /** Open before its date, under way for its days from then, ended after; or dismissed. */
    static int status(Team team) {
        if (team.status == DISMISSED) {
            return DISMISSED;
        }
        long start = date(team.date_time).getTime(), now = System.currentTimeMillis();
        return now < start ? OPEN : now < start + team.days * 86400000L ? STARTED : ENDED;
    }

    public static List<Member> current(Team team) {
        List<Member> members = new ArrayList<>();
        for (Member member : team.members) {
            if (member.exit_date_time == null) {
                members.add(member);
            }
        }
        return members;
    }

    private static Member member(Team team, long userId) {
        for (Member member : current(team)) {
            if (member.user_id == userId) {
                return member;
            }
        }
        return null;
    }

    private <T extends MsgTeam> T msgTeam(Team team, T msg) {
        StandInServer.User leader = server.userById(team.user_id);
        msg.team_id = team.id;
        msg.site_id = team.site_id;
        msg.place_id = team.place_id;
        msg.user_id = team.user_id;
        msg.name = team.name;
        msg.creator_txt = leader == null ? "" : leader.nick_name;
        msg.theme = team.theme;
        msg.date_time = team.date_time;
        msg.travel_tool = team.travel_tool;
        msg.other_text = team.other_text;
        msg.scheduling = team.scheduling;
        msg.content = team.content;
        msg.expected_cost = team.expected_cost;
        msg.cost_allocation_type = (short) team.cost_allocation_type;
        msg.contain_boy = (short) team.contain_boy;
        msg.days = team.days;
        msg.people_count = (short) team.people_count;
        msg.existing_people_count = (short) current(team).size();
        msg.status = status(team);
        return msg;
    }

    /** Copies the fields the build and modify requests share onto the team. */
    private static void fields(Team team, JsonObject request) {
        Team given = gson.fromJson(request, Team.class);
        team.theme = given.theme;
        team.scheduling = given.scheduling;
        team.date_time = given.date_time;
        team.travel_tool = given.travel_tool;
        team.other_text = given.other_text;
        team.content = given.content;
        team.cost_allocation_type = given.cost_allocation_type;
        team.days = given.days;
        team.expected_cost = given.expected_cost;
        team.contain_boy = given.contain_boy;
        team.people_count = given.people_count;
    }

    /** The limits the app checks too: at most 99 people, 60 days, a cost of 9999; else 0. */
    private static int limits(JsonObject request) {
        return request.get("people_count").getAsInt() > 99 ? 27 : request.get("days").getAsInt() > 60 ? 28
                : request.get("expected_cost").getAsInt() > 9999 ? 29 : 0;
    }

    /**
     * A team at the site, its leader its first member. team_id 0: the user already leads an
     * unfinished team there.
     */
    private Object build(StandInServer.User user, JsonObject request) {
        StandInServer.Site site = server.site(Long.parseLong(request.get("site_id").getAsString()));
        int type = MPCodeDef.MSG_T_REQUEST_BUILD_TEAM;
        if (site == null) {
            return StandInServer.result(type, NOT_FOUND);
        }
        if (limits(request) != 0) {
            return StandInServer.result(type, limits(request));
        }
        MPResponseBuildTeam response = new MPResponseBuildTeam();
        for (Team team : server.state.teams) {
            if (team.site_id == site.id && team.user_id == user.id && status(team) < ENDED) {
                return response;
            }
        }
        Team team = new Team();
        team.id = server.state.nextId++;
        team.site_id = site.id;
        team.place_id = site.place_id;
        team.name = site.name;
        team.user_id = user.id;
        fields(team, request);
        server.state.teams.add(team);
        addMember(team, user);
        response.team_id = team.id;
        return response;
    }

    private void addMember(Team team, StandInServer.User user) {
        Member member = new Member();
        member.id = server.state.nextId++;
        member.user_id = user.id;
        member.date_time = StandInServer.now();
        team.members.add(member);
    }

    /** The place's teams, newest first, a page below min_id (0: the newest page). */
    private Object list(JsonObject request) {
        long placeId = Long.parseLong(request.get("place_id").getAsString());
        long minId = Long.parseLong(request.get("min_id").getAsString());
        MPResponseTeamList response = new MPResponseTeamList();
        for (int i = server.state.teams.size() - 1; i >= 0 && response.teams.size() < StandInServer.PAGE; i--) {
            Team team = server.state.teams.get(i);
            if (team.place_id == placeId && (minId == 0 || team.id < minId)) {
                response.teams.add(msgTeam(team, new MsgTeam()));
            }
        }
        return response;
    }

    /** Messages newest first, a page older than min_date_time. */
    private Object messages(Team team, JsonObject request) {
        Date before = date(request.get("min_date_time").getAsString());
        MPResponseQueryTeamLeavingMsg response = new MPResponseQueryTeamLeavingMsg();
        response.message = new ArrayList<>();
        for (int i = team.messages.size() - 1; i >= 0 && response.message.size() < StandInServer.PAGE; i--) {
            Message message = team.messages.get(i);
            if (date(message.date_time).before(before)) {
                MPResponseQueryTeamLeavingMsg.Msg msg = response.new Msg();
                msg.user_id = message.user_id;
                msg.user_id_txt = server.userById(message.user_id).nick_name;
                msg.date_time = message.date_time;
                msg.message = message.message;
                response.message.add(msg);
            }
        }
        return response;
    }

    /** Joins an open team with room; 22 started, 23 ended, 24 dismissed, 25 joined already. */
    private Object join(StandInServer.User user, Team team) {
        if (status(team) == OPEN && member(team, user.id) == null && current(team).size() >= team.people_count) {
            return StandInServer.result(MPCodeDef.MSG_T_REQUEST_ADD_TEAM, FULL);
        }
        MPResponseAddTeam response = new MPResponseAddTeam();
        response.team_id = team.id;
        response.result = status(team) != OPEN ? 21 + status(team) : member(team, user.id) != null ? 25 : 0;
        if (response.result == 0) {
            addMember(team, user);
        }
        return response;
    }

    /** A member exits; the leader dismisses the team (is_self 1). The reason is kept on the row. */
    private Object exitOrDismiss(StandInServer.User user, Team team, String txt) {
        Member member = member(team, user.id);
        MPResponseExitOrDismissTeam response = new MPResponseExitOrDismissTeam();
        response.team_id = team.id;
        if (member == null || status(team) != OPEN) {
            response.result = NOT_FOUND;
            return response;
        }
        member.exit_date_time = StandInServer.now();
        member.exit_txt = txt;
        if (team.user_id == user.id) {
            team.status = DISMISSED;
            response.is_self = 1;
        }
        return response;
    }

    /** The leader changes an open team; 33 once started, 35 if more have joined than it would take. */
    private Object modify(StandInServer.User user, Team team, JsonObject request) {
        if (team.user_id != user.id) {
            return StandInServer.result(MPCodeDef.MSG_T_REQUEST_MODIFY_TEAM_INFO, 1);
        }
        MPResponseModifyTeam response = new MPResponseModifyTeam();
        response.id = team.id;
        response.result = status(team) != OPEN ? MODIFY_STARTED
                : current(team).size() > request.get("people_count").getAsInt() ? FULL : limits(request);
        if (response.result == 0) {
            fields(team, request);
        }
        return response;
    }

    /**
     * The user's joinings, newest first, a page below max_id (0: the newest): type 0 those still
     * in a team open or under way, type 1 the rest (exited, dismissed or ended).
     */
    private Object userTeams(StandInServer.User user, JsonObject request) {
        int type = request.get("type").getAsInt();
        long maxId = Long.parseLong(request.get("max_id").getAsString());
        List<MsgUserTeam> rows = new ArrayList<>();
        for (Team team : server.state.teams) {
            for (Member member : team.members) {
                boolean past = member.exit_date_time != null || status(team) >= ENDED;
                if (member.user_id == user.id && past == (type == 1) && (maxId == 0 || member.id < maxId)) {
                    MsgUserTeam row = msgTeam(team, new MsgUserTeam());
                    row.id = member.id;
                    row.is_self = team.user_id == user.id ? 1 : 0;
                    row.add_datetime = member.date_time;
                    rows.add(row);
                }
            }
        }
        rows.sort((a, b) -> Long.compare(b.id, a.id));
        MPResponseUserTeam response = new MPResponseUserTeam();
        response.type = type;
        response.teams = new ArrayList<>(rows.subList(0, Math.min(StandInServer.PAGE, rows.size())));
        response.max_id = response.teams.isEmpty() ? maxId : response.teams.get(response.teams.size() - 1).id;
        return response;
    }
}
