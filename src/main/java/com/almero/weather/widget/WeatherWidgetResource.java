/*
 * Maps a weather condition code plus a widget size and theme to a drawable id, and maps a forecast
 * slot number to a view id. Each lookup builds a field name as a string and reads that field's int
 * value from the generated R.drawable or R.id class through reflection. Every method starts from a
 * fixed fallback id and replaces it only when the reflective read succeeds, so an unknown name
 * quietly yields the fallback instead of throwing. All methods are static and keep no state;
 * WeatherWidgetSmartCover passes the WeatherIcon column of its weather row into
 * getLockTodayIconId.
 */
package com.almero.weather.widget;

import java.lang.reflect.Field;

import com.almero.weather.R;
import com.almero.weather.common.WeatherUtil;

public class WeatherWidgetResource {
	
	//=======================================================================================
	// Resource Mapping
	//=======================================================================================
	
	// 위젯 resource 설정
	public static int getTodayIconId(String nIndex, int mode, String theme) {
		int mResId = R.drawable.widget_weather_icon_b_2x2_1;
		
		// theme must be non-null because equals is called on it; any value other than "black"
		// selects the w-prefixed drawables in the else branch.
		if(theme.equals("black")) {
			// Sizes fall into two groups: the one-row modes use 4x1 art, while the two-row modes,
			// 2x2 and any unrecognised mode use 2x2 art.
			switch(mode) {
			// 4X1 - 기본 resource
			case WeatherWidgetConst.WIDGET_TYPE_4x1:
			case WeatherWidgetConst.WIDGET_TYPE_5x1:
			case WeatherWidgetConst.WIDGET_TYPE_6x1:
				mResId = R.drawable.widget_weather_icon_b_4x1_1;
				try {
					// For example, if WeatherUtil.getWeatherIcon returns "5", this reads the field
					// widget_weather_icon_b_4x1_5. When no such drawable exists, getField throws
					// NoSuchFieldException, which is swallowed, so mResId keeps the _1 icon set
					// just above.
					Field id = R.drawable.class.getField("widget_weather_icon_b_4x1_" + WeatherUtil.getWeatherIcon(nIndex));
					mResId = id.getInt(null);
				} catch (Exception e) {}
				break;
				
			// 4X2 - 기본 resource
			case WeatherWidgetConst.WIDGET_TYPE_4x2:
			case WeatherWidgetConst.WIDGET_TYPE_5x2:
			case WeatherWidgetConst.WIDGET_TYPE_6x2:
				mResId = R.drawable.widget_weather_icon_b_2x2_1;
				try {
					Field id = R.drawable.class.getField("widget_weather_icon_b_2x2_" + WeatherUtil.getWeatherIcon(nIndex));
					mResId = id.getInt(null);
				} catch (Exception e) {}
				break;

			// 2X2
			case WeatherWidgetConst.WIDGET_TYPE_2x2:
			// Any mode value without its own case shares the 2x2 lookup, so this switch always
			// assigns mResId.
			default:
				mResId = R.drawable.widget_weather_icon_b_2x2_1;
				try {
					Field id = R.drawable.class.getField("widget_weather_icon_b_2x2_" + WeatherUtil.getWeatherIcon(nIndex));
					mResId = id.getInt(null);
				} catch (Exception e) {}
				break;
				
			}
		} else { //default
			// Mirrors the black branch case for case, using the w_ prefix.
			switch(mode) {
			// 4X1 - 기본 resource
			case WeatherWidgetConst.WIDGET_TYPE_4x1:
			case WeatherWidgetConst.WIDGET_TYPE_5x1:
			case WeatherWidgetConst.WIDGET_TYPE_6x1:
				mResId = R.drawable.widget_weather_icon_w_4x1_1;
				try {
					Field id = R.drawable.class.getField("widget_weather_icon_w_4x1_" + WeatherUtil.getWeatherIcon(nIndex));
					mResId = id.getInt(null);
				} catch (Exception e) {}
				break;
				
			// 4X2 - 기본 resource
			case WeatherWidgetConst.WIDGET_TYPE_4x2:
			case WeatherWidgetConst.WIDGET_TYPE_5x2:
			case WeatherWidgetConst.WIDGET_TYPE_6x2:
				mResId = R.drawable.widget_weather_icon_w_2x2_1;
				try {
					Field id = R.drawable.class.getField("widget_weather_icon_w_2x2_" + WeatherUtil.getWeatherIcon(nIndex));
					mResId = id.getInt(null);
				} catch (Exception e) {}
				break;
				
			// 2X2
			case WeatherWidgetConst.WIDGET_TYPE_2x2:
			default:
				mResId = R.drawable.widget_weather_icon_w_2x2_1;
				try {
					Field id = R.drawable.class.getField("widget_weather_icon_w_2x2_" + WeatherUtil.getWeatherIcon(nIndex));
					mResId = id.getInt(null);
				} catch (Exception e) {}
				break;
				
			}
		}
		
		return mResId;
	}
	
