/*
 * Drives the rebate-mall screens end to end under Robolectric against the Backend test server.
 * Each test builds activities from intents, types into their views and clicks them, then checks
 * the requests recorded as MallServer calls and the rows kept in the Store. The @Before hook logs
 * in and empties this user's rebate orders, so every test starts with no orders and no recorded
 * calls. Tests that move between screens take the Intent the previous screen started and build the
 * next activity from it, so the submit, list and edit screens run in the order a user reaches
 * them.
 */
package com.weltaza.buildingmaterialmall.app.intergation;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.baidu.location.BDLocation;
import com.google.gson.JsonObject;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.widgets.OrderDialogSelelctImage;
import com.weltaza.buildingmaterialmall.widgets.inteface.IntergationReasonDialog;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import mallserver.MallServer;
import mallserver.Store;
import mallserver.handlers.EvaluateHandlers;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.EvaluateSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rebate-mall web page and its app bridge, submitting a rebate order, and my rebate orders. */
@RunWith(RobolectricTestRunner.class)
public class IntergationJobsTest {

    @Before
    public void login() {
        // Login must come first because the store keys rebate orders by AccountSteps.userId().
        AccountSteps.login();
        Store store = Backend.store();
        // Removes every leftover order of this user, so list assertions such as the no-data text
        // and row 0 only ever see orders the test itself adds.
        for (JsonObject o : store.list(EvaluateHandlers.REBATE_ORDERS, AccountSteps.userId())) {
            store.remove(EvaluateHandlers.REBATE_ORDERS, AccountSteps.userId(), o.get("id").getAsString());
        }
        // Drops the calls made during login, so later checks of recorded calls match only the
        // requests the test itself triggers.
        Backend.clearCalls();
    }

    /** picks row i of the popup the screen keeps in the named field. */
    private static void pickInPopup(Object screen, String field, int i) {
        // Idles first so the popup opened by the preceding click is stored in the field before
        // reflection reads it.
        AccountSteps.idle();
        // The popup is held in a private field of the screen, so the test reaches it through
        // reflection; a wrong field name makes getField throw.
        PopupWindow popup = ReflectionHelpers.getField(screen, field);
        ListView list = popup.getContentView().findViewById(R.id.list_intergation_area);
        // Passing i as both position and id runs the list's item-click listener as if row i were
        // tapped; the clicked view argument is null.
        list.performItemClick(null, i, i);
        // Idles again so the effects of the pick, such as the filled text view and follow-up
        // requests, settle before the caller asserts.
        AccountSteps.idle();
    }

    /**
     * Adds one photo to the given grid: tapping its first cell opens the image chooser,
     * chooseAlbum picks the prepared picture, and the photo counts as added once the screen's list
     * holds a path.
     */
    private static void addPhoto(IntergationSubmitActivity a, int grid) {
        RecyclerView g = a.findViewById(grid);
        row(g, 0).performClick();
        chooseAlbum(a);
        // The order-photo grid is backed by mOrderList and any other grid by mPhotoList, so the
        // grid id decides which list is polled.
        List<cn.finalteam.galleryfinal.model.PhotoInfo> photos =
                ReflectionHelpers.getField(a, grid == R.id.intergation_order ? "mOrderList" : "mPhotoList");
        // The path is filled in asynchronously, so this polls until the first entry has one.
        waitFor("the photo", () -> photos.get(0).getPhotoPath() != null);
        AccountSteps.idle();
    }

