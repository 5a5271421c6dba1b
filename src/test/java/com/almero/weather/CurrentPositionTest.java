/*
 * Robolectric tests of the current-position city, the provider row keyed by
 * cityId:current_location. On every poll, Phone.waitUntil feeds a network-provider fix at
 * Phone.LATITUDE and LONGITUDE. So each path that asks for a location, whether the menu, the
 * first-run dialog, the area-list switch or the update service, ends up saving Busan at latitude
 * 35.17. The tests then check the detail title, the stored row and AppSettings. They also cover
 * removal, the location-off dialog and the live-icon write recorded by the shadow content
 * resolver.
 */
package com.almero.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Switch;
import android.widget.TextView;

import com.almero.weather.app.WeatherAreaList;
import com.almero.weather.app.WeatherDetail;
import com.almero.weather.common.AppSettings;
import com.almero.weather.common.WeatherUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics mode makes BitmapFactory decode real pixels, which the centre-pixel comparison
 * at the end relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurrentPositionTest {

    /**
     * Location code of the current-position row, used with Phone.stored to read its columns.
     */
    private static final String CURRENT = "cityId:current_location";

    @Before
    public void setUp() {
        Phone.start();
    }

    private static String title(WeatherDetail detail) {
        return ((TextView) detail.findViewById(R.id.txt_detail_custom_title_cityName)).getText().toString();
    }

    private static void assertDetailShowsCurrentPosition(WeatherDetail detail) {
        // The title reads "Current position" while the stored CityName holds the resolved city,
        // Busan.
        Phone.waitUntil(() -> "Current position".equals(title(detail)));
        assertEquals("Busan", Phone.stored(CURRENT, "CityName"));
        // The saved latitude is text and must equal Phone.LATITUDE as "35.17".
        assertEquals("35.17", AppSettings.getCurrentPositionLatitude(detail));
        assertTrue(((TextView) detail.findViewById(R.id.txt_weather_current_info_temp)).getText().toString().matches("\\d+"));
    }

    @Test
    public void menuAddsRefreshesAndRemovesTheCurrentPosition() {
        Phone.addCity("cityId:100001");
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();

        shadowOf(detail).clickMenuItem(R.id.current_location_add);
        assertDetailShowsCurrentPosition(detail);

        // Aging the rows lets the refresh below be detected as the current-position Update_Time
        // changing.
        Phone.ageSavedCities();
        shadowOf(detail).clickMenuItem(R.id.menu_refresh);
        Phone.waitUntil(() -> Phone.refreshed(CURRENT));

        // Calling onOptionsItemSelected directly must clear both the row and the saved latitude,
        // and the title falls back to the remaining saved city, Seoul.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.current_location_delete));
        assertNull(Phone.stored(CURRENT, "CityName"));
        assertNull(AppSettings.getCurrentPositionLatitude(detail));
        assertEquals("Seoul", title(detail));
    }

    @Test
    public void firstRunDialogAddsTheCurrentPosition() {
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();
        // With no saved city the launch dialog appears, and item 0 adds the current position.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertDetailShowsCurrentPosition(detail);
    }

    @Test
    public void areaListSwitchAddsAndRemovesTheCurrentPosition() {
        Phone.addCity("cityId:100001");
        WeatherAreaList areas = Robolectric.buildActivity(WeatherAreaList.class).setup().get();
        Switch current = areas.findViewById(R.id.current_postion_switch);

        // Checking the switch shows a confirmation dialog; only its positive button starts the
        // location save.
        current.setChecked(true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.waitUntil(() -> WeatherUtil.isExistCurPosWeather(areas));
        TextView name = areas.findViewById(R.id.current_position_lyr).findViewById(R.id.txt_area_name);
        // The row's name is filled in only after the save, so the test waits for non-empty text.
        Phone.waitUntil(() -> name.getText().length() > 0);
        assertTrue(areas.findViewById(R.id.current_position_lyr).isShown());

        // Unchecking removes the row at once, with no dialog to confirm, and hides the
        // current-position layout.
        current.setChecked(false);
        assertNull(Phone.stored(CURRENT, "CityName"));
        assertTrue(!areas.findViewById(R.id.current_position_lyr).isShown());
    }

    @Test
    public void addingWithLocationOffAsksToTurnItOn() {
        Phone.addCity("cityId:100001");
        // locationOff leaves only gps in location_providers_allowed, which the app treats as
        // location off when the menu is used.
        Phone.locationOff();
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();

        shadowOf(detail).clickMenuItem(R.id.current_location_add);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location is off. Open location settings to update?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the button's click handler start the settings activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void savingTheCurrentPositionWritesItsLiveIcon() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The update service is started by action, limited to this package; waitUntil then runs it
        // through Phone.runStartedServices.
        app.startService(new Intent("com.almero.weather.app.action.UPDATE_CURRENT_POSITION").setPackage(app.getPackageName()));
        Phone.waitUntil(() -> WeatherUtil.isExistCurPosWeather(app));

        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // Takes the first update the shadow resolver recorded, expected to be the live-icon write.
        ShadowContentResolver.UpdateStatement update = resolver.getUpdateStatements().get(0);
        assertEquals("content://com.almero.app.provider.liveicon2/liveicons_default", update.getUri().toString());
        assertEquals("{com.almero.weather/com.almero.weather.app.WeatherDetail}", update.getContentValues().getAsString("packagename"));
        byte[] png = update.getContentValues().getAsByteArray("icon01");
        Bitmap icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        String hdc = WeatherUtil.getWeatherIconHDC(Phone.stored(CURRENT, "WeatherIcon"));
        // Reflection on R.drawable turns the stored condition code into the expected resource id;
        // an unknown name throws NoSuchFieldException.
        Field art = R.drawable.class.getField("weather_liveicon_icon_" + hdc);
        Bitmap expected = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), art.getInt(null));
        assertNotNull(icon);
        // Only the centre pixels are compared, so the written icon and the resource can differ in
        // size.
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2), icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
    }
}
