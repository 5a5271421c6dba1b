/*
 * Robolectric tests for the app's background and system paths. They cover the boot broadcast
 * re-arming the repeating alarms, the auto-update alarm's service intent refreshing every saved
 * city, and the date-changed broadcast clearing the today-never flag. They also cover the
 * developer dialog reached by entering a code in search, and the prompt screen that sends the user
 * to network or location settings. Setup saves two cities, and each broadcast or button press is
 * followed by idling the main looper so its handler runs before the assertions.
 */
package com.almero.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.almero.weather.app.WeatherSearch;
import com.almero.weather.app.WeatherWidgetNetNoti;
import com.almero.weather.common.AppSettings;
import com.almero.weather.common.WeatherConst;
import com.almero.weather.net.WeatherService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    private Application app;

    @Before
    public void setUp() {
        app = Phone.start();
        Phone.addCity("cityId:100001");
        Phone.addCity("cityId:100010");
    }

    @Test
    public void bootArmsTheAlarmsAndAutoUpdateRefreshesEveryCity() {
        // Current-position auto update is switched on, so boot must arm both the hourly and the
        // ten-minute alarm.
        AppSettings.setCurrentPostionAutoUpdateCheck(app, true);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        shadowOf(Looper.getMainLooper()).idle();
        // Every alarm armed so far is cancelled after idling, so any alarm found later was armed
        // by the boot broadcast.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) am.cancel(alarm.operation);
        // The cities are aged so that the refresh below has to fetch both of them again.
        Phone.ageSavedCities();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm autoUpdate = Phone.alarm("com.almero.weather.app.action.AUTO_UPDATE");
        // Auto update repeats every 3,600,000 ms (one hour) and current position every 600,000 ms
        // (ten minutes).
        assertEquals(AlarmManager.INTERVAL_HOUR, autoUpdate.getIntervalMs());
        assertEquals(10 * 60 * 1000L, Phone.alarm("com.almero.weather.app.action.AUTO_UPDATE_CURRENT_POSITION").getIntervalMs());

        // The alarm's PendingIntent is replayed by starting WeatherService with its saved intent,
        // the same path the alarm fires; both cities must then be reported refreshed.
        Robolectric.buildService(WeatherService.class, shadowOf(autoUpdate.operation).getSavedIntent()).create().startCommand(0, 1);
        Phone.waitUntil(() -> Phone.refreshed("cityId:100001")
                && Phone.refreshed("cityId:100010"));
    }

    @Test
    public void midnightClearsDontNotifyToday() {
        AppSettings.setNotiTodayNeverCheck(app, true);
        // This is the action the today-never switch arms as an alarm, and receiving it must clear
        // the flag.
        app.sendBroadcast(new Intent("com.almero.weather.app.action.WEATHER_DATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings.getNotiTodayNeverCheck(app));
    }

    private AlertDialog developerMode() {
        // Opens the search screen and enters the developer code. The title is asserted so that
        // each caller fails at this step if the code no longer opens the dialog.
        WeatherSearch search = Robolectric.buildActivity(WeatherSearch.class).setup().get();
        Phone.search(search, "#04302013#");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Developer mode", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void developerModeTurnsLoggingOnClearsAndCopiesData() {
        // Item 0 turns logging on.
        shadowOf(developerMode()).clickOnItem(0);
        assertTrue(AppSettings.getLog(app));

        // External storage is marked mounted and its root created so that item 2 can copy into
        // WEATHER_BACKUP_DIR. The copy must produce a non-empty city database and preferences
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        shadowOf(developerMode()).clickOnItem(2);
        File backup = new File(WeatherConst.WEATHER_BACKUP_DIR);
        assertTrue(new File(backup, "cityweather.db").length() > 0);
        assertTrue(new File(backup, "com.almero.weather_preferences.xml").length() > 0);

        // Item 1 clears the data: both cities' stored names are gone and the log setting is back
        // off.
        shadowOf(developerMode()).clickOnItem(1);
        assertNull(Phone.stored("cityId:100001", "CityName"));
        assertNull(Phone.stored("cityId:100010", "CityName"));
        assertFalse(AppSettings.getLog(app));
    }

    @Test
    public void netNotiPromptsForNetworkOrLocationSettings() {
        // The WEATHER_NET_NOTI extra selects the prompt. True asks about the network and leads to
        // Wi-Fi settings; false asks about location and leads to location source settings.
        WeatherWidgetNetNoti network = Robolectric.buildActivity(WeatherWidgetNetNoti.class,
                new Intent().putExtra("WEATHER_NET_NOTI", true)).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network is off. Open network settings?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(network).getNextStartedActivity().getAction());
        // After the positive button, the prompt screen finishes itself.
        assertTrue(network.isFinishing());

        WeatherWidgetNetNoti location = Robolectric.buildActivity(WeatherWidgetNetNoti.class,
                new Intent().putExtra("WEATHER_NET_NOTI", false)).setup().get();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Location is off. Open location settings?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling above lets the click handler start the settings activity before it is read.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(location).getNextStartedActivity().getAction());
    }
}
