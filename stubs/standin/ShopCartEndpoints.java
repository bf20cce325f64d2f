// Part of the backend stand-in (see StandInServer): the online shop's checkout. Totals of the user's cart (see
// ShopEndpoints for its shape) computed from its lines and the coupons applied ("shop_coupons"), the cart saved as a
// shopping list, the shop customer's addresses ("addresses", with "regions"), payment methods, delivery slots
// ("slots": each hour has a capacity and the orders taken), placing and reversing orders ("orders") and the order
// history. Also the card payment gateway's stand-in (/hpp/...): a payment link whose page reports the payment
// unpaid ("hpp_payments"); only a test may set a payment's status to "paid".
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import standin.StandInServer.Reply;

final class ShopCartEndpoints {

    /** Orders under this amount (after discounts) pay for the delivery. */
    static final double FREE_SHIPPING_FROM = 50.0;
    static final double SHIPPING = 4.5;

    private ShopCartEndpoints() {
    }

    static double subtotal(JsonObject cart) {
        double sum = 0;
        for (JsonElement item : cart.getAsJsonArray("items")) {
            sum += item.getAsJsonObject().get("price").getAsDouble() * item.getAsJsonObject().get("qty").getAsInt();
        }
        return ShopEndpoints.money(sum);
    }

    /** The coupon with that code that the user may use, or null. */
    static JsonObject coupon(StandInServer server, JsonObject user, String code) {
        for (JsonElement element : server.array("shop_coupons")) {
            JsonObject coupon = element.getAsJsonObject();
            String owner = text(coupon, "user_id");
            if (text(coupon, "coupon").equalsIgnoreCase(code.trim()) && (owner.isEmpty() || owner.equals(text(user, "id")))) {
                return coupon;
            }
        }
        return null;
    }

    /** What a coupon takes off a subtotal: its % (up to its maximum) or its amount; 0 under its minimum order. */
    static double discount(JsonObject coupon, double subtotal) {
        if (subtotal < coupon.get("min_order_amount").getAsDouble()) return 0;
        double pct = coupon.get("discount_pct").getAsDouble();
        double max = coupon.get("max_discount_amount").getAsDouble();
        double off = pct > 0 ? subtotal * pct / 100.0 : coupon.get("discount_amount").getAsDouble();
        if (max > 0) off = Math.min(off, max);
        return ShopEndpoints.money(Math.min(off, subtotal));
    }

    /** {total_segments: subtotal, discount "(CODES)", shipping, grand_total; coupons: each applied coupon's part}. */
    static JsonObject totals(StandInServer server, JsonObject user, JsonObject cart) {
        double subtotal = subtotal(cart);
        double discount = 0;
        JsonArray coupons = new JsonArray();
        StringBuilder codes = new StringBuilder();
        for (JsonElement code : cart.getAsJsonArray("coupons")) {
            JsonObject coupon = coupon(server, user, code.getAsString());
            double off = coupon == null ? 0 : discount(coupon, subtotal);
            if (off <= 0) continue;
            discount += off;
            codes.append(codes.length() == 0 ? "" : ",").append(text(coupon, "coupon"));
            JsonObject row = new JsonObject();
            row.addProperty("rule_description", text(coupon, "description"));
            row.addProperty("rule_amount", off);
            coupons.add(row);
        }
        discount = ShopEndpoints.money(Math.min(discount, subtotal));
        double shipping = subtotal == 0 || subtotal - discount >= FREE_SHIPPING_FROM ? 0 : SHIPPING;
        JsonArray segments = new JsonArray();
        segments.add(segment("subtotal", "Subtotal", subtotal));
        if (discount > 0) segments.add(segment("discount", "Descuento (" + codes + ")", -discount));
        segments.add(segment("shipping", "Gastos de env\u00edo", shipping));
        segments.add(segment("grand_total", "Total", ShopEndpoints.money(subtotal - discount + shipping)));
        JsonObject totals = new JsonObject();
        totals.add("total_segments", segments);
        totals.add("coupons", coupons);
        return totals;
    }

    static JsonObject segment(String code, String title, double value) {
        JsonObject segment = new JsonObject();
        segment.addProperty("code", code);
        segment.addProperty("title", title);
        segment.addProperty("value", value);
        return segment;
    }

    static double grandTotal(JsonObject totals) {
        JsonArray segments = totals.getAsJsonArray("total_segments");
        return segments.get(segments.size() - 1).getAsJsonObject().get("value").getAsDouble();
    }

