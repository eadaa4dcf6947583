/*
 * Robolectric tests that drive the my-assets screens and the pipe-order report through shared test
 * steps, then check what the rows show and which parameters reached the backend. Each test logs in
 * with its own mobile number, so the backend data it reads and changes belongs to that account
 * alone. The backend keeps one log of calls for all tests. `call` and `Backend.lastCall` read that
 * log, and `Backend.clearCalls` empties it before a screen is reopened so later lookups see only
 * the new requests. Screens that the app starts are not launched by Robolectric: a test reads the
 * started intent and builds the next activity from it.
 */
package com.weltaza.buildingmaterialmall.app.myasset;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.myasset.detailasset.PrepaidInformationFragment;
import com.weltaza.buildingmaterialmall.app.myasset.detailasset.managed.PledgePaymentActivity;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import mallserver.MallServer;
import mallserver.handlers.MeHandlers;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.EvaluateSteps.call;
import static com.weltaza.buildingmaterialmall.testsupport.EvaluateSteps.chooseAlbum;
import static com.weltaza.buildingmaterialmall.testsupport.EvaluateSteps.picture;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.fromMe;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.open;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.text;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.pickDate;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.row;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My assets (MyAssetActivity with title 0 / 1, from the Me tab) and the pipe-order report, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyAssetJobsTest {

    /** managed funds: the contracts of my_assets; a payment to confirm opens the pledge page, whose JS confirms it (agree_payment). */
    @Test
    public void managedFundsConfirmPayment() {
        // Opens the my-assets screen through the Me tab's managed-funds entry for this account,
        // which lists its managed contracts.
        MyAssetActivity asset = open(fromMe("13977000011", R.id.ll_managed_funds));
        RecyclerView funds = asset.findViewById(R.id.rv_managed_funds);
        assertEquals(View.VISIBLE, asset.findViewById(R.id.tv_funds_time_hint).getVisibility());
        assertEquals(2, funds.getAdapter().getItemCount());
        assertEquals("¥30,000.00", text(row(funds, 0), R.id.tv_funds_balance));
        // Only the first contract has a payment waiting for confirmation, so the second row's
        // confirm button is hidden.
        assertEquals(View.GONE, row(funds, 1).findViewById(R.id.btn_funds_confirm).getVisibility());
        row(funds, 0).findViewById(R.id.btn_funds_confirm).performClick();
        // `started` returns the intent the list fired when the button was clicked; nothing is
        // running yet.
        Intent pledge = started(asset);
        assertEquals("501", pledge.getStringExtra(PledgePaymentActivity.ID));
        // The pledge page is built from that same intent, so the id and date extras it holds are
        // the ones the list set.
        PledgePaymentActivity page = Robolectric.buildActivity(PledgePaymentActivity.class, pledge).setup().get();
        // The JS bridge method is called directly instead of from page script, which has the same
        // effect as the page's confirm.
        page.qualitySure(); // the page's JS bridge call
        MallServer.Call agree = call("agree_payment");
        assertEquals("5", agree.param("play_num_status"));
        // The confirm date sent to the backend is exactly the TIEM extra from the list, so the
        // date passes unchanged from list to page to request.
        assertEquals(pledge.getStringExtra(PledgePaymentActivity.TIEM), agree.param("cs_yz_confirm_date"));
        // `waitFor` polls until the condition holds, because the reply and the finish happen
        // asynchronously.
        waitFor("the pledge page to close", page::isFinishing);
        // my_assets no longer asks for that payment
        Backend.clearCalls();
        // After the call log is cleared the screen is opened again, so the row below is bound from
        // a fresh my_assets reply.
        MyAssetActivity again = open(fromMe("13977000011", R.id.ll_managed_funds));
        RecyclerView list = again.findViewById(R.id.rv_managed_funds);
        // The same first contract now has no confirm button, which shows that agree_payment
        // changed the backend state.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btn_funds_confirm).getVisibility());
    }

    /** managed materials (material_trusteeship); "查看我的返利" shows that contract's construction rebate (rebate_record) alone; back returns to the materials. */
    @Test
    public void managedMaterialsAndTheirRebate() {
        // Same managed-funds entry, but for another account. Tapping tv_managed switches this
        // screen to the materials tab.
        MyAssetActivity asset = open(fromMe("13977000012", R.id.ll_managed_funds));
        asset.findViewById(R.id.tv_managed).performClick();
        // The contract number appears only after the material_trusteeship reply is bound, so the
        // test waits for it before reading the amounts.
        waitFor("the materials", () -> "HT2018001".equals(text(asset, R.id.tv_contract_no)));
        assertEquals("¥20,000.00", text(asset, R.id.tv_hosting_the_amount));
        assertEquals("¥5,600.00", text(asset, R.id.tv_amount_has_been_used));
        RecyclerView orders = asset.findViewById(R.id.recycler_view);
        assertEquals("CL20180410001", text(row(orders, 0), R.id.tb_serial_number));
        asset.findViewById(R.id.tv_look_my_rebate).performClick();
        // The rebate view loads asynchronously; its sales amount marks the point at which it has
        // been bound.
        waitFor("the construction rebate", () -> "¥1,500.00".equals(text(asset, R.id.tv_rebate_sales_amount)));
        // While the rebate is shown, the materials title bar is hidden.
        assertEquals(View.GONE, asset.findViewById(R.id.ll_title).getVisibility());
        // The rebate view brings its own `recycler_view`, so the list is looked up again rather
        // than reusing `orders`.
        RecyclerView records = asset.findViewById(R.id.recycler_view);
        assertEquals(2, records.getAdapter().getItemCount());
        assertEquals("第2期", text(row(records, 1), R.id.tv_period));
        asset.onBackPressed();
        // The null check covers the moment after going back when the materials view is not yet in
        // the hierarchy again.
        waitFor("the materials again", () -> asset.findViewById(R.id.tv_hosting_the_amount) != null
                && "¥20,000.00".equals(text(asset, R.id.tv_hosting_the_amount)));
    }

    /** expected earnings: the fitment rebate (my_rebate), claiming a due period (receive_the_rebate); the construction tab switches contract by its popup. */
    @Test
    public void rebatesClaimAPeriod() {
        // The expected-earnings entry opens the same activity on the fitment-rebate page.
        MyAssetActivity asset = open(fromMe("13977000013", R.id.ll_get_rebate));
        waitFor("the fitment rebate", () -> "¥3,600.00".equals(text(asset, R.id.tv_yj_gross_income)));
        RecyclerView periods = asset.findViewById(R.id.rv_rebate_product);
        assertEquals("领取", text(row(periods, 0), R.id.tv_get_status1));
        // Clicking a due period's claim label asks for confirmation first; `idle` runs the looper
        // so the dialog is showing before it is read.
        row(periods, 0).findViewById(R.id.tv_get_status1).performClick();
        AccountSteps.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_sweet_positive).performClick();
        // The request carries the claimed period's fl_id.
        assertEquals("801", call("receive_the_rebate").param("fl_id"));
        // Once the received total updates, the list has been reloaded from the backend.
        waitFor("the received period", () -> "¥1,200.00".equals(text(asset, R.id.tv_sj_gross_income)));
        RecyclerView fresh = asset.findViewById(R.id.rv_rebate_product);
        // The claimed period now shows `tv_get_status`, not the claim label.
        assertEquals(View.VISIBLE, row(fresh, 0).findViewById(R.id.tv_get_status).getVisibility());
        // 施工返利 tab: the popup lists the contracts and switches to the second
        asset.findViewById(R.id.tv_managed_funds).performClick();
        waitFor("the construction rebate", () -> "HT2018001".equals(text(asset, R.id.tv_contract_no)));
        asset.findViewById(R.id.ll_contract_no).performClick();
        AccountSteps.idle();
        // The contract popup is not a dialog, so it is found through the application shadow as the
        // most recent popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView contracts = popup.getContentView().findViewById(R.id.recycler_view);
        // Choosing the second contract is checked with no wait, so the switch and the new amount
        // must be applied while the click is handled.
        row(contracts, 1).performClick();
        assertEquals("HT2018002", text(asset, R.id.tv_contract_no));
        assertEquals("¥0.00", text(asset, R.id.tv_rebate_sales_amount));
    }

    /** a prepaid contract (cw_contract_status 2): the managed funds page shows the prepaid information (api_prepaid_information). */
    @Test
    public void prepaidInformation() {
        // The intent is built by hand here, so login happens explicitly before the screen opens.
        AccountSteps.login("13977000014");
        // Title 0 selects managed funds. cw_contract_status 2 marks the prepaid case, and the
        // contract list is left empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAssetActivity.class)
                .putExtra("title", 0).putExtra("cw_contract_status", 2).putExtra("flag", false)
                .putParcelableArrayListExtra("contractlist", new ArrayList<>());
        MyAssetActivity asset = open(intent);
        waitFor("the prepaid information", () -> "100000.00".equals(text(asset, R.id.tv_contract_fee)));
        assertEquals("分期支付", text(asset, R.id.tv_payment_method));
        // With an empty contract list, the prepaid request carries "0" as baoming_id.
        assertEquals("0", Backend.lastCall("api_prepaid_information").param("baoming_id"));
        // The page is checked through the fragment nested in the managed host, not through a view.
        assertTrue(fragment(asset) instanceof PrepaidInformationFragment);
    }

    /** reporting a pipe order against a contract (get_pavilion_code, upload_pavilion_orders with its photo); a wrong code is refused first. */
    @Test
    public void pipeOrderReport() {
        String mobile = "13977000015";
        // The user id is kept to read the stored code and the stored order from the backend store
        // later.
        String uid = AccountSteps.login(mobile).getId();
        SubmitPipeOrderActivity report = open(new Intent(RuntimeEnvironment.getApplication(), SubmitPipeOrderActivity.class)
                .putExtra("AgreementId", "HT2018001"));
        // The AgreementId extra is shown unchanged as the contract number.
        assertEquals("HT2018001", text(report, R.id.tv_contract_number));
        ((EditText) report.findViewById(R.id.cet_mobile_phone)).setText(mobile);
        report.findViewById(R.id.btn_verify).performClick();
        // Sending the code shows a captcha first, and answerCaptcha clears it; only then is
        // get_pavilion_code called.
        AccountSteps.answerCaptcha(); // shown after a code was sent once (the login's), as the app keeps that flag
        assertEquals(mobile, call("get_pavilion_code").param("order_mobile"));
        // The code is read from the backend store, keyed by user id and mobile, so the test can
        // type the exact code the backend expects.
        String code = Backend.store().find(MeHandlers.PAVILION_CODES, uid, mobile).get("code").getAsString();
        report.findViewById(R.id.ll_select_time).performClick();
        // Picks the first offered date in the date picker that ll_select_time opened.
        pickDate(report, 0);
        ((EditText) report.findViewById(R.id.ce_contract_no)).setText("GC20180501");
        // `picture` prepares an image that chooseAlbum then returns to the report as the chosen
        // album photo.
        picture("pipe.jpg");
        report.findViewById(R.id.iv_image).performClick();
        chooseAlbum(report);
        AccountSteps.idle();
        // The storage write permission is granted only after the photo is chosen and before the
        // report is confirmed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((EditText) report.findViewById(R.id.cet_verify)).setText("x" + code); // harmless mistake: a wrong code
        report.findViewById(R.id.button_confirm).performClick();
        // A mismatched code is refused with a toast, and the report stays open.
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) report.findViewById(R.id.cet_verify)).setText(code);
        report.findViewById(R.id.button_confirm).performClick();
        // The report closes only after the upload succeeds.
        waitFor("the report", report::isFinishing);
        // This account's first stored pipe order is the one just reported.
        JsonObject kept = Backend.store().list(MeHandlers.PAVILION_ORDERS, uid).get(0);
        assertEquals("HT2018001", kept.get("contract_no").getAsString());
        assertEquals("GC20180501", kept.get("order_no").getAsString());
        // Exactly one file is attached to the upload, the chosen photo.
        assertEquals(1, Backend.lastCall("upload_pavilion_orders").uploads.size());
    }

    /** the page shown inside ManagedFragment / RebateFragment. */
    private static Fragment fragment(MyAssetActivity asset) {
        // The asset page holds a host fragment in fl_my_asset, and the shown page is that host's
        // first child fragment.
        Fragment host = asset.getSupportFragmentManager().findFragmentById(R.id.fl_my_asset);
        // Fails with an exception if no host is attached or it has no child yet.
        return host.getChildFragmentManager().getFragments().get(0);
    }
}