	public static int getWeekIconId(String nIndex, int mode, String theme) {
		// mResId is assigned only after the switch, from the theme's 4x1 set, so the value
		// returned does not vary with mode.
		int mResId;
		
		if(theme.equals("black")) {
			switch(mode) {
			case WeatherWidgetConst.WIDGET_TYPE_4x1:
			case WeatherWidgetConst.WIDGET_TYPE_5x1:
			case WeatherWidgetConst.WIDGET_TYPE_6x1:
				try {
					R.drawable.class.getField("widget_weather_icon_b_4x1_" + WeatherUtil.getWeatherIcon(nIndex)).getInt(null);
				} catch (Exception e) {}
				// falls through
			case WeatherWidgetConst.WIDGET_TYPE_4x2:
			case WeatherWidgetConst.WIDGET_TYPE_5x2:
			case WeatherWidgetConst.WIDGET_TYPE_6x2:
				try {
					R.drawable.class.getField("widget_weather_icon_b_4x2_" + WeatherUtil.getWeatherIcon(nIndex)).getInt(null);
				} catch (Exception e) {}
				break;
				
			default:
				break;
			}
			
			// the week icon always ends up as the 4x1 resource
			mResId = R.drawable.widget_weather_icon_b_4x1_1;
			try {
				Field id = R.drawable.class.getField("widget_weather_icon_b_4x1_" + WeatherUtil.getWeatherIcon(nIndex));
				mResId = id.getInt(null);
			} catch (Exception e) {}
		} else { //default
			switch(mode) {
			case WeatherWidgetConst.WIDGET_TYPE_4x1:
			case WeatherWidgetConst.WIDGET_TYPE_5x1:
			case WeatherWidgetConst.WIDGET_TYPE_6x1:
				try {
					R.drawable.class.getField("widget_weather_icon_w_4x1_" + WeatherUtil.getWeatherIcon(nIndex)).getInt(null);
				} catch (Exception e) {}
				// falls through
			case WeatherWidgetConst.WIDGET_TYPE_4x2:
			case WeatherWidgetConst.WIDGET_TYPE_5x2:
			case WeatherWidgetConst.WIDGET_TYPE_6x2:
				try {
					R.drawable.class.getField("widget_weather_icon_w_4x2_" + WeatherUtil.getWeatherIcon(nIndex)).getInt(null);
				} catch (Exception e) {}
				break;
				
			default:
				break;
			}
			
			// the week icon always ends up as the 4x1 resource
			mResId = R.drawable.widget_weather_icon_w_4x1_1;
			try {
				Field id = R.drawable.class.getField("widget_weather_icon_w_4x1_" + WeatherUtil.getWeatherIcon(nIndex));
				mResId = id.getInt(null);
			} catch (Exception e) {}
		}
		
		return mResId;
	}

	/**
	 * Lock-screen icons have no size or theme variants: this method uses the big set and
	 * getLockWeekIconId uses the small set, each falling back to _1.
	 */
	public static int getLockTodayIconId(String nIndex) {
		int mResId = R.drawable.widget_weather_icon_big_1;
		
		try {
			Field id = R.drawable.class.getField("widget_weather_icon_big_" + WeatherUtil.getWeatherIcon(nIndex));
			mResId = id.getInt(null);
		} catch (Exception e) {}
		
		return mResId;
	}
	
	public static int getLockWeekIconId(String nIndex) {
		int mResId = R.drawable.widget_weather_icon_small_1;
		
		try {
			Field id = R.drawable.class.getField("widget_weather_icon_small_" + WeatherUtil.getWeatherIcon(nIndex));
			mResId = id.getInt(null);
		} catch (Exception e) {}
		
		return mResId;
	}

	/**
	 * Valid slots are 1 to 4. For example, index 3 resolves widget_week3_day_txt, while 0 or 5
	 * skip the lookup and return the slot-1 id. The other slot getters below follow the same rule.
	 */
	public static int getWeekDayTextId(int index) {
		int mResId = R.id.widget_week1_day_txt;
		
		if(index >= 1 && index <= 4) {
			try {
				Field id = R.id.class.getField("widget_week" + index + "_day_txt");
				mResId = id.getInt(null);
			} catch (Exception e) {}
		}
		
		return mResId;
	}
	
	public static int getWeekIconImageId(int index) {
		int mResId = R.id.widget_week1_icon_img;
		
		if(index >= 1 && index <= 4) {
			try {
				Field id = R.id.class.getField("widget_week" + index + "_icon_img");
				mResId = id.getInt(null);
			} catch (Exception e) {}
		}

		return mResId;
	}

	public static int getWeekDateTextId(int index) {
		int mResId = R.id.widget_Date1_txt;
		
		if(index >= 1 && index <= 4) {
			try {
				// This name pattern uses a capital D ("widget_Date" + index + "_txt"), unlike the
				// widget_week pattern used by the other getters.
				Field id = R.id.class.getField("widget_Date" + index + "_txt");
				mResId = id.getInt(null);
			} catch (Exception e) {}
		}

		return mResId;
	}
	
	public static int getWeekLowTempTextId(int index) {
		int mResId = R.id.widget_week1_low_tmp_txt;
		
		if(index >= 1 && index <= 4) {
			try {
				Field id = R.id.class.getField("widget_week" + index + "_low_tmp_txt");
				mResId = id.getInt(null);
			} catch (Exception e) {}
		}

		return mResId;
	}

	public static int getWeekHighTempTextId(int index) {
		int mResId = R.id.widget_week1_high_tmp_txt;
		
		if(index >= 1 && index <= 4) {
			try {
				Field id = R.id.class.getField("widget_week" + index + "_high_tmp_txt");
				mResId = id.getInt(null);
			} catch (Exception e) {}
		}

		return mResId;
	}

	public static int getWeekSlashTextId(int index) {
		int mResId = R.id.widget_week1_slash_txt;
		
		if(index >= 1 && index <= 4) {
			try {
				Field id = R.id.class.getField("widget_week" + index + "_slash_txt");
				mResId = id.getInt(null);
			} catch (Exception e) {}
		}

		return mResId;
	}

}
