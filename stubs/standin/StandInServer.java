// Stand-in server for the app's backend (every endpoint the app calls under AppInfoConst.SERVER_URL),
// on 127.0.0.1; its answers are computed from the request and from server-data.json beside this file.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavafen.base.utils.AES_CBC;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StandInServer {

    /** The data file, relative to the project directory. */
    public static final String DATA_FILE = "stubs/standin/server-data.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final List<JsonObject> events = new ArrayList<>();
    /** deviceId + day → the day's highest step count. */
    private final Map<String, Integer> steps = new HashMap<>();
    /** deviceId → the last original channel it reported. */
    private final Map<String, Integer> channels = new HashMap<>();

    private StandInServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to put into AppInfoConst.SERVER_URL, with trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The statistics events received so far, each {"event":E,"properties":{...}}. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** Today's highest step count synced by a device (0 when none). */
    public synchronized int steps(String deviceId) {
        return steps.getOrDefault(device(deviceId) + "|" + LocalDate.now(), 0);
    }

    /** The live data the answers come from (tests may change it, e.g. add to "bannedDevices"). */
    public JsonObject data() {
        return data;
    }

    /** The original channel a device last reported, or null. */
    public synchronized Integer channel(String deviceId) {
        return channels.get(device(deviceId));
    }

    /** A device id as the server keys it: no "deviceId" header (or a null id) is "". */
    private static String device(String deviceId) {
        return deviceId == null ? "" : deviceId;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        String device = device(ex.getRequestHeaders().getFirst("deviceId"));
        byte[] in = readAll(ex.getRequestBody());
        JsonObject answer = ok();
        try {
            switch (path) {
                case "whale-game-step/step/syncStep":
                    answer.add("data", obj("totalStepCount", syncStep(device, in)));
                    break;
                case "whale-game-step/step/businessId":
                    answer.add("data", obj("businessId", data.get("businessId")));
                    break;
                case "config/gameParams":
                    if (contains(data.getAsJsonArray("bannedDevices"), device)) {
                        answer = error("banned");
                        answer.getAsJsonObject("result").addProperty("errorcode", -20);
                    } else {
                        JsonElement value = data.getAsJsonObject("gameParams").get(query.get("key"));
                        answer.add("data", value == null ? new JsonObject() : obj("value", value));
                    }
                    break;
                case "config/flag":
                    JsonElement open = data.getAsJsonObject("flags").get(query.get("key"));
                    answer.add("data", obj("open", open != null && open.getAsBoolean()));
                    break;
                case "config/channel":
                    int channel = body(in).get("channel").getAsInt();
                    synchronized (this) {
                        channels.put(device, channel);
                    }
                    System.out.println("[stand-in] device " + device + " channel " + channel);
                    break;
                case "config/version":
                    JsonObject latest = data.getAsJsonObject("latestVersion");
                    int asked = Integer.parseInt(query.get("versionCode"));
                    answer.addProperty("hasMatchConfig", latest.get("versionCode").getAsInt() > asked);
                    answer.add("latestVersionConfig", latest);
                    break;
                case "config/abtest":
                    JsonElement ab = data.getAsJsonObject("abTests").get(query.get("id"));
                    if (ab != null) {
                        answer.add("value", ab);
                    }
                    break;
                case "statistics/event":
                    JsonObject event = body(in);
                    synchronized (this) {
                        events.add(event);
                    }
                    System.out.println("[stand-in] event " + GSON.toJson(event));
                    break;
                case "main/tabs":
                    answer.add("data", obj("items", data.get("tabs")));
                    break;
                case "main/pops":
                    answer.add("data", obj("pops", data.get("pops")));
                    break;
                case "download/app.apk":
                    send(ex, 200, "application/vnd.android.package-archive", apk());
                    return;
                case "sa":
                    send(ex, 200, "text/plain", new byte[0]);
                    return;
                default:
                    if (path.startsWith("page/")) {
                        String name = path.substring(5);
                        send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                                + "<title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>")
                                .getBytes(StandardCharsets.UTF_8));
                    } else if (path.startsWith("image/")) {
                        send(ex, 200, "image/png", png(path));
                    } else {
                        sendJson(ex, 404, error("no such endpoint: " + path));
                    }
                    return;
            }
        } catch (Exception e) {
            sendJson(ex, 400, error(e.toString()));
            return;
        }
        sendJson(ex, 200, answer);
    }

    /** Decrypts "stepSecr", keeps the day's highest count of the device and returns it. */
    private synchronized int syncStep(String device, byte[] in) throws Exception {
        String secret = body(in).get("stepSecr").getAsString();
        int count = Integer.parseInt(AES_CBC.getInstance().decrypt(secret, "utf-8", AES_CBC.AES_KEY, AES_CBC.AES_KEY));
        return steps.merge(device + "|" + LocalDate.now(), count, Math::max);
    }

    /** An APK is a zip: a small one with a single entry. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(0); // stored, so the download has some size (about 46 KB)
            zip.putNextEntry(new ZipEntry("assets/standin.txt"));
            for (int i = 0; i < 2048; i++) {
                zip.write(("stand-in apk line " + i + "\n").getBytes(StandardCharsets.UTF_8));
            }
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A 48x48 icon in a colour taken from its name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF));
        g.fillOval(4, 4, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, int code, JsonObject answer) throws IOException {
        String text = GSON.toJson(answer).replace("{server}", url());
        send(ex, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.add("result", obj("status", 1));
        return answer;
    }

    private static JsonObject error(String msg) {
        JsonObject answer = new JsonObject();
        answer.add("result", obj("status", 0));
        answer.getAsJsonObject("result").addProperty("msg", msg);
        return answer;
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject body(byte[] in) {
        return JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) {
        StandInServer s = start(18080);
        System.out.println("Stand-in server listening on " + s.url() + " (port " + s.port() + ")");
    }
}
