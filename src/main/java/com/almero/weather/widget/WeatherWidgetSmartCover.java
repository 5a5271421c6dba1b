/*
 * Drives a single-layout weather widget for the smart cover, showing either a "choose a city" init
 * page or the stored city's current weather. The selected location code lives in WeatherWidgetUtil
 * storage; the value "0000000000" means no city is set and leads to the init page. onReceive
 * handles custom broadcasts for adding a location, reporting update results, deleting locations
 * and refreshing updated locations, and passes everything else to AppWidgetProvider. Drawing
 * always builds a fresh RemoteViews, fills it through setInitView or setWeatherView, sets the
 * refresh controls through updateRefreshBtn and pushes it by component name, so every instance
 * receives the same views.
 */
package com.almero.weather.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.almero.weather.R;
import com.almero.weather.app.WeatherWidgetNetNoti;
import com.almero.weather.app.WeatherWidgetPopup;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.WeatherService;

import java.util.ArrayList;

public class WeatherWidgetSmartCover extends AppWidgetProvider {
	private static final String TAG = "WeatherWidgetSmartCover";
	
	private static WeatherWidgetSmartCover sInstance;
	public static String cityName;
	public static int refreshMode;

	/**
	 * Lazily creates one shared instance; synchronized so that concurrent first calls cannot
	 * create two.
	 */
	static synchronized WeatherWidgetSmartCover getInstance() {
		if (sInstance == null) {
			sInstance = new WeatherWidgetSmartCover();
		}
		return sInstance;
	}

	// Widget이 업데이트 되었는지를 관리하기 위한 변수
	private static boolean bUpdated = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// bUpdated is set in onUpdate and read only in this log line.
		LOG.d(TAG, "onReceive " + "bUpdated=" + bUpdated + " action=" + action);
		
		// Broadcasts without an action are ignored before any string comparison, which would
		// otherwise throw.
		if (action == null)
			return;

