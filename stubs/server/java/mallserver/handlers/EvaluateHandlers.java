/* Back-end stand-in (test-only), ratings / complaints / payment applications / rebate orders / arrangement
   progress (the app's evaluate, complain, apply, intergation and schedule_details screens).
   Back-office content comes from data/seed-evaluate.json: the signed decoration sites of a mobile
   ("evaluate_sites", with the server-filled company names and any rating the back office has already made
   effective), complaint categories, the contracts a payment application is made for, the region -> mall ->
   dealer tree of the rebate mall, and the arrangement progress of ordered items. What the app writes
   (ratings, service and merchant ratings, complaints, applications and their sealed letters, rebate orders)
   is kept in the Store and comes back in the matching reads. */
package mallserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mallserver.MallServer;
import mallserver.Reply;
import mallserver.Seed;
import mallserver.Store;
import mallserver.Upload;

public final class EvaluateHandlers {
    /** Store collections (per user id unless said otherwise). */
    public static final String PJ = "pj_";                       // + sjs / sgdz / zxgs, item id = baoming_id
    public static final String SERVICE_EVALUATIONS = "service_evaluations";
    public static final String DISTRIBUTOR_COMMENTS = "distributor_comments";
    public static final String COMPLAINTS = "complaints";       // one list for all users (key ""), by "mobile"
    public static final String APPLICATIONS = "applications";   // item id = contract_id + "-" + contract_type
    public static final String REBATE_ORDERS = "rebate_orders";  // item id = mat_order_id

    private EvaluateHandlers() {
    }

