/*
 * Posts a weather alert notification for the one location chosen in the smart-alarm settings.
 * matchSmartLocation checks the settings and finds the first forecast slot whose weather category
 * differs from the current one. set turns an icon code and hour offset into a category, a title, a
 * body text and an icon, then posts the notification with detail, pause and settings actions. The
 * hour offset is read against a two-entry array of month/day strings, so it covers two days. Sound
 * and vibration are then taken from AppSettings and the system default notification ringtone.
 */
package com.almero.weather.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.almero.weather.R;
import com.almero.weather.common.AppSettings;
import com.almero.weather.common.WeatherConst;
import com.almero.weather.common.WeatherUtil;

public class SmartNotification {
	/**
	 * Types 1 to 8 are used as 1-based indexes into R.array.smartNotiTitle and
	 * R.array.smartNotiText, and as the suffix of the notify_weather_icon_ drawable name.
	 */
	static public final int SMART_NOTI_TYPE_NONE = 0;
	static public final int SMART_NOTI_TYPE_RAIN = 1;
	static public final int SMART_NOTI_TYPE_THUNDER = 2;
	static public final int SMART_NOTI_TYPE_THUNDERRAIN = 3;
	static public final int SMART_NOTI_TYPE_SNOW = 4;	//스노우
	static public final int SMART_NOTI_TYPE_SNOWRAIN = 5;
	static public final int SMART_NOTI_TYPE_FLURRIES = 6;
	static public final int SMART_NOTI_TYPE_COLD = 7;
	static public final int SMART_NOTI_TYPE_HOT = 8;
	/**
	 * Returned by matchSmartLocation when no forecast slot qualifies.
	 */
	static public final int SMART_NOTI_INDEX_NONE = 24;
	
	static private int getIconType(String weatherIcon) {
		int type = SMART_NOTI_TYPE_NONE;
		// Integer.valueOf throws NumberFormatException for a null or non-numeric code; numeric
		// codes not listed fall to SMART_NOTI_TYPE_NONE.
		int nIcon = Integer.valueOf(weatherIcon);
		switch (nIcon) {
			case 12:
			case 13:
			case 14:
			case 18:
			case 39:
			case 40:
					type = SMART_NOTI_TYPE_RAIN;
					break;
			case 15: type = SMART_NOTI_TYPE_THUNDER; break; 
			case 16:
			case 17:
			case 41:
			case 42:
					type = SMART_NOTI_TYPE_THUNDERRAIN; break;
			case 22:
			case 23:
			case 25:
			case 44:
					type = SMART_NOTI_TYPE_SNOW;
					break;
			case 26:
			case 29:   	     
					type = SMART_NOTI_TYPE_SNOWRAIN;
					break;
			case 19:
			case 20:
			case 21:
			case 43:   	     
					type = SMART_NOTI_TYPE_FLURRIES;
					break;
			case 30:   	     
					type = SMART_NOTI_TYPE_HOT; 
					break;			
			case 31:   	     
					type = SMART_NOTI_TYPE_COLD;
					break;	
			default:
					break;
		}	    	    
		return type;
	}	
	private static String getTitleResId(Context context, int type) {
		String szTitle = null;
		String[] weatherTitleStrings = context.getResources().getStringArray(
				R.array.smartNotiTitle);
		// Type n reads element n-1, so type 3 gives the third title; type 0, or a type past the
		// array end, returns null.
		if (type > 0 && type <= weatherTitleStrings.length)
			szTitle = weatherTitleStrings[type - 1];
		return szTitle;
	}
	private static String getTextResId(Context context, int type) {
		String szText = null;
		String[] weatherTextStrings = context.getResources().getStringArray(
				R.array.smartNotiText);
		if (type > 0 && type <= weatherTextStrings.length)
			szText = weatherTextStrings[type - 1];
		return szText;
	}
	
	private static int getIconResId(int type) {
		int resId = R.drawable.notify_weather_icon_1;
		try {
			// Reads the drawable id by reflection, so type 7 looks up notify_weather_icon_7; if
			// any exception is thrown, such as no field for that type, notify_weather_icon_1 is
			// kept.
			resId = R.drawable.class.getField("notify_weather_icon_" + type).getInt(null);
		} catch (Exception e) {}
		return resId;
	}
	
