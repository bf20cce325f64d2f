// Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine that answers the
// app's /api/... calls (both ApiClient and ShopApiClient) from state it keeps in memory, seeded from the plain data
// file stubs/standin-data.json. Every answer is computed from that state and the request, in the shapes the
// app's callers parse: {"status":200,"result":...}, ASCII JSON with unicode escapes, "" rather than null, and JSON
// error bodies ({"status":403,"message":...}) whose HTTP status is the one the callers react to.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {

    public static final String DATA_FILE = "stubs/standin-data.json";

    /** Answers one call. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** A refusal that ends a call with a JSON error body. */
    public static final class Refusal extends RuntimeException {
        final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: method, path, the part of the path after a prefix route, form fields and the api key. */
    public final class Call {
        public final String method;
        public final String path;
        public final String tail;
        public final Map<String, String> form;
        public final String apiKey;

        Call(String method, String path, String tail, Map<String, String> form, String apiKey) {
            this.method = method;
            this.path = path;
            this.tail = tail;
            this.form = form;
            this.apiKey = apiKey;
        }

        /** A form field, or "" when it was not sent. */
        public String field(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        /** The user whose api key came with the call; an unknown or missing key is refused with 403. */
        public JsonObject user() {
            if (apiKey != null && !apiKey.isEmpty()) {
                for (JsonElement user : data.getAsJsonArray("users")) {
                    if (apiKey.equals(text(user.getAsJsonObject(), "token"))) {
                        return user.getAsJsonObject();
                    }
                }
            }
            throw new Refusal(403, "Session expired");
        }
    }

    /** An answer: status, body and its type. */
    public static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        public static Reply json(int status, JsonObject body) {
            return new Reply(status, ascii(GSON.toJson(body)).getBytes(StandardCharsets.US_ASCII), "application/json");
        }

        /** {"status":200,"result":result} */
        public static Reply result(JsonElement result) {
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.add("result", result);
            return json(200, body);
        }

        /** {"status":200} */
        public static Reply ok() {
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            return json(200, body);
        }

        /** {"status":status,"message":message} with that HTTP status. */
        public static Reply error(int status, String message) {
            JsonObject body = new JsonObject();
            body.addProperty("status", status);
            body.addProperty("message", message);
            return json(status, body);
        }

        public static Reply file(byte[] content, String type) {
            return new Reply(200, content, type);
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /** Calls being answered now. */
    private final AtomicInteger answering = new AtomicInteger();
    /** The whole state: the data file's tree, changed by the calls. */
    public JsonObject data;

    private StandInServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        Endpoints.registerAll(this);
    }

    /** Starts a server on the given port of this machine (0 = a free one). */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Puts the state back to the data file's. */
    public synchronized void reset() throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** Routes METHOD path to a handler; a path ending in "/" routes every path under it. */
    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** True while a call is being answered. */
    public boolean busy() {
        return answering.get() > 0;
    }

    private void serve(HttpExchange exchange) throws IOException {
        answering.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            answering.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Handler handler = routes.get(method + " " + path);
            String tail = "";
            if (handler == null) {
                for (Map.Entry<String, Handler> route : routes.entrySet()) {
                    String key = route.getKey();
                    if (key.endsWith("/") && (method + " " + path).startsWith(key)) {
                        handler = route.getValue();
                        tail = path.substring(key.length() - method.length() - 1);
                    }
                }
            }
            if (handler == null) {
                reply = Reply.error(404, "Not found: " + method + " " + path);
            } else {
                Map<String, String> form = parseForm(read(exchange.getRequestBody()));
                if (exchange.getRequestURI().getRawQuery() != null) {
                    form.putAll(parseForm(exchange.getRequestURI().getRawQuery()));
                }
                Call call = new Call(method, path, tail, form, exchange.getRequestHeaders().getFirst("X-API-KEY"));
                synchronized (this) {
                    reply = handler.handle(call);
                }
            }
        } catch (Refusal refusal) {
            reply = Reply.error(refusal.status, refusal.getMessage());
        } catch (Exception e) {
            reply = Reply.error(500, "Internal error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    /** Every character outside ASCII as a unicode escape, which any JSON reader decodes. */
    static String ascii(String json) {
        StringBuilder out = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 128) out.append(c);
            else out.append(String.format("\\u%04x", (int) c));
        }
        return out.toString();
    }

    // Small helpers for the endpoint classes.

    /** A member's text, "" when it is missing or null. */
    public static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A whole number sent as text; "" or other text counts as the fallback. */
    public static int number(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Whether the user has sent the answers of the given questionnaire (kept in array under member). */
    public boolean answered(String array, String member, JsonObject user, String id) {
        for (JsonElement item : data.getAsJsonArray(array)) {
            JsonObject answer = item.getAsJsonObject();
            if (text(answer, "user_id").equals(text(user, "id")) && text(answer, member).equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The answers sent (a JSON list of {id, answer}) to the questions, one per question in order; an unreadable
     * list or an unanswered question is refused with 400.
     */
    public static JsonArray answers(JsonArray questions, String sentJson) {
        JsonArray sent;
        try {
            sent = new JsonParser().parse(sentJson).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refusal(400, "Unreadable answers");
        }
        JsonArray answers = new JsonArray();
        for (JsonElement question : questions) {
            String id = text(question.getAsJsonObject(), "id");
            String given = "";
            for (JsonElement answer : sent) {
                if (answer.isJsonObject() && text(answer.getAsJsonObject(), "id").equals(id)) {
                    given = text(answer.getAsJsonObject(), "answer").trim();
                }
            }
            if (given.isEmpty()) {
                throw new Refusal(400, "Question " + id + " not answered");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.addProperty("answer", given);
            answers.add(answer);
        }
        return answers;
    }

    /** The objects of a top-level array whose member has the given value. */
    public JsonObject find(String array, String member, String value) {
        for (JsonElement item : data.getAsJsonArray(array)) {
            if (value.equals(text(item.getAsJsonObject(), member))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    /** A new api key. */
    public static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A copy without the members the app must not see. */
    public static JsonObject without(JsonObject object, String... hidden) {
        JsonObject copy = object.deepCopy();
        for (String name : hidden) {
            copy.remove(name);
        }
        return copy;
    }
}
