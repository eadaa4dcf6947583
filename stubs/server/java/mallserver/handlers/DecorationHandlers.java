/* Back-end stand-in (test-only), decoration (the app's decoration screens and the home tab's quote forms):
   the quote forms' counters and their quotes (whole-house, commercial, one room) with the material lists,
   and the decoration cases (filters, paged list, detail, likes, collections, share data), plus the
   question box of the whole-house quote result. Bookings (get_ygj_index_application_services) are
   StewardHandlers'.
   Back-office content comes from data/seed-decoration.json: districts, unit prices, material lists,
   filter options and cases. Quotes are computed from what the form sends (district, area, rooms, grade,
   counts); the quotes issued, likes, views, collections and questions are kept in the Store and come
   back in the matching reads (the counters, the case list and detail). */
package mallserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import mallserver.MallServer;
import mallserver.Reply;
import mallserver.Seed;
import mallserver.Store;

public final class DecorationHandlers {
    /** Store collections. */
    public static final String QUOTES = "decoration_quotes";            // all users (key ""): {kind, userId, ...quote}
    public static final String CASE_STATE = "decoration_case_state";    // key "": {id = decorate_id, likes, views}
    public static final String CASE_COLLECTIONS = "case_collections";   // per user id: case rows (CaseMode), id = decorate_id
    public static final String QUESTIONS = "decoration_questions";      // per user id: {problem, source}
    /** cases a page of decorate_case_list. */
    public static final int CASE_PAGE_SIZE = 5;

    private DecorationHandlers() {
    }

