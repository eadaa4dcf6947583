/* Stand-in for the unserved Baidu location SDK (a device's positioning): start() reports, once, on the main looper, to the
 * registered listeners the location a test set with LocationClient.setTestLocation(BDLocation); with none set, a result of type
 * BDLocation.TypeCriteriaException (nothing could be located, no coordinates, no address). Test hook: setTestLocation(BDLocation).
 * Only the members a location wrapper calls. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation testLocation;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Test hook: the location every client reports from now on; null = nothing can be located. */
    public static synchronized void setTestLocation(BDLocation location) {
        testLocation = location == null ? null : new BDLocation(location);
    }

    private static synchronized BDLocation currentLocation() {
        return testLocation == null ? null : new BDLocation(testLocation);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : new LocationClientOption(option);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        // A single post gives one report per start(), whereas the Baidu SDK keeps reporting every
        // scanSpan ms while started when the span is 1000 or more.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stopped before the fix came in: nothing is reported.
                if (!started) return;
                BDLocation location = currentLocation();
                if (location == null) {
                    location = new BDLocation();
                    location.setLocType(BDLocation.TypeCriteriaException);
                }
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
