/*
 * The two values of the day-or-night time-of-day state.
 */
package com.almero.weather.common;

public enum DayOrNighttime {
	
	DAYTIME,
	NIGHTTIME
}
