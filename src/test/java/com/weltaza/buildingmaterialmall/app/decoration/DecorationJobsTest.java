/*
 * Drives the decoration hub, OverallDecorationActivity, under Robolectric against the mall server
 * that Backend runs in process. Each test opens the hub through hub, which keeps its controller so
 * close can pause, stop and destroy it afterwards. standIn runs before every test so that call,
 * lastCall and the store reads see only that test's requests. The quote tests fill a form with the
 * DecorationSteps helpers, check the parameters of the quote request, then check the quote the
 * detail screen receives. The case tests drive the CaseFragment singleton, and the management test
 * checks how the embedded web page routes a link.
 */
package com.weltaza.buildingmaterialmall.app.decoration;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.fragment.CaseFragment;
import com.weltaza.buildingmaterialmall.app.decoration.popupWindow.DecorationPopup;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.entity.OverallQuoteMode;
import com.weltaza.buildingmaterialmall.entity.QuoteMode;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;
import mallserver.MallServer;
import mallserver.handlers.DecorationHandlers;
import mallserver.handlers.StewardHandlers;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.DecorationSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The decoration hub (OverallDecorationActivity) with its quote, case and management tabs, and booking. */
@RunWith(RobolectricTestRunner.class)
public class DecorationJobsTest {
    /**
     * Written by hub and read by close, so close relies on hub having run in the test; otherwise
     * the controller is still null at teardown.
     */
    private ActivityController<OverallDecorationActivity> controller;

    @Before
    public void standIn() {
        // Called only for its effect; the returned server is not kept.
        Backend.server();
        // Calls recorded by earlier tests are dropped, so call(...) and Backend.lastCall match
        // this test's traffic alone.
        Backend.clearCalls();
    }

    @After
    public void close() {
        // the tab fragments are process-wide singletons: the hub must let go of them
        controller.pause().stop().destroy();
    }

