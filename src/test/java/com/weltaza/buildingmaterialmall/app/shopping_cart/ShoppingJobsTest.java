/*
 * Robolectric tests that drive the self-run goods grid and the shopping cart against the test
 * backend, and check both the screen and what the backend received or kept. Each test logs in its
 * own account and opens screens through the shared steps object, whose screens are closed after
 * each test. Cart rows are seeded with addToCart, then views are clicked and waitFor polls until
 * the asynchronous replies reach the views. Backend.lastCall gives the parameters of the latest
 * request of a kind, and Backend.store holds the cart rows. A test that swaps in a failing handler
 * puts the shopping handlers back in a finally block, so later tests see the normal replies.
 */
package com.weltaza.buildingmaterialmall.app.shopping_cart;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.*;
import static com.weltaza.buildingmaterialmall.testsupport.ShoppingSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.autotrophy.ProprietaryProductsActivity;
import com.weltaza.buildingmaterialmall.app.buy.order.ConfirmOrderActivity;
import com.weltaza.buildingmaterialmall.app.favorable.FavorableDialog;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.testsupport.ShoppingSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import mallserver.Reply;
import mallserver.handlers.ShoppingHandlers;

/** Self-run goods with the cart badge, and the cart. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own steps object and
     * its own list of opened screens.
     */
    private final ShoppingSteps steps = new ShoppingSteps();

    @After
    public void close() {
        // Closes every screen opened through steps, so no activity from one test is still running
        // or polling in the next.
        steps.closeAll();
    }

    /**
     * Reads cart_num of the user's first cart row straight from the backend store, so a test can
     * check what the server kept rather than what the screen shows; it fails with an index error
     * if the user's cart is empty.
     */
    String cartNum(String uid) {
        return Backend.store().list(ShoppingHandlers.CART, uid).get(0).get("cart_num").getAsString();
    }

    @Test
    public void selfRunGoodsPageOnAndAddToCart() {
        // The returned id is the key for the user's cart rows in the store, used by cartNum.
        String uid = AccountSteps.login("13810000001").getId();
        ProprietaryProductsActivity screen = steps.open(ProprietaryProductsActivity.class, null);
        RecyclerView grid = screen.findViewById(R.id.mRecyclerView);
        // header + 10 goods + footer
        waitFor("the first page", () -> grid.getAdapter().getItemCount() == 12);
        // Row 0 is the header, so the first good sits at row 1.
        assertEquals("马可波罗 瓷砖 地砖 800x800", text(row(grid, 1), R.id.tv_title));
        assertEquals("¥89.00", text(row(grid, 1), R.id.tv_original_price));
        // The badge stays hidden until the cart holds something.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_message_num).getVisibility());

        // Two taps on the same good raise the quantity of one cart row to 2 rather than adding a
        // second row.
        row(grid, 1).findViewById(R.id.iv_add_shopping_cart).performClick();
        row(grid, 1).findViewById(R.id.iv_add_shopping_cart).performClick();
        waitFor("the badge", () -> "2".equals(text(screen, R.id.tv_message_num)));
        // The request names the good by its id, 101 for the first good of the page.
        assertEquals("101", Backend.lastCall("add_to_cart").param("good_id"));
        assertEquals("2", cartNum(uid));

        // scrolled to the end: the next page's rows show
        grid.smoothScrollToPosition(11);
        // Three seconds of main-looper time let the scroll finish and the load-more request go out
        // when the footer comes into view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 14 is the 12 rows of page one plus two goods from page two, inserted before the footer,
        // so row 12 lies among the new goods.
        waitFor("the second page", () -> grid.getAdapter().getItemCount() == 14);
        assertEquals("2", Backend.lastCall("add_on_item").param("page"));
        assertEquals("雷士 筒灯", text(row(grid, 12), R.id.tv_title));

        // back on screen, the badge follows the stand-in's count
        addToCart(uid, "105");
        // The count is fetched again on resume, so 3 is the two units of good 101 plus the one
        // unit of good 105 that was added directly on the backend.
        steps.pauseResume(screen);
        waitFor("the badge", () -> "3".equals(text(screen, R.id.tv_message_num)));
        screen.findViewById(R.id.arl_shopping_cart).performClick();
        // next asserts that the cart screen is the activity started next.
        next(screen, ShoppingCartActivity.class);
    }

    /** a refresh of the loaded goods keeps the grid whole, and a refused next page can be asked again. */
    @Test
    public void selfRunGoodsRefreshAndRefusedNextPage() {
        AccountSteps.login("13810000004");
        ProprietaryProductsActivity screen = steps.open(ProprietaryProductsActivity.class, null);
        RecyclerView grid = screen.findViewById(R.id.mRecyclerView);
        waitFor("the first page", () -> grid.getAdapter().getItemCount() == 12);
        // With 12 rows, index 11 is the footer; it is kept now so its visibility can be read after
        // later loads.
        View footer = row(grid, 11);
        // The log is emptied so that the only add_on_item call seen afterwards is the refresh's
        // own request.
        Backend.clearCalls();
        screen.findViewById(R.id.btn_refresh).performClick();
        waitFor("page one again", () -> Backend.lastCall("add_on_item") != null);
        // Lets the refresh reply reach the adapter before the rows are read.
        idle();
        assertEquals("马可波罗 瓷砖 地砖 800x800", text(row(grid, 1), R.id.tv_title));
        // Still 12 rows: the refreshed page one replaced the old rows instead of being appended to
        // them.
        assertEquals(12, grid.getAdapter().getItemCount());

        // From here every page request is refused.
        Backend.server().register("add_on_item", (p, u) -> Reply.fail("busy"));
        try {
            // The log holds one call from the refresh, so the first pass expects 2 calls and the
            // second 3; each new scroll to the end must send a fresh request, and the footer must
            // be hidden after each refusal.
            for (int asked = 2; asked <= 3; asked++) {
                // A final copy of the loop counter, needed for use inside the lambda.
                int calls = asked;
                // A scroll of 20000 pixels goes well past the last row, so the end of the list is
                // reached whatever the row heights are.
                grid.smoothScrollBy(0, 20000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                waitFor("page two refused", () -> Backend.server().calls("add_on_item").size() == calls
                        && footer.getVisibility() == View.GONE);
            }
            // The retry asks for page 2 again, so a refused page does not move the page counter
            // on.
            assertEquals("2", Backend.lastCall("add_on_item").param("page"));
        } finally {
            // Puts back the normal shopping handlers, even if an assertion failed, so that later
            // tests get real pages.
            ShoppingHandlers.register(Backend.server());
        }
    }

    @Test
    public void cartSelectChangeDeleteClaimAndCheckout() {
        String uid = AccountSteps.login("13810000002").getId();
        // Seeds two goods, 101 and 103, as two cart rows before the screen opens.
        addToCart(uid, "101", "103");
        ShoppingCartActivity cart = steps.open(ShoppingCartActivity.class, null);
        RecyclerView list = cart.findViewById(R.id.rv_shopping_list);
        waitFor("the cart", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("规格型号 : 800x800mm 单片", text(row(list, 0), R.id.tv_specifications));
        // 388 is the total of both selected rows; as 89 remains after the second row is
        // unselected, that row contributes 299.
        assertEquals("￥388.00", text(cart, R.id.tv_total_price));
        // At or above the 99 threshold the title shows the free shipping message.
        assertEquals("自营商品满99元已包邮", text(cart, R.id.tv_shopping_title));

        // unselect the paint: 89 left, 10 short of free shipping
        row(list, 1).findViewById(R.id.cb_select).performClick();
        waitFor("the new total", () -> "￥89.00".equals(text(cart, R.id.tv_total_price)));
        // Unselecting is sent to the server as is_selected 0, not only kept on the screen.
        assertEquals("0", Backend.lastCall("change_shopcart_choose").param("is_selected"));
        assertTrue(text(cart, R.id.tv_shopping_title).endsWith("您还差 10.00 元"));

        // edit mode: + on the tiles, then the number dialog (4, +1)
        cart.findViewById(R.id.tv_compile).performClick();
        // One press of + moves the tiles from 1 to 2, so the total becomes 2 × 89 = 178.
        row(list, 0).findViewById(R.id.bt_add).performClick();
        waitFor("two tiles", () -> "￥178.00".equals(text(cart, R.id.tv_total_price)));
        // Tapping the number opens ChangeNumberDialog, found below by its fragment tag after idle
        // has let the fragment be added.
        row(list, 0).findViewById(R.id.et_num).performClick();
        idle();
        Dialog numbers = ((ChangeNumberDialog) cart.getFragmentManager().findFragmentByTag("ChangeNumberDialog")).getDialog();
        EditText number = numbers.findViewById(R.id.et_num);
        // With an empty field, neither + nor - puts a number in it; the field stays empty.
        number.setText("");
        numbers.findViewById(R.id.tv_add).performClick();
        numbers.findViewById(R.id.tv_reduce).performClick();
        assertEquals("", number.getText().toString());
        // 4 plus one press of + gives 5, and OK sends it: 5 × 89 = 445.
        number.setText("4");
        numbers.findViewById(R.id.tv_add).performClick();
        numbers.findViewById(R.id.tv_ok).performClick();
        waitFor("five tiles", () -> "￥445.00".equals(text(cart, R.id.tv_total_price)));
        // The tiles are the first cart row, so cartNum reads their new quantity from the store.
        assertEquals("5", cartNum(uid));

        // delete the paint after the confirm
        row(list, 1).findViewById(R.id.tv_delete_sp).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting after the positive button removes the row on the screen, and the next line
        // checks that it is also gone from the store.
        waitFor("one line left", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, Backend.store().list(ShoppingHandlers.CART, uid).size());

        // the goods coupons sheet: claim one
        cart.findViewById(R.id.btn_get_favorable).performClick();
        // The coupons sheet shows as a FavorableDialog; once it is the latest dialog, its list can
        // be read.
        waitFor("the coupons sheet", () -> ShadowDialog.getLatestDialog() instanceof FavorableDialog);
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.rlv_recycle);
        assertEquals(3, coupons.getAdapter().getItemCount());
        // Tapping the right-hand part of the first coupon claims it, which is confirmed by the
        // toast, the row's changed label and the couponsId sent.
        row(coupons, 0).findViewById(R.id.all_right).performClick();
        waitForToast("优惠券领取成功");
        assertEquals("已领取", text(row(coupons, 0), R.id.tv_get_favorable));
        assertEquals("501", Backend.lastCall("coupons_take").param("couponsId"));
        // The sheet is closed before the pay button is used.
        ShadowDialog.getLatestDialog().dismiss();

        cart.findViewById(R.id.tv_go_play).performClick();
        // The confirm-order screen receives the ids of the selected cart rows; here that is the
        // one row left in the store.
        assertEquals(Backend.store().list(ShoppingHandlers.CART, uid).get(0).get("id").getAsString(),
                next(cart, ConfirmOrderActivity.class).getStringArrayListExtra("cart_list").get(0));
    }

    @Test
    public void tooManyOrNothingSelectedIsRefused() {
        // A separate account, so its cart starts with only the good seeded below.
        String uid = AccountSteps.login("13810000003").getId();
        // the water pipe: 2 in stock
        addToCart(uid, "111");
        ShoppingCartActivity cart = steps.open(ShoppingCartActivity.class, null);
        RecyclerView list = cart.findViewById(R.id.rv_shopping_list);
        waitFor("the cart", () -> list.getAdapter().getItemCount() == 1);
        cart.findViewById(R.id.tv_compile).performClick();
        // Edit mode must be on for the + button; one press raises the pipe from 1 to 2.
        row(list, 0).findViewById(R.id.bt_add).performClick();
        waitFor("two pipes", () -> "2".equals(text(row(list, 0), R.id.et_num)));
        // A further second of main-looper time lets the first change settle before the next press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A third pipe would pass the stock of 2, so it is refused with a toast and the stored
        // quantity stays at 2.
        row(list, 0).findViewById(R.id.bt_add).performClick();
        waitForToast("库存不足,最多可购买2件");
        assertEquals("2", cartNum(uid));

        // Unselecting the only row brings the total to zero.
        row(list, 0).findViewById(R.id.cb_select).performClick();
        waitFor("nothing selected", () -> "￥0.00".equals(text(cart, R.id.tv_total_price)));
        // With nothing selected, paying is refused with a toast and no screen is started.
        cart.findViewById(R.id.tv_go_play).performClick();
        assertEquals("请选择宝贝呦~~", toast());
        assertNull(shadowOf(cart).getNextStartedActivity());
    }
}
