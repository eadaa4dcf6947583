/*
 * Tests the decoration screens against the in-process backend: a case detail with its like,
 * collect, share and booking, the partial-decoration page and its quote result, the whole-house
 * quote result, and a web page with its JavaScript bridge. @Before starts the backend and clears
 * its call log. Each screen is then built with Robolectric from an Intent shaped the way its
 * caller builds it. Requests are checked by name through call(), and kept state such as likes and
 * collections through the Backend store. Date pickers are read from private fields with
 * ReflectionHelpers and driven with pickDate, and started screens are read back with started.
 */
package com.weltaza.buildingmaterialmall.app.decoration;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bigkoo.pickerview.TimePickerView;
import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.intergation.IntergationWebActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.map.MapActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.entity.CaseMode;
import com.weltaza.buildingmaterialmall.entity.OverallQuoteMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import mallserver.MallServer;
import mallserver.handlers.DecorationHandlers;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.DecorationSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Case detail, partial decoration and the quote results, the decoration web page. */
@RunWith(RobolectricTestRunner.class)
public class DecorationDetailJobsTest {

    @Before
    public void standIn() {
        // Starts the backend before any screen; tests that need a user log in themselves.
        Backend.server();
        // Clears recorded requests so call() sees only this test's requests.
        Backend.clearCalls();
    }

    /** opens a case as the case list does (CaseFragment.itemClick). */
    private static DecorationCaseDetailActivity caseDetail(String id, int type) {
        // A list row that carries only the id. The rest of the detail comes from the
        // decorate_case_detail request checked below.
        CaseMode row = new CaseMode(id, null, null, null, null, null, null, 0, 0);
        Intent intent = new Intent(RuntimeEnvironment.application, DecorationCaseDetailActivity.class)
                .putExtra("decorate_id", id).putExtra("caseMode", row).putExtra("type", type);
        // Cleared on every call because one test opens the same case twice; the check below then
        // sees this screen's request.
        Backend.clearCalls();
        DecorationCaseDetailActivity a = Robolectric.buildActivity(DecorationCaseDetailActivity.class, intent).setup().get();
        call("decorate_case_detail");
        return a;
    }

    private static int likes(String id) {
        com.google.gson.JsonObject state = Backend.store().find(DecorationHandlers.CASE_STATE, "", id);
        // A case with no stored state has no kept likes, which counts as 0.
        return state == null ? 0 : state.get("likes").getAsInt();
    }

