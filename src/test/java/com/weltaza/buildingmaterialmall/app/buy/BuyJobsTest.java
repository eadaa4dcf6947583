/*
 * Robolectric tests for checkout: the confirm-order screen built from cart lines, choosing an
 * address and a coupon through screens started for a result, and paying with Alipay or WeChat
 * against the Backend server. ShoppingSteps opens every screen, and closeAll ends them after each
 * test. answer runs a screen started for a result and feeds its result code and data back to the
 * opener. Orders and their status are read back from Backend.store() to check what the app sent.
 * Two tests use reflection, one to report a wallet result to the pay screen and one to make WeChat
 * look installed.
 */
package com.weltaza.buildingmaterialmall.app.buy;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.*;
import static com.weltaza.buildingmaterialmall.testsupport.ShoppingSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.buy.order.ConfirmOrderActivity;
import com.weltaza.buildingmaterialmall.app.favorable.SelectFavorableActivity;
import com.weltaza.buildingmaterialmall.app.order.OrderActivity;
import com.weltaza.buildingmaterialmall.app.receipt_address.ReceiptAddressActivity;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.testsupport.ShoppingSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

import mallserver.handlers.ShoppingHandlers;

/** Confirm order (address, coupon, message) and pay. */
@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest {
    /**
     * One ShoppingSteps per test instance; close() calls closeAll on it after every test.
     */
    private final ShoppingSteps steps = new ShoppingSteps();

    @After
    public void close() {
        steps.closeAll();
    }

    /** runs the screen the opener started for a result and hands its answer back. */
    <T extends Activity> void answer(Activity opener, Class<T> screen, Consumer<T> act) {
        // Takes the opener's next unread start for a result; if nothing was started, sent is null
        // and the next line throws.
        ShadowActivity.IntentForResult sent = shadowOf(opener).getNextStartedActivityForResult();
        T s = steps.open(screen, sent.intent);
        act.accept(s);
        // The result is read only once the screen has finished itself, since it is final only
        // then.
        waitFor(screen.getSimpleName() + " to answer", s::isFinishing);
        // receiveResult delivers the code and data to the opener's onActivityResult, matching the
        // request code by the sent intent.
        shadowOf(opener).receiveResult(sent.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** opens ConfirmOrderActivity for the user's cart lines, as the cart does, and waits for its three rows. */
    private ConfirmOrderActivity confirmCart(String uid) {
        ArrayList<String> cartIds = new ArrayList<>();
        // Every cart line id goes in, so the order covers the whole cart.
        for (JsonObject line : Backend.store().list(ShoppingHandlers.CART, uid)) {
            cartIds.add(line.get("id").getAsString());
        }
        ConfirmOrderActivity confirm = steps.open(ConfirmOrderActivity.class, new Intent().putStringArrayListExtra("cart_list", cartIds));
        RecyclerView list = confirm.findViewById(R.id.erv_recycle);
        // In these tests, row 0 is the address row and row 1 the order row with goods count,
        // coupon, totals and message.
        waitFor("the order", () -> list.getAdapter().getItemCount() == 3);
        return confirm;
    }

    /** taps the order row's coupon line, then the first coupon in SelectFavorableActivity, and leaves by the given button. */
    private void tapFirstCoupon(ConfirmOrderActivity confirm, int leave) {
        row(confirm.findViewById(R.id.erv_recycle), 1).findViewById(R.id.arl_favorable).performClick();
        answer(confirm, SelectFavorableActivity.class, select -> {
            waitFor("the coupons' list", () -> select.findViewById(R.id.rlv_recycle) != null);
            // Taps the select mark of the first coupon. Leaving by tv_sure keeps the choice;
            // tapping a chosen coupon again and leaving by ib_back clears it, as
            // clearedCouponRestoresTheOrderTotal checks.
            row(select.findViewById(R.id.rlv_recycle), 0).findViewById(R.id.iv_select).performClick();
            select.findViewById(leave).performClick();
        });
    }

    @Test
    public void confirmOrderWithAddressCouponAndMessage() {
        String uid = AccountSteps.login("13820000001").getId();
        addToCart(uid, "101", "103");
        // Coupon 501 is given to the user before the order opens, so the order row lists one
        // usable coupon.
        ok("coupons_take", params("userId", uid, "couponsId", "501"));
        ConfirmOrderActivity confirm = confirmCart(uid);
        RecyclerView list = confirm.findViewById(R.id.erv_recycle);
        // ¥388.00 is the goods total of products 101 and 103 before any coupon.
        assertEquals("¥388.00", text(confirm, R.id.tv_total_money));
        assertEquals("共2件商品", text(row(list, 1), R.id.tv_goods_num));
        assertEquals("1个可用", text(row(list, 1), R.id.tv_description));

        // no address yet: refused; one is added and picked in the address screen
        confirm.findViewById(R.id.tv_pay_now).performClick();
        assertEquals(confirm.getString(R.string.please_selected_address), toast());
        addAddress(uid, "李四");
        // The address row opens ReceiptAddressActivity for a result, and tapping the new address
        // there picks it.
        row(list, 0).performClick();
        answer(confirm, ReceiptAddressActivity.class, receipt -> row(receipt.findViewById(R.id.rv_address), 0).performClick());
        assertEquals("李四", text(confirm, R.id.tv_name));
        assertEquals("收货地址：上海市上海市浦东新区世纪大道1号", text(confirm, R.id.tv_address));

        // the coupon: 20 off the 388 of goods
        tapFirstCoupon(confirm, R.id.tv_sure);
        // The coupon list is requested with the goods total of 388.00.
        assertEquals("388.00", Backend.lastCall("order_coupons_list").param("all_good_price"));
        waitFor("the coupon", () -> "-20".equals(text(row(list, 1), R.id.tv_description)));
        // 388.00 − 20 = 368.00, shown as the total to pay.
        assertEquals("¥368.00", text(confirm, R.id.tv_total_money));
        ((EditText) row(list, 1).findViewById(R.id.et_message)).setText("周末送货");

        confirm.findViewById(R.id.tv_pay_now).performClick();
        waitFor("pay way", confirm::isFinishing);
        Intent pay = next(confirm, PayWayActivity.class);
        // source 1 marks a payment started from confirm order, and the new order ids arrive as an
        // integer list.
        assertEquals(1, pay.getIntExtra("source", -1));
        JsonObject kept = orderItem(uid, String.valueOf(pay.getIntegerArrayListExtra("order_ids").get(0)));
        // The stored order keeps the discounted amount, the message as beizhu and status 1 (not
        // yet paid), and the cart is emptied.
        assertEquals("368.00", kept.get("amount").getAsString());
        assertEquals("周末送货", kept.get("beizhu").getAsString());
        assertEquals("1", kept.get("status_id").getAsString());
        assertEquals(0, Backend.store().list(ShoppingHandlers.CART, uid).size());
    }

    /** a coupon chosen and then cleared gives the order back its own total, shown and sent. */
    @Test
    public void clearedCouponRestoresTheOrderTotal() {
        String uid = AccountSteps.login("13820000004").getId();
        addToCart(uid, "101", "103");
        ok("coupons_take", params("userId", uid, "couponsId", "501"));
        addAddress(uid, "李四");
        ConfirmOrderActivity confirm = confirmCart(uid);
        RecyclerView list = confirm.findViewById(R.id.erv_recycle);
        tapFirstCoupon(confirm, R.id.tv_sure);
        waitFor("the coupon", () -> "¥368.00".equals(text(row(list, 1), R.id.tv_total_price)));

        // the chosen coupon tapped off, and back
        tapFirstCoupon(confirm, R.id.ib_back);
        waitFor("no coupon", () -> "1个可用".equals(text(row(list, 1), R.id.tv_description)));
        assertEquals("¥388.00", text(row(list, 1), R.id.tv_total_price));
        confirm.findViewById(R.id.tv_pay_now).performClick();
        waitFor("pay way", confirm::isFinishing);
        // The created order sends total_price 388.00, so the cleared coupon no longer lowers it.
        assertEquals("388.00", Backend.lastCall("create_new_order").params.getAsJsonArray("order_list")
                .get(0).getAsJsonObject().get("total_price").getAsString());
    }

    @Test
    public void alipayWithoutWalletIsNotPaidUntilTheWalletSaysSo() throws Exception {
        String uid = AccountSteps.login("13820000002").getId();
        String id = order(uid, "103");
        PayWayActivity pay = steps.open(PayWayActivity.class, new Intent().putExtra("source", 1)
                .putIntegerArrayListExtra("order_ids", new ArrayList<>(Collections.singletonList(Integer.valueOf(id)))));
        // The Alipay row is chosen first, because WeChat is the default way.
        pay.findViewById(R.id.ll_ali_pay).performClick();
        pay.findViewById(R.id.btn_sure_to_pay).performClick();
        // the served Alipay SDK, with no Alipay app on the device, answers "not paid"
        waitForToast("支付失败");
        assertEquals(id, Backend.lastCall("app_alipay_params_moreorders").params.getAsJsonArray("order_ids").get(0).getAsString());
        // No success screen was started, and the order stays at status 1.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("1", status(uid, id));

        // a test's own call: the wallet reports the payment, to the back end and to the app
        ShoppingHandlers.paid(Backend.server(), uid, id);
        // mHandler is the screen's private Handler for the SDK's answer. A message with what 1 and
        // resultStatus 9000 is treated as paid, as the toast that follows shows.
        Field f = PayWayActivity.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        Handler h = (Handler) f.get(pay);
        h.sendMessage(h.obtainMessage(1, "resultStatus={9000};memo={};result={}"));
        waitForToast("支付成功");
        PaySucceedActivity done = steps.open(PaySucceedActivity.class, next(pay, PaySucceedActivity.class));
        // Status 2 once the back end has recorded the payment.
        assertEquals("2", status(uid, id));
        // several orders paid together: "check order" opens the orders to be sent
        done.findViewById(R.id.btn_check_order).performClick();
        // status_id 2 opens the order list on the orders waiting to be sent.
        assertEquals(2, next(done, OrderActivity.class).getIntExtra("status_id", 0));
    }

    @Test
    public void wechatPayNeedsWechatAndSendsThePayRequest() throws Exception {
        String uid = AccountSteps.login("13820000003").getId();
        String id = order(uid, "107");
        // Opened with a single order_id and type 0, rather than the source and order_ids pair that
        // confirm order uses.
        PayWayActivity pay = steps.open(PayWayActivity.class, new Intent().putExtra("order_id", id).putExtra("type", "0"));
        // WeChat is the default way
        pay.findViewById(R.id.btn_sure_to_pay).performClick();
        // Without a WeChat package, the screen refuses before asking the back end, so there is no
        // app_wxpay_params call.
        assertEquals("没有安装微信", toast());
        assertNull(Backend.lastCall("app_wxpay_params"));

        // a test's own call: a WeChat app that can pay is on the device, signed as the served SDK checks
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is signed with the value the SDK compares against, read from its private
        // constant.
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        Bundle meta = wechat.applicationInfo.metaData = new Bundle();
        // The metadata tells the SDK which open SDK version and pay entry class the installed
        // package offers.
        meta.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        meta.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        shadowOf(pay.getPackageManager()).installPackage(wechat);
        pay.findViewById(R.id.btn_sure_to_pay).performClick();
        // The pay request starts only after app_wxpay_params answers; peekNextStartedActivity
        // polls without removing the intent read below.
        waitFor("the pay request", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(id, Backend.lastCall("app_wxpay_params").param("order_id"));
        Intent toWechat = shadowOf(pay).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        // the served SDK's PayReq, with the stand-in's pay parameters
        assertEquals("wx" + orderItem(uid, id).get("no").getAsString(), toWechat.getStringExtra("_wxapi_payreq_prepayid"));
        // WeChat never answers here: the order stays unpaid
        assertEquals("1", status(uid, id));

        // an order no longer unpaid is refused
        ShoppingHandlers.paid(Backend.server(), uid, id);
        // The screen is paused and resumed, as on returning from WeChat, before pay is tapped
        // again.
        steps.pauseResume(pay);
        pay.findViewById(R.id.btn_sure_to_pay).performClick();
        // The back end refuses pay parameters for an order that is no longer unpaid, and the
        // screen shows its message.
        waitForToast("订单不存在或已支付");
    }
}
