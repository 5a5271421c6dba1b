/*
 * Drives one style of home-screen weather widget: it receives broadcasts, rebuilds the affected
 * widget views, and publishes them through AppWidgetManager. The location broadcasts (set, update
 * result, delete, metric change) lead to updateWeatherView or updateInitView. Each of those builds
 * a fresh layout chosen from the stored widget size, paints theme colours, fills in weather or
 * placeholder content, sets the refresh-button state, and then publishes a full update. Per-widget
 * state (selected location code, style type and size) is read and written through
 * WeatherWidgetUtil, and the code "0000000000" marks a widget with no location, which gets the
 * empty "add city" view. Theme broadcasts go through performOnReceive and updateWidgetTheme, which
 * push only the changed colour targets as partial updates. The static textColor is shared by every
 * colour pass, and each pass overwrites it.
 */
package com.almero.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.almero.weather.R;
import com.almero.weather.app.WeatherDetail;
import com.almero.weather.app.WeatherWidgetNetNoti;
import com.almero.weather.app.WeatherWidgetPopup;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.WeatherService;
import com.almero.weather.provider.WeatherInfo;
import com.almero.weather.widget.WeatherMyWidgetManager.WidgetColor;

import java.util.ArrayList;

/**
 * Each broadcast runs on a receiver object, so instance fields such as pContext are only
 * meaningful inside one onReceive call. State that outlives a call sits in the static fields or is
 * stored through WeatherWidgetUtil.
 */
public class WeatherWidget2Provider extends AppWidgetProvider {

	private static final String TAG = "WeatherWidget2Provider";

	/**
	 * Lazily created by getInstance. It is a separate object from the receiver instances that run
	 * onReceive, so instance fields set during a broadcast are not visible through it.
	 */
	private static WeatherWidget2Provider sInstance;

	/**
	 * Passed as the city argument when a widget is resized. The set-location branch of onReceive
	 * declares a local of the same name, which shadows this field, so that branch never writes it.
	 */
	public static String cityName;
	/**
	 * The update-result branch of onReceive reads a local of the same name from the intent, which
	 * shadows this field.
	 */
	public static int refreshMode;
	/**
	 * Set to true on every onUpdate pass; onReceive only writes it to the log.
	 */
	private static boolean bUpdated = false;
	/**
	 * onReceive has no branch of its own for this action, so a broadcast carrying it reaches the
	 * superclass handling in the final else.
	 */
	public static final String ACTION_ALARM_UPDATE = "com.almero.weather.widget.ALARM_UPDATE";
	/**
	 * Rebuilt at the start of each onReceive and used as the context for every Toast that the
	 * receiver shows.
	 */
	private ContextThemeWrapper pContext;

	/**
	 * Starts at the manager's default text colour and is overwritten with the configured text
	 * colour by each colour pass, so its value after a call reflects whichever widget was painted
	 * last.
	 */
	public static int textColor = WeatherMyWidgetManager.DEFAULT_TEXT1_COLOR;

	/**
	 * Synchronized so that two threads asking at once cannot both see null and create two
	 * instances.
	 */
	static synchronized WeatherWidget2Provider getInstance() {
		if (sInstance == null) {
			sInstance = new WeatherWidget2Provider();
		}
		return sInstance;
	}

	/*********************************************************************
	 * AppWidgetProvider
	 *********************************************************************/

