/*
 * Checks four rating flows: the signed-site overview EvaluateActivity, its per-role form
 * SpecificEvaluateActivity, the service rating MyEvaluateActivity and the merchant rating
 * OutEvaluateActivity. Every test logs in through the setup, which also drops any ratings kept for
 * site 301 so the forms open empty. overview builds the overview and checks its pj_index request.
 * form taps one of the overview's rows, takes the intent that row started for a result, and builds
 * the form from it by hand, because Robolectric records started activities without running them.
 * Each test then fills fields with the EvaluateSteps helpers, checks the save request the server
 * recorded, and waits for the screen to finish with its result.
 */
package com.weltaza.buildingmaterialmall.app.evaluate;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.widgets.MyEvaluateDialog;
import com.weltaza.buildingmaterialmall.widgets.ServerSiteDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import mallserver.MallServer;
import mallserver.handlers.EvaluateHandlers;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.EvaluateSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ratings of a signed decoration site, of a service and of a merchant. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateJobsTest {

    @Before
    public void login() {
        AccountSteps.login();
        // Ratings are stored per kind under PJ plus sjs, sgdz or zxgs, keyed by user and site;
        // removing all three keeps any test from seeing another's rating.
        for (String kind : new String[]{"sjs", "sgdz", "zxgs"}) {
            Backend.store().remove(EvaluateHandlers.PJ + kind, AccountSteps.userId(), "301");   // each test starts unrated
        }
        // Login traffic is dropped so that the first call(...) matches a request made by the test
        // itself.
        Backend.clearCalls();
    }

    /** opens the overview as a message does (no extras) and waits for pj_index. */
    private EvaluateActivity overview() {
        // Built with no extras, so the overview chooses the site itself; the pj_index request is
        // checked before the page is read.
        EvaluateActivity a = Robolectric.buildActivity(EvaluateActivity.class).setup().get();
        call("pj_index");
        return a;
    }

    /** taps a row of the overview and opens the form it starts (request 222) with that intent. */
    private SpecificEvaluateActivity form(EvaluateActivity overview, int row) {
        // The row starts the form for a result with request code 222, the code the overview later
        // gets back.
        overview.findViewById(row).performClick();
        ShadowActivity.IntentForResult next = shadowOf(overview).getNextStartedActivityForResult();
        assertEquals(222, next.requestCode);
        // The form is built from the captured intent, so it opens with the extras the row put on
        // it; idle lets its detail request go out.
        SpecificEvaluateActivity a = Robolectric.buildActivity(SpecificEvaluateActivity.class, next.intent).setup().get();
        AccountSteps.idle();
        return a;
    }

    @Test
    public void overviewShowsTheSiteAndSwitchesSites() {
        EvaluateActivity a = overview();
        assertEquals("星河湾3栋1201", text(a, R.id.tv_build_site));
        assertEquals("暂无评价", text(a, R.id.tv_designer));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ib_select_site).getVisibility());
        Backend.clearCalls();
        // The site row opens ServerSiteDialog. Picking its second entry reloads pj_index for site
        // 302, and the page then shows that site's address and status.
        a.findViewById(R.id.all_content1).performClick();
        ServerSiteDialog d = (ServerSiteDialog) dialog();
        row(d.recycle, 1).performClick();
        assertEquals("302", call("pj_index").param("baoming_id"));
        assertEquals("翠苑小区8栋502", text(a, R.id.tv_build_site));
        assertEquals("已生效", text(a, R.id.tv_decorate_company));
    }

    /** a user with no signed site gets the stand-in's "2048" refusal: the page says so and offers no reload. */
    @Test
    public void aUserWithoutASignedSiteIsToldSo() {
        // This second account has no signed site, so the page shows the reason and no reload
        // button.
        AccountSteps.login("13900000000");
        EvaluateActivity a = overview();
        assertEquals("您目前未签约星河装修服务\n不能够使用评价功能", text(a, R.id.tv_reason));
        assertEquals(View.GONE, a.findViewById(R.id.btn_refresh).getVisibility());
    }

    @Test
    public void rateTheDesigner() {
        EvaluateActivity overview = overview();
        SpecificEvaluateActivity a = form(overview, R.id.all_designer);
        assertEquals("设计师评价", text(a, R.id.tv_title));
        call("pj_sjs_detail");
        assertEquals("星河装饰有限公司", text(a, R.id.et_company));
        type(a, R.id.et_name, "李设计");
        // A seven-digit number only fails when saving, so the first save must stop at the phone
        // check.
        type(a, R.id.et_mobile, "1380013");
        rate(a.findViewById(R.id.rbv_design), 4);
        rate(a.findViewById(R.id.rbv_communication), 5);
        rate(a.findViewById(R.id.rbv_suggest), 3);
        type(a, R.id.et_content, "方案很好");
        // The counter compares the content's length with 100: the four characters of 方案很好 give
        // 4/100.
        assertEquals("4/100", text(a, R.id.tv_content_num));
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确的手机号码", toast());
        // A rejected form sends nothing.
        assertNull(Backend.lastCall("pj_sjs_save"));
        type(a, R.id.et_mobile, "13912345678");
        a.findViewById(R.id.btn_save).performClick();
        MallServer.Call save = call("pj_sjs_save");
        // Star values go out as decimals: the design bar at 4 is sent as score_1 4.0, for site
        // 301.
        assertEquals("4.0", save.param("score_1"));
        assertEquals("301", save.param("baoming_id"));
        // The form finishes with RESULT_OK once the save reply is handled.
        waitFor("the form to close", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // the overview reloads on the result and the form now loads what was kept
        Backend.clearCalls();
        // The form's result does not reach the overview on its own, so the test delivers it by
        // hand; the overview then reloads pj_index and marks the designer as rated.
        shadowOf(overview).receiveResult(new Intent(overview, SpecificEvaluateActivity.class), Activity.RESULT_OK, null);
        call("pj_index");
        assertEquals("已评价（可编辑）", text(overview, R.id.tv_designer));
        // Opening the form again loads the saved rating: the name and the communication score 5.0
        // come back from pj_sjs_detail.
        SpecificEvaluateActivity again = form(overview, R.id.all_designer);
        call("pj_sjs_detail");
        assertEquals("李设计", text(again, R.id.et_name));
        assertEquals("5.0", text(again, R.id.tv_communication));
    }

    @Test
    public void rateTheConstructionTeamPartByPart() {
        SpecificEvaluateActivity a = form(overview(), R.id.all_construction);
        call("pj_sgdz_detail");
        type(a, R.id.et_name, "王队长");
        type(a, R.id.rt_phone, "13700001111");
        type(a, R.id.et_industry_involved, "星河装饰");
        // The four bars score the part currently selected; each part keeps its own scores.
        int[] bars = {R.id.rb_start_technology, R.id.rb_start_quality, R.id.rb_start_schedule, R.id.rb_start_manage};
        for (int b : bars) {
            rate(a.findViewById(b), 4);
        }
        type(a, R.id.et_content, "防水做得好");
        // Picking another part shows that part's scores, which are all zero.
        a.findViewById(R.id.rb_oil_paint).performClick();     // another part: its own empty scores
        assertEquals("0.0", text(a, R.id.tv_technolog));
        // Submitting while the shown part has no stars is refused with a toast.
        a.findViewById(R.id.tv_comit).performClick();
        assertEquals("亲,打个星星呗~~", toast());
        for (int b : bars) {
            rate(a.findViewById(b), 2);
        }
        a.findViewById(R.id.tv_comit).performClick();
        // The submit asks for confirmation before pj_sgdz_save goes out.
        confirm();
        // star_list maps each rated part to its scores and text: part 1 holds the 4s and the
        // content typed there, part 3 the 2s.
        JsonObject stars = call("pj_sgdz_save").params.getAsJsonObject("star_list");
        assertEquals("4", stars.getAsJsonObject("1").get("score_3").getAsString());
        assertEquals("防水做得好", stars.getAsJsonObject("1").get("content").getAsString());
        assertEquals("2", stars.getAsJsonObject("3").get("score_1").getAsString());
        waitFor("the form to close", a::isFinishing);
        // two parts of four: a partial rating
        Backend.clearCalls();
        // Rating two of the four parts gives the overview status 部分评价; a fresh overview is built
        // to read it.
        assertEquals("部分评价（可编辑）", text(overview(), R.id.tv_construction));
    }

    @Test
    public void rateTheDecorationCompany() {
        SpecificEvaluateActivity a = form(overview(), R.id.all_decorate_company);
        call("pj_zxgs_detail");
        // A twelve-digit landline passes the phone check on the company form.
        type(a, R.id.et_mobile, "057188886666");
        rate(a.findViewById(R.id.rbv_design), 5);
        rate(a.findViewById(R.id.rbv_communication), 4);
        rate(a.findViewById(R.id.rbv_suggest), 5);
        a.findViewById(R.id.btn_save).performClick();
        MallServer.Call save = call("pj_zxgs_save");
        // company_name comes from the prefilled company field, not from anything typed.
        assertEquals("星河装饰有限公司", save.param("company_name"));
        // score_2 is the communication bar, rated 4.
        assertEquals("4.0", save.param("score_2"));
        waitFor("the form to close", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void anEffectiveRatingOpensReadOnly() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecificEvaluateActivity.class);
        // Index 2 opens the company form, and status 1 marks the rating as already in effect, so
        // the form loads site 302's rating read-only.
        intent.putExtra("index", 2).putExtra("status", 1).putExtra("baoming_id", 302);
        SpecificEvaluateActivity a = Robolectric.buildActivity(SpecificEvaluateActivity.class, intent).setup().get();
        call("pj_zxgs_detail");
        assertEquals("评价已生效，不可修改", toast());
        assertEquals("工期准时", text(a, R.id.et_content));
        // Read-only means the save button and the bars are not clickable.
        assertFalse(a.findViewById(R.id.btn_save).isClickable());
        assertFalse(a.findViewById(R.id.rbv_design).isClickable());
    }

    /** the rating screen of service 88 (source 2), opened for list row 3. */
    private static MyEvaluateActivity serviceRating() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyEvaluateActivity.class);
        // position is not used for the rating; it comes back unchanged in the result intent.
        intent.putExtra("source", "2").putExtra("source_id", "88").putExtra("position", 3);
        return Robolectric.buildActivity(MyEvaluateActivity.class, intent).setup().get();
    }

    @Test
    public void rateAServiceWithAPhoto() {
        // picture puts an image named service.jpg in the album, and the storage permission is
        // granted before the screen is built.
        picture("service.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyEvaluateActivity a = serviceRating();
        RecyclerView grid = a.findViewById(R.id.rlv_myevaluate);
        // Row 0 is the add cell and picking from the album appends the photo, so one photo makes
        // two cells and two photos make three.
        row(grid, 0).performClick();                                // the add cell
        chooseAlbum(a);
        waitFor("the photo in the grid", () -> grid.getAdapter().getItemCount() == 2);
        rate(a.findViewById(R.id.rbv_service), 5);
        rate(a.findViewById(R.id.rbv_major), 4);
        type(a, R.id.ed_myevaluate, "师傅很专业");
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.ed_myevaluate));
        a.findViewById(R.id.tv_myevaluate_save).performClick();
        MallServer.Call submit = call("service_evaluate_submit");
        // fwtd carries the service bar's 5 as 5.0, and source_id is the extra from the intent.
        assertEquals("5.0", submit.param("fwtd"));
        assertEquals("88", submit.param("source_id"));
        // The photo is uploaded once, under the multipart field file[].
        assertEquals(1, submit.uploads.size());
        assertEquals("file[]", submit.uploads.get(0).field);
        // The server kept exactly one service rating for the user.
        assertEquals(1, Backend.store().list(EvaluateHandlers.SERVICE_EVALUATIONS, AccountSteps.userId()).size());
        MyEvaluateDialog done = (MyEvaluateDialog) dialog();
        // Tapping the done dialog's button closes the screen and returns the intent's position, 3.
        done.findViewById(R.id.tv_myevaluate_dialog).performClick();
        waitFor("the screen to close", a::isFinishing);
        assertEquals(3, shadowOf(a).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void rateAMerchantWithTextOnly() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutEvaluateActivity.class);
        intent.putExtra("distributor_id", "111");
        OutEvaluateActivity a = Robolectric.buildActivity(OutEvaluateActivity.class, intent).setup().get();
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.ed_outevaluate));
        // Saving with no star is refused with 请给专业度评分.
        a.findViewById(R.id.tv_outevaluate_save).performClick();
        assertEquals("请给专业度评分", toast());
        rate(a.findViewById(R.id.rbv_please), 4);
        type(a, R.id.ed_outevaluate, "送货及时");
        a.findViewById(R.id.tv_outevaluate_save).performClick();
        MallServer.Call c = call("distributor_comment");
        // star carries the bar's 4 as 4.0, and with no photo chosen the request has no uploads.
        assertEquals("4.0", c.param("star"));
        assertEquals("111", c.param("distributor_id"));
        assertTrue(c.uploads.isEmpty());
        // The confirmation dialog is dismissed, after which the screen finishes.
        dialog().dismiss();
        waitFor("the screen to close", a::isFinishing);
    }

    /** rating a service: previewing one of two album photos in the editor keeps the other photo in the grid. */
    @Test
    public void previewingOnePhotoKeepsTheOthers() {
        picture("first.jpg");
        picture("second.jpg");
        MyEvaluateActivity a = serviceRating();
        RecyclerView grid = a.findViewById(R.id.rlv_myevaluate);
        // Both album pictures are added; with the add cell that makes three cells.
        row(grid, 0).performClick();
        chooseAlbum(a);
        waitFor("the photos in the grid", () -> grid.getAdapter().getItemCount() == 3);
        // A long click on the first photo opens its preview, and afterwards the grid must still
        // hold both photos.
        row(grid, 1).performLongClick();
        AccountSteps.idle();
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    /** rating a merchant: text only, storage permission not granted, the rating goes once and the screen closes. */
    @Test
    public void rateAMerchantWithTextOnlyWithoutStoragePermission() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutEvaluateActivity.class);
        intent.putExtra("distributor_id", "111");
        OutEvaluateActivity a = Robolectric.buildActivity(OutEvaluateActivity.class, intent).setup().get();
        rate(a.findViewById(R.id.rbv_please), 4);
        type(a, R.id.ed_outevaluate, "送货及时");
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.ed_outevaluate));
        a.findViewById(R.id.tv_outevaluate_save).performClick();
        MallServer.Call c = call("distributor_comment");
        assertTrue(c.uploads.isEmpty());
        // Counting every recorded call with this name checks that the save sent the rating a
        // single time.
        assertEquals(1, Backend.calls().stream().filter(x -> x.name.equals("distributor_comment")).count());
        dialog().dismiss();
        waitFor("the screen to close", a::isFinishing);
    }
}
