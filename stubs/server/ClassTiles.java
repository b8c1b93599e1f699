// Stand-in server part: the class-tile answers the generic store can't shape (leave with the child's names, attendance days, month calendars of reminders).
package server;

import static server.ApiStubServer.err;
import static server.ApiStubServer.obj;
import static server.ApiStubServer.ok;
import static server.ApiStubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records stay in Store (collections leave, attence, remind, rest); this adds what the screens
 * read on top of them. Attendance: /attence/opt keeps {type 3 absent | 4 present, student_ids,
 * day}; a child's state on a day is its leave type (1, 2) when a leave covers the day, else the
 * latest attendance type, else 0. Days are yyyy-MM-dd in the server's time zone.
 */
class ClassTiles {
    private final ApiStubServer srv;

    ClassTiles(ApiStubServer srv) {
        this.srv = srv;
    }

    /** Returns null when the path isn't one of these. */
    JsonObject handle(String path, ApiStubServer.Req r) {
        switch (path) {
            case "/leave/add": {
                if (r.user == null) {
                    return r.noUser();
                }
                if (!r.has("start_time") || !r.has("end_time") || !r.has("desc")) {
                    return err(1, "请填写请假时间和原因");
                }
                JsonObject stu = child(r.user);
                r.params.put("parent_name", str(r.user.u(), "user_nick"));
                r.params.put("student_id", str(stu, "student_id"));
                r.params.put("student_name", str(stu, "student_name"));
                if (str(stu, "class_id") != null && !r.has("class_id")) {
                    r.params.put("class_id", str(stu, "class_id"));
                }
                return srv.store.handle(path, r);
            }
            case "/rest/add":
            case "/rest/del":
            case "/remind/add":
                return done(srv.store.handle(path, r));
            case "/attence/opt":
                r.params.put("day", day(Store.num(r.p("time"), 0)));
                return done(srv.store.handle(path, r));
            case "/attence/index":
                return attendance(r.p("class_id"), day(Store.num(r.p("time"), 0)));
            case "/attence/look":
                return "1".equals(r.user == null ? null : r.user.identity()) ? teacherMonth(r) : childMonth(r);
            case "/remind/index": {
                r.params.put("date", String.valueOf(r.p("date")).replaceFirst("^(\\d+-\\d+)-\\d+$", "$1")); // a day (the reload after an add) asks for its month
                JsonObject all = srv.store.handle(path, r);
                Map<String, JsonArray> days = month(r.p("date"));
                for (JsonElement e : all.getAsJsonArray("data")) {
                    JsonArray d = days.get(str(e.getAsJsonObject(), "date"));
                    if (d != null) {
                        d.add(e);
                    }
                }
                JsonArray out = new JsonArray();
                days.forEach((k, v) -> out.add(obj("date", k, "data", v)));
                return ok(out);
            }
            case "/user/get_student_detail":
                return student(r);
            default:
                return null;
        }
    }

    /** A child with its parents' user ids ("0" none) and whether the caller may write its remark. */
    private JsonObject student(ApiStubServer.Req r) {
        JsonObject d = null;
        for (Accounts.User u : srv.accounts.byId.values()) {
            for (JsonElement e : Accounts.arr(u.profile, "student")) {
                if (String.valueOf(r.p("student_id")).equals(str(e.getAsJsonObject(), "student_id"))) {
                    if (d == null) {
                        d = e.getAsJsonObject().deepCopy();
                        d.addProperty("father", "0");
                        d.addProperty("mother", "0");
                    }
                    JsonArray my = Accounts.arr(u.profile, "my_students");
                    String nick = str(u.u(), "user_nick");
                    String title = my.size() > 0 ? str(my.get(0).getAsJsonObject(), "title") : nick;
                    String who = String.valueOf(title).contains("爸") ? "father" : "mother";
                    d.addProperty(who, u.id);
                    d.addProperty(who + "_nick", nick);
                }
            }
        }
        if (d == null) {
            return null;
        }
        boolean teacher = false;
        if (r.user != null && "1".equals(r.user.identity())) {
            for (JsonElement c : Accounts.arr(r.user.profile, "classes")) {
                teacher |= String.valueOf(str(c.getAsJsonObject(), "class_id")).equals(str(d, "class_id"));
            }
        }
        d.addProperty("is_edit", teacher);
        return ok(d);
    }

    /** A successful add or delete answers result "true", as the tile screens check. */
    private static JsonObject done(JsonObject res) {
        if (res.get("code").getAsInt() == 0) {
            res.getAsJsonObject("data").addProperty("result", "true");
        }
        return res;
    }

    private static JsonObject child(Accounts.User u) {
        JsonArray s = Accounts.arr(u.profile, "student");
        return s.size() > 0 ? s.get(0).getAsJsonObject() : new JsonObject();
    }

