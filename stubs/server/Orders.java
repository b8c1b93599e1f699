// Stand-in server part: the raffle, order and payment answers the generic store can't shape (wins kept as winning records, winner lists, orders priced from back-office data, the payment provider's notice, pay queries).
package server;

import static server.ApiStubServer.err;
import static server.ApiStubServer.obj;
import static server.ApiStubServer.ok;
import static server.ApiStubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records stay in Store. Raffle: prizes (admin array on /indexpatch/raffle) and the period's
 * group_info/status (admin object on /indexpatch/raffle_index_info); a draw keeps the win in
 * raffle_log as the winning record the lists read (raffle, _id, order_status/order_pay ...), at most
 * group_info.max_win_count (default 3) per user; claiming it (raffle_order) adds the delivery
 * fields, giving it up sets order_status -1. Orders are priced here: products from the product
 * records (sale price x amount + shipping), trips from the admin object {"trips":[..]} on
 * /crazy/order (deposit x count), activity types from {"types":[..]} on /map/act_order (price x
 * count). An order is paid only by the payment provider's notice /pay/alipay_notify
 * (out_trade_no, trade_status TRADE_SUCCESS), which the payment stand-in sends when a test has
 * set it to pay; the query_pay paths answer {"result": paid}.
 */
class Orders {
    private static final String[] ORDERS = {"raffle_log", "shop_order", "crazy_order", "act_order"};
    private final ApiStubServer srv;

    Orders(ApiStubServer srv) {
        this.srv = srv;
    }

    /** Returns null when the path isn't one of these. */
    JsonObject handle(String path, ApiStubServer.Req r) {
        switch (path) {
            case "/indexpatch/raffle_index_info": {
                JsonObject d = srv.store.config(path);
                JsonArray a = new JsonArray();
                srv.store.records("prize").forEach(a::add);
                d.add("raffles", a);
                return ok(d);
            }
            case "/indexpatch/raffle":
                return draw(path, r);
            case "/indexpatch/raffle_order":
                return claim(r);
            case "/indexpatch/raffle_cancle": {
                JsonObject win = win(r);
                if (win == null) {
                    return r.user == null ? r.noUser() : err(1, "中奖记录不存在");
                }
                win.addProperty("order_status", "-1");
                return ok(obj("result", true));
            }
            case "/indexpatch/raffle_person":
                return winners(r);
            case "/indexpatch/raffle_order_list": {
                List<String> names = new ArrayList<>();
                for (JsonObject w : wins()) {
                    if (String.valueOf(str(w, "group_id")).equals(r.p("group_id"))) {
                        names.add(str(w, "user_nick") + " 摇中了 " + str(w, "raffle_prize"));
                    }
                }
                return ok(new JsonPrimitive(String.join(",", names)));
            }
            case "/indexpatch/raffle_query_pay":
                return paid("raffle_log", r);
            case "/crazy/query_pay":
                return paid("crazy_order", r);
            case "/map/query_pay":
                return paid("act_order", r);
            case "/actpatch/order_create":
                return productOrder(path, r);
            case "/crazy/order":
            case "/map/act_order":
                return priced(path, r);
            case "/pay/alipay_notify":
                return notice(r);
            default:
                return null;
        }
    }

    private JsonObject draw(String path, ApiStubServer.Req r) {
        if (r.user == null) {
            return r.noUser();
        }
        JsonObject group = srv.store.config("/indexpatch/raffle_index_info").getAsJsonObject("group_info");
        int max = Store.num(str(group, "max_win_count"), 3), had = 0;
        for (JsonObject w : srv.store.records("raffle_log")) {
            had += r.user.id.equals(str(w, "user_id")) ? 1 : 0;
        }
        if (had >= max) {
            return err(1, "本期的摇奖机会已用完，下期再来吧~");
        }
        JsonObject res = srv.store.handle(path, r);
        if (res.get("code").getAsInt() != 0) {
            return res;
        }
        String logId = str(res.getAsJsonObject("data"), "id");
        JsonObject prize = record("prize", str(res.getAsJsonObject("data"), "prize_id"));
        JsonObject win = record("raffle_log", logId), raffle = prize.deepCopy();
        if (!raffle.has("desc")) {
            raffle.add("desc", prize.get("body"));
        }
        win.add("raffle", raffle);
        win.addProperty("raffle_id", str(prize, "id"));
        win.add("raffle_prize", prize.get("prize"));
        win.add("raffle_img", prize.get("img"));
        win.add("_id", obj("$id", logId));
        win.add("raffle_log_id", obj("$id", logId));
        win.addProperty("order_status", "0");
        win.addProperty("order_pay", "0");
        win.addProperty("order_goods_status", "0");
        win.addProperty("order_pay_money", money(num(prize, "express_money") + num(prize, "raffle_money")));
        JsonObject d = prize.deepCopy();
        int left = max - had - 1;
        d.add("log_id", obj("$id", logId));
        d.addProperty("chance_left", String.valueOf(left));
        d.addProperty("tip", left > 0 ? "您还有<red>" + left + "</red>次摇奖机会" : "本期的摇奖机会已用完");
        return ok(d);
    }

