/*
 * STAND-IN for the app's server (its PHP backend can't be had). Plain in-memory replacement:
 * answers the question-bank API (ports 8050) and the circle API (port 8023) on 127.0.0.1,
 * routing by path only, case-insensitively. Not part of the app.
 */
package com.zhongyizonghe.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

/** Stand-in for the app's server: HTTP plumbing, routing and the state both APIs share. */
public class StubServer {

    /** One endpoint: returns the object written back as JSON, or a String written as HTML. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** An uploaded file part. */
    public static class Upload {
        public final String filename;
        public final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /** Thrown by a handler to answer at once with this envelope (not signed in, no such record, not the owner). */
    static class Refusal extends RuntimeException {
        final Map<String, Object> envelope;

        Refusal(Map<String, Object> envelope) {
            this.envelope = envelope;
        }
    }

    /** One request: its parameters (query, form or multipart fields), files and host. */
    public static class Req {
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, Upload> files = new HashMap<String, Upload>();
        public String host;

        /** The parameter, or "" when it was not sent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        public int intP(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int[] PORTS = {8050, 8023};

    private static final List<HttpServer> servers = new ArrayList<HttpServer>();
    static final Map<String, Handler> routes = new HashMap<String, Handler>();

    // shared state: users (both APIs), uploaded files, id counter
    static final List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
    static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    static Map<String, Object> lastLogin;
    static QuizBankApi quiz;
    private static long nextId = 1000;

    /** Seeds the starting data and starts the server once; later calls do nothing. */
    public static synchronized void start() {
        if (!servers.isEmpty()) {
            return;
        }
        quiz = new QuizBankApi();
        quiz.register(routes);
        new CircleApi().register(routes);
        for (int port : PORTS) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
                server.createContext("/", StubServer::serve);
                server.start();
                servers.add(server);
            } catch (IOException e) {
                System.err.println("Stand-in server: port " + port + " not available: " + e.getMessage());
            }
        }
    }

    static synchronized String newId() {
        return String.valueOf(++nextId);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A map with the given keys and values, kept in order. */
    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static Map<String, Object> envelope(String code, String message, Object data) {
        return row("code", code, "message", message, "data", data);
    }

    static Map<String, Object> userById(String id) {
        return userBy("user_id", id);
    }

    static Map<String, Object> userBy(String key, String value) {
        for (Map<String, Object> u : users) {
            if (!value.isEmpty() && value.equals(u.get(key))) {
                return u;
            }
        }
        return null;
    }

    /** Stores an uploaded file and returns the URL it is served back under. */
    static String store(Req req, Upload file) {
        String name = file.filename == null ? "" : file.filename;
        String ext = name.matches(".*\\.[A-Za-z0-9]{1,5}") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String stored = UUID.randomUUID().toString().replace("-", "") + ext;
        uploads.put(stored, file.bytes);
        return "http://" + req.host + "/uploads/" + stored;
    }

    /** A small solid-colour PNG served at /uploads/name, for the seeded covers and icons. */
    static String placeholder(String name, int rgb) {
        try {
            BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, 48, 48);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            uploads.put(name, out.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "http://api.service.example:8023/uploads/" + name;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase();
            if (lower.startsWith("/uploads/")) {
                byte[] file;
                synchronized (StubServer.class) {
                    file = uploads.get(path.substring("/uploads/".length()));
                }
                String type = lower.endsWith(".png") ? "image/png" : "image/jpeg";
                write(ex, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
                return;
            }
            int at = lower.indexOf("/index.php");
            String key = at < 0 ? lower : lower.substring(at + "/index.php".length());
            while (key.endsWith("/")) {
                key = key.substring(0, key.length() - 1);
            }
            Req req = parse(ex);
            Object out;
            synchronized (StubServer.class) {
                Handler h = routes.get(key);
                if (h == null) {
                    write(ex, 404, "application/json; charset=utf-8",
                            GSON.toJson(envelope("404", "no such api: " + path, "")).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                try {
                    out = h.handle(req);
                } catch (Refusal r) {
                    out = r.envelope;
                }
            }
            if (out instanceof String) {
                write(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                write(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            write(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void write(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.host = ex.getRequestHeaders().getFirst("Host");
        if (req.host == null) {
            req.host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type, req);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String type, Req req) {
        int b = type.toLowerCase().indexOf("boundary=");
        String boundary = type.substring(b + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int contentEnd = next - 2; // the CRLF before the next delimiter
                byte[] content = new byte[Math.max(0, contentEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, content, 0, content.length);
                String name = attribute(headers, "name");
                String filename = attribute(headers, "filename");
                if (filename != null) {
                    req.files.put(name, new Upload(filename, content));
                } else if (name != null) {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String attr) {
        for (String part : headers.split(";|\r\n")) {
            String t = part.trim();
            if (t.startsWith(attr + "=")) {
                return t.substring(attr.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
