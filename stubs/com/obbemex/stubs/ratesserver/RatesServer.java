/* Stands in for the exchange-rates web API that OpenExchangeRatesManager calls (latest.json and
 * historical/<date>.json, with app_id, base and symbols): a plain JDK HTTP server on 127.0.0.1 that
 * answers from the rates file it ships (rates.csv here, rates against one base; other bases are
 * computed from it). Run: java -cp <classes> com.obbemex.stubs.ratesserver.RatesServer [port] [file]
 * The app reaches it on the port of the system property openexchange.port (default 18089). */
package com.obbemex.stubs.ratesserver;

import com.obbemex.library.openexchange.BaseOpenExchangeRatesManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public final class RatesServer {
    public static final String DEFAULT_FILE = "stubs/com/obbemex/stubs/ratesserver/rates.csv";

    private final TreeMap<String, Map<String, Double>> mRates = new TreeMap<>(); // date -> code -> rate
    private String mBase;
    private final HttpServer mServer;

    private RatesServer(int port, File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] t = line.trim().split("\\s*,\\s*");
            if (t.length < 2 || t[0].startsWith("#")) continue;
            if (t[0].equals("base")) mBase = t[1];
            else mRates.computeIfAbsent(t[0], d -> new LinkedHashMap<>()).put(t[1], Double.valueOf(t[2]));
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/api/", this::handle);
        mServer.start();
    }

    public static RatesServer start(int port, File file) throws IOException {
        return new RatesServer(port, file);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), java.net.URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        String date = null;
        // For historical requests, a date with no rows of its own takes the rates of the latest
        // earlier date in the file, and a date before every row leaves date null; the real service
        // keeps rates for each day.
        if (path.equals("latest.json")) date = mRates.lastKey();
        else if (path.matches("historical/\\d{4}-\\d{2}-\\d{2}\\.json")) date = mRates.floorKey(path.substring(11, 21));
        else { error(ex, 404, "not_found", "Client requested a non-existent resource/route"); return; }

        // Any non-empty app_id passes here, while the real service answers 401 for an ID it does
        // not know.
        if (q.get("app_id") == null || q.get("app_id").isEmpty()) { error(ex, 401, "missing_app_id", "Client did not provide an App ID"); return; }
        if (date == null) { error(ex, 400, "not_available", "No rates are available for the requested date"); return; }
        Map<String, Double> rates = mRates.get(date);
        String base = q.getOrDefault("base", mBase);
        Double baseRate = base.equals(mBase) ? Double.valueOf(1) : rates.get(base);
        if (baseRate == null) { error(ex, 400, "invalid_base", "Client requested rates for an unsupported base currency"); return; }
        String symbols = q.get("symbols") == null ? null : "," + q.get("symbols") + ",";

        // The timestamp is midnight UTC of the rates' date, whereas the real service gives the
        // time its rates were published.
        StringBuilder json = new StringBuilder("{\"disclaimer\":\"Sample rates of the local stand-in server, not market data.\",")
                .append("\"license\":\"none\",\"timestamp\":").append(LocalDate.parse(date).atStartOfDay().toEpochSecond(ZoneOffset.UTC))
                .append(",\"base\":\"").append(base).append("\",\"rates\":{");
        Map<String, Double> all = new LinkedHashMap<>();
        all.put(mBase, 1.0);
        all.putAll(rates);
        String sep = "";
        for (Map.Entry<String, Double> e : all.entrySet()) {
            if (symbols != null && !symbols.contains("," + e.getKey() + ",")) continue;
            json.append(sep).append('"').append(e.getKey()).append("\":").append(e.getValue() / baseRate);
            sep = ",";
        }
        send(ex, 200, json.append("}}").toString());
    }

    private static void error(HttpExchange ex, int status, String message, String description) throws IOException {
        send(ex, status, "{\"error\":true,\"status\":" + status + ",\"message\":\"" + message
                + "\",\"description\":\"" + description + "\"}");
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger(BaseOpenExchangeRatesManager.PORT_PROPERTY, BaseOpenExchangeRatesManager.DEFAULT_PORT);
        RatesServer server = start(port, new File(args.length > 1 ? args[1] : DEFAULT_FILE));
        System.out.println("Rates server on http://127.0.0.1:" + server.getPort() + "/api/");
    }
}
