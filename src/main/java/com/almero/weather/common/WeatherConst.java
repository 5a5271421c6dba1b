/*
 * Holds the shared constants for the app: tab indexes, hourly group indexes, temperature units,
 * vibrate modes, the auto-update interval indexes, time spans in milliseconds and the
 * external-storage paths used for the log file.
 */
package com.almero.weather.common;

import android.os.Environment;

public interface WeatherConst {
	public final int TABMENU_HOURLY = 0;
	public final int TABMENU_WEEKLY = 1;
	
	public final String ACCUWEATHER_URL = "http://www.accuweather.com/?p=almero";
	
	public final int HOURLY_GROUPINDEX_NORMAL 	= 1;
	public final int HOURLY_GROUPINDEX_UMBRELLA = 2;
	public final int HOURLY_GROUPINDEX_CLOUDY 	= 3;

	/**
	 * These values are stored as the Metric setting. Celsius is 1 and Fahrenheit is 0, so the
	 * numbers do not follow the order of the names.
	 */
	public final int METRIC_C = 1;		// Celsius
	public final int METRIC_F = 0;		// Fahrenheit

	public final String CURRENT_LOCATION_CODE = "cityId:current_location";	//현재 위치를 LocationCode에 추가하기 위한 default code
	public final int NOIT_VIBRATE_AlWAYS = 0;
	public final int NOIT_VIBRATE_SILENT_ONLY = 1;
	public final int NOIT_VIBRATE_NEVER = 2;

	public final int MAX_CITY_COUNT = 15;	

	/**
	 * These are stored indexes, not hours. 0 through 4 are the intervals in order, and OFF is 100,
	 * which lies outside that range.
	 */
	public final int AUTO_UPDATE_1 				= 0;
	public final int AUTO_UPDATE_3 						= 1;
	public final int AUTO_UPDATE_6 						= 2;
	public final int AUTO_UPDATE_12 					= 3;
	public final int AUTO_UPDATE_24 					= 4;
	public final int AUTO_UPDATE_OFF 					= 100;
	
	/* Notification Alarm Intervals  */
	public final long ONE_MINUTE_IN_MILIS = 60000;
	/**
	 * 3600000 is 60 × 60000, and 86400000 is 24 × 3600000.
	 */
	public final long ONE_HOUR_IN_MILIS = 3600000;
	public final long ONE_DAY_IN_MILIS = 86400000;
	public final int SMART_ALARM_NOTI_TIME = 7;

	/* Current location auto update */
	public final long CURRENT_LOCATION_UPDATE_INTERVAL = ONE_MINUTE_IN_MILIS*10;

	/* Package Name & Dev Mode Key */
	public final String WEATHER_PACKAGE_NAME = "com.almero.weather";
	public final String WEATHER_DEVMODE_KEY = "#04302013#";
	/**
	 * The directory is worked out once, when the interface is first initialized, from the external
	 * storage path at that time.
	 */
	public static final String WEATHER_BACKUP_DIR = Environment.getExternalStorageDirectory() + "/SkyWeatherBackUp"; // for log history
	public static final String LOG_FILE = WEATHER_BACKUP_DIR + "/skyweatherlog.txt"; // Log file name
}