	@Override
	public void onReceive(Context context, Intent intent) {

		// A broadcast without an action is dropped before any work, because every branch below
		// compares the action string.
		String action = intent.getAction();
		LOG.d(TAG, "onReceive bUpdated=" + bUpdated + " action=" + action);
		if (action == null) return;

		// The receiver context is wrapped in a fixed theme resource before any Toast is shown from
		// it; the wrapper is rebuilt on every call, so it never carries over a context from an
		// earlier broadcast.
		pContext = new ContextThemeWrapper(context, 16975636);

		//------------
		// Widget
		//------------
		if (!WeatherWidgetCommon.hasInstances(context, getComponentName(context))) {
			// When no instance of this provider is left on the home screen, only the delete and
			// disable actions are passed to the superclass, so onDeleted and onDisabled still run.
			// Every other action is dropped so that widgets that no longer exist are not rebuilt.
			if ( action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)
					|| action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED) ) {
				LOG.d(TAG, "final deleted");
				super.onReceive(context, intent);
			}
			return;
		} else {

			//WIDGETMANAGER Action
			if(intent.getAction().equals(WeatherMyWidgetManager.ACTION_MYWIDGET_START)) {
				// The start action from the widget manager needs nothing from this provider.
				return;
			}else if (intent.getAction().equals(WeatherMyWidgetManager.ACTION_MYWIDGET_UPDATE)){
				if(intent != null){
					boolean bPreviewMode = intent.getBooleanExtra("is_preview", false);
				}
				// Theme-change broadcasts are handled entirely by performOnReceive and return
				// here, so they never reach the location branches below.
				performOnReceive(context, intent);
				return;
			}

			// Sent when a location is picked for one widget; the intent carries the widget id and
			// the chosen location code.
			if(action.equals("com.almero.weather.widget.action.WEATHER_SET_LOCATION")) {

				// A missing id reads as 0, and the validity check below rejects it.
				int appWidgetId = intent.getIntExtra("WEATHERWIDGET_ID", 0);
				// If the id is not a valid widget of this type, no single widget is touched.
				// Instead every instance is rebuilt through onUpdate, but only when the stored
				// weather list has at least one row; either way the branch ends.
				if(!WeatherWidgetCommon.getWidgetIdValidChek(context, getComponentName(context), appWidgetId, WeatherWidgetConst.WIDGET_TYPE_2)){
					Cursor cursor = WeatherUtil.getWeatherListCursor(context);
					if (cursor != null && cursor.getCount() != 0){
						onUpdate(context, AppWidgetManager.getInstance(context),
								WeatherWidgetCommon.getAppWidgetIds(context, getComponentName(context)));
					}
					// The cursor is closed on both outcomes of the count check before returning.
					if (cursor != null) cursor.close();
					return;
				}
				// Stays null unless the location is new. In that case it takes the WEATHER_CITY
				// extra, and setWeatherView then shows the placeholder layout until the added
				// city's data is stored.
				String cityName = null;
				String setLocation = intent.getStringExtra("WEATHER_LOCATION");

				// With no WEATHER_LOCATION extra this branch does nothing at all: no code is saved
				// and no redraw happens.
				if (setLocation != null) {
					// A count of 0 means the picked location is not stored yet, so it must be
					// added through the service first. A null cursor skips the add, but the code
					// is still saved below.
					Cursor c = WeatherWidgetUtil.getCityMatchCursor(context, setLocation);
					if(c != null && c.getCount() == 0) {
						// Without a network the branch returns before the code is saved, so the
						// widget keeps its previous location and view.
						if(!WeatherService.getWeatherNetworkInfo(context)) {
							Toast.makeText(pContext, R.string.popup_error_msg_connect, Toast.LENGTH_SHORT).show();
							c.close();
							return;
						}
						cityName = intent.getStringExtra("WEATHER_CITY");

						// The add request is addressed to this app's own package and carries the
						// widget id, so the service's later result broadcast can name the widget
						// it belongs to.
						Intent service_intent = new Intent("com.almero.weather.app.action.ADD_WEATHER_ITEM");
						service_intent.putExtra("WEATHERWIDGET_ID", appWidgetId);
						service_intent.putExtra("WEATHER_LOCATION", setLocation);
						service_intent.setPackage(context.getPackageName());

						context.startService(service_intent);

					}
					if(c != null) c.close();

					// The code is saved before the redraw because setWeatherView looks up the
					// weather row by widget id, through the stored code.
					WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetId, setLocation);
					updateWeatherView(context, appWidgetId, cityName, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
				}

			}else if(action.equals("com.almero.weather.widget.action.WEAHTER_UPDATE")) {

				// Result broadcast from the update service. WEATHERWIDGET_UPDATE_DONE tells which
				// outcome occurred, and WEATHERWIDGET_REFRESH_BUTTON tells how the refresh button
				// should look afterwards.
				int appWidgetId = intent.getIntExtra("WEATHERWIDGET_ID", 0);

				// An invalid widget id triggers the same rebuild of all instances as in the
				// set-location branch, provided the weather list is not empty.
				if(!WeatherWidgetCommon.getWidgetIdValidChek(context, getComponentName(context), appWidgetId, WeatherWidgetConst.WIDGET_TYPE_2)){
					Cursor cursor = WeatherUtil.getWeatherListCursor(context);
					if (cursor != null && cursor.getCount() != 0){
						onUpdate(context, AppWidgetManager.getInstance(context),
								WeatherWidgetCommon.getAppWidgetIds(context, getComponentName(context)));
					}
					if (cursor != null) cursor.close();
					return;
				}

				// A widget still on the sentinel code has no location, so update results for it
				// are logged and ignored.
				if("0000000000".equals(WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId))) {
					String log = "ACTION_WEATHERWIDGET_UPDATE : appWidgetId(" + appWidgetId + ") don't set";
					LOG.d(TAG, log);
					return;
				}

				// The match cursor is keyed by this widget's own code; case 10 uses it to decide
				// whether the city still exists.
				String locationCode = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId);
				Cursor c = WeatherUtil.getWeatherCityMatchCursor(context, locationCode);

				// Both extras have defaults, so an intent without them redraws the widget normally
				// as if the update had succeeded.
				int refreshMode = intent.getIntExtra("WEATHERWIDGET_REFRESH_BUTTON", WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
				int returnState = intent.getIntExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_SUCCESS);

				LOG.d(TAG, "appWidgetId = " + appWidgetId + " returnState = " +returnState );
				// Each outcome either redraws, shows a toast, resets the widget, or opens the
				// notice activity. The cursor and the service are dealt with after the switch,
				// whichever case ran.
				switch(returnState) {
				case WeatherWidgetConst.UPATE_DONE_SUCCESS:
					// A success redraw uses the mode sent by the service, so the service decides
					// whether the progress spinner stays visible.
					updateWeatherView(context, appWidgetId, null, refreshMode);
					break;
				case WeatherWidgetConst.UPATE_DONE_FAIL:
					// Passing null views makes updateRefreshBtn build and publish a whole layout
					// of its own, restoring the normal button over the current content before the
					// toast appears.
					updateRefreshBtn(context, null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY, appWidgetId);
					Toast.makeText(pContext, R.string.popup_msg_update_fail, Toast.LENGTH_SHORT).show();
					break;
				case WeatherWidgetConst.UPATE_DONE_NODATA:
					// No data only shows the connection message; the button state and content are
					// left as they were.
					Toast.makeText(pContext, R.string.popup_error_msg_connect, Toast.LENGTH_SHORT).show();
					break;
				case WeatherWidgetConst.UPDATE_DONE_ADD_SUCCESS:
					updateWeatherView(context, appWidgetId, null, refreshMode);
					break;
				case WeatherWidgetConst.UPDATE_DONE_ADD_FAIL:
					Toast.makeText(pContext, R.string.popup_msg_add_fail, Toast.LENGTH_SHORT).show();
					// A failed add resets the widget to the sentinel code and redraws the empty
					// view, so the widget no longer points at a location that was never stored.
					WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetId, "0000000000");
					updateInitView(context, appWidgetId);
					break;
				case WeatherWidgetConst.UPATE_DONE_DISCONNECTED:
					// The notice activity is started from a receiver context, which is not an
					// Activity, so FLAG_ACTIVITY_NEW_TASK is required. CLEAR_TASK drops any
					// earlier copy of the task.
					Intent net_intent = new Intent(context, WeatherWidgetNetNoti.class);
					net_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					net_intent.putExtra("WEATHER_NET_NOTI", true);
					context.startActivity(net_intent);
					break;
				case WeatherWidgetConst.UPDATE_DONE_LOCATION_SERVICE_FAIL:
					Intent ls_intent = new Intent(context, WeatherWidgetNetNoti.class);
					ls_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// The same activity is reused; false in WEATHER_NET_NOTI distinguishes a
					// location-service failure from a lost network.
					ls_intent.putExtra("WEATHER_NET_NOTI", false);
					context.startActivity(ls_intent);
					break;
				case WeatherWidgetConst.UPDATE_IDLE:

					// The idle state checks whether the widget's city still has a stored row. An
					// empty cursor means the city is gone, so the widget is reset like a failed
					// add. A null cursor, or one with rows, only restores the refresh button.
					if (c != null && c.getCount() == 0){
						Toast.makeText(pContext, R.string.popup_msg_add_fail, Toast.LENGTH_SHORT).show();
						WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetId, "0000000000");
						updateInitView(context, appWidgetId);
					}else{
						updateRefreshBtn(context, null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY, appWidgetId);
					}
					break;
				default:
					break;
				}
				if (c != null) c.close();
				// The update is done, so the update service is stopped, after the cursor is closed so
				// no path leaves it open.
				context.stopService(new Intent(context, WeatherService.class));

			}else if(action.equals("com.almero.weather.widget.action.WEATHER_DELETE_LOCATION")) {
				// The list holds the codes of deleted locations; every widget of this type that
				// shows one of them is moved to a replacement or reset.
				ArrayList<String> deletedCity = intent.getStringArrayListExtra("WEATHER_DELETED_LOCATION");

				int [] appWidgetIds = WeatherWidgetCommon.getAppWidgetIds(context, getComponentName(context));

				// This check only logs. The loops below simply do no work when either count is
				// zero.
				if (deletedCity.size() <= 0 || appWidgetIds.length <=0) {
					String log = " ACTION_WEATHERWIDGET_DELETE_LOCATION : delete city count = 0";
					LOG.d(TAG, log);
				}

				// The loops compare every deleted code against every widget (deleted × widgets
				// comparisons), and ids whose stored style type is not this provider's type are
				// skipped.
				for(int i = 0; i < deletedCity.size(); i++) {
					String city = deletedCity.get(i);

					for(int j = 0; j < appWidgetIds.length; j++) {
						int style_type = WeatherWidgetUtil.getWidgetStyleType(context ,appWidgetIds[j]);
						if(style_type != WeatherWidgetConst.WIDGET_TYPE_2) continue;

						String widgetCity = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetIds[j]);
						String log = "deletedCity : " + city + " widgetCity : " + widgetCity;
						LOG.d(TAG, log);
						if(city.equals(widgetCity)) {
							// The helper returns the location this widget should show next. If it
							// returns the sentinel, no location is left and the widget gets the
							// empty view; otherwise it is redrawn on the new code.
							String location = WeatherUtil.getDeletedLocationCheck(context, widgetCity);

							WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetIds[j], location);
							if(location.equals("0000000000")) {
								updateInitView(context, appWidgetIds[j]);
							} else {
								updateWeatherView(context, appWidgetIds[j], null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
							}
						}
					}
				}
			} else if (action.equals("com.almero.weather.widget.action.WEATHER_UPDATE_LOCATION")) {
				int [] appWidgetIds = WeatherWidgetCommon.getAppWidgetIds(context, getComponentName(context));

				// A metric change redraws every widget of this type, because temperatures are
				// formatted when the view is built, not when the data is stored.
				boolean isMetricChanged = intent.getBooleanExtra("WEATHER_UPDATED_METRIC", false);
				ArrayList<String> updatedCity = intent.getStringArrayListExtra("WEATHER_UPDATED_LOCATION");

				if (isMetricChanged) {
					for(int j = 0; j < appWidgetIds.length; j++) {
						int style_type = WeatherWidgetUtil.getWidgetStyleType(context, appWidgetIds[j]);
						if (style_type != WeatherWidgetConst.WIDGET_TYPE_2)
							continue;
						String setLocation = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetIds[j]);
						if(setLocation.equals("0000000000")) {
							updateInitView(context, appWidgetIds[j]);
						} else {
							updateWeatherView(context, appWidgetIds[j], null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
						}
					}
				}

				// A null list skips the per-city pass. A widget whose city is listed after a
				// metric change is redrawn a second time, which only repeats the same output.
				if (updatedCity != null) {
					for(int i = 0; i < updatedCity.size(); i++) {
						String city = updatedCity.get(i);

						for(int j = 0; j < appWidgetIds.length; j++) {
							int style_type = WeatherWidgetUtil.getWidgetStyleType(context, appWidgetIds[j]);
							if (style_type != WeatherWidgetConst.WIDGET_TYPE_2)
								continue;
							String widgetCity = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetIds[j]);
							String log = "updatedCity : " + city + " widgetCity : " + widgetCity;
							LOG.d(TAG, log);
							if(city.equals(widgetCity)) {
								updateWeatherView(context, appWidgetIds[j], null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
							}
						}
					}
				}
			}else {
				// Unrecognised actions, including the standard widget update and options-changed
				// broadcasts, go to the superclass, which dispatches them to the callbacks below.
				super.onReceive(context, intent);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		LOG.d(TAG, "onUpdate = " );

		// The flag stays true for the rest of the process once any update pass has run.
		bUpdated = true;

		for (int i = 0; i < appWidgetIds.length; ++i) {

			// When the stored flag for an id reads false, the id is given the sentinel code and
			// this provider's style type before drawing. A newly placed widget therefore starts on
			// the empty view and passes the style filters used by the broadcast branches.
			if(!WeatherWidgetUtil.getWidgetSelectedChecked(context, appWidgetIds[i])) {
				WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetIds[i], "0000000000");
				WeatherWidgetUtil.setWidgetStyleType(context, appWidgetIds[i], WeatherWidgetConst.WIDGET_TYPE_2);
			}

			// The code read back here decides between the empty view and the weather view, so its
			// value after the defaulting above is what counts.
			String code = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetIds[i]);
			if(code.equals("0000000000")) {
				updateInitView(context, appWidgetIds[i]);
			} else {
				updateWeatherView(context, appWidgetIds[i], null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
			}
		}
	}

	/**
	 * The delete, enable and disable callbacks only log and delegate to the superclass; per-widget
	 * stored settings are not removed in this provider.
	 */
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		LOG.d(TAG, "onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {

		LOG.d(TAG, "onEnabled");
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {

		LOG.d(TAG, "onDisabled");
		super.onDisabled(context);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager,
			int appWidgetId, Bundle newOptions) {

		// Sizes are read from the manager's options bundle. A missing key reads as 0, which fails
		// every height check above zero in getWidgetStyle and leaves the 4x2 default.
		Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
		int minWidth = options.getInt("appWidgetMinWidth");
		int minHeight = options.getInt("appWidgetMinHeight");

		int widgetSize = getWidgetStyle(minWidth, minHeight);
		// The new size is stored before the redraw because getWidgetLayout and the icon lookups
		// read it back from storage, not from this method.
		WeatherWidgetUtil.setWidgetSize(context, appWidgetId, widgetSize);

		String code = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId);
		if(code.equals("0000000000")) {
			updateInitView(context, appWidgetId);
		} else {
			// Passes the static cityName; a non-null value would put setWeatherView into its
			// placeholder mode before any stored row is applied.
			updateWeatherView(context, appWidgetId, cityName, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
		}
		// The superclass is called last, after the widget has already been redrawn at its new
		// size.
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}
	
	/**
	 * Names this provider's component so that the instance and id lookups only return widgets of
	 * this provider.
	 */
	private ComponentName getComponentName(Context context) {
		return new ComponentName(context, WeatherWidget2Provider.class);
	}

	/*********************************************************************
	 * Widget Layout update
	 *********************************************************************/

	private static void setInitView(Context context, RemoteViews views, int appWidgetId) {

		// Puts the layout into the empty state: forecast, dividers and update time are hidden, the
		// add-city prompt is shown, and every tap area opens the location picker.
		LOG.d(TAG, "setInitView : id=" + appWidgetId);

		// The stored size is needed so the placeholder icon is taken at the resolution for this
		// layout.
		int widgetStyle = WeatherWidgetUtil.getWidgetSize(context, appWidgetId);

		WidgetColor widgetColor = WeatherMyWidgetManager.getWidgetValues(context, appWidgetId, null);
		
		views.setViewVisibility(R.id.widget_2_current_img, View.GONE);
		views.setTextViewText(R.id.widget_2_week_today_txt, "");
		views.setTextViewText(R.id.widget_2_info_txt, "");
		views.setViewVisibility(R.id.widget_2_add_city_txt, View.VISIBLE);
		views.setViewVisibility(R.id.widget_2_area_txt, View.INVISIBLE);
		views.setViewVisibility(R.id.widget_2_line_icon_img, View.GONE); 
		views.setViewVisibility(R.id.widget_2_today_temp_txt, View.INVISIBLE);
		views.setViewVisibility(R.id.widget_2_temp_txt, View.INVISIBLE);
		views.setViewVisibility(R.id.widget_2_divider, View.INVISIBLE);
		views.setViewVisibility(R.id.widget_2_divider_sub_0, View.INVISIBLE);
		views.setViewVisibility(R.id.widget_2_divider_sub_1, View.INVISIBLE);
		views.setViewVisibility(R.id.widget_2_divider_sub_2, View.INVISIBLE);
		views.setViewVisibility(R.id.widget_2_divider_sub_3, View.INVISIBLE);
		views.setViewVisibility(R.id.widget_2_update_title, View.INVISIBLE);
		views.setViewVisibility(R.id.widget_2_update_time_txt, View.INVISIBLE);	
		views.setViewVisibility(R.id.widget_2_accuweather, View.GONE);
		views.setViewVisibility(R.id.widget_2_initial_accuweather, View.VISIBLE);
		// A fixed condition code picks the placeholder icon, since there is no weather row to take
		// one from.
		views.setImageViewResource(R.id.widget_2_icon_img, WeatherWidgetResource.getTodayIconId("1", widgetStyle, widgetColor.getTheme()));

		// Forecast slots are numbered 1 to 4, and the WeatherWidgetResource helpers map each index
		// to the view ids of that slot.
		for(int i = 1; i <= 4; i++) {
			views.setViewVisibility(WeatherWidgetResource.getWeekDayTextId(i), View.INVISIBLE);
			views.setViewVisibility(WeatherWidgetResource.getWeekIconImageId(i), View.INVISIBLE);
			views.setViewVisibility(WeatherWidgetResource.getWeekLowTempTextId(i), View.INVISIBLE);
			views.setViewVisibility(WeatherWidgetResource.getWeekSlashTextId(i), View.INVISIBLE);
			views.setViewVisibility(WeatherWidgetResource.getWeekHighTempTextId(i), View.INVISIBLE);
		}

		// The sentinel location in the extras tells the picker that this widget has no location
		// yet.
		Intent intent_area = new Intent(context, WeatherWidgetPopup.class);
		intent_area.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent_area.setAction("com.almero.weather.widget.action.WEATHER_SET_LOCATION");
		intent_area.putExtra("WEATHERWIDGET_ID", appWidgetId);
		intent_area.putExtra("WEATHER_LOCATION", "0000000000");

		// Using the widget id as the request code keeps each widget's PendingIntent separate from
		// the others. FLAG_UPDATE_CURRENT replaces the extras of an existing one with the ones
		// built here.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId,
				intent_area, PendingIntent.FLAG_UPDATE_CURRENT);
		// All three tap areas share the picker intent, so in the empty state even the refresh
		// button opens the picker instead of requesting an update.
		views.setOnClickPendingIntent(R.id.widget_2_area_set, pendingIntent);
		views.setOnClickPendingIntent(R.id.widget_2_refresh, pendingIntent);  
		views.setOnClickPendingIntent(R.id.widget_2_weather_layout, pendingIntent);

		// A fixed external web page is opened with ACTION_VIEW. Its intent differs from the picker
		// intent, so sharing the request code does not make the two PendingIntents collide.
		Intent intent_accuweather = new Intent(Intent.ACTION_VIEW);
		intent_accuweather.setData(Uri.parse("http://www.accuweather.com/?p=almero"));
		PendingIntent pi_accuweather = PendingIntent.getActivity(context, appWidgetId, intent_accuweather, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.widget_2_initial_accuweather, pi_accuweather);
	}

	/**
	 * Builds and publishes the empty view for one widget. The order is colours, then placeholder
	 * content, then button state, then a full update.
	 */
	private void updateInitView(Context context, int appWidgetId) {

		// A fresh RemoteViews carries no earlier actions, so everything the widget shows must be
		// set again below before the full update.
		RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayout(context, appWidgetId));

		WidgetColor color = WeatherMyWidgetManager.getWidgetValues(context, appWidgetId, null);

		// A null colour set falls back to a default WidgetColor, so the colour pass always gets a
		// usable object.
		if (color != null) {
			// The colour pass also pushes a partial update with these same views; its actions stay
			// in the object and are included again in the full update below.
			requestUpdateWidget_AllTargetColor(context, appWidgetId, color, views);
		} else {
			WidgetColor widgetColor = new WidgetColor();
			requestUpdateWidget_AllTargetColor(context, appWidgetId, widgetColor, views);
		}

		setInitView(context, views, appWidgetId);
		// With non-null views and the NONE mode, updateRefreshBtn only sets button visibility and
		// does not publish; publishing is left to this method.
		updateRefreshBtn(context, views, WeatherWidgetConst.REFRESH_NONE_DISPLAY, appWidgetId);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// updateAppWidget replaces the whole widget view, which is why every element was set on
		// this fresh object first.
		manager.updateAppWidget(appWidgetId, views);
	}

	private static void setWeatherView(Context context, RemoteViews views, int appWidgetId, String cityName) {

		// A widget id of 0, the default when an extra is missing, only logs, and the views are
		// left unchanged.
		if (appWidgetId==0){
			String log = "setWeatherView : appwidgetId is not available!!!!!!!";
			LOG.d(TAG, log);
		} else{
			WidgetColor widgetColor = WeatherMyWidgetManager.getWidgetValues(context, appWidgetId, null);
			String log = "setWeatherView : appwidgetId = " + appWidgetId + " cityName = " + cityName;
			LOG.d(TAG, log);

			// The cursor is looked up from the widget id, through its stored code, and returns the
			// weather row shown by this widget.
			Cursor c = WeatherWidgetUtil.getCityMatchCursor(context, appWidgetId);
			int widgetStyle = WeatherWidgetUtil.getWidgetSize(context, appWidgetId);

			// A non-null city name switches to the placeholder state used while a new location is
			// being added. The name is written to the area text, but that text is hidden; if a
			// stored row is found below, it overwrites all of this.
			if(cityName != null) {
				views.setTextViewText(R.id.widget_2_area_txt, cityName);
				views.setTextViewText(R.id.widget_2_week_today_txt, "");
				views.setTextViewText(R.id.widget_2_info_txt, "");
				views.setViewVisibility(R.id.widget_2_add_city_txt, View.VISIBLE);
				views.setViewVisibility(R.id.widget_2_area_txt, View.INVISIBLE);
				views.setViewVisibility(R.id.widget_2_line_icon_img, View.GONE); 
				views.setViewVisibility(R.id.widget_2_today_temp_txt, View.INVISIBLE);
				views.setViewVisibility(R.id.widget_2_temp_txt, View.INVISIBLE);
				views.setViewVisibility(R.id.widget_2_divider, View.INVISIBLE);
				views.setViewVisibility(R.id.widget_2_divider_sub_0, View.INVISIBLE);
				views.setViewVisibility(R.id.widget_2_divider_sub_1, View.INVISIBLE);
				views.setViewVisibility(R.id.widget_2_divider_sub_2, View.INVISIBLE);
				views.setViewVisibility(R.id.widget_2_divider_sub_3, View.INVISIBLE);
				views.setViewVisibility(R.id.widget_2_update_title, View.INVISIBLE);
				views.setViewVisibility(R.id.widget_2_update_time_txt, View.INVISIBLE);	
				views.setViewVisibility(R.id.widget_2_accuweather, View.GONE);
				views.setViewVisibility(R.id.widget_2_initial_accuweather, View.VISIBLE);

				for(int i = 1; i <= 4; i++) {

					views.setViewVisibility(WeatherWidgetResource.getWeekDayTextId(i), View.INVISIBLE);
					views.setViewVisibility(WeatherWidgetResource.getWeekIconImageId(i), View.INVISIBLE);
					views.setViewVisibility(WeatherWidgetResource.getWeekLowTempTextId(i), View.INVISIBLE);
					views.setViewVisibility(WeatherWidgetResource.getWeekSlashTextId(i), View.INVISIBLE);
					views.setViewVisibility(WeatherWidgetResource.getWeekHighTempTextId(i), View.INVISIBLE);
				}

			}

			// Only a stored row fills the weather content and replaces the click targets; without
			// one, the views keep whatever state was set before this call.
			if(c != null && c.moveToFirst()) {

				String cond = c.getString(c.getColumnIndex("WeatherIcon"));
				// The temperature text is built from both the Celsius and Fahrenheit columns, and
				// the helper chooses between them, so a unit change only needs a redraw.
				String szTemp = WeatherUtil.getTemperatureString(context,
						c.getString(c.getColumnIndex("C_Temperature")),
						c.getString(c.getColumnIndex("F_Temperature")), false);

				String updateTime = c.getString(c.getColumnIndex("Update_Time"));
				String updateDate = WeatherUtil.getUpdateTimeString(context, updateTime);

				views.setTextViewText(R.id.widget_2_info_txt, WeatherUtil.getCondString(context, cond));
				views.setTextViewText(R.id.widget_2_area_txt, c.getString(c.getColumnIndex("CityName")));
				views.setTextViewText(R.id.widget_2_week_today_txt, context.getResources().getString(R.string.week_today));

				// For the current-location code the place marker is shown and a localised label
				// replaces the stored city name.
				if (WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId).equals("cityId:current_location")) {
					views.setViewVisibility(R.id.widget_2_current_img, View.VISIBLE);
					views.setTextViewText(R.id.widget_2_area_txt, context.getResources().getString(R.string.current_position));
				} else {
					views.setViewVisibility(R.id.widget_2_current_img, View.GONE);
				}
				
				// The same condition icon goes into two views; which one is visible depends on the
				// layout picked for the widget's size.
				views.setImageViewResource(R.id.widget_2_icon_img, WeatherWidgetResource.getTodayIconId(cond, widgetStyle, widgetColor.getTheme()));
				views.setImageViewResource(R.id.widget_2_line_icon_img,  WeatherWidgetResource.getTodayIconId(cond, widgetStyle, widgetColor.getTheme()));
				views.setViewVisibility(R.id.widget_2_add_city_txt, View.GONE);
				views.setViewVisibility(R.id.widget_2_area_txt, View.VISIBLE);
				views.setViewVisibility(R.id.widget_2_icon_img, View.VISIBLE);
				views.setViewVisibility(R.id.widget_2_line_icon_img, View.VISIBLE); 
				views.setViewVisibility(R.id.widget_2_today_temp_txt, View.VISIBLE);
				views.setViewVisibility(R.id.widget_2_temp_txt, View.VISIBLE);
				views.setViewVisibility(R.id.widget_2_divider, View.VISIBLE);
				views.setViewVisibility(R.id.widget_2_divider_sub_0, View.VISIBLE);
				views.setViewVisibility(R.id.widget_2_divider_sub_1, View.VISIBLE);
				views.setViewVisibility(R.id.widget_2_divider_sub_2, View.VISIBLE);
				views.setViewVisibility(R.id.widget_2_divider_sub_3, View.VISIBLE);

				// Both temperature views get the same text. The colour pass colours temp_txt for
				// the two-row sizes and today_temp_txt for the others.
				views.setTextViewText(R.id.widget_2_today_temp_txt, String.format("%s%s", szTemp, context.getResources().getString(R.string.SmallTemperatureSymbol)));
				views.setTextViewText(R.id.widget_2_temp_txt, String.format("%s%s", szTemp, context.getResources().getString(R.string.SmallTemperatureSymbol)));
				views.setTextViewText(R.id.widget_2_update_time_txt, updateDate);
				views.setViewVisibility(R.id.widget_2_update_title, View.VISIBLE);
				views.setViewVisibility(R.id.widget_2_update_time_txt, View.VISIBLE);	
				views.setViewVisibility(R.id.widget_2_accuweather, View.VISIBLE);
				views.setViewVisibility(R.id.widget_2_initial_accuweather, View.GONE);

				// Each forecast slot reads its day code and icon from the per-day columns named by
				// WeatherInfo for that index.
				for(int i = 1; i <= 4; i++) {

					String szDayCode = c.getString(c.getColumnIndex(WeatherInfo.getDayCodeKey(i)));
					String szDayIcon = c.getString(c.getColumnIndex(WeatherInfo.getDayWeatherIconKey(i)));
					views.setViewVisibility(WeatherWidgetResource.getWeekDayTextId(i), View.VISIBLE);
					views.setViewVisibility(WeatherWidgetResource.getWeekIconImageId(i), View.VISIBLE);
					views.setViewVisibility(WeatherWidgetResource.getWeekLowTempTextId(i), View.VISIBLE);
					views.setViewVisibility(WeatherWidgetResource.getWeekSlashTextId(i), View.VISIBLE);
					views.setViewVisibility(WeatherWidgetResource.getWeekHighTempTextId(i), View.VISIBLE);

					views.setImageViewResource(WeatherWidgetResource.getWeekIconImageId(i), WeatherWidgetResource.getWeekIconId(szDayIcon, WeatherWidgetUtil.getWidgetSize(context, appWidgetId), widgetColor.getTheme()));
					views.setTextViewText(WeatherWidgetResource.getWeekDayTextId(i), WeatherUtil.getDayShortString(context, szDayCode));
					// The helper is called with false for the low-temperature view and with true
					// for the high-temperature view of the same day.
					views.setTextViewText(WeatherWidgetResource.getWeekLowTempTextId(i), String.format("%s%s", WeatherUtil.getHighLowTemperature(context, c, i, false), context.getResources().getString(R.string.SmallTemperatureSymbol)));
					views.setTextViewText(WeatherWidgetResource.getWeekSlashTextId(i), "/");
					views.setTextViewText(WeatherWidgetResource.getWeekHighTempTextId(i), String.format("%s%s", WeatherUtil.getHighLowTemperature(context, c, i, true), context.getResources().getString(R.string.SmallTemperatureSymbol)));
				}

				// WEATHERWIDGET_SETAREA set to true and the current code in the extras let the
				// picker open on the widget's existing location, unlike the empty view, which
				// sends the sentinel.
				Intent intent_area = new Intent(context, WeatherWidgetPopup.class);
				intent_area.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent_area.setAction("com.almero.weather.widget.action.WEATHER_SET_LOCATION");
				intent_area.putExtra("WEATHERWIDGET_ID", appWidgetId);
				intent_area.putExtra("WEATHERWIDGET_SETAREA", true);
				intent_area.putExtra("WEATHER_LOCATION", WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId));

				PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId,
						intent_area, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget_2_area_set, pendingIntent);

				Intent intent_detail = new Intent(context, WeatherDetail.class);
				intent_detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

				// The detail URI is the widget base URI followed by the id, the stored code and 0;
				// for id 12 and code abc it reads base/12/abc/0. Because the data differs per
				// widget, each detail intent is distinct.
				intent_detail.setData( Uri.parse(
						WeatherWidgetConst.WIDGET_CONTENT_URI + "/"
								+ appWidgetId + "/"
								+ WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId) + "/"
								+ 0));

				PendingIntent pi_detail_today = PendingIntent.getActivity(context, appWidgetId, intent_detail, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.widget_2_weather_layout, pi_detail_today);

				// Refresh is sent to a service in this package rather than to an activity, with
				// the widget id and code so that the result broadcast can name the widget.
				Intent intent_refresh = new Intent("com.almero.weather.widget.action.WEATHER_REQUEST_UPDATE");
				intent_refresh.setPackage(context.getPackageName());
				intent_refresh.putExtra("WEATHERWIDGET_ID", appWidgetId);
				intent_refresh.putExtra("WEATHER_LOCATION", WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId));
				PendingIntent pi_refresh = PendingIntent.getService(context, appWidgetId, intent_refresh, PendingIntent.FLAG_UPDATE_CURRENT);
				// The refresh button and both progress spinners share the refresh intent, so a tap
				// during progress sends the request again.
				views.setOnClickPendingIntent(R.id.widget_2_refresh, pi_refresh);
				views.setOnClickPendingIntent(R.id.widget_2_refresh_progress_w, pi_refresh);
				views.setOnClickPendingIntent(R.id.widget_2_refresh_progress_b, pi_refresh);

			}else{
				// Without a row the tap targets set by the caller (for example the picker intents
				// of the empty view) stay in place.
				String log2 = "setWeatherView : cursor is null";
				LOG.d(TAG, log2);
			}
			if(c!= null)
				c.close();

			// The web link is attached whether or not a row was found, because the link view is
			// part of both states of the layout.
			Intent intent_accuweather = new Intent(Intent.ACTION_VIEW);
			intent_accuweather.setData(Uri.parse("http://www.accuweather.com/?p=almero"));
			PendingIntent pi_accuweather = PendingIntent.getActivity(context, appWidgetId, intent_accuweather, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.widget_2_accuweather, pi_accuweather);

		}
	}

	/**
	 * Builds and publishes the weather view for one widget. It uses the same order as
	 * updateInitView: colours, content, button state, then a full update.
	 */
	private void updateWeatherView(Context context, int appWidgetId, String cityName, int refreshMode)
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayout(context, appWidgetId));
		
		WidgetColor widgetColor = WeatherMyWidgetManager.getWidgetValues(context, appWidgetId, null);

		// A null colour set falls back to a default WidgetColor, just as in updateInitView.
		if (widgetColor != null) {
			requestUpdateWidget_AllTargetColor(context, appWidgetId, widgetColor, views);
		} else {
			WidgetColor color = new WidgetColor();
			requestUpdateWidget_AllTargetColor(context, appWidgetId, color, views);
		}

		setWeatherView(context, views, appWidgetId, cityName);
		// The refresh mode chosen by the caller sets the final button state; the non-null views
		// mean updateRefreshBtn does not publish on its own.
		updateRefreshBtn(context, views, refreshMode, appWidgetId);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(appWidgetId, views);
	}

	private static void updateRefreshBtn(Context context, RemoteViews views,
			int refreshMode, int appWidgetId) {

		// bRefresh records whether this method owns the layout and must therefore paint it and
		// publish it.
		WidgetColor widgetColor = null;
		boolean bRefresh = false;

		// A null views means the caller wants this method to publish on its own: it builds a fresh
		// layout, paints its colours, sets the button state, then fills in the init or weather content
		// before updating, because a full update with an empty layout would blank the widget.
		if (views == null) {
			views = new RemoteViews(context.getPackageName(), getWidgetLayout(context, appWidgetId));
			bRefresh = true;
		}

		// The colour set is read on both paths, because its theme decides which of the two spinner
		// views is toggled.
		widgetColor = WeatherMyWidgetManager.getWidgetValues(context, appWidgetId, null);
		// When the caller passed views, it has already painted them, so colours are only applied
		// to a layout built here.
		if (bRefresh) requestUpdateWidget_AllTargetColor(context, appWidgetId, widgetColor, views);
		
		String log = "updateRefreshBtn : " + refreshMode;
		LOG.d(TAG, log);

		// Only the spinner that matches the theme is shown or hidden; the other keeps its layout
		// state. The normal and default modes give the same result: spinner hidden and refresh
		// button shown. Progress hides the refresh button and shows the spinner.
		switch(refreshMode) {
		case WeatherWidgetConst.REFRESH_NORMAL_DISPLAY:
			if (widgetColor.getTheme().equals("black"))
				views.setViewVisibility(R.id.widget_2_refresh_progress_b, View.INVISIBLE);
			else
				views.setViewVisibility(R.id.widget_2_refresh_progress_w, View.INVISIBLE);
			views.setViewVisibility(R.id.widget_2_refresh, View.VISIBLE);
			views.setViewVisibility(R.id.widget_2_area_set, View.VISIBLE);
			break;
		case WeatherWidgetConst.REFRESH_PROGRESS_DISPLAY:
			if (widgetColor.getTheme().equals("black"))
				views.setViewVisibility(R.id.widget_2_refresh_progress_b, View.VISIBLE);
			else
				views.setViewVisibility(R.id.widget_2_refresh_progress_w, View.VISIBLE);
			views.setViewVisibility(R.id.widget_2_refresh, View.INVISIBLE);
			views.setViewVisibility(R.id.widget_2_area_set, View.VISIBLE);
			break;
		default:
			if (widgetColor.getTheme().equals("black"))
				views.setViewVisibility(R.id.widget_2_refresh_progress_b, View.INVISIBLE);
			else
				views.setViewVisibility(R.id.widget_2_refresh_progress_w, View.INVISIBLE);
			views.setViewVisibility(R.id.widget_2_refresh, View.VISIBLE);
			views.setViewVisibility(R.id.widget_2_area_set, View.VISIBLE);
			break;
		}

		if (bRefresh) { //init widget or weather widget
			// The stored code is read again here rather than passed in, so it reflects any reset
			// made just before the call.
			String setLocation = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId);
			boolean bInitView = false;

			// The NONE mode or the sentinel code gives the empty view. The failure branch, for
			// instance, passes the normal mode for a widget with a real code, so that widget gets
			// the weather view.
			if(refreshMode == WeatherWidgetConst.REFRESH_NONE_DISPLAY || setLocation.equals("0000000000")) {
				bInitView = true;
			}

			if(bInitView) {
				setInitView(context, views, appWidgetId);
			} else {
				setWeatherView(context, views, appWidgetId, null);
			}

			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			// This full update replaces the widget's whole layout; that is why content was filled
			// in first.
			manager.updateAppWidget(appWidgetId, views);
		}

	}

	/**
	 * Maps the stored size to a layout resource; a size value outside the six known types falls
	 * back to the 4x2 layout.
	 */
	private static int getWidgetLayout(Context context, int appWidgetId) {
		int widgetStyle = WeatherWidgetUtil.getWidgetSize(context, appWidgetId);
		int widgetLayout = R.layout.weather_widget_4x2;

		switch(widgetStyle) {
		case WeatherWidgetConst.WIDGET_TYPE_4x1:
			widgetLayout = R.layout.weather_widget_4x1;
			break;
		case WeatherWidgetConst.WIDGET_TYPE_4x2:
			widgetLayout = R.layout.weather_widget_4x2;
			break;
		case WeatherWidgetConst.WIDGET_TYPE_5x1:
			widgetLayout = R.layout.weather_widget_5x1;
			break;
		case WeatherWidgetConst.WIDGET_TYPE_5x2:
			widgetLayout = R.layout.weather_widget_5x2;
			break;
		case WeatherWidgetConst.WIDGET_TYPE_6x1:
			widgetLayout = R.layout.weather_widget_6x1;
			break;
		case WeatherWidgetConst.WIDGET_TYPE_6x2:
			widgetLayout = R.layout.weather_widget_6x2;
			break;
		}

		return widgetLayout;
	}

	/**
	 * Picks a size type from the launcher's minimum size. Heights are tested from two rows down to
	 * one row, across two grid families; within a height band, widths are tested from widest to
	 * narrowest.
	 */
	private int getWidgetStyle(int minWidth, int minHeigth) {

		// The 4x2 default is kept whenever no band matches, including when the height reaches a
		// one-row band but the width is below that family's four-column threshold.
		int widgetStyle = WeatherWidgetConst.WIDGET_TYPE_4x2;

		// Example: a height at the four-by-five two-row threshold and a width that reaches width_5
		// but not width_6 gives 5x2.
		if(minHeigth >= WeatherWidgetConst.WIDGET_GRID_4x5_height_2) {
			if(minWidth >= WeatherWidgetConst.WIDGET_GRID_4x5_width_6) {
				widgetStyle = WeatherWidgetConst.WIDGET_TYPE_6x2;
			} else if (minWidth >= WeatherWidgetConst.WIDGET_GRID_4x5_width_5) {
				widgetStyle = WeatherWidgetConst.WIDGET_TYPE_5x2;
			} else if (minWidth >= WeatherWidgetConst.WIDGET_GRID_4x5_width_4) {
				widgetStyle = WeatherWidgetConst.WIDGET_TYPE_4x2;
			}
		} else if(minHeigth >= WeatherWidgetConst.WIDGET_GRID_5x6_height_2) {
			if(minWidth >= WeatherWidgetConst.WIDGET_GRID_5x6_width_6) {
				widgetStyle = WeatherWidgetConst.WIDGET_TYPE_6x2;
			} else if (minWidth >= WeatherWidgetConst.WIDGET_GRID_5x6_width_5) {
				widgetStyle = WeatherWidgetConst.WIDGET_TYPE_5x2;
			} else if (minWidth >= WeatherWidgetConst.WIDGET_GRID_5x6_width_4) {
				widgetStyle = WeatherWidgetConst.WIDGET_TYPE_4x2;
			}
		} else if(minHeigth >= WeatherWidgetConst.WIDGET_GRID_4x5_height_1) {
			if(minWidth >= WeatherWidgetConst.WIDGET_GRID_4x5_width_6) {
				widgetStyle = WeatherWidgetConst.WIDGET_TYPE_6x1;
			} else if (minWidth >= WeatherWidgetConst.WIDGET_GRID_4x5_width_5) {
				widgetStyle = WeatherWidgetConst.WIDGET_TYPE_5x1;
			} else if (minWidth >= WeatherWidgetConst.WIDGET_GRID_4x5_width_4) {
				widgetStyle = WeatherWidgetConst.WIDGET_TYPE_4x1;
			}
		} else if (minHeigth >= WeatherWidgetConst.WIDGET_GRID_5x6_height_1) {
			if(minWidth >= WeatherWidgetConst.WIDGET_GRID_5x6_width_6) {
				widgetStyle = WeatherWidgetConst.WIDGET_TYPE_6x1;
			} else if (minWidth >= WeatherWidgetConst.WIDGET_GRID_5x6_width_5) {
				widgetStyle = WeatherWidgetConst.WIDGET_TYPE_5x1;
			} else if (minWidth >= WeatherWidgetConst.WIDGET_GRID_5x6_width_4) {
				widgetStyle = WeatherWidgetConst.WIDGET_TYPE_4x1;
			}
		}

		return widgetStyle;
	}
	
	/***********************************************************
	 *     Theme colors
	 ***********************************************************/
	private static void requestUpdateWidget_AllTargetColor(Context context, int appWidgetId, WidgetColor color,
			RemoteViews views) {
		
		// A null views argument comes from the apply-all theme path; in that case this method owns
		// a fresh layout, and its partial update at the end is the only publish.
		if (views == null) {
			views = new RemoteViews(context.getPackageName(), getWidgetLayout(context, appWidgetId));
		}
		
		// Whether the widget has a stored row decides how many views are coloured: the full
		// weather set, or only the elements of the empty view.
		Cursor c = WeatherWidgetUtil.getCityMatchCursor(context, appWidgetId);
		
		if(c != null && c.moveToFirst()) {

			String cond = c.getString(c.getColumnIndex("WeatherIcon"));
			String szTemp = WeatherUtil.getTemperatureString(context,
					c.getString(c.getColumnIndex("C_Temperature")),
					c.getString(c.getColumnIndex("F_Temperature")), false);

			// Widget Color
			views.setInt(R.id.widget_2_weather_layout, "setBackgroundColor", color.getBg());
			
			// The shared textColor is overwritten here, and the divider colours below are derived
			// from it.
			textColor = color.getText1();
			views.setTextColor(R.id.widget_2_add_city_txt, textColor);
			views.setTextColor(R.id.widget_2_area_txt, textColor);
			// Two-row sizes colour temp_txt, while one-row sizes colour today_temp_txt, matching
			// the temperature view each layout shows.
			if (WeatherWidgetUtil.getWidgetSize(context, appWidgetId) == WeatherWidgetConst.WIDGET_TYPE_4x2
					|| WeatherWidgetUtil.getWidgetSize(context, appWidgetId) == WeatherWidgetConst.WIDGET_TYPE_5x2
					|| WeatherWidgetUtil.getWidgetSize(context, appWidgetId) == WeatherWidgetConst.WIDGET_TYPE_6x2)  {
				views.setTextColor(R.id.widget_2_temp_txt, textColor);
			} else {
				views.setTextColor(R.id.widget_2_today_temp_txt, textColor);
			}
			views.setTextColor(R.id.widget_2_info_txt, textColor);
			views.setTextColor(R.id.widget_2_week_today_txt, textColor);
			// Image views take only the alpha of the text colour, so icons fade along with the
			// text without being tinted.
			views.setInt(R.id.widget_2_current_img, "setAlpha", Color.alpha(textColor));
			views.setInt(R.id.widget_2_icon_img, "setAlpha", Color.alpha(textColor));
			views.setInt(R.id.widget_2_line_icon_img, "setAlpha", Color.alpha(textColor));
			views.setTextColor(R.id.widget_2_update_time_txt, textColor);
			views.setTextColor(R.id.widget_2_update_title, textColor);
			views.setTextColor(R.id.widget_2_accuweather, textColor); 
			views.setInt(R.id.widget_2_area_set, "setAlpha", Color.alpha(textColor));
			views.setInt(R.id.widget_2_refresh, "setAlpha", Color.alpha(textColor));
			for(int i = 1; i <= 4; i++) {

				// The forecast icons are reloaded because the icon resource depends on the theme
				// as well as the condition.
				String szDayIcon = c.getString(c.getColumnIndex(WeatherInfo.getDayWeatherIconKey(i)));

				views.setImageViewResource(WeatherWidgetResource.getWeekIconImageId(i), WeatherWidgetResource.getWeekIconId(szDayIcon, WeatherWidgetUtil.getWidgetSize(context, appWidgetId), color.getTheme()));
				views.setTextColor(WeatherWidgetResource.getWeekDayTextId(i), textColor);
				views.setTextColor(WeatherWidgetResource.getWeekLowTempTextId(i), textColor);
				views.setTextColor(WeatherWidgetResource.getWeekSlashTextId(i), textColor);
				views.setTextColor(WeatherWidgetResource.getWeekHighTempTextId(i), textColor);
				views.setInt(WeatherWidgetResource.getWeekIconImageId(i), "setAlpha", Color.alpha(textColor));
			}
			views.setInt(R.id.widget_2_layout_line_top, "setBackgroundColor", color.getOutline());
			views.setInt(R.id.widget_2_layout_line_bottom, "setBackgroundColor", color.getOutline());
			views.setInt(R.id.widget_2_layout_line_left, "setBackgroundColor", color.getOutline());
			views.setInt(R.id.widget_2_layout_line_right, "setBackgroundColor", color.getOutline());
			// The padding is 3 minus the outline width, floored at 0. A width of 1 gives 2 and a
			// width of 5 gives 0. The padding is put on the inner side of each edge line.
			int padding = 3 - color.getOutlineWidth();
			if (padding < 0)
				padding = 0;
			views.setViewPadding(R.id.widget_2_layout_line_top, 0, 0, 0, padding);
			views.setViewPadding(R.id.widget_2_layout_line_bottom, 0, padding, 0, 0);
			views.setViewPadding(R.id.widget_2_layout_line_left, 0, 0, padding, 0);
			views.setViewPadding(R.id.widget_2_layout_line_right, padding, 0, 0, 0);
			
			views.setImageViewResource(R.id.widget_2_icon_img, WeatherWidgetResource.getTodayIconId(cond, WeatherWidgetUtil.getWidgetSize(context, appWidgetId), color.getTheme()));
			views.setImageViewResource(R.id.widget_2_line_icon_img,  WeatherWidgetResource.getTodayIconId(cond, WeatherWidgetUtil.getWidgetSize(context, appWidgetId), color.getTheme()));

			// A black theme swaps in the dark button and marker drawables. The result of alphaCal
			// becomes the alpha digits of a #AARRGGBB string ahead of black, and parseColor throws
			// if the built string is not a valid colour.
			if (color.getTheme().equals("black")) {
				views.setImageViewResource(R.id.widget_2_area_set, R.drawable.home_widget_btn_set_area_b);
				views.setImageViewResource(R.id.widget_2_refresh, R.drawable.home_widget_btn_refresh_b);
				views.setImageViewResource(R.id.widget_2_current_img, R.drawable.ic_place_b);
				views.setInt(R.id.widget_2_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
				views.setInt(R.id.widget_2_divider_sub_0, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
				views.setInt(R.id.widget_2_divider_sub_1, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
				views.setInt(R.id.widget_2_divider_sub_2, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
				views.setInt(R.id.widget_2_divider_sub_3, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
				views.setInt(R.id.widget_2_layout_line_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
			} else {
				views.setImageViewResource(R.id.widget_2_area_set, R.drawable.home_widget_btn_set_area_w);
				views.setImageViewResource(R.id.widget_2_refresh, R.drawable.home_widget_btn_refresh_w);
				views.setImageViewResource(R.id.widget_2_current_img, R.drawable.ic_place_w);
				views.setInt(R.id.widget_2_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
				views.setInt(R.id.widget_2_divider_sub_0, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
				views.setInt(R.id.widget_2_divider_sub_1, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
				views.setInt(R.id.widget_2_divider_sub_2, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
				views.setInt(R.id.widget_2_divider_sub_3, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
				views.setInt(R.id.widget_2_layout_line_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
			}
		} else {
			// Without a row only the background, the add-city and link text, the buttons, the
			// placeholder icon and the outline are coloured; the hidden weather views are left
			// alone.
			String log = "setWeatherView : cursor is null";
			LOG.d(TAG, log);
			views.setInt(R.id.widget_2_weather_layout, "setBackgroundColor", color.getBg());

			textColor = color.getText1();
			views.setTextColor(R.id.widget_2_add_city_txt, textColor);
			views.setTextColor(R.id.widget_2_initial_accuweather, textColor);
			views.setInt(R.id.widget_2_area_set, "setAlpha", Color.alpha(textColor));
			views.setInt(R.id.widget_2_refresh, "setAlpha", Color.alpha(textColor));
			views.setInt(R.id.widget_2_icon_img, "setAlpha", Color.alpha(textColor));
			// The same fixed condition code as in setInitView picks the placeholder icon in the
			// new theme.
			views.setImageViewResource(R.id.widget_2_icon_img, WeatherWidgetResource.getTodayIconId("1", WeatherWidgetUtil.getWidgetSize(context, appWidgetId), color.getTheme()));
			
			views.setInt(R.id.widget_2_layout_line_top, "setBackgroundColor", color.getOutline());
			views.setInt(R.id.widget_2_layout_line_bottom, "setBackgroundColor", color.getOutline());
			views.setInt(R.id.widget_2_layout_line_left, "setBackgroundColor", color.getOutline());
			views.setInt(R.id.widget_2_layout_line_right, "setBackgroundColor", color.getOutline());
			int padding = 3 - color.getOutlineWidth();
			if (padding < 0)
				padding = 0;
			views.setViewPadding(R.id.widget_2_layout_line_top, 0, 0, 0, padding);
			views.setViewPadding(R.id.widget_2_layout_line_bottom, 0, padding, 0, 0);
			views.setViewPadding(R.id.widget_2_layout_line_left, 0, 0, padding, 0);
			views.setViewPadding(R.id.widget_2_layout_line_right, padding, 0, 0, 0);
			
			if (color.getTheme().equals("black")) {
				views.setImageViewResource(R.id.widget_2_area_set, R.drawable.home_widget_btn_set_area_b);
				views.setImageViewResource(R.id.widget_2_refresh, R.drawable.home_widget_btn_refresh_b);
				views.setInt(R.id.widget_2_layout_line_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
			} else {
				views.setImageViewResource(R.id.widget_2_area_set, R.drawable.home_widget_btn_set_area_w);
				views.setImageViewResource(R.id.widget_2_refresh, R.drawable.home_widget_btn_refresh_w);
				views.setInt(R.id.widget_2_layout_line_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
			}

		}
		// The cursor is closed before publishing; everything it supplied has already been copied
		// into the views.
		if(c!= null)
			c.close();
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A partial update merges these actions into the widget's current view instead of
        // replacing it, so elements not touched here keep their state.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
		
	}
	
	/***********************************************************
	 *      MyWidget theme update
	 ***********************************************************/
	private void performOnReceive(Context context, Intent intent) {
		// Entry point for theme-change broadcasts passed on by onReceive.
		String action = intent.getAction();
		// contains is used rather than equals, so any action that includes the manager's update
		// action string is accepted.
		if (action.contains(WeatherMyWidgetManager.ACTION_MYWIDGET_UPDATE)) {		
			int[] ids = WeatherWidgetCommon.getAppWidgetIds(context, getComponentName(context));
			// -1 marks a broadcast without a widget id; such a broadcast is ignored below even
			// when applyall is set.
			int widgetId = intent.getIntExtra("widget_id", -1);
			boolean applyAll =  intent.getBooleanExtra("applyall", false);
			boolean isThisWidget = false;
			
			// isThisWidget becomes true only when the sent id belongs to an instance of this
			// provider.
			for (int i = 0; i < ids.length; i++) {
				if (ids[i] == widgetId) {
					isThisWidget = true;
					break;
				}
			}
			
			// The target selects which colour group changes; the single-widget path reads it,
			// while the apply-all path repaints everything.
			int target = intent.getIntExtra("update_target", -1);

			// Both branches return. Work is only done when the id is present and either belongs
			// here or applyall asks for every widget.
			if (widgetId != -1) {
				if (isThisWidget || applyAll) 
					updateWidgetTheme(context, widgetId, isThisWidget ,applyAll, target, intent);
				return;
			} else {
				return;
			}
		}		
	}

	/**
	 * Applies a theme change either to every instance of this provider or to one widget, for the
	 * target group only, always as partial updates.
	 */
	private void updateWidgetTheme(Context context, int appWidgetId, boolean isThisWidget, boolean applyAll, int target, Intent intent) {
		if (applyAll) {
			int[] ids = WeatherWidgetCommon.getAppWidgetIds(context, getComponentName(context));
			WidgetColor color;
			for (int i = 0; i < ids.length; i++) {
				// When the sent id belongs here it is skipped and the other instances are
				// repainted. When it does not, every instance is repainted. For ids 5, 7 and 9
				// with a sent id of 7 belonging here, only 5 and 9 change.
				if (!isThisWidget || ids[i] != appWidgetId) {
					// The colour set is read with the broadcast intent, and an id for which it
					// comes back null is skipped entirely.
					color = WeatherMyWidgetManager.getWidgetValues(context, ids[i], intent);
					if (color != null) {
						requestUpdateWidget_AllTargetColor(context, ids[i], color, null);
					}
				}
			}
		} else {
			// The single-widget path starts from an empty RemoteViews and sets only the views of
			// the chosen target, so the partial update below leaves the rest of the widget
			// untouched.
			RemoteViews views = new RemoteViews(context.getPackageName(), getWidgetLayout(context, appWidgetId));

			WidgetColor color =  WeatherMyWidgetManager.getWidgetValues(context, appWidgetId, intent);

			// A null colour set only logs, and the empty RemoteViews is still published, which
			// changes nothing visible.
			if (color != null) {
				Cursor c = WeatherWidgetUtil.getCityMatchCursor(context, appWidgetId);
				
				if(c != null && c.moveToFirst()) { 

					String cond = c.getString(c.getColumnIndex("WeatherIcon"));
					String szTemp = WeatherUtil.getTemperatureString(context, 
							c.getString(c.getColumnIndex("C_Temperature")),
							c.getString(c.getColumnIndex("F_Temperature")), false);

					// target: 0 background, 1 text, 2 outline, 3 all
					if(target == 0) {
						// Background only.
						views.setInt(R.id.widget_2_weather_layout, "setBackgroundColor", color.getBg());		
					} else if(target == 1) {
						// Target 1 repaints text, icon alpha, button drawables and divider
						// colours, all derived from the new text colour.
						textColor = color.getText1();
						views.setTextColor(R.id.widget_2_add_city_txt, textColor);
						views.setTextColor(R.id.widget_2_area_txt, textColor);
						if (WeatherWidgetUtil.getWidgetSize(context, appWidgetId) == WeatherWidgetConst.WIDGET_TYPE_4x2
								|| WeatherWidgetUtil.getWidgetSize(context, appWidgetId) == WeatherWidgetConst.WIDGET_TYPE_5x2
								|| WeatherWidgetUtil.getWidgetSize(context, appWidgetId) == WeatherWidgetConst.WIDGET_TYPE_6x2)  {
							views.setTextColor(R.id.widget_2_temp_txt, textColor);
						} else {
							views.setTextColor(R.id.widget_2_today_temp_txt, textColor);
						}
						views.setTextColor(R.id.widget_2_info_txt, textColor);
						views.setTextColor(R.id.widget_2_week_today_txt, textColor);
						views.setInt(R.id.widget_2_current_img, "setAlpha", Color.alpha(textColor));
						views.setInt(R.id.widget_2_icon_img, "setAlpha", Color.alpha(textColor));
						views.setInt(R.id.widget_2_line_icon_img, "setAlpha", Color.alpha(textColor));
						views.setTextColor(R.id.widget_2_update_time_txt, textColor);
						views.setTextColor(R.id.widget_2_update_title, textColor);
						views.setTextColor(R.id.widget_2_accuweather, textColor);
						views.setInt(R.id.widget_2_area_set, "setAlpha", Color.alpha(textColor));
						views.setInt(R.id.widget_2_refresh, "setAlpha", Color.alpha(textColor));

						// The condition icons are reloaded so they match the new theme.
						views.setImageViewResource(R.id.widget_2_icon_img, WeatherWidgetResource.getTodayIconId(cond, WeatherWidgetUtil.getWidgetSize(context, appWidgetId), color.getTheme()));
						views.setImageViewResource(R.id.widget_2_line_icon_img,  WeatherWidgetResource.getTodayIconId(cond, WeatherWidgetUtil.getWidgetSize(context, appWidgetId), color.getTheme()));
						
						if (color.getTheme().equals("black")) {
							views.setImageViewResource(R.id.widget_2_area_set, R.drawable.home_widget_btn_set_area_b);
							views.setImageViewResource(R.id.widget_2_refresh, R.drawable.home_widget_btn_refresh_b);
							views.setImageViewResource(R.id.widget_2_current_img, R.drawable.ic_place_b);
							views.setInt(R.id.widget_2_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
							views.setInt(R.id.widget_2_divider_sub_0, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
							views.setInt(R.id.widget_2_divider_sub_1, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
							views.setInt(R.id.widget_2_divider_sub_2, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
							views.setInt(R.id.widget_2_divider_sub_3, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
							views.setInt(R.id.widget_2_layout_line_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
						} else {
							views.setImageViewResource(R.id.widget_2_area_set, R.drawable.home_widget_btn_set_area_w);
							views.setImageViewResource(R.id.widget_2_refresh, R.drawable.home_widget_btn_refresh_w);
							views.setImageViewResource(R.id.widget_2_current_img, R.drawable.ic_place_w);
							views.setInt(R.id.widget_2_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
							views.setInt(R.id.widget_2_divider_sub_0, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
							views.setInt(R.id.widget_2_divider_sub_1, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
							views.setInt(R.id.widget_2_divider_sub_2, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
							views.setInt(R.id.widget_2_divider_sub_3, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
							views.setInt(R.id.widget_2_layout_line_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
						}
						
						// The forecast icons keep their current images here, because only their
						// alpha follows the new text colour.
						for(int i = 1; i <= 4; i++) {
							views.setTextColor(WeatherWidgetResource.getWeekDayTextId(i), textColor);
							views.setTextColor(WeatherWidgetResource.getWeekLowTempTextId(i), textColor);
							views.setTextColor(WeatherWidgetResource.getWeekSlashTextId(i), textColor);
							views.setTextColor(WeatherWidgetResource.getWeekHighTempTextId(i), textColor);
							views.setInt(WeatherWidgetResource.getWeekIconImageId(i), "setAlpha", Color.alpha(textColor));
						}

					} else if(target == 2) {
						// With a stored row the outline target only changes the line colours; the
						// line padding is left as it was.
						views.setInt(R.id.widget_2_layout_line_top, "setBackgroundColor", color.getOutline());
						views.setInt(R.id.widget_2_layout_line_bottom, "setBackgroundColor", color.getOutline());
						views.setInt(R.id.widget_2_layout_line_left, "setBackgroundColor", color.getOutline());
						views.setInt(R.id.widget_2_layout_line_right, "setBackgroundColor", color.getOutline());
					} else if(target == 3){	
						// Target 3 applies every group: background, text, outline with padding,
						// forecast icons and the theme drawables.
						views.setInt(R.id.widget_2_weather_layout, "setBackgroundColor", color.getBg());		
						textColor = color.getText1();
						views.setTextColor(R.id.widget_2_add_city_txt, textColor);
						views.setTextColor(R.id.widget_2_area_txt, textColor);
						if (WeatherWidgetUtil.getWidgetSize(context, appWidgetId) == WeatherWidgetConst.WIDGET_TYPE_4x2
								|| WeatherWidgetUtil.getWidgetSize(context, appWidgetId) == WeatherWidgetConst.WIDGET_TYPE_5x2
								|| WeatherWidgetUtil.getWidgetSize(context, appWidgetId) == WeatherWidgetConst.WIDGET_TYPE_6x2)  {
							views.setTextColor(R.id.widget_2_temp_txt, textColor);
						} else {
							views.setTextColor(R.id.widget_2_today_temp_txt, textColor);
						}
						views.setTextColor(R.id.widget_2_info_txt, textColor);
						views.setTextColor(R.id.widget_2_week_today_txt, textColor);
						views.setInt(R.id.widget_2_icon_img, "setAlpha", Color.alpha(textColor));
						views.setInt(R.id.widget_2_line_icon_img, "setAlpha", Color.alpha(textColor));
						views.setInt(R.id.widget_2_current_img, "setAlpha", Color.alpha(textColor));
						views.setTextColor(R.id.widget_2_update_time_txt, textColor);
						views.setTextColor(R.id.widget_2_update_title, textColor);
						views.setTextColor(R.id.widget_2_accuweather, textColor);
						views.setInt(R.id.widget_2_area_set, "setAlpha", Color.alpha(textColor));
						views.setInt(R.id.widget_2_refresh, "setAlpha", Color.alpha(textColor));
						for(int i = 1; i <= 4; i++) {

							String szDayIcon = c.getString(c.getColumnIndex(WeatherInfo.getDayWeatherIconKey(i)));

							views.setImageViewResource(WeatherWidgetResource.getWeekIconImageId(i), WeatherWidgetResource.getWeekIconId(szDayIcon, WeatherWidgetUtil.getWidgetSize(context, appWidgetId), color.getTheme()));
							views.setTextColor(WeatherWidgetResource.getWeekDayTextId(i), textColor);
							views.setTextColor(WeatherWidgetResource.getWeekLowTempTextId(i), textColor);
							views.setTextColor(WeatherWidgetResource.getWeekSlashTextId(i), textColor);
							views.setTextColor(WeatherWidgetResource.getWeekHighTempTextId(i), textColor);
							views.setInt(WeatherWidgetResource.getWeekIconImageId(i), "setAlpha", Color.alpha(textColor));
						}
						views.setInt(R.id.widget_2_layout_line_top, "setBackgroundColor", color.getOutline());
						views.setInt(R.id.widget_2_layout_line_bottom, "setBackgroundColor", color.getOutline());
						views.setInt(R.id.widget_2_layout_line_left, "setBackgroundColor", color.getOutline());
						views.setInt(R.id.widget_2_layout_line_right, "setBackgroundColor", color.getOutline());
						// The same padding rule applies here: 3 minus the outline width, never
						// below 0.
						int padding = 3 - color.getOutlineWidth();
						if (padding < 0)
							padding = 0;
						views.setViewPadding(R.id.widget_2_layout_line_top, 0, 0, 0, padding);
						views.setViewPadding(R.id.widget_2_layout_line_bottom, 0, padding, 0, 0);
						views.setViewPadding(R.id.widget_2_layout_line_left, 0, 0, padding, 0);
						views.setViewPadding(R.id.widget_2_layout_line_right, padding, 0, 0, 0);
						
						views.setImageViewResource(R.id.widget_2_icon_img, WeatherWidgetResource.getTodayIconId(cond, WeatherWidgetUtil.getWidgetSize(context, appWidgetId), color.getTheme()));
						views.setImageViewResource(R.id.widget_2_line_icon_img,  WeatherWidgetResource.getTodayIconId(cond, WeatherWidgetUtil.getWidgetSize(context, appWidgetId), color.getTheme()));
						
						if (color.getTheme().equals("black")) {
							views.setImageViewResource(R.id.widget_2_area_set, R.drawable.home_widget_btn_set_area_b);
							views.setImageViewResource(R.id.widget_2_refresh, R.drawable.home_widget_btn_refresh_b);
							views.setImageViewResource(R.id.widget_2_current_img, R.drawable.ic_place_b);
							views.setInt(R.id.widget_2_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
							views.setInt(R.id.widget_2_divider_sub_0, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
							views.setInt(R.id.widget_2_divider_sub_1, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
							views.setInt(R.id.widget_2_divider_sub_2, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
							views.setInt(R.id.widget_2_divider_sub_3, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
							views.setInt(R.id.widget_2_layout_line_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
						} else {
							views.setImageViewResource(R.id.widget_2_area_set, R.drawable.home_widget_btn_set_area_w);
							views.setImageViewResource(R.id.widget_2_refresh, R.drawable.home_widget_btn_refresh_w);
							views.setImageViewResource(R.id.widget_2_current_img, R.drawable.ic_place_w);
							views.setInt(R.id.widget_2_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
							views.setInt(R.id.widget_2_divider_sub_0, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
							views.setInt(R.id.widget_2_divider_sub_1, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
							views.setInt(R.id.widget_2_divider_sub_2, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
							views.setInt(R.id.widget_2_divider_sub_3, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
							views.setInt(R.id.widget_2_layout_line_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
						}
					} else {
						// Any other target value only logs, and the partial update below carries
						// no changes.
						LOG.d(TAG, "MyWidget_Error");
					}
				} else {
					// Without a row only the elements of the empty view are recoloured, in the
					// same groups as above.
					String log = "setWeatherView : cursor is null";
					LOG.d(TAG, log);
					if(target == 0) {
						views.setInt(R.id.widget_2_weather_layout, "setBackgroundColor", color.getBg());		
					} else if(target == 1) {
						textColor = color.getText1();
						views.setTextColor(R.id.widget_2_add_city_txt, textColor);
						views.setTextColor(R.id.widget_2_initial_accuweather, textColor);
						views.setInt(R.id.widget_2_area_set, "setAlpha", Color.alpha(textColor));
						views.setInt(R.id.widget_2_refresh, "setAlpha", Color.alpha(textColor));
						views.setInt(R.id.widget_2_icon_img, "setAlpha", Color.alpha(textColor));
						views.setImageViewResource(R.id.widget_2_icon_img, WeatherWidgetResource.getTodayIconId("1", WeatherWidgetUtil.getWidgetSize(context, appWidgetId), color.getTheme()));

						if (color.getTheme().equals("black")) {
							views.setImageViewResource(R.id.widget_2_area_set, R.drawable.home_widget_btn_set_area_b);
							views.setImageViewResource(R.id.widget_2_refresh, R.drawable.home_widget_btn_refresh_b);
							views.setInt(R.id.widget_2_layout_line_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
						} else {
							views.setImageViewResource(R.id.widget_2_area_set, R.drawable.home_widget_btn_set_area_w);
							views.setImageViewResource(R.id.widget_2_refresh, R.drawable.home_widget_btn_refresh_w);
							views.setInt(R.id.widget_2_layout_line_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
						}

					} else if(target == 2) {
						views.setInt(R.id.widget_2_layout_line_top, "setBackgroundColor", color.getOutline());
						views.setInt(R.id.widget_2_layout_line_bottom, "setBackgroundColor", color.getOutline());
						views.setInt(R.id.widget_2_layout_line_left, "setBackgroundColor", color.getOutline());
						views.setInt(R.id.widget_2_layout_line_right, "setBackgroundColor", color.getOutline());
						// The outline target sets the padding here as well: 3 minus the width,
						// floored at 0.
						int padding = 3 - color.getOutlineWidth();
						if (padding < 0)
							padding = 0;
						views.setViewPadding(R.id.widget_2_layout_line_top, 0, 0, 0, padding);
						views.setViewPadding(R.id.widget_2_layout_line_bottom, 0, padding, 0, 0);
						views.setViewPadding(R.id.widget_2_layout_line_left, 0, 0, padding, 0);
						views.setViewPadding(R.id.widget_2_layout_line_right, padding, 0, 0, 0);
					} else if(target == 3){	
						views.setInt(R.id.widget_2_weather_layout, "setBackgroundColor", color.getBg());
						textColor = color.getText1();
						views.setTextColor(R.id.widget_2_add_city_txt, textColor);
						views.setTextColor(R.id.widget_2_initial_accuweather, textColor);
						views.setInt(R.id.widget_2_area_set, "setAlpha", Color.alpha(textColor));
						views.setInt(R.id.widget_2_refresh, "setAlpha", Color.alpha(textColor));
						views.setInt(R.id.widget_2_icon_img, "setAlpha", Color.alpha(textColor));
						views.setImageViewResource(R.id.widget_2_icon_img, WeatherWidgetResource.getTodayIconId("1", WeatherWidgetUtil.getWidgetSize(context, appWidgetId), color.getTheme()));
						
						views.setInt(R.id.widget_2_layout_line_top, "setBackgroundColor", color.getOutline());
						views.setInt(R.id.widget_2_layout_line_bottom, "setBackgroundColor", color.getOutline());
						views.setInt(R.id.widget_2_layout_line_left, "setBackgroundColor", color.getOutline());
						views.setInt(R.id.widget_2_layout_line_right, "setBackgroundColor", color.getOutline());
						int padding = 3 - color.getOutlineWidth();
						if (padding < 0)
							padding = 0;
						views.setViewPadding(R.id.widget_2_layout_line_top, 0, 0, 0, padding);
						views.setViewPadding(R.id.widget_2_layout_line_bottom, 0, padding, 0, 0);
						views.setViewPadding(R.id.widget_2_layout_line_left, 0, 0, padding, 0);
						views.setViewPadding(R.id.widget_2_layout_line_right, padding, 0, 0, 0);

						if (color.getTheme().equals("black")) {
							views.setImageViewResource(R.id.widget_2_area_set, R.drawable.home_widget_btn_set_area_b);
							views.setImageViewResource(R.id.widget_2_refresh, R.drawable.home_widget_btn_refresh_b);
							views.setInt(R.id.widget_2_layout_line_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"000000"));
						} else {
							views.setImageViewResource(R.id.widget_2_area_set, R.drawable.home_widget_btn_set_area_w);
							views.setImageViewResource(R.id.widget_2_refresh, R.drawable.home_widget_btn_refresh_w);
							views.setInt(R.id.widget_2_layout_line_divider, "setBackgroundColor", Color.parseColor("#"+WeatherMyWidgetManager.alphaCal(textColor, "33")+"ffffff"));
						}
					} else {
						// An unknown target on the empty view also only logs.
						LOG.d(TAG, "MyWidget_Error");
					}
				}
				// The cursor is closed on every path that opened one.
				if(c!= null)
					c.close();

			} else {
				LOG.d(TAG, "MyWidget_Setting_Cancel");
			}
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // The single partial publish for this widget, carrying only the actions set for the
            // chosen target.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
		}
		
	}
}
