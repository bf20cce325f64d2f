// Part of the backend stand-in (see StandInServer): the online shop's catalogue (3-level category tree, brands,
// "other" categories, products, featured categories), the postcodes served, the shop customer and the user's cart
// lines. Totals, coupons, addresses, slots, checkout and orders are in ShopCartEndpoints.
//
// The cart, data key "carts", one per user; /api/shopping/list_to_cart (ListEndpoints) writes lines into it and
// /api/shopping/cart_to_list (ShopCartEndpoints) reads them:
//   {"user_id": "1", "id": "1001", "customer_id": "501",
//    "items": [{"item_id": 7, "sku": "ACE001", "name": "Aceite ...", "price": 7.49, "qty": 2,
//               "options": [{"option_id": "5", "option_value": "51"}]}],
//    "coupons": ["BIENVENIDA"], "shipping_address_id": "", "billing_address_id": ""}
//   id: the cart (quote) id; customer_id: the user's shop customer id.
//   item_id: an integer unique over every cart (ShopEndpoints.nextItemId).
//   sku, name: those of a "shop_products" entry; price: the unit price (ShopEndpoints.unitPrice: the offer price
//   when there is one, plus each chosen option's percentage of the base price); qty: the units (>= 1).
//   options: the chosen option values as the app sends them, as text ([] when none).
//   coupons: the codes of "shop_coupons" applied; *_address_id: ids of "addresses" set for the checkout.
//   ShopEndpoints.cart(server, user) gets the user's cart, creating an empty one when there is none;
//   ShopEndpoints.addLine(server, cart, product, qty, options) adds or sets a line.
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInServer.Reply;

final class ShopEndpoints {

    private ShopEndpoints() {
    }

    /** A top-level JSON array as the body, as getBrandsCache and paymethods answer. */
    static Reply array(JsonArray body) {
        return new Reply(200, StandInServer.ascii(StandInServer.GSON.toJson(body)).getBytes(StandardCharsets.US_ASCII),
                "application/json");
    }

    static double money(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** The user's cart; an empty one (with the user's customer id) when there is none. */
    static JsonObject cart(StandInServer server, JsonObject user) {
        JsonObject cart = server.find("carts", "user_id", text(user, "id"));
        if (cart == null) {
            cart = new JsonObject();
            cart.addProperty("user_id", text(user, "id"));
            cart.addProperty("id", nextCartId(server));
            cart.addProperty("customer_id", String.valueOf(500 + StandInServer.number(text(user, "id"), 0)));
            cart.add("items", new JsonArray());
            cart.add("coupons", new JsonArray());
            cart.addProperty("shipping_address_id", "");
            cart.addProperty("billing_address_id", "");
            server.array("carts").add(cart);
        }
        return cart;
    }

    /** The refusal of a call whose id (the cart's "id" or its "customer_id") is not the one of the user's cart; else null. */
    static Reply notMine(String sent, JsonObject cart, String key) {
        return sent.equals(text(cart, key)) ? null : Reply.error(404, "Ese carrito no es el tuyo");
    }

    /** A cart id not used by any cart or order. */
    static String nextCartId(StandInServer server) {
        int last = 1000;
        for (JsonElement cart : server.array("carts")) last = Math.max(last, StandInServer.number(text(cart.getAsJsonObject(), "id"), 0));
        for (JsonElement order : server.array("orders")) {
            last = Math.max(last, StandInServer.number(text(order.getAsJsonObject(), "quote_id"), 0));
        }
        return String.valueOf(last + 1);
    }

    /** A line id not used in any cart. */
    static int nextItemId(StandInServer server) {
        int last = 0;
        for (JsonElement cart : server.array("carts")) {
            for (JsonElement item : cart.getAsJsonObject().getAsJsonArray("items")) {
                last = Math.max(last, item.getAsJsonObject().get("item_id").getAsInt());
            }
        }
        return last + 1;
    }

    /** The price of one unit: the offer price when there is one, plus each chosen value's % of the base price. */
    static double unitPrice(JsonObject product, JsonArray options) {
        double price = product.get("price").getAsDouble();
        double offer = product.get("price_offer").getAsDouble();
        double unit = offer > 0 ? offer : price;
        for (JsonElement chosen : options) {
            JsonObject value = optionValue(product, text(chosen.getAsJsonObject(), "option_id"),
                    text(chosen.getAsJsonObject(), "option_value"));
            if (value != null) unit += price * value.get("price").getAsDouble() / 100.0;
        }
        return money(unit);
    }

    /** The value of one of the product's options, or null (a free-text option has none). */
    static JsonObject optionValue(JsonObject product, String optionId, String valueId) {
        for (JsonElement option : product.getAsJsonArray("options")) {
            if (!optionId.equals(text(option.getAsJsonObject(), "option_id"))) continue;
            for (JsonElement value : option.getAsJsonObject().getAsJsonArray("values")) {
                if (valueId.equals(text(value.getAsJsonObject(), "option_id"))) return value.getAsJsonObject();
            }
        }
        return null;
    }

