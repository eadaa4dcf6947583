/*
 * Robolectric tests of the share flow from the fund page. Each test logs in against Backend with
 * ShareSDK reset, opens CommonActivity on the fund url, and calls severShare as the web page
 * would. It then checks that the sheet dialog shows only the moments entry. Clicking that entry
 * goes through the ShareSDK platform. With a signed-in WeChat user the share succeeds and is
 * followed by the funds call and a reward snackbar. Without one, the share data is still fetched
 * but no funds are requested.
 */
package com.weltaza.buildingmaterialmall;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.module.SpringSystem;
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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.widgets.ShareSelectFragment;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import mallserver.MallServer;

/** Job 3: the share sheet (ShareSelectFragment + ShareUtils over the ShareSDK stand-in) from the fund page, and SpringSystem. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    private ActivityController<CommonActivity> controller;

    @Before
    public void setUp() {
        Backend.server();
        // Reset here and in tearDown so platform users and share params from one test never reach
        // the next.
        ShareSDK.reset();
        AccountSteps.login();
        // Drops the calls made during login so lastCall sees only calls made by the test.
        Backend.clearCalls();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ShareSDK.reset();
    }

    /** the fund page's "share" button: the web page calls app.severShare("zxjijinshare"), which opens the sheet. */
    private Dialog openSheetOnFundPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class);
        intent.putExtra("url", Constant.URL_ZXJIJIN + AccountSteps.userId());
        controller = Robolectric.buildActivity(CommonActivity.class, intent).setup();
        controller.get().severShare("zxjijinshare");
        idle();
        // The sheet is looked up by the tag it was shown under; a null here means severShare did
        // not open it.
        ShareSelectFragment sheet = (ShareSelectFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("WechatMoments");
        assertNotNull("share sheet shown", sheet);
        Dialog dialog = sheet.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.other_wechat_moments).getVisibility());
        // Only the moments entry is visible, so these three entries must stay hidden.
        for (int unwired : new int[]{R.id.other_qq, R.id.other_wechat, R.id.other_QZone}) {
            assertEquals(View.GONE, dialog.findViewById(unwired).getVisibility());
        }
        return dialog;
    }

    @Test
    public void momentsShareFromFundPageEarnsTheFund() {
        // Signing in a WeChat user before the sheet opens is what lets the moments share succeed.
        ShareSDK.setSignedInUser(Wechat.NAME, "wx-1", "微信用户", null);
        Dialog dialog = openSheetOnFundPage();

        dialog.findViewById(R.id.other_wechat_moments).performClick();
        String reward = "分享成功，奖励5元装修基金，同时获得10个积分";
        // The reward arrives after background calls, so the whole window is searched until the
        // snackbar text appears.
        waitFor("the reward snackbar", () -> findText(controller.get().getWindow().getDecorView(), reward));

        assertFalse(dialog.isShowing());
        // The sheet first fetches share data for this page and user; the url, title and type the
        // platform received come from that answer.
        MallServer.Call shareData = Backend.lastCall("service_share_data");
        assertEquals("zxjijinshare", shareData.param("page"));
        assertEquals(AccountSteps.userId(), shareData.param("userId"));
        Platform.ShareParams shared = ShareSDK.getPlatform(WechatMoments.NAME).getLastShareParams();
        assertEquals(Backend.baseUrl() + "h5/zxjijin/share", shared.getUrl());
        assertEquals("领装修基金，装修省一笔", shared.getTitle());
        assertEquals(Platform.SHARE_WEBPAGE, shared.getShareType());
        // The funds request follows a successful share and names the logged-in user.
        assertEquals(AccountSteps.userId(), Backend.lastCall("share_get_funds").param("userId"));

        // the spring system of module/ starts on the Android looper
        assertNotNull(SpringSystem.create());
    }

    @Test
    public void withoutWechatTheShareFailsAndEarnsNothing() {
        Dialog dialog = openSheetOnFundPage();

        dialog.findViewById(R.id.other_wechat_moments).performClick();
        // Waits until the platform has received share params, proving the attempt happened; idle
        // then lets any reaction to the failure finish before checking that no funds call was
        // made.
        waitFor("the share attempt", () -> ShareSDK.getPlatform(WechatMoments.NAME).getLastShareParams() != null);
        idle();

        assertNotNull(Backend.lastCall("service_share_data"));
        assertNull(Backend.lastCall("share_get_funds"));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly; false when none matches.
     */
    private static boolean findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (findText(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
