/*
 * Drives a home-screen weather widget. It receives broadcasts, keeps track of which city code each
 * widget instance shows, and builds RemoteViews for one of two layouts: a no-city "add city"
 * layout, or a weather layout filled from the first row of a city cursor. onReceive dispatches
 * custom actions for setting, refreshing, deleting and updating cities, and also theme changes.
 * Most of these paths end in updateInitView or updateWeatherView, which first apply colors through
 * requestUpdateWidget_AllTargetColor as a partial update and then push the full layout. A widget
 * whose stored code equals INIT_LOCATION is treated as having no city.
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

import java.util.ArrayList;

public class WeatherWidget1Provider extends AppWidgetProvider {
    /**
     * Log tag used by every LOG.d call in this class.
     */
    private static final String TAG = "WeatherWidget1Provider";

    /**
     * Singleton
     */
    private static WeatherWidget1Provider sInstance;
    private ContextThemeWrapper pContext;
    /**
     * Lazily creates one shared instance; the method is synchronized so two threads calling it for
     * the first time cannot create two objects.
     */
    static synchronized WeatherWidget1Provider getInstance() {
        if( sInstance == null ) {
            sInstance = new WeatherWidget1Provider();
        }
        return sInstance;
    }

    public static final String ACTION_ALARM_UPDATE = "com.almero.weather.widget.ALARM_UPDATE";

    /**
     * Static, so it keeps its value across receiver instances within one process; onUpdate sets it
     * to true and onReceive only writes it to the log.
     */
    private static boolean bUpdated = false;
    public static int refreshMode = 0;
    public static String cityName  = null;
    /**
     * Shared by all widget ids. Each color-applying method writes the text color it is about to
     * apply into this field and then reads it back, so between calls it holds the color of
     * whichever widget was styled last.
     */
    public static int textColor = WeatherMyWidgetManager.DEFAULT_TEXT1_COLOR;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action falls past every branch, so such an intent does nothing at all, not even
        // the superclass dispatch.
        String action = intent.getAction();
        LOG.d(TAG, "onReceive bUpdated=" + bUpdated + " action=" + action);
        if (action != null) {
            // Themed wrapper, rebuilt on every broadcast; only the Toast calls below use it.
            pContext = new ContextThemeWrapper(context, 16975636);

            // When no instances of this provider remain, only DELETED and DISABLED are forwarded,
            // so onDeleted and onDisabled still run for the last removal. Every other action is
            // dropped.
            if (!WeatherWidgetCommon.hasInstances(context, getComponentName(context))) {
                if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                        || action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
                        ) {
                    LOG.d(TAG, "final deleted");
                    // AppWidgetProvider.onReceive routes DELETED to onDeleted and DISABLED to
                    // onDisabled.
                    super.onReceive(context, intent);
                }
            } else {
                // The START action is ignored entirely while instances exist.
                if (!intent.getAction().equals(WeatherMyWidgetManager.ACTION_MYWIDGET_START)) {
                    if (intent.getAction().equals(WeatherMyWidgetManager.ACTION_MYWIDGET_UPDATE)) {
                        boolean myWidgetPreview = intent != null && intent.getBooleanExtra("is_preview", false);
                        // performOnReceive checks the action again itself, with contains rather
                        // than equals.
                        performOnReceive(context, intent);
                    } else if ( action.equals("com.almero.weather.widget.action.WEATHER_SET_LOCATION") ) {
                        // A missing extra gives id 0, which then goes through the validity check
                        // below like any other id.
                        int appWidgetId = intent.getIntExtra("WEATHERWIDGET_ID", 0);
                        // When the check on this id fails, the code does not act on that id.
                        // Instead it redraws every instance of this provider through onUpdate, and
                        // only when the weather list cursor has at least one row.
                        if (!WeatherWidgetCommon.getWidgetIdValidChek(context, this.getComponentName(context), appWidgetId, WeatherWidgetConst.WIDGET_TYPE_1)) {
                            Cursor cursor = WeatherUtil.getWeatherListCursor(context);
                            if (cursor != null && cursor.getCount() != 0) {
                                this.onUpdate(context, AppWidgetManager.getInstance(context), WeatherWidgetCommon.getAppWidgetIds(context, this.getComponentName(context)));
                            }
                            // The cursor is closed whether or not it had rows.
                            if (cursor != null)  cursor.close();

                        } else {
                            // Local variable that shadows the static field. It stays null unless
                            // the city is not yet stored; in that case setWeatherView receives the
                            // name and shows the pending add-city layout.
                            String cityName = null;
                            String code = intent.getStringExtra("WEATHER_LOCATION");
                            // A null code leaves the stored code and the views untouched.
                            if ( code != null ) {
                                Cursor cursor = WeatherWidgetUtil.getCityMatchCursor(context, code);
                                // An empty cursor means the city is not in the table yet and must
                                // be added first. A null cursor skips the add, but the code is
                                // still stored below.
                                if (cursor != null && cursor.getCount() == 0) {
                                    // 1. Network Check
                                    if (!WeatherService.getWeatherNetworkInfo(context)) {
                                        // The toast is shown and the method returns before the
                                        // code is stored, so the widget keeps its previous city.
                                        Toast.makeText(pContext, R.string.popup_error_msg_connect, Toast.LENGTH_SHORT).show();
                                        // Closed here because the early return skips the close
                                        // further down.
                                        cursor.close();
                                        return; 
                                    }
    
                                    // 2. Table에 추가
                                    cityName = intent.getStringExtra("WEATHER_CITY");
                                    // Asks a service in this app to add the city for this widget;
                                    // its result comes back later as the refresh-result broadcast
                                    // handled below.
                                    Intent i = new Intent("com.almero.weather.app.action.ADD_WEATHER_ITEM");
                                    i.putExtra("WEATHERWIDGET_ID", appWidgetId);
                                    i.putExtra("WEATHER_LOCATION", code);
                                    // Restricting the intent to this package makes it explicit
                                    // enough for startService; since API 21 an implicit service
                                    // intent throws IllegalArgumentException.
                                    i.setPackage(context.getPackageName());
                                    context.startService(i);
                                }
                                if (cursor != null) cursor.close();
    
                                // 3. Widget Setting
                                WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetId, code);
                                updateWeatherView(context, appWidgetId, cityName, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
                            }
                        }
                    } else if (action.equals("com.almero.weather.widget.action.WEAHTER_UPDATE")) {
                        // Handles the result of a refresh or add request for one widget; the
                        // outcome is carried in the WEATHERWIDGET_UPDATE_DONE extra.
                        int appWidgetId = intent.getIntExtra("WEATHERWIDGET_ID", 0);
                        // Same fallback as the set-location branch: an id that fails the check
                        // triggers a full onUpdate over all instances, but only when the weather
                        // list has rows.
                        if (!WeatherWidgetCommon.getWidgetIdValidChek(context, this.getComponentName(context), appWidgetId, WeatherWidgetConst.WIDGET_TYPE_1)) {
                            Cursor cursor = WeatherUtil.getWeatherListCursor(context);
                            if (cursor != null && cursor.getCount() != 0) {
                                this.onUpdate(context, AppWidgetManager.getInstance(context), WeatherWidgetCommon.getAppWidgetIds(context, this.getComponentName(context)));
                            }
                            if (cursor != null)  cursor.close();
    
                        } else {
                            String cityId = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId);
                            // A widget still on the placeholder code has nothing to refresh, so
                            // only a log line is written. stopService is not reached on this path.
                            if ("0000000000".equals(cityId)) {
                                LOG.d(TAG, "ACTION_WEATHERWIDGET_UPDATE : appWidgetId("+appWidgetId+") don't set");
                            } else {
                                String code = cityId;
                                // This cursor is read only in the UPDATE_IDLE case, but it is
                                // closed after the switch whatever the state.
                                Cursor c = WeatherUtil.getWeatherCityMatchCursor(context, code);
                                // Local variable that shadows the static field. With no extra the
                                // spinner is hidden and the normal refresh button is shown.
                                int refreshMode  = intent.getIntExtra("WEATHERWIDGET_REFRESH_BUTTON", WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
                                // A broadcast without this extra counts as a success and simply
                                // redraws the widget.
                                int returnState = intent.getIntExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_SUCCESS);
                                LOG.d(TAG, "appWidgetId = "+appWidgetId+" returnState = "+returnState);
                                // A state with no matching case does nothing here, but the service
                                // is still stopped after the switch.
                                switch (returnState) {
                                    case WeatherWidgetConst.UPATE_DONE_SUCCESS:
                                        updateWeatherView(context, appWidgetId, null, refreshMode);
                                        break;
                                    case WeatherWidgetConst.UPATE_DONE_FAIL:
                                        // Passing null views makes updateRefreshBtn build, fill
                                        // and push a full layout of its own.
                                        this.updateRefreshBtn(context, null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY, appWidgetId);
                                        Toast.makeText(pContext, R.string.popup_msg_update_fail, Toast.LENGTH_SHORT).show();
                                        break;
                                    case WeatherWidgetConst.UPATE_DONE_NODATA:
                                        // A NODATA result only shows a toast; the refresh button
                                        // state and the views are left as they were.
                                        Toast.makeText(pContext, R.string.popup_error_msg_connect, Toast.LENGTH_SHORT).show();
                                        break;
                                    case WeatherWidgetConst.UPDATE_DONE_ADD_SUCCESS:
                                        updateWeatherView(context, appWidgetId, null, refreshMode);
                                        break;
                                    case WeatherWidgetConst.UPDATE_DONE_ADD_FAIL:
                                        Toast.makeText(pContext, R.string.popup_msg_add_fail, Toast.LENGTH_SHORT).show();
                                        // The widget is reset to the placeholder code before being
                                        // redrawn, so later onUpdate calls also show the add-city
                                        // layout.
                                        WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetId, "0000000000");
                                        this.updateInitView(context, appWidgetId);
                                        break;
                                    case WeatherWidgetConst.UPATE_DONE_DISCONNECTED:
                                        Intent net_intent = new Intent( context, WeatherWidgetNetNoti.class );
                                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity
                                        // from a receiver context. The boolean extra is true for
                                        // the network case and false for the location-service case
                                        // below.
                                        net_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        net_intent.putExtra("WEATHER_NET_NOTI", true);
                                        context.startActivity(net_intent);
                                        break;
                                    case WeatherWidgetConst.UPDATE_DONE_LOCATION_SERVICE_FAIL:
                                        Intent ls_intent = new Intent( context, WeatherWidgetNetNoti.class );
                                        ls_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ls_intent.putExtra("WEATHER_NET_NOTI", false);
                                        context.startActivity(ls_intent);
                                        break;
                                    case WeatherWidgetConst.UPDATE_IDLE:
                                        // An empty match for the widget's code is treated like
                                        // case 4, and the widget is reset to the no-city view.
                                        if ( c != null && c.getCount() == 0) {
                                            Toast.makeText(pContext, R.string.popup_msg_add_fail, Toast.LENGTH_SHORT).show();
                                            WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetId, "0000000000");
                                            this.updateInitView(context, appWidgetId);
                                        } else {
                                            updateRefreshBtn(context, null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY, appWidgetId);
                                        }
                                        break;
                                }
                                // Closed here, after the switch, for every state.
                                if ( c != null ) c.close();
                                // The update is done, so the update service is stopped.
                                context.stopService(new Intent(context, WeatherService.class));
                            }
                        }
                    } else if (action.equals("com.almero.weather.widget.action.WEATHER_DELETE_LOCATION")) {
                        // Codes of the cities that were removed from the stored list.
                        ArrayList<String> deletedCity = intent.getStringArrayListExtra("WEATHER_DELETED_LOCATION");
                        int appWidgetIds[] = WeatherWidgetCommon.getAppWidgetIds(context, this.getComponentName(context));
                        // The loops below visit every pair of deleted city and widget instance, so
                        // the work is the number of deleted cities times the number of widgets.
                        if (deletedCity.size() > 0 && appWidgetIds.length > 0) {
                            for (int i=0; i < deletedCity.size(); i++) {
                                String city = deletedCity.get(i);
                                for (int j=0; j < appWidgetIds.length; j++) {
                                    int widgetStyle = WeatherWidgetUtil.getWidgetStyleType(context, appWidgetIds[j]);
                                    // Only widgets whose stored style is WIDGET_TYPE_1 are
                                    // touched.
                                    if (WeatherWidgetConst.WIDGET_TYPE_1 == widgetStyle) {
                                        String widgetCity = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetIds[j]);
                                        LOG.d(TAG, "deletedCity : "+city+" widgetCity : "+widgetCity);
                                        if (city.equals(widgetCity)) {
                                            // getDeletedLocationCheck supplies the code that
                                            // replaces the deleted one. If that code equals
                                            // INIT_LOCATION the widget falls back to the add-city
                                            // layout; otherwise it is redrawn with the new city.
                                            String setLocation = WeatherUtil.getDeletedLocationCheck(context, widgetCity);
                                            WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetIds[j], setLocation);
                                            if (setLocation.equals(WeatherWidget1Provider.INIT_LOCATION)) {
                                                updateInitView(context, appWidgetIds[j]);
                                            } else {
                                                updateWeatherView(context, appWidgetIds[j], null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            LOG.d(TAG, " ACTION_WEATHERWIDGET_DELETE_LOCATION : delete city count = 0");
                        }
                    } else if (action.equals("com.almero.weather.widget.action.WEATHER_UPDATE_LOCATION")) {
                        int appWidgetIds[] = WeatherWidgetCommon.getAppWidgetIds(context, this.getComponentName(context));
                        // When this flag is true, every type-1 widget is redrawn whatever its
                        // city. A widget that is also in the updated list below is then drawn
                        // twice in the same broadcast.
                        boolean metric =  intent.getBooleanExtra("WEATHER_UPDATED_METRIC", false);
                        ArrayList<String> updateCity = intent.getStringArrayListExtra("WEATHER_UPDATED_LOCATION");

                        if (metric) {
                            for (int i=0; i<appWidgetIds.length; ++i) {
                                int widgetStyle = WeatherWidgetUtil.getWidgetStyleType(context, appWidgetIds[i]);
                                if (WeatherWidgetConst.WIDGET_TYPE_1 == widgetStyle) {
                                    String setLocation = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetIds[i]);
                                    if (setLocation.equals(WeatherWidget1Provider.INIT_LOCATION)) {
                                        updateInitView(context, appWidgetIds[i]);
                                    } else {
                                        updateWeatherView(context, appWidgetIds[i], null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
                                    }
                                }
                            }
                        }
                        // A missing list is tolerated here; only the flag-driven redraw above
                        // runs.
                        if (updateCity != null) {
                            for (int i=0; i < updateCity.size(); i++) {
                                String city = updateCity.get(i);
                                for (int j=0; j < appWidgetIds.length; j++) {
                                    int widgetStyle = WeatherWidgetUtil.getWidgetStyleType(context, appWidgetIds[j]);
                                    if (WeatherWidgetConst.WIDGET_TYPE_1 == widgetStyle) {
                                        String widgetCity = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetIds[j]);
                                        LOG.d(TAG, "updatedCity : "+city+" widgetCity : "+widgetCity);
                                        // Only widgets showing one of the updated cities are
                                        // redrawn.
                                        if (city.equals(widgetCity)) {
                                            updateWeatherView(context, appWidgetIds[j], null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Standard actions such as APPWIDGET_UPDATE reach the superclass, which
                        // dispatches them to onUpdate, onDeleted, onEnabled or onDisabled.
                        super.onReceive(context, intent);
                    }
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        LOG.d(TAG, "onUpdate = ");
        bUpdated = true;
        
        for (int i=0; i<appWidgetIds.length; ++i) {
            // 1. Error Check
            if (!WeatherWidgetUtil.getWidgetSelectedChecked(context, appWidgetIds[i])) {
                WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetIds[i], "0000000000");
                WeatherWidgetUtil.setWidgetStyleType(context, appWidgetIds[i], WeatherWidgetConst.WIDGET_TYPE_1);
            }

            String getLocation = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetIds[i]);
            // The placeholder code selects the init view; any other code selects the weather view,
            // even if no row exists for it yet.
            boolean bInitView = getLocation.equals(WeatherWidget1Provider.INIT_LOCATION) ? true : false;

            // 2. Initial View
            if (bInitView) {
                updateInitView(context, appWidgetIds[i]);
            }
            // 3. Weather View
            else {
                updateWeatherView(context, appWidgetIds[i], null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        LOG.d(TAG, "onDeleted");
        for (int appWidgetId : appWidgetIds) {
            // Removes the stored code of each deleted instance so it cannot match later city
            // broadcasts.
            WeatherWidgetUtil.removeWidgetSelectedCode(context, appWidgetId);
            LOG.d(TAG, "deleted appWidgetId =" + appWidgetId);
        }
        // Called after the per-id cleanup.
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

    private ComponentName getComponentName(Context context) {
        // A new ComponentName is built on each call; it identifies this provider class when asking
        // for instance ids.
        return new ComponentName(context,WeatherWidget1Provider.class);
    }

    /**
     * Placeholder code that marks a widget with no city. The same literal is also written out
     * directly in several methods, so the two must stay equal.
     */
    private static final String INIT_LOCATION = "0000000000";

    /**
     * Initial View
     * @param appWidgetId
     */
    private static void setInitView(Context context, RemoteViews views, int appWidgetId)
    {
        LOG.d(TAG, "setInitView : id=" + appWidgetId);
        // The theme is read here only to pick the placeholder icon.
        WeatherMyWidgetManager.WidgetColor color = WeatherMyWidgetManager.getWidgetValues(context, appWidgetId, null);

        // 1. Weather View Clear
        views.setViewVisibility(R.id.widget_1_current_img, View.GONE);
        views.setTextViewText(R.id.widget_1_info_txt, "");
        views.setViewVisibility(R.id.widget_1_add_city_txt, View.VISIBLE);
        views.setViewVisibility(R.id.widget_1_area_txt, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_1_temp_txt, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_1_divider, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_1_update_title, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_1_update_time_txt, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_1_accuweather, View.GONE);
        views.setViewVisibility(R.id.widget_1_initial_accuweather, View.VISIBLE);
        // A fixed condition code in the 2x2 type gives the icon shown while no city is set.
        views.setImageViewResource(R.id.widget_1_icon_img, WeatherWidgetResource.getTodayIconId("1", WeatherWidgetConst.WIDGET_TYPE_2x2, color.getTheme()));

        // 1. Area Layout
        Intent intent_area = new Intent(context, WeatherWidgetPopup.class);
        intent_area.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent_area.setAction ("com.almero.weather.widget.action.WEATHER_SET_LOCATION");
        intent_area.putExtra("WEATHERWIDGET_ID", appWidgetId);
        intent_area.putExtra("WEATHER_LOCATION", "0000000000");
        // The request code is the widget id, so each widget gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier one with the same identity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent_area, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_1_area_set, pendingIntent);
        // In the init view the refresh button opens the picker too, since there is no city to
        // refresh.
        views.setOnClickPendingIntent(R.id.widget_1_refresh, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_1_weather_layout, pendingIntent);
        
        // 2. accuweather
        Intent intent_accuweather = new Intent(Intent.ACTION_VIEW);
        intent_accuweather.setData(Uri.parse("http://www.accuweather.com/?p=almero"));
        // This PendingIntent shares the widget-id request code with the popup one, but its intent
        // differs in action, component and data, so Intent.filterEquals keeps the two apart.
        PendingIntent pi_accuweather = PendingIntent.getActivity(context, appWidgetId, intent_accuweather, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widget_1_initial_accuweather, pi_accuweather);
    }

    private void updateInitView(Context context, int appWidgetId)
    {
        // A fresh layout object. The color actions added next stay on it, so the full update at
        // the end carries them as well.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_2x2);
        WeatherMyWidgetManager.WidgetColor color = WeatherMyWidgetManager.getWidgetValues(context, appWidgetId, null);
        // 1. Initial Button
        if (color != null)
            requestUpdateWidget_AllTargetColor(context, appWidgetId, color, views);
        else {
            // When no colors are stored for this widget, a default WidgetColor is used.
            color = new WeatherMyWidgetManager.WidgetColor();
            requestUpdateWidget_AllTargetColor(context, appWidgetId, color, views);
        }

        // 2. Initial Layout
        setInitView(context, views, appWidgetId);
        // With views given, this call only sets the spinner and button visibility; the push
        // happens on the next lines.
        updateRefreshBtn(context, views, WeatherWidgetConst.REFRESH_NONE_DISPLAY, appWidgetId);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Full update: it replaces the widget's layout with everything accumulated on views.
        manager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Set weather view
     * @param context
     * @param views
     * @param appWidgetId
     */
    private static void setWeatherView(Context context, RemoteViews views, int appWidgetId, String cityName)
    {
        // With an invalid id nothing is set, not even the click targets.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            LOG.d(TAG, "setWeatherView : appwidgetId is not available!!!!!!!");
        } else {
            WeatherMyWidgetManager.WidgetColor color = WeatherMyWidgetManager.getWidgetValues(context, appWidgetId, null);

            LOG.d(TAG, "setWeatherView : appwidgetId = "+appWidgetId+" cityName = "+cityName);
            Cursor c = WeatherWidgetUtil.getCityMatchCursor(context, appWidgetId);

            int widgetStyle = 22;
            if (cityName != null) {
                // The name is written but area_txt is made invisible next; it only shows if the
                // cursor branch below makes it visible.
                views.setTextViewText(R.id.widget_1_area_txt, cityName);
                views.setTextViewText(R.id.widget_1_info_txt, "");

                views.setViewVisibility(R.id.widget_1_add_city_txt, View.VISIBLE);
                views.setViewVisibility(R.id.widget_1_area_txt, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_1_temp_txt, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_1_divider, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_1_update_title, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_1_update_time_txt, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_1_accuweather, View.GONE);
                views.setViewVisibility(R.id.widget_1_initial_accuweather, View.VISIBLE);
            }

            // moveToFirst returns false on an empty cursor, so an unstored city keeps the pending
            // or layout-default state.
            if (c != null && c.moveToFirst()) {
                String cond = c.getString(c.getColumnIndex("WeatherIcon"));
                // The temperature string is built from both the Celsius and the Fahrenheit
                // columns.
                String szTemp = WeatherUtil.getTemperatureString(context,
                        c.getString(c.getColumnIndex("C_Temperature")),
                        c.getString(c.getColumnIndex("F_Temperature")), false);
                String updateTime = c.getString(c.getColumnIndex("Update_Time"));
                String updateDate = WeatherUtil.getUpdateTimeString(context, updateTime);

                views.setViewVisibility(R.id.widget_1_add_city_txt, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_1_area_txt, View.VISIBLE);
                views.setViewVisibility(R.id.widget_1_icon_img, View.VISIBLE);
                views.setViewVisibility(R.id.widget_1_temp_txt, View.VISIBLE);
                views.setViewVisibility(R.id.widget_1_divider, View.VISIBLE);
                views.setTextViewText(R.id.widget_1_info_txt, WeatherUtil.getCondString(context, cond));
                views.setTextViewText(R.id.widget_1_area_txt, c.getString(c.getColumnIndex("CityName")));
                if (WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId).equals("cityId:current_location")) {
                    views.setViewVisibility(R.id.widget_1_current_img, View.VISIBLE);
                    views.setTextViewText(R.id.widget_1_area_txt, context.getResources().getString(R.string.current_position));
                } else {
                    // Clears any compound drawables on the area text for ordinary cities.
                    views.setTextViewCompoundDrawables(R.id.widget_1_area_txt, 0, 0, 0, 0);
                    views.setViewVisibility(R.id.widget_1_current_img, View.GONE);
                }
                views.setImageViewResource(R.id.widget_1_icon_img, WeatherWidgetResource.getTodayIconId(cond, widgetStyle, color.getTheme() ));
                // The temperature symbol resource is appended to the formatted value.
                views.setTextViewText(R.id.widget_1_temp_txt, String.format("%s%s", szTemp, context.getResources().getString(R.string.SmallTemperatureSymbol)));
                views.setTextViewText(R.id.widget_1_update_time_txt, updateDate);

                views.setViewVisibility(R.id.widget_1_add_city_txt, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_1_update_title, View.VISIBLE);
                views.setViewVisibility(R.id.widget_1_update_time_txt, View.VISIBLE);
                views.setViewVisibility(R.id.widget_1_accuweather, View.VISIBLE);
                views.setViewVisibility(R.id.widget_1_initial_accuweather, View.GONE);
                
                // Area ClickListener
                Intent intent_area = new Intent(context, WeatherWidgetPopup.class);
                intent_area.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent_area.setAction ("com.almero.weather.widget.action.WEATHER_SET_LOCATION");
                intent_area.putExtra("WEATHERWIDGET_ID", appWidgetId);
                // This extra is absent from the init view's picker intent, which tells the popup
                // apart when it is opened from a widget that already has a city.
                intent_area.putExtra("WEATHERWIDGET_SETAREA", true);
                intent_area.putExtra("WEATHER_LOCATION", WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent_area,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widget_1_area_set, pendingIntent);

                // Layout ClickListener
                Intent intent_detail = new Intent(context, WeatherDetail.class);
                intent_detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The data URI holds the widget id, its stored code and a trailing 0. Distinct
                // data per widget keeps each widget's detail PendingIntent separate.
                Uri uri = Uri.parse(WeatherWidgetConst.WIDGET_CONTENT_URI + "/" + appWidgetId + "/" + WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId) + "/" + 0);
                intent_detail.setData(uri);
                PendingIntent pi_detail_today = PendingIntent.getActivity(context, appWidgetId, intent_detail,
                        PendingIntent.FLAG_UPDATE_CURRENT);    
                views.setOnClickPendingIntent(R.id.widget_1_weather_layout, pi_detail_today);


                // Update Button ClickListener
                Intent intent_refresh = new Intent("com.almero.weather.widget.action.WEATHER_REQUEST_UPDATE");
                intent_refresh.setPackage(context.getPackageName());
                intent_refresh.putExtra("WEATHERWIDGET_ID", appWidgetId);
                intent_refresh.putExtra("WEATHER_LOCATION", WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId));
                PendingIntent pi_refresh = PendingIntent.getService(context, appWidgetId, intent_refresh, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.widget_1_refresh, pi_refresh);
                views.setOnClickPendingIntent(R.id.widget_1_refresh_progress_w, pi_refresh);
                views.setOnClickPendingIntent(R.id.widget_1_refresh_progress_b, pi_refresh);
            } else {
                LOG.d(TAG, "setWeatherView : cursor is null");
            }
            // Closed after use on both the row and no-row paths.
            if ( c != null ) c.close();

            // accuweather
            Intent intent_accuweather = new Intent(Intent.ACTION_VIEW);
            intent_accuweather.setData(Uri.parse("http://www.accuweather.com/?p=almero"));
            PendingIntent pi_accuweather = PendingIntent.getActivity(context, appWidgetId, intent_accuweather, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget_1_accuweather, pi_accuweather);
        }
    }

    /**
     * Update weather view
     * @param context
     * @param appWidgetId
     */
    private void updateWeatherView(Context context, int appWidgetId, String cityName, int refreshMode)
    {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_2x2);

        // 1. Weather Button
        WeatherMyWidgetManager.WidgetColor color = WeatherMyWidgetManager.getWidgetValues(context, appWidgetId, null);
        if (color != null)
            requestUpdateWidget_AllTargetColor(context, appWidgetId, color, views);
        else {
            color = new WeatherMyWidgetManager.WidgetColor();
            requestUpdateWidget_AllTargetColor(context, appWidgetId, color, views);
        }

        // 2. Weather Layout
        setWeatherView(context, views, appWidgetId, cityName);
        updateRefreshBtn(context, views, refreshMode, appWidgetId);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(appWidgetId, views);
    }

    /**
     * Works in two modes. With views given, it only sets the spinner and refresh-button visibility
     * on them and the caller pushes. With null views, it builds its own layout, applies colors and
     * the button state, redraws the content, and pushes a full update itself.
     */
    private static void updateRefreshBtn(Context context, RemoteViews views, int btnMode, int appWidgetId) {
        boolean bRefresh = false;
        if (views == null) {
            views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_2x2);
            bRefresh = true;
        }
        WeatherMyWidgetManager.WidgetColor color = WeatherMyWidgetManager.getWidgetValues(context, appWidgetId, null);
        // Colors are applied only in the self-built mode; in the other mode the caller has already
        // applied them.
        if (bRefresh) requestUpdateWidget_AllTargetColor(context, appWidgetId, color, views);
        // Refresh 
        LOG.d(TAG, "updateRefreshBtn : "+btnMode);
        switch (btnMode) {
            case WeatherWidgetConst.REFRESH_NORMAL_DISPLAY:
            {
                // Only the spinner that matches the theme is changed: _b for the black theme, _w
                // for any other. The other spinner keeps the visibility it has in the layout.
                if (color.getTheme().equals("black")) {
                    views.setViewVisibility(R.id.widget_1_refresh_progress_b, View.INVISIBLE);
                }
                else {
                    views.setViewVisibility(R.id.widget_1_refresh_progress_w, View.INVISIBLE);
                }
                views.setViewVisibility(R.id.widget_1_refresh, View.VISIBLE);   
                views.setViewVisibility(R.id.widget_1_area_set, View.VISIBLE);
            }
            break;
            case WeatherWidgetConst.REFRESH_PROGRESS_DISPLAY:
            {
                // Progress mode hides the refresh button and shows the spinner, so a repeated tap
                // lands on the spinner, which carries the same refresh intent.
                if (color.getTheme().equals("black")) {
                    views.setViewVisibility(R.id.widget_1_refresh_progress_b, View.VISIBLE);
                }
                else {
                    views.setViewVisibility(R.id.widget_1_refresh_progress_w, View.VISIBLE);
                }
                views.setViewVisibility(R.id.widget_1_refresh, View.INVISIBLE);
                views.setViewVisibility(R.id.widget_1_area_set, View.VISIBLE);
            }
            break;
            case WeatherWidgetConst.REFRESH_NONE_DISPLAY:
            default:
            {
                if (color.getTheme().equals("black")) {
                    views.setViewVisibility(R.id.widget_1_refresh_progress_b, View.INVISIBLE);
                }
                else {
                    views.setViewVisibility(R.id.widget_1_refresh_progress_w, View.INVISIBLE);
                }
                views.setViewVisibility(R.id.widget_1_refresh, View.VISIBLE);
                views.setViewVisibility(R.id.widget_1_area_set, View.VISIBLE);
            }
            break;
        }

        if (bRefresh) {
            String location = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId);
            boolean bInitView = false;
            // NONE_DISPLAY always redraws the init view, whatever the stored code; the other modes
            // choose by comparing the stored code with INIT_LOCATION.
            if (btnMode == WeatherWidgetConst.REFRESH_NONE_DISPLAY) {
                bInitView = true;
            } else {
                bInitView = (location.equals(WeatherWidget1Provider.INIT_LOCATION)) ? true : false;
            }

            if (bInitView) {
                setInitView(context, views, appWidgetId);
            } else {
                // A null cityName means the content comes only from the cursor.
                setWeatherView(context, views, appWidgetId, null);
            }
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            manager.updateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Applies the widget's color settings to one RemoteViews and pushes them with a partial
     * update. With a city row it styles the weather fields and the condition icon. Without one it
     * styles the add-city text, the initial link and the generic icon. When the caller passes
     * views, the same actions stay on that object for its later full update.
     */
    private static void requestUpdateWidget_AllTargetColor(Context context, int appWidgetId, WeatherMyWidgetManager.WidgetColor data, RemoteViews views){
        // Null views give a fresh object that is used only for this partial update.
        if (views == null) views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_2x2);
        Cursor c = WeatherWidgetUtil.getCityMatchCursor(context, appWidgetId);
        if (c != null && c.moveToFirst()) {
            String cond = c.getString(c.getColumnIndex("WeatherIcon"));
            String szTemp = WeatherUtil.getTemperatureString(context,
                    c.getString(c.getColumnIndex("C_Temperature")),
                    c.getString(c.getColumnIndex("F_Temperature")), false);

            views.setInt(R.id.widget_1_weather_layout, "setBackgroundColor", data.getBg());
            textColor = data.getText1();
            views.setTextColor(R.id.widget_1_add_city_txt, textColor);
            views.setTextColor(R.id.widget_1_area_txt, textColor);
            views.setTextColor(R.id.widget_1_temp_txt, textColor);
            views.setTextColor(R.id.widget_1_info_txt, textColor);
            // Image views take the alpha of the text color, so icons fade together with the text.
            views.setInt(R.id.widget_1_icon_img, "setAlpha", Color.alpha(textColor));
            views.setInt(R.id.widget_1_current_img, "setAlpha", Color.alpha(textColor));
            views.setTextColor(R.id.widget_1_update_time_txt, textColor);
            views.setTextColor(R.id.widget_1_update_title, textColor);
            views.setTextColor(R.id.widget_1_accuweather, textColor);
            views.setInt(R.id.widget_1_area_set, "setAlpha", Color.alpha(textColor));
            views.setInt(R.id.widget_1_refresh, "setAlpha", Color.alpha(textColor));
            views.setInt(R.id.widget_1_layout_line_top, "setBackgroundColor",data.getOutline());
            views.setInt(R.id.widget_1_layout_line_bottom, "setBackgroundColor", data.getOutline());
            views.setInt(R.id.widget_1_layout_line_left, "setBackgroundColor", data.getOutline());
            views.setInt(R.id.widget_1_layout_line_right, "setBackgroundColor", data.getOutline());
            // The outline width becomes the padding on the inner edge of each line view, clamped
            // at 0. For example, width 1 gives 3-1=2 pixels of padding, and width 3 or more gives
            // 0.
            int pt = 3 - data.getOutlineWidth();
            if (pt < 0) pt = 0;
            views.setViewPadding(R.id.widget_1_layout_line_top, 0, 0, 0, pt);
            views.setViewPadding(R.id.widget_1_layout_line_bottom, 0, pt, 0, 0);
            views.setViewPadding(R.id.widget_1_layout_line_left, 0, 0, pt, 0);
            views.setViewPadding(R.id.widget_1_layout_line_right, pt, 0, 0, 0);            
            views.setImageViewResource(R.id.widget_1_icon_img, WeatherWidgetResource.getTodayIconId(cond,WeatherWidgetConst.WIDGET_TYPE_2x2,data.getTheme()));
            if(data.getTheme().equals("black")){
                views.setImageViewResource(R.id.widget_1_area_set, R.drawable.home_widget_btn_set_area_b);
                views.setImageViewResource(R.id.widget_1_refresh, R.drawable.home_widget_btn_refresh_b);
                views.setImageViewResource(R.id.widget_1_current_img, R.drawable.ic_place_b);
                // The string must form #AARRGGBB for Color.parseColor, which throws
                // IllegalArgumentException otherwise, so alphaCal must return exactly two hex
                // digits. The black theme gives a black divider and any other theme a white one.
                views.setInt(R.id.widget_1_divider, "setBackgroundColor", Color.parseColor("#"+(WeatherMyWidgetManager.alphaCal(textColor,"33"))+"000000"));
            }else{
                views.setImageViewResource(R.id.widget_1_area_set, R.drawable.home_widget_btn_set_area_w);
                views.setImageViewResource(R.id.widget_1_refresh, R.drawable.home_widget_btn_refresh_w);
                views.setImageViewResource(R.id.widget_1_current_img, R.drawable.ic_place_w);
                views.setInt(R.id.widget_1_divider, "setBackgroundColor", Color.parseColor("#"+(WeatherMyWidgetManager.alphaCal(textColor,"33"))+"ffffff"));
            }
        } else {       
            LOG.d(TAG, "setWeatherView : cursor is null");
            // The no-row branch sets the same background, outline and button images, but leaves
            // out the weather text fields and the place icon.
            views.setInt(R.id.widget_1_weather_layout, "setBackgroundColor", data.getBg());
            textColor = data.getText1();
            views.setTextColor(R.id.widget_1_add_city_txt, textColor);
            views.setTextColor(R.id.widget_1_initial_accuweather, textColor);
            views.setInt(R.id.widget_1_area_set, "setAlpha", Color.alpha(textColor));
            views.setInt(R.id.widget_1_refresh, "setAlpha", Color.alpha(textColor));
            views.setInt(R.id.widget_1_icon_img, "setAlpha", Color.alpha(textColor));
            // The icon uses the same fixed condition code as setInitView, so it matches the
            // no-city layout.
            views.setImageViewResource(R.id.widget_1_icon_img, WeatherWidgetResource.getTodayIconId("1", WeatherWidgetConst.WIDGET_TYPE_2x2, data.getTheme()));
            views.setInt(R.id.widget_1_layout_line_top, "setBackgroundColor",data.getOutline());
            views.setInt(R.id.widget_1_layout_line_bottom, "setBackgroundColor", data.getOutline());
            views.setInt(R.id.widget_1_layout_line_left, "setBackgroundColor", data.getOutline());
            views.setInt(R.id.widget_1_layout_line_right, "setBackgroundColor", data.getOutline());
            int pt = 3 - data.getOutlineWidth();
            if (pt < 0) pt = 0;
            views.setViewPadding(R.id.widget_1_layout_line_top, 0, 0, 0, pt);
            views.setViewPadding(R.id.widget_1_layout_line_bottom, 0, pt, 0, 0);
            views.setViewPadding(R.id.widget_1_layout_line_left, 0, 0, pt, 0);
            views.setViewPadding(R.id.widget_1_layout_line_right, pt, 0, 0, 0);
            if (data.getTheme().equals("black")) {
                views.setImageViewResource(R.id.widget_1_area_set, R.drawable.home_widget_btn_set_area_b);
                views.setImageViewResource(R.id.widget_1_refresh, R.drawable.home_widget_btn_refresh_b);
            } else {
                views.setImageViewResource(R.id.widget_1_area_set, R.drawable.home_widget_btn_set_area_w);
                views.setImageViewResource(R.id.widget_1_refresh, R.drawable.home_widget_btn_refresh_w);
            }
        }
        // Closed on both branches before the push.
        if ( c != null ) c.close();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // partiallyUpdateAppWidget merges these actions into the widget's current views instead of
        // replacing the layout, so other views keep their state.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }

    /**
     * Handles theme-change broadcasts. widget_id names the widget that was edited, and applyall
     * asks for the settings to be applied to every instance of this provider.
     */
    private void performOnReceive(Context context, Intent intent) {
        if(intent.getAction().contains(WeatherMyWidgetManager.ACTION_MYWIDGET_UPDATE)) {
            int[] ids = WeatherWidgetCommon.getAppWidgetIds(context, this.getComponentName(context));
            int widgetId = intent.getIntExtra("widget_id", -1);
            boolean applyAll = intent.getBooleanExtra("applyall",  false);
            
            boolean isThisWidget = false;
            // Checks whether the edited widget belongs to this provider.
            for(int i=0; i<ids.length; ++i) {
                if(ids[i] == widgetId) {
                    isThisWidget = true;
                    break;
                }
            }

            // target selects the color group: 0 background, 1 text and icons, 2 outline, 3
            // everything, as the branches of updateWidgetTheme show.
            int target = intent.getIntExtra("update_target", -1);
            // Nothing happens when widget_id is missing, or when the id belongs elsewhere and
            // applyall is false.
            if(widgetId != -1 && (isThisWidget || applyAll) )
                updateWidgetTheme(context, widgetId, isThisWidget, applyAll, target, intent);
            
        }
    }

    /**
     * In applyAll mode every instance of this provider gets the full color set, whatever the
     * target, and the method returns. Otherwise only the given widget is restyled, and only for
     * the group chosen by target.
     */
    private void updateWidgetTheme(Context context, int appWidgetId, boolean isThisWidget, boolean applyAll, int target, Intent intent){
        if(applyAll) {
            int[] ids = WeatherWidgetCommon.getAppWidgetIds(context, this.getComponentName(context));
            for(int i=0; i<ids.length; ++i){
                // When the edited widget is one of ours it is skipped in this loop, and because of
                // the return below it is not restyled in this call. When it belongs elsewhere,
                // every instance here is styled.
                if ( !isThisWidget || ids[i]!=appWidgetId) {
                    // The broadcast intent is passed along, so the colors can come from it rather
                    // than only from stored values.
                    WeatherMyWidgetManager.WidgetColor data = WeatherMyWidgetManager.getWidgetValues(context, ids[i], intent);
                    if (data != null)
                        requestUpdateWidget_AllTargetColor(context, ids[i], data, null);
                }
            }
            return;
        }
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_2x2);
        WeatherMyWidgetManager.WidgetColor data = WeatherMyWidgetManager.getWidgetValues(context, appWidgetId, intent);
        // Without color data the widget is left unchanged.
        if (data == null) return;
        Cursor c = WeatherWidgetUtil.getCityMatchCursor(context, appWidgetId);
        if (c != null && c.moveToFirst()) {
            String cond = c.getString(c.getColumnIndex("WeatherIcon"));
            String szTemp = WeatherUtil.getTemperatureString(context,
                    c.getString(c.getColumnIndex("C_Temperature")),
                    c.getString(c.getColumnIndex("F_Temperature")), false);

            // Target 0 changes only the background color.
            if(target==0){
                views.setInt(R.id.widget_1_weather_layout, "setBackgroundColor", data.getBg());
            }else if(target==1){
                // Target 1 recolors text, sets icon alpha from the text color, swaps the themed
                // button and place images, and recolors the divider.
                textColor = data.getText1();
                views.setTextColor(R.id.widget_1_add_city_txt, textColor);
                views.setTextColor(R.id.widget_1_area_txt, textColor);
                views.setTextColor(R.id.widget_1_temp_txt, textColor);
                views.setTextColor(R.id.widget_1_info_txt, textColor);
                views.setInt(R.id.widget_1_current_img, "setAlpha", Color.alpha(textColor));
                views.setInt(R.id.widget_1_icon_img, "setAlpha", Color.alpha(textColor));
                if(data.getTheme().equals("black")){
                    views.setImageViewResource(R.id.widget_1_area_set, R.drawable.home_widget_btn_set_area_b);
                    views.setImageViewResource(R.id.widget_1_refresh, R.drawable.home_widget_btn_refresh_b);
                    views.setImageViewResource(R.id.widget_1_current_img, R.drawable.ic_place_b);
                    views.setInt(R.id.widget_1_divider, "setBackgroundColor", Color.parseColor("#"+(WeatherMyWidgetManager.alphaCal(textColor,"33"))+"000000"));
                }else{
                    views.setImageViewResource(R.id.widget_1_area_set, R.drawable.home_widget_btn_set_area_w);
                    views.setImageViewResource(R.id.widget_1_refresh, R.drawable.home_widget_btn_refresh_w);
                    views.setImageViewResource(R.id.widget_1_current_img, R.drawable.ic_place_w);
                    views.setInt(R.id.widget_1_divider, "setBackgroundColor", Color.parseColor("#"+(WeatherMyWidgetManager.alphaCal(textColor,"33"))+"ffffff"));
                }
                views.setTextColor(R.id.widget_1_update_time_txt, textColor);
                views.setTextColor(R.id.widget_1_update_title, textColor);
                views.setTextColor(R.id.widget_1_accuweather, textColor);
                views.setInt(R.id.widget_1_area_set, "setAlpha", Color.alpha(textColor));
                views.setInt(R.id.widget_1_refresh, "setAlpha", Color.alpha(textColor));
            }else if(target==2){
                // Target 2 changes only the outline color and thickness, using the same clamped
                // padding rule as requestUpdateWidget_AllTargetColor.
                views.setInt(R.id.widget_1_layout_line_top, "setBackgroundColor",data.getOutline());
                views.setInt(R.id.widget_1_layout_line_bottom, "setBackgroundColor", data.getOutline());
                views.setInt(R.id.widget_1_layout_line_left, "setBackgroundColor", data.getOutline());
                views.setInt(R.id.widget_1_layout_line_right, "setBackgroundColor", data.getOutline());
                int pt = 3 - data.getOutlineWidth();
                if (pt < 0) pt = 0;
                views.setViewPadding(R.id.widget_1_layout_line_top, 0, 0, 0, pt);
                views.setViewPadding(R.id.widget_1_layout_line_bottom, 0, pt, 0, 0);
                views.setViewPadding(R.id.widget_1_layout_line_left, 0, 0, pt, 0);
                views.setViewPadding(R.id.widget_1_layout_line_right, pt, 0, 0, 0);
            }else if(target==3){
                // Target 3 applies all groups and also resets the condition icon for the current
                // theme.
                views.setInt(R.id.widget_1_weather_layout, "setBackgroundColor", data.getBg());
                textColor = data.getText1();
                views.setTextColor(R.id.widget_1_add_city_txt, textColor);
                views.setTextColor(R.id.widget_1_area_txt, textColor);
                views.setTextColor(R.id.widget_1_temp_txt, textColor);
                views.setTextColor(R.id.widget_1_info_txt, textColor);
                views.setInt(R.id.widget_1_current_img, "setAlpha", Color.alpha(textColor));
                views.setInt(R.id.widget_1_icon_img, "setAlpha", Color.alpha(textColor));
                views.setTextColor(R.id.widget_1_update_time_txt, textColor);
                views.setTextColor(R.id.widget_1_update_title, textColor);
                views.setTextColor(R.id.widget_1_accuweather, textColor);
                views.setInt(R.id.widget_1_area_set, "setAlpha", Color.alpha(textColor));
                views.setInt(R.id.widget_1_refresh, "setAlpha", Color.alpha(textColor));
                views.setInt(R.id.widget_1_layout_line_top, "setBackgroundColor",data.getOutline());
                views.setInt(R.id.widget_1_layout_line_bottom, "setBackgroundColor", data.getOutline());
                views.setInt(R.id.widget_1_layout_line_left, "setBackgroundColor", data.getOutline());
                views.setInt(R.id.widget_1_layout_line_right, "setBackgroundColor", data.getOutline());
                int pt = 3 - data.getOutlineWidth();
                if (pt < 0) pt = 0;
                views.setViewPadding(R.id.widget_1_layout_line_top, 0, 0, 0, pt);
                views.setViewPadding(R.id.widget_1_layout_line_bottom, 0, pt, 0, 0);
                views.setViewPadding(R.id.widget_1_layout_line_left, 0, 0, pt, 0);
                views.setViewPadding(R.id.widget_1_layout_line_right, pt, 0, 0, 0);   
                
                views.setImageViewResource(R.id.widget_1_icon_img, WeatherWidgetResource.getTodayIconId(cond,WeatherWidgetConst.WIDGET_TYPE_2x2,data.getTheme()));
                if(data.getTheme().equals("black")){
                    views.setImageViewResource(R.id.widget_1_area_set, R.drawable.home_widget_btn_set_area_b);
                    views.setImageViewResource(R.id.widget_1_refresh, R.drawable.home_widget_btn_refresh_b);
                    views.setImageViewResource(R.id.widget_1_current_img, R.drawable.ic_place_b);
                    views.setInt(R.id.widget_1_divider, "setBackgroundColor", Color.parseColor("#"+(WeatherMyWidgetManager.alphaCal(textColor,"33"))+"000000"));
                }else{
                    views.setImageViewResource(R.id.widget_1_area_set, R.drawable.home_widget_btn_set_area_w);
                    views.setImageViewResource(R.id.widget_1_refresh, R.drawable.home_widget_btn_refresh_w);
                    views.setImageViewResource(R.id.widget_1_current_img, R.drawable.ic_place_w);
                    views.setInt(R.id.widget_1_divider, "setBackgroundColor", Color.parseColor("#"+(WeatherMyWidgetManager.alphaCal(textColor,"33"))+"ffffff"));
                }                
            }else{
               // Any other target only writes a log line; the partial update below then sends an
               // empty set of actions.
               LOG.d(TAG,"MyWidget_Errors");
            }                
        } else {       
            // The no-row branches mirror the ones above but style the add-city text and the
            // initial link, and use the fixed placeholder icon.
            LOG.d(TAG, "setWeatherView : cursor is null");
            if(target==0){
                views.setInt(R.id.widget_1_weather_layout, "setBackgroundColor", data.getBg());
            }else if(target==1){
                textColor = data.getText1();
                views.setTextColor(R.id.widget_1_add_city_txt, textColor);
                views.setTextColor(R.id.widget_1_initial_accuweather, textColor);
                views.setInt(R.id.widget_1_icon_img, "setAlpha", Color.alpha(textColor));
                views.setImageViewResource(R.id.widget_1_icon_img, WeatherWidgetResource.getTodayIconId("1", WeatherWidgetConst.WIDGET_TYPE_2x2, data.getTheme()));
                if(data.getTheme().equals("black")){
                    views.setImageViewResource(R.id.widget_1_area_set, R.drawable.home_widget_btn_set_area_b);
                    views.setImageViewResource(R.id.widget_1_refresh, R.drawable.home_widget_btn_refresh_b);
                }else{
                    views.setImageViewResource(R.id.widget_1_area_set, R.drawable.home_widget_btn_set_area_w);
                    views.setImageViewResource(R.id.widget_1_refresh, R.drawable.home_widget_btn_refresh_w);
                }
                views.setInt(R.id.widget_1_area_set, "setAlpha", Color.alpha(textColor));
                views.setInt(R.id.widget_1_refresh, "setAlpha", Color.alpha(textColor));
            }else if(target==2){
                views.setInt(R.id.widget_1_layout_line_top, "setBackgroundColor",data.getOutline());
                views.setInt(R.id.widget_1_layout_line_bottom, "setBackgroundColor", data.getOutline());
                views.setInt(R.id.widget_1_layout_line_left, "setBackgroundColor", data.getOutline());
                views.setInt(R.id.widget_1_layout_line_right, "setBackgroundColor", data.getOutline());
                int pt = 3 - data.getOutlineWidth();
                if (pt < 0) pt = 0;
                views.setViewPadding(R.id.widget_1_layout_line_top, 0, 0, 0, pt);
                views.setViewPadding(R.id.widget_1_layout_line_bottom, 0, pt, 0, 0);
                views.setViewPadding(R.id.widget_1_layout_line_left, 0, 0, pt, 0);
                views.setViewPadding(R.id.widget_1_layout_line_right, pt, 0, 0, 0);
            }else if(target==3){
                views.setInt(R.id.widget_1_weather_layout, "setBackgroundColor", data.getBg());
                textColor = data.getText1();
                views.setTextColor(R.id.widget_1_add_city_txt, textColor);
                views.setTextColor(R.id.widget_1_initial_accuweather, textColor);
                views.setInt(R.id.widget_1_area_set, "setAlpha", Color.alpha(textColor));
                views.setInt(R.id.widget_1_refresh, "setAlpha", Color.alpha(textColor));
                views.setInt(R.id.widget_1_current_img, "setAlpha", Color.alpha(textColor));
                views.setInt(R.id.widget_1_icon_img, "setAlpha", Color.alpha(textColor));
                
                views.setImageViewResource(R.id.widget_1_icon_img, WeatherWidgetResource.getTodayIconId("1", WeatherWidgetConst.WIDGET_TYPE_2x2, data.getTheme()));
                    views.setInt(R.id.widget_1_layout_line_top, "setBackgroundColor",data.getOutline());
                    views.setInt(R.id.widget_1_layout_line_bottom, "setBackgroundColor", data.getOutline());
                    views.setInt(R.id.widget_1_layout_line_left, "setBackgroundColor", data.getOutline());
                    views.setInt(R.id.widget_1_layout_line_right, "setBackgroundColor", data.getOutline());
                    int pt = 3 - data.getOutlineWidth();
                if (pt < 0) pt = 0;
                views.setViewPadding(R.id.widget_1_layout_line_top, 0, 0, 0, pt);
                views.setViewPadding(R.id.widget_1_layout_line_bottom, 0, pt, 0, 0);
                views.setViewPadding(R.id.widget_1_layout_line_left, 0, 0, pt, 0);
                views.setViewPadding(R.id.widget_1_layout_line_right, pt, 0, 0, 0);
                if(data.getTheme().equals("black")){
                    views.setImageViewResource(R.id.widget_1_area_set, R.drawable.home_widget_btn_set_area_b);
                    views.setImageViewResource(R.id.widget_1_refresh, R.drawable.home_widget_btn_refresh_b);
                }else{
                    views.setImageViewResource(R.id.widget_1_area_set, R.drawable.home_widget_btn_set_area_w);
                    views.setImageViewResource(R.id.widget_1_refresh, R.drawable.home_widget_btn_refresh_w);
                }                
            }else{
                LOG.d(TAG,"MyWidget_Error");
            }                
        }if ( c != null ) c.close();
        else{
          LOG.d(TAG,"MyWidget_Setting_Cancel");
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // A partial update, so groups that this target did not touch keep their current look.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }
}
