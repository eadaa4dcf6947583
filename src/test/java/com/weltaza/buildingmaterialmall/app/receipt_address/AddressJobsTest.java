/*
 * Robolectric tests of the receipt-address screen, opened with the extra that ConfirmOrderActivity
 * uses. The tests add, edit, set as default, delete and pick addresses, and refuse incomplete
 * ones. Helpers fill the form by typing into fields and choosing regions one level at a time in
 * the AlertDialogs that the region field opens. `pick` waits for each level's dialog to show the
 * wanted name before clicking it. Results are checked in the list, in the backend store and in the
 * activity's result.
 */
package com.weltaza.buildingmaterialmall.app.receipt_address;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.*;
import static com.weltaza.buildingmaterialmall.testsupport.ShoppingSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.AddressList;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.testsupport.ShoppingSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mallserver.handlers.ShoppingHandlers;

/** The receipt addresses, opened as ConfirmOrderActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
    /**
     * Every screen in these tests is opened through this object, so `close` can end all of them
     * after each test.
     */
    private final ShoppingSteps steps = new ShoppingSteps();

    @After
    public void close() {
        // Runs after every test, so screens opened by one test do not remain for the next.
        steps.closeAll();
    }

    /**
     * Replaces a field's whole text.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** picks these regions, one level after the other, in the dialogs getAddress fills. */
    static void pick(String... names) {
        // Each level waits until the latest dialog is a showing AlertDialog that already lists
        // `name`, because each level's list arrives only after the previous choice. `idle` then
        // lets the next level's dialog appear.
        for (String name : names) {
            waitFor("the region " + name, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing() && position(name) >= 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position(name), 0);
            idle();
        }
    }

    /**
     * Finds the item in the latest dialog by comparing each item's `String.valueOf` to `name`.
     * Returns -1 when it is absent, which keeps `pick` waiting.
     */
    static int position(String name) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (name.equals(String.valueOf(items.getItemAtPosition(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** fills and saves the add form. */
    static void add(Activity screen, String name, String mobile, String address, String... regions) {
        screen.findViewById(R.id.btn_add_address).performClick();
        type(screen, R.id.et_receive_name, name);
        type(screen, R.id.et_receive_mobile, mobile);
        screen.findViewById(R.id.tv_receive_region).performClick();
        pick(regions);
        type(screen, R.id.et_receive_address, address);
        ((CheckBox) screen.findViewById(R.id.cb_address_default)).setChecked(false);
        screen.findViewById(R.id.btn_save_address).performClick();
    }

    ReceiptAddressActivity openFromConfirmOrder() {
        // fromActivity 1 makes a tapped row return the address instead of editing it. The test
        // waits for the first AddressList request before using the list.
        ReceiptAddressActivity screen = steps.open(ReceiptAddressActivity.class, new Intent().putExtra("fromActivity", 1));
        waitFor("the list", () -> Backend.lastCall("AddressList") != null);
        return screen;
    }

    @Test
    public void addEditSetDefaultDeleteAndPick() {
        String uid = AccountSteps.login("13840000001").getId();
        ReceiptAddressActivity screen = openFromConfirmOrder();
        RecyclerView list = screen.findViewById(R.id.rv_address);
        add(screen, "王五", "13700000001", "世纪大道2号", "上海市", "上海市", "浦东新区");
        waitFor("one address", () -> list.getAdapter().getItemCount() == 1);
        // The row joins province, city, district and street with no separators.
        assertEquals("上海市上海市浦东新区世纪大道2号", text(row(list, 0), R.id.tv_item_receive_address));
        // the first address is the default
        assertEquals(screen.getString(R.string.receipt_address_default), text(row(list, 0), R.id.tv_item_default));

        add(screen, "赵六", "13700000002", "中山路3号", "江苏省", "南京市", "玄武区");
        waitFor("two addresses", () -> list.getAdapter().getItemCount() == 2);
        // The district id sent comes from the region data chosen in the last dialog.
        assertEquals("320102", Backend.lastCall("AddressSave").param("district_id"));
        row(list, 1).findViewById(R.id.tv_item_default).performClick();
        waitForToast(screen.getString(R.string.receipt_address_default_succeed));
        // Setting row 1 as default clears the flag on the other address in the store.
        assertEquals("1", Backend.store().list(ShoppingHandlers.ADDRESSES, uid).get(1).get("is_default").getAsString());
        assertEquals("0", Backend.store().list(ShoppingHandlers.ADDRESSES, uid).get(0).get("is_default").getAsString());

        row(list, 0).findViewById(R.id.tv_item_edit).performClick();
        type(screen, R.id.et_receive_name, "王五一");
        screen.findViewById(R.id.btn_save_address).performClick();
        waitFor("the edit", () -> "王五一".equals(text(row(list, 0), R.id.tv_item_receive_name)));
        // An edit changes the existing record; the store still holds two addresses.
        assertEquals(2, Backend.store().list(ShoppingHandlers.ADDRESSES, uid).size());

        // deleting the default one makes the other the default
        row(list, 1).findViewById(R.id.tv_item_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 1 is the current default; its delete is confirmed through the dialog's positive
        // button.
        waitFor("one address", () -> list.getAdapter().getItemCount() == 1);
        // Deleting the default makes the remaining address the default.
        assertEquals("1", Backend.store().list(ShoppingHandlers.ADDRESSES, uid).get(0).get("is_default").getAsString());

        // picked for the order: it goes back to confirm order
        row(list, 0).performClick();
        // Picking a row sets RESULT_OK with the chosen AddressList in the "address" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("王五一", ((AddressList) shadowOf(screen).getResultIntent().getSerializableExtra("address")).getReceive_name());
    }

    @Test
    public void incompleteAddressIsRefusedBeforeSaving() {
        AccountSteps.login("13840000002");
        ReceiptAddressActivity screen = openFromConfirmOrder();
        screen.findViewById(R.id.btn_add_address).performClick();
        type(screen, R.id.et_receive_name, "孙七");
        type(screen, R.id.et_receive_mobile, "1370000");
        // A seven-digit mobile is refused first; the toast is read right after the click, with no
        // wait.
        screen.findViewById(R.id.btn_save_address).performClick();
        assertEquals(screen.getString(R.string.receipt_address_input_mobile), toast());
        type(screen, R.id.et_receive_mobile, "13700000003");
        screen.findViewById(R.id.btn_save_address).performClick();
        // With a valid mobile, a missing region is refused next.
        assertEquals(screen.getString(R.string.receipt_address_select_region), toast());
        // Neither refused attempt reached the backend with this name.
        assertTrue(Backend.server().calls("AddressSave").stream().noneMatch(c -> "孙七".equals(c.param("receive_name"))));
    }
}
