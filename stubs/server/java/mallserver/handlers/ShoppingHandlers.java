/* Back-end stand-in (test-only), the shop: self-run goods (add_on_item), the cart and its badge,
   goods coupons (claim, and pick one for an order), confirm order and create the orders, the pay
   parameters of WeChat and Alipay, the orders (list per status, detail, delete / confirm receipt /
   cancel, refund) and the receipt addresses with the region picker.
   Goods, coupons, freight rules and regions come from data/seed-shopping.json; what the app writes
   (cart lines, claimed coupons, orders, addresses) is kept in the Store per user, and sums are
   computed from the seed's prices. A payment only becomes "paid" through paid(...), and an order is
   only shipped through ship(...): calls of a test, standing for the wallet's notice and the back
   office. */
package mallserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mallserver.Handler;
import mallserver.MallServer;
import mallserver.Reply;
import mallserver.Seed;
import mallserver.Store;

public final class ShoppingHandlers {
    /** Store collections, per user id. */
    public static final String CART = "cart";
    public static final String COUPONS = "coupons";
    public static final String ORDERS = "orders";
    public static final String ADDRESSES = "addresses";

    private static final String[] STATUS = {"", "待付款", "待发货", "待收货", "已完成", "已取消", "", "",
            "退货处理中", "退货失败", "同意退货", "退货成功"};

    private ShoppingHandlers() {
    }

    // ---- a test's calls ----

    /** the wallet's notice: the user's unpaid order is paid (待发货). */
    public static void paid(MallServer s, String userId, String orderId) {
        JsonObject o = s.store().find(ORDERS, userId, orderId);
        if (o != null && "1".equals(text(o, "status_id"))) {
            setStatus(o, 2);
        }
    }

    /** the back office ships a paid order (待收货), with its logistics page. */
    public static void ship(MallServer s, String userId, String orderId) {
        JsonObject o = s.store().find(ORDERS, userId, orderId);
        if (o != null && "2".equals(text(o, "status_id"))) {
            setStatus(o, 3);
            o.addProperty("express_tag", 1);
            o.addProperty("express_url", s.baseUrl() + "h5/express?order=" + orderId);
        }
    }

    public static void register(MallServer s) {
        Store store = s.store();

        // ---------------- goods and cart ----------------

        // 自营商品 (page): {has_other_page 1/0, next_page, banner, list:[goods]}, 10 a page
        s.register("add_on_item", (params, uploads) -> {
            JsonArray goods = new JsonArray();
            for (JsonElement e : s.seed().list("goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String k : new String[]{"goods_id", "goods_title", "goods_images", "goods_price",
                        "goods_half_price", "goods_is_new", "goods_url", "goods_sales_volume"}) {
                    item.add(k, g.get(k));
                }
                goods.add(item);
            }
            int page = Seed.page(params);
            JsonObject data = new JsonObject();
            data.addProperty("has_other_page", page < Seed.pageCount(goods, params) ? 1 : 0);
            data.addProperty("next_page", page + 1);
            data.add("banner", s.seed().object("proprietary").get("banner"));
            data.add("list", Seed.page(goods, params));
            return Reply.ok(data);
        });

