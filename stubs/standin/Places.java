package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ny.zw.ny.net_msg.MPCodeDef;
import com.ny.zw.ny.net_msg.MPResponseAddComment;
import com.ny.zw.ny.net_msg.MPResponseServerResult;
import com.ny.zw.ny.net_msg.MPResponseSiteDetails;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.StandInServer.Comment;
import standin.StandInServer.Place;
import standin.StandInServer.Site;
import standin.StandInServer.User;

/** The place page's messages: a place with its sites, the comments on a site, a site's details. */
class Places {
    /** Replies sent with each comment of a page of comments; the rest come by asking for more. */
    static final int REPLIES = 2;
    private static final Gson gson = new Gson();
    private final StandInServer server;

    Places(StandInServer server) {
        this.server = server;
    }

    Place placeById(long id) {
        for (Place place : server.state.places) {
            if (place.id == id) {
                return place;
            }
        }
        return null;
    }

    /** The user's nick name, or "" for a user the stand-in does not know. */
    private String nick(long userId) {
        User user = server.userById(userId);
        return user == null ? "" : user.nick_name;
    }

    /**
     * The place, its counts (sums over its sites) and a page of its sites, newest first: a refresh
     * (is_refresh 1) gets the newest page; otherwise the page from min_id down, min_id included
     * (0: the newest), as the page opens at the site the home screen showed. Result 2: no such place.
     */
    Object place(JsonObject request) {
        Place place = placeById(Long.parseLong(request.get("place_id").getAsString()));
        if (place == null) {
            return StandInServer.result(MPCodeDef.MSG_T_REQUEST_PLACE, 2);
        }
        long minId = Long.parseLong(request.get("min_id").getAsString());
        boolean refresh = request.get("is_refresh").getAsInt() == 1;
        JsonObject response = gson.toJsonTree(place).getAsJsonObject();
        response.addProperty("msg_type", MPCodeDef.MSG_T_RESULT_PLACE);
        long reads = 0, praises = 0, comments = 0, maxRead = 0, maxPraise = 0;
        List<Site> sites = new ArrayList<>();
        for (Site site : server.state.sites) {
            maxRead = Math.max(maxRead, site.read_count);
            maxPraise = Math.max(maxPraise, site.praise_count);
            if (site.place_id == place.id) {
                sites.add(site);
                reads += site.read_count;
                praises += site.praise_count;
                comments += site.comment_count;
            }
        }
        response.addProperty("media_count", sites.size());
        response.addProperty("read_count", reads);
        response.addProperty("praise_count", praises);
        response.addProperty("comment_count", comments);
        response.addProperty("max_read_count", maxRead);
        response.addProperty("max_praise_count", maxPraise);
        sites.sort(Comparator.comparingLong((Site site) -> site.id).reversed());
        JsonArray page = new JsonArray();
        for (Site site : sites) {
            if (page.size() < StandInServer.PAGE && (refresh || minId == 0 || site.id <= minId)) {
                JsonObject info = gson.toJsonTree(site).getAsJsonObject();
                info.addProperty("creator_txt", nick(site.user_id));
                page.add(info);
            }
        }
        response.add("sites", page);
        return response;
    }

