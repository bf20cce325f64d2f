// Part of the backend stand-in (see StandInServer): the FAQ, the brochures and their PDF files, the pictures of
// promotions, news and trainings, and the user's purchase tickets. (The home promotions are in SessionEndpoints, the
// digital-ticket choice in ProfileEndpoints.)
package standin;

import static standin.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer.Reply;

final class HomeEndpoints {

    /** Where the files that the data's "url" and "image" members name are kept: "/files/x" is FILES + "x". */
    static final String FILES = "stubs/standin-files/";

    private HomeEndpoints() {
    }

    static void register(StandInServer server) {
        server.route("POST", "/api/faq", call -> {
            call.user();
            JsonArray result = new JsonArray();
            for (JsonElement item : server.array("faq")) {
                if (text(item.getAsJsonObject(), "type").equals(call.field("type"))) {
                    result.add(StandInServer.without(item.getAsJsonObject(), "type"));
                }
            }
            return Reply.result(result);
        });

        server.route("POST", "/api/brochure", call -> {
            call.user();
            return Reply.result(server.array("brochures").deepCopy());
        });

        // A brochure's PDF, or the picture of a promotion, news item or training, fetched without api key like any
        // file of the host; only files that the data names.
        server.route("GET", "/files/", call -> {
            if (server.find("brochures", "url", call.path) != null) {
                return Reply.file(Files.readAllBytes(Paths.get(FILES + call.tail)), "application/pdf");
            }
            for (String array : new String[]{"promotions", "notifications", "internal_notifications", "trainings"}) {
                if (server.find(array, "image", call.path) != null) {
                    return Reply.file(Files.readAllBytes(Paths.get(FILES + call.tail)), "image/png");
                }
            }
            return Reply.error(404, "Not found: " + call.path);
        });

        server.route("GET", "/api/user/getTickets", call -> {
            JsonObject user = call.user();
            JsonArray result = new JsonArray();
            for (JsonElement item : server.array("tickets")) {
                if (text(item.getAsJsonObject(), "id_user").equals(text(user, "id"))) {
                    result.add(StandInServer.without(item.getAsJsonObject(), "id_user", "lines", "exported_to"));
                }
            }
            return Reply.result(result);
        });

        // html=1: the ticket as a printable page; otherwise its data with the lines.
        server.route("POST", "/api/user/getTicketDetail", call -> {
            JsonObject ticket = ticket(server, call);
            if (!call.field("html").equals("1")) {
                return Reply.result(StandInServer.without(ticket, "id_user", "exported_to"));
            }
            StringBuilder html = new StringBuilder("<html><body><h3>").append(text(ticket, "establecimiento"))
                    .append("</h3><p>Fecha: ").append(text(ticket, "fecha")).append("<br>Caja: ").append(text(ticket, "caja"))
                    .append(" &middot; Ticket: ").append(text(ticket, "numticket")).append("</p><table>");
            for (JsonElement line : ticket.getAsJsonArray("lines")) {
                html.append("<tr><td>").append(text(line.getAsJsonObject(), "description")).append("</td><td align=\"right\">")
                        .append(text(line.getAsJsonObject(), "amount")).append(" &euro;</td></tr>");
            }
            html.append("</table><p><b>Total: ").append(text(ticket, "importe")).append(" &euro;</b></p></body></html>");
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.addProperty("result", html.toString());
            return Reply.json(200, body);
        });

        // Sends the ticket to the user's e-mail address (kept on the ticket).
        server.route("POST", "/api/user/exportTicket", call -> {
            JsonObject ticket = ticket(server, call);
            String email = text(call.user(), "email");
            ticket.addProperty("exported_to", email);
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.addProperty("message", "Hemos enviado el ticket a " + email);
            return Reply.json(200, body);
        });
    }

    /** The caller's ticket named by centro, fecha, caja and numticket; 404 when there is none. */
    private static JsonObject ticket(StandInServer server, StandInServer.Call call) {
        JsonObject user = call.user();
        for (JsonElement item : server.array("tickets")) {
            JsonObject ticket = item.getAsJsonObject();
            if (text(ticket, "id_user").equals(text(user, "id")) && text(ticket, "pg").equals(call.field("centro"))
                    && text(ticket, "fecha").equals(call.field("fecha")) && text(ticket, "caja").equals(call.field("caja"))
                    && text(ticket, "numticket").equals(call.field("numticket"))) {
                return ticket;
            }
        }
        throw new StandInServer.Refusal(404, "Unknown ticket");
    }
}