    /** opens the hub as the home tab does (IndexFragment.toWholeActivity). */
    private OverallDecorationActivity hub(int type, int num) {
        // In these tests type 1 gives the whole-house hub (title 整体装修, baojia_info type 1) and
        // type 2 the commercial one; num 1 opens it on the case tab and num 0 on the quote form.
        Intent intent = new Intent(RuntimeEnvironment.application, OverallDecorationActivity.class)
                .putExtra("type", type).putExtra("num", num);
        // setup() runs create, start and resume; idle() then lets the hub's first work, such as
        // the baojia_info request, finish before the caller asserts.
        controller = Robolectric.buildActivity(OverallDecorationActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * Counts the quotes of one kind found in the server's QUOTES store, so the counter check
     * allows for quotes issued by earlier tests; with three earlier whole-house quotes, tv_num
     * must read 12863.
     */
    private static int issued(String kind) {
        int n = 0;
        for (JsonObject q : Backend.store().list(DecorationHandlers.QUOTES, "")) {
            // Each stored quote must carry a kind field, because getAsString is called on it
            // directly.
            n += kind.equals(q.get("kind").getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void wholeHouseQuoteFormGivesTheComputedQuote() {
        AccountSteps.login();
        OverallDecorationActivity a = hub(1, 0);
        assertEquals("整体装修", text(a, R.id.title));
        assertEquals("装修案例", text(a, R.id.tv_case));
        assertEquals("1", call("baojia_info").param("type"));
        assertEquals(String.valueOf(12860 + issued("1")), text(a, R.id.tv_num));
        View f = a.findViewById(R.id.all_root);
        // Submitting with nothing chosen stops at the district check and shows its toast.
        click(f, R.id.btn_get_quote_detail);
        assertEquals("请选择装修区域", toast());

        click(f, R.id.all_address);
        // Wheel position 5 gives 海淀区, which the request later carries as district_id 6; the
        // commercial form shows the same offset, with position 2 becoming district_id 3.
        pick(5);
        assertEquals("海淀区", text(f, R.id.tv_address));
        click(f, R.id.all_type);
        // Position 1 of the finish wheel gives 精装, which the request sends as type 2.
        pick(1);
        assertEquals("精装", text(f, R.id.tv_decoration_type));
        click(f, R.id.all_room_type);
        pick(1);   // 2室, the other wheels as they were: 2厅1厨1卫1阳台
        assertEquals("2", text(f, R.id.tv_bedroom_num));
        ((EditText) f.findViewById(R.id.et_room_size)).setText("100");
        click(f, R.id.btn_get_quote_detail);

        // The quote request carries each choice from the form: the district, the finish, the
        // bedroom count as ws, the typed area and the logged-in user's id.
        MallServer.Call q = call("baojia_z_detail_new");
        assertEquals("6", q.param("district_id"));
        assertEquals("2", q.param("type"));
        assertEquals("2", q.param("ws"));
        assertEquals("100", q.param("area"));
        assertEquals(AccountSteps.userId(), q.param("userId"));
        // The detail screen can start after the reply is handled, so the test polls for it before
        // reading the started intent.
        waitForStart(a);
        Intent result = started(a);
        assertEquals(OverallDecorateQuoteDetailActivity.class.getName(), result.getComponent().getClassName());
        // The bedroom count travels on as ws, and the server's quote as the serialized
        // OverallQuoteMode.
        assertEquals("2", result.getStringExtra("ws"));
        OverallQuoteMode quote = (OverallQuoteMode) result.getSerializableExtra("quote_detail_data");
        // 精装 ×1.4: basic works 200/㎡ × 100㎡ + rooms (2卧 2厅 1厨 1卫 1阳台); all adds 600/㎡ of materials
        assertEquals("66920", quote.getHalf_price());
        assertEquals("150920", quote.getAll_price());
        assertEquals("海淀区", quote.getDistrict());
    }

    @Test
    public void commercialQuoteFormAsksForWorkstationsThenQuotesARestaurant() {
        AccountSteps.login();
        OverallDecorationActivity a = hub(2, 0);
        assertEquals("工装报价", text(a, R.id.tv_quote));
        // Hub type 2 asks baojia_info for type 2, the commercial counter.
        assertEquals("2", call("baojia_info").param("type"));
        View f = a.findViewById(R.id.all_root);
        click(f, R.id.all_address);
        pick(2);
        ((EditText) f.findViewById(R.id.et_room_size)).setText("120");
        // the office form (the default): room counts by row, and the number of workstations
        click(f, R.id.all_office_bottom);
        pick(3, 1, 2);
        assertEquals("3", text(f, R.id.tv_office_machine));
        assertEquals("2", text(f, R.id.tv_office_tea));
        assertEquals("0", text(f, R.id.tv_office_proscenium));
        // With no workstation count, the office form is refused on the device, so no baojia_detail
        // request is recorded.
        click(f, R.id.btn_get_quote_detail);
        assertEquals("请输入工位数量", toast());
        assertNull(Backend.lastCall("baojia_detail"));

        // Switching to the restaurant form relabels the description row.
        click(f, R.id.rb_restaurant);
        assertEquals("独立空间（仓库等）", text(f, R.id.tv_description_ct_or_office));
        click(f, R.id.all_restaurant_detail);
        // The four restaurant wheels; the first gives tv_res_detail 2, which the request sends as
        // bf.
        pick(2, 1, 0, 1);
        assertEquals("2", text(f, R.id.tv_res_detail));
        click(f, R.id.checkBox_other);
        click(f, R.id.btn_get_quote_detail);

        // The restaurant quote goes out as baojia_detail with type app_restaurant_item, and wheel
        // position 2 became district_id 3.
        MallServer.Call q = call("baojia_detail");
        assertEquals("app_restaurant_item", q.param("type"));
        assertEquals("3", q.param("district_id"));
        assertEquals("2", q.param("bf"));
        assertEquals("1", q.param("ljwy"));
        waitForStart(a);
        Intent result = started(a);
        assertEquals(DecorateQuoteDetailActivity.class.getName(), result.getComponent().getClassName());
        // The detail screen gets the hub type, the material type and the QuoteMode the server
        // returned.
        assertEquals(2, result.getIntExtra("type", 0));
        assertEquals("app_restaurant_item", result.getStringExtra("material_type"));
        // 900/㎡ × 120 + 2 包房 + 1 厨房 + 1 卫生间 + 临街外立面
        assertEquals("162000", ((QuoteMode) result.getSerializableExtra("quote_detail_data")).getBaojia());
    }

    @Test
    public void caseListPagesFiltersAndAsksForLoginBeforeBooking() {
        // No login here: the list and filters load anyway, and booking diverts to LoginActivity.
        OverallDecorationActivity a = hub(1, 1);
        // getInstance returns the process-wide fragment the hub attached, which is why close must
        // destroy the hub after each test.
        CaseFragment cases = CaseFragment.getInstance();
        View f = cases.getView();
        MallServer.Call list = call("decorate_case_list");
        assertEquals("1", list.param("case_type"));
        RecyclerView rows = f.findViewById(R.id.recyclerView);
        // The first page holds exactly CASE_PAGE_SIZE cases and leaves the load-more button
        // active.
        assertEquals(DecorationHandlers.CASE_PAGE_SIZE, rows.getAdapter().getItemCount());
        assertEquals("望京两室现代简约", text(row(rows, 0), R.id.tv_title));
        assertEquals("查看更多", text(f, R.id.btn_loadMore));

        Backend.clearCalls();
        // Load more asks for page 2 and appends its rows, bringing the list to 7; the button label
        // then changes to 没有更多了.
        click(f, R.id.btn_loadMore);
        assertEquals("2", call("decorate_case_list").param("page"));
        assertEquals(7, rows.getAdapter().getItemCount());
        assertEquals("没有更多了", text(f, R.id.btn_loadMore));

        // 户型 filter: options fetched on the first tap, "全部" first
        click(f, R.id.tv_type_adapter);
        assertEquals("1", call("decorate_case_select").param("type"));
        // typePopup is private, so ReflectionHelpers reads it to check that the popup opened.
        DecorationPopup popup = ReflectionHelpers.getField(cases, "typePopup");
        assertTrue(popup.isShowing());
        RecyclerView options = popup.getContentView().findViewById(R.id.rlv_recycle);
        assertEquals("全部", text(row(options, 0), R.id.tv_content));
        Backend.clearCalls();
        // Row 0 is 全部, so row 2 selects room_type 2. A new filter restarts paging at page 1 and
        // replaces the rows instead of appending, leaving 3.
        row(options, 2).findViewById(R.id.tv_content).performClick();
        list = call("decorate_case_list");
        assertEquals("2", list.param("room_type"));
        assertEquals("1", list.param("page"));
        assertEquals("两室", text(f, R.id.tv_type_adapter));
        assertEquals(3, rows.getAdapter().getItemCount());

        // booking a design while logged out opens the login for result
        click(f, R.id.btn_subscribe_design);
        // The login screen is the next activity recorded on the hub, even though the button lives
        // in the fragment.
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void bookingADesignRefusesAPastDayAndKeepsTheBooking() {
        AccountSteps.login();
        OverallDecorationActivity a = hub(1, 1);
        CaseFragment cases = CaseFragment.getInstance();
        call("decorate_case_list");
        // Bookings are kept per user across tests, so the count is taken first and the test
        // expects exactly one more.
        int before = Backend.store().list(StewardHandlers.STEWARD_BOOKINGS, AccountSteps.userId()).size();
        click(cases.getView(), R.id.btn_subscribe_design);
        assertTrue(cases.getPvTime().isShowing());
        // back closes the picker first
        a.onBackPressed();
        // The first back press only closes the open date picker and leaves the hub running.
        assertFalse(cases.getPvTime().isShowing());
        assertFalse(a.isFinishing());
        click(cases.getView(), R.id.btn_subscribe_design);
        // A day in the past gets the 预约失败 alert without any booking request being sent.
        pickDate(a, cases.getPvTime(), day(-1));
        assertEquals("预约失败", alertTitle());
        assertNull(Backend.lastCall("get_ygj_index_application_services"));
        // "重新预约" opens the picker again
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertTrue(cases.getPvTime().isShowing());
        pickDate(a, cases.getPvTime(), day(3));

        MallServer.Call booking = call("get_ygj_index_application_services");
        assertEquals("ZZ_预约设计", booking.param("utm_page"));
        assertEquals(AccountSteps.MOBILE, booking.param("mobile"));
        // The success alert appears once the reply is handled, so the test polls for it.
        waitFor(() -> dialog() instanceof SweetAlertDialog && "预约成功".equals(alertTitle()));
        List<JsonObject> kept = Backend.store().list(StewardHandlers.STEWARD_BOOKINGS, AccountSteps.userId());
        assertEquals(before + 1, kept.size());
        // The newest booking is the last in the store's list, and it is tagged 预约设计.
        assertEquals("预约设计", kept.get(kept.size() - 1).get("bm_bak").getAsString());
    }

    @Test
    public void managementTabShowsItsPageAndOpensLinksInWebActivity() {
        OverallDecorationActivity a = hub(2, 0);
        // Switching to the management tab loads the fair index page into the embedded web view.
        click(a.getWindow().getDecorView(), R.id.tv_manage);
        assertEquals("配套服务", text(a, R.id.tv_manage));
        WebView web = a.findViewById(R.id.webView);
        // The web view wraps a platform WebView, so the test reads that view's shadow through
        // getView to get the last loaded URL.
        assertEquals(Constant.getFairUrl("index"), shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        String link = Backend.baseUrl() + "h5/fair_service";
        // The page's client takes over a link under h5/: it returns true and starts WebActivity
        // with the URL and the hub's type 2, instead of loading the link in place.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = started(a);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("url"));
        assertEquals(2, next.getIntExtra("type", 0));
        // Following the link leaves the hub open behind WebActivity.
        assertFalse(a.isFinishing());
    }

    private static void waitForStart(OverallDecorationActivity a) {
        // peekNextStartedActivity leaves the intent queued, so started can still read it
        // afterwards.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    private static void waitFor(java.util.function.BooleanSupplier c) {
        // The label names what was awaited in the message AccountSteps.waitFor gives on failure.
        AccountSteps.waitFor("the screen", c);
    }
}
