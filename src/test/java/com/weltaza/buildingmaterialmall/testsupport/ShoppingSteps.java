package com.weltaza.buildingmaterialmall.testsupport;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mallserver.MallServer;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;

/**
 * Steps of the shop's tests: open screens as the app does (and close them after), reach rows of a
 * list, and arrange the stand-in's state (cart, addresses, orders) through its own interfaces, as
 * another device of the same user would.
 */
public final class ShoppingSteps {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** opens a screen with its opener's intent (or none); closed again by {@link #closeAll()}. */
    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    public <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> c : opened) {
            if (c.get() == activity) {
                @SuppressWarnings("unchecked")
                ActivityController<T> t = (ActivityController<T>) c;
                return t;
            }
        }
        throw new AssertionError("not opened here: " + activity);
    }

    public void closeAll() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** waits for a toast with this text. */
    public static void waitForToast(String text) {
        waitFor("the toast \"" + text + "\" (last: " + toast() + ")", () -> text.equals(toast()));
    }

    /** the row view at this adapter position of a list on screen (laid out first). */
    public static View row(RecyclerView list, int position) {
        waitFor("row " + position + " of the list", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // ---- the stand-in, called as the app calls it ----

    /** calls an interface of the stand-in; returns the reply's envelope. */
    public static JsonObject call(String name, JsonObject params) {
        MallServer s = Backend.server();
        JsonObject envelope = new JsonObject();
        envelope.addProperty("method", name);
        envelope.add("params", params);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + "materialMall/management_interface").openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("json_msg=" + URLEncoder.encode(envelope.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            return new JsonParser().parse(new String(buf.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** {@link #call} that must answer "200"; returns its data. */
    public static com.google.gson.JsonElement ok(String name, JsonObject params) {
        JsonObject reply = call(name, params);
        if (!"200".equals(reply.get("status").getAsString())) {
            throw new AssertionError(name + " refused: " + reply);
        }
        return reply.get("data");
    }

    public static JsonObject params(String... keysAndValues) {
        JsonObject p = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return p;
    }

    /** puts goods in the user's cart (one piece per id given). */
    public static void addToCart(String uid, String... goodsIds) {
        for (String id : goodsIds) {
            ok("add_to_cart", params("uid", uid, "good_id", id));
        }
    }

    /** a receipt address in 上海市 上海市 浦东新区; returns its id. */
    public static String addAddress(String uid, String name) {
        ok("AddressSave", params("uid", uid, "receive_name", name, "mobile", "13700000000", "province_id", "310000",
                "city_id", "310100", "district_id", "310115", "address", "世纪大道1号", "is_default", "1"));
        JsonArray list = ok("AddressList", params("uid", uid)).getAsJsonArray();
        return list.get(list.size() - 1).getAsJsonObject().get("id").getAsString();
    }

    /** an unpaid order of these goods (through confirm and create, as the app does); returns its id. */
    public static String order(String uid, String... goodsIds) {
        JsonArray addresses = ok("AddressList", params("uid", uid)).getAsJsonArray();
        String address = addresses.size() == 0 ? addAddress(uid, "张三")
                : addresses.get(0).getAsJsonObject().get("id").getAsString();
        addToCart(uid, goodsIds);
        JsonArray cartIds = new JsonArray();
        for (com.google.gson.JsonElement line : ok("shopcart_list", params("uid", uid)).getAsJsonObject()
                .getAsJsonArray("list")) {
            cartIds.add(line.getAsJsonObject().get("cart_id"));
        }
        JsonObject confirm = params("member_id", uid);
        confirm.add("cart_list", cartIds);
        JsonObject info = ok("order_info_confirm", confirm).getAsJsonObject();
        JsonObject create = params("member_id", uid, "address_id", address, "all_total_price",
                info.get("all_total_price").getAsString());
        create.add("order_list", info.get("order_list"));
        return ok("create_new_order", create).getAsJsonObject().getAsJsonArray("order_ids").get(0).getAsString();
    }

    /** the stored order (status_id, status, ...) as OrderItem gives it. */
    public static JsonObject orderItem(String uid, String orderId) {
        return ok("OrderItem", params("uid", uid, "order_id", orderId)).getAsJsonObject();
    }
}
