/*
 * Keeps a cached device location that callers poll, backed by one lazily created LocationListener.
 * init must supply an Activity before startUpdatingLocation, which builds the listener, reads the
 * best enabled provider's last known fix and registers for updates on the UI thread. getLatitude
 * and getLongitude read the cached fix, and a pending flag is raised when the listener finishes
 * setup and on each new fix, left for the caller to clear through setPendingUpdate.
 * stopUpdatingLocation unregisters and drops the listener, so the next start chooses a provider
 * afresh.
 */
package com.obvifen.base_lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public class LocationHelper
{
    /**
     * Null before startUpdatingLocation and after stopUpdatingLocation; every static accessor
     * checks it first.
     */
    private static LocationService mService = null;
    /* context */
    private static Context sContext = null;
    private final static String TAG = "[Base]LocationHelper";
    /**
     * init context
     */
    public static void init(Context context)
    {
        sContext = context;
    }
    
    public static void startUpdatingLocation()
    {
        if (mService == null) {
            try {
                mService = new LocationService();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mService != null) {
            mService.requestUpdate();
        }
    }
    
    public static void stopUpdatingLocation()
    {
        if (mService != null) {
            mService.removeRequestUpdate();
        }
        // Cleared at once although removal runs later on the UI thread; the runnable keeps its own
        // reference to the old listener, so unregistering still reaches it.
        mService = null;
    }
    
    public static double getLatitude()
    {
        if (mService != null && mService.mLocation != null) {
            return mService.mLocation.getLatitude();
        }
        // 0 also stands for no fix, both before the first one arrives and after
        // stopUpdatingLocation.
        return 0;
    }
    
    public static double getLongitude()
    {
        if (mService != null && mService.mLocation != null) {
            return mService.mLocation.getLongitude();
        }
        return 0;
    }
    
    public static boolean isPendingUpdate() {
        QLog.Log(TAG, "get into the is pending update");
        if (mService != null) {
            QLog.Log(TAG, "mService is not null");
            // The service itself only ever sets this flag to true; the caller resets it with
            // setPendingUpdate(false) after reading a fix.
            return mService.mPendingUpdate;
        }
        QLog.Log(TAG, "mService is null");
        return false;
    }
    
    public static void setPendingUpdate(boolean bool) {
        if (mService != null) {
            mService.mPendingUpdate = bool;
        }
    }
    
    static class LocationService implements LocationListener
    {
        private static final String TAG = LocationService.class.getName();
        
        private Location mLocation = null;
        private String mProvider = null;
        private boolean mPendingUpdate;
        
        LocationService()
        {
            if (sContext == null) {
                QLog.Log(TAG,"LocationService failed,sContext is null");
                return;
            }
            LocationManager locMan = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
            
            Criteria criteria = new Criteria();
            // getBestProvider with enabledOnly true returns null when no enabled provider fits
            // these criteria, and requestUpdate then registers nothing.
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            
            if (locMan != null) {
                mProvider = locMan.getBestProvider(criteria, true);
                if (mProvider != null) {
                    try {
                        if (ActivityCompat.checkSelfPermission(sContext,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(sContext,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                        {
                            QLog.Log(TAG, "Error, no permission to request location provider.");
                            return;
                        }
                    }catch (Error e) {
                        e.printStackTrace();
                    }
                    // May be null when the provider has no cached fix; the getters return 0 until
                    // onLocationChanged supplies one.
                    mLocation = locMan.getLastKnownLocation(mProvider);
                } else {
                    QLog.Log(TAG, "Error, no available location provider.");
                }
            } else {
                QLog.Log(TAG, "Error, no available location manager.");
                mPendingUpdate = true;
            }
            // Set even when no fix or no provider was found, so the first isPendingUpdate after a
            // complete setup reports true.
            mPendingUpdate = true;
        }
        
        public void requestUpdate()
        {
            if (sContext == null) {
                QLog.Log(TAG,"requestUpdate failed,sContext is null");
                return;
            }
            
            QLog.Log(TAG, "android enter requestUpdate success.");
            
            // Registration is posted to the UI thread because requestLocationUpdates without a
            // Looper argument needs a Looper thread and delivers callbacks on it.
            Activity activity = (Activity) sContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    LocationManager lm = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
                    if (lm != null && mProvider != null) {
                        try {
                            if (ActivityCompat.checkSelfPermission(sContext,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(sContext,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            {
                                QLog.Log(TAG, "Error, no permission to request location updating.");
                                return;
                            }
                        }catch (Error e) {
                            e.printStackTrace();
                        }
                        
                        // Minimum interval 60000 ms and minimum distance 100 metres between
                        // updates.
                        lm.requestLocationUpdates(mProvider, 60000, 100, LocationService.this);
                    } else {
                        QLog.Log(TAG, "Error, no available location manager.");
                    }
                }
            });
        }
        
        public void removeRequestUpdate()
        {
            if (sContext == null) {
                QLog.Log(TAG,"removeRequestUpdate failed,sContext is null");
                return;
            }
            
            Activity activity = (Activity) sContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    LocationManager lm = (LocationManager) sContext.getSystemService(Context.LOCATION_SERVICE);
                    if (lm != null) {
                        lm.removeUpdates(LocationService.this);
                    } else {
                        QLog.Log(TAG, "Error, no available location manager.");
                    }
                }
            });
        }
        
        @Override
        public void onLocationChanged(Location location)
        {
            // Each new fix replaces the cached one and raises the pending flag.
            mLocation = location;
            mPendingUpdate = true;
        }
        
        @Override
        public void onProviderDisabled(String provider)
        {
        }
        
        @Override
        public void onProviderEnabled(String provider)
        {
        }
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
    }
    
    /**
     * Location objects are built only to use distanceTo, which gives metres on the WGS84 ellipsoid
     * as a float widened to double; the provider strings are mere labels.
     */
    public static double calcGPSDistance(double pointALat, double pointALng, double pointBLat, double pointBLng)
    {
        Location pointA = new Location("point A");
        pointA.setLatitude(pointALat);
        pointA.setLongitude(pointALng);
        
        Location pointB = new Location("point B");
        pointB.setLatitude(pointBLat);
        pointB.setLongitude(pointBLng);
        
        return pointA.distanceTo(pointB);
    }
    
}