    /** Sets the line of that product and options to qty units (adding it when new, removing it at 0). */
    static JsonObject addLine(StandInServer server, JsonObject cart, JsonObject product, int qty, JsonArray options) {
        JsonArray items = cart.getAsJsonArray("items");
        JsonObject line = null;
        for (JsonElement item : items) {
            JsonObject candidate = item.getAsJsonObject();
            if (text(candidate, "sku").equals(text(product, "sku")) && candidate.get("options").equals(options)) {
                line = candidate;
            }
        }
        if (qty <= 0) {
            if (line != null) items.remove(line);
            return line;
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("item_id", nextItemId(server));
            line.addProperty("sku", text(product, "sku"));
            line.addProperty("name", text(product, "name"));
            line.addProperty("price", unitPrice(product, options));
            line.add("options", options);
            items.add(line);
        }
        line.addProperty("qty", qty);
        return line;
    }

    /** The cart as createCart answers it: id, customer and lines with their product's images and options. */
    static JsonObject quote(StandInServer server, JsonObject cart) {
        JsonObject quote = new JsonObject();
        quote.addProperty("id", text(cart, "id"));
        JsonObject customer = new JsonObject();
        customer.addProperty("id", text(cart, "customer_id"));
        quote.add("customer", customer);
        JsonArray items = new JsonArray();
        for (JsonElement element : cart.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            item.addProperty("product_type", "simple");
            item.addProperty("quote_id", text(cart, "id"));
            JsonObject product = server.find("shop_products", "sku", text(item, "sku"));
            JsonObject summary = new JsonObject();
            summary.add("images", product == null ? new JsonArray() : product.get("images"));
            summary.addProperty("hasOptions", product != null && product.get("hasOptions").getAsBoolean());
            summary.add("options", product == null ? new JsonArray() : product.get("options"));
            item.add("product", summary);
            items.add(item);
        }
        quote.add("items", items);
        return quote;
    }

    /** A product as the app reads it, without the stand-in's own filter fields. */
    static JsonObject shown(JsonObject product) {
        return StandInServer.without(product, "others", "is_new");
    }

    /** The ids of a category and of every category under it. */
    static void descendants(JsonArray tree, String id, boolean inside, Set<String> ids) {
        for (JsonElement element : tree) {
            JsonObject category = element.getAsJsonObject();
            boolean here = inside || id.equals(text(category, "id"));
            if (here) ids.add(text(category, "id"));
            if (category.has("children")) descendants(category.getAsJsonArray("children"), id, here, ids);
        }
    }

    static boolean hasAny(JsonArray values, Set<String> wanted) {
        for (JsonElement value : values) {
            if (wanted.contains(value.getAsString())) return true;
        }
        return false;
    }

    /** One page of products: {totalRows, items[, categories = the featured categories]}. */
    static Reply page(StandInServer server, List<JsonObject> products, String rows, String page, boolean featured) {
        int size = Math.max(1, StandInServer.number(rows, 10));
        int from = (Math.max(1, StandInServer.number(page, 1)) - 1) * size;
        JsonObject result = new JsonObject();
        result.addProperty("totalRows", products.size());
        JsonArray items = new JsonArray();
        for (int i = from; i < Math.min(products.size(), from + size); i++) items.add(shown(products.get(i)));
        result.add("items", items);
        if (featured) {
            JsonArray categories = new JsonArray();
            for (JsonElement element : server.array("featured")) {
                JsonObject category = element.getAsJsonObject().deepCopy();
                // Images are kept as paths on this server.
                category.addProperty("image", server.url() + text(category, "image"));
                categories.add(category);
            }
            result.add("categories", categories);
        }
        return Reply.result(result);
    }

    static double effectivePrice(JsonObject product) {
        double offer = product.get("price_offer").getAsDouble();
        return offer > 0 ? offer : product.get("price").getAsDouble();
    }

