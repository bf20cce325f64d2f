// Part of the backend stand-in (see StandInServer): the advertiser info, log in, recovery, push-token
// registration, session refresh and the home promotions.
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.StandInServer.Reply;

final class SessionEndpoints {

    private SessionEndpoints() {
    }

    /** The user as the app reads it: without the password, with the number of coupons held for the user. */
    static JsonObject publicUser(StandInServer server, JsonObject user) {
        JsonObject shown = StandInServer.without(user, "password", "facebook_token");
        shown.addProperty("coupons", String.valueOf(NewsEndpoints.coupons(server, user).size()));
        return shown;
    }

    static void register(StandInServer server) {
        server.route("POST", "/api/util/info", call -> Reply.result(server.data.get("advertiser")));

        server.route("POST", "/api/user/login", call -> {
            JsonObject user = server.find("users", "email", call.field("email").trim());
            if (user == null) {
                return Reply.error(404, "Unknown e-mail");
            }
            if (!text(user, "password").equals(call.field("password"))) {
                return Reply.error(401, "Wrong password");
            }
            user.addProperty("token", StandInServer.newKey());
            user.addProperty("arn", call.field("arn"));
            return Reply.result(publicUser(server, user));
        });

        server.route("POST", "/api/user/facebook_login", call -> {
            String token = call.field("token");
            JsonObject user = token.isEmpty() ? null : server.find("users", "facebook_token", token);
            if (user == null) {
                return Reply.error(401, "Unknown Facebook account");
            }
            user.addProperty("token", StandInServer.newKey());
            user.addProperty("arn", call.field("arn"));
            return Reply.result(publicUser(server, user));
        });

        server.route("POST", "/api/user/autologin", call -> {
            JsonObject user = call.user();
            user.addProperty("arn", call.field("arn"));
            return Reply.result(publicUser(server, user));
        });

        server.route("POST", "/api/user/recover", call -> {
            JsonObject user = server.find("users", "email", call.field("email").trim());
            if (user == null) {
                return Reply.error(404, "Unknown e-mail");
            }
            user.addProperty("recover_requested", "1");
            return Reply.ok();
        });

        server.route("POST", "/api/sns/createEndPoint", call -> {
            if (call.field("token").isEmpty()) {
                return Reply.error(400, "No token");
            }
            JsonObject endpoint = new JsonObject();
            endpoint.addProperty("arn", "arn:standin:endpoint/" + call.field("platform") + "/" + call.field("token"));
            endpoint.addProperty("subscription", "arn:standin:subscription/" + call.field("token"));
            server.array("push_endpoints").add(endpoint.deepCopy());
            return Reply.result(endpoint);
        });

        server.route("POST", "/api/promotion", call -> {
            call.user();
            int offset = Integer.parseInt(call.field("offset").isEmpty() ? "0" : call.field("offset"));
            int limit = Integer.parseInt(call.field("limit").isEmpty() ? "10" : call.field("limit"));
            String shop = call.field("id_shop");
            JsonArray page = new JsonArray();
            int index = 0;
            for (JsonElement item : server.array("promotions")) {
                JsonObject promotion = item.getAsJsonObject();
                if (!shop.isEmpty() && !shop.equals(text(promotion, "id_shop"))) continue;
                if (index++ < offset || page.size() >= limit) continue;
                page.add(StandInServer.without(promotion, "id_shop"));
            }
            return Reply.result(page);
        });
    }
}
