// Stand-in server part: accounts (SMS codes, register, login, passwords, secret, Rong token, upload tokens), the user's own data, classes and friends.
package server;

import static server.ApiStubServer.err;
import static server.ApiStubServer.hex;
import static server.ApiStubServer.log;
import static server.ApiStubServer.md5;
import static server.ApiStubServer.obj;
import static server.ApiStubServer.ok;
import static server.ApiStubServer.randomBytes;
import static server.ApiStubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Users are kept as the object the login calls answer (BaseUserAllInfoBean: user, school, config,
 * classes, student, my_students, user_accounts, ...), plus phone, password hash and Rong token.
 * The password is what the app posts as p (MD5 of MD5 of the typed text); reset and change get
 * the plain text and hash it the same way. The "authentication" header is
 * "user_id MD5(user_pwd + timestamp + secret) timestamp" with a secret /index/get_startup issued.
 */
class Accounts {
    static class User {
        String id, phone, pwd, token;
        JsonObject profile;

        JsonObject u() {
            return profile.getAsJsonObject("user");
        }

        String identity() {
            return str(u(), "user_identity");
        }
    }

    private final ApiStubServer srv;
    final Map<String, User> byId = new LinkedHashMap<>();
    final Map<String, User> byPhone = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    /** The secrets /index/get_startup issued. */
    private final Set<String> secrets = java.util.Collections.synchronizedSet(new HashSet<>());
    /** "from>to" → "0" asked, "1" friends (stored both ways once accepted). */
    private final Map<String, String> friends = new HashMap<>();
    /** user id → the devices (devicetoken header) the account signed in from. */
    private final Map<String, Set<String>> devices = new HashMap<>();
    private int nextId = 1;

    Accounts(ApiStubServer srv) {
        this.srv = srv;
    }

    User authenticate(String header) {
        String[] a = header.trim().split("\\s+");
        User u = a.length == 3 ? byId.get(a[0]) : null;
        if (u != null) {
            for (String s : secretList()) {
                if (md5(u.pwd + a[2] + s).equalsIgnoreCase(a[1])) {
                    return u;
                }
            }
        }
        log("bad authentication header: " + header);
        return null;
    }

    /** The accepted friends of a user. */
    Set<String> friendIds(String userId) {
        Set<String> s = new HashSet<>();
        for (Map.Entry<String, String> e : friends.entrySet()) {
            if ("1".equals(e.getValue()) && e.getKey().startsWith(userId + ">")) {
                s.add(e.getKey().substring(userId.length() + 1));
            }
        }
        return s;
    }

