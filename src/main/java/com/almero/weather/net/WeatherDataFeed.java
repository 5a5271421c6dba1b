/*
 * Holds one location's weather report, parsed from XML DOM elements into inner holder objects for
 * units, location, current conditions, a five-day and 24-hour forecast, and ranked life indices.
 * The package-private parse methods each take their matching element. parseUnits must run before
 * parseCurrentCondition and parseForecast, because both branch on the temperature unit it stores
 * and read that unit without a null check. For current temperature, pressure and wind speed, and
 * for forecast temperatures, the parse step stores the reported value under its own unit and a
 * converted copy under the other unit. Readers can then use either unit without converting. All
 * values are kept as strings, and the holders expose getters and setters over this shared state.
 */
package com.almero.weather.net;

import android.content.Context;
import android.content.res.Resources;
import android.provider.BaseColumns;

import com.almero.weather.R;
import com.almero.weather.common.DayOrNighttime;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Implements BaseColumns, which adds only the _ID and _COUNT column-name constants. The holder
 * classes are inner (non-static) classes, so each instance is tied to a feed. The feed creates one
 * of each in init, and the getters return those same objects.
 */
public class WeatherDataFeed implements BaseColumns {

    /**
     * Sentinel returned by getLifeInfoNameIndex when a name is not found; parseLifeInfo drops any
     * entry whose index is this value or higher.
     */
    private final int LIFE_INFO_MAX = 29;
    
    public static final String LOCATION = "location";
    public static final String METRIC = "metric";

    private String mCityName;
    private String mLocationCode;
    private String mState;
    private String mFahrenheit;
    private String mCelsius;
    private String mWeatherIcon;
    private String mUpdateTime;

    private Units mUnits;
    private Local mLocal;
    private CurrentConditions mCurrentCondition;
    private Forecast mForecast;
    private Life mLife;
    
    /**
     * Every constructor delegates to an init overload; any field that a constructor does not take
     * stays null.
     */
    public WeatherDataFeed() {
        init(null, null);
    }

    public WeatherDataFeed(String _locationCode) {
        init(null, _locationCode);
    }

    public WeatherDataFeed(String _cityName, String _locationCode) {
        init(_cityName, _locationCode);
    }

    public WeatherDataFeed(String _cityName, String _locationCode, String _state) {
        init(_cityName, _locationCode, _state);
    }
    
    public WeatherDataFeed(String _cityName, String _locationCode, String _state, 
            String _weatherIcon, String _fahrenUnit, String _celsiusUnit) {
        init(_cityName, _locationCode, _state, _weatherIcon, _fahrenUnit, _celsiusUnit);
    }
    
    /**
     * Builds fresh, empty holders so the parse methods can write into them straight away; state,
     * icon and unit strings stay null here.
     */
    private final void init(String _cityName, String _locationCode) {
        mCityName = _cityName;
        mLocationCode = _locationCode;
        mUnits = new Units();
        mLocal = new Local();
        mCurrentCondition = new CurrentConditions();
        mForecast = new Forecast();
        mLife = new Life();
    }
    
    /**
     * Same as the two-argument init, but also keeps the state name.
     */
    private final void init(String _cityName, String _locationCode, String _state) {
        mCityName = _cityName;
        mLocationCode = _locationCode;
        mState = _state;
        mUnits = new Units();
        mLocal = new Local();
        mCurrentCondition = new CurrentConditions();
        mForecast = new Forecast();
        mLife = new Life();
    }
    
    /**
     * Sets every top-level string except mUpdateTime, which only setUpdateTime assigns.
     */
    private final void init(String _cityName, String _locationCode, String _state, 
            String _weatherIcon, String _fahrenUnit, String _celsiusUnit) {
        mCityName = _cityName;
        mLocationCode = _locationCode;
        mState = _state;
        mWeatherIcon = _weatherIcon;
        mFahrenheit = _fahrenUnit;
        mCelsius = _celsiusUnit;
        mUnits = new Units();
        mLocal = new Local();
        mCurrentCondition = new CurrentConditions();
        mForecast = new Forecast();
        mLife = new Life();
    }
    
    public final String getCityName() {
        return this.mCityName;
    }

    public final String getLocationCode() {
        return this.mLocationCode;
    }

    public final String getState() {
        return this.mState;
    }

    public final String getWeatherIcon() {
        return this.mWeatherIcon;
    }

    public final String getFahrenheit() {
        return this.mFahrenheit;
    }

    public final String getCelsius() {
        return this.mCelsius;
    }

    /**
     * Replaces the value returned by getLocationCode; city name and state are left as they were.
     */
    public final void setLocation(String _location) {
        this.mLocationCode = _location;
    }
    
    public final void setWeatherIcon(String _weatherIcon) {
        this.mWeatherIcon = _weatherIcon;
    }
    
    public final void setFahrenheit(String _fahrenheit) {
        this.mFahrenheit = _fahrenheit;
    }

    public final void setCelsius(String _celsius) {
        this.mCelsius = _celsius;
    }
    
    public final void setUpdateTime(String _update) {
        this.mUpdateTime = _update;
    }
    
    public final Units getUnits() {
        return mUnits;
    }
    
    public final Local getLocal() {
        return mLocal;
    }
    
    public final CurrentConditions getCurrentConditions() {
        return mCurrentCondition;
    }
    
    public final Forecast getForecast() {
        return mForecast;
    }
    
    public final Life getLife() {
        return mLife;
    }

