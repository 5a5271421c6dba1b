/*
 * Gets the device position from the network location provider and reports it to the rest of the
 * app as a broadcast or a service start. Each public entry point sets the mode flags and starts a
 * request. A fix, a provider-disabled callback or a 20-second timeout all lead into
 * sendLocationUpdate; the timeout falls back to last known GPS or passive fixes.
 * sendLocationUpdate stops listening, cancels the timeout, stores a changed position and picks the
 * outgoing intent from mUpdate, mForceUpdate, mAddUpdate and mAppWidgetId. Because the flags are
 * per instance, a new call overwrites those of any pending request.
 */
package com.almero.weather.app;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.almero.weather.common.AppSettings;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.WeatherService;
import com.almero.weather.widget.WeatherWidgetConst;

public class WeatherCurrentLocation {
    /**
     * Timeout in milliseconds: 20 * 1000 = 20,000, after which last known positions are used.
     */
    private final long TIMEOUT = 20*1000;
    
    private LocationManager locationManager;
    private Context mContext;
    private boolean mUpdate = false;
    private boolean mForceUpdate = false;
    private boolean mAddUpdate = false;
    /**
     * Starts at 0, which equals AppWidgetManager.INVALID_APPWIDGET_ID; only
     * getLocationWeather(int) sets it, and no method resets it.
     */
    private int mAppWidgetId = 0;
    /**
     * Created by startGetPosition; while it is null, sendLocationUpdate skips removing updates and
     * the timeout.
     */
    private Handler mHandler;

    public WeatherCurrentLocation(Context context) {
        mContext = context;
    }

    /**
     * Position only: the result is reported through the GET_CURRENT_POSITION completed or
     * not-completed broadcasts.
     */
    public void getLocation(){
        init();
        mUpdate = false;
        mForceUpdate = false;
        mAddUpdate = false;
        startGetPosition();
    }

    public void getLocationWeather(boolean forceUpdate){
        init();
        mUpdate = true;
        mForceUpdate = forceUpdate;
        mAddUpdate = false;
        startGetPosition();
    }

    public void getLocationWeather(boolean forceUpdate, boolean addUpdate){
        init();
        mUpdate = true;
        mForceUpdate = forceUpdate;
        mAddUpdate = addUpdate;
        startGetPosition();
    }

    /**
     * Widget request: always forced, so a failure is reported to the widget with its id.
     */
    public void getLocationWeather(int appWidgetId){
        init();
        mUpdate = true;
        mForceUpdate = true;
        mAddUpdate = false;
        mAppWidgetId = appWidgetId;
        startGetPosition();
    }

    /**
     * Reads the allowed-providers setting and returns true only if its text contains the network
     * provider name, so a setting with only GPS allowed gives false.
     */
    public static boolean checkLocationService(Context context) {
        String locationService = Settings.Secure.getString(context.getContentResolver(), 
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if(locationService != null && 
                locationService.indexOf(LocationManager.NETWORK_PROVIDER, 0) >= 0) {
            return true;
        }
        return false;
    }

    private void init() {
        // The manager is fetched again on every request.
        locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);;
    }

    private void startGetPosition(){
        LOG.d(mContext, "mUpdate = " + mUpdate + " mForece = " + mForceUpdate + " mAdd = " + mAddUpdate + " mWidgetId = " + mAppWidgetId);
        // Both location service and network must be available; otherwise failure is reported right
        // away.
        if (checkLocationService(mContext) && WeatherService.getWeatherNetworkInfo(mContext)){
            // The timeout is posted on the Looper of the calling thread, so this must be called
            // from a thread that has one. A timeout still pending from an earlier request is dropped.
            if (mHandler != null) mHandler.removeCallbacks(mRunnable);
            mHandler = new Handler();                   
            mHandler.postDelayed(mRunnable, TIMEOUT);
            if (locationListener != null) {
                LocationProvider locationProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
                // A minimum time and distance of 0 ask for updates as soon as the provider has
                // them.
                locationManager.requestLocationUpdates(locationProvider.getName(), 0, 0, locationListener);
            }
        } else {
            LOG.d(mContext, "check net/locationservice error");
            sendLocationUpdate(null);
        }
    }

