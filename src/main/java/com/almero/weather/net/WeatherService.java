/*
 * Runs weather refreshes, location adds and widget refresh requests as a started Android service.
 * onStart dispatches on the intent action, and most handlers start their own worker thread. Each
 * worker fetches data with fetchWeatherData, saves successes through the shared HelperProvider and
 * reports the outcome only as broadcast intents, since onBind gives no binder. For item updates,
 * and for adds without a widget id, the feed comes out of the Params singleton by the long key in
 * the WEATHER_DATA_FEED extra, and onDestroy tears that singleton down.
 */
package com.almero.weather.net;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.almero.weather.app.WeatherCurrentLocation;
import com.almero.weather.common.AppSettings;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherConst;
import com.almero.weather.common.WeatherLiveIcon;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.provider.HelperProvider;
import com.almero.weather.provider.WeatherProvider;
import com.almero.weather.widget.WeatherWidgetConst;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedList;

/**
 * Every action handler returns right away; the network and provider work runs on separately
 * started threads, so several refreshes can be in flight at once.
 */
public class WeatherService extends Service {
	private final static String TAG = "WeatherService";

	/**
	 * Shared by all worker threads. It holds feeds under long keys and is removed from, not read,
	 * so each key can be consumed only once.
	 */
	private Params mParams;
	/**
	 * Single provider helper used by every worker to load feeds from cursors and to save fetched
	 * feeds back.
	 */
	private HelperProvider mHelperProvider;	
	private LinkedList<WeatherDataFeed> mWeatherListFeeds;

	
	@Override
	public void onCreate() {
		super.onCreate();
		mParams = null;
		mHelperProvider = HelperProvider.getInstance(this);
		mWeatherListFeeds = null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		// onStart is used rather than onStartCommand, so the return value and restart policy are
		// left to the base Service.
		super.onStart(intent, startId);
		if (intent != null) {			
			// Re-fetched on every start so that a worker reads the current Params instance after
			// an earlier onDestroy has torn it down.
			mParams = Params.getInstance();
			String action = intent.getAction();
			LOG.d(TAG, "onStart action = " + action);

			if (action != null) {
				// The key defaults to 0 when the extra is absent. It is only meaningful for
				// actions that look a feed up in Params; the others just echo it in their result
				// broadcasts.
				long key = intent.getLongExtra("WEATHER_DATA_FEED", 0L);

				if (action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ALL")) {
					startUpdateAll(key, false);				
				}
				else if (action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ITEM")){
					startUpdateItem(key);				
				}
				else if (action.equals("com.almero.weather.app.action.ADD_WEATHER_ITEM")){
					startAddItem(key, intent);				
				}
				else if (action.equals("com.almero.weather.app.action.UPDATE_CURRENT_WEATHER_ITEM")){
					startUpdateCurrentItem(intent);				
				}
				else if (action.equals("com.almero.weather.app.action.AUTO_UPDATE")){
					startAutoUpdate();
				}
				else if (action.equals("com.almero.weather.widget.action.WEATHER_REQUEST_UPDATE")){
					startWeatherWidgetUpdate(intent);
				}
				else if (action.equals("com.almero.weather.app.action.GET_CURRENT_POSITION")){
					WeatherCurrentLocation curr = new WeatherCurrentLocation(getBaseContext());
					curr.getLocation();
				}
				else if (action.equals("com.almero.weather.app.action.UPDATE_CURRENT_POSITION")){
					// When the extra is missing, the position is refreshed without adding it as a
					// list item.
					boolean bAdd = intent.getBooleanExtra("WEATHER_CURRENT_POSITION_ADD", false);
					WeatherCurrentLocation curr = new WeatherCurrentLocation(getBaseContext());
					curr.getLocationWeather(true, bAdd);
				}
				else if (action.equals("com.almero.weather.app.action.AUTO_UPDATE_CURRENT_POSITION")){
					WeatherCurrentLocation curr = new WeatherCurrentLocation(getBaseContext());
					curr.getLocationWeather(false);
				}
				else if (action.equals("com.almero.weather.app.action.SETTING_NOTIFICATION_PAUSE")) {
					// Sets the never-check flag before cancelling notification 1 and broadcasting
					// completion, so a listener reacting to the completion already sees the new
					// setting.
					AppSettings.setNotiTodayNeverCheck(this, true);
					
					NotificationManager manager = 
						(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
					manager.cancel(1);
					
					// Complete
		    		Intent sendIntent = new Intent("com.almero.weather.app.action.SETTING_NOTIFICATION_PAUSE_COMPLETED");		    			    	
		    		sendBroadcast(sendIntent);	
				}
				else if (action.equals("com.almero.weather.app.action.ACTION_WEATHER_DEVMODE_BACKUP_DISABLED")) {
					diableSkyWeatherBackUp(this);
				}
				else if(action.equals("com.almero.weather.app.action.ACTION_WEATHER_LIVEICON_DB_UPDATE")) {
					initLiveIcon();
				}
			}		
		}
		else {
			LOG.d(TAG, "onStart intent null ");
		}
	}
	
	/**
	 * Refreshes the live icon from the stored current-location row on a worker thread. Nothing
	 * happens when there is no such row or it cannot be loaded into a feed.
	 */
	private void initLiveIcon() {
		new Thread(new Runnable(){
			@Override
			public void run() {
				Cursor cursor = WeatherUtil.getWeatherCityMatchCursor(WeatherService.this, "cityId:current_location");
				if (cursor != null && cursor.moveToFirst()) {
					WeatherDataFeed feed = mHelperProvider.loadDetailedWeatherFromProvider(cursor);
					if (feed != null) {
						String liveTemp = null;
						
						// Picks the temperature string that matches the metric setting: Celsius
						// for METRIC_C, Fahrenheit for any other value.
						if (AppSettings.getMetric(WeatherService.this) == WeatherConst.METRIC_C) {
							liveTemp = feed.getCelsius();
						} else {
							liveTemp = feed.getFahrenheit();
						}
						
						WeatherLiveIcon.updateLiveIcon(WeatherService.this, feed.getWeatherIcon(), liveTemp, true);
					}
				}
				// Kept outside the moveToFirst branch so the cursor is also closed when the query
				// returns an empty result.
				if (cursor != null) { cursor.close(); }
			}
		}).start();
	}
	
	/**
	 * Work runs on a background thread; the context argument is not read, and the service itself
	 * is used as context.
	 */
	public void diableSkyWeatherBackUp(Context context) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				// User-mode logging is switched off only when the log setting is currently on; the
				// backup is deleted either way.
				if (AppSettings.getLog(WeatherService.this)) {
					LOG.setLogOnUserMode(WeatherService.this, false, true);
				}
				WeatherUtil.deleteSkyWeatherBackUp(WeatherService.this);
			}
		}).start();
	}
	
	/**
	 * Returns true when any one of mobile, Wi-Fi or Bluetooth data is usable. Because the && chain
	 * short-circuits, Wi-Fi is queried only if mobile is down, and Bluetooth only if both are
	 * down.
	 */
	public static boolean getWeatherNetworkInfo(Context context) {
		boolean result = false;

		if (!isMobileAvailable(context) && !isDataAvailable(context) && !isBlueToothAvailable(context)) {
			LOG.d(TAG, "getWeatherNetworkInfo -- network is not connected -- false");
			result = false;
		} else {
			LOG.d(TAG, "getWeatherNetworkInfo -- network is connected -- true");
			result = true;
		}

		return result;
	}

	/**
	 * True only when a Bluetooth network exists and reports itself both available and connected; a
	 * device without that network type yields null info and false.
	 */
	private static boolean isBlueToothAvailable(Context context) {
		boolean result = false;

		ConnectivityManager cMgr = 
			(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo_bluetooth = cMgr.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
		if (netInfo_bluetooth != null) {
			boolean isBlueToothAvail = netInfo_bluetooth.isAvailable();
			boolean isBlueToothConn = netInfo_bluetooth.isConnected();

			if (isBlueToothAvail && isBlueToothConn) {
				LOG.d(TAG, "getWeatherNetworkInfo -- BlueTooth is connected -- true");
				result = true;
			}
		}

		return result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		LOG.d(TAG, "onBind");
		return null;
	}
	
	@Override
	public void onDestroy() {		
		super.onDestroy();
		LOG.d(TAG, "onDestroy");
		// Clears the shared Params store. Any feed still waiting there under a key is dropped, and
		// a later onStart must obtain a fresh instance.
		Params.tearDown();			
		
		if (mParams != null) {
			mParams = null;
		}		
		
		if(mWeatherListFeeds != null) {			
			mWeatherListFeeds = null;
		}
	}
	
	/**
	 * Refreshes every stored location in list order on one worker. When autoUpdate is true, the
	 * stop and failure broadcasts are suppressed, but the success broadcasts are still sent.
	 */
	private void startUpdateAll(final long key, final boolean autoUpdate) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				Status networkConnection = null; // each worker keeps its own status
				WeatherDataFeed mWeatherDataFeed;
				// getAllAreaList returns null rather than an empty list. A non-null list therefore
				// has at least one feed, and the loop always sets the status before the checks
				// below run.
				ArrayList<WeatherDataFeed> list = getAllAreaList(WeatherService.this);			
				
				if (list != null) {
					ArrayList<String> updateLocations = new ArrayList<String>();
					
					// Feeds are fetched one after another on this thread, so the total time grows
					// with the number of stored locations.
					for (int i = 0; i < list.size(); i++) {
						mWeatherDataFeed = list.get(i);
												
						// The checks after the loop read the status of the last fetch.
						networkConnection = AccuweatherAPIs.fetchWeatherData(mWeatherDataFeed, getBaseContext());
						
						// Stops at the first feed that did not connect. For example, with three
						// cities where the second returns DISCONNECTED, the first is already
						// saved, the third is never fetched, and NOT_COMPLETED is broadcast.
						if (networkConnection != Status.CONNECTED) {							
							break;
						}
						
						// A feed is saved only after its own fetch connected, and its code is
						// recorded for the widget broadcast in the same step.
						mHelperProvider.saveIntoProvider(mWeatherDataFeed);
						updateLocations.add(mWeatherDataFeed.getLocationCode());
					}			
								
					// Complete
					if (networkConnection == Status.CONNECTED) {
			    		// Reached only when every feed connected, so the widget broadcast lists
			    		// all saved locations. After a partial run the locations saved before the
			    		// break get no widget broadcast.
			    		Intent sendIntent = new Intent("com.almero.weather.app.action.UPDATE_WEATHER_ALL_COMPLETED");
			    		sendIntent.putExtra("WEATHER_DATA_FEED", key);			    			    	
			    		sendBroadcast(sendIntent);
			    		
			    		// widget update
		    			Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEATHER_UPDATE_LOCATION");
					    sendWidgetIntent.putStringArrayListExtra("WEATHER_UPDATED_LOCATION", updateLocations);
					    sendBroadcast(sendWidgetIntent);
					}
					// Stop
					else if (networkConnection == Status.CANCELED) {
						if (!autoUpdate) {
				    		// CANCELED reuses the single-item stop action, tagged with the same
				    		// key, so the listener can tell which request stopped.
				    		Intent sendIntent = new Intent("com.almero.weather.app.action.WEATHERVIEW_UPDATE_ITEM_STOP");
				    		sendIntent.putExtra("WEATHER_DATA_FEED", key);			    			    	
				    		sendBroadcast(sendIntent);
						}
					}
					// Disconnect
					else if (networkConnection == Status.DISCONNECTED) {
						if (!autoUpdate) {
				    		// DISCONNECTED and every other non-connected status send the same
				    		// NOT_COMPLETED broadcast. The separate branches exist only for the
				    		// status names.
				    		Intent sendIntent = new Intent("com.almero.weather.app.action.UPDATE_WEATHER_ALL_NOT_COMPLETED");
				    		sendIntent.putExtra("WEATHER_DATA_FEED", key);			    			    	
				    		sendBroadcast(sendIntent);	
						}
					}
		    		else {
		    			if (!autoUpdate) {
				    		Intent sendIntent = new Intent("com.almero.weather.app.action.UPDATE_WEATHER_ALL_NOT_COMPLETED");
				    		sendIntent.putExtra("WEATHER_DATA_FEED", key);			    			    	
				    		sendBroadcast(sendIntent);
		    			}	
		    		}				
				}
				else {
					// No stored locations at all is reported as not completed for a manual refresh
					// and stays silent for an auto update.
					if (!autoUpdate) {
			    		Intent sendIntent = new Intent("com.almero.weather.app.action.UPDATE_WEATHER_ALL_NOT_COMPLETED");
			    		sendIntent.putExtra("WEATHER_DATA_FEED", key);			    			    	
			    		sendBroadcast(sendIntent);
					}
				}
			}
		}).start();			
	}
	
	/**
	 * Refreshes one feed that was placed in Params under the given key, saving it and notifying
	 * both the app and widgets on success.
	 */
	private void startUpdateItem(final long key) {
		new Thread(new Runnable(){
			@Override
			public void run() {			
				Status networkConnection = null; // each worker keeps its own status
				LOG.d(TAG, "mParams: " + mParams + " ### key: " + key);
				// remove consumes the entry, so a second request with the same key finds nothing
				// stored for it.
				WeatherDataFeed mWeatherDataFeed = (WeatherDataFeed) mParams.remove(key);	

				// Only one attempt is made here; unlike the add path, an UNKNOW status is not
				// retried and ends in NOT_COMPLETED.
				networkConnection = AccuweatherAPIs.fetchWeatherData(mWeatherDataFeed, getBaseContext());
				LOG.d(TAG, "networkConnection Status: " + networkConnection);

				// Complete
				if (networkConnection == Status.CONNECTED) {					
					mHelperProvider.saveIntoProvider(mWeatherDataFeed);					
					
		    		Intent sendIntent = new Intent("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_COMPLETED");
		    		sendIntent.putExtra("WEATHER_DATA_FEED", key);			    			    	
		    		sendBroadcast(sendIntent);
		    		
		    		// widget update 
                   	ArrayList<String> updateLocations = new ArrayList<String>();
                   	updateLocations.add(mWeatherDataFeed.getLocationCode());
                   	
                	Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEATHER_UPDATE_LOCATION");
		    		sendWidgetIntent.putStringArrayListExtra("WEATHER_UPDATED_LOCATION", updateLocations);
		    		sendBroadcast(sendWidgetIntent);   
				}
				// Stop
				else if (networkConnection == Status.CANCELED) {
					Intent sendIntent = new Intent("com.almero.weather.app.action.WEATHERVIEW_UPDATE_ITEM_STOP");
		    		sendIntent.putExtra("WEATHER_DATA_FEED", key);			    			    	
		    		sendBroadcast(sendIntent);
				}
				// Disconnect
				else if (networkConnection == Status.DISCONNECTED) {
		    		Intent sendIntent = new Intent("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_NOT_COMPLETED");
		    		sendIntent.putExtra("WEATHER_DATA_FEED", key);			    			    	
		    		sendBroadcast(sendIntent);	
				}
	    		else {
		    		Intent sendIntent = new Intent("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_NOT_COMPLETED");
		    		sendIntent.putExtra("WEATHER_DATA_FEED", key);			    			    	
		    		sendBroadcast(sendIntent);		    			
	    		}
			}
		}).start();	
	}
	
	/**
	 * Fetches and saves a new location, either for a widget that names its location in the extras,
	 * or for the app from a feed stored in Params under the key.
	 */
	private void startAddItem(final long key, final Intent intent) {
		new Thread(new Runnable(){
			@Override
			public void run() {							
				Status networkConnection = null; // each worker keeps its own status
				WeatherDataFeed mWeatherDataFeed = null;
				
				// A widget id of 0, including a missing extra, selects the app path below; any
				// other value is treated as a widget request.
				int appWidgetId = intent.getIntExtra("WEATHERWIDGET_ID", 0);
				int widgetType = intent.getIntExtra("WIDGET_TYPE", 0);
				String location = intent.getStringExtra("WEATHER_LOCATION");				
				
				// The widget is told to show its refresh progress before the fetch starts, so it
				// has feedback while the network call runs.
				if (appWidgetId != 0) {
					Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
					sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);
					sendWidgetIntent.putExtra("WEATHERWIDGET_REFRESH_BUTTON", WeatherWidgetConst.REFRESH_PROGRESS_DISPLAY);
					sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_SUCCESS);
					sendBroadcast(sendWidgetIntent);
							
					// A widget add builds a fresh feed from the location code extra instead of
					// taking one from Params.
					mWeatherDataFeed = new WeatherDataFeed(location);
	
					networkConnection = AccuweatherAPIs.fetchWeatherData(mWeatherDataFeed, getBaseContext());
					LOG.d(TAG, "networkConnection Status: " + networkConnection);
	
					// An UNKNOW status gets exactly one retry. Whatever the second attempt
					// returns, including UNKNOW again, decides the outcome.
					if (networkConnection == Status.UNKNOW) {
						LOG.d(TAG, "networkConnection Status: Status.UNKNOW --> retry");
						networkConnection = AccuweatherAPIs.fetchWeatherData(mWeatherDataFeed, getBaseContext());
						LOG.d(TAG, "networkConnection Status: " + networkConnection);
					}
				}
				else {
					// The app path consumes the Params entry for the key, as startUpdateItem does.
					mWeatherDataFeed = (WeatherDataFeed) mParams.remove(key);					

					networkConnection = AccuweatherAPIs.fetchWeatherData(mWeatherDataFeed, getBaseContext());
					LOG.d(TAG, "networkConnection Status: " + networkConnection);

					if (networkConnection == Status.UNKNOW) {
						LOG.d(TAG, "networkConnection Status: Status.UNKNOW --> retry");
						networkConnection = AccuweatherAPIs.fetchWeatherData(mWeatherDataFeed, getBaseContext());
						LOG.d(TAG, "networkConnection Status: " + networkConnection);
					}
				}
				
				// Complete				
				if (networkConnection == Status.CONNECTED) { 
					// The app completion broadcast is sent for widget adds too, carrying the key
					// extra even though the widget path never used it.
					mHelperProvider.saveIntoProvider(mWeatherDataFeed);					
					
		    		Intent sendIntent = new Intent("com.almero.weather.app.action.ADD_WEATHER_ITEM_COMPLETED");
		    		sendIntent.putExtra("WEATHER_DATA_FEED", key);			    			    	
		    		sendBroadcast(sendIntent);
		    		
		    		if (appWidgetId != 0) {
		    			// Adding the current-location pseudo city from a widget also turns on the
		    			// current-position setting.
		    			if (location.equals("cityId:current_location")) {
		    				AppSettings.setCurrentPostionCheck(getBaseContext(), true);
		    			}		 
		    			
						Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
						sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);
						
						// Widget type 0 reports a plain add success; any other type reports the
						// lock variant.
						if (widgetType == 0) {
							sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPDATE_DONE_ADD_SUCCESS);
						}
						else {
							sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPDATE_DONE_LOCK_ADD_SUCCESS);
						}
						
			    		sendBroadcast(sendWidgetIntent);
		    		}
				}
				else if (networkConnection == Status.IDLE) {
					// IDLE gets its own app broadcast and widget state, separate from the failure
					// branch that covers every other status.
					Intent sendIntent = new Intent("com.almero.weather.app.action.ACTION_IDLE");					
		    		sendBroadcast(sendIntent);
		    		
		    		if (appWidgetId != 0) {
		    			Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
						sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);	    			
						sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPDATE_IDLE);
			    		sendBroadcast(sendWidgetIntent);
		    		}
				}
				else {
					Intent sendIntent = new Intent("com.almero.weather.app.action.ADD_WEATHER_ITEM_NOT_COMPLETED");		    		 
		    		sendBroadcast(sendIntent);
		    		
		    		if (appWidgetId != 0) {
						Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
						sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);
						sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPDATE_DONE_ADD_FAIL);
			    		sendBroadcast(sendWidgetIntent);
		    		}
				}			
			}
		}).start();	
	}
	
	/**
	 * Runs on the calling thread. It stores the full location list in Params to get a key, then
	 * starts a silent refresh of all locations under that key.
	 */
	private void startAutoUpdate() {
		ArrayList<WeatherDataFeed> feedList = getAllAreaList(this);
		
		if (feedList != null) {
			long paramsKey = 0;
			LOG.d(this, "feed = " + feedList.size());
			Params params = Params.getInstance();
			
			if (params == null) {
				LOG.d(this, "params == null");
			}
			else {
				// startUpdateAll loads the list again from the provider and uses this key only as
				// the extra in its broadcasts.
				paramsKey = params.put(feedList);
				startUpdateAll(paramsKey, true);
			}
		}
	}	
	
	/**
	 * Fetches weather for the current-location pseudo city and reports the result to the app, or
	 * to a widget on failure when a widget id was given.
	 */
	private void startUpdateCurrentItem(final Intent intent) {
		// Both extras are read on the calling thread and captured as finals for the worker; the
		// add flag is echoed back in the result broadcasts.
		final boolean bAddItem = intent.getBooleanExtra("WEATHER_CURRENT_POSITION_ADD", false);
		final int appWidgetId = intent.getIntExtra("WEATHERWIDGET_ID", 0);
		
		new Thread(new Runnable(){
			@Override
			public void run() {			
				Status networkConnection = null; // each worker keeps its own status
				// A new feed is built for the pseudo city on every call instead of being loaded
				// from the provider.
				WeatherDataFeed mWeatherDataFeed = new WeatherDataFeed("cityId:current_location");

				networkConnection = AccuweatherAPIs.fetchWeatherData(mWeatherDataFeed, getBaseContext());
				LOG.d(TAG, "networkConnection Status: " + networkConnection);

				// Complete
				if (networkConnection == Status.CONNECTED) {
					// Checked before saving, so it reflects whether a current-location row existed
					// before this fetch. Only the first successful save turns on the
					// current-position setting.
					boolean isExistCurPosWeather = WeatherUtil.isExistCurPosWeather(getBaseContext());
					mHelperProvider.saveIntoProvider(mWeatherDataFeed);

					if (!isExistCurPosWeather) {
						AppSettings.setCurrentPostionCheck(getBaseContext(), true);
					}					
					
                   	ArrayList<String> updateLocations = new ArrayList<String>();
                   	updateLocations.add(mWeatherDataFeed.getLocationCode());
                   	
		    		Intent sendIntent = new Intent("com.almero.weather.app.action.UPDATE_CURRENT_POSITION_COMPLETED");			    			    	
		    		sendIntent.putExtra("WEATHER_CURRENT_POSITION_ADD", bAddItem);
		    		sendBroadcast(sendIntent);		    			
		    		
                	Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEATHER_UPDATE_LOCATION");
		    		sendWidgetIntent.putStringArrayListExtra("WEATHER_UPDATED_LOCATION", updateLocations);
		    		sendBroadcast(sendWidgetIntent);   		    		
				}
				// Stop
				else if (networkConnection == Status.CANCELED) {
					// The stop broadcast here carries no key extra, unlike the stop broadcasts
					// from the list and item updates.
					Intent sendIntent = new Intent("com.almero.weather.app.action.WEATHERVIEW_UPDATE_ITEM_STOP");		
		    		sendBroadcast(sendIntent);
				}
				// Disconnect
				else if (networkConnection == Status.DISCONNECTED) {
					Intent sendIntent = new Intent("com.almero.weather.app.action.UPDATE_CURRENT_POSITION_NOT_COMPLETED");	
					sendIntent.putExtra("WEATHER_CURRENT_POSITION_ADD", bAddItem);
		    		sendBroadcast(sendIntent);
				}
				else {					
					// For statuses other than connected, canceled and disconnected, a nonzero
					// widget id sends the widget failure in place of the app broadcast.
					// Disconnected always goes to the app.
					if (appWidgetId != 0) {
						Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
						sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);
						sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_FAIL);
				    	sendBroadcast(sendWidgetIntent);
					}		
					else {
						Intent sendIntent = new Intent("com.almero.weather.app.action.UPDATE_CURRENT_POSITION_NOT_COMPLETED");	
						sendIntent.putExtra("WEATHER_CURRENT_POSITION_ADD", bAddItem);
			    		sendBroadcast(sendIntent);
					}
				}
			}
		}).start();	
	}
	
	/**
	 * Handles a widget refresh request. Network, location service and widget id checks run on the
	 * calling thread and answer the widget immediately; only the fetch for a stored city moves to
	 * a worker.
	 */
	private void startWeatherWidgetUpdate(final Intent intent) {
		final int appWidgetId = intent.getIntExtra("WEATHERWIDGET_ID", 0);
		
		if (appWidgetId != 0) {
			final String appWidgetCode = intent.getStringExtra("WEATHER_LOCATION");
			LOG.d(TAG, "startWeatherWidgetUpdate appWidgetId : " + appWidgetId + " selectedCode : " + appWidgetCode);

			// With no mobile, Wi-Fi or Bluetooth data, the widget is told it is disconnected and
			// no fetch is attempted.
			boolean bDataNetwork = WeatherService.getWeatherNetworkInfo(this);			
			
			if (!bDataNetwork) {
	    		Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
				sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);
				sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_DISCONNECTED);
		    	sendBroadcast(sendWidgetIntent);
			}		
			else {				
				// A current-location widget with location services off is reported as a location
				// service failure before any progress is shown.
				if (appWidgetCode.equals("cityId:current_location") && 
						!WeatherCurrentLocation.checkLocationService(this)) {	
					Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
					sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);
					sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPDATE_DONE_LOCATION_SERVICE_FAIL);
			    	sendBroadcast(sendWidgetIntent);	
				}
				else {
					// The progress and success state is sent first so the widget shows refreshing;
					// the real outcome arrives in a later broadcast for the same widget id.
					Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
					sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);
					sendWidgetIntent.putExtra("WEATHERWIDGET_REFRESH_BUTTON", WeatherWidgetConst.REFRESH_PROGRESS_DISPLAY);
					sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_SUCCESS);
			    	sendBroadcast(sendWidgetIntent);
			    	
			    	// Current-location widgets are handed to WeatherCurrentLocation with the
			    	// widget id, and this method sends no further result for them.
			    	if (appWidgetCode.equals("cityId:current_location")) {		  
			    		WeatherCurrentLocation curr = new WeatherCurrentLocation(getBaseContext());
			    		curr.getLocationWeather(appWidgetId);
			    	}
			    	else {				    		
				    	new Thread(new Runnable() {
				    		@Override
							public void run() {
								Status networkConnection = null; // each worker keeps its own status
				    			String where = "LocationCode = ?";
				    			
				    			WeatherDataFeed currentWeatherDataFeed = null;		
						    	ContentResolver cr = WeatherService.this.getContentResolver();
						    	// Rows are matched by location code in _id order. The loop below
						    	// loads every match, and the last row loaded wins.
						    	Cursor mCursor = cr.query(WeatherProvider.WEATHERINFO_CONTENT_URI,
						    			null, where, new String[] { appWidgetCode }, "_id ASC");			    		
						    	
						    	try {
						    		if (mCursor.moveToFirst()) {
						    			do {
						    				currentWeatherDataFeed = mHelperProvider.loadDetailedWeatherFromProvider(mCursor);					    				
						    			} while (mCursor.moveToNext());						    				
						    		}
						    	} finally {
						    		mCursor.close();
						    	}
						    	
						    	if (currentWeatherDataFeed != null) {
						    		// If the fetch throws ConcurrentModificationException, the
						    		// status stays null and the request falls through to the
						    		// failure broadcast below.
						    		try {
							    		networkConnection = AccuweatherAPIs.fetchWeatherData(currentWeatherDataFeed, getBaseContext());
							    		
							    		if (networkConnection == Status.CONNECTED) {
							    			mHelperProvider.saveIntoProvider(currentWeatherDataFeed);
							    		}
						    		} catch (ConcurrentModificationException e) {
						    			LOG.d(TAG, "========ConcurrentModificationException===============");		
						    		}
						    		
						    		// A success updates the requesting widget and also broadcasts
						    		// the location code, so other widgets showing that city can
						    		// refresh.
						    		if (networkConnection == Status.CONNECTED) {
								    	Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
										sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);
										sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_SUCCESS);
								    	sendBroadcast(sendWidgetIntent);	
								    	
					                   	ArrayList<String> updateLocations = new ArrayList<String>();
					                   	updateLocations.add(currentWeatherDataFeed.getLocationCode());
					                   	
					                	Intent sendWidgetIntent2 = new Intent("com.almero.weather.widget.action.WEATHER_UPDATE_LOCATION");
							    		sendWidgetIntent2.putStringArrayListExtra("WEATHER_UPDATED_LOCATION", updateLocations);
							    		sendBroadcast(sendWidgetIntent2);
						    		} 
						    		else if (networkConnection == Status.UNKNOW) {
								    	// UNKNOW and every other non-connected status, including
								    	// null after an exception, send the same widget failure.
								    	Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
										sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);
										sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_FAIL);
								    	sendBroadcast(sendWidgetIntent);
						    		}
						    		else {
								    	Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
										sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);
										sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_FAIL);
								    	sendBroadcast(sendWidgetIntent);
						    		}						    		
						    	}						    	
						    	else {
							    	// No stored row for the requested code also counts as a failed
							    	// update.
							    	Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
									sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);
									sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_FAIL);
							    	sendBroadcast(sendWidgetIntent);
						    	}
				    		}
				    	}).start();
			    	}
				}    	
			}
		}
		else {
			// A missing or zero widget id gets a no-data result addressed to widget id 0.
			LOG.d(TAG, "startWeatherWidgetUpdate appWidgetId is invalid");
    		Intent sendWidgetIntent = new Intent("com.almero.weather.widget.action.WEAHTER_UPDATE");
			sendWidgetIntent.putExtra("WEATHERWIDGET_ID", appWidgetId);
			sendWidgetIntent.putExtra("WEATHERWIDGET_UPDATE_DONE", WeatherWidgetConst.UPATE_DONE_NODATA);
	    	sendBroadcast(sendWidgetIntent);
		}
	}
	
	/**
	 * Loads every stored location into feeds, skipping rows that do not load. It returns null
	 * instead of an empty list, so callers must check for null.
	 */
	private ArrayList<WeatherDataFeed> getAllAreaList(Context context) {
		ArrayList<WeatherDataFeed> feedList = new ArrayList<WeatherDataFeed>();
		HelperProvider helper = HelperProvider.getInstance(context);

		Cursor c = WeatherUtil.getWeatherListCursor(context);
		// An empty or null cursor skips the loop, and the method then returns null through the
		// size check.
		if (c != null && c.moveToFirst()) {
			do {
				WeatherDataFeed feed = helper.loadDetailedWeatherFromProvider(c);

				if (feed != null) {
					feedList.add(feed);
				}
			} while (c.moveToNext());
		}

		if (c != null) {
			c.close();
		}

		// For example, when every row fails to load, the list is empty and null is returned just
		// as if there were no rows.
		if (feedList.size() == 0) {
			LOG.d(this, "getAllAreaList size is 0!!!!");
			feedList = null;
		}

		return feedList;
	}	
	
	/**
	 * True only when a mobile network exists and reports itself both connected and available.
	 */
	private static boolean isMobileAvailable(Context context) {
		boolean result = false;

		ConnectivityManager cMgr = 
			(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo_mobile = cMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (netInfo_mobile != null) {
			boolean isMobileAvail = netInfo_mobile.isAvailable();
			boolean isMobileConn = netInfo_mobile.isConnected();

			if (isMobileConn && isMobileAvail) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Wi-Fi counts as usable only with a nonzero IP address and a supplicant state that maps to
	 * OBTAINING_IPADDR or CONNECTED.
	 */
	private static boolean isDataAvailable(Context context) {
		WifiManager mWifiManager 		= (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo mWifiInfo 				= mWifiManager.getConnectionInfo();

		// A null WifiInfo short-circuits the check to false before the IP address and state are
		// read.
		return ((mWifiInfo != null) &&			
				(mWifiInfo.getIpAddress() != 0)&&
				(WifiInfo.getDetailedStateOf(mWifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.OBTAINING_IPADDR ||
				WifiInfo.getDetailedStateOf(mWifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED));		
	}
}