    public final String getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * A null element leaves mUnits untouched, including mTemp, so later parse calls that test
     * mUnits.mTemp would throw NullPointerException. The temperature unit comes from the metric
     * argument, not from the element: 0 selects "F", and any other value, such as 1 or -1, selects
     * "C". The other four units are copied as strings from child nodes.
     */
    final void parseUnits(Element element, int metric) {

        if (element != null) {
            // metric 0 means fahrenheit
            if (metric == 0) {
                mUnits.mTemp = "F";
            } else {
                mUnits.mTemp = "C";
            }
            mUnits.mDist = DOMParserHelper.getChildNodeValue(element, "dist");
            mUnits.mSpeed = DOMParserHelper.getChildNodeValue(element, "speed");
            mUnits.mPres = DOMParserHelper.getChildNodeValue(element, "pres");
            mUnits.mPrec = DOMParserHelper.getChildNodeValue(element, "prec");
        }
    }

    /**
     * Copies the city, time zone and GMT offset directly. It chooses the state from either the
     * administrative area or the country, and stores the city id with a prefix.
     */
    final void parseLocal(Element element) {

        if (element != null) {
            mLocal.mCity = DOMParserHelper.getChildNodeValue(element, "city");
            String mCountry = DOMParserHelper.getChildNodeValue(element, "country");
            String mAdmin = DOMParserHelper.getChildNodeValue(element, "adminArea");
            // adminArea is used as the state only if it is non-empty and differs from the city.
            // For example, city "Springfield" with adminArea "Springfield", or an empty adminArea,
            // falls back to the country.
            if (!mAdmin.equals("") && !(mAdmin.equals(mLocal.mCity))) {
                mLocal.mState = mAdmin;
            } else {
                mLocal.mState = mCountry;
            }
            // Stored with a literal prefix, so a cityId child of "123" is kept as "cityId:123".
            mLocal.mCityId = "cityId:" + DOMParserHelper.getChildNodeValue(element, "cityId");
            mLocal.mTimeZone = DOMParserHelper.getChildNodeValue(element, "timeZone");
            mLocal.mCurrentGMTOffset = DOMParserHelper.getChildNodeValue(element, "currentGmtOffset");
        }
    }

    /**
     * Reads the observation time, then the four unit-dependent values, then the unit-free text
     * fields. It relies on parseUnits having already set mUnits.mTemp.
     */
    final void parseCurrentCondition(Element element) {

        if (element != null) {

            mCurrentCondition.mObservationtime = DOMParserHelper.getChildNodeValue(element, "observationtime");

            // Only an exact "F" takes this branch; "C" or any other string is treated as Celsius.
            // In each pair, the raw value is assigned before the conversion runs, because the
            // pressure and wind converters return that field when parsing fails.
            if (mUnits.mTemp.equals("F")) {
                mCurrentCondition.mF_Pressure = DOMParserHelper.getChildNodeValue(element, "pressure");
                mCurrentCondition.mC_Pressure = changePressureFahrenheitToCelcius(mCurrentCondition.mF_Pressure);
                mCurrentCondition.mF_Windspeed = DOMParserHelper.getChildNodeValue(element, "windspeed");
                mCurrentCondition.mC_Windspeed = changeWindspeedFahrenheitToCelcius(mCurrentCondition.mF_Windspeed);
                mCurrentCondition.mF_Temperature = DOMParserHelper.getChildNodeValue(element, "temperature");
                mCurrentCondition.mC_Temperature = changeFahrenheitToCelcius(mCurrentCondition.mF_Temperature);
                mCurrentCondition.mF_Realfeel = DOMParserHelper.getChildNodeValue(element, "realfeel");
                mCurrentCondition.mC_Realfeel = changeFahrenheitToCelcius(mCurrentCondition.mF_Realfeel);
            } else {
                mCurrentCondition.mC_Pressure = DOMParserHelper.getChildNodeValue(element, "pressure");
                mCurrentCondition.mF_Pressure = changePressureCelciusToFahrenheit(mCurrentCondition.mC_Pressure);
                mCurrentCondition.mC_Windspeed = DOMParserHelper.getChildNodeValue(element, "windspeed");
                mCurrentCondition.mF_Windspeed = changeWindspeedCelciusToFahrenheit(mCurrentCondition.mC_Windspeed);
                mCurrentCondition.mC_Temperature = DOMParserHelper.getChildNodeValue(element, "temperature");
                mCurrentCondition.mF_Temperature = changeCelciusToFahrenheit(mCurrentCondition.mC_Temperature);
                mCurrentCondition.mC_Realfeel = DOMParserHelper.getChildNodeValue(element, "realfeel");
                mCurrentCondition.mF_Realfeel = changeCelciusToFahrenheit(mCurrentCondition.mC_Realfeel);
            }

            mCurrentCondition.mHumidity = DOMParserHelper.getChildNodeValue(element, "humidity");
            mCurrentCondition.mWeathertext = DOMParserHelper.getChildNodeValue(element, "weathertext");
            mCurrentCondition.mWeathericon = DOMParserHelper.getChildNodeValue(element, "weathericon");
            mCurrentCondition.mWinddirection = DOMParserHelper.getChildNodeValue(element, "winddirection");
        }
    }

