/*
 * Resolves weather condition codes to drawable IDs and colour values for the app's screens. Icon
 * lookups build a field name from a prefix and an icon number from WeatherUtil, read that field
 * from R.drawable by reflection, and fall back to a fixed default when no field matches. Colour
 * lookups do the same with a colour resource from WeatherUtil.
 */
package com.almero.weather.common;

import android.content.Context;

import com.almero.weather.R;
import com.almero.weather.net.WeatherDataFeed;

import java.lang.reflect.Field;

public class WeatherResource {

	public static int getSimpleTodayIconResID(String cond) {
		int iconResourceId = R.drawable.weather_simple_icon_1;

		try {
    		// Reflection means a name typo or a missing numbered drawable falls back silently to
    		// the default instead of failing at compile time; the HDC methods below use
    		// getWeatherIconHDC numbering instead.
    		Field f = R.drawable.class.getField("weather_simple_icon_"+WeatherUtil.getWeatherIcon(cond));
    		iconResourceId = f.getInt(null);

		} catch (Exception e) {}
		
		return iconResourceId;
	}

	public static int getSimpleWeekIconResID(String cond) {
		int iconResourceId = R.drawable.weather_icon_m_1;

		try {
    		Field f = R.drawable.class.getField("weather_icon_m_"+WeatherUtil.getWeatherIcon(cond));
    		iconResourceId = f.getInt(null);

		} catch (Exception e) {}
		
		return iconResourceId;
	}

	public static int getSimpleNumResId(int pos) {
		int iconResourceId = R.drawable.weather_detail_num_01;

		try {
    		// The name is the prefix plus a literal 0 and pos, so pos 3 reads
    		// weather_detail_num_03, while pos 12 reads weather_detail_num_012 and falls back
    		// unless that field exists.
    		Field f = R.drawable.class.getField("weather_detail_num_0"+pos);
    		iconResourceId = f.getInt(null);

		} catch (Exception e) {}
		
		return iconResourceId;
	}
	
	
	
	
	
	public static int getMainIconResID_HDC(String cond) {
		int iconResourceId = R.drawable.weather_ic_2;

		try {
    		Field f = R.drawable.class.getField("weather_ic_"+WeatherUtil.getWeatherIconHDC(cond));
    		iconResourceId = f.getInt(null);

		} catch (Exception e) {}
		
		return iconResourceId;
	}
	
	public static int getMainContentsBgColor(Context context, String cond) {
		// The default colour is read up front and again in the catch, so any exception from
		// WeatherUtil or getColor leaves the default.
		int mainBgColor = context.getResources().getColor(R.color.weather_contents_bg_2);
		
		try {
			mainBgColor = context.getResources().getColor(WeatherUtil.getContentsBgColor(cond));
		} catch (Exception e) { 
			mainBgColor = context.getResources().getColor(R.color.weather_contents_bg_2); 
		}
		
		return mainBgColor;
	}
	
	public static int getMainIndicatorTitleBgColor(Context context, String cond) {
		int mainBgColor = context.getResources().getColor(R.color.weather_indicatortitle_bg_2);
		
		try {
			mainBgColor = context.getResources().getColor(WeatherUtil.getIndicatorTileBgColor(cond));
		} catch (Exception e) { 
			mainBgColor = context.getResources().getColor(R.color.weather_indicatortitle_bg_2); 
		}
		
		return mainBgColor;
	}
	
	/**
	 * Unlike the other colour methods, this one also passes the data feed to WeatherUtil when
	 * picking the colour.
	 */
	public static int getMainBgColor(Context context, String cond, WeatherDataFeed pFeed) {
		int mainBgColor = context.getResources().getColor(R.color.weather_main_bg_2_2);
		
		try {
			mainBgColor = context.getResources().getColor(WeatherUtil.getMainBgColor(cond, pFeed));
		} catch (Exception e) { 
			mainBgColor = context.getResources().getColor(R.color.weather_main_bg_2_2); 
		}
		
		return mainBgColor;
	}
	
	public static int getSubIconResID_HDC(String cond) {
		int iconResourceId = R.drawable.weather_ic_tab_2;

		try {
    		Field f = R.drawable.class.getField("weather_ic_tab_"+WeatherUtil.getWeatherIconHDC(cond));
    		iconResourceId = f.getInt(null);

		} catch (Exception e) {}
		
		return iconResourceId;
	}
	
	public static int getListIconResID_HDC(String cond) {
		int iconResourceId = R.drawable.weather_ic_list_2;

		try {
    		Field f = R.drawable.class.getField("weather_ic_list_"+WeatherUtil.getWeatherIconHDC(cond));
    		iconResourceId = f.getInt(null);

		} catch (Exception e) {}
		
		return iconResourceId;
	}

	public static int getSubIconPointResID(String cond) {
		int iconResourceId = R.drawable.weather_bottom_point_icon_1;

		try {
    		Field f = R.drawable.class.getField("weather_bottom_point_icon_"+WeatherUtil.getWeatherIcon(cond));
    		iconResourceId = f.getInt(null);

		} catch (Exception e) {}
		
		return iconResourceId;
	}
}