	/**
	 * The hour counts from the start of the first day in szTime, so it can reach into the next
	 * day. Examples: 0 gives 12 AM and 9 gives 9 AM with szTime[0]. 12 gives 12 PM with szTime[0].
	 * 13 gives 1 PM. 24 gives 12 AM with szTime[1]. 36 gives 12 PM with szTime[1]. 48 or more
	 * returns null.
	 */
	private static String getCollapsedMsgString(Context context, String city, String[] szTime, int hour) {
		String szMsg = null;
		int time = hour;
		boolean isAmPm = true;
		int index = 0;
		// Each pass through 12 flips AM/PM, and each flip back to AM moves to the next day's
		// entry. Stopping at exactly 12 keeps noon and midnight as 12. Hour 48 takes four passes,
		// 36, 24, 12, then a break with index 2, so null is returned.
		while (time >= 12) {
			if (isAmPm)
				isAmPm = false;
			else {
				isAmPm = true;
				index++;
			}
			if (time == 12)
				break;
			time = time - 12;
		}
		if (index > 1)
			return szMsg;
		// Only hour 0 reaches here with 0; it is shown as 12.
		if (time == 0)
			time = 12;
		
		// Each day entry must hold at least month/day separated by "/"; field 0 is read as the
		// month and field 1 as the day.
		String[] alarmTime = szTime[index].split("/");
		if (WeatherUtil.isLanguage(context) == WeatherUtil.KOREAN) {
			szMsg = String
					.format("%s, %s%s %s%s %s %d:00 %s", city, Integer.parseInt(alarmTime[0]), 
							context.getResources().getString(R.string.weather_month), Integer.parseInt(alarmTime[1]),
										context.getResources().getString(R.string.weather_date),
										WeatherUtil.getAmPmText(context, isAmPm),
										time, 
										context.getResources().getString(R.string.weather_forecast));
		} else if (WeatherUtil.isLanguage(context) == WeatherUtil.CHINESE) {
			// CN and TW get the same forecast string; any other country leaves it empty.
			String country = context.getResources().getConfiguration().locale.getCountry();
			String forecastString = "";
			if (country.equals("CN")) {
				forecastString = context.getResources().getString(R.string.weather_forecast);
			} else if (country.equals("TW")) {
				forecastString = context.getResources().getString(R.string.weather_forecast);
			}
			szMsg = String
					.format("%s, %d%s %d%s %s %d:00 %s", city,
										Integer.parseInt(alarmTime[0]), 
										context.getResources().getString(R.string.weather_month),
										Integer.parseInt(alarmTime[1]),
										context.getResources().getString(R.string.weather_date),
										WeatherUtil.getAmPmText(context, isAmPm),
										time, 
										forecastString);
		} else {
			szMsg = String
					.format("%s, %s %s %d:00 %s %s", city,
										WeatherUtil.getMonthString(context, Integer.valueOf(alarmTime[0])),
										Integer.parseInt(alarmTime[1]),
										time,
										WeatherUtil.getAmPmText(context, isAmPm),
										context.getResources().getString(R.string.weather_forecast));
		}
		return szMsg;
	}
	/**
	 * Decodes the hour the same way as getCollapsedMsgString and wraps the result in parentheses;
	 * the Korean and default forms also insert the condition text for weatherIcon in quotes, the
	 * Chinese form does not.
	 */
	private static String getExpandedMsgString(Context context, String city, String[] szTime, int hour, String weatherIcon) {
		String szMsg = null;
		int time = hour;
		boolean isAmPm = true;
		int index = 0;
		while (time >= 12) {
			if (isAmPm)
				isAmPm = false;
			else {
				isAmPm = true;
				index++;
			}
			if (time == 12)
				break;
			time = time - 12;
		}
		if (index > 1)
			return szMsg;
		if (time == 0)
			time = 12;
		
		String[] alarmTime = szTime[index].split("/");
		if (WeatherUtil.isLanguage(context) == WeatherUtil.KOREAN) {
			szMsg = String
					.format("(%s, %s%s %s%s %s %d:00 '%s' %s)", city, Integer.parseInt(alarmTime[0]), 
								context.getResources().getString(R.string.weather_month), Integer.parseInt(alarmTime[1]),
								context.getResources().getString(R.string.weather_date),
								WeatherUtil.getAmPmText(context, isAmPm),
								time,
								WeatherUtil.getCondString(context, weatherIcon),
								context.getResources().getString(R.string.weather_forecast));
		} else if (WeatherUtil.isLanguage(context) == WeatherUtil.CHINESE) {
			String country = context.getResources().getConfiguration().locale.getCountry();
			String forecastString = "";
			if (country.equals("CN")) {
				forecastString = context.getResources().getString(R.string.weather_forecast);
			} else if (country.equals("TW")) {
				forecastString = context.getResources().getString(R.string.weather_forecast);
			}
			szMsg = String
					.format("(%s, %s%s %s%s %s %d:00 %s)", city,
								Integer.parseInt(alarmTime[0]), 
								context.getResources().getString(R.string.weather_month),
								Integer.parseInt(alarmTime[1]),
								context.getResources().getString(R.string.weather_date),
								WeatherUtil.getAmPmText(context, isAmPm),
								time,
								forecastString);
		} else {
			szMsg = String
					.format("(%s, %s %s %d:00 %s '%s' %s)", city, 
								WeatherUtil.getMonthString(context, Integer.valueOf(alarmTime[0])),
								Integer.valueOf(alarmTime[1]),
								time,
								WeatherUtil.getAmPmText(context, isAmPm),
								WeatherUtil.getCondString(context, weatherIcon),
								context.getResources().getString(R.string.weather_forecast));
		}
		return szMsg;
	}
	
	
	/**
	 * Gives up and returns SMART_NOTI_INDEX_NONE when the location is null, smart alarm is off,
	 * the never-today option is on, or the location differs from the saved smart-alarm location.
	 */
	public static int matchSmartLocation(Context context, String szLocation, String currentWeatherIcon, String[] weatherIcons) {
		int index = SMART_NOTI_INDEX_NONE;
		if (szLocation == null)
			return index;
		
		if (!AppSettings.getSmartAlarmCheck(context))
			return index;
		
		if (AppSettings.getNotiTodayNeverCheck(context))
			return index;
		
		String smartLocation = AppSettings.getSmartAlarmLocation(context);
		if (smartLocation != null  
				&& smartLocation.equals(szLocation)) {
			// Returns the first slot with a real category different from the current one. Example:
			// current "12" (rain) and slots "1", "12", "15" gives 2, since "1" has no type and
			// "12" matches rain.
			for (int i = 0 ; i < weatherIcons.length ; i++) {
				if (getIconType(weatherIcons[i]) == SMART_NOTI_TYPE_NONE) 
					continue;
				if (getIconType(currentWeatherIcon) == getIconType(weatherIcons[i]))
					continue;

				return i;
			}
		}	
		return index;
	}
	
