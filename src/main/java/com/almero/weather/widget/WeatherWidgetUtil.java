/*
 * Stores per-widget settings (style type, selected location code, size) in one private
 * SharedPreferences file, plus one app-wide smart-cover location code. It also queries weather
 * content providers for rows that match a location code. Each widget key is the widget id followed
 * by a suffix, so one file holds the settings of every widget. The widget-id overload of
 * getCityMatchCursor reads the stored code first, so until setWidgetSelectedCode runs for that id
 * it queries with the default code. Every query method overwrites the shared static mCursor and
 * returns that same object.
 */
package com.almero.weather.widget;

import android.appwidget.AppWidgetHost;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.almero.weather.common.LOG;
import com.almero.weather.provider.WeatherInfo;
import com.almero.weather.provider.WeatherProvider;

public class WeatherWidgetUtil {
	
	/**
	 * Holds the cursor from the latest call to any of the three query methods; each call replaces
	 * it, and callers receive the same object that is kept here.
	 */
	private static Cursor mCursor;
	
	/**
	 * Key builder: widget id 5 yields "5 StyleType"; the id prefix keeps each widget's entries
	 * separate inside the single preferences file.
	 */
	public static final String SETTING_APPWIDGETID_STYLE_TYPE(int appWidgetId) {
		return Integer.toString(appWidgetId) + " StyleType";
	}
	
	public static final String SETTING_APPWIDGETID_SELECTED_CODE(int appWidgetId) {
		return Integer.toString(appWidgetId) + " SelectedCode";
	}
	
	public static final String SETTING_APPWIDGETID_SIZE(int appWidgetId) {
		return Integer.toString(appWidgetId) + " WidgetSize";
	}
	
	/**
	 * Fixed key with no widget id in it, so there is a single smart-cover selection for the whole
	 * app.
	 */
	public static final String SETTING_SMART_SELECTED_CODE() {
		return "SmartWeather SelectedCode";
	}
	
	public static final String PREFS_NAME = "WeatherWidgetPrefs";
	
	/**
	 * Looks up this widget's stored location code and returns the provider rows whose LocationCode
	 * equals it, sorted by _id ascending.
	 */
	public static Cursor getCityMatchCursor(Context context, int appWidgetId) {
		String selectedCode = getWidgetSelectedCode(context, appWidgetId);
		StringBuilder sb = new StringBuilder();
		sb.append("LocationCode");
		sb.append(" = ?");
		String where = sb.toString();
		LOG.d("getCityMatchCursor###locationCode: "+selectedCode);

		// The code is bound to the "?" placeholder as a selection argument rather than joined into
		// the where text; the result may be null, so the count is logged only when it is not.
		mCursor = context.getContentResolver().query(WeatherProvider.WEATHERINFO_CONTENT_URI, null, where , new String[] { selectedCode }, "_id ASC");
		if (mCursor != null) LOG.d("getCityMatchCursor2###mCursor: "+mCursor.getCount());

		return mCursor;
	}
	
	/**
	 * Same query as the widget-id overload, but it takes the location code directly and never
	 * touches preferences.
	 */
	public static Cursor getCityMatchCursor(Context context, String locationCode) {
		StringBuilder sb = new StringBuilder();
		sb.append("LocationCode");
		sb.append(" = ?");
		String where = sb.toString();
		LOG.d("getCityMatchCursor###locationCode: "+locationCode);

		mCursor = context.getContentResolver().query(WeatherProvider.WEATHERINFO_CONTENT_URI, null, where , new String[] { locationCode }, "_id ASC");
		if (mCursor != null) LOG.d("getCityMatchCursor2###mCursor: "+mCursor.getCount());

		return mCursor;
	}
	
	/**
	 * Returns 0 when no style has been stored for this widget id.
	 */
	public static int getWidgetStyleType(Context ctx_ , int appWidgetId) {
		
		SharedPreferences prefs = ctx_.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getInt(SETTING_APPWIDGETID_STYLE_TYPE(appWidgetId),0);
	}
	
	public static void setWidgetStyleType(Context ctx_ , int appWidgetId , int style) {
		
		SharedPreferences prefs = ctx_.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putInt(SETTING_APPWIDGETID_STYLE_TYPE(appWidgetId), style);
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		prefEditor.commit();
	}
	
