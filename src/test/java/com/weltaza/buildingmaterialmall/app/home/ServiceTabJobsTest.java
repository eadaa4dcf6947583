/*
 * Robolectric tests that drive MainActivity's tab at index 2 against a stubbed backend. They check
 * which fragments get added when the tab is switched by intent or by tap, which activity each link
 * caught by the web view starts, and how the page's bridge methods answer a guest or a signed-in
 * user. Each test builds its state through the static steps (Backend.server, AccountSteps.login,
 * openTab). Results are read back from the shadowed WebView's last loaded URL and from the
 * activity's next started intent.
 */
package com.weltaza.buildingmaterialmall.app.home;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.RadioGroup;

import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyDetailsActivity;
import com.weltaza.buildingmaterialmall.app.decoration.WebActivity;
import com.weltaza.buildingmaterialmall.app.evaluate.OutEvaluateActivity;
import com.weltaza.buildingmaterialmall.app.intergation.IntergationWebActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.product.product_details.ProductDetailsActivity;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.openTab;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.started;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.tab;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.tabsShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service web tab (ServiceFragment): its page, its link routing and its "app" bridge. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTabJobsTest {

    @After
    public void noSignedInPlatform() {
        // Runs even when an assertion fails, so the WeChat user set by a share test never carries
        // into the next test's share picker.
        ShareSDK.reset();
    }

    /**
     * BaseWebView wraps a view, so it is cast to the platform WebView to reach Robolectric's
     * shadow. Both page loads and javascript: callbacks show up there as the last loaded URL.
     */
    private static String lastLoaded(BaseWebView web) {
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    /** the service tab switched from code (a link's checkFragmentPosition, a new intent) is added once; a tab tap then shows only its tab. */
    @Test
    public void tabSwitchedFromCodeIsAddedOnce() {
        Backend.server();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // newIntent hands the extra to the already running activity instead of building a new one,
        // which is the path a link's tab switch takes.
        c.newIntent(new Intent(main, MainActivity.class).putExtra("checkFragmentPosition", 2));
        // Lets the queued fragment transaction run before the tabs are read.
        idle();
        // tab0 is there from startup and tab2 appears once, added by the intent; the number after
        // the bar is the tab now current.
        assertEquals("tab0 +tab2 | 2", tabsShown(main));
        ((RadioGroup) main.findViewById(R.id.rg_main_tab)).getChildAt(1).performClick();
        idle();
        // The tap adds tab1 while tab0 and tab2 stay added, so the switch hides fragments rather
        // than removing them.
        assertEquals("tab0 tab2 +tab1 | 1", tabsShown(main));
    }

    @Test
    public void serviceTabLoadsTheRebatePageAndRoutesItsLinks() {
        AccountSteps.login();
        MainActivity main = openTab(2);
        BaseWebView web = tab(main, 2).getView().findViewById(R.id.TBS_web_view);
        // The page URL carries the signed-in uid, which is why login comes before openTab.
        assertEquals(Constant.URL_INTERGATION + "uid=" + AccountSteps.userId(), lastLoaded(web));

        String base = Backend.baseUrl();
        // A type=5 onsale link is consumed, so the web view does not load it itself, and opens
        // bargain details.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, base + "onsale/detail?type=5&id=3"));
        assertEquals(BargainBuyDetailsActivity.class.getName(), started(main).getComponent().getClassName());

        // A type=6 goods link opens product details with id taken from the query (88) and type
        // mapped to special_offer.
        web.getWebViewClient().shouldOverrideUrlLoading(web, base + "goods/detail?type=6&id=88");
        Intent product = started(main);
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("88", product.getStringExtra("id"));
        assertEquals("special_offer", product.getStringExtra("type"));

        // The rebate_list path opens the integration web screen with a fixed title, whatever its
        // query.
        web.getWebViewClient().shouldOverrideUrlLoading(web, base + "materialMall/Distributor/rebate_list?area=1");
        Intent rebate = started(main);
        assertEquals(IntergationWebActivity.class.getName(), rebate.getComponent().getClassName());
        assertEquals("商家列表", rebate.getStringExtra("title"));

        // Any other link under the base falls through to WebActivity, which gets the full URL
        // unchanged under LINK.
        String other = base + "h5/rebate/rule";
        web.getWebViewClient().shouldOverrideUrlLoading(web, other);
        Intent page = started(main);
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(other, page.getStringExtra(WebActivity.LINK));
    }

    @Test
    public void serviceTabBridgeAsksForLoginAndCallsThePageBack() {
        MainActivity main = openTab(2);
        ServiceFragment service = tab(main, 2);
        BaseWebView web = service.getView().findViewById(R.id.TBS_web_view);
        // No one is signed in here, so the bridge call starts login for a result instead of going
        // on.
        service.submitOrderGetRebate();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Only the low 16 bits are compared because a request started from a support fragment
        // carries the fragment's index in the upper bits.
        assertEquals(1111, login.requestCode & 0xffff);
        started(main);

        AccountSteps.login();
        String id = AccountSteps.userId();
        // Once signed in, the named page function is called with the uid first and the JSON
        // argument passed through raw.
        service.needUserLlogin("showRebate", "{\"page\":1}");
        idle();
        assertEquals("javascript:showRebate(" + id + ",{\"page\":1})", lastLoaded(web));

        service.outEvaluate("77");
        Intent evaluate = started(main);
        assertEquals(OutEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals("77", evaluate.getStringExtra("distributor_id"));

        // a share the page asks for: the user picks WeChat, and the page hears of the finished share
        ShareSDK.setSignedInUser(Wechat.NAME, "wx-1", "微信用户", null);
        service.appShare("shared", "{\"share_title\":\"返利\",\"share_link\":\"" + Backend.baseUrl() + "h5/r\"}", "7");
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 0, 0);
        idle();
        // The finished share calls the page back with the uid and the third appShare argument as a
        // quoted string, e.g. shared(uid,'7').
        assertEquals("javascript:shared(" + id + ",'7')", lastLoaded(web));
    }

    /** a guest's finished share from the service page neither crashes nor calls the page back with a uid. */
    @Test
    public void guestShareFromTheServicePageCompletesQuietly() {
        MainActivity main = openTab(2);
        ServiceFragment service = tab(main, 2);
        BaseWebView web = service.getView().findViewById(R.id.TBS_web_view);
        ShareSDK.setSignedInUser(Wechat.NAME, "wx-1", "微信用户", null);
        service.appShare("shared", "{\"share_title\":\"返利\",\"share_link\":\"" + Backend.baseUrl() + "h5/r\"}", "7");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // Only the prefix is checked, so the page's earlier load may stay as the last URL; the
        // guest must not get the shared callback at all.
        assertFalse(lastLoaded(web).startsWith("javascript:shared"));
    }
}
