// Part of the backend stand-in (see StandInServer): the user's shopping lists ("buy_lists", each with the ids of
// its products), the small product catalogue they are filled from ("list_catalogue": sections, barcodes and, when the
// online shop sells the product, the sku of its "shop_products" entry; "product_sections"), and turning a list into
// lines of the user's online cart ("carts", kept by ShopEndpoints).
//   list: {"id": "4", "user_id": "1", "name": "Fruta", "products": ["201", "101"]}; products are "list_catalogue" ids.
//   catalogue product: {"id", "code", "barcode", "name", "allergens", "image", "section": a "product_sections" code,
//   "sku": "" or the sku of a "shop_products" entry}; section: {"code", "name"}.
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.Normalizer;
import java.util.Locale;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

final class ListEndpoints {

    /** Lists one user may keep; one more is refused with 405. */
    static final int MAX_LISTS = 10;
    /** Products one list may hold; one more is refused with 500. */
    static final int MAX_PRODUCTS = 50;
    /** Catalogue products per page of /api/shopping/products. */
    static final int PAGE_SIZE = 10;

    private ListEndpoints() {
    }

    /** The list as the app reads it: id, name and its number of products. */
    private static JsonObject listRow(JsonObject list) {
        JsonObject row = new JsonObject();
        row.addProperty("id", text(list, "id"));
        row.addProperty("name", text(list, "name"));
        row.addProperty("total_products", list.getAsJsonArray("products").size());
        return row;
    }

    /** A catalogue product as the app reads it (without its section and online-shop sku). */
    private static JsonObject product(JsonObject item) {
        return StandInServer.without(item, "section", "sku");
    }

    /** The caller's list with the id sent in the given field, or null. */
    private static JsonObject usersList(StandInServer server, Call call, String field) {
        String userId = text(call.user(), "id");
        for (JsonElement item : server.array("buy_lists")) {
            JsonObject list = item.getAsJsonObject();
            if (userId.equals(text(list, "user_id")) && call.field(field).equals(text(list, "id"))) {
                return list;
            }
        }
        return null;
    }

