/*
 * Robolectric tests that drive the contract payment-application hub (ApplyActivity) and the
 * screens it opens against Backend, checking the parameters of the recorded back-end calls. Before
 * each test the user logs in, every stored application of that user is removed and the call log is
 * cleared, so each test starts with no application. The helpers chain together: hub builds the hub
 * for one contract, tap clicks a row, waits for contract_info and returns the Intent the hub
 * started, and open builds that screen. tapThrottled and pickDate drive the forms' throttled
 * buttons and date wheels. rejectedApplication combines these to reach the progress screen with a
 * refused application.
 */
package com.weltaza.buildingmaterialmall.app.apply;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.apply.contract_agreement.ContractAgreementActivity;
import com.weltaza.buildingmaterialmall.app.apply.payment.ApplicationLetterActivity;
import com.weltaza.buildingmaterialmall.app.apply.payment_feedback.DismissHintDialog;
import com.weltaza.buildingmaterialmall.app.apply.payment_feedback.PaymentFeedbackActivity;
import com.weltaza.buildingmaterialmall.app.apply.payment_feedback.UploadApplicationLetterActivity;
import com.weltaza.buildingmaterialmall.app.apply.three_party_agreement.ThreePartyAgreementActivity;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mallserver.MallServer;
import mallserver.Store;
import mallserver.handlers.EvaluateHandlers;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.EvaluateSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The payment-application hub, its three forms, the progress timeline and the sealed-letter upload. */
@RunWith(RobolectricTestRunner.class)
public class ApplyJobsTest {
    /**
     * Every screen here works on this contract id. The hub passes it on as contractId, and stored
     * applications are found by ids built from it, such as CONTRACT + "-1" for the
     * invitation-letter type.
     */
    private static final String CONTRACT = "C1001";

    @Before
    public void login() {
        AccountSteps.login();
        Store store = Backend.store();
        // Without this, an application left over from an earlier test would send the invitation
        // row to PaymentFeedbackActivity instead of the form.
        for (JsonObject app : store.list(EvaluateHandlers.APPLICATIONS, AccountSteps.userId())) {
            store.remove(EvaluateHandlers.APPLICATIONS, AccountSteps.userId(), app.get("id").getAsString());
        }
        // Cleared after login, so call and lastCall only see requests the test itself caused.
        Backend.clearCalls();
    }