    @Test
    public void submitARebateOrderThenSeeAndDeleteIt() {
        // Sets the picture that chooseAlbum will hand back in addPhoto.
        picture("order.jpg");
        // Storage permission is granted up front so picking photos is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // isEditor false opens the form for a new order rather than for editing one.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), IntergationSubmitActivity.class).putExtra("isEditor", false);
        IntergationSubmitActivity a = Robolectric.buildActivity(IntergationSubmitActivity.class, open).setup().get();
        type(a, R.id.ed_intergation_number, "20240601001");
        type(a, R.id.ed_intergation_price, "12000");
        a.findViewById(R.id.ll_intergation_shoper).performClick();
        // Asking for a dealer before an area is refused with a toast, so the area, market, dealer
        // order is enforced.
        assertEquals("请选择区域", toast());
        a.findViewById(R.id.ll_intergation_qu).performClick();
        // Opening the area chooser requests get_mall_list; the area, market and dealer popups are
        // filled from its answer.
        call("get_mall_list");
        pickInPopup(a, "areaPopupWindow", 0);
        assertEquals("西湖区", text(a, R.id.tv_intergaion_qu));
        a.findViewById(R.id.ll_intergation_market).performClick();
        pickInPopup(a, "marketPopupWindow", 0);
        a.findViewById(R.id.ll_intergation_shoper).performClick();
        // Row 1 of the dealer popup is the dealer whose distributor_id 112 is checked in the
        // upload below.
        pickInPopup(a, "shoperPopupWindow", 1);
        assertEquals("箭牌卫浴", text(a, R.id.tv_intergation_shoper));
        // Opening the time picker and confirming it fills the order date from the picker.
        a.findViewById(R.id.tv_intergation_time).performClick();
        a.findViewById(R.id.tv_time_picker_submit).performClick();
        ((Spinner) a.findViewById(R.id.spinner_intergation)).setSelection(2);   // 定金
        // Picking index 2 of the payment spinner reveals the amount field, and the upload later
        // sends it as pay_type 2.
        AccountSteps.idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_intergation_money).getVisibility());
        type(a, R.id.ed_intergation_orderprice, "3000");
        // Both grids get a photo, which is why the upload is expected to carry exactly two files.
        addPhoto(a, R.id.intergation_recycleview);
        addPhoto(a, R.id.intergation_order);
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.ed_intergation_price));
        a.findViewById(R.id.bt_intergation_submit).performClick();
        MallServer.Call c = call("upload_mall_order");
        assertEquals("112", c.param("distributor_id"));
        assertEquals("2", c.param("pay_type"));
        // price carries the 3000 typed into the amount field, not the 12000 total.
        assertEquals("3000", c.param("price"));
        assertEquals(2, c.uploads.size());
        // After a successful upload the form finishes and starts the order list; its started
        // Intent is reused below to open that list.
        waitFor("the form to close", a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(IntergationShowActivity.class.getName(), next.getComponent().getClassName());

        // Cleared so the list's own mall_order_list request is matched rather than anything
        // earlier.
        Backend.clearCalls();
        IntergationShowActivity list = Robolectric.buildActivity(IntergationShowActivity.class, next).setup().get();
        call("mall_order_list");
        RecyclerView rows = list.findViewById(R.id.intergationshow_recycleview);
        View row = row(rows, 0);
        assertEquals("箭牌卫浴", text(row.findViewById(R.id.tv_intergationadapter_shoper)));
        // The estimated-money field of the new row must include 600.00 for the order just
        // submitted.
        assertTrue(text(row.findViewById(R.id.tv_intergationshow_money_yuji)).contains("600.00"));
        Backend.clearCalls();
        // Deleting asks for confirmation first; after upload_mall_order_del the list reloads, and
        // with its only order gone it shows the no-data text.
        row.findViewById(R.id.tv_intergationap_delete).performClick();
        confirm();
        call("upload_mall_order_del");
        call("mall_order_list");
        assertEquals("对不起，您还没有订单！", text(list, R.id.tv_no_data));
    }

    /** the payment-proof photo chooser survives a rotation of the submit form (fragment re-created). */
    @Test
    public void paymentProofChooserSurvivesRotation() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), IntergationSubmitActivity.class).putExtra("isEditor", false);
        ActivityController<IntergationSubmitActivity> controller = Robolectric.buildActivity(IntergationSubmitActivity.class, open).setup();
        // Tapping the first cell of the order-photo grid shows the chooser as a fragment tagged
        // SubmitOwner.
        row(controller.get().findViewById(R.id.intergation_order), 0).performClick();
        AccountSteps.idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("SubmitOwner") instanceof OrderDialogSelelctImage);
        // recreate destroys and rebuilds the activity as a configuration change does; the fragment
        // manager must bring the chooser back under the same tag.
        controller.recreate();
        AccountSteps.idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag("SubmitOwner") instanceof OrderDialogSelelctImage);
    }

    @Test
    public void aRejectedOrderShowsItsReasonAndIsEditedAgain() {
        // Seeds a rejected order straight into the store: status 10 with a back_reason, photo URLs
        // on the test server, and the area, mall and dealer ids the edit form must resolve.
        JsonObject o = new JsonObject();
        o.addProperty("id", "6001");
        o.addProperty("order_no", "A1");
        o.addProperty("total_price", "1000");
        o.addProperty("area_id", "2");
        o.addProperty("mall_id", "21");
        o.addProperty("distributor_id", "211");
        o.addProperty("area_name", "滨江区");
        o.addProperty("mall_name", "第六空间");
        o.addProperty("dealer_name", "大自然地板");
        o.addProperty("order_date", "2024-05-01");
        o.addProperty("pay_type", "1");
        o.addProperty("posttime", "2024-05-02");
        o.addProperty("order_img", Backend.baseUrl() + "img/o.png");
        o.addProperty("pay_img", Backend.baseUrl() + "img/p.png");
        o.addProperty("status", "10");
        o.addProperty("back_reason", "订单照片不清晰");
        Backend.store().add(EvaluateHandlers.REBATE_ORDERS, AccountSteps.userId(), o);
        IntergationShowActivity list = Robolectric.buildActivity(IntergationShowActivity.class).setup().get();
        call("mall_order_list");
        View row = row(list.findViewById(R.id.intergationshow_recycleview), 0);
        // The reason link opens an IntergationReasonDialog holding the order's back_reason.
        row.findViewById(R.id.tv_intergationshow_reason).performClick();
        IntergationReasonDialog reason = (IntergationReasonDialog) dialog();
        assertEquals("订单照片不清晰", text(reason.findViewById(R.id.tv_intergation_reason)));
        reason.dismiss();
        // The edit link starts the submit form with the order id in the id extra.
        row.findViewById(R.id.tv_intergaionap_editor).performClick();
        AccountSteps.idle();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals("6001", edit.getStringExtra("id"));
        Backend.clearCalls();
        IntergationSubmitActivity a = Robolectric.buildActivity(IntergationSubmitActivity.class, edit).setup().get();
        // The edit form first loads the order with upload_mall_order_edit, then the area list, and
        // shows the stored dealer name.
        call("upload_mall_order_edit");
        call("get_mall_list");
        assertEquals("大自然地板", text(a, R.id.tv_intergation_shoper));
        type(a, R.id.ed_intergation_price, "1500");
        shadowOf(a).setCurrentFocus(a.findViewById(R.id.ed_intergation_price));
        a.findViewById(R.id.bt_intergation_submit).performClick();
        // Saving an edit goes to upload_mall_order_save with mat_order_id, not to
        // upload_mall_order.
        MallServer.Call save = call("upload_mall_order_save");
        assertEquals("6001", save.param("mat_order_id"));
        assertTrue(save.uploads.isEmpty());                      // photos unchanged
        waitFor("the form to close", a::isFinishing);
        // After the save the store holds status 0 for the order instead of the rejected status 10.
        assertEquals("0", Backend.store().find(EvaluateHandlers.REBATE_ORDERS, AccountSteps.userId(), "6001").get("status").getAsString());
    }

    @Test
    public void rebateMallPageLocatesAndAnswersTheBridge() {
        // A fixed network location is handed to the location client so the page URL gains known
        // coordinates.
        BDLocation here = new BDLocation();
        here.setLocType(BDLocation.TypeNetWorkLocation);
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        here.setAddrStr("杭州市西湖区");
        com.baidu.location.LocationClient.setTestLocation(here);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        String url = Backend.baseUrl() + "h5/Distributor/rebate_list?uid=" + AccountSteps.userId();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), IntergationWebActivity.class)
                .putExtra("url", url).putExtra("title", "建材家居特卖");
        IntergationWebActivity a = Robolectric.buildActivity(IntergationWebActivity.class, open).setup().get();
        BaseWebView web = a.findViewById(R.id.intergation_web);
        // The activity reloads the page with the latitude as x and the longitude as y: 30.25 and
        // 120.16 give &x=30.25&y=120.16.
        waitFor("the page with the location", () -> (url + "&x=30.25&y=120.16").equals(web.getUrl()));
        // needUserLlogin is the bridge method the page calls; with a logged-in user it answers by
        // running the named JavaScript function with the user id and the JSON passed in.
        a.needUserLlogin("showRebate", "{\"a\":1}");
        waitFor("the js call", () -> ("javascript:showRebate(" + AccountSteps.userId() + ",{\"a\":1})").equals(web.getUrl()));
        // submitOrderGetRebate, also reached from the page, opens the submit form.
        a.submitOrderGetRebate();
        assertEquals(IntergationSubmitActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