	/**
	 * Keeps the first three "/" fields and drops the rest, so "a/b/c/d" gives "a/b/c"; fewer than
	 * three fields throws ArrayIndexOutOfBoundsException.
	 */
	public static String getDayString(String fullTime) {
		String szTime = null;
		String yyyy, mm, dd;
		String[] fullTimes = fullTime.split("/");
		yyyy = fullTimes[0];
		mm = fullTimes[1];
		dd = fullTimes[2];
		szTime = String.format("%s/%s/%s", yyyy, mm, dd);
		return szTime;
	}
	
	
	
	/**
	 * hour and alarmTime are read as in getCollapsedMsgString; icon picks the category behind the
	 * title, text and small icon.
	 */
	public static void set(Context context, String city, String icon, int hour, String[] alarmTime) {
		int type = getIconType(icon);
		
		// Tapping the notification opens WeatherDetail for the saved smart-alarm location with
		// WEATHER_DETAIL set to 2, starting a fresh task.
		Intent i = new Intent(context, WeatherDetail.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.putExtra("WEATHER_LOCATION", AppSettings.getSmartAlarmLocation(context));
		i.putExtra("WEATHER_DETAIL", 2);
	    // Request code 0 with FLAG_UPDATE_CURRENT means a later call reuses a matching
	    // PendingIntent and replaces its extras.
	    PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

	    Intent setting_intent = new Intent(context, WeatherSetOption.class);
		setting_intent.putExtra("noti", true);
		setting_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent setting_pi = PendingIntent.getActivity(context, 0, setting_intent, PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    // The pause action is sent by action string to a service, not to an explicit class.
	    Intent pause_intent = new Intent("com.almero.weather.app.action.SETTING_NOTIFICATION_PAUSE");
	    PendingIntent pause_pi = PendingIntent.getService(context, 0, pause_intent, PendingIntent.FLAG_UPDATE_CURRENT);

	    Notification.BigTextStyle style = new Notification.BigTextStyle(
				    		new Notification.Builder(context)
				    			.setAutoCancel(true)
				    			.setTicker(SmartNotification.getTitleResId(context, type))
				    			.setContentTitle(SmartNotification.getTitleResId(context, type))
				    			.setSmallIcon(SmartNotification.getIconResId(type))
				    			.setContentText(SmartNotification.getCollapsedMsgString(context, city, alarmTime, hour))
				    			.setContentIntent(pi)
				    			.addAction(R.drawable.noti_stop, context.getResources().getString(R.string.noti_pause), pause_pi)
				    			.addAction(R.drawable.noti_setup, context.getResources().getString(R.string.setting_change), setting_pi));
				    			
	    // The expanded text is the category text followed directly by the parenthesized detail
	    // message.
	    style.bigText(SmartNotification.getTextResId(context, type) + getExpandedMsgString(context, city, alarmTime, hour, icon));
		
		Notification noti = style.build();
		
	    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    // Sound and vibration are written onto the built Notification's fields before it is
	    // posted.
	    setNotiSound(noti, context);
	    setNotiVibrate(noti, context);
		// The fixed id 1 makes each new smart notification replace the previous one.
		manager.notify(1 , noti);
	}
	
	private static void setNotiVibrate(Notification noti, Context context){
		int notiVibrate = AppSettings.getNotificationVibrate(context);
		
		// NOIT_VIBRATE_SILENT_ONLY vibrates only when the stored sound setting is "silent"; a
		// value matching none of the three constants leaves vibration unchanged.
		if (notiVibrate == WeatherConst.NOIT_VIBRATE_AlWAYS) { // always
			noti.defaults |= Notification.DEFAULT_VIBRATE;
		} else if (notiVibrate == WeatherConst.NOIT_VIBRATE_SILENT_ONLY) { // with sound
			String notiSoundUri = AppSettings.getNotificationSound(context);				

			if (notiSoundUri.equals("silent")) {	// when silent sound
				noti.defaults |= Notification.DEFAULT_VIBRATE;
			} else { 	
				noti.vibrate = null;
			}
		} else if (notiVibrate == WeatherConst.NOIT_VIBRATE_NEVER) { // vibrate off
			noti.vibrate = null; 
		}
	}
	
	private static void setNotiSound(Notification noti,final Context context){
		// The system default notification ringtone may be null; the two branches below differ in
		// which stored sound forms they can use.
		Uri setRingUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);    
		Uri notiSoundUri;
		// The stored value is "silent", "default_silent", "default&" followed by a URI from
		// addDefaultToRingUri, or a plain URI string.
		String uriTemp = AppSettings.getNotificationSound(context);
		
		if (setRingUri != null) {					
			if (!uriTemp.equals("silent")) {
				// For the default form, the part after the first "&" is taken and the sound is
				// built from it and the system default.
				if (uriTemp.contains("&")) {
					uriTemp = uriTemp.split("&")[1];
					if (uriTemp.equals(setRingUri))
						notiSoundUri = Uri.parse(uriTemp);
					else
						notiSoundUri = Uri.parse(setRingUri.toString());
				} else if (uriTemp.equals("default_silent")) {
					notiSoundUri = Uri.parse(setRingUri.toString());
				} else {
					notiSoundUri = Uri.parse(uriTemp);
				}
				noti.sound = notiSoundUri;
			}
		}else{
			if (!uriTemp.contains("&") && !uriTemp.equals("silent") && !uriTemp.equals("default_silent")) {
				notiSoundUri = Uri.parse(uriTemp);
				noti.sound = notiSoundUri;
			}
		}
	}

	public static String addDefaultToRingUri(Uri ringUri) {

		// Builds the "default&" form that setNotiSound recognizes.
		String szUri = String.format("%s&%s", "default", ringUri.toString());
		return szUri;
	}


}