    /** Lower case without accents, for matching typed text. */
    private static String plain(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    /** A number one above the largest of the member over the objects. */
    private static int nextId(JsonArray objects, String member) {
        int max = 0;
        for (JsonElement item : objects) {
            String id = text(item.getAsJsonObject(), member);
            if (!id.isEmpty()) max = Math.max(max, Integer.parseInt(id));
        }
        return max + 1;
    }

    private static Reply products(int total, JsonArray products) {
        JsonObject body = new JsonObject();
        body.addProperty("status", 200);
        body.addProperty("total", total);
        body.add("products", products);
        return Reply.json(200, body);
    }

    static void register(StandInServer server) {
        server.route("POST", "/api/shopping", call -> {
            String userId = text(call.user(), "id");
            JsonArray rows = new JsonArray();
            for (JsonElement item : server.array("buy_lists")) {
                if (userId.equals(text(item.getAsJsonObject(), "user_id"))) rows.add(listRow(item.getAsJsonObject()));
            }
            return Reply.result(rows);
        });

        server.route("POST", "/api/shopping/create", call -> {
            String userId = text(call.user(), "id");
            String name = call.field("name").trim();
            if (name.isEmpty()) {
                return Reply.error(400, "Falta el nombre de la lista");
            }
            int count = 0;
            for (JsonElement item : server.array("buy_lists")) {
                if (userId.equals(text(item.getAsJsonObject(), "user_id"))) count++;
            }
            if (count >= MAX_LISTS) {
                return Reply.error(405, "Has alcanzado el n\u00famero m\u00e1ximo de listas");
            }
            JsonObject list = new JsonObject();
            list.addProperty("id", String.valueOf(nextId(server.array("buy_lists"), "id")));
            list.addProperty("user_id", userId);
            list.addProperty("name", name);
            list.add("products", new JsonArray());
            server.array("buy_lists").add(list);
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.add("list", listRow(list));
            return Reply.json(200, body);
        });

        server.route("POST", "/api/shopping/update", call -> {
            JsonObject list = usersList(server, call, "id");
            if (list == null) {
                return Reply.error(404, "Lista no encontrada");
            }
            if (call.field("name").trim().isEmpty()) {
                return Reply.error(400, "Falta el nombre de la lista");
            }
            list.addProperty("name", call.field("name").trim());
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.add("list", listRow(list));
            return Reply.json(200, body);
        });

        server.route("POST", "/api/shopping/delete", call -> {
            JsonObject list = usersList(server, call, "id");
            if (list == null) {
                return Reply.error(405, "No se puede eliminar la lista");
            }
            server.array("buy_lists").remove(list);
            return Reply.ok();
        });

        server.route("POST", "/api/shopping/list", call -> {
            JsonObject list = usersList(server, call, "id");
            if (list == null) {
                return Reply.error(404, "Lista no encontrada");
            }
            JsonArray products = new JsonArray();
            for (JsonElement id : list.getAsJsonArray("products")) {
                products.add(product(server.find("list_catalogue", "id", id.getAsString())));
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.add("products", products);
            return Reply.json(200, body);
        });

        server.route("POST", "/api/shopping/delete_product", call -> {
            JsonObject list = usersList(server, call, "id_list");
            if (list == null || !list.getAsJsonArray("products").remove(new JsonPrimitive(call.field("id_product")))) {
                return Reply.error(404, "Producto no encontrado en la lista");
            }
            return Reply.ok();
        });

        server.route("GET", "/api/shopping/product_sections", call -> {
            call.user();
            return Reply.result(server.array("product_sections").deepCopy());
        });

        // By barcode (the scanner) or by text and section (the search; an empty section is every section).
        server.route("POST", "/api/shopping/find_product", call -> {
            call.user();
            JsonArray found = new JsonArray();
            String text = plain(call.field("text").trim());
            for (JsonElement item : server.array("list_catalogue")) {
                JsonObject product = item.getAsJsonObject();
                boolean match = call.form.containsKey("barcode")
                        ? call.field("barcode").equals(text(product, "barcode"))
                        : plain(text(product, "name")).contains(text)
                                && (call.field("section").isEmpty() || call.field("section").equals(text(product, "section")));
                if (match) found.add(product(product));
            }
            if (found.size() == 0) {
                return Reply.error(400, "No se han encontrado productos");
            }
            return products(found.size(), found);
        });

        server.route("POST", "/api/shopping/products", call -> {
            call.user();
            int page = call.field("page").isEmpty() ? 1 : Integer.parseInt(call.field("page"));
            JsonArray catalogue = server.array("list_catalogue");
            JsonArray result = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, catalogue.size()); i++) {
                result.add(product(catalogue.get(i).getAsJsonObject()));
            }
            return products(catalogue.size(), result);
        });

        // The search sends the product's code as well as its barcode, and reads a refusal as 401 "not added",
        // 400 "already in the list"; the scanner sends only the barcode and reads 401 as "already in the list".
        server.route("POST", "/api/shopping/add_product", call -> {
            boolean search = call.form.containsKey("code");
            JsonObject list = usersList(server, call, "id_list");
            JsonObject product = server.find("list_catalogue", "barcode", call.field("barcode"));
            if (list == null || product == null) {
                return Reply.error(search ? 401 : 404, "No se ha podido a\u00f1adir el producto");
            }
            JsonArray products = list.getAsJsonArray("products");
            if (products.contains(new JsonPrimitive(text(product, "id")))) {
                return Reply.error(search ? 400 : 401, "El producto ya est\u00e1 en la lista");
            }
            if (products.size() >= MAX_PRODUCTS) {
                return Reply.error(500, "La lista est\u00e1 llena");
            }
            products.add(text(product, "id"));
            return Reply.ok();
        });

        // Each product of the list that the online shop sells (its "sku" names a "shop_products" entry) becomes one more
        // unit of its line in the user's cart (ShopEndpoints keeps the cart); the others are left out.
        server.route("POST", "/api/shopping/list_to_cart", call -> {
            JsonObject user = call.user();
            JsonObject list = usersList(server, call, "id");
            if (list == null) {
                return Reply.error(404, "Lista no encontrada");
            }
            JsonObject cart = ShopEndpoints.cart(server, user);
            int added = 0;
            for (JsonElement id : list.getAsJsonArray("products")) {
                JsonObject item = server.find("list_catalogue", "id", id.getAsString());
                JsonObject sold = text(item, "sku").isEmpty() ? null : server.find("shop_products", "sku", text(item, "sku"));
                if (sold == null) continue;
                int qty = 0;
                for (JsonElement line : cart.getAsJsonArray("items")) {
                    JsonObject candidate = line.getAsJsonObject();
                    if (text(candidate, "sku").equals(text(sold, "sku")) && candidate.getAsJsonArray("options").size() == 0) {
                        qty = candidate.get("qty").getAsInt();
                    }
                }
                ShopEndpoints.addLine(server, cart, sold, qty + 1, new JsonArray());
                added++;
            }
            int left = list.getAsJsonArray("products").size() - added;
            if (added == 0) {
                return Reply.error(400, "Ning\u00fan producto de la lista se vende en la tienda online");
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.addProperty("message", "Se han a\u00f1adido " + added + (added == 1 ? " producto" : " productos") + " al carrito"
                    + (left == 0 ? "." : "; " + left + (left == 1 ? " producto no se vende" : " productos no se venden")
                    + " en la tienda online."));
            return Reply.json(200, body);
        });
    }
}
