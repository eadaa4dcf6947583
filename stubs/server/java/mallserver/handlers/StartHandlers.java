/* Back-end stand-in (test-only): interfaces of the app's start (splash): the boot adverts. */
package mallserver.handlers;

import mallserver.MallServer;
import mallserver.Reply;
import mallserver.Seed;

public final class StartHandlers {
    private StartHandlers() {
    }

    public static void register(MallServer s) {
        // 开屏广告: the seed's "ad_boot" list, filtered by the sent system ("android") and
        // resolution ("640x960", "640x1136", "750x1334" or "1242x2208"); data is a list of
        // {id, title, img, link, online, system, resolution}.
        s.register("get_ad_boot", (params, uploads) ->
                Reply.ok(Seed.filter(s.seed().list("ad_boot"), params, "system", "resolution")));
    }
}
