/*
 * Drives the Me tab of MainActivity and the lists reached from it, with a user logged in through
 * AccountSteps and data seeded in or served by the test backend. Most tests open tab 4, wait in
 * meView until the money figures have loaded, then click entries and read the intents the clicks
 * started, checking the target class and the extras each screen receives. Other tests open a list
 * screen through MeSteps.fromMe, seed the backend store where the list reads from it, and check
 * both the rows shown and the requests sent by an action. Dialog confirmations go through
 * confirmSweet, and rating results are fed back with receiveResult to see rows marked as rated.
 */
package com.weltaza.buildingmaterialmall.app.me;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyDetailsActivity;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.home.DecorationTrackingActivity;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.app.me.casecontrast.CaseContrastActivity;
import com.weltaza.buildingmaterialmall.app.me.counselor.CounselorServiceActivity;
import com.weltaza.buildingmaterialmall.app.me.mylike.MyLikeCaseActivity;
import com.weltaza.buildingmaterialmall.app.message_center.MessageCenterActivity;
import com.weltaza.buildingmaterialmall.app.myasset.BalanceActivity;
import com.weltaza.buildingmaterialmall.app.myasset.MyAssetActivity;
import com.weltaza.buildingmaterialmall.app.myfine.MyFineActivity;
import com.weltaza.buildingmaterialmall.app.order.OrderActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.app.setting.SettingActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.weltaza.buildingmaterialmall.app.evaluate.MyEvaluateActivity;
import com.weltaza.buildingmaterialmall.app.map.SimpleMapActivity;
import com.weltaza.buildingmaterialmall.app.me.life.LifeServiceActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.testsupport.MeSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mallserver.handlers.DecorationHandlers;
import mallserver.handlers.MeHandlers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.EvaluateSteps.call;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.open;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.byText;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.row;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.openTab;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.started;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.tab;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.tabsShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (MeFragment, tab 4 of MainActivity) and its lists, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /** the four money figures (my_assets), the banner (grzx_banner) and the unread badge (message_count). */
    @Test
    public void mePageLoggedIn() {
        AccountSteps.login("13977000001");
        // The messages are sent to this user before the tab opens, so the unread badge can reach
        // 4.
        MeHandlers.sendMessages(Backend.server(), AccountSteps.userId());
        MainActivity main = openTab(4);
        View v = meView(main);
        // The badge is waited for because it fills in asynchronously; the other figures are
        // already there once meView has returned.
        waitFor("the unread badge", () -> "4".equals(text(v, R.id.textView_message_num)));
        // Money is shown with thousands separators and two decimals, so 1600.5 reads "1,600.50",
        // while the balance passed on as an extra stays "1600.50".
        assertEquals("3,600.00", text(v, R.id.tv_get_rebate));
        assertEquals("1,600.50", text(v, R.id.tv_wallet_balance));
        assertEquals("800.00", text(v, R.id.tv_decorated_money));
        assertEquals("用户0001", text(v, R.id.tv_user_name));
        assertEquals("13977000001", Backend.lastCall("my_assets").param("mobile"));
        // the banner's first page (type 1) opens the group-buy page of its link
        ViewPager pager = (ViewPager) ((ViewGroup) v.findViewById(R.id.cb_hot_banner)).getChildAt(0);
        waitFor("the banner pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        // Page 0 is selected and the looper run before the first child is clicked.
        pager.setCurrentItem(0);
        AccountSteps.idle();
        pager.getChildAt(0).performClick();
        Intent banner = started(main);
        assertEquals(BargainBuyDetailsActivity.class.getName(), banner.getComponent().getClassName());
        assertTrue(banner.getStringExtra("url").endsWith("h5/redemption/detail?id=11"));
    }

    /** logged out: 我的 asks a guest to log in first, then shows the page, one Me tab that 首页 then hides. */
    @Test
    public void mePageAsksAGuestToLogInFirst() {
        MainActivity main = openTab(0);
        ((RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(4).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertNull(tab(main, 4));
        AccountSteps.login("13977000009");
        // Delivering RESULT_OK for that same login intent is what makes the activity go on to show
        // the Me page for the user who has just logged in.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        AccountSteps.idle();
        assertEquals("用户0009", text(meView(main), R.id.tv_user_name));
        // tabsShown must then report the Me tab as current; tapping the first tab afterwards
        // switches back to tab 0.
        assertEquals("tab0 +tab4 | 4", tabsShown(main));
        ((RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(0).performClick();
        AccountSteps.idle();
        assertEquals("+tab0 tab4 | 0", tabsShown(main));
    }

    /** every entry of the page opens its screen, with the extras it passes. */
    @Test
    public void everyEntryOpensItsScreen() {
        AccountSteps.login("13977000002");
        MainActivity main = openTab(4);
        View v = meView(main);
        // The managed-funds entry passes title 0, a true flag and the two contracts; the rebate
        // entry opens the same screen with title 1.
        Intent funds = tap(main, v, R.id.ll_managed_funds, MyAssetActivity.class);
        assertEquals(0, funds.getIntExtra("title", -1));
        assertTrue(funds.getBooleanExtra("flag", false)); // the seed's expect_start_time is empty
        assertEquals(2, funds.getParcelableArrayListExtra("contractlist").size());
        assertEquals(1, tap(main, v, R.id.ll_get_rebate, MyAssetActivity.class).getIntExtra("title", -1));
        assertEquals("1600.50", tap(main, v, R.id.ll_wallet_balance, BalanceActivity.class).getStringExtra("balance"));
        // Web entries are built by appending the user id to a Constant URL prefix, so a change in
        // either shows up here.
        assertEquals(Constant.URL_ZXJIJIN + AccountSteps.userId(),
                tap(main, v, R.id.ll_decorated_money, CommonActivity.class).getStringExtra("url"));
        tap(main, v, R.id.tv_setting, SettingActivity.class);
        // The icon and the unread badge both lead to the message centre.
        tap(main, v, R.id.message_imageView, MessageCenterActivity.class);
        tap(main, v, R.id.textView_message_num, MessageCenterActivity.class);
        assertEquals("墙面翻新", tap(main, v, R.id.tv_wall_renovate, CommonActivity.class).getStringExtra("title"));
        assertEquals(Constant.URL_FSFW + "user_id=" + AccountSteps.userId(),
                tap(main, v, R.id.tv_waterproof_service, CommonActivity.class).getStringExtra("url"));
        tap(main, v, R.id.tv_decoration_counselor, CommonActivity.class);
        tap(main, v, R.id.tv_get_present, CommonActivity.class);
        tap(main, v, R.id.tv_my_coupon, CommonActivity.class);
        tap(main, v, R.id.tv_my_wdfw, CommonActivity.class);
        tap(main, v, R.id.tv_my_fine, MyFineActivity.class);
        // The store-order entry opens all orders, with status_id 0.
        assertEquals(0, tap(main, v, R.id.tv_store_order, OrderActivity.class).getIntExtra("status_id", -1));
        tap(main, v, R.id.tv_execution_manger, DecorationTrackingActivity.class);
        tap(main, v, R.id.tv_counselor_service, CounselorServiceActivity.class);
        assertEquals("me", tap(main, v, R.id.tv_kf_consulting, ServiceCustomerActivity.class).getStringExtra("type"));
        tap(main, v, R.id.tv_case_contrast, CaseContrastActivity.class);
        tap(main, v, R.id.tv_my_favorites, MyLikeCaseActivity.class);
        assertEquals(Constant.URL_HUO_LA_LA, tap(main, v, R.id.tv_life_service, StewardWebActivity.class).getStringExtra("url"));
        // Only the end of this URL is checked, the part that carries the user id.
        assertTrue(tap(main, v, R.id.tv_my_question, StewardWebActivity.class).getStringExtra("url").endsWith("uid=" + AccountSteps.userId()));
    }

    /** favourite cases (case_collect_list); cancelling one (case_collect_remove) after the confirm takes the row away. */
    @Test
    public void favouriteCasesCancelOne() {
        String uid = AccountSteps.login("13977000003").getId();
        // Cases are kept in the store under the user id, in the shape the case detail's collect
        // action writes, so the favourites list reads exactly these two.
        for (String id : new String[]{"c1", "c2"}) { // as the case detail's "collect" keeps them
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("decorate_id", id);
            c.addProperty("case_title", "案例" + id);
            c.addProperty("case_type", 1);
            Backend.store().add(DecorationHandlers.CASE_COLLECTIONS, uid, c);
        }
        // fromMe logs in with this mobile and reaches the screen through the Me entry given.
        MyLikeCaseActivity like = open(MeSteps.fromMe("13977000003", R.id.tv_my_favorites));
        waitFor("the favourites", () -> like.recycle != null && like.recycle.getAdapter().getItemCount() == 2);
        View first = row(like.recycle, 0);
        // Cancelling asks for confirmation first; the request is only sent after the confirm
        // button is pressed.
        byText(first, "取消收藏").performClick();
        confirmSweet();
        assertEquals("c1", call("case_collect_remove").param("decorate_id"));
        // The row is removed only after the success dialog is confirmed too, and the store then
        // holds one case.
        waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof cn.pedant.SweetAlert.SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        confirmSweet();
        waitFor("the row removed", () -> like.recycle.getAdapter().getItemCount() == 1);
        assertEquals(1, Backend.store().list(DecorationHandlers.CASE_COLLECTIONS, uid).size());
    }

    /** counselor services (accompany_sign_gwfw) with their location and rating entries. */
    @Test
    public void counselorServices() {
        CounselorServiceActivity page = open(MeSteps.fromMe("13977000004", R.id.tv_counselor_service));
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor("the services", () -> list.getAdapter().getItemCount() == 2);
        // The second row is in its finished state, with both labels showing their done text.
        assertEquals("已上门", text(row(list, 1), R.id.tv_look_supervisor));
        assertEquals("已评论", text(row(list, 1), R.id.tv_evaluate));
        // The first row's entries start the single-place map with its latitude and the rating
        // screen with source_id 51.
        row(list, 0).findViewById(R.id.tv_look_supervisor).performClick();
        Intent map = started(page);
        assertEquals(SimpleMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(31.2304, map.getDoubleExtra("lat", 0), 1e-6);
        row(list, 0).findViewById(R.id.tv_evaluate).performClick();
        Intent rate = started(page);
        assertEquals(MyEvaluateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals("51", rate.getStringExtra("source_id"));
    }

    /** plan comparison (api_grzx_fadb) and life services (api_grzx_shfw); a rating's result marks the row rated. */
    @Test
    public void planComparisonAndLifeServices() {
        CaseContrastActivity plans = open(MeSteps.fromMe("13977000005", R.id.tv_case_contrast));
        // The list field is null until the screen has built it, so the wait checks for null before
        // reading the count.
        waitFor("the plans", () -> plans.recycle != null && plans.recycle.getAdapter().getItemCount() == 1);
        View plan = row(plans.recycle, 0);
        assertEquals("三室两厅方案对比", text(plan, R.id.tv_title));
        // Each plan row holds a nested list, two items here.
        assertEquals(2, ((RecyclerView) plan.findViewById(R.id.rlv_recycle)).getAdapter().getItemCount());
        plan.findViewById(R.id.btn_evaluate).performClick();
        Intent rate = started(plans);
        assertEquals("fadb", rate.getStringExtra("source"));
        // The result carries the row's position, and the screen marks that row as rated; the
        // intent passed is the one started so that the result matches its request.
        shadowOf(plans).receiveResult(rate, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        assertEquals("已评价", text(row(plans.recycle, 0), R.id.btn_evaluate));

        // Life services are opened straight from the plans screen, still under the same logged-in
        // user, whose mobile the first row shows.
        LifeServiceActivity life = open(new Intent(plans, LifeServiceActivity.class));
        waitFor("the life services", () -> life.recycle != null && life.recycle.getAdapter().getItemCount() == 2);
        assertEquals("手机号码：13977000005", text(row(life.recycle, 0), R.id.tv_mobile));
        row(life.recycle, 0).findViewById(R.id.btn_evaluate).performClick();
        Intent rateLife = started(life);
        assertEquals("71", rateLife.getStringExtra("source_id"));
        // As with the plans, position 0 in the result marks the first row as rated.
        shadowOf(life).receiveResult(rateLife, Activity.RESULT_OK, new Intent().putExtra("position", 0));
        assertEquals("已评价", text(row(life.recycle, 0), R.id.btn_evaluate));
    }

    /** taps the confirm button of the latest SweetAlert (the served library's dialog). */
    private static void confirmSweet() {
        // Idling before makes sure the dialog is showing; idling after lets the confirm's work run
        // before the caller checks it.
        AccountSteps.idle();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AccountSteps.idle();
    }


    /** the Me page after my_assets answered. */
    private static View meView(MainActivity main) {
        View v = ((MeFragment) tab(main, 4)).getView();
        // Managed funds reaching 50,000.00 shows that my_assets has answered, so callers can read
        // the other figures right away.
        waitFor("the money figures", () -> "50,000.00".equals(text(v, R.id.tv_managed_funds)));
        return v;
    }

    /**
     * Clicks one entry, takes the intent it started, checks the target class, and checks that the
     * main activity is not finishing, since every entry opens on top of it.
     */
    private static Intent tap(MainActivity main, View page, int entry, Class<?> screen) {
        page.findViewById(entry).performClick();
        Intent intent = started(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertFalse(main.isFinishing());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
