/*
 * Robolectric tests for the settings screen. Each test builds WeatherSetOption, drives its rows
 * and switches through the dialogs they open, and then checks three things: the values AppSettings
 * reads back, the repeating alarms found by action through Phone.alarm, and what a newly built
 * screen or WeatherDetail shows. Every test begins from Phone.start() with two saved cities, and
 * the smart-area list's item 1 resolves to the second of them. Dialogs are posted to the main
 * looper, so each click that opens one must be followed by idling the looper before the newest
 * dialog is fetched.
 */
package com.almero.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.almero.weather.app.WeatherDetail;
import com.almero.weather.app.WeatherSetOption;
import com.almero.weather.common.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application returned by Phone.start(); it is the Context for every AppSettings read and
     * write in these tests.
     */
    private Application app;

    @Before
    public void setUp() {
        // Phone.start() must run before any city is added. The assertions later show that the two
        // cities make smart-area item 1 resolve to cityId:100015.
        app = Phone.start();
        Phone.addCity("cityId:100001");
        Phone.addCity("cityId:100015");
    }

    /**
     * Idles the main looper first so that a dialog posted by the last click is really showing,
     * then returns the newest one. Calling it before the click that opens a dialog would return an
     * older dialog or null.
     */
    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the positive button and then idles again, so the handlers and alarm changes it posts
     * run before the caller asserts.
     */
    private static void yes(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(WeatherSetOption options, int id) {
        // The cast fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) options.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSettingIsSavedAndShownAgain() {
        // setup() runs create, start and resume, so every row shows the stored settings before the
        // first click.
        WeatherSetOption options = Robolectric.buildActivity(WeatherSetOption.class).setup().get();

        options.findViewById(R.id.lyr_weather_set_option_temp).performClick();
        // Item 0 of the temperature dialog is the Fahrenheit choice, stored as metric 0 as the
        // assertion below checks.
        shadowOf(dialog()).clickOnItem(0);
        options.findViewById(R.id.lyr_weather_set_option_update).performClick();
        // Item 2 of the interval list is stored as interval 2, and the assertions tie it to a
        // 6-hour repeat: 6 × 3,600,000 ms = 21,600,000 ms.
        shadowOf(dialog()).clickOnItem(2);
        ((Switch) options.findViewById(R.id.switch_weather_set_option_smartAlarm)).setChecked(true);
        // The area row is used after the switch is turned on; item 1 stores cityId:100015.
        options.findViewById(R.id.lyr_weather_set_option_smart_area).performClick();
        shadowOf(dialog()).clickOnItem(1);
        options.findViewById(R.id.lyr_weather_set_option_noti_sound).performClick();
        // The sound dialog is kept in a variable because it needs both an item click and the
        // positive button, which must run before the vibrate row opens its own dialog.
        AlertDialog sound = dialog();
        shadowOf(sound).clickOnItem(1);
        yes(sound);
        options.findViewById(R.id.lyr_weather_set_option_noti_vibrate).performClick();
        shadowOf(dialog()).clickOnItem(2);

        // These reads go straight to AppSettings, so they check what was saved independently of
        // any screen.
        assertEquals(0, AppSettings.getMetric(app));
        assertEquals(2, AppSettings.getAutoUpdateInterval(app));
        // The auto-update alarm is found by its action, and its repeat interval must equal the
        // chosen 6 hours.
        assertEquals(6 * AlarmManager.INTERVAL_HOUR, Phone.alarm("com.almero.weather.app.action.AUTO_UPDATE").getIntervalMs());
        assertTrue(AppSettings.getSmartAlarmCheck(app));
        assertEquals("cityId:100015", AppSettings.getSmartAlarmLocation(app));
        assertEquals("silent", AppSettings.getNotificationSound(app));
        assertEquals(2, AppSettings.getNotificationVibrate(app));

        // A second, new activity reads everything back from storage. It must render metric 0 as
        // Fahrenheit, interval 2 as 6 hours and vibrate 2 as Never.
        WeatherSetOption again = Robolectric.buildActivity(WeatherSetOption.class).setup().get();
        assertEquals("Fahrenheit (°F)", text(again, R.id.txt_weather_set_option_temp));
        assertEquals("6 hours", text(again, R.id.txt_weather_set_option_update_time));
        assertEquals("Singapore, Singapore", text(again, R.id.txt_weather_set_option_smart_area));
        assertEquals("Silent", text(again, R.id.txt_weather_set_noti_sound));
        assertEquals("Never", text(again, R.id.txt_weather_set_noti_vibrate));
        assertTrue(((Switch) again.findViewById(R.id.switch_weather_set_option_smartAlarm)).isChecked());

        // WeatherDetail also follows the metric setting: once Fahrenheit is chosen, its Fahrenheit
        // temperature view is visible.
        WeatherDetail detail = Robolectric.buildActivity(WeatherDetail.class).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_weather_temp_fahrenheit).getVisibility());
    }

    @Test
    public void switchesArmAndCancelTheirAlarms() {
        WeatherSetOption options = Robolectric.buildActivity(WeatherSetOption.class).setup().get();
        Switch autoUpdate = options.findViewById(R.id.switch_weather_set_option_update);

        // Unchecking opens no dialog, so a plain idle lets the change run; afterwards the setting
        // is off and no AUTO_UPDATE alarm remains.
        autoUpdate.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings.getAutoUpdateCheck(app));
        assertNull(Phone.alarm("com.almero.weather.app.action.AUTO_UPDATE"));
        autoUpdate.setChecked(true);
        // Checking the switch again opens a confirmation dialog. Once confirmed, the alarm repeats
        // every 3,600,000 ms, one hour.
        yes(dialog());
        assertEquals(AlarmManager.INTERVAL_HOUR, Phone.alarm("com.almero.weather.app.action.AUTO_UPDATE").getIntervalMs());

        ((Switch) options.findViewById(R.id.switch_weather_set_option_current_update)).setChecked(true);
        yes(dialog());
        // 10 × 60 × 1000 = 600,000 ms, a ten-minute repeat for the current-position alarm.
        assertEquals(10 * 60 * 1000L, Phone.alarm("com.almero.weather.app.action.AUTO_UPDATE_CURRENT_POSITION").getIntervalMs());

        ((Switch) options.findViewById(R.id.switch_weather_set_noti_today_never)).setChecked(true);
        // Confirming the today-never switch sets its flag and arms the WEATHER_DATE_CHANGED alarm.
        // SystemTest shows that this broadcast clears the flag again.
        yes(dialog());
        assertTrue(AppSettings.getNotiTodayNeverCheck(app));
        assertNotNull(Phone.alarm("com.almero.weather.app.action.WEATHER_DATE_CHANGED"));
    }

    @Test
    public void smartAlarmWithoutCitiesIsRefused() {
        // Deleting all stored data leaves the smart alarm with no city it could use.
        com.almero.weather.common.WeatherUtil.clearDBdata(app);
        WeatherSetOption options = Robolectric.buildActivity(WeatherSetOption.class).setup().get();
        Switch smart = options.findViewById(R.id.switch_weather_set_option_smartAlarm);

        smart.setChecked(true);
        AlertDialog refused = dialog();
        // The refusal message is compared word for word, so editing that string breaks this test.
        assertEquals("Add a city before turning on the smart alarm.", shadowOf(refused).getMessage().toString());
        yes(refused);
        // After the dialog is confirmed, the switch is back off and the stored setting was never
        // turned on.
        assertFalse(smart.isChecked());
        assertFalse(AppSettings.getSmartAlarmCheck(app));
    }

    @Test
    public void smartAlarmTurnsOffWhenAllCitiesAreGone() {
        // The controller is kept so that the same activity can be paused, stopped and brought back
        // instead of being rebuilt.
        ActivityController<WeatherSetOption> screen = Robolectric.buildActivity(WeatherSetOption.class).setup();
        ((Switch) screen.get().findViewById(R.id.switch_weather_set_option_smartAlarm)).setChecked(true);
        screen.get().findViewById(R.id.lyr_weather_set_option_smart_area).performClick();
        shadowOf(dialog()).clickOnItem(1);
        // Cities are cleared while the screen is stopped. On restart and resume the screen must
        // notice the empty list, turn the switch off, drop the stored location and show the
        // empty-list guide.
        screen.pause().stop();
        com.almero.weather.common.WeatherUtil.clearDBdata(app);
        screen.restart().start().resume();

        assertFalse(((Switch) screen.get().findViewById(R.id.switch_weather_set_option_smartAlarm)).isChecked());
        assertNull(AppSettings.getSmartAlarmLocation(app));
        assertEquals(app.getString(R.string.list_empty_guide), text(screen.get(), R.id.txt_weather_set_option_smart_area));
    }

    @Test
    public void smartAlarmCityWeatherPostsANotificationWithPauseAndSettings() {
        // The smart alarm is set directly in AppSettings, not through the screen, before its city
        // is added again.
        AppSettings.setSmartAlarmCheck(app, true);
        AppSettings.setSmartAlarmLocation(app, "cityId:100015");
        // Adding the alarm's city again is followed by notification id 1 for it. The title depends
        // on the weather returned, so either Thunder or Rain is accepted.
        Phone.addCity("cityId:100015");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(1);
        assertNotNull(notification);
        String title = notification.extras.getString(Notification.EXTRA_TITLE);
        assertTrue(title, title.equals("Thunder") || title.equals("Rain"));
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).startsWith("Singapore, "));

        // Action 1 opens the settings screen: its saved intent builds the activity, and opening it
        // must remove notification 1.
        Intent settings = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        ActivityController<WeatherSetOption> opened = Robolectric.buildActivity(WeatherSetOption.class, settings).setup();
        assertNull(shadowOf(nm).getNotification(1));
        opened.destroy();

        // The city is added once more so that the notification is posted again and its pause
        // action can be tested.
        Phone.addCity("cityId:100015");
        assertNotNull(shadowOf(nm).getNotification(1));
        // Action 0 carries the SETTING_NOTIFICATION_PAUSE service intent. Running it through
        // WeatherService by hand sets the today-never flag and removes the notification.
        Intent pause = shadowOf(shadowOf(nm).getNotification(1).actions[0].actionIntent).getSavedIntent();
        assertEquals("com.almero.weather.app.action.SETTING_NOTIFICATION_PAUSE", pause.getAction());
        Robolectric.buildService(com.almero.weather.net.WeatherService.class, pause).create().startCommand(0, 1);
        assertTrue(AppSettings.getNotiTodayNeverCheck(app));
        assertNull(shadowOf(nm).getNotification(1));

        // With the today-never flag set, a further update of the same city posts no notification.
        Phone.addCity("cityId:100015");
        assertNull(shadowOf(nm).getNotification(1));
    }
}
