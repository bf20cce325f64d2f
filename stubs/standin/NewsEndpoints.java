// Part of the backend stand-in (see StandInServer): the loyalty card's coupons of each user, the news and events
// (public and internal, each with its own versions and deletions), the detail a push message points at, and the
// surveys (version and deletions, questions, and the answers each user sends once).
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import standin.StandInServer.Reply;

final class NewsEndpoints {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** The role of the staff, who alone see the internal news. */
    private static final String EMPLOYEE = "3";

    private NewsEndpoints() {
    }

    /** A live item of the array, or null when there is none with that id or it was deleted. */
    private static JsonObject live(StandInServer server, String array, String id) {
        JsonObject item = server.find(array, "id", id);
        return item == null || text(item, "deleted").equals("1") ? null : item;
    }

    /**
     * The changes since the version the app holds: the items added or changed after it in "result", the ids
     * deleted after it (and the surveys this user has sent) in "deleted", and the newest version in "version".
     * A deleted item stays in the array with "deleted":"1" and the version of its deletion.
     */
    private static Reply changes(StandInServer server, String array, JsonObject user, String known, String... hidden) {
        int since = StandInServer.number(known, 0);
        int newest = since;
        JsonArray result = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (JsonElement element : server.array(array)) {
            JsonObject item = element.getAsJsonObject();
            int version = StandInServer.number(text(item, "version"), 0);
            newest = Math.max(newest, version);
            boolean sent = array.equals("surveys") && server.answered("survey_answers", "survey_id", user, text(item, "id"));
            if (sent || (text(item, "deleted").equals("1") && version > since)) {
                deleted.add(text(item, "id"));
            } else if (!text(item, "deleted").equals("1") && version > since) {
                result.add(StandInServer.without(item, hidden));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.addProperty("version", String.valueOf(newest));
        body.add("result", result);
        body.add("deleted", deleted);
        return Reply.json(200, body);
    }

    /** The loyalty card's coupons held for the user, as the app reads them. */
    static JsonArray coupons(StandInServer server, JsonObject user) {
        JsonArray result = new JsonArray();
        for (JsonElement item : server.array("coupons")) {
            if (text(item.getAsJsonObject(), "user_id").equals(text(user, "id"))) {
                result.add(StandInServer.without(item.getAsJsonObject(), "user_id"));
            }
        }
        return result;
    }

    static void register(StandInServer server) {
        server.route("POST", "/api/util/coupons", call -> Reply.result(coupons(server, call.user())));

        server.route("POST", "/api/notification", call ->
                changes(server, "notifications", call.user(), call.field("version"), "deleted"));

        server.route("POST", "/api/notification/int", call -> {
            JsonObject user = call.user();
            if (!text(user, "role_id").equals(EMPLOYEE)) {
                return Reply.error(405, "Only for staff");
            }
            return changes(server, "internal_notifications", user, call.field("version"), "deleted");
        });

        // The item a push message names, public or (for the staff) internal.
        server.route("POST", "/api/notification/detail", call -> {
            JsonObject user = call.user();
            JsonObject item = live(server, "notifications", call.field("id"));
            if (item == null && text(user, "role_id").equals(EMPLOYEE)) {
                item = live(server, "internal_notifications", call.field("id"));
            }
            if (item == null) {
                return Reply.error(404, "Unknown notification");
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.add("data", StandInServer.without(item, "deleted"));
            return Reply.json(200, body);
        });

        server.route("POST", "/api/survey", call ->
                changes(server, "surveys", call.user(), call.field("version"), "deleted", "questions"));

        server.route("POST", "/api/survey/questions", call -> {
            call.user();
            JsonObject survey = live(server, "surveys", call.field("id"));
            if (survey == null) {
                return Reply.error(404, "Unknown survey");
            }
            return Reply.result(survey.getAsJsonArray("questions"));
        });

        // The answers come as a JSON list of {id, answer}; every question needs a non-empty answer, and a user
        // sends a survey once.
        server.route("POST", "/api/survey/send", call -> {
            JsonObject user = call.user();
            JsonObject survey = live(server, "surveys", call.field("id"));
            if (survey == null) {
                return Reply.error(404, "Unknown survey");
            }
            if (server.answered("survey_answers", "survey_id", user, text(survey, "id"))) {
                return Reply.error(405, "Already sent");
            }
            JsonArray answers = StandInServer.answers(survey.getAsJsonArray("questions"), call.field("questions"));
            JsonObject record = new JsonObject();
            record.addProperty("survey_id", text(survey, "id"));
            record.addProperty("user_id", text(user, "id"));
            record.addProperty("sent_at", LocalDateTime.now().format(STAMP));
            record.add("answers", answers);
            server.array("survey_answers").add(record);
            return Reply.ok();
        });
    }
}
