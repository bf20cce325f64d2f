// Part of the backend stand-in (see StandInServer): sign-up. The e-mail check before the card step, loyalty card
// requests and links (checked against the seeded cards: card_no, nif, holder data, the user it is bound to), the
// finished registration and the one-form registration.
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class RegistrationEndpoints {

    /** The holder data a card lends to the account that links it. */
    private static final String[] HOLDER = {"address_type", "address_name", "address_number", "address_extra",
            "address_zip", "province", "city", "phone", "newsletter"};

    private RegistrationEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("POST", "/api/user/validatefull", call -> {
            String email = call.field("email").trim();
            if (email.isEmpty() || call.field("password").isEmpty()) {
                return Reply.error(404, "No e-mail or password");
            }
            if (server.find("users", "email", email) != null) {
                return Reply.error(402, "E-mail already registered");
            }
            return Reply.ok();
        });

        server.route("POST", "/api/user/request_card", call -> {
            JsonObject user = caller(call);
            String nif = call.field("nif").toUpperCase(Locale.ROOT);
            if (nif.isEmpty()) {
                return Reply.error(406, "No NIF");
            }
            JsonObject request = server.find("card_requests", "nif", nif);
            if (server.find("cards", "nif", nif) != null || request != null && !text(request, "user_id").isEmpty()) {
                return Reply.error(405, "This NIF already has a card or a card request");
            }
            if (request == null) {
                request = new JsonObject();
                request.addProperty("nif", nif);
                server.array("card_requests").add(request);
            }
            request.addProperty("user_id", user == null ? "" : text(user, "id"));
            request.addProperty("status", "requested");
            return Reply.ok();
        });

        server.route("POST", "/api/user/sync_card", call -> {
            JsonObject user = caller(call);
            JsonObject card = server.find("cards", "card_no", call.field("card_no").trim());
            if (card == null) {
                return Reply.error(406, "Card not valid");
            }
            if (!text(card, "user_id").isEmpty()) {
                return Reply.error(404, "Card already bound to another user");
            }
            if (!text(card, "nif").equalsIgnoreCase(call.field("nif"))) {
                return Reply.error(405, "No cardholder with this card and NIF");
            }
            card.addProperty("sync_user_id", user == null ? "" : text(user, "id"));
            return Reply.result(StandInServer.without(card, "card_no", "user_id", "sync_user_id"));
        });

        server.route("POST", "/api/user/registerfull", call -> {
            String nif = call.field("nif").toUpperCase(Locale.ROOT);
            if (call.field("name").trim().isEmpty() || call.field("first_surname").trim().isEmpty()
                    || call.field("mobile_phone").trim().isEmpty() || nif.isEmpty()) {
                return Reply.error(405, "Empty fields");
            }
            // The account: the signed-in user who asked for the card from the home screen, else a new one.
            JsonObject card = null;
            String ownerId = "";
            JsonObject request = null;
            if ("1".equals(call.field("sync_card"))) {
                card = server.find("cards", "card_no", call.field("card_no").trim());
                if (card == null || !text(card, "user_id").isEmpty() || !text(card, "nif").equalsIgnoreCase(nif)) {
                    return Reply.error(401, "Cannot link the card");
                }
                ownerId = text(card, "sync_user_id");
            } else if ("1".equals(call.field("request_card"))) {
                request = server.find("card_requests", "nif", nif);
                if (request != null) {
                    ownerId = text(request, "user_id");
                }
            }
            JsonObject user = ownerId.isEmpty() ? null : server.find("users", "id", ownerId);
            if (user == null) {
                Reply refused = newAccountRefusal(server, call.field("email").trim(), call.field("password"), 405);
                if (refused != null) {
                    return refused;
                }
                user = newUser(server, call.field("email").trim(), call.field("password"));
            }
            user.addProperty("name", call.field("name").trim());
            user.addProperty("first_surname", call.field("first_surname").trim());
            user.addProperty("second_surname", call.field("second_surname").trim());
            user.addProperty("mobile_phone", call.field("mobile_phone").trim());
            user.addProperty("promo", call.field("promo"));
            user.addProperty("nif", nif);
            user.addProperty("address_zip", call.field("zip").trim());
            user.addProperty("birthdate", call.field("birthdate"));
            if (card != null) {
                for (String name : HOLDER) {
                    if (text(user, name).isEmpty()) user.addProperty(name, text(card, name));
                }
                card.addProperty("user_id", text(user, "id"));
                card.remove("sync_user_id");
                user.addProperty("card_no", text(card, "card_no"));
            }
            if ("1".equals(call.field("request_card"))) {
                if (request == null) {
                    request = new JsonObject();
                    request.addProperty("nif", nif);
                    server.array("card_requests").add(request);
                }
                request.addProperty("user_id", text(user, "id"));
                request.addProperty("status", "pending");
            }
            return Reply.result(SessionEndpoints.publicUser(server, user));
        });

        server.route("POST", "/api/user/registerv2", call -> {
            String email = call.field("email").trim();
            Reply refused = newAccountRefusal(server, email, call.field("password"), 400);
            if (refused != null) {
                return refused;
            }
            JsonObject user = newUser(server, email, call.field("password"));
            user.addProperty("name", call.field("name"));
            user.addProperty("first_surname", call.field("first_surname"));
            user.addProperty("second_surname", call.field("second_surname"));
            user.addProperty("mobile_phone", call.field("phone"));
            user.addProperty("promo", call.field("promo"));
            user.addProperty("nif", call.field("nif").toUpperCase(Locale.ROOT));
            user.addProperty("arn", call.field("arn"));
            return Reply.result(SessionEndpoints.publicUser(server, user));
        });
    }

    /** The signed-in user when the call carries a key (403 for an unknown one); null during sign-up. */
    private static JsonObject caller(Call call) {
        return call.apiKey == null || call.apiKey.isEmpty() ? null : call.user();
    }

    /** Why a new account with these credentials can't be made, with the given status; null when it can. */
    private static Reply newAccountRefusal(StandInServer server, String email, String password, int status) {
        if (email.isEmpty() || password.isEmpty()) {
            return Reply.error(status, "Rellena el correo y la contrase\u00f1a.");
        }
        if (server.find("users", "email", email) != null) {
            return Reply.error(status, "Ya existe una cuenta con ese correo.");
        }
        return null;
    }

    /** A new customer account with a session key, kept in the users. */
    private static JsonObject newUser(StandInServer server, String email, String password) {
        int id = 0;
        for (JsonElement item : server.array("users")) {
            id = Math.max(id, Integer.parseInt(text(item.getAsJsonObject(), "id")));
        }
        JsonObject user = new JsonObject();
        for (String name : new String[]{"name", "first_surname", "second_surname", "nif", "card_no", "shop", "phone",
                "mobile_phone", "address_type", "address_name", "address_number", "address_extra", "address_zip",
                "province", "city", "image", "image_tmb", "birthdate", "arn"}) {
            user.addProperty(name, "");
        }
        user.addProperty("id", String.valueOf(id + 1));
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("token", StandInServer.newKey());
        user.addProperty("role_id", "2");
        user.addProperty("newsletter", "0");
        user.addProperty("promo", "0");
        user.addProperty("child", "0");
        user.addProperty("facebook", "0");
        user.addProperty("ticket_digital", "0");
        user.addProperty("screen_ticket_digital", "0");
        server.array("users").add(user);
        return user;
    }
}
