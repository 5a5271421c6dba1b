/*
 * Robolectric tests for the home, lock-screen and smart-cover widgets, driven through the shadow
 * AppWidgetManager. A test places a widget with host(), configures it through WeatherWidgetPopup,
 * picks a saved city in the popup's dialog, and reads the views the manager holds for that widget
 * id. Buttons are tested by looking up the provider's PendingIntents with FLAG_NO_CREATE and
 * firing them through Phone.tap, so a test fails if that intent was never registered. Setup saves
 * Seoul (cityId:100001) and London (cityId:100010), which are popup positions 0 and 1.
 */
package com.almero.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import com.almero.weather.app.WeatherAreaList;
import com.almero.weather.app.WeatherSetOption;
import com.almero.weather.app.WeatherWidgetNetNoti;
import com.almero.weather.widget.WeatherWidget2Provider;
import com.almero.weather.widget.WeatherWidgetLockScreen;
import com.almero.weather.widget.WeatherWidgetSmartCover;
import com.almero.weather.widget.WeatherWidgetUtil;
import java.util.Collections;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertNull;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.almero.weather.app.WeatherDetail;
import com.almero.weather.app.WeatherWidgetPopup;
import com.almero.weather.widget.WeatherWidget1Provider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /**
     * Service action behind each widget's refresh button; refresh() rebuilds the intent with this
     * action and the app's package so it can be matched.
     */
    private static final String REQUEST_UPDATE = "com.almero.weather.widget.action.WEATHER_REQUEST_UPDATE";

    private Application app;
    /**
     * Shadow of the manager, used to create widgets, register their info and read back the views
     * last applied to them.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = Phone.start();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        Phone.addCity("cityId:100001");
        Phone.addCity("cityId:100010");
    }

    private static void idle() {
        // Runs every message posted to the main looper, so widget updates and dialogs are applied
        // before the next read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int widget, int id) {
        // Reads text from the views most recently applied to the widget, so it reflects the
        // provider's last update.
        return ((TextView) widgets.getViewFor(widget).findViewById(id)).getText().toString();
    }

    /** The refresh button's service request, which only this app may receive. */
    private PendingIntent refresh(int requestCode) {
        // FLAG_NO_CREATE returns the existing PendingIntent or null, never a new one. A match
        // needs the same request code plus the same action and package; the tests pass the widget
        // id, or 0 for the smart cover.
        return PendingIntent.getService(app, requestCode, new Intent(REQUEST_UPDATE).setPackage(app.getPackageName()), PendingIntent.FLAG_NO_CREATE);
    }

    /** The launcher places a widget and knows its provider. */
    private int host(Class<? extends AppWidgetProvider> provider, int layout) {
        // The widget info is registered so that code asking the manager for this widget's provider
        // gets the class passed in here.
        int widget = widgets.createWidget(provider, layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, provider);
        widgets.putWidgetInfo(widget, info);
        return widget;
    }

    private int configure(int widget) {
        // Starts the popup the way a launcher does after placing a widget: configure action plus
        // the widget id.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
        Robolectric.buildActivity(WeatherWidgetPopup.class, configure).setup();
        return widget;
    }

    /** Places a widget, configures it and picks the saved city at that position in the popup. */
    private int placeWithCity(Class<? extends AppWidgetProvider> provider, int layout, int city) {
        int widget = configure(host(provider, layout));
        // Picks the row in the popup's newest dialog, then idles so the widget update it posts is
        // applied.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(city);
        idle();
        return widget;
    }

    @Test
    public void homeWidget2x2ShowsTheChosenCityRefreshesAndOpensDetail() {
        int widget = placeWithCity(WeatherWidget1Provider.class, R.layout.weather_widget_2x2, 1);

        // Position 1 is London, and its temperature shows as the stored Celsius value followed by
        // a degree sign.
        assertEquals("London", text(widget, R.id.widget_1_area_txt));
        assertEquals(Phone.stored("cityId:100010", "C_Temperature") + "°", text(widget, R.id.widget_1_temp_txt));
        assertTrue(text(widget, R.id.widget_1_info_txt).length() > 0);

        // Cities are aged so that the refresh tap has to fetch; waitUntil polls until London
        // reports as refreshed.
        Phone.ageSavedCities();
        Phone.tap(refresh(widget));
        Phone.waitUntil(() -> Phone.refreshed("cityId:100010"));

        // The detail PendingIntent is matched by its data URI of widget id, city code and a
        // trailing 0. Any other URI makes FLAG_NO_CREATE return null.
        Phone.tap(PendingIntent.getActivity(app, widget, new Intent(app, WeatherDetail.class)
                .setData(Uri.parse("content://com.almero.weather.widget/" + widget + "/cityId:100010/0")), PendingIntent.FLAG_NO_CREATE));
        Intent open = shadowOf(app).getNextStartedActivity();
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class, open).setup().get();
        assertEquals("London", ((TextView) detail.findViewById(R.id.txt_detail_custom_title_cityName)).getText().toString());
    }

    private void resize(Class<? extends AppWidgetProvider> provider, int widget, int minWidth, int minHeight) {
        // Stores new minimum sizes in dp and sends options-changed directly to the provider, as a
        // launcher does after a resize, then idles so the new layout is applied.
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
        AppWidgetManager.getInstance(app).updateAppWidgetOptions(widget, size);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED).setComponent(new ComponentName(app, provider))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget).putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, size));
        idle();
    }

    @Test
    public void homeWidgetConfiguredBySearchAddsTheCity() {
        // All data is cleared first, so Paris, picked as result 1 of the search, arrives as a new
        // city.
        com.almero.weather.common.WeatherUtil.clearDBdata(app);
        int widget = host(WeatherWidget1Provider.class, R.layout.weather_widget_2x2);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
        WeatherWidgetPopup popup = Robolectric.buildActivity(WeatherWidgetPopup.class, configure).setup().get();
        Phone.pickFromSearch(popup, "Paris", 1);
        // RESULT_OK is what tells a launcher to keep a newly configured widget.
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

        // Paris is saved as cityId:100019 and its name shown. The temperature arrives later, so it
        // is polled separately until it has the form of digits plus a degree sign.
        Phone.waitUntil(() -> "Paris".equals(text(widget, R.id.widget_1_area_txt)) && Phone.stored("cityId:100019", "CityName") != null);
        Phone.waitUntil(() -> text(widget, R.id.widget_1_temp_txt).matches("-?\\d+°"));
    }

    @Test
    public void popupStartedWithoutAWidgetCloses() {
        // Built with no intent extras, the popup must be finishing right after setup.
        assertTrue(Robolectric.buildActivity(WeatherWidgetPopup.class).setup().get().isFinishing());
    }

    @Test
    public void areaSetButtonPicksAnotherCity() {
        int widget = placeWithCity(WeatherWidget1Provider.class, R.layout.weather_widget_2x2, 1);

        // The area-set button uses the widget id as request code and the WEATHER_SET_LOCATION
        // action; the intent it starts carries WEATHERWIDGET_SETAREA true.
        Phone.tap(PendingIntent.getActivity(app, widget, new Intent(app, WeatherWidgetPopup.class)
                .setAction("com.almero.weather.widget.action.WEATHER_SET_LOCATION"), PendingIntent.FLAG_NO_CREATE));
        Intent setArea = shadowOf(app).getNextStartedActivity();
        assertTrue(setArea.getBooleanExtra("WEATHERWIDGET_SETAREA", false));
        Robolectric.buildActivity(WeatherWidgetPopup.class, setArea).setup();
        // Choosing row 0 moves the widget from London to Seoul.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        assertEquals("Seoul", text(widget, R.id.widget_1_area_txt));
    }

    @Test
    public void refreshWithNetworkOffShowsTheNetworkPrompt() {
        int widget = placeWithCity(WeatherWidget1Provider.class, R.layout.weather_widget_2x2, 0);
        // With the network off, a refresh tap must start WeatherWidgetNetNoti with
        // WEATHER_NET_NOTI true, the network prompt that SystemTest checks.
        Phone.networkOff();

        Phone.tap(refresh(widget));
        // Polled because the launch happens only after the refresh work has run.
        Phone.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(WeatherWidgetNetNoti.class.getName(), prompt.getComponent().getClassName());
        assertTrue(prompt.getBooleanExtra("WEATHER_NET_NOTI", false));
    }

    @Test
    public void widget4xNShowsFourDaysAndFollowsItsSize() {
        int widget = placeWithCity(WeatherWidget2Provider.class, R.layout.weather_widget_4x2, 0);

        assertEquals("Seoul", text(widget, R.id.widget_2_area_txt));
        assertEquals(Phone.stored("cityId:100001", "C_Temperature") + "°", text(widget, R.id.widget_2_temp_txt));
        for (int day = 1; day <= 4; day++) {
            // The four day slots widget_week1_day_txt to widget_week4_day_txt are looked up by
            // name, and each must hold a three-letter weekday.
            int id = app.getResources().getIdentifier("widget_week" + day + "_day_txt", "id", app.getPackageName());
            assertTrue(text(widget, id).matches("Sun|Mon|Tue|Wed|Thu|Fri|Sat"));
        }
        assertTrue(text(widget, R.id.widget_week1_low_tmp_txt).matches("-?\\d+°"));

        // At 320 × 60 dp the layout has no widget_2_temp_txt, and today's temperature moves to
        // widget_2_today_temp_txt. At 490 × 120 dp the provider uses the 6x2 layout.
        resize(WeatherWidget2Provider.class, widget, 320, 60);
        assertNull(widgets.getViewFor(widget).findViewById(R.id.widget_2_temp_txt));
        assertEquals(Phone.stored("cityId:100001", "C_Temperature") + "°", text(widget, R.id.widget_2_today_temp_txt));
        resize(WeatherWidget2Provider.class, widget, 490, 120);
        assertEquals(R.layout.weather_widget_6x2, widgets.getViewFor(widget).getSourceLayoutResId());
        assertEquals("Seoul", text(widget, R.id.widget_2_area_txt));

        // Refresh and the detail tap must still be registered after the layout changes.
        Phone.ageSavedCities();
        Phone.tap(refresh(widget));
        Phone.waitUntil(() -> Phone.refreshed("cityId:100001"));
        Phone.tap(PendingIntent.getActivity(app, widget, new Intent(app, WeatherDetail.class)
                .setData(Uri.parse("content://com.almero.weather.widget/" + widget + "/cityId:100001/0")), PendingIntent.FLAG_NO_CREATE));
        assertEquals(WeatherDetail.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockScreenWidgetCompactAndExtended() {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, WeatherWidgetPopup.class);
        // The popup is set as the top running task before the lock-screen widget is placed; the
        // test then waits for the confirmation toast.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        int widget = placeWithCity(WeatherWidgetLockScreen.class, R.layout.weather_widget_lock_screen, 1);
        Phone.waitUntil(() -> "Lock screen widget set.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("London", text(widget, R.id.lock_widget_area_txt));
        assertEquals(Phone.stored("cityId:100010", "C_Temperature"), text(widget, R.id.lock_widget_temp_txt));
        // The compact lock-screen layout has no date row.
        assertNull(widgets.getViewFor(widget).findViewById(R.id.widget_Date1_txt));

        // At 400 × 200 dp the extended layout appears. The first date slot shows stored ObsDate2
        // cut to its first two slash-separated parts, so "a/b/c" shows as "a/b".
        resize(WeatherWidgetLockScreen.class, widget, 400, 200);
        assertEquals("London", text(widget, R.id.lock_widget_area_txt));
        String[] tomorrow = Phone.stored("cityId:100010", "ObsDate2").split("/");
        assertEquals(tomorrow[0] + "/" + tomorrow[1], text(widget, R.id.widget_Date1_txt));
        // The degree sign is optional in this slot.
        assertTrue(text(widget, R.id.widget_week4_high_tmp_txt).matches("-?\\d+°?"));
    }

    @Test
    public void smartCoverTakesTheCurrentPositionAndRefreshes() {
        // The smart cover is placed without the popup. Its set-location button uses request code 0
        // and carries the widget id in WEATHERWIDGET_ID.
        int widget = host(WeatherWidgetSmartCover.class, R.layout.weather_widget_smart_cover);
        Phone.tap(PendingIntent.getActivity(app, 0, new Intent(app, WeatherWidgetPopup.class)
                .setAction("com.almero.weather.widget.action.WEATHER_SET_LOCATION"), PendingIntent.FLAG_NO_CREATE));
        Intent button = shadowOf(app).getNextStartedActivity();
        assertEquals(widget, button.getIntExtra("WEATHERWIDGET_ID", 0));
        // Starting the popup with that intent makes the cover use the current position. Both the
        // selected code cityId:current_location and a refresh PendingIntent with request code 0
        // appear later, so they are polled.
        Robolectric.buildActivity(WeatherWidgetPopup.class, button).setup();

        Phone.waitUntil(() -> "cityId:current_location".equals(WeatherWidgetUtil.getSmartCoverSelectedCode(app))
                && refresh(0) != null);
        // The current position is stored under the code cityId:current_location, here named Busan.
        assertEquals("Busan", Phone.stored("cityId:current_location", "CityName"));

        Phone.ageSavedCities();
        Phone.tap(refresh(0));
        Phone.waitUntil(() -> Phone.refreshed("cityId:current_location"));
    }

    @Test
    public void idleUpdateResultKeepsEachWidgetsOwnCity() {
        int first = placeWithCity(WeatherWidget1Provider.class, R.layout.weather_widget_2x2, 1);
        int second = placeWithCity(WeatherWidget2Provider.class, R.layout.weather_widget_4x2, 0);
        WeatherWidgetUtil.setSmartCoverSelectedCode(app, "0000000000"); // the smart cover's own pick is unset
        for (int widget : new int[] {first, second}) {
            // Each widget gets an update-result broadcast with its id and
            // WEATHERWIDGET_UPDATE_DONE 10. No toast may appear, and each widget must keep the
            // city it was given.
            app.sendBroadcast(new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE")
                    .putExtra("WEATHERWIDGET_ID", widget).putExtra("WEATHERWIDGET_UPDATE_DONE", 10));
        }
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The first widget still stores London's code, and the second still shows Seoul.
        assertEquals("cityId:100010", WeatherWidgetUtil.getWidgetSelectedCode(app, first));
        assertEquals("Seoul", text(second, R.id.widget_2_area_txt));
    }

    @Test
    public void widgetsFollowDeletesAndUnitChanges() {
        int first = placeWithCity(WeatherWidget1Provider.class, R.layout.weather_widget_2x2, 0);
        int second = placeWithCity(WeatherWidget2Provider.class, R.layout.weather_widget_4x2, 0);

        WeatherSetOption options = Robolectric.buildActivity(WeatherSetOption.class).setup().get();
        // Item 0 of the temperature dialog is Fahrenheit, as in SettingsTest; both widgets must be
        // redrawn with the stored F_Temperature.
        options.findViewById(R.id.lyr_weather_set_option_temp).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        assertEquals(Phone.stored("cityId:100001", "F_Temperature") + "°", text(first, R.id.widget_1_temp_txt));
        assertEquals(Phone.stored("cityId:100001", "F_Temperature") + "°", text(second, R.id.widget_2_temp_txt));

        WeatherAreaList areas = Robolectric.buildActivity(WeatherAreaList.class).setup().get();
        ListView list = Phone.shownList(areas);
        // Long-pressing row 0 opens an item dialog; choosing item 1 removes Seoul, and both
        // widgets that showed it switch to London.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        assertEquals("London", text(first, R.id.widget_1_area_txt));
        assertEquals("London", text(second, R.id.widget_2_area_txt));

        // Removing London too leaves no saved city, so the first widget shows its add-city text.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        idle();
        assertEquals(View.VISIBLE, widgets.getViewFor(first).findViewById(R.id.widget_1_add_city_txt).getVisibility());
    }
}
