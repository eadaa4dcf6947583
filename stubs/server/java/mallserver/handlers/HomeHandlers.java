/* Back-end stand-in (test-only), the home tab: the home feed, the steward cards of the home page, the
   unread-message count, the decoration fund (its state, the new user's 1000-yuan fund, the daily fund and
   the fund log), the effect-picture gallery (filters and paged pictures) and the share contents of a
   picture and of the bargain page.
   Back-office content comes from data/seed-home.json. What the app writes (funds claimed) and what the back
   office sends a user (messages, an expert's answer to a question) are kept in the Store; the fund state,
   the fund log and the unread count are read from there. Quotes are DecorationHandlers', bookings
   StewardHandlers'. */
package mallserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mallserver.MallServer;
import mallserver.Reply;
import mallserver.Seed;
import mallserver.Store;

public final class HomeHandlers {
    /** Store collections, per user id. */
    public static final String MESSAGES = "messages";          // {title, content, is_read "0"/"1"}
    public static final String FUND_LOG = "decorate_funds";    // FoundsMode rows, oldest first
    /** the new user's fund and the log titles. */
    public static final int REGISTER_FUND = 1000;
    public static final String REGISTER_FUND_TYPE = "注册领取装修基金";
    public static final String DAILY_FUND_TYPE = "每日签到领取装修基金";

    private HomeHandlers() {
    }

    public static void register(MallServer s) {
        Store store = s.store();

        // 首页 (userId, "" when logged out): {banner_images, decorate_list, decorate_list_jz, decorate_list_gz,
        // tabLabels (5, one per entry), videoList}
        s.register("get_index_data", (params, uploads) -> Reply.ok(s.seed().object("index_data")));

        // 首页优管家服务动态 (no params): a list of IndexygjInfo
        s.register("services_list", (params, uploads) -> Reply.ok(s.seed().list("services_list")));

        // 未读消息数 (uid): {message_count} of the user's messages not read ("0" when none)
        s.register("message_count", (params, uploads) -> {
            String uid = text(params, "uid");
            if (uid == null) {
                return Reply.fail("请先登录");
            }
            int unread = 0;
            for (JsonObject m : store.list(MESSAGES, uid)) {
                unread += "1".equals(text(m, "is_read")) ? 0 : 1;
            }
            JsonObject data = new JsonObject();
            data.addProperty("message_count", String.valueOf(unread));
            return Reply.ok(data);
        });

        // 装修基金状态 (userId, "" when logged out): {amountGetStatus, regGetStatus, is_ask[, reply]}.
        // regGetStatus 1: a registered user; amountGetStatus 1: the new user's fund not yet claimed;
        // is_ask 1: the user has asked the experts nothing yet; reply: the expert's answer to the user's
        // latest answered question {title, content, image, url}.
        s.register("get_decorate_funds_info", (params, uploads) -> {
            String userId = text(params, "userId");
            boolean registered = userId != null && store.user(userId) != null;
            JsonObject data = new JsonObject();
            data.addProperty("regGetStatus", registered ? 1 : 0);
            data.addProperty("amountGetStatus", registered && !claimed(store, userId, REGISTER_FUND_TYPE) ? 1 : 0);
            List<JsonObject> questions = userId == null ? null : store.list(StewardHandlers.QUESTIONS, userId);
            data.addProperty("is_ask", questions == null || questions.isEmpty() ? 1 : 0);
            if (questions != null) {
                for (JsonObject q : questions) {
                    if (q.has("reply")) {
                        data.add("reply", Seed.copy(q.get("reply")));
                    }
                }
            }
            return Reply.ok(data);
        });

        // 领取新用户 1000 元装修基金 (userId): once per user; data = {decorate_funds} the balance
        s.register("get_decorate_funds", (params, uploads) -> {
            String userId = text(params, "userId");
            if (userId == null || store.user(userId) == null) {
                return Reply.fail("请先登录");
            }
            if (claimed(store, userId, REGISTER_FUND_TYPE)) {
                return Reply.fail("您已领取过新用户装修基金");
            }
            return Reply.ok("领取成功", balance(addFund(store, userId, REGISTER_FUND_TYPE, REGISTER_FUND)));
        });

        // 每日签到领基金 (userId, randomDecorateFunds): once a day; data = {decorate_funds} the balance
        s.register("signin_decorate_funds", (params, uploads) -> {
            String userId = text(params, "userId");
            if (userId == null || store.user(userId) == null) {
                return Reply.fail("请先登录");
            }
            int amount = Seed.intParam(params, "randomDecorateFunds", 0);
            if (amount <= 0) {
                return Reply.fail("基金金额有误");
            }
            String today = day(new Date());
            for (JsonObject f : store.list(FUND_LOG, userId)) {
                if (DAILY_FUND_TYPE.equals(text(f, "type")) && today.equals(text(f, "time_date"))) {
                    return Reply.fail("今天已经领取过了");
                }
            }
            return Reply.ok("领取成功", balance(addFund(store, userId, DAILY_FUND_TYPE, amount)));
        });

        // 基金领取记录 (userId): the user's FoundsMode rows, newest first
        s.register("received_logs", (params, uploads) -> {
            String userId = text(params, "userId");
            if (userId == null || store.user(userId) == null) {
                return Reply.fail("请先登录");
            }
            List<JsonObject> log = store.list(FUND_LOG, userId);
            JsonArray out = new JsonArray();
            for (int i = log.size() - 1; i >= 0; i--) {
                out.add(Seed.copy(log.get(i)));
            }
            return Reply.ok(out);
        });

        // 效果图筛选条件 (no params): 风格, 户型, 面积, 空间, each {bname, child:[{sid, sname}]}; sid 0 is 全部
        s.register("get_screen_condition", (params, uploads) -> Reply.ok(s.seed().list("screen_condition")));

        // 效果图 (zxstyle, roomtype, area, room: a sid each, "" or "0" for all; page 1-based, 10 a page): the
        // pictures that match every chosen filter; past the last page an empty list
        s.register("get_decoration_renderings", (params, uploads) -> {
            JsonArray found = new JsonArray();
            for (JsonElement e : s.seed().list("decoration_renderings")) {
                JsonObject pic = e.getAsJsonObject();
                boolean keep = true;
                for (String key : new String[]{"zxstyle", "roomtype", "area", "room"}) {
                    String wanted = text(params, key);
                    if (wanted != null && !"0".equals(wanted) && !wanted.equals(text(pic, key))) {
                        keep = false;
                    }
                }
                if (keep) {
                    found.add(pic);
                }
            }
            return Reply.ok(Seed.page(found, params));
        });

        // 效果图分享 (id): the share content linking to that picture
        s.register("lg_share", (params, uploads) -> {
            String id = text(params, "id");
            boolean known = false;
            for (JsonElement e : s.seed().list("decoration_renderings")) {
                known |= id != null && id.equals(text(e.getAsJsonObject(), "img_id"));
            }
            if (!known) {
                return Reply.fail("效果图不存在");
            }
            JsonObject share = s.seed().object("lg_share");
            share.addProperty("share_link", text(share, "share_link") + id);
            return Reply.ok(share);
        });

        // 砍价购分享 ([uid], type "2"): the bargain page's share content, with the sharer's uid in the link
        s.register("GetShareData", (params, uploads) -> {
            if (!"2".equals(text(params, "type"))) {
                return Reply.fail("分享类型错误");
            }
            JsonObject share = s.seed().object("bargain_share");
            String uid = text(params, "uid");
            if (uid != null) {
                share.addProperty("share_link", text(share, "share_link") + "&uid=" + uid);
            }
            return Reply.ok(share);
        });
    }

