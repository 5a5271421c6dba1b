/*
 * Robolectric tests for SimpleWeatherActivity, the one-city weather screen opened with a
 * WEATHER_LOCATION extra holding a saved city code. Setup saves three cities, and the tests read
 * back the today panel, the four-day list, the position label, the arrows that step through the
 * saved cities with wrap-around, the refresh menu item, and the round trip to WeatherAreaList that
 * picks another city. Expected values come from Phone.stored for a city field, so the assertions
 * follow whatever data was stored rather than fixed numbers.
 */
package com.almero.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.weather.app.SimpleWeatherActivity;
import com.almero.weather.app.WeatherAreaList;
import com.almero.weather.common.WeatherUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SimpleWeatherTest {

    @Before
    public void setUp() {
        Phone.start();
        // The arrow test shows that cityId:100001 is Seoul, cityId:100010 is London and
        // cityId:100012 is Cairo, in list positions 1 to 3.
        Phone.addCity("cityId:100001");
        Phone.addCity("cityId:100010");
        Phone.addCity("cityId:100012");
    }

    private static ActivityController<SimpleWeatherActivity> open(String code) {
        // The city code goes in the WEATHER_LOCATION extra; without it the activity finishes, as
        // the last test shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWeatherActivity.class).putExtra("WEATHER_LOCATION", code);
        return Robolectric.buildActivity(SimpleWeatherActivity.class, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Reads the temperature back from the digit images that are shown. */
    private static String shownTemperature(Activity activity) throws Exception {
        // Walks the minus slot and the three digit slots in display order, skips hidden ones, and
        // maps each image's resource id back to a character. For example, a stored "-7" must show
        // exactly the minus image and the digit-7 image.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[] {R.id.detail_today_temp_minus, R.id.detail_today_temp_1, R.id.detail_today_temp_2, R.id.detail_today_temp_3}) {
            ImageView digit = activity.findViewById(id);
            if (digit.getVisibility() != View.VISIBLE) continue;
            int res = shadowOf(digit.getDrawable()).getCreatedFromResId();
            if (res == R.drawable.weather_detail_num_minus) shown.append('-');
            for (int d = 0; d <= 9; d++) {
                // Digit drawables are found by reflection on the names weather_detail_num_00 to
                // weather_detail_num_09. A missing name throws NoSuchFieldException and fails the
                // test.
                if (res == R.drawable.class.getField("weather_detail_num_0" + d).getInt(null)) shown.append(d);
            }
        }
        return shown.toString();
    }

    @Test
    public void todayPanelAndFourDays() throws Exception {
        SimpleWeatherActivity simple = open("cityId:100001").get();

        assertEquals("Seoul", text(simple, R.id.detail_today_address_text));
        // The digit images must spell out the stored Celsius temperature exactly, with the °C
        // image beside them.
        assertEquals(Phone.stored("cityId:100001", "C_Temperature"), shownTemperature(simple));
        assertEquals(R.drawable.weather_detail_num_c,
                shadowOf(((ImageView) simple.findViewById(R.id.detail_today_temp_c)).getDrawable()).getCreatedFromResId());
        // The expected icon is built from the stored icon code through WeatherUtil.getWeatherIcon
        // and resolved by reflection, so both sides use the same mapping.
        String simpleIcon = "weather_simple_icon_" + WeatherUtil.getWeatherIcon(Phone.stored("cityId:100001", "WeatherIcon"));
        assertEquals(R.drawable.class.getField(simpleIcon).getInt(null),
                shadowOf(((ImageView) simple.findViewById(R.id.detail_today_icon_img)).getDrawable()).getCreatedFromResId());
        // Only the shape of low and high is checked: an optional minus sign followed by digits.
        assertTrue(text(simple, R.id.detail_today_temp_low).matches("-?\\d+"));
        assertTrue(text(simple, R.id.detail_today_temp_high).matches("-?\\d+"));
        assertTrue(text(simple, R.id.simple_detail_update_txt).startsWith("Updated "));

        ListView week = simple.findViewById(android.R.id.list);
        // The week list holds four rows, and row 0 must show the day name WeatherUtil gives for
        // the stored DayCode2.
        assertEquals(4, week.getAdapter().getCount());
        View tomorrow = week.getAdapter().getView(0, null, week);
        assertEquals(WeatherUtil.getDayString(simple, Phone.stored("cityId:100001", "DayCode2")),
                ((TextView) tomorrow.findViewById(R.id.detail_week_text)).getText().toString());
    }

    @Test
    public void previousAndNextWrapAround() {
        SimpleWeatherActivity simple = open("cityId:100012").get();
        // Positions count from 1, so the third saved city shows "(3 / 3)".
        assertEquals("(3 / 3)", text(simple, R.id.detail_area_list_text));

        // Right from the last city wraps to the first, and left from the first wraps to the last:
        // 3 → 1 → 3 → 2.
        simple.findViewById(R.id.detail_today_right_arrow_img).performClick();
        assertEquals("Seoul", text(simple, R.id.detail_today_address_text));
        assertEquals("(1 / 3)", text(simple, R.id.detail_area_list_text));
        simple.findViewById(R.id.detail_today_left_arrow_img).performClick();
        assertEquals("Cairo", text(simple, R.id.detail_today_address_text));
        simple.findViewById(R.id.detail_today_left_arrow_img).performClick();
        assertEquals("London", text(simple, R.id.detail_today_address_text));
    }

    @Test
    public void refreshUpdatesTheCity() {
        // Saved cities are aged first so that the refresh has to fetch. Only the shown city is
        // refreshed; cityId:100001 keeps the Phone.OLD update time.
        Phone.ageSavedCities();
        SimpleWeatherActivity simple = open("cityId:100010").get();

        shadowOf(simple).clickMenuItem(R.id.menu_refresh);
        Phone.waitUntil(() -> Phone.refreshed("cityId:100010"));
        assertEquals(Phone.OLD, Phone.stored("cityId:100001", "Update_Time"));
        // Polled because the refresh finishes later; the update label must lose its "Jan 1 " text.
        Phone.waitUntil(() -> !text(simple, R.id.simple_detail_update_txt).contains("Jan 1 "));
    }

    @Test
    public void cityListPicksTheCityShown() {
        ActivityController<SimpleWeatherActivity> controller = open("cityId:100001");
        SimpleWeatherActivity simple = controller.get();
        // Tapping the city-list label starts WeatherAreaList for a result, with the
        // SIMPLE_LOAD_LOCATION action.
        simple.findViewById(R.id.simple_detail_favor_area_list_text).performClick();
        Intent toList = shadowOf(simple).getNextStartedActivityForResult().intent;
        assertEquals("com.almero.weather.widget.action.SIMPLE_LOAD_LOCATION", toList.getAction());

        // The list is built from that same intent, and clicking row 1 (London) sets the list's
        // result intent.
        WeatherAreaList areas = Robolectric.buildActivity(WeatherAreaList.class, toList).setup().get();
        ListView list = areas.findViewById(android.R.id.list);
        View london = list.getAdapter().getView(1, null, list);
        list.performItemClick(london, 1, 1);
        // The result is delivered between pause and resume, the order an activity sees on a
        // device; after resume the shown city must be London.
        controller.pause();
        shadowOf(simple).receiveResult(toList, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        controller.resume();
        assertEquals("London", text(simple, R.id.detail_today_address_text));
    }

    @Test
    public void withoutALocationItFinishes() {
        // Only create() runs, with no WEATHER_LOCATION extra, and the activity must already be
        // finishing.
        SimpleWeatherActivity simple = Robolectric.buildActivity(SimpleWeatherActivity.class).create().get();
        assertTrue(simple.isFinishing());
    }
}