    /** The user's address with that id, or null. */
    static JsonObject address(StandInServer server, JsonObject user, String id) {
        for (JsonElement element : server.array("addresses")) {
            JsonObject address = element.getAsJsonObject();
            if (text(address, "user_id").equals(text(user, "id")) && text(address, "id").equals(id)) return address;
        }
        return null;
    }

    /** An address as one line of text, as orders keep it. */
    static String addressText(StandInServer server, JsonObject address) {
        JsonObject via = server.find("via_types", "id", text(address, "via_tipo"));
        return (via == null ? "" : text(via, "title") + " ") + text(address, "street") + " " + text(address, "via_numero")
                + ", " + text(address, "postcode") + " " + text(address, "city") + " (" + text(address, "region") + ")";
    }

    /** The hour of the slots of that day, or null. */
    static JsonObject slot(StandInServer server, String date, String value) {
        for (JsonElement day : server.array("slots")) {
            if (!text(day.getAsJsonObject(), "date").equals(date)) continue;
            for (JsonElement hour : day.getAsJsonObject().getAsJsonArray("slots")) {
                if (text(hour.getAsJsonObject(), "slot_value").equals(value)) return hour.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's order with that ref, or null. */
    static JsonObject order(StandInServer server, JsonObject user, String ref) {
        for (JsonElement element : server.array("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (text(order, "user_id").equals(text(user, "id")) && text(order, "ref").equals(ref)) return order;
        }
        return null;
    }

    /** An order line with its product's name, images and options, as the order detail reads it. */
    static JsonObject orderLine(StandInServer server, JsonObject item) {
        JsonObject line = item.deepCopy();
        JsonObject product = server.find("shop_products", "sku", text(item, "sku"));
        JsonObject summary = new JsonObject();
        summary.addProperty("name", text(item, "name"));
        summary.add("images", product == null ? new JsonArray() : product.get("images"));
        summary.add("options", product == null ? new JsonArray() : product.get("options"));
        line.add("product", summary);
        return line;
    }

    static void register(StandInServer server) {
        server.route("GET", "/api/cart/totals", call -> {
            JsonObject user = call.user();
            return Reply.result(totals(server, user, ShopEndpoints.cart(server, user)));
        });

        server.route("POST", "/api/cart/removeCart", call -> {
            JsonObject cart = ShopEndpoints.cart(server, call.user());
            cart.add("items", new JsonArray());
            cart.add("coupons", new JsonArray());
            return Reply.ok();
        });

        server.route("POST", "/api/cart/coupons", call -> {
            JsonObject user = call.user();
            Reply refused = ShopEndpoints.notMine(call.field("cart_id"), ShopEndpoints.cart(server, user), "id");
            if (refused != null) return refused;
            JsonArray coupons = new JsonArray();
            for (JsonElement element : server.array("shop_coupons")) {
                JsonObject coupon = element.getAsJsonObject();
                if (!text(coupon, "user_id").isEmpty() && !text(coupon, "user_id").equals(text(user, "id"))) continue;
                JsonObject shown = StandInServer.without(coupon, "user_id");
                shown.addProperty("customer_id", text(ShopEndpoints.cart(server, user), "customer_id"));
                coupons.add(shown);
            }
            return Reply.result(coupons);
        });

        server.route("POST", "/api/cart/addCoupon", call -> {
            JsonObject user = call.user();
            JsonObject cart = ShopEndpoints.cart(server, user);
            double subtotal = subtotal(cart);
            JsonArray codes = new JsonArray();
            for (String code : call.field("coupon").split(",")) {
                if (code.trim().isEmpty()) continue;
                JsonObject coupon = coupon(server, user, code);
                if (coupon == null) {
                    return Reply.error(400, "El cup\u00f3n " + code.trim() + " no existe o ya no es v\u00e1lido");
                }
                if (subtotal < coupon.get("min_order_amount").getAsDouble()) {
                    return Reply.error(400, "El cup\u00f3n " + text(coupon, "coupon") + " necesita un pedido m\u00ednimo de "
                            + text(coupon, "min_order_amount") + " \u20ac");
                }
                if (!codes.contains(new JsonPrimitive(text(coupon, "coupon")))) codes.add(text(coupon, "coupon"));
            }
            if (codes.size() == 0) {
                return Reply.error(400, "Indica un cup\u00f3n");
            }
            cart.add("coupons", codes);
            return Reply.ok();
        });

        server.route("DELETE", "/api/cart/removeCoupons", call -> {
            ShopEndpoints.cart(server, call.user()).add("coupons", new JsonArray());
            return Reply.ok();
        });

        server.route("POST", "/api/shopping/cart_to_list", call -> {
            JsonObject user = call.user();
            String name = call.field("name").trim();
            if (name.isEmpty()) {
                return Reply.error(400, "Falta el nombre de la lista");
            }
            int lists = 0;
            int last = 0;
            for (JsonElement element : server.array("buy_lists")) {
                if (text(element.getAsJsonObject(), "user_id").equals(text(user, "id"))) lists++;
                last = Math.max(last, StandInServer.number(text(element.getAsJsonObject(), "id"), 0));
            }
            if (lists >= ListEndpoints.MAX_LISTS) {
                return Reply.error(405, "Has alcanzado el n\u00famero m\u00e1ximo de listas");
            }
            JsonArray products = new JsonArray();
            for (JsonElement item : ShopEndpoints.cart(server, user).getAsJsonArray("items")) {
                JsonObject product = server.find("list_catalogue", "sku", text(item.getAsJsonObject(), "sku"));
                if (product != null && !products.contains(product.get("id"))) products.add(product.get("id"));
            }
            JsonObject list = new JsonObject();
            list.addProperty("id", String.valueOf(last + 1));
            list.addProperty("user_id", text(user, "id"));
            list.addProperty("name", name);
            list.add("products", products);
            server.array("buy_lists").add(list);
            return Reply.ok();
        });

        server.route("POST", "/api/customers/regions", call -> {
            call.user();
            return Reply.result(server.array("regions"));
        });

        server.route("POST", "/api/customers/paymethods", call -> {
            call.user();
            return ShopEndpoints.array(server.array("payment_methods"));
        });

        server.route("POST", "/api/customers/addresses", call -> {
            JsonObject user = call.user();
            Reply refused = notMyCustomer(server, call, user);
            if (refused != null) return refused;
            JsonArray addresses = new JsonArray();
            for (JsonElement element : server.array("addresses")) {
                if (text(element.getAsJsonObject(), "user_id").equals(text(user, "id"))) {
                    addresses.add(StandInServer.without(element.getAsJsonObject(), "user_id"));
                }
            }
            if (addresses.size() == 0) {
                return Reply.error(404, "No tienes direcciones guardadas");
            }
            return Reply.result(addresses);
        });

        server.route("POST", "/api/customers/address", call -> {
            JsonObject user = call.user();
            Reply refused = notMyCustomer(server, call, user);
            if (refused != null) return refused;
            JsonObject address;
            if (!call.field("id").isEmpty()) {
                address = address(server, user, call.field("id"));
                if (address == null) {
                    return Reply.error(404, "Direcci\u00f3n no encontrada");
                }
            } else {
                int last = 0;
                for (JsonElement element : server.array("addresses")) {
                    last = Math.max(last, StandInServer.number(text(element.getAsJsonObject(), "id"), 0));
                }
                address = new JsonObject();
                address.addProperty("id", String.valueOf(last + 1));
                address.addProperty("user_id", text(user, "id"));
                server.array("addresses").add(address);
            }
            for (String field : new String[] {"company", "nif", "firstname", "lastname", "telephone", "email", "via_tipo",
                    "street", "via_numero", "city", "region", "region_code", "region_id", "postcode", "country_id"}) {
                address.addProperty(field, call.field(field));
            }
            for (String flag : new String[] {"default_shipping", "default_billing"}) {
                boolean on = "true".equals(call.field(flag));
                if (on) {
                    for (JsonElement other : server.array("addresses")) {
                        if (text(other.getAsJsonObject(), "user_id").equals(text(user, "id"))) {
                            other.getAsJsonObject().addProperty(flag, false);
                        }
                    }
                }
                address.addProperty(flag, on);
            }
            return Reply.result(StandInServer.without(address, "user_id"));
        });

        server.route("POST", "/api/customers/removeAddress", call -> {
            JsonObject user = call.user();
            Reply refused = notMyCustomer(server, call, user);
            if (refused != null) return refused;
            JsonObject address = address(server, user, call.field("id"));
            if (address == null) {
                return Reply.error(404, "Direcci\u00f3n no encontrada");
            }
            server.array("addresses").remove(address);
            JsonObject cart = ShopEndpoints.cart(server, user);
            for (String use : new String[] {"shipping_address_id", "billing_address_id"}) {
                if (text(cart, use).equals(call.field("id"))) cart.addProperty(use, "");
            }
            return Reply.ok();
        });

        server.route("POST", "/api/cart/shipping", call -> setAddress(server, call, "shipping_address_id"));
        server.route("POST", "/api/cart/billing", call -> setAddress(server, call, "billing_address_id"));

        server.route("GET", "/api/cart/slots/", call -> {
            call.user();
            if (!server.array("zip_codes").contains(new JsonPrimitive(call.tail))) {
                return Reply.error(404, "No hay repartos en el c\u00f3digo postal " + call.tail);
            }
            JsonArray days = new JsonArray();
            for (JsonElement element : server.array("slots")) {
                JsonObject day = new JsonObject();
                day.addProperty("date", text(element.getAsJsonObject(), "date"));
                JsonArray hours = new JsonArray();
                for (JsonElement slot : element.getAsJsonObject().getAsJsonArray("slots")) {
                    JsonObject hour = slot.getAsJsonObject();
                    JsonObject shown = new JsonObject();
                    shown.addProperty("slot_value", text(hour, "slot_value"));
                    shown.addProperty("slot_value_rdg", text(hour, "slot_value_rdg"));
                    shown.addProperty("disabled", hour.get("taken").getAsInt() >= hour.get("capacity").getAsInt());
                    hours.add(shown);
                }
                day.add("slots", hours);
                days.add(day);
            }
            return Reply.result(days);
        });

        server.route("POST", "/api/cart/end", call -> {
            JsonObject user = call.user();
            JsonObject cart = ShopEndpoints.cart(server, user);
            JsonObject method = server.find("payment_methods", "code", call.field("pay_method"));
            JsonObject shipping = address(server, user, text(cart, "shipping_address_id"));
            JsonObject billing = address(server, user, text(cart, "billing_address_id"));
            JsonObject slot = slot(server, call.field("slot_date"), call.field("slot_value"));
            if (cart.getAsJsonArray("items").size() == 0) return Reply.error(404, "Tu carrito est\u00e1 vac\u00edo");
            if (method == null) return Reply.error(404, "Ese m\u00e9todo de pago no est\u00e1 disponible");
            if (shipping == null || billing == null) return Reply.error(404, "Faltan las direcciones del pedido");
            if (slot == null) return Reply.error(404, "Esa franja de entrega no existe");
            if (slot.get("taken").getAsInt() >= slot.get("capacity").getAsInt()) {
                return Reply.error(404, "Esa franja de entrega ya est\u00e1 completa");
            }
            slot.addProperty("taken", slot.get("taken").getAsInt() + 1);
            int id = 0;
            for (JsonElement order : server.array("orders")) id = Math.max(id, order.getAsJsonObject().get("id").getAsInt());
            id++;
            JsonObject totals = totals(server, user, cart);
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject order = new JsonObject();
            order.addProperty("id", id);
            order.addProperty("ref", String.valueOf(100000000 + id));
            order.addProperty("user_id", text(user, "id"));
            order.addProperty("quote_id", text(cart, "id"));
            order.addProperty("status", text(method, "code").equals("addonpayments") ? "pending_payment" : "pending");
            order.addProperty("date_order", utc.format(new Date()));
            order.addProperty("date_delivery", call.field("slot_date") + " " + text(slot, "slot_value_rdg"));
            order.addProperty("slot_date", call.field("slot_date"));
            order.addProperty("slot_value", call.field("slot_value"));
            order.addProperty("slot_notes", call.field("slot_notes"));
            order.addProperty("address_delivery", addressText(server, shipping));
            order.addProperty("billing_address", addressText(server, billing));
            JsonObject payment = new JsonObject();
            payment.addProperty("amount_ordered", grandTotal(totals));
            payment.addProperty("method", text(method, "code"));
            JsonArray information = new JsonArray();
            information.add(text(method, "title"));
            payment.add("additional_information", information);
            order.add("payment_method", payment);
            order.addProperty("invoice", "true".equals(call.field("invoice")) ? 1 : 0);
            order.add("items", cart.get("items").deepCopy());
            order.add("coupons", cart.get("coupons").deepCopy());
            order.add("total_segments", totals.get("total_segments"));
            server.array("orders").add(order);
            cart.add("items", new JsonArray());
            cart.add("coupons", new JsonArray());
            cart.addProperty("id", ShopEndpoints.nextCartId(server));
            JsonObject pedido = new JsonObject();
            pedido.addProperty("pedido", text(order, "ref"));
            JsonObject result = new JsonObject();
            result.add("pedido", pedido);
            return Reply.result(result);
        });

        server.route("POST", "/api/cart/endReverse", call -> {
            JsonObject user = call.user();
            JsonObject last = null;
            for (JsonElement element : server.array("orders")) {
                JsonObject order = element.getAsJsonObject();
                if (text(order, "user_id").equals(text(user, "id")) && text(order, "status").equals("pending_payment")) {
                    last = order;
                }
            }
            if (last == null) {
                return Reply.error(404, "No tienes ning\u00fan pedido pendiente de pago");
            }
            // The cart to restore is the one the order was placed from.
            Reply refused = notMyCustomer(server, call, user);
            if (refused == null) refused = ShopEndpoints.notMine(call.field("quote_id"), last, "quote_id");
            if (refused != null) return refused;
            last.addProperty("status", "canceled");
            JsonObject slot = slot(server, text(last, "slot_date"), text(last, "slot_value"));
            if (slot != null) slot.addProperty("taken", slot.get("taken").getAsInt() - 1);
            JsonObject cart = ShopEndpoints.cart(server, user);
            for (JsonElement element : last.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                JsonObject product = server.find("shop_products", "sku", text(item, "sku"));
                if (product != null) {
                    ShopEndpoints.addLine(server, cart, product, item.get("qty").getAsInt(), item.getAsJsonArray("options"));
                }
            }
            cart.add("coupons", last.get("coupons").deepCopy());
            return Reply.ok();
        });

        server.route("POST", "/api/cart/invoice", call -> {
            JsonObject order = order(server, call.user(), call.field("order_ref"));
            if (order == null) {
                return Reply.error(404, "Pedido no encontrado");
            }
            order.addProperty("invoice", 1);
            return Reply.ok();
        });

        server.route("POST", "/api/orders/list", call -> {
            JsonObject user = call.user();
            JsonArray mine = new JsonArray();
            for (int i = server.array("orders").size() - 1; i >= 0; i--) {
                JsonObject order = server.array("orders").get(i).getAsJsonObject();
                if (text(order, "user_id").equals(text(user, "id"))) mine.add(order);
            }
            int rows = Math.max(1, StandInServer.number(call.field("rows"), 10));
            int from = (Math.max(1, StandInServer.number(call.field("page"), 1)) - 1) * rows;
            JsonArray items = new JsonArray();
            for (int i = from; i < Math.min(mine.size(), from + rows); i++) {
                items.add(StandInServer.without(mine.get(i).getAsJsonObject(), "user_id", "quote_id", "items", "coupons",
                        "total_segments", "slot_date", "slot_value", "slot_notes"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("totalRows", mine.size());
            result.add("items", items);
            return Reply.result(result);
        });

        server.route("POST", "/api/orders", call -> {
            JsonObject order = order(server, call.user(), call.field("id"));
            if (order == null) {
                return Reply.error(400, "Pedido no encontrado");
            }
            JsonObject detail = StandInServer.without(order, "user_id", "quote_id", "coupons", "slot_date", "slot_value");
            JsonArray items = new JsonArray();
            for (JsonElement item : order.getAsJsonArray("items")) items.add(orderLine(server, item.getAsJsonObject()));
            detail.add("items", items);
            return Reply.result(detail);
        });

        // The card payment gateway's stand-in: a payment request gets a link to its payment page.
        server.route("POST", "/hpp/pay", call -> {
            JsonObject payment = new JsonObject();
            payment.addProperty("id", String.valueOf(server.array("hpp_payments").size() + 1));
            payment.addProperty("status", "unpaid");
            server.array("hpp_payments").add(payment);
            JsonObject body = new JsonObject();
            body.addProperty("hppPayByLink", server.url() + "/hpp/link/" + text(payment, "id"));
            return Reply.json(200, body);
        });

        // The payment page: it tells the app's page interface its result on the console, as the real page does.
        StandInServer.Handler page = call -> {
            JsonObject payment = server.find("hpp_payments", "id", call.tail);
            if (payment == null) {
                return Reply.error(404, "Pago no encontrado");
            }
            String result = text(payment, "status").equals("paid")
                    ? "{\"RESULT\":\"00\",\"MESSAGE\":\"Pago autorizado\"}"
                    : "{\"RESULT\":\"101\",\"MESSAGE\":\"Error: pago no realizado\"}";
            String html = "<html><body><script>console.log('RESULT_MESSAGE" + result + "');</script></body></html>";
            return new Reply(200, html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html");
        };
        server.route("GET", "/hpp/link/", page);
        server.route("POST", "/hpp/link/", page);
    }

    /** The refusal of a call whose customer_id is not that of the user's cart; else null. */
    static Reply notMyCustomer(StandInServer server, StandInServer.Call call, JsonObject user) {
        return ShopEndpoints.notMine(call.field("customer_id"), ShopEndpoints.cart(server, user), "customer_id");
    }

    static Reply setAddress(StandInServer server, StandInServer.Call call, String use) {
        JsonObject user = call.user();
        if (address(server, user, call.field("id")) == null) {
            return Reply.error(404, "Direcci\u00f3n no encontrada");
        }
        ShopEndpoints.cart(server, user).addProperty(use, call.field("id"));
        return Reply.ok();
    }
}
