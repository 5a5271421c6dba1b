package com.almero.weather;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;


import com.almero.weather.app.WeatherSearch;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.AccuweatherAPIs;
import com.almero.weather.net.Status;
import com.almero.weather.net.WeatherDataFeed;
import com.almero.weather.net.WeatherService;
import com.almero.weather.provider.HelperProvider;
import com.almero.weather.provider.WeatherProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** The host's part: what a phone gives the app, and the feed stand-in behind the device proxy. */
public final class Phone {

    private static Process feed;

    /** Where the phone is: near Busan, so the stand-in's nearest city is Busan. */
    public static final double LATITUDE = 35.17, LONGITUDE = 129.07;

    private Phone() {}

    /** Free storage, location on, and the device proxy pointed at the feed stand-in. */
    public static Application start() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "location_providers_allowed", "network,gps");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        startFeed();
        return app;
    }

    /** Starts stubs/server once for the whole run and sets http.proxyHost/Port to it. */
    public static synchronized void startFeed() {
        if (feed != null && feed.isAlive()) return;
        try {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            feed = new ProcessBuilder(java, "stubs/server/FeedServer.java", "0").redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(feed.getInputStream()));
            String line = out.readLine();
            if (line == null || !line.startsWith("FeedServer listening on ")) {
                throw new IllegalStateException("feed stand-in did not start: " + line);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", line.substring(line.lastIndexOf(' ') + 1));
            Process started = feed;
            Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves a city's weather the way WeatherService does: fetched from the stand-in, then into the provider. */
    public static void addCity(String code) {
        Application app = RuntimeEnvironment.getApplication();
        WeatherDataFeed feed = new WeatherDataFeed(code);
        if (AccuweatherAPIs.fetchWeatherData(feed, app) != Status.CONNECTED) throw new AssertionError("fetch " + code);
        HelperProvider.getInstance(app).saveIntoProvider(feed);
    }

    /** One column of a saved city's row. */
    public static String stored(String code, String column) {
        try (Cursor c = WeatherUtil.getWeatherCityMatchCursor(RuntimeEnvironment.getApplication(), code)) {
            return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        }
    }

    /** An update time long past, set on every saved city by ageSavedCities. */
    public static final String OLD = "2000/1/1/0/0/0";

    public static void ageSavedCities() {
        ContentValues old = new ContentValues();
        old.put("Update_Time", OLD);
        RuntimeEnvironment.getApplication().getContentResolver().update(WeatherProvider.WEATHERINFO_CONTENT_URI, old, null, null);
    }

    /** True once the city was saved again after ageSavedCities. */
    public static boolean refreshed(String code) {
        return !OLD.equals(stored(code, "Update_Time"));
    }

    /** The alarm the app armed for an action, or null. */
    public static ShadowAlarmManager.ScheduledAlarm alarm(String action) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    /** A screen's list, laid out on a phone-sized window so its rows exist. */
    public static ListView shownList(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** Types a query into WeatherSearch's search field and submits it. */
    public static void search(WeatherSearch search, String query) {
        searchView(search).setQuery(query, true);
    }

    /** The search screen's query box in its action bar. */
    public static SearchView searchView(WeatherSearch search) {
        return search.getActionBar().getCustomView().findViewById(R.id.search_view);
    }

    /** Chooses search in the caller's add dialog, picks the first of the expected results and hands it back. */
    public static void pickFromSearch(Activity caller, String query, int results) {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent toSearch = shadowOf(caller).getNextStartedActivityForResult().intent;
        WeatherSearch search = Robolectric.buildActivity(WeatherSearch.class, toSearch).setup().get();
        search(search, query);
        ListView list = search.findViewById(R.id.search_list);
        waitUntil(() -> list.getAdapter().getCount() == results);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(search.isFinishing());
        shadowOf(caller).receiveResult(toSearch, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    /** Turns the phone's mobile data off; Wi-Fi is already off in the host. */
    public static void networkOff() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, false));
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Location off, as the phone's location switch does it. */
    public static void locationOff() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "location_providers_allowed", "gps");
    }

    /** What the launcher does when a widget view is tapped: sends the PendingIntent the widget bound to it. */
    public static void tap(PendingIntent pending) {
        if (pending == null) throw new AssertionError("the widget bound no such PendingIntent");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(pending).getSavedIntent();
        if (shadowOf(pending).isServiceIntent()) {
            app.startService(intent);
        } else if (shadowOf(pending).isActivityIntent()) {
            app.startActivity(new Intent(intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            app.sendBroadcast(intent);
        }
    }

    /** Runs every service start the app asked for, resolved as the system would. */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
            if (service != null && WeatherService.class.getName().equals(service.serviceInfo.name)) {
                Robolectric.buildService(WeatherService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Lets the app's threads, services and broadcasts run until the condition holds (20 s at most). */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(LATITUDE);
            fix.setLongitude(LONGITUDE);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager()).simulateLocation(fix);
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