	/**
	 * True only if a selected-code key exists for this widget, whatever its value; this separates
	 * a never-configured widget from one that stored the default code.
	 */
	public static final boolean getWidgetSelectedChecked(Context ctx_, int appWidgetId) {
		
		SharedPreferences prefs = ctx_.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.contains(SETTING_APPWIDGETID_SELECTED_CODE(appWidgetId));
	}
	
	public static final String getWidgetSelectedCode(Context ctx_, int appWidgetId) {
		
		SharedPreferences prefs = ctx_.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Falls back to "0000000000" when nothing is stored, and getCityMatchCursor then queries
		// with that value.
		return prefs.getString(SETTING_APPWIDGETID_SELECTED_CODE(appWidgetId), "0000000000");
	}
	
	public static void setWidgetSelectedCode(Context ctx_ , int appWidgetId , String locationcode) {
		
		SharedPreferences prefs = ctx_.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(SETTING_APPWIDGETID_SELECTED_CODE(appWidgetId), locationcode);
		prefEditor.commit();
	}
	
	public static final String getSmartCoverSelectedCode(Context ctx_) {
		
		SharedPreferences prefs = ctx_.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getString(SETTING_SMART_SELECTED_CODE(), "0000000000");
	}
	
	public static void setSmartCoverSelectedCode(Context ctx_ , String locationcode) {
		
		SharedPreferences prefs = ctx_.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putString(SETTING_SMART_SELECTED_CODE(), locationcode);
		prefEditor.commit();
	}
	
	public static int getWidgetSize(Context ctx_ , int appWidgetId) {
		
		SharedPreferences prefs = ctx_.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Returns 42 when no size has been stored for this widget id.
		return prefs.getInt(SETTING_APPWIDGETID_SIZE(appWidgetId), 42);
	}
	
	public static void setWidgetSize(Context ctx_ , int appWidgetId , int w_size) {
		SharedPreferences prefs = ctx_.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putInt(SETTING_APPWIDGETID_SIZE(appWidgetId), w_size);
		prefEditor.commit();
	}
	
	/**
	 * Removes all three per-widget keys (style, code and size) in one commit; the smart-cover key
	 * and other widgets' entries stay.
	 */
	public static void removeWidgetSelectedCode(Context ctx_, int appWidgetId) {
		SharedPreferences prefs = ctx_.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.remove(SETTING_APPWIDGETID_STYLE_TYPE(appWidgetId));
		prefEditor.remove(SETTING_APPWIDGETID_SELECTED_CODE(appWidgetId));
		prefEditor.remove(SETTING_APPWIDGETID_SIZE(appWidgetId));
		prefEditor.commit();
	}
	
	public static void clearWidgetPrefdata(Context mContext){
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		// clear empties the whole file, including the smart-cover code and the settings of every
		// widget.
		prefEditor.clear();
		prefEditor.commit();
	}
	
	/**
	 * Builds an AppWidgetHost with host id 0 and deletes the single widget id passed in; the
	 * parameter holds one id despite its plural name.
	 */
	public static void deleteGhostWidget(Context context , int appWidgetIds){
		AppWidgetHost mAWHost = new AppWidgetHost(context, 0);
		
		mAWHost.deleteAppWidgetId(appWidgetIds);
		LOG.d("WeatherWidgetUtil" , "deleteGhostWidget() deleteAppWidgetId = " + appWidgetIds);
	}
	
	public static Cursor getWeatherCityMatchCursor(Context context, String locationCode) {
		StringBuilder sb = new StringBuilder();
		sb.append("LocationCode");
		sb.append(" = ?");
		String where = sb.toString();
		LOG.i("getWeatherCityMatchCursor###locationCode: "+locationCode);

		// Uses WeatherInfo's content URI rather than WeatherProvider's, with no sort order, so row
		// order is left to the provider.
		mCursor = context.getContentResolver().query(WeatherInfo.WEATHERINFO_CONTENT_URI, null, where , new String[] { locationCode }, null);
		if(mCursor != null){
			LOG.i("getWeatherCityMatchCursor###mCursor: "+mCursor.getCount());
		} else {
			LOG.i("getWeatherCityMatchCursor###cursor is null");
		}
		
		return mCursor;
	}
}
