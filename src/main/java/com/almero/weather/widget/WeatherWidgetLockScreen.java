/*
 * Runs the lock screen weather widget: it handles the app's own broadcasts for choosing a
 * location, reporting update results, deleting locations and changing units, and redraws each
 * affected widget id with RemoteViews. Each widget id's state lives in WeatherWidgetUtil storage:
 * the selected location code, the style type and the size class. That stored state is read back
 * whenever a view is built. A selected code of "0000000000" marks a widget with no location, and
 * it gets the placeholder init view instead of weather data. onAppWidgetOptionsChanged stores the
 * size class that picks the normal or extended layout, so it must run before a redraw for the
 * four-day rows to appear.
 */
package com.almero.weather.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.almero.weather.R;
import com.almero.weather.app.WeatherDetail;
import com.almero.weather.app.WeatherWidgetNetNoti;
import com.almero.weather.app.WeatherWidgetPopup;
import com.almero.weather.common.AppSettings;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.WeatherService;
import com.almero.weather.provider.WeatherInfo;

import java.util.ArrayList;

public class WeatherWidgetLockScreen extends AppWidgetProvider
{
    private static final String TAG = "WeatherWidgetLockScreen";

    public static final String DEBUG_TAG = "WidgetResizingCheck";
    /**
     * Created lazily by getInstance and kept for the life of the process; only the static fields
     * below are shared between it and any other instance of this provider.
     */
    private static WeatherWidgetLockScreen sInstance;

    /**
     * Sent as the WIDGET_TYPE extra on add requests that come from the lock screen popup (kind 1)
     * in onReceive.
     */
    public static int widgetType = 1;

    /**
     * Rebuilt in onReceive for every non-null action and used only for the Toasts shown there;
     * other methods do not read it.
     */
    private ContextThemeWrapper pContext;
    /**
     * Static, so it stays true for the rest of the process once onUpdate has run; in this class it
     * is only written to the log.
     */
    private static boolean bUpdated = false;
    /**
     * Passed as the city name in onAppWidgetOptionsChanged; while it is null, setWeatherView skips
     * its placeholder block and shows only what the database row supplies.
     */
    public static String cityName;
    public static int refreshMode;

    /**
     * Synchronized so that two threads calling at once cannot both see null and create two
     * instances.
     */
    static synchronized WeatherWidgetLockScreen getInstance()
    {
        if(sInstance == null)
        {
            sInstance = new WeatherWidgetLockScreen();
        }
        return sInstance;
    }
    
    public static final String ACTION_ALARM_UPDATE = "com.almero.weather.widget.ALARM_UPDATE";

