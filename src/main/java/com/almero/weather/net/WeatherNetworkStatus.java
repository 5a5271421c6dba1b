/*
 * Shared Status flag that fetch methods poll between steps; starts null.
 */
package com.almero.weather.net;

public class WeatherNetworkStatus
{
	private static Status mStatus = null;
	
	public static Status getStatus() {
		return mStatus;
	}
	
	public static void setStatus(Status status) {
		mStatus = status;
	}
}