    /**
     * Makes four passes. First it fills up to five day slots. Next it fills up to 24 hourly slots
     * in feed order. Then it fills the Celsius temperatures indexed by hour of day. Last, it
     * copies the hourly icons.
     */
    final void parseForecast(Element element) {

        if (element != null) {

            // parse forecast url
            mForecast.mUrl = DOMParserHelper.getChildNodeValue(element, "url");

            // parse forecast by day (today+4days)
            NodeList nl = element.getElementsByTagName("day");
            // Clamps to the five pre-built day slots; extra day elements are ignored, and missing
            // ones leave earlier slot contents in place.
            int dayCount = Math.min(mForecast.mDayForecast.length, nl.getLength());
            for (int i = 0; i < dayCount; i++) {
                Element dayElement = (Element) nl.item(i);
                // parse forecast number
                mForecast.mDayForecast[i].mNumber = dayElement.getAttribute("number");
                // parse date of forecast
                mForecast.mDayForecast[i].mObsDate = DOMParserHelper.getChildNodeValue(dayElement, "obsdate");
                // parse day code of forecast
                mForecast.mDayForecast[i].mDayCode = DOMParserHelper.getChildNodeValue(dayElement, "daycode");
                // parse sunrise of forecast
                mForecast.mDayForecast[i].mSunrise = DOMParserHelper.getChildNodeValue(dayElement, "sunrise");
                // parse sunset of forecast
                mForecast.mDayForecast[i].mSunset = DOMParserHelper.getChildNodeValue(dayElement, "sunset");

                // parse daytime and nighttime forecast
                String tag[] = { "daytime", "nighttime" };
                // j selects the mConditions slot: 0 is filled from the daytime element and 1 from
                // the nighttime element.
                for (int j = 0; j < tag.length; j++) {
                    // getElementsByTagName searches all descendants, and item(0) takes the first
                    // match in document order.
                    Element forecastElement = (Element) dayElement.getElementsByTagName(tag[j]).item(0);
                    mForecast.mDayForecast[i].mConditions[j].mWeathericon = DOMParserHelper.getChildNodeValue(
                            forecastElement, "weathericon");

                    // Uses the same unit switch as current conditions: the reported high and low
                    // go into the matching unit, and the other unit is computed.
                    if (mUnits.mTemp.equals("F")) {
                        mForecast.mDayForecast[i].mConditions[j].mF_Hightemperature = DOMParserHelper.getChildNodeValue(forecastElement,
                                "hightemperature");
                        mForecast.mDayForecast[i].mConditions[j].mC_Hightemperature = 
                            changeFahrenheitToCelcius(mForecast.mDayForecast[i].mConditions[j].mF_Hightemperature);
                        mForecast.mDayForecast[i].mConditions[j].mF_Lowtemperature = DOMParserHelper.getChildNodeValue(forecastElement,
                                "lowtemperature");
                        mForecast.mDayForecast[i].mConditions[j].mC_Lowtemperature = 
                            changeFahrenheitToCelcius(mForecast.mDayForecast[i].mConditions[j].mF_Lowtemperature);
                    } else {
                        mForecast.mDayForecast[i].mConditions[j].mC_Hightemperature = DOMParserHelper.getChildNodeValue(forecastElement,
                                "hightemperature");
                        mForecast.mDayForecast[i].mConditions[j].mF_Hightemperature = 
                            changeCelciusToFahrenheit(mForecast.mDayForecast[i].mConditions[j].mC_Hightemperature);
                        mForecast.mDayForecast[i].mConditions[j].mC_Lowtemperature = DOMParserHelper.getChildNodeValue(forecastElement,
                                "lowtemperature");
                        mForecast.mDayForecast[i].mConditions[j].mF_Lowtemperature = 
                            changeCelciusToFahrenheit(mForecast.mDayForecast[i].mConditions[j].mC_Lowtemperature);
                    }
                }

            }

            // parse forecast by hour
            NodeList hourElement = element.getElementsByTagName("hour");
            // parse hourly forecast(0~23 time)
            int hourCount = Math.min(mForecast.mHourForecast.length, hourElement.getLength());
            // Fills at most 24 slots, in the order the hour elements appear, so slot 0 is the
            // first reported hour and not midnight.
            for (int i = 0; i < hourCount; i++) {
                Element forecastElement = (Element) hourElement.item(i);
                mForecast.mHourForecast[i].mHourlyTime = forecastElement.getAttribute("time");
                mForecast.mHourForecast[i].mHourlyIcon = DOMParserHelper.getChildNodeValue(forecastElement, "weathericon");

                if (mUnits.mTemp.equals("F")) {
                    mForecast.mHourForecast[i].mF_HourlyTemp = DOMParserHelper.getChildNodeValue(forecastElement,
                            "temperature");
                    mForecast.mHourForecast[i].mC_HourlyTemp = 
                        changeFahrenheitToCelcius(mForecast.mHourForecast[i].mF_HourlyTemp);
                } else {
                    mForecast.mHourForecast[i].mC_HourlyTemp = DOMParserHelper.getChildNodeValue(forecastElement,
                            "temperature");
                    mForecast.mHourForecast[i].mF_HourlyTemp = 
                        changeCelciusToFahrenheit(mForecast.mHourForecast[i].mC_HourlyTemp);
                }
            }

            // parse today hourly temperature, indexed by hour of day
            int time = 0;
            // With no hour elements the start string is empty, which matches neither branch, so
            // time stays 0. The fill loop below then does not run.
            String szStartTime = hourElement.getLength() > 0
                    ? ((Element) hourElement.item(0)).getAttribute("time") : "";
            String tempStr;
            // Takes the number before the AM/PM marker; index - 1 skips one separator character,
            // and trim removes any other spaces. For example, "12 AM" gives 0, "9 AM" gives 9, "12
            // PM" stays 12, and "3 PM" gives 15.
            if (szStartTime.contains("AM")) {
                int index = szStartTime.indexOf("AM");
                tempStr = szStartTime.substring(0, index - 1);
                time = Integer.parseInt(tempStr.trim());
                if (time == 12) {
                    time = 0;
                }
            } else if (szStartTime.contains("PM")) {
                int index = szStartTime.indexOf("PM");
                tempStr = szStartTime.substring(0, index - 1);
                time = Integer.parseInt(tempStr.trim());
                if (time < 12) {
                    time += 12;
                }
            }

            // Writes consecutive hours starting at the parsed start hour. For example, a start of
            // 15 fills indices 15 through 23 and stops after nine entries, when time reaches 24.
            // Indices before the start hour keep earlier values, which are null on a fresh feed.
            for (int i = 0; i < hourElement.getLength()
                    && time >= 0 && time < mForecast.mTodayHourlyCTemp.length; i++) {
                Element forecastElement = (Element) hourElement.item(i);
                // This array always holds Celsius; Fahrenheit feed values are converted here.
                if (mUnits.mTemp.equals("F")) {
                    String fTemp = DOMParserHelper.getChildNodeValue(forecastElement, "temperature");
                    mForecast.mTodayHourlyCTemp[time] = changeFahrenheitToCelcius(fTemp);
                } else {
                    mForecast.mTodayHourlyCTemp[time] = DOMParserHelper.getChildNodeValue(forecastElement, "temperature");
                }
                time++;
                if (time >= 24) {
                    break;
                }
            }

            // Copies icons in feed order into at most 24 slots, matching the order used by
            // mHourForecast.
            int iconCount = Math.min(mForecast.mHourlyWeatherIcon.length, hourElement.getLength());
            for (int i = 0; i < iconCount; i++) {
                Element forecastElement = (Element) hourElement.item(i);
                mForecast.mHourlyWeatherIcon[i] = DOMParserHelper.getChildNodeValue(forecastElement, "weathericon");
            }
        }
    }

