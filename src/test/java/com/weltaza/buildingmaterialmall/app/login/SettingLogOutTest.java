package com.weltaza.buildingmaterialmall.app.login;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.setting.BankMangerActivity;
import com.weltaza.buildingmaterialmall.app.setting.SettingActivity;
import com.weltaza.buildingmaterialmall.entity.User;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.swissgearlibrary.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 4, settings: the logged-in user, the bank-card entry, and log out (the app is logged out again). */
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
        assertEquals(Constant.BANK_ALL_TYPE, cards.getIntExtra("type", 0));

        setting.findViewById(R.id.btn_setting_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(BuildingMaterialApp.getInstance().isNeedLogin());
        assertFalse(((User) SPUtil.getObject(setting, "user", User.class)).isLogined());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertTrue(setting.isFinishing());
        c.pause().stop().destroy();
    }
}