    /** Returns null when the path isn't an account path. */
    JsonObject handle(String path, ApiStubServer.Req r) {
        String m = r.p("m");
        User me = r.user;
        switch (path) {
            case "/index/get_startup": {
                String s = hex(randomBytes(16));
                secrets.add(s);
                JsonObject d = srv.store.config(path);
                d.addProperty("secret", s);
                return ok(d);
            }
            case "/user/send_sms_code":
            case "/user/send_smsphone_code":
            case "/user/send_sms_reset":
            case "/user/send_sms_reset_phone":
                if (!r.has("m")) {
                    return err(1, "请输入手机号");
                }
                return byPhone.containsKey(m) ? sms(m) : err(1, "该手机号未注册");
            case "/user/send_reg_sms_code":
            case "/user/send_reg_smsphone_code":
                if (!r.has("m")) {
                    return err(1, "请输入手机号");
                }
                return byPhone.containsKey(m) ? err(1, "该手机号已注册") : sms(m);
            case "/user/user_auth":
            case "/user/user_auth2": {
                // a device the account hasn't signed in from (devicetoken) needs the SMS code, posted to loginbg as c
                User u = byPhone.get(m);
                boolean sms = u != null && u.pwd.equalsIgnoreCase(String.valueOf(r.p("p"))) && devices.containsKey(u.id)
                        && !devices.get(u.id).contains(r.device);
                return ok(obj("result", sms, "tips", sms ? "您正在新设备上登录，请获取并输入短信验证码" : ""));
            }
            case "/user/loginbg":
            case "/user/loginv2":
            case "/user/loginv3": {
                if (!r.has("m") || !r.has("p")) {
                    return err(1, "请输入手机号和密码");
                }
                User u = byPhone.get(m);
                if (u == null) {
                    return err(1, "该手机号未注册");
                }
                if (!u.pwd.equalsIgnoreCase(r.p("p"))) {
                    return err(1, "密码错误");
                }
                if (r.has("c") && !r.p("c").equals(smsCodes.get(m))) {
                    return err(1, "验证码错误");
                }
                Set<String> seen = devices.computeIfAbsent(u.id, k -> new HashSet<>());
                if (seen.isEmpty() || r.has("c")) {
                    seen.add(r.device);                                 // the first device, or one that gave the SMS code
                }
                return ok(full(u, true));
            }
            case "/user/public_register_check_mobile":
                if (!r.has("m") || !r.has("code")) {
                    return err(1, "请输入手机号和验证码");
                }
                if (byPhone.containsKey(m)) {
                    return err(1, "该手机号已注册");
                }
                if (!r.p("code").equals(smsCodes.get(m))) {
                    return err(1, "验证码错误");
                }
                verified.add(m);
                return ok(obj("result", true));
            case "/user/public_register":
            case "/user/register": {
                if (!r.has("m") || !r.has("p")) {
                    return err(1, "请输入手机号和密码");
                }
                if (byPhone.containsKey(m)) {
                    return err(1, "该手机号已注册");
                }
                boolean codeOk = "/user/register".equals(path) ? r.has("s") && r.p("s").equals(smsCodes.get(m)) : verified.contains(m);
                if (!codeOk) {
                    return err(1, "验证码错误");
                }
                verified.remove(m);
                smsCodes.remove(m);
                return ok(full(register(m, r), true));
            }
            case "/user/reset_passwd": {
                User u = byPhone.get(m);
                if (u == null) {
                    return err(1, "该手机号未注册");
                }
                if (!r.has("s") || !r.p("s").equals(smsCodes.get(m))) {
                    return err(1, "验证码错误");
                }
                if (!r.has("p")) {
                    return err(1, "请输入密码");
                }
                smsCodes.remove(m);
                u.pwd = md5(md5(r.p("p")));
                return ok(obj("result", true));
            }
            case "/qiniu/get_image_upload_token":
                return uploadTokens(r);
            case "/user/register_validate":
                return ok(obj("result", true));
            case "/user/get_other_center":
            case "/user/get_user": {
                User u = r.has("user_id") ? byId.get(r.p("user_id")) : me;
                return u == null ? err(1, "用户不存在") : ok(brief(u));
            }
            case "/user/get_class":
            case "/user/get_group": {
                JsonObject c = findClass(r.p("class_id"));
                return c == null ? err(1, "班级不存在") : ok(c);
            }
            case "/class/members":
                return ok(students(r.p("class_id")));
            case "/user/get_student_detail":
                for (User u : byId.values()) {
                    for (JsonElement s : arr(u.profile, "student")) {
                        if (String.valueOf(r.p("student_id")).equals(str(s.getAsJsonObject(), "student_id"))) {
                            return ok(s);
                        }
                    }
                }
                return err(1, "学生不存在");
            case "/user/class_teacher":
                return ok(members(r.p("class_id"), "1"));
            case "/user/class_parent":
                return ok(members(r.p("class_id"), "2"));
            case "/user/class_outlook":
                return ok(obj("student", students(r.p("class_id")), "teacher", members(r.p("class_id"), "1")));
            case "/user/class_teacher_parent": {
                JsonObject c = findClass(r.p("class_id"));
                return ok(obj("filter_status", c == null ? "0" : str(c, "filter_status"),
                        "teacher", members(r.p("class_id"), "1"), "parent", members(r.p("class_id"), "2")));
            }
            case "/user/othercenter": {
                User u = byId.get(r.p("user_id"));
                if (u == null) {
                    return err(1, "用户不存在");
                }
                JsonObject d = full(u, false);
                d.getAsJsonObject("config").addProperty("is_friend", me != null && "1".equals(friends.get(me.id + ">" + u.id)));
                return ok(d);
            }
            case "/invite/sms":
            case "/invite/sms_phone":
                if (me == null) {
                    return r.noUser();
                }
                return r.has("m") ? sms(m) : err(1, "请输入手机号");
            case "/invite/index":
            case "/invite/add":
                return me == null ? r.noUser() : invite(path, me, r);
            case "/rong/filter":
                if (me == null) {
                    return r.noUser();
                }
                setClass(r.p("group_id"), "filter_status", r.p("filter_status"));
                return ok(obj("result", r.p("filter_status")));
            case "/rong/edit_group": {
                if (me == null) {
                    return r.noUser();
                }
                String f = "bg".equals(r.p("field")) ? "background" : r.p("field");
                String v = srv.link(r.p("value"));
                if ("class".equals(r.p("type"))) {
                    setClass(r.p("group_id"), "class_" + f, v);
                    return ok(obj("group_info", obj("group_id", r.p("group_id"), "group_" + f, v)));
                }
                r.params.put("field", "group_" + f);
                JsonObject res = srv.store.handle(path, r);
                if (res.has("data")) {
                    res.add("data", obj("group_info", res.get("data")));
                }
                return res;
            }
            default:
        }
        if (!path.startsWith("/user/") && !path.startsWith("/index/get_ryun_token") && !"/rong/index".equals(path)) {
            return null;
        }
        if (me == null) {
            return r.noUser();
        }
        JsonObject u = me.u();
        JsonObject stu = arr(me.profile, "student").size() > 0 ? arr(me.profile, "student").get(0).getAsJsonObject() : new JsonObject();
        switch (path) {
            case "/index/get_ryun_token":
            case "/index/get_ryun_token2":
                if (me.token == null) {
                    // The token is made up here from the user id and six random bytes in hex. A
                    // real app server instead asks RongCloud's server API for the token, so
                    // RongCloud's own service would not accept this one.
                    me.token = "rong-" + me.id + "-" + hex(randomBytes(6));
                }
                return ok(obj("token", me.token, "user_id", me.id));
            case "/user/update_passwd":
                if (!r.has("op") || !md5(md5(r.p("op"))).equalsIgnoreCase(me.pwd)) {
                    return err(1, "原密码错误");
                }
                if (!r.has("p")) {
                    return err(1, "请输入新密码");
                }
                me.pwd = md5(md5(r.p("p")));
                return ok(obj("result", true));
            case "/user/get_classes":
                return ok(arr(me.profile, "classes"));
            case "/user/get_baby":
                return ok(arr(me.profile, "student"));
            case "/rong/index": {
                JsonArray groups = new JsonArray();
                for (JsonElement e : arr(me.profile, "classes")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.add("class_bg", c.get("class_background"));
                    if (!c.has("type")) {
                        c.addProperty("type", "1");
                    }
                    c.add("teacher_users", members(str(c, "class_id"), "1"));
                    groups.add(c);
                }
                ApiStubServer.Req mine = new ApiStubServer.Req();
                mine.user = me;
                for (JsonElement e : srv.store.handle("/user/get_my_crazy_list", mine).getAsJsonArray("data")) {
                    e.getAsJsonObject().addProperty("type", "2");       // the playmate groups the user is in
                    groups.add(e);
                }
                return ok(groups);
            }
            case "/user/update_background":
                return set(u, "user_background", srv.link(r.p("key")));
            case "/user/update_icon":
                return set(u, "user_icon", srv.link(r.p("key")));
            case "/user/update_student_icon":
                return set(stu, "student_icon", srv.link(r.p("key")));
            case "/user/update_sex":
                return set(stu, "student_sex", r.p("sex"));
            case "/user/update_birthday":
                return set(stu, "student_birthday", r.p("birthday"));
            case "/user/baby_tree_control":
                // others may see the tree as its owner sets it
                me.profile.getAsJsonObject("config").addProperty("baby_tree_can_show", r.p("act"));
                return set(me.profile.getAsJsonObject("config"), "baby_tree_is_show", r.p("act"));
            case "/user/edit_desc": {
                User p = byId.get(r.p("parent_user_id"));
                if (p == null || arr(p.profile, "student").size() == 0) {
                    return err(1, "用户不存在");
                }
                return set(arr(p.profile, "student").get(0).getAsJsonObject(), "student_content", r.p("content"));
            }
            case "/user/bind_friend": {
                User f = byId.get(r.p("friend_user_id"));
                if (f == null || f == me) {
                    return err(1, "用户不存在");
                }
                if ("1".equals(friends.get(me.id + ">" + f.id))) {
                    return err(1, "你们已经是好友了");
                }
                friends.put(me.id + ">" + f.id, "0");
                return ok(obj("result", true));
            }
            case "/user/apply_bind_friend": {
                String from = r.p("friend_id");
                if (!friends.containsKey(from + ">" + me.id)) {
                    return err(1, "没有该好友申请");
                }
                friends.put(from + ">" + me.id, "1");
                friends.put(me.id + ">" + from, "1");
                return ok(obj("result", true));
            }
            case "/user/get_friends":
            case "/user/get_friends_list": {
                boolean asked = "0".equals(r.p("is_apply"));
                JsonArray a = new JsonArray();
                for (Map.Entry<String, String> e : friends.entrySet()) {
                    String[] k = e.getKey().split(">");
                    String other = asked ? k[0] : k[1];
                    String mine = asked ? k[1] : k[0];
                    if (mine.equals(me.id) && e.getValue().equals(asked ? "0" : "1") && byId.containsKey(other)) {
                        JsonObject f = brief(byId.get(other));
                        f.addProperty("id", other);
                        f.addProperty("is_apply", e.getValue());
                        a.add(f);
                    }
                }
                return a.size() == 0 ? err(1, "暂无好友") : ok(a);
            }
            default:
                return null;
        }
    }

