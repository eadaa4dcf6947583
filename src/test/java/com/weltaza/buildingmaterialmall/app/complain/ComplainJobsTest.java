/*
 * Covers the complaint screens against the in-process backend: the list fetched by mobile number,
 * a complaint's detail and progress history, deleting one, and filing a new one with a photo. Each
 * test seeds complaints straight into the Backend store under EvaluateHandlers.COMPLAINTS and
 * builds the activities with Robolectric. It then uses call() to fetch the request a screen sent
 * and checks its parameters. The @Before hook empties that store and the call log, so counts and
 * call() lookups see only what the current test made. Screens are chained by hand: the Intent one
 * screen started is read back and passed to the next buildActivity.
 */
package com.weltaza.buildingmaterialmall.app.complain;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.complain.add_complain.AddComplainActivity;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.widgets.HintDialog;
import com.weltaza.buildingmaterialmall.widgets.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import mallserver.MallServer;
import mallserver.Store;
import mallserver.handlers.EvaluateHandlers;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.EvaluateSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My complaints (by mobile), a complaint's detail and progress, delete, and a new complaint. */
@RunWith(RobolectricTestRunner.class)
public class ComplainJobsTest {

    @Before
    public void login() {
        // Logs in the default account, whose MOBILE the list request must carry.
        AccountSteps.login();
        Store store = Backend.store();
        // Removes every stored complaint by id, so row counts start at zero whatever earlier tests
        // left behind.
        for (JsonObject c : store.list(EvaluateHandlers.COMPLAINTS, "")) {
            store.remove(EvaluateHandlers.COMPLAINTS, "", c.get("id").getAsString());
        }
        // Clears recorded requests so call() finds this test's requests rather than older ones.
        Backend.clearCalls();
    }

    /** a complaint the back office already handles (as add_complaint_feedback keeps it, plus a handled step). */
    private static void complaint(String id, String type, String content, int isShowDelete) {
        // The id is also parsed into complain_id and complain_list_id, so it must be numeric;
        // parseInt throws otherwise.
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("mobile", AccountSteps.MOBILE);
        c.addProperty("complain_id", Integer.parseInt(id));
        c.addProperty("complain_list_id", Integer.parseInt(id));
        c.addProperty("complain_type", type);
        c.addProperty("complain_content", content);
        c.addProperty("complain_status", "处理中");
        // Stored as given. In the list, the row made with 1 shows no delete button and the row
        // made with 0 does.
        c.addProperty("isShowDelete", isShowDelete);
        c.addProperty("cl_object", "装修公司");
        c.addProperty("cl_new_content", "已联系施工队返工");
        // A single image, so the detail screen's image list has exactly one item.
        JsonArray imgs = new JsonArray();
        imgs.add(Backend.baseUrl() + "img/c1.png");
        c.add("cl_imgs", imgs);
        JsonArray progress = new JsonArray();
        // Two progress steps in the order they happened. The schedule screen shows them reversed,
        // so the second step is row 0.
        for (String[] s : new String[][]{{"投诉已提交", "2024-05-01 10:00:00"}, {"已联系施工队返工", "2024-05-02 09:00:00"}}) {
            JsonObject p = new JsonObject();
            p.addProperty("cl_progress_content", s[0]);
            p.addProperty("cl_time", s[1]);
            progress.add(p);
        }
        c.add("progress", progress);
        // Stored under the empty owner key, the same key that login() lists and removes under.
        Backend.store().add(EvaluateHandlers.COMPLAINTS, "", c);
    }

    private ComplainListActivity list() {
        // setup runs the activity through resume, so the list request has been sent by the time
        // the next line checks it.
        ComplainListActivity a = Robolectric.buildActivity(ComplainListActivity.class).setup().get();
        // Ties the list to the logged-in account through the mobile parameter of its request.
        assertEquals(AccountSteps.MOBILE, call("complaint_feedback_list").param("mobile"));
        return a;
    }

    @Test
    public void listShowsMyComplaintsAndDeletesOne() {
        complaint("7001", "施工质量", "墙面开裂", 0);
        complaint("7002", "服务态度", "电话不接", 1);
        ComplainListActivity a = list();
        RecyclerView rows = a.recycle;
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = row(rows, 0);                         // newest first
        assertEquals("服务态度", text(first.findViewById(R.id.tv_title)));
        // 7002 was made with isShowDelete 1, and its row hides the delete button.
        assertEquals(View.GONE, first.findViewById(R.id.btn_delete).getVisibility());
        View second = row(rows, 1);
        assertEquals("墙面开裂", text(second.findViewById(R.id.tv_content)));
        // Deleting first asks in a HintDialog; only its confirm sends delete_complaint, with
        // 7001's id.
        second.findViewById(R.id.btn_delete).performClick();
        HintDialog hint = (HintDialog) dialog();
        hint.findViewById(R.id.tv_hint_dialog_confirm).performClick();
        assertEquals("7001", call("delete_complaint").param("complain_id"));
        // The row disappears only after the reply, so the test polls instead of checking at once.
        waitFor("the row to go", () -> rows.getAdapter().getItemCount() == 1);
        // The store has lost the complaint too, leaving only 7002.
        assertEquals(1, Backend.store().list(EvaluateHandlers.COMPLAINTS, "").size());
    }

