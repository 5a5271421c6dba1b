/*
 * Static helpers that ask AppWidgetManager for the widget ids bound to a provider component. They
 * combine that list with per-widget settings from WeatherWidgetUtil to decide whether a given
 * widget id should still be served.
 */
package com.almero.weather.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import com.almero.weather.common.LOG;

public class WeatherWidgetCommon {

    public final static int WIDGET_TYPE_1           = 1;
    public final static int WIDGET_TYPE_2           = 2;
    public final static int WIDGET_TYPE_SIMPLE      = 3;

    public static boolean hasInstances(Context context, ComponentName cn) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        // An empty id array gives false; one or more ids give true.
        if (appWidgetManager != null && appWidgetIds.length <= 0) {
            return false;
        }
        return true;
    }

    public static int[] getAppWidgetIds(Context context, ComponentName cn) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        return appWidgetIds;
    }

    /**
     * Returns the first bound id, or 0 when there is none. 0 equals
     * AppWidgetManager.INVALID_APPWIDGET_ID, so callers can test the result against it.
     */
    public static int getSmartAppWidgetId(Context context, ComponentName cn) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int appId = 0;

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        if (appWidgetIds != null && appWidgetIds.length > 0)
            appId = appWidgetIds[0];
        else
            LOG.d(context, "getAppWidgetId : null !!!!!!!!!!!!!!!!!");

        return appId;
    }

    /**
     * Valid only when the provider has at least one instance, the widget is marked selected, and
     * its stored style type equals _type. The style is compared only for a selected widget, and a
     * failed instance check still lets the later checks run.
     */
    public static boolean getWidgetIdValidChek(Context context, ComponentName cn, int appWidgetId, int _type) {
        boolean isWidgetIdvalidChek = true;
        if(hasInstances(context, cn) == false) {
            isWidgetIdvalidChek = false;
        }
        if( !WeatherWidgetUtil.getWidgetSelectedChecked(context, appWidgetId)) {
            isWidgetIdvalidChek = false;
        } else if (WeatherWidgetUtil.getWidgetStyleType(context, appWidgetId) != _type) {
            isWidgetIdvalidChek = false;
        }
        LOG.d("isWidgetIdvalidChek : " + isWidgetIdvalidChek);
        return isWidgetIdvalidChek;
    }

    /**
     * Same checks as the overload above, minus the style-type comparison, so any selected widget
     * of a provider with instances passes.
     */
    public static boolean getWidgetIdValidChek(Context context, ComponentName cn, int appWidgetId) {
        boolean isWidgetIdvalidChek = true;
        if(hasInstances(context, cn) == false) {
            isWidgetIdvalidChek = false;
        }
        if( !WeatherWidgetUtil.getWidgetSelectedChecked(context, appWidgetId)) {
            isWidgetIdvalidChek = false;
        } 
        LOG.d("isWidgetIdvalidChek : " + isWidgetIdvalidChek);
        return isWidgetIdvalidChek;
    }


    
}