    private List<String> secretList() {
        synchronized (secrets) {
            return new ArrayList<>(secrets);
        }
    }

    private JsonObject sms(String m) {
        String code = String.valueOf(100000 + ApiStubServer.RANDOM.nextInt(900000));
        smsCodes.put(m, code);
        // The code is only written to this process's log, where a tester can read it, and nothing
        // is sent to the phone number, unlike a real SMS service, which delivers the code to that
        // phone.
        log("SMS code for " + m + ": " + code);
        return ok(obj("result", true));
    }

    /**
     * A child's family: /invite/index lists the caller (mobile, title) and the relatives invited
     * for the child (student_id); /invite/add checks the code sent to m and adds m with title p.
     */
    private JsonObject invite(String path, User me, ApiStubServer.Req r) {
        String sid = r.has("student_id") ? r.p("student_id") : r.p("id");
        JsonObject s = null;
        for (JsonElement e : arr(me.profile, "student")) {
            s = s == null || String.valueOf(sid).equals(str(e.getAsJsonObject(), "student_id")) ? e.getAsJsonObject() : s;
        }
        if (s == null) {
            return err(1, "学生不存在");
        }
        JsonArray fam = arr(s, "family");
        String m = r.p("m");
        if ("/invite/index".equals(path)) {
            JsonObject own = brief(me);
            JsonArray mine = arr(me.profile, "my_students");
            own.add("title", mine.size() > 0 ? mine.get(0).getAsJsonObject().get("title") : new JsonPrimitive("家长"));
            own.addProperty("mobile", me.phone);
            JsonArray a = new JsonArray();
            a.add(own);
            a.addAll(fam.deepCopy());
            return ok(a);
        }
        if (!r.has("sms_code") || !r.p("sms_code").equals(smsCodes.get(m))) {
            return err(1, "验证码错误");
        }
        for (JsonElement e : fam) {
            if (String.valueOf(m).equals(str(e.getAsJsonObject(), "mobile"))) {
                return err(1, "该用户已被邀请！");
            }
        }
        if (String.valueOf(m).equals(me.phone)) {
            return err(1, "不能邀请自己");
        }
        smsCodes.remove(m);
        JsonObject f = byPhone.containsKey(m) ? brief(byPhone.get(m)) : obj("user_id", "", "user_nick", r.p("p"), "user_icon", "");
        f.addProperty("title", r.p("p"));
        f.addProperty("mobile", m);
        f.add("student_id", s.get("student_id"));
        fam.add(f);
        return ok(f);
    }

