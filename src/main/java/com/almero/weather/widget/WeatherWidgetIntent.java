/*
 * Action names, provider class names and extra keys that the widgets put into Intents. Interface
 * constants are implicitly public static final, so any class can share them.
 */
package com.almero.weather.widget;

public interface WeatherWidgetIntent {
    /**
     * Intent actions are matched as exact strings, so an edited value stops matching any manifest
     * filter or sender that still uses the old text.
     */
    static final String ACTION_WEATHERWIDGET_UPDATE = "com.almero.weather.widget.action.WEAHTER_UPDATE";
    static final String ACTION_WEATHERWIDGET_REQUEST_UPDATE = "com.almero.weather.widget.action.WEATHER_REQUEST_UPDATE";
    /**
     * Unlike the other actions, this string lies outside the weather widget namespace.
     */
    static final String ACTION_WEATHERWIDGET_SMART_UPDATE = "com.almero.smartcover.WAKE_UP";
    static final String ACTION_WEATHERWIDGET_SIMPLE_SET_LOCATION = "com.almero.weather.widget.action.SIMPLE_SET_LOCATION";
    static final String ACTION_WEATHERWIDGET_SIMPLE_LOAD_LOCATION = "com.almero.weather.widget.action.SIMPLE_LOAD_LOCATION";
    static final String ACTION_WEATHERWIDGET_UPDATE_LOCATION = "com.almero.weather.widget.action.WEATHER_UPDATE_LOCATION";
    static final String ACTION_WEATHERWIDGET_SET_LOCATION = "com.almero.weather.widget.action.WEATHER_SET_LOCATION";
    static final String ACTION_WEATHERWIDGET_DELETE_LOCATION = "com.almero.weather.widget.action.WEATHER_DELETE_LOCATION";
    static final String ACTION_WEATHERWIDGET_REFRESH_BUTTON = "com.almero.weather.widget.action.WEATHER_REFRESH_BUTTON";
   
    /**
     * Fully qualified receiver class names, usable to build the ComponentName that
     * WeatherWidgetCommon passes to AppWidgetManager.
     */
    static final String WEATHERWIDGET_LOCKSCREEN_PROVIDERNAME = "com.almero.weather.widget.WeatherWidgetLockScreen";
    static final String WEATHERWIDGET_SMARTCOVER_PROVIDERNAME = "com.almero.weather.widget.WeatherWidgetSmartCover";

    /**
     * Extra keys carry no package prefix, so putExtra and the matching get call must use the same
     * constant.
     */
    static final String EXTRA_WEATHERWIDGET_REFRESH_BUTTON = "WEATHERWIDGET_REFRESH_BUTTON";
    static final String EXTRA_WEATHERWIDGET_NET_NOTI = "WEATHER_NET_NOTI";
    static final String EXTRA_WEATHERWIDGET_UPDATE_DONE = "WEATHERWIDGET_UPDATE_DONE";
    static final String EXTRA_WEATHERWIDGET_UPDATED_LOCATION = "WEATHER_UPDATED_LOCATION";
    static final String EXTRA_WEATHERWIDGET_DELETED_LOCATION = "WEATHER_DELETED_LOCATION";
    static final String EXTRA_WEATHERWIDGET_LOCKSCREEN_POPUP = "WEATHER_LOCKSCREEN_POPUP";
    static final String EXTRA_WEATHERWIDGET_UPDATED_METRIC = "WEATHER_UPDATED_METRIC";
   
    static final String EXTRA_WEATHERWIDGET_ID = "WEATHERWIDGET_ID";
    static final String EXTRA_WEATHERWIDGET_SETAREA = "WEATHERWIDGET_SETAREA";

}
