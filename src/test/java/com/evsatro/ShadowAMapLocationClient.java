/*
 * Robolectric shadow for AMap's location client. A test calls setFix to store one fix in a static
 * field that every client reads, and startLocation hands that fix to the listener from
 * setLocationListener through the main looper. The remaining calls do nothing.
 */
package com.evsatro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's stand-in: under Robolectric AMap's client never gets a fix, so this one hands its listener
 * the fix that the test sets, once startLocation runs.
 */
@Implements(AMapLocationClient.class)
public class ShadowAMapLocationClient {

    /**
     * Static, so one setFix reaches every client; nothing in this class clears it.
     */
    public static AMapLocation nextFix;
    private AMapLocationListener listener;

    public static void setFix(double longitude, double latitude) {
        nextFix = new AMapLocation("gps");
        nextFix.setLongitude(longitude);
        nextFix.setLatitude(latitude);
    }

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setLocationOption(AMapLocationClientOption option) {
    }

    @Implementation
    protected void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void startLocation() {
        AMapLocation fix = nextFix;
        // The fix is captured now, but the listener field is read only when the main looper runs
        // the task, so setLocationListener must have been called by then. Each call posts again,
        // and with no fix set no callback comes.
        if (fix != null) new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(fix));
    }

    @Implementation
    protected void stopLocation() {
    }

    @Implementation
    protected void onDestroy() {
    }
}
