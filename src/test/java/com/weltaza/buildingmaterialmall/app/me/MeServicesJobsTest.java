/*
 * Robolectric tests of the "me" section against the test backend: red packets, coupons, the
 * message centre, VIP payment and home-repair bookings. Each test logs in with its own mobile
 * number, either directly through AccountSteps or through fromMe, and opens the screen under test.
 * It then waits with waitFor for lists that load asynchronously, clicks through the views, and
 * checks the requests the backend recorded through call and lastCall. Backend state is seeded by
 * writing to Backend.store() or through MeHandlers. The refused-upload test swaps in a failing
 * upload handler and puts the normal ones back in a finally block. After each test, ShareSDK is
 * reset.
 */
package com.weltaza.buildingmaterialmall.app.me;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.message_center.MessageCenterActivity;
import com.weltaza.buildingmaterialmall.app.message_center.MessageDetailsActivity;
import com.weltaza.buildingmaterialmall.app.myfine.MyFineActivity;
import com.weltaza.buildingmaterialmall.app.seckill.SeckillDetailsActivity;
import com.weltaza.buildingmaterialmall.app.vip_pay.VipPayuWayActivity;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;
import mallserver.MallServer;
import mallserver.Reply;
import mallserver.handlers.MeHandlers;
import mallserver.handlers.ShoppingHandlers;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.EvaluateSteps.call;
import static com.weltaza.buildingmaterialmall.testsupport.EvaluateSteps.chooseAlbum;
import static com.weltaza.buildingmaterialmall.testsupport.EvaluateSteps.picture;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.fromMe;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.open;
import static com.weltaza.buildingmaterialmall.testsupport.MeSteps.text;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.byText;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.pickDate;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.row;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red packets, coupons, the message centre, VIP payment and home-repair bookings. */
@RunWith(RobolectricTestRunner.class)
public class MeServicesJobsTest {

    @After
    public void signOutOfWechat() {
        // Clears the WeChat user that redPacketClaim signs in, so later tests see no WeChat.
        ShareSDK.reset();
    }

    /** the red packets (kf_list_for_lq); claiming one takes a WeChat Moments share, then kf_into_pocket, and the list reloads. */
    @Test
    public void redPacketClaim() {
        // Logs in with this number and opens the fines screen from the "me" page's entry.
        MyFineActivity fines = open(fromMe("13977000041", R.id.tv_my_fine));
        waitFor("the red packets' list", () -> fines.findViewById(R.id.rlv_myfine_list) != null);
        RecyclerView list = fines.findViewById(R.id.rlv_myfine_list);
        // Waits for both red packets the backend serves to reach the adapter.
        waitFor("the red packets", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("红包金额：¥200.00", text(row(list, 0), R.id.tv_myfine_money));
        ShareSDK.setSignedInUser(WechatMoments.NAME, "wx-1", "微信用户", ""); // a test's own call: WeChat is there
        // The signed-in WeChat user must exist before this click for the share step to be offered.
        row(list, 0).findViewById(R.id.tv_myfine_get).performClick();
        AccountSteps.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_myfine_get_share).performClick();
        AccountSteps.idle();
        // The share dialog is found by its fragment tag, and its Moments option completes the
        // share that the claim depends on.
        DialogFragment share = (DialogFragment) fines.getSupportFragmentManager().findFragmentByTag("WechatMoments");
        share.getDialog().findViewById(R.id.other_wechat_moments).performClick();
        // Claiming row 0 sends that packet's id, 901.
        MallServer.Call claim = call("kf_into_pocket");
        assertEquals("901", claim.param("id"));
        // Looks the list up again on each poll, because the reload may replace the view. The first
        // row then reads as claimed.
        waitFor("the reloaded list", () -> {
            RecyclerView l = fines.findViewById(R.id.rlv_myfine_list);
            return l != null && "已领取".equals(text(row(l, 0), R.id.tv_myfine_get));
        });
    }

