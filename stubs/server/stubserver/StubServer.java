// Stand-in for the app's REST server (BaseNetInterface.DOMAIN + /api/v1) and for Qiniu's upload host: the JDK's
// HttpServer on 127.0.0.1, data in memory, seeded from seed.json beside this file (cities, player positions,
// playgrounds). Run by itself: java stubserver.StubServer <port>; in tests: StubServer.start(0).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String ABOUT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>关于我们</title></head><body>"
            + "<h2>关于我们</h2><p>一款为业余足球爱好者打造的应用：组建和管理球队，寻找附近的球员、球队和球场，"
            + "在留言板上分享足球生活，和队友私聊或群聊。</p><p>欢迎通过意见反馈告诉我们您的想法。</p></body></html>";

    private final HttpServer http;
    private final ExecutorService pool;
    private final JSONObject seed;
    /**
     * Uploads are kept only in this map. A GET of /<key> on this same host serves them back, and
     * reset() or a restart drops them. Qiniu instead keeps uploads in a storage bucket and serves
     * them from that bucket's own download domain, not from the upload host.
     */
    private final Map<String, Req.Part> files = new HashMap<>();
    private Store store;
    private boolean verbose;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        seed = loadSeed();
        reset();
    }

    /** Starts the server on 127.0.0.1 at the given port (0 = a free port). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.http.start();
        return s;
    }

    private static StubServer shared;

    /** One server for the whole JVM (started on a free port at the first call); the tests' base class uses it. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) shared = start(0);
        return shared;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        s.verbose = true;
        System.out.println("stand-in server on http://127.0.0.1:" + s.port());
        new CountDownLatch(1).await();
    }

    private static JSONObject loadSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            byte[] b = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/server/stubserver/seed.json"));
            return JSON.parseObject(new String(b, StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------ in-process hooks for tests (called by reflection)

    /** Forgets every user, team, post, notice, upload and feedback; back to the seed. */
    public synchronized void reset() {
        store = new Store("127.0.0.1:" + port(), seed);
        files.clear();
    }

    /** Answers one API call in-process, as over HTTP: method, path under /api/v1 with query, token or null, form or JSON body. */
    public synchronized String api(String method, String pathAndQuery, String token, String body) {
        int q = pathAndQuery.indexOf('?');
        String type = body != null && body.trim().startsWith("{") ? "application/json" : "application/x-www-form-urlencoded";
        Req r = new Req(method, "/api/v1" + (q < 0 ? pathAndQuery : pathAndQuery.substring(0, q)), q < 0 ? null : pathAndQuery.substring(q + 1),
                type, token == null ? null : "Token " + token, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
        Object[] a = answer(r);
        return a[1] == null ? "{\"code\":404,\"details\":\"not found\"}" : Store.json(a[1]);
    }

    /** Gives a player a role in a team (9 creator, 8 admin, 0 player), adding him if needed; the app has no call for this. */
    public synchronized void setRole(int teamId, int playerId, int role) {
        store.join(store.team(teamId), store.user(playerId).id, role);
    }

    /** The feedback texts received so far ("<phone>: <text>"). */
    public synchronized List<String> feedback() {
        return new ArrayList<>(store.feedback);
    }

    // ------------------------------------------------ HTTP

    /** {status, JSONObject or null} for an API request. */
    private Object[] answer(Req r) {
        try {
            return new Object[]{200, store.api(r)};
        } catch (Store.Fail f) {
            JSONObject o = new JSONObject();
            o.put("code", f.code);
            o.put("details", f.getMessage());
            return new Object[]{200, o};
        } catch (Store.Unauthorized u) {
            JSONObject o = new JSONObject();
            o.put("code", 401);
            o.put("details", u.getMessage());
            return new Object[]{401, o};
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestHeaders().getFirst("Authorization"), body);
            if (verbose) System.out.println(r.method + " " + ex.getRequestURI());
            if (r.path.startsWith("/api/v1/")) {
                Object[] a;
                synchronized (this) {
                    a = answer(r);
                }
                if (a[1] == null) send(ex, 404, JSON_TYPE, "{\"code\":404,\"details\":\"not found\"}");
                else send(ex, (Integer) a[0], JSON_TYPE, Store.json(a[1]));
            } else if (r.method.equals("POST") && r.path.equals("/")) {
                upload(ex, r);
            } else if (r.method.equals("GET") && r.path.equals("/static/about.html")) {
                send(ex, 200, "text/html; charset=utf-8", ABOUT);
            } else if (r.method.equals("GET") && r.path.matches("/static/cover/\\d+\\.png")) {
                send(ex, 200, "image/png", cover(Integer.parseInt(r.path.replaceAll("\\D", ""))));
            } else {
                Req.Part f;
                synchronized (this) {
                    f = r.method.equals("GET") ? files.get(r.path.substring(1)) : null;
                }
                if (f == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, f.type == null ? "application/octet-stream" : f.type, f.data);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(t));
        }
    }

    /** Qiniu form upload: checks the token and the crc32, stores the file under its key, answers {"key":...}. */
    private void upload(HttpExchange ex, Req r) throws IOException {
        Req.Part file = r.parts.get("file"), token = r.parts.get("token"), crc = r.parts.get("crc32"), key = r.parts.get("key");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        String error = token == null ? "token not specified" : Qiniu.check(token.text());
        if (error != null) {
            send(ex, 401, "application/json", "{\"error\":\"" + error + "\"}");
            return;
        }
        if (file == null) {
            send(ex, 400, "application/json", "{\"error\":\"file not specified\"}");
            return;
        }
        if (crc != null && !crc.text().trim().equals("" + Qiniu.crc32(file.data))) {
            send(ex, 406, "application/json", "{\"error\":\"crc32 not match\"}");
            return;
        }
        String k = key != null && !key.text().isEmpty() ? key.text() : Qiniu.hash(file.data);
        if (file.type == null || file.type.startsWith("application/octet-stream")) file.type = guessType(file.data);
        synchronized (this) {
            files.put(k, file);
        }
        JSONObject o = new JSONObject();
        o.put("key", k);
        o.put("hash", Qiniu.hash(file.data));
        send(ex, 200, "application/json", o.toJSONString());
    }

    private static String guessType(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P') return "image/png";
        return "application/octet-stream";
    }

    /** A plain one-colour picture for a seeded playground's cover. */
    private static byte[] cover(int n) throws IOException {
        Color[] colours = {new Color(0x2e7d32), new Color(0x1565c0), new Color(0xef6c00), new Color(0x6a1b9a), new Color(0x00838f)};
        BufferedImage img = new BufferedImage(64, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 40; y++) img.setRGB(x, y, colours[Math.abs(n) % colours.length].getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body);
            }
        }
        ex.close();
    }
}