    @Test
    public void caseDetailShowsTheCaseKeepsALikeAndAsksForLoginToCollect() {
        // Likes may already be stored from earlier tests, so the expected counts are built on the
        // stored value.
        int before = likes("101");
        DecorationCaseDetailActivity a = caseDetail("101", 1);
        assertEquals("望京两室现代简约", text(a, R.id.tv_title));
        assertEquals("装修地址：朝阳区望京", text(a, R.id.tv_address));
        assertEquals("装修房型：两室一厅", text(a, R.id.tv_room_type));
        assertEquals(View.VISIBLE, a.findViewById(R.id.arl_content).getVisibility());
        View sections = a.findViewById(R.id.all_dynamic_add_root);
        assertNotNull(findText(sections, "施工图"));
        assertNotNull(findText(sections, "主材清单"));
        // A type 1 case lists construction drawings and main materials but not auxiliary
        // materials.
        assertNull(findText(sections, "辅材清单"));   // only commercial cases show it
        assertEquals(6, ((RecyclerView) a.findViewById(R.id.rlv_case_recycle)).getAdapter().getItemCount());

        // The shown count is 10 + 101 + the stored likes. With nothing stored, the page shows
        // 111人, then 112人 after the tap.
        int shown = 10 + 101 + before;
        assertEquals(shown + "人", text(a, R.id.tv_lick));
        a.findViewById(R.id.tv_lick).performClick();
        assertEquals((shown + 1) + "人", text(a, R.id.tv_lick));
        // A like is taken once: the count stops being clickable after the tap.
        assertFalse(a.findViewById(R.id.tv_lick).isClickable());
        assertEquals("101", call("decorate_case_good").param("decorate_id"));
        // The like is kept after the reply, so the test waits until the store shows one more than
        // before.
        AccountSteps.waitFor("the like to be kept", () -> likes("101") == before + 1);

        a.findViewById(R.id.iv_collect).performClick();
        // Collecting while logged out opens the login screen, and no collect request is sent.
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        assertNull(Backend.lastCall("decorate_case_collect"));
        a.onBackPressed();
        // Back hands RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void commercialCaseIsCollectedSharedAndBooked() {
        AccountSteps.login();
        DecorationCaseDetailActivity a = caseDetail("201", 2);
        // Type 2 hides this block and shows the area line instead.
        assertEquals(View.GONE, a.findViewById(R.id.all_fair_gone).getVisibility());
        assertEquals("面积：180㎡", text(a, R.id.tv_decorate_way));
        assertNotNull(findText(a.findViewById(R.id.all_dynamic_add_root), "辅材清单"));

        a.findViewById(R.id.iv_collect).performClick();
        assertEquals(AccountSteps.userId(), call("decorate_case_collect").param("user_id"));
        // The success alert comes after the reply, so the test polls for a SweetAlertDialog with
        // that title.
        AccountSteps.waitFor("收藏成功", () -> dialog() instanceof SweetAlertDialog && "收藏成功".equals(alertTitle()));
        dialog().dismiss();
        idle();
        // Once collected, the icon can't be tapped again.
        assertFalse(a.findViewById(R.id.iv_collect).isClickable());
        // The collection is stored under the user's id, keyed by the case id.
        assertNotNull(Backend.store().find(DecorationHandlers.CASE_COLLECTIONS, AccountSteps.userId(), "201"));
        // a later read shows the case as collected
        DecorationCaseDetailActivity again = caseDetail("201", 2);
        // A fresh read of the same case comes back already collected.
        assertFalse(again.findViewById(R.id.iv_collect).isClickable());

        // A signed-in WeChat user puts that platform first in the share sheet.
        ShareSDK.setSignedInUser(Wechat.NAME, "wx1", "微信用户", "");
        again.findViewById(R.id.iv_share).performClick();
        // The share content is fetched before the sheet opens.
        call("decorate_share_data");
        AccountSteps.waitFor("the share sheet", () -> dialog() instanceof AlertDialog);
        ListView platforms = ((AlertDialog) dialog()).getListView();
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        idle();
        String link = ShareSDK.getPlatform(Wechat.NAME).getLastShareParams().getUrl();
        // The shared link ends with the case id and then the user id; the message shows the actual
        // link on failure.
        assertTrue(link, link.endsWith("id=201&user_id=" + AccountSteps.userId()));

        again.findViewById(R.id.tv_appointment).performClick();
        // The booking picker has no accessor, so it is read by field name, and renaming that field
        // breaks this test.
        TimePickerView picker = ReflectionHelpers.getField(again, "pvTime");
        pickDate(again, picker, day(1));
        MallServer.Call booking = call("get_ygj_index_application_services");
        // A booking from a type 2 case carries this utm_page and note.
        assertEquals("GZ_案例", booking.param("utm_page"));
        assertEquals("工装案例预约设计", booking.param("bm_bak"));
    }

