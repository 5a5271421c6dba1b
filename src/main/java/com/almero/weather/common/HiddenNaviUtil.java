/*
 * Reads and writes the navigation mode in system settings; every read goes through getNaviType,
 * and any non-default mode counts as hidden.
 */
package com.almero.weather.common;

import android.content.Context;
import android.provider.Settings;

public class HiddenNaviUtil {

	public static boolean isHiddenNavi(int aType) {
		// Any mode except 0 is hidden, e.g. 2 (floating bar) returns true.
		return !(aType == HiddenNaviConst.NAVI_TYPE_DEFAULT);
	}

	public static void setNaviType(Context context, int aType) {
		Settings.System.putInt(context.getContentResolver(),
				HiddenNaviConst.NAVI_TYPE_SETTING_NAME, aType);
	}

	public static int getNaviType(Context context) {
		int type = HiddenNaviConst.NAVI_TYPE_DEFAULT;

		try {
			type = Settings.System.getInt(context.getContentResolver(),
					HiddenNaviConst.NAVI_TYPE_SETTING_NAME);
		} catch (Settings.SettingNotFoundException e) {
			// A missing setting leaves type at the default 0.
			e.printStackTrace();
		}

		// Out-of-range stored values, e.g. 4 or -1, fall back to the default.
		if (type < HiddenNaviConst.NAVI_TYPE_DEFAULT
				|| type >= HiddenNaviConst.NAVI_TYPE_COUNT) {
			type = HiddenNaviConst.NAVI_TYPE_DEFAULT;
		}
		return type;
	}

	public static void showNaviType(Context context) {
		int type = getNaviType(context);
		LOG
				.d(context, isHiddenNavi(type) ? "is hidden navi"
						: "is default navi");
	}

	public static boolean isHiddenNaviType(Context context) {
		int type = getNaviType(context);
		LOG.d("HiddenNaviUtil", "Navi Type = " + type);

		return isHiddenNavi(type);
	}
}