        // 购物车数量 (uid): {count} = the pieces in the cart
        s.register("cart_count", (params, uploads) -> {
            int count = 0;
            for (JsonObject line : store.list(CART, text(params, "uid"))) {
                count += Integer.parseInt(text(line, "cart_num"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", count);
            return Reply.ok(data);
        });

        // 加入购物车 (uid, good_id): one more piece of the goods, selected
        s.register("add_to_cart", (params, uploads) -> {
            String uid = text(params, "uid");
            if (isEmpty(uid)) {
                return Reply.fail("请先登录");
            }
            JsonObject g = goods(s, text(params, "good_id"));
            if (g == null) {
                return Reply.fail("商品不存在");
            }
            JsonObject line = cartLine(store, uid, text(g, "goods_id"));
            int num = line == null ? 1 : Integer.parseInt(text(line, "cart_num")) + 1;
            if (num > Integer.parseInt(text(g, "goods_stock"))) {
                return Reply.fail("库存不足");
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("goods_id", text(g, "goods_id"));
                line.addProperty("cart_is_selected", "1");
                store.add(CART, uid, line);
            }
            line.addProperty("cart_num", String.valueOf(num));
            return Reply.ok("加入购物车成功", null);
        });

        // 购物车 (uid when logged in): ShoppingCartEntity; totals over the selected lines in stock
        s.register("shopcart_list", (params, uploads) -> Reply.ok(cart(s, text(params, "uid"))));

        // 选中/取消 (uid, cart_id, is_selected "1"/"0")
        s.register("change_shopcart_choose", (params, uploads) -> {
            JsonObject line = store.find(CART, text(params, "uid"), text(params, "cart_id"));
            if (line == null) {
                return Reply.fail("购物车中没有该商品");
            }
            line.addProperty("cart_is_selected", "1".equals(text(params, "is_selected")) ? "1" : "0");
            return Reply.ok("", null);
        });

        // 修改数量 (uid, cart_id, cart_num): 1 up to the stock
        s.register("modify_shopcart", (params, uploads) -> {
            JsonObject line = store.find(CART, text(params, "uid"), text(params, "cart_id"));
            if (line == null) {
                return Reply.fail("购物车中没有该商品");
            }
            int num;
            try {
                num = Integer.parseInt(text(params, "cart_num").trim());
            } catch (RuntimeException e) {
                return Reply.fail("数量格式错误");
            }
            int stock = Integer.parseInt(text(goods(s, text(line, "goods_id")), "goods_stock"));
            if (num < 1) {
                return Reply.fail("数量不能小于1");
            }
            if (num > stock) {
                return Reply.fail("库存不足,最多可购买" + stock + "件");
            }
            line.addProperty("cart_num", String.valueOf(num));
            return Reply.ok("", null);
        });

        // 删除 (uid, cart_id)
        s.register("delete_shopcart", (params, uploads) -> store.remove(CART, text(params, "uid"), text(params, "cart_id"))
                ? Reply.ok("删除成功", null) : Reply.fail("购物车中没有该商品"));

        // ---------------- coupons ----------------

        // 可领的商品券 (userId, goodsId): [{id, is_take, validtime_str, price, condition_price}]
        s.register("goods_coupons_list", (params, uploads) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.seed().list("goods_coupons")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("id", c.get("id"));
                o.addProperty("is_take", taken(store, text(params, "userId"), text(c, "id")) == null ? 0 : 1);
                o.addProperty("validtime_str", validity(c));
                o.add("price", c.get("price"));
                o.add("condition_price", c.get("condition_price"));
                out.add(o);
            }
            return Reply.ok(out);
        });

        // 领券 (userId, couponsId): {validtime_str}
        s.register("coupons_take", (params, uploads) -> {
            String uid = text(params, "userId");
            JsonObject c = coupon(s, text(params, "couponsId"));
            if (isEmpty(uid)) {
                return Reply.fail("请先登录");
            }
            if (c == null) {
                return Reply.fail("优惠券不存在");
            }
            if (taken(store, uid, text(c, "id")) != null) {
                return Reply.fail("您已领取过该优惠券");
            }
            JsonObject mine = new JsonObject();
            mine.addProperty("coupons_id", text(c, "id"));
            mine.addProperty("used", false);
            store.add(COUPONS, uid, mine);
            JsonObject data = new JsonObject();
            data.addProperty("validtime_str", validity(c));
            return Reply.ok("领取成功", data);
        });

        // 订单可用券 (all_good_price, userId): the user's unused coupons, [CouponsMode]; def_price = what
        // the goods total still lacks ("0" = usable)
        s.register("order_coupons_list", (params, uploads) -> {
            BigDecimal total = money(text(params, "all_good_price"));
            JsonArray out = new JsonArray();
            for (JsonObject mine : store.list(COUPONS, text(params, "userId"))) {
                if (mine.get("used").getAsBoolean()) {
                    continue;
                }
                JsonObject c = coupon(s, text(mine, "coupons_id"));
                JsonObject o = new JsonObject();
                o.addProperty("coupons_id", Integer.parseInt(text(c, "id")));
                o.add("price", c.get("price"));
                o.add("condition_price", c.get("condition_price"));
                BigDecimal lack = money(text(c, "condition")).subtract(total);
                o.addProperty("def_price", lack.signum() <= 0 ? "0" : plain(lack));
                o.add("validtime_start", c.get("validtime_start"));
                o.add("validtime_end", c.get("validtime_end"));
                out.add(o);
            }
            return Reply.ok(out);
        });

        // ---------------- confirm order, create, pay ----------------

        // 确认订单 (cart_list [cart ids], member_id): ConfirmOrderInfo (one order of the self-run goods)
        s.register("order_info_confirm", (params, uploads) -> {
            String uid = text(params, "member_id");
            List<JsonObject> lines = new ArrayList<>();
            JsonElement ids = params.get("cart_list");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject line = store.find(CART, uid, id.getAsString());
                    if (line == null) {
                        return Reply.fail("购物车已变更,请刷新后重试");
                    }
                    lines.add(line);
                }
            }
            if (lines.isEmpty()) {
                return Reply.fail("请选择商品");
            }
            JsonArray list = new JsonArray();
            BigDecimal goodsTotal = BigDecimal.ZERO;
            BigDecimal memberTotal = BigDecimal.ZERO;
            int pieces = 0;
            for (JsonObject line : lines) {
                JsonObject g = goods(s, text(line, "goods_id"));
                int num = Integer.parseInt(text(line, "cart_num"));
                pieces += num;
                goodsTotal = goodsTotal.add(money(text(g, "goods_price")).multiply(BigDecimal.valueOf(num)));
                memberTotal = memberTotal.add(money(text(g, "goods_half_price")).multiply(BigDecimal.valueOf(num)));
                JsonObject m = new JsonObject();
                m.addProperty("goods_classification_id", "");
                m.addProperty("cart_id", text(line, "id"));
                m.addProperty("good_id", text(g, "goods_id"));
                m.addProperty("count", String.valueOf(num));
                m.add("good_images", g.get("goods_images"));
                m.add("good_norms", g.get("goods_specs"));
                m.add("good_title", g.get("goods_title"));
                m.add("price", g.get("goods_original_cost"));
                m.add("sale_price", g.get("goods_price"));
                m.addProperty("is_gift", "0");
                m.addProperty("good_shipping", "0");
                m.addProperty("seckill_price", "0");
                list.add(m);
            }
            BigDecimal shipping = shipping(s, goodsTotal);
            int usable = 0;
            for (JsonObject mine : store.list(COUPONS, uid)) {
                if (!mine.get("used").getAsBoolean()
                        && money(text(coupon(s, text(mine, "coupons_id")), "condition")).compareTo(goodsTotal) <= 0) {
                    usable++;
                }
            }
            JsonObject user = store.user(uid);
            JsonObject order = new JsonObject();
            order.addProperty("goods_num", String.valueOf(pieces));
            order.addProperty("is_app_vip", user != null && "1".equals(text(user, "is_app_vip")) ? 1 : 0);
            order.addProperty("member_price", fmt(memberTotal));
            order.addProperty("shipping", fmt(shipping));
            order.addProperty("total_price", fmt(goodsTotal.add(shipping)));
            order.addProperty("all_good_price", fmt(goodsTotal));
            order.addProperty("beizhu", "");
            order.addProperty("couponCount", usable);
            order.addProperty("coupon_id", 0);
            order.addProperty("isyjk", 1);
            order.add("list", list);
            JsonArray orders = new JsonArray();
            orders.add(order);

            JsonObject address = new JsonObject();
            JsonObject def = defaultAddress(store, uid);
            address.addProperty("address_count", def == null ? 0 : 1);
            if (def != null) {
                address.addProperty("address_id", text(def, "id"));
                address.addProperty("name", text(def, "receive_name"));
                address.addProperty("mobile", text(def, "mobile"));
                address.addProperty("address", text(def, "province") + text(def, "city") + text(def, "district")
                        + text(def, "address"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("all_total_price", fmt(goodsTotal.add(shipping)));
            data.add("adress_info", address);
            data.add("order_list", orders);
            return Reply.ok(data);
        });

        // 提交订单 (member_id, address_id, all_total_price, order_list [OrderMode]): one unpaid order per
        // entry, priced from the seed (goods - coupon + freight); the ordered cart lines are removed and
        // the coupon used. {order_ids:[int]}
        s.register("create_new_order", (params, uploads) -> {
            String uid = text(params, "member_id");
            JsonObject address = store.find(ADDRESSES, uid, text(params, "address_id"));
            if (address == null) {
                return Reply.fail("请选择收货地址");
            }
            JsonElement list = params.get("order_list");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
                return Reply.fail("订单为空");
            }
            JsonArray ids = new JsonArray();
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject mode = e.getAsJsonObject();
                JsonArray goodsOut = new JsonArray();
                BigDecimal goodsTotal = BigDecimal.ZERO;
                String image = null;
                for (JsonElement ge : mode.getAsJsonArray("list")) {
                    JsonObject item = ge.getAsJsonObject();
                    JsonObject g = goods(s, text(item, "good_id"));
                    if (g == null) {
                        return Reply.fail("商品不存在");
                    }
                    int num = Integer.parseInt(text(item, "count"));
                    goodsTotal = goodsTotal.add(money(text(g, "goods_price")).multiply(BigDecimal.valueOf(num)));
                    image = image == null ? text(g, "order_image") : image;
                    JsonObject b = new JsonObject();
                    b.add("gid", g.get("goods_id"));
                    b.add("name", g.get("goods_title"));
                    b.add("image", g.get("order_image"));
                    b.add("classification_name", g.get("goods_specs"));
                    b.add("good_price", g.get("goods_price"));
                    b.add("original_cost", g.get("goods_original_cost"));
                    b.addProperty("num", String.valueOf(num));
                    b.addProperty("is_gift", "0");
                    goodsOut.add(b);
                }
                BigDecimal couponPrice = BigDecimal.ZERO;
                String couponId = text(mode, "coupon_id");
                if (couponId != null && !"0".equals(couponId)) {
                    JsonObject mine = taken(store, uid, couponId);
                    JsonObject c = coupon(s, couponId);
                    if (mine == null || mine.get("used").getAsBoolean()) {
                        return Reply.fail("优惠券不可用");
                    }
                    if (money(text(c, "condition")).compareTo(goodsTotal) > 0) {
                        return Reply.fail("未满足优惠券使用条件");
                    }
                    couponPrice = money(text(c, "price")).min(goodsTotal);
                    mine.addProperty("used", true);
                }
                BigDecimal shipping = shipping(s, goodsTotal);
                JsonObject order = new JsonObject();
                order.addProperty("no", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                        + store.nextId());
                setStatus(order, 1);
                order.addProperty("createdate", now());
                order.addProperty("created_millis", System.currentTimeMillis());
                order.addProperty("price", fmt(goodsTotal.subtract(couponPrice).add(shipping)));
                order.addProperty("goods_price", fmt(goodsTotal));
                order.addProperty("carriage", fmt(shipping));
                order.addProperty("coupon_price", fmt(couponPrice));
                order.addProperty("down_payment", "0");
                order.addProperty("image", image);
                order.addProperty("express_tag", 0);
                order.addProperty("express_url", "");
                order.addProperty("order_type", 11);
                order.add("consignee", address.get("receive_name"));
                order.add("mobile", address.get("mobile"));
                order.addProperty("accept_address", text(address, "province") + "&nbsp;" + text(address, "city")
                        + "&nbsp;" + text(address, "district") + "&nbsp;" + text(address, "address"));
                order.addProperty("beizhu", text(mode, "beizhu") == null ? "" : text(mode, "beizhu"));
                order.add("goods", goodsOut);
                store.add(ORDERS, uid, order);
                ids.add(Integer.parseInt(text(order, "id")));
                for (JsonElement ge : mode.getAsJsonArray("list")) {
                    store.remove(CART, uid, text(ge.getAsJsonObject(), "cart_id"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("order_ids", ids);
            return Reply.ok("下单成功", data);
        });

        // 微信支付参数 (user_id, order_id, type) / (member_id, order_ids): {pay_info:{appid, partnerid,
        // prepayid, noncestr, timestamp, package, sign}} for unpaid orders
        Handler wx = (params, uploads) -> {
            List<JsonObject> orders = unpaid(s, params);
            if (orders == null) {
                return Reply.fail("订单不存在或已支付");
            }
            JsonObject info = new JsonObject();
            info.addProperty("appid", "YOUR_WX_APP_ID");
            info.addProperty("partnerid", "1900000109");
            info.addProperty("prepayid", "wx" + orderNos(orders));
            info.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            info.addProperty("package", "Sign=WXPay");
            // The sign is fixed text and the appid a placeholder, whereas WeChat Pay checks a sign
            // computed over these fields, so the WeChat SDK will not open a real payment from this
            // reply; only the app's handling of it can be tested.
            info.addProperty("sign", "stand-in");
            JsonObject data = new JsonObject();
            data.add("pay_info", info);
            return Reply.ok(data);
        };
        s.register("app_wxpay_params", wx);
        s.register("app_wxpay_params_moreorders", wx);

        // 支付宝支付参数 (same keys): {alipay_params} = the order string PayTask is given
        Handler ali = (params, uploads) -> {
            List<JsonObject> orders = unpaid(s, params);
            if (orders == null) {
                return Reply.fail("订单不存在或已支付");
            }
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject o : orders) {
                sum = sum.add(money(text(o, "price")));
            }
            JsonObject data = new JsonObject();
            // The sign is fixed text, whereas Alipay verifies a signature over the whole order
            // string before PayTask pays, so a real payment cannot start from this string.
            data.addProperty("alipay_params", "app_id=stand-in&method=alipay.trade.app.pay&biz_content="
                    + "{\"out_trade_no\":\"" + orderNos(orders) + "\",\"total_amount\":\"" + fmt(sum) + "\"}&sign=stand-in");
            return Reply.ok(data);
        };
        s.register("app_alipay_params", ali);
        s.register("app_alipay_params_moreorders", ali);

        // ---------------- orders ----------------

        // 订单列表 (uid, status_id "0" = all): [Order], newest first
        s.register("OrderList", (params, uploads) -> {
            String status = text(params, "status_id");
            List<JsonObject> orders = store.list(ORDERS, text(params, "uid"));
            JsonArray out = new JsonArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject o = orders.get(i);
                if (isEmpty(status) || "0".equals(status) || status.equals(text(o, "status_id"))) {
                    JsonObject b = new JsonObject();
                    for (String k : new String[]{"id", "no", "status_id", "status", "createdate", "price",
                            "down_payment", "image", "express_tag", "express_url", "order_type"}) {
                        b.add(k, o.get(k));
                    }
                    out.add(b);
                }
            }
            return Reply.ok(out);
        });

        // 订单详情 (uid, order_id): OrderDetails; ex_time = seconds left to pay an unpaid order
        s.register("OrderItem", (params, uploads) -> {
            JsonObject o = store.find(ORDERS, text(params, "uid"), text(params, "order_id"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            JsonObject d = new JsonObject();
            for (String k : new String[]{"no", "createdate", "status_id", "status", "consignee", "mobile",
                    "accept_address", "carriage", "coupon_price", "beizhu", "goods"}) {
                d.add(k, o.get(k));
            }
            d.add("price", o.get("goods_price"));
            d.add("amount", o.get("price"));
            d.addProperty("discount_price", "0.00");
            d.addProperty("failure_goods_money", "0.00");
            d.addProperty("is_pre", 0);
            d.addProperty("is_virtual_product", 0);
            long left = s.seed().object("cart_rules").get("pay_minutes").getAsLong() * 60
                    - (System.currentTimeMillis() - o.get("created_millis").getAsLong()) / 1000;
            d.addProperty("ex_time", "1".equals(text(o, "status_id")) ? Math.max(0, left) : 0);
            return Reply.ok(d);
        });

        // 订单操作 (user_id, order_id, status): "0" delete a cancelled order, "4" confirm receipt of a
        // shipped one, "5" cancel an unpaid one. data = {order_id, status_id}
        s.register("transfer_order", (params, uploads) -> {
            String uid = text(params, "user_id");
            String id = text(params, "order_id");
            JsonObject o = store.find(ORDERS, uid, id);
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            String now = text(o, "status_id");
            String to = text(params, "status");
            if ("0".equals(to) && "5".equals(now)) {
                store.remove(ORDERS, uid, id);
            } else if ("4".equals(to) && "3".equals(now)) {
                setStatus(o, 4);
            } else if ("5".equals(to) && "1".equals(now)) {
                setStatus(o, 5);
            } else {
                return Reply.fail("订单状态已变更");
            }
            JsonObject data = new JsonObject();
            data.addProperty("order_id", id);
            data.addProperty("status_id", "0".equals(to) ? "0" : text(o, "status_id"));
            return Reply.ok("操作成功", data);
        });

        // 申请退款 (userId, orderId): a paid order not yet received goes to 退货处理中
        s.register("orders_back", (params, uploads) -> {
            JsonObject o = store.find(ORDERS, text(params, "userId"), text(params, "orderId"));
            if (o == null) {
                return Reply.fail("订单不存在");
            }
            if (!"2".equals(text(o, "status_id")) && !"3".equals(text(o, "status_id"))) {
                return Reply.fail("该订单不能申请退款");
            }
            setStatus(o, 8);
            return Reply.ok("申请成功", null);
        });

        // ---------------- receipt addresses ----------------

        // 收货地址 (uid): [{id, receive_name, mobile, province, city, district, address, is_default,
        // province_id, city_id, district_id}]
        s.register("AddressList", (params, uploads) -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : store.list(ADDRESSES, text(params, "uid"))) {
                out.add(a);
            }
            return Reply.ok(out);
        });

        // 地区 (id: the parent, "0" = provinces): [{id, name}]
        s.register("getAddress", (params, uploads) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.seed().list("regions")) {
                JsonObject r = e.getAsJsonObject();
                if (eq(text(r, "parent_id"), text(params, "id"))) {
                    JsonObject o = new JsonObject();
                    o.add("id", r.get("id"));
                    o.add("name", r.get("name"));
                    out.add(o);
                }
            }
            return Reply.ok(out);
        });

