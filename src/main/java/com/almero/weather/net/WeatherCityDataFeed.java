/*
 * Plain holder for one city search result: display name, region, and the location code later
 * passed to fetchWeatherData. The no-argument constructor leaves every field null until the
 * setters fill it.
 */
package com.almero.weather.net;

public class WeatherCityDataFeed
{
	private String mCityName;//검색 도시 이름
	private String mState;//검색 도시 지역
	private String mLocationCode;//검색 도시 코드
	
	public WeatherCityDataFeed()
	{
		this.mCityName = null;
		this.mState = null;
		this.mLocationCode = null;
	}
	
	/**
	 * Used by the current-location lookup, which passes the parsed city id as the location code.
	 */
	public WeatherCityDataFeed(String cityname, String state, String locationcode)
	{
		this.mCityName = cityname;
		this.mState = state;
		this.mLocationCode = locationcode;
	}

	public String getCityName() {
		return mCityName;
	}

	public String getState() {
		return mState;
	}

	public String getLocationCode() {
		return mLocationCode;
	}

	public void setCityName(String city) {
		this.mCityName = city;
	}

	public void setState(String state) {
		this.mState = state;
	}

	public void setLocationCode(String locationcode) {
		this.mLocationCode = locationcode;
	}
}
