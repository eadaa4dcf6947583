/*
 * Robolectric tests drive three screens against a local backend: the steward tab of MainActivity,
 * StewardHomeActivity, and the bridge methods of StewardWebActivity. Each test checks shown text,
 * started intents and the requests the backend recorded. Screens are reached through StewardSteps
 * and AccountSteps helpers. Loads that finish later are awaited with waitFor, and requests are
 * read from Backend's call log, which freshCallLog empties before every test. Tests that need a
 * user call AccountSteps.login first. brandRowWithoutAPictureNameShows replaces one backend
 * handler and puts the steward handlers back in its finally block.
 */
package com.weltaza.buildingmaterialmall.app_u_steward;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.app.home.zjwd.VideoDetailActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.map.MapActivity;
import com.weltaza.buildingmaterialmall.app.map.SimpleMapActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.app.setting.SettingActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardHomeActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.ben.StewardIndexServicesEntity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.widgets.PictureDialogFragment;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import mallserver.MallServer;
import mallserver.Reply;
import mallserver.handlers.StewardHandlers;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.byText;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.openTab;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.pickDate;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.row;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.scrollToEnd;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.started;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The steward tab (ManagerFragment), StewardHomeActivity and StewardWebActivity's bridge. */
@RunWith(RobolectricTestRunner.class)
public class StewardJobsTest {

    @Before
    public void freshCallLog() {
        // Emptying the log keeps lastCall, and the assertNull on the booking call, from seeing a
        // request made by an earlier test.
        Backend.clearCalls();
    }