    /**
     * Collects each indice's resolved name index and integer value, sorts the pairs by value from
     * highest to lowest, and copies the top ones into mLife.
     */
    final void parseLifeInfo(Element element, Context mContext) {

        if (element != null) {

            ArrayList<String> name = new ArrayList<String>();
            ArrayList<Integer> value = new ArrayList<Integer>();
            int nameIndex;

            // parse life information
            NodeList nl = element.getElementsByTagName("indice");
            for (int i = 0; i < nl.getLength(); i++) {
                Element lifeElement = (Element) nl.item(i);

                // The name is matched against a string-array resource. Names not found there come
                // back as LIFE_INFO_MAX and are skipped.
                nameIndex = getLifeInfoNameIndex(mContext, lifeElement.getAttribute("name"));
                if (nameIndex < LIFE_INFO_MAX) {
                    name.add(String.valueOf(nameIndex));
                    // A value attribute that is not an integer throws NumberFormatException out of
                    // this method, and none of the life entries get copied.
                    value.add(Integer.parseInt(lifeElement.getAttribute("value")));
                }
            }

            // life value sort
            for (int i = 0; i < value.size(); i++) {
                // Compares each position with every later one and swaps both lists together, so
                // each name stays paired with its value. For example, values 3, 5, 1 become 5, 3,
                // 1 on the first pass. Equal values are not swapped.
                for (int j = i + 1; j < value.size(); j++) {
                    int value_i = value.get(i);
                    int value_j = value.get(j);
                    if (value_i < value_j) {
                        value.set(i, value_j);
                        value.set(j, value_i);

                        String name_i = name.get(i);
                        String name_j = name.get(j);

                        name.set(i, name_j);
                        name.set(j, name_i);
                    }
                }
            }

            // Copies min(8, entries) pairs. Slots past the copied count keep their previous
            // contents, which are empty strings on a fresh Life.
            int lifeCount = Math.min(mLife.mInfo.length, name.size());
            for (int i = 0; i < lifeCount; i++) {
                mLife.mInfo[i] = name.get(i);
                mLife.mValue[i] = String.valueOf(value.get(i));
            }
        }
    }

    /**
     * Rounds to the nearest whole degree: 100 F gives 37.78, which becomes "38". Input that is not
     * a number is returned unchanged.
     */
    public String changeFahrenheitToCelcius(String _mFahrenheit) {
        String Celcius;
        float Fahrenheit;

        // A null argument makes Float.parseFloat throw NullPointerException, which this catch does
        // not handle.
        try{
            Fahrenheit = Float.parseFloat(_mFahrenheit);
        }catch (NumberFormatException e) {
            return _mFahrenheit;
        }

        // f 컨버전의 경우 계산결과의 소숫점 첫째자리에서 반올림한 값을 보여줘야 함
        Celcius = Integer.toString( (int) Math.round((Fahrenheit-32)*5/9.0));
        
        return Celcius;
    }

    /**
     * Rounds to the nearest whole degree: 21 C gives 69.8, which becomes "70". Input that is not a
     * number is returned unchanged.
     */
    public String changeCelciusToFahrenheit(String _mCelcius) {

        String Fahrenheit;
        float Celcius;

        // As in the Fahrenheit converter, only NumberFormatException is caught, so unparsable text
        // comes back unchanged, but null is not handled.
        try{
            Celcius = Float.parseFloat(_mCelcius);
        }catch (NumberFormatException e) {
            return _mCelcius;
        }

        // c 컨버전의 경우 계산결과의 소숫점 첫째자리에서 반올림한 값을 보여줘야 함
        Fahrenheit = Integer.toString((int) Math.round((Celcius*9)/5.0 + 32));
        
        return Fahrenheit;
    }

