/*
 * Robolectric tests for two background jobs: how pushes are routed, and how the app updates
 * itself. A push is imitated by broadcasting a JPush-shaped intent to the app's own package. The
 * test then reads the activity the receiver started from the application shadow. Update tests
 * build MainActivity against a backend that offers a newer version and wait for the update dialog.
 * They capture the DownLoadService start that the dialog asks for, run that service by hand, and
 * then check the installer intent and the downloaded file. Each test begins with FileProvider's
 * root cache cleared, and ends with `main` destroyed and the miscellaneous handlers registered
 * again.
 */
package com.weltaza.buildingmaterialmall;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import com.weltaza.buildingmaterialmall.app.common_fragment.ActivityCommonFragment;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.app.message_center.MessageCenterActivity;
import com.weltaza.buildingmaterialmall.app.seckill.SeckillDetailsActivity;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.update.DownLoadService;
import com.weltaza.swissgearlibrary.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import mallserver.MallServer;
import mallserver.handlers.MiscHandlers;

/** Background jobs: push routing (BuildingMaterialReceiver) and the app update (UpdateManager + DownLoadService). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * The MainActivity a test built, kept so tearDown can take it down. It stays null in tests
     * that never build one.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, and the external storage
        // folder differs from test to test under Robolectric
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so it is opened by reflection and emptied. Otherwise a root
        // resolved in an earlier test would be reused when this test builds content URIs.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        if (main != null) {
            // The lifecycle steps run in Android's order so that no live MainActivity or its
            // callbacks carry into the next test.
            main.pause().stop().destroy();
        }
        // Registers the miscellaneous handlers again, so a newer version published by
        // checkUpdateOnMain does not stay on the shared server.
        MiscHandlers.register(Backend.server());
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ---- push ----

    /** JPush's broadcast to the app's manifest receiver (category: the app's package). */
    private void push(String action, String extra) {
        // The extra is the JSON payload the receiver parses, such as a title, type, status_id or
        // webUrl. Passing null sends the broadcast without it.
        Intent intent = jpush(action);
        if (extra != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extra);
        }
        app().sendBroadcast(intent);
        // Drains the main looper so that the receiver has run, and any activity it started is
        // queued, before the caller looks.
        idle();
    }

    private Intent jpush(String action) {
        // For example, the action "NOTIFICATION_OPENED" becomes
        // "cn.jpush.android.intent.NOTIFICATION_OPENED".
        Intent intent = new Intent("cn.jpush.android.intent." + action);
        // The package name is both the category the receiver filters on and the only package the
        // broadcast is delivered to.
        intent.addCategory(app().getPackageName());
        intent.setPackage(app().getPackageName());
        return intent;
    }

    private Intent opened(String extra) {
        push("NOTIFICATION_OPENED", extra);
        // Pops one started activity from the queue. It is null when the receiver started nothing,
        // which is how the unknown-type test checks for nothing opened.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull("opens " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The flag is required because the activity is started from a receiver, not from an
        // activity context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openedNotificationsOpenTheirPages() {
        // Makes sure the backend is running before any broadcast reaches the app.
        Backend.server();
        for (String action : new String[]{"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "NOTIFICATION_OPENED"}) {
            // Checks the manifest first: for all four actions, the first receiver resolved is
            // BuildingMaterialReceiver.
            List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(jpush(action), 0);
            assertEquals(action, BuildingMaterialReceiver.class.getName(), receivers.get(0).activityInfo.name);
        }
        // with a title: the home screen for the one-yuan buy, or that page itself once the home screen runs
        Intent home = opened("{\"title\":\"一元购开场\"}");
        assertOpens(MainActivity.class, home);
        // The source extra defaults to 0 here, so a push that leaves it out fails the check
        // against 1221.
        assertEquals(1221, home.getIntExtra("source", 0));
        // Once MainActivity exists, the same titled push with type "0" goes straight to the common
        // fragment page instead of the home screen.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the start MainActivity's own setup made, so the next opened() reads only the
        // push's intent.
        shadowOf(app()).clearNextStartedActivities();
        Intent oneYuan = opened("{\"title\":\"一元购开场\",\"type\":\"0\"}");
        assertOpens(ActivityCommonFragment.class, oneYuan);
        assertEquals("showOneYuanBuy", oneYuan.getStringExtra("show"));

        // A push of type "1" and a push with only a status_id both land in the message centre.
        assertOpens(MessageCenterActivity.class, opened("{\"type\":\"1\",\"status_id\":\"9\"}"));
        assertOpens(MessageCenterActivity.class, opened("{\"status_id\":\"9\"}"));

        String url = Backend.baseUrl() + "h5/seckill/detail?id=7";
        // The type carries a leading space here. With a webUrl present, the push still opens the
        // seckill page and passes the url through unchanged.
        Intent seckill = opened("{\"type\":\" 0\",\"webUrl\":\"" + url + "\"}");
        assertOpens(SeckillDetailsActivity.class, seckill);
        assertEquals(url, seckill.getStringExtra("url"));
        // Building the page from the push's intent shows that the WebView ends up loading exactly
        // that url.
        ActivityController<SeckillDetailsActivity> page = Robolectric.buildActivity(SeckillDetailsActivity.class, seckill).setup();
        WebView web = page.get().findViewById(R.id.ev_web);
        assertEquals(url, web.getUrl());
        page.pause().stop().destroy();
    }

    @Test
    public void unknownTypeAndOtherPushesOpenNothing() {
        // An unknown type starts nothing, even with a webUrl present.
        assertNull(opened("{\"type\":\"5\",\"webUrl\":\"x\"}"));

        // Registration, a custom message and a received notification are each only logged. The
        // single idle below lets all three receivers run.
        push("REGISTRATION", null);
        Intent message = jpush("MESSAGE_RECEIVED");
        message.putExtra("cn.jpush.android.MESSAGE", "自定义消息");
        message.putExtra("cn.jpush.android.EXTRA", "{}");
        app().sendBroadcast(message);
        Intent received = jpush("NOTIFICATION_RECEIVED");
        received.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "秒杀提醒");
        received.putExtra("cn.jpush.android.ALERT", "爆款秒杀十点开始");
        app().sendBroadcast(received);
        idle();

        assertNull(shadowOf(app()).getNextStartedActivity());
        // The log messages are joined so that a failing assertion prints everything that was
        // logged.
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged.append(item.msg).append('\n');
        }
        assertTrue(logged.toString(), logged.toString().contains("JPush用户注册成功"));
        assertTrue(logged.toString(), logged.toString().contains("收到了自定义消息。消息内容是：自定义消息"));
        assertTrue(logged.toString(), logged.toString().contains("message : 爆款秒杀十点开始"));
    }

    // ---- app update ----

    /** the check on the home screen: shows the update dialog once the stand-in has a newer version. */
    private Dialog checkUpdateOnMain() {
        // Makes the version check answer with a newer version. Building MainActivity then starts
        // that check on its own.
        MiscHandlers.publishNextVersion(Backend.server());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls because the check answers off the main thread. The dialog must be showing and hold
        // the OK button before it is returned.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_ok) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** the last start of DownLoadService the app asked for (other services, e.g. statistics', skipped), or null. */
    private Intent downloadServiceStart() {
        Intent found = null;
        // Drains the whole started-service queue and keeps the last DownLoadService start. Every
        // other start is consumed along the way, so the queue is empty afterwards.
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && DownLoadService.class.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** starts the service from the intent the app sent, as Android would, and waits for the installer. */
    private Intent runDownload(Intent serviceIntent) {
        // Creates the service with the app's own intent and calls startCommand with flags 0 and
        // start id 1. The download runs in the background, so the installer start is polled for.
        Robolectric.buildService(DownLoadService.class, serviceIntent).create().startCommand(0, 1);
        waitFor("the installer", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Dialog dialog = checkUpdateOnMain();
        TextView button = dialog.findViewById(R.id.tv_update_ok);
        assertEquals("发现新版本 V2.0", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        // The version check reports the platform and the app's current version name, 1.0 here.
        MallServer.Call check = Backend.lastCall("app_current_version");
        assertEquals("android", check.param("system"));
        assertEquals("1.0", check.param("version_name"));

        button.performClick();
        // While downloading, the button is relabelled and disabled, so a second click cannot start
        // another download.
        assertEquals("下载中…", button.getText().toString());
        assertFalse(button.isEnabled());
        // Runs the DownLoadService start that the click requested, the same intent Android would
        // deliver.
        Intent install = runDownload(downloadServiceStart());

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // kept in the app's own files, where no other app can swap it before the install
        assertEquals("content://com.weltaza.buildingmaterialmall.buildingmaterialmall/files/BuildingMaterialMall/BuildingMaterialMall.apk",
                install.getData().toString());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(app().getFilesDir(), "BuildingMaterialMall/BuildingMaterialMall.apk");
        // The file on disk holds exactly the bytes the backend served.
        assertArrayEquals(MiscHandlers.apk(), Files.readAllBytes(apk.toPath()));
        // progress reached the dialog and the notification, which is gone when done
        assertEquals("下载完成", ((TextView) dialog.findViewById(R.id.tv_update_progress)).getText().toString());
        assertEquals("安装", button.getText().toString());
        assertTrue(button.isEnabled());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero shown notifications: the progress notification was cancelled once the download
        // completed.
        assertEquals(0, shadowOf(nm).size());

        // After the download, the same button starts the installer view again.
        button.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        Dialog dialog = checkUpdateOnMain();
        TextView button = dialog.findViewById(R.id.tv_update_ok);
        int closedPort;
        // Binds a free loopback port and closes it at once, so the download below connects to a
        // port with no listener and fails.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        // The service is started directly, with a url on that closed port, rather than from the
        // dialog.
        Intent intent = new Intent(app(), DownLoadService.class);
        intent.putExtra("versionName", "2.0");
        intent.putExtra("url", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort
                + "/download/BuildingMaterialMall2.0.apk");
        Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1);

        // Waits for the failure toast because the failure is reported from the download's
        // background work.
        waitFor("the failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重试", button.getText().toString());
        assertTrue(button.isEnabled());
        assertNull(shadowOf(app()).getNextStartedActivity());
        button.performClick();
        // The retry asks for a fresh DownLoadService start. Its url is the backend's APK path from
        // the version check, not the failed url.
        Intent again = downloadServiceStart();
        assertNotNull(again);
        assertEquals(Backend.baseUrl() + MiscHandlers.APK_PATH, again.getStringExtra("url"));
    }

    @Test
    public void restartWithoutUrlDownloadsTheVersionJustChecked() throws Exception {
        checkUpdateOnMain();
        // started again without a url (e.g. by the system): the check of less than a minute ago names the file
        Intent install = runDownload(new Intent(app(), DownLoadService.class));
        assertTrue(install.getData().toString().endsWith("/BuildingMaterialMall.apk"));

        // a check older than a minute is not used
        SPUtil.put(app(), "checkUpdateTime", System.currentTimeMillis() - 2 * 60 * 1000L);
        Robolectric.buildService(DownLoadService.class, new Intent(app(), DownLoadService.class)).create().startCommand(0, 1);
        // Nothing is awaited here because nothing should happen. The short sleep lets background
        // work run, and the idle drains its posts before the check that no installer started.
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