    /**
     * Dispatches on the intent action. Each custom action reads the target widget id from the
     * WEATHERWIDGET_ID extra, and any action not matched below goes to the framework's
     * AppWidgetProvider handling.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        LOG.d(TAG, "onReceive bUpdated=" + bUpdated + " action=" + action);

        // An intent with no action is ignored completely, and the framework handler is not called
        // either.
        if(action != null)
        {
            // A new themed wrapper is made for each broadcast because the Toasts below need a
            // Context; the theme resource number is used as it stands.
            pContext = new ContextThemeWrapper(context, 16975636);

            // When no instance of this provider exists, only DELETED and DISABLED are passed to
            // the framework so that its onDeleted and onDisabled callbacks still run; every other
            // action is dropped.
            if(!WeatherWidgetCommon.hasInstances(context, getComponentName(context)))
            {
                if(action.equals(AppWidgetManager.ACTION_APPWIDGET_DELETED) ||
                   action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
                {
                    LOG.d(TAG, "final deleted");
                    super.onReceive(context, intent);
                }
            }
            else if(action.equals("com.almero.weather.widget.action.WEATHER_SET_LOCATION"))
            {
                // The default 0 is used when the extra is missing; setWeatherView refuses id 0 as
                // not available.
                int appWidgetId = intent.getIntExtra("WEATHERWIDGET_ID", 0);
                // Kind 1 is what setInitView puts on the location picker intent; it decides
                // whether the add request carries WIDGET_TYPE.
                int widgetkind = intent.getIntExtra("WEATHER_LOCKSCREEN_POPUP", 0);
                String newLocation = null;
                String newLocationCity = null;
                int nWidgetId = appWidgetId;

                // For an id that fails the check, the location is not applied. Instead every
                // widget of this provider is redrawn through onUpdate, but only if the weather
                // list has at least one row, and then the method returns.
                if(!WeatherWidgetCommon.getWidgetIdValidChek(context, getComponentName(context), appWidgetId, WeatherWidgetConst.LOCK_WIDGET_TYPE))
                {
                    Cursor cursor = WeatherUtil.getWeatherListCursor(context);

                    if(cursor != null && cursor.getCount() != 0)
                    {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                        onUpdate(context, appWidgetManager, WeatherWidgetCommon.getAppWidgetIds(context, getComponentName(context)));
                    }

                    if(null!=cursor)
                        cursor.close();

                    return;
                }

                // With no WEATHER_LOCATION extra, nothing is selected or redrawn.
                newLocation = intent.getStringExtra("WEATHER_LOCATION");

                if(newLocation != null)
                {
                    Cursor cursor = WeatherWidgetUtil.getCityMatchCursor(context, newLocation);

                    // A match count of zero means the location is not stored yet, so it has to be
                    // added through the network. Without a connection the method shows a Toast and
                    // returns before the widget's selected code is changed.
                    if(cursor != null && cursor.getCount() == 0)
                    {
                        if(!WeatherService.getWeatherNetworkInfo(context))
                        {
                            Toast.makeText(pContext, R.string.popup_error_msg_connect, Toast.LENGTH_SHORT).show();

                            cursor.close();

                            return;
                        }

                        // The city name is taken only on this path, and updateWeatherView uses it
                        // to show the name over placeholder values until the add finishes.
                        newLocationCity = intent.getStringExtra("WEATHER_CITY");
                        Intent addintent = new Intent("com.almero.weather.app.action.ADD_WEATHER_ITEM");
                        addintent.putExtra("WEATHERWIDGET_ID", nWidgetId);
                        addintent.putExtra("WEATHER_LOCATION", newLocation);

                        // Only the lock screen popup (kind 1) sends WIDGET_TYPE, so the service
                        // can tell these adds apart from other callers.
                        if(widgetkind == 1)
                            addintent.putExtra("WIDGET_TYPE", widgetType);

                        // The package is set so that the add request resolves only to a service
                        // inside this app.
                        addintent.setPackage(context.getPackageName());
                        context.startService(addintent);
                    }
                    else if(cursor != null)
                    {
                        // A location that is already stored is sent to the add service again only
                        // for popup kind 1; otherwise it is simply selected below.
                        if((cursor.getCount() > 0) &&
                           (widgetkind == 1))
                        {
                            Intent addintent = new Intent("com.almero.weather.app.action.ADD_WEATHER_ITEM");
                            addintent.putExtra("WEATHERWIDGET_ID", nWidgetId);
                            addintent.putExtra("WEATHER_LOCATION", newLocation);
                            addintent.putExtra("WIDGET_TYPE", widgetType);
                            addintent.setPackage(context.getPackageName());
                            context.startService(addintent);
                        }
                    }

                    // This close is reached only on paths that did not return above, which is why
                    // the no-network path closes the cursor itself.
                    if(cursor != null)
                        cursor.close();

                    // The code is stored before the redraw because setWeatherView reads the
                    // selection back by widget id. If the match cursor was null, the location is
                    // still selected and redrawn.
                    WeatherWidgetUtil.setWidgetSelectedCode(context, nWidgetId, newLocation);
                    updateWeatherView(context, nWidgetId, newLocationCity, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
                }
            }
            else if(action.equals("com.almero.weather.widget.action.WEAHTER_UPDATE"))
            {
                // Handles the result reported after an update or add, carried in
                // WEATHERWIDGET_UPDATE_DONE.
                int appWidgetId = intent.getIntExtra("WEATHERWIDGET_ID", 0);

                // Same fallback as in the set-location branch: for an id that fails the check, all
                // widgets are redrawn and the result is ignored.
                if(!WeatherWidgetCommon.getWidgetIdValidChek(context, getComponentName(context), appWidgetId, WeatherWidgetConst.LOCK_WIDGET_TYPE))
                {
                    Cursor cursor = WeatherUtil.getWeatherListCursor(context);

                    if(cursor != null && cursor.getCount() != 0)
                    {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

                        onUpdate(context, appWidgetManager, WeatherWidgetCommon.getAppWidgetIds(context, getComponentName(context)));
                    }

                    if(null!=cursor)
                        cursor.close();

                    return;
                }

                String selectedLocation = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId);
                // A widget with no selected location ignores the result. Because this returns
                // early, WeatherService is not stopped on this path.
                if("0000000000".equals(selectedLocation)){
                    LOG.d(TAG, "ACTION_WEATHERWIDGET_UPDATE : appWidgetId("+appWidgetId+") don't set");
                    return;
                }

                String locationCode = selectedLocation;

                // Opened for every result, but read only in the UPDATE_IDLE case; it is closed
                // after the switch.
                Cursor cur_city = WeatherUtil.getWeatherCityMatchCursor(context, locationCode);
                int nRefreshBtn;
                int returnState;

                // When the extras are missing, the result counts as success and the refresh button
                // is drawn in its normal state.
                nRefreshBtn = intent.getIntExtra("WEATHERWIDGET_REFRESH_BUTTON", WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
                returnState = intent.getIntExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_SUCCESS);
                LOG.d(TAG, "appWidgetId = "+ appWidgetId+" returnState = "+ returnState);

                // Each result maps to its own reaction: the success variants redraw the data, the
                // failure variants show a Toast and may reset the widget, and the network and
                // location-service failures open WeatherWidgetNetNoti.
                switch(returnState){
                case WeatherWidgetConst.UPATE_DONE_SUCCESS:
                    updateWeatherView(context, appWidgetId, null, nRefreshBtn);
                    break;
                case WeatherWidgetConst.UPATE_DONE_FAIL:
                    // A null view makes updateRefreshBtn build and push a complete widget view by
                    // itself, not only the button.
                    updateRefreshBtn(context, null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY, appWidgetId);
                    Toast.makeText(pContext, R.string.popup_msg_update_fail, Toast.LENGTH_SHORT).show();
                    break;
                case WeatherWidgetConst.UPATE_DONE_NODATA:
                    // Only a Toast is shown here; the widget keeps its current view and refresh
                    // button state.
                    Toast.makeText(pContext, R.string.popup_error_msg_connect, Toast.LENGTH_SHORT).show();
                    break;
                case WeatherWidgetConst.UPDATE_DONE_ADD_SUCCESS:
                    updateWeatherView(context, appWidgetId, null, nRefreshBtn);
                    break;
                case WeatherWidgetConst.UPDATE_DONE_ADD_FAIL:
                    Toast.makeText(pContext, R.string.popup_msg_add_fail, Toast.LENGTH_SHORT).show();
                    // A failed add clears the selection to the unset code, so later redraws show
                    // the init view until a new location is chosen.
                    WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetId, "0000000000");
                    updateInitView(context, appWidgetId);
                    break;
                case WeatherWidgetConst.UPDATE_DONE_LOCK_ADD_SUCCESS:
                    Toast.makeText(pContext, R.string.popup_msg_lock_ok, Toast.LENGTH_SHORT).show();
                    updateWeatherView(context, appWidgetId, null, nRefreshBtn);
                    break;
                // NEW_TASK is needed to start an activity from a broadcast receiver's Context. The
                // boolean extra is true here and false for the location-service failure below, so
                // one screen serves both cases.
                case WeatherWidgetConst.UPATE_DONE_DISCONNECTED:
                    Intent net_intent = new Intent(context, WeatherWidgetNetNoti.class);
                    net_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                       Intent.FLAG_ACTIVITY_NEW_TASK);
                    net_intent.putExtra("WEATHER_NET_NOTI", true);
                    context.startActivity(net_intent);
                    break;
                case WeatherWidgetConst.UPDATE_DONE_LOCATION_SERVICE_FAIL:
                    Intent ls_intent = new Intent(context, WeatherWidgetNetNoti.class);
                    ls_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                       Intent.FLAG_ACTIVITY_NEW_TASK);
                    ls_intent.putExtra("WEATHER_NET_NOTI", false);
                    context.startActivity(ls_intent);
                    break;
                case WeatherWidgetConst.UPDATE_IDLE:
                    // In the idle case, a selected city that no longer matches any stored row is
                    // treated like a failed add. A null cursor takes the else branch and only
                    // restores the refresh button.
                    if(cur_city != null && cur_city.getCount() == 0){
                        Toast.makeText(pContext, R.string.popup_msg_add_fail, Toast.LENGTH_SHORT).show();
                        WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetId, "0000000000");
                        updateInitView(context, appWidgetId);
                    }else{
                        updateRefreshBtn(context, null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY, appWidgetId);
                    }
                    break;
                default :
                    break;
                }
                if(cur_city != null)
                    cur_city.close();
                // The update is done, so the update service is stopped.
                context.stopService(new Intent(context, WeatherService.class));
            }
            else if(action.equals("com.almero.weather.widget.action.WEATHER_DELETE_LOCATION"))
            {               
                // Each deleted code is compared with the selection of every lock-type widget, and
                // each match gets a replacement location.
                ArrayList<String> deletedCity = intent.getStringArrayListExtra("WEATHER_DELETED_LOCATION");
                int[] appWidgetIds = WeatherWidgetCommon.getAppWidgetIds(context, getComponentName(context));

                // A missing extra becomes an empty list, so the loops below do nothing.
                if(deletedCity == null)
                    deletedCity = new ArrayList<String>();

                // This only logs; the loops still run and simply find nothing to do.
                if(deletedCity.size() <= 0 || appWidgetIds.length <= 0)
                    LOG.d(TAG, " ACTION_WEATHERWIDGET_DELETE_LOCATION : delete city count = 0");

                String deletedCityString = null;

                for(int deletedCount = 0; deletedCount < deletedCity.size(); deletedCount++)
                {
                    deletedCityString = deletedCity.get(deletedCount);

                    for(int appWidgetCount = 0; appWidgetCount < appWidgetIds.length; appWidgetCount++)
                    {
                        // Other style types are skipped, so only widgets marked LOCK_WIDGET_TYPE
                        // react to deletions.
                        if(WeatherWidgetUtil.getWidgetStyleType(context, appWidgetIds[appWidgetCount]) == WeatherWidgetConst.LOCK_WIDGET_TYPE)
                        {
                            // The selection is read again on each pass, so a replacement stored
                            // for an earlier deleted entry is seen here. For example, with deleted
                            // list [A, B] and a widget on A that gets B as its replacement, the
                            // pass for B matches it again and asks for another replacement.
                            String widgetCity = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetIds[appWidgetCount]);

                            LOG.d(TAG, "deletedCity : "+deletedCityString+" widgetCity : "+widgetCity);

                            if(deletedCityString.equals(widgetCity))
                            {
                                // If the returned code is the unset code, the widget falls back to
                                // the init view; otherwise it is redrawn with the returned
                                // location.
                                String selectedLocation = WeatherUtil.getDeletedLocationCheck(context, widgetCity);

                                WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetIds[appWidgetCount], selectedLocation);

                                if(selectedLocation.equals("0000000000"))
                                {
                                    updateInitView(context, appWidgetIds[appWidgetCount]);
                                }
                                else
                                {
                                    updateWeatherView(context, appWidgetIds[appWidgetCount], null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
                                }
                            }
                        }
                    }
                }
            }
            else if(action.equals("com.almero.weather.widget.action.WEATHER_UPDATE_LOCATION"))
            {
                int[] appWidgetIds = WeatherWidgetCommon.getAppWidgetIds(context, getComponentName(context));
                // A unit change redraws every lock-type widget whatever its city, because the
                // temperatures and the unit image depend on AppSettings.
                boolean bUpdateMeric = intent.getBooleanExtra("WEATHER_UPDATED_METRIC", false);
                ArrayList<String> updatedCity = intent.getStringArrayListExtra("WEATHER_UPDATED_LOCATION");

                if(bUpdateMeric)
                {
                    for(int appWidgetCount = 0; appWidgetCount < appWidgetIds.length; appWidgetCount++)
                    {
                        if(WeatherWidgetUtil.getWidgetStyleType(context, appWidgetIds[appWidgetCount]) == WeatherWidgetConst.LOCK_WIDGET_TYPE)
                        {
                            String setLocation = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetIds[appWidgetCount]);

                            if(setLocation.equals("0000000000"))
                            {
                                updateInitView(context, appWidgetIds[appWidgetCount]);
                            }
                            else
                            {
                                updateWeatherView(context, appWidgetIds[appWidgetCount], null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
                            }
                        }
                    }
                }

                // A widget whose city is in the list is redrawn here as well, so it is drawn twice
                // when the metric flag is also set.
                if(updatedCity != null)
                {
                    String updatedCityString = null;

                    for(int updatedCount = 0; updatedCount < updatedCity.size(); updatedCount++)
                    {
                        updatedCityString = updatedCity.get(updatedCount);

                        for(int appWidgetCount = 0; appWidgetCount < appWidgetIds.length; appWidgetCount++)
                        {
                            if(WeatherWidgetUtil.getWidgetStyleType(context, appWidgetIds[appWidgetCount]) == WeatherWidgetConst.LOCK_WIDGET_TYPE)
                            {
                                String widgetCity = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetIds[appWidgetCount]);

                                LOG.d(TAG, "updatedCity : "+updatedCityString+" widgetCity : "+widgetCity);

                                if(updatedCityString.equals(widgetCity))
                                    updateWeatherView(context, appWidgetIds[appWidgetCount], null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
                            }
                        }
                    }
                }
            }
            else
            {
                super.onReceive(context, intent);
            }
        }
    }

    /**
     * Draws each id in the array. An id that getWidgetSelectedChecked reports as not set up first
     * gets the unset code and the lock style type, so it shows the init view and takes part in the
     * delete and update loops in onReceive.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        LOG.d(TAG, "onUpdate = ");
        bUpdated = true;

        for(int i=0; i<appWidgetIds.length; i++)
        {
            if(!WeatherWidgetUtil.getWidgetSelectedChecked(context, appWidgetIds[i]))
            {
                WeatherWidgetUtil.setWidgetSelectedCode(context, appWidgetIds[i], "0000000000");
                WeatherWidgetUtil.setWidgetStyleType(context, appWidgetIds[i], WeatherWidgetConst.LOCK_WIDGET_TYPE);
            }

            // The code is read after the possible initialisation above, so it is never read before
            // a first value has been stored for a new id.
            if(WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetIds[i]).equals("0000000000"))
            {
                updateInitView(context, appWidgetIds[i]);
            }
            else
            {
                updateWeatherView(context, appWidgetIds[i], null, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        LOG.d(TAG, "onDeleted");
        for(int id:appWidgetIds) {
            WeatherWidgetUtil.removeWidgetSelectedCode(context, id);
            LOG.d(TAG, "deleted appWidgetId ="+id);
        }
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context)
    {
        LOG.d(TAG, "onEnabled");
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context)
    {
        LOG.d(TAG, "onDisabled");
        super.onDisabled(context);
    }

    /**
     * Reads the options from the manager rather than from newOptions, sorts them into a size
     * class, and redraws. The size is stored first because getWidgetLayout and the four-day loops
     * read it back. Example: minWidth 300 and minHeight 400 give 1 and 2 cells, so the style is
     * WIDGET_TYPE_EXTENDED.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions)
    {
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int widgetSize;

        widgetSize = getWidgetStyle(minWidth, minHeight);
        WeatherWidgetUtil.setWidgetSize(context, appWidgetId, widgetSize);

        if(WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId).equals("0000000000"))
        {
            updateInitView(context, appWidgetId);
        }
        else
        {
            // The static cityName is passed here, while onReceive's other redraws pass null.
            updateWeatherView(context, appWidgetId, cityName, WeatherWidgetConst.REFRESH_NORMAL_DISPLAY);
        }
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    private ComponentName getComponentName(Context context)
    {
        return new ComponentName(context, WeatherWidgetLockScreen.class);
    }

    /**
     * Fills every field with placeholder values: the set-location prompt, the icon for code "01",
     * a temperature of "0" and hidden update time. It then makes the three areas open the location
     * picker. In the extended layout it also fills day slots 1 to 4.
     */
    private static void setInitView(Context context, RemoteViews widgetView, int appWidgetId)
    {
        LOG.d(TAG, "setInitView : id="+appWidgetId);
        int widgetStyle = WeatherWidgetUtil.getWidgetSize(context, appWidgetId);

        // weather area
        widgetView.setTextViewText(R.id.lock_widget_area_txt,
                                   context.getString(R.string.one_line_widget_set_local));
        widgetView.setImageViewResource(R.id.lock_widget_icon_img,
                                        WeatherWidgetResource.getLockTodayIconId("01"));
        widgetView.setViewVisibility(R.id.lock_widget_current_img, View.GONE);
        widgetView.setTextViewText(R.id.lock_widget_info_txt, "");
        widgetView.setTextViewText(R.id.lock_widget_temp_txt,
                                   String.format("%s", "0"));
        widgetView.setImageViewResource(R.id.lock_widget_temp_c, getMetricResId(context));
        widgetView.setViewVisibility(R.id.lock_widget_update_title, View.INVISIBLE);
        widgetView.setViewVisibility(R.id.lock_widget_update_time_txt, View.INVISIBLE);

        if(widgetStyle == WeatherWidgetConst.WIDGET_TYPE_EXTENDED)
        {
            for(int i = 1; i <= 4; i++)
            {
                widgetView.setImageViewResource(WeatherWidgetResource.getWeekIconImageId(i),
                                                WeatherWidgetResource.getLockWeekIconId("01"));
                widgetView.setTextViewText(WeatherWidgetResource.getWeekDayTextId(i), "");
                widgetView.setTextViewText(WeatherWidgetResource.getWeekLowTempTextId(i),
                                           "0");
                widgetView.setTextViewText(WeatherWidgetResource.getWeekSlashTextId(i), "/");
                widgetView.setTextViewText(WeatherWidgetResource.getWeekHighTempTextId(i),
                                           "0");
                widgetView.setTextViewText(WeatherWidgetResource.getWeekDateTextId(i),
                                           "0/0");
            }
        }

        // area click intent
        Intent intent_area = new Intent(context, WeatherWidgetPopup.class);

        // Tapping any of the three areas opens the location picker for this widget id with popup
        // kind 1. The picker is expected to send WEATHER_SET_LOCATION back to this provider.
        intent_area.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent_area.setAction("com.almero.weather.widget.action.WEATHER_SET_LOCATION");
        intent_area.putExtra("WEATHERWIDGET_ID", appWidgetId);
        intent_area.putExtra("WEATHER_LOCKSCREEN_POPUP", 1);
        intent_area.putExtra("WEATHER_LOCATION", "0000000000");

        // The widget id is the request code, so each widget keeps its own PendingIntent;
        // FLAG_UPDATE_CURRENT swaps in the new extras when one already exists for that id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent_area,
                                                                android.app.PendingIntent.FLAG_UPDATE_CURRENT);