    /** a test's call: the back office sends the user a message (unread). */
    public static JsonObject sendMessage(MallServer s, String userId, String title) {
        JsonObject m = new JsonObject();
        m.addProperty("title", title);
        m.addProperty("is_read", "0");
        return s.store().add(MESSAGES, userId, m);
    }

    /** a test's call: an expert answers the user's question (the latest one) with this reply. */
    public static void answer(MallServer s, String userId, String title, String content, String url) {
        List<JsonObject> questions = s.store().list(StewardHandlers.QUESTIONS, userId);
        JsonObject q = questions.isEmpty() ? s.store().add(StewardHandlers.QUESTIONS, userId, new JsonObject())
                : questions.get(questions.size() - 1);
        JsonObject reply = new JsonObject();
        reply.addProperty("title", title);
        reply.addProperty("content", content);
        reply.addProperty("image", s.baseUrl() + "img/expert.png");
        reply.addProperty("url", url);
        q.add("reply", reply);
    }

    private static boolean claimed(Store store, String userId, String type) {
        for (JsonObject f : store.list(FUND_LOG, userId)) {
            if (type.equals(text(f, "type"))) {
                return true;
            }
        }
        return false;
    }

    /** adds a fund log row (FoundsMode) with the new balance; returns the new balance. */
    private static int addFund(Store store, String userId, String type, int amount) {
        List<JsonObject> log = store.list(FUND_LOG, userId);
        int balance = amount + (log.isEmpty() ? 0 : Integer.parseInt(text(log.get(log.size() - 1), "decorate_funds")));
        Date now = new Date();
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("decorate_funds", String.valueOf(balance));
        row.addProperty("decorate_funds_receive", "+" + amount);
        row.addProperty("time_week", new SimpleDateFormat("EEEE", Locale.CHINA).format(now));
        row.addProperty("time_date", day(now));
        store.add(FUND_LOG, userId, row);
        return balance;
    }

    private static JsonObject balance(int balance) {
        JsonObject data = new JsonObject();
        data.addProperty("decorate_funds", String.valueOf(balance));
        return data;
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** a value as text, null when absent, null or blank. */
    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        return v.trim().isEmpty() ? null : v;
    }
}
