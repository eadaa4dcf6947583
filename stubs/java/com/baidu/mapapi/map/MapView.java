/* Stand-in for the unserved Baidu map SDK: the map view, a plain FrameLayout with no tiles drawn; its BaiduMap keeps what the
 * app puts on the map, and a shown info window's view is added here as a child so its texts are on screen. Only the members
 * the app calls. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;

    public MapView(Context context) {
        super(context);
        map = new BaiduMap(this);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** The stand-in draws no zoom buttons, so there is nothing to show or hide. */
    public void showZoomControls(boolean show) {
    }

    /** The stand-in draws no scale bar, so there is nothing to show or hide. */
    public void showScaleControl(boolean show) {
    }

    /** Nothing is rendered, so there is no rendering to resume. */
    public void onResume() {
    }

    /** Nothing is rendered, so there is no rendering to pause. */
    public void onPause() {
    }

    /** Drops the map's overlays and listeners; pending load and camera callbacks are not delivered any more. */
    public void onDestroy() {
        map.destroy();
    }

    /**
     * The window is centred in the map view whatever its point; the SDK instead places it at its
     * point's position on screen, shifted by yOffset.
     */
    void addInfoWindowView(View view, int yOffset) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        view.setTranslationY(yOffset);
        addView(view, lp);
    }

    void removeInfoWindowView(View view) {
        if (view.getParent() == this) {
            removeView(view);
        }
    }
}
