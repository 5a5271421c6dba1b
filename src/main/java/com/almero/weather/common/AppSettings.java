/*
 * Stores the app's user settings in one shared-preferences file as static get and set pairs, with
 * a default on every getter. Every setter commits synchronously. Setters that affect scheduling
 * then broadcast an action so a receiver can re-arm its alarms after the new value is saved. The
 * two alarm helpers schedule a wake-up broadcast at the next local midnight, one for the daily
 * notification reset and one for the log expiry.
 */
package com.almero.weather.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

import com.almero.weather.app.SmartNotification;

import java.util.Calendar;

public class AppSettings {

	/**
	 * These strings are the stored keys. Renaming one, even to correct a spelling such as
	 * "CurrentPostion", would leave values already saved under the old key unreadable.
	 */
	private static final String SETTING_METRIC = "Metric";                // 온도 화씨, 셀시우스
	private static final String SETTING_AUTO_UPDATE = "AutoUpdate";       // Auto Update on/off
	private static final String SETTING_AUTO_UPDATE_INTERVAL = "AutoUpdateInterval"; // Auto Update 시간
	private static final String SETTING_CURRENT_POSITION = "CurrentPostion";	// Current Position On/off
	private static final String SETTING_SMART_ALAARM = "SmartAlarm"; 		// smart Alarm on/off
	private static final String SETTING_SMART_ALAARM_AREA = "SmartAlarmArea"; // smart Alarm 지역코드
	private static final String SETTING_NOTI_SOUND = "NotificationSound";
	private static final String SETTING_NOTI_VIBRATE = "NotificationVibrate";
	private static final String SETTING_NOTI_TODAY_NEVER = "NotificationTodayNever";
	private static final String SETTING_NOTI_TODAY_NEVER_TIME = "NotificationTodayNeverTime";
	private static final String SETTING_CURRENT_POSITION_LATITUDE = "CurrentLatitude"; // Position Latitude
	private static final String SETTING_CURRENT_POSITION_LONGITUDE = "CurrentLongitude"; // Position Longitude
	private static final String SETTING_LOG_ON_USERMODE = "LogOnUserMode"; //로그옵션
	private static final String SETTING_CURRENT_POSITION_AUTO_UPDATE = "CurrentPostionAutoUpdate";	//current position auto update
	private static final String SETTING_TABMENU = "TabMenu";
	
