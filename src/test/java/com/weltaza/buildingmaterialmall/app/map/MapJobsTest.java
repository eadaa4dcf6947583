/*
 * Exercises the two map screens under Robolectric and checks the overlays, info windows, map
 * status and toasts they produce from data served by the test backend. The first test reaches the
 * stewards map by clicking the steward tab's header, builds MapActivity from the intent that click
 * started, then switches between supervisors, building sites and hot spots, using zoomTo to change
 * the zoom and let the looper settle before overlays are counted. The other two tests build
 * SimpleMapActivity through openPlace, once with usable coordinates and once with a zero latitude.
 */
package com.weltaza.buildingmaterialmall.app.map;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.idle;
import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.openTab;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.started;
import static com.weltaza.buildingmaterialmall.testsupport.StewardSteps.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The online stewards map (MapActivity) and one steward's place (SimpleMapActivity). */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    /**
     * Reads a label from the info window that is shown right now; with no window open,
     * getInfoWindow() is null and this throws, so call it only after a marker click or on a screen
     * that opens a window by itself.
     */
    private static String infoText(BaiduMap map, int id) {
        return ((TextView) map.getInfoWindow().getView().findViewById(id)).getText().toString();
    }

    private static void zoomTo(BaiduMap map, float zoom) {
        // Only the zoom is set on the new status, and idle() then runs the pending work, so the
        // overlays the screen rebuilds for that zoom exist before the caller counts them.
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
        idle();
    }

    @Test
    public void stewardsMapShowsSupervisorsSitesAndHotSpots() {
        // opened from the steward tab's "N stewards serving now"
        MainActivity main = openTab(1);
        View stewardTab = tab(main, 1).getView();
        // The header is clicked only after it has text, that is once the steward count has loaded.
        waitFor("the steward header", () -> ((TextView) stewardTab.findViewById(R.id.tv_jl_num)).length() > 0);
        stewardTab.findViewById(R.id.tv_jl_num).performClick();
        Intent opened = started(main);
        // Building the activity from the started intent hands it the same extras the tab click put
        // there.
        MapActivity a = Robolectric.buildActivity(MapActivity.class, opened).setup().get();
        BaiduMap map = ((MapView) a.findViewById(R.id.map_view)).getMap();
        // supervisors: at the first zoom (9) the two near Shanghai are one cluster, apart from zoom 13 on
        waitFor("the supervisors", () -> map.getOverlays().size() == 1);
        map.performMarkerClick((Marker) map.getOverlays().get(0));
        assertEquals("有2个点", ShadowToast.getTextOfLatestToast());
        // From zoom 13 they are two markers, and a click opens the first one's window and moves
        // the map target to its latitude, 31.203.
        zoomTo(map, 13);
        assertEquals(2, map.getOverlays().size());
        map.performMarkerClick((Marker) map.getOverlays().get(0));
        assertEquals("陈监理 监理", infoText(map, R.id.tv_name_role));
        assertEquals("上海市徐汇区测试路3号", infoText(map, R.id.tv_address));
        assertEquals(31.203, map.getMapStatus().target.latitude, 1e-9);

        // building sites: one count marker per city below zoom 12, one marker per site from 12 on
        a.findViewById(R.id.tv_building_site_map).performClick();
        idle();
        // The count of 2 holds both before and after the zoom to 13, and the total label shows the
        // formatted string resource filled with 1235.
        assertEquals(2, map.getOverlays().size());
        TextView total = a.findViewById(R.id.tv_total_building_site);
        assertEquals(View.VISIBLE, total.getVisibility());
        assertEquals(String.format(a.getString(R.string.total_building_sites), 1235), total.getText().toString());
        zoomTo(map, 13);
        assertEquals(2, map.getOverlays().size());
        // Overlay order matters: index 1 is the site whose window shows the Minhang address.
        map.performMarkerClick((Marker) map.getOverlays().get(1));
        assertEquals("上海市闵行区工地2号", infoText(map, R.id.tv_build_site_address));

        // hot spots: grades 1 to 4 only, each an animated marker
        a.findViewById(R.id.tv_hot_consult_map).performClick();
        idle();
        assertEquals(2, map.getOverlays().size());
        // An animated marker carries its frames as icons; the hot-spot marker at index 1 has five.
        assertEquals(5, ((Marker) map.getOverlays().get(1)).getIcons().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_hot_level).getVisibility());
    }

    private static SimpleMapActivity openPlace(double lat, double lng) {
        // Builds the extras the single-place screen reads: name, role, a portrait URL on the
        // backend, lat, lng and address; setup() runs the activity up to resumed, and idle() lets
        // the work it posted finish.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleMapActivity.class);
        intent.putExtra("name", "刘管家");
        intent.putExtra("role", "优管家");
        intent.putExtra("portrait", Backend.baseUrl() + "img/jl_2.png");
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("address", "上海市徐汇区测试路2号");
        SimpleMapActivity a = Robolectric.buildActivity(SimpleMapActivity.class, intent).setup().get();
        idle();
        return a;
    }

    @Test
    public void stewardPlaceShowsTheMarkerAndItsWindow() {
        BaiduMap map = ((MapView) openPlace(31.202, 121.402).findViewById(R.id.map_view)).getMap();
        // With a valid place there is exactly one marker, of three icons, its window already open,
        // and the map zoomed to 18.
        assertEquals(1, map.getOverlays().size());
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(3, marker.getIcons().size());
        assertEquals("刘管家 优管家", infoText(map, R.id.tv_name_role));
        assertEquals(18f, map.getMapStatus().zoom, 0);
        // A click elsewhere on the map closes the window, and clicking the marker opens it again
        // with the address.
        map.performMapClick(new LatLng(31.0, 121.0));
        assertNull(map.getInfoWindow());
        map.performMarkerClick(marker);
        assertEquals("上海市徐汇区测试路2号", infoText(map, R.id.tv_address));
    }

    @Test
    public void placeWithoutCoordinatesShowsNoMarker() {
        // A zero latitude alone is refused: the toast appears and no overlay is added, though the
        // longitude is valid.
        BaiduMap map = ((MapView) openPlace(0, 121.402).findViewById(R.id.map_view)).getMap();
        assertEquals("非法的坐标信息", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map.getOverlays().size());
    }
}