    /**
     * Scales and then truncates toward zero with the int cast, without rounding. For example,
     * 29.92 becomes 101.32… and then "101".
     */
    public String changePressureFahrenheitToCelcius(String _mFahrenheit) {

        String Celcius;
        float Fahrenheit;

        try{
            Fahrenheit = Float.parseFloat(_mFahrenheit);
        }catch (NumberFormatException e) {
            // On unparsable input it returns the stored mF_Pressure field rather than the
            // argument. parseCurrentCondition sets that field to this same input just before
            // calling, so there the input comes back.
            return mCurrentCondition.mF_Pressure;
        }

        Celcius = Integer.toString( (int)(Fahrenheit*101.325/29.92126));
        
        return Celcius;
    }

    /**
     * Scales by the inverse factor, then rounds to two decimals with roundHalfFloat. The result
     * therefore keeps a decimal point, unlike the other converters. For example, 101.325 becomes
     * 29.92126, then 29.92, and then "29.92".
     */
    public String changePressureCelciusToFahrenheit(String _mCelcius) {

        String Fahrenheit;
        float Celcius;

        try{
            Celcius = Float.parseFloat(_mCelcius);
        }catch (NumberFormatException e) {
            // The fallback reads mC_Pressure, which parseCurrentCondition assigns from the same
            // input right before this call.
            return mCurrentCondition.mC_Pressure;
        }

        Celcius = (float)(Celcius*29.92126/101.325);
        // c 컨버전의 경우 계산결과를 소숫점 둘째자리까지 반올림한 값을 보여줘야 함
        Fahrenheit = Float.toString( roundHalfFloat( Celcius, 2 ));
        
        return Fahrenheit;
    }

    /**
     * Multiplies and truncates: for example, 10 becomes 16.09 and then "16". Unparsable input
     * returns the stored mF_Windspeed field.
     */
    public String changeWindspeedFahrenheitToCelcius(String _mFahrenheit) {

        String Celcius;
        float Fahrenheit;

        try{
            Fahrenheit = Float.parseFloat(_mFahrenheit);
        }catch (NumberFormatException e) {
            return mCurrentCondition.mF_Windspeed;
        }

        Celcius = Integer.toString( (int)(Fahrenheit*1.609) ) ;
        
        return Celcius;
    }

    /**
     * Divides and truncates: for example, 16 becomes 9.94 and then "9". Unparsable input returns
     * the stored mC_Windspeed field.
     */
    public String changeWindspeedCelciusToFahrenheit(String _mCelcius) {

        String Fahrenheit;
        float Celcius;

        try{
            Celcius = Float.parseFloat(_mCelcius);
        }catch (NumberFormatException e) {
            return mCurrentCondition.mC_Windspeed;
        }

        Fahrenheit = Integer.toString( (int)(Celcius/1.609) ) ;
        
        return Fahrenheit;
    }
    
    /**
     * Shifts the decimal point, rounds with Math.round (half up), and shifts back. For example,
     * 0.8847 at position 2 becomes 88.47, then 88, then 0.88. A negative position rounds left of
     * the point, so 1234 at -1 gives 1230. Multiplier is zero only if the power underflows for a
     * very negative position, and then 0 is returned.
     */
    public float roundHalfFloat( float Value, int Position )
    {
        float ReturnValue = 0;

        double Multiplier = Math.pow( 10, Position );
        if( Multiplier != 0 )
        {
            ReturnValue = (float) ( Math.round( Value * Multiplier ) / Multiplier);
        }

        return ReturnValue;
    }
    
    /* get Life information name index */
    private String[] lifeArrays;

    /**
     * Reloads the resource array on every call and returns the first index whose text equals the
     * name, or LIFE_INFO_MAX if none does. An index of LIFE_INFO_MAX or more is returned as is,
     * and parseLifeInfo then drops it.
     */
    private int getLifeInfoNameIndex(Context mContext, String _name) {
        int index = LIFE_INFO_MAX; // life information resource max count
        int retValue = LIFE_INFO_MAX; // life information resource max count

        Resources res = mContext.getResources();
        lifeArrays = res.getStringArray(R.array.lifeWeatherConditionText);

        for (index = 0; index < lifeArrays.length; index++) {
            if (lifeArrays[index].equals(_name)) {
                return retValue = index;
            }
        }

        return retValue;
    }

   /**
    *  CurrentConditions (current weather)
    */
    public class CurrentConditions {
        String mObservationtime; // Observation Time
        /**
         * In each F_/C_ pair, parseCurrentCondition stores the feed's value on one side and a
         * converted value on the other. The setters below write one side only and do not update
         * its partner.
         */
        String mF_Pressure;
        String mC_Pressure;
        String mF_Temperature;
        String mC_Temperature;
        String mF_Realfeel;
        String mC_Realfeel;
        String mHumidity;
        String mWeathertext;
        String mWeathericon;
        String mF_Windspeed;
        String mC_Windspeed;
        String mWinddirection;

        public final String getObservationtime() {
            return mObservationtime;
        }

        public final String getFahrenheitPressure() {
            return mF_Pressure;
        }

        public final String getCelciusPressure() {
            return mC_Pressure;
        }

        public final String getFahrenheitTemperature() {
            return mF_Temperature;
        }

        public final String getCelciusTemperature() {
            return mC_Temperature;
        }

        public final String getFahrenheitRealfeel() {
            return mF_Realfeel;
        }

        public final String getCelciusRealfeel() {
            return mC_Realfeel;
        }

        public final String getHumidity() {
            return mHumidity;
        }

        public final String getWeathertext() {
            return mWeathertext;
        }

        public final String getWeathericon() {
            return mWeathericon;
        }

        public final String getFahrenheitWindspeed() {
            return mF_Windspeed;
        }

        public final String getCelciusWindspeed() {
            return mC_Windspeed;
        }
        
        public final String getWinddirection() {
            return mWinddirection;
        }
 