    /** The products that pass the filter's key, category_id (and below), brand_id, min, max and other, in order. */
    static List<JsonObject> filter(StandInServer server, StandInServer.Call call) {
        String key = call.field("key").trim().toLowerCase();
        Set<String> categories = new HashSet<>();
        if (!call.field("category_id").isEmpty()) {
            descendants(server.array("shop_categories"), call.field("category_id"), false, categories);
        }
        Set<String> others = new HashSet<>();
        for (String other : call.field("other").split(",")) {
            if (!other.trim().isEmpty()) others.add(other.trim());
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : server.array("shop_products")) {
            JsonObject product = element.getAsJsonObject();
            double price = effectivePrice(product);
            if (!key.isEmpty() && !text(product, "name").toLowerCase().contains(key)) continue;
            if (!call.field("category_id").isEmpty() && !hasAny(product.getAsJsonArray("categories"), categories)) continue;
            if (!call.field("brand_id").isEmpty() && !call.field("brand_id").equals(text(product, "brand"))) continue;
            if (!call.field("min").isEmpty() && isNumber(call.field("min")) && price < Double.parseDouble(call.field("min"))) continue;
            if (!call.field("max").isEmpty() && isNumber(call.field("max")) && price > Double.parseDouble(call.field("max"))) continue;
            if (!others.isEmpty() && !hasAny(product.getAsJsonArray("others"), others)) continue;
            found.add(product);
        }
        String[] order = call.field("order").trim().split(" ");
        Comparator<JsonObject> by = null;
        if (order[0].equals("name")) by = Comparator.comparing(p -> text(p, "name").toLowerCase());
        if (order[0].equals("price")) by = Comparator.comparingDouble(ShopEndpoints::effectivePrice);
        if (order[0].equals("is_new")) by = Comparator.comparingInt(p -> p.get("is_new").getAsInt());
        if (by != null) found.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? by.reversed() : by);
        return found;
    }

    static boolean isNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A product found by one of its members, as bySku and barcode answer it; 404 when there is none. */
    static Reply product(StandInServer server, String member, String value) {
        JsonObject product = value.trim().isEmpty() ? null : server.find("shop_products", member, value.trim());
        if (product == null) {
            return Reply.error(404, "No hemos encontrado ning\u00fan producto con el c\u00f3digo " + value);
        }
        return Reply.result(shown(product));
    }

    static void register(StandInServer server) {
        server.route("POST", "/api/customers/synchronize", call -> {
            cart(server, call.user());
            return Reply.result(new JsonPrimitive(true));
        });

        server.route("POST", "/api/categories/getBrandsCache", call -> {
            call.user();
            return array(server.array("shop_brands"));
        });

        server.route("POST", "/api/categories/treeCache", call -> {
            call.user();
            return Reply.result(server.array("shop_categories"));
        });

        server.route("POST", "/api/categories/other", call -> {
            call.user();
            return Reply.result(server.array("shop_other_categories"));
        });

        server.route("POST", "/api/customers/checkzipcode", call -> {
            call.user();
            String zip = call.field("zip_code").trim();
            if (zip.isEmpty()) {
                return Reply.error(400, "Introduce tu c\u00f3digo postal");
            }
            if (!server.array("zip_codes").contains(new JsonPrimitive(zip))) {
                return Reply.error(404, "Todav\u00eda no repartimos en el c\u00f3digo postal " + zip);
            }
            return Reply.ok();
        });

        server.route("POST", "/api/cart/createCart", call -> Reply.json(200, quote(server, cart(server, call.user()))));

        server.route("POST", "/api/products/home", call -> {
            call.user();
            List<JsonObject> products = new ArrayList<>();
            for (JsonElement product : server.array("shop_products")) products.add(product.getAsJsonObject());
            return page(server, products, call.field("rows"), call.field("page"), true);
        });

        server.route("POST", "/api/products/filter", call -> {
            call.user();
            return page(server, filter(server, call), call.field("rows"), call.field("page"), false);
        });

        server.route("POST", "/api/products/bySku", call -> {
            call.user();
            return product(server, "sku", call.field("sku"));
        });

        server.route("POST", "/api/products/barcode", call -> {
            call.user();
            return product(server, "barcode", call.field("bar_code"));
        });

        server.route("POST", "/api/cart/addItem", call -> {
            JsonObject cart = cart(server, call.user());
            Reply refused = notMine(call.field("quote_id"), cart, "id");
            if (refused != null) return refused;
            JsonArray lines = new JsonArray();
            for (JsonElement element : new JsonParser().parse(call.field("items")).getAsJsonArray()) {
                JsonObject wanted = element.getAsJsonObject();
                JsonObject product = server.find("shop_products", "sku", text(wanted, "sku"));
                if (product == null) {
                    return Reply.error(404, "El producto " + text(wanted, "sku") + " ya no est\u00e1 disponible");
                }
                int qty = wanted.get("qty").getAsInt();
                if (qty > product.get("qty").getAsInt()) {
                    return Reply.error(404, "Solo quedan " + text(product, "qty") + " unidades de " + text(product, "name"));
                }
                JsonArray options = new JsonArray();
                if (wanted.has("options")) {
                    for (JsonElement option : wanted.getAsJsonArray("options")) {
                        JsonObject chosen = new JsonObject();
                        chosen.addProperty("option_id", text(option.getAsJsonObject(), "option_id"));
                        chosen.addProperty("option_value", text(option.getAsJsonObject(), "option_value"));
                        options.add(chosen);
                    }
                }
                JsonObject line = addLine(server, cart, product, qty, options);
                if (line != null && qty > 0) lines.add(StandInServer.without(line, "options"));
            }
            return Reply.result(lines);
        });

        server.route("POST", "/api/cart/removeItem", call -> {
            JsonArray items = cart(server, call.user()).getAsJsonArray("items");
            for (JsonElement item : items) {
                if (text(item.getAsJsonObject(), "item_id").equals(call.field("item_id"))) {
                    items.remove(item);
                    return Reply.ok();
                }
            }
            return Reply.error(404, "Ese producto ya no est\u00e1 en tu carrito");
        });
    }
}