    /** Claiming a win: the delivery fields (a prize that needs them refuses a missing phone). */
    private JsonObject claim(ApiStubServer.Req r) {
        JsonObject win = win(r);
        if (win == null) {
            return r.user == null ? r.noUser() : err(1, "中奖记录不存在");
        }
        if ("-1".equals(str(win, "order_status"))) {
            return err(1, "奖品已放弃");
        }
        if ("0".equals(str(win, "need_pay")) && !(r.has("name") && r.has("mobile") && r.has("address"))) {
            return err(1, "请填写收货人、手机号和地址");
        }
        for (String[] f : new String[][] {{"name", "name"}, {"phone", "mobile"}, {"address", "address"},
                {"zipcode", "zipcode"}, {"payment", "payment"}, {"city_id", "city_id"}}) {
            win.addProperty(f[0], r.has(f[1]) ? r.p(f[1]) : "");
        }
        if (num(win, "order_pay_money") <= 0) {
            win.addProperty("order_pay", "1");
        }
        return ok(obj("result", obj("$id", str(win, "id"))));
    }

    /** The caller's win named by raffle_log_id. */
    private JsonObject win(ApiStubServer.Req r) {
        JsonObject w = record("raffle_log", r.p("raffle_log_id"));
        return w == null || r.user == null || !r.user.id.equals(str(w, "user_id")) ? null : w;
    }