        /**
         * Plain field writes with no unit conversion; callers who set one unit must set its
         * counterpart themselves to keep the pair consistent.
         */
        public final void setObservationTime(String observationtime) {
            mObservationtime = observationtime;
        }

        public final void setFPressure(String pressure) {
            mF_Pressure = pressure;
        }

        public final void setCPressure(String pressure) {
            mC_Pressure = pressure;
        }

        public final void setFTemperature(String temperature) {
            mF_Temperature = temperature;
        }
        
        public final void setCTemperature(String temperature) {
            mC_Temperature = temperature;
        }        

        public final void setFRealfeel(String realfeel) {
            mF_Realfeel = realfeel;
        }
        
        public final void setCRealfeel(String realfeel) {
            mC_Realfeel = realfeel;
        }
        
        public final void setHumidity(String humidity) {
            mHumidity = humidity;
        }

        public final void setWeathertext(String weathertext) {
            mWeathertext = weathertext;
        }

        public final void setWeathericon(String weathericon) {
            mWeathericon = weathericon;
        }

        public final void setFWindspeed(String windspeed) {
            mF_Windspeed = windspeed;
        }

        public final void setCWindspeed(String windspeed) {
            mC_Windspeed = windspeed;
        }
        
        public final void setWinddirection(String winddirection) {
            mWinddirection = winddirection;
        }
    }

    /**
     * 5Days Forecasts
     */
    
    public class Forecast {
        String mUrl; // url of forecast
        /**
         * Both object arrays are fully pre-built by the constructor, so parse code can write into
         * their fields directly. The three 24-slot string arrays start with null entries.
         */
        DayForecast[] mDayForecast = new DayForecast[5];
        HourlyForecast[] mHourForecast = new HourlyForecast[24];
        String[] mTodayHourlyCTemp = new String[24];
        /**
         * The yesterday values are filled only through the setters, and parseForecast never writes
         * them. They are held in Celsius, and the Fahrenheit getters derive their values.
         */
        String[] mYesterdayHourlyCTemp = new String[24];
        String mYesterdayHighCTemperature1;
        String mYesterdayLowCTemperature1;
        String mYesterdayHighCTemperature2;
        String[] mHourlyWeatherIcon = new String[24];

        /**
         * Builds five DayForecast and 24 HourlyForecast objects, matching the array sizes above.
         */
        public Forecast() {
            int i;
            for (i = 0; i < 5; i++) {
                mDayForecast[i] = new DayForecast();
            }
            for (i = 0; i < 24; i++) {
                mHourForecast[i] = new HourlyForecast();
            }
        }

        /*
         * get forecast url
         */
        public final String getUrl() {
            return mUrl;
        }

        /*
         * get forecast daily
         */
        public final String getNumber(int day) {
            // day must be 0 to 4, or the array access throws ArrayIndexOutOfBoundsException. The
            // same range applies to every day-indexed getter and setter here.
            return mDayForecast[day].mNumber;
        }

        public final String getObsDate(int day) {
            return mDayForecast[day].mObsDate;
        }
        
        /**
         * Returns the observation dates of the first two day slots, either of which may be null if
         * those days were not parsed.
         */
        public final String[] getSmartAlarmObsDate() {
            String[] smartAlarmDay = {mDayForecast[0].mObsDate, mDayForecast[1].mObsDate};
            return smartAlarmDay;
        }

        public final String getDayCode(int day) {
            return mDayForecast[day].mDayCode;
        }
        
        /**
         * Splits the observation date on "/" and keeps the first two fields, so "a/b/c" gives
         * "a/b". A date with fewer than two fields throws ArrayIndexOutOfBoundsException, and a
         * null date throws NullPointerException.
         */
        public final String getDateTextUnit(int day) {
            String dayTime[] = mDayForecast[day].mObsDate.split("/");
            String detailMsg = String.format("%s/%s", dayTime[0], dayTime[1]);
            return detailMsg;
        }

        public final String getSunrise(int day) {
            return mDayForecast[day].mSunrise;
        }

        public final String getSunset(int day) {
            return mDayForecast[day].mSunset;
        }

        /**
         * time.ordinal() selects the mConditions slot, which parseForecast fills with daytime at
         * index 0 and nighttime at index 1.
         */
        public final String getWeathericon(int day, DayOrNighttime time) {
            return mDayForecast[day].mConditions[time.ordinal()].mWeathericon;
        }

        public final String getHighFtemperature(int day, DayOrNighttime time) {
            return mDayForecast[day].mConditions[time.ordinal()].mF_Hightemperature;
        }
        
        public final String getHighCtemperature(int day, DayOrNighttime time) {
            return mDayForecast[day].mConditions[time.ordinal()].mC_Hightemperature;
        }
        
        public final String getLowFtemperature(int day, DayOrNighttime time) {
            return mDayForecast[day].mConditions[time.ordinal()].mF_Lowtemperature;
        }
        
        public final String getLowCtemperature(int day, DayOrNighttime time) {
            return mDayForecast[day].mConditions[time.ordinal()].mC_Lowtemperature;
        }

        /*
         * get hourly forecast
         */
        public final String getHourlyTime(int idx) {
            // idx counts hour elements in feed order from 0 to 23. This differs from
            // mTodayHourlyCTemp, which is indexed by hour of day.
            return mHourForecast[idx].mHourlyTime;
        }

        public final String getHourlyIcon(int idx) {
            return mHourForecast[idx].mHourlyIcon;
        }

        public final String getHourlyFTemp(int idx) {
            return mHourForecast[idx].mF_HourlyTemp;
        }
        
        public final String getHourlyCTemp(int idx) {
            return mHourForecast[idx].mC_HourlyTemp;
        }

