/*
 * Shared steps for steward-area tests, several also used by the other step classes. openTab starts
 * MainActivity with the checkFragmentPosition extra, after calling Backend.server(). The tab
 * fragments are then read back by their "tab" plus index tags. The list helpers force a tall,
 * exact layout so RecyclerView binds rows beyond a screen's height. Text lookups walk the view
 * tree depth-first for exact matches, and pickDate builds on them to find the date picker's wheels
 * from its 确定 button.
 */
package com.weltaza.buildingmaterialmall.testsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.app.home.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps of the steward area's tests (expert Q&A, steward, maps, service tab): opening a tab of the
 * main screen, laying a list out in full, finding views by their text, picking a date in the date
 * picker the screens show.
 */
public final class StewardSteps {
    private StewardSteps() {
    }

    /** opens MainActivity on a tab, as a notification or another screen does ("checkFragmentPosition"). */
    public static MainActivity openTab(int index) {
        Backend.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("checkFragmentPosition", index);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AccountSteps.idle();
        return main;
    }

    /** the fragment of a tab of the main screen. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(MainActivity main, int index) {
        // Tags are "tab" plus the index, so tab 4 is "tab4". Gives null if that tab was never
        // added. The cast is unchecked, so a wrong type fails only where the caller uses the
        // result.
        return (T) main.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    /** the main screen's tab fragments in the order added, a "+" before each visible one, then the checked tab: "tab0 +tab2 | 2". */
    public static String tabsShown(MainActivity main) {
        StringBuilder out = new StringBuilder();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // String.valueOf keeps a fragment with a null tag from throwing; its tag reads "null"
            // and is skipped.
            if (String.valueOf(f.getTag()).startsWith("tab")) {
                out.append(f.isVisible() ? "+" : "").append(f.getTag()).append(' ');
            }
        }
        RadioGroup bar = main.findViewById(com.weltaza.buildingmaterialmall.R.id.rg_main_tab);
        // The checked tab is given as the checked button's position among the bar's children, so
        // it equals the tab index only while the bar holds just its buttons in tab order. With no
        // button checked, findViewById(-1) gives null and indexOfChild gives -1.
        return out.append("| ").append(bar.indexOfChild(bar.findViewById(bar.getCheckedRadioButtonId()))).toString();
    }

    /** lays the list out tall enough for every row to be bound. */
    public static void layoutAll(RecyclerView list) {
        // Exact specs of 1080 by 20000 pixels make the list far taller than a screen. RecyclerView
        // then binds every row that fits in 20000 pixels, not only the first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** scrolls the list to its last row as a user's swipe does (the scroll settles, then the list is idle). */
    public static void scrollToEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // Advances the main looper's clock by three seconds so the smooth-scroll frames run and
        // the list comes to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** the item view of a list's adapter position (the list laid out in full first). */
    public static View row(RecyclerView list, int position) {
        layoutAll(list);
        // Unlike ShoppingSteps.row this does not wait. The position must already be in the adapter
        // and inside the 20000-pixel layout, or the view holder is null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** the views under root whose text is the given text. */
    public static List<TextView> withText(View root, String text) {
        List<TextView> out = new ArrayList<>();
        collect(root, text, out);
        return out;
    }

    /** the one view under root with this text (fails when there is none). */
    public static TextView byText(View root, String text) {
        List<TextView> found = withText(root, text);
        if (found.isEmpty()) {
            throw new AssertionError("no view with the text " + text);
        }
        // When several views match, the last one in depth-first child order is returned. So a
        // match in a later-added subtree, such as a panel laid over the content, wins over earlier
        // ones.
        return found.get(found.size() - 1);
    }

    private static void collect(View v, String text, List<TextView> out) {
        // contentEquals compares the characters of any CharSequence, so styled or spanned text
        // matches on its plain characters.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** in the shown date picker (year, month, day wheels), sets a date daysFromToday away and confirms it. */
    public static void pickDate(Activity activity, int daysFromToday) {
        // The button is sought only in the activity's content view, so the date picker must be
        // shown inside that content, not in a separate dialog window.
        View content = activity.findViewById(android.R.id.content);
        TextView ok = byText(content, "确定");
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels are searched under the button's grandparent. The layout must therefore put 确定
        // two levels below a view that also holds the three NumberPickers, in year, month, day
        // order.
        pickers((View) ok.getParent().getParent(), wheels);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // setValue clamps to the wheel's range, so the year wheel's minimum is lowered first when
        // the target year is below it. For example, daysFromToday of -400 reaches last year or the
        // one before.
        wheels.get(0).setMinValue(Math.min(wheels.get(0).getMinValue(), c.get(Calendar.YEAR)));
        wheels.get(0).setValue(c.get(Calendar.YEAR));
        // Calendar months count from 0, so March gives 2 and the wheel gets 3. The month and day
        // wheels are not widened, so the target must lie within their current ranges.
        wheels.get(1).setValue(c.get(Calendar.MONTH) + 1);
        wheels.get(2).setValue(c.get(Calendar.DAY_OF_MONTH));
        // setValue does not notify value-change listeners, so anything updated only by those
        // listeners keeps its old value when 确定 is tapped.
        ok.performClick();
        AccountSteps.idle();
    }

    private static void pickers(View v, List<NumberPicker> out) {
        // A NumberPicker's own children are not searched, so its inner text field never counts as
        // a wheel.
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                pickers(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** the screen the activity opened last (and takes it off the list), or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
