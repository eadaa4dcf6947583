/*
 * Robolectric tests for the wallet balance screen reached from the Me page, and for the withdrawal
 * and detail screens it opens. The screens are chained by hand: started reads the intent a screen
 * launched, open builds it, and pass hands a finished screen's result back to its opener. That way
 * each assertion follows the previous screen's action. Each test uses its own account number, so a
 * withdrawal in one test does not change the balances the other reads.
 */
package com.weltaza.buildingmaterialmall.app.balance;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.myasset.BalanceActivity;
import com.weltaza.buildingmaterialmall.app.myasset.MyAssetActivity;
import com.weltaza.buildingmaterialmall.app.setting.BankMangerActivity;
import com.weltaza.buildingmaterialmall.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.fromMe;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.open;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.pass;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.text;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.row;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The wallet balance (my_balance_index), a withdrawal from one bucket and the income / expense details. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /** the four buckets and their sum; withdrawing from the decoration bucket to a card returns its new balance, and the total follows. */
    @Test
    public void walletWithdraw() {
        BalanceActivity balance = open(fromMe("13977000021", R.id.ll_wallet_balance));
        // The buckets arrive in a reply, so the wait ends on the decoration figure; 1,200.00 +
        // 300.50 + 100.00 already make the 1,600.50 total, so the fourth bucket holds nothing
        // here.
        waitFor("the buckets", () -> "1,200.00".equals(text(balance, R.id.tv_decorate)));
        assertEquals("1,600.50", text(balance, R.id.tv_total_money));
        assertEquals("300.50", text(balance, R.id.tv_order));
        assertEquals("100.00", text(balance, R.id.tv_materials));
        balance.findViewById(R.id.btn_advance).performClick();
        Intent toWithdraw = started(balance);
        // btn_advance passes title 2, and MyAssetActivity then shows the decoration bucket's
        // 1,200.00.
        assertEquals(2, toWithdraw.getIntExtra("title", -1));
        MyAssetActivity withdraw = open(toWithdraw);
        assertEquals("1,200.00", text(withdraw, R.id.tv_withdraw_balance));
        // the card: BankMangerActivity in pick mode lists the user's cards for this bucket (get_card_list)
        withdraw.findViewById(R.id.tv_withdraw_card).performClick();
        Intent toCards = started(withdraw);
        BankMangerActivity cards = open(toCards);
        // recycle is read as a field and can be null until the screen has built its list, hence
        // the null check inside the wait.
        waitFor("the cards", () -> cards.recycle != null && cards.recycle.getAdapter().getItemCount() == 1);
        assertEquals("1", Backend.lastCall("get_card_list").param("type"));
        row(cards.recycle, 0).performClick();
        // pass returns the cards screen's result to the withdrawal screen, which then shows the
        // picked card with its middle digits masked.
        pass(withdraw, toCards, cards);
        assertEquals("中国建设银行 6217 0000 **** 0001", text(withdraw, R.id.tv_withdraw_card));
        // harmless mistake: more than the bucket holds is refused by the back end, the screen stays
        ((EditText) withdraw.findViewById(R.id.et_withdraw_money)).setText("2000");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        waitFor("the refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the screen open, so the valid amount can be tried next on the same
        // screen.
        assertFalse(withdraw.isFinishing());
        ((EditText) withdraw.findViewById(R.id.et_withdraw_money)).setText("200");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        waitFor("the withdrawal", withdraw::isFinishing);
        // The amount is sent as typed, with no decimals added.
        assertEquals("200", Backend.lastCall("wallet_balance_drawal").param("money"));
        pass(balance, toWithdraw, withdraw);
        // After the result is passed back, the decoration bucket reads 1,200.00 − 200 = 1,000.00,
        // and the total reads 1,600.50 − 200 = 1,400.50.
        assertEquals("1,000.00", text(balance, R.id.tv_decorate));
        assertEquals("1,400.50", text(balance, R.id.tv_total_money));
    }

    /** the details (income_outcome_detail): the income tab lists the back office's entries, the expense tab the user's withdrawal. */
    @Test
    public void incomeAndExpenseDetails() {
        BalanceActivity balance = open(fromMe("13977000022", R.id.ll_wallet_balance));
        // This test waits on the order bucket, whose own button, btn_advance_order, opens the
        // withdrawal for it.
        waitFor("the buckets", () -> "300.50".equals(text(balance, R.id.tv_order)));
        balance.findViewById(R.id.btn_advance_order).performClick();
        MyAssetActivity withdraw = open(started(balance));
        withdraw.findViewById(R.id.tv_balance_detail).performClick();
        BalanceDetailActivity details = open(started(withdraw));
        ViewPager pager = details.findViewById(R.id.vp_balance_detail);
        // Each page of the ViewPager is a child with its own list; child 0 is taken as income and
        // child 1 as expense.
        RecyclerView income = pager.getChildAt(0).findViewById(R.id.rlv_recyclerView);
        waitFor("the income details", () -> income.getAdapter().getItemCount() == 3);
        // The first income entry shows a plus sign and two decimals.
        assertEquals("+300.50", text(row(income, 0), R.id.tv_detail_price));
        // no expense yet: the empty text
        waitFor("the empty expense tab", () -> details.getString(R.string.no_out_detail)
                .equals(text(pager.getChildAt(1), R.id.tv_content_hint)));
    }
}
