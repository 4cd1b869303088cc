package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ny.zw.ny.net_msg.MPCodeDef;
import com.ny.zw.ny.net_msg.MPResponseChangeEditSiteOrder;
import com.ny.zw.ny.net_msg.MPResponseDelEditSite;
import com.ny.zw.ny.net_msg.MPResponseReleaseEditSite;
import com.ny.zw.ny.net_msg.MPResponseUploadSite;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in's answers for the onlookers screen: each user's edited sites of a place
 * (State.editSites, ordered by sequence_id), added by upload, reordered, deleted and released into
 * State.sites.
 */
class EditSites {
    private final StandInServer server;

    EditSites(StandInServer server) {
        this.server = server;
    }

    /** The user's edited sites of the place, in their order. */
    private List<StandInServer.Site> of(long userId, long placeId) {
        List<StandInServer.Site> sites = new ArrayList<>();
        for (StandInServer.Site site : server.state.editSites) {
            if (site.user_id == userId && site.place_id == placeId) {
                sites.add(site);
            }
        }
        sites.sort(Comparator.comparingInt((StandInServer.Site site) -> site.sequence_id));
        return sites;
    }

    private static StandInServer.Site find(List<StandInServer.Site> sites, String id) {
        for (StandInServer.Site site : sites) {
            if (String.valueOf(site.id).equals(id)) {
                return site;
            }
        }
        return null;
    }

    Object answer(int type, JsonObject request) {
        StandInServer.User user = server.user(request);
        if (user == null) {
            return StandInServer.result(type, StandInServer.SESSION_EXPIRED);
        }
        long placeId = request.has("place_id") ? Long.parseLong(request.get("place_id").getAsString()) : 0;
        List<StandInServer.Site> mine = of(user.id, placeId);
        switch (type) {
            case MPCodeDef.MSG_T_REQUEST_QUERY_EDIT_SITE: {
                JsonObject response = new JsonObject();
                response.addProperty("msg_type", MPCodeDef.MSG_T_RESULT_QUERY_EDIT_SITE);
                response.addProperty("place_id", placeId);
                JsonArray datas = new JsonArray();
                for (StandInServer.Site site : mine) {
                    datas.add(StandInServer.gson.toJsonTree(site));
                }
                response.add("datas", datas);
                return response;
            }
            case MPCodeDef.MSG_T_PUT_EDIT_SITE: {
                if (!request.has("path")) {
                    return StandInServer.result(type, 1);
                }
                StandInServer.Site site = new StandInServer.Site();
                site.id = server.state.nextId++;
                site.user_id = user.id;
                site.place_id = placeId;
                site.txt = request.has("txt") ? request.get("txt").getAsString() : "";
                // A media link is the file's address without "http://", as the app builds its URL.
                site.media_link = "www.server.example" + request.get("path").getAsString();
                site.media_type = site.media_link.matches("(?i).*\\.(mp4|3gp)") ? 4 : 3;
                site.attribute = Integer.parseInt(request.get("attribute").getAsString());
                site.sequence_id = mine.isEmpty() ? 1 : mine.get(mine.size() - 1).sequence_id + 1;
                server.state.editSites.add(site);
                MPResponseUploadSite response = StandInServer.gson.fromJson(StandInServer.gson.toJson(site), MPResponseUploadSite.class);
                response.index = Integer.parseInt(request.get("index").getAsString());
                return response;
            }
            case MPCodeDef.MSG_T_REQUEST_DELETE_EDIT_SITE: {
                // The request names no place: the site is looked for among all of the user's.
                StandInServer.Site site = null;
                for (StandInServer.Site each : server.state.editSites) {
                    if (each.user_id == user.id && String.valueOf(each.id).equals(request.get("id").getAsString())) {
                        site = each;
                    }
                }
                MPResponseDelEditSite response = new MPResponseDelEditSite();
                response.id = Long.parseLong(request.get("id").getAsString());
                response.result = server.state.editSites.remove(site) ? 0 : 14;
                return response;
            }
            case MPCodeDef.MSG_T_REQUEST_CHANGE_EDIT_SITE_ORDER: {
                // Each site takes the order number sent with it.
                StandInServer.Site first = find(mine, request.get("id1").getAsString());
                StandInServer.Site second = find(mine, request.get("id2").getAsString());
                MPResponseChangeEditSiteOrder response = new MPResponseChangeEditSiteOrder();
                response.place_id = placeId;
                response.id1 = Long.parseLong(request.get("id1").getAsString());
                response.id2 = Long.parseLong(request.get("id2").getAsString());
                response.order1 = request.get("order1").getAsInt();
                response.order2 = request.get("order2").getAsInt();
                response.result = first == null || second == null ? 1 : 0;
                if (response.result == 0) {
                    first.sequence_id = response.order1;
                    second.sequence_id = response.order2;
                }
                return response;
            }
            default: {
                // Releasing: the edited sites of the place become sites of the home screen, under
                // the place's name and the time of release, and leave the edit list.
                String name = "";
                for (StandInServer.Place place : server.state.places) {
                    name = place.id == placeId ? place.name : name;
                }
                for (StandInServer.Site site : mine) {
                    site.name = name;
                    site.date_time = StandInServer.now();
                    server.state.sites.add(site);
                }
                server.state.editSites.removeAll(mine);
                MPResponseReleaseEditSite response = new MPResponseReleaseEditSite();
                response.place_id = placeId;
                response.result = mine.isEmpty() ? 1 : 0;
                return response;
            }
        }
    }
}