    public static void register(MallServer s) {
        Store store = s.store();

        // 报价器头部 (type 1 整装 / 2 工装 / 3 局装): {baojia_count, baojia_info}; the count is the back office's
        // figure plus the quotes of that kind issued here
        s.register("baojia_info", (params, uploads) -> {
            String type = text(params, "type");
            JsonObject info = type == null ? null : obj(s.seed().object("decoration_quote_info"), type);
            if (info == null) {
                return Reply.fail("报价器类型错误");
            }
            int issued = 0;
            for (JsonObject q : store.list(QUOTES, "")) {
                issued += type.equals(text(q, "kind")) ? 1 : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("baojia_count", String.valueOf(info.get("baojia_count").getAsInt() + issued));
            data.addProperty("baojia_info", text(info, "baojia_info"));
            return Reply.ok(data);
        });

        // 整装报价 (userId, channel, district_id, ws, kt, cf, wsj, yt, area, type 1 简装/2 精装/3 豪装, decorate_style
        // 1..5, [utm_page]): OverallQuoteMode. 半包 = basic works by area + each room's works by count, times the
        // grade's factor; 全包 = 半包 + main materials by area; the funds are a share of 全包.
        s.register("baojia_z_detail_new", (params, uploads) -> {
            String district = district(s, params);
            double area = number(params, "area");
            JsonObject conf = s.seed().object("decoration_overall");
            JsonObject grade = obj(conf.getAsJsonObject("grades"), text(params, "type"));
            if (district == null) {
                return Reply.fail("请选择装修区域");
            }
            if (area <= 0) {
                return Reply.fail("请输入房屋面积");
            }
            if (grade == null) {
                return Reply.fail("请选择装修类型");
            }
            double factor = grade.get("factor").getAsDouble();
            JsonArray groups = new JsonArray();
            long half = 0;
            JsonObject basic = conf.getAsJsonObject("basic");
            JsonArray basicItems = new JsonArray();
            for (JsonElement e : basic.getAsJsonArray("items")) {
                long amount = Math.round(factor * e.getAsJsonObject().get("unit").getAsDouble() * area);
                half += amount;
                basicItems.add(child(text(e.getAsJsonObject(), "material"), amount + "元"));
            }
            groups.add(group(text(basic, "name") + " " + format(area) + "㎡", basicItems));
            StringBuilder rooms = new StringBuilder();
            for (JsonElement r : conf.getAsJsonArray("rooms")) {
                JsonObject room = r.getAsJsonObject();
                int count = (int) number(params, text(room, "key"));
                rooms.append(Math.max(count, 0)).append(text(room, "name").substring(0, 1));
                if (count <= 0) {
                    continue;
                }
                JsonArray items = new JsonArray();
                for (JsonElement e : room.getAsJsonArray("items")) {
                    long amount = Math.round(factor * e.getAsJsonObject().get("price").getAsDouble() * count);
                    half += amount;
                    items.add(child(text(e.getAsJsonObject(), "material"), amount + "元"));
                }
                groups.add(group(text(room, "name") + " ×" + count, items));
            }
            long all = half + Math.round(factor * conf.get("material_unit").getAsDouble() * area);
            String style = text(conf.getAsJsonObject("styles"), text(params, "decorate_style"));
            JsonObject quote = new JsonObject();
            quote.addProperty("decorate_funds", String.valueOf(Math.round(all * conf.get("funds_rate").getAsDouble())));
            quote.addProperty("all_price", String.valueOf(all));
            quote.addProperty("half_price", String.valueOf(half));
            quote.addProperty("title", (style == null ? "" : style + " · ") + text(grade, "name"));
            quote.addProperty("district", district);
            quote.addProperty("sel_info", rooms + " | " + format(area) + "㎡");
            quote.addProperty("baojia_title", "整装报价");
            quote.addProperty("baojia", String.valueOf(all));
            quote.add("item_list", groups);
            keep(store, "1", params, quote);
            return Reply.ok(quote);
        });

        // 工装报价 (userId, channel, district_id, type app_restaurant_item / app_office_item / app_house_item /
        // app_store_item, area and ljwy except for apartments, and each category's counts): QuoteMode. The sum
        // is the area by the category's unit (apartments: the rooms by their size's price) plus each item
        // by its count (apartment items marked per room also by the room count) plus the street facade.
        s.register("baojia_detail", (params, uploads) -> {
            String district = district(s, params);
            String type = text(params, "type");
            JsonObject conf = s.seed().object("decoration_fair");
            JsonObject cat = type == null ? null : obj(conf, type);
            if (district == null) {
                return Reply.fail("请选择所在区域");
            }
            if (cat == null || !cat.has("items")) {
                return Reply.fail("请选择装修类型");
            }
            boolean house = cat.has("area_types");
            double area = number(params, "area");
            int roomCount = (int) number(params, "room_count");
            JsonObject size = house ? obj(cat.getAsJsonObject("area_types"), text(params, "area_type")) : null;
            if (!house && area <= 0) {
                return Reply.fail("请输入房屋面积");
            }
            if (house && (size == null || roomCount <= 0)) {
                return Reply.fail("请选择房屋面积和套数");
            }
            if ("app_office_item".equals(type) && number(params, "gw") <= 0) {
                return Reply.fail("请输入工位数量");
            }
            JsonArray groups = new JsonArray();
            StringBuilder sel = new StringBuilder();
            long sum;
            if (house) {
                sum = Math.round(size.get("price").getAsDouble() * roomCount);
                groups.add(works(text(size, "name") + " ×" + roomCount + "套 " + sum + "元", cat.getAsJsonArray("works")));
                sel.append(text(size, "name")).append(' ').append(roomCount).append("套");
            } else {
                sum = Math.round(cat.get("unit").getAsDouble() * area);
                groups.add(works("基础装修 " + format(area) + "㎡ " + sum + "元", cat.getAsJsonArray("works")));
                sel.append(format(area)).append("㎡");
            }
            for (JsonElement e : cat.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                int count = (int) number(params, text(item, "key"));
                if (count <= 0) {
                    continue;
                }
                int times = item.has("per_room") ? count * roomCount : count;
                long amount = Math.round(item.get("price").getAsDouble() * times);
                sum += amount;
                groups.add(works(text(item, "name") + " ×" + times + " " + amount + "元", item.getAsJsonArray("works")));
                sel.append(' ').append(text(item, "name")).append(times);
            }
            if (number(params, "ljwy") > 0) {
                JsonObject ljwy = conf.getAsJsonObject("ljwy");
                long amount = ljwy.get("price").getAsLong();
                sum += amount;
                groups.add(works(text(ljwy, "name") + " " + amount + "元", ljwy.getAsJsonArray("works")));
                sel.append(' ').append(text(ljwy, "name"));
            }
            JsonObject quote = quote(text(cat, "name") + "装修", district, sel.toString(), "工装报价", sum, groups);
            keep(store, "2", params, quote);
            return Reply.ok(quote);
        });

        // 局部装修报价 (userId, channel, district_id, type parlor / index (厨房) / bathroom / bedroom, area):
        // QuoteMode, the area by the room's unit
        s.register("baojia_partial_detail", (params, uploads) -> {
            String district = district(s, params);
            double area = number(params, "area");
            JsonObject room = obj(s.seed().object("decoration_partial"), text(params, "type"));
            if (district == null) {
                return Reply.fail("请选择您所在的地区");
            }
            if (room == null) {
                return Reply.fail("请选择房间");
            }
            if (area <= 0) {
                return Reply.fail("请输入房屋面积");
            }
            long sum = Math.round(room.get("unit").getAsDouble() * area);
            JsonArray groups = new JsonArray();
            for (JsonElement e : room.getAsJsonArray("items")) {
                groups.add(works(text(e.getAsJsonObject(), "name"), e.getAsJsonObject().getAsJsonArray("works")));
            }
            JsonObject quote = quote(text(room, "name") + "整体装修", district,
                    text(room, "name") + " " + format(area) + "㎡", "局装报价", sum, groups);
            keep(store, "3", params, quote);
            return Reply.ok(quote);
        });

        // 材料清单 (baojia_type 1 with the room counts ws, kt, cf, wsj, yt; otherwise type = the material type or
        // room): [{name, list:[{material, detail}]}], for a whole house the groups of each room it has
        s.register("baojia_material_list", (params, uploads) -> {
            JsonObject materials = s.seed().object("decoration_materials");
            JsonArray out = new JsonArray();
            if ("1".equals(text(params, "baojia_type"))) {
                for (String room : new String[]{"ws", "kt", "cf", "wsj", "yt"}) {
                    if (number(params, room) > 0) {
                        out.addAll(materials.getAsJsonArray(room));
                    }
                }
            } else {
                String type = text(params, "type");
                if (type == null || !materials.has(type)) {
                    return Reply.fail("没有该类型的材料清单");
                }
                out.addAll(materials.getAsJsonArray(type));
            }
            return Reply.ok(out);
        });

        // 案例筛选项 (type 1 户型或装修类型 / 2 风格或面积 / 3 价格, case_type 1 整装 / 2 工装): [{id, name}]
        s.register("decorate_case_select", (params, uploads) -> {
            JsonObject byCase = obj(s.seed().object("decoration_case_options"), text(params, "case_type"));
            JsonElement options = byCase == null || text(params, "type") == null ? null : byCase.get(text(params, "type"));
            return options == null ? Reply.fail("筛选类型错误") : Reply.ok(options);
        });

        // 案例列表 (page, case_type, price_range and room_type + decorate_style (整装) or decorate_type + area_range
        // (工装); 0 = all): {case_list, page = the page to ask for next, isHasNext 1/0}
        s.register("decorate_case_list", (params, uploads) -> {
            String caseType = text(params, "case_type");
            JsonArray found = new JsonArray();
            for (JsonElement e : s.seed().list("decoration_cases")) {
                JsonObject c = e.getAsJsonObject();
                boolean keep = caseType != null && caseType.equals(text(c, "case_type"));
                for (String key : new String[]{"room_type", "decorate_style", "decorate_type", "area_range", "price_range"}) {
                    int wanted = (int) number(params, key);
                    keep &= wanted == 0 || String.valueOf(wanted).equals(text(c, key));
                }
                if (keep) {
                    found.add(row(store, c));
                }
            }
            JsonObject paging = new JsonObject();
            paging.addProperty("page", Seed.page(params));
            paging.addProperty("pagesize", CASE_PAGE_SIZE);
            int page = Seed.page(paging);
            JsonObject data = new JsonObject();
            data.add("case_list", Seed.page(found, paging));
            data.addProperty("page", page + 1);
            data.addProperty("isHasNext", page < Seed.pageCount(found, paging) ? 1 : 0);
            return Reply.ok(data);
        });

        // 案例点赞 (decorate_id): one more like
        s.register("decorate_case_good", (params, uploads) -> {
            if (findCase(s, text(params, "decorate_id")) == null) {
                return Reply.fail("案例不存在");
            }
            bump(store, text(params, "decorate_id"), "likes");
            return Reply.ok("点赞成功", null);
        });

        // 案例详情 (decorate_id, user_id): OverallDetailMode; a read counts a view; is_collect for the user;
        // tj_decorate = the other cases of the same kind
        s.register("decorate_case_detail", (params, uploads) -> {
            String id = text(params, "decorate_id");
            JsonObject c = findCase(s, id);
            if (c == null) {
                return Reply.fail("案例不存在");
            }
            bump(store, id, "views");
            JsonObject d = s.seed().object("decoration_case_detail");
            for (Map.Entry<String, JsonElement> e : c.entrySet()) {
                d.add(e.getKey(), e.getValue());
            }
            JsonObject row = row(store, c);
            d.addProperty("decoration_id", id);
            d.addProperty("room_type", text(d, "room_name"));
            d.addProperty("decorate_style", text(d, "style_name"));
            d.addProperty("good_count", row.get("good_count").getAsInt());
            String userId = text(params, "user_id");
            d.addProperty("is_collect", userId != null && store.find(CASE_COLLECTIONS, userId, id) != null ? 1 : 0);
            JsonArray others = new JsonArray();
            for (JsonElement e : s.seed().list("decoration_cases")) {
                JsonObject o = e.getAsJsonObject();
                if (!id.equals(text(o, "decorate_id")) && text(c, "case_type").equals(text(o, "case_type"))) {
                    JsonObject tj = new JsonObject();
                    tj.addProperty("tj_decorate_id", text(o, "decorate_id"));
                    tj.addProperty("tj_case_title", text(o, "case_title"));
                    tj.addProperty("tj_main_pic", text(o, "main_pic"));
                    others.add(tj);
                }
            }
            d.add("tj_decorate", others);
            return Reply.ok(d);
        });

        // 收藏案例 (decorate_id, user_id): kept once in the user's collection (as a case row, id = decorate_id)
        s.register("decorate_case_collect", (params, uploads) -> {
            String userId = text(params, "user_id");
            String id = text(params, "decorate_id");
            JsonObject c = findCase(s, id);
            if (userId == null) {
                return Reply.fail("请先登录");
            }
            if (c == null) {
                return Reply.fail("案例不存在");
            }
            if (store.find(CASE_COLLECTIONS, userId, id) == null) {
                JsonObject row = row(store, c);
                row.addProperty("id", id);
                store.add(CASE_COLLECTIONS, userId, row);
            }
            return Reply.ok("收藏成功", null);
        });

        // 案例分享内容 (decorate_id, user_id): ShareProjectInfo; the link carries the sharing user
        s.register("decorate_share_data", (params, uploads) -> {
            JsonObject c = findCase(s, text(params, "decorate_id"));
            if (c == null) {
                return Reply.fail("案例不存在");
            }
            JsonObject conf = s.seed().object("decoration_case_share");
            String userId = text(params, "user_id");
            JsonObject share = new JsonObject();
            share.addProperty("share_title", String.format(text(conf, "share_title"), text(c, "case_title")));
            share.addProperty("share_content", String.format(text(conf, "share_content"),
                    text(c, "case_title"), text(c, "contract_price")));
            share.addProperty("share_img", text(c, "main_pic"));
            share.addProperty("share_link", String.format(text(conf, "share_link"), text(c, "decorate_id"))
                    + (userId == null ? "" : "&user_id=" + userId));
            return Reply.ok(share);
        });

        // 报价结果页提问 (user_id, problem, source): kept; data = {id, url} (the question's page)
        s.register("set_problem", (params, uploads) -> {
            String problem = text(params, "problem");
            if (problem == null || problem.trim().isEmpty()) {
                return Reply.fail("请输入您的问题");
            }
            JsonObject q = new JsonObject();
            q.addProperty("problem", problem);
            q.addProperty("source", text(params, "source"));
            String id = text(store.add(QUESTIONS, text(params, "user_id"), q), "id");
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("url", s.baseUrl() + "Ukeeper/ask_detail?id=" + id);
            return Reply.ok("提交成功", data);
        });
    }

    // ---- quotes ----

    /** the district's name (district_id 0 = the whole city), null when unknown or absent. */
    private static String district(MallServer s, JsonObject params) {
        String id = text(params, "district_id");
        for (JsonElement e : s.seed().list("decoration_districts")) {
            if (id != null && String.valueOf((int) number(params, "district_id")).equals(text(e.getAsJsonObject(), "id"))) {
                return text(e.getAsJsonObject(), "name");
            }
        }
        return null;
    }

    private static JsonObject quote(String title, String district, String sel, String bjTitle, long sum, JsonArray groups) {
        JsonObject q = new JsonObject();
        q.addProperty("title", title);
        q.addProperty("district", district);
        q.addProperty("sel_info", sel);
        q.addProperty("baojia_title", bjTitle);
        q.addProperty("baojia", String.valueOf(sum));
        q.add("item_list", groups);
        return q;
    }

    /** keeps the issued quote (kind 1 整装 / 2 工装 / 3 局装) for the counters. */
    private static void keep(Store store, String kind, JsonObject params, JsonObject quote) {
        JsonObject kept = Seed.copy(quote).getAsJsonObject();
        kept.addProperty("kind", kind);
        kept.addProperty("userId", text(params, "userId"));
        store.add(QUOTES, "", kept);
    }

    /** a QuoteInventoryMode group: {name, list:[{material, detail}]}. */
    private static JsonObject group(String name, JsonArray children) {
        JsonObject g = new JsonObject();
        g.addProperty("name", name);
        g.add("list", children);
        return g;
    }

    private static JsonObject child(String material, String detail) {
        JsonObject c = new JsonObject();
        c.addProperty("material", material);
        c.addProperty("detail", detail);
        return c;
    }

    /** a QuoteMode.MaterialMode group: {name, list:[text]}. */
    private static JsonObject works(String name, JsonArray works) {
        JsonObject g = new JsonObject();
        g.addProperty("name", name);
        g.add("list", Seed.copy(works));
        return g;
    }

    // ---- cases ----

    private static JsonObject findCase(MallServer s, String id) {
        for (JsonElement e : s.seed().list("decoration_cases")) {
            if (id != null && id.equals(text(e.getAsJsonObject(), "decorate_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** the case as a list row (CaseMode), its views and likes counted with the ones made here. */
    private static JsonObject row(Store store, JsonObject c) {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"decorate_id", "case_type", "company_id", "company_logo", "company_name",
                "company_info", "case_title", "main_pic", "contract_price"}) {
            row.add(key, c.get(key));
        }
        JsonObject state = store.find(CASE_STATE, "", text(c, "decorate_id"));
        row.addProperty("page_view", c.get("page_view").getAsInt() + (state == null ? 0 : state.get("views").getAsInt()));
        row.addProperty("good_count", c.get("good_count").getAsInt() + (state == null ? 0 : state.get("likes").getAsInt()));
        return row;
    }

    private static void bump(Store store, String id, String counter) {
        synchronized (store) {
            JsonObject state = store.find(CASE_STATE, "", id);
            if (state == null) {
                state = new JsonObject();
                state.addProperty("id", id);
                state.addProperty("likes", 0);
                state.addProperty("views", 0);
                store.add(CASE_STATE, "", state);
            }
            state.addProperty(counter, state.get(counter).getAsInt() + 1);
        }
    }

    // ---- params ----

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null || key == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** a number param sent as a number or as text; 0 when absent, blank or not a number. */
    private static double number(JsonObject params, String key) {
        String v = text(params, key);
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 100.0 as "100", 85.5 as "85.5". */
    private static String format(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** a value as text, null when absent, null or blank. */
    private static String text(JsonObject o, String key) {
        JsonElement e = o == null || key == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return v.trim().isEmpty() ? null : v;
    }
}
