/*
 * Logs in through the real LoginActivity and provides the looper-driving waits that every step
 * helper uses. Replies are produced on RxJava's io thread and reach views only when the main
 * looper runs, so idle runs that queue and waitFor repeats it until a condition holds. waitFor
 * polls every 20 ms and fails after 10 s. login reads the SMS code that the MallServer records per
 * mobile and types it back in. It counts the login as done only when the app keeps a user and the
 * login screen is finishing.
 */
package com.weltaza.buildingmaterialmall.testsupport;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.login.ImgCodeDialog;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.entity.User;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Account steps shared by the tests of every area: logging in through the app's own LoginActivity
 * against the back-end stand-in ({@link Backend}).
 */
public final class AccountSteps {
    /**
     * This fixed number is used by login() and is what tests compare the sent mobile against.
     */
    public static final String MOBILE = "13800138000";

    private AccountSteps() {
    }

    /** {@link #login(String)} with {@link #MOBILE}. */
    public static User login() {
        return login(MOBILE);
    }

    /**
     * Logs in as the app does: opens LoginActivity, enters the mobile, taps "get code" (answering the
     * image captcha when the app shows it), reads the code the stand-in sent ({@link Backend#smsCode}),
     * enters it, taps login and waits until the app keeps the user. The login screen is closed after.
     *
     * @return the logged-in user (BuildingMaterialApp.getUser_2())
     */
    public static User login(String mobile) {
        Backend.server();
        // Remembering the previous code keeps the wait below from accepting a code left over from
        // an earlier login of the same mobile.
        String oldCode = Backend.smsCode(mobile);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edit_text_mobile)).setText(mobile);
        activity.findViewById(R.id.tv_verify).performClick();
        // This does nothing when no captcha dialog is up, so it is safe on the first turn.
        answerCaptcha();
        waitFor("the stand-in to send an SMS code to " + mobile,
                () -> Backend.smsCode(mobile) != null && !Backend.smsCode(mobile).equals(oldCode));
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText(Backend.smsCode(mobile));
        activity.findViewById(R.id.btn_login).performClick();
        // All four checks must hold: a user left from another mobile, or a login screen still
        // open, does not pass.
        waitFor("the app to keep the logged-in user " + mobile, () -> {
            User u = BuildingMaterialApp.getInstance().getUser_2();
            return u != null && u.isLogined() && mobile.equals(u.getMobile()) && activity.isFinishing();
        });
        // The login screen is torn down so it does not stay alive under later steps.
        controller.pause().stop().destroy();
        return BuildingMaterialApp.getInstance().getUser_2();
    }

    /** types the image captcha's own code into it when the app shows one (the turns after a code was sent). */
    public static void answerCaptcha() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The instanceof check also covers the case of no dialog at all (null).
        if (dialog instanceof ImgCodeDialog && dialog.isShowing()) {
            try {
                // The dialog keeps the code it shows in the private field nativeCode; it is read
                // by reflection and typed into the field, and any reflection failure fails the
                // test.
                Field f = ImgCodeDialog.class.getDeclaredField("nativeCode");
                f.setAccessible(true);
                ((EditText) dialog.findViewById(R.id.edit_text_native_code)).setText((String) f.get(dialog));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** runs what is queued on the main looper (replies come there from RxJava's io thread). */
    public static void idle() {
        // Runs every task already queued on the main looper, plus what those tasks queue, until
        // the queue is empty.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** lets the main looper and the network run until the condition holds (at most 10 s). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is fixed once; each round runs the looper before testing, so a reply that
        // is already queued counts without any sleep.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The 20 ms pause lets the network and io threads make progress between looper
                // runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before the test is failed.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** the user's id as the stand-in knows it, for asserting on stored data. */
    public static String userId() {
        // Fails with "not logged in" rather than a bare NullPointerException when no user is kept.
        return Objects.requireNonNull(BuildingMaterialApp.getInstance().getUser_2(), "not logged in").getId();
    }
}
