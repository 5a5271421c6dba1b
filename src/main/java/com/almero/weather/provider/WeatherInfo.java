/*
 * Defines the schema of one wide SQLite table of weather data and the content URI through which
 * other components reach it. Constants name every column, WEATHER_DATABASE_CREATE joins them into
 * a single CREATE TABLE statement, and the static getters turn a zero-based slot index into the
 * column name for a numbered group. That lets callers loop over forecast days, hourly slots or
 * paired entries instead of naming each column. Lists are flattened into numbered columns, so each
 * location is one row, kept distinct by its unique location code. Nothing holds state: every
 * member is a constant or a pure lookup, so calls need no particular order.
 */
package com.almero.weather.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns is how the _ID constant reaches this class without a qualifier; it
 * supplies the standard "_id" name used for KEY_ID and for the primary key in the create
 * statement. Every member is static, so callers go through the class name and never need an
 * instance.
 */
public class WeatherInfo implements BaseColumns {
	
	public static final String AUTHORITY = "com.almero.weather.provider";
	
    /**
     * Used both as the SQL table name inside WEATHER_DATABASE_CREATE and as the path segment of
     * the content URI, so a rename changes both at once; a table already created on a device under
     * the old name is not renamed by editing this string.
     */
    public static final String WEATHERINFO_TABLE_NAME = "weatherInfo";
    
