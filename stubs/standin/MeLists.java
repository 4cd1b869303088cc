package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ny.zw.ny.net_msg.MPCodeDef;
import com.ny.zw.ny.net_msg.MPResponseChangeUserHeadImg;
import com.ny.zw.ny.net_msg.MPResponseMyComposition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in's answers for the "me" screens: the user's praises, collections and follows (pages
 * of the entries above max_id, oldest first), the user's released sites (pages below min_id,
 * newest first) and the head image upload.
 */
class MeLists {
    private static final Gson gson = new Gson();

    static Object answer(StandInServer server, int type, JsonObject request) {
        StandInServer.User user = server.user(request);
        if (user == null) {
            return StandInServer.result(type, StandInServer.SESSION_EXPIRED);
        }
        StandInServer.State state = server.state;
        switch (type) {
            case MPCodeDef.MSG_T_REQUEST_PRAISE_LIST:
                return entries(server, type, request, user, state.praises);
            case MPCodeDef.MSG_T_REQUEST_COLLERCTION_LIST:
                return entries(server, type, request, user, state.collections);
            case MPCodeDef.MSG_T_REQUEST_FOLLOW_LIST:
                return entries(server, type, request, user, state.follows);
            case MPCodeDef.MSG_T_REQUEST_QUERY_MY_COMPOSITION:
                return compositions(server, request, user);
            default: {
                // The head image: the upload's file, served by the file server (host and path, as
                // ImageLoader puts "http://" before it).
                user.url = "www.app-server.example" + request.get("path").getAsString();
                MPResponseChangeUserHeadImg response = new MPResponseChangeUserHeadImg();
                response.url = user.url;
                return response;
            }
        }
    }

    /** The user's entries above max_id, a page of them, each with its site's or user's fields. */
    private static JsonObject entries(StandInServer server, int type, JsonObject request, StandInServer.User user,
                                      List<StandInServer.Entry> all) {
        long maxId = Long.parseLong(request.get("max_id").getAsString());
        List<JsonObject> datas = new ArrayList<>();
        for (StandInServer.Entry entry : all) {
            if (entry.user_id != user.id || entry.id <= maxId || datas.size() == StandInServer.PAGE) {
                continue;
            }
            JsonObject data = new JsonObject();
            if (type == MPCodeDef.MSG_T_REQUEST_FOLLOW_LIST) {
                StandInServer.User followed = server.userById(entry.target_id);
                data.addProperty("user_id", followed.id);
                data.addProperty("user_id_txt", followed.nick_name);
                data.addProperty("url", followed.url);
                data.addProperty("sex", followed.sex);
            } else {
                StandInServer.Site site = server.site(entry.target_id);
                data.addProperty("id", entry.id);
                data.addProperty("site_id", site.id);
                data.addProperty("place_id", site.place_id);
                data.addProperty("name", site.name);
                data.addProperty("txt", site.txt);
                data.addProperty("media_link", site.media_link);
            }
            datas.add(data);
            maxId = entry.id;
        }
        JsonObject response = new JsonObject();
        response.addProperty("msg_type", type + 1);
        response.addProperty("max_id", maxId);
        response.add("datas", gson.toJsonTree(datas));
        return response;
    }

    /** The sites the user released below min_id (0: from the newest), newest first, a page of them. */
    private static MPResponseMyComposition compositions(StandInServer server, JsonObject request, StandInServer.User user) {
        long minId = Long.parseLong(request.get("min_id").getAsString());
        List<StandInServer.Site> sites = new ArrayList<>(server.state.sites);
        sites.sort(Comparator.comparingLong((StandInServer.Site site) -> site.id).reversed());
        MPResponseMyComposition response = new MPResponseMyComposition();
        response.sites = new ArrayList<>();
        for (StandInServer.Site site : sites) {
            if (site.user_id == user.id && (minId == 0 || site.id < minId) && response.sites.size() < StandInServer.PAGE) {
                MPResponseMyComposition._SiteInfo info = gson.fromJson(gson.toJson(site), MPResponseMyComposition._SiteInfo.class);
                info.collection_count = StandInServer.count(server.state.collections, site.id, false);
                response.sites.add(info);
            }
        }
        return response;
    }
}
