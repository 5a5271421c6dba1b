/*
 * Robolectric tests of WeatherDetail's main screen: current conditions, temperature unit,
 * forecasts, per-condition icon and background, swiping between cities and refreshing. setUp saves
 * cityId:100001 from the local feed, and the screen shows it as Seoul. Assertions compare the
 * views with the provider columns that Phone.stored returns. Some tests edit provider rows or
 * AppSettings before building the activity, so the screen starts from that state.
 */
package com.almero.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almero.weather.app.WeatherDetail;
import com.almero.weather.common.AppSettings;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.WeatherDataFeed;
import com.almero.weather.provider.WeatherProvider;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Before
    public void setUp() {
        Phone.start();
        Phone.addCity("cityId:100001");
    }

    private static String text(WeatherDetail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCityWeatherInCelsiusWithForecasts() {
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();

        assertEquals("Seoul", text(detail, R.id.txt_detail_custom_title_cityName));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_weather_temp_celsius).getVisibility());
        // The main view shows the absolute stored C_Temperature, so a stored "-4" must appear as
        // "4".
        assertEquals(String.valueOf(Math.abs(Integer.parseInt(Phone.stored("cityId:100001", "C_Temperature")))),
                text(detail, R.id.txt_weather_current_info_temp));
        assertTrue(text(detail, R.id.txt_weather_current_info_low_temp).matches("-?\\d+°"));
        assertTrue(text(detail, R.id.txt_weather_current_info_high_temp).matches("-?\\d+°"));
        assertTrue(text(detail, R.id.txt_weather_current_info_sensorytemp).matches("-?\\d+°"));
        assertEquals(Phone.stored("cityId:100001", "Humidity"), text(detail, R.id.txt_weather_current_info_humidity));
        // Wind speed is the stored C_WindSpeed with "kph" appended, so a stored "12" shows
        // "12kph".
        assertEquals(Phone.stored("cityId:100001", "C_WindSpeed") + "kph", text(detail, R.id.txt_weather_current_info_windspeed));
        assertTrue(text(detail, R.id.txt_detail_updated_time).startsWith("Updated "));
        // Exactly 8 hourly and 4 weekly forecast child views are expected.
        assertEquals(8, ((LinearLayout) detail.findViewById(R.id.lyr_weather_forecast_HourlyWeatherView)).getChildCount());
        assertEquals(4, ((LinearLayout) detail.findViewById(R.id.lyr_weather_forecast_WeeklyWeatherView)).getChildCount());
        detail.findViewById(R.id.txt_weather_detail_more).performClick();
        // The "more" link must open the feed's page for the shown city's code.
        assertEquals("http://weatherfeed.example/current/100001",
                shadowOf(detail).getNextStartedActivity().getData().toString());
    }

    @Test
    public void iconAndBackgroundFollowEachCitysCondition() throws Exception {
        Phone.addCity("cityId:100012");
        Phone.addCity("cityId:100014");
        Phone.addCity("cityId:100022"); // a half-hour zone, GMT+5.5
        // Blanking Sunrise1 leaves city 100014 with no readable sunrise, yet its background must
        // still be one of its condition's four colours.
        ContentValues unreadable = new ContentValues();
        unreadable.put("Sunrise1", "");
        RuntimeEnvironment.getApplication().getContentResolver().update(WeatherProvider.WEATHERINFO_CONTENT_URI, unreadable,
                "LocationCode = ?", new String[] {"cityId:100014"});
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();
        java.util.Set<Integer> icons = new java.util.HashSet<>();
        // The loop expects each swipe at its end to advance the screen to the next code in this
        // order.
        for (String code : new String[] {"cityId:100001", "cityId:100012", "cityId:100014", "cityId:100022"}) {
            String hdc = WeatherUtil.getWeatherIconHDC(Phone.stored(code, "WeatherIcon"));
            // getCreatedFromResId reports which drawable resource the icon background was loaded
            // from.
            int icon = shadowOf(detail.findViewById(R.id.img_weather_current_info_icon).getBackground()).getCreatedFromResId();
            assertEquals(R.drawable.class.getField("weather_ic_" + hdc).getInt(null), icon);
            icons.add(icon);
            int background = ((ColorDrawable) detail.findViewById(R.id.lyr_detail_weather).getBackground()).getColor();
            java.util.List<Integer> conditionColours = new java.util.ArrayList<>();
            // Each condition has four background colours, suffixed _1 to _4, and any one of them
            // is accepted.
            for (int time = 1; time <= 4; time++) {
                conditionColours.add(detail.getColor(R.color.class.getField("weather_main_bg_" + hdc + "_" + time).getInt(null)));
            }
            assertTrue(code, conditionColours.contains(background));
            View up = detail.findViewById(R.id.lyr_detail_weather_up);
            long now = SystemClock.uptimeMillis();
            // A drag from x=400 to x=100 in 100 ms, drifting 10 px vertically, is the swipe that
            // moves to the next city.
            up.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
            up.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 310, 0));
        }
        // More than one distinct icon proves the four cities did not all map to the same
        // condition.
        assertTrue(icons.size() > 1);
    }

    @Test
    public void fahrenheitScaleShowsFahrenheit() {
        // Metric 0 selects Fahrenheit and is set before the activity is built.
        AppSettings.setMetric(RuntimeEnvironment.getApplication(), 0);
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();

        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_weather_temp_fahrenheit).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.detail_weather_temp_celsius).getVisibility());
        // As with Celsius, the Fahrenheit view shows the absolute stored F_Temperature.
        assertEquals(String.valueOf(Math.abs(Integer.parseInt(Phone.stored("cityId:100001", "F_Temperature")))),
                text(detail, R.id.txt_weather_current_info_temp_f));
    }

    @Test
    public void unreadableFeedTemperatureIsKeptAsItCame() {
        // Both converters return input they cannot parse unchanged, as the empty string and "n/a"
        // show.
        WeatherDataFeed feed = new WeatherDataFeed("cityId:100001");
        assertEquals("", feed.changeFahrenheitToCelcius(""));
        assertEquals("n/a", feed.changeCelciusToFahrenheit("n/a"));
    }

    @Test
    public void swipeSwitchesCity() {
        Phone.addCity("cityId:100010");
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();
        assertEquals("Seoul", text(detail, R.id.txt_detail_custom_title_cityName));

        View up = detail.findViewById(R.id.lyr_detail_weather_up);
        long now = SystemClock.uptimeMillis();
        // The same leftward drag moves from the first city, Seoul, to the second, London.
        up.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 300, 0));
        up.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 310, 0));
        assertEquals("London", text(detail, R.id.txt_detail_custom_title_cityName));
    }

    @Test
    public void refreshUpdatesTheCity() {
        Phone.ageSavedCities();
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();

        shadowOf(detail).clickMenuItem(R.id.menu_refresh);
        Phone.waitUntil(() -> Phone.refreshed("cityId:100001"));
        // After the refresh, the updated-time label must no longer show the aged time that
        // Phone.OLD gives.
        Phone.waitUntil(() -> !text(detail, R.id.txt_detail_updated_time).contains("Jan 1 "));
    }

    @Test
    public void refreshWithNetworkOffAsksToTurnItOn() {
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();
        // The network is turned off only after setup, so the screen launches normally and only the
        // refresh sees it off.
        Phone.networkOff();

        shadowOf(detail).clickMenuItem(R.id.menu_refresh);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Network is off. Open network settings?", shadowOf(dialog).getMessage().toString());
        // The dialog offers a positive button to open network settings.
        assertNotEquals(null, dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }
}
