/*
 * Sends real requests through the app's RetrofitManager and CommonService to the local MallServer
 * and checks the response envelope both ways. A JsonMsg wraps an interface name and its params;
 * the ResponseBean that returns carries a status, a message and a data string, which is decoded
 * here with Gson. Backend.server() must run first so the Retrofit client is built for the server's
 * address, and toBlocking().first() waits for the single response.
 */
package com.weltaza.buildingmaterialmall.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.entity.AdvertisingEntity;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mallserver.MallServer;

/** The app's own Retrofit client against the back-end stand-in: the envelope both ways. */
@RunWith(RobolectricTestRunner.class)
public class BackendProtocolTest {

    @Test
    public void bootAdvertsComeBackForTheSentResolution() {
        Backend.server();
        // as AdvertisingActivity.initDate() sends them (320 dpi -> 750x1334)
        Map<String, Object> params = new HashMap<>();
        params.put("system", "android");
        params.put("resolution", "750x1334");

        // toBlocking().first() blocks this thread until the one reply arrives, so no looper
        // running is needed here.
        ResponseBean bean = RetrofitManager.getInstance().create(CommonService.class)
                .getDataToCache(new RequestBean.JsonMsg("get_ad_boot", params).toJson())
                .toBlocking().first();

        assertEquals("200", bean.getStatus());
        // The data field is a JSON string; the anonymous TypeToken subclass keeps the List element
        // type for Gson.
        List<AdvertisingEntity> ads = new Gson().fromJson(bean.getData(),
                new TypeToken<List<AdvertisingEntity>>() {
                }.getType());
        List<String> titles = new ArrayList<>();
        for (AdvertisingEntity ad : ads) {
            titles.add(ad.getTitle());
            assertEquals("1", ad.getOnline());
            // The image paths carry the sent resolution, showing that the server used the
            // parameter and not a default.
            assertTrue(ad.getImg(), ad.getImg().startsWith(Backend.baseUrl() + "img/ad_boot_750x1334_"));
            assertTrue(ad.getLink(), ad.getLink().startsWith(Backend.baseUrl() + "h5/"));
        }
        // The titles are compared in the order the server returns them.
        assertEquals("[装修季 建材特惠, 优管家 免费量房]", titles.toString());
        MallServer.Call call = Backend.lastCall("get_ad_boot");
        assertEquals("android", call.param("system"));
        assertEquals("750x1334", call.param("resolution"));
    }

    @Test
    public void unknownInterfaceIsRefused() {
        Backend.server();
        ResponseBean bean = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("no_such_thing", new HashMap<>()).toJson())
                .toBlocking().first();

        // An unknown interface still completes as a normal reply: the refusal arrives in the
        // envelope as status "400", with a message naming the interface, rather than as an error
        // on the stream.
        assertEquals("400", bean.getStatus());
        assertEquals("no such interface: no_such_thing", bean.getMessage());
    }
}
