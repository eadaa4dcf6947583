/*
 * Small UI steps for the decoration tests, built on AccountSteps' idle and waitFor: reading text,
 * clicking, finding rows, and answering pickers and dialogs. Most steps run the main looper
 * afterwards, so whatever a click queued has already run when the next assertion reads the screen.
 * call() pairs with Backend.clearCalls(): it waits for the named request and then lets the reply
 * settle. started() reads Robolectric's queue of started Intents.
 */
package com.weltaza.buildingmaterialmall.testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.widgets.loop.LoopView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import cn.pedant.SweetAlert.SweetAlertDialog;
import mallserver.MallServer;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Small steps shared by the decoration area's tests (quote forms, cases, bookings). */
public final class DecorationSteps {
    private DecorationSteps() {
    }

    /** waits for the stand-in to receive the named interface (after Backend.clearCalls()) and returns the call. */
    public static MallServer.Call call(String name) {
        // This must follow Backend.clearCalls(); otherwise an old call of the same name satisfies
        // the wait at once.
        waitFor(name, () -> Backend.lastCall(name) != null);
        // the reply still crosses the network and RxJava's io thread before the main looper sees it
        long end = System.currentTimeMillis() + 300;
        // Waiting on elapsed time keeps idling in 20 ms rounds for about 300 ms, roughly 15 looper
        // runs.
        waitFor("the reply of " + name, () -> System.currentTimeMillis() > end);
        return Backend.lastCall(name);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** the first view under root (depth first) that is a TextView showing exactly this text, or null. */
    public static TextView findText(View root, String text) {
        // contentEquals compares exact characters of any CharSequence, styled text included; the
        // search is pre-order, so the root comes first, then children in order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** lays the list out and returns row i's view. */
    public static View row(RecyclerView list, int i) {
        // The width is fixed at 1080 and the height is unspecified, so the list grows to hold
        // every row. Laid out at that full height, every position is bound, and findViewByPosition
        // returns null only for a position past the last item.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(i);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** the latest SweetAlert dialog's title. */
    public static String alertTitle() {
        // The cast fails if the latest dialog is not a SweetAlertDialog.
        return ((SweetAlertDialog) dialog()).getTitleText();
    }

    /** turns the latest bottom picker's wheels to these positions and confirms. */
    public static void pick(int... positions) {
        Dialog d = dialog();
        // Positions map to wheels in order, so pick(2, 5) sets pv_1 to 2 and pv_2 to 5; more than
        // four positions overruns this array.
        int[] wheels = {R.id.pv_1, R.id.pv_2, R.id.pv_3, R.id.pv_4};
        for (int i = 0; i < positions.length; i++) {
            LoopView wheel = d.findViewById(wheels[i]);
            // A single position on a picker without pv_1 goes to pv_2 instead: pick(3) then sets
            // pv_2 to 3.
            if (positions.length == 1 && wheel == null) {
                wheel = (LoopView) d.findViewById(R.id.pv_2);
            }
            wheel.setCurrentPosition(positions[i]);
        }
        d.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    /** a day from today (0 today, -1 yesterday). */
    public static Date day(int fromToday) {
        Calendar c = Calendar.getInstance();
        // Calendar carries across months and years: one day after Jan 31 is Feb 1; the time of day
        // stays as now.
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c.getTime();
    }

    /** sets the shown date picker (com.bigkoo TimePickerView over the activity) to the date and taps "确定". */
    public static void pickDate(Activity a, com.bigkoo.pickerview.TimePickerView picker, Date date) {
        picker.setTime(date);
        // The confirm button is found by its label anywhere under the decor view; if no such label
        // is shown, the click throws.
        TextView sure = findText(a.getWindow().getDecorView(), "确定");
        sure.performClick();
        idle();
    }

    /** the activity the screen started last (plain start or for result), or null. */
    public static Intent started(Activity a) {
        // Each call consumes one Intent from the queue, so a second call returns the next started
        // activity or null.
        return shadowOf(a).getNextStartedActivity();
    }
}
