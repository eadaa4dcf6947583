/* Back-end stand-in (test-only): the Me tab of the app — banner, money figures, wallet and its
   withdrawals and details, managed funds and materials, rebates and their claims, penalty red packets,
   coupons, message categories, bank cards, VIP repair bookings and payment, pipe-order reports, favourite
   cases, counselor services, plan comparisons and life services. Content of the back office comes from
   the seed (data/seed-me.json, keys "me_..."); what the user writes is kept in the Store per user id
   (resolved from the mobile where a call sends only that), and comes back in the matching reads. The
   messages are HomeHandlers' Store collection (its message_count counts them), the favourite cases
   DecorationHandlers'. */
package mallserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import mallserver.MallServer;
import mallserver.Reply;
import mallserver.Seed;
import mallserver.Store;
import mallserver.Upload;

public final class MeHandlers {
    /** Store collections (per user id). */
    public static final String WALLET = "me_wallet";                 // one item: the four buckets
    public static final String BALANCE_DETAIL = "me_balance_detail"; // {is_type, title, price, createdate}
    public static final String FINE_CLAIMED = "me_fine_claimed";     // {id: fee_id}
    public static final String REBATE_RECEIVED = "me_rebate_received"; // {id: fl_id, lq_time}
    public static final String PAYMENT_CONFIRMED = "me_payment_confirmed"; // (no user) {id: payment id, date}
    public static final String BANK_CARDS = "me_bank_cards";         // cards the user added
    public static final String VIP_IMAGES = "me_vip_images";         // {id: img_id, url}
    public static final String VIP_ORDERS = "me_vip_orders";         // repair bookings
    public static final String PAVILION_CODES = "me_pavilion_codes"; // {id: mobile, code}
    public static final String PAVILION_ORDERS = "me_pavilion_orders";
    /** the wallet's buckets in the order of BalanceActivity's types 1 装修款, 2 建材款, 3 返利, 4 其他. */
    private static final String[] BUCKETS = {"current_balance", "mall_price", "rebate_price", "other_price"};
    private static final Random RANDOM = new Random();

    private MeHandlers() {
    }

