/*
 * Stand-in of the app's own server (which cannot be reached here): a small HTTP server on the
 * loopback address that answers every endpoint of ApiUrls with the {code, desc, data} envelope,
 * keeps the session in a cookie, stores uploads and serves files and pages back by GET.
 * Run: java -cp <classes>:<gson>:<zxing core> com.aldetor.stubserver.StubServer 8080, then start the app with
 * -Dhuixin.api.base=http://127.0.0.1:8080
 */
package com.aldetor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** A 1x1 PNG served for the pictures that only other parties would have made (icons, case images). */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\""), FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final StubState state = new StubState();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state.base = "http://127.0.0.1:" + http.getAddress().getPort();
        SeedLoader.load(state);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    synchronized (state) {
                        serve(exchange);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String baseUrl() {
        return state.base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this mobile (registerVerify / resetPasswordVerify), or null. */
    public String smsCode(String mobile) {
        synchronized (state) {
            return state.smsCodes.get(mobile);
        }
    }

    /**
     * Publishes a release as the seed's is published at start (same notes and package content):
     * upgradeType 1 normal, 2 forced, 3 optional, 4 forced in the background.
     */
    public void release(String latestVersion, int upgradeType) {
        synchronized (state) {
            JsonObject v = state.version.deepCopy();
            v.addProperty("latestVersion", latestVersion);
            v.addProperty("upgradeType", upgradeType);
            v.addProperty("apk", "huixin-" + latestVersion + ".apk");
            state.release(v);
        }
    }

    /** The doctor a push device token is bound to (pushlist type 1), or null. */
    public String pushBinding(String deviceToken) {
        synchronized (state) {
            return state.pushBindings.get(deviceToken);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8080));
        System.out.println("Stand-in server on " + server.baseUrl() + " (start the app with -Dhuixin.api.base="
                + server.baseUrl() + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/home/")) {
            api(ex, path);
        } else if (path.startsWith("/files/") && state.files.containsKey(path.substring(7))) {
            send(ex, 200, contentType(path), state.files.get(path.substring(7)));
        } else if (state.page(path) != null) {
            send(ex, 200, "text/html; charset=utf-8", state.page(path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        StubState.Call c = new StubState.Call();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        decodeForm(ex.getRequestURI().getRawQuery(), c);
        if (type != null && type.startsWith("multipart/form-data")) {
            decodeMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), c);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), c);
        }
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        Matcher m = Pattern.compile("(?:^|;\\s*)" + StubState.COOKIE + "=([^;]+)").matcher(cookies == null ? "" : cookies);
        c.token = m.find() ? m.group(1) : null;
        c.me = c.token == null ? null : state.sessions.get(c.token);
        JsonObject envelope = new JsonObject();
        int status = 200;
        try {
            JsonElement data = state.call(path, c);
            envelope.addProperty("code", 200);
            envelope.addProperty("desc", "success");
            envelope.add("data", data);
        } catch (StubState.ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("desc", e.getMessage());
            envelope.addProperty("data", "");
            status = e.code == 404 ? 404 : 200;
        }
        if (c.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", c.setCookie);
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void decodeForm(String form, StubState.Call c) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                c.p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void decodeMultipart(byte[] body, String boundary, StubState.Call c) {
        // ISO-8859-1 maps every byte to one char, so the file bytes survive the split unchanged
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            Matcher name = NAME.matcher(head), fileName = FILE_NAME.matcher(head);
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName.find()) {
                c.fileName = fileName.group(1);
                c.file = bytes;
            } else if (name.find()) {
                c.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
