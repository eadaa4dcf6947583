/*
 * Exercises the home tab, IndexFragment inside MainActivity, and the screens its buttons and links
 * open, all under Robolectric against the mall server that Backend runs. Each test opens
 * MainActivity on tab 0 through StewardSteps.openTab and reads the fragment's view through home.
 * Requests are checked through Backend's recorded calls and store, and opened screens through the
 * intents the host recorded. Some tests leave shared state for later ones: unread messages, the
 * ask-expert count, the claimed fund and the bookings kept per user. quoterPartialQuote clears
 * fragment singletons before building its screen.
 */
package com.weltaza.buildingmaterialmall.app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tmall.ultraviewpager.UltraViewPager;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyActivity;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyDetailsActivity;
import com.weltaza.buildingmaterialmall.app.common_fragment.ActivityCommonFragment;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.decoration.DecorateQuoteDetailActivity;
import com.weltaza.buildingmaterialmall.app.decoration.DecorationCaseDetailActivity;
import com.weltaza.buildingmaterialmall.app.decoration.OverallDecorateQuoteDetailActivity;
import com.weltaza.buildingmaterialmall.app.decoration.OverallDecorationActivity;
import com.weltaza.buildingmaterialmall.app.found.FoundDetailActivity;
import com.weltaza.buildingmaterialmall.app.group.CheckGroupRuleActivity;
import com.weltaza.buildingmaterialmall.app.group.OpenGroupActivity;
import com.weltaza.buildingmaterialmall.app.home.dialog.AskExpertDialog;
import com.weltaza.buildingmaterialmall.app.home.dialog.LookAnswer;
import com.weltaza.buildingmaterialmall.app.home.quote.QuoteActivity;
import com.weltaza.buildingmaterialmall.app.home.zjwd.VideoDetailActivity;
import com.weltaza.buildingmaterialmall.app.home.zjwd.dialog.VideoDetailAskExpertDialog;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.product.ProductActivity;
import com.weltaza.buildingmaterialmall.app.product.product_details.ProductDetailsActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.entity.OverallQuoteMode;
import com.weltaza.buildingmaterialmall.entity.QuoteMode;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.widgets.RegisterFundsDialog;
import com.weltaza.buildingmaterialmall.widgets.loop.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.List;

import javax.imageio.ImageIO;

