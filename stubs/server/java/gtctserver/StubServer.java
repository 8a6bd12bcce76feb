/*
 * Replacement for the app's backend (WebServiceAPIV2.asmx) and for the three Google Maps web
 * services the app calls, which can't be had here. One small program on the JDK's HTTP server:
 * its state lives in memory, loaded at start from seed.json beside it (towns, shops, catalogue,
 * stock, offers, banners, promo codes, smart cards, complaint natures, places), and every answer
 * is computed from that state and the request. Answers are {"responseCode","message","response"}
 * with HTTP 200, as the app reads them.
 *
 * Usage: java gtctserver.StubServer [port]   (0 or none: a free port; it prints the base URL)
 * Settings: GTCT_WEB_API_KEY (the token header it accepts), GTCT_RAZORPAY_KEY (the key id it hands
 * out), GTCT_RAZORPAY_SECRET (the secret of payment signatures), GTCT_SEED (another seed file).
 * GET /state/<table> and /outbox/<sms|push> show what it holds, for the tests.
 */
package gtctserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final String DATE = "yyyy-MM-dd HH:mm:ss";

    final Store store;
    final Path files;
    final String token;
    final String razorpayKey;
    final String razorpaySecret;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public StubServer(Store store, Path files, String token, String razorpayKey, String razorpaySecret) {
        this.store = store;
        this.files = files;
        this.token = token;
        this.razorpayKey = razorpayKey;
        this.razorpaySecret = razorpaySecret;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String seed = env("GTCT_SEED", null);
        InputStream in = seed != null ? Files.newInputStream(Paths.get(seed)) : StubServer.class.getResourceAsStream("seed.json");
        Store store = new Store(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        StubServer stub = new StubServer(store, Files.createTempDirectory("gtct-server"),
                env("GTCT_WEB_API_KEY", ""), env("GTCT_RAZORPAY_KEY", ""), env("GTCT_RAZORPAY_SECRET", "local-razorpay-secret"));
        System.out.println("GTCT stub server listening on http://127.0.0.1:" + stub.start(port) + "/");
        System.out.flush();
    }

    static String env(String name, String fallback) {
        String value = System.getenv(name);
        return value != null ? value : fallback;
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange);
            if (path.startsWith("/WebServiceAPIV2.asmx/")) {
                String endpoint = path.substring("/WebServiceAPIV2.asmx/".length());
                String given = exchange.getRequestHeaders().getFirst("token");
                JsonObject answer;
                synchronized (store) {
                    answer = given != null && !given.equals(token) ? wrap(401, "Unauthorized access", JsonNull.INSTANCE)
                            : new Api(this, params).call(endpoint);
                }
                send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/maps/api/")) {
                JsonObject answer;
                synchronized (store) {
                    answer = new Maps(store, params).call(path.substring("/maps/api/".length()));
                }
                send(exchange, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/ChatFiles/") || path.startsWith("/ServiceImages/")) {
                Path file = files.resolve(path.substring(1)).normalize();
                if (file.startsWith(files) && Files.isRegularFile(file)) {
                    send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith("/state/") || path.startsWith("/outbox/")) {
                String table = path.substring(path.lastIndexOf('/') + 1);
                JsonArray rows;
                synchronized (store) {
                    rows = store.table(table).deepCopy();
                }
                send(exchange, 200, "application/json", GSON.toJson(rows).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            parse(body.toString(StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JsonObject wrap(int code, String message, JsonElement response) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("responseCode", code);
        wrapper.addProperty("message", message);
        wrapper.add("response", response == null ? JsonNull.INSTANCE : response);
        return wrapper;
    }

    static String now() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    String randomDigits(int digits) {
        StringBuilder text = new StringBuilder();
        text.append(1 + random.nextInt(9));
        while (text.length() < digits) {
            text.append(random.nextInt(10));
        }
        return text.toString();
    }

    String hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(razorpaySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    void writeFile(String relative, String base64) throws IOException {
        Path file = files.resolve(relative).normalize();
        if (!file.startsWith(files)) {
            throw new IOException("Outside the file root: " + relative);
        }
        Files.createDirectories(file.getParent());
        Files.write(file, Base64.getMimeDecoder().decode(base64));
    }

    boolean deleteFile(String relative) throws IOException {
        Path file = files.resolve(relative).normalize();
        return file.startsWith(files) && Files.deleteIfExists(file);
    }

    public void stop() {
        server.stop(0);
    }
}
