// Stand-in for the dictionary server, which can't be had: a small HTTP server on loopback that speaks the app's
// AES/JSON protocol under /api/koreaChinaBig/. Its dictionary is dict.tsv beside it; users, sessions, SMS codes,
// word books, run reports and the latest-version record live in memory. Run it alone with a port as argument.
package dictserver;

import com.BrideRel.TheKoreanDict.config.UrlConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DictServer {
    public static final String API = "/api/koreaChinaBig/";
    private static final String IV = "0392039203920300"; // as in AESOperator
    private static final int PAGE = 10;

    private static class Entry {
        final String dicid, gjc, translate;

        Entry(String dicid, String gjc, String translate) {
            this.dicid = dicid;
            this.gjc = gjc;
            this.translate = translate;
        }
    }

    private static class User {
        String userId, phone, name, password, session;
        LocalDate since = LocalDate.now();
        final Set<String> book = new LinkedHashSet<>();
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    /** SMS codes sent, by phone. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Run reports: userId, Iversion and shebeihao of each start. */
    public final List<Map<String, String>> runs = new ArrayList<>();
    private int versionCode = 7;
    private String vision = "1.7";
    private String describe = "10!{}!当前版本";
    private final HttpServer http;

    public DictServer(int port) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                DictServer.class.getResourceAsStream("dict.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\t");
                if (f.length == 3) entries.put(f[0], new Entry(f[0], f[1], f[2]));
            }
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(API, this::handle);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        DictServer server = new DictServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Dictionary server at " + server.baseUrl());
    }

    /** What the app's UrlConfig.CompleteUrl is to be set to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void setLatestVersion(int versionCode, String vision, String describe) {
        this.versionCode = versionCode;
        this.vision = vision;
        this.describe = describe;
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath().substring(API.length());
            String endpoint = path.split("/")[0];
            byte[] reply;
            if (endpoint.equals("getvision")) {
                reply = gson.toJson(version()).getBytes(StandardCharsets.UTF_8);
            } else if (endpoint.equals("download")) {
                reply = ("APK " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String key = "";
                for (String pair : body.split("&")) {
                    if (pair.startsWith("key=")) key = URLDecoder.decode(pair.substring(4), "UTF-8");
                }
                JsonObject req = JsonParser.parseString(crypt(Cipher.DECRYPT_MODE, key)).getAsJsonObject();
                Object answer = answer(endpoint, req, ex.getRequestHeaders().getFirst("sessionid"));
                if (answer == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                reply = crypt(Cipher.ENCRYPT_MODE, gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            }
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private static String crypt(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(UrlConfig.AESKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, Object> reply(boolean status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> reply(Object data) {
        Map<String, Object> m = reply(true, "成功");
        m.put("data", data);
        return m;
    }

    private synchronized Map<String, Object> version() {
        Map<String, Object> android = new LinkedHashMap<>();
        android.put("versionCode", versionCode);
        android.put("vision", vision);
        android.put("url", baseUrl() + "download/app-" + vision + ".apk");
        android.put("describe", describe);
        return Map.of("data", Map.of("android", android));
    }

    private synchronized Object answer(String endpoint, JsonObject req, String session) {
        User user = usersById.get(str(req, "userId"));
        switch (endpoint) {
            case "runapp":
                Map<String, String> run = new LinkedHashMap<>();
                for (String k : new String[]{"userId", "Iversion", "shebeihao"}) run.put(k, str(req, k));
                runs.add(run);
                return reply(Map.of("state", String.valueOf(runs.size())));
            case "sendCode": {
                String phone = str(req, "phone");
                if (!phone.matches("\\d{11}")) return reply(false, "手机号格式不正确");
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(phone, code);
                System.out.println("SMS to " + phone + ": verification code " + code);
                return reply(true, "已向" + phone);
            }
            case "register": {
                String phone = str(req, "phone");
                if (!str(req, "phoneVerification").equals(codes.get(phone))) return reply(false, "验证码错误");
                if (usersByPhone.containsKey(phone)) return reply(false, "该手机号已注册");
                if (!str(req, "password").equals(str(req, "cfpassword"))) return reply(false, "两次密码不一致");
                User u = new User();
                u.userId = String.valueOf(2000000000000001L + usersById.size());
                u.phone = phone;
                u.name = str(req, "name");
                u.password = str(req, "password");
                usersByPhone.put(phone, u);
                usersById.put(u.userId, u);
                codes.remove(phone);
                return reply(true, "注册成功");
            }
            case "apilogin": {
                User u = usersByPhone.get(str(req, "username"));
                if (u == null || !u.password.equals(str(req, "password"))) return reply(false, "手机号或密码错误");
                u.session = UUID.randomUUID().toString();
                Map<String, Object> r = reply(Map.of("userId", u.userId, "sessionid", u.session));
                r.put("msg", "登录成功");
                return r;
            }
            case "getuser":
                if (user == null) return reply(false, "用户不存在");
                return reply(Map.of("name", user.name, "phone", user.phone,
                        "studyDay", ChronoUnit.DAYS.between(user.since, LocalDate.now()) + 1,
                        "rememberCount", user.book.size()));
            case "search": {
                String gjc = str(req, "gjc");
                List<Entry> hits = new ArrayList<>();
                for (Entry e : entries.values()) {
                    if (e.gjc.contains(gjc) || e.translate.contains(gjc)) hits.add(e);
                }
                return reply(page(hits, str(req, "spage")));
            }
            case "detail": {
                Entry e = entries.get(str(req, "dicid"));
                if (e == null) return reply(false, "词条不存在");
                return reply(Map.of("dicid", e.dicid, "gjc", e.gjc, "translate", e.translate,
                        "ynciku", user != null && user.book.contains(e.dicid) ? "1" : "0"));
            }
            case "getusercikulb":
            case "addciku":
            case "delciku":
                if (user == null || user.session == null || !user.session.equals(session)) {
                    return reply(false, "请先登录");
                }
                if (endpoint.equals("getusercikulb")) {
                    List<Entry> words = new ArrayList<>();
                    for (String id : user.book) words.add(entries.get(id));
                    return reply(page(words, str(req, "spage")));
                }
                String dicid = str(req, "dicid");
                if (!entries.containsKey(dicid)) return reply(false, "词条不存在");
                if (endpoint.equals("addciku")) {
                    user.book.add(dicid);
                    return reply(true, "已加入生词库");
                }
                user.book.remove(dicid);
                return reply(true, "已移出生词库");
            default:
                return null;
        }
    }

    private static List<Map<String, String>> page(List<Entry> list, String spage) {
        int from = (Math.max(1, Integer.parseInt(spage)) - 1) * PAGE;
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = from; i < Math.min(list.size(), from + PAGE); i++) {
            Entry e = list.get(i);
            out.add(Map.of("dicid", e.dicid, "gjc", e.gjc, "translate", e.translate));
        }
        return out;
    }
}
