/*
 * Drives the shared web screens under Robolectric by calling their WebViewClient and JavaScript
 * bridge methods directly. It then reads back the Intents they start, the URL their WebView last
 * loaded and the result code they set. Each test opens its screen through one ShoppingSteps
 * instance, and the @After hook closes those screens and resets ShareSDK, so sign-ins and share
 * parameters do not carry into the next test. Login state comes from AccountSteps, and the user id
 * taken at login is expected back in URLs and JavaScript callbacks.
 */
package com.weltaza.buildingmaterialmall.app.common_activity;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.*;
import static com.weltaza.buildingmaterialmall.testsupport.ShoppingSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyActivity;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyDetailsActivity;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.common_web.VipcardWebActivity;
import com.weltaza.buildingmaterialmall.app.home.CheckWebActivity;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.app.home.TopNewsOfDecorationDetailsActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.me.life.LifeServiceActivity;
import com.weltaza.buildingmaterialmall.app.product.ProductActivity;
import com.weltaza.buildingmaterialmall.app.product.product_details.ProductDetailsActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.app.shopping_cart.ShoppingCartActivity;
import com.weltaza.buildingmaterialmall.app.specialist.SpecialistAskActivity;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.testsupport.ShoppingSteps;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** The common web screens (link routing, the "app" JS bridge, a share back to the page), the member-card page and a list screen. CommonActivity's fund-page share (share_get_funds) is ShareSheetTest's. */
@RunWith(RobolectricTestRunner.class)
public class CommonWebJobsTest {
    private final ShoppingSteps steps = new ShoppingSteps();

    @After
    public void close() {
        steps.closeAll();
        // Clears the platforms signed in with setSignedInUser and their last share parameters,
        // which the share assertions read.
        ShareSDK.reset();
    }

    static WebView web(Activity a, int id) {
        // The layout holds a BaseWebView wrapper, and getView returns the platform WebView inside
        // it. That inner view is what shadowOf needs to reach the WebViewClient and the last
        // loaded URL.
        return (WebView) ((BaseWebView) a.findViewById(id)).getView();
    }

    /** the page asks to open a link, as a tap on it would. */
    static void tapLink(Activity a, int id, String url) {
        WebView w = web(a, id);
        // Asks the screen's own WebViewClient to route the URL instead of loading it, so the
        // routing choice runs without a page load.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
        // Lets any load or activity start that the client posted run before the caller asserts.
        idle();
    }

    CommonActivity openPage(String path, String title) {
        return steps.open(CommonActivity.class, new Intent()
                .putExtra("url", Backend.baseUrl() + path).putExtra("title", title));
    }

    @Test
    public void linksOfAWebPageOpenTheScreensTheyName() {
        String uid = AccountSteps.login("13850000001").getId();
        CommonActivity page = openPage("h5/articles", "装修头条");
        assertEquals("装修头条", text(page, R.id.tv_title));
        // logged in: the page is told who the user is
        assertEquals("javascript:GetReplyNum(" + uid + ")", shadowOf(web(page, R.id.ev_web)).getLastLoadedUrl());
        // Every routing link below shares this prefix and differs only in its type parameter, so
        // each tap checks one entry of the page's type table.
        String base = Backend.baseUrl() + "h5/go?";

        tapLink(page, R.id.ev_web, base + "type=1");
        // logged in: the user id goes along
        assertEquals(base + "type=1&userId=" + uid, next(page, CommonActivity.class).getStringExtra("url"));
        tapLink(page, R.id.ev_web, base + "type=2");
        // type=2 opens the check page with an empty title, not a missing one.
        assertEquals("", next(page, CheckWebActivity.class).getStringExtra("title"));
        tapLink(page, R.id.ev_web, base + "type=3");
        next(page, BargainBuyActivity.class);
        tapLink(page, R.id.ev_web, base + "type=4");
        // type=4 opens the product list with a fixed title rather than one taken from the link.
        assertEquals("家居特卖", next(page, ProductActivity.class).getStringExtra("title"));
        tapLink(page, R.id.ev_web, base + "type=5");
        next(page, BargainBuyDetailsActivity.class);
        tapLink(page, R.id.ev_web, base + "type=6&id=108");
        Intent details = next(page, ProductDetailsActivity.class);
        assertEquals("108", details.getStringExtra("id"));
        // type=6 passes the link's id, here 108, on as a string together with a fixed type.
        assertEquals("special_offer", details.getStringExtra("type"));
        tapLink(page, R.id.ev_web, base + "type=7");
        // type=7 returns to the main screen and asks for the fragment at position 2. The default
        // of -1 makes a missing extra fail the check.
        assertEquals(2, next(page, MainActivity.class).getIntExtra("checkFragmentPosition", -1));

        // CommonActivity's own links: an article, a phone number, and any other page in place
        tapLink(page, R.id.ev_web, Backend.baseUrl() + "h5/zxlist?id=9");
        assertEquals(page.getString(R.string.top_news_of_decoration_details),
                next(page, TopNewsOfDecorationDetailsActivity.class).getStringExtra("title"));
        tapLink(page, R.id.ev_web, "tel:4008000000");
        // A phone link starts a dial Intent instead of loading; startsWith allows for anything the
        // screen appends after the number.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().startsWith("tel:4008000000"));
        tapLink(page, R.id.ev_web, Backend.baseUrl() + "h5/more");
        // Any other page stays in this screen: nothing is started, and the WebView loads the URL
        // with userId added as its query.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(Backend.baseUrl() + "h5/more?userId=" + uid, shadowOf(web(page, R.id.ev_web)).getLastLoadedUrl());
    }