    private JsonObject set(JsonObject o, String k, String v) {
        o.addProperty(k, v);
        return ok(obj("result", v));
    }

    private JsonObject uploadTokens(ApiStubServer.Req r) {
        boolean good = false;
        for (String s : secretList()) {
            good |= md5(md5(s) + r.p("timestamp")).equalsIgnoreCase(String.valueOf(r.p("secret")));
        }
        if (!good) {
            return err(1, "secret错误");
        }
        int n = Math.min(9, Math.max(1, Store.num(r.p("num"), 1)));
        JsonArray a = new JsonArray();
        for (int i = 0; i < n; i++) {
            String key = hex(randomBytes(4)) + "_" + i + ".jpg";
            a.add(obj("key", key, "token", srv.uploadToken(key)));
        }
        return ok(a);
    }

    private User register(String m, ApiStubServer.Req r) {
        User u = newUser(m, r.p("p"));
        JsonObject user = u.u();
        String title = r.has("parent_identity") ? r.p("parent_identity") : "家长";
        String name = r.has("student_name") ? r.p("student_name") : "";
        user.addProperty("user_identity", "2");
        user.addProperty("is_public", "1");
        user.addProperty("user_nick", name + title);
        user.addProperty("user_name", name + title);
        user.addProperty("user_sex", "爸爸".equals(title) ? "男" : "妈妈".equals(title) ? "女" : "");
        for (String k : new String[] {"province_name", "city_name", "area_name"}) {
            user.addProperty(k, r.p(k));
        }
        JsonObject s = obj("student_id", u.id, "student_name", name, "student_sex", r.p("student_sex"),
                "student_birthday", r.p("student_birthday"), "student_icon", "", "student_content", "",
                "class_id", "", "class_name", "", "is_edit", "Y", "is_friend", "false",
                "father", "爸爸".equals(title) ? name + title : "", "mother", "妈妈".equals(title) ? name + title : "");
        s.add("teacher", new JsonArray());
        s.add("family", new JsonArray());
        arr(u.profile, "student").add(s);
        JsonObject mine = brief(u);
        mine.addProperty("student_id", u.id);
        mine.addProperty("student_name", name);
        mine.addProperty("student_icon", "");
        mine.addProperty("title", title);
        mine.addProperty("mobile", m);
        arr(u.profile, "my_students").add(mine);
        log("registered " + m + " as user " + u.id);
        return u;
    }

