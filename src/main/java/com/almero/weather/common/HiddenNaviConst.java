/*
 * Names the system setting holding the navigation bar mode, and its allowed values.
 */
package com.almero.weather.common;

public class HiddenNaviConst {
	public static final String NAVI_TYPE_SETTING_NAME = "navigationbar_mode";

	public static final int NAVI_TYPE_DEFAULT = 0;
	public static final int NAVI_TYPE_THIN = 1;
	public static final int NAVI_TYPE_FLOATING_BAR = 2;
	public static final int NAVI_TYPE_FLEXIBLE_FAN = 3;
	/**
	 * Exclusive upper bound for valid mode values.
	 */
	public static final int NAVI_TYPE_COUNT = 4;
}
