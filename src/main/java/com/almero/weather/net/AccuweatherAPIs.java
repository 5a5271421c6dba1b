/*
 * Builds HTTP GET queries to a weather feed service, downloads the XML answers and turns them into
 * city lists or filled WeatherDataFeed objects. City searches go through lookupLocationCodes or
 * lookupLocationCodes_upgrade, and weather fetches go through fetchWeatherData. Every request
 * passes through getFeed, which opens a fresh client from createHttpClient and closes it
 * afterwards. Each query carries a langid from getLangId, and weather queries also carry the
 * metric setting. The fetch methods read the shared WeatherNetworkStatus between steps, so a
 * DISCONNECTING or CANCELING state set elsewhere ends the work early as DISCONNECTED or CANCELED.
 */
package com.almero.weather.net;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.SystemProperties;

import com.almero.weather.common.AppSettings;
import com.almero.weather.common.LOG;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AccuweatherAPIs
{
	/**
	 * Read once at class load; falls back to "Unknown" when the property is absent.
	 */
	private static final String BASEBAND_VER = SystemProperties.get("ro.product.baseband_ver", "Unknown");
	/**
	 * Values shorter than eight characters, such as "Unknown" with seven, are used whole; longer
	 * ones keep only characters 5 to 7 as "x.yy", so a value whose characters 5, 6 and 7 are "1",
	 * "2" and "3" gives "1.23".
	 */
	private static final String SW_VER = BASEBAND_VER.length() < 8 ? BASEBAND_VER : BASEBAND_VER.substring(5,6)+"."+BASEBAND_VER.substring(6,8);
	private static final String OS_VER = "Android "+Build.VERSION.RELEASE;
	private static final String BUILD_VER = " Build/"+Build.ID;
	/**
	 * Sent as the User-Agent of every request getFeed makes, through createHttpClient.
	 */
	private static final String USER_AGENT_STRING = "Mozilla/5.0 (Linux; "+OS_VER+"; en-us; "+Build.MODEL + "/" + SW_VER + BUILD_VER+") " +
	"AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36";
	
	/**
	 * The search endpoint's answer is read for a citylist element, and the feed endpoint's answer
	 * for units, local, currentconditions and forecast elements.
	 */
	private static final String LOCATION_LOOKUP_URI = "http://citysearch.example/widget/vendor/city-find.asp";
	private static final String WEATHER_DATA_FEED_URI = "http://weatherfeed.example/widget/vendorfeed/weather-data.asp";
	
	/**
	 * Each country code below is matched in getLangId against the device locale's country and
	 * mapped to the langid integer that follows it.
	 */
	private static final String KO	= "KR";
	private static final int KOREAN	= 30;
	
	
	private static final String EN 	= "US";
	private static final int ENGLISH = 1;
	
	private static final String ZH_CN = "CN";
	private static final int SIMUTF = 13;

	private static final String ZH_TW = "TW";
	private static final int TAIUTF = 14;

	/**
	 * Returns null when the URL cannot be built, no document arrives, the document lacks a
	 * citylist element, or that element has no location children. Otherwise it returns one entry
	 * per location element, in document order, without making any further request.
	 */
	public static ArrayList<WeatherCityDataFeed> lookupLocationCodes
	(String location, Context context)
	{

		ArrayList<WeatherCityDataFeed> mlist = new ArrayList<WeatherCityDataFeed>();

		int langid = getLangId(context);

		StringBuilder sb = new StringBuilder();
		final StringBuilder queryBuffer = sb.append(LOCATION_LOOKUP_URI)
				.append("?location=")
				.append(URLEncoder.encode(location).replaceAll(" ", "+"))
				.append("&version=2")
				.append("&langid=")
				.append(langid);
		
		URL queryURL;
		try {
			queryURL = new URL(queryBuffer.toString());
		} catch (MalformedURLException e) {
			LOG.d("createQuery failed" + e);
			return null;
		}

		final Document dom = getFeed(queryURL);
		if (dom == null) {
			return null;
		} else {
			// getFirstElement takes the first citylist anywhere in the document, and only location
			// elements inside it are read.
			Element citylistElement = DOMParserHelper.getFirstElement(dom, "citylist");
			if (citylistElement == null) {
				return null;
			}
			
			NodeList locatioNodeList = citylistElement.getElementsByTagName("location");
			if (locatioNodeList.getLength() == 0) {
				return null;
			}
			
			for (int i = 0; i < locatioNodeList.getLength(); i++) {
				Element locationElement = (Element) locatioNodeList.item(i);
				String cityPlace = locationElement.getAttribute("city");
				String statePlace;
				// The region shown is adminArea unless it is empty or equals the city name; for
				// city "Seoul" with adminArea "Seoul", the country attribute is used instead.
				if (!locationElement.getAttribute("adminArea").equals("")
						&& !locationElement.getAttribute("city").equals(
								locationElement.getAttribute("adminArea"))) {
					statePlace = locationElement.getAttribute("adminArea");
				} else {
					statePlace = locationElement
							.getAttribute("country");
				}
				String locationcode = locationElement.getAttribute("location");

				WeatherCityDataFeed mcity = new WeatherCityDataFeed();
				mcity.setCityName(cityPlace);
				mcity.setState(statePlace);
				mcity.setLocationCode(locationcode);
				
				mlist.add(mcity);
			}
		}
		
		return mlist;
	}
	
	/**
	 * <h5>Description</h5> 도시 이름 또는 공항 코드로 검색하고, 반환된 각 위치 코드로
	 * 날씨 데이터를 조회하여 도시 이름, 지역, 위치 코드를 얻는다.
	 * 
	 * @param location
	 *            도시 이름 또는 공항 코드로 검색 문자열.
	 * @return 검색된 도시 목록, 실패 시 null
	 * @see WeatherCityDataFeed
	 */
	public static ArrayList<WeatherCityDataFeed> lookupLocationCodes_upgrade
	(String location, Context context)
	{

		ArrayList<WeatherCityDataFeed> mlist = new ArrayList<WeatherCityDataFeed>();

		int langid = getLangId(context);

		StringBuilder sb = new StringBuilder();
		final StringBuilder queryBuffer = sb.append(LOCATION_LOOKUP_URI)
				.append("?location=")
				.append(URLEncoder.encode(location).replaceAll(" ", "+"))
				.append("&version=2")
				.append("&langid=")
				.append(langid);
		
		URL queryURL;
		try {
			queryURL = new URL(queryBuffer.toString());
		} catch (MalformedURLException e) {
			LOG.d("createQuery failed" + e);
			return null;
		}

		final Document dom = getFeed(queryURL);
		if (dom == null) {
			return null;
		} else {
			Element citylistElement = DOMParserHelper.getFirstElement(dom, "citylist");
			if (citylistElement == null) {
				return null;
			}

			NodeList locatioNodeList = citylistElement.getElementsByTagName("location");
			if (locatioNodeList.getLength() == 0) {
				return null;
			}
			
			// Each location code costs one more request through fetchWeatherData_search. The name
			// and region come from that second answer's local element, not from the search
			// attributes. Codes that still fail after the retry are skipped, so the list can be
			// empty rather than null.
			for (int i = 0; i < locatioNodeList.getLength(); i++) {
				Element locationElement = (Element) locatioNodeList.item(i);
				String locationcode = locationElement.getAttribute("location");

				WeatherDataFeed mcity = new WeatherDataFeed(locationcode);
				
				Status result = 
						fetchWeatherData_search(mcity, context);
				// Only UNKNOW, which comes from a bad URL or a missing document, gets the second
				// try; DISCONNECTED and CANCELED are not retried.
				if (result == Status.UNKNOW) {
					// 한 번 재시도
					result = fetchWeatherData_search(mcity, context);
				}
				if (result == Status.CONNECTED) {
					WeatherCityDataFeed netsCitydata = new WeatherCityDataFeed();
					netsCitydata.setCityName(mcity.getLocal().getCity());
					netsCitydata.setState(mcity.getLocal().getState());
					netsCitydata.setLocationCode(mcity.getLocationCode());
					mlist.add(netsCitydata);
				}else {
					result = Status.IDLE;
				}
			}
		}
		
		return mlist;
	}
	
	/**
	 * Handles only the "cityId:current_location" code. For it, a full weather fetch runs, and a
	 * CONNECTED result yields one entry with the city, state and city id parsed from local. Any
	 * other code returns an empty list without a request.
	 */
	public static ArrayList<WeatherCityDataFeed> lookupLocationCodes
	(WeatherDataFeed mdata, Context context)
	{
		ArrayList<WeatherCityDataFeed> mlist = new ArrayList<WeatherCityDataFeed>();
		if(mdata.getLocationCode().equals("cityId:current_location")) {//현재 위치
			Status result = fetchWeatherData(mdata, context);
			if (result == Status.CONNECTED) {
				WeatherCityDataFeed mcity = new WeatherCityDataFeed(
						mdata.getLocal().getCity(), 
						mdata.getLocal().getState(),
						mdata.getLocal().getCityId());
				mlist.add(mcity);
			}
		}
		return mlist;
	}
	
	/**
	 * Fills mdata in place and reports the outcome as a Status. It returns UNKNOW for a null feed,
	 * bad URL or missing document; IDLE when the icon or a temperature is missing; CONNECTED on
	 * success; or DISCONNECTED or CANCELED when the shared status asks to stop. The status is
	 * checked before the request, after it, and once more at the end for DISCONNECTING only.
	 */
	public static Status fetchWeatherData(WeatherDataFeed mdata, Context context) {
		
		LOG.d("fetchWeatherData ### WeatherNetworkStatus: " + WeatherNetworkStatus.getStatus() + " ### dataFeed: " + mdata);
		
		if(mdata == null) {
			LOG.d("fetchWeatherData dataFeed == null");
			return Status.UNKNOW;
		}else if(WeatherNetworkStatus.getStatus() == Status.DISCONNECTING) {
			return Status.DISCONNECTED;
		}else if(WeatherNetworkStatus.getStatus() == Status.CANCELING) {
			return Status.CANCELED;
		}
		
		String loc_code = mdata.getLocationCode();
		LOG.d("dataFeed.getLocationCode: " + loc_code);
		
		int langid = getLangId(context);
		
		StringBuilder sb = new StringBuilder();
		final StringBuilder queryBuffer;
		final int metric = AppSettings.getMetric(context);
		// The sentinel code asks by the latitude and longitude held in AppSettings instead of by
		// location, so the query uses whatever position is stored there.
		if(loc_code.equals("cityId:current_location")) {//현재 위치			
			queryBuffer = sb.append(WEATHER_DATA_FEED_URI)
					.append("?slat=")
					.append(AppSettings.getCurrentPositionLatitude(context))
					.append("&slon=")
					.append(AppSettings.getCurrentPositionLongitude(context))
					.append("&metric=")
					.append(metric)
					.append("&version=2")
					.append("&langid=")
					.append(langid);
		} else { //검색한 도시
			// Any other code is URL-encoded, so characters such as ':' or spaces are sent as
			// escapes.
			loc_code = URLEncoder.encode(loc_code);
			queryBuffer = sb.append(WEATHER_DATA_FEED_URI)
					.append("?location=")
					.append(loc_code)
					.append("&metric=")
					.append(String.valueOf(metric))
					.append("&version=2")
					.append("&langid=")
					.append(langid);			
		}
		
		URL queryURL = null;
		try {
			queryURL = new URL(queryBuffer.toString());
		} catch (MalformedURLException e) {
			LOG.d("createQuery failed" + e);
		}
		LOG.d("queryURL: " + queryURL);
		if (queryURL == null) {
			return Status.UNKNOW;
		}else if(WeatherNetworkStatus.getStatus() == Status.DISCONNECTING) {
			return Status.DISCONNECTED;
		}else if(WeatherNetworkStatus.getStatus() == Status.CANCELING) {
			return Status.CANCELED;
		}

		final Document dom = getFeed(queryURL);
		if (dom == null) {
			return Status.UNKNOW;
		} else if(WeatherNetworkStatus.getStatus() == Status.DISCONNECTING) {
			return Status.DISCONNECTED;
		}else if(WeatherNetworkStatus.getStatus() == Status.CANCELING) {
			return Status.CANCELED;
		} else {
			// Merges adjacent text nodes so later text reads see whole values.
			dom.getDocumentElement().normalize();
			
			// The four sections are parsed in this order before the temperature step reads their
			// results through getUnits() and getCurrentConditions().
			mdata.parseUnits(DOMParserHelper.getFirstElement(dom, "units"), metric);
			mdata.parseLocal(DOMParserHelper.getFirstElement(dom, "local"));
			mdata.parseCurrentCondition(DOMParserHelper.getFirstElement(dom, "currentconditions"));
			mdata.parseForecast(DOMParserHelper.getFirstElement(dom, "forecast"));
			
			String md1 = mdata.getCurrentConditions().mWeathericon;
			String F = null;
			String C = null;
			
			// Any unit text that does not compare equal to "F" is treated as Celsius.
			Collator coll = Collator.getInstance();
			coll.setDecomposition(Collator.NO_DECOMPOSITION);
			
			if(coll.compare(mdata.getUnits().mTemp, "F") == 0) {
				F = mdata.getCurrentConditions().mF_Temperature;
				if(F != null) {
					try {
						// Converts Fahrenheit to Celsius, rounded to the nearest integer: "77"
						// gives (77 - 32) * 5 / 9 = 25, so C becomes "25".
						int temp = (int) Math.round((Float.parseFloat(F) - 32.0f) * 5.0f / 9.0);
						C = Integer.toString(temp);
					} catch(NumberFormatException e) {
						// 파싱 실패 시 원래 값을 그대로 사용
						C = F;
					}
				}
			}else {
				C = mdata.getCurrentConditions().mC_Temperature;
				if(C != null) {
					try {
						// Converts Celsius to Fahrenheit: "25" gives 25 * 9 / 5 + 32 = 77, so F
						// becomes "77"; a fractional input such as "21.5" gives 70.7, rounded to
						// "71".
						int temp = (int) Math.round(Float.parseFloat(C) * 9.0 / 5.0 + 32.0);
						F = Integer.toString(temp);
					} catch(NumberFormatException e) {
						// 파싱 실패 시 원래 값을 그대로 사용
						F = C;
					}
				}
			}
			
			// The icon and both temperatures are stored only when all three are present. A missing
			// value returns IDLE and leaves the earlier icon and temperatures in place, although
			// the parse calls above have already changed mdata.
			if(md1 == null || F == null || C == null) {
				return Status.IDLE;
			}else {
				mdata.setWeatherIcon(md1);
				mdata.setFahrenheit(F);
				mdata.setCelsius(C);
			}
			
			// CANCELING is not checked here, so a cancel that arrives after the request still
			// yields CONNECTED.
			if(WeatherNetworkStatus.getStatus() == Status.DISCONNECTING) {
				return Status.DISCONNECTED;
			}else {
				return Status.CONNECTED;
			}
		}
	}
	/**
	 * Lighter variant used by the city search. It always queries by location code, with no
	 * current-location branch, and parses only the local section, so units, conditions and
	 * forecast in mdata are left untouched. It returns UNKNOW, DISCONNECTED, CANCELED or CONNECTED
	 * as fetchWeatherData does, but never IDLE.
	 */
	public static Status fetchWeatherData_search(WeatherDataFeed mdata, Context context) {
		
		LOG.d("fetchWeatherData ### WeatherNetworkStatus: " + WeatherNetworkStatus.getStatus() + " ### dataFeed: " + mdata);
		
		if(mdata == null) {
			LOG.d("fetchWeatherData dataFeed == null");
			return Status.UNKNOW;
		}else if(WeatherNetworkStatus.getStatus() == Status.DISCONNECTING) {
			return Status.DISCONNECTED;
		}else if(WeatherNetworkStatus.getStatus() == Status.CANCELING) {
			return Status.CANCELED;
		}
		
		String loc_code = mdata.getLocationCode();
		LOG.d("dataFeed.getLocationCode: " + loc_code);
		
		int langid = getLangId(context);
		
		StringBuilder sb = new StringBuilder();
		final StringBuilder queryBuffer;
		final int metric = AppSettings.getMetric(context);
		
		loc_code = URLEncoder.encode(loc_code);
		queryBuffer = sb.append(WEATHER_DATA_FEED_URI)
				.append("?location=")
				.append(loc_code)
				.append("&metric=")
				.append(String.valueOf(metric))
				.append("&version=2")
				.append("&langid=")
				.append(langid);			
		
		
		URL queryURL = null;
		try {
			queryURL = new URL(queryBuffer.toString());
		} catch (MalformedURLException e) {
			LOG.d("createQuery failed" + e);
		}
		LOG.d("queryURL: " + queryURL);
		if (queryURL == null) {
			return Status.UNKNOW;
		}else if(WeatherNetworkStatus.getStatus() == Status.DISCONNECTING) {
			return Status.DISCONNECTED;
		}else if(WeatherNetworkStatus.getStatus() == Status.CANCELING) {
			return Status.CANCELED;
		}

		final Document dom = getFeed(queryURL);
		if (dom == null) {
			return Status.UNKNOW;
		} else if(WeatherNetworkStatus.getStatus() == Status.DISCONNECTING) {
			return Status.DISCONNECTED;
		}else if(WeatherNetworkStatus.getStatus() == Status.CANCELING) {
			return Status.CANCELED;
		} else {
			dom.getDocumentElement().normalize();
			mdata.parseLocal(DOMParserHelper.getFirstElement(dom, "local"));

			if(WeatherNetworkStatus.getStatus() == Status.DISCONNECTING) {
				return Status.DISCONNECTED;
			}else {
				return Status.CONNECTED;
			}
		}
	}
	/**
	 * Creates the feed for the code and returns it only on CONNECTED; every other status,
	 * including IDLE, becomes null, so callers cannot tell these cases apart.
	 */
	public static WeatherDataFeed fetchWeatherData(String location_code, Context context) {

		
		WeatherDataFeed mdata = new WeatherDataFeed(location_code);
		Status result = fetchWeatherData(mdata, context);
		if(result != Status.CONNECTED) {
			return null;
		}else {
			return mdata;
		}
	}

	/**
	 * Returns the parsed XML document, or null when the status is not 200, the body has length 0,
	 * the URL cannot become a URI, parsing fails, or the network throws; these cases are logged,
	 * not thrown. IllegalStateException and IllegalArgumentException raised outside parsing are
	 * rethrown with a prefixed message. A new client is created per call and closed in the outer
	 * finally.
	 */
	public static Document getFeed(URL url) {
		LOG.d("getFeed() ### url: " + url);
		DataInputStream is = null;
		HttpEntity entity = null;
		Document dom = null;

		AndroidHttpClient client = null;
		try {
			final HttpGet getRequest = new HttpGet(url.toURI());
			client = createHttpClient();
			final HttpResponse response = client.execute(getRequest);
			final StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK) {
				// Thrown only to reach the generic catch below, which logs it and returns null.
				throw new Exception("HTTP error: " + status.getStatusCode());
			}

			entity = response.getEntity();
			if (entity == null) {
				throw new IOException("response.getEntity(): "
						+ response.getEntity());
			}
			try {
				// A length of -1 is unknown (a chunked answer) and is parsed too; only 0 is empty.
				if (entity.getContentLength() != 0) {
					is = new DataInputStream(entity.getContent());
					try {
						DocumentBuilderFactory docfactory = DocumentBuilderFactory
								.newInstance();
						DocumentBuilder builder = docfactory
								.newDocumentBuilder();
						dom = builder.parse(is);
					} catch (Exception e) {
						// Wrapping parse errors in a plain Exception sends them to the generic
						// catch, so even an IllegalArgumentException from parsing ends as a null
						// result rather than a rethrow.
						throw new Exception("Exception1: " + e.getMessage());
					} finally {
						try {
							if (is != null) {
								is.close();
								is = null;
							}
						} catch (IOException e) {
							throw new IOException("IOException: "
									+ e.getMessage());
						}
					}
				}
			} finally {
				// Consuming the entity releases the rest of the body before the client is closed
				// in the outer finally.
				if (entity != null) {
					entity.consumeContent();
					entity = null;
				}
			}
		} catch (IllegalStateException e) {
			throw new IllegalStateException("IllegalStateException: "
					+ e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("IllegalArgumentException: "
					+ e.getMessage());
		} catch (SocketException e) {
			LOG.d("SocketException: " + e.getMessage());
			return dom;
		} catch (Exception e) { /* Unknown Network Problem eg..response failures */
			LOG.d("Exception2: " + e.getMessage());
			LOG.d("Exception2: " + e.toString());
			return dom;
		} finally {
			if (client != null) {
				client.close();
				client = null;
			}
		}
		return dom;
	}

	/**
	 * Each client sends USER_AGENT_STRING, reads text as UTF-8, and gives up after 15 seconds on
	 * connect and on each socket read. The caller owns the client and must close it, as getFeed
	 * does.
	 */
	private static AndroidHttpClient createHttpClient() {
		AndroidHttpClient client = AndroidHttpClient.newInstance(USER_AGENT_STRING);
		final HttpParams httpParameters = client.getParams();
		HttpProtocolParams.setContentCharset(httpParameters, "UTF-8");
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				15000); // 15,000 msec
		HttpConnectionParams.setSoTimeout(httpParameters,
				15000); // 15,000 msec

		return client;
	}

	/**
	 * Chooses by the locale's country, not its language, so a Korean-language device set to
	 * country US gets the ENGLISH id. Unlisted countries such as GB fall back to the KOREAN id.
	 */
	public static int getLangId(Context context){
		int langcode;
		
		String countrycode = 
			context.getResources().
				getConfiguration().locale.getCountry();
		
		if(countrycode.equals(AccuweatherAPIs.EN)) {
			langcode = AccuweatherAPIs.ENGLISH;
		}else if(countrycode.equals(AccuweatherAPIs.KO)) {
			langcode = AccuweatherAPIs.KOREAN;
		}else if(countrycode.equals(AccuweatherAPIs.ZH_CN)) {//Simplified Chinese
			langcode = AccuweatherAPIs.SIMUTF;
		}else if(countrycode.equals(AccuweatherAPIs.ZH_TW)) {//Traditional Chinese
			langcode = AccuweatherAPIs.TAIUTF;
		}else {
			langcode = AccuweatherAPIs.KOREAN;
		}
		
		return langcode;
	}
}