    @Test
    public void detailAndProgressHistory() {
        complaint("7003", "工期延误", "拖了两周", 0);
        ComplainListActivity list = list();
        row(list.recycle, 0).findViewById(R.id.btn_check_detail).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The detail is opened with the id as an int extra, 7003, not as the stored string.
        assertEquals(7003, open.getIntExtra("complain_id", -1));
        ComplainDetailActivity d = Robolectric.buildActivity(ComplainDetailActivity.class, open).setup().get();
        call("complaint_detail");
        assertEquals("最新进度：处理中", text(d, R.id.tv_schedule));
        assertEquals("投诉类别：工期延误", text(d, R.id.tv_complain_type));
        // The description is shown behind two full-width spaces of indent.
        assertEquals("　　拖了两周", text(d, R.id.tv_content_description));
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.rlv_recycle)).getAdapter().getItemCount());
        d.findViewById(R.id.arl_to_check_schedule).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        ComplainScheduleActivity s = Robolectric.buildActivity(ComplainScheduleActivity.class, next).setup().get();
        call("complaint_progress_detail");
        View top = row(s.recycle, 0);
        // Row 0 is the last progress step, and only that row's highlight image is visible.
        assertEquals("已联系施工队返工", text(top.findViewById(R.id.tv_result)));   // newest first, highlighted
        assertEquals(View.VISIBLE, top.findViewById(R.id.iv_image).getVisibility());
        // Row 1 holds the earlier step, so its time is that of the first progress entry.
        assertEquals("2024-05-01 10:00:00", text(row(s.recycle, 1).findViewById(R.id.tv_conduct_time)));
    }

    @Test
    public void fileANewComplaintWithAPhoto() {
        // Stages the picture that the album pick below returns, and grants storage permission
        // before the list opens.
        picture("crack.jpg");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComplainListActivity list = list();
        // The add button is the first child of the list's footer frame.
        Button add = (Button) ((FrameLayout) list.afl_common_footer).getChildAt(0);
        assertEquals("添加新投诉", add.getText().toString());
        add.performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // The form is opened for a result, and its Intent is kept to hand RESULT_OK back to the
        // list later.
        assertEquals(1002, open.requestCode);
        AddComplainActivity a = Robolectric.buildActivity(AddComplainActivity.class, open.intent).setup().get();
        call("complaint_type_list");
        type(a, R.id.et_cl_describe, "瓷砖空鼓");
        a.findViewById(R.id.tv_submit).performClick();
        // Submitting without a category stops at a toast.
        assertEquals("未给出投诉类别", toast());
        a.findViewById(R.id.ll_select_class).performClick();
        android.support.v7.app.AlertDialog wheel = (android.support.v7.app.AlertDialog) dialog();
        WheelView wv = wheel.findViewById(R.id.wheel_view_wv);
        ((ViewGroup) wv.getChildAt(0)).getChildAt(2).performClick();   // 服务态度 (one blank row above the items)
        confirm();
        // Confirming the wheel writes the picked category into the form.
        assertEquals("服务态度", text(a, R.id.tv_complaint_type));
        a.findViewById(R.id.rb_yjk).performClick();
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        // The grid starts as one add tile showing 0 of 9 photos; tapping it opens the picker.
        assertEquals("0/9", text(row(grid, 0).findViewById(R.id.tv_image_num)));
        row(grid, 0).findViewById(R.id.iv_item_image).performClick();
        chooseAlbum(a);
        // The chosen photo arrives asynchronously and makes a second tile.
        waitFor("the photo in the grid", () -> grid.getAdapter().getItemCount() == 2);
        a.findViewById(R.id.tv_submit).performClick();
        confirm();
        MallServer.Call c = call("add_complaint_feedback");
        // The second wheel item is sent as cl_class 2, and the rb_yjk choice as cl_object 2.
        assertEquals("2", c.param("cl_class"));
        assertEquals("2", c.param("cl_object"));
        // The one chosen photo goes out as a single upload.
        assertEquals(1, c.uploads.size());
        waitFor("the form to close", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Cleared so that the call below is the list's reload rather than its first load.
        Backend.clearCalls();
        // Handing RESULT_OK back to the list makes it fetch again, and the new complaint is then
        // row 0.
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
        call("complaint_feedback_list");
        assertNotNull(list.recycle);
        assertEquals("瓷砖空鼓", text(row(list.recycle, 0).findViewById(R.id.tv_content)));
    }

    /** a new complaint: a category scrolled to in a reopened picker and then cancelled is not the one sent. */
    @Test
    public void aCancelledPickKeepsTheConfirmedCategory() {
        // Built without the list, because only the form's category handling is under test.
        AddComplainActivity a = Robolectric.buildActivity(AddComplainActivity.class).setup().get();
        call("complaint_type_list");
        type(a, R.id.et_cl_describe, "电话不接");
        a.findViewById(R.id.ll_select_class).performClick();
        WheelView wv = dialog().findViewById(R.id.wheel_view_wv);
        ((ViewGroup) wv.getChildAt(0)).getChildAt(2).performClick();   // 服务态度
        confirm();
        a.findViewById(R.id.ll_select_class).performClick();
        android.support.v7.app.AlertDialog wheel = (android.support.v7.app.AlertDialog) dialog();
        ((ViewGroup) ((WheelView) wheel.findViewById(R.id.wheel_view_wv)).getChildAt(0)).getChildAt(3).performClick();
        wheel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AccountSteps.idle();
        // Cancel leaves the confirmed category, both on screen and as the cl_class sent below.
        assertEquals("服务态度", text(a, R.id.tv_complaint_type));
        a.findViewById(R.id.tv_submit).performClick();
        confirm();
        assertEquals("2", call("add_complaint_feedback").param("cl_class"));
    }
}
