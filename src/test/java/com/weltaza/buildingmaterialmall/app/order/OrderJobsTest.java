/*
 * Robolectric tests of the order screens. Orders are created and moved through their statuses
 * directly on the backend, then the list tabs, the detail, the refund and the logistics screens
 * are checked against the backend state and the calls they record. Screens open through one
 * ShoppingSteps instance, which is closed after every test. Orders use the status values the
 * backend handlers set: "5" after cancel, "4" after confirm receipt, "8" after a refund request.
 * The list shows the newest order first, which the row indexes rely on. `showTab` ties each tab
 * switch to both the OrderList request and the row count, so assertions never read a stale tab.
 */
package com.weltaza.buildingmaterialmall.app.order;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.*;
import static com.weltaza.buildingmaterialmall.testsupport.ShoppingSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.buy.PayWayActivity;
import com.weltaza.buildingmaterialmall.app.product.product_details.ProductDetailsActivity;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.testsupport.ShoppingSteps;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaErrorHandler;
import rx.plugins.RxJavaPlugins;

import mallserver.Reply;
import mallserver.handlers.ShoppingHandlers;

/** The orders (tabs per status, delete, confirm receipt, cancel, detail, refund, logistics). */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Every screen in these tests is opened through this object, so `close` can end all of them
     * after each test.
     */
    private final ShoppingSteps steps = new ShoppingSteps();

    @After
    public void close() {
        // Runs after every test, even a failed one, so screens opened by one test do not remain
        // for the next.
        steps.closeAll();
    }

    /** the EasyRecyclerView's list. */
    static RecyclerView list(Activity screen, int id) {
        // EasyRecyclerView wraps its RecyclerView as its first child; this cast fails if that
        // layout changes.
        return (RecyclerView) ((ViewGroup) screen.findViewById(id)).getChildAt(0);
    }

    /**
     * Selects tab index `status`, then waits until the last OrderList request has that status_id
     * and the list holds `orders` rows. For example, `showTab(screen, 3, 1)` waits for status_id
     * "3" and one row. Checking both prevents the previous tab's list passing by chance with the
     * same count.
     */
    static void showTab(OrderActivity screen, int status, int orders) {
        ((TabLayout) screen.findViewById(R.id.tl_order)).getTabAt(status).select();
        waitFor("tab " + status, () -> String.valueOf(status).equals(Backend.lastCall("OrderList").param("status_id"))
                && list(screen, R.id.rv_order).getAdapter().getItemCount() == orders);
    }

    /**
     * Creates an order, then marks it paid and shipped on the server directly, without going
     * through the app.
     */
    static String shipped(String uid, String goodsId) {
        String id = order(uid, goodsId);
        ShoppingHandlers.paid(Backend.server(), uid, id);
        ShoppingHandlers.ship(Backend.server(), uid, id);
        return id;
    }

    @Test
    public void orderTabsConfirmReceiptAndDelete() {
        String uid = AccountSteps.login("13830000001").getId();
        String unpaid = order(uid, "101");
        String cancelled = order(uid, "102");
        // Cancels the second order on the backend with status "5", so the list can show a
        // cancelled order.
        ok("transfer_order", params("user_id", uid, "order_id", cancelled, "status", "5"));
        String sent = shipped(uid, "103");

        OrderActivity screen = steps.open(OrderActivity.class, new Intent().putExtra("status_id", 0));
        RecyclerView all = list(screen, R.id.rv_order);
        // The adapter is null until the first reply is bound, hence the null check.
        waitFor("all orders", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 3);
        // The list shows the newest first: row 0 is the shipped order, row 1 the cancelled one,
        // row 2 the unpaid one.
        assertEquals("待收货", text(row(all, 0), R.id.order_status));
        assertEquals(View.VISIBLE, row(all, 0).findViewById(R.id.btn_check_logistics).getVisibility());
        assertEquals("已取消", text(row(all, 1), R.id.order_status));
        assertEquals("立即付款", text(row(all, 2), R.id.btn_order_list_do));

        showTab(screen, 1, 1);
        row(list(screen, R.id.rv_order), 0).findViewById(R.id.btn_order_list_do).performClick();
        // The unpaid order's action button opens payment for that order; `next` returns the intent
        // that was started.
        assertEquals(unpaid, next(screen, PayWayActivity.class).getStringExtra("order_id"));

        // confirm receipt: one request (only the tab on screen hears it), then the tab is empty
        showTab(screen, 3, 1);
        // The log is cleared so the count below sees only this confirm's transfer_order, not the
        // cancel sent earlier.
        Backend.clearCalls();
        row(list(screen, R.id.rv_order), 0).findViewById(R.id.btn_order_list_do).performClick();
        confirmHint();
        waitForToast("确认收货成功");
        waitFor("the tab to reload", () -> list(screen, R.id.rv_order).getAdapter().getItemCount() == 0);
        // Exactly one request reaches the backend even though several tabs exist.
        assertEquals(1, Backend.server().calls("transfer_order").size());
        assertEquals("4", status(uid, sent));

        showTab(screen, 0, 3);
        // Row 1 in the all tab is the cancelled order, and its delete icon is clicked.
        row(list(screen, R.id.rv_order), 1).findViewById(R.id.img_delete).performClick();
        confirmHint();
        waitForToast("删除成功");
        waitFor("two orders", () -> list(screen, R.id.rv_order).getAdapter().getItemCount() == 2);
        // The deletion is checked in the backend store as well as in the list.
        assertEquals(2, Backend.store().list(ShoppingHandlers.ORDERS, uid).size());
    }

    @Test
    public void orderDetailPayAndCancel() {
        String uid = AccountSteps.login("13830000002").getId();
        String id = order(uid, "107");
        // Detail opened for an unpaid order, status_id "1", the same way a list row would open it.
        OrderDetailsActivity detail = steps.open(OrderDetailsActivity.class,
                new Intent().putExtra("order_id", id).putExtra("status_id", "1"));
        RecyclerView lines = list(detail, R.id.rv_order_details);
        // header, one goods line, footer
        waitFor("the order", () -> lines.getAdapter().getItemCount() == 3);
        assertEquals("张三", text(row(lines, 0), R.id.tv_user_name));
        assertEquals("上海市 上海市 浦东新区 世纪大道1号", text(row(lines, 0), R.id.tv_address));
        assertEquals("欧普 LED 吸顶灯", text(row(lines, 1), R.id.tv_goods_name));
        assertEquals("¥199.00", text(row(lines, 2), R.id.tv_real_payment));

        detail.findViewById(R.id.tv_to_pay).performClick();
        Intent pay = next(detail, PayWayActivity.class);
        assertEquals(id, pay.getStringExtra("order_id"));
        // Paying from the detail sends type "0" along with the order id.
        assertEquals("0", pay.getStringExtra("type"));

        detail.findViewById(R.id.tv_cancel_order).performClick();
        confirmHint();
        waitForToast("取消订单成功");
        // A cancel closes the detail, and the backend status becomes "5", the same value the list
        // test used to cancel.
        assertTrue(detail.isFinishing());
        assertEquals("5", status(uid, id));
    }

    /** the detail: an OrderItem reply of status 200 whose data parses to null gives the failure toast, no NullPointerException. */
    @Test
    public void orderDetailWithEmptyDataShowsTheFailureToast() {
        String id = order(AccountSteps.login("13830000004").getId(), "107");
        List<Throwable> thrown = new ArrayList<>();
        // RxJavaPlugins is global; it is reset before registering, because a handler already
        // registered would otherwise block this one.
        RxJavaPlugins.getInstance().reset();
        // Collects every error RxJava reports, so a swallowed exception still fails the check
        // below.
        RxJavaPlugins.getInstance().registerErrorHandler(new RxJavaErrorHandler() {
            @Override
            public void handleError(Throwable e) {
                thrown.add(e);
            }
        });
        // Replaces the OrderItem handler with a successful reply whose data is empty.
        Backend.server().register("OrderItem", (params, uploads) -> Reply.ok(""));
        try {
            steps.open(OrderDetailsActivity.class, new Intent().putExtra("order_id", id).putExtra("status_id", "1"));
            waitForToast("获取订单详情失败");
            // The list prints as "[]" only if RxJava reported no error while the failure toast was
            // shown.
            assertEquals("[]", thrown.toString());
        } finally {
            // Puts the normal shopping handlers and RxJava plugins back even if the test fails, so
            // later tests see the usual backend.
            ShoppingHandlers.register(Backend.server());
            RxJavaPlugins.getInstance().reset();
        }
    }

    @Test
    public void refundLogisticsAndConfirmFromDetail() {
        String uid = AccountSteps.login("13830000003").getId();
        String first = shipped(uid, "105");
        String second = shipped(uid, "106");
        // Opens the to-receive tab directly, with status_id 3.
        OrderActivity screen = steps.open(OrderActivity.class, new Intent().putExtra("status_id", 3));
        RecyclerView orders = list(screen, R.id.rv_order);
        waitFor("orders to receive", () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);

        // Row 1 is `first`, the older shipped order, because the list is newest first.
        row(orders, 1).findViewById(R.id.btn_apply_refund).performClick();
        Intent refund = next(screen, ApplyRefundActivity.class);
        ApplyRefundActivity apply = steps.open(ApplyRefundActivity.class, refund);
        apply.findViewById(R.id.btn_apply_refund).performClick();
        waitForToast("申请成功");
        assertTrue(apply.isFinishing());
        // A refund request moves that order to status "8".
        assertEquals("8", status(uid, first));
        // The same refund intent is opened again; the order is already refunding, so the request
        // is refused and the screen stays open.
        ApplyRefundActivity again = steps.open(ApplyRefundActivity.class, refund);
        again.findViewById(R.id.btn_apply_refund).performClick();
        waitForToast("该订单不能申请退款");
        assertFalse(again.isFinishing());

        // logistics: the express page; any link on it opens goods details
        row(orders, 0).findViewById(R.id.btn_check_logistics).performClick();
        Intent express = next(screen, CheckLogisticsActivity.class);
        assertEquals(Backend.baseUrl() + "h5/express?order=" + second, express.getStringExtra("url"));
        CheckLogisticsActivity logistics = steps.open(CheckLogisticsActivity.class, express);
        assertEquals(screen.getString(R.string.check_logistics), text(logistics, R.id.tv_title));
        // The page's BaseWebView wraps a WebView; its client is taken from the WebView's shadow.
        WebView web = (WebView) ((BaseWebView) logistics.findViewById(R.id.ev_web)).getView();
        // A goods link is fed straight to the client, which opens goods details and takes the id
        // from the link's `id` query parameter instead of loading the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Backend.baseUrl() + "h5/onsale/home_item?id=105");
        assertEquals("105", next(logistics, ProductDetailsActivity.class).getStringExtra("id"));

        OrderDetailsActivity detail = steps.open(OrderDetailsActivity.class,
                new Intent().putExtra("order_id", second).putExtra("status_id", "3"));
        RecyclerView lines = list(detail, R.id.rv_order_details);
        waitFor("the order", () -> lines.getAdapter().getItemCount() == 3);
        assertEquals("待收货", text(row(lines, 0), R.id.tv_order_status));
        // For an order awaiting receipt, `tv_to_pay` confirms receipt instead of paying.
        detail.findViewById(R.id.tv_to_pay).performClick();
        confirmHint();
        waitForToast("确认收货成功");
        assertTrue(detail.isFinishing());
        assertEquals("4", status(uid, second));
    }
}