    /** my coupons (user_coupons_list): the ones taken and unused are valid, a used one invalid; "use" returns RESULT_OK. */
    @Test
    public void myCoupons() {
        // Logs in and keeps the user id, since the coupons below are stored under it.
        String uid = AccountSteps.login("13977000042").getId();
        // Two coupons are taken: 501 unused and 502 used.
        for (String[] taken : new String[][]{{"501", "false"}, {"502", "true"}}) { // as coupons_take keeps them
            JsonObject c = new JsonObject();
            c.addProperty("coupons_id", taken[0]);
            c.addProperty("used", Boolean.parseBoolean(taken[1]));
            Backend.store().add(ShoppingHandlers.COUPONS, uid, c);
        }
        MyCouponActivity coupons = open(new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class));
        waitFor("the coupons", () -> coupons.findViewById(R.id.valid_coupon) != null
                && ((RecyclerView) coupons.findViewById(R.id.valid_coupon)).getAdapter() != null);
        RecyclerView validList = coupons.findViewById(R.id.valid_coupon);
        // Only the unused coupon counts as valid, so the list has one row.
        assertEquals(1, validList.getAdapter().getItemCount());
        assertEquals("满199可用", text(row(validList, 0), R.id.tv_valid_content));
        // The invalid list stays hidden until the "look at invalid" entry is clicked.
        assertEquals(View.GONE, coupons.findViewById(R.id.invalid_coupon).getVisibility());
        coupons.findViewById(R.id.tv_look_invalid).performClick();
        RecyclerView invalid = coupons.findViewById(R.id.invalid_coupon);
        assertEquals(View.VISIBLE, invalid.getVisibility());
        assertEquals("50", text(row(invalid, 0), R.id.tv_invalid_price));
        // Using a coupon sets RESULT_OK and finishes the screen, returning to whatever opened it
        // for a result.
        row(validList, 0).findViewById(R.id.tv_valid_use).performClick();
        AccountSteps.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        assertTrue(coupons.isFinishing());
    }

    /** the message centre (messate_title) and a category's messages (messate_info), a row opening what it names. */
    @Test
    public void messageCentre() {
        String mobile = "13977000043";
        // Seeds messages for the logged-in user before the centre opens.
        MeHandlers.sendMessages(Backend.server(), AccountSteps.login(mobile).getId());
        MessageCenterActivity centre = open(fromMe(mobile, R.id.message_imageView));
        RecyclerView categories = centre.findViewById(R.id.recycler_view_message);
        waitFor("the categories", () -> categories.getAdapter().getItemCount() == 3);
        // byText finds the category's label, and its grandparent is the clickable row.
        View events = (View) byText(categories, "活动消息").getParent().getParent();
        // The category shows an unread count of 2, which is hidden once the row is clicked.
        assertEquals("2", text(events, R.id.tv_message_center_num));
        events.performClick();
        assertEquals(View.GONE, events.findViewById(R.id.tv_message_center_num).getVisibility());
        Intent toDetails = started(centre);
        // The category's type, "1", goes into the intent and then into the messate_info request.
        assertEquals("1", toDetails.getStringExtra("type"));
        MessageDetailsActivity details = open(toDetails);
        RecyclerView messages = details.findViewById(R.id.rv_message_details);
        waitFor("the messages", () -> messages.getAdapter().getItemCount() == 2);
        assertEquals("1", Backend.lastCall("messate_info").param("type"));
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.textView_image_title).getVisibility()); // ended
        // The second message names a seckill page, and clicking it opens SeckillDetailsActivity
        // with that page's url.
        row(messages, 1).findViewById(R.id.relativeLayout_item).performClick();
        Intent seckill = started(details);
        assertEquals(SeckillDetailsActivity.class.getName(), seckill.getComponent().getClassName());
        assertTrue(seckill.getStringExtra("url").endsWith("h5/seckill/3"));
    }

    /** VIP membership (set_vip_order_number): Alipay without a wallet app is not paid; WeChat needs the app, and the order sent to it stays unpaid. */
    @Test
    public void vipPayStaysUnpaid() throws Exception {
        AccountSteps.login("13977000044");
        VipPayuWayActivity pay = open(new Intent(RuntimeEnvironment.getApplication(), VipPayuWayActivity.class));
        // Selects Alipay and confirms. With no wallet app, the failure toast is shown, but the
        // order request has already gone out with type alipay.
        pay.findViewById(R.id.ll_ali_pay).performClick();
        pay.findViewById(R.id.btn_sure_to_pay).performClick();
        waitFor("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("alipay", Backend.lastCall("set_vip_order_number").param("type"));
        assertNull(started(pay)); // no PaySucceedActivity
        // Clearing the recorded calls lets the null check below prove that the WeChat path sent no
        // order.
        Backend.clearCalls();
        pay.findViewById(R.id.ll_wei_xin_pay).performClick();
        pay.findViewById(R.id.btn_sure_to_pay).performClick();
        // With no WeChat package installed, the toast is shown at once and no order is requested.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.lastCall("set_vip_order_number"));
        // a test's own call: a WeChat app that supports payment, signed as the served SDK checks
        java.lang.reflect.Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // Metadata the SDK reads from the WeChat package: its SDK version and its pay entry class.
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(pay.getPackageManager()).installPackage(wechat);
        // WeChat is still the selected way, so this click now reaches the order request.
        pay.findViewById(R.id.btn_sure_to_pay).performClick();
        // Polls because the order request and the hand-off to WeChat happen asynchronously.
        waitFor("the pay request", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("wxpay", Backend.lastCall("set_vip_order_number").param("type"));
        assertEquals("com.tencent.mm", started(pay).getComponent().getPackageName());
        // No payment result ever comes back, so the user's VIP flag stays "0".
        assertEquals("0", BuildingMaterialApp.getInstance().getUser_2().getIs_app_vip());
    }

    /** booking a home repair with photos (set_vip_upload, set_vip_repair_order); a booking without a photo is refused first; the bookings list (get_vip_repair_order). */
    @Test
    public void homeRepairBooking() {
        // The form arrives filled in except for the photos.
        HomeMaintenanceActivity form = repairForm("13977000045");
        EditText note = form.findViewById(R.id.ed_maintance_instruction);
        // Submitting with no photo is refused before any request is sent.
        form.findViewById(R.id.maintance_submit_information).performClick();
        assertEquals("请添加签约合同照片", ShadowToast.getTextOfLatestToast());
        // two photos from the picker (the add tile, then the album)
        picture("repair1.jpg");
        picture("repair2.jpg");
        RecyclerView photos = form.findViewById(R.id.vip_recycleveiw);
        // While the grid has no photo, row 0 is the add tile. Tapping it and then choosing the
        // album brings in both pictures.
        row(photos, 0).performClick();
        chooseAlbum(form);
        AccountSteps.idle();
        assertEquals(3, photos.getAdapter().getItemCount()); // two photos and the add tile
        // The submit is made with external storage write permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(form).setCurrentFocus(note); // the field just typed in
        form.findViewById(R.id.maintance_submit_information).performClick();
        // Both photos go up in a single set_vip_upload request.
        assertEquals(2, call("set_vip_upload").uploads.size());
        MallServer.Call order = call("set_vip_repair_order");
        // The address joins the district picked in the dialog with the street typed into the area
        // field.
        assertEquals("上海市徐汇区漕溪北路1号", order.param("repair_address"));
        // img_id is a comma-separated list with one id per uploaded photo.
        assertEquals(2, order.param("img_id").split(",").length);
        // The VIP price from the intent (99) is charged, not the market price (199).
        assertEquals("99", order.param("repair_money"));
        // the booked dialog's "查看预约" opens the bookings (isTrue "1")
        waitFor("the booked dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_vip_tishi_look) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_vip_tishi_look).performClick();
        AccountSteps.idle();
        Intent toOrders = started(form);
        // The "look" button opens the bookings with isTrue "1", and the list then shows the new
        // booking as waiting for a visit.
        assertEquals("1", toOrders.getStringExtra("isTrue"));
        HomemaintenanceOrederActicity orders = open(toOrders);
        waitFor("the bookings", () -> orders.findViewById(R.id.vip_order_recycleview) != null);
        RecyclerView booked = orders.findViewById(R.id.vip_order_recycleview);
        assertEquals("水电维修", text(row(booked, 0), R.id.tv_service_vip_name));
        assertEquals("待上门", text(row(booked, 0), R.id.tv_service_vip_stauts));
    }

    /** a refused photo upload of a full grid (four photos) gives the add tile back only while there is room: none. */
    @Test
    public void refusedUploadOfAFullGridAddsNoAddTile() {
        // Four photos fill the grid, so the add tile is not shown.
        HomeMaintenanceActivity form = repairForm("13977000046");
        for (int i = 1; i <= 4; i++) {
            picture("full" + i + ".jpg");
        }
        RecyclerView photos = form.findViewById(R.id.vip_recycleveiw);
        row(photos, 0).performClick();
        chooseAlbum(form);
        AccountSteps.idle();
        assertEquals(4, photos.getAdapter().getItemCount()); // four photos, no add tile
        // Replaces the upload handler with one that always fails.
        Backend.server().register("set_vip_upload", (params, uploads) -> Reply.fail("上传失败"));
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            shadowOf(form).setCurrentFocus(form.findViewById(R.id.ed_maintance_instruction));
            form.findViewById(R.id.maintance_submit_information).performClick();
            waitFor("the refusal", () -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
            AccountSteps.idle();
            // After the refusal, the grid still holds four items, so no add tile came back.
            assertEquals(4, photos.getAdapter().getItemCount());
        } finally {
            // Runs even if an assertion fails, so later tests get the normal upload handler.
            MeHandlers.register(Backend.server());
        }
    }

    /** the home-repair form, opened as the repair list does and filled in but for the photos. */
    private static HomeMaintenanceActivity repairForm(String mobile) {
        AccountSteps.login(mobile);
        // The extras are the ones the repair list passes: service id, name, semicolon-separated
        // content, description, market price and VIP price.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeMaintenanceActivity.class)
                .putExtra("id", "41").putExtra("name", "水电维修").putExtra("content", "检查线路;更换开关")
                .putExtra("discription", "专业水电维修").putExtra("market_money", "199").putExtra("vip_money", "99");
        HomeMaintenanceActivity form = open(intent);
        // Each semicolon part of the content goes on its own line, keeping its semicolon:
        // "检查线路;更换开关" becomes "检查线路;\n更换开关\n".
        assertEquals("检查线路;\n更换开关\n", text(form, R.id.maintenace_instruction));
        ((EditText) form.findViewById(R.id.ed_maintance_name)).setText("张三");
        // Opens the district dialog and clicks the row that holds the district's label, which is
        // the label's parent.
        form.findViewById(R.id.rl_maintance_qu).performClick();
        AccountSteps.idle();
        ((View) byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "徐汇区").getParent()).performClick();
        ((EditText) form.findViewById(R.id.ed_maintance_area)).setText("漕溪北路1号");
        form.findViewById(R.id.ed_maintance_time).performClick();
        // Picks a date three steps on in the date picker that the time field opened.
        pickDate(form, 3);
        ((EditText) form.findViewById(R.id.ed_maintance_instruction)).setText("厨房插座不通电");
        return form;
    }
}