import mallserver.handlers.DecorationHandlers;
import mallserver.handlers.HomeHandlers;
import mallserver.handlers.StewardHandlers;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.byText;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.openTab;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.pickDate;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.row;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.started;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.tab;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (IndexFragment) and the screens it opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** logged out: the feed from the stand-in, then the cache shown before the network. */
    @Test
    public void homeFeedLoggedOutThenFromCache() {
        // Calls from earlier tests are dropped so that lastCall reads this test's get_index_data.
        Backend.clearCalls();
        View v = home(openTab(0));
        RecyclerView cases = v.findViewById(R.id.rlv_whole);
        // The case grid fills asynchronously, so the adapter is polled until the four whole-house
        // cases are in.
        waitFor("the case grid", () -> cases.getAdapter() != null && cases.getAdapter().getItemCount() == 4);
        assertEquals("", Backend.lastCall("get_index_data").param("userId"));
        assertEquals("三室两厅 现代简约 120㎡", text(row(cases, 0), R.id.tv_whole_list));
        UltraViewPager cards = v.findViewById(R.id.vp_sy);
        // Three steward cards come back, each with an indicator dot.
        waitFor("the steward cards", () -> cards.getViewPager().getAdapter().getCount() == 3);
        assertEquals(3, ((ViewGroup) v.findViewById(R.id.all_sy_indicator)).getChildCount());
        // Logged out, the zjwd entry shows and the zgs one stays hidden.
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_sy_tb_zjwd).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.iv_sy_tb_zgs).getVisibility());
        // all_sy_part switches the grid to the partial cases, so its first row changes.
        v.findViewById(R.id.all_sy_part).performClick();
        assertEquals("客厅翻新 三天完工", text(row(cases, 0), R.id.tv_whole_list));
        // No message count is requested while logged out.
        assertNull(Backend.lastCall("message_count"));

        // the next start: the steward cards come from the cache while services_list refuses
        Backend.server().register("services_list", (p, u) -> mallserver.Reply.fail("busy"));
        // The finally block puts the normal handlers back even if an assertion fails, so later
        // tests get the usual home replies.
        try {
            View again = home(openTab(0));
            // Waiting for the second services_list call shows that the new screen asked the
            // network. idle then lets the refusal be handled, and the cards still number 3.
            waitFor("services_list asked again", () -> Backend.server().calls("services_list").size() == 2);
            idle();
            assertEquals(3, ((UltraViewPager) again.findViewById(R.id.vp_sy)).getViewPager().getAdapter().getCount());
        } finally {
            // register re-adds every home handler, replacing the failing services_list one.
            HomeHandlers.register(Backend.server());
        }
    }

    /** logged in: the user's id in the requests, the unread badge past 99, pull-to-refresh. */
    @Test
    public void homeFeedLoggedInWithBadgeAndRefresh() {
        AccountSteps.login();
        String uid = AccountSteps.userId();
        // 120 unread messages, more than the badge can show.
        for (int i = 0; i < 120; i++) {
            HomeHandlers.sendMessage(Backend.server(), uid, "消息" + i);
        }
        Backend.clearCalls();
        View v = home(openTab(0));
        TextView badge = v.findViewById(R.id.textView_message_num);
        waitFor("the unread badge", () -> badge.getVisibility() == View.VISIBLE);
        // Counts above 99 show as 99+.
        assertEquals("99+", badge.getText().toString());
        assertEquals(uid, Backend.lastCall("get_index_data").param("userId"));
        // The logged-in id goes to get_index_data as userId and to message_count as uid.
        assertEquals(uid, Backend.lastCall("message_count").param("uid"));

        SmartRefreshLayout pull = v.findViewById(R.id.refreshLayout);
        // autoRefresh takes the pull-to-refresh path. The test waits for a second get_index_data
        // call and for the title bar to be visible again.
        pull.autoRefresh();
        waitFor("the refreshed feed", () -> Backend.server().calls("get_index_data").size() == 2
                && v.findViewById(R.id.titilelayout).getVisibility() == View.VISIBLE);
    }

    /** room counts by the area's band, a count changed in the dialog, login first, the quote. */
    @Test
    public void quickWholeHouseQuote() throws Exception {
        MainActivity main = openTab(0);
        View v = home(main);
        TextView area = v.findViewById(R.id.edit_area);
        // An empty area is refused by toast.
        area.setText("");
        v.findViewById(R.id.btn_get_result).performClick();
        assertEquals("请输入您的住房面积", ShadowToast.getTextOfLatestToast());
        // Room counts follow the area: 50 gives 11111, one of each, and 140 gives 32121, that is 3
        // bedrooms, 2 living rooms, 1 kitchen, 2 bathrooms and 1 balcony, in the order counts
        // reads them.
        area.setText("50");
        assertEquals("11111", counts(v));
        area.setText("140");
        assertEquals("32121", counts(v));
        // Logged out, the quote button opens LoginActivity instead of quoting.
        v.findViewById(R.id.btn_get_result).performClick();
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());

        AccountSteps.login();
        main = openTab(0);
        v = home(main);
        ((TextView) v.findViewById(R.id.edit_area)).setText("140");
        // Tapping the bedroom count opens the unit dialog, whose first wheel sets the bedrooms.
        v.findViewById(R.id.edit_house_shi).performClick();
        Dialog unit = ShadowDialog.getLatestDialog();
        assertTrue(unit.isShowing());
        ((LoopView) unit.findViewById(R.id.pv_1)).setCurrentPosition(3); // 1室 2室 3室 [4室]
        // Confirming 4室 changes only the bedroom digit, so 32121 becomes 42121.
        unit.findViewById(R.id.tv_sure).performClick();
        assertEquals("42121", counts(v));
        v.findViewById(R.id.btn_get_result).performClick();
        Intent quote = waitForStart(main, OverallDecorateQuoteDetailActivity.class);
        // No district was chosen on the home form, so district_id goes as 0, and ws carries the 4
        // bedrooms.
        mallserver.MallServer.Call call = Backend.lastCall("baojia_z_detail_new");
        assertEquals("4", call.param("ws"));
        assertEquals("140", call.param("area"));
        assertEquals("0", call.param("district_id"));
        OverallQuoteMode mode = (OverallQuoteMode) quote.getSerializableExtra("quote_detail_data");
        List<JsonObject> issued = Backend.store().list(DecorationHandlers.QUOTES, "");
        // The quote shown is the one the server issued last, matched through its all_price.
        assertEquals(issued.get(issued.size() - 1).get("all_price").getAsString(), mode.getAll_price());
        assertEquals("4", quote.getStringExtra("ws"));
    }

    /** logged out: the ask-expert prompt, at most four times; asking needs login first. */
    @Test
    public void askExpertPromptIsLimited() {
        // Opens the home tab five times and counts the prompts actually shown.
        int shown = 0;
        MainActivity main = null;
        for (int i = 0; i < 5; i++) {
            main = openTab(0);
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing AskExpertDialog counts; other dialogs on the tab are ignored.
            if (d instanceof AskExpertDialog && d.isShowing()) {
                shown++;
                // The fifth opening, with i equal to 4, is expected to show no prompt, so only the
                // first four are dismissed.
                if (i < 4) {
                    d.dismiss();
                }
            }
        }
        assertEquals(4, shown);
        // AskDialogCountUtil keeps the count across screens, so the last MainActivity reads 4.
        assertEquals(4, AskDialogCountUtil.getCount(main));
        openTab(0);
        Dialog d = ShadowDialog.getLatestDialog();
        // A sixth opening still shows no prompt once the limit is reached.
        assertFalse(d instanceof AskExpertDialog && d.isShowing());
    }

    /** logged in: the new user's fund claimed from its dialog, the fund log; then an expert's answer. */
    @Test
    public void claimFundThenLogThenExpertAnswer() {
        AccountSteps.login();
        String uid = AccountSteps.userId();
        MainActivity main = openTab(0);
        // A newly logged-in user gets the fund dialog, and its button claims the fund.
        waitFor("the fund dialog", () -> ShadowDialog.getLatestDialog() instanceof RegisterFundsDialog);
        Dialog fund = ShadowDialog.getLatestDialog();
        fund.findViewById(R.id.register_btn).performClick();
        Intent page = waitForStart(main, CommonActivity.class);
        // The fund page is URL_ZXJIJIN with the user id appended, and a toast confirms the 1000.
        assertEquals(Constant.URL_ZXJIJIN + uid, page.getStringExtra("url"));
        assertEquals("恭喜您，成功领取1000元基金!", ShadowToast.getTextOfLatestToast());

        // claiming again is refused: no fund page opens
        View v = home(main);
        // A second claim from the home icon makes a second get_decorate_funds call. The server
        // refuses it, so after idle nothing was started and started returns null.
        v.findViewById(R.id.iv_get_found).performClick();
        waitFor("the refusal", () -> Backend.server().calls("get_decorate_funds").size() == 2);
        idle();
        assertNull(started(main));

        // The fund log lists the single registration entry with its balance.
        Activity log = Robolectric.buildActivity(FoundDetailActivity.class).setup().get();
        RecyclerView rows = log.findViewById(R.id.rlv_recycle);
        waitFor("the fund log", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals(HomeHandlers.REGISTER_FUND_TYPE, text(row(rows, 0), R.id.tv_title));
        assertEquals("余额：1000基金", text(row(rows, 0), R.id.tv_balance));

        // Posting an expert answer for the user makes the next home opening show LookAnswer.
        HomeHandlers.answer(Backend.server(), uid, "张专家", "先做好防水再铺砖", Backend.baseUrl() + "Ukeeper/ask_detail?id=1");
        main = openTab(0);
        waitFor("the answer", () -> ShadowDialog.getLatestDialog() instanceof LookAnswer);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("先做好防水再铺砖", text(answer.getWindow().getDecorView(), R.id.tv_content));
        answer.findViewById(R.id.btn_check).performClick();
        Intent web = started(main);
        assertEquals(StewardWebActivity.class.getName(), web.getComponent().getClassName());
        // btn_check opens StewardWebActivity with the answer's URL. userId is appended with &
        // because that URL already has a query.
        assertEquals(Backend.baseUrl() + "Ukeeper/ask_detail?id=1&userId=" + uid, web.getStringExtra("url"));
    }

    /** booking a steward from home; a past day is refused, a later one kept. */
    @Test
    public void bookStewardFromHome() {
        AccountSteps.login();
        String uid = AccountSteps.userId();
        MainActivity main = openTab(0);
        // Clears the dialogs the home tab shows on opening, which would otherwise cover the
        // shortcut.
        dismissDialogs();
        home(main).findViewById(R.id.ll_yjk_sqfw).performClick();
        // Picking yesterday gets the 预约失败 dialog, which the test finds by its text.
        pickDate(main, -1);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertFalse(withText(refused.getWindow().getDecorView(), "预约失败").isEmpty());
        // 重新预约 reopens the date picker for a second try two days ahead.
        byText(refused.getWindow().getDecorView(), "重新预约").performClick();
        idle();
        pickDate(main, 2);
        // The booking reaches the user's store once the reply is handled. It is tagged ygj_首页 and
        // carries the account's mobile.
        waitFor("the booking", () -> !Backend.store().list(StewardHandlers.STEWARD_BOOKINGS, uid).isEmpty());
        JsonObject booking = Backend.store().list(StewardHandlers.STEWARD_BOOKINGS, uid).get(0);
        assertEquals("ygj_首页", booking.get("utm_page").getAsString());
        assertEquals(AccountSteps.MOBILE, booking.get("mobile").getAsString());
        waitFor("the result", () -> !withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "申请成功").isEmpty());
    }

    /** each home shortcut opens the screen it names. */
    @Test
    public void homeShortcutsOpenTheirScreens() {
        MainActivity main = openTab(0);
        dismissDialogs();
        View v = home(main);
        RecyclerView cases = v.findViewById(R.id.rlv_whole);
        // The shortcuts are checked only after the feed's four cases have arrived.
        waitFor("the feed", () -> cases.getAdapter() != null && cases.getAdapter().getItemCount() == 4);
        // Each assertOpens taps one shortcut, then checks the next started screen and, where one
        // is given, its url extra.
        assertOpens(main, v, R.id.ll_index_zjzx, StewardWebActivity.class, Constant.URL_ZJZX);
        assertOpens(main, v, R.id.ll_index_bjq, QuoteActivity.class, null);
        assertOpens(main, v, R.id.ll_index_yzgs, CommonActivity.class, Constant.KBZXGS);
        assertOpens(main, v, R.id.ll_index_ygj, CommonActivity.class, Constant.URL_SHBJ);
        assertOpens(main, v, R.id.ll_index_xgt, ImpressionActivity.class, null);
        assertOpens(main, v, R.id.index_fab, CommonActivity.class, Constant.URL_ZXJIJIN);
        // Logged out, the message icon opens LoginActivity.
        assertOpens(main, v, R.id.relativeLayout_tool_bar_message, LoginActivity.class, null);
        // The phone icon opens customer service with type me.
        assertEquals("me", assertOpens(main, v, R.id.toobar_main_telephone, ServiceCustomerActivity.class, null)
                .getStringExtra("type"));
        Intent more = assertOpens(main, v, R.id.tv_whole_more, OverallDecorationActivity.class, null);
        // The more-cases link opens the decoration hub as the whole-house type 1.
        assertEquals(1, more.getIntExtra("type", 0));
        row(cases, 0).performClick();
        Intent detail = started(main);
        assertEquals(DecorationCaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first case row passes its id, 101, as decorate_id.
        assertEquals("101", detail.getStringExtra("decorate_id"));
        // The banner widget's first child is its ViewPager; clicking the pager's first page opens
        // the banner link in CommonActivity.
        ViewPager banner = (ViewPager) ((ViewGroup) v.findViewById(R.id.convenientBanner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        Intent web = started(main);
        assertEquals(CommonActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Backend.baseUrl() + "h5/activity/spring.html", web.getStringExtra("url"));
        // The video banner opens VideoDetailActivity with the video page URL.
        ViewPager videos = (ViewPager) ((ViewGroup) v.findViewById(R.id.part_banner)).getChildAt(0);
        videos.getChildAt(0).performClick();
        Intent video = started(main);
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(Backend.baseUrl() + "h5/video_detail.html?id=1", video.getStringExtra("url"));
    }

    /** the effect pictures, paged, filtered by a popup, and shown in the viewer. */
    @Test
    public void effectPictureGallery() throws Exception {
        Backend.clearCalls();
        // ImpressionActivity requests page 1 of the renderings when it is created.
        ImpressionActivity a = Robolectric.buildActivity(ImpressionActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        waitFor("page 1", () -> grid.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadmore();
        // Loading more appends page 2, taking the grid from 10 to 14 pictures.
        waitFor("page 2", () -> grid.getAdapter().getItemCount() == 14);
        assertEquals("2", Backend.lastCall("get_decoration_renderings").param("page"));
        // The filter options come from get_screen_condition and must arrive before the style popup
        // is opened.
        waitFor("the filters", () -> Backend.lastCall("get_screen_condition") != null);
        a.findViewById(R.id.fengge).performClick();
        // fengpopup is private, so field reads it.
        PopupWindow style = (PopupWindow) field(a, "fengpopup");
        assertTrue(style.isShowing());
        GridView labels = style.getContentView().findViewById(R.id.gridview);
        // Item 2 of the style grid is 北欧. The next renderings request carries zxstyle 2 and the
        // grid shows 3 pictures.
        labels.performItemClick(null, 2, 2);
        assertEquals("北欧", ((TextView) a.findViewById(R.id.tv_fengge)).getText().toString());
        waitFor("the filtered pictures", () -> "2".equals(Backend.lastCall("get_decoration_renderings").param("zxstyle"))
                && grid.getAdapter().getItemCount() == 3);
        row(grid, 1).performClick();
        // Pending fragment transactions run first, so the viewer fragment can be found by its tag.
        a.getFragmentManager().executePendingTransactions();
        android.app.DialogFragment viewer = (android.app.DialogFragment) a.getFragmentManager().findFragmentByTag("BrowseEffectPicture");
        assertTrue(viewer.getDialog().isShowing());
        RecyclerView pages = viewer.getDialog().findViewById(R.id.view_page_picture);
        // The viewer's looping pager holds 9 pages by its raw count.
        assertEquals(9, ((com.weltaza.swissgearlibrary.widgets.recyclerviewpager.RLoopRecyclerView) pages).getAdapter().getItemRawCount());
        viewer.getDialog().findViewById(R.id.iamge_share).performClick();
        waitFor("the share", () -> Backend.lastCall("lg_share") != null);
        // Sharing reports the picture's id, 307, through lg_share.
        assertEquals("307", Backend.lastCall("lg_share").param("id"));
    }

    /** the quoter's tabs; the partial quote (district, room, area) after its harmless mistake. */
    @Test
    public void quoterPartialQuote() throws Exception {
        // The three quoter tab fragments keep a static instance field. Clearing it forces new
        // fragments instead of ones still tied to a screen from an earlier test.
        for (String f : new String[]{"app.decoration.fragment.QuoteFragment", "app.home.quote.PartialQuoteFragment",
                "app.decoration.fragment.FairQuoteFragment"}) {
            Field instance = Class.forName("com.weltaza.buildingmaterialmall." + f).getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null); // singletons of a former run's screen
        }
        AccountSteps.login();
        QuoteActivity q = Robolectric.buildActivity(QuoteActivity.class).setup().get();
        // tv_case switches to the tab tagged 1, the partial quote, whose counter asks baojia_info
        // for type 3.
        q.findViewById(R.id.tv_case).performClick();
        idle();
        View p = q.getSupportFragmentManager().findFragmentByTag("1").getView();
        waitFor("the counter", () -> ((TextView) p.findViewById(R.id.tv_num)).getText().length() > 0);
        assertEquals("3", Backend.lastCall("baojia_info").param("type"));
        ((android.widget.RadioButton) p.findViewById(R.id.btn_kitchen)).setChecked(true);
        ((EditText) p.findViewById(R.id.et_area)).setText("12");
        // A kitchen of 12 with no district chosen is refused by toast.
        p.findViewById(R.id.btn_get_quote_detail).performClick();
        assertEquals("请选择您所在的地区", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.all_address).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        ((LoopView) address.findViewById(R.id.pv_1)).setCurrentPosition(2);
        // Wheel position 2 gives 朝阳区, sent as district_id 3, one above the position as on the hub
        // forms.
        address.findViewById(R.id.tv_sure).performClick();
        assertEquals("朝阳区", text(p, R.id.tv_address));
        p.findViewById(R.id.btn_get_quote_detail).performClick();
        Intent detail = waitForStart(q, DecorateQuoteDetailActivity.class);
        mallserver.MallServer.Call call = Backend.lastCall("baojia_partial_detail");
        assertEquals("3", call.param("district_id"));
        // The partial quote goes out as baojia_partial_detail with type index, and the detail
        // screen also gets index as material_type.
        assertEquals("index", call.param("type"));
        assertEquals("index", detail.getStringExtra("material_type"));
        assertEquals("朝阳区", ((QuoteMode) detail.getSerializableExtra("quote_detail_data")).getDistrict());
    }

    /** the goods mall, bargain, group-buy and one-yuan pages route their links. */
    @Test
    public void homeWebPagesRouteTheirLinks() throws Exception {
        // Called so the server exists before baseUrl is read.
        Backend.server();
        String host = Backend.baseUrl();
        ProductActivity mall = Robolectric.buildActivity(ProductActivity.class).setup().get();
        assertEquals("家居商城", ((TextView) mall.findViewById(R.id.tv_title)).getText().toString());
        // myShouldOverrideUrlLoading routes mall links by path: seckill_list opens the bargain
        // list, and onsale/home_item opens the product page with the id from the query, 5.
        mall.myShouldOverrideUrlLoading(null, host + "redemption/seckill_list?id=1");
        assertEquals(BargainBuyActivity.class.getName(), started(mall).getComponent().getClassName());
        mall.myShouldOverrideUrlLoading(null, host + "onsale/home_item?id=5");
        Intent item = started(mall);
        assertEquals(ProductDetailsActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("5", item.getStringExtra("id"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), BargainBuyActivity.class);
        open.putExtra("url", host + "redemption/seckill_list?id=1");
        BargainBuyActivity bargain = Robolectric.buildActivity(BargainBuyActivity.class, open).setup().get();
        // The bargain page appends platform=app with & because the given URL already has a query.
        assertTrue(((String) field(bargain, "url")).endsWith("&platform=app"));
        // The share icon appears once GetShareData, asked with type 2, has answered.
        waitFor("the share data", () -> bargain.findViewById(R.id.iv_toolBar_right).getVisibility() == View.VISIBLE);
        assertEquals("2", Backend.lastCall("GetShareData").param("type"));
        bargain.myShouldOverrideUrlLoading(null, host + "redemption/detail?id=3");
        assertEquals(BargainBuyDetailsActivity.class.getName(), started(bargain).getComponent().getClassName());

        open = new Intent(RuntimeEnvironment.getApplication(), OpenGroupActivity.class);
        open.putExtra("url", host + "pintuan/index");
        OpenGroupActivity group = Robolectric.buildActivity(OpenGroupActivity.class, open).setup().get();
        // client is the group page's private WebViewClient; the test reads it through field and
        // feeds links straight to it.
        com.tencent.smtt.sdk.WebViewClient links = (com.tencent.smtt.sdk.WebViewClient) field(group, "client");
        links.shouldOverrideUrlLoading(null, host + "pintuan/detail?id=2");
        Intent next = started(group);
        assertEquals(OpenGroupActivity.class.getName(), next.getComponent().getClassName());
        // A detail link reopens OpenGroupActivity with &platform=app added. The rule link has no
        // query, so it gets ?platform=app and opens CheckGroupRuleActivity.
        assertEquals(host + "pintuan/detail?id=2&platform=app", next.getStringExtra("url"));
        links.shouldOverrideUrlLoading(null, host + "pintuan/rulept");
        next = started(group);
        assertEquals(CheckGroupRuleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(host + "pintuan/rulept?platform=app", next.getStringExtra("url"));

        Intent one = new Intent(RuntimeEnvironment.getApplication(), ActivityCommonFragment.class);
        // show picks which fragment ActivityCommonFragment hosts in fl_layout; showOneYuanBuy
        // gives OneYuanBuyFragment.
        one.putExtra("show", "showOneYuanBuy");
        ActivityCommonFragment page = Robolectric.buildActivity(ActivityCommonFragment.class, one).setup().get();
        OneYuanBuyFragment f = (OneYuanBuyFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_layout);
        assertEquals("一元购", ((android.support.v7.widget.Toolbar) f.getView().findViewById(R.id.tool_bar)).getTitle());
        // The one-yuan page's URL already carries ?platform=app.
        assertEquals(host + "redemption/index?platform=app", field(f, "url"));
    }

    /** the video page asks an expert (app.GoUniversalExpertASK): a guest logs in first, then the sheet: empty refused, two pictures, one removed, 发布. */
    @Test
    public void videoPageAsksAnExpertWithPictures() throws Exception {
        Backend.clearCalls();
        // Two 40×30 PNGs in the public Pictures directory give the sheet exactly two images to
        // add.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[]{"crack.png", "wall.png"}) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, name));
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        open.putExtra("url", Backend.baseUrl() + "h5/video_detail.html?id=1"); // as the home video banner opens it
        VideoDetailActivity video = Robolectric.buildActivity(VideoDetailActivity.class, open).setup().get();
        // A guest asking about video 7 is sent to login for a result first.
        video.GoUniversalExpertASK("7");
        ShadowActivity.IntentForResult login = shadowOf(video).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        AccountSteps.login();
        // After logging in, the test delivers the login result by hand, and the ask sheet opens.
        shadowOf(video).receiveResult(login.intent, Activity.RESULT_OK, null);
        idle();
        VideoDetailAskExpertDialog sheet = (VideoDetailAskExpertDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // An empty question is refused by toast, with no submit request.
        sheet.findViewById(R.id.tv_release).performClick();
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.lastCall("expert_problem_submit"));

        // The add button loads both pictures, and deleting the second leaves one to upload.
        sheet.getContentVew().findViewById(R.id.iv_add_image).performClick();
        RecyclerView list = sheet.getContentVew().findViewById(R.id.rcl_ask_images);
        waitFor("the two pictures", () -> list.getAdapter().getItemCount() == 2);
        row(list, 1).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        sheet.getEditAsk().setText("视频里的墙面怎么补？");
        sheet.findViewById(R.id.tv_release).performClick();
        waitFor("the sheet to close", () -> !sheet.isShowing());
        mallserver.MallServer.Call call = Backend.lastCall("expert_problem_submit");
        // pid is the id passed to GoUniversalExpertASK, and the question is sent URL-encoded, so
        // it is decoded before comparing.
        assertEquals("7", call.param("pid"));
        assertEquals("视频里的墙面怎么补？", URLDecoder.decode(call.param("content"), "UTF-8"));
        assertEquals(1, call.uploads.size());
        // After a successful submit the video page opens StewardWebActivity.
        assertEquals(StewardWebActivity.class.getName(), started(video).getComponent().getClassName());
    }

    private static View home(MainActivity main) {
        // tab returns tab 0's fragment as an IndexFragment, and its view is the home layout.
        IndexFragment f = tab(main, 0);
        return f.getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String counts(View v) {
        // Joins the five room counts in the order bedrooms, living rooms, kitchens, bathrooms,
        // balconies, giving strings such as 32121; a two-digit count would run into the next one.
        return text(v, R.id.edit_house_shi) + text(v, R.id.edit_house_ting) + text(v, R.id.edit_house_chu)
                + text(v, R.id.edit_house_wei) + text(v, R.id.edit_house_yang);
    }

    private static Intent assertOpens(Activity host, View root, int id, Class<?> screen, String url) {
        // Taps the view, takes the next started intent and checks its screen; a null url skips the
        // url check, and the intent is returned so its other extras can be checked.
        root.findViewById(id).performClick();
        Intent intent = started(host);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (url != null) {
            assertEquals(url, intent.getStringExtra("url"));
        }
        return intent;
    }

    private static Intent waitForStart(Activity host, Class<?> screen) {
        // The one-slot array lets the polling lambda hand the matching intent back.
        Intent[] got = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            Intent i = started(host);
            // Started intents for other screens are discarded until one for the wanted screen
            // turns up, so earlier starts do not satisfy the wait.
            while (i != null && !screen.getName().equals(i.getComponent().getClassName())) {
                i = started(host);
            }
            got[0] = i;
            return i != null;
        });
        return got[0];
    }

    private static void dismissDialogs() {
        // idle runs first so pending dialogs appear, and again afterwards so the dismissals
        // settle.
        idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        idle();
    }

    private static Object field(Object o, String name) throws ReflectiveOperationException {
        // Walks up from the object's class until one declares the field, so inherited private
        // fields are found too. The loop has no exit test: it ends by returning, or by rethrowing
        // once a class whose superclass is null lacks the field.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
