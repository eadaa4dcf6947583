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
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.testsupport.Backend;
import com.weltaza.buildingmaterialmall.update.DownLoadService;
import com.weltaza.buildingmaterialmall.update.UpdateManager;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;

import mallserver.MallServer;
import mallserver.handlers.MiscHandlers;

/** Background jobs: push routing (BuildingMaterialReceiver) and the app update (UpdateManager + DownLoadService). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache, and the external storage
        // folder differs from test to test under Robolectric
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // ---- app update ----

    /** the check on the home screen: shows the update dialog of the stand-in's newer version. */
    private Dialog checkUpdateOnMain() {
        Backend.server();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        UpdateManager.getInstance(main.get()).checkUpdate();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_ok) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** the last start of DownLoadService the app asked for (other services, e.g. statistics', skipped), or null. */
    private Intent downloadServiceStart() {
        Intent found = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && DownLoadService.class.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    /** starts the service from the intent the app sent, as Android would, and waits for the installer. */
    private Intent runDownload(Intent serviceIntent) {
        Robolectric.buildService(DownLoadService.class, serviceIntent).create().startCommand(0, 1);
        waitFor("the installer", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void newVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Dialog dialog = checkUpdateOnMain();
        TextView button = (TextView) dialog.findViewById(R.id.tv_update_ok);
        assertEquals("发现新版本 V2.0", ((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString());
        MallServer.Call check = Backend.lastCall("app_current_version");
        assertEquals("android", check.param("system"));
        assertEquals("1.0", check.param("version_name"));

        button.performClick();
        assertEquals("下载中…", button.getText().toString());
        assertFalse(button.isEnabled());
        Intent install = runDownload(downloadServiceStart());

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.weltaza.buildingmaterialmall.buildingmaterialmall/external/BuildingMaterialMall/BuildingMaterialMall.apk",
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(Environment.getExternalStorageDirectory(), "BuildingMaterialMall/BuildingMaterialMall.apk");
        assertArrayEquals(MiscHandlers.apk(), Files.readAllBytes(apk.toPath()));
        // progress reached the dialog and the notification, which is gone when done
        assertEquals("下载完成", ((TextView) dialog.findViewById(R.id.tv_update_progress)).getText().toString());
        assertEquals("安装", button.getText().toString());
        assertTrue(button.isEnabled());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());

        button.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
    }

    @Test
    public void failedDownloadOffersRetry() throws Exception {
        Dialog dialog = checkUpdateOnMain();
        TextView button = (TextView) dialog.findViewById(R.id.tv_update_ok);
        int closedPort;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        Intent intent = new Intent(app(), DownLoadService.class);
        intent.putExtra("versionName", "2.0");
        intent.putExtra("url", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort
                + "/download/BuildingMaterialMall2.0.apk");
        Robolectric.buildService(DownLoadService.class, intent).create().startCommand(0, 1);

        waitFor("the failure", () -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("重试", button.getText().toString());
        assertTrue(button.isEnabled());
        assertNull(shadowOf(app()).getNextStartedActivity());
        button.performClick();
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
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