        /**
         * idx is the hour of day, from 0 to 23; hours before the feed's first reported hour read
         * null on a fresh feed.
         */
        public final String getTodayHourlyCTemp(int idx) {
            return mTodayHourlyCTemp[idx];
        }
        
        /**
         * Returns null for a missing or empty value. Otherwise it converts with floor((C + 40) *
         * 1.8 - 40), so 21 gives 69.8 and then "69", whereas changeCelciusToFahrenheit rounds 21
         * to "70". Non-integer text such as "21.5" throws NumberFormatException.
         */
        public final String getYesterdayHourlyFTemp(int idx) {
            int Ctemp; 
            int Ftemp;
            String temp_str;
            if (mYesterdayHourlyCTemp[idx] == null || mYesterdayHourlyCTemp[idx].equals(""))
                return null;
            Ctemp = Integer.parseInt(mYesterdayHourlyCTemp[idx]);
            Ftemp = (int)Math.floor(((Ctemp+40) * 1.8) - 40);
            temp_str = String.valueOf(Ftemp);
            return temp_str;
        }
        
        public final String getYesterdayHourlyCTemp(int idx) {
            return mYesterdayHourlyCTemp[idx];
        }

        /**
         * Returns the array itself, so writes by a caller change this forecast's stored icons.
         */
        public final String[] getHourlyWeatherIcon() {
            return (mHourlyWeatherIcon);
        }
        
        /**
         * Uses the same null/empty check and floored conversion as getYesterdayHourlyFTemp.
         */
        public final String getYesterdayHighFTemp1() {
            int Ctemp; 
            int Ftemp;
            String temp_str;
            if (mYesterdayHighCTemperature1 == null || mYesterdayHighCTemperature1.equals(""))
                return null;
            Ctemp = Integer.parseInt(mYesterdayHighCTemperature1);
            Ftemp = (int)Math.floor(((Ctemp+40) * 1.8) - 40);
            temp_str = String.valueOf(Ftemp);
            return temp_str;
        }
        
        public final String getYesterdayHighCTemp1() {
            return mYesterdayHighCTemperature1;
        }
        
        /**
         * Uses the same floored Celsius-to-Fahrenheit conversion, applied to the first yesterday
         * low.
         */
        public final String getYesterdayLowFTemp1() {
            int Ctemp; 
            int Ftemp;
            String temp_str;
            if (mYesterdayLowCTemperature1 == null || mYesterdayLowCTemperature1.equals(""))
                return null;
            Ctemp = Integer.parseInt(mYesterdayLowCTemperature1);
            Ftemp = (int)Math.floor(((Ctemp+40) * 1.8) - 40);
            temp_str = String.valueOf(Ftemp);
            return temp_str;
        }
        
        public final String getYesterdayLowCTemp1() {
            return mYesterdayLowCTemperature1;
        }
        
        /**
         * Uses the same floored conversion, applied to the second yesterday high.
         */
        public final String getYesterdayHighFTemp2() {
            int Ctemp; 
            int Ftemp;
            String temp_str;
            if (mYesterdayHighCTemperature2 == null || mYesterdayHighCTemperature2.equals(""))
                return null;
            Ctemp = Integer.parseInt(mYesterdayHighCTemperature2);
            Ftemp = (int)Math.floor(((Ctemp+40) * 1.8) - 40);
            temp_str = String.valueOf(Ftemp);
            return temp_str;
        }
        
        public final String getYesterdayHighCTemp2() {
            return mYesterdayHighCTemperature2;
        }
        
        /*
         * set forecast daily
         */

        public final void setForecastUrl(String url) {
            // Writes through the enclosing feed's mForecast reference, which is the forecast that
            // getForecast returns.
            mForecast.mUrl = url;
        }

        public final void setObsDate(int day, String obsdate) {
            mDayForecast[day].mObsDate = obsdate;
        }

        public final void setDayCode(int day, String daycode) {
            mDayForecast[day].mDayCode = daycode;
        }

        public final void setSunrise(int day, String sunrise) {
            mDayForecast[day].mSunrise = sunrise;
        }

        public final void setSunset(int day, String sunset) {
            mDayForecast[day].mSunset = sunset;
        }

        /**
         * Writes only the slot chosen by time.ordinal(); the other half of the day is untouched.
         */
        public final void setWeathericon(int day, DayOrNighttime time, String weathericon) {
            mDayForecast[day].mConditions[time.ordinal()].mWeathericon = weathericon;
        }

        public final void setHighFtemperature(int day, DayOrNighttime time, String hightemperature) {
            mDayForecast[day].mConditions[time.ordinal()].mF_Hightemperature = hightemperature;
        }

        public final void setHighCtemperature(int day, DayOrNighttime time, String hightemperature) {
            mDayForecast[day].mConditions[time.ordinal()].mC_Hightemperature = hightemperature;
        }
        
        public final void setLowFtemperature(int day, DayOrNighttime time, String lowtemperature) {
            mDayForecast[day].mConditions[time.ordinal()].mF_Lowtemperature = lowtemperature;
        }
        
        public final void setLowCtemperature(int day, DayOrNighttime time, String lowtemperature) {
            mDayForecast[day].mConditions[time.ordinal()].mC_Lowtemperature = lowtemperature;
        }
        
        /*
         * set hourly forecast
         */
        public final void setHourlyTime(int idx, String time) {
            mHourForecast[idx].mHourlyTime = time;
        }

        public final void setHourlyIcon(int idx, String icon) {
            mHourForecast[idx].mHourlyIcon = icon;
        }

        public final void setHourlyFTemp(int idx, String temp) {
            mHourForecast[idx].mF_HourlyTemp = temp;
        }
        
