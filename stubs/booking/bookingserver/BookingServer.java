package bookingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

/**
 * A small working replacement of the booking server (not the real service): answers
 * {@code /bookingio.ashx?action=...} on a loopback port over its own data, a JSON object with
 * "sch" (id, time_zone_id, slot_length), "rules" (start, stop: minutes after midnight), "services",
 * "clients" and "entries" (start_date, stop_date: UTC). Data lives in memory only. Service photos
 * ({@code /js/photos/<name>}) come from a folder, the one named "photos" beside the data file.
 * Run: {@code java -cp gson.jar stubs/booking/bookingserver/BookingServer.java <port> <data.json>}
 */
public class BookingServer {
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);
    private final JsonObject data;
    private final Path photos;
    private final HttpServer server;

    public BookingServer(int port, String dataJson, Path photos) throws IOException {
        data = JsonParser.parseString(dataJson).getAsJsonObject();
        this.photos = photos;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/bookingio.ashx", this::handle);
        server.createContext("/js/photos/", this::photo);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new BookingServer(Integer.parseInt(args[0]), new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8),
                Paths.get(args[1]).resolveSibling("photos"));
        System.out.println("booking server on 127.0.0.1:" + args[0]);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        int status = 200;
        try {
            answer = answer(String.valueOf(query.get("action")), query, body);
        } catch (RuntimeException e) {
            status = 400;
            answer = "ERROR:" + e;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The photo of that name from the photos folder, or 404. */
    private void photo(HttpExchange exchange) throws IOException {
        Path file = photos.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", URLConnection.guessContentTypeFromName(file.toString()));
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private String answer(String action, Map<String, String> query, String body) {
        switch (action) {
            case "get_services":
                return data.get("services").toString();
            case "raw_data": {
                JsonObject raw = new JsonObject();
                raw.add("sch", data.get("sch"));
                raw.add("rules", data.get("rules"));
                raw.add("services", data.get("services"));
                return raw.toString();
            }
            case "get_av_slots":
                return freeSlots(LocalDate.of(Integer.parseInt(query.get("year")) + 1900,
                        Integer.parseInt(query.get("month_index")), Integer.parseInt(query.get("day_index")))).toString();
            case "get_client":
                return find("clients", "device_id", query.get("device_id")).toString();
            case "update_client": {
                JsonObject update = JsonParser.parseString(body).getAsJsonObject();
                JsonElement client = find("clients", "id", update.get("id").getAsString());
                if (client.isJsonNull()) {
                    return "ERROR:NOT_FOUND";
                }
                for (String key : new String[]{"name", "email", "phone"}) {
                    client.getAsJsonObject().add(key, update.get(key));
                }
                return "OK";
            }
            case "book":
                return book(JsonParser.parseString(body).getAsJsonObject());
            case "get_entries_a":
                return entriesOf(query.get("device_id")).toString();
            case "delete_b": {
                JsonElement entry = find("entries", "id", JsonParser.parseString(body).getAsJsonObject().get("b_id").getAsString());
                return entry.isJsonNull() || !data.getAsJsonArray("entries").remove(entry) ? "ERROR:NOT_FOUND" : "OK";
            }
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /** The slots of the day, as "HH:mm" in the schedule's zone, that fit a rule and overlap no booking. */
    private JsonArray freeSlots(LocalDate day) {
        JsonObject schedule = data.getAsJsonObject("sch");
        int length = schedule.get("slot_length").getAsInt();
        ZoneId zone = ZoneId.of(schedule.get("time_zone_id").getAsString());
        JsonArray slots = new JsonArray();
        for (JsonElement rule : data.getAsJsonArray("rules")) {
            int stop = rule.getAsJsonObject().get("stop").getAsInt();
            for (int m = rule.getAsJsonObject().get("start").getAsInt(); m + length <= stop; m += length) {
                Instant start = day.atStartOfDay(zone).plusMinutes(m).toInstant();
                if (!isTaken(start, start.plus(length, ChronoUnit.MINUTES))) {
                    slots.add(String.format("%02d:%02d", m / 60, m % 60));
                }
            }
        }
        return slots;
    }

    private boolean isTaken(Instant start, Instant stop) {
        for (JsonElement e : data.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            if (!entry.get("is_cancelled").getAsBoolean()
                    && Instant.parse(entry.get("start_date").getAsString() + "Z").isBefore(stop)
                    && Instant.parse(entry.get("stop_date").getAsString() + "Z").isAfter(start)) {
                return true;
            }
        }
        return false;
    }

    private String book(JsonObject request) {
        ZoneId zone = ZoneId.of(request.get("time_zone").getAsString());
        Instant start = LocalDate.of(request.get("year").getAsInt() + 1900, request.get("month").getAsInt(),
                request.get("day").getAsInt()).atStartOfDay(zone).plusMinutes(request.get("minutes").getAsInt()).toInstant();
        Instant stop = start.plus(request.get("duration").getAsInt(), ChronoUnit.MINUTES);
        if (start.isBefore(Instant.now())) {
            return "ERROR:PAST";
        }
        if (isTaken(start, stop)) {
            return "ERROR:EXISTS";
        }
        JsonElement client = find("clients", "id", request.get("client_id").getAsString());
        if (client.isJsonNull()) {
            JsonObject created = new JsonObject();
            created.addProperty("id", nextId("clients"));
            for (String key : new String[]{"name", "email", "device_id", "phone"}) {
                created.add(key, request.get(key));
            }
            data.getAsJsonArray("clients").add(created);
            client = created;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", nextId("entries"));
        entry.add("schedule_id", request.get("schedule_id"));
        entry.addProperty("is_blocked", false);
        entry.addProperty("type", 0);
        entry.addProperty("service_id", request.get("service_id").getAsInt());
        entry.add("client_id", client.getAsJsonObject().get("id"));
        entry.addProperty("is_cancelled", false);
        entry.add("client_notes", request.get("message"));
        entry.addProperty("start_date", ISO.format(start));
        entry.addProperty("stop_date", ISO.format(stop));
        entry.addProperty("alter_time", ISO.format(Instant.now()));
        data.getAsJsonArray("entries").add(entry);
        return "OK";
    }

    /** The bookings of the clients of that device, each with its client and service. */
    private JsonArray entriesOf(String deviceId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            JsonElement client = find("clients", "id", entry.get("client_id").getAsString());
            if (!entry.get("is_cancelled").getAsBoolean() && !client.isJsonNull()
                    && client.getAsJsonObject().get("device_id").getAsString().equals(deviceId)) {
                JsonObject wrapper = new JsonObject();
                wrapper.add("entry", entry);
                wrapper.add("client", client);
                wrapper.add("service", find("services", "id", entry.get("service_id").getAsString()));
                result.add(wrapper);
            }
        }
        return result;
    }

    private JsonElement find(String table, String key, String value) {
        for (JsonElement row : data.getAsJsonArray(table)) {
            JsonElement field = row.getAsJsonObject().get(key);
            if (!field.isJsonNull() && field.getAsString().equals(value)) {
                return row;
            }
        }
        return JsonNull.INSTANCE;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonElement row : data.getAsJsonArray(table)) {
            max = Math.max(max, row.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }
}