    private static String text(View root, int id) {
        // A view that is missing or is not a TextView fails the test with an exception rather than
        // an assertion message.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the steward tab once its header has come. */
    private static View stewardTab(MainActivity main) {
        // Index 1 is the steward tab. Its header text stays empty until the backend answers, and
        // the callers' assertions read that text.
        View v = tab(main, 1).getView();
        waitFor("the steward header", () -> text(v, R.id.tv_jl_num).length() > 0);
        return v;
    }

    /** the text of the dialog shown last (a SweetAlert dialog's title and content). */
    private static String dialogText() {
        // Robolectric keeps the dialog shown last. Title and content are joined by one space, so
        // the booking error reads as "预约失败" then a space then its message.
        Dialog d = ShadowDialog.getLatestDialog();
        return text(d.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.title_text) + " "
                + text(d.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text);
    }

    @Test
    public void stewardTabShowsCountersAndPagesTheFeed() {
        View v = stewardTab(openTab(1));
        assertEquals("当前 36 名优管家正在服务", text(v, R.id.tv_jl_num));
        // The served count appears with thousands separators, as 1,234,567.
        assertEquals("截至当前服务1,234,567人次", text(v, R.id.tv_dq_services_num));
        RecyclerView list = v.findViewById(R.id.recycler_view);
        // The first request gives 11 rows, and one scroll to the end brings the count to 13.
        waitFor("the feed's first page", () -> list.getAdapter().getItemCount() == 11);
        scrollToEnd(list);
        waitFor("the feed's second page", () -> list.getAdapter().getItemCount() == 13);
        scrollToEnd(list);
        // the stand-in pages from 1; an empty page ends the feed
        waitFor("the feed's end", () -> "没有更多了".contentEquals(
                ((TextView) ((ViewGroup) row(list, 12)).getChildAt(0)).getText()));
        // Page "3" in the last call shows the two scrolls asked for pages 2 and 3 after page 1. It
        // also shows that no page 4 was requested once the empty page came back.
        assertEquals("3", Backend.lastCall("get_ygj_index_services_list").param("page"));
        View first = row(list, 0);
        assertEquals("张管家", text(first, R.id.tv_name));
        // The row's tags are joined with a newline, and the first row keeps its look-services link
        // hidden.
        assertEquals("准时\n专业", text(first, R.id.tv_feel_uncertain));
        assertEquals(View.GONE, first.findViewById(R.id.tv_look_services).getVisibility());
        // Row 11 carries the money fields, and the amount is shown with two decimals.
        View withMoney = row(list, 11);
        assertEquals("品牌瓷砖 12", text(withMoney, R.id.tv_money_name));
        assertEquals("12800.00", text(withMoney, R.id.tv_money));
    }

    @Test
    public void bookingAsksForLoginThenRefusesAPastDayThenBooks() {
        MainActivity main = openTab(1);
        View v = stewardTab(main);
        v.findViewById(R.id.imageViewpush).performClick();
        // The pick offset counts days from today, as the check on pickDate(main, 2) below shows.
        // Without a login, picking tomorrow starts LoginActivity and sends no booking.
        pickDate(main, 1);
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertNull(Backend.lastCall("get_ygj_index_application_services"));

        AccountSteps.login();
        v.findViewById(R.id.imageViewpush).performClick();
        // Yesterday is refused with a dialog, and nothing is sent.
        pickDate(main, -1);
        assertEquals("预约失败 预约时间有误，请重新预约", dialogText());
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新预约").performClick();
        idle();
        // No second tap on imageViewpush comes before this pick, so the date picker comes back
        // from the dialog's "重新预约" button.
        pickDate(main, 2);
        // The request is awaited before the dialog because the success dialog appears only after
        // the backend answers.
        waitFor("the booking", () -> Backend.lastCall("get_ygj_index_application_services") != null);
        waitFor("the answer", () -> dialogText().startsWith("申请成功"));
        MallServer.Call call = Backend.lastCall("get_ygj_index_application_services");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        // %tF formats a Calendar as yyyy-MM-dd. The expected value is today plus two days, the
        // same offset passed to pickDate.
        assertEquals(String.format("%tF", day), call.param("date"));
        assertEquals("ygj_首页", call.param("utm_page"));
        assertEquals("预约优管家服务", call.param("bm_bak"));
        assertEquals(AccountSteps.MOBILE, call.param("mobile"));
        // The backend store keeps bookings per user. Its newest entry having the sent date proves
        // the booking was stored, not only received.
        List<JsonObject> kept = Backend.store().list(StewardHandlers.STEWARD_BOOKINGS, AccountSteps.userId());
        assertEquals(call.param("date"), kept.get(kept.size() - 1).get("date").getAsString());
    }

    @Test
    public void stewardTabEntriesOpenTheirScreens() {
        AccountSteps.login();
        MainActivity main = openTab(1);
        View v = stewardTab(main);
        // Each entry holds a view id, the Constant key that Constant.getUkeeper turns into the
        // link, and the page title expected in the intent.
        Object[][] entries = {{R.id.ll_check_room, Constant.CHECK_ROOM, "量房验房"},
                {R.id.ll_interest_free_loan, Constant.INTEREST_FREE_LOAN, "免息贷款"},
                {R.id.ll_Amount_of_room_inspection_room, Constant.AMOUNT_OF_ROOM_INSPECTION_ROOM, "工程托管"},
                {R.id.ll_Supervision, Constant.SUPERVISION, "监理验收"},
                {R.id.ll_option_comparison, Constant.OPTION_COMPARISON, "方案对比"},
                {R.id.ll_Accompanied_by_signing, Constant.ACCOMPANIED_BY_SIGNING, "陪同签约"},
                {R.id.ll_examine_and_approve_budget, Constant.EXAMINE_AND_APPROVE_BUDGET, "审核预算"}};
        for (Object[] entry : entries) {
            v.findViewById((Integer) entry[0]).performClick();
            // started returns the intent started most recently, so each click is checked against
            // its own intent.
            Intent web = started(main);
            assertEquals(StewardWebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(Constant.getUkeeper((String) entry[1]), web.getStringExtra(StewardWebActivity.LINK));
            assertEquals(entry[2], web.getStringExtra(StewardWebActivity.TITLE));
        }

        v.findViewById(R.id.expert_consultation).performClick();
        // The expert link ends with the logged-in user's id, which is why this test logs in first.
        // Only the "url" extra is checked, not the target class.
        assertEquals(Constant.URL_ZJZX + "userId=" + AccountSteps.userId(), started(main).getStringExtra("url"));

        v.findViewById(R.id.iv_online_reference_services).performClick();
        Intent consult = started(main);
        assertEquals(ServiceCustomerActivity.class.getName(), consult.getComponent().getClassName());
        assertEquals(Constant.YOU_JU_KE_MECONTACT, consult.getStringExtra("url"));

        v.findViewById(R.id.imageView_pohne).performClick();
        Intent dial = started(main);
        // ACTION_DIAL with a tel: URI only fills in the dialer, so it needs no call permission.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Constant.SERVICE_TEL, dial.getDataString());

        // Tapping the steward counter text opens the map.
        v.findViewById(R.id.tv_jl_num).performClick();
        assertEquals(MapActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void stewardHomeFeedOpensServicesMapsAndPictures() {
        // setup() takes the activity through create, start and resume, so its loads have begun.
        StewardHomeActivity home = Robolectric.buildActivity(StewardHomeActivity.class).setup().get();
        waitFor("the header", () -> text(home.getWindow().getDecorView(), R.id.tv_jl_num).length() > 0);
        RecyclerView list = home.findViewById(R.id.recycler_view);
        waitFor("the feed", () -> list.getAdapter().getItemCount() > 1);
        idle();
        // The first child on screen is adapter position 0, so the feed is not scrolled when it
        // loads.
        assertEquals("the feed opens at its first row", 0, list.getChildAdapterPosition(list.getChildAt(0)));

        View signing = row(list, 1);
        signing.findViewById(R.id.tv_look_services).performClick();
        Intent web = started(home);
        assertEquals(StewardWebActivity.class.getName(), web.getComponent().getClassName());
        // Row 1's look-services link is built from the backend base URL and that service's id, 2.
        assertEquals(Backend.baseUrl() + "h5/ygj/service/2", web.getStringExtra(StewardWebActivity.LINK));
        assertEquals("陪同签约", web.getStringExtra(StewardWebActivity.TITLE));

        signing.findViewById(R.id.iv_img_ur).performClick();
        Intent map = started(home);
        assertEquals(SimpleMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("刘管家", map.getStringExtra("name"));
        // The default of 0 makes a missing extra fail. The delta of 1e-9 only absorbs double
        // rounding.
        assertEquals(31.202, map.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(121.402, map.getDoubleExtra("lng", 0), 1e-9);

        // Row 4 holds its own nested RecyclerView of pictures.
        RecyclerView pictures = row(list, 4).findViewById(R.id.recycler_view);
        row(pictures, 1).findViewById(R.id.iv_item_image).performClick();
        idle();
        // The viewer is added under its class name as tag, so the framework fragment manager finds
        // it by that name.
        PictureDialogFragment viewer = (PictureDialogFragment) home.getFragmentManager().findFragmentByTag(PictureDialogFragment.class.getName());
        assertNotNull(viewer);
        // Dismissing the viewer and idling lets the next lookup find only the viewer opened by the
        // next tap.
        viewer.dismiss();
        idle();
        // a tap on a cell beside its picture opens the viewer too, over that row's own pictures
        RecyclerView others = row(list, 5).findViewById(R.id.recycler_view);
        row(others, 2).performClick();
        idle();
        viewer = (PictureDialogFragment) home.getFragmentManager().findFragmentByTag(PictureDialogFragment.class.getName());
        assertNotNull(viewer);
        List<StewardIndexServicesEntity.ImgIdBean> shown = viewer.getArguments().getParcelableArrayList("imgIdBean");
        // The picture list in the arguments starts with row 5's first picture, not the one shown
        // in row 4.
        assertEquals(Backend.baseUrl() + "img/svc_6_1.png", shown.get(0).getImg_url());
        // The "postion" argument is the index of the tapped cell, 2.
        assertEquals(2, viewer.getArguments().getInt("postion"));

        home.findViewById(R.id.imageView_close).performClick();
        // The close button finishes the activity.
        assertTrue(home.isFinishing());
    }

    /** a brand row whose picture has no name shows with the name left blank. */
    @Test
    public void brandRowWithoutAPictureNameShows() {
        // Seed entry 7 is a brand row. Only its first picture loses its "name".
        JsonObject brand = new Gson().fromJson(Backend.server().seed().list("get_ygj_index_services_list").get(7), JsonObject.class);
        brand.getAsJsonArray("img_id").get(0).getAsJsonObject().remove("name");
        JsonArray page = new JsonArray();
        page.add(brand);
        // Page 1 returns only this row, and every later page is empty, so the feed holds this one
        // data row and then ends.
        Backend.server().register("get_ygj_index_services_list", (params, uploads) ->
                Reply.ok("1".equals(params.get("page").getAsString()) ? page : new JsonArray()));
        try {
            StewardHomeActivity home = Robolectric.buildActivity(StewardHomeActivity.class).setup().get();
            RecyclerView list = home.findViewById(R.id.recycler_view);
            // The test waits until the adapter holds more than one row before reading row 0.
            waitFor("the feed", () -> list.getAdapter().getItemCount() > 1);
            View row = row(list, 0);
            assertEquals("郑管家", text(row, R.id.tv_name));
            assertEquals("", text(row, R.id.tv_money_name));
        } finally {
            // The steward handlers are registered again even when an assertion fails, so the seed
            // feed is back for later requests.
            StewardHandlers.register(Backend.server());
        }
    }

    @Test
    public void stewardWebBridgeBooksOpensMapsAndRoutesLinks() {
        AccountSteps.login();
        // The intent carries the same LINK and TITLE extras that the tab's supervision entry
        // sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StewardWebActivity.class);
        intent.putExtra(StewardWebActivity.LINK, Constant.getUkeeper(Constant.SUPERVISION));
        intent.putExtra(StewardWebActivity.TITLE, "监理验收");
        StewardWebActivity web = Robolectric.buildActivity(StewardWebActivity.class, intent).setup().get();

        // an expert's booking needs no date: it is sent at once, for today
        web.YGJToRegister("ygj_监理验收", "专家咨询");
        waitFor("the booking", () -> Backend.lastCall("get_ygj_index_application_services") != null);
        MallServer.Call call = Backend.lastCall("get_ygj_index_application_services");
        // No date is picked here, so the expected date is today in yyyy-MM-dd form.
        assertEquals(String.format("%tF", Calendar.getInstance()), call.param("date"));
        assertEquals("专家咨询", call.param("bm_bak"));

        JsonObject info = new JsonObject();
        info.addProperty("name", "陈监理");
        info.addProperty("typename", "监理");
        info.addProperty("lat", "31.203");
        info.addProperty("lng", "121.403");
        // The map info arrives as a JSON string with lat and lng as strings. Its typename comes
        // out as the "role" extra.
        web.GetMapInfo(info.toString());
        Intent map = started(web);
        assertEquals(SimpleMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("监理", map.getStringExtra("role"));

        web.zixun();
        Intent consult = started(web);
        assertEquals(ServiceCustomerActivity.class.getName(), consult.getComponent().getClassName());
        // The default of 0 makes a missing "type" fail. The consult screen is opened with type 1.
        assertEquals(1, consult.getIntExtra("type", 0));
        web.SetAvatarPage();
        // SetAvatarPage opens the settings screen.
        assertEquals(SettingActivity.class.getName(), started(web).getComponent().getClassName());

        BaseWebView view = web.findViewById(R.id.ev_web);
        String video = Backend.baseUrl() + "h5/video_detail?id=1";
        // Calling the web view's client directly sends a video_detail link through its routing
        // without loading a page, and its return value is not checked.
        view.getWebViewClient().shouldOverrideUrlLoading(view, video);
        Intent videoPage = started(web);
        assertEquals(VideoDetailActivity.class.getName(), videoPage.getComponent().getClassName());
        // startsWith allows extra parameters after the link in the "url" extra.
        assertTrue(videoPage.getStringExtra("url").startsWith(video));
    }
}