    public static final Uri WEATHERINFO_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + WEATHERINFO_TABLE_NAME);

    /**
     * Aliases BaseColumns._ID, the string "_id", which Android cursor adapters expect to find. The
     * create statement declares it INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite hands out ids that
     * are never reused, even after rows are deleted.
     */
    public static final String KEY_ID = _ID;
    /**
     * Declared INTEGER, so its values sort numerically (2 before 10), unlike every TEXT column in
     * this table; nothing in this class sets or limits its range.
     */
    public static final String KEY_INDEX = "itemIndex";
    /**
     * The only column declared UNIQUE, so it identifies a row: inserting a second row with a code
     * already present violates the constraint unless the caller picks a conflict policy such as
     * replace. SQLite still allows several rows with NULL here, because NULLs never compare equal.
     */
    public static final String KEY_LOCATIONCODE = "LocationCode";
    public static final String KEY_CITYNAME = "CityName";
    public static final String KEY_STATE = "State";
    public static final String KEY_WEATHERICON = "WeatherIcon";
    /**
     * These two are plain TEXT columns like their neighbours; nothing in this class links them to
     * the F_ and C_ value columns further down.
     */
    public static final String KEY_FAHRENHEIT_UNIT = "FahrenheitUnit";
    public static final String KEY_CELSIUS_UNIT = "CelsiusUnit";
    /**
     * TempUnit through PrecUnit are five TEXT columns stored in every row, so each location
     * carries its own copy of these values instead of sharing one setting across rows.
     */
    public static final String KEY_TEMPUNIT = "TempUnit";
    public static final String KEY_DISTUNIT = "DistUnit";
    public static final String KEY_SPEEDUNIT = "SpeedUnit";
    public static final String KEY_PRESUNIT = "PresUnit";
    public static final String KEY_PRECUNIT = "PrecUnit";
    /**
     * TimeZone and currentGmtOffset are TEXT too, so SQLite keeps exactly the characters written;
     * any arithmetic on the offset has to parse it first.
     */
    public static final String KEY_TIMEZONE = "TimeZone";
    public static final String KEY_CURRENTGMTOFFSET = "currentGmtOffset";
    /**
     * Also TEXT, so comparing two observation times in SQL is a string comparison, which orders
     * them correctly only when the writer uses one fixed-width format.
     */
    public static final String KEY_OBSERVATIONTIME = "ObservationTime";
    
    /**
     * Current temperature kept as an F_/C_ pair of TEXT columns. The same pair scheme recurs for
     * RealFeel, pressure, wind speed, each day's high and low and each hourly slot, and the
     * unit-specific getters below pick one side of a pair.
     */
    public static final String KEY_F_TEMPERATURE = "F_Temperature";
    public static final String KEY_C_TEMPERATURE = "C_Temperature";

    /**
     * RealFeel uses the same F_/C_ layout as the temperature above, so code that picks a prefix
     * for one pair can apply it unchanged here.
     */
    public static final String KEY_F_REALFEEL = "F_RealFeel";
    public static final String KEY_C_REALFEEL = "C_RealFeel";

    /**
     * WeatherText and Humidity have one column each, with no unit variant.
     */
    public static final String KEY_WEATHER_TEXT = "WeatherText";
    public static final String KEY_HUMIDITY = "Humidity";
    /**
     * Here the constant name puts the unit letter last (KEY_PRESSURE_F) while the stored name puts
     * it first ("F_Pressure"), the reverse of the temperature constants; the column names
     * themselves still follow the F_/C_ prefix rule.
     */
    public static final String KEY_PRESSURE_F = "F_Pressure";
    public static final String KEY_PRESSURE_C = "C_Pressure";
    /**
     * WindDirection is a single column; the speed beside it is split into an F_/C_ pair with the
     * same unit-last constant naming as pressure.
     */
    public static final String KEY_WINDDIRECTION = "WindDirection";
    public static final String KEY_WINDSPEED_F = "F_WindSpeed";
    public static final String KEY_WINDSPEED_C = "C_WindSpeed";
    /**
     * ForecastUrl is the last single-value column before the numbered groups; from here to the
     * yesterday high/low columns near the end, every column belongs to a group that has a getter
     * indexed by slot.
     */
    public static final String KEY_FORECAST_URL = "ForecastUrl";
    /**
     * Day group 1 of 5: fourteen columns, each name ending in digit 1. The per-day getters map
     * zero-based index 0 to these names, so index i always selects the columns with suffix i+1.
     */
    public static final String KEY_OBSDATE1 = "ObsDate1";
    public static final String KEY_DAYCODE1 = "DayCode1";
    /**
     * Sunrise and Sunset, like ObsDate and DayCode, have one column per day and one getter each,
     * and all four getters share the same 0-to-4 index mapping.
     */
    public static final String KEY_SUNRISE1 = "Sunrise1";
    public static final String KEY_SUNSET1 = "Sunset1";
    /**
     * Day half of the group: an icon column followed by a high and a low in both units; the night
     * half below repeats the same five-column shape.
     */
    public static final String KEY_DAY_WEATHER_ICON1 = "DayWeatherIcon1";
    /**
     * High and low each come as an F_ and a C_ column, four columns per day half, and each of the
     * four has its own getter, so a caller chooses unit and high/low by choosing the method.
     */
    public static final String KEY_DAY_HIGH_F_TEMP1 = "F_DayHighTemperature1";
    public static final String KEY_DAY_HIGH_C_TEMP1 = "C_DayHighTemperature1";
    public static final String KEY_DAY_LOW_F_TEMP1 = "F_DayLowTemperature1";
    public static final String KEY_DAY_LOW_C_TEMP1 = "C_DayLowTemperature1";
    /**
     * The night half mirrors the day half column for column, including a high and a low per unit,
     * and has its own five getters.
     */
    public static final String KEY_NIGHT_WEATHER_ICON1 = "NightWeatherIcon1";
    public static final String KEY_NIGHT_HIGH_F_TEMP1 = "F_NightHighTemperature1";
    public static final String KEY_NIGHT_HIGH_C_TEMP1 = "C_NightHighTemperature1";
    public static final String KEY_NIGHT_LOW_F_TEMP1 = "F_NightLowTemperature1";
    public static final String KEY_NIGHT_LOW_C_TEMP1 = "C_NightLowTemperature1";

    /**
     * Day group 2, reached through index 1 of every per-day getter; apart from the suffix it is
     * identical to group 1.
     */
    public static final String KEY_OBSDATE2 = "ObsDate2";
    public static final String KEY_DAYCODE2 = "DayCode2";
    public static final String KEY_SUNRISE2 = "Sunrise2";
    public static final String KEY_SUNSET2 = "Sunset2";
    public static final String KEY_DAY_WEATHER_ICON2 = "DayWeatherIcon2";
    public static final String KEY_DAY_HIGH_F_TEMP2 = "F_DayHighTemperature2";
    public static final String KEY_DAY_HIGH_C_TEMP2 = "C_DayHighTemperature2";
    public static final String KEY_DAY_LOW_F_TEMP2 = "F_DayLowTemperature2";
    public static final String KEY_DAY_LOW_C_TEMP2 = "C_DayLowTemperature2";
    public static final String KEY_NIGHT_WEATHER_ICON2 = "NightWeatherIcon2";
    public static final String KEY_NIGHT_HIGH_F_TEMP2 = "F_NightHighTemperature2";
    public static final String KEY_NIGHT_HIGH_C_TEMP2 = "C_NightHighTemperature2";
    public static final String KEY_NIGHT_LOW_F_TEMP2 = "F_NightLowTemperature2";
    public static final String KEY_NIGHT_LOW_C_TEMP2 = "C_NightLowTemperature2";

    /**
     * Day group 3, index 2 in the getters.
     */
    public static final String KEY_OBSDATE3 = "ObsDate3";
    public static final String KEY_DAYCODE3 = "DayCode3";
    public static final String KEY_SUNRISE3 = "Sunrise3";
    public static final String KEY_SUNSET3 = "Sunset3";
    public static final String KEY_DAY_WEATHER_ICON3 = "DayWeatherIcon3";
    public static final String KEY_DAY_HIGH_F_TEMP3 = "F_DayHighTemperature3";
    public static final String KEY_DAY_HIGH_C_TEMP3 = "C_DayHighTemperature3";
    public static final String KEY_DAY_LOW_F_TEMP3 = "F_DayLowTemperature3";
    public static final String KEY_DAY_LOW_C_TEMP3 = "C_DayLowTemperature3";
    public static final String KEY_NIGHT_WEATHER_ICON3 = "NightWeatherIcon3";
    public static final String KEY_NIGHT_HIGH_F_TEMP3 = "F_NightHighTemperature3";
    public static final String KEY_NIGHT_HIGH_C_TEMP3 = "C_NightHighTemperature3";
    public static final String KEY_NIGHT_LOW_F_TEMP3 = "F_NightLowTemperature3";
    public static final String KEY_NIGHT_LOW_C_TEMP3 = "C_NightLowTemperature3";

    /**
     * Day group 4, index 3 in the getters.
     */
    public static final String KEY_OBSDATE4 = "ObsDate4";
    public static final String KEY_DAYCODE4 = "DayCode4";
    public static final String KEY_SUNRISE4 = "Sunrise4";
    public static final String KEY_SUNSET4 = "Sunset4";
    public static final String KEY_DAY_WEATHER_ICON4 = "DayWeatherIcon4";
    public static final String KEY_DAY_HIGH_F_TEMP4 = "F_DayHighTemperature4";
    public static final String KEY_DAY_HIGH_C_TEMP4 = "C_DayHighTemperature4";
    public static final String KEY_DAY_LOW_F_TEMP4 = "F_DayLowTemperature4";
    public static final String KEY_DAY_LOW_C_TEMP4 = "C_DayLowTemperature4";
    public static final String KEY_NIGHT_WEATHER_ICON4 = "NightWeatherIcon4";
    public static final String KEY_NIGHT_HIGH_F_TEMP4 = "F_NightHighTemperature4";
    public static final String KEY_NIGHT_HIGH_C_TEMP4 = "C_NightHighTemperature4";
    public static final String KEY_NIGHT_LOW_F_TEMP4 = "F_NightLowTemperature4";
    public static final String KEY_NIGHT_LOW_C_TEMP4 = "C_NightLowTemperature4";

    /**
     * Day group 5, index 4; it is the last group, and every per-day getter falls back to group 1
     * for any index past it or below zero.
     */
    public static final String KEY_OBSDATE5 = "ObsDate5";
    public static final String KEY_DAYCODE5 = "DayCode5";
    public static final String KEY_SUNRISE5 = "Sunrise5";
    public static final String KEY_SUNSET5 = "Sunset5";
    public static final String KEY_DAY_WEATHER_ICON5 = "DayWeatherIcon5";
    public static final String KEY_DAY_HIGH_F_TEMP5 = "F_DayHighTemperature5";
    public static final String KEY_DAY_HIGH_C_TEMP5 = "C_DayHighTemperature5";
    public static final String KEY_DAY_LOW_F_TEMP5 = "F_DayLowTemperature5";
    public static final String KEY_DAY_LOW_C_TEMP5 = "C_DayLowTemperature5";
    public static final String KEY_NIGHT_WEATHER_ICON5 = "NightWeatherIcon5";
    public static final String KEY_NIGHT_HIGH_F_TEMP5 = "F_NightHighTemperature5";
    public static final String KEY_NIGHT_HIGH_C_TEMP5 = "C_NightHighTemperature5";
    public static final String KEY_NIGHT_LOW_F_TEMP5 = "F_NightLowTemperature5";
    public static final String KEY_NIGHT_LOW_C_TEMP5 = "C_NightLowTemperature5";

    /**
     * Hourly slots 1 to 24 with four columns each (time, icon, F_ and C_ temperature), interleaved
     * by slot rather than grouped by kind. The getHourly methods index them from zero, so slot k
     * is index k-1: index 0 gives HourlyTime1, index 23 gives HourlyTime24.
     */
    public static final String KEY_HOURLY_TIME1 = "HourlyTime1";
    public static final String KEY_HOURLY_ICON1 = "HourlyIcon1";
    /**
     * Each hourly slot carries its temperature in both units; getHourlyFahrenheitTempKey and
     * getHourlyCelciusTempKey select the side for a given slot.
     */
    public static final String KEY_HOURLY_F_TEMP1 = "F_HourlyTemp1";
    public static final String KEY_HOURLY_C_TEMP1 = "C_HourlyTemp1";
    public static final String KEY_HOURLY_TIME2 = "HourlyTime2";
    public static final String KEY_HOURLY_ICON2 = "HourlyIcon2";
    public static final String KEY_HOURLY_F_TEMP2 = "F_HourlyTemp2";
    public static final String KEY_HOURLY_C_TEMP2 = "C_HourlyTemp2";
    public static final String KEY_HOURLY_TIME3 = "HourlyTime3";
    public static final String KEY_HOURLY_ICON3 = "HourlyIcon3";
    public static final String KEY_HOURLY_F_TEMP3 = "F_HourlyTemp3";
    public static final String KEY_HOURLY_C_TEMP3 = "C_HourlyTemp3";
    public static final String KEY_HOURLY_TIME4 = "HourlyTime4";
    public static final String KEY_HOURLY_ICON4 = "HourlyIcon4";
    public static final String KEY_HOURLY_F_TEMP4 = "F_HourlyTemp4";
    public static final String KEY_HOURLY_C_TEMP4 = "C_HourlyTemp4";
    public static final String KEY_HOURLY_TIME5 = "HourlyTime5";
    public static final String KEY_HOURLY_ICON5 = "HourlyIcon5";
    public static final String KEY_HOURLY_F_TEMP5 = "F_HourlyTemp5";
    public static final String KEY_HOURLY_C_TEMP5 = "C_HourlyTemp5";
    public static final String KEY_HOURLY_TIME6 = "HourlyTime6";
    public static final String KEY_HOURLY_ICON6 = "HourlyIcon6";
    public static final String KEY_HOURLY_F_TEMP6 = "F_HourlyTemp6";
    public static final String KEY_HOURLY_C_TEMP6 = "C_HourlyTemp6";
    public static final String KEY_HOURLY_TIME7 = "HourlyTime7";
    public static final String KEY_HOURLY_ICON7 = "HourlyIcon7";
    public static final String KEY_HOURLY_F_TEMP7 = "F_HourlyTemp7";
    public static final String KEY_HOURLY_C_TEMP7 = "C_HourlyTemp7";
    public static final String KEY_HOURLY_TIME8 = "HourlyTime8";
    public static final String KEY_HOURLY_ICON8 = "HourlyIcon8";
    public static final String KEY_HOURLY_F_TEMP8 = "F_HourlyTemp8";
    public static final String KEY_HOURLY_C_TEMP8 = "C_HourlyTemp8";
    public static final String KEY_HOURLY_TIME9 = "HourlyTime9";
    public static final String KEY_HOURLY_ICON9 = "HourlyIcon9";
    public static final String KEY_HOURLY_F_TEMP9 = "F_HourlyTemp9";
    public static final String KEY_HOURLY_C_TEMP9 = "C_HourlyTemp9";
    public static final String KEY_HOURLY_TIME10 = "HourlyTime10";
    public static final String KEY_HOURLY_ICON10 = "HourlyIcon10";
    public static final String KEY_HOURLY_F_TEMP10 = "F_HourlyTemp10";
    public static final String KEY_HOURLY_C_TEMP10 = "C_HourlyTemp10";
    public static final String KEY_HOURLY_TIME11 = "HourlyTime11";
    public static final String KEY_HOURLY_ICON11 = "HourlyIcon11";
    public static final String KEY_HOURLY_F_TEMP11 = "F_HourlyTemp11";
    public static final String KEY_HOURLY_C_TEMP11 = "C_HourlyTemp11";
    public static final String KEY_HOURLY_TIME12 = "HourlyTime12";
    public static final String KEY_HOURLY_ICON12 = "HourlyIcon12";
    public static final String KEY_HOURLY_F_TEMP12 = "F_HourlyTemp12";
    public static final String KEY_HOURLY_C_TEMP12 = "C_HourlyTemp12";
    public static final String KEY_HOURLY_TIME13 = "HourlyTime13";
    public static final String KEY_HOURLY_ICON13 = "HourlyIcon13";
    public static final String KEY_HOURLY_F_TEMP13 = "F_HourlyTemp13";
    public static final String KEY_HOURLY_C_TEMP13 = "C_HourlyTemp13";
    public static final String KEY_HOURLY_TIME14 = "HourlyTime14";
    public static final String KEY_HOURLY_ICON14 = "HourlyIcon14";
    public static final String KEY_HOURLY_F_TEMP14 = "F_HourlyTemp14";
    public static final String KEY_HOURLY_C_TEMP14 = "C_HourlyTemp14";
    public static final String KEY_HOURLY_TIME15 = "HourlyTime15";
    public static final String KEY_HOURLY_ICON15 = "HourlyIcon15";
    public static final String KEY_HOURLY_F_TEMP15 = "F_HourlyTemp15";
    public static final String KEY_HOURLY_C_TEMP15 = "C_HourlyTemp15";
    public static final String KEY_HOURLY_TIME16 = "HourlyTime16";
    public static final String KEY_HOURLY_ICON16 = "HourlyIcon16";
    public static final String KEY_HOURLY_F_TEMP16 = "F_HourlyTemp16";
    public static final String KEY_HOURLY_C_TEMP16 = "C_HourlyTemp16";
    public static final String KEY_HOURLY_TIME17 = "HourlyTime17";
    public static final String KEY_HOURLY_ICON17 = "HourlyIcon17";
    public static final String KEY_HOURLY_F_TEMP17 = "F_HourlyTemp17";
    public static final String KEY_HOURLY_C_TEMP17 = "C_HourlyTemp17";
    public static final String KEY_HOURLY_TIME18 = "HourlyTime18";
    public static final String KEY_HOURLY_ICON18 = "HourlyIcon18";
    public static final String KEY_HOURLY_F_TEMP18 = "F_HourlyTemp18";
    public static final String KEY_HOURLY_C_TEMP18 = "C_HourlyTemp18";
    public static final String KEY_HOURLY_TIME19 = "HourlyTime19";
    public static final String KEY_HOURLY_ICON19 = "HourlyIcon19";
    public static final String KEY_HOURLY_F_TEMP19 = "F_HourlyTemp19";
    public static final String KEY_HOURLY_C_TEMP19 = "C_HourlyTemp19";
    public static final String KEY_HOURLY_TIME20 = "HourlyTime20";
    public static final String KEY_HOURLY_ICON20 = "HourlyIcon20";
    public static final String KEY_HOURLY_F_TEMP20 = "F_HourlyTemp20";
    public static final String KEY_HOURLY_C_TEMP20 = "C_HourlyTemp20";
    public static final String KEY_HOURLY_TIME21 = "HourlyTime21";
    public static final String KEY_HOURLY_ICON21 = "HourlyIcon21";
    public static final String KEY_HOURLY_F_TEMP21 = "F_HourlyTemp21";
    public static final String KEY_HOURLY_C_TEMP21 = "C_HourlyTemp21";
    public static final String KEY_HOURLY_TIME22 = "HourlyTime22";
    public static final String KEY_HOURLY_ICON22 = "HourlyIcon22";
    public static final String KEY_HOURLY_F_TEMP22 = "F_HourlyTemp22";
    public static final String KEY_HOURLY_C_TEMP22 = "C_HourlyTemp22";
    public static final String KEY_HOURLY_TIME23 = "HourlyTime23";
    public static final String KEY_HOURLY_ICON23 = "HourlyIcon23";
    public static final String KEY_HOURLY_F_TEMP23 = "F_HourlyTemp23";
    public static final String KEY_HOURLY_C_TEMP23 = "C_HourlyTemp23";
    public static final String KEY_HOURLY_TIME24 = "HourlyTime24";
    public static final String KEY_HOURLY_ICON24 = "HourlyIcon24";
    public static final String KEY_HOURLY_F_TEMP24 = "F_HourlyTemp24";
    public static final String KEY_HOURLY_C_TEMP24 = "C_HourlyTemp24";
    
    /**
     * Eight info/value pairs numbered 1 to 8. getLifeInfoKey and getLifeValueKey take indexes 0 to
     * 7, and the same index picks both halves of one pair: index 2 gives LifeInfo3 and LifeValue3.
     */
    public static final String KEY_LIFE_INFO1 = "LifeInfo1";
    public static final String KEY_LIFE_VALUE1 = "LifeValue1";
    public static final String KEY_LIFE_INFO2 = "LifeInfo2";
    public static final String KEY_LIFE_VALUE2 = "LifeValue2";
    public static final String KEY_LIFE_INFO3 = "LifeInfo3";
    public static final String KEY_LIFE_VALUE3 = "LifeValue3";
    public static final String KEY_LIFE_INFO4 = "LifeInfo4";
    public static final String KEY_LIFE_VALUE4 = "LifeValue4";
    public static final String KEY_LIFE_INFO5 = "LifeInfo5";
    public static final String KEY_LIFE_VALUE5 = "LifeValue5";
    public static final String KEY_LIFE_INFO6 = "LifeInfo6";
    public static final String KEY_LIFE_VALUE6 = "LifeValue6";
    public static final String KEY_LIFE_INFO7 = "LifeInfo7";
    public static final String KEY_LIFE_VALUE7 = "LifeValue7";
    public static final String KEY_LIFE_INFO8 = "LifeInfo8";
    public static final String KEY_LIFE_VALUE8 = "LifeValue8";
    
    /**
     * Numbered 0 to 23, unlike the hourly slots above, which start at 1, so
     * getTodayHourlyTempKey(i) returns the column whose digits equal i: index 5 gives
     * Today_HourlyTemp5. Each holds one value with no F_/C_ split.
     */
    public static final String KEY_TODAY_HOURLY_TEMP0 = "Today_HourlyTemp0";
    public static final String KEY_TODAY_HOURLY_TEMP1 = "Today_HourlyTemp1";
    public static final String KEY_TODAY_HOURLY_TEMP2 = "Today_HourlyTemp2";
    public static final String KEY_TODAY_HOURLY_TEMP3 = "Today_HourlyTemp3";
    public static final String KEY_TODAY_HOURLY_TEMP4 = "Today_HourlyTemp4";
    public static final String KEY_TODAY_HOURLY_TEMP5 = "Today_HourlyTemp5";
    public static final String KEY_TODAY_HOURLY_TEMP6 = "Today_HourlyTemp6";
    public static final String KEY_TODAY_HOURLY_TEMP7 = "Today_HourlyTemp7";
    public static final String KEY_TODAY_HOURLY_TEMP8 = "Today_HourlyTemp8";
    public static final String KEY_TODAY_HOURLY_TEMP9 = "Today_HourlyTemp9";
    public static final String KEY_TODAY_HOURLY_TEMP10 = "Today_HourlyTemp10";
    public static final String KEY_TODAY_HOURLY_TEMP11 = "Today_HourlyTemp11";
    public static final String KEY_TODAY_HOURLY_TEMP12 = "Today_HourlyTemp12";
    public static final String KEY_TODAY_HOURLY_TEMP13 = "Today_HourlyTemp13";
    public static final String KEY_TODAY_HOURLY_TEMP14 = "Today_HourlyTemp14";
    public static final String KEY_TODAY_HOURLY_TEMP15 = "Today_HourlyTemp15";
    public static final String KEY_TODAY_HOURLY_TEMP16 = "Today_HourlyTemp16";
    public static final String KEY_TODAY_HOURLY_TEMP17 = "Today_HourlyTemp17";
    public static final String KEY_TODAY_HOURLY_TEMP18 = "Today_HourlyTemp18";
    public static final String KEY_TODAY_HOURLY_TEMP19 = "Today_HourlyTemp19";
    public static final String KEY_TODAY_HOURLY_TEMP20 = "Today_HourlyTemp20";
    public static final String KEY_TODAY_HOURLY_TEMP21 = "Today_HourlyTemp21";
    public static final String KEY_TODAY_HOURLY_TEMP22 = "Today_HourlyTemp22";
    public static final String KEY_TODAY_HOURLY_TEMP23 = "Today_HourlyTemp23";

    /**
     * Uses the same 0-to-23 numbering as the today columns, so one index reads the matching slot
     * from both sets: index 14 gives Today_HourlyTemp14 and Yesterday_HourlyTemp14.
     */
    public static final String KEY_YESTERDAY_HOURLY_TEMP0 = "Yesterday_HourlyTemp0";
    public static final String KEY_YESTERDAY_HOURLY_TEMP1 = "Yesterday_HourlyTemp1";
    public static final String KEY_YESTERDAY_HOURLY_TEMP2 = "Yesterday_HourlyTemp2";
    public static final String KEY_YESTERDAY_HOURLY_TEMP3 = "Yesterday_HourlyTemp3";
    public static final String KEY_YESTERDAY_HOURLY_TEMP4 = "Yesterday_HourlyTemp4";
    public static final String KEY_YESTERDAY_HOURLY_TEMP5 = "Yesterday_HourlyTemp5";
    public static final String KEY_YESTERDAY_HOURLY_TEMP6 = "Yesterday_HourlyTemp6";
    public static final String KEY_YESTERDAY_HOURLY_TEMP7 = "Yesterday_HourlyTemp7";
    public static final String KEY_YESTERDAY_HOURLY_TEMP8 = "Yesterday_HourlyTemp8";
    public static final String KEY_YESTERDAY_HOURLY_TEMP9 = "Yesterday_HourlyTemp9";
    public static final String KEY_YESTERDAY_HOURLY_TEMP10 = "Yesterday_HourlyTemp10";
    public static final String KEY_YESTERDAY_HOURLY_TEMP11 = "Yesterday_HourlyTemp11";
    public static final String KEY_YESTERDAY_HOURLY_TEMP12 = "Yesterday_HourlyTemp12";
    public static final String KEY_YESTERDAY_HOURLY_TEMP13 = "Yesterday_HourlyTemp13";
    public static final String KEY_YESTERDAY_HOURLY_TEMP14 = "Yesterday_HourlyTemp14";
    public static final String KEY_YESTERDAY_HOURLY_TEMP15 = "Yesterday_HourlyTemp15";
    public static final String KEY_YESTERDAY_HOURLY_TEMP16 = "Yesterday_HourlyTemp16";
    public static final String KEY_YESTERDAY_HOURLY_TEMP17 = "Yesterday_HourlyTemp17";
    public static final String KEY_YESTERDAY_HOURLY_TEMP18 = "Yesterday_HourlyTemp18";
    public static final String KEY_YESTERDAY_HOURLY_TEMP19 = "Yesterday_HourlyTemp19";
    public static final String KEY_YESTERDAY_HOURLY_TEMP20 = "Yesterday_HourlyTemp20";
    public static final String KEY_YESTERDAY_HOURLY_TEMP21 = "Yesterday_HourlyTemp21";
    public static final String KEY_YESTERDAY_HOURLY_TEMP22 = "Yesterday_HourlyTemp22";
    public static final String KEY_YESTERDAY_HOURLY_TEMP23 = "Yesterday_HourlyTemp23";
    
    /**
     * The digits in these three names are not slot indexes for any getter; code reaches these
     * columns only through the constants themselves.
     */
    public static final String KEY_YESTERDAY_HIGH_TEMP1 = "Yesterday_HighTemperature1";
    public static final String KEY_YESTERDAY_LOW_TEMP1 = "Yesterday_LowTemperature1";
    public static final String KEY_YESTERDAY_HIGH_TEMP2 = "Yesterday_HighTemperature2"; 
    
    /**
     * Update_Time is the final column, the one whose declaration carries the closing ");" in the
     * create statement; a new column has to go before it, or take that closing text over.
     */
    public static final String KEY_UPDATE_TIME = "Update_Time";

    /**
     * Built purely from constants, so it is a compile-time constant and every column name in the
     * SQL equals its KEY_ constant; editing a constant renames the column in tables created
     * afterwards, while an existing table keeps its old columns because this statement only
     * creates a new table. Apart from _id and itemIndex every column is TEXT, so temperatures and
     * other numbers come back as strings and ORDER BY compares them as text ("9" sorts after
     * "10"). Each KEY_ constant declared above appears here once, in declaration order.
     */
    public static final String WEATHER_DATABASE_CREATE = 
                                        "create table " + WEATHERINFO_TABLE_NAME + " ("
                                      + _ID + " integer primary key autoincrement, "
                                      + KEY_INDEX + " INTEGER, "
                                      + KEY_LOCATIONCODE + " TEXT UNIQUE, "
                                      + KEY_CITYNAME + " TEXT, "
                                      + KEY_STATE + " TEXT, "
                                      + KEY_WEATHERICON + " TEXT, "
                                      + KEY_FAHRENHEIT_UNIT + " TEXT, "
                                      + KEY_CELSIUS_UNIT + " TEXT, "
                                      + KEY_TEMPUNIT + " TEXT, "
                                      + KEY_DISTUNIT + " TEXT, "
                                      + KEY_SPEEDUNIT + " TEXT, "
                                      + KEY_PRESUNIT + " TEXT, "
                                      + KEY_PRECUNIT + " TEXT, "
                                      + KEY_TIMEZONE + " TEXT, "
                                      + KEY_CURRENTGMTOFFSET + " TEXT, "
                                      + KEY_OBSERVATIONTIME + " TEXT, "
                                      + KEY_F_TEMPERATURE + " TEXT, "
                                      + KEY_C_TEMPERATURE + " TEXT, " 
                                      + KEY_F_REALFEEL + " TEXT, "
                                      + KEY_C_REALFEEL + " TEXT, "
                                      
                                      + KEY_WEATHER_TEXT + " TEXT, "
                                      + KEY_HUMIDITY + " TEXT, "
                                      + KEY_PRESSURE_F + " TEXT, "
                                      + KEY_PRESSURE_C + " TEXT, "
                                      + KEY_WINDDIRECTION + " TEXT, "
                                      + KEY_WINDSPEED_F + " TEXT, "
                                      + KEY_WINDSPEED_C + " TEXT, "
                                      
                                      + KEY_FORECAST_URL + " TEXT, "
                                      
                                      + KEY_OBSDATE1 + " TEXT, "
                                      + KEY_DAYCODE1 + " TEXT, "
                                      + KEY_SUNRISE1 + " TEXT, "
                                      + KEY_SUNSET1 + " TEXT, "
                                      + KEY_DAY_WEATHER_ICON1 + " TEXT, "
                                      + KEY_DAY_HIGH_F_TEMP1 + " TEXT, "
                                      + KEY_DAY_HIGH_C_TEMP1 + " TEXT, "
                                      + KEY_DAY_LOW_F_TEMP1 + " TEXT, "
                                      + KEY_DAY_LOW_C_TEMP1 + " TEXT, "
                                      + KEY_NIGHT_WEATHER_ICON1 + " TEXT, "
                                      + KEY_NIGHT_HIGH_F_TEMP1 + " TEXT, "
                                      + KEY_NIGHT_HIGH_C_TEMP1 + " TEXT, "
                                      + KEY_NIGHT_LOW_F_TEMP1 + " TEXT, "
                                      + KEY_NIGHT_LOW_C_TEMP1 + " TEXT, "

                                      + KEY_OBSDATE2 + " TEXT, "
                                      + KEY_DAYCODE2 + " TEXT, "
                                      + KEY_SUNRISE2 + " TEXT, "
                                      + KEY_SUNSET2 + " TEXT, "
                                      + KEY_DAY_WEATHER_ICON2 + " TEXT, "
                                      + KEY_DAY_HIGH_F_TEMP2 + " TEXT, "
                                      + KEY_DAY_HIGH_C_TEMP2 + " TEXT, "
                                      + KEY_DAY_LOW_F_TEMP2 + " TEXT, "
                                      + KEY_DAY_LOW_C_TEMP2 + " TEXT, "
                                      + KEY_NIGHT_WEATHER_ICON2 + " TEXT, "
                                      + KEY_NIGHT_HIGH_F_TEMP2 + " TEXT, "
                                      + KEY_NIGHT_HIGH_C_TEMP2 + " TEXT, "
                                      + KEY_NIGHT_LOW_F_TEMP2 + " TEXT, "
                                      + KEY_NIGHT_LOW_C_TEMP2 + " TEXT, "
                                      
                                      + KEY_OBSDATE3 + " TEXT, "
                                      + KEY_DAYCODE3 + " TEXT, "
                                      + KEY_SUNRISE3 + " TEXT, "
                                      + KEY_SUNSET3 + " TEXT, "
                                      + KEY_DAY_WEATHER_ICON3 + " TEXT, "
                                      + KEY_DAY_HIGH_F_TEMP3 + " TEXT, "
                                      + KEY_DAY_HIGH_C_TEMP3 + " TEXT, "
                                      + KEY_DAY_LOW_F_TEMP3 + " TEXT, "
                                      + KEY_DAY_LOW_C_TEMP3 + " TEXT, "
                                      + KEY_NIGHT_WEATHER_ICON3 + " TEXT, "
                                      + KEY_NIGHT_HIGH_F_TEMP3 + " TEXT, "
                                      + KEY_NIGHT_HIGH_C_TEMP3 + " TEXT, "
                                      + KEY_NIGHT_LOW_F_TEMP3 + " TEXT, "
                                      + KEY_NIGHT_LOW_C_TEMP3 + " TEXT, "
                                      
                                      + KEY_OBSDATE4 + " TEXT, "
                                      + KEY_DAYCODE4 + " TEXT, "
                                      + KEY_SUNRISE4 + " TEXT, "
                                      + KEY_SUNSET4 + " TEXT, "
                                      + KEY_DAY_WEATHER_ICON4 + " TEXT, "
                                      + KEY_DAY_HIGH_F_TEMP4 + " TEXT, "
                                      + KEY_DAY_HIGH_C_TEMP4 + " TEXT, "
                                      + KEY_DAY_LOW_F_TEMP4 + " TEXT, "
                                      + KEY_DAY_LOW_C_TEMP4 + " TEXT, "
                                      + KEY_NIGHT_WEATHER_ICON4 + " TEXT, "
                                      + KEY_NIGHT_HIGH_F_TEMP4 + " TEXT, "
                                      + KEY_NIGHT_HIGH_C_TEMP4 + " TEXT, "
                                      + KEY_NIGHT_LOW_F_TEMP4 + " TEXT, "
                                      + KEY_NIGHT_LOW_C_TEMP4 + " TEXT, "

                                      + KEY_OBSDATE5 + " TEXT, "
                                      + KEY_DAYCODE5 + " TEXT, "
                                      + KEY_SUNRISE5 + " TEXT, "
                                      + KEY_SUNSET5 + " TEXT, "
                                      + KEY_DAY_WEATHER_ICON5 + " TEXT, "
                                      + KEY_DAY_HIGH_F_TEMP5 + " TEXT, "
                                      + KEY_DAY_HIGH_C_TEMP5 + " TEXT, "
                                      + KEY_DAY_LOW_F_TEMP5 + " TEXT, "
                                      + KEY_DAY_LOW_C_TEMP5 + " TEXT, "
                                      + KEY_NIGHT_WEATHER_ICON5 + " TEXT, "
                                      + KEY_NIGHT_HIGH_F_TEMP5 + " TEXT, "
                                      + KEY_NIGHT_HIGH_C_TEMP5 + " TEXT, "
                                      + KEY_NIGHT_LOW_F_TEMP5 + " TEXT, "
                                      + KEY_NIGHT_LOW_C_TEMP5 + " TEXT, "
                                      
                                      + KEY_HOURLY_TIME1 + " TEXT, "
                                      + KEY_HOURLY_ICON1 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP1 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP1 + " TEXT, "
                                      + KEY_HOURLY_TIME2 + " TEXT, "
                                      + KEY_HOURLY_ICON2 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP2 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP2 + " TEXT, "
                                      + KEY_HOURLY_TIME3 + " TEXT, "
                                      + KEY_HOURLY_ICON3 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP3 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP3 + " TEXT, "
                                      + KEY_HOURLY_TIME4 + " TEXT, "
                                      + KEY_HOURLY_ICON4 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP4 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP4 + " TEXT, "
                                      + KEY_HOURLY_TIME5 + " TEXT, "
                                      + KEY_HOURLY_ICON5 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP5 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP5 + " TEXT, "
                                      + KEY_HOURLY_TIME6 + " TEXT, "
                                      + KEY_HOURLY_ICON6 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP6 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP6 + " TEXT, "
                                      + KEY_HOURLY_TIME7 + " TEXT, "
                                      + KEY_HOURLY_ICON7 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP7 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP7 + " TEXT, "
                                      + KEY_HOURLY_TIME8 + " TEXT, "
                                      + KEY_HOURLY_ICON8 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP8 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP8 + " TEXT, "
                                      + KEY_HOURLY_TIME9 + " TEXT, "
                                      + KEY_HOURLY_ICON9 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP9 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP9 + " TEXT, "
                                      + KEY_HOURLY_TIME10 + " TEXT, "
                                      + KEY_HOURLY_ICON10 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP10 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP10 + " TEXT, "
                                      + KEY_HOURLY_TIME11 + " TEXT, "
                                      + KEY_HOURLY_ICON11 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP11 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP11 + " TEXT, "
                                      + KEY_HOURLY_TIME12 + " TEXT, "
                                      + KEY_HOURLY_ICON12 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP12 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP12 + " TEXT, "
                                      + KEY_HOURLY_TIME13 + " TEXT, "
                                      + KEY_HOURLY_ICON13 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP13 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP13 + " TEXT, "
                                      + KEY_HOURLY_TIME14 + " TEXT, "
                                      + KEY_HOURLY_ICON14 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP14 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP14 + " TEXT, "
                                      + KEY_HOURLY_TIME15 + " TEXT, "
                                      + KEY_HOURLY_ICON15 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP15 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP15 + " TEXT, "
                                      + KEY_HOURLY_TIME16 + " TEXT, "
                                      + KEY_HOURLY_ICON16 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP16 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP16 + " TEXT, "
                                      + KEY_HOURLY_TIME17 + " TEXT, "
                                      + KEY_HOURLY_ICON17 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP17 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP17 + " TEXT, "
                                      + KEY_HOURLY_TIME18 + " TEXT, "
                                      + KEY_HOURLY_ICON18 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP18 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP18 + " TEXT, "
                                      + KEY_HOURLY_TIME19 + " TEXT, "
                                      + KEY_HOURLY_ICON19 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP19 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP19 + " TEXT, "
                                      + KEY_HOURLY_TIME20 + " TEXT, "
                                      + KEY_HOURLY_ICON20 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP20 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP20 + " TEXT, "
                                      + KEY_HOURLY_TIME21 + " TEXT, "
                                      + KEY_HOURLY_ICON21 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP21 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP21 + " TEXT, "
                                      + KEY_HOURLY_TIME22 + " TEXT, "
                                      + KEY_HOURLY_ICON22 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP22 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP22 + " TEXT, "
                                      + KEY_HOURLY_TIME23 + " TEXT, "
                                      + KEY_HOURLY_ICON23 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP23 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP23 + " TEXT, "
                                      + KEY_HOURLY_TIME24 + " TEXT, "
                                      + KEY_HOURLY_ICON24 + " TEXT, "
                                      + KEY_HOURLY_F_TEMP24 + " TEXT, "
                                      + KEY_HOURLY_C_TEMP24 + " TEXT, "
                                      
                                      + KEY_LIFE_INFO1 + " TEXT, "
                                      + KEY_LIFE_VALUE1 + " TEXT, "
                                      + KEY_LIFE_INFO2 + " TEXT, "
                                      + KEY_LIFE_VALUE2 + " TEXT, "
                                      + KEY_LIFE_INFO3 + " TEXT, "
                                      + KEY_LIFE_VALUE3 + " TEXT, "
                                      + KEY_LIFE_INFO4 + " TEXT, "
                                      + KEY_LIFE_VALUE4 + " TEXT, "
                                      + KEY_LIFE_INFO5 + " TEXT, "
                                      + KEY_LIFE_VALUE5 + " TEXT, "
                                      + KEY_LIFE_INFO6 + " TEXT, "
                                      + KEY_LIFE_VALUE6 + " TEXT, "
                                      + KEY_LIFE_INFO7 + " TEXT, "
                                      + KEY_LIFE_VALUE7 + " TEXT, "
                                      + KEY_LIFE_INFO8 + " TEXT, "
                                      + KEY_LIFE_VALUE8 + " TEXT, "
                                      
                                      + KEY_TODAY_HOURLY_TEMP0 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP1 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP2 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP3 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP4 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP5 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP6 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP7 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP8 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP9 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP10 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP11 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP12 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP13 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP14 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP15 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP16 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP17 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP18 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP19 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP20 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP21 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP22 + " TEXT, "
                                      + KEY_TODAY_HOURLY_TEMP23 + " TEXT, "
                                      
                                      + KEY_YESTERDAY_HOURLY_TEMP0 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP1 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP2 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP3 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP4 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP5 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP6 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP7 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP8 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP9 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP10 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP11 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP12 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP13 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP14 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP15 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP16 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP17 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP18 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP19 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP20 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP21 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP22 + " TEXT, "
                                      + KEY_YESTERDAY_HOURLY_TEMP23 + " TEXT, "
                                      
                                      + KEY_YESTERDAY_HIGH_TEMP1 + " TEXT, "
                                      + KEY_YESTERDAY_LOW_TEMP1 + " TEXT, "
                                      + KEY_YESTERDAY_HIGH_TEMP2 + " TEXT, "
                                      + KEY_UPDATE_TIME + " TEXT);";
    
    /**
     * Maps a zero-based day index to that day's ObsDate column: 0 gives "ObsDate1", 4 gives
     * "ObsDate5". Any other value, negative or 5 and above, reaches default and returns
     * "ObsDate1", so an out-of-range index reads or writes day 1 without throwing.
     */
    public static final String getObsdateKey(int tableIndex) {
        
        // The empty initial value never escapes: every case and the default assign retKey, so the
        // result is always one of the five ObsDate names.
        String retKey = "";
        
        // Cases run 0 to 4, so a caller looping i from 0 while i < 5 can pass i straight in and
        // visit each day group exactly once.
        switch(tableIndex) {
            case 0:
                retKey = KEY_OBSDATE1;
                break;
                
            case 1:
                retKey = KEY_OBSDATE2;
                break;
                
            case 2:
                retKey = KEY_OBSDATE3;
                break;
                
            case 3:
                retKey = KEY_OBSDATE4;
                break;
                
            case 4:
                retKey = KEY_OBSDATE5;
                break;
                
            // Reached for every index outside 0 to 4, for example 5 or -1, and maps it to the
            // first day's column.
            default:
                retKey = KEY_OBSDATE1;
                break;
        }
        
        // The result is one of the class constants, usable directly as a column name in a query
        // projection, selection or insert.
        return retKey;
    }

    /**
     * Same 0-to-4 mapping as getObsdateKey, onto the DayCode columns: index 2 gives "DayCode3",
     * while 7 or -3 give "DayCode1" through the default.
     */
    public static final String getDayCodeKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_DAYCODE1;
                break;
                
            case 1:
                retKey = KEY_DAYCODE2;
                break;
                
            case 2:
                retKey = KEY_DAYCODE3;
                break;
                
            case 3:
                retKey = KEY_DAYCODE4;
                break;
                
            case 4:
                retKey = KEY_DAYCODE5;
                break;
                
            // Falling back to day 1 means a bad index cannot fail here; a caller that must tell
            // day 1 from a bad index has to check the range itself before calling.
            default:
                retKey = KEY_DAYCODE1;
                break;
        }
        
        return retKey;
    }

    /**
     * Returns the Sunrise column for a zero-based day index: 0 gives "Sunrise1", 3 gives
     * "Sunrise4", anything outside 0 to 4 gives "Sunrise1".
     */
    public static final String getSunriseKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_SUNRISE1;
                break;
                
            case 1:
                retKey = KEY_SUNRISE2;
                break;
                
            case 2:
                retKey = KEY_SUNRISE3;
                break;
                
            case 3:
                retKey = KEY_SUNRISE4;
                break;
                
            case 4:
                retKey = KEY_SUNRISE5;
                break;
                
            // As in the other per-day getters, out-of-range indexes land on the first day's column
            // rather than raising an error.
            default:
                retKey = KEY_SUNRISE1;
                break;
        }
        
        return retKey;
    }

    /**
     * Returns the Sunset column for a zero-based day index, paired with getSunriseKey by index:
     * index 1 gives "Sunset2" and the sunrise getter gives "Sunrise2" for the same day.
     */
    public static final String getSunsetKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_SUNSET1;
                break;
                
            case 1:
                retKey = KEY_SUNSET2;
                break;
                
            case 2:
                retKey = KEY_SUNSET3;
                break;
                
            case 3:
                retKey = KEY_SUNSET4;
                break;
                
            case 4:
                retKey = KEY_SUNSET5;
                break;
                
            // Any index outside 0 to 4 returns "Sunset1", the same fallback day as getSunriseKey,
            // so the two stay paired even for bad input.
            default:
                retKey = KEY_SUNSET1;
                break;
        }
        
        return retKey;
    }
    
    /**
     * Returns the day-half icon column for a zero-based day index: 0 gives "DayWeatherIcon1", 4
     * gives "DayWeatherIcon5". getNightWeatherIconKey is its night counterpart with the same
     * mapping.
     */
    public static final String getDayWeatherIconKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_DAY_WEATHER_ICON1;
                break;
                
            case 1:
                retKey = KEY_DAY_WEATHER_ICON2;
                break;
                
            case 2:
                retKey = KEY_DAY_WEATHER_ICON3;
                break;
                
            case 3:
                retKey = KEY_DAY_WEATHER_ICON4;
                break;
                
            case 4:
                retKey = KEY_DAY_WEATHER_ICON5;
                break;
                
            // Default sends indexes such as 5 or -1 to "DayWeatherIcon1".
            default:
                retKey = KEY_DAY_WEATHER_ICON1;
                break;
        }
        
        return retKey;
    }
    
    /**
     * Selects the F_ day-high column: index 0 gives "F_DayHighTemperature1", index 2 gives
     * "F_DayHighTemperature3". getDayHighCelciusTempKey takes the same index for the C_ side of
     * the same day.
     */
    public static final String getDayHighFahrenheitTempKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_DAY_HIGH_F_TEMP1;
                break;
                
            case 1:
                retKey = KEY_DAY_HIGH_F_TEMP2;
                break;
                
            case 2:
                retKey = KEY_DAY_HIGH_F_TEMP3;
                break;
                
            case 3:
                retKey = KEY_DAY_HIGH_F_TEMP4;
                break;
                
            case 4:
                retKey = KEY_DAY_HIGH_F_TEMP5;
                break;
                
            // Out-of-range indexes give "F_DayHighTemperature1", the first day's value.
            default:
                retKey = KEY_DAY_HIGH_F_TEMP1;
                break;
        }
        
        return retKey;
    }

    /**
     * C_ counterpart of getDayHighFahrenheitTempKey with an identical index mapping, so a caller
     * can choose the method by unit and keep the loop index unchanged: index 3 gives
     * "C_DayHighTemperature4".
     */
    public static final String getDayHighCelciusTempKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_DAY_HIGH_C_TEMP1;
                break;
                
            case 1:
                retKey = KEY_DAY_HIGH_C_TEMP2;
                break;
                
            case 2:
                retKey = KEY_DAY_HIGH_C_TEMP3;
                break;
                
            case 3:
                retKey = KEY_DAY_HIGH_C_TEMP4;
                break;
                
            case 4:
                retKey = KEY_DAY_HIGH_C_TEMP5;
                break;
                
            // Any index outside 0 to 4 gives "C_DayHighTemperature1".
            default:
                retKey = KEY_DAY_HIGH_C_TEMP1;
                break;
        }
        
        return retKey;
    }
    
    /**
     * Selects the F_ day-low column: index 1 gives "F_DayLowTemperature2". Together with the high
     * getter, the same index yields the high/low range of one day in one unit.
     */
    public static final String getDayLowFahrenheitTempKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_DAY_LOW_F_TEMP1;
                break;
                
            case 1:
                retKey = KEY_DAY_LOW_F_TEMP2;
                break;
                
            case 2:
                retKey = KEY_DAY_LOW_F_TEMP3;
                break;
                
            case 3:
                retKey = KEY_DAY_LOW_F_TEMP4;
                break;
                
            case 4:
                retKey = KEY_DAY_LOW_F_TEMP5;
                break;
                
            // Out-of-range indexes return the first day's low, "F_DayLowTemperature1".
            default:
                retKey = KEY_DAY_LOW_F_TEMP1;
                break;
        }
        
        return retKey;
    }

    /**
     * C_ counterpart of getDayLowFahrenheitTempKey: index 4 gives "C_DayLowTemperature5", the last
     * day.
     */
    public static final String getDayLowCelciusTempKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_DAY_LOW_C_TEMP1;
                break;
                
            case 1:
                retKey = KEY_DAY_LOW_C_TEMP2;
                break;
                
            case 2:
                retKey = KEY_DAY_LOW_C_TEMP3;
                break;
                
            case 3:
                retKey = KEY_DAY_LOW_C_TEMP4;
                break;
                
            case 4:
                retKey = KEY_DAY_LOW_C_TEMP5;
                break;
                
            // Default maps indexes such as 5 to "C_DayLowTemperature1".
            default:
                retKey = KEY_DAY_LOW_C_TEMP1;
                break;
        }
        
        return retKey;
    }

    /**
     * Returns the night-half icon column for a zero-based day index: 0 gives "NightWeatherIcon1",
     * 2 gives "NightWeatherIcon3"; it matches getDayWeatherIconKey index for index.
     */
    public static final String getNightWeatherIconKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_NIGHT_WEATHER_ICON1;
                break;
                
            case 1:
                retKey = KEY_NIGHT_WEATHER_ICON2;
                break;
                
            case 2:
                retKey = KEY_NIGHT_WEATHER_ICON3;
                break;
                
            case 3:
                retKey = KEY_NIGHT_WEATHER_ICON4;
                break;
                
            case 4:
                retKey = KEY_NIGHT_WEATHER_ICON5;
                break;
                
            // Indexes outside 0 to 4 fall back to "NightWeatherIcon1".
            default:
                retKey = KEY_NIGHT_WEATHER_ICON1;
                break;
        }
        
        return retKey;
    }

    /**
     * Selects the F_ night-high column: index 0 gives "F_NightHighTemperature1". The night half
     * stores both a high and a low per unit, so there are four night temperature getters, just as
     * for the day half.
     */
    public static final String getNightHighFahrenheitTempKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_NIGHT_HIGH_F_TEMP1;
                break;
                
            case 1:
                retKey = KEY_NIGHT_HIGH_F_TEMP2;
                break;
                
            case 2:
                retKey = KEY_NIGHT_HIGH_F_TEMP3;
                break;
                
            case 3:
                retKey = KEY_NIGHT_HIGH_F_TEMP4;
                break;
                
            case 4:
                retKey = KEY_NIGHT_HIGH_F_TEMP5;
                break;
                
            // Out-of-range indexes give "F_NightHighTemperature1".
            default:
                retKey = KEY_NIGHT_HIGH_F_TEMP1;
                break;
        }
        
        return retKey;
    }

    /**
     * C_ counterpart of getNightHighFahrenheitTempKey: index 3 gives "C_NightHighTemperature4".
     */
    public static final String getNightHighCelciusTempKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_NIGHT_HIGH_C_TEMP1;
                break;
                
            case 1:
                retKey = KEY_NIGHT_HIGH_C_TEMP2;
                break;
                
            case 2:
                retKey = KEY_NIGHT_HIGH_C_TEMP3;
                break;
                
            case 3:
                retKey = KEY_NIGHT_HIGH_C_TEMP4;
                break;
                
            case 4:
                retKey = KEY_NIGHT_HIGH_C_TEMP5;
                break;
                
            // Default returns "C_NightHighTemperature1" for any index outside 0 to 4.
            default:
                retKey = KEY_NIGHT_HIGH_C_TEMP1;
                break;
        }
        
        return retKey;
    }

    /**
     * Selects the F_ night-low column: index 2 gives "F_NightLowTemperature3".
     */
    public static final String getNightLowFahrenheitTempKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_NIGHT_LOW_F_TEMP1;
                break;
                
            case 1:
                retKey = KEY_NIGHT_LOW_F_TEMP2;
                break;
                
            case 2:
                retKey = KEY_NIGHT_LOW_F_TEMP3;
                break;
                
            case 3:
                retKey = KEY_NIGHT_LOW_F_TEMP4;
                break;
                
            case 4:
                retKey = KEY_NIGHT_LOW_F_TEMP5;
                break;
                
            // Indexes such as -1 or 5 land on "F_NightLowTemperature1".
            default:
                retKey = KEY_NIGHT_LOW_F_TEMP1;
                break;
        }
        
        return retKey;
    }

    /**
     * C_ counterpart of getNightLowFahrenheitTempKey: index 1 gives "C_NightLowTemperature2",
     * index 4 gives "C_NightLowTemperature5".
     */
    public static final String getNightLowCelciusTempKey(int tableIndex) {
        
        String retKey = "";
        
        switch(tableIndex) {
            case 0:
                retKey = KEY_NIGHT_LOW_C_TEMP1;
                break;
                
            case 1:
                retKey = KEY_NIGHT_LOW_C_TEMP2;
                break;
                
            case 2:
                retKey = KEY_NIGHT_LOW_C_TEMP3;
                break;
                
            case 3:
                retKey = KEY_NIGHT_LOW_C_TEMP4;
                break;
                
            case 4:
                retKey = KEY_NIGHT_LOW_C_TEMP5;
                break;
                
            // Like every per-day getter, any index outside 0 to 4 maps to the first day's column,
            // here "C_NightLowTemperature1".
            default:
                retKey = KEY_NIGHT_LOW_C_TEMP1;
                break;
        }
        
        // Always one of the five C_NightLowTemperature names; the method never returns the empty
        // string it started with.
        return retKey;
    }

    /**
     * Maps a zero-based hourly index to its time column through an array lookup instead of a
     * switch: index 0 gives "HourlyTime1", index 23 gives "HourlyTime24", and 24 or -1 give
     * "HourlyTime1".
     */
    public static final String getHourlyTimeKey(int hourlyIndex) {

        // Pre-set to slot 1's key, which is exactly what an out-of-range index returns, since the
        // assignment below is skipped in that case.
        String retKey = KEY_HOURLY_TIME1;
        // Array position i holds the key with suffix i+1, and its length of 24 is the bound
        // checked below; the array is built anew on every call.
        String [] timeKeyArray = new String[] {KEY_HOURLY_TIME1, KEY_HOURLY_TIME2, KEY_HOURLY_TIME3, KEY_HOURLY_TIME4, KEY_HOURLY_TIME5, 
                KEY_HOURLY_TIME6, KEY_HOURLY_TIME7, KEY_HOURLY_TIME8, KEY_HOURLY_TIME9, KEY_HOURLY_TIME10, KEY_HOURLY_TIME11, KEY_HOURLY_TIME12, 
                KEY_HOURLY_TIME13, KEY_HOURLY_TIME14, KEY_HOURLY_TIME15, KEY_HOURLY_TIME16, KEY_HOURLY_TIME17, KEY_HOURLY_TIME18, KEY_HOURLY_TIME19, 
                KEY_HOURLY_TIME20, KEY_HOURLY_TIME21, KEY_HOURLY_TIME22, KEY_HOURLY_TIME23, KEY_HOURLY_TIME24};

        // The check excludes both negative values and values of 24 or more; without it a bad index
        // would throw ArrayIndexOutOfBoundsException instead of returning the slot-1 fallback.
        if (hourlyIndex >= 0 && hourlyIndex < timeKeyArray.length) {
            retKey = timeKeyArray[hourlyIndex];
        }

        // Result is always one of the 24 HourlyTime constants.
        return retKey;
    }
    
    /**
     * Icon column for a zero-based hourly slot, same mapping as getHourlyTimeKey: index 10 gives
     * "HourlyIcon11", and the time getter gives "HourlyTime11" for the same slot.
     */
    public static final String getHourlyIconKey(int hourlyIndex) {

        // Fallback for indexes outside 0 to 23.
        String retKey = KEY_HOURLY_ICON1;
        String [] iconKeyArray = new String[] {KEY_HOURLY_ICON1, KEY_HOURLY_ICON2, KEY_HOURLY_ICON3, KEY_HOURLY_ICON4, KEY_HOURLY_ICON5, 
                KEY_HOURLY_ICON6, KEY_HOURLY_ICON7, KEY_HOURLY_ICON8, KEY_HOURLY_ICON9, KEY_HOURLY_ICON10, KEY_HOURLY_ICON11, KEY_HOURLY_ICON12, 
                KEY_HOURLY_ICON13, KEY_HOURLY_ICON14, KEY_HOURLY_ICON15, KEY_HOURLY_ICON16, KEY_HOURLY_ICON17, KEY_HOURLY_ICON18, KEY_HOURLY_ICON19, 
                KEY_HOURLY_ICON20, KEY_HOURLY_ICON21, KEY_HOURLY_ICON22, KEY_HOURLY_ICON23, KEY_HOURLY_ICON24};

        // Same guard as the time getter, so a bad index returns "HourlyIcon1" rather than
        // throwing.
        if (hourlyIndex >= 0 && hourlyIndex < iconKeyArray.length) {
            retKey = iconKeyArray[hourlyIndex];
        }

        return retKey;
    }

    /**
     * F_ temperature column for a zero-based hourly slot: index 0 gives "F_HourlyTemp1", index 23
     * gives "F_HourlyTemp24".
     */
    public static final String getHourlyFahrenheitTempKey(int hourlyIndex) {

        // Returned unchanged when the index is out of range, e.g. for 30.
        String retKey = KEY_HOURLY_F_TEMP1;
        String [] tempKeyArray = new String[] {KEY_HOURLY_F_TEMP1, KEY_HOURLY_F_TEMP2, KEY_HOURLY_F_TEMP3, KEY_HOURLY_F_TEMP4, KEY_HOURLY_F_TEMP5, 
                KEY_HOURLY_F_TEMP6, KEY_HOURLY_F_TEMP7, KEY_HOURLY_F_TEMP8, KEY_HOURLY_F_TEMP9, KEY_HOURLY_F_TEMP10, KEY_HOURLY_F_TEMP11, KEY_HOURLY_F_TEMP12, 
                KEY_HOURLY_F_TEMP13, KEY_HOURLY_F_TEMP14, KEY_HOURLY_F_TEMP15, KEY_HOURLY_F_TEMP16, KEY_HOURLY_F_TEMP17, KEY_HOURLY_F_TEMP18, KEY_HOURLY_F_TEMP19, 
                KEY_HOURLY_F_TEMP20, KEY_HOURLY_F_TEMP21, KEY_HOURLY_F_TEMP22, KEY_HOURLY_F_TEMP23, KEY_HOURLY_F_TEMP24};

        // Bound comes from the array length, so the valid range tracks the number of keys listed
        // above.
        if (hourlyIndex >= 0 && hourlyIndex < tempKeyArray.length) {
            retKey = tempKeyArray[hourlyIndex];
        }

        return retKey;
    }
    
    /**
     * C_ counterpart of getHourlyFahrenheitTempKey, with the same zero-based mapping: index 5
     * gives "C_HourlyTemp6".
     */
    public static final String getHourlyCelciusTempKey(int hourlyIndex) {

        // Fallback key for indexes outside 0 to 23.
        String retKey = KEY_HOURLY_C_TEMP1;
        String [] tempKeyArray = new String[] {KEY_HOURLY_C_TEMP1, KEY_HOURLY_C_TEMP2, KEY_HOURLY_C_TEMP3, KEY_HOURLY_C_TEMP4, KEY_HOURLY_C_TEMP5, 
                KEY_HOURLY_C_TEMP6, KEY_HOURLY_C_TEMP7, KEY_HOURLY_C_TEMP8, KEY_HOURLY_C_TEMP9, KEY_HOURLY_C_TEMP10, KEY_HOURLY_C_TEMP11, KEY_HOURLY_C_TEMP12, 
                KEY_HOURLY_C_TEMP13, KEY_HOURLY_C_TEMP14, KEY_HOURLY_C_TEMP15, KEY_HOURLY_C_TEMP16, KEY_HOURLY_C_TEMP17, KEY_HOURLY_C_TEMP18, KEY_HOURLY_C_TEMP19, 
                KEY_HOURLY_C_TEMP20, KEY_HOURLY_C_TEMP21, KEY_HOURLY_C_TEMP22, KEY_HOURLY_C_TEMP23, KEY_HOURLY_C_TEMP24};

        // Only indexes 0 to 23 replace the fallback.
        if (hourlyIndex >= 0 && hourlyIndex < tempKeyArray.length) {
            retKey = tempKeyArray[hourlyIndex];
        }

        return retKey;
    }
    
    /**
     * Maps index 0 to 7 onto LifeInfo1 to LifeInfo8: index 7 gives "LifeInfo8", while 8 or -1 give
     * "LifeInfo1".
     */
    public static final String getLifeInfoKey(int lifeIndex) {

        // Starting value and fallback in one, as in the hourly getters.
        String retKey = KEY_LIFE_INFO1;
        // Eight entries, so the valid range is 0 to 7; position i holds suffix i+1.
        String [] lifeKeyArray = new String[] {KEY_LIFE_INFO1, KEY_LIFE_INFO2, KEY_LIFE_INFO3, KEY_LIFE_INFO4, KEY_LIFE_INFO5, 
                KEY_LIFE_INFO6, KEY_LIFE_INFO7, KEY_LIFE_INFO8};

        // Any index of 8 or more, or below 0, leaves the fallback in place.
        if (lifeIndex >= 0 && lifeIndex < lifeKeyArray.length) {
            retKey = lifeKeyArray[lifeIndex];
        }

        return retKey;
    }
    
    /**
     * Value half of the pairs, indexed like getLifeInfoKey so the same index yields matching
     * names: index 4 gives "LifeValue5" alongside "LifeInfo5".
     */
    public static final String getLifeValueKey(int lifeIndex) {

        String retKey = KEY_LIFE_VALUE1;
        // Same eight-entry layout as the info array; the two arrays have to stay in the same order
        // for indexes to keep pairing.
        String [] lifeKeyArray = new String[] {KEY_LIFE_VALUE1, KEY_LIFE_VALUE2, KEY_LIFE_VALUE3, KEY_LIFE_VALUE4, KEY_LIFE_VALUE5, 
                KEY_LIFE_VALUE6, KEY_LIFE_VALUE7, KEY_LIFE_VALUE8};

        // Out-of-range indexes return "LifeValue1", the same fallback slot as getLifeInfoKey, so
        // the pair stays aligned even for bad input.
        if (lifeIndex >= 0 && lifeIndex < lifeKeyArray.length) {
            retKey = lifeKeyArray[lifeIndex];
        }

        return retKey;
    }

    /**
     * Returns the Today_HourlyTemp column for index 0 to 23; because these names are numbered from
     * 0, the index and the suffix are equal: index 0 gives "Today_HourlyTemp0", index 23 gives
     * "Today_HourlyTemp23".
     */
    public static final String getTodayHourlyTempKey(int index) {

        // Fallback is the 0 column, so an index such as 24 or -2 returns "Today_HourlyTemp0".
        String retKey = KEY_TODAY_HOURLY_TEMP0;
        // 24 entries in suffix order 0 to 23, so position i holds suffix i, unlike the HourlyTime
        // arrays, which are offset by one.
        String [] hourlyTempKeyArray = new String[] {KEY_TODAY_HOURLY_TEMP0, KEY_TODAY_HOURLY_TEMP1, KEY_TODAY_HOURLY_TEMP2, KEY_TODAY_HOURLY_TEMP3, KEY_TODAY_HOURLY_TEMP4, 
                KEY_TODAY_HOURLY_TEMP5, KEY_TODAY_HOURLY_TEMP6, KEY_TODAY_HOURLY_TEMP7, KEY_TODAY_HOURLY_TEMP8, KEY_TODAY_HOURLY_TEMP9, 
                KEY_TODAY_HOURLY_TEMP10, KEY_TODAY_HOURLY_TEMP11, KEY_TODAY_HOURLY_TEMP12, KEY_TODAY_HOURLY_TEMP13, KEY_TODAY_HOURLY_TEMP14, 
                KEY_TODAY_HOURLY_TEMP15, KEY_TODAY_HOURLY_TEMP16, KEY_TODAY_HOURLY_TEMP17, KEY_TODAY_HOURLY_TEMP18, KEY_TODAY_HOURLY_TEMP19, 
                KEY_TODAY_HOURLY_TEMP20, KEY_TODAY_HOURLY_TEMP21, KEY_TODAY_HOURLY_TEMP22, KEY_TODAY_HOURLY_TEMP23};

        // Guard keeps indexes outside 0 to 23 from throwing and leaves the fallback.
        if (index >= 0 && index < hourlyTempKeyArray.length) {
            retKey = hourlyTempKeyArray[index];
        }

        return retKey;
    }

    /**
     * Yesterday counterpart of getTodayHourlyTempKey with the same suffix-equals-index mapping:
     * index 12 gives "Yesterday_HourlyTemp12".
     */
    public static final String getYesterdayHourlyTempKey(int index) {

        // Out-of-range indexes return "Yesterday_HourlyTemp0".
        String retKey = KEY_YESTERDAY_HOURLY_TEMP0;
        String [] hourlyTempKeyArray = new String[] {KEY_YESTERDAY_HOURLY_TEMP0, KEY_YESTERDAY_HOURLY_TEMP1, KEY_YESTERDAY_HOURLY_TEMP2, KEY_YESTERDAY_HOURLY_TEMP3, KEY_YESTERDAY_HOURLY_TEMP4, 
                KEY_YESTERDAY_HOURLY_TEMP5, KEY_YESTERDAY_HOURLY_TEMP6, KEY_YESTERDAY_HOURLY_TEMP7, KEY_YESTERDAY_HOURLY_TEMP8, KEY_YESTERDAY_HOURLY_TEMP9, 
                KEY_YESTERDAY_HOURLY_TEMP10, KEY_YESTERDAY_HOURLY_TEMP11, KEY_YESTERDAY_HOURLY_TEMP12, KEY_YESTERDAY_HOURLY_TEMP13, KEY_YESTERDAY_HOURLY_TEMP14, 
                KEY_YESTERDAY_HOURLY_TEMP15, KEY_YESTERDAY_HOURLY_TEMP16, KEY_YESTERDAY_HOURLY_TEMP17, KEY_YESTERDAY_HOURLY_TEMP18, KEY_YESTERDAY_HOURLY_TEMP19, 
                KEY_YESTERDAY_HOURLY_TEMP20, KEY_YESTERDAY_HOURLY_TEMP21, KEY_YESTERDAY_HOURLY_TEMP22, KEY_YESTERDAY_HOURLY_TEMP23};

        // Same 0-to-23 bound as the today getter, so one loop index can read both days in step.
        if (index >= 0 && index < hourlyTempKeyArray.length) {
            retKey = hourlyTempKeyArray[index];
        }

        // Always one of the 24 Yesterday_HourlyTemp constants.
        return retKey;
    }

}