    public static void register(MallServer s) {
        Store store = s.store();

        // 个人中心热门服务 banner: data.banner = the seed's list
        s.register("grzx_banner", (p, u) -> {
            JsonObject data = new JsonObject();
            data.add("banner", s.seed().list("me_banner"));
            return Reply.ok(data);
        });

        // 我的资产 (baoming_id, mobile, uid): the seed's contract figures, the wallet's sum as
        // wallet_balance, and each contract's payment to confirm until agree_payment confirmed it
        s.register("my_assets", (p, u) -> {
            String uid = uid(store, p);
            if (uid == null) {
                return Reply.fail("用户不存在");
            }
            JsonObject assets = s.seed().object("me_assets");
            assets.addProperty("wallet_balance", money(walletSum(s, uid)));
            for (JsonElement c : assets.getAsJsonArray("contract_id")) {
                JsonObject contract = c.getAsJsonObject();
                if (store.find(PAYMENT_CONFIRMED, null, str(contract, "payment_id")) != null) {
                    contract.addProperty("payment_id", "");
                    contract.addProperty("payment_name", "");
                    contract.addProperty("payment_url", "");
                }
            }
            return Reply.ok(assets);
        });

        // 消息分类 (uid): the user's messages (Store HomeHandlers.MESSAGES, whose unread ones
        // HomeHandlers' message_count counts) by category: [{type, title, content (latest), message_count
        // (unread)}]; a message without a category is a 系统消息 (2)
        s.register("messate_title", (p, u) -> {
            String uid = uid(store, p);
            JsonArray out = new JsonArray();
            JsonObject byType = new JsonObject();
            List<JsonObject> messages = store.list(HomeHandlers.MESSAGES, uid);
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject m = messages.get(i);
                String category = category(m);
                JsonObject row = byType.getAsJsonObject(category);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("type", Integer.parseInt(category));
                    row.addProperty("title", m.has("category_title") ? str(m, "category_title") : "系统消息");
                    row.addProperty("content", m.has("content") ? str(m, "content") : str(m, "title"));
                    row.addProperty("message_count", "0");
                    byType.add(category, row);
                    out.add(row);
                }
                if (!"1".equals(str(m, "is_read"))) {
                    row.addProperty("message_count", String.valueOf(Integer.parseInt(str(row, "message_count")) + 1));
                }
            }
            return Reply.ok(out);
        });

        // 一类消息 (uid, type): its messages (MessageDetailsEntity), newest first; they are read from now on
        s.register("messate_info", (p, u) -> {
            String uid = uid(store, p);
            String type = str(p, "type");
            JsonArray out = new JsonArray();
            List<JsonObject> messages = store.list(HomeHandlers.MESSAGES, uid);
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject m = messages.get(i);
                if (category(m).equals(type)) {
                    JsonObject row = Seed.copy(m).getAsJsonObject();
                    for (String key : new String[]{"type", "content", "image", "createdate", "price", "goods_status",
                            "goods_type", "order_id", "goods_id", "url"}) {
                        if (!row.has(key)) {
                            row.addProperty(key, "");
                        }
                    }
                    out.add(row);
                    m.addProperty("is_read", "1");
                }
            }
            return Reply.ok(out);
        });

        // 我的余额 (uid, mobile): the four buckets and their sum
        s.register("my_balance_index", (p, u) -> {
            String uid = uid(store, p);
            if (uid == null) {
                return Reply.fail("用户不存在");
            }
            JsonObject data = Seed.copy(wallet(s, uid)).getAsJsonObject();
            data.remove("id");
            data.addProperty("my_balance", money(walletSum(s, uid)));
            return Reply.ok(data);
        });

        // 余额提现 (uid, mobile, type 1-4, card_id, money): refused above the bucket's balance or for
        // another user's card; else the bucket goes down and an expense detail is written.
        // data = {balance: the bucket's new balance}
        s.register("wallet_balance_drawal", (p, u) -> {
            String uid = uid(store, p);
            int type = Seed.intParam(p, "type", 0);
            if (uid == null || type < 1 || type > BUCKETS.length) {
                return Reply.fail("参数错误");
            }
            if (card(s, uid, str(p, "card_id")) == null) {
                return Reply.fail("请选择银行卡");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(str(p, "money"));
            } catch (RuntimeException e) {
                return Reply.fail("请输入正确的金额");
            }
            JsonObject wallet = wallet(s, uid);
            BigDecimal balance = new BigDecimal(str(wallet, BUCKETS[type - 1]));
            if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
                return Reply.fail("余额不足");
            }
            String left = money(balance.subtract(amount));
            wallet.addProperty(BUCKETS[type - 1], left);
            JsonObject detail = new JsonObject();
            detail.addProperty("is_type", 2);
            detail.addProperty("title", "余额提现");
            detail.addProperty("price", money(amount));
            detail.addProperty("createdate", now("yyyy-MM-dd HH:mm"));
            store.add(BALANCE_DETAIL, uid, detail);
            JsonObject data = new JsonObject();
            data.addProperty("balance", left);
            return Reply.ok("提现申请已提交", data);
        });

        // 收支明细 (baoming_id, mobile, is_type 1 收入 / 2 支出): the user's own entries (newest first)
        // then the seed's; none is a "400" (the app shows its empty text)
        s.register("income_outcome_detail", (p, u) -> {
            String uid = uid(store, p);
            String isType = str(p, "is_type");
            JsonArray out = new JsonArray();
            List<JsonObject> own = store.list(BALANCE_DETAIL, uid);
            for (int i = own.size() - 1; i >= 0; i--) {
                out.add(own.get(i));
            }
            for (JsonElement e : s.seed().list("me_balance_detail")) {
                out.add(e);
            }
            JsonArray typed = Seed.filter(out, p, "is_type");
            if (uid == null || isType == null || typed.size() == 0) {
                return Reply.fail("暂无明细");
            }
            return Reply.ok(typed);
        });

        // 托管建材 (userId, mobile), 施工返利 (userId, mobile), 预付款信息 (baoming_id): the seed's
        s.register("material_trusteeship", (p, u) -> Reply.ok(s.seed().list("me_material_trusteeship")));
        s.register("rebate_record", (p, u) -> Reply.ok(s.seed().list("me_rebate_record")));
        s.register("api_prepaid_information", (p, u) -> Reply.ok(s.seed().object("me_prepaid_information")));

        // 业主确认付款 (id, cs_yz_confirm_date, play_num_status "5"): the payment (a back-office id, not
        // tied to a user in the call) counts as confirmed; my_assets leaves it out from then on
        s.register("agree_payment", (p, u) -> {
            String id = str(p, "id");
            if (isEmpty(id) || isEmpty(str(p, "cs_yz_confirm_date")) || !"5".equals(str(p, "play_num_status"))) {
                return Reply.fail("参数错误");
            }
            if (store.find(PAYMENT_CONFIRMED, null, id) != null) {
                return Reply.fail("该笔付款已确认");
            }
            JsonObject confirmed = withId(id);
            confirmed.addProperty("date", str(p, "cs_yz_confirm_date"));
            store.add(PAYMENT_CONFIRMED, null, confirmed);
            return Reply.ok("确认付款成功", null);
        });

        // 装修返利 (userId, mobile): the seed's plan; a received period shows as received (2) with its
        // date, and sj_gross_income is the sum received
        s.register("my_rebate", (p, u) -> {
            String uid = uid(store, p);
            JsonObject rebate = s.seed().object("me_rebate");
            BigDecimal received = BigDecimal.ZERO;
            for (String list : new String[]{"product", "product_t"}) {
                for (JsonElement e : rebate.getAsJsonArray(list)) {
                    JsonObject period = e.getAsJsonObject();
                    JsonObject got = store.find(REBATE_RECEIVED, uid, str(period, "fl_id"));
                    if (got != null) {
                        period.addProperty("button_status", 2);
                        period.addProperty("button_name", "已领取");
                        period.addProperty("lq_time", str(got, "lq_time"));
                    }
                    if (period.get("button_status").getAsInt() == 2) {
                        received = received.add(new BigDecimal(str(period, "fl_money")));
                    }
                }
            }
            rebate.addProperty("sj_gross_income", money(received));
            return Reply.ok(rebate);
        });

        // 领取返利 (userId, fl_id): only a period that is due (button_status 1) and not yet received;
        // the money goes to the wallet's rebate bucket, with an income detail
        s.register("receive_the_rebate", (p, u) -> {
            String uid = uid(store, p);
            String flId = str(p, "fl_id");
            JsonObject period = null;
            JsonObject rebate = s.seed().object("me_rebate");
            for (String list : new String[]{"product", "product_t"}) {
                for (JsonElement e : rebate.getAsJsonArray(list)) {
                    if (str(e.getAsJsonObject(), "fl_id").equals(flId)) {
                        period = e.getAsJsonObject();
                    }
                }
            }
            if (uid == null || period == null || period.get("button_status").getAsInt() != 1
                    || store.find(REBATE_RECEIVED, uid, flId) != null) {
                return Reply.fail("该期返利不可领取");
            }
            JsonObject got = withId(flId);
            got.addProperty("lq_time", now("yyyy-MM-dd"));
            store.add(REBATE_RECEIVED, uid, got);
            JsonObject wallet = wallet(s, uid);
            wallet.addProperty("rebate_price", money(new BigDecimal(str(wallet, "rebate_price"))
                    .add(new BigDecimal(str(period, "fl_money")))));
            JsonObject detail = new JsonObject();
            detail.addProperty("is_type", 1);
            detail.addProperty("title", "领取返利 " + str(period, "periods"));
            detail.addProperty("price", money(new BigDecimal(str(period, "fl_money"))));
            detail.addProperty("createdate", now("yyyy-MM-dd HH:mm"));
            store.add(BALANCE_DETAIL, uid, detail);
            return Reply.ok("领取成功", null);
        });

        // 我的扣罚红包 (mobile): the seed's, lq_status "1" once claimed
        s.register("kf_list_for_lq", (p, u) -> {
            String uid = uid(store, p);
            JsonArray fines = s.seed().list("me_fines");
            for (JsonElement e : fines) {
                JsonObject fine = e.getAsJsonObject();
                fine.addProperty("lq_status", store.find(FINE_CLAIMED, uid, str(fine, "fee_id")) != null ? "1" : "0");
            }
            return Reply.ok(fines);
        });

        // 领取扣罚红包 (bm_id, fm_id, id, yz_id): once per red packet
        s.register("kf_into_pocket", (p, u) -> {
            String uid = uid(store, p);
            String id = str(p, "id");
            if (uid == null || Seed.filter(s.seed().list("me_fines"), idParam("fee_id", id), "fee_id").size() == 0) {
                return Reply.fail("红包不存在");
            }
            if (store.find(FINE_CLAIMED, uid, id) != null) {
                return Reply.fail("红包已领取");
            }
            store.add(FINE_CLAIMED, uid, withId(id));
            return Reply.ok("领取成功", null);
        });

        // 我的优惠券 (userId): the coupons the user took (ShoppingHandlers' coupons_take), as
        // {available, invalid}: used or past their end date are invalid
        s.register("user_coupons_list", (p, u) -> {
            JsonArray available = new JsonArray();
            JsonArray invalid = new JsonArray();
            String today = now("yyyy.MM.dd");
            for (JsonObject mine : store.list(ShoppingHandlers.COUPONS, uid(store, p))) {
                JsonArray found = Seed.filter(s.seed().list("goods_coupons"), idParam("id", str(mine, "coupons_id")), "id");
                if (found.size() == 0) {
                    continue;
                }
                JsonObject c = found.get(0).getAsJsonObject();
                JsonObject row = new JsonObject();
                for (String key : new String[]{"price", "condition_price", "validtime_start", "validtime_end"}) {
                    row.addProperty(key, str(c, key));
                }
                boolean used = mine.has("used") && mine.get("used").getAsBoolean();
                (used || str(c, "validtime_end").compareTo(today) < 0 ? invalid : available).add(row);
            }
            JsonObject data = new JsonObject();
            data.add("available", available);
            data.add("invalid", invalid);
            return Reply.ok(data);
        });

        // 银行卡列表 (userId, type): the rebate cards every user has and the cards the user added;
        // type 1 / 2 (装修款 / 建材款) gives the user's own cards and the matching rebate card, others all
        s.register("get_card_list", (p, u) -> {
            String uid = uid(store, p);
            int type = Seed.intParam(p, "type", 0);
            JsonArray out = new JsonArray();
            for (JsonObject card : cards(s, uid)) {
                int bankType = card.get("bank_type").getAsInt();
                if ((type != 1 && type != 2) || bankType == 0 || bankType == type) {
                    out.add(card);
                }
            }
            return Reply.ok(out);
        });

        // 删除银行卡 (userId, cardId): only a card the user added
        s.register("card_delete", (p, u) -> {
            String uid = uid(store, p);
            String cardId = str(p, "cardId");
            if (card(s, uid, cardId) != null && store.find(BANK_CARDS, uid, cardId) == null) {
                return Reply.fail("返利卡不能删除");
            }
            return store.remove(BANK_CARDS, uid, cardId) ? Reply.ok("删除成功", null) : Reply.fail("银行卡不存在");
        });

        // 添加银行卡 (userId, cardNo, cardBank, accountName, subBank): an ordinary card (bank_type 0)
        s.register("add_bank_card", (p, u) -> {
            String uid = uid(store, p);
            for (String key : new String[]{"cardNo", "cardBank", "accountName", "subBank"}) {
                if (isEmpty(str(p, key))) {
                    return Reply.fail("请填写完整的银行卡信息");
                }
            }
            if (uid == null) {
                return Reply.fail("用户不存在");
            }
            JsonObject card = new JsonObject();
            String id = store.nextId();
            card.addProperty("id", id);
            card.addProperty("card_id", Integer.parseInt(id));
            card.addProperty("bank_type", 0);
            card.addProperty("type", 0);
            card.addProperty("card_bank", str(p, "cardBank"));
            card.addProperty("card_no", str(p, "cardNo"));
            card.addProperty("account_name", str(p, "accountName"));
            card.addProperty("sub_bank", str(p, "subBank"));
            store.add(BANK_CARDS, uid, card);
            return Reply.ok("添加成功", null);
        });

        // 居家维修图片 (uid + file parts): one image id per file, data = [{img_id}]
        s.register("set_vip_upload", (p, u) -> {
            String uid = uid(store, p);
            if (uid == null || u.isEmpty()) {
                return Reply.fail("请上传图片");
            }
            JsonArray out = new JsonArray();
            for (Upload file : u) {
                JsonObject image = new JsonObject();
                String id = store.nextId();
                image.addProperty("id", id);
                image.addProperty("url", s.baseUrl() + "img/vip_" + id + ".png");
                store.add(VIP_IMAGES, uid, image);
                JsonObject row = new JsonObject();
                row.addProperty("img_id", id);
                out.add(row);
            }
            return Reply.ok("上传成功", out);
        });

        // 预约居家维修 (service_id, uid, name, repair_money, repair_address, repair_time, content, img_id):
        // every field and 1-4 uploaded image ids of the user are needed
        s.register("set_vip_repair_order", (p, u) -> {
            String uid = uid(store, p);
            for (String key : new String[]{"service_id", "name", "repair_address", "repair_time", "content", "img_id"}) {
                if (isEmpty(str(p, key))) {
                    return Reply.fail("请填写完整的预约信息");
                }
            }
            String[] imgIds = str(p, "img_id").split(",");
            if (uid == null || imgIds.length > 4) {
                return Reply.fail("图片最多4张");
            }
            for (String imgId : imgIds) {
                if (store.find(VIP_IMAGES, uid, imgId) == null) {
                    return Reply.fail("图片不存在");
                }
            }
            JsonArray services = Seed.filter(s.seed().list("me_vip_services"), idParam("id", str(p, "service_id")), "id");
            JsonObject order = new JsonObject();
            order.addProperty("name", services.size() > 0 ? str(services.get(0).getAsJsonObject(), "name") : str(p, "name"));
            order.addProperty("img_url", str(store.find(VIP_IMAGES, uid, imgIds[0]), "url"));
            order.addProperty("repair_time", str(p, "repair_time"));
            order.addProperty("status", "待上门");
            for (String key : new String[]{"service_id", "name", "repair_money", "repair_address", "content", "img_id"}) {
                order.addProperty("booked_" + key, str(p, key));
            }
            store.add(VIP_ORDERS, uid, order);
            return Reply.ok("预约成功", null);
        });

        // 我的居家维修订单 (uid): the user's bookings, newest first; none gives data null
        s.register("get_vip_repair_order", (p, u) -> {
            List<JsonObject> orders = store.list(VIP_ORDERS, uid(store, p));
            if (orders.isEmpty()) {
                return Reply.ok((JsonElement) null);
            }
            JsonArray out = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                out.add(orders.get(i));
            }
            return Reply.ok(out);
        });

        // 会员支付下单 (uid, type wxpay / alipay): an unpaid order and the pay parameters; the payment
        // itself never completes here (no wallet app)
        s.register("set_vip_order_number", (p, u) -> {
            String uid = uid(store, p);
            String type = str(p, "type");
            if (uid == null) {
                return Reply.fail("用户不存在");
            }
            String orderNo = "VIP" + store.nextId();
            JsonObject data = new JsonObject();
            if ("wxpay".equals(type)) {
                JsonObject pay = new JsonObject();
                pay.addProperty("appid", "YOUR_WECHAT_APP_ID");
                pay.addProperty("partnerid", "1900000109");
                pay.addProperty("prepayid", "wx" + orderNo);
                pay.addProperty("noncestr", Long.toHexString(RANDOM.nextLong()));
                pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                pay.addProperty("package", "Sign=WXPay");
                pay.addProperty("sign", "stand-in");
                data.add("pay_info", pay);
            } else if ("alipay".equals(type)) {
                data.addProperty("alipay_params", "app_id=stand-in&biz_content=%7B%22out_trade_no%22%3A%22"
                        + orderNo + "%22%2C%22total_amount%22%3A%22199.00%22%7D&method=alipay.trade.app.pay&sign=stand-in");
            } else {
                return Reply.fail("不支持的支付方式");
            }
            return Reply.ok(data);
        });

        // 上报管材订单验证码 (order_mobile, user_id): data = {code}, also kept for the upload's check
        s.register("get_pavilion_code", (p, u) -> {
            String uid = uid(store, p);
            String mobile = str(p, "order_mobile");
            if (uid == null || isEmpty(mobile)) {
                return Reply.fail("手机号不能为空");
            }
            String code = String.format("%04d", RANDOM.nextInt(10000));
            store.remove(PAVILION_CODES, uid, mobile);
            JsonObject sent = withId(mobile);
            sent.addProperty("code", code);
            store.add(PAVILION_CODES, uid, sent);
            JsonObject data = new JsonObject();
            data.addProperty("code", code);
            return Reply.ok("验证码已发送", data);
        });

        // 上报管材订单 (code, user_id, order_no, order_mobile, order_date, contract_no + one file): the
        // code must be the last one sent to the mobile
        s.register("upload_pavilion_orders", (p, u) -> {
            String uid = uid(store, p);
            JsonObject sent = store.find(PAVILION_CODES, uid, str(p, "order_mobile"));
            if (sent == null || !str(sent, "code").equals(str(p, "code"))) {
                return Reply.fail("验证码错误");
            }
            if (isEmpty(str(p, "order_no")) || isEmpty(str(p, "order_date")) || u.isEmpty()) {
                return Reply.fail("请填写完整的订单信息");
            }
            JsonObject order = Seed.copy(p).getAsJsonObject();
            order.addProperty("file", u.get(0).fileName);
            store.add(PAVILION_ORDERS, uid, order);
            return Reply.ok("上报成功", null);
        });

        // 我的收藏 (user_id): data.case_list = the user's favourite cases (DecorationHandlers' collection)
        s.register("case_collect_list", (p, u) -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : store.list(DecorationHandlers.CASE_COLLECTIONS, uid(store, p))) {
                list.add(c);
            }
            JsonObject data = new JsonObject();
            data.add("case_list", list);
            return Reply.ok(data);
        });

        // 取消收藏 (decorate_id, user_id): out of the collection (its rows have id = decorate_id)
        s.register("case_collect_remove", (p, u) -> {
            String uid = uid(store, p);
            String id = str(p, "decorate_id");
            return store.remove(DecorationHandlers.CASE_COLLECTIONS, uid, id)
                    ? Reply.ok("取消成功", null) : Reply.fail("该案例未收藏");
        });

        // 顾问服务 (user_id), 方案对比 (user_id), 生活服务 (user_id): the seed's lists
        s.register("accompany_sign_gwfw", (p, u) -> Reply.ok(s.seed().list("me_counselor_services")));
        s.register("api_grzx_fadb", (p, u) -> Reply.ok(s.seed().list("me_case_contrast")));
        s.register("api_grzx_shfw", (p, u) -> Reply.ok(s.seed().list("me_life_services")));
    }

    /** a test's call: the back office sends the user the seed's messages ("me_messages"), unread. */
    public static void sendMessages(MallServer s, String userId) {
        for (JsonElement e : s.seed().list("me_messages")) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("is_read", "0");
            s.store().add(HomeHandlers.MESSAGES, userId, m);
        }
    }

    // ---- helpers ----

    private static String category(JsonObject message) {
        return message.has("category") ? str(message, "category") : "2";
    }

    /** the user's id from uid / userId / user_id / yz_id, else from the mobile; null when unknown. */
    private static String uid(Store store, JsonObject p) {
        for (String key : new String[]{"uid", "userId", "user_id", "yz_id"}) {
            String id = str(p, key);
            if (!isEmpty(id) && store.user(id) != null) {
                return id;
            }
        }
        JsonObject user = store.findUser("mobile", str(p, "mobile"));
        return user == null ? null : str(user, "id");
    }

    /** the user's wallet (created from the seed's "me_wallet" on first use). */
    private static JsonObject wallet(MallServer s, String uid) {
        List<JsonObject> list = s.store().list(WALLET, uid);
        if (!list.isEmpty()) {
            return list.get(0);
        }
        return s.store().add(WALLET, uid, s.seed().object("me_wallet"));
    }

    private static BigDecimal walletSum(MallServer s, String uid) {
        JsonObject wallet = wallet(s, uid);
        BigDecimal sum = BigDecimal.ZERO;
        for (String bucket : BUCKETS) {
            sum = sum.add(new BigDecimal(str(wallet, bucket)));
        }
        return sum;
    }

    /** the seed's rebate cards followed by the cards the user added. */
    private static List<JsonObject> cards(MallServer s, String uid) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : s.seed().list("me_bank_cards")) {
            out.add(e.getAsJsonObject());
        }
        out.addAll(s.store().list(BANK_CARDS, uid));
        return out;
    }

    private static JsonObject card(MallServer s, String uid, String cardId) {
        for (JsonObject card : cards(s, uid)) {
            if (str(card, "card_id").equals(cardId)) {
                return card;
            }
        }
        return null;
    }

    private static JsonObject withId(String id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    private static JsonObject idParam(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value == null ? "" : value);
        return o;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e instanceof JsonNull ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