    private static String day(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    /** The days of a "yyyy-MM" month, in order, each with an empty array. */
    private static Map<String, JsonArray> month(String ym) {
        Map<String, JsonArray> m = new LinkedHashMap<>();
        String[] p = String.valueOf(ym).split("-");
        if (p.length < 2) {
            return m;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Store.num(p[0], 2000), Store.num(p[1], 1) - 1, 1);
        int n = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= n; i++) {
            m.put(String.format("%s-%02d-%02d", p[0], Store.num(p[1], 1), i), new JsonArray());
        }
        return m;
    }

    private JsonArray records(String path, String classId) {
        ApiStubServer.Req q = new ApiStubServer.Req();
        q.params.put("class_id", String.valueOf(classId));
        q.params.put("limit", "100000");
        JsonObject res = path.startsWith("/class/") ? srv.accounts.handle(path, q) : srv.store.handle(path, q);
        return res.get("data") instanceof JsonArray ? res.getAsJsonArray("data") : new JsonArray();
    }

    /** A child's state on a day: leave type 1/2, else the latest attendance type 3/4, else 0. */
    private String state(String studentId, String day, JsonArray leaves, JsonArray marks) {
        for (JsonElement e : leaves) {
            JsonObject l = e.getAsJsonObject();
            if (studentId.equals(str(l, "student_id")) && day.compareTo(day(Store.num(str(l, "start_time"), 0))) >= 0
                    && day.compareTo(day(Store.num(str(l, "end_time"), 0))) <= 0) {
                return str(l, "type");
            }
        }
        for (JsonElement e : marks) {
            JsonObject m = e.getAsJsonObject();
            if (day.equals(str(m, "day")) && m.get("student_ids") instanceof JsonArray) {
                for (JsonElement s : m.getAsJsonArray("student_ids")) {
                    if (s.isJsonObject() && studentId.equals(str(s.getAsJsonObject(), "student_id"))) {
                        return str(m, "type");
                    }
                }
            }
        }
        return "0";
    }

    private JsonObject attendance(String classId, String day) {
        JsonArray leaves = records("/leave/list", classId), marks = records("/attence/index", classId);
        JsonArray all = new JsonArray(), sick = new JsonArray(), affair = new JsonArray();
        int present = 0;
        for (JsonElement e : records("/class/members", classId)) {
            JsonObject s = e.getAsJsonObject();
            String st = state(str(s, "student_id"), day, leaves, marks);
            JsonObject o = obj("student_id", str(s, "student_id"), "student_name", str(s, "student_name"),
                    "student_icon", str(s, "student_icon"), "leave_type", st, "type", st);
            all.add(o);
            present += "4".equals(st) ? 1 : 0;
            if ("1".equals(st)) {
                affair.add(o);
            } else if ("2".equals(st)) {
                sick.add(o);
            }
        }
        return ok(obj("students", all, "leave_type_1", affair, "leave_type_2", sick, "action_cnts", present,
                "show_button", "0", "show_edit", "1"));
    }

    /** Teacher: per day the children present and whether attendance can be (2 no) or was (1) taken. */
    private JsonObject teacherMonth(ApiStubServer.Req r) {
        String classId = r.p("class_id"), today = day(System.currentTimeMillis() / 1000);
        JsonArray leaves = records("/leave/list", classId), marks = records("/attence/index", classId);
        JsonArray kids = records("/class/members", classId), out = new JsonArray();
        for (String d : month(r.p("date")).keySet()) {
            int n = 0;
            boolean taken = false;
            for (JsonElement m : marks) {
                taken |= d.equals(str(m.getAsJsonObject(), "day"));
            }
            for (JsonElement k : kids) {
                n += "4".equals(state(str(k.getAsJsonObject(), "student_id"), d, leaves, marks)) ? 1 : 0;
            }
            out.add(obj("date", d, "cnts", n, "is_edit", d.compareTo(today) > 0 ? "2" : taken ? "1" : "0"));
        }
        return ok(out);
    }

    /** Parent: the child's state per day, the days present and today's state. */
    private JsonObject childMonth(ApiStubServer.Req r) {
        if (r.user == null) {
            return r.noUser();
        }
        String classId = r.p("class_id"), sid = String.valueOf(str(child(r.user), "student_id"));
        String today = day(System.currentTimeMillis() / 1000);
        JsonArray leaves = records("/leave/list", classId), marks = records("/attence/index", classId);
        JsonArray header = new JsonArray();
        int present = 0;
        for (String d : month(r.p("date")).keySet()) {
            String st = state(sid, d, leaves, marks);
            present += "4".equals(st) ? 1 : 0;
            header.add(obj("date", d, "leave_type", st));
        }
        return ok(obj("action_cnts", present, "action_today", state(sid, today, leaves, marks), "header", header));
    }
}
