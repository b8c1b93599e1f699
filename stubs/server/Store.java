// Stand-in server part: the generic record store behind every API path Accounts doesn't answer, driven by a table of paths.
package server;

import static server.ApiStubServer.err;
import static server.ApiStubServer.log;
import static server.ApiStubServer.obj;
import static server.ApiStubServer.ok;
import static server.ApiStubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Records live in named collections; each record is the posted fields (JSON text parsed, uploaded
 * keys turned into URLs) plus id, the id under the path's id name, the author (user_id, user_nick,
 * user_icon, user_identity), date_add (epoch seconds) and, when missing, the author's class_id
 * and school_id (and for a parent the child's student_id, student_name and parent_name). Marks
 * (reads, confirms, likes, joins, members ...) are sets of user ids per record and action.
 * <p>
 * TABLE: "path op collection idParam options". Ops:
 * <ul>
 * <li>add: stores the posted fields. Answers the record with result = its id. set=f:v,... fields
 * not posted (@f is field f of the new record: @id its id, @r the posted r); to=p:coll resolves param p naming a user or a record of coll to
 * that user, p_nick gets the nick. need=p1,p2 refuses a call missing one; from=p:coll:f1|f2 copies
 * those fields of the coll record param p names; pay=acct:f1+f2?q=v takes the sum of those fields
 * (f2 only when param q is v) off the caller's account field acct, refusing when it is short
 * (points); tick=p:coll:act marks the coll record param p names for the caller.</li>
 * <li>edit: finds the record by idParam (match=p:f: the record whose field f equals param p; arr=1 answers it in an array) and sets field=value (when posted) or merges the fields;
 * append=f1 concatenates that array field instead. save: edit when the id is posted, else add.
 * flat=f:k (add, edit) keeps an array field of objects as the array of their k values (the
 * posted images [{img_url, md5_img_url}] as the URL list the lists answer); join=f:k as a comma
 * list (the posted classes [{class_id, ...}] as class_id "7,8").</li>
 * <li>del: removes the record (its author or a teacher only); bool=1 answers result true.</li>
 * <li>list: newest first (sort=f ascending by f, numbers as numbers, sort=-f descending), filtered, paged by
 * page/limit (size=N per page, default 10). An empty page answers code 1001 (what the list
 * screens treat as "no more") when a page param came or with empty=1001. data is the array, or
 * {key: array} with key=, or {value of f: array} with group=f, or {name: array, count_items,
 * cur_page, total_page} with pager=name (never 1001; empty=0 neither); pluck=f lists only field f
 * (top=name:N adds its first N under name; cfg=1 merges the object the admin call put for the path);
 * wrap=f:k answers each record as {f: its f, k: record}, ids=f as {f: "comma list of f"}, total=k
 * as {k: count of all matches}.</li>
 * <li>detail: the record by idParam (key= wraps it). latest: the newest record of the list
 * filters, or {}; users=N adds its N latest distinct authors, img=f sets img_url to the first
 * image of field f (the home digests).</li>
 * <li>mark: adds the caller (or the users in param for=, comma list) to action act= (or the
 * value of param by=); un=1 removes, toggle=1 flips; clear=act also takes the caller's act mark
 * off; dissolve=1 (with un=1): the record's author's call removes every user's mark (a creator
 * dissolving a discussion); make=1 creates the record when none has
 * the posted id (keep=1: that id names it, for ids the client issues); aud=1 keeps only the
 * marks of the record's class parents (a teacher reading a class notice isn't counted). marked:
 * the users with that mark (codes=v:a|b: any of marks a, b for the value v; not=1: the record's
 * class parents without it; size=N pages them like list).
 * count: n=field:action,... counts; rest=field the record's class parents with none of them.</li>
 * <li>config: the object the admin call put for this path (or {}). ok: nothing to keep. draw: a
 * random record (admin-filled, e.g. prizes) copied to collection into= for the caller. tally:
 * n=name:f=v,... counts the records with field f = v that pass the list filters and that the
 * caller gave no state= action.</li>
 * </ul>
 * List filters: by=p1,p2 (request param equals the record field, either side may be a comma
 * list or an array of values/objects holding that field; ^p matches a prefix; q:f param q against
 * field f), json=p (param p is a JSON object of field values, empty or "null" ones ignored),
 * ne=p:f (records whose f is param p left out), mine=param
 * (own records when the param is "1"; mine=* always; also=action,... adds the records the caller
 * marked), but=action (records the caller marked left out), own=2 (callers with that identity
 * see only their own), scope=f (records whose f meets
 * one of the caller's classes), q=param:f1,f2 (text search), in=action (records the caller
 * marked), codes=v:a|b,... (a by= request value v matches record values a or b),
 * rel=param:f,act,... (param's 1-based value picks: the caller is field f's user, or marked act;
 * of=friends: one of the caller's friends is), whose=f (records whose field f is the caller),
 * pending=p:v|w (when param p is v or w, only records without the caller's state=). Decorations for list/detail: cnt=action:field (mark count), who=action:field (users),
 * me=action:field ("1"/"0" for the caller; !field the inverse), kids=coll:fk:field (child records whose fk is this
 * id), nkids=coll:fk:field (their count), ref=f:coll:k (the coll record whose id is field f, under k),
 * hook=notice (notice list types and counts; show_object "2" when not posted, is_over after the
 * valid_time day), oid=f (id as
 * {"$id": id} under f, kids too), pics=f (f's image URLs as imgs [{img_url}] and img, the first),
 * state=f:a|b (f: the last of those actions the caller marked the record with, or "0"),
 * before=f:t / after=f:t ("1" while now is before / after the epoch seconds in field t), as=f:g,...
 * (f gets g's value when the record has g).
 * <p>
 * A path not in the table is guessed from its last segment (add/edit/update/del/detail/list)
 * with the collection named after its first segment; the log says so. Extend the table rather
 * than adding code.
 */
class Store {
    /** A playmate activity as the screens read it. */
    private static final String CRAZY = "pics=img_key before=can_join:sign_end_time after=is_expired:end_time"
            + " cnt=like:likes_counts,join:join_peolpe nkids=crazy_comment:act_id:comments_count who=join:had_join me=like:is_like,join:is_join";
    static final String[] TABLE = {
        // home
        "/index/get_startup config startup -",
        "/index/upgrade config upgrade -",
        "/api/index/index config index -",
        "/index/get_banners list banner - by=school_id",
        "/indexpatch/get_banners list banner - by=school_id",
        "/index/notice list notice - by=class_id,school_id key=notice size=1 hook=notice empty=1001",
        "/indexpatch/notice list notice - by=class_id,school_id key=notice size=1 hook=notice empty=1001",
        "/index/class_share latest share - scope=class_id users=3 img=imgs",
        "/index/crazy_activity latest crazy - users=3 img=img_key as=content:desc",
        "/indexpatch/activity_2_1 list home_ad - by=city_id",
        "/index/baby_tree list baby_tree - mine=* size=20 empty=1001",
        "/index/class_gallery list gallery - scope=class_id size=20 empty=1001",
        "/index/get_content detail notice redirect_id hook=notice",
        "/index/faq list faq -",
        "/index/report add report id",
        "/adv/index list adv - by=school_id",
        "/adv/log add adv_log id",
        "/adv/log_remain add adv_log id",
        "/red/sign_in ok red -",
        "/red/click_advert ok red -",
        // notices: action 1 read, 2 confirm, 3 give up (a confirm or a give-up is also a read)
        "/notice/add add notice notice_id",
        "/notice/list list notice - by=class_id,school_id key=notice hook=notice",
        "/notice/log mark notice notice_id by=action aud=1",
        "/notice/get_read_cnt count notice notice_id n=read_cnt:1 rest=unoption_cnt",
        "/notice/get_confirm_cnt count notice notice_id n=confirm_cnt:2,unconfirm_cnt:3 rest=unoption_cnt",
        "/notice/get_confirmed marked notice notice_id by=action",
        "/notice/get_unoption marked notice notice_id by=action not=1 codes=1:1|2|3,2:2|3",
        // class circle, growth tree, class album
        "/share/class_share_add2 add share class_share_id flat=imgs:img_url join=class_id:class_id",
        "/share/get_class_share_list list share - scope=class_id mine=is_my kids=share_comment:class_share_id:comments cnt=zan:zan_count who=zan:zans me=zan:is_zan",
        "/share/get_class_share_list_general list share - by=user_id kids=share_comment:class_share_id:comments cnt=zan:zan_count who=zan:zans me=zan:is_zan",
        "/share/get_class_share_index_list list share - scope=class_id",
        "/share/class_share_comment_add add share_comment class_share_comment_id",
        "/share/del_class_share_comment del share_comment comment_id",
        "/share/del_class_share del share class_share_id",
        "/share/class_share_zan_add mark share class_share_id act=zan toggle=1",
        "/share/get_admin_share_index list admin_share - by=school_id",
        "/share/get_admin_share_list list admin_share - by=school_id",
        "/share/show_action_button config action_button -",
        "/share/baby_tree_add add baby_tree baby_tree_id flat=imgs:img_url",
        "/share/share_to_baby_tree add baby_tree baby_tree_id flat=imgs:img_url",
        "/share/get_baby_tree_list list baby_tree - by=user_id kids=tree_comment:baby_tree_id:comments",
        "/share/get_baby_tree_index_list list baby_tree - by=user_id",
        "/share/baby_tree_comment_add add tree_comment baby_tree_comment_id",
        "/share/del_baby_tree del baby_tree baby_tree_id",
        "/share/del_baby_tree_comment del tree_comment comment_id",
        "/class/class_gallery_add add gallery class_gallery_id flat=imgs:img_url",
        "/class/class_gallery_add2 add gallery class_gallery_id flat=imgs:img_url join=class_id:class_id",
        "/class/class_gallery_add_img edit gallery class_gallery_id append=imgs flat=imgs:img_url",
        "/class/get_class_gallery_list list gallery - by=class_id",
        "/class/del_class_gallery del gallery class_gallery_id",
        // playmates: area 1 school, 2 city, 3 friends, 4 all, 5 school+city, 6 school+friends, 7 city+friends
        "/crazy/add add crazy act_id set=is_active:1,group_id:crazy@id,group_name:@title,activity_id:@id",
        "/crazy/get_index list crazy - key=hot top=month:2 cfg=1 " + CRAZY,
        "/crazy/get_index_hot list crazy - " + CRAZY,
        "/crazy/get_index_month list crazy - " + CRAZY,
        "/crazy/get_list list crazy - by=area codes=1:1|4|5|6,2:2|4|5|7 " + CRAZY,
        "/crazy/search list crazy - q=query:title,desc " + CRAZY,
        "/crazy/get_history list crazy - mine=* also=join " + CRAZY,
        "/crazy/get_friend_list list crazy - rel=type:user_id,join,like of=friends " + CRAZY,
        "/crazy/get_my_list list crazy - rel=type:user_id,join,like " + CRAZY,
        "/crazy/get_detail detail crazy act_id " + CRAZY,
        "/crazy/get_comments list crazy_comment - by=act_id sort=id kids=crazy_reply:comment_id:replays oid=_id",
        "/crazy/add_comments add crazy_comment comment_id",
        "/crazy/add_comments_reply add crazy_reply replay_id to=by_user_id:crazy_reply",
        "/crazy/del_comment del crazy_comment comment_id",
        "/crazy/del_comment_replay del crazy_reply replay_id",
        "/crazy/like mark crazy act_id act=like",
        "/crazy/unlike mark crazy act_id act=like un=1",
        "/crazy/join mark crazy act_id act=join clear=quit",
        "/crazy/join_discuss mark crazy act_id act=discuss clear=quit",
        "/crazy/get_join_people_all marked crazy act_id act=join size=20",
        "/user/get_my_crazy_list list crazy - mine=* also=join,discuss but=quit as=class_id:group_id,class_name:group_name",
        "/crazy/order add crazy_order order_id",
        "/crazy/order_detail detail crazy_order order_id",
        "/crazy/query_pay detail crazy_order order_id",
        "/activity/add add activity act_id set=is_active:1",
        "/activity/index list activity - by=area cnt=join:join_count",
        "/activity/get_index list activity - cnt=join:join_count",
        "/activity/detail detail activity act_id cnt=join:join_count who=join:had_join",
        "/activity/join mark activity act_id act=join",
        // class tiles
        "/leave/add add leave leave_id",
        "/leave/list list leave - by=class_id own=2",
        "/rest/add add rest rest_id",
        "/rest/list list rest - by=class_id,week sort=id size=100",
        "/rest/del del rest rest_id",
        "/remind/add add remind remind_id",
        "/remind/index list remind - by=class_id,^date sort=date size=100",
        "/attence/opt add attence attence_id",
        "/attence/index list attence - by=class_id,^time size=100",
        "/attence/look list attence - by=class_id,^date size=100",
        "/attence/card_list list card - by=student_id group=opt_date size=1000",
        "/attence/card_list_teacher list card - scope=class_id group=opt_date size=1000",
        "/school/get_food_list list food - by=school_id,class_id size=100",
        "/school/get_introduce_cat list introduce - by=school_id size=100",
        "/school/get_desc_comments list school_comment - by=school_id",
        "/school/add_desc_comment add school_comment comment_id",
        "/user/parent_voice add parent_voice id",
        // groups and discussions (class groups are in Accounts, playmate groups crazy<id> in crazyGroup)
        "/rong/discuss_add mark discuss discuss_id act=member for=user_id make=1 keep=1",
        "/rong/discuss_del mark discuss discuss_id act=member for=user_id un=1 dissolve=1",
        "/rong/del mark discuss group_id act=member un=1",
        "/rong/discuss_list list discuss - in=member who=member:users",
        "/rong/get_group_config detail discuss group_id key=group_info who=member:users",
        "/rong/edit_group edit discuss group_id",
        // relatives, files
        "/invite/family_name list family_name - size=100 pluck=name",
        "/doc/index list doc - by=school_id",
        // market, orders, addresses
        "/product/index list product - nkids=order:pid:order_nums",
        "/product/detail detail product pid nkids=order:pid:order_nums me=buy:!is_allow_buy",
        "/product/h5detail detail product pid",
        "/order/buy add order order_id from=pid:product:name|img_url|sale_price|shipping_red tick=pid:product:buy"
                + " pay=user_red:sale_price+shipping_red?shipping_payment=0 set=order_nums:@date_add@id,nick:@user_nick,icon_url:@user_icon",
        "/order/index list order - by=pid",
        "/order/get_user_order list order - mine=*",
        "/address/add save address aid need=r,m,p,c,d,s"
                + " set=receiver:@r,mobile:@m,province:@p,city:@c,area:@d,detail:@s,zipcode:@z",
        "/address/list list address - mine=*",
        "/address/del_address del address aid",
        "/actpatch/order_create add shop_order order_id",
        "/userpatch/orders list shop_order - mine=*",
        "/userpatch/order_detail detail shop_order order_id",
        "/user/get_msgs list msg - whose=receive_user_id me=read:msg_is_read",
        "/user/msgs_read mark msg msg_id act=read",
        // map, raffle, principal club, articles (later build)
        // map: schools, shops and activities are one collection (type kindergarten, service, play, study, activity; id = amap_id)
        "/map/open_city config open_city -",
        "/map/get_amap_id list place amap_id json=areafilter,fschool ids=amap_id sort=id",
        "/map/get_school_list list place amap_id by=amap_ids:amap_id sort=id",
        "/map/get_supplier_list list place amap_id by=type,city q=keywords:supplier_name,name sort=id",
        "/map/get_school_detail detail place amap_id me=collect:is_collection",
        "/map/get_supplier_detail detail place amap_id me=collect:is_collection cnt=collect:collections",
        "/map/add_collection mark place type_id act=collect",
        "/map/get_collections list place - by=type in=collect wrap=type:detail",
        "/map/get_collections_all list place - in=collect wrap=type:detail",
        "/map/get_like_list list place - by=type ne=cur_amap_id:amap_id,amap_ids:amap_id size=4",
        "/map/order add map_order order_id",
        "/map/get_order list map_order - mine=* ref=type_id:place:detail",
        "/map/get_comments list map_comment - by=type,type_id kids=map_reply:comment_id:replays oid=_id",
        "/map/get_comments_count list map_comment - by=type,type_id total=count",
        "/map/add_comments add map_comment comment_id",
        "/map/add_comments_reply add map_reply replay_id to=by_user_id:map_reply",
        "/map/del_comment del map_comment comment_id bool=1",
        "/map/del_comment_replay del map_reply replay_id",
        "/map/get_supplier_desc_detail list shop_info - by=supplier_id sort=id",
        "/map/get_activity_list list shop_act - by=supplier_id",
        "/map/get_supplier_img_list list shop_img - by=supplier_id sort=id",
        "/map/get_search_hot config search_hot -",
        "/map/act_order add act_order order_id",
        "/map/query_pay detail act_order order_id",
        "/map/order_detail detail act_order order_id",
        "/map/my_list list act_order - mine=*",
        "/indexpatch/raffle_index_info config raffle_info -",
        "/indexpatch/raffle draw prize - into=raffle_log",
        "/indexpatch/raffle_my_list list raffle_log - mine=*",
        "/indexpatch/raffle_order_detail detail raffle_log order_id",
        "/indexpatch/raffle_share_callback ok raffle -",
        "/indexpatch/raffle_paid_share ok raffle -",
        "/index/raffle_share_callback ok raffle -",
        // principal club: activity type 1 an invitation, 2 a message; the caller answers 1 confirm/read, 2 give up
        "/masterclub/index tally master_act - by=school_id state=status:1|2 n=wait_to_confirm:type=1,wait_to_read:type=2",
        "/masterproduct/index list master_product - by=type pager=list",
        "/masterproduct/preorder add preorder id set=message:预订已提交",
        "/masterclub/activities list master_act - by=school_id,type codes=1:1|2,2:1,3:2 state=status:1|2 pending=type:2|3 empty=0",
        "/masterclub/message_confirm mark master_act id by=opt",
        "/masterclub/teachers list master_teacher - by=school_id size=100",
        "/masterclub/update_teacher_note edit master_teacher - match=phone:mobile arr=1",
        "/masterclub/teacher_checks list teacher_check - by=school_id,teacher_id size=100",
        "/article/index list article - by=area",
        "/article/hot list article - by=area",
        "/article/detail detail article article_id",
    };

    static class Row {
        String path, op, coll, idParam;
        final Map<String, String> o = new HashMap<>();

        String opt(String k) {
            return o.get(k);
        }

        List<String[]> pairs(String k) {
            List<String[]> l = new ArrayList<>();
            if (o.containsKey(k)) {
                for (String s : o.get(k).split(",")) {
                    l.add(s.split(":"));
                }
            }
            return l;
        }
    }

    private final ApiStubServer srv;
    private final Map<String, Row> rows = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> colls = new HashMap<>();
    private final Map<String, JsonObject> configs = new HashMap<>();
    /** collection → record id → action → user ids. */
    private final Map<String, Map<String, Map<String, Set<String>>>> marks = new HashMap<>();
    private int nextId = 1;

    Store(ApiStubServer srv) {
        this.srv = srv;
        for (String line : TABLE) {
            add(line);
        }
    }

    /** Adds or replaces a table row ("path op collection idParam options"). */
    void add(String line) {
        String[] t = line.trim().split("\\s+");
        Row r = new Row();
        r.path = t[0];
        r.op = t[1];
        r.coll = t[2];
        r.idParam = t.length > 3 && !"-".equals(t[3]) ? t[3] : "id";
        for (int i = 4; i < t.length; i++) {
            int eq = t[i].indexOf('=');
            r.o.put(t[i].substring(0, eq), t[i].substring(eq + 1));
        }
        rows.put(r.path, r);
    }

    private Row row(String path) {
        Row r = rows.get(path);
        if (r == null) {
            String[] seg = path.replaceFirst("^/", "").split("/");
            String last = seg[seg.length - 1];
            String op = last.contains("del") ? "del" : last.matches(".*(add|edit|update|save|create|report|voice|order|buy).*")
                    ? "add" : last.contains("detail") ? "detail" : "list";
            add(path + " " + op + " " + seg[0] + " -");
            r = rows.get(path);
            log("no table row for " + path + ": guessed '" + op + " " + seg[0] + "'");
        }
        return r;
    }

    JsonObject config(String path) {
        JsonObject c = configs.get(row(path).coll);
        return c == null ? new JsonObject() : c.deepCopy();
    }

    /** The live records of a collection (for the hooks that shape them). */
    List<JsonObject> records(String coll) {
        return colls.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    JsonObject adminPut(String path, JsonElement body) {
        Row row = row(path);
        if (body.isJsonObject()) {
            configs.put(row.coll, body.getAsJsonObject().deepCopy());
            return ok(body);
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject rec = e.getAsJsonObject().deepCopy();
            String id = rec.has("id") ? str(rec, "id") : rec.has(row.idParam) ? str(rec, row.idParam) : String.valueOf(nextId++);
            rec.addProperty("id", id);
            if (!rec.has(row.idParam)) {
                rec.addProperty(row.idParam, id);
            }
            l.add(rec);
        }
        colls.put(row.coll, l);
        return ok(new JsonPrimitive(l.size()));
    }

    JsonObject handle(String path, ApiStubServer.Req r) {
        if (("/rong/get_group_config".equals(path) || "/rong/del".equals(path)) && String.valueOf(r.p("group_id")).startsWith("crazy")) {
            return crazyGroup(path, r);
        }
        Row row = row(path);
        Accounts.User me = r.user;
        if (me == null && Arrays.asList("add", "edit", "save", "del", "mark", "draw").contains(row.op)) {
            return r.noUser();
        }
        List<JsonObject> coll = colls.computeIfAbsent(row.coll, k -> new ArrayList<>());
        switch (row.op) {
            case "config":
                return ok(config(path));
            case "ok":
                return ok(obj("result", true));
            case "save":
                return find(row, r) == null ? add(row, r, coll) : edit(row, r);
            case "add":
                return add(row, r, coll);
            case "edit":
                return edit(row, r);
            case "del": {
                JsonObject rec = find(row, r);
                if (rec == null) {
                    return err(1, "记录不存在");
                }
                if (!me.id.equals(str(rec, "user_id")) && !"1".equals(me.identity())) {
                    return err(1, "没有权限删除");
                }
                coll.remove(rec);
                return ok(obj("result", "1".equals(row.opt("bool")) ? (Object) true : str(rec, "id")));
            }
            case "detail": {
                JsonObject rec = find(row, r);
                if (rec == null) {
                    return err(1, "记录不存在");
                }
                rec = decorate(row, rec, me);
                return ok(row.opt("key") != null ? obj(row.opt("key"), rec) : rec);
            }
            case "list":
            case "latest":
                return list(row, r, coll);
            case "mark":
                return mark(row, r, coll);
            case "marked": {
                JsonObject rec = find(row, r);
                if (rec == null) {
                    return err(1, "记录不存在");
                }
                String act = row.opt("act") != null ? row.opt("act") : r.p(row.opt("by"));
                Set<String> who = new LinkedHashSet<>();
                for (String c : codes(row, String.valueOf(act)).split(",")) {
                    who.addAll(marks(row.coll, str(rec, "id"), c));
                }
                JsonArray a = new JsonArray();
                if ("1".equals(row.opt("not"))) {
                    for (Accounts.User u : classParents(rec)) {
                        if (!who.contains(u.id)) {
                            a.add(srv.accounts.brief(u));
                        }
                    }
                } else {
                    for (String id : who) {
                        a.add(srv.accounts.brief(id));
                    }
                }
                if (row.opt("size") != null) {
                    int size = num(row.opt("size"), 20), page = Math.max(1, num(r.p("page"), 1));
                    JsonArray p = new JsonArray();
                    for (int i = (page - 1) * size; i < a.size() && i < page * size; i++) {
                        p.add(a.get(i));
                    }
                    if (p.size() == 0) {
                        return err(1001, page == 1 ? "暂无数据" : "没有更多数据了");
                    }
                    a = p;
                }
                return ok(a);
            }
            case "count": {
                JsonObject rec = find(row, r);
                if (rec == null) {
                    return err(1, "记录不存在");
                }
                JsonObject d = new JsonObject();
                Set<String> any = new HashSet<>();
                for (String[] p : row.pairs("n")) {
                    Set<String> s = marks(row.coll, str(rec, "id"), p[1]);
                    d.addProperty(p[0], s.size());
                    any.addAll(s);
                }
                if (row.opt("rest") != null) {
                    int n = 0;
                    for (Accounts.User u : classParents(rec)) {
                        n += any.contains(u.id) ? 0 : 1;
                    }
                    d.addProperty(row.opt("rest"), n);
                }
                return ok(d);
            }
            case "tally": {
                JsonObject d = new JsonObject();
                for (String[] p : row.pairs("n")) {
                    String[] fv = p[1].split("=");
                    int n = 0;
                    for (JsonObject rec : coll) {
                        n += fv[1].equals(str(rec, fv[0])) && keep(row, r, rec) && "0".equals(state(row, rec, me)) ? 1 : 0;
                    }
                    d.addProperty(p[0], String.valueOf(n));
                }
                return ok(d);
            }
            case "draw": {
                if (coll.isEmpty()) {
                    return err(1, "没有奖品");
                }
                JsonObject won = coll.get(ApiStubServer.RANDOM.nextInt(coll.size())).deepCopy();
                won.addProperty("prize_id", str(won, "id"));
                stamp(won, me, row.idParam);
                colls.computeIfAbsent(row.opt("into"), k -> new ArrayList<>()).add(won);
                return ok(won);
            }
            default:
                return err(1, "unknown op " + row.op);
        }
    }

    private JsonObject add(Row row, ApiStubServer.Req r, List<JsonObject> coll) {
        for (String f : row.o.getOrDefault("need", "").split(",")) {
            if (!f.isEmpty() && !r.has(f)) {
                return err(1, "缺少参数 " + f);
            }
        }
        JsonObject rec = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            rec.add(e.getKey(), srv.value(e.getValue()));
        }
        stamp(rec, r.user, row.idParam);
        if ("1".equals(row.opt("keep")) && r.has(row.idParam)) {
            rec.addProperty("id", r.p(row.idParam));
            rec.addProperty(row.idParam, r.p(row.idParam));
        }
        for (String[] p : row.pairs("from")) {
            JsonObject src = null;
            for (JsonObject o : colls.getOrDefault(p[1], new ArrayList<>())) {
                src = String.valueOf(r.p(p[0])).equals(str(o, "id")) ? o : src;
            }
            if (src == null) {
                return err(1, "记录不存在");
            }
            for (String f : p[2].split("\\|")) {
                rec.add(f, src.get(f));
            }
        }
        for (String[] p : row.pairs("pay")) {
            int cost = 0, have = num(str(r.user.u(), p[0]), 0);
            for (String t : p[1].split("\\+")) {
                String[] c = t.split("[?=]");
                cost += c.length < 3 || c[2].equals(r.p(c[1])) ? num(str(rec, c[0]), 0) : 0;
            }
            if (cost > have) {
                return err(1, "积分不足");
            }
            r.user.u().addProperty(p[0], String.valueOf(have - cost));
        }
        for (String[] p : row.pairs("tick")) {
            marks(p[1], r.p(p[0]), p[2]).add(r.user.id);
        }
        for (String[] p : row.pairs("set")) {
            if (!rec.has(p[0])) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("@(\\w+)").matcher(p[1]);
                StringBuffer v = new StringBuffer();
                while (m.find()) {
                    String x = str(rec, m.group(1));
                    m.appendReplacement(v, java.util.regex.Matcher.quoteReplacement(x == null ? "" : x));
                }
                rec.addProperty(p[0], m.appendTail(v).toString());
            }
        }
        for (String[] p : row.pairs("to")) {
            String by = r.p(p[0]);
            for (JsonObject o : colls.getOrDefault(p[1], new ArrayList<>())) {
                by = String.valueOf(by).equals(str(o, "id")) ? str(o, "user_id") : by;
            }
            if (by != null && !by.isEmpty()) {
                rec.addProperty(p[0], by);
                rec.add(p[0].replace("_id", "_nick"), srv.accounts.brief(by).get("user_nick"));
            }
        }
        flatten(row, rec);
        coll.add(rec);
        JsonObject d = rec.deepCopy();
        d.addProperty("result", str(rec, "id"));
        return ok(d);
    }

    /** Gives a new record its id and author. */
    private void stamp(JsonObject rec, Accounts.User me, String idParam) {
        String id = String.valueOf(nextId++);
        rec.addProperty("id", id);
        rec.addProperty(idParam, id);
        JsonObject b = srv.accounts.brief(me);
        for (String k : new String[] {"user_id", "user_nick", "user_name", "user_icon", "user_identity"}) {
            rec.add(k, b.get(k));
        }
        rec.addProperty("date_add", String.valueOf(System.currentTimeMillis() / 1000));
        JsonArray classes = Accounts.arr(me.profile, "classes");
        if (!rec.has("class_id") && classes.size() > 0) {
            rec.add("class_id", classes.get(0).getAsJsonObject().get("class_id"));
        }
        if (!rec.has("school_id") && me.profile.get("school") instanceof JsonObject) {
            rec.add("school_id", me.profile.getAsJsonObject("school").get("school_id"));
        }
        JsonArray kids = Accounts.arr(me.profile, "student");
        if ("2".equals(me.identity()) && kids.size() > 0) {
            JsonObject s = kids.get(0).getAsJsonObject();
            for (String k : new String[] {"student_id", "student_name"}) {
                if (!rec.has(k)) {
                    rec.add(k, s.get(k));
                }
            }
            rec.add("parent_name", b.get("user_nick"));
        }
    }

    private JsonObject edit(Row row, ApiStubServer.Req r) {
        JsonObject rec = find(row, r);
        if (rec == null) {
            return err(1, "记录不存在");
        }
        if (r.has("field") && r.params.containsKey("value")) {
            rec.add(r.p("field"), srv.value(r.params.get("value")));
        } else {
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                JsonElement v = srv.value(e.getValue());
                JsonElement old = rec.get(e.getKey());
                if (e.getKey().equals(row.opt("append")) && old != null && old.isJsonArray() && v.isJsonArray()) {
                    old.getAsJsonArray().addAll(v.getAsJsonArray());
                } else if (!e.getKey().equals("id")) {
                    rec.add(e.getKey(), v);
                }
            }
        }
        flatten(row, rec);
        JsonObject d = rec.deepCopy();
        d.addProperty("result", str(rec, "id"));
        if ("1".equals(row.opt("arr"))) {
            JsonArray a = new JsonArray();
            a.add(d);
            return ok(a);
        }
        return ok(d);
    }

    /**
     * flat=f:k: an array field of objects becomes the array of their k values; join=f:k the same
     * values as one comma list (a post to several classes: class_id "7,8"). Nulls are dropped.
     */
    private static void flatten(Row row, JsonObject rec) {
        for (String opt : new String[] {"flat", "join"}) {
            for (String[] p : row.pairs(opt)) {
                JsonElement e = rec.get(p[0]);
                if (e != null && e.isJsonArray()) {
                    JsonArray a = new JsonArray();
                    for (JsonElement x : e.getAsJsonArray()) {
                        JsonElement v = x.isJsonObject() ? x.getAsJsonObject().get(p[1]) : x;
                        if (v != null && !v.isJsonNull()) {
                            a.add(v);
                        }
                    }
                    rec.add(p[0], "flat".equals(opt) ? a : new JsonPrimitive(String.join(",", values(a, p[1]))));
                }
            }
        }
    }

    /** The record named by the row's id param (else "id", else any *_id param holding a known id). */
    private JsonObject find(Row row, ApiStubServer.Req r) {
        List<JsonObject> coll = colls.computeIfAbsent(row.coll, k -> new ArrayList<>());
        for (String[] p : row.pairs("match")) {
            for (JsonObject rec : coll) {
                if (r.has(p[0]) && r.p(p[0]).equals(str(rec, p[1]))) {
                    return rec;
                }
            }
        }
        List<String> tries = new ArrayList<>();
        if (r.params.containsKey(row.idParam) || r.params.containsKey("id")) {
            tries.add(r.params.containsKey(row.idParam) ? r.p(row.idParam) : r.p("id"));
        } else {
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                if (e.getKey().endsWith("_id")) {
                    tries.add(e.getValue());
                }
            }
        }
        for (String id : tries) {
            for (JsonObject rec : coll) {
                if (id != null && id.equals(str(rec, "id"))) {
                    return rec;
                }
            }
        }
        return null;
    }

    private JsonObject list(Row row, ApiStubServer.Req r, List<JsonObject> coll) {
        Accounts.User me = r.user;
        List<JsonObject> out = new ArrayList<>();
        for (int i = coll.size() - 1; i >= 0; i--) {
            JsonObject rec = coll.get(i);
            if (keep(row, r, rec)) {
                out.add(rec);
            }
        }
        String sort = row.opt("sort");
        if (sort != null) {
            final String f = sort.replace("-", "");
            final int dir = sort.startsWith("-") ? -1 : 1;
            out.sort((a, b) -> dir * (num(str(a, f), -1) != -1 && num(str(b, f), -1) != -1 ? num(str(a, f), 0) - num(str(b, f), 0)
                    : String.valueOf(str(a, f)).compareTo(String.valueOf(str(b, f)))));
        }
        if (row.opt("total") != null) {
            return ok(obj(row.opt("total"), String.valueOf(out.size())));
        }
        JsonObject extra = new JsonObject();
        if ("notice".equals(row.opt("hook"))) {
            out = noticeTypes(r, out, extra);
        }
        if ("latest".equals(row.op)) {
            JsonObject d = out.isEmpty() ? new JsonObject() : decorate(row, out.get(0), me);
            if (row.opt("users") != null) {
                Map<String, JsonObject> users = new LinkedHashMap<>();
                for (JsonObject rec : out) {
                    if (users.size() < num(row.opt("users"), 3)) {
                        users.putIfAbsent(str(rec, "user_id"), srv.accounts.brief(str(rec, "user_id")));
                    }
                }
                JsonArray a = new JsonArray();
                users.values().forEach(a::add);
                d.add("users", a);
            }
            if (row.opt("img") != null) {
                Set<String> imgs = values(d.get(row.opt("img")), "img_url");
                d.addProperty("img_url", imgs.isEmpty() ? "" : imgs.iterator().next());
            }
            return ok(d);
        }
        int size = num(r.p("limit"), num(row.opt("size"), 10));
        int page = Math.max(1, num(r.p("page"), 1));
        JsonArray a = new JsonArray();
        JsonObject groups = new JsonObject();
        for (int i = (page - 1) * size; i < out.size() && i < page * size; i++) {
            JsonObject d = decorate(row, out.get(i), me);
            for (String[] p : row.pairs("wrap")) {
                d = obj(p[0], d.get(p[0]), p[1], d);
            }
            a.add(row.opt("pluck") != null ? d.get(row.opt("pluck")) : d);
            if (row.opt("group") != null) {
                String g = String.valueOf(str(d, row.opt("group")));
                if (!groups.has(g)) {
                    groups.add(g, new JsonArray());
                }
                groups.getAsJsonArray(g).add(d);
            }
        }
        if (row.opt("pager") != null) {
            return ok(obj(row.opt("pager"), a, "count_items", out.size(), "cur_page", page, "total_page", Math.max(1, (out.size() + size - 1) / size)));
        }
        if (a.size() == 0 && (r.has("page") || row.opt("empty") != null) && !"0".equals(row.opt("empty"))) {
            return err(1001, page == 1 ? "暂无数据" : "没有更多数据了");
        }
        if (row.opt("group") != null) {
            return ok(groups);
        }
        if (row.opt("ids") != null) {
            return ok(obj(row.opt("ids"), String.join(",", values(a, row.opt("ids")))));
        }
        if (row.opt("key") == null) {
            return ok(a);
        }
        extra.add(row.opt("key"), a);
        for (String[] p : row.pairs("top")) {
            JsonArray t = new JsonArray();
            for (int i = 0; i < a.size() && i < num(p[1], 1); i++) {
                t.add(a.get(i));
            }
            extra.add(p[0], t);
        }
        if (row.opt("cfg") != null) {
            ApiStubServer.merge(extra, config(row.path));
        }
        return ok(extra);
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private boolean keep(Row row, ApiStubServer.Req r, JsonObject rec) {
        Accounts.User me = r.user;
        String id = str(rec, "id");
        if (row.opt("by") != null) {
            for (String f : row.opt("by").split(",")) {
                boolean prefix = f.startsWith("^");
                String q = f.replace("^", "").replaceFirst(":.*", "");
                f = f.replaceFirst(".*:", "").replace("^", "");
                Set<String> have = values(rec.get(f), f);
                String want = r.has(q) && row.o.containsKey("codes") ? codes(row, r.p(q)) : r.p(q);
                if (r.has(q) && !have.isEmpty() && !meets(have, want, prefix)) {
                    return false;
                }
            }
        }
        for (String p : row.opt("json") == null ? new String[0] : row.opt("json").split(",")) {
            JsonElement q = srv.value(r.p(p));
            for (Map.Entry<String, JsonElement> e : q.isJsonObject() ? q.getAsJsonObject().entrySet() : new HashSet<Map.Entry<String, JsonElement>>()) {
                String want = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "";
                if (!want.isEmpty() && !"null".equals(want) && !meets(values(rec.get(e.getKey()), e.getKey()), want, false)) {
                    return false;
                }
            }
        }
        for (String[] p : row.pairs("ne")) {
            if (r.has(p[0]) && r.p(p[0]).equals(str(rec, p[1]))) {
                return false;
            }
        }
        String mine = row.opt("mine");
        if (mine != null && ("*".equals(mine) || "1".equals(r.p(mine)))) {
            boolean also = false;
            for (String act : row.opt("also") == null || me == null ? new String[0] : row.opt("also").split(",")) {
                also |= marks(row.coll, id, act).contains(me.id);
            }
            if (me == null || !me.id.equals(str(rec, "user_id")) && !also) {
                return false;
            }
        }
        if (row.opt("rel") != null) {
            String[] p = row.opt("rel").split(":");
            String[] rels = p[1].split(",");
            String rel = rels[Math.min(rels.length, Math.max(1, num(r.p(p[0]), 1))) - 1];
            Set<String> who = me == null ? new HashSet<>() : "friends".equals(row.opt("of")) ? srv.accounts.friendIds(me.id)
                    : new HashSet<>(Arrays.asList(me.id));
            if (rec.has(rel) ? !who.contains(str(rec, rel)) : Collections.disjoint(who, marks(row.coll, id, rel))) {
                return false;
            }
        }
        if (row.opt("but") != null && me != null && marks(row.coll, id, row.opt("but")).contains(me.id)) {
            return false;
        }
        if (row.opt("own") != null && me != null && row.opt("own").equals(me.identity()) && !me.id.equals(str(rec, "user_id"))) {
            return false;
        }
        if (row.opt("whose") != null && (me == null || !me.id.equals(str(rec, row.opt("whose"))))) {
            return false;
        }
        String[] pending = row.o.getOrDefault("pending", "-:").split(":", -1);
        if (Arrays.asList(pending[1].split("\\|")).contains(r.p(pending[0])) && !"0".equals(state(row, rec, me))) {
            return false;
        }
        if (row.opt("in") != null && (me == null || !marks(row.coll, id, row.opt("in")).contains(me.id))) {
            return false;
        }
        if (row.opt("scope") != null && me != null) {
            Set<String> have = values(rec.get(row.opt("scope")), "class_id");
            Set<String> mineC = values(me.profile.get("classes"), "class_id");
            if (!have.isEmpty() && !mineC.isEmpty() && !meets(have, String.join(",", mineC), false)) {
                return false;
            }
        }
        if (row.opt("q") != null) {
            String[] q = row.opt("q").split(":");
            String text = r.p(q[0]);
            if (text != null && !text.isEmpty()) {
                boolean hit = false;
                for (String f : q[1].split(",")) {
                    hit |= String.valueOf(str(rec, f)).contains(text);
                }
                return hit;
            }
        }
        return true;
    }

    /** codes=v:a|b,... widens the by= request value v to the record values a, b. */
    private static String codes(Row row, String v) {
        for (String[] p : row.pairs("codes")) {
            if (p[0].equals(v)) {
                return p[1].replace('|', ',');
            }
        }
        return v;
    }

    /** A field's values: a value, a comma list, or an array of values or objects holding field. */
    private static Set<String> values(JsonElement e, String field) {
        Set<String> s = new LinkedHashSet<>();
        if (e == null || e.isJsonNull()) {
            return s;
        }
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                s.addAll(values(x.isJsonObject() ? x.getAsJsonObject().get(field) : x, field));
            }
        } else if (e.isJsonPrimitive()) {
            for (String v : e.getAsString().split(",")) {
                if (!v.trim().isEmpty()) {
                    s.add(v.trim());
                }
            }
        }
        return s;
    }

    private static boolean meets(Set<String> have, String want, boolean prefix) {
        for (String w : want.split(",")) {
            for (String h : have) {
                if (h.equals(w.trim()) || prefix && (h.startsWith(w.trim()) || w.trim().startsWith(h))) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject decorate(Row row, JsonObject rec, Accounts.User me) {
        JsonObject d = rec.deepCopy();
        String id = str(rec, "id");
        for (String[] p : row.pairs("cnt")) {
            d.addProperty(p[1], String.valueOf(marks(row.coll, id, p[0]).size()));
        }
        for (String[] p : row.pairs("who")) {
            JsonArray a = new JsonArray();
            for (String u : marks(row.coll, id, p[0])) {
                a.add(srv.accounts.brief(u));
            }
            d.add(p[1], a);
        }
        for (String[] p : row.pairs("me")) {
            boolean marked = me != null && marks(row.coll, id, p[0]).contains(me.id);
            d.addProperty(p[1].replace("!", ""), marked != p[1].startsWith("!") ? "1" : "0");
        }
        for (String[] p : row.pairs("state")) {
            d.addProperty(p[0], state(row, rec, me));
        }
        for (String[] p : row.pairs("kids")) {
            JsonArray a = new JsonArray();
            for (JsonObject k : colls.getOrDefault(p[0], new ArrayList<>())) {
                if (id.equals(str(k, p[1]))) {
                    a.add(oid(row, k.deepCopy()));
                }
            }
            d.add(p[2], a);
        }
        for (String[] p : row.pairs("ref")) {
            for (JsonObject o : colls.getOrDefault(p[1], new ArrayList<>())) {
                if (String.valueOf(str(d, p[0])).equals(str(o, "id"))) {
                    d.add(p[2], o.deepCopy());
                }
            }
        }
        oid(row, d);
        for (String[] p : row.pairs("as")) {
            if (d.has(p[1])) {
                d.add(p[0], d.get(p[1]));
            }
        }
        if (row.opt("pics") != null) {
            JsonArray imgs = new JsonArray();
            for (String u : values(d.get(row.opt("pics")), "img_url")) {
                imgs.add(obj("img_url", u));
            }
            d.add("imgs", imgs);
            d.add("img", imgs.size() > 0 ? imgs.get(0) : obj("img_url", ""));
        }
        long now = System.currentTimeMillis() / 1000;
        for (String[] p : row.pairs("before")) {
            d.addProperty(p[0], now < num(str(d, p[1]), 0) ? "1" : "0");
        }
        for (String[] p : row.pairs("after")) {
            d.addProperty(p[0], now > num(str(d, p[1]), Integer.MAX_VALUE) ? "1" : "0");
        }
        for (String[] p : row.pairs("nkids")) {
            int n = 0;
            for (JsonObject k : colls.getOrDefault(p[0], new ArrayList<>())) {
                n += id.equals(str(k, p[1])) ? 1 : 0;
            }
            d.addProperty(p[2], String.valueOf(n));
        }
        if ("notice".equals(row.opt("hook"))) {
            d.addProperty("readed_count", String.valueOf(marks("notice", id, "1").size()));
            d.addProperty("confirmed_count", String.valueOf(marks("notice", id, "2").size()));
            if (!d.has("show_object")) {
                d.addProperty("show_object", "2"); // a class notice: the parents act on it
            }
            long valid = num(str(d, "valid_time"), Integer.MAX_VALUE); // the deadline day still counts
            d.addProperty("is_over", valid + 86400 < System.currentTimeMillis() / 1000 ? "1" : "0");
            String action = "0";
            for (String a : new String[] {"1", "2", "3"}) {
                if (me != null && marks("notice", id, a).contains(me.id)) {
                    action = a;
                }
            }
            d.addProperty("action", action);
        }
        return d;
    }

    /** state=f:a|b: the last of those actions the caller marked the record with, or "0". */
    private String state(Row row, JsonObject rec, Accounts.User me) {
        String s = "0";
        for (String[] p : row.pairs("state")) {
            for (String a : p[1].split("\\|")) {
                s = me != null && marks(row.coll, str(rec, "id"), a).contains(me.id) ? a : s;
            }
        }
        return s;
    }

    /** oid=f: the id also as {"$id": id} under f. */
    private static JsonObject oid(Row row, JsonObject rec) {
        if (row.opt("oid") != null) {
            rec.add(row.opt("oid"), obj("$id", str(rec, "id")));
        }
        return rec;
    }

    /** Notice list types: 1 all, 6 unread, 2 to confirm, 4 confirmed, 9 mine; plus the counts. */
    private List<JsonObject> noticeTypes(ApiStubServer.Req r, List<JsonObject> all, JsonObject extra) {
        String me = r.user == null ? "" : r.user.id;
        String type = r.has("type") ? r.p("type") : "1";
        List<JsonObject> out = new ArrayList<>();
        int unread = 0, unconfirmed = 0;
        for (JsonObject n : all) {
            String id = str(n, "id");
            boolean done = marks("notice", id, "2").contains(me) || marks("notice", id, "3").contains(me);
            boolean read = done || marks("notice", id, "1").contains(me);
            boolean toConfirm = "1".equals(str(n, "is_confirm")) && !done;
            unread += read ? 0 : 1;
            unconfirmed += toConfirm ? 1 : 0;
            if ("6".equals(type) && read || "2".equals(type) && !toConfirm
                    || "4".equals(type) && !marks("notice", id, "2").contains(me) || "9".equals(type) && !me.equals(str(n, "user_id"))) {
                continue;
            }
            out.add(n);
        }
        extra.addProperty("unread_count", String.valueOf(unread));
        extra.addProperty("unconfirmed_count", String.valueOf(unconfirmed));
        return out;
    }

    private JsonObject mark(Row row, ApiStubServer.Req r, List<JsonObject> coll) {
        JsonObject rec = find(row, r);
        if (rec == null && "1".equals(row.opt("make"))) {
            rec = add(row, r, coll).getAsJsonObject("data");
            rec = find(row, idReq(str(rec, "id")));
            marks(row.coll, str(rec, "id"), row.opt("act")).add(r.user.id);
        }
        if (rec == null) {
            return err(1, "记录不存在");
        }
        String act = row.opt("act") != null ? row.opt("act") : r.p(row.opt("by"));
        Set<String> set = marks(row.coll, str(rec, "id"), act);
        List<String> who = new ArrayList<>();
        if (row.opt("for") != null && r.has(row.opt("for"))) {
            who.addAll(Arrays.asList(r.p(row.opt("for")).split(",")));
        } else {
            who.add(r.user.id);
        }
        if ("1".equals(row.opt("dissolve")) && r.user.id.equals(str(rec, "user_id"))) {
            who.addAll(set);
        }
        Set<String> aud = new HashSet<>();
        for (Accounts.User u : "1".equals(row.opt("aud")) ? classParents(rec) : new ArrayList<Accounts.User>()) {
            aud.add(u.id);
        }
        for (String u : who) {
            u = u.trim();
            if ("1".equals(row.opt("aud")) && !aud.contains(u)) {
                continue;
            }
            if ("1".equals(row.opt("un")) || "1".equals(row.opt("toggle")) && set.contains(u)) {
                set.remove(u);
            } else {
                set.add(u);
            }
            if (row.opt("clear") != null) {
                marks(row.coll, str(rec, "id"), row.opt("clear")).remove(u);
            }
        }
        return ok(obj("result", str(rec, "id"), "count", String.valueOf(set.size())));
    }

    /**
     * A playmate activity's group (group_id crazy<id>): its members are the author and the users
     * who joined the activity or its chat, less those who left it with /rong/del (marked quit).
     */
    private JsonObject crazyGroup(String path, ApiStubServer.Req r) {
        JsonObject rec = null;
        for (JsonObject c : records("crazy")) {
            rec = r.p("group_id").equals(str(c, "group_id")) ? c : rec;
        }
        if (rec == null) {
            return err(1, "记录不存在");
        }
        String id = str(rec, "id");
        if ("/rong/del".equals(path)) {
            if (r.user == null) {
                return r.noUser();
            }
            marks("crazy", id, "quit").add(r.user.id);
            return ok(obj("result", id));
        }
        Set<String> users = new LinkedHashSet<>(Arrays.asList(str(rec, "user_id")));
        users.addAll(marks("crazy", id, "join"));
        users.addAll(marks("crazy", id, "discuss"));
        users.removeAll(marks("crazy", id, "quit"));
        JsonArray a = new JsonArray();
        for (String u : users) {
            a.add(srv.accounts.brief(u));
        }
        JsonObject info = rec.deepCopy();
        info.add("create_user_id", rec.get("user_id"));
        return ok(obj("group_info", info, "group_users", a));
    }

    private static ApiStubServer.Req idReq(String id) {
        ApiStubServer.Req q = new ApiStubServer.Req();
        q.params.put("id", id);
        return q;
    }

    private Set<String> marks(String coll, String id, String action) {
        return marks.computeIfAbsent(coll, k -> new HashMap<>()).computeIfAbsent(String.valueOf(id), k -> new HashMap<>())
                .computeIfAbsent(String.valueOf(action), k -> new LinkedHashSet<>());
    }

    /** The parents of the classes a record is for. */
    private List<Accounts.User> classParents(JsonObject rec) {
        Map<String, Accounts.User> l = new LinkedHashMap<>();
        for (String c : values(rec.get("class_id"), "class_id")) {
            for (Accounts.User u : srv.accounts.classUsers(c, "2")) {
                l.put(u.id, u);
            }
        }
        return new ArrayList<>(l.values());
    }
}