    public static void register(MallServer s) {
        Store store = s.store();

        // ---------------- ratings of a signed decoration site ----------------

        // 评价首页 (uid, baoming_id; 0 = the server picks the user's first site): data = {baoming_id,
        // address_list:[{baoming_id,address}], pj_list:[{type 1 designer / 2 foreman / 3 company,
        // is_exists, is_partial, is_effective}]}. A user with no signed site is refused.
        s.register("pj_index", (params, uploads) -> {
            JsonArray sites = sitesOf(s, text(params, "uid"));
            if (sites.size() == 0) {
                return Reply.fail("您目前未签约星河装修服务").withError("2048");
            }
            JsonObject site = site(sites, text(params, "baoming_id"));
            if (site == null) {
                return Reply.fail("工地不存在");
            }
            String uid = text(params, "uid");
            String bm = text(site, "baoming_id");
            JsonObject data = new JsonObject();
            data.addProperty("baoming_id", Integer.parseInt(bm));
            JsonArray addresses = new JsonArray();
            for (JsonElement e : sites) {
                JsonObject a = new JsonObject();
                a.addProperty("baoming_id", Integer.parseInt(text(e.getAsJsonObject(), "baoming_id")));
                a.addProperty("address", text(e.getAsJsonObject(), "address"));
                addresses.add(a);
            }
            data.add("address_list", addresses);
            JsonArray pj = new JsonArray();
            String[] kinds = {"sjs", "sgdz", "zxgs"};
            for (int type = 1; type <= 3; type++) {
                JsonObject rating = rating(store, site, kinds[type - 1], uid);
                JsonObject info = new JsonObject();
                info.addProperty("type", type);
                boolean exists = rating != null && (type != 2 || constructionComplete(rating));
                info.addProperty("is_partial", rating != null ? 1 : 0);
                info.addProperty("is_exists", exists ? 1 : 0);
                info.addProperty("is_effective", effective(site, kinds[type - 1]) ? 1 : 0);
                pj.add(info);
            }
            data.add("pj_list", pj);
            return Reply.ok(data);
        });

        // 设计师 / 装修公司评价详情 (uid, baoming_id): data = {pj_id, company_name (the site's, filled by the
        // server), name, phone, content, score_1..3 (ints)}; empty fields and pj_id 0 before the first save.
        for (String kind : new String[]{"sjs", "zxgs"}) {
            s.register("pj_" + kind + "_detail", (params, uploads) -> {
                JsonObject site = userSite(s, params);
                if (site == null) {
                    return Reply.fail("工地不存在");
                }
                JsonObject r = rating(store, site, kind, text(params, "uid"));
                JsonObject data = new JsonObject();
                data.addProperty("pj_id", r == null ? 0 : Integer.parseInt(text(r, "pj_id")));
                data.addProperty("company_name", text(site, "company_name"));
                for (String k : new String[]{"name", "phone", "content"}) {
                    data.addProperty(k, r == null || text(r, k) == null ? "" : text(r, k));
                }
                for (int i = 1; i <= 3; i++) {
                    data.addProperty("score_" + i, r == null ? 0 : score(text(r, "score_" + i)));
                }
                return Reply.ok(data);
            });
            // 保存评价 (uid, baoming_id, pj_id, [name], phone, company_name, score_1..3 as "N.0", [content]):
            // an effective rating can't be changed; each score must be 1-5.
            s.register("pj_" + kind + "_save", (params, uploads) -> {
                JsonObject site = userSite(s, params);
                if (site == null) {
                    return Reply.fail("工地不存在");
                }
                if (effective(site, kind)) {
                    return Reply.fail("评价已生效，不可修改");
                }
                for (int i = 1; i <= 3; i++) {
                    int v = score(text(params, "score_" + i));
                    if (v < 1 || v > 5) {
                        return Reply.fail("请为每一项评分");
                    }
                }
                String uid = text(params, "uid");
                JsonObject r = store.find(PJ + kind, uid, text(site, "baoming_id"));
                if (r == null) {
                    r = new JsonObject();
                    r.addProperty("id", text(site, "baoming_id"));
                    r.addProperty("pj_id", store.nextId());
                    store.add(PJ + kind, uid, r);
                }
                for (String k : new String[]{"name", "phone", "company_name", "content", "score_1", "score_2", "score_3"}) {
                    if (params.has(k)) {
                        r.add(k, params.get(k));
                    }
                }
                return Reply.ok("评价成功", JsonNull.INSTANCE);
            });
        }

        // 施工队长评价详情 (uid, baoming_id): data = {name, phone, company_name, star_list:{"1".."4":
        // {content, score_1..4}}} (1 防水, 2 混泥土, 3 油漆工, 4 总体效果); empty before the first save.
        s.register("pj_sgdz_detail", (params, uploads) -> {
            JsonObject site = userSite(s, params);
            if (site == null) {
                return Reply.fail("工地不存在");
            }
            JsonObject r = rating(store, site, "sgdz", text(params, "uid"));
            JsonObject data = new JsonObject();
            for (String k : new String[]{"name", "phone", "company_name"}) {
                data.addProperty(k, r == null || text(r, k) == null ? "" : text(r, k));
            }
            JsonObject stars = new JsonObject();
            for (int i = 1; i <= 4; i++) {
                JsonElement kept = r == null || !r.has("star_list") ? null : r.getAsJsonObject("star_list").get("" + i);
                stars.add("" + i, kept != null ? kept : new JsonObject());
            }
            data.add("star_list", stars);
            return Reply.ok(data);
        });
        // 保存施工队长评价 (uid, baoming_id, name, phone, company_name, star_list): kept whole; the parts
        // already rated make a partial rating, all four rated make it complete.
        s.register("pj_sgdz_save", (params, uploads) -> {
            JsonObject site = userSite(s, params);
            if (site == null) {
                return Reply.fail("工地不存在");
            }
            if (effective(site, "sgdz")) {
                return Reply.fail("评价已生效，不可修改");
            }
            if (!params.has("star_list") || !params.get("star_list").isJsonObject()) {
                return Reply.fail("请评分");
            }
            String uid = text(params, "uid");
            JsonObject r = store.find(PJ + "sgdz", uid, text(site, "baoming_id"));
            if (r == null) {
                r = new JsonObject();
                r.addProperty("id", text(site, "baoming_id"));
                store.add(PJ + "sgdz", uid, r);
            }
            for (String k : new String[]{"name", "phone", "company_name", "star_list"}) {
                r.add(k, params.get(k));
            }
            return Reply.ok("评价成功", JsonNull.INSTANCE);
        });

        // 服务评价 (multipart: user_id, fwtd, zycd, baoming_id, source, source_id, message; file[] photos)
        s.register("service_evaluate_submit", (params, uploads) -> {
            if (score(text(params, "fwtd")) < 1 || score(text(params, "zycd")) < 1) {
                return Reply.fail("请评分");
            }
            if (isEmpty(text(params, "message"))) {
                return Reply.fail("请输入您的评价");
            }
            JsonObject e = copy(params, "fwtd", "zycd", "baoming_id", "source", "source_id", "message");
            e.add("images", imageUrls(s, uploads, "evaluate"));
            store.add(SERVICE_EVALUATIONS, text(params, "user_id"), e);
            store.addUploads(uploads);
            return Reply.ok("评价成功", JsonNull.INSTANCE);
        });

        // 商家评价 (multipart: user_id, star, distributor_id, content; file[] photos)
        s.register("distributor_comment", (params, uploads) -> {
            if (score(text(params, "star")) < 1) {
                return Reply.fail("请评分");
            }
            if (isEmpty(text(params, "distributor_id"))) {
                return Reply.fail("商家不存在");
            }
            JsonObject e = copy(params, "star", "distributor_id", "content");
            e.add("images", imageUrls(s, uploads, "comment"));
            store.add(DISTRIBUTOR_COMMENTS, text(params, "user_id"), e);
            store.addUploads(uploads);
            return Reply.ok("评价成功", JsonNull.INSTANCE);
        });

        // ---------------- complaints ----------------

        // 投诉类型 (): data = [{cid, cname}]
        s.register("complaint_type_list", (params, uploads) -> Reply.ok(s.seed().list("complaint_types")));

        // 新增投诉 (multipart: mobile, cl_object "1" 装修公司 / "2" 星河, cl_class = cid, cl_describe; file[])
        s.register("add_complaint_feedback", (params, uploads) -> {
            String mobile = text(params, "mobile");
            if (isEmpty(mobile)) {
                return Reply.fail("请先登录");
            }
            if (isEmpty(text(params, "cl_describe"))) {
                return Reply.fail("请描述投诉内容");
            }
            String cname = null;
            for (JsonElement t : s.seed().list("complaint_types")) {
                if (eq(text(t.getAsJsonObject(), "cid"), text(params, "cl_class"))) {
                    cname = text(t.getAsJsonObject(), "cname");
                }
            }
            if (cname == null) {
                return Reply.fail("请选择投诉类型");
            }
            String id = store.nextId();
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("mobile", mobile);
            c.addProperty("complain_id", Integer.parseInt(id));
            c.addProperty("complain_list_id", Integer.parseInt(id));
            c.addProperty("complain_type", cname);
            c.addProperty("complain_content", text(params, "cl_describe"));
            c.addProperty("complain_status", "待处理");
            c.addProperty("isShowDelete", 0);
            c.addProperty("cl_object", "2".equals(text(params, "cl_object")) ? "星河" : "装修公司");
            c.add("cl_imgs", imageUrls(s, uploads, "complain"));
            c.addProperty("cl_new_content", "您的投诉已提交，请耐心等待处理");
            JsonArray progress = new JsonArray();
            progress.add(step("投诉已提交", now()));
            c.add("progress", progress);
            store.add(COMPLAINTS, "", c);
            store.addUploads(uploads);
            return Reply.ok("投诉成功", JsonNull.INSTANCE);
        });

        // 我的投诉 (mobile): data = [{complain_list_id, complain_id, complain_type, complain_content,
        // complain_status, isShowDelete}], newest first
        s.register("complaint_feedback_list", (params, uploads) -> {
            JsonArray out = new JsonArray();
            List<JsonObject> all = store.list(COMPLAINTS, "");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject c = all.get(i);
                if (eq(text(c, "mobile"), text(params, "mobile"))) {
                    JsonObject o = new JsonObject();
                    for (String k : new String[]{"complain_list_id", "complain_id", "complain_type",
                            "complain_content", "complain_status", "isShowDelete"}) {
                        o.add(k, c.get(k));
                    }
                    out.add(o);
                }
            }
            return Reply.ok(out);
        });

