/*
 * Robolectric tests of the saved-city list screen (WeatherAreaList) and its bulk-delete screen
 * (WeatherAreaListDelete). Each test starts from Phone.start plus two cities fetched from the
 * local feed server and saved into WeatherProvider. It then drives the screens through menu
 * clicks, long-press dialogs and checkboxes. Afterwards it checks the list adapter and the
 * provider rows that Phone.stored reads back. Refreshes are awaited with Phone.waitUntil, which
 * pumps the main looper and started services until Update_Time moves away from Phone.OLD.
 */
package com.almero.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.weather.app.WeatherAreaList;
import com.almero.weather.app.WeatherAreaListDelete;
import com.almero.weather.app.WeatherDetail;
import com.almero.weather.provider.WeatherProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AreaListTest {

    /**
     * Every test starts with exactly two saved cities, and the row counts asserted below (2, 1, 3,
     * 15, 0) are computed from that starting pair.
     */
    @Before
    public void setUp() {
        Phone.start();
        Phone.addCity("cityId:100001");
        Phone.addCity("cityId:100010");
    }

    @Test
    public void listsCitiesAndPickingOneOpensItInDetail() {
        // setup() runs create, start and resume, so the detail screen is already showing a city
        // before its menu is clicked.
        ActivityController<WeatherDetail> controller = Robolectric.buildActivity(WeatherDetail.class).setup();
        WeatherDetail detail = controller.get();
        shadowOf(detail).clickMenuItem(R.id.menu_area_list);
        // The list is opened for a result, and this same intent is passed back to receiveResult
        // later so the detail screen can match the reply to its request.
        Intent toList = shadowOf(detail).getNextStartedActivityForResult().intent;
        WeatherAreaList areas = Robolectric.buildActivity(WeatherAreaList.class, toList).setup().get();

        // shownList measures and lays the list out at 480x800; without a layout pass getChildAt
        // would return null because no row views exist.
        ListView list = Phone.shownList(areas);
        assertEquals(2, list.getAdapter().getCount());
        View london = list.getChildAt(1);
        assertEquals("London", ((TextView) london.findViewById(R.id.txt_area_name)).getText().toString());
        // Accepts an optional minus sign, digits and a degree sign, such as "21°" or "-3°".
        assertTrue(((TextView) london.findViewById(R.id.txt_favor_temp)).getText().toString().matches("-?\\d+°"));
        assertNotNull(((ImageView) london.findViewById(R.id.img_favor_weather)).getDrawable());

        // Picking a row must set a result and finish the list screen, which the next assertion
        // confirms.
        list.performItemClick(london, 1, 1);
        assertTrue(areas.isFinishing());
        // The result is delivered between pause and resume, the order in which a returning
        // activity receives it, so the detail screen redraws with London on resume.
        controller.pause();
        shadowOf(detail).receiveResult(toList, Activity.RESULT_OK, shadowOf(areas).getResultIntent());
        controller.resume();
        assertEquals("London", ((TextView) detail.findViewById(R.id.txt_detail_custom_title_cityName)).getText().toString());
    }

    @Test
    public void longPressRefreshesOrDeletesACity() {
        // Stamping every row with Phone.OLD makes a refresh detectable as Update_Time changing.
        Phone.ageSavedCities();
        WeatherAreaList areas = Robolectric.buildActivity(WeatherAreaList.class).setup().get();
        ListView list = Phone.shownList(areas);

        // The long-click listener is called directly for position 0, the first saved city, instead
        // of simulating a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Refresh", popup.getListView().getAdapter().getItem(0));
        shadowOf(popup).clickOnItem(0);
        // Only the pressed city is awaited, and the next line proves the other row kept Phone.OLD,
        // so the Refresh item is per city.
        Phone.waitUntil(() -> Phone.refreshed("cityId:100001"));
        assertEquals(Phone.OLD, Phone.stored("cityId:100010", "Update_Time"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // Item 1 of the same popup deletes the pressed city; the checks follow without waiting, so
        // the delete must be complete when clickOnItem returns.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertNull(Phone.stored("cityId:100001", "Update_Time"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void savingANewCityNotifiesWhoWatchesTheWeather() {
        // A one-element array lets the anonymous observer set a flag the test can read, since
        // captured locals must be effectively final.
        boolean[] changed = {false};
        RuntimeEnvironment.getApplication().getContentResolver().registerContentObserver(WeatherProvider.WEATHERINFO_CONTENT_URI, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        changed[0] = true;
                    }
                });
        // notifyForDescendants is true above, so a notification on WEATHERINFO_CONTENT_URI or any
        // URI under it sets the flag.
        Phone.addCity("cityId:100002");
        assertTrue(changed[0]);
    }

    @Test
    public void refreshUpdatesEveryCity() {
        Phone.ageSavedCities();
        WeatherAreaList areas = Robolectric.buildActivity(WeatherAreaList.class).setup().get();

        shadowOf(areas).clickMenuItem(R.id.menu_refresh);
        // Both rows must leave Phone.OLD; waitUntil fails the test if that takes more than 20
        // seconds.
        Phone.waitUntil(() -> Phone.refreshed("cityId:100001")
                && Phone.refreshed("cityId:100010"));
    }

    @Test
    public void addingPastTheLimitShowsTheLimitDialog() {
        Phone.addCity("cityId:100002");
        Phone.addCity("cityId:100003");
        // Two cities from setUp, two above and eleven here (100011 to 100021 inclusive) make 15,
        // the count the next assertion expects the list to show.
        for (int id = 100011; id <= 100021; id++) Phone.addCity("cityId:" + id);
        WeatherAreaList areas = Robolectric.buildActivity(WeatherAreaList.class).setup().get();
        assertEquals(15, ((ListView) areas.findViewById(android.R.id.list)).getAdapter().getCount());

        shadowOf(areas).clickMenuItem(R.id.menu_add);
        // At 15 cities the add menu starts no activity and shows the limit dialog instead.
        assertNull(shadowOf(areas).getNextStartedActivity());
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You can add up to 15 cities.", shadowOf(limit).getMessage().toString());
    }

    @Test
    public void deleteListRemovesTickedCities() {
        // A third city gives three rows, so deleting one ticked row should leave two.
        Phone.addCity("cityId:100011");
        WeatherAreaListDelete delete = Robolectric.buildActivity(WeatherAreaListDelete.class).setup().get();
        ListView list = Phone.shownList(delete);
        assertEquals(3, list.getAdapter().getCount());

        // Only the first row is ticked, so 100001 must go while 100010 stays.
        list.getChildAt(0).findViewById(R.id.checkbox_area).performClick();
        delete.findViewById(R.id.deletetab).performClick();
        assertNull(Phone.stored("cityId:100001", "Update_Time"));
        assertNotNull(Phone.stored("cityId:100010", "Update_Time"));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void deleteListSelectAllDeletesEveryCity() {
        WeatherAreaListDelete delete = Robolectric.buildActivity(WeatherAreaListDelete.class).setup().get();
        // Invalidating the options menu and idling the main looper lets pending menu work run
        // before the action bar's custom view is searched for the select-all checkbox.
        delete.invalidateOptionsMenu();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CheckBox all = delete.getActionBar().getCustomView().findViewById(R.id.total_checkbox_area);
        all.performClick();
        delete.findViewById(R.id.deletetab).performClick();

        assertNull(Phone.stored("cityId:100001", "Update_Time"));
        assertNull(Phone.stored("cityId:100010", "Update_Time"));
        // Select-all followed by delete must empty both provider rows and the adapter.
        assertEquals(0, ((ListView) delete.findViewById(android.R.id.list)).getAdapter().getCount());
    }
}
