package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ny.zw.ny.net_msg.MPCodeDef;
import com.ny.zw.ny.net_msg.MPResponseHotspotData;
import com.ny.zw.ny.net_msg.MPResponseSearch;
import com.ny.zw.ny.net_msg.MPResponseSearchResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stand-in's hot spots and searches. A search (keyword) keeps the word for the session; the
 * result queries that follow page through what matches it, kind by kind. The kinds are the types
 * the search screens open: 1 place, 2 site, 3 active, 4 team, 5 user (0 asks for all of them).
 */
public class Search {
    /** A hot spot; the list goes by seq, highest first, and min_value pages below it. */
    public static class Hotspot {
        public long seq, id, place_id;
        public int type;
        public String theme = "", url = "";
    }

    /** The fields a result's id, theme, content and picture are read from, first present first. */
    private static final String[] ID = {"id", "active_id"}, THEME = {"theme", "name", "nick_name"}, CONTENT = {"content", "txt", "autograph"},
            URL = {"url", "media_link"};
    private static final Gson gson = new Gson();
    private final StandInServer server;

    Search(StandInServer server) {
        this.server = server;
    }

    Object answer(int type, JsonObject request) {
        switch (type) {
            case MPCodeDef.MSG_T_REQUEST_HOTSPOT_SEARCH:
                return hotspots(request);
            case MPCodeDef.MSG_T_REQUEST_SEARCH: {
                String word = request.has("keyword") ? request.get("keyword").getAsString().trim() : "";
                server.state.searchWords.put(StandInServer.session(request), word);
                MPResponseSearch response = new MPResponseSearch();
                response.total = matches(0, word).size();
                return response;
            }
            default:
                return results(request);
        }
    }

    /** count hot spots below min_value ("0": from the hottest); min_value is the last one's seq. */
    private MPResponseHotspotData hotspots(JsonObject request) {
        long min = Long.parseLong(request.get("min_value").getAsString());
        int count = request.get("count").getAsInt();
        List<Hotspot> hottest = new ArrayList<>(server.state.hotspots);
        hottest.sort(Comparator.comparingLong((Hotspot hotspot) -> hotspot.seq).reversed());
        MPResponseHotspotData response = new MPResponseHotspotData();
        response.datas = new ArrayList<>();
        for (Hotspot hotspot : hottest) {
            if (response.datas.size() < count && (min == 0 || hotspot.seq < min)) {
                response.datas.add(gson.fromJson(gson.toJson(hotspot), MPResponseHotspotData.Data.class));
                response.min_value = hotspot.seq;
            }
        }
        return response;
    }

    /**
     * A page of what matches the session's word, of the kind asked for (type): max_value is how
     * many were given before ("0" at first), and the answer's the count given up to its end. No
     * datas when none are left; result 1 when the session searched for nothing.
     */
    private Object results(JsonObject request) {
        int type = request.get("type").getAsInt();
        String word = server.state.searchWords.get(StandInServer.session(request));
        if (word == null) {
            return StandInServer.result(MPCodeDef.MSG_T_REQUEST_QUERY_SEARCH_RESULT, 1);
        }
        List<JsonObject> found = matches(type, word);
        int from = Integer.parseInt(request.get("max_value").getAsString());
        MPResponseSearchResult response = new MPResponseSearchResult();
        response.type = type;
        response.max_value = Math.min(found.size(), from + StandInServer.PAGE);
        if (from < found.size()) {
            response.datas = new ArrayList<>();
            for (JsonObject item : found.subList(from, (int) response.max_value)) {
                response.datas.add(gson.fromJson(item, MPResponseSearchResult.Data.class));
            }
        }
        return response;
    }

    /**
     * What matches the word, kind by kind, each kind by id. The kinds are read from the state's
     * lists by their plain fields; a site's place that the state holds no place for stands in by
     * the site's name.
     */
    private List<JsonObject> matches(int type, String word) {
        JsonObject held = gson.toJsonTree(server.state).getAsJsonObject();
        JsonArray places = held.has("places") ? held.getAsJsonArray("places") : new JsonArray();
        Set<Long> placeIds = new HashSet<>();
        places.forEach(place -> placeIds.add(place.getAsJsonObject().get("id").getAsLong()));
        for (StandInServer.Site site : server.state.sites) {
            if (placeIds.add(site.place_id)) {
                JsonObject place = new JsonObject();
                place.addProperty("id", site.place_id);
                place.addProperty("name", site.name);
                place.addProperty("media_link", site.media_link);
                places.add(place);
            }
        }
        JsonArray users = new JsonArray();
        held.getAsJsonObject("users").entrySet().forEach(user -> users.add(user.getValue()));
        List<JsonObject> found = new ArrayList<>();
        add(found, type, 1, places, word);
        add(found, type, 2, held.getAsJsonArray("sites"), word);
        add(found, type, 3, held.getAsJsonArray("actives"), word);
        add(found, type, 4, held.getAsJsonArray("teams"), word);
        add(found, type, 5, users, word);
        return found;
    }

    /** Adds the kind's items (as results of the kind) whose theme or content holds the word. */
    private static void add(List<JsonObject> found, int type, int kind, JsonArray items, String word) {
        if (type != 0 && type != kind) {
            return;
        }
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement item : items) {
            JsonObject json = item.getAsJsonObject();
            JsonObject result = new JsonObject();
            long id = Long.parseLong(first(json, ID));
            result.addProperty("id", id);
            result.addProperty("type", kind);
            result.addProperty("place_id", json.has("place_id") ? json.get("place_id").getAsLong() : id);
            result.addProperty("theme", first(json, THEME));
            result.addProperty("content", first(json, CONTENT));
            result.addProperty("url", first(json, URL));
            String text = String.join(" ", text(json, THEME)) + " " + String.join(" ", text(json, CONTENT));
            if (text.toLowerCase().contains(word.toLowerCase())) {
                matching.add(result);
            }
        }
        matching.sort(Comparator.comparingLong((JsonObject result) -> result.get("id").getAsLong()));
        found.addAll(matching);
    }

    private static String first(JsonObject json, String[] names) {
        List<String> values = text(json, names);
        return values.isEmpty() ? "" : values.get(0);
    }

    /** The item's non-empty text fields of these names. */
    private static List<String> text(JsonObject json, String[] names) {
        List<String> values = new ArrayList<>();
        for (String name : names) {
            JsonElement value = json.get(name);
            if (value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty()) {
                values.add(value.getAsString());
            }
        }
        return values;
    }
}