        // 删除投诉 (complain_id)
        s.register("delete_complaint", (params, uploads) -> {
            JsonObject c = complaint(store, params);
            if (c == null) {
                return Reply.fail("投诉不存在");
            }
            if ("1".equals(text(c, "isShowDelete"))) {
                return Reply.fail("该投诉不能删除");
            }
            store.remove(COMPLAINTS, "", text(c, "id"));
            return Reply.ok("删除成功", JsonNull.INSTANCE);
        });

        // 投诉详情 (complain_id, complain_list_id): data = {cl_status, cl_new_content, cl_object, cl_class,
        // cl_content, cl_imgs:[url]}
        s.register("complaint_detail", (params, uploads) -> {
            JsonObject c = complaint(store, params);
            if (c == null) {
                return Reply.fail("投诉不存在");
            }
            JsonObject d = new JsonObject();
            d.add("cl_status", c.get("complain_status"));
            d.add("cl_new_content", c.get("cl_new_content"));
            d.add("cl_object", c.get("cl_object"));
            d.add("cl_class", c.get("complain_type"));
            d.add("cl_content", c.get("complain_content"));
            d.add("cl_imgs", c.get("cl_imgs"));
            return Reply.ok(d);
        });

        // 投诉进度 (complain_id, complain_list_id): data = [{cl_progress_content, cl_time}], newest first
        s.register("complaint_progress_detail", (params, uploads) -> {
            JsonObject c = complaint(store, params);
            if (c == null) {
                return Reply.fail("投诉不存在");
            }
            JsonArray steps = c.getAsJsonArray("progress");
            JsonArray out = new JsonArray();
            for (int i = steps.size() - 1; i >= 0; i--) {
                out.add(steps.get(i));
            }
            return Reply.ok(out);
        });

