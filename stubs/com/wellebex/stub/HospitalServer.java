/*
 * Stand-in for the hospital's server (see README): the app's requests over data seeded in code and kept
 * in memory; a booked slot is taken. Tests start it in-process; main starts it on the configured port.
 */
package com.wellebex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalServer {
    /** id, name, sect, fee, room, doctor */
    private static final String[][] DEPARTMENTS = {
            {"101", "心血管内科", "内科", "12.5", "门诊楼201", "王建国"},
            {"102", "消化内科", "内科", "0", "门诊楼205", "刘晓燕"},
            {"201", "骨科", "外科", "20", "门诊楼301", "陈志强"},
            {"202", "普外科", "外科", "8", "门诊楼305", "赵丽"},
            {"203", "泌尿外科", "外科", "", "门诊楼401", "孙伟"}};
    /** id, name, identity card, patient card, phone, sex */
    private static final String[][] PATIENTS = {
            {"p1", "张三", "500101199001011234", "100001", "13800000001", "男"},
            {"p2", "李梅", "500101198505052345", "100002", "13800000002", "女"}};
    /** patient, type (1 检验, 2 检查), name, days ago */
    private static final String[][] REPORTS = {
            {"p1", "1", "血常规", "3"}, {"p1", "1", "肝功能", "40"}, {"p1", "2", "胸部CT", "5"},
            {"p1", "2", "心电图", "12"}, {"p2", "1", "尿常规", "2"}, {"p2", "2", "腹部B超", "20"}};
    /** template id, then its questions */
    private static final String[][] TEMPLATES = {
            {"1", "您对挂号流程是否满意？", "您对医生的诊疗是否满意？"}, {"2", "您对报告查询是否满意？"}};
    /** The user whose patients are seeded. */
    public static final String USER = "user1";

    private final HttpServer http;
    private final Map<String, List<JSONObject>> schedules = new HashMap<>();
    /** The survey answers: hospital, template, user and the form's fields. */
    public final List<String> surveyAnswers = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        Properties config = new Properties();
        config.load(new FileInputStream("src/main/assets/config.properties"));
        start(Integer.parseInt(config.getProperty("server_port")));
        System.out.println("HospitalServer on port " + config.getProperty("server_port") + ", user " + USER);
    }

    public static HospitalServer start(int port) throws IOException {
        HospitalServer server = new HospitalServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private HospitalServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        LocalDate day = LocalDate.now().plusDays(1);
        String weekday = "周" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1);
        try {
            for (String[] d : DEPARTMENTS) {
                JSONObject slots = schedule(d[0] + "-1", day, weekday, 1, d[3], "08:00", "08:30", "09:00");
                slots.getJSONArray("indexes").getJSONObject(1).put("taken", true);
                JSONObject doctor = schedule(d[0] + "-2", day, weekday, 2, "30", "14:00", "14:30")
                        .put("doc", new JSONObject().put("id", "doc" + d[0]).put("name", d[5])
                                .put("title", "主任医师").put("goodAt", d[1] + "常见病"));
                schedules.put(d[0], List.of(slots, doctor));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject schedule(String id, LocalDate date, String weekday, int shift, String cost,
                                       String... times) throws JSONException {
        JSONArray indexes = new JSONArray();
        for (int i = 0; i < times.length; i++) {
            indexes.put(new JSONObject().put("index", i + 1).put("time", times[i]).put("taken", false));
        }
        return new JSONObject().put("id", id).put("date", date.toString()).put("day", weekday)
                .put("shift", shift).put("cost", cost).put("indexes", indexes);
    }

    /** Answers {code, msg, data}: HTTP 400 for a malformed request, code 1 for a refusal. */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String answer;
        try {
            if (path.startsWith("/survey/hospitals/")) {
                survey(path.split("/"), query.get("u"), body, exchange);
                return;
            }
            answer = new JSONObject().put("code", 0).put("msg", "成功")
                    .put("data", api(path.replace("/api/", ""), query, body)).toString();
        } catch (IllegalStateException e) {
            answer = "{\"code\":1,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (IllegalArgumentException | JSONException e) {
            status = 400;
            answer = "{\"code\":1,\"msg\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        reply(exchange, status, "application/json", answer);
    }

    private synchronized JSONObject api(String code, Map<String, String> query, String body) throws JSONException {
        JSONArray list = new JSONArray();
        switch (code) {
            case "1280":
                for (String[] d : DEPARTMENTS) {
                    if (d[2].equals(query.getOrDefault("sect", d[2]))) {
                        list.put(new JSONObject().put("id", d[0]).put("name", d[1]).put("sectName", d[2])
                                .put("cost", d[3]).put("address", d[4]));
                    }
                }
                break;
            case "1281":
                for (JSONObject s : schedules.getOrDefault(need(query.get("depId"), "depId"), List.of())) {
                    if (!"1".equals(query.get("expert")) || s.has("doc")) {
                        list.put(s);
                    }
                }
                break;
            case "1024":
                return book(new JSONObject(body));
            case "1536":
            case "1537":
                for (String[] p : USER.equals(need(query.get("u"), "u")) ? PATIENTS : new String[0][]) {
                    list.put("1536".equals(code)
                            ? new JSONObject().put("id", p[0]).put("name", p[1]).put("ID", p[2]).put("card", p[3])
                            .put("cardType", 1).put("phone", p[4]).put("sex", p[5])
                            : new JSONObject().put("patId", p[0]).put("patientName", p[1]).put("cardNo", p[2])
                            .put("hosPatCardNo", p[3]).put("hosPatCardType", "1").put("phoneNo", p[4])
                            .put("sex", p[5]));
                }
                break;
            case "1796":
                return reports(query);
            default:
                throw new IllegalArgumentException("未知请求 " + code);
        }
        return new JSONObject().put("list", list);
    }

    /** Takes the named slot, or the next free number when none is named. */
    private JSONObject book(JSONObject body) throws JSONException {
        need(body.optString("hid"), "hid");
        JSONObject expect = body.getJSONObject("expect");
        String patient = need(body.getJSONObject("patient").optString("name"), "patient.name");
        String id = expect.getString("id");
        boolean named = expect.has("index");
        for (String[] d : DEPARTMENTS) {
            for (JSONObject schedule : schedules.get(d[0])) {
                JSONArray indexes = schedule.getJSONArray("indexes");
                for (int i = 0; schedule.getString("id").equals(id) && i < indexes.length(); i++) {
                    JSONObject slot = indexes.getJSONObject(i);
                    if (named ? slot.getInt("index") != expect.getInt("index") : slot.getBoolean("taken")) {
                        continue;
                    }
                    if (slot.getBoolean("taken")) {
                        throw new IllegalStateException("该时段已被预约");
                    }
                    slot.put("taken", true);
                    JSONObject doc = schedule.optJSONObject("doc");
                    return new JSONObject().put("name", patient).put("depName", d[1]).put("address", d[4])
                            .put("drName", doc == null ? "" : doc.getString("name"))
                            .put("date", schedule.getString("date")).put("day", schedule.getString("day"))
                            .put("shift", schedule.getInt("shift")).put("index", slot.getInt("index"))
                            .putOpt("time", named ? slot.getString("time") : null);
                }
                if (schedule.getString("id").equals(id)) {
                    throw new IllegalStateException(named ? "没有该时段" : "该排班已约满");
                }
            }
        }
        throw new IllegalStateException("没有该排班");
    }

    /** The reports of one type of the patient matched by name, ID and card, dated from st to et. */
    private static JSONObject reports(Map<String, String> query) throws JSONException {
        String patient = null;
        for (String[] p : PATIENTS) {
            if (p[1].equals(query.get("n")) && p[2].equals(query.get("ic")) && p[3].equals(query.get("c"))) {
                patient = p[0];
            }
        }
        if (patient == null) {
            throw new IllegalStateException("没有找到该就诊人");
        }
        String start = need(query.get("st"), "st");
        String end = need(query.get("et"), "et");
        JSONArray list = new JSONArray();
        for (int i = 0; i < REPORTS.length; i++) {
            String[] r = REPORTS[i];
            String date = LocalDate.now().minusDays(Integer.parseInt(r[3])).toString();
            if (r[0].equals(patient) && r[1].equals(query.get("tt")) && date.compareTo(start) >= 0
                    && date.compareTo(end) <= 0) {
                list.put(new JSONObject().put("id", "r" + i).put("name", r[2]).put("date", date));
            }
        }
        return new JSONObject().put("list", list);
    }

    /** GET: the form of /survey/hospitals/{hid}/templates/{tid}/content.html; POST: records its answers. */
    private void survey(String[] path, String user, String fields, HttpExchange exchange) throws IOException {
        for (String[] t : TEMPLATES) {
            if (path.length == 7 && t[0].equals(path[5])) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    synchronized (surveyAnswers) {
                        surveyAnswers.add(path[3] + " " + path[5] + " " + user + " "
                                + URLDecoder.decode(fields, StandardCharsets.UTF_8));
                    }
                    reply(exchange, 200, "text/html", "<p>感谢您的参与！</p>");
                    return;
                }
                StringBuilder page = new StringBuilder("<form method=\"post\">");
                for (int q = 1; q < t.length; q++) {
                    page.append("<p>").append(t[q]);
                    for (String choice : new String[]{"满意", "一般", "不满意"}) {
                        page.append("<label><input type=\"radio\" name=\"q").append(q).append("\" value=\"")
                                .append(choice).append("\">").append(choice).append("</label>");
                    }
                }
                reply(exchange, 200, "text/html", page.append("<p><input type=\"submit\" value=\"提交\"></form>")
                        .toString());
                return;
            }
        }
        reply(exchange, 404, "text/plain", "no such template");
    }

    private static String need(String value, String key) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("缺少参数 " + key);
        }
        return value;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    /** Sends the body; a request without the session cookie gets one. */
    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.contains("SESSION=")) {
            exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + UUID.randomUUID() + "; Path=/");
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
