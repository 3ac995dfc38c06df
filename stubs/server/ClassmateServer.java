// Stands in for the app's backend, which can't be had: a small HTTPS JSON server written from the contract that the
// app's callers imply (JDK only). It keeps real state (devices and their tokens, numbers, profiles, OTPs, scores,
// feedback) and reads its content from content.json beside it. OTPs are not sent by SMS: they go to its log and to
// the outbox file (the SMS stand-in). Files that responses point at are plain placeholders made on request.
// Run: java stubs/server/ClassmateServer.java [port] [outbox file] [content file]   (port 443 by default; the app reaches it
// through the JVM hosts file stubs/server/hosts and trusts it through stubs/server/truststore.p12).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ClassmateServer {
    static final String DENIED = "Authorization has been denied for this request.";
    static final String API = "https://api.school-app.example";

    final Path dir;
    final Path outbox;
    final Map<String, Object> content;
    final SecureRandom random = new SecureRandom();

    // state
    final Map<String, String> tokens = new HashMap<>();          // access token -> device id
    final Map<String, String> numberDevice = new HashMap<>();    // mobile number -> device id bound to it
    final Map<String, Integer> otps = new HashMap<>();           // mobile number -> last OTP sent
    final Map<String, List<Map<String, Object>>> profiles = new HashMap<>(); // mobile number -> profiles
    final Map<String, String> pushTokens = new HashMap<>();      // device id -> push token
    final Map<String, Integer> bestScores = new HashMap<>();     // profile id -> highest spell bee score
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, Object>> testResults = new ArrayList<>();
    final Map<String, String> pendingNumber = new HashMap<>();   // profile id -> new number being confirmed

    ClassmateServer(Path dir, Path outbox, Path contentFile) throws IOException {
        this.dir = dir;
        this.outbox = outbox;
        this.content = Json.obj(Json.parse(new String(Files.readAllBytes(contentFile), StandardCharsets.UTF_8)));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        Path dir = Paths.get(System.getProperty("server.dir", "stubs/server"));
        Path outbox = Paths.get(args.length > 1 ? args[1] : "target/otp-outbox.txt");
        Path contentFile = args.length > 2 ? Paths.get(args[2]) : dir.resolve("content.json");
        ClassmateServer server = new ClassmateServer(dir, outbox, contentFile);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(server.tls()));
        https.createContext("/", exchange -> {
            try {
                server.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                server.send(exchange, 500, "{\"Message\":\"" + e + "\"}", "application/json; charset=utf-8");
            }
        });
        https.setExecutor(Executors.newFixedThreadPool(8));
        https.start();
        System.out.println("classmate server listening on 127.0.0.1:" + port);
    }

    SSLContext tls() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("server.p12").toFile())) {
            keys.load(in, "classmate".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "classmate".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- transport

    void send(HttpExchange exchange, int status, String body, String type) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8), type);
    }

    void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = readAll(exchange.getRequestBody());
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        if (path.startsWith("/files/")) {
            String name = path.substring(7);
            send(exchange, 200, Placeholders.file(name), Placeholders.type(name));
            return;
        }
        if (path.startsWith("/cms/")) {
            send(exchange, 200, cmsPage(exchange.getRequestURI().getRawQuery(), path), "text/html; charset=utf-8");
            return;
        }
        if (!path.startsWith("/api/")) {
            send(exchange, 404, "{\"Message\":\"No HTTP resource was found.\"}", "application/json; charset=utf-8");
            return;
        }
        String[] parts = path.substring(5).split("/");
        String route = parts.length > 1 ? parts[0] + "/" + parts[1] : parts[0];
        Map<String, Object> body = new HashMap<>();
        if (raw.length > 0) {
            Object parsed = Json.parse(new String(raw, StandardCharsets.UTF_8));
            if (parsed instanceof Map) body = Json.obj(parsed);
        }
        String device = null;
        if (!route.equalsIgnoreCase("Profile/DeviceIDRegistration")) {
            device = deviceOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (device == null) {
                send(exchange, 401, "{\"Message\":\"" + DENIED + "\"}", "application/json; charset=utf-8");
                return;
            }
        }
        Object answer;
        synchronized (this) {
            answer = route(route.toLowerCase(), parts, body, device);
        }
        if (answer == null) {
            send(exchange, 404, "{\"Message\":\"No HTTP resource was found.\"}", "application/json; charset=utf-8");
        } else {
            send(exchange, 200, Json.write(answer), "application/json; charset=utf-8");
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /**
     * Only the last whitespace-separated word of the Authorization header is looked up. The scheme
     * word is never checked, although the bearer scheme puts the word Bearer before the token, so
     * "Bearer abc" and a bare "abc" both resolve to the device of token abc.
     */
    String deviceOf(String authorization) {
        if (authorization == null) return null;
        String[] words = authorization.trim().split("\\s+");
        return tokens.get(words[words.length - 1]);
    }

    // ---------------------------------------------------------------- routes

    Object route(String route, String[] parts, Map<String, Object> body, String device) {
        String last = parts[parts.length - 1];
        switch (route) {
            case "profile/deviceidregistration":
                return issueToken(Json.str(body.get("DeviceID")));
            case "profile/isvaliddeviceid":
                return status(deviceStatus(number(body.get("MobileNumber")), Json.str(body.get("DeviceID"))), "");
            case "profile/generateotp":
                return generateOtp(number(body.get("MobileNumber")));
            case "profile/validatemobilenumberdeviceid": {
                String mobile = number(body.get("MobileNumber"));
                if (!otpMatches(mobile, body.get("OTP"))) return status(308, "The OTP you entered is not correct.");
                int code = deviceStatus(mobile, Json.str(body.get("DeviceID")));
                return status(code, code == 313 ? "Verified" : code == 312
                        ? "This number is registered on another device." : code == 311
                        ? "This number is not registered." : "This device is not registered.");
            }
            case "profile/signup":
                return signUp(body, device);
            case "profile/signin": {
                String mobile = number(body.get("MobileNumber"));
                if (!otpMatches(mobile, body.get("OTP"))) return status(308, "The OTP you entered is not correct.");
                return Json.map("Profiles", profilesOf(mobile));
            }
            case "profile/newsignin": {
                String mobile = number(body.get("MobileNumber"));
                if (!otpMatches(mobile, body.get("OTP"))) return status(308, "The OTP you entered is not correct.");
                String newDevice = Json.str(body.get("DeviceID"));
                numberDevice.put(mobile, newDevice);
                // the OTP stays valid: the app's sign-in sends it again to Signin right after
                return issueToken(newDevice);
            }
            case "profile/profiles":
                return Json.map("Profiles", profilesOf(number(body.get("MobileNumber"))));
            case "profile/saveprofile":
                return saveProfile(body);
            case "profile/deleteprofile":
                return Json.map("Message", String.valueOf(deleteProfile(Json.str(body.get("ID")))));
            case "profile/saveuserschoolcity": {
                Map<String, Object> profile = findProfile(Json.str(body.get("ProfileID")));
                if (profile == null) return status(331, "Profile not found.");
                profile.put("schoolName", body.get("SchoolName"));
                profile.put("cityID", body.get("CityName"));
                profile.put("stateName", body.get("StateName"));
                profile.put("boardName", body.get("BoardName"));
                return Json.map("ID", profile.get("ID"));
            }
            case "profile/initiatechangemobilenumber":
                return initiateChange(body, device);
            case "profile/confirmchangemobilenumber":
                return confirmChange(body, device);
            case "pushnotification/registration":
                pushTokens.put(device, Json.str(body.get("DeviceToken") != null ? body.get("DeviceToken")
                        : body.get("Token")));
                return Json.map("Message", "Registered");
            case "pushnotification/notifications":
                return notificationsAfter(Json.str(body.get("NotificationId")));
            case "feedback/submitfeedback": {
                Map<String, Object> item = new LinkedHashMap<>(body);
                item.put("ID", UUID.randomUUID().toString());
                feedback.add(item);
                return Json.map("ID", item.get("ID"), "Message", "Thank you for your feedback.");
            }
            case "spellbee/saveuserresponse":
                return saveSpellbee(body);
            case "spellbee/questions":
                return content.get("SpellbeeQuestions");
            case "tyk/submittestresponse": {
                testResults.add(body);
                System.out.println("test result: " + Json.write(body));
                return Json.map("Message", "Saved", "ID", String.valueOf(testResults.size()));
            }
            case "tyk/questions":
                return tykQuestions(parts);
            case "tidbits/tidbitdetails":
                for (Object t : Json.list(Json.obj(content.get("tidbits/Tidbits")).get("Tidbits"))) {
                    if (last.equals(Json.str(Json.obj(t).get("ID")))) return t;
                }
                return null;
            case "selfie/wtctrackerdetails": {
                Map<String, Object> all = Json.obj(content.get("WTCTrackerDetails"));
                Object details = all.get(parts.length > 3 ? parts[2] + "/" + parts[3] : "");
                return details != null ? details : all.get("default");
            }
            case "uncover/trackers": {
                Map<String, Object> all = Json.obj(content.get("UncoverTrackers"));
                return all.containsKey(last) ? all.get(last) : all.get("default");
            }
            default:
                // content endpoints: the first two path segments name the entry in content.json
                for (Map.Entry<String, Object> entry : content.entrySet()) {
                    if (entry.getKey().equalsIgnoreCase(route)) return entry.getValue();
                }
                return null;
        }
    }

    Map<String, Object> status(int code, String message) {
        return Json.map("StatusCode", code, "Message", message);
    }

    Map<String, Object> issueToken(String device) {
        String token = UUID.randomUUID().toString().replace("-", "");
        // Earlier tokens for the same device are kept in the map. A fresh token from NewSignin,
        // SignUp or ConfirmChangeMobileNumber therefore leaves every older one working.
        tokens.put(token, device);
        Instant now = Instant.now();
        // The response says the token lasts 31535999 seconds, and .expires is set one year ahead.
        // Nothing removes a token from the map, though, so a token is still accepted after
        // .expires for as long as the server keeps running.
        return Json.map("access_token", token, "token_type", "bearer", "expires_in", 31535999,
                "userName", device, ".issued", now.toString(), ".expires", now.plusSeconds(31536000).toString());
    }

    static String number(Object value) {
        if (value == null) return "";
        String text = value instanceof Double ? String.valueOf(((Double) value).longValue()) : Json.str(value);
        return text.trim();
    }

    /** 310 device unknown, 311 number unregistered, 312 number bound to another device, 313 matched. */
    int deviceStatus(String mobile, String device) {
        if (device == null || !tokens.containsValue(device)) return 310;
        String bound = numberDevice.get(mobile);
        if (bound == null) return 311;
        return bound.equals(device) ? 313 : 312;
    }

    Map<String, Object> generateOtp(String mobile) {
        if (!mobile.matches("[1-9][0-9]{9}")) return status(320, "Please enter a valid 10 digit mobile number.");
        int otp = 100000 + random.nextInt(900000); // the app's OTP fields take six digits
        otps.put(mobile, otp);
        String line = Instant.now() + " SMS to " + mobile + ": Your Classmate OTP is " + otp;
        System.out.println(line);
        try {
            if (outbox.getParent() != null) Files.createDirectories(outbox.getParent());
            Files.write(outbox, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (IOException e) {
            System.out.println("outbox: " + e);
        }
        return status(321, "OTP sent to " + mobile);
    }

    boolean otpMatches(String mobile, Object otp) {
        Integer sent = otps.get(mobile);
        return sent != null && otp != null && String.valueOf(sent).equals(number(otp));
    }

    List<Map<String, Object>> profilesOf(String mobile) {
        return profiles.computeIfAbsent(mobile, k -> new ArrayList<>());
    }

    Map<String, Object> findProfile(String id) {
        for (List<Map<String, Object>> list : profiles.values()) {
            for (Map<String, Object> profile : list) if (profile.get("ID").equals(id)) return profile;
        }
        return null;
    }

    Map<String, Object> newProfile(String mobile, Map<String, Object> body) {
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("ID", UUID.randomUUID().toString());
        profile.put("MobileNumber", Double.valueOf(mobile));
        profilesOf(mobile).add(profile);
        updateProfile(profile, body);
        return profile;
    }

    void updateProfile(Map<String, Object> profile, Map<String, Object> body) {
        for (String key : new String[]{"ProfileName", "DOB", "Email", "Image"}) {
            if (body.containsKey(key)) profile.put(key, body.get(key));
        }
        if (body.containsKey("SchoolName")) profile.put("schoolName", body.get("SchoolName"));
        if (body.containsKey("CityName")) profile.put("cityID", body.get("CityName"));
        if (body.containsKey("StateName")) profile.put("stateName", body.get("StateName"));
        if (body.containsKey("BoardName")) profile.put("boardName", body.get("BoardName"));
        if (body.containsKey("Class")) profile.put("classStd", body.get("Class"));
        Object dob = profile.get("DOB");
        if (dob instanceof String && ((String) dob).length() == 10) profile.put("DOB", dob + "T00:00:00");
    }

    Object signUp(Map<String, Object> body, String device) {
        String mobile = number(body.get("MobileNumber"));
        if (!otpMatches(mobile, body.get("OTP"))) return status(308, "The OTP you entered is not correct.");
        String bound = numberDevice.get(mobile);
        String newDevice = Json.str(body.get("DeviceID"));
        if (bound != null && !bound.equals(newDevice)) return status(312, "This number is registered on another device.");
        numberDevice.put(mobile, newDevice);
        Map<String, Object> profile = newProfile(mobile, body);
        Map<String, Object> answer = issueToken(newDevice);
        answer.put("ID", profile.get("ID"));
        return answer;
    }

    Object saveProfile(Map<String, Object> body) {
        String mobile = number(body.get("MobileNumber"));
        Object name = body.get("ProfileName");
        if (name == null || Json.str(name).trim().isEmpty()) return status(330, "Please enter the profile name.");
        if (body.get("ID") != null) {
            Map<String, Object> profile = findProfile(Json.str(body.get("ID")));
            if (profile == null) return status(331, "This profile no longer exists.");
            updateProfile(profile, body);
            return profile;
        }
        if (!numberDevice.containsKey(mobile)) return status(331, "This number is not registered.");
        return newProfile(mobile, body);
    }

    boolean deleteProfile(String id) {
        for (List<Map<String, Object>> list : profiles.values()) {
            for (Map<String, Object> profile : list) {
                if (profile.get("ID").equals(id)) {
                    list.remove(profile);
                    return true;
                }
            }
        }
        return false;
    }

    String mobileOfProfile(String profileId) {
        for (Map.Entry<String, List<Map<String, Object>>> entry : profiles.entrySet()) {
            for (Map<String, Object> profile : entry.getValue()) if (profile.get("ID").equals(profileId)) return entry.getKey();
        }
        return null;
    }

    Object initiateChange(Map<String, Object> body, String device) {
        String profileId = Json.str(body.get("ProfileID"));
        String newNumber = number(body.get("NewMobileNumber"));
        if (mobileOfProfile(profileId) == null) return status(323, "This profile is not registered.");
        if (numberDevice.containsKey(newNumber)) return status(322, "This number is already registered.");
        Map<String, Object> sent = generateOtp(newNumber);
        if (Json.num(sent.get("StatusCode")) == 321) pendingNumber.put(profileId, newNumber);
        return sent;
    }

    Object confirmChange(Map<String, Object> body, String device) {
        String profileId = Json.str(body.get("ProfileID"));
        String newNumber = number(body.get("NewMobileNumber"));
        String oldNumber = mobileOfProfile(profileId);
        if (oldNumber == null || !newNumber.equals(pendingNumber.get(profileId))) {
            return status(323, "Please request a new OTP.");
        }
        if (!otpMatches(newNumber, body.get("OTP"))) return status(308, "The OTP you entered is not correct.");
        List<Map<String, Object>> moved = profiles.remove(oldNumber);
        for (Map<String, Object> profile : moved) profile.put("MobileNumber", Double.valueOf(newNumber));
        profiles.put(newNumber, moved);
        numberDevice.remove(oldNumber);
        String newDevice = Json.str(body.get("DeviceID"));
        numberDevice.put(newNumber, newDevice);
        pendingNumber.remove(profileId);
        Map<String, Object> answer = issueToken(newDevice);
        answer.put("StatusCode", 324);
        answer.put("Message", "Your mobile number has been changed.");
        return answer;
    }

    Object notificationsAfter(String latestId) {
        List<Object> newer = new ArrayList<>();
        double latest = latestId == null || latestId.isEmpty() ? 0 : Double.parseDouble(latestId);
        for (Object n : Json.list(content.get("Notifications"))) {
            if (Json.num(Json.obj(n).get("Id")) > latest) newer.add(n);
        }
        return Json.map("Data", Json.map("notifications", newer));
    }

    Object saveSpellbee(Map<String, Object> body) {
        String profileId = Json.str(body.get("ProfileID"));
        // the score is computed here from the answers, not taken from the app: as the app counts it, the
        // level's points for each second left on a rightly spelt word
        Map<String, Object> answers = new HashMap<>();
        for (Object q : Json.list(content.get("SpellbeeQuestions"))) answers.put(Json.str(Json.obj(q).get("ID")), q);
        int score = 0;
        for (Object r : Json.list(body.get("UserResponses"))) {
            Map<String, Object> response = Json.obj(r);
            Object question = answers.get(Json.str(response.get("QuestionID")));
            if (question != null && Json.str(Json.obj(question).get("Answer"))
                    .equalsIgnoreCase(Json.str(response.get("UserAnswer")).trim())) {
                Map<String, Object> q = Json.obj(question);
                score += (int) (Json.num(q.get("LevelPoints"))
                        * Math.max(0, Json.num(q.get("Time")) - Json.num(response.get("TimeTaken"))));
            }
        }
        bestScores.merge(profileId, score, Math::max);
        List<Map.Entry<String, Integer>> ranking = new ArrayList<>(bestScores.entrySet());
        Collections.sort(ranking, (a, b) -> b.getValue() - a.getValue());
        List<Object> top = new ArrayList<>();
        Map<String, Object> current = null;
        for (int i = 0; i < ranking.size(); i++) {
            String id = ranking.get(i).getKey();
            Map<String, Object> profile = findProfile(id);
            Map<String, Object> rank = Json.map("ProfileID", id,
                    "ProfileName", profile == null ? "Player" : profile.get("ProfileName"),
                    "ProfileImage", "", "HighestScore", ranking.get(i).getValue(), "Rank", i + 1);
            if (i < 10) top.add(rank);
            if (id.equals(profileId)) {
                current = new LinkedHashMap<>(rank);
                current.put("CurrentScore", score);
            }
        }
        return Json.map("CurrentUserRank", current, "TopUserRanks", top);
    }

    Object tykQuestions(String[] parts) {
        // TYK/Questions/<profile>/<category>/<level>: the questions of that category and level
        List<Object> chosen = new ArrayList<>();
        for (Object q : Json.list(Json.obj(content.get("TYKQuestions")).get("Questions"))) {
            Map<String, Object> question = Json.obj(q);
            boolean category = parts.length < 4
                    || parts[3].equals(String.valueOf((long) Json.num(question.get("CategoryID"))));
            boolean level = parts.length < 5
                    || parts[4].equals(String.valueOf((long) Json.num(question.get("LevelID"))));
            if (category && level) chosen.add(question);
        }
        return Json.map("Questions", chosen);
    }

    String cmsPage(String query, String path) {
        Map<String, Object> pages = Json.obj(content.get("CmsPages"));
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals("search.html")) {
            String text = "";
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("search=")) {
                    try {
                        text = URLDecoder.decode(pair.substring(7), "UTF-8");
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            StringBuilder found = new StringBuilder();
            for (Map.Entry<String, Object> page : pages.entrySet()) {
                if (Json.str(page.getValue()).toLowerCase().contains(text.toLowerCase())) {
                    found.append("<li><a href=\"").append(page.getKey()).append("\">").append(page.getKey()).append("</a></li>");
                }
            }
            return "<html><head><title>Search</title></head><body><h1>Results for "
                    + text.replace("<", "&lt;") + "</h1><ul>" + found + "</ul></body></html>";
        }
        Object page = pages.get(name);
        String text = page == null ? "This page is being written." : Json.str(page);
        return "<html><head><title>" + name + "</title></head><body><p>" + text + "</p></body></html>";
    }

    // ---------------------------------------------------------------- placeholders

    static final class Placeholders {
        static String type(String name) {
            if (name.endsWith(".png")) return "image/png";
            if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
            if (name.endsWith(".gif")) return "image/gif";
            if (name.endsWith(".wav")) return "audio/wav";
            if (name.endsWith(".xml")) return "application/xml";
            return "application/octet-stream";
        }

        /** A plain placeholder of the kind the name asks for: one solid shape, a short tone, or a small file. */
        static byte[] file(String name) throws IOException {
            String kind = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            switch (kind) {
                case "png":
                case "jpg":
                case "jpeg":
                case "gif":
                    BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                    Graphics2D g = image.createGraphics();
                    g.setColor(Color.WHITE);
                    g.fillRect(0, 0, 96, 96);
                    g.setColor(new Color(Math.abs(name.hashCode()) % 0xFFFFFF).darker());
                    g.fillOval(8, 8, 80, 80);
                    g.dispose();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    ImageIO.write(image, kind.equals("jpeg") ? "jpg" : kind, out);
                    return out.toByteArray();
                case "wav":
                    return tone();
                case "xml":
                    String target = name.substring(0, name.lastIndexOf('.'));
                    return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><QCARConfig><Tracking><ImageTarget name=\""
                            + target + "\" size=\"1 1\"/></Tracking></QCARConfig>").getBytes(StandardCharsets.UTF_8);
                default:
                    return ("placeholder " + name).getBytes(StandardCharsets.UTF_8);
            }
        }

        static byte[] tone() {
            int rate = 8000, samples = rate / 2;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeAscii(out, "RIFF");
            writeInt(out, 36 + samples * 2);
            writeAscii(out, "WAVEfmt ");
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, rate);
            writeInt(out, rate * 2);
            writeShort(out, 2);
            writeShort(out, 16);
            writeAscii(out, "data");
            writeInt(out, samples * 2);
            for (int i = 0; i < samples; i++) writeShort(out, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
            return out.toByteArray();
        }

        static void writeAscii(ByteArrayOutputStream out, String s) {
            out.write(s.getBytes(StandardCharsets.US_ASCII), 0, s.length());
        }

        static void writeInt(ByteArrayOutputStream out, int v) {
            writeShort(out, v & 0xFFFF);
            writeShort(out, v >>> 16);
        }

        static void writeShort(ByteArrayOutputStream out, int v) {
            out.write(v & 0xFF);
            out.write((v >>> 8) & 0xFF);
        }
    }

    // ---------------------------------------------------------------- JSON (objects, arrays, strings, numbers)

    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json json = new Json(text);
            Object value = json.value();
            json.space();
            if (json.i != text.length()) throw new IllegalArgumentException("trailing text at " + json.i);
            return value;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> obj(Object o) {
            return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
        }

        @SuppressWarnings("unchecked")
        static List<Object> list(Object o) {
            return o instanceof List ? (List<Object>) o : new ArrayList<>();
        }

        static String str(Object o) {
            if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
            return o == null ? null : String.valueOf(o);
        }

        static double num(Object o) {
            if (o instanceof Number) return ((Number) o).doubleValue();
            try {
                return o == null ? 0 : Double.parseDouble(String.valueOf(o));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        static Map<String, Object> map(Object... pairs) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (int k = 0; k < pairs.length; k += 2) map.put((String) pairs[k], pairs[k + 1]);
            return map;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') {
                    i++;
                    return map;
                }
                while (true) {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                    if (s.charAt(i++) == '}') return map;
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') {
                    i++;
                    return list;
                }
                while (true) {
                    list.add(value());
                    space();
                    if (s.charAt(i++) == ']') return list;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw new IllegalArgumentException("unexpected '" + c + "' at " + i);
            return Double.valueOf(s.substring(start, i));
        }

        private void expect(char c) {
            if (s.charAt(i++) != c) throw new IllegalArgumentException("expected " + c + " at " + (i - 1));
        }

        private String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return out.toString();
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': out.append('\n'); break;
                    case 't': out.append('\t'); break;
                    case 'r': out.append('\r'); break;
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: out.append(e);
                }
            }
        }

        static String write(Object o) {
            StringBuilder out = new StringBuilder();
            write(o, out);
            return out.toString();
        }

        private static void write(Object o, StringBuilder out) {
            if (o == null) {
                out.append("null");
            } else if (o instanceof Map) {
                out.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) out.append(',');
                    first = false;
                    quote(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                }
                out.append('}');
            } else if (o instanceof List) {
                out.append('[');
                for (int k = 0; k < ((List<?>) o).size(); k++) {
                    if (k > 0) out.append(',');
                    write(((List<?>) o).get(k), out);
                }
                out.append(']');
            } else if (o instanceof Number) {
                double d = ((Number) o).doubleValue();
                out.append(d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d));
            } else if (o instanceof Boolean) {
                out.append(o);
            } else {
                quote(String.valueOf(o), out);
            }
        }

        private static void quote(String text, StringBuilder out) {
            out.append('"');
            for (char c : text.toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c == '\n') out.append("\\n");
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
    }
}
