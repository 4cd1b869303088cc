package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ny.zw.ny.net_msg.MPCodeDef;
import com.ny.zw.ny.net_msg.MPResponseAddUserFeedback;
import com.ny.zw.ny.net_msg.MPResponseDelUserFeedback;
import com.ny.zw.ny.net_msg.MPResponseQueryUserFeedback;
import com.ny.zw.ny.net_msg.MPResponseSubmitFeedbackSatisfaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's feedback: each user's feedback with its image (url, an upload's path) and the
 * answer given to it (responder_id not 0; its documents are files under files/web/help/), listed
 * newest first, deleted by its writer, and rated once when answered.
 */
public class Feedbacks {
    /** One feedback, under the names MPResponseQueryUserFeedback gives its fields. */
    public static class Feedback {
        public long id, user_id, responder_id;
        public short response_satisfaction;
        public String date_time = "", url = "", theme = "", content = "", other_contact = "", scoring_date = "",
                response_content = "", response_date = "", front_standard_doc_name = "", post_standard_doc_name = "";
    }

    /** Results of a rating: not the user's feedback or not answered yet, and rated before or no level. */
    static final int NO_FEEDBACK = -1, FAILED = 1;
    private static final Gson gson = new Gson();
    private final StandInServer server;

    Feedbacks(StandInServer server) {
        this.server = server;
    }

    /** Every feedback message needs a logged-in user (36 without one). */
    Object answer(int type, JsonObject request) {
        StandInServer.User user = server.user(request);
        if (user == null) {
            return StandInServer.result(type, StandInServer.SESSION_EXPIRED);
        }
        switch (type) {
            case MPCodeDef.MSG_T_REQUEST_ADD_USER_FEEDBACK:
                return add(user, request);
            case MPCodeDef.MSG_T_REQUEST_QUERY_USER_FEEDBACK:
                return list(user, Long.parseLong(request.get("min_id").getAsString()));
            case MPCodeDef.MSG_T_REQUEST_DEL_USER_FEEDBACK:
                return delete(user, Long.parseLong(request.get("id").getAsString()));
            default:
                return rate(user, request);
        }
    }

    /** A text (JSON) or an upload with its image under "path"; the answer carries the new id. */
    private Object add(StandInServer.User user, JsonObject request) {
        Feedback feedback = new Feedback();
        feedback.id = server.state.nextId++;
        feedback.user_id = user.id;
        feedback.date_time = StandInServer.now();
        feedback.theme = text(request, "theme");
        feedback.content = text(request, "content");
        feedback.other_contact = text(request, "other_contact");
        feedback.url = text(request, "path");
        server.state.feedbacks.add(feedback);
        MPResponseAddUserFeedback response = new MPResponseAddUserFeedback();
        response.id = feedback.id;
        return response;
    }

    /** The user's feedback below min_id (0: from the newest), newest first, a page at a time. */
    private Object list(StandInServer.User user, long minId) {
        List<Feedback> page = new ArrayList<>();
        for (Feedback feedback : server.state.feedbacks) {
            if (feedback.user_id == user.id && (minId == 0 || feedback.id < minId)) {
                page.add(feedback);
            }
        }
        page.sort((a, b) -> Long.compare(b.id, a.id));
        page = page.subList(0, Math.min(StandInServer.PAGE, page.size()));
        JsonObject response = gson.toJsonTree(new MPResponseQueryUserFeedback()).getAsJsonObject();
        response.add("datas", gson.toJsonTree(page));
        response.addProperty("min_id", page.isEmpty() ? minId : page.get(page.size() - 1).id);
        return response;
    }

    /** Result 1 when the user has no feedback of that id. */
    private Object delete(StandInServer.User user, long id) {
        Feedback feedback = find(user, id);
        MPResponseDelUserFeedback response = new MPResponseDelUserFeedback();
        response.id = id;
        response.result = feedback == null ? FAILED : 0;
        server.state.feedbacks.remove(feedback);
        return response;
    }

    /** An answered feedback of the user's takes one rating, level 1 to 3, and keeps it. */
    private Object rate(StandInServer.User user, JsonObject request) {
        long id = Long.parseLong(request.get("id").getAsString());
        int level = request.get("type").getAsInt();
        Feedback feedback = find(user, id);
        MPResponseSubmitFeedbackSatisfaction response = new MPResponseSubmitFeedbackSatisfaction();
        response.id = id;
        if (feedback == null || feedback.responder_id == 0) {
            response.result = NO_FEEDBACK;
        } else if (feedback.response_satisfaction != 0 || level < 1 || level > 3) {
            response.result = FAILED;
        } else {
            feedback.response_satisfaction = (short) level;
            feedback.scoring_date = StandInServer.now();
        }
        return response;
    }

    private Feedback find(StandInServer.User user, long id) {
        for (Feedback feedback : server.state.feedbacks) {
            if (feedback.user_id == user.id && feedback.id == id) {
                return feedback;
            }
        }
        return null;
    }

    private static String text(JsonObject request, String name) {
        return request.has(name) && !request.get(name).isJsonNull() ? request.get(name).getAsString() : "";
    }
}
