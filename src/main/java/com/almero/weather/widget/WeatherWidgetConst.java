/*
 * Shared integer codes, strings and sizes for the weather widgets. They cover update results,
 * refresh display modes, widget type and size codes, detail-view indexes and pixel-like width and
 * height values named for 4x5 and 5x6 grids. Interface fields are implicitly public static final.
 */
package com.almero.weather.widget;

import android.net.Uri;

public interface WeatherWidgetConst {
 	int UPATE_DONE_SUCCESS		                = 0x00;
    int UPATE_DONE_FAIL			                = 0x01;
    int UPATE_DONE_NODATA	                    = 0x02;
    int UPDATE_DONE_ADD_SUCCESS                 = 0x03;
    int UPDATE_DONE_ADD_FAIL                    = 0x04;
    int UPDATE_DONE_LOCK_ADD_SUCCESS            = 0x05;
    int	UPATE_DONE_DISCONNECTED		            = 0x08;
    int	UPDATE_DONE_LOCATION_SERVICE_FAIL       = 0x09;
    /**
     * UPDATE_IDLE is 10, the same value as REFRESH_NORMAL_DISPLAY (0x0A) and WIDGET_TYPE_NORMAL,
     * so codes from these groups cannot be told apart once stored in one int.
     */
    int UPDATE_IDLE                             = 10;
    
    int REFRESH_NORMAL_DISPLAY                  = 0x0A;
    int REFRESH_PROGRESS_DISPLAY                = 0x14;
    int REFRESH_NONE_DISPLAY                    = 0x1E;

    int	WIDGET_TYPE_NORMAL		                = 10;
    int	WIDGET_TYPE_EXTENDED	                = 11;
   
    /**
     * LOCK_SCREEN_CODE shares value 2 with WIDGET_TYPE_2, and LOCK_WIDGET_TYPE equals
     * WeatherWidgetCommon.WIDGET_TYPE_SIMPLE, so the meaning of a type number depends on which set
     * it came from.
     */
    int	WIDGET_TYPE_1		                    = 1;
    int	WIDGET_TYPE_2	                        = 2;
    int	LOCK_SCREEN_CODE                        = 2;
    int	LOCK_WIDGET_TYPE                        = 3;
    int	SMART_WIDGET_TYPE                        = 4;

    Uri WIDGET_CONTENT_URI =
        Uri.parse("content://com.almero.weather.widget");

    /**
     * Six-digit RGB hex strings without '#' or an alpha byte.
     */
    String BLACK = "000000";
    String WHITE = "ffffff";
    String BLACK_STRING = "black";

    /**
     * The size codes put columns and rows in decimal digits, e.g. a 4x2 widget is 42 and a 6x1
     * widget is 61.
     */
    int	WIDGET_TYPE_2x2		 = 22;
    int	WIDGET_TYPE_4x1		 = 41;
    int	WIDGET_TYPE_4x2	     = 42;
    int	WIDGET_TYPE_5x1		 = 51;
    int	WIDGET_TYPE_5x2	     = 52;
    int	WIDGET_TYPE_6x1		 = 61;
    int	WIDGET_TYPE_6x2	     = 62;

    int DETAIL_VIEW_TODAY                       = 0;
    int DETAIL_VIEW_WEEK                        = 1;
    int DETAIL_VIEW_TIME                        = 2;

    int WIDGET_DETAIL_ARG_CNT                   = 4;
    int WIDGET_WEEK_DAY_CNT                     = 4;
    int WIDGET_TYPE_SMART                       = 30;


    String INIT_LOCATION_CODE               = "0000000000";
    
    int WIDGET_GRID_4x5_height_1       	= 51;
    int WIDGET_GRID_4x5_height_2    	= 118;
    
    int WIDGET_GRID_4x5_width_4   = 318;
    int WIDGET_GRID_4x5_width_5  = 402;
    int WIDGET_GRID_4x5_width_6   = 486;

    int WIDGET_GRID_5x6_height_1        = 39;
    int WIDGET_GRID_5x6_height_2        = 95;

    int WIDGET_GRID_5x6_width_4   = 252;
    int WIDGET_GRID_5x6_width_5  = 319;
    int WIDGET_GRID_5x6_width_6   = 386;

    
}