    private User newUser(String phone, String pwd) {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.phone = phone;
        u.pwd = pwd;
        u.profile = obj("user", obj("user_id", u.id, "user_name", "", "user_nick", phone, "user_icon", "",
                "user_background", "", "user_sex", "", "user_identity", "2", "is_public", "0", "user_red", "0",
                "is_active", "Y", "mobile", phone),
                "config", obj("is_friend", false, "baby_tree_is_show", "0", "baby_tree_can_show", "0"));
        for (String k : new String[] {"classes", "student", "my_students", "user_accounts", "baby_tree_imgs", "class_share_imgs"}) {
            u.profile.add(k, new JsonArray());
        }
        byId.put(u.id, u);
        byPhone.put(phone, u);
        return u;
    }

    /** Back-office account: creates or updates the user with that phone (see ApiStubServer.adminPut). */
    JsonObject adminUser(String phone, JsonObject body) {
        User u = byPhone.get(phone);
        JsonObject b = body.deepCopy();
        String pwd = b.has("password") ? md5(md5(b.remove("password").getAsString()))
                : b.has("p") ? b.remove("p").getAsString() : null;
        if (u == null) {
            if (pwd == null) {
                throw new IllegalArgumentException("a new account needs \"password\" or \"p\"");
            }
            u = newUser(phone, pwd);
        } else if (pwd != null) {
            u.pwd = pwd;
        }
        ApiStubServer.merge(u.profile, b);
        u.u().addProperty("user_id", u.id);
        return full(u, false);
    }

