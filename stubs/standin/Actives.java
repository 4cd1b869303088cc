package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ny.zw.ny.net_msg.MPCodeDef;
import com.ny.zw.ny.net_msg.MPResponseAddUserActive;
import com.ny.zw.ny.net_msg.MPResponseExchange;
import com.ny.zw.ny.net_msg.MPResponseExchangeOddNumber;
import com.ny.zw.ny.net_msg.MPResponseExitActive;
import com.ny.zw.ny.net_msg.MPResponseReceiveAactiveCoupon;
import com.ny.zw.ny.net_msg.MPResponseReceiveAactiveIntegral;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.function.ToLongFunction;

import standin.StandInServer.Entry;
import standin.StandInServer.User;

/**
 * The stand-in's actives, points, coupons, businesses and exchanges: the messages of the active,
 * points history, coupon history and exchange screens, answered from the state.
 */
public class Actives {
    /**
     * An active at a place, under MsgActive's names; status 0: open, as the details screen reads it.
     * joins: who joined it (target_id: active_id).
     */
    public static class Active {
        public long active_id, place_id;
        public int type, days, status;
        public String name, address = "", theme, content = "", start_date_time, end_date_time, media_link = "";
        public double longitude, latitude;
        /** The points it hands out (null: none) and up to three coupons. */
        public Offer integral;
        public List<Offer> coupons = new ArrayList<>();
        public List<Entry> joins = new ArrayList<>();
    }

    /**
     * Points or a coupon an active hands out, each user once: release_current of release_total
     * handed out, between start and end; a coupon serves at business_id between use_start and
     * use_end. quantity_issued_per_person 0: a random number of points.
     */
    public static class Offer {
        public long id, index, business_id, release_current, release_total;
        public int type = 1, quantity_issued_per_person, denomination, show_style;
        public String txt = "", media_link = "", start_date_time, end_date_time, use_start_date_time, use_end_date_time;
        /** The ids of the users who received it. */
        public List<Long> receivers = new ArrayList<>();
    }

    public static class Business {
        public long id, place_id;
        public String business_name, mphone;
    }

    /**
     * A line of a user's points history. type: 0 platform, 1 a place's (place_id), 2 a business's
     * (business_id) points; value: received (+) or spent (-).
     */
    public static class Points {
        public long id, user_id, place_id, business_id, value;
        public int type;
        public String name = "", business_name = "", date_time;
    }

    /** A coupon a user received from an active; exchanged once, at its business. */
    public static class Coupon {
        public long id, user_id, index, place_id, business_id;
        public int denomination, show_style;
        public boolean exchanged;
        public String url, use_start_date_time, use_end_date_time, time_value, exchange_datetime, vcode;
    }

    /** An exchange at a business: id is the odd number the confirmation screen got. */
    public static class Exchange {
        public long id, user_id, business_id, integral, place_integral, business_integral;
        public String coupons, date_time;
    }

    private static final Gson gson = new Gson();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final StandInServer server;
    private final StandInServer.State state;
    private final Random random = new Random();

