/*
 * Step helpers for shop tests. Each instance records the ActivityController of every screen it
 * opens, so pauseResume can cycle one screen and closeAll can tear them all down after a test. The
 * static helpers read toasts, texts, dialogs and started intents. The second half calls the
 * backend over HTTP as the app does: it posts a json_msg envelope to
 * materialMall/management_interface and requires status "200". On top of that it seeds a cart, a
 * default address and unpaid orders.
 */
package com.weltaza.buildingmaterialmall.testsupport;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaza.buildingmaterialmall.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the shop's tests: open screens as the app does (closed again by {@link #closeAll()}),
 * read what they show, and arrange the stand-in's state (cart, addresses, orders) through its own
 * interfaces, as another device of the same user would.
 */
public final class ShoppingSteps {
    /**
     * Controllers in the order opened. closeAll walks this list and then empties it, so one
     * instance can serve several tests if closeAll runs between them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    /** the screen goes to the background and comes back. */
    public void pauseResume(Activity a) {
        for (ActivityController<?> c : opened) {
            // Matched by identity, so only the controller that built this very activity is cycled;
            // an activity not opened through open is left alone.
            if (c.get() == a) {
                c.pause().resume();
            }
        }
        idle();
    }

    public void closeAll() {
        for (ActivityController<?> c : opened) {
            // Skips screens that are already destroyed, for example one that finished itself
            // during a step. Each screen therefore goes through pause, stop and destroy here at
            // most once.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        // The label is built when the wait starts, so a timeout message shows the toast that was
        // on screen then. Only the latest toast is compared, so a matching toast followed by
        // another is missed.
        waitFor("the toast \"" + text + "\" (last: " + toast() + ")", () -> text.equals(toast()));
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        // Searches from the window's decor view, so views outside the content area, such as a
        // title bar, are found as well.
        return text(a.getWindow().getDecorView(), id);
    }

    /** the screen the activity started last, which must be this one. */
    public static Intent next(Activity a, Class<?> screen) {
        // The intent is taken off the shadow's queue, so each call sees a different one. The
        // activity must have started something, or i is null and the assertion line throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** taps "确定" on the HintDialog on screen. */
    public static void confirmHint() {
        // Uses the latest dialog shown, so the HintDialog must be the last dialog opened.
        Dialog hint = ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.tv_hint_dialog_confirm).performClick();
        idle();
    }

    /** the row view at this adapter position of a list (laid out first). */
    public static View row(RecyclerView list, int position) {
        // Measures the list at exactly 1080 by 20000 pixels so rows far below a screen's height
        // get bound. The layout is repeated until the position has a view holder, because the
        // adapter may not hold that many rows yet.
        waitFor("row " + position + " of the list", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // ---- the stand-in, called as the app calls it ----

    /** calls an interface of the stand-in, which must answer "200"; returns its data. */
    public static JsonElement ok(String name, JsonObject params) {
        // The envelope is {"method": name, "params": params}, the same shape the app sends.
        JsonObject envelope = new JsonObject();
        envelope.addProperty("method", name);
        envelope.add("params", params);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.baseUrl() + "materialMall/management_interface").openConnection();
            c.setDoOutput(true);
            // setDoOutput turns the request into a POST. The body is a single form field,
            // json_msg, holding the envelope URL-encoded as UTF-8.
            c.getOutputStream().write(("json_msg=" + URLEncoder.encode(envelope.toString(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[8192];
                // Reads until read reports no more bytes, so the whole reply is collected before
                // it is parsed.
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            JsonObject reply = new JsonParser().parse(new String(buf.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
            // The message carries the method name and the full reply, so a failing call shows what
            // the backend said. A reply without a status field throws before the compare.
            assertEquals(name + " " + reply, "200", reply.get("status").getAsString());
            return reply.get("data");
        } catch (IOException e) {
            // I/O errors become test failures instead of checked exceptions, so callers need no
            // throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Keys and values alternate: params("uid", "7", "good_id", "3") gives
     * {"uid":"7","good_id":"3"}. The count must be even; with an odd count the last key reads past
     * the array and throws.
     */
    public static JsonObject params(String... keysAndValues) {
        JsonObject p = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return p;
    }

    public static void addToCart(String uid, String... goodsIds) {
        for (String id : goodsIds) {
            // One add_to_cart call per id, in order; an id listed twice is sent twice.
            ok("add_to_cart", params("uid", uid, "good_id", id));
        }
    }

    /** a default receipt address in 上海市 上海市 浦东新区 世纪大道1号; returns its id. */
    public static String addAddress(String uid, String name) {
        // A fixed contact number with region codes for Shanghai Pudong; is_default "1" marks it as
        // the user's default address.
        ok("AddressSave", params("uid", uid, "receive_name", name, "mobile", "13700000000", "province_id", "310000",
                "city_id", "310100", "district_id", "310115", "address", "世纪大道1号", "is_default", "1"));
        JsonArray list = ok("AddressList", params("uid", uid)).getAsJsonArray();
        // Takes the id of the last AddressList entry, so this relies on the backend listing the
        // newest address last.
        return list.get(list.size() - 1).getAsJsonObject().get("id").getAsString();
    }

    /** an unpaid order of these goods, through the cart, confirm and create; returns its id. */
    public static String order(String uid, String... goodsIds) {
        JsonArray addresses = ok("AddressList", params("uid", uid)).getAsJsonArray();
        // Reuses the first existing address, whatever it is, and creates one only when the user
        // has none.
        String address = addresses.size() == 0 ? addAddress(uid, "张三")
                : addresses.get(0).getAsJsonObject().get("id").getAsString();
        addToCart(uid, goodsIds);
        JsonArray cartIds = new JsonArray();
        // Every cart line goes into the confirm, not only the goods just added, so goods left in
        // the cart by earlier steps join this order.
        for (JsonElement line : ok("shopcart_list", params("uid", uid)).getAsJsonObject().getAsJsonArray("list")) {
            cartIds.add(line.getAsJsonObject().get("cart_id"));
        }
        JsonObject confirm = params("member_id", uid);
        confirm.add("cart_list", cartIds);
        JsonObject info = ok("order_info_confirm", confirm).getAsJsonObject();
        JsonObject create = params("member_id", uid, "address_id", address,
                "all_total_price", info.get("all_total_price").getAsString());
        create.add("order_list", info.get("order_list"));
        // When create_new_order answers with several order ids, only the first is returned.
        return ok("create_new_order", create).getAsJsonObject().getAsJsonArray("order_ids").get(0).getAsString();
    }

    /** the order as OrderItem gives it (status_id, amount, ...). */
    public static JsonObject orderItem(String uid, String orderId) {
        return ok("OrderItem", params("uid", uid, "order_id", orderId)).getAsJsonObject();
    }

    /** the status_id the stand-in keeps for the order. */
    public static String status(String uid, String orderId) {
        // Each read makes a fresh OrderItem call, so it reflects the backend's current state, not
        // a cached one.
        return orderItem(uid, orderId).get("status_id").getAsString();
    }
}