        // ---------------- payment applications of a contract ----------------

        // 合同申请状态 (contract_id, user_id, contract_type 1 结算邀约 / 2 竣工结算 / 3 三方协议): data =
        // {apply_status "0" none / "1" 申请中 / "2" 申请完成, contract_info:{the application's fields, or the
        // contract's own for a new one}}
        s.register("contract_info", (params, uploads) -> {
            JsonObject contract = contract(s, params);
            if (contract == null) {
                return Reply.fail("合同不存在");
            }
            JsonObject app = store.find(APPLICATIONS, text(params, "user_id"), appId(params));
            JsonObject data = new JsonObject();
            data.addProperty("apply_status", app == null ? "0" : text(app, "apply_status"));
            data.add("contract_info", app == null ? contract.get("contract_info") : app.get("fields"));
            return Reply.ok(data);
        });

        // 提交申请 (contract_type, contract_id, user_id and the form's fields): a new application (or a
        // resubmitted one, which clears its reject reason) is 申请中.
        s.register("refund_apply", (params, uploads) -> {
            if (contract(s, params) == null) {
                return Reply.fail("合同不存在");
            }
            if (isEmpty(text(params, "c_name"))) {
                return Reply.fail("缺少业主姓名");
            }
            String type = text(params, "contract_type");
            if (!"1".equals(type) && (isEmpty(text(params, "id_card")) || text(params, "id_card").length() != 18)) {
                return Reply.fail("身份证格式错误");
            }
            String uid = text(params, "user_id");
            JsonObject app = store.find(APPLICATIONS, uid, appId(params));
            if (app != null && "2".equals(text(app, "apply_status"))) {
                return Reply.fail("申请已完成");
            }
            if (app == null) {
                app = new JsonObject();
                app.addProperty("id", appId(params));
                store.add(APPLICATIONS, uid, app);
            }
            JsonObject fields = Seed.copy(params).getAsJsonObject();
            for (String k : new String[]{"contract_type", "contract_id", "user_id"}) {
                fields.remove(k);
            }
            app.add("fields", fields);
            app.addProperty("apply_status", "1");
            app.addProperty("submit_time", now());
            app.remove("reject_reason");
            return Reply.ok("提交成功", JsonNull.INSTANCE);
        });