    /** The login reply: the stored object, with user_pwd when it goes to its owner; empty classes and student left out. */
    JsonObject full(User u, boolean own) {
        JsonObject d = u.profile.deepCopy();
        d.getAsJsonObject("user").addProperty("user_pwd", own ? u.pwd : "");
        for (String k : new String[] {"classes", "student"}) {
            if (arr(d, k).size() == 0) {
                d.remove(k); // the app puts its blank entry only into a missing list
            }
        }
        return d;
    }

    /** The short user form (FriendBean, UserInforBean, TeacherBean fields). */
    JsonObject brief(User u) {
        JsonObject b = new JsonObject();
        for (String k : new String[] {"user_id", "user_nick", "user_name", "user_icon", "user_background", "user_sex",
                "user_identity", "is_public", "is_active", "user_red"}) {
            b.add(k, u.u().get(k));
        }
        return b;
    }

    JsonObject brief(String userId) {
        User u = byId.get(userId);
        return u == null ? obj("user_id", userId) : brief(u);
    }

    static JsonArray arr(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonArray)) {
            o.add(k, new JsonArray());
        }
        return o.getAsJsonArray(k);
    }

    private boolean inClass(User u, String classId) {
        for (JsonElement c : arr(u.profile, "classes")) {
            if (String.valueOf(classId).equals(str(c.getAsJsonObject(), "class_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Sets a field of a class in every account that has the class. */
    private void setClass(String classId, String field, String value) {
        for (User u : byId.values()) {
            for (JsonElement c : arr(u.profile, "classes")) {
                if (String.valueOf(classId).equals(str(c.getAsJsonObject(), "class_id"))) {
                    c.getAsJsonObject().addProperty(field, value);
                }
            }
        }
    }

    JsonObject findClass(String classId) {
        for (User u : byId.values()) {
            for (JsonElement c : arr(u.profile, "classes")) {
                if (String.valueOf(classId).equals(str(c.getAsJsonObject(), "class_id"))) {
                    return c.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    /** Users in a class with an identity ("1" teacher, "2" parent; null all). */
    List<User> classUsers(String classId, String identity) {
        List<User> l = new ArrayList<>();
        for (User u : byId.values()) {
            if (inClass(u, classId) && (identity == null || identity.equals(u.identity()))) {
                l.add(u);
            }
        }
        return l;
    }

    private JsonArray members(String classId, String identity) {
        JsonArray a = new JsonArray();
        for (User u : classUsers(classId, identity)) {
            JsonObject b = brief(u);
            for (JsonElement c : arr(u.profile, "classes")) {
                if (String.valueOf(classId).equals(str(c.getAsJsonObject(), "class_id"))) {
                    b.addProperty("teacher_is_master", "Y".equals(str(c.getAsJsonObject(), "is_class_master_teacher")) ? "1" : "0");
                }
            }
            a.add(b);
        }
        return a;
    }

    /** The children of the parents in a class, each with its family. */
    private JsonArray students(String classId) {
        JsonArray a = new JsonArray();
        for (User u : classUsers(classId, "2")) {
            for (JsonElement e : arr(u.profile, "student")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("class_id", classId);
                JsonObject f = brief(u);
                f.add("title", arr(u.profile, "my_students").size() > 0
                        ? arr(u.profile, "my_students").get(0).getAsJsonObject().get("title") : null);
                JsonArray fam = new JsonArray();
                fam.add(f);
                s.add("family", fam);
                a.add(s);
            }
        }
        return a;
    }
}