    private ApplyActivity hub() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyActivity.class).putExtra("contractId", CONTRACT);
        return Robolectric.buildActivity(ApplyActivity.class, i).setup().get();
    }

    /** taps a row of the hub and returns the screen it opens (after contract_info). */
    private Intent tap(ApplyActivity hub, int row) {
        // Clearing first ensures that the contract_info awaited next is one this tap caused, not
        // an earlier one.
        Backend.clearCalls();
        hub.findViewById(row).performClick();
        call("contract_info");
        // Read only after contract_info has been seen, so a screen started in reply to it is
        // included; the result is null if nothing was started.
        return shadowOf(hub).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** taps a throttled (1 s) button. */
    private static void tapThrottled(View v) throws InterruptedException {
        // Sleeping 1.1 s of real time gets past the 1 s throttle window, so the click is not
        // swallowed after an earlier throttled tap; idle then runs the work the click posted.
        Thread.sleep(1100);
        v.performClick();
        AccountSteps.idle();
    }

    /** picks a date in the open ApplyTimePickeView and confirms it. */
    private static void pickDate(Activity a, int year, int month, int day) {
        // The wheels are the first three children of the timepicker group, in year, month, day
        // order. NumberPicker.setValue does not notify its listener, so the values take effect
        // when tv_setting confirms.
        ViewGroup wheels = a.findViewById(R.id.timepicker);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        ((NumberPicker) wheels.getChildAt(2)).setValue(day);
        a.findViewById(R.id.tv_setting).performClick();
    }

    private static void fillMoney(Activity a) {
        // The same value goes into the five money fields shared by the invitation and settlement
        // forms.
        for (int id : new int[]{R.id.et_real_pay_money, R.id.et_sj_balance, R.id.et_reduce_fee, R.id.et_paid_fee, R.id.et_unpaid_fee}) {
            type(a, id, "100");
        }
    }

    @Test
    public void invitationLetterFromTheHubThenTheHubShowsProgress() throws Exception {
        ApplyActivity hub = hub();
        Intent form = tap(hub, R.id.cl_invitation);
        // contract_type 1 belongs to the invitation row; the settlement form sends 2 and the
        // three-party agreement sends 3, as the later tests assert.
        assertEquals("1", Backend.lastCall("contract_info").param("contract_type"));
        assertEquals(ApplicationLetterActivity.class.getName(), form.getComponent().getClassName());
        ApplicationLetterActivity a = open(ApplicationLetterActivity.class, form);
        // The name and the amount come from the contract before anything is typed.
        assertEquals("张三", text(a, R.id.et_c_name));          // prefilled from the contract
        assertEquals("80000.00", text(a, R.id.et_tg_money));
        fillMoney(a);
        Backend.clearCalls();
        tapThrottled(a.findViewById(R.id.tv_comit));
        // call waits for the refund_apply request; the form then closes itself, which waitFor
        // polls for.
        MallServer.Call c = call("refund_apply");
        assertEquals("1", c.param("contract_type"));
        assertEquals(CONTRACT, c.param("contract_id"));
        waitFor("the form to close", a::isFinishing);
        Intent next = tap(hub, R.id.cl_invitation);        // now 申请中
        assertEquals(PaymentFeedbackActivity.class.getName(), next.getComponent().getClassName());
        // The progress screen gets the type passed on, so it can ask about the right application.
        assertEquals("1", next.getStringExtra("contract_type"));
    }

    @Test
    public void completionSettlementChecksTheIdCardAndSendsThePickedDate() throws Exception {
        ContractAgreementActivity a = open(ContractAgreementActivity.class, tap(hub(), R.id.cl_construction_contract));
        fillMoney(a);
        type(a, R.id.et_id_card, "33010619900101123");          // 17 characters
        tapThrottled(a.findViewById(R.id.tv_comit));
        // The 17-character id card is refused with a toast before any request, and the form stays
        // open for the valid one typed next.
        assertEquals("身份证格式错误", toast());
        type(a, R.id.et_id_card, "330106199001011234");
        tapThrottled(a.findViewById(R.id.tv_qy_time));
        // The year comes from the current calendar, so the test keeps working as years change;
        // month 3 shows and is sent padded, as <year>-03-15.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        pickDate(a, year, 3, 15);
        assertEquals(year + "-03-15", text(a, R.id.tv_qy_time));
        Backend.clearCalls();
        tapThrottled(a.findViewById(R.id.tv_comit));
        MallServer.Call c = call("refund_apply");
        assertEquals("2", c.param("contract_type"));
        assertEquals(year + "-03-15", c.param("qy_time"));
        assertEquals("330106199001011234", c.param("id_card"));
    }

    @Test
    public void threePartyAgreementSendsThePickedDateAndDay() throws Exception {
        ThreePartyAgreementActivity a = open(ThreePartyAgreementActivity.class, tap(hub(), R.id.cl_three_party_agreements));
        type(a, R.id.et_id_card, "330106199001011234");
        int[] ids = {R.id.et_pre_earnings, R.id.et_periods, R.id.et_month_earnings, R.id.et_actual_amount,
                R.id.et_return_amount, R.id.et_year_earnings, R.id.et_bank, R.id.et_bank_account, R.id.et_bank_card};
        for (int id : ids) {
            type(a, id, "12");
        }
        tapThrottled(a.findViewById(R.id.tv_comit));
        // The id card and the nine fields are not enough: a submit without a sign date is refused
        // with this toast.
        assertEquals("选择签约日期", toast());
        a.findViewById(R.id.tv_qy_time).performClick();
        pickDate(a, Calendar.getInstance().get(Calendar.YEAR), 1, 8);
        tapThrottled(a.findViewById(R.id.tv_fl_time));
        // tv_fl_time opens a support AlertDialog holding a NumberPicker; value 4 is confirmed,
        // then shown and sent as 5.
        android.support.v7.app.AlertDialog days = (android.support.v7.app.AlertDialog) dialog();
        ((NumberPicker) days.findViewById(R.id.number_picker)).setValue(4);
        confirm();
        assertEquals("5", text(a, R.id.tv_fl_time));
        Backend.clearCalls();
        tapThrottled(a.findViewById(R.id.tv_comit));
        MallServer.Call c = call("refund_apply");
        assertEquals("3", c.param("contract_type"));
        // January 8 of the current year, padded to -01-08.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-01-08", c.param("qy_time"));
        assertEquals("5", c.param("fl_time"));
        // c_name was never typed here, so the sent value is the one prefilled from the contract.
        assertEquals("张三", c.param("c_name"));
    }

    /** an application made through the form, then rejected by the back office. */
    private Intent rejectedApplication() throws Exception {
        ApplyActivity hub = hub();
        ApplicationLetterActivity a = open(ApplicationLetterActivity.class, tap(hub, R.id.cl_invitation));
        fillMoney(a);
        tapThrottled(a.findViewById(R.id.tv_comit));
        call("refund_apply");
        // A reject_reason is added to the application stored under CONTRACT + "-1", as the back
        // office would do; the progress screen reports it.
        Backend.store().find(EvaluateHandlers.APPLICATIONS, AccountSteps.userId(), CONTRACT + "-1")
                .addProperty("reject_reason", "减项金额有误");
        // With an application now stored, the invitation row opens PaymentFeedbackActivity; its
        // intent goes back to the caller to open.
        return tap(hub, R.id.cl_invitation);
    }

    @Test
    public void progressTimelineShowsTheRejectionAndResubmits() throws Exception {
        PaymentFeedbackActivity p = open(PaymentFeedbackActivity.class, rejectedApplication());
        call("apply_progress");
        RecyclerView steps = p.findViewById(R.id.recycler_view);
        // Four timeline steps. Only the first, the submission, carries the rejection, so its
        // resubmit button shows, while the second row hides its reject reason.
        assertEquals(4, steps.getAdapter().getItemCount());
        View first = row(steps, 0);
        assertEquals("提交申请", text(first.findViewById(R.id.tv_progress_name)));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_resubmit).getVisibility());
        assertEquals(View.GONE, row(steps, 1).findViewById(R.id.tv_reject_reason).getVisibility());
        first.findViewById(R.id.tv_reject_reason).performClick();
        AccountSteps.idle();
        // The hint dialog is looked up by its class name, which serves as the fragment tag.
        DialogFragment hint = (DialogFragment) p.getFragmentManager().findFragmentByTag(DismissHintDialog.class.getName());
        assertEquals("减项金额有误", text(hint.getDialog().findViewById(R.id.tv_reject_reason_hint)));
        first.findViewById(R.id.tv_resubmit).performClick();
        assertEquals(ApplicationLetterActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        p.findViewById(R.id.iv_download).performClick();
        // confirm() accepts the download dialog, and the letter link is copied to the clipboard;
        // it is built from the base URL, the contract id and type 1.
        confirm();
        ClipboardManager cm = (ClipboardManager) p.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Backend.baseUrl() + "h5/application_letter_C1001_1.doc", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** with no application apply_progress refuses; confirming the letter download copies nothing and does not crash. */
    @Test
    public void downloadBeforeAnyProgressCopiesNothing() {
        // Opened directly with no application stored, because login removed them all, so
        // apply_progress has nothing to report.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PaymentFeedbackActivity.class)
                .putExtra("contractId", CONTRACT).putExtra("contract_type", "1");
        PaymentFeedbackActivity p = open(PaymentFeedbackActivity.class, i);
        call("apply_progress");
        p.findViewById(R.id.iv_download).performClick();
        confirm();
        // No primary clip means nothing was ever copied.
        assertNull(((ClipboardManager) p.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip());
    }

    @Test
    public void uploadTheSealedLetter() throws Exception {
        picture("letter.jpg");
        // The storage permission is granted before the upload screen opens, so picking from the
        // album is not held up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PaymentFeedbackActivity p = open(PaymentFeedbackActivity.class, rejectedApplication());
        p.findViewById(R.id.iv_upload).performClick();
        Intent up = shadowOf(p).getNextStartedActivity();
        assertEquals("1", up.getStringExtra("contract_type"));
        UploadApplicationLetterActivity a = open(UploadApplicationLetterActivity.class, up);
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        row(grid, 0).performClick();
        chooseAlbum(a);
        // The grid holds the cell tapped above; once the picked photo is added, it has two cells.
        waitFor("the photo in the grid", () -> grid.getAdapter().getItemCount() == 2);
        Backend.clearCalls();
        tapThrottled(a.findViewById(R.id.btn_submit));
        MallServer.Call c = call("seal_application_upload");
        // Exactly one file part arrives with the upload request.
        assertEquals(1, c.uploads.size());
        waitFor("the screen to close", a::isFinishing);
        Backend.clearCalls();
        // The progress screen is reopened with the upload intent's contractId and contract_type,
        // with contractInfo set to null.
        PaymentFeedbackActivity again = open(PaymentFeedbackActivity.class, up.putExtra("contractInfo", (android.os.Parcelable) null));
        call("apply_progress");
        // Reopening the progress screen must not send the upload again.
        assertNull(Backend.lastCall("seal_application_upload"));
        String time = text(row(again.findViewById(R.id.recycler_view), 1).findViewById(R.id.tv_progress_time_year));
        // The second row, the upload step, shows a time whose first four characters are the
        // current year.
        assertEquals(new SimpleDateFormat("yyyy", Locale.ROOT).format(new java.util.Date()), time.substring(0, 4));
    }
}