    /**
     * The comments on a site (parent_id 0), oldest first from after min_id, a page at a time, each
     * with its first replies and its count of replies; or the replies to a comment after min_id.
     */
    Object comments(JsonObject request) {
        long siteId = Long.parseLong(request.get("site_id").getAsString());
        long parentId = Long.parseLong(request.get("parent_id").getAsString());
        long minId = Long.parseLong(request.get("min_id").getAsString());
        JsonArray datas = new JsonArray();
        int count = 0;
        for (Comment comment : sorted(siteId, parentId)) {
            if (comment.id > minId && count++ < StandInServer.PAGE) {
                datas.add(data(comment));
                List<Comment> replies = parentId == 0 ? sorted(siteId, comment.id) : new ArrayList<>();
                for (int i = 0; i < replies.size() && i < REPLIES; i++) {
                    datas.add(data(replies.get(i)));
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("msg_type", MPCodeDef.MSG_T_RESULT_QUERY_COMMENT);
        response.add("datas", datas);
        return response;
    }

    private List<Comment> sorted(long siteId, long parentId) {
        List<Comment> found = new ArrayList<>();
        for (Comment comment : server.state.comments) {
            if (comment.site_id == siteId && comment.parent_id == parentId) {
                found.add(comment);
            }
        }
        found.sort(Comparator.comparingLong(comment -> comment.id));
        return found;
    }

    private JsonObject data(Comment comment) {
        JsonObject data = gson.toJsonTree(comment).getAsJsonObject();
        User user = server.userById(comment.user_id);
        data.addProperty("user_id_txt", user == null ? "" : user.nick_name);
        data.addProperty("url", user == null ? "" : user.url);
        data.addProperty("count", sorted(comment.site_id, comment.id).size());
        return data;
    }

    /**
     * The logged-in user comments on a site, or replies to one of its comments; a comment counts
     * on the site. A failure carries the request's index in ext_v. Result 2: no such site or
     * parent, 3: empty content.
     */
    Object addComment(JsonObject request) {
        int type = MPCodeDef.MSG_T_REQUEST_ADD_COMMENT;
        int index = request.get("index").getAsInt();
        User user = server.user(request);
        Site site = server.site(Long.parseLong(request.get("site_id").getAsString()));
        long parentId = Long.parseLong(request.get("parent_id").getAsString());
        String content = request.has("content") ? request.get("content").getAsString().trim() : "";
        int result = user == null ? StandInServer.SESSION_EXPIRED : site == null || parentId != 0
                && sorted(site.id, 0).stream().noneMatch(comment -> comment.id == parentId) ? 2 : content.isEmpty() ? 3 : 0;
        if (result != 0) {
            MPResponseServerResult response = StandInServer.result(type, result);
            response.ext_v = index;
            return response;
        }
        Comment comment = new Comment();
        comment.id = server.state.nextId++;
        comment.user_id = user.id;
        comment.place_id = site.place_id;
        comment.site_id = site.id;
        comment.parent_id = parentId;
        comment.content = content;
        server.state.comments.add(comment);
        if (parentId == 0) {
            site.comment_count++;
        }
        MPResponseAddComment response = new MPResponseAddComment();
        response.id = comment.id;
        response.index = index;
        response.url = user.url;
        return response;
    }

    /** A site's fields and counts. Result 2: no such site. */
    Object siteDetails(JsonObject request) {
        Site site = server.site(Long.parseLong(request.get("id").getAsString()));
        if (site == null) {
            return StandInServer.result(MPCodeDef.MSG_T_REQUEST_QUERY_SITE_DETAILS, 2);
        }
        MPResponseSiteDetails response = gson.fromJson(gson.toJson(site), MPResponseSiteDetails.class);
        int collections = 0;
        for (StandInServer.Entry entry : server.state.collections) {
            collections += entry.target_id == site.id ? 1 : 0;
        }
        response.collection_count = collections;
        return response;
    }

    /**
     * A page of the place's business ads that have one of the attribute's bits (all for 0), from
     * offset on.
     */
    Object businessAds(JsonObject request) {
        long placeId = Long.parseLong(request.get("place_id").getAsString());
        int attribute = request.get("attribute").getAsInt();
        int offset = request.get("offset").getAsInt();
        JsonArray datas = new JsonArray();
        int index = 0;
        for (StandInServer.BusinessAd ad : server.state.businessAds) {
            if (ad.place_id == placeId && (attribute == 0 || (ad.attribute & attribute) != 0)
                    && index++ >= offset && datas.size() < StandInServer.PAGE) {
                datas.add(gson.toJsonTree(ad));
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("msg_type", MPCodeDef.MSG_T_RESPONSE_PLACE_BUSINESS_AD_LIST);
        response.addProperty("place_id", placeId);
        response.add("datas", datas);
        return response;
    }
}