	public static int getMetric(Context context) {
		// If nothing has been saved, the default is METRIC_C (1, Celsius).
		return getInstance(context).getInt(SETTING_METRIC, WeatherConst.METRIC_C);
	}
	public static final void setMetric(Context context, int iTemp) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(SETTING_METRIC, iTemp);
		editor.commit();
	}
	
	
	public static boolean getAutoUpdateCheck(Context context) {
		return getInstance(context).getBoolean(SETTING_AUTO_UPDATE, true);
	}
	
	public static void setAutoUpdateCheck(Context context, boolean bAutoUpdate) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SETTING_AUTO_UPDATE, bAutoUpdate);
		editor.commit();
		// The broadcast goes out after commit, so a receiver that reads the setting back sees the
		// new value.
		Intent intent = new Intent("com.almero.weather.app.action.ALARM_AUTO_UPDATE");
		context.sendBroadcast(intent);
	}
	
	public static int getAutoUpdateInterval(Context context) {
		// The value is an index constant from WeatherConst, not a count of hours. The default,
		// AUTO_UPDATE_1, is 0.
		return getInstance(context).getInt(SETTING_AUTO_UPDATE_INTERVAL, WeatherConst.AUTO_UPDATE_1);
	}
	
	public static void setAutoUpdateInterval(Context context, int interval) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(SETTING_AUTO_UPDATE_INTERVAL, interval);
		editor.commit();
		Intent intent = new Intent("com.almero.weather.app.action.ALARM_AUTO_UPDATE");
		context.sendBroadcast(intent);
	}
	
	public static void setCurrentPostionCheck(Context context, boolean bCurrentLocation) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SETTING_CURRENT_POSITION, bCurrentLocation);
		editor.commit();
		
		LOG.d("Weather AppSettings", "setCurrentPostionCheck = " + bCurrentLocation);
		
		// Current position auto update follows the current position setting
		setCurrentPostionAutoUpdateCheck(context, bCurrentLocation);
	}
	
	public static boolean getCurrentPositionAutoUpdateCheck(Context context){
		return getInstance(context).getBoolean(SETTING_CURRENT_POSITION_AUTO_UPDATE, false);
	}
	
	public static void setCurrentPostionAutoUpdateCheck(Context context, boolean bCurrentLocationAutoUpdate) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SETTING_CURRENT_POSITION_AUTO_UPDATE, bCurrentLocationAutoUpdate);
		editor.commit();
		
		// This is a separate action from ALARM_AUTO_UPDATE, so current-location refresh and
		// regular refresh are re-armed separately.
		Intent intent = new Intent("com.almero.weather.app.action.ALARM_CURRENT_AUTO_UPDATE");
		context.sendBroadcast(intent);
	}
	
	public static boolean getSmartAlarmCheck(Context context) {
		return getInstance(context).getBoolean(SETTING_SMART_ALAARM, false);
	}
	
	/**
	 * This setter sends no broadcast, unlike the auto-update setters.
	 */
	public static void setSmartAlarmCheck(Context context, boolean bSmartAlarm) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SETTING_SMART_ALAARM, bSmartAlarm);
		editor.commit();
	}

	public static String getSmartAlarmLocation(Context context) {
		// Returns null when no area code was ever saved. Callers must handle null.
		return getInstance(context).getString(SETTING_SMART_ALAARM_AREA, null);
	}
	
	public static void setSmartAlarmLocation(Context context, String szCode) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SETTING_SMART_ALAARM_AREA, szCode);
		editor.commit();
	}
	
	public static String getNotificationSound(Context context) {
		// The default is worked out on every call and is used only when nothing has been saved. If
		// the system has no default notification ringtone, the fallback is "default_silent".
		Uri uri_orig = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
		String szUri;
		if(uri_orig != null) {
			szUri = SmartNotification.addDefaultToRingUri(uri_orig);
		}
		else
			szUri = "default_silent";
		return getInstance(context).getString(SETTING_NOTI_SOUND, szUri); 
	}
	
	public static void setNotificationSound(Context context, String szPath) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SETTING_NOTI_SOUND, szPath);
		editor.commit();
	}

	public static int getNotificationVibrate(Context context) {
		// The default is NOIT_VIBRATE_AlWAYS (0). The stored int is one of the three NOIT_VIBRATE_
		// constants.
		return getInstance(context).getInt(SETTING_NOTI_VIBRATE, WeatherConst.NOIT_VIBRATE_AlWAYS);
	}
	
	public static final void setNotificationVibrate(Context context, int iMode) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(SETTING_NOTI_VIBRATE, iMode);
		editor.commit();
	}
	
	public static boolean getNotiTodayNeverCheck(Context context) {
		return getInstance(context).getBoolean(SETTING_NOTI_TODAY_NEVER, false);
	}
	
	public static void setNotiTodayNeverCheck(Context context, boolean bNoti) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SETTING_NOTI_TODAY_NEVER, bNoti);
		editor.commit();
		// Saving the flag always arms the midnight alarm, whether the flag was set to true or
		// false.
		setNotiTodayNeverAlarm(context);
	}
	
	public static void setNotiTodayNeverAlarm(Context context) {
		/* intent 등록해둠. */
		AlarmManager sender = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.almero.weather.app.action.WEATHER_DATE_CHANGED");
		PendingIntent sendIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// The time is truncated to today's 00:00:00.000 and then moved 24 hours forward. For
		// example, a call at 14:30 gives 00:00 of the next day, and a call at 00:05 also gives the
		// coming midnight.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.HOUR_OF_DAY, 24);

		sender.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sendIntent);
	}

	public static String getCurrentPositionLatitude(Context context){
		// Coordinates are stored as strings and come back null until setCurrentPostion has saved
		// them.
		return getInstance(context).getString(SETTING_CURRENT_POSITION_LATITUDE, null);
	}
	
	public static String getCurrentPositionLongitude(Context context){
		return getInstance(context).getString(SETTING_CURRENT_POSITION_LONGITUDE, null);
	}
	
	public static void setCurrentPostion(Context context, String szLatitude, String szLongitude) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		// Both coordinates go into one commit, so a reader never sees a new latitude with an old
		// longitude from this writer.
		editor.putString(SETTING_CURRENT_POSITION_LATITUDE, szLatitude);
		editor.putString(SETTING_CURRENT_POSITION_LONGITUDE, szLongitude);
		editor.commit();
	}
	
	private static SharedPreferences getInstance(Context context) {
		// MODE_PRIVATE is 0, so the sum equals MODE_MULTI_PROCESS. That flag makes the file reload
		// when another process of the app has changed it.
		int Mode = Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS; 
		// packageName plus "_preferences" is the same file that
		// PreferenceManager.getDefaultSharedPreferences uses, so preference screens and this class
		// share their values.
		return context.getSharedPreferences(context.getPackageName() + "_preferences", Mode);
	}
	
	public static boolean getLog(Context context) {
		return getInstance(context).getBoolean(SETTING_LOG_ON_USERMODE, false);
	}
	public static final void setLog(Context context, boolean bLog) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(SETTING_LOG_ON_USERMODE, bLog);
		editor.commit();
	}
	
	public static void clearPrefData(Context mContext) {
		SharedPreferences preferences = getInstance(mContext);
		SharedPreferences.Editor editor = preferences.edit();
		// This removes every key in the file, including the log flag and the saved coordinates.
		// Every getter then falls back to its default.
		editor.clear();
		editor.commit();

	}
	
	public static void setAlarmOnLogFile(Context context) {
		// Uses the same midnight calculation as setNotiTodayNeverAlarm but a different action. The
		// two PendingIntents therefore do not match and do not replace each other.
		AlarmManager sender = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("com.almero.weather.app.action.ACTION_WEATHER_DEVMODE_EXPIRED");
		PendingIntent sendIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		Calendar CurTime = Calendar.getInstance();
		CurTime.setTimeInMillis(System.currentTimeMillis());

		CurTime.set(Calendar.HOUR_OF_DAY, 0);
		CurTime.set(Calendar.MINUTE, 0);
		CurTime.set(Calendar.SECOND, 0);
		CurTime.set(Calendar.MILLISECOND, 0);
		CurTime.add(Calendar.HOUR_OF_DAY, 24);
		
		sender.set(AlarmManager.RTC_WAKEUP, CurTime.getTimeInMillis(), sendIntent);
	}

	public static int getTabMenuIndex(Context context) {
		// The default tab is TABMENU_HOURLY (0).
		return getInstance(context).getInt(SETTING_TABMENU, WeatherConst.TABMENU_HOURLY);
	}
	public static final void setTabMenuIndex(Context context, int index) {
		SharedPreferences preferences = getInstance(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(SETTING_TABMENU, index);
		editor.commit();
	}
}