		// location 추가 하면 날씨 정보 갱신하고 weatherwidget db에 저장한다.
		if(action.equals("com.almero.weather.widget.action.WEATHER_SET_LOCATION")) {
			String locationCode = null;
			String cityName = null;

			locationCode = intent.getStringExtra("WEATHER_LOCATION");

			if(locationCode != null) {
				Cursor cursor = WeatherWidgetUtil.getCityMatchCursor(context, locationCode);
				// A zero-row cursor means the code is not yet in the widget city table, so the
				// city must be fetched and added. If a row already exists, cityName stays null and
				// the existing data is simply redrawn.
				if(cursor != null && cursor.getCount() == 0) {
					
					/* Error 상황 check */
					if(!WeatherService.getWeatherNetworkInfo(context)) {
						// Returning here leaves the previously selected code untouched, so the
						// widget keeps showing its old city.
						Toast.makeText(context, R.string.popup_error_msg_connect, Toast.LENGTH_SHORT).show();
						cursor.close();
						return;
					}
					
					cityName = intent.getStringExtra("WEATHER_CITY");
					
					// weatherDb에 city 추가하는 서비스 호출
					Intent service_intent = new Intent("com.almero.weather.app.action.ADD_WEATHER_ITEM");
					service_intent.putExtra("WEATHERWIDGET_ID", WeatherWidgetCommon.getSmartAppWidgetId(context, this.getComponentName(context)));
					service_intent.putExtra("WEATHER_LOCATION", locationCode);
					service_intent.setPackage(context.getPackageName());
					// The add service later reports its outcome through the WEAHTER_UPDATE action
					// handled below.
					context.startService(service_intent);
				}
				
				if(cursor != null)
					cursor.close();
				
				// The code is saved before drawing because setWeatherView reads it back from
				// storage rather than taking it as a parameter.
				WeatherWidgetUtil.setSmartCoverSelectedCode(context, locationCode);
				
				// With a non-null cityName, setWeatherView first draws a placeholder (the "01"
				// icon and 0.0). That placeholder stays only if the weather table has no row for
				// the code yet.
				updateWeatherView(context, cityName, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
			}

		} else if(action.equals("com.almero.weather.widget.action.WEAHTER_UPDATE")) {
			// 위젯이 disabled 상태일때는 동작 안하기 위함
			if(WeatherWidgetCommon.hasInstances(context, this.getComponentName(context))) {
				int nWidgetId = -1;
				LOG.d(context, "Simple Widget Id = " + WeatherWidgetCommon.getSmartAppWidgetId(context, this.getComponentName(context)));
				// A missing extra defaults to 0, which is logged as invalid unless the smart
				// widget id is itself 0.
				nWidgetId = intent.getIntExtra("WEATHERWIDGET_ID", 0);
				
				if(nWidgetId != WeatherWidgetCommon.getSmartAppWidgetId(context, this.getComponentName(context))) {
					LOG.d(context, "Invalid Widget Id = " + nWidgetId);
				} else {
					String locationCode = WeatherWidgetUtil.getSmartCoverSelectedCode(context);
					// This cursor is read only in the UPDATE_IDLE case and is closed after the
					// switch on every path.
					Cursor c = WeatherUtil.getWeatherCityMatchCursor(context, locationCode);

					int returnState = 0;
					int refresh_mode = intent.getIntExtra("WEATHERWIDGET_REFRESH_BUTTON", WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
					returnState = intent.getIntExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_SUCCESS);
					
					LOG.d(context, "returnState : "+returnState);
					// returnState values with no case fall through to no action, but the service
					// is still stopped below.
					switch(returnState) {
						case WeatherWidgetConst.UPATE_DONE_SUCCESS: 
							updateWeatherView(context, null, refresh_mode);
							break;
							
						case WeatherWidgetConst.UPATE_DONE_FAIL: 
							updateRefreshBtn(context, null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
							Toast.makeText(context, R.string.popup_msg_update_fail, Toast.LENGTH_SHORT).show();
							break;
							
						case WeatherWidgetConst.UPATE_DONE_NODATA: 
							Toast.makeText(context, R.string.popup_error_msg_connect, Toast.LENGTH_SHORT).show();
							break;
							
						case WeatherWidgetConst.UPDATE_DONE_ADD_SUCCESS: 
							updateWeatherView(context, null, refresh_mode);
							break;
							
						case WeatherWidgetConst.UPDATE_DONE_ADD_FAIL:
							Toast.makeText(context, R.string.popup_msg_add_fail, Toast.LENGTH_SHORT).show();
							// Resetting to the no-city sentinel makes later redraws from
							// updateRefreshBtn or onUpdate also show the init page.
							WeatherWidgetUtil.setSmartCoverSelectedCode(context, "0000000000");
							updateInitView(context);												//도시 추가 실패시 init page로 변경
							break;
							
						case WeatherWidgetConst.UPDATE_DONE_LOCK_ADD_SUCCESS:	
							updateWeatherView(context, null, refresh_mode);
							break;
							
						case WeatherWidgetConst.UPATE_DONE_DISCONNECTED: 
							// The disconnected and location-service cases open the same activity
							// and differ only in WEATHER_NET_NOTI: true for network, false for
							// location service.
							Intent net_intent = new Intent(context, WeatherWidgetNetNoti.class);
							net_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							net_intent.putExtra("WEATHER_NET_NOTI", true);
							context.startActivity(net_intent);
							break;
							
						case WeatherWidgetConst.UPDATE_DONE_LOCATION_SERVICE_FAIL: 
							Intent ls_intent = new Intent(context, WeatherWidgetNetNoti.class);
							ls_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							ls_intent.putExtra("WEATHER_NET_NOTI", false);
							context.startActivity(ls_intent);
							break;
							
						case WeatherWidgetConst.UPDATE_IDLE: 
							// An idle result with no weather row for the stored code is treated
							// like a failed add; otherwise only the spinner is cleared.
							if(c != null && c.getCount() == 0) {
								Toast.makeText(context, R.string.popup_msg_add_fail, Toast.LENGTH_SHORT).show();
								WeatherWidgetUtil.setSmartCoverSelectedCode(context, "0000000000");
								updateInitView(context);
							} else {
								updateRefreshBtn(context, null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
							}
							break;
					}
					
					if(c != null)
						c.close();
					
					// WeatherService is stopped after every result for the matching widget,
					// whatever the outcome.
					context.stopService(new Intent(context, WeatherService.class));
				}
			}
		} else if(action.equals("com.almero.weather.widget.action.WEATHER_DELETE_LOCATION")) {
			// 삭제된 도시 이름 받기
			ArrayList<String> deletedCity = intent.getStringArrayListExtra("WEATHER_DELETED_LOCATION");			
			// This only logs; with an empty list the loop below does nothing.
			if(deletedCity.size() <= 0) {
				LOG.d(TAG, " ACTION_WEATHERWIDGET_DELETE_LOCATION : delete city count = 0");
			}
			
			for(int i=0 ;i<deletedCity.size(); i++) {
				String city = deletedCity.get(i);
				// The code is re-read on each pass, so once a match replaces it, later entries are
				// compared against the replacement.
				String widgetCity = WeatherWidgetUtil.getSmartCoverSelectedCode(context);
				LOG.d(TAG, "deletedCity : "+city +" widgetCity : "+ widgetCity);

				// 현재 위젯 code와 동일한 것이 삭제 되었는지 확인(현재위젯이 삭제된건지)
				if(city.equals(widgetCity)) {
					//삭제된 도시가 현재 위젯에 설정되어 있던 도시 일 시 다른 도시로 위젯 code 변경
					String location = WeatherUtil.getDeletedLocationCheck(context, widgetCity);
					// getDeletedLocationCheck supplies the replacement code; the sentinel
					// "0000000000" means none is left, so the init page is shown.
					WeatherWidgetUtil.setSmartCoverSelectedCode(context, location);
					
					if(location.equals("0000000000"))
						updateInitView(context);
					else
						updateWeatherView(context, null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
				}
			}
		} else if(action.equals("com.almero.weather.widget.action.WEATHER_UPDATE_LOCATION")) {
			if(WeatherWidgetCommon.hasInstances(context, this.getComponentName(context))) {
				int[] widgetIds = WeatherWidgetCommon.getAppWidgetIds(context, this.getComponentName(context));
				boolean bMetricChanged = intent.getBooleanExtra("WEATHER_UPDATED_METRIC", false);
				ArrayList<String> updatedCity = intent.getStringArrayListExtra("WEATHER_UPDATED_LOCATION");
				// Each pass redraws the same single layout by component name, so the number of
				// widget ids only changes how many times it is pushed.
				if(bMetricChanged) {
					for(int i=0; i<widgetIds.length; i++) {
						updateWeatherView(context, null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY); // 온도 단위 변경시 위젯 전부 갱신
					}
				}
				// Unlike the delete branch, a missing list is tolerated here.
				if(updatedCity != null) {
					for(int i=0 ;i<updatedCity.size(); i++) {
						String city = updatedCity.get(i);
						String widgetCity = WeatherWidgetUtil.getSmartCoverSelectedCode(context);
						LOG.d(TAG, "updatedCity : "+city +" widgetCity : "+ widgetCity);
						
						// 현재 위젯 code와 동일한 것이 업데이트 되었는지 확인
						if(city.equals(widgetCity))
							updateWeatherView(context, null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
					}
				}
			}
		} else {
			// AppWidgetProvider.onReceive dispatches the standard widget broadcasts to onUpdate,
			// onDeleted, onEnabled and onDisabled.
			super.onReceive(context, intent);
		}		
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		LOG.d(TAG, "onUpdate = ");
		
		bUpdated = true;
		
		// appWidgetIds is not used; the stored code alone picks the page, and the push goes by
		// component name to every instance.
		String code = WeatherWidgetUtil.getSmartCoverSelectedCode(context);
		if(code.equals("0000000000"))
			updateInitView(context);
		else
			updateWeatherView(context, null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		LOG.d(TAG, "onDeleted");

		for (int appWidgetId : appWidgetIds) {
			// Removes the per-widget codes keyed by appWidgetId; the smart cover code read by
			// getSmartCoverSelectedCode is not touched here.
			WeatherWidgetUtil.removeWidgetSelectedCode(context, appWidgetId);
			LOG.d(TAG, "deleted appWidgetId =" + appWidgetId);
		}
		
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) {
		LOG.d(TAG, "onEnabled");

		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}
	
	/**
	 * Static, so the this.getComponentName calls elsewhere resolve to this method; it needs only
	 * the context.
	 */
	private static ComponentName getComponentName(Context context) {
		return new ComponentName(context, WeatherWidgetSmartCover.class);
	}
	
	/**
	 * Hides every weather field and shows only the touch button. The button opens
	 * WeatherWidgetPopup with the SET_LOCATION action, popup type 2 and the sentinel location
	 * code.
	 */
	private static void setInitView(Context context, RemoteViews views) {
		LOG.d(TAG, "setInitView");
		
		views.setViewVisibility(R.id.smart_widget_area_txt, View.GONE);
		views.setViewVisibility(R.id.smart_widget_icon_img, View.GONE);
		views.setViewVisibility(R.id.smart_widget_current_img, View.GONE);
		views.setTextViewText(R.id.smart_widget_info_txt, "");
		views.setViewVisibility(R.id.smart_widget_divider, View.INVISIBLE);
		views.setViewVisibility(R.id.smart_widget_clock, View.INVISIBLE);
		views.setViewVisibility(R.id.smart_widget_temp_txt, View.GONE);
		views.setViewVisibility(R.id.smart_widget_button, View.VISIBLE);
		
		// pending intent of touch button
		Intent intent_button = new Intent(context, WeatherWidgetPopup.class);
		intent_button.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent_button.setAction("com.almero.weather.widget.action.WEATHER_SET_LOCATION");
		intent_button.putExtra("WEATHERWIDGET_ID", WeatherWidgetCommon.getSmartAppWidgetId(context, 
				WeatherWidgetSmartCover.getComponentName(context)));
		intent_button.putExtra("WEATHER_LOCKSCREEN_POPUP", 2);
		intent_button.putExtra("WEATHER_LOCATION", "0000000000");
		// Request code 0 with FLAG_UPDATE_CURRENT means a later matching PendingIntent replaces
		// the extras of this one instead of creating another.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent_button, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.smart_widget_button, pendingIntent);
	}
	
	private void updateInitView(Context context) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_smart_cover);
		
		setInitView(context, views);
		// Passing non-null views means updateRefreshBtn only hides both refresh controls and does
		// not push, so this method pushes exactly once.
		updateRefreshBtn(context, views, WeatherWidgetConst.REFRESH_NONE_DISPLAY);
		
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(this.getComponentName(context), views);
	}
	
	/**
	 * Draws in two layers: an optional placeholder from cityName, then values from the stored
	 * code's weather row, which overwrite the placeholder. When the row is missing, only the
	 * placeholder (or whatever the caller set) remains.
	 */
	private static void setWeatherView(Context context, RemoteViews views, String cityName) {
		String locationCode = WeatherWidgetUtil.getSmartCoverSelectedCode(context);
		Cursor c = WeatherWidgetUtil.getWeatherCityMatchCursor(context, locationCode);
		
		if(cityName != null) {
			views.setViewVisibility(R.id.smart_widget_area_txt, View.VISIBLE);
			views.setTextViewText(R.id.smart_widget_area_txt, cityName);
			views.setImageViewResource(R.id.smart_widget_icon_img, WeatherWidgetResource.getLockTodayIconId("01"));
			views.setTextViewText(R.id.smart_widget_info_txt, "");
			views.setViewVisibility(R.id.smart_widget_divider, View.INVISIBLE);
			views.setViewVisibility(R.id.smart_widget_clock, View.INVISIBLE);
			views.setViewVisibility(R.id.smart_widget_temp_txt, View.VISIBLE);
			views.setTextViewText(R.id.smart_widget_temp_txt, String.format("%s", "0.0"));
			views.setViewVisibility(R.id.smart_widget_button, View.INVISIBLE);
		}
		if(c != null && c.moveToFirst()) {
			String cond = c.getString(c.getColumnIndex("WeatherIcon"));
			String szTemp = WeatherUtil.getTemperatureString(context, c.getString(c.getColumnIndex("C_Temperature")),
					c.getString(c.getColumnIndex("F_Temperature")), false);
			
			views.setTextViewText(R.id.smart_widget_info_txt, WeatherUtil.getCondString(context, cond));
			views.setViewVisibility(R.id.smart_widget_divider, View.VISIBLE);
			views.setViewVisibility(R.id.smart_widget_clock, View.VISIBLE);
			views.setViewVisibility(R.id.smart_widget_icon_img, View.VISIBLE);
			views.setImageViewResource(R.id.smart_widget_icon_img, WeatherWidgetResource.getLockTodayIconId(cond));
			views.setViewVisibility(R.id.smart_widget_area_txt, View.VISIBLE);
			views.setTextViewText(R.id.smart_widget_area_txt, c.getString(c.getColumnIndex("CityName")));
			views.setViewVisibility(R.id.smart_widget_button, View.INVISIBLE);
			
			// The special code "cityId:current_location" replaces the stored city name with the
			// current_position string and shows the location marker.
			if(WeatherWidgetUtil.getSmartCoverSelectedCode(context).equals("cityId:current_location")) {
				views.setViewVisibility(R.id.smart_widget_current_img, View.VISIBLE);
				views.setTextViewText(R.id.smart_widget_area_txt, context.getResources().getString(R.string.current_position));
			} else {
				views.setViewVisibility(R.id.smart_widget_current_img, View.GONE);
			}
						
			views.setViewVisibility(R.id.smart_widget_temp_txt, View.VISIBLE);
			views.setTextViewText(R.id.smart_widget_temp_txt, 
					String.format("%s%s", szTemp, context.getResources().getString(R.string.SmallTemperatureSymbol)));

			Intent intent_refresh = new Intent("com.almero.weather.widget.action.WEATHER_REQUEST_UPDATE");
			// setPackage restricts the refresh intent to this app's own services.
			intent_refresh.setPackage(context.getPackageName());
			intent_refresh.putExtra("WEATHERWIDGET_ID", WeatherWidgetCommon.getSmartAppWidgetId(context, WeatherWidgetSmartCover.getComponentName(context)));
			intent_refresh.putExtra("WEATHER_LOCATION", locationCode);
			
			// The refresh click starts a service with this app widget id and the current code, and
			// that service's result returns as the WEAHTER_UPDATE broadcast.
			PendingIntent pi_refresh = PendingIntent.getService(context, 0, intent_refresh, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.smart_widget_refresh, pi_refresh);
		} else {
			LOG.d(TAG, "setWeatherView : cursor is null");
		}
		
		if(c != null)
			c.close();
	}
	
	private void updateWeatherView(Context context, String cityName, int refreshMode) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_smart_cover);
		
		// The refresh state is applied after the page contents, so its visibility settings win for
		// the two refresh views.
		setWeatherView(context, views, cityName);
		updateRefreshBtn(context, views, refreshMode);

		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(this.getComponentName(context), views);
	}
	
	/**
	 * Works in two ways. Given views, it only sets the refresh controls and the caller pushes.
	 * Given null, it builds a fresh layout and pushes it itself. Because updateAppWidget replaces
	 * the whole layout, the fresh views are first refilled with the init or weather page. For
	 * example, the update-fail case passes null with REFRESH_NORMAL_DISPLAY; if a city is stored,
	 * setWeatherView is run and the refresh button is shown.
	 */
	private static void updateRefreshBtn(Context context, RemoteViews views, int mode) {
		boolean bRefresh = false;
		if(views == null) {
			views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_smart_cover);
			bRefresh = true;
		} 
		
		LOG.d(TAG, "updateRefreshBtn : "+ mode);

		switch(mode) {
		case WeatherWidgetConst.REFRESH_NORMAL_DISPLAY:
			views.setViewVisibility(R.id.smart_widget_refresh_progress, View.INVISIBLE);
			views.setViewVisibility(R.id.smart_widget_refresh, View.VISIBLE);
			break;
		case WeatherWidgetConst.REFRESH_PROGRESS_DISPLAY:
			views.setViewVisibility(R.id.smart_widget_refresh_progress, View.VISIBLE);
			views.setViewVisibility(R.id.smart_widget_refresh, View.INVISIBLE);
			break;
		// Covers REFRESH_NONE_DISPLAY and any unknown mode, hiding both the spinner and the
		// refresh button.
		default:
			views.setViewVisibility(R.id.smart_widget_refresh_progress, View.INVISIBLE);
			views.setViewVisibility(R.id.smart_widget_refresh, View.INVISIBLE);
			break;
		}
		
		if(bRefresh){
			String location = WeatherWidgetUtil.getSmartCoverSelectedCode(context);
			boolean bInitView = false;
			
			// REFRESH_NONE_DISPLAY forces the init page even when a city code is stored.
			if(mode == WeatherWidgetConst.REFRESH_NONE_DISPLAY) {
				bInitView = true;
			} else if(location.equals("0000000000")) {
				bInitView = true;
			}
			
			if(bInitView)
				setInitView(context, views); // init page 설정
			else
				setWeatherView(context, views, null); // weather page 설정
			
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			manager.updateAppWidget(WeatherWidgetSmartCover.getComponentName(context), views);
		}		
	}
}