        public final void setHourlyCTemp(int idx, String temp) {
            mHourForecast[idx].mC_HourlyTemp = temp;
        }

        /**
         * idx is the hour of day, the same indexing parseForecast uses for this array.
         */
        public final void setTodayHourlyCTemp(int idx, String temp) {
            mTodayHourlyCTemp[idx] = temp;
        }
        
        /**
         * Stores Celsius text; the Fahrenheit getter later parses it with Integer.parseInt, so
         * only whole numbers convert.
         */
        public final void setYesterdayHourlyCTemp(int idx, String temp) {
            mYesterdayHourlyCTemp[idx] = temp;
        }
        
        public final void setYesterdayHighCTemp1(String temp) {
        	mYesterdayHighCTemperature1 = temp;
        }
        
        public final void setYesterdayLowCTemp1(String temp) {
        	mYesterdayLowCTemperature1 = temp;
        }
        
        public final void setYesterdayHighCTemp2(String temp) {
        	mYesterdayHighCTemperature2 = temp;
        }
        
        /**
         * for save Data
         */
        
        class DayForecast {
            /**
             * Copied from the day element's number attribute, not from a child node.
             */
            String mNumber;
            String mObsDate;
            String mDayCode;
            String mSunrise;
            String mSunset;
            /**
             * Two slots: index 0 for daytime and index 1 for nighttime, as parseForecast assigns
             * them.
             */
            ForecastCondition[] mConditions = new ForecastCondition[2];
            // daytime and nighttime

            public DayForecast() {
                // Pre-creates both conditions so parseForecast can assign their fields without
                // null checks.
                for (int j = 0; j < 2; j++) {
                    mConditions[j] = new ForecastCondition();
                }
            }
        }

        class ForecastCondition {
            String mWeathericon;
            String mF_Hightemperature;
            String mC_Hightemperature;
            String mF_Lowtemperature;
            String mC_Lowtemperature;
        }

        /**
         * One entry per reported hour in feed order; the time keeps the feed's AM/PM text as
         * given.
         */
        class HourlyForecast {
            String mHourlyIcon;
            String mHourlyTime;
            String mF_HourlyTemp;
            String mC_HourlyTemp;
        }
    }

    /**
     * for save Data
     */
    public class Life {
        String[] mInfo = new String[8]; // life information name indexes, sorted by value
        /**
         * Values are decimal strings, each at the same position as its name index in mInfo.
         */
        String[] mValue = new String[8];

        /**
         * Fills every slot with an empty string, so slots that parseLifeInfo does not reach read
         * "" rather than null.
         */
        public Life() {
            for (int i = 0; i < 8; i++) {
                mInfo[i] = new String();
                mValue[i] = new String();
            }
        }

        /**
         * After parseLifeInfo, position 0 holds the entry with the highest value; pos must be 0 to
         * 7.
         */
        public final String getInfo(int pos) {
            return mInfo[pos];
        }

        public final String getValue(int pos) {
            return mValue[pos];
        }

        public final void setInfo(int pos, String info) {
            mInfo[pos] = info;
        }

        public final void setValue(int pos, String value) {
            mValue[pos] = value;
        }

    }

    /**
     * for save Data
     */
    public class Units {

        String mTemp; // "F" or "C"
        String mDist;
        String mSpeed;
        String mPres;
        String mPrec;

        /**
         * After parseUnits this is "F" for metric 0 and "C" otherwise; it stays null if parseUnits
         * got a null element.
         */
        public final String getTemp() {
            return mTemp;
        }

        /**
         * The distance, speed, pressure and precipitation units are copied as text from the units
         * element, without checking.
         */
        public final String getDist() {
            return mDist;
        }

        public final String getSpeed() {
            return mSpeed;
        }

        public final String getPres() {
            return mPres;
        }

        public final String getPrec() {
            return mPrec;
        }

        public final void setTemp(String temp) {
            mTemp = temp;
        }

        public final void setDist(String dist) {
            mDist = dist;
        }
        
        public final void setSpeed(String speed) {
            mSpeed = speed;
        }

        public final void setPres(String pres) {
            mPres = pres;
        }

        public final void setPrec(String prec) {
            mPrec = prec;
        }
    }

    //Local (Location)
    /**
     * for save Data
     */
    public class Local {
        String mCity; // City Name, Location Name
        String mState; // State Name, Administrative Area Name or the Country Name
        String mCityId; // City ID
        String mTimeZone; // timeZone
        String mCurrentGMTOffset; // local time zone offset value

        public final String getCity() {
            return mCity;
        }

        /**
         * parseLocal chooses this from adminArea or the country, so it may be a country name.
         */
        public final String getState() {
            return mState;
        }

        /**
         * Returns the id as parseLocal stored it, with its "cityId:" prefix. setCityId stores its
         * argument without adding a prefix.
         */
        public final String getCityId() {
            return mCityId;
        }

        public final String getTimeZone() {
            return mTimeZone;
        }

        public final String getCurrentGMTOffset() {
            return mCurrentGMTOffset;
        }

        public final void setCity(String setcity) {
            mCity = setcity;
        }

        public final void setState(String setstate) {
            mState = setstate;
        }

        public final void setCityId(String setCityId) {
            mCityId = setCityId;
        }

        public final void setTimeZone(String setTimeZone) {
            mTimeZone = setTimeZone;
        }

        /**
         * Plain assignment; no format check is made on the offset text.
         */
        public final void setCurrentGmtOffset(String setCurrentGmtOffset) {
            mCurrentGMTOffset = setCurrentGmtOffset;
        }
    }
    

}
