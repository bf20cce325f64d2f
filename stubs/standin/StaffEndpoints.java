// Part of the backend stand-in (see StandInServer): the employee area. Contents by category (trainings with
// version and deletions, detail, questionnaires and their answers), first steps, internal job offers, payslips
// (the PDF bytes the server holds), the phone directory, salary advances and bank account changes.
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.StandInServer.Reply;

/**
 * Registers POST routes on StandInServer that answer the employee area from its in-memory arrays,
 * with most handlers first calling call.user(). A training list returns only the items of the
 * asked category whose version exceeds the app's, capped by limit when it is positive, while
 * deleted trainings or ones this user already answered go back as ids in "deleted". Questionnaire
 * answers, salary requests of at least 100 and IBAN changes with spaces and dashes stripped are
 * appended as records carrying the user id and the current time. Payslips and bank accounts are
 * picked by user_id, and a payslip's "pdf" text is returned as ISO-8859-1 bytes.
 */
final class StaffEndpoints {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private StaffEndpoints() {
    }

    /** A training as the app reads it (without its questions, category and deletion mark). */
    private static JsonObject training(JsonObject item) {
        return StandInServer.without(item, "questions", "category", "deleted");
    }

    /** A training's questions ([] when it has none). */
    private static JsonArray questions(JsonObject item) {
        return item.has("questions") ? item.getAsJsonArray("questions") : new JsonArray();
    }

