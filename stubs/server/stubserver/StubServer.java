// Stand-in for the app's backend server (not to be had here); see the class comment below.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend server (the HTTP API under /api.php/ that the app's Retrofit
 * interfaces in net/api call), with its own in-memory state seeded from stubserver/data.json.
 * Also serves placeholder PNGs under /img/, uploaded avatars under /upload/ and plain pages under
 * /page/. Runs on 127.0.0.1 only.
 */
public final class StubServer {

    static final String PROP = "culturalcloud.host_url";
    static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0xA1887F};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer server;
    private static Backend backend;
    private static String hostUrl;

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) once per JVM, sets culturalcloud.host_url and returns it. */
    public static synchronized String start(int port) {
        if (server != null) return hostUrl;
        String current = System.getProperty(PROP);
        if (current != null && "stubserver".equals(control(current, "ping"))) return current;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        backend = new Backend(base);
        server.createContext("/", StubServer::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        hostUrl = base + "/api.php/";
        System.setProperty(PROP, hostUrl);
        return hostUrl;
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Stub server: " + start(Integer.getInteger("stub.port", 8080)));
        Thread.currentThread().join();
    }

    /** Reloads the whole state from data.json. */
    public static synchronized void reset() {
        if (backend != null) backend.load();
        else remote("reset");
    }

    /** The last SMS code issued for this mobile, or null. */
    public static synchronized String lastCode(String mobile) {
        if (backend != null) return backend.lastCode(mobile);
        String code = remote("code?mobile=" + enc(mobile));
        return code == null || code.isEmpty() ? null : code;
    }

    public static synchronized void setVersion(int versionNum, int isUpdate, String content, String address) {
        if (backend != null) backend.setVersion(versionNum, isUpdate, content, address);
        else remote("version?num=" + versionNum + "&update=" + isUpdate + "&content=" + enc(content) + "&address=" + enc(address));
    }

    // A server started by this class under another class loader (e.g. a test sandbox) is driven over HTTP.
    private static String remote(String op) {
        String url = System.getProperty(PROP);
        if (url == null) throw new IllegalStateException("StubServer is not started");
        return control(url, op);
    }

    private static String control(String hostUrl, String op) {
        try {
            HttpURLConnection c = (HttpURLConnection) URI.create(hostUrl).resolve("/stub/" + op).toURL().openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            f.put(k, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
            Map<String, String> f = form(ex);
            byte[] body = null;
            if (path.startsWith("/api.php/")) {
                body = GSON.toJson(backend.handle(path.substring("/api.php/".length()), f)).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/")) {
                body = png(path.substring(5));
                type = "image/png";
            } else if (path.startsWith("/upload/")) {
                body = backend.upload(path.substring(8));
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (path.startsWith("/page/")) {
                String name = path.substring(6);
                body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>文化云</h1><p>"
                        + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.startsWith("/stub/")) {
                type = "text/plain; charset=utf-8";
                String op = path.substring(6), out = "ok";
                if (op.equals("ping")) out = "stubserver";
                else if (op.equals("reset")) backend.load();
                else if (op.equals("code")) out = String.valueOf(backend.lastCode(f.get("mobile"))).replace("null", "");
                else if (op.equals("version"))
                    backend.setVersion(Backend.num(f.get("num"), 0), Backend.num(f.get("update"), 0), f.get("content"), f.get("address"));
                else out = null;
                body = out == null ? null : out.getBytes(StandardCharsets.UTF_8);
            }
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** A 120x80 PNG of one solid colour chosen by the name. */
    static byte[] png(String name) throws IOException {
        int w = 120, h = 80, rgb = COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)];
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + w * 3];
            for (int x = 0; x < w; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
