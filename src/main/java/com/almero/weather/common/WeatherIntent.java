/*
 * Defines the shared vocabulary of broadcast action strings and extra keys that weather components
 * use to ask for work and report how it ended. Most requests come as a triple of request,
 * completed and not-completed actions, so a sender fires the first and listens for one of the
 * other two. Actions sit under one app prefix, while extra keys are bare names put into an
 * intent's extras. Receivers match on the exact string value, so a changed value must change on
 * both the sending and the receiving side.
 */
package com.almero.weather.common;

/**
 * Interface fields are implicitly public, static and final, so the explicit modifiers change
 * nothing and any implementer sees these names unqualified.
 */
public interface WeatherIntent {

	/**
	 * Request, completed and not-completed forms for refreshing one item; the next two groups
	 * repeat this pattern for all items and for adding an item.
	 */
	public static final String ACTION_UPDATE_ITEM = "com.almero.weather.app.action.UPDATE_WEATHER_ITEM";
	public static final String ACTION_UPDATE_ITEM_COMPLETED = "com.almero.weather.app.action.UPDATE_WEATHER_ITEM_COMPLETED";
	public static final String ACTION_UPDATE_ITEM_NOT_COMPLETED = "com.almero.weather.app.action.UPDATE_WEATHER_ITEM_NOT_COMPLETED";

	public static final String ACTION_UPDATE_ALL = "com.almero.weather.app.action.UPDATE_WEATHER_ALL";
	public static final String ACTION_UPDATE_ALL_COMPLETED = "com.almero.weather.app.action.UPDATE_WEATHER_ALL_COMPLETED";
	public static final String ACTION_UPDATE_ALL_NOT_COMPLETED = "com.almero.weather.app.action.UPDATE_WEATHER_ALL_NOT_COMPLETED";

	public static final String ACTION_ADD_ITEM = "com.almero.weather.app.action.ADD_WEATHER_ITEM";
	public static final String ACTION_ADD_ITEM_COMPLETED = "com.almero.weather.app.action.ADD_WEATHER_ITEM_COMPLETED";
	public static final String ACTION_ADD_ITEM_NOT_COMPLETED = "com.almero.weather.app.action.ADD_WEATHER_ITEM_NOT_COMPLETED";
	
	public static final String ACTION_WEATHER_LIVEICON_DB_UPDATE = "com.almero.weather.app.action.ACTION_WEATHER_LIVEICON_DB_UPDATE";
	/**
	 * Unlike its neighbours this value uses a different prefix, so it matches a broadcast named
	 * outside the app's own action space.
	 */
	public static final String ACTION_WEATHER_LIVEICON_DB_INIT = "vegahome.action.LIVE_ICON_DB_INITIALIZED";

	public static final String ACTION_IDLE = "com.almero.weather.app.action.ACTION_IDLE";

	public static final String ACTION_STOP_CLOCKSERVICE_WIDGET2 = "com.almero.weather.app.action.ACTION_STOP_CLOCKSERVICE_WIDGET2";
	public static final String ACTION_STOP_CLOCKSERVICE_WIDGETTLOCKSCREEN = "com.almero.weather.app.action.ACTION_STOP_CLOCKSERVICE_WIDGETTLOCKSCREEN";

	public static final String ACTION_ALARM_SMART_NOTI =  "com.almero.weather.app.action.ALARM_SMART_NOTI";

	public static final String ACTION_WEATHER_DEVMODE_EXPIRED = "com.almero.weather.app.action.ACTION_WEATHER_DEVMODE_EXPIRED";
	public static final String ACTION_WEATHER_DEVMODE_BACKUP_DISABLED = "com.almero.weather.app.action.ACTION_WEATHER_DEVMODE_BACKUP_DISABLED";

	public static final String ACTION_WEATHER_DATE_CHANGED = "com.almero.weather.app.action.WEATHER_DATE_CHANGED";