    @Test
    public void partialDecorationSwitchesRoomsAndGivesTheRoomQuoteWithItsMaterials() {
        AccountSteps.login();
        Intent intent = new Intent(RuntimeEnvironment.application, PartialDecorationActivity.class)
                .putExtra("num", 2).putExtra("urlLater", "quote");
        PartialDecorationActivity a = Robolectric.buildActivity(PartialDecorationActivity.class, intent).setup().get();
        // The info request is sent with type "3".
        assertEquals("3", call("baojia_info").param("type"));
        assertEquals("厨房整体装修施工项目", text(a, R.id.tv_project_title));
        RecyclerView steps = a.findViewById(R.id.rlv_recycle);
        assertEquals("STEP 1", text(row(steps, 0), R.id.tv_step));
        a.findViewById(R.id.btn_bedroom).performClick();
        assertEquals("卧室整体装修施工项目", text(a, R.id.tv_project_title));
        // the lower tabs load the room's pages; "化整为零" is the native quote form
        a.findViewById(R.id.btn_step).performClick();
        WebView web = a.findViewById(R.id.webView);
        // The step tab loads the bedroom step page from Constant.getUrl into the platform WebView
        // inside the wrapper.
        assertEquals(Constant.getUrl("bedroom_step"), shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        a.findViewById(R.id.btn_overall).performClick();
        // The overall tab shows the native quote form in place of a page.
        assertEquals(View.VISIBLE, a.findViewById(R.id.include_quote).getVisibility());

        a.findViewById(R.id.all_address).performClick();
        // Picks district entry 2, whose id 3 is what the quote request sends.
        pick(2);
        ((EditText) a.findViewById(R.id.et_area)).setText("15");
        a.findViewById(R.id.btn_get_quote_detail).performClick();
        MallServer.Call q = call("baojia_partial_detail");
        assertEquals("bedroom", q.param("type"));
        assertEquals("3", q.param("district_id"));
        // The result screen opens after the quote reply, so the test waits for a started Intent.
        AccountSteps.waitFor("the result", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = started(a);
        // The result Intent carries the quote type 3 and the room, which reappear in the materials
        // request below.
        assertEquals(3, result.getIntExtra("type", 0));
        assertEquals("bedroom", result.getStringExtra("material_type"));

        DecorateQuoteDetailActivity d = Robolectric.buildActivity(DecorateQuoteDetailActivity.class, result).setup().get();
        assertEquals("局装详细报价", text(d, R.id.tv_title));
        // A partial quote hides the selection info line.
        assertEquals(View.GONE, d.findViewById(R.id.tv_sel_info).getVisibility());
        assertEquals("8,250.00元", text(d, R.id.tv_price));   // 550/㎡ × 15㎡
        assertEquals(3, ((RecyclerView) d.findViewById(R.id.recycle)).getAdapter().getItemCount());
        d.findViewById(R.id.tv_right_tab).performClick();
        MallServer.Call m = call("baojia_material_list");
        // The materials request repeats the quote type as baojia_type and the room as type.
        assertEquals("3", m.param("baojia_type"));
        assertEquals("bedroom", m.param("type"));
        RecyclerView inventory = d.findViewById(R.id.rlv_inventory);
        assertEquals(View.VISIBLE, inventory.getVisibility());
        View group = row(inventory, 0);
        assertEquals("卧室主材", text(group, R.id.tv_title));
        // Tapping the first material of the first group opens the integration page, whose URL is
        // URL_INTERGATION followed by uid and the user id.
        row(group.findViewById(R.id.recycle), 0).performClick();
        Intent sale = started(d);
        assertEquals(IntergationWebActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals(Constant.URL_INTERGATION + "uid=" + AccountSteps.userId(), sale.getStringExtra("url"));
    }

    @Test
    public void wholeHouseResultOpensTheTappedGroupAndTakesAQuestion() {
        AccountSteps.login();
        // Builds the whole-house request the quote form would send: district 0, type 1, 80㎡.
        Map<String, Object> form = new HashMap<>();
        form.put("userId", AccountSteps.userId());
        form.put("district_id", 0);
        form.put("type", 1);
        form.put("area", "80");
        // Room counts go into both the request and the Intent. The last count is 0, so that room
        // is left out of the result.
        String[][] rooms = {{"ws", "2"}, {"kt", "1"}, {"cf", "1"}, {"wsj", "1"}, {"yt", "0"}};
        Intent intent = new Intent(RuntimeEnvironment.application, OverallDecorateQuoteDetailActivity.class).putExtra("type", 1);
        for (String[] r : rooms) {
            form.put(r[0], r[1]);
            intent.putExtra(r[0], r[1]);
        }
        // Fetches the quote synchronously through the app's Retrofit client, so the screen opens
        // on the backend's real figures.
        ResponseBean reply = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("baojia_z_detail_new", form).toJson()).toBlocking().first();
        intent.putExtra("quote_detail_data", new com.google.gson.Gson().fromJson(reply.getData(), OverallQuoteMode.class));
        OverallDecorateQuoteDetailActivity a = Robolectric.buildActivity(OverallDecorateQuoteDetailActivity.class, intent).setup().get();
        // Lets work posted during start run, including the funds dialog read below.
        idle();
        // 简装: 200/㎡ × 80㎡ + 2卧 + 1厅 + 1厨 + 1卫 = 16000 + 6000 + 5500 + 5000 + 5000; funds 1% of 全包
        assertEquals("¥37,500.00", text(a, R.id.tv_half_price));
        // 855元 is 1% of a full-package total of 85,500.
        assertEquals("恭喜您获得855元装修基金", text(dialog().getWindow().getDecorView(), R.id.tv_decorate_funds));
        dialog().dismiss();

        RecyclerView half = a.findViewById(R.id.recycle);
        // Opening the half-price detail shows its expandable list.
        a.findViewById(R.id.arl_half_price_detail).performClick();
        assertEquals(View.VISIBLE, half.getVisibility());
        assertEquals(5, half.getAdapter().getItemCount());   // 基础施工 + the four rooms the house has
        row(half, 1).findViewById(R.id.parent_name).performClick();   // 卧室 ×2
        assertEquals("墙面乳胶漆", text(row(half, 2), R.id.child_name));
        // With 卧室 and its two items open, 客厅 sits at row 4. Opening it closes 卧室, so 客厅 moves to
        // row 2 and the list has five groups plus 客厅's two items, 7 rows in all.
        row(half, 4).findViewById(R.id.parent_name).performClick();   // 客厅 ×1, below the open group
        assertEquals(7, half.getAdapter().getItemCount());
        assertEquals("客厅 ×1", text(row(half, 2), R.id.parent_name));
        assertEquals("电视背景墙", text(row(half, 3), R.id.child_name));

        a.findViewById(R.id.arl_all_price_detail).performClick();
        // The full-price detail asks for materials with the same room counts and hides the
        // half-price list.
        MallServer.Call m = call("baojia_material_list");
        assertEquals("1", m.param("baojia_type"));
        assertEquals("2", m.param("ws"));
        assertEquals(View.GONE, half.getVisibility());
        RecyclerView all = a.findViewById(R.id.rlv_inventory);
        assertEquals(4, all.getAdapter().getItemCount());
        // The full-price arrow turns to arrow_up while its list is open.
        assertEquals(R.mipmap.arrow_up, shadowOf(((ImageView) a.findViewById(R.id.iv_all)).getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.btn_submit).performClick();
        // An empty question is refused with a toast.
        assertEquals("请输入您的问题", toast());
        ((EditText) a.findViewById(R.id.et_question)).setText("水电改造要多久");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("水电改造要多久", call("set_problem").param("problem"));
        // The question page opens only after the reply.
        AccountSteps.waitFor("the question page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent page = started(a);
        assertEquals(StewardWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("&userId=" + AccountSteps.userId()));
        // the floating red packet opens the decoration funds page
        ViewGroup content = a.findViewById(R.id.arl_contentView);
        // The floating red packet is the last child of the content view.
        content.getChildAt(content.getChildCount() - 1).performClick();
        Intent funds = started(a);
        assertEquals(CommonActivity.class.getName(), funds.getComponent().getClassName());
        // The funds URL is URL_ZXJIJIN followed directly by the user id.
        assertEquals(Constant.URL_ZXJIJIN + AccountSteps.userId(), funds.getStringExtra("url"));
    }

    @Test
    public void webPageBridgeOpensCasesAndMapBooksAfterLoginAndLoadsLinksOnce() {
        String url = Backend.baseUrl() + "h5/overall_manage";
        Intent intent = new Intent(RuntimeEnvironment.application, WebActivity.class).putExtra("url", url).putExtra("type", 1);
        WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.ev_web);
        android.webkit.WebView inner = (android.webkit.WebView) web.getView();
        assertEquals(url, shadowOf(inner).getLastLoadedUrl());
        // The activity registers itself as the JavaScript object named app, so the bridge methods
        // below are called on it directly.
        assertEquals(a, shadowOf(inner).getJavascriptInterface("app"));

        String link = Backend.baseUrl() + "h5/site_detail";
        // Uses the wrapper's own client, with the wrapper view, rather than the inner platform
        // one.
        web.getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, started(a).getStringExtra("url"));
        // The link opens in a new screen and this WebView stays on its first URL, so the link is
        // loaded only once.
        assertEquals(url, shadowOf(inner).getLastLoadedUrl());   // not loaded here as well
        web.getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
        // A phone link here opens a dialog titled with the service number instead of dialing.
        assertEquals(Constant.SERVICE_TEL, alertTitle());
        dialog().dismiss();

        // Takes the type and then the case id as strings; the detail screen gets the type as an
        // int.
        a.jumpCaseDetail("2", "201");
        Intent detail = started(a);
        assertEquals("201", detail.getStringExtra("decorate_id"));
        assertEquals(2, detail.getIntExtra("type", 0));
        a.goToVisionmap();
        Intent map = started(a);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map opens on the supervisor tab, which is passed as that view's resource id.
        assertEquals(R.id.tv_supervisor_map, map.getIntExtra("currentMap", 0));

        a.subscribeDesign();
        // Logged out, booking starts login for a result.
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        AccountSteps.login();
        // The login result opens the date picker without a second tap.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        TimePickerView picker = ReflectionHelpers.getField(a, "pvTime");
        assertTrue(picker.isShowing());
        // Booking for day 0 sends this screen's utm_page and the now logged-in user's id.
        pickDate(a, picker, day(0));
        MallServer.Call booking = call("get_ygj_index_application_services");
        assertEquals("ZZ_施工管理预约", booking.param("utm_page"));
        assertEquals(AccountSteps.userId(), booking.param("user_id"));
    }
}
