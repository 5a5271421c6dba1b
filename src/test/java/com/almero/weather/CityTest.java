/*
 * Robolectric tests of city search: finding a city through WeatherSearch and adding it, and
 * filtering that shows saved cities. Searches go to the local feed server that Phone.start
 * launches. Phone.waitUntil pumps the main looper and started services until the search reply or
 * the save shows up. With no city saved, the detail screen opens with an add dialog, and
 * pickFromSearch answers it by choosing search and returning the first result.
 */
package com.almero.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.weather.app.WeatherDetail;
import com.almero.weather.app.WeatherSearch;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.WeatherCityDataFeed;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityTest {

    @Before
    public void setUp() {
        Phone.start();
    }

    @Test
    public void searchAndAddShowsTheCity() {
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();
        // A "Seoul" search must return 3 results before the first one is picked and handed back to
        // the detail screen.
        Phone.pickFromSearch(detail, "Seoul", 3);

        // The pick is saved asynchronously, so the test waits for the provider row before reading
        // the title.
        Phone.waitUntil(() -> WeatherUtil.checkExistWeatherCity(detail, "cityId:100001"));
        TextView city = detail.findViewById(R.id.txt_detail_custom_title_cityName);
        Phone.waitUntil(() -> "Seoul".equals(city.getText().toString()));
        // The current temperature view holds bare digits, with no sign or degree mark.
        assertTrue(((TextView) detail.findViewById(R.id.txt_weather_current_info_temp)).getText().toString().matches("\\d+"));
    }

    @Test
    public void typingAfterANetworkSearchShowsSavedCities() {
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();
        Phone.pickFromSearch(detail, "Seoul", 3);
        WeatherSearch search = Robolectric.buildActivity(WeatherSearch.class).setup().get();
        ListView list = search.findViewById(R.id.search_list);
        Phone.search(search, "Paris");
        Phone.waitUntil(() -> list.getAdapter().getCount() == 1);

        // With submit false, typing "Seo" only filters; the single remaining row is the saved
        // Seoul, not the earlier "Paris" network result.
        Phone.searchView(search).setQuery("Seo", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Seoul", ((WeatherCityDataFeed) list.getAdapter().getItem(0)).getCityName());
    }

    @Test
    public void searchWithNoMatchSaysNoArea() {
        WeatherSearch search = Robolectric.buildActivity(WeatherSearch.class).setup().get();
        Phone.search(search, "Atlantis");
        // The no-match toast is awaited because the search reply arrives asynchronously.
        Phone.waitUntil(() -> "No matching area found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) search.findViewById(R.id.search_list)).getAdapter().getCount());
    }
}