    Actives(StandInServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** The answer to one of these messages; the active list and an active's details need no login. */
    Object answer(int type, JsonObject request) {
        User user = server.user(request);
        if (type == MPCodeDef.MSG_T_REQUEST_QUERY_ACTIVE_LIST) {
            return placeActives(user, request);
        }
        if (type == MPCodeDef.MSG_T_REQUEST_ACTIVE_INFO || type == MPCodeDef.MSG_T_REQUEST_QUERY_ACTIVE_INTEGRAL_COUPON) {
            Active active = active(Long.parseLong(request.get("active_id").getAsString()));
            if (active == null) {
                return StandInServer.result(type, 41);
            }
            return type == MPCodeDef.MSG_T_REQUEST_ACTIVE_INFO ? activeInfo(user, active) : offers(active);
        }
        if (user == null) {
            return StandInServer.result(type, StandInServer.SESSION_EXPIRED);
        }
        switch (type) {
            case MPCodeDef.MSG_T_REQUEST_USER_ACTIVE_LIST:
                return userActives(user, request);
            case MPCodeDef.MSG_T_REQUEST_ADD_USER_ACTIVE:
                return join(user, request);
            case MPCodeDef.MSG_T_REQUEST_EXIT_ACTIVE:
                return leave(user, request);
            case MPCodeDef.MSG_T_REQUEST_RECEIVE_ACTIVE_INTEGRAL:
            case MPCodeDef.MSG_T_REQUEST_RECEIVE_ACTIVE_COUPON:
                return receive(type, user, request);
            case MPCodeDef.MSG_T_REQUEST_INTEGRAL_HISTORY:
                return integralHistory(user, request);
            case MPCodeDef.MSG_T_REQUEST_QUERY_COUPON_HISTORY:
                return couponHistory(user, request);
            case MPCodeDef.MSG_T_REQUEST_SEARCH_BUSINESS:
                return searchBusiness(request);
            case MPCodeDef.MSG_T_REQUEST_QUERY_USER_INTEGRAL_COUPON:
                return userIntegralCoupon(user, request);
            case MPCodeDef.MSG_T_REQUEST_EXCHANGE_ODD_NUMBER: {
                MPResponseExchangeOddNumber response = new MPResponseExchangeOddNumber();
                response.value = state.nextId++;
                return response;
            }
            default:
                return exchange(user, request);
        }
    }

    private static boolean before(String time) {
        return LocalDateTime.now().isBefore(LocalDateTime.parse(time, TIME));
    }

    private static long longOf(JsonObject request, String name) {
        return request.has(name) ? Long.parseLong(request.get(name).getAsString()) : 0;
    }

    private Active active(long id) {
        for (Active active : state.actives) {
            if (active.active_id == id) {
                return active;
            }
        }
        return null;
    }

    private Business business(long id) {
        for (Business business : state.businesses) {
            if (business.id == id) {
                return business;
            }
        }
        return null;
    }

    /** The newest items (by id) below min_id (0: the newest of all), a page of them. */
    private static <T> List<T> page(List<T> items, long minId, ToLongFunction<T> id) {
        List<T> page = new ArrayList<>();
        for (T item : items) {
            if (minId == 0 || id.applyAsLong(item) < minId) {
                page.add(item);
            }
        }
        page.sort(Comparator.comparingLong(id).reversed());
        return page.subList(0, Math.min(StandInServer.PAGE, page.size()));
    }

    /** A page as the screens read it: datas and min_id, the smallest id in it (0: empty). */
    private static JsonObject pageAnswer(int msgType, JsonArray datas, long minId) {
        JsonObject json = new JsonObject();
        json.addProperty("msg_type", msgType);
        json.add("datas", datas);
        json.addProperty("min_id", minId);
        return json;
    }

    private static Entry join(User user, Active active) {
        return user == null ? null : StandInServer.find(active.joins, user.id, active.active_id);
    }

    /** An active as MsgUserActive: id is the user's join (0: not joined), with its offers' indexes (-1: none). */
    private static JsonObject userActive(Active active, Entry join) {
        JsonObject json = gson.toJsonTree(active).getAsJsonObject();
        json.remove("integral");
        json.remove("coupons");
        json.remove("joins");
        json.addProperty("id", join == null ? 0 : join.id);
        json.addProperty("x_integral_config_index", active.integral == null ? -1 : active.integral.index);
        for (int i = 0; i < 3; i++) {
            json.addProperty("x_coupon_config" + (i + 1) + "_index", i < active.coupons.size() ? active.coupons.get(i).index : -1);
        }
        return json;
    }

    /** The actives of the place (id), newest first, paged by active_id. */
    private Object placeActives(User user, JsonObject request) {
        List<Active> atPlace = new ArrayList<>();
        for (Active active : state.actives) {
            if (active.place_id == longOf(request, "id") && active.status >= 0) {
                atPlace.add(active);
            }
        }
        JsonArray datas = new JsonArray();
        long minId = 0;
        for (Active active : page(atPlace, longOf(request, "min_id"), a -> a.active_id)) {
            datas.add(userActive(active, join(user, active)));
            minId = active.active_id;
        }
        return pageAnswer(MPCodeDef.MSG_T_RESULT_QUERY_ACTIVE_LIST, datas, minId);
    }

    /** The actives the user joined, newest join first, paged by the join's id. */
    private Object userActives(User user, JsonObject request) {
        List<Entry> joins = new ArrayList<>();
        for (Active active : state.actives) {
            Entry join = join(user, active);
            if (join != null) {
                joins.add(join);
            }
        }
        JsonArray datas = new JsonArray();
        long minId = 0;
        for (Entry join : page(joins, longOf(request, "min_id"), e -> e.id)) {
            datas.add(userActive(active(join.target_id), join));
            minId = join.id;
        }
        return pageAnswer(MPCodeDef.MSG_T_RESULT_USER_ACTIVE_LIST, datas, minId);
    }

    private Object activeInfo(User user, Active active) {
        JsonObject json = userActive(active, join(user, active));
        json.addProperty("msg_type", MPCodeDef.MSG_T_RESULT_ACTIVE_INFO);
        return json;
    }

    private static JsonObject offer(Offer offer, Active active) {
        JsonObject json = gson.toJsonTree(offer).getAsJsonObject();
        json.remove("receivers");
        json.addProperty("active_id", active.active_id);
        return json;
    }

    /** The active's points offer (its fields; index 0: none) and its coupons (datas). */
    private Object offers(Active active) {
        JsonObject json = active.integral == null ? new JsonObject() : offer(active.integral, active);
        json.addProperty("msg_type", MPCodeDef.MSG_T_RESULT_QUERY_ACTIVE_INTEGRAL_COUPON);
        JsonArray datas = new JsonArray();
        for (Offer coupon : active.coupons) {
            datas.add(offer(coupon, active));
        }
        json.add("datas", datas);
        return json;
    }

    /** Joining twice keeps the first join. */
    private Object join(User user, JsonObject request) {
        Active active = active(longOf(request, "active_id"));
        if (active == null) {
            return StandInServer.result(MPCodeDef.MSG_T_REQUEST_ADD_USER_ACTIVE, 41);
        }
        Entry join = join(user, active);
        if (join == null) {
            join = new Entry();
            join.id = state.nextId++;
            join.user_id = user.id;
            join.target_id = active.active_id;
            active.joins.add(join);
        }
        MPResponseAddUserActive response = new MPResponseAddUserActive();
        response.id = join.id;
        response.active_id = active.active_id;
        return response;
    }

    /** Leaving by the join's id; result 1: no such join of the user's. */
    private Object leave(User user, JsonObject request) {
        long id = longOf(request, "id");
        MPResponseExitActive response = new MPResponseExitActive();
        response.id = id;
        response.result = 1;
        for (Active active : state.actives) {
            Entry join = join(user, active);
            if (join != null && join.id == id) {
                active.joins.remove(join);
                response.result = 0;
            }
        }
        return response;
    }

    /**
     * Receiving an active's points or coupon (id: the offer's id). Results as the details screen
     * reads them: 41 no such offer, 31 the active is stopped, 47 received before, 44 all handed
     * out, 45 over, 46 not begun.
     */
    private Object receive(int type, User user, JsonObject request) {
        boolean points = type == MPCodeDef.MSG_T_REQUEST_RECEIVE_ACTIVE_INTEGRAL;
        long id = longOf(request, "id");
        Active active = null;
        Offer offer = null;
        for (Active each : state.actives) {
            for (Offer candidate : points ? (each.integral == null ? new ArrayList<Offer>() : List.of(each.integral)) : each.coupons) {
                if (candidate.id == id) {
                    active = each;
                    offer = candidate;
                }
            }
        }
        int result = offer == null ? 41 : active.status != 0 ? 31 : offer.receivers.contains(user.id) ? 47
                : offer.release_current >= offer.release_total ? 44 : !before(offer.end_date_time) ? 45
                : before(offer.start_date_time) ? 46 : 0;
        int count = 0;
        if (result == 0) {
            offer.release_current++;
            offer.receivers.add(user.id);
            if (points) {
                count = offer.quantity_issued_per_person > 0 ? offer.quantity_issued_per_person : 1 + random.nextInt(10);
                addPoints(user, 1, active.place_id, null, count);
            } else {
                Coupon coupon = new Coupon();
                coupon.id = state.nextId++;
                coupon.user_id = user.id;
                coupon.index = offer.index;
                coupon.place_id = active.place_id;
                coupon.business_id = offer.business_id;
                coupon.denomination = offer.denomination;
                coupon.show_style = offer.show_style;
                coupon.url = offer.media_link;
                coupon.use_start_date_time = offer.use_start_date_time;
                coupon.use_end_date_time = offer.use_end_date_time;
                coupon.time_value = StandInServer.now();
                state.coupons.add(coupon);
            }
        }
        if (points) {
            MPResponseReceiveAactiveIntegral response = new MPResponseReceiveAactiveIntegral();
            response.result = result;
            response.count = count;
            return response;
        }
        MPResponseReceiveAactiveCoupon response = new MPResponseReceiveAactiveCoupon();
        response.result = result;
        response.id = id;
        return response;
    }

    /** The name of the place, as its actives give it. */
    private String placeName(long placeId) {
        for (Active active : state.actives) {
            if (active.place_id == placeId) {
                return active.name;
            }
        }
        return "";
    }

    /** A line in the user's points history; the user's points (integral) follow it. */
    private void addPoints(User user, int type, long placeId, Business business, long value) {
        Points points = new Points();
        points.id = state.nextId++;
        points.user_id = user.id;
        points.type = type;
        points.place_id = placeId;
        points.name = placeName(placeId);
        if (business != null) {
            points.business_id = business.id;
            points.business_name = business.business_name;
        }
        points.value = value;
        points.date_time = StandInServer.now();
        state.points.add(points);
        user.integral += value;
    }

    /** The user's points of the type: platform (0), the place's (1) or the business's (2). */
    private long balance(User user, int type, Business business) {
        long sum = 0;
        for (Points points : state.points) {
            if (points.user_id == user.id && points.type == type && (type == 0
                    || (type == 1 ? points.place_id == business.place_id : points.business_id == business.id))) {
                sum += points.value;
            }
        }
        return sum;
    }

    private Object integralHistory(User user, JsonObject request) {
        List<Points> mine = new ArrayList<>();
        for (Points points : state.points) {
            if (points.user_id == user.id) {
                mine.add(points);
            }
        }
        JsonArray datas = new JsonArray();
        long minId = 0;
        for (Points points : page(mine, longOf(request, "min_id"), p -> p.id)) {
            datas.add(gson.toJsonTree(points));
            minId = points.id;
        }
        return pageAnswer(MPCodeDef.MSG_T_RESULT_INTEGRAL_HISTORY, datas, minId);
    }

    /** 3 exchanged, 0 before its use, 2 past it, 1 usable. */
    private static int status(Coupon coupon) {
        return coupon.exchanged ? 3 : before(coupon.use_start_date_time) ? 0 : before(coupon.use_end_date_time) ? 1 : 2;
    }

    private JsonObject coupon(Coupon coupon) {
        JsonObject json = gson.toJsonTree(coupon).getAsJsonObject();
        json.addProperty("status", status(coupon));
        Business business = business(coupon.business_id);
        json.addProperty("business_name", business == null ? "" : business.business_name);
        json.addProperty("mphone", business == null ? "" : business.mphone);
        return json;
    }

    private Object couponHistory(User user, JsonObject request) {
        List<Coupon> mine = new ArrayList<>();
        for (Coupon coupon : state.coupons) {
            if (coupon.user_id == user.id) {
                mine.add(coupon);
            }
        }
        JsonArray datas = new JsonArray();
        long minId = 0;
        for (Coupon coupon : page(mine, longOf(request, "min_id"), c -> c.id)) {
            datas.add(coupon(coupon));
            minId = coupon.id;
        }
        return pageAnswer(MPCodeDef.MSG_T_RESULT_QUERY_COUPON_HISTORY, datas, minId);
    }

    /** The businesses whose name holds the keyword. */
    private Object searchBusiness(JsonObject request) {
        String keyword = request.get("keyword").getAsString();
        JsonArray datas = new JsonArray();
        for (Business business : state.businesses) {
            if (business.business_name.contains(keyword)) {
                datas.add(gson.toJsonTree(business));
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("msg_type", MPCodeDef.MSG_T_RESULT_SEARCH_BUSINESS);
        json.add("datas", datas);
        return json;
    }

    /** The user's points usable at the business (id) and the coupons usable there now. */
    private Object userIntegralCoupon(User user, JsonObject request) {
        Business business = business(longOf(request, "id"));
        if (business == null) {
            return StandInServer.result(MPCodeDef.MSG_T_REQUEST_QUERY_USER_INTEGRAL_COUPON, 41);
        }
        JsonObject json = new JsonObject();
        json.addProperty("msg_type", MPCodeDef.MSG_T_RESULT_QUERY_USER_INTEGRAL_COUPON);
        json.addProperty("integral", balance(user, 0, business));
        json.addProperty("place_integral", balance(user, 1, business));
        json.addProperty("business_integral", balance(user, 2, business));
        JsonArray datas = new JsonArray();
        for (Coupon coupon : state.coupons) {
            if (coupon.user_id == user.id && coupon.business_id == business.id && status(coupon) == 1) {
                datas.add(coupon(coupon));
            }
        }
        json.add("datas", datas);
        return json;
    }

    /**
     * Spends points and coupons at the business (id) with the code issued to its phone. Results
     * as the confirmation screen reads them: 48, 49, 50 platform, place or business points beyond
     * the balance, 51 a coupon not usable there, 52 a wrong code.
     */
    private Object exchange(User user, JsonObject request) {
        Business business = business(longOf(request, "id"));
        if (business == null) {
            return StandInServer.result(MPCodeDef.MSG_T_REQUEST_EXCHANGE, 41);
        }
        String[] names = {"integral", "place_integral", "business_integral"};
        long[] amounts = new long[3];
        MPResponseExchange response = new MPResponseExchange();
        for (int type = 0; type < 3; type++) {
            amounts[type] = longOf(request, names[type]);
            if (amounts[type] < 0 || amounts[type] > balance(user, type, business)) {
                response.result = 48 + type;
                return response;
            }
        }
        String ids = request.has("coupons") ? request.get("coupons").getAsString() : "";
        List<Coupon> coupons = new ArrayList<>();
        for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
            for (Coupon coupon : state.coupons) {
                if (coupon.id == Long.parseLong(id) && coupon.user_id == user.id && coupon.business_id == business.id
                        && status(coupon) == 1 && !coupons.contains(coupon)) {
                    coupons.add(coupon);
                }
            }
        }
        if (coupons.size() != (ids.isEmpty() ? 0 : ids.split(",").length)) {
            response.result = 51;
            return response;
        }
        String vcode = request.has("vcode") ? request.get("vcode").getAsString() : null;
        if (!server.useCode(business.mphone, vcode)) {
            response.result = 52;
            return response;
        }
        for (int type = 0; type < 3; type++) {
            if (amounts[type] > 0) {
                addPoints(user, type, business.place_id, business, -amounts[type]);
            }
        }
        for (Coupon coupon : coupons) {
            coupon.exchanged = true;
            coupon.exchange_datetime = StandInServer.now();
            coupon.vcode = vcode;
        }
        Exchange exchange = new Exchange();
        exchange.id = longOf(request, "value");
        exchange.user_id = user.id;
        exchange.business_id = business.id;
        exchange.integral = amounts[0];
        exchange.place_integral = amounts[1];
        exchange.business_integral = amounts[2];
        exchange.coupons = ids;
        exchange.date_time = StandInServer.now();
        state.exchanges.add(exchange);
        return response;
    }
}
