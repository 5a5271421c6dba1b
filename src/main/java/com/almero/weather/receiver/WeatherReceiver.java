/*
 * Reacts to boot and to app broadcasts. After boot it re-arms both repeating update alarms, and
 * each alarm action re-arms only its own alarm. A date change clears a notification flag and then
 * broadcasts, and two other actions start a service in this package. Each arming method reads its
 * on/off setting. It then either sets an RTC_WAKEUP repeating alarm whose first firing is now, or
 * cancels the matching PendingIntent, so calling it again replaces or clears the alarm rather than
 * adding one.
 */
package com.almero.weather.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.weather.common.AppSettings;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherConst;

public class WeatherReceiver extends BroadcastReceiver{

    @Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LOG.d(this, "onReceive(): action = " + action);
        
        // The actions are compared with action.equals, so a null action has to be filtered out
        // first or it would throw NullPointerException.
        if (action != null) {
	        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
	            // AlarmManager alarms do not survive a reboot, so both schedules are rebuilt from
	            // the stored settings here.
	            registerAutoUpdateAlarm(context);
	            registerCurrentPositionAutoUpdateAlarm(context);
	        } else if (action.equals("com.almero.weather.app.action.ALARM_AUTO_UPDATE")) {
	        	registerAutoUpdateAlarm(context);
	        } else if (action.equals("com.almero.weather.app.action.ALARM_CURRENT_AUTO_UPDATE")) {
	        	registerCurrentPositionAutoUpdateAlarm(context);
	        } else if (action.equals("com.almero.weather.app.action.WEATHER_DATE_CHANGED")) {
	        	
	        	// The flag is written before the broadcast goes out, so the uncheck broadcast
	        	// follows the stored change.
	        	AppSettings.setNotiTodayNeverCheck(context, false);
	        	Intent checkIntent = new Intent("com.almero.weather.app.action.SETTING_NOTIFICATION_UNCHECK");
	        	context.sendBroadcast(checkIntent);

	        } else if (action.equals("com.almero.weather.app.action.ACTION_WEATHER_DEVMODE_EXPIRED")) {
                Intent devIntent = new Intent("com.almero.weather.app.action.ACTION_WEATHER_DEVMODE_BACKUP_DISABLED");
                // setPackage makes the service intent explicit to this app; newer Android releases
                // reject implicit intents passed to startService.
                devIntent.setPackage(context.getPackageName());
                context.startService(devIntent);

	        } else if (action.equals("vegahome.action.LIVE_ICON_DB_INITIALIZED")) {
	        	/**
	        	 * Live icon DB가 초기화 되었다면, LiveIconActivity에서 live icon loading 되야하기 때문에,
	        	 * Live icon DB가 보관된 DB file를 날씨 provider기능을 이용해서 live icon DB를 최신화 한다.
	        	 */
	        	Intent liveIconIntent = new Intent("com.almero.weather.app.action.ACTION_WEATHER_LIVEICON_DB_UPDATE");
	        	liveIconIntent.setPackage(context.getPackageName());
	        	context.startService(liveIconIntent);
	        }
        }
    }    
    
    private void registerAutoUpdateAlarm(Context context) {
        // Values are hours, and the stored interval setting is an index into this array. An index
        // outside 0..4 throws ArrayIndexOutOfBoundsException.
        int[] AUTO_UPDATE_INTERVAL = new int[] {1, 3, 6, 12, 24};
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intentAutoUpdate = new Intent("com.almero.weather.app.action.AUTO_UPDATE");
        
        if (AppSettings.getAutoUpdateCheck(context)) {
            int position = AppSettings.getAutoUpdateInterval(context);
            // ONE_HOUR_IN_MILIS is a long, so the product stays long; e.g. index 4 gives
            // 24 * 3,600,000 = 86,400,000 ms.
            long interval = AUTO_UPDATE_INTERVAL[position] * WeatherConst.ONE_HOUR_IN_MILIS;
            
            // The same action, request code 0 and FLAG_UPDATE_CURRENT give an equal PendingIntent
            // on every call, so setRepeating replaces any earlier alarm for it instead of adding a
            // second one.
            PendingIntent pi = PendingIntent.getService(context, 0, intentAutoUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pi);
        } else {
            // An equal PendingIntent is built here only so that cancel can match and remove the
            // alarm set earlier.
            PendingIntent pi = PendingIntent.getService(context, 0, intentAutoUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pi);
        }
    }

    private void registerCurrentPositionAutoUpdateAlarm(Context context) {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intentCurrentAutoUpdate = new Intent("com.almero.weather.app.action.AUTO_UPDATE_CURRENT_POSITION");
        // It shares request code 0 with the other alarm but uses a different action, so the two
        // PendingIntents stay distinct and cancelling one leaves the other. It is built before the
        // branch because both paths need it.
        PendingIntent pi = PendingIntent.getService(context, 0, intentCurrentAutoUpdate, PendingIntent.FLAG_UPDATE_CURRENT);
        if (AppSettings.getCurrentPositionAutoUpdateCheck(context)) {
        	// every 10 minutes
        	long interval = WeatherConst.CURRENT_LOCATION_UPDATE_INTERVAL;
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pi);
        } else {
            am.cancel(pi);
        }
    }

}