        // 保存地址 (uid, [id], receive_name, mobile, province_id, city_id, district_id, address,
        // is_default): adds, or edits the one with id; a user's first address is the default
        s.register("AddressSave", (params, uploads) -> {
            String uid = text(params, "uid");
            if (isEmpty(uid)) {
                return Reply.fail("请先登录");
            }
            for (String k : new String[]{"receive_name", "mobile", "province_id", "city_id", "address"}) {
                if (isEmpty(text(params, k))) {
                    return Reply.fail("请填写完整的收货地址");
                }
            }
            JsonObject a;
            if (isEmpty(text(params, "id"))) {
                a = new JsonObject();
            } else {
                a = store.find(ADDRESSES, uid, text(params, "id"));
                if (a == null) {
                    return Reply.fail("地址不存在");
                }
            }
            for (String k : new String[]{"receive_name", "mobile", "address"}) {
                a.addProperty(k, text(params, k).trim());
            }
            String[][] levels = {{"province_id", "province"}, {"city_id", "city"}, {"district_id", "district"}};
            for (String[] level : levels) {
                String id = text(params, level[0]) == null ? "" : text(params, level[0]);
                a.addProperty(level[0], id);
                a.addProperty(level[1], regionName(s, id));
            }
            if (!a.has("id")) {
                a.addProperty("is_default", "0");
                store.add(ADDRESSES, uid, a);
            }
            if ("1".equals(text(params, "is_default")) || defaultAddress(store, uid) == null) {
                makeDefault(store, uid, text(a, "id"));
            }
            return Reply.ok("保存成功", null);
        });