        widgetView.setOnClickPendingIntent(R.id.lock_widget_weather_layout, pendingIntent);
        widgetView.setOnClickPendingIntent(R.id.lock_widget_time_layout, pendingIntent);
        widgetView.setOnClickPendingIntent(R.id.lock_widget_date_layout, pendingIntent);
    }

    /**
     * Builds a fresh view for the layout matching the stored size and pushes it. Because the view
     * is passed in, updateRefreshBtn only sets the button visibility here and does not push a
     * second view.
     */
    private void updateInitView(Context context, int appWidgetId)
    {
        int widgetLayout = getWidgetLayout(context, appWidgetId);
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), widgetLayout);

        // weather area
        setInitView(context, widgetView,appWidgetId);

        // refresh button area
        updateRefreshBtn(context, widgetView, WeatherWidgetConst.REFRESH_NONE_DISPLAY, appWidgetId);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
    }

    /**
     * Fills the view from the database row matching this widget. When newLocationCity is not null,
     * the placeholder values with that name are written first, and the row, if found, then
     * overwrites them. Click handlers are attached only when a row exists.
     */
    private static void setWeatherView(Context context,RemoteViews widgetView, int appWidgetId, String newLocationCity)
    {

        // Id 0 is the default when an intent has no id extra, so the view is left unfilled.
        if(appWidgetId == 0)
        {
            LOG.d(TAG, "setWeatherView : appwidgetId is not available!!!!!!!");
            return;
        }
        LOG.d(TAG, "setWeatherView : appwidgetId = "+appWidgetId+" cityName = "+newLocationCity);
        Cursor c = WeatherWidgetUtil.getCityMatchCursor(context, appWidgetId);
        int widgetStyle;

        widgetStyle = WeatherWidgetUtil.getWidgetSize(context, appWidgetId);

        if(newLocationCity != null)
        {
            // weather area
            widgetView.setTextViewText(R.id.lock_widget_area_txt, newLocationCity);
            widgetView.setImageViewResource(R.id.lock_widget_icon_img,
                                        WeatherWidgetResource.getLockTodayIconId("01"));
            widgetView.setTextViewText(R.id.lock_widget_info_txt, "");
            widgetView.setTextViewText(R.id.lock_widget_temp_txt,
                                       String.format("%s", "0"));
            widgetView.setImageViewResource(R.id.lock_widget_temp_c, getMetricResId(context));
            widgetView.setViewVisibility(R.id.lock_widget_update_title, View.INVISIBLE);
            widgetView.setViewVisibility(R.id.lock_widget_update_time_txt, View.INVISIBLE); 
            
            if(widgetStyle == WeatherWidgetConst.WIDGET_TYPE_EXTENDED)
            {
                for(int i = 1; i <= 4; i++)
                {
                    widgetView.setImageViewResource(WeatherWidgetResource.getWeekIconImageId(i),
                                                    WeatherWidgetResource.getLockWeekIconId("01"));
                    widgetView.setTextViewText(WeatherWidgetResource.getWeekDayTextId(i), "");
                    widgetView.setTextViewText(WeatherWidgetResource.getWeekLowTempTextId(i),
                                               "0");
                    widgetView.setTextViewText(WeatherWidgetResource.getWeekSlashTextId(i), "/");
                    widgetView.setTextViewText(WeatherWidgetResource.getWeekHighTempTextId(i),
                                               "0");
                    widgetView.setTextViewText(WeatherWidgetResource.getWeekDateTextId(i),
                                               "0/0");
                }
            }

        }

        // moveToFirst is false for an empty result, and then only the placeholder content (if any)
        // remains.
        if(c != null && c.moveToFirst())
        {
            String cond = c.getString(c.getColumnIndex("WeatherIcon"));
            String szTemp = WeatherUtil.getTemperatureString(context, c.getString(c.getColumnIndex("C_Temperature")),
                                                             c.getString(c.getColumnIndex("F_Temperature")),
                                                             false);
            String updateTime = c.getString(c.getColumnIndex("Update_Time"));
            String updateDate = WeatherUtil.getUpdateTimeString(context, updateTime);

            // weather area
            widgetView.setTextViewText(R.id.lock_widget_info_txt, WeatherUtil.getCondString(context, cond));
            widgetView.setImageViewResource(R.id.lock_widget_icon_img, WeatherWidgetResource.getLockTodayIconId(cond));
            widgetView.setTextViewText(R.id.lock_widget_area_txt, c.getString(c.getColumnIndex("CityName")));
            String widgetCity = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId);

            // For the current-location code, the stored city name is replaced by the
            // current_position string and the marker image is shown.
            if(widgetCity.equals("cityId:current_location"))
            {
                widgetView.setViewVisibility(R.id.lock_widget_current_img, View.VISIBLE);
                widgetView.setTextViewText(R.id.lock_widget_area_txt,
                                           context.getResources().getString(R.string.current_position));
            }
            else
            {
                widgetView.setViewVisibility(R.id.lock_widget_current_img, View.GONE);
            }
            widgetView.setTextViewText(R.id.lock_widget_temp_txt, String.format("%s", szTemp));
            widgetView.setImageViewResource(R.id.lock_widget_temp_c, getMetricResId(context));
            widgetView.setTextViewText(R.id.lock_widget_update_time_txt, updateDate);
            widgetView.setViewVisibility(R.id.lock_widget_update_title, View.VISIBLE);
            widgetView.setViewVisibility(R.id.lock_widget_update_time_txt, View.VISIBLE);

            // 7days area
            if(widgetStyle == WeatherWidgetConst.WIDGET_TYPE_EXTENDED)
            {
                String szDayCode;
                String szDayIcon;

                // Day slots 1 to 4 are read from the columns that WeatherInfo names for each
                // index, using the same cursor row.
                for(int i = 1; i <= 4; i++)
                {
                    szDayCode  = c.getString(c.getColumnIndex(WeatherInfo.getDayCodeKey(i)));
                    szDayIcon  = c.getString(c.getColumnIndex(WeatherInfo.getDayWeatherIconKey(i)));

                    widgetView.setImageViewResource(WeatherWidgetResource.getWeekIconImageId(i),
                                                    WeatherWidgetResource.getLockWeekIconId(szDayIcon));
                    widgetView.setTextViewText(WeatherWidgetResource.getWeekDayTextId(i),
                                               WeatherUtil.getDayShortString(context, szDayCode));
                    widgetView.setTextViewText(WeatherWidgetResource.getWeekLowTempTextId(i),
                                               WeatherUtil.getHighLowTemperature(context, c, i, false));
                    widgetView.setTextViewText(WeatherWidgetResource.getWeekSlashTextId(i), "/");
                    widgetView.setTextViewText(WeatherWidgetResource.getWeekHighTempTextId(i),
                                               WeatherUtil.getHighLowTemperature(context, c, i, true));
                    widgetView.setTextViewText(WeatherWidgetResource.getWeekDateTextId(i),
                                               WeatherUtil.getWeekDate(context, c, i));
                }
            }

            // today area click intent view detail intent  
            Intent intent_detail = new Intent(context, WeatherDetail.class);

            intent_detail.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The URI path carries the widget id, its selected code and 0. Example: id 12 with
            // code X gives WIDGET_CONTENT_URI/12/X/0, which also keeps the intents of different
            // widgets distinct.
            intent_detail.setData(Uri.parse(WeatherWidgetConst.WIDGET_CONTENT_URI + "/" + appWidgetId + 
                                            "/"+WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId)+"/"+0));

            PendingIntent pi_detail_today = PendingIntent.getActivity(context, appWidgetId, intent_detail,
                                                                      android.app.PendingIntent.FLAG_UPDATE_CURRENT);

            widgetView.setOnClickPendingIntent(R.id.lock_widget_weather_layout, pi_detail_today);

            // refresh button click intent update weather info
            Intent intent_refresh = new Intent("com.almero.weather.widget.action.WEATHER_REQUEST_UPDATE");
            intent_refresh.setPackage(context.getPackageName());
            intent_refresh.putExtra("WEATHERWIDGET_ID", appWidgetId);
            intent_refresh.putExtra("WEATHER_LOCATION",
                                    WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId));
            // This is a service PendingIntent keyed by widget id, so each widget's refresh button
            // requests an update for its own location.
            PendingIntent pi_refresh = PendingIntent.getService(context, appWidgetId, intent_refresh,
                                                                android.app.PendingIntent.FLAG_UPDATE_CURRENT);

            widgetView.setOnClickPendingIntent(R.id.lock_widget_refresh, pi_refresh);
        }
        else
        {
            LOG.d(TAG, "setWeatherView : cursor is null");
        }

        if(c != null)
            c.close();
    }

    /**
     * Builds the complete view: the weather content, then the refresh button in the given state,
     * then one push. The push replaces the widget's whole view, so every part has to be set here.
     */
    private void updateWeatherView(Context context, int appWidgetId, String newLocationCity, int nRefreshButtonStatus)
    {
        int widgetLayout = getWidgetLayout(context, appWidgetId);
        RemoteViews widgetView = new RemoteViews(context.getPackageName(), widgetLayout);

        //weather area
        setWeatherView(context,widgetView,appWidgetId,newLocationCity);

        // refresh button area
        updateRefreshBtn(context, widgetView, nRefreshButtonStatus, appWidgetId);

        // update widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.updateAppWidget(appWidgetId, widgetView);
    }

    /**
     * Works in two ways. With a view passed in, it only sets the visibility of the three refresh
     * views. With null, it builds its own view, fills the content again and pushes it, because a
     * full push with only the button set would wipe the weather content.
     */
    private static void updateRefreshBtn(Context context, RemoteViews widgetView, int nRefreshButtonStatus, int appWidgetId)
    {
        boolean bRefresh = false;
        if(widgetView==null){
            widgetView = new RemoteViews(context.getPackageName(),getWidgetLayout(context,appWidgetId));
            bRefresh = true;
        }
        LOG.d(TAG, "updateRefreshBtn : " + nRefreshButtonStatus);
        
        // Exactly one of the three views is visible: the button in normal state, the progress view
        // while refreshing, and the dimmed button for any other status.
        switch( nRefreshButtonStatus)
        {
        case WeatherWidgetConst.REFRESH_NORMAL_DISPLAY:
            widgetView.setViewVisibility(R.id.lock_widget_refresh_progress, View.INVISIBLE);
            widgetView.setViewVisibility(R.id.lock_widget_refresh_dim, View.INVISIBLE);
            widgetView.setViewVisibility(R.id.lock_widget_refresh, View.VISIBLE);
            break;
        case WeatherWidgetConst.REFRESH_PROGRESS_DISPLAY:
            widgetView.setViewVisibility(R.id.lock_widget_refresh_progress, View.VISIBLE);
            widgetView.setViewVisibility(R.id.lock_widget_refresh_dim, View.INVISIBLE);
            widgetView.setViewVisibility(R.id.lock_widget_refresh, View.INVISIBLE);
            break;
        default:
            widgetView.setViewVisibility(R.id.lock_widget_refresh_progress, View.INVISIBLE);
            widgetView.setViewVisibility(R.id.lock_widget_refresh_dim, View.VISIBLE);
            widgetView.setViewVisibility(R.id.lock_widget_refresh, View.INVISIBLE);
            break;
        }
        if(bRefresh){

            String widgetCity = WeatherWidgetUtil.getWidgetSelectedCode(context, appWidgetId);
 
            boolean bInitWidget = false;
            // REFRESH_NONE_DISPLAY or the unset code gives the init view; any other combination
            // redraws from stored data with no placeholder city.
            if(nRefreshButtonStatus == WeatherWidgetConst.REFRESH_NONE_DISPLAY)
                bInitWidget = true;
            else
            {
                if(widgetCity.equals("0000000000"))
                    bInitWidget = true;
                else
                    bInitWidget = false;
            }
            if(bInitWidget){
                setInitView(context,widgetView,appWidgetId);
            }else{
                setWeatherView(context,widgetView,appWidgetId,null);
            }

            // update widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            appWidgetManager.updateAppWidget(appWidgetId, widgetView);        
        }
        
    }

    /**
     * An AppSettings.getMetric value of 1 selects widget_weather_oc_01; any other value selects
     * widget_weather_of_01.
     */
    private static int getMetricResId(Context context)
    {
        return (AppSettings.getMetric(context) == 1) ? R.drawable.widget_weather_oc_01 : R.drawable.widget_weather_of_01;
    }

    /**
     * Any stored size other than WIDGET_TYPE_EXTENDED, including a value never set, gets the
     * normal layout.
     */
    private static int getWidgetLayout(Context context, int appWidgetId)
    {
        int widgetStyle = WeatherWidgetUtil.getWidgetSize(context, appWidgetId);
        int widgetLayout = R.layout.weather_widget_lock_screen;

        switch(widgetStyle)
        {
        case WeatherWidgetConst.WIDGET_TYPE_NORMAL:
            widgetLayout = R.layout.weather_widget_lock_screen;
            break;
        case WeatherWidgetConst.WIDGET_TYPE_EXTENDED:
            widgetLayout = R.layout.weather_widget_lock_extended_screen;
            break;
        default :
            widgetLayout = R.layout.weather_widget_lock_screen;
            break;
        }

        return widgetLayout;
    }

    /**
     * Example: 324 gives 1 and 325 gives 2.
     */
    private int getCellsForSize(int size)
    {
        // sizes above 324 count as two cells
        return size > 324 ? 2 : 1;
    }

    /**
     * Only a size of one cell by one cell is normal, so a width or height over the threshold makes
     * the widget extended. Example: 300 by 200 is normal, and 400 by 200 is extended.
     */
    private int getWidgetStyle(int minWidth, int minHeight)
    {
        int cellSize_width = getCellsForSize(minWidth);
        int cellSize_Height = getCellsForSize(minHeight);
        int widgetStyle;

        if(cellSize_width == 1 && cellSize_Height == 1)
            widgetStyle = WeatherWidgetConst.WIDGET_TYPE_NORMAL;
        else
            widgetStyle = WeatherWidgetConst.WIDGET_TYPE_EXTENDED;

        return widgetStyle;
    }
}
