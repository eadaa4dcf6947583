/* Back-end stand-in (test-only): the app's background jobs and share sheet — the version check
   (app_current_version) with the APK it names served at GET download/<file>, and the share contents
   of the share sheet (service_share_data, kf_share) with the fund a fund-page share earns
   (share_get_funds). */
package mallserver.handlers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mallserver.MallServer;
import mallserver.Reply;
import mallserver.Seed;

public final class MiscHandlers {
    /** the APK of the seed's "app_next_version" (its packet_name ends with this path). */
    public static final String APK_PATH = "download/BuildingMaterialMall2.0.apk";

    private MiscHandlers() {
    }

    /** a test's call: the seed's next release becomes the current one (the back office publishing it). */
    public static void publishNextVersion(MallServer s) {
        s.register("app_current_version", (params, uploads) -> Reply.ok(s.seed().object("app_next_version")));
    }

    public static void register(MallServer s) {
        // 版本更新: the newest release {version_name, packet_name (download URL, holding "download/")}
        s.register("app_current_version", (params, uploads) -> Reply.ok(s.seed().object("app_current_version")));
        s.registerFile(APK_PATH, apk());

        // 分享内容 of a service page ({userId,} page): the seed's item of that page, else the general
        // one linking to the page; {share_title, share_content, share_img, share_link}
        s.register("service_share_data", (params, uploads) -> {
            String page = text(params, "page");
            if (page == null) {
                return Reply.fail("缺少分享页面");
            }
            JsonArray found = Seed.filter(s.seed().list("service_share_data"), params, "page");
            if (found.size() > 0) {
                return Reply.ok(found.get(0));
            }
            JsonObject share = s.seed().object("service_share_default");
            share.addProperty("share_link", share.get("share_link").getAsString() + page);
            return Reply.ok(share);
        });
        // 扣罚分享 (bm_id, fm_id, id, yz_id): the share content of a fine, linking to it
        s.register("kf_share", (params, uploads) -> {
            if (text(params, "id") == null) {
                return Reply.fail("缺少扣罚id");
            }
            JsonObject share = s.seed().object("kf_share");
            share.addProperty("share_link", share.get("share_link").getAsString() + text(params, "id"));
            return Reply.ok(share);
        });
        // 分享获得基金 (userId): the fund and score a fund-page share earns, {getDecorateFund, userScore}
        s.register("share_get_funds", (params, uploads) -> {
            if (text(params, "userId") == null) {
                return Reply.fail("请先登录");
            }
            return Reply.ok(s.seed().object("share_get_funds"));
        });
    }

    /** a param as text, or null when absent. */
    private static String text(JsonObject params, String key) {
        JsonElement e = params.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** a small APK-shaped file (a zip with a manifest entry and some filler), large enough to show progress; the same bytes each time. */
    public static byte[] apk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.setLevel(0);
                zip.putNextEntry(entry("AndroidManifest.xml"));
                zip.write("<manifest package=\"com.weltaza.buildingmaterialmall\" android:versionName=\"2.0\"/>"
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(entry("classes.dex"));
                byte[] filler = new byte[48 * 1024];
                for (int i = 0; i < filler.length; i++) {
                    filler[i] = (byte) (i * 31);
                }
                zip.write(filler);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ZipEntry entry(String name) {
        ZipEntry e = new ZipEntry(name);
        e.setTime(315532800000L); // 1980-01-01, zip's earliest date
        return e;
    }
}