        // 设为默认 (uid, id)
        s.register("setDefault", (params, uploads) -> {
            if (store.find(ADDRESSES, text(params, "uid"), text(params, "id")) == null) {
                return Reply.fail("地址不存在");
            }
            makeDefault(store, text(params, "uid"), text(params, "id"));
            return Reply.ok("设置成功", null);
        });

        // 删除地址 (uid, id): when the default goes, the first one left becomes the default
        s.register("AddressDelete", (params, uploads) -> {
            String uid = text(params, "uid");
            if (!store.remove(ADDRESSES, uid, text(params, "id"))) {
                return Reply.fail("地址不存在");
            }
            List<JsonObject> left = store.list(ADDRESSES, uid);
            if (defaultAddress(store, uid) == null && !left.isEmpty()) {
                makeDefault(store, uid, text(left.get(0), "id"));
            }
            return Reply.ok("删除成功", null);
        });
    }

    // ---- cart ----

    private static JsonObject cart(MallServer s, String uid) {
        JsonObject rules = s.seed().object("cart_rules");
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal saving = BigDecimal.ZERO;
        JsonArray list = new JsonArray();
        for (JsonObject line : uid == null ? new ArrayList<JsonObject>() : s.store().list(CART, uid)) {
            JsonObject g = goods(s, text(line, "goods_id"));
            int num = Integer.parseInt(text(line, "cart_num"));
            int stock = Integer.parseInt(text(g, "goods_stock"));
            if ("1".equals(text(line, "cart_is_selected")) && num <= stock) {
                total = total.add(money(text(g, "goods_price")).multiply(BigDecimal.valueOf(num)));
                saving = saving.add(money(text(g, "goods_price")).subtract(money(text(g, "goods_half_price")))
                        .multiply(BigDecimal.valueOf(num)));
            }
            JsonObject b = new JsonObject();
            for (String k : new String[]{"goods_id", "goods_title", "goods_specs", "goods_price", "goods_stock",
                    "goods_images", "goods_url", "goods_original_cost"}) {
                b.add(k, g.get(k));
            }
            b.addProperty("goods_available", stock > 0 ? "1" : "0");
            b.addProperty("gift_available", "0");
            b.addProperty("is_gift", "0");
            b.addProperty("cart_id", text(line, "id"));
            b.add("cart_num", line.get("cart_num"));
            b.add("cart_is_selected", line.get("cart_is_selected"));
            list.add(b);
        }
        BigDecimal condition = money(text(rules, "saveFreightCondition"));
        StringBuilder coupons = new StringBuilder();
        for (JsonElement e : s.seed().list("goods_coupons")) {
            JsonObject c = e.getAsJsonObject();
            coupons.append(coupons.length() > 0 ? "，" : "").append(text(c, "condition_price"))
                    .append("减").append(text(c, "price"));
        }
        JsonObject user = uid == null ? null : s.store().user(uid);
        JsonObject data = new JsonObject();
        data.addProperty("couponsList", coupons.toString());
        data.add("saveFreightCondition", rules.get("saveFreightCondition"));
        data.add("vipSaveFreightCondition", rules.get("vipSaveFreightCondition"));
        data.addProperty("is_vip", user == null ? "0" : text(user, "is_app_vip"));
        data.addProperty("vip_totalPrice", fmt(saving));
        data.addProperty("change_from_money_paid", fmt(condition.subtract(total).max(BigDecimal.ZERO)));
        data.addProperty("totalPrice", fmt(total));
        data.addProperty("isFreeShipping", total.compareTo(condition) >= 0 ? "1" : "0");
        data.add("list", list);
        return data;
    }

    private static JsonObject goods(MallServer s, String id) {
        for (JsonElement e : s.seed().list("goods")) {
            if (eq(text(e.getAsJsonObject(), "goods_id"), id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject cartLine(Store store, String uid, String goodsId) {
        for (JsonObject line : store.list(CART, uid)) {
            if (eq(text(line, "goods_id"), goodsId)) {
                return line;
            }
        }
        return null;
    }

    /** free from the freight rule's goods total on, else the freight. */
    private static BigDecimal shipping(MallServer s, BigDecimal goodsTotal) {
        JsonObject rules = s.seed().object("cart_rules");
        return goodsTotal.compareTo(money(text(rules, "saveFreightCondition"))) >= 0
                ? BigDecimal.ZERO : money(text(rules, "freight"));
    }

    // ---- coupons ----

    private static JsonObject coupon(MallServer s, String id) {
        for (JsonElement e : s.seed().list("goods_coupons")) {
            if (eq(text(e.getAsJsonObject(), "id"), id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** the user's claimed coupon of this id, or null. */
    private static JsonObject taken(Store store, String uid, String couponId) {
        for (JsonObject mine : store.list(COUPONS, uid)) {
            if (eq(text(mine, "coupons_id"), couponId)) {
                return mine;
            }
        }
        return null;
    }

    private static String validity(JsonObject c) {
        return "有效期:" + text(c, "validtime_start") + "-" + text(c, "validtime_end");
    }

    // ---- orders ----

    private static void setStatus(JsonObject order, int status) {
        order.addProperty("status_id", String.valueOf(status));
        order.addProperty("status", STATUS[status]);
    }

    /** the unpaid orders a pay request names (order_id, or order_ids), or null when one is not. */
    private static List<JsonObject> unpaid(MallServer s, JsonObject params) {
        String uid = text(params, params.has("member_id") ? "member_id" : "user_id");
        List<String> ids = new ArrayList<>();
        if (params.get("order_ids") != null && params.get("order_ids").isJsonArray()) {
            for (JsonElement e : params.getAsJsonArray("order_ids")) {
                ids.add(e.getAsString());
            }
        } else if (!isEmpty(text(params, "order_id"))) {
            ids.add(text(params, "order_id"));
        }
        List<JsonObject> orders = new ArrayList<>();
        for (String id : ids) {
            JsonObject o = s.store().find(ORDERS, uid, id);
            if (o == null || !"1".equals(text(o, "status_id"))) {
                return null;
            }
            orders.add(o);
        }
        return orders.isEmpty() ? null : orders;
    }

    private static String orderNos(List<JsonObject> orders) {
        StringBuilder b = new StringBuilder();
        for (JsonObject o : orders) {
            b.append(b.length() > 0 ? "_" : "").append(text(o, "no"));
        }
        return b.toString();
    }

    // ---- addresses ----

    private static JsonObject defaultAddress(Store store, String uid) {
        for (JsonObject a : store.list(ADDRESSES, uid)) {
            if ("1".equals(text(a, "is_default"))) {
                return a;
            }
        }
        return null;
    }

    private static void makeDefault(Store store, String uid, String id) {
        for (JsonObject a : store.list(ADDRESSES, uid)) {
            a.addProperty("is_default", eq(text(a, "id"), id) ? "1" : "0");
        }
    }

    private static String regionName(MallServer s, String id) {
        for (JsonElement e : s.seed().list("regions")) {
            if (eq(text(e.getAsJsonObject(), "id"), id)) {
                return text(e.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    // ---- values ----

    private static BigDecimal money(String v) {
        try {
            return new BigDecimal(v == null ? "0" : v.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String fmt(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String plain(BigDecimal v) {
        return v.stripTrailingZeros().toPlainString();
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