    // Define a listener that responds to location updates
    private LocationListener locationListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            LOG.d("onLocationChanged" + location);
            // The first fix ends the request, because sendLocationUpdate removes this listener.
            sendLocationUpdate(location);
        }

        public void onStatusChanged(String provider, int status, 
                Bundle extras) {
            LOG.d("onStatusChanged" + status);
        }

        public void onProviderEnabled(String provider) {
            LOG.d("onProviderEnabled : " + provider);
        }

        public void onProviderDisabled(String provider) {
            LOG.d("onProviderDisabled : " + provider);
            // A disabled provider is reported as a failed lookup.
            sendLocationUpdate(null);
        }
    };

    private Runnable mRunnable = new Runnable() {
        public void run() {
            LOG.d(mContext, "locationService timeout / After 20 sec");
            if (locationManager != null){
                // GPS last known position is tried first, then passive; if neither exists, failure
                // is reported.
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    if (location == null) {
                        sendLocationUpdate(null);
                    } else {
                        sendLocationUpdate(location);
                    }
                } else {
                    sendLocationUpdate(location);
                }
            }
        }
    };

    private void sendLocationUpdate(Location location)
    {
        // On failure: a forced update notifies the widget when an id is set, otherwise it
        // broadcasts not-completed with the add flag. An unforced update sends nothing, and a
        // position-only request broadcasts GET_CURRENT_POSITION_NOT_COMPLETED.
        if (location == null) {

            if (mUpdate) {
                if (mForceUpdate) {
                    if(mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
                        
                        sendWidgetIntent.putExtra("WEATHERWIDGET_ID", mAppWidgetId);
                        sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_FAIL);
                        mContext.sendBroadcast(sendWidgetIntent);
                    } else {
                        Intent sendIntent = new Intent("com.almero.weather.app.action.UPDATE_CURRENT_POSITION_NOT_COMPLETED");
                        sendIntent.putExtra("WEATHER_CURRENT_POSITION_ADD", mAddUpdate);
                        mContext.sendBroadcast(sendIntent);
                    }
                } 
            } else {
                mContext.sendBroadcast(new Intent("com.almero.weather.app.action.GET_CURRENT_POSITION_NOT_COMPLETED"));
                }
            if(mHandler != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
                mHandler.removeCallbacks(mRunnable);
            }
        }
        else {
            // Coordinates are rounded to strings before the comparison, so a change is judged on
            // the rounded values.
            String szLat = WeatherUtil.roundHalfUpToString(location.getLatitude());
            String szLon = WeatherUtil.roundHalfUpToString(location.getLongitude());

            boolean changeLocation = false;

            if(WeatherUtil.checkCurrentPositionChange(mContext, szLat, szLon)) {
                // The stored position is overwritten only when it differs from the new one.
                AppSettings.setCurrentPostion(mContext, szLat, szLon);
                changeLocation = true;
            }
            if(mHandler != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
                mHandler.removeCallbacks(mRunnable);
            }

            LOG.d(mContext, "currentLocation : force = " + mForceUpdate + " mUpdate = " + mUpdate + " change = " + changeLocation);
            LOG.d(mContext, "Latitud: " + location.getLatitude() + " Longitude: " + location.getLongitude());
            // A forced request always starts the update service with the add flag and widget id.
            // An unforced update starts it only if the position changed and current-position
            // weather already exists. A position-only request just broadcasts completion.
            if (mForceUpdate) {
                Intent intent = new Intent("com.almero.weather.app.action.UPDATE_CURRENT_WEATHER_ITEM");
                intent.putExtra("WEATHER_CURRENT_POSITION_ADD", mAddUpdate);
                intent.putExtra("WEATHERWIDGET_ID", mAppWidgetId);
                // The package is set so the update service intent resolves only within this app.
                intent.setPackage(mContext.getPackageName());
                mContext.startService(intent);
            } else {
                if (mUpdate) {
                    if (changeLocation && WeatherUtil.isExistCurPosWeather(mContext)) {
                        Intent intent = new Intent("com.almero.weather.app.action.UPDATE_CURRENT_WEATHER_ITEM");
                        intent.setPackage(mContext.getPackageName());
                        mContext.startService(intent);
                    }
                } else {
                    mContext.sendBroadcast(new Intent("com.almero.weather.app.action.GET_CURRENT_POSITION_COMPLETED"));
                }
            }
        }
    }
}