    @Test
    public void javaScriptBridgeAsksForLoginThenCarriesOn() {
        // Starts the backend without logging in, so the bridge calls below see a logged-out user.
        Backend.server();
        CommonActivity page = openPage("h5/ask", "专家问答");
        // logged out: the cart and the asking both go through the login screen
        page.gotoShopcar();
        next(page, LoginActivity.class);
        page.GoUniversalExpertASK("5");
        // Asking goes through startActivityForResult, and this pending request is kept so that its
        // result can later be delivered with the same Intent.
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(10124, login.requestCode);
        // The customer-service link needs no login and opens with its URL unchanged.
        page.contactKfService(Backend.baseUrl() + "h5/kf");
        assertEquals(Backend.baseUrl() + "h5/kf", next(page, ServiceCustomerActivity.class).getStringExtra("url"));

        String uid = AccountSteps.login("13850000002").getId();
        // Delivering RESULT_OK for the saved request makes the screen carry on with the earlier
        // question, opening the ask screen with the same pid "5".
        shadowOf(page).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        assertEquals("5", next(page, SpecialistAskActivity.class).getStringExtra("pid"));
        page.gotoShopcar();
        next(page, ShoppingCartActivity.class);
        // Once logged in, needUserLogin calls the named JavaScript function with the user id and
        // with the data string in single quotes, as the expected javascript: URL shows.
        page.needUserLogin("showPrize", "{\"n\":1}");
        idle();
        assertEquals("javascript:showPrize(" + uid + ",'{\"n\":1}')", shadowOf(web(page, R.id.ev_web)).getLastLoadedUrl());
        // Type "4" reads the id, 102, from the link's query and opens product details with it.
        page.jumpWithData("4", Backend.baseUrl() + "h5/onsale/home_item?id=102");
        assertEquals("102", next(page, ProductDetailsActivity.class).getStringExtra("id"));

        // the page shares through the app and hears back when it is done
        ShareSDK.setSignedInUser(Wechat.NAME, "wx-2", "微信用户", null);
        page.appShareWithOther("shared", "{\"share_title\":\"好文\",\"share_link\":\"" + Backend.baseUrl()
                + "h5/a\"}", "ok");
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 0, 0);
        // The share completes asynchronously, so the test polls for the callback. The callback
        // gets the user id and the last argument given to appShareWithOther.
        waitFor("the page's callback", () -> ("javascript:shared(" + uid + ",'ok')")
                .equals(shadowOf(web(page, R.id.ev_web)).getLastLoadedUrl()));
        // The shared link is share_link from the JSON with user_id appended.
        assertEquals(Backend.baseUrl() + "h5/a?user_id=" + uid,
                ShareSDK.getPlatform(Wechat.NAME).getLastShareParams().getUrl());
    }

    @Test
    public void vipCardPage() {
        AccountSteps.login("13850000003");
        // the member-card page: a phone link dials, Baidu's chat is blocked, the home page closes it
        VipcardWebActivity vip = steps.open(VipcardWebActivity.class, new Intent()
                .putExtra("url", Backend.baseUrl() + "h5/vipcard").putExtra("title", "会员卡"));
        assertEquals("会员卡", text(vip, R.id.tv_vipcard_toolbar));
        tapLink(vip, R.id.vipcard_web, "tel:4008000001");
        // A phone link dials here as well.
        assertEquals(Intent.ACTION_DIAL, shadowOf(vip).getNextStartedActivity().getAction());
        tapLink(vip, R.id.vipcard_web, "http://p.qiao.baidu.com/im/index");
        // The chat link is refused: the WebView's last loaded URL is still the member-card page.
        assertEquals(Backend.baseUrl() + "h5/vipcard", shadowOf(web(vip, R.id.vipcard_web)).getLastLoadedUrl());
        tapLink(vip, R.id.vipcard_web, Backend.baseUrl() + "h5/index?platform=app");
        // The home link with platform=app closes the screen with RESULT_OK instead of loading it.
        assertTrue(vip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
    }

    @Test
    public void listScreenShowsTheNetworkErrorThenRetries() {
        AccountSteps.login("13850000004");
        // the network is down while the screen opens
        System.setProperty("mall.host", "http://127.0.0.1:9/");
        LifeServiceActivity list;
        try {
            // Rereads the host, and the next line drops the cached Retrofit client, so the
            // screen's first request is built against the unreachable host.
            Constant.initHost();
            RetrofitManager.instance = null;
            list = steps.open(LifeServiceActivity.class, null);
        } finally {
            // Runs even if opening fails and restores the backend host, so only the first load
            // sees the outage, while the refresh below and later tests reach the backend.
            System.setProperty("mall.host", Backend.baseUrl());
            Backend.server();
        }
        // The failure arrives asynchronously, so the test polls until the refresh button is
        // visible.
        waitFor("the error view", () -> list.btnRefresh != null && list.btnRefresh.getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.net_crash), list.tvReason.getText().toString());
        assertEquals("生活服务", list.tvTitle.getText().toString());

        list.btnRefresh.performClick();
        // The list counts as loaded once its adapter has at least one row.
        waitFor("the list", () -> list.recycle != null && list.recycle.getAdapter().getItemCount() > 0);
        // After the retry, the screen's content view has replaced the error view as the first
        // child of the common frame.
        assertTrue(((ViewGroup) list.findViewById(R.id.afl_common)).getChildAt(0) == list.view);
        list.ibBack.performClick();
        assertTrue(list.isFinishing());
    }
}
