// Stand-in for the app's REST backend (the real one cannot be had): a small HTTP server on 127.0.0.1 that
// serves every path the app's screens send, keeps its records in memory (loaded from a JSON data file)
// and answers in the envelope {"result":1,"message":"…","body":…} the response classes parse.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The backend stand-in. Start it with {@link #start(String)}; point the app's service addresses at
 * {@link #baseUrl()} ("/v3", "/api/v4.0/m", "/api/v4.1/m" below it).
 */
public class BackendServer {
    /** The key NewLoginRequest signs with when neither the setting hll.backend.key nor the data names one. */
    public static final String DEFAULT_KEY = "hll-stand-in-key";

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject db;
    private final File fileDir;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private final AtomicInteger uploads = new AtomicInteger();
    private final Api api;
    private String dataFile;
    /** The key the sign header of user/userpwdlogin is checked with. */
    public volatile String serverKey;

    private BackendServer(JsonObject data) throws IOException {
        db = data;
        fileDir = Files.createTempDirectory("hll-backend-files").toFile();
        fileDir.deleteOnExit();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "hll-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        String key = System.getProperty("hll.backend.key");
        if (key == null && db.has("serverkey")) {
            key = db.get("serverkey").getAsString();
        }
        serverKey = key != null ? key : DEFAULT_KEY;
        api = new Api(this);
    }

    /**
     * Starts a server on a free loopback port. dataFileOrNull names the records file; null takes the
     * setting hll.backend.data, else the default data (class path /backend/data.json, else
     * stubs/backend/data.json from the working directory).
     */
    public static BackendServer start(String dataFileOrNull) throws IOException {
        String file = dataFileOrNull != null ? dataFileOrNull : System.getProperty("hll.backend.data");
        BackendServer s = new BackendServer(JsonParser.parseString(readData(file)).getAsJsonObject());
        s.dataFile = file;
        s.server.start();
        s.replaceBase(s.db);
        System.out.println("[backend] listening at " + s.baseUrl());
        return s;
    }

    private static String readData(String file) throws IOException {
        if (file != null && !file.isEmpty()) {
            return new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8);
        }
        InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json");
        if (in != null) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
        return new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), StandardCharsets.UTF_8);
    }

    /** Puts the records back as the data file holds them, on the same address (a new run of the app). */
    public void reload() throws IOException {
        JsonObject fresh = JsonParser.parseString(readData(dataFile)).getAsJsonObject();
        replaceBase(fresh);
        synchronized (db) {
            for (String key : new ArrayList<>(db.keySet())) {
                db.remove(key);
            }
            for (Map.Entry<String, JsonElement> e : fresh.entrySet()) {
                db.add(e.getKey(), e.getValue());
            }
            codes.clear();
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? args[0] : null);
        System.out.println(s.baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last code sms/vcode issued to the phone (still unused), or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The live records (users, needs, orders …); read them inside synchronized (data()) while the app runs. */
    public JsonObject data() {
        return db;
    }

    // ---------------------------------------------------------------- HTTP

    /** One incoming call: its path below the host, parameters, uploads and headers. */
    static class Req {
        String method;
        String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
        final Map<String, String> headers = new HashMap<>();
        JsonObject user;
    }

    static class Upload {
        String fileName;
        byte[] bytes;
    }

    /** Ends a handler with a failure reply. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (ex.getRequestMethod().equals("GET") && raw.startsWith("/files/")) {
                serveFile(ex, URLDecoder.decode(raw.substring(7), "UTF-8"));
                return;
            }
            if (raw.contains("/static/")) {
                String page;
                synchronized (db) {
                    page = api.staticPage(raw, query(ex));
                }
                sendText(ex, 200, "text/html; charset=utf-8", page);
                return;
            }
            String path = null;
            for (String prefix : new String[]{"/v3/hos/m/", "/v3/hos/", "/api/v4.0/m/", "/api/v4.1/m/"}) {
                if (raw.startsWith(prefix)) {
                    path = URLDecoder.decode(raw.substring(prefix.length()), "UTF-8");
                    break;
                }
            }
            if (path == null) {
                sendText(ex, 404, "text/plain; charset=utf-8", "no such path: " + raw);
                return;
            }
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = path;
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            parseForm(ex.getRequestURI().getRawQuery(), req.p);
            byte[] body = readAll(ex.getRequestBody());
            String type = req.headers.getOrDefault("content-type", "");
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.p);
            }
            JsonObject reply;
            String json;
            synchronized (db) {
                reply = api.dispatch(req);
                json = reply == null ? null : reply.toString();
            }
            if (reply == null) {
                sendText(ex, 404, "text/plain; charset=utf-8", "no such path: " + raw);
                return;
            }
            if (Boolean.getBoolean("hll.backend.verbose")) {
                System.out.println("[backend] " + req.method + " " + path + " " + req.p + " -> " + json);
            }
            sendText(ex, 200, "application/json; charset=utf-8", json);
        } catch (Exception e) {
            e.printStackTrace();
            sendText(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        return p;
    }

    private static void sendText(HttpExchange ex, int status, String type, String text) throws IOException {
        sendBytes(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2; // CRLF before the next boundary
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    Upload u = new Upload();
                    u.fileName = fileName;
                    u.bytes = content;
                    req.files.put(name, u);
                } else {
                    req.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String part : head.split("[;\r\n]")) {
            String t = part.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = i.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    // ---------------------------------------------------------------- files

    /** Keeps an upload and returns the URL it is served at. */
    String saveUpload(Upload u) throws IOException {
        String safe = u.fileName == null ? "upload" : u.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = uploads.incrementAndGet() + "_" + safe;
        Files.write(new File(fileDir, name).toPath(), u.bytes);
        return baseUrl() + "/files/" + name;
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(fileDir, name);
        if (!name.contains("..") && f.isFile()) {
            String type = name.endsWith(".png") ? "image/png" : name.matches(".*\\.(jpe?g|JPE?G)$") ? "image/jpeg"
                    : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            try (FileInputStream in = new FileInputStream(f)) {
                sendBytes(ex, 200, type, readAll(in));
            }
        } else if (name.startsWith("demo/")) {
            // Pictures the data file names under /files/demo/ are drawn here: a plain tile in a colour of the name.
            sendBytes(ex, 200, "image/png", png(name.hashCode()));
        } else {
            sendText(ex, 404, "text/plain; charset=utf-8", "no such file");
        }
    }

    /** A 96x64 PNG of one colour. */
    private static byte[] png(int seed) throws IOException {
        int w = 96, h = 64;
        byte[] raw = new byte[h * (1 + w * 3)];
        int r = 90 + (seed & 0x7f), g = 90 + ((seed >> 8) & 0x7f), b = 90 + ((seed >> 16) & 0x7f);
        for (int y = 0; y < h; y++) {
            int row = y * (1 + w * 3);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) r;
                raw[row + 2 + x * 3] = (byte) g;
                raw[row + 3 + x * 3] = (byte) b;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    // ---------------------------------------------------------------- helpers for the handlers

    /** Puts the base URL where the data file writes "{base}". */
    private JsonElement replaceBase(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                en.setValue(replaceBase(en.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, replaceBase(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().contains("{base}")) {
            return new JsonPrimitive(e.getAsString().replace("{base}", baseUrl()));
        }
        return e;
    }

    /** Issues a 4-digit code for the phone; login, register and the other code checks then need it. */
    String issueCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[backend] sms code for " + phone + ": " + code);
        return code;
    }

    /** True when the code is the one issued to the phone; a right code is used up. */
    boolean useCode(String phone, String code) {
        String issued = codes.get(phone);
        if (issued != null && issued.equals(code)) {
            codes.remove(phone);
            return true;
        }
        return false;
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    static String md5Upper(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02X", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sign NewLoginRequest sends: MD5 of the sorted k=v pairs, "@", the key; upper case. */
    String sign(Map<String, String> params) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("serverkey")) {
                b.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5Upper(b.append('@').append(serverKey).toString());
    }

    /** Base64 text as the request classes encode it; plain text that is not Base64 stays as it is. */
    static String unBase64(String v) {
        if (v == null || v.isEmpty() || v.matches("1\\d{10}")) {
            return v;
        }
        try {
            String s = new String(Base64.getMimeDecoder().decode(v.replace(' ', '+')), StandardCharsets.UTF_8);
            return s.isEmpty() || s.contains("\uFFFD") ? v : s;
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    static String base64(String v) {
        return Base64.getEncoder().encodeToString(v.getBytes(StandardCharsets.UTF_8));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

}