	public static final String ACTION_AUTO_UPDATE = "com.almero.weather.app.action.AUTO_UPDATE";
	public static final String ACTION_UPDATE_CURRENT_ITEM = "com.almero.weather.app.action.UPDATE_CURRENT_WEATHER_ITEM";
	/**
	 * The value reads UPDATE_CURRENT_POSITION_COMPLETED rather than an item form, and the
	 * not-completed value does the same; code matching on the raw string must use that text, not
	 * one built from the constant's name.
	 */
	public static final String ACTION_UPDATE_CURRENT_ITEM_COMPLETED = "com.almero.weather.app.action.UPDATE_CURRENT_POSITION_COMPLETED";
	public static final String ACTION_UPDATE_CURRENT_ITEM_NOT_COMPLETED = "com.almero.weather.app.action.UPDATE_CURRENT_POSITION_NOT_COMPLETED";
	
	/**
	 * Keys for extras carried inside the intents above; they have no prefix, so they only need to
	 * be unique within one intent's bundle.
	 */
	public static final String EXTRA_WIDGET_TYPE = "WIDGET_TYPE";
	public static final String EXTRA_WEATHER_STATE = "WEATHER_STATE";
	public static final String EXTRA_WEATHER_LOCATION = "WEATHER_LOCATION";
	public static final String EXTRA_WEATHER_DETAIL = "WEATHER_DETAIL";
	public static final String EXTRA_WEATHER_CITY = "WEATHER_CITY";

	public static final String EXTRA_WEATHER_DATA_FEED = "WEATHER_DATA_FEED";

	public static final String EXTRA_WEATHER_OTHERAPP_LOCATION = "WEATHER_OTHERAPP_LOCATION";
	public static final String EXTRA_WEATHER_TRAY_START = "WEATHER_TRAY_START";
	public static final String EXTRA_WEATHER_CURRENT_POSITION_ADD = "WEATHER_CURRENT_POSITION_ADD";

	public static final String ACTION_WEATHER_VIEW_DETAIL = "com.almero.weather.app.action.WEATHER_VIEW_DETAIL";
	
	/**
	 * Only the pause action has a completed form; the uncheck action has no matching outcome
	 * string.
	 */
	public static final String ACTION_ALARM_AUTO_UPDATE = "com.almero.weather.app.action.ALARM_AUTO_UPDATE";
	public static final String ACTION_SETTING_NOTIFICATION_PAUSE = "com.almero.weather.app.action.SETTING_NOTIFICATION_PAUSE";
	public static final String ACTION_SETTING_NOTIFICATION_PAUSE_COMPLETED = "com.almero.weather.app.action.SETTING_NOTIFICATION_PAUSE_COMPLETED";
	public static final String ACTION_SETTING_NOTIFICATION_UNCHECK = "com.almero.weather.app.action.SETTING_NOTIFICATION_UNCHECK";

	// Update items on weather view
	public static final String ACTION_UPDATE_ITEM_STOP = "com.almero.weather.app.action.WEATHERVIEW_UPDATE_ITEM_STOP";
	
	// Motion recognization
	public static final String WEATHER_MOTION_RECOGNIZATION_ENABLE = "motion_gesture_enable";
	/**
	 * Unlike the actions, these two values carry no dotted prefix.
	 */
	public static final String WEATHER_MOTION_RECOG_SHUFFLE = "motion_recog_update" ;
	
	public static final String ACTION_AUTO_UPDATE_CURRENT_POSITION = "com.almero.weather.app.action.AUTO_UPDATE_CURRENT_POSITION";
	public static final String ACTION_ALARM_CURRENT_AUTO_UPDATE = "com.almero.weather.app.action.ALARM_CURRENT_AUTO_UPDATE";
	
	/**
	 * Same triple pattern for a one-off position lookup; ACTION_UPDATE_CURRENT_POSITION stands
	 * alone, and its stem matches the outcome values of the current-item constants above.
	 */
	public static final String ACTION_GET_CURRENT_POSITION = "com.almero.weather.app.action.GET_CURRENT_POSITION";
	public static final String ACTION_GET_CURRENT_POSITION_COMPLETED = "com.almero.weather.app.action.GET_CURRENT_POSITION_COMPLETED";
	public static final String ACTION_GET_CURRENT_POSITION_NOT_COMPLETED = "com.almero.weather.app.action.GET_CURRENT_POSITION_NOT_COMPLETED";
	public static final String ACTION_UPDATE_CURRENT_POSITION = "com.almero.weather.app.action.UPDATE_CURRENT_POSITION";
	/**
	 * Shares the com.almero.intent namespace rather than the app's action namespace.
	 */
	public static final String ACTION_MODE_CHANGED = "com.almero.intent.action.MODE_CHANGED";

}