    /** Wins not given up, newest first. */
    private List<JsonObject> wins() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : srv.store.records("raffle_log")) {
            if (!"-1".equals(str(w, "order_status"))) {
                l.add(0, w);
            }
        }
        return l;
    }

    /** Winners of one period (page 1 the latest), 10 per raffle_page, and the period's name. */
    private JsonObject winners(ApiStubServer.Req r) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (JsonObject w : wins()) {
            groups.computeIfAbsent(String.valueOf(str(w, "group_id")), k -> new ArrayList<>()).add(w);
            names.putIfAbsent(String.valueOf(str(w, "group_id")), str(w, "group_name"));
        }
        List<String> ids = new ArrayList<>(groups.keySet());
        int page = Math.max(1, Store.num(r.p("page"), 1)), chunk = Math.max(1, Store.num(r.p("raffle_page"), 1));
        JsonArray raffles = new JsonArray(), name = new JsonArray();
        if (page <= ids.size()) {
            List<JsonObject> l = groups.get(ids.get(page - 1));
            for (int i = (chunk - 1) * 10; i < l.size() && i < chunk * 10; i++) {
                raffles.add(l.get(i).deepCopy());
            }
            name.add(obj("group_name", names.get(ids.get(page - 1))));
        }
        return ok(obj("raffles", raffles, "group_name", name));
    }

    private JsonObject paid(String coll, ApiStubServer.Req r) {
        JsonObject o = record(coll, r.p("order_id"));
        return o == null ? err(1, "订单不存在") : ok(obj("result", "1".equals(str(o, "order_pay"))));
    }

    /** A product order: the product, the delivery address and the total the server works out. */
    private JsonObject productOrder(String path, ApiStubServer.Req r) {
        if (r.user == null) {
            return r.noUser();
        }
        JsonObject p = record("product", r.p("product_id"));
        if (p == null) {
            return err(1, "商品不存在");
        }
        if (!r.has("name") || !r.has("mobile") || !r.has("address")) {
            return err(1, "请填写收货人、手机号和地址");
        }
        int n = Math.max(1, Store.num(r.p("amount"), 1));
        JsonObject product = p.deepCopy();
        product.add("imgs", p.has("img_urls") ? p.get("img_urls") : new JsonArray());
        JsonArray products = new JsonArray();
        products.add(product);
        JsonObject address = obj("receiver", r.p("name"), "mobile", r.p("mobile"), "province", r.p("province"),
                "city", r.p("city"), "area", r.p("area"), "detail", r.p("address"), "zipcode", r.p("zipcode"));
        ApiStubServer.Req q = req(r, "name", str(p, "name"), "sale_price", str(p, "sale_price"),
                "shipping_price", str(p, "shipping_price"), "order_nums", String.valueOf(n), "status", "0", "order_pay", "0",
                "total", money(num(p, "sale_price") * n + num(p, "shipping_price")),
                "payment", "alipay".equals(r.p("payment")) ? "2" : "1", "address", address.toString(), "product", products.toString());
        return srv.store.handle(path, q);
    }

    /** A trip (crazy_trip_id, deposit) or activity-type (type_id, price) order for buy_num people. */
    private JsonObject priced(String path, ApiStubServer.Req r) {
        if (r.user == null) {
            return r.noUser();
        }
        boolean trip = path.startsWith("/crazy/");
        JsonObject item = null;
        for (JsonElement e : Accounts.arr(srv.store.config(path), trip ? "trips" : "types")) {
            if (String.valueOf(str(e.getAsJsonObject(), "id")).equals(r.p(trip ? "crazy_trip_id" : "type_id"))) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null) {
            return err(1, trip ? "行程不存在" : "活动不存在");
        }
        String phone = trip ? r.p("mobile") : r.p("phone");
        if (!r.has("name") || phone == null || !phone.matches("1\\d{10}") || trip && !r.has("trip_date")) {
            return err(1, "资料不完整");
        }
        int n = Math.max(1, Store.num(r.p("buy_num"), 1));
        JsonObject act = trip ? record("crazy", r.p("crazy_activity_id")) : null;
        ApiStubServer.Req q = req(r, "name", r.p("name"), "phone", phone, "payment", r.p("payment"), "buy_num", String.valueOf(n),
                "order_desc", r.p("desc"), "order_status", "0", "order_pay", "0", "order_goods_status", "0",
                "order_pay_money", money(num(item, trip ? "deposit" : "price") * n),
                "title", act != null ? str(act, "title") : str(item, "title"), "img_url", str(act != null ? act : item, "img_url"));
        if (trip) {
            q.params.put("trip_date", r.p("trip_date"));
            q.params.put("crazy_id", r.p("crazy_activity_id"));
            q.params.put("trip", item.toString());
        } else {
            for (String f : new String[] {"landmark_name", "amap_id", "ori_money"}) {
                q.params.put(f, str(item, f));
            }
            q.params.put("money", str(item, "price"));
        }
        JsonObject res = srv.store.handle(path, q);
        if (res.get("code").getAsInt() == 0) {
            res.getAsJsonObject("data").add("result", obj("$id", str(res.getAsJsonObject("data"), "id")));
        }
        return res;
    }

    /** The payment provider's server notice: the order it names is paid. */
    private JsonObject notice(ApiStubServer.Req r) {
        if (!"TRADE_SUCCESS".equals(r.p("trade_status"))) {
            return ok(new JsonPrimitive("success"));
        }
        for (String coll : ORDERS) {
            JsonObject o = record(coll, r.p("out_trade_no"));
            if (o != null) {
                o.addProperty("order_pay", "1");
                o.add("order_pay_had_money", o.has("total") ? o.get("total") : o.get("order_pay_money"));
                if (o.has("status")) {
                    o.addProperty("status", "1");
                }
                ApiStubServer.log("paid " + coll + " " + str(o, "id"));
                return ok(new JsonPrimitive("success"));
            }
        }
        return err(1, "订单不存在");
    }

    private JsonObject record(String coll, String id) {
        for (JsonObject o : srv.store.records(coll)) {
            if (id != null && id.equals(str(o, "id"))) {
                return o;
            }
        }
        return null;
    }

    private static ApiStubServer.Req req(ApiStubServer.Req from, String... kv) {
        ApiStubServer.Req q = new ApiStubServer.Req();
        q.user = from.user;
        for (int i = 0; i < kv.length; i += 2) {
            q.params.put(kv[i], kv[i + 1]);
        }
        return q;
    }

    private static double num(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** 12.0 as "12", 12.5 as "12.5". */
    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
    }
}