        // 申请进度 (contract_id, contract_type, user_id): data = {application_letter (the letter to print,
        // seal and upload), progress (index of the current step), progress_list:[{progress_name,
        // progress_time "yyyy-MM-dd HH:mm:ss", reject_reason}]}
        s.register("apply_progress", (params, uploads) -> {
            JsonObject app = store.find(APPLICATIONS, text(params, "user_id"), appId(params));
            if (app == null) {
                return Reply.fail("尚未提交申请");
            }
            JsonArray list = new JsonArray();
            list.add(progress("提交申请", text(app, "submit_time"), text(app, "reject_reason")));
            list.add(progress("上传盖章申请书", text(app, "letter_time"), null));
            list.add(progress("审核", text(app, "review_time"), null));
            list.add(progress("申请完成", text(app, "done_time"), null));
            int current = "2".equals(text(app, "apply_status")) ? 3 : app.has("letter_time") ? 2 : 1;
            if (app.has("reject_reason")) {
                current = 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("application_letter", s.baseUrl() + "h5/application_letter_"
                    + text(params, "contract_id") + "_" + text(params, "contract_type") + ".doc");
            data.addProperty("progress", "" + current);
            data.add("progress_list", list);
            return Reply.ok(data);
        });

        // 上传盖章申请书 (multipart: user_id, contract_id, contract_type; file[] photos)
        s.register("seal_application_upload", (params, uploads) -> {
            JsonObject app = store.find(APPLICATIONS, text(params, "user_id"), appId(params));
            if (app == null) {
                return Reply.fail("尚未提交申请");
            }
            if (uploads.isEmpty()) {
                return Reply.fail("请上传申请书照片");
            }
            app.add("letter_images", imageUrls(s, uploads, "letter"));
            app.addProperty("letter_time", now());
            store.addUploads(uploads);
            return Reply.ok("上传成功", JsonNull.INSTANCE);
        });

        // ---------------- rebate orders (买建材返积分) ----------------

        // 区域-商场-经销商 (): data = [{area_id, area_name, mall_list:[{mall_id, mall_shortname,
        // distributor_list:[{dis_id, dis_name}]}]}]
        s.register("get_mall_list", (params, uploads) -> Reply.ok(s.seed().list("intergation_areas")));

        // 上传订单 (multipart: user_id, order_no, total_price, area_id, mall_id, distributor_id,
        // order_date, pay_type 1 全款 / 2 定金, [price]; "file" = the order photo, "pay_file" = the
        // payment proof): a new order is under review (status "0").
        s.register("upload_mall_order", (params, uploads) -> {
            Reply refused = checkOrder(s, params);
            if (refused != null) {
                return refused;
            }
            if (part(uploads, "file") == null || part(uploads, "pay_file") == null) {
                return Reply.fail("请上传订单照片和付款凭证");
            }
            String id = store.nextId();
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("posttime", now().substring(0, 10));
            o.addProperty("status", "0");
            fillOrder(s, o, params, uploads);
            store.add(REBATE_ORDERS, text(params, "user_id"), o);
            store.addUploads(uploads);
            return Reply.ok("上传成功", new JsonArray());
        });

        // 保存编辑的订单 (the same fields plus mat_order_id; the photo parts only when changed): a
        // rejected order goes back to review.
        s.register("upload_mall_order_save", (params, uploads) -> {
            JsonObject o = store.find(REBATE_ORDERS, text(params, "user_id"), text(params, "mat_order_id"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            Reply refused = checkOrder(s, params);
            if (refused != null) {
                return refused;
            }
            fillOrder(s, o, params, uploads);
            o.addProperty("status", "0");
            o.remove("back_reason");
            store.addUploads(uploads);
            return Reply.ok("上传成功", new JsonArray());
        });

        // 订单编辑信息 (user_id, mat_order_id): data = EditorInfo (all ids as numeric strings)
        s.register("upload_mall_order_edit", (params, uploads) -> {
            JsonObject o = store.find(REBATE_ORDERS, text(params, "user_id"), text(params, "mat_order_id"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            JsonObject d = new JsonObject();
            d.addProperty("mat_order_id", text(o, "id"));
            for (String k : new String[]{"order_no", "total_price", "price", "pay_type", "area_id", "area_name",
                    "mall_id", "mall_name", "distributor_id", "dealer_name", "order_date", "order_img", "pay_img"}) {
                d.add(k, o.has(k) ? new JsonPrimitive(text(o, k)) : JsonNull.INSTANCE);
            }
            return Reply.ok(d);
        });

        // 我的订单 (user_id): data = {list:[{mat_order_id, order_img, order_no, posttime, dealer_name,
        // yj_rebate_price, rebate_price, order_status_text, status, back_reason, edit_tag, del_tag}]}
        // newest first. Status "0"-"8" under review, "9" correct (rebated), "10" wrong (back_reason).
        s.register("mall_order_list", (params, uploads) -> {
            JsonArray list = new JsonArray();
            List<JsonObject> orders = store.list(REBATE_ORDERS, text(params, "user_id"));
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i);
                String status = text(o, "status");
                boolean wrong = "10".equals(status);
                boolean done = "9".equals(status);
                JsonObject b = new JsonObject();
                b.addProperty("mat_order_id", text(o, "id"));
                for (String k : new String[]{"order_img", "order_no", "posttime", "dealer_name", "back_reason"}) {
                    b.add(k, o.has(k) ? o.get(k) : JsonNull.INSTANCE);
                }
                String yj = String.format(Locale.ROOT, "%.2f", Double.parseDouble(text(o, "total_price")) * 0.05);
                b.addProperty("yj_rebate_price", yj);
                b.add("rebate_price", done ? new JsonPrimitive(yj) : JsonNull.INSTANCE);
                b.addProperty("order_status_text", wrong ? "审核未通过" : done ? "已返利" : "审核中");
                b.addProperty("status", status);
                b.addProperty("edit_tag", wrong ? 0 : done ? 0 : 1);
                b.addProperty("del_tag", done ? 0 : 1);
                list.add(b);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Reply.ok(data);
        });

        // 删除订单 (user_id, mat_order_id)
        s.register("upload_mall_order_del", (params, uploads) ->
                store.remove(REBATE_ORDERS, text(params, "user_id"), text(params, "mat_order_id"))
                        ? Reply.ok("删除成功", JsonNull.INSTANCE) : Reply.fail("订单不存在"));

        // ---------------- arrangement progress of an ordered item ----------------

        // 商品安装进度 (user_id, order_id, goods_id): data = {fllow_time, first_node, first_node_set_time,
        // info:[{node, set_time}]} from the seed's "node_templates"; an item not yet arranged is "400"
        // (still under review).
        s.register("GetNodeTemplate", (params, uploads) -> {
            for (JsonElement e : s.seed().list("node_templates")) {
                JsonObject t = e.getAsJsonObject();
                if (eq(text(t, "order_id"), text(params, "order_id")) && eq(text(t, "goods_id"), text(params, "goods_id"))) {
                    t.remove("order_id");
                    t.remove("goods_id");
                    return Reply.ok(t);
                }
            }
            return Reply.fail("订单审核中");
        });
    }

    // ---------------- helpers ----------------

    private static JsonArray sitesOf(MallServer s, String uid) {
        JsonObject user = s.store().user(uid);
        JsonArray out = new JsonArray();
        if (user == null) {
            return out;
        }
        for (JsonElement e : s.seed().list("evaluate_sites")) {
            if (eq(text(e.getAsJsonObject(), "mobile"), text(user, "mobile"))) {
                out.add(e);
            }
        }
        return out;
    }

    /** the site with this baoming_id, or the first one for "0"/absent. */
    private static JsonObject site(JsonArray sites, String baomingId) {
        if (isEmpty(baomingId) || "0".equals(baomingId) || "-1".equals(baomingId)) {
            return sites.size() > 0 ? sites.get(0).getAsJsonObject() : null;
        }
        for (JsonElement e : sites) {
            if (baomingId.equals(text(e.getAsJsonObject(), "baoming_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject userSite(MallServer s, JsonObject params) {
        return site(sitesOf(s, text(params, "uid")), text(params, "baoming_id"));
    }

    /** what the user saved, else the rating the back office made effective (seed "pj_KIND"), else null. */
    private static JsonObject rating(Store store, JsonObject site, String kind, String uid) {
        JsonObject r = store.find(PJ + kind, uid, text(site, "baoming_id"));
        if (r == null && site.has("pj_" + kind)) {
            r = site.getAsJsonObject("pj_" + kind);
        }
        return r;
    }

    private static boolean effective(JsonObject site, String kind) {
        return site.has("pj_" + kind) && "1".equals(text(site.getAsJsonObject("pj_" + kind), "is_effective"));
    }

    /** all four parts of the construction rating have their four scores. */
    private static boolean constructionComplete(JsonObject r) {
        JsonObject stars = r.has("star_list") ? r.getAsJsonObject("star_list") : new JsonObject();
        for (int i = 1; i <= 4; i++) {
            JsonObject part = stars.has("" + i) ? stars.getAsJsonObject("" + i) : new JsonObject();
            for (int k = 1; k <= 4; k++) {
                if (score(text(part, "score_" + k)) < 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /** "4.0", "4" -> 4; empty or not a number -> 0 */
    private static int score(String v) {
        try {
            return isEmpty(v) ? 0 : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject complaint(Store store, JsonObject params) {
        return store.find(COMPLAINTS, "", text(params, "complain_id"));
    }

    private static JsonObject step(String content, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("cl_progress_content", content);
        o.addProperty("cl_time", time);
        return o;
    }

    private static JsonObject contract(MallServer s, JsonObject params) {
        for (JsonElement e : s.seed().list("contracts")) {
            if (eq(text(e.getAsJsonObject(), "contract_id"), text(params, "contract_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String appId(JsonObject params) {
        return text(params, "contract_id") + "-" + text(params, "contract_type");
    }

    private static JsonObject progress(String name, String time, String reason) {
        JsonObject o = new JsonObject();
        o.addProperty("progress_name", name);
        o.addProperty("progress_time", time == null ? "" : time);
        o.addProperty("reject_reason", reason == null ? "" : reason);
        return o;
    }

    private static Reply checkOrder(MallServer s, JsonObject params) {
        if (isEmpty(text(params, "order_no"))) {
            return Reply.fail("请输入订单编号");
        }
        if (score(text(params, "total_price")) <= 0) {
            return Reply.fail("请输入订单总价");
        }
        if (names(s, params) == null) {
            return Reply.fail("请选择区域、商场和商家");
        }
        if ("2".equals(text(params, "pay_type")) && isEmpty(text(params, "price"))) {
            return Reply.fail("请输入定金金额");
        }
        return null;
    }

    /** {area_name, mall_name, dealer_name} of the sent ids, or null when they don't belong together. */
    private static String[] names(MallServer s, JsonObject params) {
        for (JsonElement a : s.seed().list("intergation_areas")) {
            JsonObject area = a.getAsJsonObject();
            if (!eq(text(area, "area_id"), text(params, "area_id"))) {
                continue;
            }
            for (JsonElement m : area.getAsJsonArray("mall_list")) {
                JsonObject mall = m.getAsJsonObject();
                if (!eq(text(mall, "mall_id"), text(params, "mall_id"))) {
                    continue;
                }
                for (JsonElement d : mall.getAsJsonArray("distributor_list")) {
                    if (eq(text(d.getAsJsonObject(), "dis_id"), text(params, "distributor_id"))) {
                        return new String[]{text(area, "area_name"), text(mall, "mall_shortname"),
                                text(d.getAsJsonObject(), "dis_name")};
                    }
                }
            }
        }
        return null;
    }

    private static void fillOrder(MallServer s, JsonObject o, JsonObject params, List<Upload> uploads) {
        for (String k : new String[]{"order_no", "total_price", "area_id", "mall_id", "distributor_id", "order_date", "pay_type"}) {
            o.addProperty(k, text(params, k));
        }
        if ("2".equals(text(params, "pay_type"))) {
            o.addProperty("price", text(params, "price"));
        } else {
            o.remove("price");
        }
        String[] names = names(s, params);
        o.addProperty("area_name", names[0]);
        o.addProperty("mall_name", names[1]);
        o.addProperty("dealer_name", names[2]);
        Upload photo = part(uploads, "file");
        if (photo != null) {
            o.addProperty("order_img", imageUrl(s, "order", o.get("id").getAsString() + "_" + s.store().nextId()));
        }
        Upload pay = part(uploads, "pay_file");
        if (pay != null) {
            o.addProperty("pay_img", imageUrl(s, "pay", o.get("id").getAsString() + "_" + s.store().nextId()));
        }
    }

    private static Upload part(List<Upload> uploads, String field) {
        for (Upload u : uploads) {
            if (u.field.equals(field)) {
                return u;
            }
        }
        return null;
    }

    /** a placeholder image URL of the stand-in for each uploaded file. */
    private static JsonArray imageUrls(MallServer s, List<Upload> uploads, String prefix) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < uploads.size(); i++) {
            out.add(imageUrl(s, prefix, s.store().nextId()));
        }
        return out;
    }

    private static String imageUrl(MallServer s, String prefix, String id) {
        return s.baseUrl() + "img/" + prefix + "_" + id + ".png";
    }

    private static JsonObject copy(JsonObject params, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (params.has(k)) {
                o.add(k, params.get(k));
            }
        }
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
