/*
 * Stands in for the app's own server (not available): serves what app.api.ApiService calls
 * and the template files, on 127.0.0.1:8765, computed from stubs/appserver/data.json and the
 * request. Media are made from solid colours by Debian's ffmpeg at start, into a temp folder.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AppServer {
    public static final int PORT = 8765;
    private static AppServer running;

    public final JsonObject data;
    public final File mediaDir;
    /** Report forms received, in order. */
    public final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Template ids recorded by create-template, in order. */
    public final List<Integer> createdTemplates = Collections.synchronizedList(new ArrayList<Integer>());
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final HttpServer http;

    public static synchronized AppServer start() {
        if (running == null) {
            // A copy of this class in another Robolectric sandbox may hold the port: stop it first.
            Object other = System.getProperties().get("appserver.stop");
            if (other instanceof Runnable) {
                ((Runnable) other).run();
            }
            try {
                running = new AppServer();
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            Runnable stop = AppServer::stop;
            System.getProperties().put("appserver.stop", stop);
            Runtime.getRuntime().addShutdownHook(new Thread(stop));
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            for (File f : running.mediaDir.listFiles()) {
                f.delete();
            }
            running.mediaDir.delete();
            running = null;
            System.getProperties().remove("appserver.stop");
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + PORT + "/";
    }

    private AppServer() throws IOException {
        InputStream in = AppServer.class.getResourceAsStream("data.json");
        if (in == null) {
            in = new FileInputStream("stubs/appserver/data.json");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        // Binds first, so a busy port fails before any media is made.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        mediaDir = Files.createTempDirectory("appserver").toFile();
        try {
            makeMedia();
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "appserver");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /** Category images; per template a thumbnail, a preview and a zip of python.json, images and background. */
    private void makeMedia() throws IOException {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y"));
        List<String> outs = new ArrayList<>();
        int n = 0;
        for (JsonElement c : data.getAsJsonArray("categories")) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "color=c=" + str(c, "color") + ":s=96x96:d=1"));
            outs.addAll(Arrays.asList("-map", n++ + ":v", "-frames:v", "1", file("category_" + str(c, "id") + ".png")));
        }
        cmd.addAll(outs);
        ffmpeg(cmd);
        for (JsonElement t : data.getAsJsonArray("templates")) {
            String id = str(t, "id");
            JsonObject python = data.getAsJsonObject("python").getAsJsonObject(str(t, "python"));
            JsonObject video = python.getAsJsonObject("video");
            String bg = file("bg_" + id + ".mp4");
            cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error", "-y", "-f", "lavfi", "-i",
                    "color=c=" + str(t, "color") + ":s=" + str(video, "w") + "x" + str(video, "h") + ":r=25:d=" + str(video, "duration"),
                    "-f", "lavfi", "-i", "sine=frequency=" + (400 + 40 * Integer.parseInt(id)) + ":duration=" + str(video, "duration")));
            outs = new ArrayList<>(Arrays.asList("-map", "0:v", "-map", "1:a", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", bg,
                    "-map", "0:v", "-frames:v", "1", file("thumb_" + id + ".png")));
            JsonArray images = python.getAsJsonArray("images");
            for (int i = 0; i < images.size(); i++) {
                JsonObject image = images.get(i).getAsJsonObject();
                cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "color=c=" + (i % 2 == 0 ? "white" : "gray") + ":s=" + str(image, "w") + "x" + str(image, "h") + ":d=1"));
                outs.addAll(Arrays.asList("-map", (i + 2) + ":v", "-frames:v", "1", file(id + "_" + str(image, "name"))));
            }
            cmd.addAll(outs);
            ffmpeg(cmd);
            Files.copy(new File(bg).toPath(), new File(file("preview_" + id + ".mp4")).toPath());
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(new File(file("template_" + id + ".zip")).toPath()))) {
                zip.putNextEntry(new ZipEntry("python.json"));
                zip.write(python.toString().getBytes(StandardCharsets.UTF_8));
                for (JsonElement image : images) {
                    String name = str(image, "name");
                    zip.putNextEntry(new ZipEntry(name));
                    Files.copy(new File(file(id + "_" + name)).toPath(), zip);
                }
                for (JsonElement input : python.getAsJsonArray("static_inputs")) {
                    zip.putNextEntry(new ZipEntry(str(input, "name")));
                    Files.copy(new File(bg).toPath(), zip);
                }
            }
        }
    }

    private void ffmpeg(List<String> cmd) throws IOException {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            if (!p.waitFor(60, java.util.concurrent.TimeUnit.SECONDS) || p.exitValue() != 0) {
                p.destroy();
                throw new IOException("ffmpeg failed: " + cmd);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private String file(String name) {
        return new File(mediaDir, name).getAbsolutePath();
    }

    private static String str(JsonElement e, String key) {
        return e.getAsJsonObject().get(key).getAsString();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            JsonObject body = new JsonObject();
            if ("POST".equals(ex.getRequestMethod())) {
                JsonElement e = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    body = e.getAsJsonObject();
                }
            }
            if (path.startsWith("/files/")) {
                File f = new File(mediaDir, path.substring(7));
                if (!f.getParentFile().equals(mediaDir) || !f.isFile()) {
                    reply(ex, 404, message(false, "Not found"));
                    return;
                }
                String name = f.getName();
                ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/zip");
                ex.sendResponseHeaders(200, f.length());
                try (OutputStream out = ex.getResponseBody()) {
                    Files.copy(f.toPath(), out);
                }
                return;
            }
            switch (path) {
                case "/api/emails": {
                    JsonObject r = new JsonObject();
                    r.add("emails", data.get("emails"));
                    reply(ex, 200, r);
                    return;
                }
                case "/api/token": {
                    String email = text(body, "email");
                    if (!data.getAsJsonArray("emails").contains(body.get("email"))
                            || !str(data, "password").equals(text(body, "password"))) {
                        reply(ex, 401, message(false, "Wrong email or password"));
                        return;
                    }
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    JsonObject r = message(true, "Token for " + email);
                    JsonObject d = new JsonObject();
                    d.addProperty("token", token);
                    r.add("data", d);
                    reply(ex, 200, r);
                    return;
                }
                case "/api/categories": {
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) {
                        reply(ex, 401, message(false, "Invalid token"));
                        return;
                    }
                    List<JsonObject> all = new ArrayList<>();
                    for (JsonElement c : data.getAsJsonArray("categories")) {
                        JsonObject o = c.getAsJsonObject().deepCopy();
                        o.remove("color");
                        o.addProperty("image_url", base + "files/category_" + str(c, "id") + ".png");
                        all.add(o);
                    }
                    int size = data.get("category_page_size").getAsInt();
                    JsonObject r = new JsonObject();
                    r.add("categories", page(all, number(body, "page"), size));
                    r.addProperty("total_pages", (all.size() + size - 1) / size);
                    reply(ex, 200, r);
                    return;
                }
                case "/api/templates":
                case "/api/search": {
                    boolean search = path.equals("/api/search");
                    String query = text(body, "search").toLowerCase();
                    int category = search ? 0 : number(body, "category_id");
                    boolean latest = false;
                    for (JsonElement c : data.getAsJsonArray("categories")) {
                        latest |= !search && c.getAsJsonObject().get("id").getAsInt() == category && str(c, "title").equals("Latest");
                    }
                    List<JsonObject> all = new ArrayList<>();
                    for (JsonElement t : data.getAsJsonArray("templates")) {
                        JsonObject o = t.getAsJsonObject();
                        if (search ? !query.isEmpty() && str(o, "name").toLowerCase().contains(query)
                                : latest || o.get("category_id").getAsInt() == category) {
                            all.add(template(o, base));
                        }
                    }
                    if (latest) {
                        Collections.reverse(all); // "Latest" lists every template, newest first
                    }
                    int size = data.get("template_page_size").getAsInt();
                    int pageNo = Math.max(1, number(body, "page"));
                    JsonObject r = new JsonObject();
                    r.add("templates", page(all, pageNo, size));
                    r.addProperty("next_page", pageNo * size < all.size() ? pageNo + 1 : 0);
                    reply(ex, 200, r);
                    return;
                }
                case "/api/report": {
                    int id = number(body, "video_template_id");
                    if (!templateExists(id) || text(body, "email").isEmpty() || text(body, "type").isEmpty()) {
                        reply(ex, 200, message(false, "Report not accepted"));
                        return;
                    }
                    reports.add(body);
                    reply(ex, 200, message(true, "Report sent for template " + id));
                    return;
                }
                case "/api/create-template": {
                    int id = number(body, "video_template_id");
                    if (!templateExists(id)) {
                        reply(ex, 200, message(false, "Unknown template"));
                        return;
                    }
                    createdTemplates.add(id);
                    reply(ex, 200, message(true, "Template " + id + " recorded"));
                    return;
                }
                default:
                    reply(ex, 404, message(false, "Not found"));
            }
        } catch (RuntimeException e) {
            reply(ex, 400, message(false, String.valueOf(e)));
        }
    }

    private JsonObject template(JsonObject t, String base) {
        String id = str(t, "id");
        JsonObject o = t.deepCopy();
        o.remove("color");
        o.remove("python");
        o.addProperty("data", base + "files/template_" + id + ".zip");
        o.addProperty("file_name", "template_" + id + ".zip");
        o.addProperty("thumbnail", base + "files/thumb_" + id + ".png");
        o.addProperty("video", base + "files/preview_" + id + ".mp4");
        return o;
    }

    private boolean templateExists(int id) {
        for (JsonElement t : data.getAsJsonArray("templates")) {
            if (t.getAsJsonObject().get("id").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray page(List<JsonObject> all, int page, int size) {
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < all.size() && i < page * size; i++) {
            a.add(all.get(i));
        }
        return a;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    private static int number(JsonObject o, String key) {
        String s = text(o, key);
        return s.matches("-?\\d+") ? Integer.parseInt(s) : 0;
    }

    private static JsonObject message(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o;
    }

    private static void reply(HttpExchange ex, int code, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
