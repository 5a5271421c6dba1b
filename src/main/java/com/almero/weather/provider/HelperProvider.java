/*
 * Moves weather and city data between network feed objects and the app's content provider, and
 * triggers side effects when weather is saved. Each save builds one ContentValues row keyed by
 * LocationCode, then queries for that code to choose between insert and update. A weather save
 * also refreshes the live icon for the current-location entry, rolls the previous day's
 * temperatures forward from the stored row, and then schedules a smart notification. Loads read
 * the cursor's current row back into feed objects. Deletes remove rows per location code and
 * report which codes were actually removed. Provider access goes through the ContentResolver of
 * the Context handed to getInstance.
 */
package com.almero.weather.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.almero.weather.R;
import com.almero.weather.app.SmartNotification;
import com.almero.weather.common.AppSettings;
import com.almero.weather.common.DayOrNighttime;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherConst;
import com.almero.weather.common.WeatherLiveIcon;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.WeatherCityDataFeed;
import com.almero.weather.net.WeatherDataFeed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HelperProvider {
	private String 					TAG 					= "HelperProvider";
	/**
	 * Holds only the most recent instance: getInstance replaces it on every call, and nothing here
	 * reads it back.
	 */
	private static HelperProvider 	mHelperProvider			= null;
	/**
	 * Source of the ContentResolver, the AppSettings lookups and the string resources; it is fixed
	 * at construction.
	 */
	private Context 				mContext 				= null;
    
	private HelperProvider(Context context){
		this.mContext = context;
	}
	
    /**
     * Builds a fresh helper on every call rather than reusing the stored one, so each caller gets
     * an object bound to the context it passed.
     */
    public static final HelperProvider getInstance(Context context) {
    	mHelperProvider = new HelperProvider(context); 
        return mHelperProvider;
    }
    
    /** City List 정보 콘텐츠 프로바이더에 저장한다.*/
    public void saveIntoCityProvider(WeatherCityDataFeed data){
    	ContentResolver cr = mContext.getContentResolver();
    	
    	ContentValues values = new ContentValues();
    	values.put("CityName", data.getCityName());
    	values.put("State", data.getState());
    	values.put("LocationCode", data.getLocationCode());
    	
    	// The city is looked up by LocationCode first, so saving the same city twice updates its
    	// one row instead of adding a duplicate. The same where clause then limits the update to
    	// that row.
    	String where = "LocationCode" + " = ?";
    	String[] whereArgs = new String[] { String.valueOf(data.getLocationCode()) };
    	Cursor c = cr.query(WeatherProvider.CITY_CONTENT_URI, null, where, whereArgs, null);
    	try{
    		int matchCount = c.getCount();
    		if(matchCount == 0){
    			LOG.d("city save 1 : " + data.getLocationCode());
    			cr.insert(WeatherProvider.CITY_CONTENT_URI, values);
    		}
    		else{
    			LOG.d("city save 2 : " + data.getLocationCode());
    			// The update uses the where clause, not the cursor position, so the cursor is only
    			// checked for having a row.
    			if (c.moveToFirst()){
    				cr.update(WeatherProvider.CITY_CONTENT_URI, values, where, whereArgs);
    			}
    		}
	    }catch(Exception e){
	    	LOG.d(TAG, "Insert Error");
	    }finally{
       		c.close();
       	}
    }
    
    /** Weather 정보 콘텐츠 프로바이더에 저장한다.*/
    public void saveIntoProvider(WeatherDataFeed data){
    	ContentResolver cr = mContext.getContentResolver();
    	
    	// These counts set how many forecast days, hourly slots, life entries and today-hourly
    	// temperatures go into the row. loadDetailedWeatherFromProvider uses the same numbers, so
    	// both sides must change together.
    	int weatherInfoCount = 5;
    	int weatherHourlyCount = 24;
    	int weatherLifeCount = 8;
    	int weatherBacupCount = 24;
    	
    	ContentValues values = new ContentValues();
       	values.put("LocationCode", data.getLocationCode());
    	values.put("CityName", data.getLocal().getCity());
    	values.put("State", data.getLocal().getState());
    	values.put("TimeZone", data.getLocal().getTimeZone());
    	values.put("currentGmtOffset", data.getLocal().getCurrentGMTOffset());
    	values.put("WeatherIcon", data.getWeatherIcon());
    	values.put("FahrenheitUnit", data.getFahrenheit());
    	values.put("CelsiusUnit", data.getCelsius());
    	values.put("TempUnit", data.getUnits().getTemp());
    	values.put("DistUnit", data.getUnits().getDist());
    	values.put("SpeedUnit", data.getUnits().getSpeed());
    	values.put("PresUnit", data.getUnits().getPres());
    	values.put("PrecUnit", data.getUnits().getPrec());
    	values.put("ObservationTime", data.getCurrentConditions().getObservationtime());
    	values.put("F_Temperature", data.getCurrentConditions().getFahrenheitTemperature());
    	values.put("C_Temperature", data.getCurrentConditions().getCelciusTemperature());
    	values.put("F_RealFeel", data.getCurrentConditions().getFahrenheitRealfeel());
    	values.put("C_RealFeel", data.getCurrentConditions().getCelciusRealfeel());
    	values.put("WeatherText", data.getCurrentConditions().getWeathertext());
    	values.put("Humidity", data.getCurrentConditions().getHumidity());
    	values.put("F_Pressure", data.getCurrentConditions().getFahrenheitPressure());
    	values.put("C_Pressure", data.getCurrentConditions().getCelciusPressure());
    	values.put("WindDirection", data.getCurrentConditions().getWinddirection());
    	values.put("F_WindSpeed", data.getCurrentConditions().getFahrenheitWindspeed());
    	values.put("C_WindSpeed", data.getCurrentConditions().getCelciusWindspeed());
    	values.put("ForecastUrl", data.getForecast().getUrl());
    	// Each index i picks its own column names through the WeatherInfo key helpers, so day 0
    	// and day 4 land in separate columns of the same row.
    	for (int i = 0; i < weatherInfoCount; i++) {
    		values.put(WeatherInfo.getObsdateKey(i), data.getForecast().getObsDate(i));
		    values.put(WeatherInfo.getDayCodeKey(i), data.getForecast().getDayCode(i));
		    values.put(WeatherInfo.getSunriseKey(i), data.getForecast().getSunrise(i));
		    values.put(WeatherInfo.getSunsetKey(i), data.getForecast().getSunset(i));
		    values.put(WeatherInfo.getDayWeatherIconKey(i), data.getForecast().getWeathericon(i, DayOrNighttime.DAYTIME));
		    values.put(WeatherInfo.getNightWeatherIconKey(i), data.getForecast().getWeathericon(i, DayOrNighttime.NIGHTTIME));
		    values.put(WeatherInfo.getDayHighFahrenheitTempKey(i), data.getForecast().getHighFtemperature(i, DayOrNighttime.DAYTIME));
		    values.put(WeatherInfo.getDayLowFahrenheitTempKey(i), data.getForecast().getLowFtemperature(i, DayOrNighttime.DAYTIME));
		    values.put(WeatherInfo.getNightHighFahrenheitTempKey(i), data.getForecast().getHighFtemperature(i, DayOrNighttime.NIGHTTIME));
		    values.put(WeatherInfo.getNightLowFahrenheitTempKey(i), data.getForecast().getLowFtemperature(i, DayOrNighttime.NIGHTTIME));
		    values.put(WeatherInfo.getDayHighCelciusTempKey(i), data.getForecast().getHighCtemperature(i, DayOrNighttime.DAYTIME));
		    values.put(WeatherInfo.getDayLowCelciusTempKey(i), data.getForecast().getLowCtemperature(i, DayOrNighttime.DAYTIME));
		    values.put(WeatherInfo.getNightHighCelciusTempKey(i), data.getForecast().getHighCtemperature(i, DayOrNighttime.NIGHTTIME));
		    values.put(WeatherInfo.getNightLowCelciusTempKey(i), data.getForecast().getLowCtemperature(i, DayOrNighttime.NIGHTTIME));
    	}
    	for (int i = 0; i < weatherHourlyCount; i++) {
    		values.put(WeatherInfo.getHourlyTimeKey(i), data.getForecast().getHourlyTime(i));
    		values.put(WeatherInfo.getHourlyIconKey(i), data.getForecast().getHourlyIcon(i));
    		values.put(WeatherInfo.getHourlyFahrenheitTempKey(i), data.getForecast().getHourlyFTemp(i));
    		values.put(WeatherInfo.getHourlyCelciusTempKey(i), data.getForecast().getHourlyCTemp(i));
    	}
    	for (int i = 0; i < weatherLifeCount; i++) {
    		values.put(WeatherInfo.getLifeInfoKey(i), data.getLife().getInfo(i));
    		values.put(WeatherInfo.getLifeValueKey(i), data.getLife().getValue(i));
    	}
    	// Today's hourly Celsius temperatures are stored so that a save on the following day can
    	// copy them into the yesterday columns in saveBackupForecastTemp.
    	for (int i = 0; i < weatherBacupCount; i++) {
    		values.put(WeatherInfo.getTodayHourlyTempKey(i), data.getForecast().getTodayHourlyCTemp(i));
    	}
    	
    	// Records the local save time in the year/month/day/hour/minute/second text form built by
    	// getCurrentTime.
    	values.put("Update_Time", getCurrentTime());
    	
    	// Counts every weather row before the save. The count only matters on insert, where it
    	// places the new location after all existing ones.
    	int mTotalOfCities = 0;
    	Cursor all = cr.query(WeatherProvider.WEATHERINFO_CONTENT_URI, null, null, null, null);
    	if(all != null){
    		mTotalOfCities = all.getCount();
    	}
   		if(all != null) all.close();
		
    	// For the current-location entry, the live icon gets the temperature in the unit chosen in
    	// settings: Celsius when the metric is METRIC_C, otherwise Fahrenheit. This runs before
    	// the row is written, whatever the write's outcome.
    	if(data.getLocationCode() != null && data.getLocationCode().equals("cityId:current_location") ){
    		String liveTemp;
    		if(AppSettings.getMetric(mContext) == WeatherConst.METRIC_C){
    			liveTemp = data.getCelsius();
    		}
    		else{
    			liveTemp = data.getFahrenheit();
    		}
    		WeatherLiveIcon.updateLiveIcon(mContext, data.getWeatherIcon(), liveTemp, true);
		}
    	
         
    	String where = "LocationCode" + " = ?";
    	String[] whereArgs = new String[] { String.valueOf(data.getLocationCode()) };
    	Cursor c = cr.query(WeatherProvider.WEATHERINFO_CONTENT_URI, null, where, whereArgs, null);
		try{
			int matchCount = c.getCount();
    		if(matchCount == 0){
    			// The new row's itemIndex is the existing row count plus one, so with three stored
    			// locations a new one gets 4.
    			values.put("itemIndex", mTotalOfCities+1);
    			cr.insert(WeatherProvider.WEATHERINFO_CONTENT_URI, values);
    		}
    		else{
    			// The stored row in the cursor fills in missing hourly temperatures and
    			// yesterday's values, so this must run before update for the merged values to be
    			// written. Anything it throws, such as a malformed date, lands in the catch below,
    			// and the update is then skipped.
    			if (c.moveToFirst()){
    				saveBackupForecastTemp(c, values);
    				cr.update(WeatherProvider.WEATHERINFO_CONTENT_URI, values, where, whereArgs);
    			}
    		}
    	}catch(Exception e){
			LOG.d(TAG, "Insert Error");
		}finally{
    		c.close();
    	}
    	// The notification step runs after every save, whether the write inserted, updated or
    	// failed. It receives all 24 hourly icons, the first hourly time as the start, and the
    	// dates of the first two forecast days.
    	String[] hourlyIcons = new String[weatherHourlyCount];
    	for (int i = 0; i < weatherHourlyCount; i++) hourlyIcons[i] = data.getForecast().getHourlyIcon(i);
    	notifySmartNotification(mContext, data.getLocationCode(), data.getLocal().getCity(), data.getWeatherIcon(), hourlyIcons,
    			data.getForecast().getHourlyTime(0), new String[] { data.getForecast().getObsDate(0), data.getForecast().getObsDate(1) });
	}
	
	/** 장소(City) 정보 검색*/
    public ArrayList<WeatherCityDataFeed> queryCityFromProvider(String city, String langCode){
    	ArrayList<WeatherCityDataFeed> feedList = new ArrayList<WeatherCityDataFeed>();
    	
        // Prefix match: the text becomes the LIKE pattern city%, so "Par" matches every CityName
        // starting with Par. Any % or _ typed by the user also acts as a wildcard.
        String queryStr = city+"%";
        // A double quote is dropped from the search text.
        if(city.contains("\"")){
        	queryStr = city.replace("\"", "") + "%";
        }
        
        ContentResolver cr = mContext.getContentResolver();
        String where = "CityName" + " like ?";
        String[] whereArgs = new String[] { queryStr };
        Cursor c = cr.query(WeatherProvider.CITY_CONTENT_URI, null, where, whereArgs, null);
        
        try{	      
           // A null cursor or an empty result gives an empty list, never null. Rows without a
           // LocationCode are skipped.
           if ((c != null) && c.moveToFirst()){
        	   do{
              		String locationCode = c.getString(c.getColumnIndex("LocationCode"));
              		if (locationCode != null){
            			String cityName = c.getString(c.getColumnIndex("CityName"));
            			String state = c.getString(c.getColumnIndex("State"));
            			WeatherCityDataFeed feedCity = new WeatherCityDataFeed(cityName, state, locationCode);
                        feedList.add(feedCity);
              		}
               }while (c.moveToNext());
            }
        }finally{
        	if(c != null) c.close();
        }
        return feedList;
    }
    
    /** City List 정보 Load.*/
    public ArrayList<WeatherCityDataFeed> queryCityFromProvider(){
    	ArrayList<WeatherCityDataFeed> feedList = new ArrayList<WeatherCityDataFeed>();
    	
        ContentResolver cr = mContext.getContentResolver();
        Cursor c = cr.query(WeatherProvider.CITY_CONTENT_URI, null, null, null, null);
        
        try{	      
           // Walks from the last row back to the first, so the list comes out in the reverse of
           // the cursor's row order.
           if ((c != null) && c.moveToLast()){
        	   do{
              		String locationCode = c.getString(c.getColumnIndex("LocationCode"));
              		if (locationCode != null){
            			String cityName = c.getString(c.getColumnIndex("CityName"));
            			String state = c.getString(c.getColumnIndex("State"));
            			WeatherCityDataFeed feedCity = new WeatherCityDataFeed(cityName, state, locationCode);
                        feedList.add(feedCity);
              		}
               }while (c.moveToPrevious());
            }
        }finally{
        	if(c != null) c.close();
        }
        return feedList;
    }
   
    /** DB에 City 정보 로드 */
	public WeatherCityDataFeed loadCityFromProvider(Cursor c){
		WeatherCityDataFeed saveWeatherCityDataFeed = null;
		
		// Reads the row the cursor already points at and does not move it, so the caller must
		// position the cursor first.
		String cityName = c.getString(c.getColumnIndex("CityName"));
		String state = c.getString(c.getColumnIndex("State"));
		String locationCode = c.getString(c.getColumnIndex("LocationCode"));

		saveWeatherCityDataFeed = new WeatherCityDataFeed(cityName, state, locationCode);	

		return saveWeatherCityDataFeed;
	}
	
	/** DB에 Weather 정보 로드 */
	public WeatherDataFeed loadDetailedWeatherFromProvider(Cursor c){
		WeatherDataFeed saveWeatherDataFeed = null;
		int weatherInfoCount = 5;
		int weatherHourlyCount = 24;
		int weatherLifeCount = 8;
		int weatherBacupCount = 24;
		
		// Reads the row the cursor currently points at, without moving it. The columns mirror
		// those written by saveIntoProvider.
		String locationCode = c.getString(c.getColumnIndex("LocationCode"));
		String cityName = c.getString(c.getColumnIndex("CityName"));
		String state = c.getString(c.getColumnIndex("State"));
		String timeZone = c.getString(c.getColumnIndex("TimeZone"));
		String currentGmtOffset = c.getString(c.getColumnIndex("currentGmtOffset"));
		String weatherIcon = c.getString(c.getColumnIndex("WeatherIcon"));
		String fahrenheit = c.getString(c.getColumnIndex("FahrenheitUnit"));
		String celsius = c.getString(c.getColumnIndex("CelsiusUnit"));
		String tempUnit = c.getString(c.getColumnIndex("TempUnit"));
		String distUnit = c.getString(c.getColumnIndex("DistUnit"));
		String speedUnit = c.getString(c.getColumnIndex("SpeedUnit"));
		String presUnit = c.getString(c.getColumnIndex("PresUnit"));
		String precUnit = c.getString(c.getColumnIndex("PrecUnit"));
		String observationTime = c.getString(c.getColumnIndex("ObservationTime"));
		String f_temperature = c.getString(c.getColumnIndex("F_Temperature"));
		String c_temperature = c.getString(c.getColumnIndex("C_Temperature"));
		String f_realFeel = c.getString(c.getColumnIndex("F_RealFeel"));
		String c_realFeel = c.getString(c.getColumnIndex("C_RealFeel"));
		String weatherText = c.getString(c.getColumnIndex("WeatherText"));
		String humidity = c.getString(c.getColumnIndex("Humidity"));
		String f_pressure = c.getString(c.getColumnIndex("F_Pressure"));
		String c_pressure = c.getString(c.getColumnIndex("C_Pressure"));
		String windDirection = c.getString(c.getColumnIndex("WindDirection"));
		String f_windSpeed = c.getString(c.getColumnIndex("F_WindSpeed"));
		String c_windSpeed = c.getString(c.getColumnIndex("C_WindSpeed"));
		String updateTime = c.getString(c.getColumnIndex("Update_Time"));
		
		saveWeatherDataFeed = new WeatherDataFeed(cityName,locationCode,state,weatherIcon,fahrenheit,celsius);
		saveWeatherDataFeed.setUpdateTime(updateTime);

		// The nested Units, Local, CurrentConditions, Forecast and Life objects are taken from the
		// new feed and filled in place, so the returned feed carries every value set below.
		WeatherDataFeed.Units units = saveWeatherDataFeed.getUnits();
		WeatherDataFeed.Local local = saveWeatherDataFeed.getLocal();
		WeatherDataFeed.CurrentConditions currentConditions = saveWeatherDataFeed.getCurrentConditions();
		WeatherDataFeed.Forecast forecast = saveWeatherDataFeed.getForecast();
		WeatherDataFeed.Life life = saveWeatherDataFeed.getLife();
		
		units.setTemp(tempUnit);
		units.setDist(distUnit);
		units.setSpeed(speedUnit);
		units.setPres(presUnit);
		units.setPrec(precUnit);

		local.setTimeZone(timeZone);
		local.setCurrentGmtOffset(currentGmtOffset);

		currentConditions.setObservationTime(observationTime);
		currentConditions.setFPressure(f_pressure);
		currentConditions.setCPressure(c_pressure);
		currentConditions.setFTemperature(f_temperature);
		currentConditions.setFRealfeel(f_realFeel);
		currentConditions.setCTemperature(c_temperature);
		currentConditions.setCRealfeel(c_realFeel);
		currentConditions.setHumidity(humidity);
		currentConditions.setWeathertext(weatherText);
		currentConditions.setFWindspeed(f_windSpeed);
		currentConditions.setCWindspeed(c_windSpeed);
		currentConditions.setWinddirection(windDirection);
		
		String forecstUrl = c.getString(c.getColumnIndex("ForecastUrl"));
		forecast.setForecastUrl(forecstUrl);
		for (int i = 0; i < weatherInfoCount; i++) {
			String obsDate = c.getString(c.getColumnIndex(WeatherInfo.getObsdateKey(i)));
			forecast.setObsDate(i, obsDate);

			String dayCode = c.getString(c.getColumnIndex(WeatherInfo.getDayCodeKey(i)));
			forecast.setDayCode(i, dayCode);

			String sunrise = c.getString(c.getColumnIndex(WeatherInfo.getSunriseKey(i)));
			forecast.setSunrise(i, sunrise);

			String sunset = c.getString(c.getColumnIndex(WeatherInfo.getSunsetKey(i)));
			forecast.setSunset(i, sunset);
			
			String dayWeatherIcon = c.getString(c.getColumnIndex(WeatherInfo.getDayWeatherIconKey(i)));
			forecast.setWeathericon(i, DayOrNighttime.DAYTIME, dayWeatherIcon);

			String nightWeatherIcon = c.getString(c.getColumnIndex(WeatherInfo.getNightWeatherIconKey(i)));
			forecast.setWeathericon(i, DayOrNighttime.NIGHTTIME, nightWeatherIcon);

			String dayHighFTemp = c.getString(c.getColumnIndex(WeatherInfo.getDayHighFahrenheitTempKey(i)));
			forecast.setHighFtemperature(i, DayOrNighttime.DAYTIME, dayHighFTemp);

			String dayLowFTemp = c.getString(c.getColumnIndex(WeatherInfo.getDayLowFahrenheitTempKey(i)));
			forecast.setLowFtemperature(i, DayOrNighttime.DAYTIME, dayLowFTemp);

			String nightHighFTemp = c.getString(c.getColumnIndex(WeatherInfo.getNightHighFahrenheitTempKey(i)));
			forecast.setHighFtemperature(i, DayOrNighttime.NIGHTTIME, nightHighFTemp);

			String nightLowFTemp = c.getString(c.getColumnIndex(WeatherInfo.getNightLowFahrenheitTempKey(i)));
			forecast.setLowFtemperature(i, DayOrNighttime.NIGHTTIME, nightLowFTemp);
		
			String dayHighCTemp = c.getString(c.getColumnIndex(WeatherInfo.getDayHighCelciusTempKey(i)));
			forecast.setHighCtemperature(i, DayOrNighttime.DAYTIME, dayHighCTemp);

			String dayLowCTemp = c.getString(c.getColumnIndex(WeatherInfo.getDayLowCelciusTempKey(i)));
			forecast.setLowCtemperature(i, DayOrNighttime.DAYTIME, dayLowCTemp);

			String nightHighCTemp = c.getString(c.getColumnIndex(WeatherInfo.getNightHighCelciusTempKey(i)));
			forecast.setHighCtemperature(i, DayOrNighttime.NIGHTTIME, nightHighCTemp);

			String nightLowCTemp = c.getString(c.getColumnIndex(WeatherInfo.getNightLowCelciusTempKey(i)));
			forecast.setLowCtemperature(i, DayOrNighttime.NIGHTTIME, nightLowCTemp);

		}
		for (int i = 0; i < weatherHourlyCount; i++) {
			String hourlyTime = c.getString(c.getColumnIndex(WeatherInfo.getHourlyTimeKey(i)));
			String hourlyIcon = c.getString(c.getColumnIndex(WeatherInfo.getHourlyIconKey(i)));
			String hourlyFTemp = c.getString(c.getColumnIndex(WeatherInfo.getHourlyFahrenheitTempKey(i)));
			String hourlyCTemp = c.getString(c.getColumnIndex(WeatherInfo.getHourlyCelciusTempKey(i)));
			forecast.setHourlyTime(i, hourlyTime);
			forecast.setHourlyIcon(i, hourlyIcon);
			forecast.setHourlyFTemp(i, hourlyFTemp);
			forecast.setHourlyCTemp(i, hourlyCTemp);
		}
		for (int i = 0; i < weatherLifeCount; i++) {			
			String lifeInfo = c.getString(c.getColumnIndex(WeatherInfo.getLifeInfoKey(i)));
			String lifeValue = c.getString(c.getColumnIndex(WeatherInfo.getLifeValueKey(i)));
			life.setInfo(i, lifeInfo);
			life.setValue(i, lifeValue);
		}
		// The yesterday columns are read instead of the today-hourly ones that saveIntoProvider
		// writes. They hold whatever saveBackupForecastTemp last copied, or empty strings after a
		// gap of more than a day.
		for (int i = 0; i < weatherBacupCount; i++) {			
			String yesterdayHourlyTemp = c.getString(c.getColumnIndex(WeatherInfo.getYesterdayHourlyTempKey(i)));
			forecast.setYesterdayHourlyCTemp(i, yesterdayHourlyTemp);
		}
		// These three values come from the forecast stored before the day changed: its day-0
		// daytime high, its day-0 nighttime low and its day-1 daytime high.
		String yesterdayHighTemp1 = c.getString(c.getColumnIndex("Yesterday_HighTemperature1"));
		forecast.setYesterdayHighCTemp1(yesterdayHighTemp1);
		String yesterdayLowTemp1 = c.getString(c.getColumnIndex("Yesterday_LowTemperature1"));
		forecast.setYesterdayLowCTemp1(yesterdayLowTemp1);
		String yesterdayHighTemp2 = c.getString(c.getColumnIndex("Yesterday_HighTemperature2"));
		forecast.setYesterdayHighCTemp2(yesterdayHighTemp2);

		return saveWeatherDataFeed;
	}
	
	/** 장소 삭제*/
    public ArrayList<String> deleteWeatherFromProvider(ArrayList<String> cityList){
    	ArrayList<String> deletedCity = new ArrayList<String>();
    	
    	// An empty input list returns an empty result without touching the resolver.
    	if(cityList.size()>0){
    		ContentResolver cr = mContext.getContentResolver();
    		for (int i = 0; i < cityList.size(); i++) {
    			String location = cityList.get(i);
    			// Null entries are skipped. A code is reported only when delete removed at least
    			// one row, so a code listed twice is reported once, because its second delete
    			// finds nothing.
    			if(location != null){
	    		   	String where = "LocationCode" + " = ?";
	    		   	String[] whereArgs = new String[] { location };
	    	    	
	    		   	if(cr.delete(WeatherProvider.WEATHERINFO_CONTENT_URI, where, whereArgs) > 0){
	    		   		deletedCity.add(location);
	   		    		// Removing the current-location entry also clears the live icon, by
	   		    		// passing a null icon and temperature.
	   		    		if(location != null && location.equals("cityId:current_location")){
	    		   			WeatherLiveIcon.updateLiveIcon(mContext, null, null, false);
	   		    		}
	    		   	}
    			}
    		}    	
    	}
    	
    	return deletedCity;
    }
    
    /** 장소 삭제*/
    public ArrayList<String> deleteSearchHistoryFromProvider(ArrayList<String> cityList){
    	ArrayList<String> deletedCity = new ArrayList<String>();
    	
    	if(cityList.size()>0){
    		ContentResolver cr = mContext.getContentResolver();
    		for (int i = 0; i < cityList.size(); i++) {
    			String location = cityList.get(i);
    			if(location != null){
	    		   	String where = "LocationCode" + " = ?";
	    		   	String[] whereArgs = new String[] { location };
	    	    	
	    		   	// This is the same per-code loop as the weather delete, but it runs on the
	    		   	// city table and leaves the live icon alone.
	    		   	if(cr.delete(WeatherProvider.CITY_CONTENT_URI, where, whereArgs) > 0){
	    		   		deletedCity.add(location);
	    		   	}
    			}
    		}
    	}
    	
    	return deletedCity;
    }
	
	/**
	 * Merges the stored row in the cursor into the pending update values in two steps. First, any
	 * today-hourly temperature the new feed left null is taken from the stored row. Then the
	 * stored and new day-0 observation dates, in month/day/year form, are compared. If they are
	 * one day apart, the stored today-hourly temperatures and the stored highs and lows become
	 * yesterday's values. Any other difference blanks those columns. The same date leaves them out
	 * of values, so the update keeps them.
	 */
	private void saveBackupForecastTemp(Cursor cursor, ContentValues values){
		String temp;
		String szOld, szNew;
		int count = 24;
		
		for (int i = 0; i < count; i++) {
			// A null slot in the new feed keeps the previously stored temperature instead of
			// overwriting it with null.
			if(values.getAsString(WeatherInfo.getTodayHourlyTempKey(i)) == null){
				temp = cursor.getString(cursor.getColumnIndex(WeatherInfo.getTodayHourlyTempKey(i)));
				values.put(WeatherInfo.getTodayHourlyTempKey(i), temp);
			}
		}
		
		// Index 2 is the year, 0 the month and 1 the day. A date without two slashes or with
		// non-numeric parts throws here.
		szOld = cursor.getString(cursor.getColumnIndex(WeatherInfo.getObsdateKey(0)));
		String[] szOlds = szOld.split("/");
		// Date.UTC offsets the year by 1900 and counts months from 0, so the month is shifted down
		// by one; both dates get the same year shift, so only their difference matters. UTC
		// midnights are whole days apart, so 1/31 to 2/1 differs by one day in any time zone.
		Date oldDate = new Date(Date.UTC(Integer.parseInt(szOlds[2]), Integer.parseInt(szOlds[0]) - 1, Integer.parseInt(szOlds[1]), 0, 0, 0));
		long oldTime = oldDate.getTime();
		
		szNew = values.getAsString(WeatherInfo.getObsdateKey(0));
		String[] szNews = szNew.split("/");
		Date newDate = new Date(Date.UTC(Integer.parseInt(szNews[2]), Integer.parseInt(szNews[0]) - 1, Integer.parseInt(szNews[1]), 0, 0, 0));
		long newTime = newDate.getTime();
				
		// Example: a stored day 9 and a new day 10 of the same month are one day apart, so the
		// stored data becomes yesterday's.
		if(newTime - oldTime == WeatherConst.ONE_DAY_IN_MILIS){
			for (int i = 0; i < count; i++) {
				temp = cursor.getString(cursor.getColumnIndex(WeatherInfo.getTodayHourlyTempKey(i)));
				values.put(WeatherInfo.getYesterdayHourlyTempKey(i), temp);
			}
			// These values are read from the cursor, so they reflect the forecast as stored before
			// this save: the old day 0 is now yesterday.
			temp = cursor.getString(cursor.getColumnIndex(WeatherInfo.getDayHighCelciusTempKey(0)));
			values.put("Yesterday_HighTemperature1", temp);
			temp = cursor.getString(cursor.getColumnIndex(WeatherInfo.getNightLowCelciusTempKey(0)));
			values.put("Yesterday_LowTemperature1", temp);
			temp = cursor.getString(cursor.getColumnIndex(WeatherInfo.getDayHighCelciusTempKey(1)));
			values.put("Yesterday_HighTemperature2", temp);
			LOG.d(TAG, "saveBackupForecastTemp - yesterday backup ok");
			LOG.d(TAG, "---- oldTime : " + szOld + " newTime : " + szNew);
		}
		else if(newTime != oldTime){
			LOG.d(TAG, "saveBackupForecastTemp - Yesterday temp deleted!!!!!!!!!!!!!");
			LOG.d(TAG, "---- oldTime : " + szOld + " newTime : " + szNew);
			
			temp = "";
			for (int i = 0; i < count; i++) {
				values.put(WeatherInfo.getYesterdayHourlyTempKey(i), temp);
			}
			values.put("Yesterday_HighTemperature1", temp);
			values.put("Yesterday_LowTemperature1", temp);
			values.put("Yesterday_HighTemperature2", temp);
		}
		else{
			// With the same date, values hold no yesterday keys, so the update leaves the existing
			// yesterday columns untouched.
			LOG.d(TAG, "saveBackupForecastTemp - same Date");
			LOG.d(TAG, "---- oldTime : " + szOld + " newTime : " + szNew);
		}
	}
	
	/**
	 * Uses the default time zone of Calendar.getInstance. Fields are not zero-padded and the month
	 * is shifted to start at 1, so 9:05:07 on the 3rd of March of year Y gives Y/3/3/9/5/7.
	 */
	private String getCurrentTime(){
		long mSRCTime = System.currentTimeMillis();        				
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mSRCTime);
        			
		String s_time = String.format("%d/%d/%d/%d/%d/%d", calendar.get(Calendar.YEAR)
				,calendar.get(Calendar.MONTH)+1
				,calendar.get(Calendar.DAY_OF_MONTH)		
				,calendar.get(Calendar.HOUR_OF_DAY)
				,calendar.get(Calendar.MINUTE)
				,calendar.get(Calendar.SECOND));  
		
		return s_time;
	}
	
	/**
	 * Turns the smart alarm on and stores which location it follows, both in AppSettings.
	 */
	private void setSmartNotification(Context context, String location){
		AppSettings.setSmartAlarmCheck(context, true);
		AppSettings.setSmartAlarmLocation(context, location);
	}
	
	private void notifySmartNotification(Context context, String location, 
			String city, String currentWeatherIcon, 
			String[] weatherIcons, String ForecastStartTime, String[] alarmTime){
		
		// matchSmartLocation decides which hourly slot, if any, triggers the alert. An index of 24
		// or more means no slot matched, and nothing is scheduled.
		int index = SmartNotification.matchSmartLocation(context, location, currentWeatherIcon, weatherIcons);
			if(index<24){   			    			
	   			// The alert hour is the hour WeatherUtil derives from the first hourly time, plus
	   			// the slot index: a start of 14 with index 3 gives 17.
	   			int hour = WeatherUtil.getHourlyTimeTextUnit(ForecastStartTime) + index;
	   			        			
	   			// The current-location entry is labelled with the current_position string resource
	   			// instead of its city name. The icon passed is the one for the matched slot.
	   			SmartNotification.set(context, location.equals("cityId:current_location") ? context.getResources().getString(R.string.current_position) : city, 
	   					weatherIcons[index], hour, alarmTime);
	   		}
	}
}
