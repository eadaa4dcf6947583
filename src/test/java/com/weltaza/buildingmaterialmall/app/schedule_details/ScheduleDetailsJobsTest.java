/*
 * Robolectric tests of the arrangement-progress screen for one ordered item. Each test opens it
 * with an order id and a goods id, waits for the GetNodeTemplate request and then checks which
 * view is shown. The progress list is shown for an arranged item, the appointment text for one
 * that is booked but not started, and the review notice for one under review.
 */
package com.weltaza.buildingmaterialmall.app.schedule_details;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.testsupport.AccountSteps;
import com.weltaza.buildingmaterialmall.testsupport.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static org.junit.Assert.assertEquals;

/** The arrangement progress of an ordered item (opened from a message or an order's 查看进度). */
@RunWith(RobolectricTestRunner.class)
public class ScheduleDetailsJobsTest {

    @Before
    public void login() {
        // Logs in the default account before each test, so requests carry that user's id.
        AccountSteps.login();
    }

    /**
     * The call log is cleared before the screen is built, so the wait below is satisfied only by
     * this screen's GetNodeTemplate request. `idle` then lets its reply be bound.
     */
    private ScheduleDetailsActivity open(String orderId, String goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailsActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("goods_id", goodsId);
        Backend.clearCalls();
        ScheduleDetailsActivity a = Robolectric.buildActivity(ScheduleDetailsActivity.class, intent).setup().get();
        waitFor("GetNodeTemplate", () -> Backend.lastCall("GetNodeTemplate") != null);
        AccountSteps.idle();
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        // Reads a TextView's current text as a String.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void arrangedItemShowsItsProgressList() {
        // This order and goods pair has two progress nodes and no appointment.
        ScheduleDetailsActivity a = open("5002", "72");
        // The request carries the logged-in user's id.
        assertEquals(AccountSteps.userId(), Backend.lastCall("GetNodeTemplate").param("user_id"));
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor("the progress list", () -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.linearLayout_subscribe).getVisibility());
        // Robolectric does not lay out views by itself; measuring and laying out the list creates
        // its child rows, so `getChildAt` returns them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("上门测量", ((TextView) list.getChildAt(0).findViewById(R.id.tv_schedule_node)).getText().toString());
        // The second node's set time is its date alone.
        assertEquals("2024-05-28", ((TextView) list.getChildAt(1).findViewById(R.id.tv_schedule_set_time)).getText().toString());
    }

    @Test
    public void bookedButNotStartedShowsTheAppointment() {
        // This pair is booked but not started, so the appointment bar is shown instead of
        // progress.
        ScheduleDetailsActivity a = open("5001", "71");
        waitFor("the appointment", () -> a.findViewById(R.id.linearLayout_subscribe).getVisibility() == View.VISIBLE);
        // The appointment text combines the booked time and the first node's name.
        assertEquals("暂约2024-06-01 10:00上门测量", text(a, R.id.text_subscribe_time));
    }

    @Test
    public void itemUnderReviewShowsTheReviewNotice() {
        // This pair is under review, so the progress list is hidden and the notice is shown in its
        // place.
        ScheduleDetailsActivity a = open("9999", "1");
        waitFor("the review notice", () -> a.findViewById(R.id.linearLayout_subscribe).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.recycler_view).getVisibility());
        assertEquals("审核成功后,系统自动显示订单进度哦", text(a, R.id.text_Cpus));
    }
}
