// Backend stand-in: the app's server can't be had, so this small HTTP server (the JDK's own) answers
// every call of mvp.ApiService on this machine only. Its data (members, courses and chapters,
// teachers, the newest version, the agreement texts) is the plain file data.json beside it; what the
// members do (sign-ins, activations, favourites, play records, teacher taps) is kept in memory.
// No activation code is shipped: only issueActivation, called by a test, makes one.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class BackendServer {
    private static final int DAYS_SHOWN = 7;
    private final HttpServer server;
    private final Path dataDir;
    public final JsonObject data;
    /** The day play records count for; tests may move it. */
    public Clock clock = Clock.systemDefaultZone();
    private final Map<String, JsonObject> members = new HashMap<>();
    private final Map<String, String[]> issued = new HashMap<>();
    public final Set<String> activated = new HashSet<>();
    public final Set<String> favourites = new HashSet<>();
    public final Map<String, Integer> watchTimes = new HashMap<>();
    public final List<JsonObject> playRecords = new ArrayList<>();
    private final Map<String, String> lastPlayed = new HashMap<>();
    private final Map<String, TreeMap<LocalDate, Long>> records = new HashMap<>();
    public final Map<String, Integer> teacherTaps = new HashMap<>();

    public BackendServer(int port, String dataFile) throws IOException {
        Path path = Paths.get(dataFile);
        dataDir = path.toAbsolutePath().getParent();
        data = JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8086, args.length > 1 ? args[1] : "stubs/backend/data.json");
        System.out.println("backend stand-in listening on 127.0.0.1");
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes a one-time activation code and card for a course: {code, card}. */
    public String[] issueActivation(String courseId) {
        String[] pair = {UUID.randomUUID().toString().substring(0, 8), UUID.randomUUID().toString().substring(0, 8), courseId};
        issued.put(pair[0], pair);
        return new String[]{pair[0], pair[1]};
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("teacher/img/")) {
            byte[] image = Files.readAllBytes(dataDir.resolve(Paths.get(path).getFileName()));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, image);
            return;
        }
        JsonObject params = new JsonObject();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.addProperty(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", "UTF-8"));
            }
        }
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        if (body.isJsonObject()) {
            body.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
        }
        JsonObject member = members.get(exchange.getRequestHeaders().getFirst("membertoken"));
        JsonObject answer;
        try {
            answer = answer(path, params, member, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        } catch (Refusal refusal) {
            answer = new JsonObject();
            answer.addProperty("code", refusal.code);
            answer.addProperty("msg", refusal.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private JsonObject answer(String path, JsonObject p, JsonObject member, String base) {
        JsonObject ok = new JsonObject();
        ok.addProperty("code", 200);
        ok.addProperty("msg", "成功");
        switch (path) {
            case "version/check":
                ok.add("data", newerVersion(p.get("version").getAsString()));
                return ok;
            case "about/info":
                JsonElement text = data.getAsJsonObject("about").get(p.get("type").getAsString());
                if (text == null) {
                    throw new Refusal(404, "没有该协议");
                }
                ok.add("data", object("content", text.getAsString()));
                return ok;
            case "member/login":
                for (JsonElement m : data.getAsJsonArray("members")) {
                    JsonObject found = m.getAsJsonObject();
                    if (found.get("phone").getAsString().equals(string(p, "phone")) && found.get("password").getAsString().equals(string(p, "password"))) {
                        String token = UUID.randomUUID().toString();
                        members.put(token, found);
                        JsonObject user = object("userid", found.get("userid").getAsString());
                        user.addProperty("nickname", found.get("nickname").getAsString());
                        user.addProperty("membertoken", token);
                        ok.add("data", user);
                        return ok;
                    }
                }
                throw new Refusal(401, "手机号或密码错误");
            default:
        }
        if (member == null) {
            throw new Refusal(401, "请先登录");
        }
        String userid = member.get("userid").getAsString();
        switch (path) {
            case "course/list":
                JsonArray courses = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("courses")) {
                    String id = c.getAsJsonObject().get("id").getAsString();
                    JsonObject course = object("id", id);
                    course.add("name", c.getAsJsonObject().get("name"));
                    course.addProperty("isactive", activated.contains(userid + ":" + id) ? 1 : 0);
                    course.addProperty("course_resource_id", currentChapter(userid, id).get("id").getAsString());
                    courses.add(course);
                }
                ok.add("data", courses);
                return ok;
            case "course/public":
                JsonObject course = course(string(p, "course_id"));
                JsonObject preview = object("couse_name", course.get("name").getAsString());
                preview.add("video_name", course.get("preview_video"));
                ok.add("data", preview);
                return ok;
            case "course/catalog":
                ok.add("data", catalog(userid, string(p, "course_id"), string(p, "course_resource_id")));
                return ok;
            case "course/activate":
                String[] pair = issued.get(string(p, "code"));
                if (pair == null || !pair[1].equals(string(p, "card")) || !pair[2].equals(string(p, "course_id"))) {
                    throw new Refusal(400, "激活码或卡号无效");
                }
                if (!member.get("phone").getAsString().equals(string(p, "phone"))) {
                    throw new Refusal(400, "手机号与账号不符");
                }
                issued.remove(pair[0]);
                activated.add(userid + ":" + pair[2]);
                ok.addProperty("data", pair[0]);
                return ok;
            case "collect/add":
                if (!favourites.add(userid + ":" + string(p, "course_resource_id"))) {
                    throw new Refusal(400, "已收藏");
                }
                return ok;
            case "collect/delete":
                if (!favourites.remove(userid + ":" + string(p, "course_resource_id"))) {
                    throw new Refusal(400, "未收藏");
                }
                return ok;
            case "record/add":
                playRecords.add(p);
                String chapterKey = userid + ":" + string(p, "course_resource_id");
                int seconds = p.get("watch_time").getAsInt();
                watchTimes.put(chapterKey, Math.min(p.get("total_time").getAsInt(), watchTimes.getOrDefault(chapterKey, 0) + seconds));
                lastPlayed.put(userid + ":" + string(p, "course_id"), string(p, "course_resource_id"));
                records.computeIfAbsent(userid, k -> new TreeMap<>()).merge(LocalDate.now(clock), (long) seconds, Long::sum);
                return ok;
            case "record/member":
                ok.add("data", record(member));
                return ok;
            case "record/student":
                if (member.get("ismr").getAsInt() == 0) {
                    throw new Refusal(403, "无权查看其他学员");
                }
                for (JsonElement m : data.getAsJsonArray("members")) {
                    if (m.getAsJsonObject().get("phone").getAsString().equals(string(p, "phone"))) {
                        ok.add("data", record(m.getAsJsonObject()));
                        return ok;
                    }
                }
                throw new Refusal(404, "未找到该学员");
            case "record/courses":
                JsonArray mine = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("courses")) {
                    String id = c.getAsJsonObject().get("id").getAsString();
                    if (activated.contains(userid + ":" + id)) {
                        JsonObject chapter = currentChapter(userid, id);
                        JsonObject row = object("course_id", id);
                        row.add("course_name", c.getAsJsonObject().get("name"));
                        row.add("course_resource_id", chapter.get("id"));
                        row.add("resource_name", chapter.get("name"));
                        mine.add(row);
                    }
                }
                ok.add("data", mine);
                return ok;
            case "teacher/list":
                JsonArray teachers = new JsonArray();
                for (JsonElement t : data.getAsJsonArray("teachers")) {
                    JsonObject teacher = t.getAsJsonObject().deepCopy();
                    String image = teacher.get("wxpic").getAsString();
                    teacher.addProperty("wxpic", image.isEmpty() ? "" : base + "teacher/img/" + image);
                    teachers.add(teacher);
                }
                ok.add("data", teachers);
                return ok;
            case "teacher/record":
                teacherTaps.merge(string(p, "teacher_id"), 1, Integer::sum);
                ok.addProperty("msg", "已通知学管老师");
                return ok;
            default:
                throw new Refusal(404, "没有该接口");
        }
    }

    private JsonObject newerVersion(String current) {
        JsonObject newest = data.getAsJsonObject("version");
        String[] a = newest.get("version").getAsString().split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
            if (diff != 0) {
                return diff > 0 ? newest : new JsonObject();
            }
        }
        return new JsonObject();
    }

    private JsonObject catalog(String userid, String courseId, String chapterId) {
        if (!activated.contains(userid + ":" + courseId)) {
            throw new Refusal(403, "请先激活课程");
        }
        JsonObject detail = new JsonObject();
        JsonArray list = new JsonArray();
        JsonArray chapters = course(courseId).getAsJsonArray("chapters");
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject c = chapters.get(i).getAsJsonObject();
            String key = userid + ":" + c.get("id").getAsString();
            JsonObject row = c.deepCopy();
            row.addProperty("course_id", courseId);
            row.addProperty("sort_order", i + 1);
            row.addProperty("isfav", favourites.contains(key) ? 1 : 0);
            row.addProperty("course_resource_watch_time", watchTimes.getOrDefault(key, 0));
            list.add(row);
            if (c.get("id").getAsString().equals(chapterId) || detail.size() == 0) {
                detail.add("info", row);
            }
        }
        detail.add("courselist", list);
        return detail;
    }

    private JsonObject record(JsonObject member) {
        TreeMap<LocalDate, Long> days = records.getOrDefault(member.get("userid").getAsString(), new TreeMap<>());
        LocalDate today = LocalDate.now(clock);
        JsonObject record = object("today_watch_time", String.valueOf(days.getOrDefault(today, 0L)));
        record.addProperty("ismr", member.get("ismr").getAsInt());
        record.addProperty("total_watch_time", days.values().stream().mapToLong(Long::longValue).sum());
        record.addProperty("sum_watch_day", days.size());
        JsonArray daylist = new JsonArray();
        for (int i = DAYS_SHOWN - 1; i >= 0; i--) {
            daylist.add(object("sum_watch_times", String.valueOf(days.getOrDefault(today.minusDays(i), 0L))));
        }
        record.add("daylist", daylist);
        return record;
    }

    private JsonObject course(String id) {
        for (JsonElement c : data.getAsJsonArray("courses")) {
            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        throw new Refusal(404, "没有该课程");
    }

    /** The chapter last played, else the first. */
    private JsonObject currentChapter(String userid, String courseId) {
        JsonArray chapters = course(courseId).getAsJsonArray("chapters");
        String last = lastPlayed.get(userid + ":" + courseId);
        for (JsonElement c : chapters) {
            if (c.getAsJsonObject().get("id").getAsString().equals(last)) {
                return c.getAsJsonObject();
            }
        }
        return chapters.get(0).getAsJsonObject();
    }

    private static String string(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
    }

    private static JsonObject object(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }
}
