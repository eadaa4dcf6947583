/*
 * Checks logging out under Robolectric, once from the settings screen opened on its own and once
 * from the main screen's 我的 tab, which gets the settings result. A user is logged in through
 * AccountSteps first; logOut presses the logout button and confirms its dialog. The tests then
 * check that neither memory nor preferences hold a user, that settings returns RESULT_OK and
 * finishes, and that guest behaviour follows: add-to-cart and the 我的 tab both lead to
 * LoginActivity.
 */
package com.weltaza.buildingmaterialmall.app.login;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.app.product.ProductActivity;
import com.weltaza.buildingmaterialmall.app.setting.BankMangerActivity;
import com.weltaza.buildingmaterialmall.app.setting.SettingActivity;
import com.weltaza.buildingmaterialmall.entity.User;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.testsupport.StewardSteps;
import com.weltaza.swissgearlibrary.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Settings: the logged-in user, the bank-card entry, and log out (no user is left: the app is a guest again). */
@RunWith(RobolectricTestRunner.class)
public class SettingLogOutTest {

    @Test
    public void settingsShowTheUserOpenBankCardsAndLogOut() {
        User logged = AccountSteps.login("13900000009");
        // MeFragment opens it for result 2222, with no extras
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = c.get();
        assertEquals(logged.getUsername(), ((TextView) setting.findViewById(R.id.tv_setting_name)).getText().toString());
        assertEquals("13900000009", ((TextView) setting.findViewById(R.id.tv_setting_mobile)).getText().toString());
        setting.findViewById(R.id.tv_setting_bank_card).performClick();
        Intent cards = shadowOf(setting).getNextStartedActivity();
        assertEquals(BankMangerActivity.class.getName(), cards.getComponent().getClassName());
        // The bank-card entry opens BankMangerActivity with type BANK_ALL_TYPE; 0 is only the
        // fallback if the extra were missing.
        assertEquals(Constant.BANK_ALL_TYPE, cards.getIntExtra("type", 0));

        logOut(setting);
        // Logging out clears both the in-memory user and the copy saved under user in preferences.
        assertNull(BuildingMaterialApp.getInstance().getUser_2());
        assertNull(SPUtil.getObject(setting, "user", User.class));
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());
        // Takes the settings screen down before the product screen is built.
        c.pause().stop().destroy();

        // the goods mall's add-to-cart (called by its page) now asks for login instead of calling the cart
        ProductActivity mall = Robolectric.buildActivity(ProductActivity.class).setup().get();
        mall.addtoShopcar("103");
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(mall).getNextStartedActivity().getComponent().getClassName());
        // No add_to_cart request was recorded.
        assertNull(Backend.lastCall("add_to_cart"));
    }

    /** 我的 → 设置 → 退出登录: the main screen goes back to 首页 as a guest, opens no screen by itself, and goes on as a guest. */
    @Test
    public void logOutFromTheMePageGoesBackHome() {
        AccountSteps.login("13900000008");
        // checkFragmentPosition 4 opens the main screen on its fifth tab, the 我的 page.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("checkFragmentPosition", 4)).setup();
        MainActivity main = c.get();
        idle();
        // tab(main, 4) returns that tab's fragment; its settings entry starts SettingActivity,
        // whose intent is kept to deliver the result later.
        StewardSteps.tab(main, 4).getView().findViewById(R.id.tv_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        // Main is paused and stopped as it would be while settings covers it.
        c.pause().stop();
        // A separately built settings screen performs the logout, since the one main started
        // exists only as a recorded intent.
        logOut(Robolectric.buildActivity(SettingActivity.class).setup().get());
        // Hands RESULT_OK back to main for the settings intent, as a settings screen does after
        // logging out.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        // Restarting and resuming lets main act on the result and the logged-out state.
        c.restart().resume();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("+tab0 | 0", StewardSteps.tabsShown(main));
        // as a fresh guest: the service tab opens, 我的 asks for login
        RadioGroup bar = main.findViewById(R.id.rg_main_tab);
        // Tapping child 2 switches to that tab; tapping child 4 starts login and leaves tab 2
        // current, which the expected tab text below reflects.
        bar.getChildAt(2).performClick();
        bar.getChildAt(4).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("tab0 +tab2 | 2", StewardSteps.tabsShown(main));
    }

    private static void logOut(SettingActivity setting) {
        setting.findViewById(R.id.btn_setting_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