    /** The objects of an array that belong to the user. */
    private static List<JsonObject> mine(StandInServer server, String array, JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : server.array(array)) {
            if (text(item.getAsJsonObject(), "user_id").equals(text(user, "id"))) {
                found.add(item.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonObject request(JsonObject user) {
        JsonObject request = new JsonObject();
        request.addProperty("user_id", text(user, "id"));
        request.addProperty("date", LocalDateTime.now().format(STAMP));
        return request;
    }

    static void register(StandInServer server) {
        // The items of one category newer than the version the app holds; deleted ones, and the ones whose
        // questionnaire this user has sent, go in "deleted"; "version" is the newest of the category.
        server.route("POST", "/api/training", call -> {
            JsonObject user = call.user();
            int known = StandInServer.number(call.field("version"), 0);
            int limit = StandInServer.number(call.field("limit"), 0);
            int newest = known;
            JsonArray result = new JsonArray();
            JsonArray deleted = new JsonArray();
            for (JsonElement element : server.array("trainings")) {
                JsonObject item = element.getAsJsonObject();
                if (!text(item, "category").equals(call.field("category"))) continue;
                int version = StandInServer.number(text(item, "version"), 0);
                newest = Math.max(newest, version);
                if (text(item, "deleted").equals("1") || server.answered("training_answers", "training_id", user, text(item, "id"))) {
                    deleted.add(text(item, "id"));
                } else if (version > known && (limit <= 0 || result.size() < limit)) {
                    result.add(training(item));
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.addProperty("version", String.valueOf(newest));
            body.add("result", result);
            body.add("deleted", deleted);
            return Reply.json(200, body);
        });

        server.route("POST", "/api/training/detail", call -> {
            call.user();
            JsonObject item = server.find("trainings", "id", call.field("id"));
            if (item == null || text(item, "deleted").equals("1")) {
                return Reply.error(404, "Unknown training");
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.add("data", training(item));
            return Reply.json(200, body);
        });

        server.route("POST", "/api/training/questions", call -> {
            call.user();
            JsonObject item = server.find("trainings", "id", call.field("id"));
            if (item == null || text(item, "deleted").equals("1")) {
                return Reply.error(404, "Unknown training");
            }
            return Reply.result(questions(item));
        });

        // The answers come as a JSON list of {id, answer}; every question must have a non-empty answer, and a
        // user sends a questionnaire once.
        server.route("POST", "/api/training/send", call -> {
            JsonObject user = call.user();
            JsonObject item = server.find("trainings", "id", call.field("id"));
            if (item == null || text(item, "deleted").equals("1")) {
                return Reply.error(404, "Unknown training");
            }
            if (server.answered("training_answers", "training_id", user, text(item, "id"))) {
                return Reply.error(405, "Already sent");
            }
            JsonArray answers = StandInServer.answers(questions(item), call.field("questions"));
            JsonObject record = request(user);
            record.addProperty("training_id", text(item, "id"));
            record.add("answers", answers);
            server.array("training_answers").add(record);
            return Reply.ok();
        });

        server.route("POST", "/api/util/first_steps", call -> {
            call.user();
            StringBuilder html = new StringBuilder();
            for (JsonElement element : server.array("first_steps")) {
                JsonObject step = element.getAsJsonObject();
                html.append("<h2>").append(text(step, "title")).append("</h2>").append(text(step, "text"));
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.addProperty("text", html.toString());
            return Reply.json(200, body);
        });

        server.route("POST", "/api/offers", call -> {
            call.user();
            return Reply.result(server.array("offers"));
        });

        // The user's payslips, oldest first (the app shows them newest first).
        server.route("POST", "/api/payrolls", call -> {
            List<JsonObject> payrolls = mine(server, "payrolls", call.user());
            payrolls.sort(Comparator.comparing((JsonObject p) -> text(p, "periodo")).thenComparing(p -> text(p, "mes")));
            JsonArray result = new JsonArray();
            for (JsonObject payroll : payrolls) {
                result.add(StandInServer.without(payroll, "user_id", "pdf"));
            }
            return Reply.result(result);
        });

        server.route("POST", "/api/payrolls/detail", call -> {
            for (JsonObject payroll : mine(server, "payrolls", call.user())) {
                if (text(payroll, "mes").equals(call.field("month")) && text(payroll, "periodo").equals(call.field("year"))) {
                    return Reply.file(text(payroll, "pdf").getBytes(StandardCharsets.ISO_8859_1), "application/pdf");
                }
            }
            return Reply.error(404, "No payslip for that month");
        });

        server.route("POST", "/api/phones", call -> {
            call.user();
            String search = call.field("text").toLowerCase();
            JsonArray result = new JsonArray();
            for (JsonElement element : server.array("phones")) {
                JsonObject phone = element.getAsJsonObject();
                if (text(phone, "title").toLowerCase().contains(search)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", text(phone, "id"));
                    row.addProperty("title", text(phone, "title"));
                    result.add(row);
                }
            }
            return Reply.result(result);
        });

        server.route("POST", "/api/phones/detail", call -> {
            call.user();
            JsonObject phone = server.find("phones", "id", call.field("id"));
            return phone == null ? Reply.error(404, "Unknown phone") : Reply.result(phone);
        });

        server.route("POST", "/api/salary/request", call -> {
            JsonObject user = call.user();
            int quantity = StandInServer.number(call.field("quantity"), 0);
            if (quantity < 100) {
                return Reply.error(400, "A quantity of at least 100 is needed");
            }
            JsonObject request = request(user);
            request.addProperty("quantity", quantity);
            server.array("salary_requests").add(request);
            return Reply.ok();
        });

        server.route("POST", "/api/Bankaccount", call -> {
            List<JsonObject> accounts = mine(server, "bank_accounts", call.user());
            if (accounts.isEmpty()) {
                return Reply.error(404, "No bank account");
            }
            JsonObject account = new JsonObject();
            account.addProperty("iban", text(accounts.get(0), "iban"));
            return Reply.result(account);
        });

        server.route("POST", "/api/bankaccount/request", call -> {
            JsonObject user = call.user();
            String iban = call.field("iban").replaceAll("[\\s-]", "").toUpperCase();
            if (iban.isEmpty()) {
                return Reply.error(400, "No IBAN");
            }
            JsonObject request = request(user);
            request.addProperty("iban", iban);
            server.array("bank_requests").add(request);
            return Reply.ok();
        });
    }
}
