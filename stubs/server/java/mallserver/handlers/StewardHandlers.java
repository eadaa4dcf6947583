/* Back-end stand-in (test-only), expert Q&A and the steward service (优管家): the Q&A home, the questions
   the app asks (text with photos, and the ask-expert form), the steward home's header and its paged
   feed of service activities, steward bookings, and the data of the online stewards map.
   Back-office content comes from data/seed-steward.json; what the app writes (questions, bookings) is
   kept in the Store and each answer names the page the app opens next. */
package mallserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import mallserver.MallServer;
import mallserver.Reply;
import mallserver.Seed;
import mallserver.Upload;

public final class StewardHandlers {
    /** Store collections, per user id. */
    public static final String QUESTIONS = "expert_questions";
    public static final String STEWARD_BOOKINGS = "steward_bookings";

    private StewardHandlers() {
    }

    public static void register(MallServer s) {
        // 专家问答首页 (no params): {banner_list, solve_info, page_list, expert_problem_list}
        s.register("expert_problem_index", (params, uploads) -> Reply.ok(s.seed().object("expert_problem_index")));

        // 向专家提问 (userId, content URL-encoded, pid; photos as file[] parts): the question is kept with
        // its photos' names; data = {id, url} (the question's page)
        s.register("expert_problem_submit", (params, uploads) -> {
            String userId = text(params, "userId");
            if (userId == null) {
                return Reply.fail("请先登录");
            }
            String content = decode(text(params, "content"));
            if (content == null || content.trim().isEmpty()) {
                return Reply.fail("请输入您的问题");
            }
            JsonObject question = new JsonObject();
            question.addProperty("content", content);
            question.addProperty("pid", text(params, "pid"));
            JsonArray images = new JsonArray();
            for (Upload u : uploads) {
                images.add(u.fileName);
            }
            question.add("images", images);
            return Reply.ok(questionPage(s, s.store().add(QUESTIONS, userId, question)));
        });

        // 问专家表单 (userId, area, budget, plan 1 planning / 2 started, optional content): area and budget
        // are required; data = {id, url}
        s.register("index_problem_submit", (params, uploads) -> {
            String userId = text(params, "userId");
            if (userId == null) {
                return Reply.fail("请先登录");
            }
            if (text(params, "area") == null || text(params, "budget") == null) {
                return Reply.fail("面积和预算不能为空");
            }
            JsonObject question = new JsonObject();
            for (String key : new String[]{"area", "budget", "plan", "content"}) {
                question.addProperty(key, text(params, key));
            }
            return Reply.ok(questionPage(s, s.store().add(QUESTIONS, userId, question)));
        });

        // 优管家首页头部 (no params): {banner_list:[{title,url,img}], img_url, kf_services_num, dq_services_num}
        s.register("get_ygj_index_services_info", (params, uploads) ->
                Reply.ok(s.seed().object("get_ygj_index_services_info")));

        // 服务动态 (page, 1-based, Seed.DEFAULT_PAGE_SIZE a page): a list of service activities; past the
        // last page an empty list
        s.register("get_ygj_index_services_list", (params, uploads) ->
                Reply.ok(Seed.page(s.seed().list("get_ygj_index_services_list"), params)));

        // 预约优管家服务 (date, name, mobile, utm_page, bm_bak, channel, user_id): kept as the user's booking;
        // a booking needs a mobile and a date
        s.register("get_ygj_index_application_services", (params, uploads) -> {
            if (text(params, "mobile") == null) {
                return Reply.fail("请填写手机号");
            }
            if (text(params, "date") == null) {
                return Reply.fail("请选择预约时间");
            }
            JsonObject booking = new JsonObject();
            for (String key : new String[]{"date", "name", "mobile", "utm_page", "bm_bak", "channel"}) {
                booking.addProperty(key, text(params, key));
            }
            return Reply.ok("申请成功", s.store().add(STEWARD_BOOKINGS, text(params, "user_id"), booking));
        });

        // 视界地图 (no params): {jianli:[监理], redian:[热点], gongdi:[城市工地]}
        s.register("get_ygj_index_address_list", (params, uploads) ->
                Reply.ok(s.seed().object("get_ygj_index_address_list")));
    }

    /** {id, url}: the page of a kept question. */
    private static JsonObject questionPage(MallServer s, JsonObject question) {
        JsonObject data = new JsonObject();
        String id = question.get("id").getAsString();
        data.addProperty("id", id);
        data.addProperty("url", s.baseUrl() + "Ukeeper/ask_detail?id=" + id);
        return data;
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return text == null ? null : URLDecoder.decode(text, "UTF-8");
    }

    /** a param as text, null when absent, null or blank. */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return v.trim().isEmpty() ? null : v;
    }
}
