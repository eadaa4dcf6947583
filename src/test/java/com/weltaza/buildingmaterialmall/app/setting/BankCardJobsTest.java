/*
 * Robolectric tests of the bank-card screens opened from settings: the card list, the add form and
 * deleting a card. The add form groups the typed number in fours and fills in the bank from it,
 * and a number that is too short is refused. The second test seeds cards on the backend, removes
 * one behind the screen and drags to refresh. It checks that delete still sends the id of the card
 * now shown in that row. Screens started by the app are read with `started` and opened with the
 * shared `open` step.
 */
package com.weltaza.buildingmaterialmall.app.setting;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mallserver.MallServer;
import mallserver.handlers.MeHandlers;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.EvaluateSteps.call;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.open;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.pass;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.text;
import static com.weltaza.buildingmaterialmall.testsupport.ShoppingSteps.ok;
import static com.weltaza.buildingmaterialmall.testsupport.ShoppingSteps.params;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.row;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The bank cards from the settings (get_card_list, add_bank_card, card_delete). */
@RunWith(RobolectricTestRunner.class)
public class BankCardJobsTest {

    /** the list (the two rebate cards), adding a card (grouped number, bank from its BIN; a short number refused), deleting it. */
    @Test
    public void listAddAndDeleteACard() {
        // This account starts with two preset rebate cards.
        AccountSteps.login("13977000031");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_setting_bank_card).performClick();
        BankMangerActivity cards = open(started(setting));
        // `recycle` is read directly from the activity; it is null until the list screen has been
        // set up.
        waitFor("the cards", () -> cards.recycle != null && cards.recycle.getAdapter().getItemCount() == 2);
        // The list request uses card type "3".
        assertEquals("3", Backend.lastCall("get_card_list").param("type"));
        assertEquals("中国建设银行", text(row(cards.recycle, 0), R.id.tv_bank_name));
        // The preset cards have no delete button.
        assertEquals(View.GONE, row(cards.recycle, 0).findViewById(R.id.btn_delete).getVisibility());
        // The add button sits in the footer of the common list screen.
        footer(cards).performClick();
        Intent toAdd = started(cards);
        AddBankActivity add = open(toAdd);
        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        ((EditText) add.findViewById(R.id.et_subbranch_name)).setText("人民广场支行");
        // harmless mistake: a number too short to be a card
        ((EditText) add.findViewById(R.id.et_bank_num)).setText("6222021234");
        // A number this short gives no bank, so the bank name field stays blank.
        assertEquals("", text(add, R.id.et_bank_name));
        footer(add).performClick();
        // Confirming the form with the short number is refused with a toast.
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_bank_num)).setText("6222021234567890128");
        // The field regroups the full number in blocks of four, with the remainder at the end.
        assertEquals("6222 0212 3456 7890 128", text(add, R.id.et_bank_num));
        // The bank is filled in from the number's leading digits.
        assertEquals("中国工商银行", text(add, R.id.et_bank_name));
        footer(add).performClick();
        MallServer.Call added = call("add_bank_card");
        assertEquals("张三", added.param("accountName"));
        assertEquals("中国工商银行", added.param("cardBank"));
        waitFor("the add screen to close", add::isFinishing);
        // `pass` takes the list, the intent that started the add screen, and that screen; after
        // it, the list reaches three cards.
        pass(cards, toAdd, add);
        waitFor("the new card", () -> cards.recycle.getAdapter().getItemCount() == 3);
        // The new card is the last row and, unlike the preset ones, can be deleted.
        View mine = row(cards.recycle, 2);
        assertEquals("6222 0212 3456 7890 128", text(mine, R.id.tv_cart));
        mine.findViewById(R.id.btn_delete).performClick();
        AccountSteps.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_dialog_confirm).performClick();
        // The delete goes out for the same user the card was added for.
        assertEquals(added.param("userId"), call("card_delete").param("userId"));
        waitFor("the card removed", () -> cards.recycle.getAdapter().getItemCount() == 2);
        // Deleting a card leaves the list screen open.
        assertFalse(cards.isFinishing());
    }

    /** after a pull-to-refresh moved a card up a row (DiffUtil, no rebind), its delete sends that card's id. */
    @Test
    public void deleteAfterARefreshMovedTheCard() {
        String uid = AccountSteps.login("13977000032").getId();
        // Two cards are added on the backend directly, giving four rows with the two preset ones.
        for (String no : new String[]{"6222 0212 3456 7890 128", "6222 0212 3456 7890 136"}) {
            ok("add_bank_card", params("userId", uid, "cardNo", no, "cardBank", "中国工商银行", "accountName", "张三", "subBank", "人民广场支行"));
        }
        // Read before the removal, so index 0 and index 1 keep the two added cards.
        List<JsonObject> added = Backend.store().list(MeHandlers.BANK_CARDS, uid);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_setting_bank_card).performClick();
        BankMangerActivity cards = open(started(setting));
        waitFor("the cards", () -> cards.recycle != null && cards.recycle.getAdapter().getItemCount() == 4);
        // Binds row 3 now, so a view holder exists for that card before the refresh moves it.
        row(cards.recycle, 3);
        // Removing the first added card on the backend only makes the second move from row 3 to
        // row 2 after the refresh.
        Backend.store().remove(MeHandlers.BANK_CARDS, uid, added.get(0).get("id").getAsString());
        Backend.clearCalls();
        View pull = cards.findViewById(R.id.refreshLayout);
        // A synthetic drag at x 500: down at y 0, move to 100, then to 1500, and release there,
        // far enough to trigger the refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 1500}, {MotionEvent.ACTION_UP, 1500}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 500, e[1], 0));
        }
        // Waits for both the new list request and the shorter list, so the row read next is bound
        // from the refreshed data.
        waitFor("the refreshed cards", () -> Backend.lastCall("get_card_list") != null && cards.recycle.getAdapter().getItemCount() == 3);
        View b = row(cards.recycle, 2);
        assertEquals("6222 0212 3456 7890 136", text(b, R.id.tv_cart));
        b.findViewById(R.id.btn_delete).performClick();
        AccountSteps.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_dialog_confirm).performClick();
        // The delete must send the moved card's own id, that of the second card added.
        assertEquals(added.get(1).get("id").getAsString(), call("card_delete").param("cardId"));
    }

    /** the "添加银行卡" button CommonListActivity's screens put in their footer. */
    private static View footer(android.app.Activity a) {
        // Returns the first child of the footer frame, the button placed there by the common list
        // screen.
        return ((ViewGroup) a.findViewById(R.id.afl_common_footer)).getChildAt(0);
    }
}
