// Part of the backend stand-in (see StandInServer): the address types, the user's profile and photo (and the photo's
// file), the digital-ticket choice, the password change, log out and the account's delete request.
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;

import standin.StandInServer.Reply;

final class ProfileEndpoints {

    /** The profile fields the form sends under the names the user keeps them ("zip" is kept as address_zip). */
    private static final String[][] PROFILE_FIELDS = {
            {"name", "name"}, {"first_surname", "first_surname"}, {"second_surname", "second_surname"},
            {"address_name", "address_name"}, {"address_number", "address_number"},
            {"address_extra", "address_extra"}, {"zip", "address_zip"}, {"city", "city"},
            {"province", "province"}, {"phone", "phone"}, {"mobile_phone", "mobile_phone"},
            {"newsletter", "newsletter"}, {"promo", "promo"}, {"ticket_digital", "ticket_digital"}};

    private ProfileEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("POST", "/api/util/via_type", call -> {
            call.user();
            return Reply.result(server.array("via_types"));
        });

        server.route("POST", "/api/user/profile", call -> {
            JsonObject user = call.user();
            for (String required : new String[]{"name", "first_surname", "second_surname", "mobile_phone"}) {
                if (call.field(required).trim().isEmpty()) {
                    return Reply.error(405, "Empty fields");
                }
            }
            for (String[] field : PROFILE_FIELDS) {
                if (call.form.containsKey(field[0])) {
                    user.addProperty(field[1], call.field(field[0]));
                }
            }
            if (call.form.containsKey("address_type")) {
                user.addProperty("address_type", call.field("address_type"));
            }
            if (call.field("image_deleted").equals("1") || !call.field("image").isEmpty()) {
                user.addProperty("image", "");
                user.addProperty("image_tmb", "");
                JsonObject old = server.find("profile_images", "user_id", text(user, "id"));
                if (old != null) server.array("profile_images").remove(old);
            }
            if (!call.field("image").isEmpty()) {
                byte[] png = Base64.getMimeDecoder().decode(call.field("image"));
                JsonObject image = new JsonObject();
                image.addProperty("user_id", text(user, "id"));
                image.addProperty("path", "/images/users/" + text(user, "id") + "-" + StandInServer.newKey().substring(0, 8) + ".png");
                image.addProperty("png", Base64.getEncoder().encodeToString(png));
                server.array("profile_images").add(image);
                user.addProperty("image", text(image, "path"));
                user.addProperty("image_tmb", text(image, "path"));
            }
            return Reply.result(SessionEndpoints.publicUser(server, user));
        });

        // A photo a user sent, at the path the user's image names, fetched without api key like any file of the host.
        server.route("GET", "/images/users/", call -> {
            JsonObject image = server.find("profile_images", "path", call.path);
            if (image == null) {
                return Reply.error(404, "Not found: " + call.path);
            }
            return Reply.file(Base64.getDecoder().decode(text(image, "png")), "image/png");
        });

        server.route("POST", "/api/user/set_ticket_digital", call -> {
            JsonObject user = call.user();
            user.addProperty("ticket_digital", call.field("value"));
            user.addProperty("screen_ticket_digital", "0");
            return Reply.ok();
        });

        server.route("POST", "/api/user/change_pwd", call -> {
            JsonObject user = call.user();
            if (!text(user, "password").equals(call.field("password"))) {
                return Reply.error(405, "Invalid password");
            }
            if (call.field("newpassword").isEmpty()) {
                return Reply.error(400, "Empty password");
            }
            user.addProperty("password", call.field("newpassword"));
            return Reply.ok();
        });

        server.route("POST", "/api/user/logout", call -> {
            JsonObject user = call.user();
            user.addProperty("token", "");
            String subscription = call.field("subscription");
            if (!subscription.isEmpty()) {
                for (JsonElement endpoint : server.array("push_endpoints")) {
                    if (subscription.equals(text(endpoint.getAsJsonObject(), "subscription"))) {
                        server.array("push_endpoints").remove(endpoint);
                        break;
                    }
                }
            }
            return Reply.ok();
        });

        server.route("POST", "/api/user/delete_request", call -> {
            JsonObject user = call.user();
            JsonObject request = new JsonObject();
            request.addProperty("user_id", text(user, "id"));
            request.addProperty("email", text(user, "email"));
            request.addProperty("requested_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            request.add("user", StandInServer.without(user, "password", "token"));
            server.array("delete_requests").add(request);
            server.array("users").remove(user);
            return Reply.ok();
        });
    }
}
