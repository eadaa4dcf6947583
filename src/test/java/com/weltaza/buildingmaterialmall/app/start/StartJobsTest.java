/*
 * Robolectric tests of app start. On the first start, the splash fetches boot adverts from
 * get_ad_boot, stores them as the "AdvertisingEntity" list in SPUtil, and goes straight on to
 * MainActivity. On a later start, the splash shows the stored advert with a skip countdown, and a
 * tap on the advert opens a web screen for its link. Time is driven by run(), which advances the
 * main looper clock in 50 ms steps with short real sleeps in between, so network replies can
 * arrive. Permissions are granted before each test, and the start handlers are registered again
 * after each one, because some tests replace get_ad_boot.
 */
package com.weltaza.buildingmaterialmall.app.start;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.entity.AdvertisingEntity;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.swissgearlibrary.utils.SPUtil;

import mallserver.MallServer;
import mallserver.Reply;
import mallserver.handlers.StartHandlers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash (AdvertisingActivity) with its boot adverts, on to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * The application under test, shared by the helpers that read stored adverts and started
     * activities.
     */
    private Application app;

    @Before
    public void grantPermissions() {
        // Makes sure the backend is running before any splash is built.
        Backend.server();
        app = RuntimeEnvironment.getApplication();
        // Storage and phone-state permissions are granted before any splash is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void restoreAdverts() {
        // Puts the normal get_ad_boot handler back after tests that register a failing or
        // single-advert one.
        StartHandlers.register(Backend.server());
    }

    /** first run: the adverts are fetched and kept, the app goes on to MainActivity; the next start shows them. */
    @Test
    public void splashShowsTheBootAdvertWithItsCountdownAndSkipsToMain() {
        // Clears earlier calls so lastCall reads this start's own advert request.
        Backend.clearCalls();
        AdvertisingActivity first = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());
        // The adverts are stored after the request answers, which can be after MainActivity has
        // already been started.
        List<AdvertisingEntity> kept = waitForCachedAdverts();
        MallServer.Call call = Backend.lastCall("get_ad_boot");
        assertEquals("android", call.param("system"));
        assertEquals("640x960", call.param("resolution")); // the default screen is mdpi (160 dpi)
        assertEquals(2, kept.size());

        AdvertisingActivity second = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        TextView countDown = second.findViewById(R.id.countDownView);
        // The condition is never true, so the full 1500 ms pass, giving the image and the
        // countdown time to show.
        run(Duration.ofMillis(1500), () -> false);
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_image).getVisibility());
        assertTrue(countDown.getText().toString(), countDown.getText().toString().startsWith("跳过"));
        assertTrue(countDown.isShown());

        countDown.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    /** the stand-in refuses the adverts: nothing is kept, and the first run still goes on to MainActivity. */
    @Test
    public void refusedAdvertsOnTheFirstRunStillOpenMain() {
        Backend.server().register("get_ad_boot", (params, uploads) -> Reply.fail("暂无广告"));
        Robolectric.buildActivity(AdvertisingActivity.class).setup();
        // Waits for the request to be made, then lets 500 ms more pass so the refusal is handled.
        run(Duration.ofSeconds(2), () -> Backend.lastCall("get_ad_boot") != null);
        run(Duration.ofMillis(500), () -> false);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A refused reply stores nothing, so the next start would have no advert to show.
        assertTrue(SPUtil.getListData(app, "AdvertisingEntity", AdvertisingEntity.class).isEmpty());
    }

    /** tapping the advert opens the web screen of its link, with the link's title. */
    @Test
    public void advertTapOpensTheWebScreenOfItsLink() {
        Robolectric.buildActivity(AdvertisingActivity.class).setup();
        List<AdvertisingEntity> kept = waitForCachedAdverts();
        // Consumes the first start's MainActivity intent, so the next nextStarted() reads the
        // tap's intent.
        nextStarted();
        AdvertisingActivity splash = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        splash.findViewById(R.id.iv_image).performClick();
        Intent web = nextStarted();
        assertEquals(AdvertisingWebActivity.class.getName(), web.getComponent().getClassName());
        // The link gets "?userId=" appended with nothing after it. For example, a link ending in
        // "/x" becomes "/x?userId=".
        assertEquals(kept.get(0).getLink() + "?userId=", web.getStringExtra(AdvertisingWebActivity.LINK));
        assertEquals(kept.get(0).getTitle(), web.getStringExtra(AdvertisingWebActivity.TITLE));
        assertTrue(splash.isFinishing());
    }

    /** a fund advert opens the fund page with the user's part appended once. */
    @Test
    public void fundAdvertTapOpensTheFundPage() {
        JsonObject fund = new JsonObject();
        fund.addProperty("title", "装修基金");
        fund.addProperty("img", Backend.baseUrl() + "img/ad_boot_640x960_A.png");
        // A link to the fund page is routed to CommonActivity rather than the advert web screen.
        fund.addProperty("link", Backend.baseUrl() + "materialMall/zxjijin");
        fund.addProperty("online", "1");
        JsonArray adverts = new JsonArray();
        adverts.add(fund);
        Backend.server().register("get_ad_boot", (params, uploads) -> Reply.ok(adverts));
        Robolectric.buildActivity(AdvertisingActivity.class).setup();
        waitForCachedAdverts();
        nextStarted();
        AdvertisingActivity splash = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        splash.findViewById(R.id.iv_image).performClick();
        Intent web = nextStarted();
        assertEquals(CommonActivity.class.getName(), web.getComponent().getClassName());
        // The fund link comes back with one trailing slash, "…/zxjijin/".
        assertEquals(Backend.baseUrl() + "materialMall/zxjijin/", web.getStringExtra("url"));
    }

    /** a skip in the advert's first second opens MainActivity once: the countdown does not start again later. */
    @Test
    public void skipInTheFirstSecondOpensMainOnce() {
        ActivityController<AdvertisingActivity> first = Robolectric.buildActivity(AdvertisingActivity.class).setup();
        waitForCachedAdverts();
        nextStarted();
        // Takes the first splash out of the foreground, as its immediate hand-off to MainActivity
        // would.
        first.pause().stop(); // the first run went on at once
        ActivityController<AdvertisingActivity> splash = Robolectric.buildActivity(AdvertisingActivity.class).setup();
        splash.get().findViewById(R.id.countDownView).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Eight seconds of clock pass after the skip. No second MainActivity start may appear.
        splash.pause().stop(); // as Android does with the finished splash once MainActivity shows
        run(Duration.ofSeconds(8), () -> false);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private List<AdvertisingEntity> waitForCachedAdverts() {
        // Polls for up to five seconds until the stored list is non-empty, then reads it once more
        // to return it.
        run(Duration.ofSeconds(5), () -> !SPUtil.getListData(app, "AdvertisingEntity", AdvertisingEntity.class).isEmpty());
        return SPUtil.getListData(app, "AdvertisingEntity", AdvertisingEntity.class);
    }

    private Intent nextStarted() {
        // A one-slot array lets the lambda keep the intent it popped from the queue.
        Intent[] found = new Intent[1];
        run(Duration.ofSeconds(3), () -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertNotNull("no screen was started", found[0]);
        return found[0];
    }

    /** lets the main looper's clock and the network run, up to the given time or until the condition holds. */
    private static void run(Duration upTo, BooleanSupplier until) {
        // The condition is checked before each step, so one that already holds returns at once.
        // Otherwise each pass advances 50 ms of looper time: 1500 ms is 30 passes.
        for (long ms = 0; ms < upTo.toMillis() && !until.getAsBoolean(); ms += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real 10 ms sleep gives background network threads time to post their replies
                // to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of swallowing it, and the loop goes on.
                Thread.currentThread().interrupt();
            }
        }
    }
}
