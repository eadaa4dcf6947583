/*
 * Helpers for Me-tab tests under Robolectric. fromMe logs in, shows MainActivity on tab 4 and
 * waits until the my_assets call has been made and the wallet balance shows. It then taps one
 * entry and returns the intent that entry started. open builds the screen that intent names, and
 * pass feeds that screen's OK result back to its opener. Both then call AccountSteps.idle, so the
 * caller inspects a settled screen.
 */
package com.weltaza.buildingmaterialmall.testsupport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.app.me.MeFragment;

import org.robolectric.Robolectric;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.openTab;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.started;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the Me area's tests: opening a screen from the Me tab, opening a started screen, passing a result back. */
public final class MeSteps {
    private MeSteps() {
    }

    /**
     * Logs in as this mobile (each test its own user, as the stand-in and its Store outlive a test), opens the Me
     * tab, waits for its money figures and taps an entry; returns the intent the entry started.
     */
    public static Intent fromMe(String mobile, int entry) {
        AccountSteps.login(mobile);
        MainActivity main = openTab(4);
        View v = ((MeFragment) tab(main, 4)).getView();
        // Both conditions must hold. The my_assets call alone can be recorded before the figures
        // are bound, and "0.00" is treated as "not filled yet". So the logged-in user must have a
        // balance other than 0.00 for this wait to end.
        waitFor("the money figures", () -> Backend.lastCall("my_assets") != null
                && !"0.00".equals(text(v, R.id.tv_wallet_balance)));
        v.findViewById(entry).performClick();
        // started takes the intent off the shadow's queue of started activities, so a later call
        // gets a different intent or null.
        return started(main);
    }

    /** opens the screen an intent names, as Android would (created, started, resumed). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            // The class comes from the intent's component name, so the intent must be explicit; an
            // implicit intent has no component and fails here.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(screen, intent).setup().get();
            AccountSteps.idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** hands a finished screen's RESULT_OK and data to the screen that opened it with this request. */
    public static void pass(Activity opener, Intent request, Activity finished) {
        // Fails unless the finished screen set RESULT_OK, so a cancelled screen is never passed on
        // as a success.
        assertEquals(Activity.RESULT_OK, shadowOf(finished).getResultCode());
        // receiveResult matches request against the intents the opener started for a result to
        // find the request code. So request must be the very intent the opener started, not a copy
        // built by the test.
        shadowOf(opener).receiveResult(request, Activity.RESULT_OK, shadowOf(finished).getResultIntent());
        AccountSteps.idle();
    }

    /**
     * Unchecked cast: the id must name a TextView, or a subclass of it, on this screen.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
