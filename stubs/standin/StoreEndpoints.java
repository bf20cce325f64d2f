// Part of the backend stand-in (see StandInServer): the shops for the map, the user's choice of supermarket,
// the detail of the chosen shop and the order requests sent to it.
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import standin.StandInServer.Reply;

final class StoreEndpoints {

    private StoreEndpoints() {
    }

    /** The shop the user chose, or null when none is set. */
    private static JsonObject usersShop(StandInServer server, JsonObject user) {
        String id = text(user, "shop");
        return id.isEmpty() ? null : server.find("shops", "id", id);
    }

    static void register(StandInServer server) {
        server.route("POST", "/api/util/shops", call -> {
            call.user();
            JsonArray points = new JsonArray();
            for (JsonElement shop : server.array("shops")) {
                points.add(StandInServer.without(shop.getAsJsonObject(), "email", "about"));
            }
            return Reply.result(points);
        });

        server.route("POST", "/api/user/select_shop", call -> {
            JsonObject user = call.user();
            JsonObject shop = server.find("shops", "id", call.field("id_shop"));
            if (shop == null) {
                return Reply.error(404, "Unknown shop");
            }
            user.addProperty("shop", text(shop, "id"));
            return Reply.ok();
        });

        server.route("POST", "/api/util/shop_detail", call -> {
            JsonObject shop = usersShop(server, call.user());
            if (shop == null) {
                return Reply.error(404, "No shop chosen");
            }
            return Reply.result(shop.deepCopy());
        });

        server.route("POST", "/api/shopping/send", call -> {
            JsonObject user = call.user();
            JsonObject shop = usersShop(server, user);
            if (shop == null) {
                return Reply.error(404, "No shop chosen");
            }
            if (call.field("address").isEmpty() || call.field("phone").isEmpty() || call.field("text").isEmpty()) {
                return Reply.error(400, "Address, phone and text are needed");
            }
            JsonObject order = new JsonObject();
            order.addProperty("id", String.valueOf(server.array("store_orders").size() + 1));
            order.addProperty("id_user", text(user, "id"));
            order.addProperty("id_shop", text(shop, "id"));
            order.addProperty("address", call.field("address"));
            order.addProperty("phone", call.field("phone"));
            order.addProperty("text", call.field("text"));
            order.addProperty("sent_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            server.array("store_orders").add(order);
            return Reply.ok();
        });
    }
}
