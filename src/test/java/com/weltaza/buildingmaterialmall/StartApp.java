/*
 * Drives the app under Robolectric from its launcher entry through at most three screens and
 * prints the visible texts of each. main runs the single @Test method through JUnitCore and turns
 * the result into an exit code. start finds the launcher activity through the package manager and
 * then loops: build and set up the activity, idle the main looper until it starts another
 * activity, print the current one, then pause and stop it. The Intent returned by
 * runUntilNextScreen is what the next pass builds. The chain therefore ends at MAX_SCREENS, or
 * when a screen starts nothing within the wait.
 */
package com.weltaza.buildingmaterialmall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README "Start"): starts the back-end stand-in, points the app at it, launches the manifest's
 * MAIN/LAUNCHER activity as Android would, lets each screen run and prints the texts it shows, following
 * the screens it starts. Not a test: run through {@link #main}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Caps the chain of followed screens, so a screen that keeps starting others cannot loop
     * forever; with 3, the launcher screen and at most two successors are printed.
     */
    private static final int MAX_SCREENS = 3;

    public static void main(String[] args) {
        // Going through JUnitCore makes the Robolectric runner set up the Android environment that
        // RuntimeEnvironment.getApplication needs; calling start directly would not.
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only when the run had no failures, so a calling script can tell
        // when any screen crashed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("back-end stand-in: " + Backend.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions from the manifest, and granting them all up
        // front keeps screens from stopping at permission checks; the field is null when the
        // manifest requests none, hence the guard.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first matching activity; if the manifest declares no launcher activity,
        // this throws and the run fails.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // The explicit class name lets the loop load the class by name; NEW_TASK matches a start
        // from outside any activity.
        launch.setClassName(app, launcher.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent next = launch;
        for (int screen = 0; screen < MAX_SCREENS && next != null; screen++) {
            // Only intents with a component are followed: the launch intent gets one above, and
            // runUntilNextScreen returns only intents that have one.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume and makes it visible
            // before the looper is idled.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            // Texts are printed after the wait, so they include what timers and network replies
            // filled in during it.
            next = runUntilNextScreen(app, 12_000);
            print(controller.get());
            // as Android does when another screen comes up: this one is paused and stopped, or destroyed
            // when it finished itself
            controller.pause().stop();
            if (controller.get().isFinishing()) {
                controller.destroy();
            }
        }
    }

    /** lets the main looper run (timers, network replies) until the app starts another screen, or the time is up. */
    private static Intent runUntilNextScreen(Application app, long millis) throws InterruptedException {
        // 120 steps of 100 ms of looper time make up the 12,000 ms. Each step also sleeps 20 ms of
        // real time, about 2.4 s in all, so work on other threads gets time to post to the main
        // looper.
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes the oldest started intent off the queue; one without a component is dropped,
            // and the wait goes on.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        // LinkedHashSet keeps texts in tree order and drops repeats, so a label shown twice prints
        // once.
        Set<String> texts = new LinkedHashSet<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, Set<String> texts) {
        // A view that is not visible skips its whole subtree, because children of a hidden parent
        // are not shown either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty and whitespace-only texts are left out; buttons and edit fields are TextViews
            // too, so their texts count.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
