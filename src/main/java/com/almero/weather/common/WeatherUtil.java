/*
 * Static helpers for the weather app. They query the weather content provider to list cities,
 * match a location code and count rows. When locations are deleted, they broadcast the deletion
 * and move the smart alarm to a fallback location. They format temperatures, days, months and
 * update times from string resources, and map numeric condition codes to icon indices and color
 * resource IDs. getMainBgColor combines getWeatherIconHDC with getWeatherTimeIndex, which relies
 * on convertDateToMillisec, and looks up the resulting color field by reflection. State lives in
 * the provider, AppSettings and files; the class holds only static final constants.
 */
package com.almero.weather.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.Toast;

import com.almero.weather.R;
import com.almero.weather.net.WeatherDataFeed;
import com.almero.weather.provider.HelperProvider;
import com.almero.weather.provider.WeatherInfo;
import com.almero.weather.provider.WeatherProvider;
import com.almero.weather.widget.WeatherWidgetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherUtil {

    /**
     * Selectors that copyProcess switches on to pick a source path and a backup file name.
     * copyData passes DB_CITYWEATHER and PREF_APPSETTING.
     */
    static final private int DB_CITYWEATHER = 0;
   
    static final private int PREF_WEATHERWIDGET = 1;
    static final private int PREF_APPSETTING = 2;    

    /**
     * Queries every row and column of the weather info table in the provider's default order. The
     * caller owns the returned cursor and must close it. ContentResolver.query may return null,
     * which is why each caller here checks for null before use.
     */
    public static Cursor getWeatherListCursor(Context context) {

        Cursor returnValue = context.getContentResolver().query(
        		WeatherProvider.WEATHERINFO_CONTENT_URI, null, null, null, null);
        
        return returnValue;
    }

    
    /**
     * Matches rows whose LocationCode equals the argument exactly, passed as a bound selection
     * argument. The fixed code "cityId:current_location" selects the current-position row. The
     * caller closes the cursor.
     */
    public static Cursor getWeatherCityMatchCursor(Context context, String locationCode) {

        Cursor cursor = context.getContentResolver().query(
        		WeatherProvider.WEATHERINFO_CONTENT_URI, null,
        		"LocationCode=?", new String[] { locationCode },
                null);
        
        if(cursor != null)
        	LOG.d("getWeatherCityMatchCursor###cursor count: "+cursor.getCount());
        else
        	LOG.d("getWeatherCityMatchCursor###cursor is null");

        return cursor;    	
    }    
    
    /**
     * Returns true only when at least one row matches, and false for a null cursor. The cursor is
     * closed here, so callers have nothing to clean up.
     */
    public static boolean checkExistWeatherCity(Context context, String locationCode) {

        boolean exist = false;
        Cursor c = getWeatherCityMatchCursor(context, locationCode);
        if (c != null && c.getCount()>0) {
        	exist = true;
        }
        
        if(c != null) c.close();
        
        return exist;
    }
    
    /**
     * A true result means the position counts as changed. This happens when either coordinate is
     * null, or when either one differs from the stored AppSettings value. The comparison is exact
     * string equality, so "37.5" against a stored "37.50" is reported as a change.
     */
    public static boolean checkCurrentPositionChange(Context context, String szLatitude, String szLongitude) {
        
    	boolean retValue = true;
    	
    	if(szLatitude == null || szLongitude == null) 
    		return true;
    	
    	if(szLatitude.equals(AppSettings.getCurrentPositionLatitude(context)) &&
    	   szLongitude.equals(AppSettings.getCurrentPositionLongitude(context))) {
    		retValue = false;
    	}
    	
    	return retValue;
    }    
    
  
    /**
     * The broadcast is sent even when deletedArray is null; in that case the smart-alarm check
     * below is skipped. When the smart alarm's location is among the deleted codes, it moves to
     * the fallback from getDeletedLocationCheck. When no fallback exists, the smart alarm is
     * switched off and its location cleared.
     */
    public static void sendBroadcastDeletedLocation(Context context , ArrayList<String> deletedArray) {
    	
    	if( deletedArray == null ){ 
    		LOG.d( context , "sendBroadcastDeletedArea : " + "size is 0");
    	}
    	
    	if( deletedArray != null){ 
    		LOG.d( context , "sendBroadcastDeletedArea  : " + " size is " + deletedArray.size());
    	}

		// The action string and the "WEATHER_DELETED_LOCATION" extra, a list of location codes,
		// are what receivers of this broadcast read.
		Intent intent = new Intent("com.almero.weather.widget.action.WEATHER_DELETE_LOCATION");
		intent.putStringArrayListExtra("WEATHER_DELETED_LOCATION", deletedArray);
		context.sendBroadcast(intent);
    	
        // smart_alarm location setting
        String smart_location = AppSettings.getSmartAlarmLocation(context);
        if( smart_location != null && deletedArray != null )
        {                
            for( int i = 0; i < deletedArray.size(); i++ )
            {
            	if( smart_location.equals( deletedArray.get(i) ))
        		{
            		String next_smart_location = getDeletedLocationCheck( context, deletedArray.get(i) );
            		
                    LOG.d("getDeletedLocationCheck::next_smart_location: "+ next_smart_location);
 
                    // "0000000000" is the value getDeletedLocationCheck returns when it finds no
                    // fallback. Turning the alarm off here keeps it from pointing at a location
                    // with no row.
                    if( next_smart_location.equals("0000000000"))
            		{
                        AppSettings.setSmartAlarmCheck(context, false);
                        AppSettings.setSmartAlarmLocation(context, null);
            		}           		
                    else
                    {// 동일한 알람 셋팅 ( alarm 시간을 유지한다 )                        
                        AppSettings.setSmartAlarmLocation(context, next_smart_location);
                     }
            	}           	
            }
       }       
    }
        
    /**
     * Chooses the location the smart alarm falls back to once widgetCity is removed. When the
     * current location is removed, the result is the LocationCode of the first row in the weather
     * list. Otherwise the current location wins if its row exists, and the first row is used only
     * when it does not. No rows, or a null code, gives "0000000000". The first row depends on the
     * provider's default sort order.
     */
    public static String getDeletedLocationCheck(Context context , String widgetCity){
    	    	
	    String retLocation = "0000000000";
	    
	    // db data count
	    int cityCount=0;
	    Cursor cityCursor = getWeatherListCursor(context);
	    // cityCount stays 0 for a null cursor. Each later cursor access checks cityCount > 0
	    // first, so a null cursor leaves retLocation at its default.
	    if (cityCursor != null)
	    	cityCount = cityCursor.getCount();    	
	    
	    // 현재위치 화면에서 현재위치 widget 을 지우는 경우
	    if( widgetCity.equals("cityId:current_location"))
	    {
	    	// 현재위치외 다른 city가 있는 경우
	    	if(cityCount>0 && cityCursor.moveToFirst() )
	    	{
	    		retLocation = cityCursor.getString( cityCursor.getColumnIndex("LocationCode"));
	    	}
	    }
	    // 다른 widget 을 지우는 경우
	    else
	    {
	    	if( isExistCurPosWeather(context)) // 현재위치가 존재한다면 현재위치가 첫번째 도시이다
	    	{
	    		retLocation = "cityId:current_location";
	    	}
	    	else
	    	{
	    		if(cityCount>0 && cityCursor.moveToFirst() )
		    	{
		    		retLocation = cityCursor.getString( cityCursor.getColumnIndex("LocationCode"));
		    	}
	    	}
	    }
    	
	    // Without this, a null LocationCode column would reach sendBroadcastDeletedLocation, which
	    // calls equals on the result.
	    if(retLocation == null)
	    {
	    	LOG.d(context,"getDeletedLocationCheck : return init_location_code because null " + "!!!!!!!!!!"); 
	    	retLocation = "0000000000"; 
	    }
	    
	    LOG.d(context,"getDeletedLocationCheck : " + retLocation + " count : " + cityCount); 
	    if(cityCursor !=null)
	    	cityCursor.close();
	    
	    return retLocation;
    }    
    
    /**
     * Clears the current-position entry in three steps: the provider row, the stored coordinates,
     * then the broadcast. The deletion is issued before sendBroadcastDeletedLocation, so its
     * fallback search through getDeletedLocationCheck works on the rows the weather list still
     * holds.
     */
    public static void initCurrentPosition(Context context) {
    	ArrayList<String> deletedArray = new ArrayList<String>();
    	// The current-position row is stored under the fixed code "cityId:current_location", the
    	// same key that isExistCurPosWeather and getDeletedLocationCheck look up.
    	deletedArray.add("cityId:current_location");
    	HelperProvider.getInstance(context).deleteWeatherFromProvider(deletedArray);
    	   
    	// App Preference 정보 삭제
    	AppSettings.setCurrentPostion(context, null, null);

    	sendBroadcastDeletedLocation(context, deletedArray);    	
    }
        
    /**
     * Shows a short toast only when mRunState is true; otherwise the call does nothing. The String
     * overload below behaves the same way.
     */
    public static void showToast(Context context, int resId, boolean mRunState) {
    	
    	if(mRunState)
    		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    
    public static void showToast(Context context, String szMsg, boolean mRunState) {
    	
    	if(mRunState)
    		Toast.makeText(context, szMsg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Returns the Celsius or Fahrenheit string as given, chosen by the metric setting, with no
     * unit symbol appended. Null inputs are passed through unchanged.
     */
    public static String getTemperatureString( Context context, String CTemp, String FTemp) {

    	String returnValue;

        if( AppSettings.getMetric( context ) == WeatherConst.METRIC_C ) 
        	returnValue = CTemp;
        else
        	returnValue = FTemp;

        return returnValue;
    }

    public static String getTemperatureString(Context context, String CTemp, String FTemp, boolean useMetric){

    	// With useMetric, null input yields "-" followed by the sign of the unit setting. Without
    	// it, null input yields "0".
    	String returnValue = "0";
    	
    	if( useMetric )
    		 returnValue =  "-" + context.getResources().getString(AppSettings.getMetric( context ) == WeatherConst.METRIC_C ? R.string.celsius : R.string.Farenheit);
    	
    	if( CTemp == null || FTemp == null ) return returnValue;

        // Example with the Celsius setting, CTemp "23" and useMetric true: the result is "23"
        // followed by the celsius string resource. With useMetric false it is just "23".
        if( AppSettings.getMetric( context ) == WeatherConst.METRIC_C ) {

        	returnValue = CTemp;

        	if( useMetric )
        		returnValue = String.format("%s%s", CTemp, context.getResources().getString(R.string.celsius));
        }
        else {
        	returnValue = FTemp;

        	if( useMetric )
        		returnValue = String.format("%s%s", FTemp, context.getResources().getString(R.string.Farenheit));        	
        }

        return returnValue;
    }  
       
    /**
     * Works like the four-argument getTemperatureString, but appends the single
     * SmallTemperatureSymbol resource for both units, so only the chosen number differs between C
     * and F. Null input with useMetric gives "-" plus that symbol; without useMetric it gives "0".
     */
    public static String getSmallTemperatureString(Context context, String CTemp, String FTemp, boolean useMetric){

    	String returnValue = "0";
    	
    	if( useMetric )
    		 returnValue =  "-" + context.getResources().getString(R.string.SmallTemperatureSymbol);
    	
    	if( CTemp == null || FTemp == null ) return returnValue;

        if( AppSettings.getMetric( context ) == WeatherConst.METRIC_C ) {

        	returnValue = CTemp;

        	if( useMetric )
        		returnValue = String.format("%s%s", CTemp, context.getResources().getString(R.string.SmallTemperatureSymbol));
        }
        else {
        	returnValue = FTemp;

        	if( useMetric )
        		returnValue = String.format("%s%s", FTemp, context.getResources().getString(R.string.SmallTemperatureSymbol));        	
        }

        return returnValue;
    }    
    
    /**
     * Reads the observation date of forecast slot index and keeps the first two "/"-separated
     * fields. For example, "1/05/2014" becomes "1/05". A value without a "/" makes the dayDate[1]
     * access throw ArrayIndexOutOfBoundsException.
     */
    public static String getWeekDate(Context context, Cursor c, int index) {
        String[] dayDate = c.getString(
                c.getColumnIndex(WeatherInfo.getObsdateKey(index))).split("/");
        String detailMsg = String.format("%s/%s", dayDate[0], dayDate[1]);
        return detailMsg;
    }

    /**
     * Reads four values for the slot in the chosen unit: day high, day low, night high and night
     * low. It returns the largest or smallest of the four, so a night value can win. Example: 20,
     * 12, 18, 9 gives a high of "20" and a low of "9". A null or non-numeric column throws
     * NumberFormatException.
     */
    public static String getHighLowTemperature(Context context, Cursor c, int index, boolean getHigh) {
        int[] dayTemp = new int[4];

        if( AppSettings.getMetric( context ) == WeatherConst.METRIC_C ) {

        	dayTemp[0] 	= Integer.parseInt(c.getString(c.getColumnIndex(WeatherInfo.getDayHighCelciusTempKey(index))));
        	dayTemp[1] 	= Integer.parseInt(c.getString(c.getColumnIndex(WeatherInfo.getDayLowCelciusTempKey(index))));
        	dayTemp[2] 	= Integer.parseInt(c.getString(c.getColumnIndex(WeatherInfo.getNightHighCelciusTempKey(index))));
        	dayTemp[3] 	= Integer.parseInt(c.getString(c.getColumnIndex(WeatherInfo.getNightLowCelciusTempKey(index))));

        } else {

        	dayTemp[0] 	= Integer.parseInt(c.getString(c.getColumnIndex(WeatherInfo.getDayHighFahrenheitTempKey(index))));
        	dayTemp[1] 	= Integer.parseInt(c.getString(c.getColumnIndex(WeatherInfo.getDayLowFahrenheitTempKey(index))));
        	dayTemp[2] 	= Integer.parseInt(c.getString(c.getColumnIndex(WeatherInfo.getNightHighFahrenheitTempKey(index))));
        	dayTemp[3] 	= Integer.parseInt(c.getString(c.getColumnIndex(WeatherInfo.getNightLowFahrenheitTempKey(index))));

        }

        int high = dayTemp[0];
        int low = dayTemp[0];
        for(int i=0; i<4; ++i) {
        	if(high<dayTemp[i]) {
        		high = dayTemp[i];
        	}
        	if(low>dayTemp[i]) {
        		low = dayTemp[i];
        	}
        }

        return getHigh ? String.valueOf(high) : String.valueOf(low);

    }

    /**
     * The name becomes a 1-based position through getDayStringToIndex, and that position is
     * compared with Calendar.SUNDAY (1) and Calendar.SATURDAY (7). The colors are therefore right
     * only when the day arrays start at Sunday. A null or unmatched name yields 1 and the Sunday
     * color.
     */
    public static int getDayColor(Context context, String day) {
        int returnValue;

        int dayIdx = getDayStringToIndex(context, day);

        returnValue = getDayColor(context, dayIdx);

        return returnValue;
    }
    public static int getDayColor(Context context, int dayOfWeek) {
        int returnValue;

        switch(dayOfWeek) {
        case Calendar.SUNDAY:
            returnValue = context.getResources().getColor(R.color.sunDayText);
            break;
        case Calendar.SATURDAY:
            returnValue = context.getResources().getColor(R.color.satDayText);
            break;
        default:
            returnValue = context.getResources().getColor(R.color.weekDayText);
            break;
        }
        return returnValue;
    }
    /**
     * The code is a 1-based index into weatherConditionText, so "3" returns element 2. Zero,
     * negative or too-large codes return null, and a non-numeric code throws
     * NumberFormatException.
     */
    public static String getCondString(Context context, String cond) {

    	String[] condStrings = context.getResources().getStringArray(R.array.weatherConditionText);

        int index = Integer.parseInt(cond);
        if(index>0&&index<=condStrings.length) {
        
            return condStrings[index-1];
        }        
        
        return null;
    }

    /**
     * A null or unknown day name falls back to position 1 in getDayStringToIndex, so it still
     * returns the first short day name rather than null.
     */
    public static String getDayShortString(Context context, String day) {

    	int dayIdx = getDayStringToIndex(context, day);
        return getDayShortString(context, dayIdx);
    }
    /**
     * A 1-based lookup into sdfShortDayOfWeek. An index of 0, a negative one or one past the end
     * returns null.
     */
    public static String getDayShortString(Context context, int dayIdx) {

    	String[] dayStrings = context.getResources().getStringArray(R.array.sdfShortDayOfWeek);

        if(dayIdx>0&&dayIdx<=dayStrings.length) {
            return dayStrings[dayIdx-1];
        }

        return null;
    }

    /**
     * Goes through the same name-to-position step as getDayShortString, so an unknown name yields
     * the first entry of sdfDayOfWeek.
     */
    public static String getDayString(Context context, String day) {

    	int dayIdx = getDayStringToIndex(context, day);
        return getDayString(context, dayIdx);
    }
    
    public static String getDayLongString(Context context, String day) {

        int dayIdx = getDayStringToIndex(context, day);
        return getDayLongString(context, dayIdx);
    }
    /**
     * A 1-based lookup into sdfDayOfWeek; an index outside 1..length returns null.
     */
    public static String getDayString(Context context, int dayIdx) {

    	String[] dayStrings = context.getResources().getStringArray(R.array.sdfDayOfWeek);

        if(dayIdx>0&&dayIdx<=dayStrings.length) {
            return dayStrings[dayIdx-1];
        }

        return null;
    }
    /**
     * A 1-based lookup into sdfLongDayOfWeek; an index outside 1..length returns null.
     */
    public static String getDayLongString(Context context, int dayIdx) {

        String[] dayStrings = context.getResources().getStringArray(R.array.sdfLongDayOfWeek);

        if(dayIdx>0&&dayIdx<=dayStrings.length) {
            return dayStrings[dayIdx-1];
        }

        return null;
    }
    
    /**
     * monthIdx is 1-based, so a Calendar.MONTH value, which counts from 0, needs 1 added first.
     * getUpdateTimeString passes the month field of its update string directly. Out of range
     * returns null.
     */
    public static String getMonthString(Context context, int monthIdx) {

    	String[] monthStrings = context.getResources().getStringArray(R.array.month_item);

        if(monthIdx>0 && monthIdx<=monthStrings.length) {
            return monthStrings[monthIdx-1];
        }

        return null;
    }

    
    /**
     * A 1-based lookup into month_long_item; an index outside 1..length returns null.
     */
    public static String getMonthLongString(Context context, int monthIdx) {

    	String[] monthStrings = context.getResources().getStringArray(R.array.month_long_item);

        if(monthIdx>0&&monthIdx<=monthStrings.length) {
            return monthStrings[monthIdx-1];
        }

        return null;
    }
    
    public static String getAmPmText(Context context, boolean isAm){
    	if(isAm){
    		return context.getResources().getString(R.string.am);
    	}else{
    		return context.getResources().getString(R.string.pm);
    	}
    }
    
    
    /**
     * Splits szUpdateTime on "/" and reads field 1 as the month, 2 as the day, 3 as the hour (0 to
     * 23) and 4 as the minute; field 0 is not read. Example "x/3/7/15/5": hour 15 becomes "3" and
     * PM. Korean and Chinese give "3.7 <pm> 3:05"; other languages give "<month name> 7 3:05
     * <pm>". Fewer than five fields throws ArrayIndexOutOfBoundsException.
     */
    public static String getUpdateTimeString(Context context, String szUpdateTime) {
    
    	String[] updateTimes = szUpdateTime.split("/");
    	
    	String updateDate;
    	String time;
    	boolean isAmPm = true;  // 오전/오후 구분
    	   
    	// 12:00분 이상일때 오후로 처리
    	if ( Integer.parseInt(updateTimes[3]) >= 12) {
    		time = String.valueOf(Integer.valueOf(updateTimes[3]).intValue()-12);
    		isAmPm = false;
    	}else{
    		time = updateTimes[3];
    	}
    	
    	// 12:00 인 경우 처리 . 24:00으로 표시하지 않도록
    	if ( time.equals("0") ) {
    		time = "12";
    	}
    	
        if(isLanguage(context)==KOREAN){
            updateDate = String.format("%s.%s %s %s:%02d", updateTimes[1], updateTimes[2], getAmPmText(context, isAmPm), time, Integer.parseInt(updateTimes[4]));

        }else if( isLanguage( context ) == CHINESE ){
        
        	updateDate = String.format("%s.%s %s %s:%02d", updateTimes[1], updateTimes[2], getAmPmText(context, isAmPm), time, Integer.parseInt(updateTimes[4]));
        } else {
        	
        	// Here the month comes from month_item, and the day goes through Integer.valueOf,
        	// which drops a leading zero ("07" prints as 7). The Korean and Chinese branches keep
        	// the day text as given.
        	updateDate = String.format("%s %s %s:%02d %s", getMonthString(context, Integer.valueOf(updateTimes[1])), Integer.valueOf(updateTimes[2]), time, Integer.parseInt(updateTimes[4]), getAmPmText(context, isAmPm));
        }    	
    	
    	return updateDate;
    }
    
    /**
     * Return values of isLanguage. Every language other than "ko" and "zh" is reported as ENGLISH.
     */
    public static final int KOREAN = 1;
    public static final int CHINESE = 2;
    public static final int ENGLISH = 3;
    /**
     * Reads the language of the locale in the current resource configuration, a lowercase ISO code
     * such as "ko", and compares it exactly.
     */
    public static int isLanguage(Context context) {

    	String lang = context.getResources().getConfiguration().locale.getLanguage();
		if (lang.equals("ko"))
	   		return KOREAN;
	   	else if(lang.equals("zh"))
	    	return CHINESE;
	   	else
	    	return ENGLISH;
    	
    }

    /**
     * Daytime is the hour range [6, 18), read in the device's default zone. Date.getHours
     * interprets the instant in the default zone, so the calendar's zone does not change the
     * result.
     */
    public static boolean isDayTime() {
    	
        TimeZone defaultZone = TimeZone.getDefault();

        Calendar mCal = Calendar.getInstance(defaultZone);
        long date = mCal.getTimeInMillis();
        Date _date = new Date(date);

        return (_date.getHours() >= 6 && _date.getHours() < 18);
    }
    

   /**
    * Collapses condition codes into icon groups 1 to 12, returned as a string. Codes 1, 2, 27 and
    * 30, and any code not listed, give "1". Example: "13" falls in the rain group and returns "4".
    * A non-numeric code throws NumberFormatException. getHourlyGroupIndex groups these results
    * further.
    */
   public static String getWeatherIcon(String szIcon) {

        int returnValue = 1;
        int icon = Integer.parseInt(szIcon);
      
       // Day time
       
       switch(icon) {
       	case 27:
           case 30:
       	case 1: //맑음
       	case 2: //구름한점 없는 맑음
           	
       		returnValue = 1;  
       		break;
       	case 3: //차차 맑아짐
       	case 4: //구름 조금
       	case 5: //구름 약간 많음
       		returnValue = 2;
       		break;
       	case 6: //구름 많음
       	case 7: //구름 매우 많음
           	returnValue = 3;
           	break;
       	case 8: //구름
           case 9: //후에 갬
           	returnValue = 3;
           	break;
           case 10: //먹구름
           case 11: //구름 낌
        	returnValue = 3;
        	break;
           case 12: //비
           case 13: //비 및 소량의 눈
        	returnValue = 4;
        	break;
           case 14: //우중충한 날씨
           case 18: //이슬비
           case 39:
           case 40: //이따금 비    정상적으로 나오진 않음
        	returnValue = 4;
        	break;
           case 15: //폭풍우
           case 17: //일부지역 폭풍우
        	returnValue = 5;
        	break;
           case 16: //태풍
           case 41: //일부 지역 몹시 심한 태풍
           case 42: //몹시 심한 태풍
        	returnValue = 6;
        	break;
           case 19: //황 사
           case 20: //안개
           case 21: //박무 (안개)
           case 32: //강한 바람
           case 43: //바람 강함
        	returnValue = 10;
        	break;
           case 22: //눈날림
           case 23: //약진눈개비
           case 44: //눈 보라
        	returnValue = 7;
        	break;
           case 24: //소낙눈
           case 28: //한차례 눈
           case 31: //후에 눈
        	returnValue = 8;
        	break;
           case 25: //소낙비
           case 26: //진눈개비
           case 29: //후에 눈과 비
        	returnValue = 9;
        	break;
           case 33: //쌀쌀함
           case 34: //무더움
        	returnValue = 11;
        	break;
           case 35: //눈과 비 내리다 갬
           case 36: //지역에 따라 비가 오다 눈이 조금 - National Forecast Only
           case 37: //비나 눈이 오다 강한 폭풍우 - National Forecast Only
           case 38: //비 및 눈 소량의 강한 폭풍우 - National Forecast Only
        	returnValue = 12;
        	break;
        default :
        	break;
        }		
        return String.valueOf(returnValue);    	
  
    }
   
	 // Maps a weather condition code to the HDC icon index
	 public static String getWeatherIconHDC(String szIcon) {
	
		    // Some condition code produces each value from 1 to 35, and an unlisted code gives 1.
		    // The result becomes the first number in the weather_main_bg_<icon>_<time> field name
		    // that getMainBgColor looks up, so each value needs matching color fields for every
		    // time index.
		    int returnValue = 1;
		    int icon = Integer.parseInt(szIcon);
	   
	    switch(icon) {
	        case 1:
	         returnValue = 2;
	         break;
	        case 2:
	         returnValue = 4;
	         break;
	        case 3:
	         returnValue = 3;
	         break;
	        case 4:
	         returnValue = 5;
	         break;
	        case 5:
	         returnValue = 6;
	         break;
	        case 6:
	         returnValue = 9;
	         break;
	        case 7:
	         returnValue = 7;
	         break;
	        case 8:
	        case 9:
	         returnValue = 8;
	         break;
	        case 10:
	        case 11:
	         returnValue = 10;
	         break;		         
	        case 12:
	        	returnValue = 11;
	        	break;
	        case 13:
	        case 40:
	        	returnValue = 13;
	        	break;
	        case 14:
	        case 39:
	        	returnValue = 12;
	        	break;
	        case 15:
	        	returnValue = 15;
	        	break;
	        case 16:
	        case 42:
	        	returnValue = 18;
	        	break;
	        case 17:
	        	returnValue = 16;
	        	break;
	        case 18:
	        	returnValue = 14;
	        	break;
	        case 19:
	        	returnValue = 27;
	        	break;
	        case 20:
	        case 43:
	        	returnValue = 28;
	        	break;
	        case 21:
	        	returnValue = 29;
	        	break;
	        case 22:
	        	returnValue = 19;
	        	break;
	        case 23:
	        case 44:
	        	returnValue = 20;
	        	break;
	        case 24:
	        	returnValue = 21;
	        	break;
	        case 25:
	        	returnValue = 23;
	        	break;
	        case 26:
	        	returnValue = 24;
	        	break;
	        case 27:
	        case 30:
	        	returnValue = 1;
	        	break;
	        case 28:
	        case 31:
	        	returnValue = 22;
	        	break;
	        case 29:
	        	returnValue = 25;
	        	break;
	        case 32:
	        	returnValue = 26;
	        	break;
	        case 33:
	        	returnValue = 30;
	        	break;
	        case 34:
	        	returnValue = 32;
	        	break;
	        case 35:
	        	returnValue = 31;
	        	break;
	        case 36:
	        	returnValue = 33;
	        	break;
	        case 37:
	        	returnValue = 35;
	        	break;
	        case 38:
	        	returnValue = 34;
	        	break;
	        case 41:
	        	returnValue = 17;
	        	break;
	        default :
	        	break;
	        }		
	     return String.valueOf(returnValue);    	
	   
	  }    
	    
   
   /**
    * Returns a color resource ID, not a color value, so callers still resolve it through
    * resources. Unlisted codes keep weather_contents_bg_2, the same as codes 1 and 2. The codes
    * are grouped exactly as in getIndicatorTileBgColor.
    */
   public static int getContentsBgColor(String szIcon) {
   	
       int returnValue = R.color.weather_contents_bg_2;
       int icon = Integer.parseInt(szIcon);
     
      // Day time
      switch(icon) {
       case 1: //맑음
      	case 2: // 구름한점 없는 맑음
          	returnValue = R.color.weather_contents_bg_2;
          	break;
          case 3: //차차 맑아짐
          case 4: //구름 조금
          case 5: //구름 약간 많음
             	returnValue = R.color.weather_contents_bg_3;
             	break;
          	case 6: //구름 많음
          	case 7: //구름 매우 많음
          	case 8: //구름
              case 9: //후에 갬
              case 10: //먹구름
              case 11: //구름 낌
              	returnValue = R.color.weather_contents_bg_4;
              	break;
                 case 12: //비
                 case 13: //비 및 소량의 눈
                 case 14: //우중충한 날씨                
                 case 15: //폭풍우
                 case 16: //태풍                 
                 case 17: //일부지역 폭풍우
                 case 18: //이슬비 
                 case 39: //일부지역 소나기 또는 뇌우
                 case 40: //이따금 비         정상적으로 나오진 않음***    
                 case 41: //일부 지역 몹시 심한 태풍
                 case 42: //몹시 심한 태풍                               
                 	returnValue = R.color.weather_contents_bg_5;
                 	break;
                    case 22: //눈날림
                    case 23: //약진눈개비
                    case 24: //소낙눈
                    case 25: //소낙비
                    case 26: //진눈개비
                    case 28: //한차례 눈                    
                    case 29: //후에 눈과 비
                    case 31: //후에 눈
                    case 44: //눈 보라                    
                    	returnValue = R.color.weather_contents_bg_6;
                    	break;
              
                    case 19: //황 사
                    case 20: //안개                    
                    case 21: //박무 (안개)                    
                    case 32: //강한 바람                    
                    case 43: //바람 강함
                    	returnValue = R.color.weather_contents_bg_7;
                    	break;
                       case 27: //아침에 갬
                       case 30: // 갬
                        	returnValue = R.color.weather_contents_bg_1;
                        	break;
                       	case 33: //쌀쌀함
                       	case 34: //무더움
                       	case 35: //눈과 비 내리다 갬
                       	case 36: //지역에 따라 비가 오다 눈이 조금 - National Forecast Only
                       	case 37: //비나 눈이 오다 강한 폭풍우 - National Forecast Only
                       	case 38: //비 및 눈 소량의 강한 폭풍우 - National Forecast Only
                           

                           	returnValue = R.color.weather_contents_bg_8;
                           	break;

       default :
      	 break;
      }		
     return returnValue;    	
 
   }
   
   /**
    * Uses the same eight code groups as getContentsBgColor but returns weather_indicatortitle_bg_*
    * resource IDs. Unlisted codes get weather_indicatortitle_bg_2. A non-numeric code throws
    * NumberFormatException.
    */
   public static int getIndicatorTileBgColor(String szIcon) {
       	
       int returnValue = R.color.weather_indicatortitle_bg_2;
       int icon = Integer.parseInt(szIcon);
     
      // Day time
      switch(icon) {
       
       case 1: //맑음
      	case 2: // 구름한점 없는 맑음
          returnValue = R.color.weather_indicatortitle_bg_2;
          	break;
          case 3: //차차 맑아짐
          case 4: //구름 조금
          case 5: //구름 약간 많음
             returnValue = R.color.weather_indicatortitle_bg_3;  
             	break;
          	case 6: //구름 많음
          	case 7: //구름 매우 많음
          	case 8: //구름
              case 9: //후에 갬
              case 10: //먹구름
              case 11: //구름 낌
              returnValue = R.color.weather_indicatortitle_bg_4;  
              	break;
                 case 12: //비
                 case 13: //비 및 소량의 눈
                 case 14: //우중충한 날씨                
                 case 15: //폭풍우
                 case 16: //태풍                 
                 case 17: //일부지역 폭풍우
                 case 18: //이슬비 
                 case 39: //일부지역 소나기 또는 뇌우
                 case 40: //이따금 비         정상적으로 나오진 않음***    
                 case 41: //일부 지역 몹시 심한 태풍
                 case 42: //몹시 심한 태풍                               
                 returnValue = R.color.weather_indicatortitle_bg_5;
                 	break;
                    case 22: //눈날림
                    case 23: //약진눈개비
                    case 24: //소낙눈
                    case 25: //소낙비
                    case 26: //진눈개비
                    case 28: //한차례 눈                    
                    case 29: //후에 눈과 비
                    case 31: //후에 눈
                    case 44: //눈 보라                    
                    returnValue = R.color.weather_indicatortitle_bg_6;
                    	break;
              
                    case 19: //황 사
                    case 20: //안개                    
                    case 21: //박무 (안개)                    
                    case 32: //강한 바람                    
                    case 43: //바람 강함
                    returnValue = R.color.weather_indicatortitle_bg_7;
                    	break;
                       case 27: //아침에 갬
                       case 30: // 갬
                      returnValue = R.color.weather_indicatortitle_bg_1;  
                        	break;
                       	case 33: //쌀쌀함
                       	case 34: //무더움
                       	case 35: //눈과 비 내리다 갬
                       	case 36: //지역에 따라 비가 오다 눈이 조금 - National Forecast Only
                       	case 37: //비나 눈이 오다 강한 폭풍우 - National Forecast Only
                       	case 38: //비 및 눈 소량의 강한 폭풍우 - National Forecast Only
                       	returnValue = R.color.weather_indicatortitle_bg_8;
                           	break;

       default :
      	 break;
      }		
     return returnValue;    	
 
   }
   
   // HDC Main Background Color
   public static int getMainBgColor(String szIcon, WeatherDataFeed pFeed) {

       // Returned when the reflective lookup below fails. In the two-number naming scheme it would
       // also be icon index 2 at time index 2.
       int returnValue = R.color.weather_main_bg_2_2;

      String strIconIndex = getWeatherIconHDC(szIcon);   
       
         
         int strTimeIndex = getWeatherTimeIndex( pFeed );         
         
         LOG.d("weather", "HDC getMainBgColor strIconIndex = " + strIconIndex );         
         LOG.d("weather", "HDC getMainBgColor strTimeIndex = " + strTimeIndex );

          
         try {        	 
        	 
        	 // Builds the field name from both indices. Example: code "12" maps to HDC index 11,
        	 // and with time index 2 the name is "weather_main_bg_11_2". R.color fields are static
        	 // ints, so getInt(null) reads them. A name with no matching field throws
        	 // NoSuchFieldException, which is printed, and the default is kept.
        	 returnValue = R.color.class.getField("weather_main_bg_"+strIconIndex+"_" + strTimeIndex).getInt(null);
				
         } catch (IllegalAccessException e) {

				e.printStackTrace();

         } catch (IllegalArgumentException e) {

				e.printStackTrace();

         } catch (NoSuchFieldException e) {

				e.printStackTrace();

         }
                           
         LOG.d("weather", "HDC getMainBgColor returnValue = " + returnValue );
         
       return returnValue;    	
 
   }   
   
   
  
   /**
    * Returns 1 within 30 minutes of sunrise, 2 in daytime, 3 within 30 minutes of sunset, and 4 at
    * night. Sunrise and sunset come from forecast slot 0. Example with sunrise 06:00 and sunset
    * 18:00 local: 05:20 gives 4, 05:40 gives 1, 06:40 gives 2, 17:40 gives 3 and 18:40 gives 4.
    */
   public static int getWeatherTimeIndex( WeatherDataFeed pFeed ) {   
	   
	   String timeZone = pFeed.getLocal().getTimeZone() ;
	   String currentGmtOffset = pFeed.getLocal().getCurrentGMTOffset();
	   LOG.d("weather", "HDC ID = " + pFeed.getLocationCode() );
	   LOG.d("weather", "HDC timeZone = " +  timeZone );	
	   LOG.d("weather", "HDC currentGmtOffset = " +  currentGmtOffset );		   
	  
	   // currentGmtOffset is a number of hours and may have a fraction, such as "5.5".
	   long timeZoneMiiliSec = (long) (Double.parseDouble(currentGmtOffset) * 60 * 60 * 1000);
	   
	   
	   int returnValue = 4;

		// currentTime is the true UTC instant, and the comparisons below use it. The calendar
		// shifted by the offset is used only for the log line.
		long currentTime = System.currentTimeMillis();	

		Calendar calendar = java.util.Calendar.getInstance();
		
		SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yyyy K:mm a", Locale.US);		   
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		calendar.setTimeInMillis(currentTime);		
		calendar.add(Calendar.MILLISECOND, (int) timeZoneMiiliSec);	
		LOG.d("weather", "HDC - currentTime in Date : " + sdf.format(calendar.getTime()));	

		
		// convertDateToMillisec returns the location's wall-clock time read as if it were GMT.
		// Subtracting the offset gives the true instant, which can be compared with currentTime.
		// Example: an offset of "5.5" is 19,800,000 ms, so a 06:00 local sunrise becomes 00:30
		// UTC.
		long sunriseTime = convertDateToMillisec( pFeed.getForecast().getObsDate(0), pFeed.getForecast().getSunrise(0) ) - timeZoneMiiliSec;
		long sunsetTime = convertDateToMillisec(  pFeed.getForecast().getObsDate(0), pFeed.getForecast().getSunset(0) ) - timeZoneMiiliSec;
		
		if ( currentTime < sunriseTime - 1800000 ) { // 1/2 hr before
			returnValue = 4;
		} else if ( currentTime  < sunriseTime + 1800000 ) { // 1/2 hr after
			returnValue = 1;
		} else if ( currentTime <  sunsetTime - 1800000 ) { // 1/2 hr before
			returnValue = 2;			
		} else if ( currentTime  < sunsetTime + 1800000 ) { // 1/2 hr after
			returnValue = 3;
		} else {
			returnValue = 4;
		} 
	         
		return returnValue;
   }	
   
   /**
    * Returns the current instant in epoch milliseconds, which does not depend on any time zone.
    * The formatter, the "Greenwich" zone and both calendars affect only the logged text.
    */
   public static long getGreenwichTime() {
		 Date date = new Date();		 
		 DateFormat df = new SimpleDateFormat("M/dd/yyyy K:mm a", Locale.US);
		 
		 TimeZone tz = TimeZone.getTimeZone("Greenwich");
		 LOG.d("weather", "HDC Greenwich Time = " + df.format(date));
		 
		 Calendar ca = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		 Calendar calendar = java.util.Calendar.getInstance();
		 calendar.setTime(date);
		 LOG.d("weather", "HDC - Greenwich Time in milliseconds : " + calendar.getTimeInMillis());
		 
		 LOG.d("weather", "HDC - Greenwich Time in milliseconds : " + ca.getTimeInMillis());
		 LOG.d("weather", "HDC - Greenwich Time in Date : " + df.format(calendar.getTime()));		 
		 

		 df.setTimeZone(tz);
		 LOG.d("weather", "HDC - Greenwich Time in Date : " + df.format(calendar.getTime()));
		 
		 return calendar.getTimeInMillis(); 
         
	}  

	
    /**
     * A null or empty code returns null. Otherwise the code is a 1-based index into
     * lifeWeatherInfomationText; an index outside the array returns null, and a non-numeric code
     * throws NumberFormatException.
     */
    public static String getLifeString(Context context, String cond) {

        if(cond == null || cond.equals("")) return null;

        String[] LifeStrings = context.getResources().getStringArray(R.array.lifeWeatherInfomationText);

        int index = Integer.parseInt(cond);

        if(index>0&&index<=LifeStrings.length) {
        
            return LifeStrings[index-1];
        }        
        
        return null;
    }
    
	public static String roundHalfUpToString(double value) {
		// BigDecimal.valueOf uses the double's shortest decimal form, so 1.005 rounds to "1.01".
		BigDecimal round = BigDecimal.valueOf(value).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		// toString keeps the scale of 2, so 3.0 becomes "3.00" and -1.005 becomes "-1.01", since
		// HALF_UP rounds halves away from zero.
		return round.toString();
	}		

    /**
     * Looks for the name at the same position in the Korean, English and Chinese arrays, and the
     * first match gives that position plus one. A null or unmatched name gives 1. The English and
     * Chinese arrays need at least as many entries as the Korean one, or the loop goes past their
     * end.
     */
    private static int getDayStringToIndex(Context context,  String day) {

        int index = 1;

        if (day != null) {
        	
            String[] dayKoStrings = context.getResources().getStringArray(R.array.KoDayOfWeek);
            String[] dayEnStrings = context.getResources().getStringArray(R.array.EnDayOfWeek);
            String[] dayCNStrings = context.getResources().getStringArray(R.array.CNDayOfWeek);

            for (int i = 0; i < dayKoStrings.length; ++i) {
                if (day.equals(dayKoStrings[i]) || day.equals(dayEnStrings[i]) || day.equals(dayCNStrings[i])) {
                    index = i + 1;
                    break;
                }
            }
        }

        return index;
    }
    
    /**
     * Turns "<hour> <AM|PM>" into an hour count in which midnight is 24. Traces: "3 PM" gives 15,
     * "12 PM" gives 12, "12 AM" gives 24, "0 AM" gives 12 and "0 PM" gives 0. Any second token
     * other than "PM" counts as AM. A negative hour gives 0.
     */
    public static int getHourlyTimeTextUnit(String time){
    	
    	int val = 0; 
    	try{
    	
    	String[] szTime = time.trim().split(" ");
    	
        // A non-numeric first token throws NumberFormatException, which the catch below absorbs,
        // and 0 is returned. Only that exception is caught, so the input also needs a second token
        // after a space.
        val = Integer.parseInt(szTime[0]);

       	// 최소값 
    	if( val < 0 ){
    	    return 0;
    	}

    	
        // 0 and 12 are handled separately from the other hours
        if ( szTime[1].equals( "PM" ) ){  
        	val = ( val == 0 || val == 12 ) ? val : val + 12;       	
        	
        } else{      	
        	val = ( val == 0 || val == 12 ) ? val + 12 : val;       		
        }	
        
        
    	}catch(NumberFormatException e){
    		
    	}
    	
        return val;
        
    }
    
    /**
     * Clears the weather database, the app preferences and the widget preferences.
     */
    public static void clearWeatherData( Context context ){
    	// The database rows go first, then the app and widget preferences. None of the steps
    	// reports failure, so the toast appears once all three have run.
    	clearDBdata(context);
    	
    	AppSettings.clearPrefData(context);
    	WeatherWidgetUtil.clearWidgetPrefdata(context);
    	Toast.makeText(context, "data is cleared", Toast.LENGTH_LONG).show();    	
    }
    
    /**
     * A null selection deletes every row, first from the weather info table and then from the city
     * table.
     */
    public static void clearDBdata(Context mContext) {  
    	 mContext.getContentResolver().delete(WeatherProvider.WEATHERINFO_CONTENT_URI, null, null);
     	 mContext.getContentResolver().delete(WeatherProvider.CITY_CONTENT_URI, null, null);
    }

    
    
    /**
     * Copying runs only when external storage is mounted and its root is writable. If it is
     * mounted but not writable, nothing happens and no toast is shown. mkdir creates only the last
     * directory level. Each copyProcess call shows its own toast, so a full run shows two.
     */
    public static void copyData(Context context){
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		File intMemDir = Environment.getExternalStorageDirectory();
    		if(intMemDir.canWrite()){
    			File backupDir = new File(WeatherConst.WEATHER_BACKUP_DIR);    			
    			if(!backupDir.isDirectory()){
    				backupDir.mkdir();
    			}
    			
    			copyProcess(context,DB_CITYWEATHER);
    			copyProcess(context,PREF_APPSETTING);
    		}	
    	}else{    		
    		Toast.makeText(context, "Fail to recognize the internal storage space" , Toast.LENGTH_LONG).show();
    	}    	
    }
    /**
     * fileType selects a path relative to the app's own data directory and a file name in
     * WeatherConst.WEATHER_BACKUP_DIR. Any other fileType leaves both null. Building the File
     * below then throws, which the broad catch reports as "Copy failure".
     */
    private static void copyProcess(Context context,int fileType){
    	String srcFullPath = null; // 복사하려는 파일명
    	String backUpFileName = null;    	
    	
    	switch(fileType){
    	case DB_CITYWEATHER:
    		srcFullPath = "databases/cityweather.db";
    		backUpFileName = "cityweather.db";
			break;
    	case PREF_WEATHERWIDGET:  
    		srcFullPath = "shared_prefs/WeatherWidgetPrefs.xml";
    		backUpFileName = "WeatherWidgetPrefs.xml";    		
			break;
    	case PREF_APPSETTING:
    		srcFullPath = "shared_prefs/com.almero.weather_preferences.xml";
    		backUpFileName = "com.almero.weather_preferences.xml";
			break;			
    	}
    	FileChannel src = null;
    	FileChannel dst = null;

    	try
    	{
    		// srcFullPath is relative to the app's own data directory. A missing source file is
    		// skipped, yet "Copy success" is still shown.
    		File srcFile = new File(context.getApplicationInfo().dataDir, srcFullPath);    		
    		File backupFile  = new File(WeatherConst.WEATHER_BACKUP_DIR,backUpFileName);
    		
    		// FileOutputStream truncates an existing backup file, so the copy replaces earlier
    		// content. transferFrom starts at position 0 and requests src.size() bytes.
    		if(srcFile.exists()) {    		
    			src = new FileInputStream( srcFile ).getChannel();
    			dst = new FileOutputStream( backupFile ).getChannel();
    			dst.transferFrom( src, 0, src.size() );  // 복사
    		}
    		
    		Toast.makeText(context, "Copy success" , Toast.LENGTH_LONG).show();
    	}catch(Exception e){
    		e.printStackTrace();
    		Toast.makeText(context, "Copy failure" , Toast.LENGTH_LONG).show();
    	}finally{
    		try {
    			if(src != null) src.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		try {
    			if(dst != null) dst.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }

    public static synchronized void writeLogToSdmem(String msg) {
    }        

    /**
     * Runs only when external storage is mounted and writable. Only regular files in the backup
     * directory are deleted, and then the directory itself. File.delete returns false without
     * throwing when a subdirectory keeps it non-empty, so the directory then remains.
     */
    public static void deleteSkyWeatherBackUp(Context context){
    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    		File intMemDir = Environment.getExternalStorageDirectory();
    		if(intMemDir.canWrite()){

    			File backupDir = new File(WeatherConst.WEATHER_BACKUP_DIR);
    			if(backupDir.isDirectory()){
    				File[] listFile = new File(WeatherConst.WEATHER_BACKUP_DIR).listFiles();
    				try{
    					if(listFile.length>0){
    						for(int i=0; i<listFile.length;++i){
    							if(listFile[i].isFile()){
    								listFile[i].delete();
    							}
    						}
    					}
    					backupDir.delete();
    				}catch(Exception e){
    					e.printStackTrace();
    				}    				
    			}    			
    		}
    	}
    }
    
    /**
     * Counts the rows of the weather info table. A null cursor counts as 0, and the cursor is
     * closed before returning.
     */
    public static int getRowCountFromDB(Context context){
    	int retCount = 0;
    	
    	Cursor cityCursor = getWeatherListCursor(context);
    	if(cityCursor!=null)
    		retCount = cityCursor.getCount();
    	if(cityCursor!=null)
    		cityCursor.close();
    	
    	return retCount;
    }
    
    /**
     * Maps a condition code through getWeatherIcon to a coarse group. Icons 1, 2, 8 and 11 give 1;
     * 4, 5, 6, 7 and 9 give 2; 3, 10 and 12 give 3. Example: "13" becomes icon 4, then group 2. A
     * null or non-numeric code makes getWeatherIcon throw NumberFormatException. It is caught
     * here, icon stays 1, and the group is 1.
     */
    public static int getHourlyGroupIndex(String cond){
    	
    	int icon = 1;
    	try{
    		icon = Integer.parseInt(getWeatherIcon(cond));
    	}catch(NumberFormatException e){
    		e.printStackTrace();
    	}
    	
    	int groupIndex = 1;
    	
    	switch (icon) {   	
        case 1:
        case 2:
        case 8:
        case 11:
        	groupIndex = 1;
        	break;
        case 3:
        case 10:
        case 12:
        	groupIndex = 3;
        	break;
        case 4:
        case 5:
        case 6:
        case 7:
        case 9:
        	groupIndex = 2;
        	break;
    	}
    	
    	return groupIndex;
        
    }
    
    /**
     * Adding 0.5 before the int cast rounds a positive value to the nearest pixel. At density 1.5,
     * 7 dip is 10.5 plus 0.5, which gives 11.
     */
    public static int getPixelFromDip(Context context, int dip){
       final float scale = context.getResources().getDisplayMetrics().density;
       int pixel = (int) (dip * scale + 0.5f);
       return pixel;
     }
    
    /**
     * Reverses getPixelFromDip by taking the 0.5 off first, then truncating. At density 1.5, 11 px
     * becomes 10.5 / 1.5 = 7 dip.
     */
    public static int getDIPFromPixel(Context context, float pixel){
       final float scale = context.getResources().getDisplayMetrics().density;
       int dip = (int) ((pixel-0.5f)/ scale);
       
       return dip;
     }
    
	// 현재지역 정보 유무 판단 (현재지역의 최우선 순위)
	public static boolean isExistCurPosWeather(Context context) {
		
		// moveToFirst returns false on an empty cursor, so the result is true only when the
		// current-location row exists. getDeletedLocationCheck relies on this to rank the current
		// location first.
		Cursor cursor = getWeatherCityMatchCursor(context, "cityId:current_location");
		boolean result;
		if (cursor != null && cursor.moveToFirst()) {
			result = true;
		} else {
			result = false;
		}
		
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}    

	
	/**
	 * Date and time are joined with one space, so pDate must follow M/dd/yyyy and pTime must
	 * follow K:mm a with US English AM/PM markers. A null part becomes the text "null", fails to
	 * parse and returns 0.
	 */
	public static long convertDateToMillisec( String pDate, String pTime) {
		
		String dateInString = pDate + " " + pTime;
		SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yyyy K:mm a", Locale.US);
		
		LOG.d("weather", "HDC - TimeZone : " + sdf.getTimeZone().toString());
		
		Date date = null;
		try {
			// The pattern uses K (hour 0-11), so "12:30 PM" parses as 12 hours past noon and lands
			// at 00:30 the next day. Only "0:30 PM" gives 12:30. On a parse failure 0 is returned,
			// which the caller's bands read as night, its default.
			date = sdf.parse(dateInString);
		} catch (ParseException e) {

			e.printStackTrace();
			return 0;
		}
		Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(date);
		LOG.d("weather", "HDC - Time in milliseconds : " + calendar.getTimeInMillis());		
		calendar.setTimeInMillis(calendar.getTimeInMillis());
		LOG.d("weather", "HDC - Time in Date : " + sdf.format(calendar.getTime()));
            
        // Adding the default zone's raw offset undoes the local-zone parse, so the result is the
        // wall-clock time read as if it were GMT. Callers subtract the location's GMT offset to
        // reach true UTC. With a zone of UTC+9, parsing "1/05/2014 6:00 AM" and adding 9 h gives
        // 06:00 GMT that day. The offset in effect at that time includes daylight saving.
        return calendar.getTimeInMillis() + sdf.getTimeZone().getOffset(calendar.getTimeInMillis());			
	};	
}
