/*
 * Shows the detailed weather for one saved city at a time (today's icon and temperature drawn
 * digit by digit, up to four forecast days in a list) and lets the user cycle through the cities
 * by arrows or horizontal swipes. onResume reloads the city list from the provider into
 * mCityListArray and picks mCurrentLocation, and updateWeatherView then reads that city's cursor
 * row into the views. A refresh from the menu or an accelerometer shake sends an update intent to
 * a service, and the completion broadcast received by mReceiver redraws the view. While the
 * refresh runs the sensor listener is unregistered, and it is re-registered one second after
 * completion.
 */
package com.almero.weather.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.weather.R;
import com.almero.weather.common.AppSettings;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherResource;
import com.almero.weather.common.WeatherConst;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.Params;
import com.almero.weather.net.WeatherDataFeed;
import com.almero.weather.net.WeatherService;
import com.almero.weather.provider.HelperProvider;
import com.almero.weather.provider.WeatherInfo;

import java.util.ArrayList;

public class SimpleWeatherActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Request code shared by startFavorAreaList and onActivityResult so the picker's result can be
	 * told apart from other results.
	 */
	private final int LOCATION_REQUEST_CODE = 3;
	/**
	 * Number of forecast rows built in updateWeatherView, read from day columns 1 to 4 of the
	 * cursor.
	 */
	private final int DAY_OF_WEEK_CNT = 4;
	/**
	 * Pixel tolerance in onTouch: a down/up pair moving less than this on both axes counts as a
	 * tap, anything larger as a possible swipe.
	 */
	private final int CLICK_EVENT_MAX_RANGE = 20;
	
	private ContextThemeWrapper pContext;
	
	/**
	 * Adapter over mDataArray; it is recreated in setClickListener each time the layout is
	 * inflated.
	 */
	private WeatherDataListAdapter mListAdapter = null;
	private ArrayList<DisplayDayInfo> mDataArray = new ArrayList<DisplayDayInfo>();
	private ArrayList<WeatherDataFeed> mCityListArray = new ArrayList<WeatherDataFeed>();
	/**
	 * Location passed in at launch; onPause compares it with mCurrentLocation to decide whether
	 * the widget needs the new choice.
	 */
	private String mLocation = null;
	/**
	 * Location code of the city currently shown; every lookup of the current index and cursor goes
	 * through this value.
	 */
	private String mCurrentLocation = null;
	/**
	 * True from onResume to onPause, and also set when the picker returns a city; passed to the
	 * update-success toast.
	 */
	private boolean mRunState = false;
	private BroadcastReceiver mReceiver = null;
	/**
	 * Holds the only network dialog so a new one dismisses the previous before showing.
	 */
	private AlertDialog mDialog = null;
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Finishes at once when there is no intent or no location extra; otherwise sets up
        // helpers, layout, listeners, the update receiver and the accelerometer before onResume
        // loads the list.
        super.onCreate(savedInstanceState); 
        
        LOG.d(this," onCreate");
        Intent intent = getIntent();
        if(intent == null) {
        	finish();
        }
        else {
        	mLocation = mCurrentLocation = intent.getStringExtra("WEATHER_LOCATION");
        	if(mLocation != null) {
        		mHelper = HelperProvider.getInstance(this);
        		mNotify = new NotifyDialog(this);
    	    	setContentView(R.layout.simple_weather_detail);
    	    	
    	    	LOG.d(this,"location code : " + mCurrentLocation);
    	    	setClickListener();
    	    	registerReceiver(true);
    	    	
    	    	// sensor
    	    	mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
    	    	// getDefaultSensor may return null on devices without an accelerometer;
    	    	// registerNMI checks for that and then skips registration.
    	    	accelerormeterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        	}
        	else {
        		LOG.d(this,"location is null");
        		finish();
        	}
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// Re-inflating the layout drops every listener and adapter binding, so the content is
    	// refilled and setClickListener rebinds views to a new adapter over the same mDataArray.
    	super.onConfigurationChanged(newConfig);
    	
    	setContentView(R.layout.simple_weather_detail);
    	updateWeatherView();
    	setClickListener();
    }
    
    /**
     * Wires taps on arrows, the favorites text and the source logo, and touch handling on the
     * weather area and forecast list, then attaches a fresh adapter to the list.
     */
    private void setClickListener() {
    	((ImageView) findViewById(R.id.detail_today_left_arrow_img)).setOnClickListener(this);
		((ImageView) findViewById(R.id.detail_today_right_arrow_img)).setOnClickListener(this);
		((TextView) findViewById(R.id.simple_detail_favor_area_list_text)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.simple_detail_weather_lyr)).setOnTouchListener(this);
		((ListView) findViewById(android.R.id.list)).setOnTouchListener(this);
		((ImageView) findViewById(R.id.simple_detail_accuweather_img)).setOnClickListener(this);
		
		mListAdapter = new WeatherDataListAdapter(this, R.layout.simple_list_week_row, mDataArray);
		mList = (ListView) findViewById(android.R.id.list);
		mList.setAdapter(mListAdapter);
    }
    
    @Override
    public void onDestroy() {
    	LOG.d(this,"onDestroy");
    	// Unregisters the update receiver registered in onCreate and clears the reference so a
    	// later registration builds a new one.
    	registerReceiver(false);
    	super.onDestroy();
    }
    
    @Override
    public void onPause() {
    	// When the user ended on a different city than the one the activity opened with, the new
    	// code is broadcast so the widget follows it.
    	mRunState = false;
    	if(mCurrentLocation.equals(mLocation) == false)
    		sendBroadcastWidgetArea(mCurrentLocation);
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	mRunState = true;
    	super.onResume();
    	// The city list is reloaded on every resume because the picker or other screens may have
    	// added or removed cities.
    	setFavorLocationList();
    	// With no saved cities the selection is reset to the sentinel code and the area picker is
    	// opened so the user can add one.
    	if(mCityListArray.size() == 0) {
    		setCurrentLocationCode("0000000000");
    		if(mLocation != null)
    			startFavorAreaList();
    		else finish();
    	}
    	else {
    		// Keeps the current city if it still exists in the reloaded list; otherwise falls back
    		// to index 0, which is the current-position entry when there is one.
    		if(!checkLocationExist(getCurrentLocationCode()))
    			setCurrentLocationCode(0);
    		else setCurrentLocationCode(mCurrentLocation);
    		
    		onChangeLocation(getCurrentLocationCode());
    	}
    }
    // sensor
    @Override
    protected void onStart() {
    	// The shake listener is only active while the activity is visible; mIsStop stops mRunnable
    	// from re-registering it after onStop.
    	super.onStart();
    	mIsStop = false;
        registerNMI(true);
    }
    @Override
    protected void onStop() {
    	super.onStop();
    	mIsStop = true;
        registerNMI(false);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.simple_weather_detail_menu, menu);
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	int menu_id = item.getItemId();
        switch(menu_id) {
	        case android.R.id.home:
	    		onBackPressed();
	    		break;
    		case R.id.menu_refresh:
    			// With no network a dialog is shown instead; otherwise a running shake listener is
    			// switched off so a shake cannot start a second update before this one completes.
    			if(!WeatherService.getWeatherNetworkInfo(this))
    				createDialogConnectNetwork();
    			else {
    				if(checkRunningNMI()){// sensor
        	    		mIsRunning_NMI = true;
        	    		registerNMI(false);
        	    	}
        			onReceiveUpdate();
    			}
    			break;
        }
    	// Returns true for every item, so unhandled ids are also reported as consumed.
    	return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// The action bar is configured each time the menu is prepared.
    	setActionBar();
		return true;
    }
    
    //** OnClickListener **//
    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
    	case R.id.detail_today_left_arrow_img:
    		// Left arrow moves to the previous city and right arrow to the next, both wrapping
    		// around the list.
    		onChangeLocation(false);
    		break;
    	case R.id.detail_today_right_arrow_img:
    		onChangeLocation(true);
    		break;
    	case R.id.simple_detail_accuweather_img:
    		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(WeatherConst.ACCUWEATHER_URL)));
    		break;
    	case R.id.simple_detail_favor_area_list_text:
			startFavorAreaList();
			break;
    	}
    }
    //** OnClickListener END **//
    
    //** OnTouchListener **//
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	// Records the down position and compares it with the up position; returns true so the
    	// views consume the whole gesture.
    	int action = event.getAction();
    	if(action == MotionEvent.ACTION_DOWN) {
    		mStartPosY = (int)event.getY();
    		mStartPosX = (int)event.getX();
    	}
    	else if(action == MotionEvent.ACTION_UP) {
    		int diffX = (int)event.getX() - mStartPosX;
    		int diffY = (int)event.getY() - mStartPosY;
    		
    		// A tap opens the current city's web page: the weather area opens the forecast URL
    		// with "forecast" replaced by "current", the list opens the forecast URL itself.
    		if(Math.abs(diffX) < CLICK_EVENT_MAX_RANGE && Math.abs(diffY) < CLICK_EVENT_MAX_RANGE) {
    			WeatherDataFeed currentFeed = mCityListArray.get(getCurrentLocationIndex());
    			String weekly_url = currentFeed.getForecast().getUrl();
    			if(v.getId() == R.id.simple_detail_weather_lyr) {
    				Intent i = new Intent( android.content.Intent.ACTION_VIEW, Uri.parse(weekly_url.replace("forecast","current")));
    				i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	    		startActivity(i);
    			} else if(v.getId() == android.R.id.list) {
    				Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(weekly_url));
    				i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        			startActivity(i);
    			}
    		}
    		else {
    			// Example: down at (100,200), up at (160,210) gives diffX 60 and diffY 10, so it
    			// is a horizontal swipe and diffX > 0 moves to the next city; swipes are ignored
    			// when there is only one city.
    			if(mCityListArray.size() > 1 && Math.abs(diffX) > Math.abs(diffY)) {
    				if(diffX > 0)
    					onChangeLocation(true);
    				else
    					onChangeLocation(false);
    			}
    		}
    		
    	}
    	
    	return true;
    }
    
    //** OnTouchListener END **//
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult runs before onResume, so whatever city is selected here is checked
        // again against the reloaded list in onResume.
        if (requestCode == LOCATION_REQUEST_CODE) {
        	if(resultCode == RESULT_OK) {
        		// Defaults to the sentinel code when no data is returned; the sentinel makes the
        		// activity finish.
        		String areaCode = "0000000000";
        		if(data != null)
        			areaCode = data.getStringExtra("WEATHER_LOCATION");
        		LOG.d(this,"onActivityResult areaCode:"+areaCode);
        		mRunState = true;
        		if(areaCode.equals("0000000000"))
        			finish();
        		else {
        			// A newly added city is not yet in mCityListArray, so the list is reloaded
        			// before it is selected and drawn.
        			if(checkLocationExist(areaCode) == false)
        				setFavorLocationList();
        			
        			setCurrentLocationCode(areaCode);
        			onChangeLocation(areaCode);
        		}
        	}
        	else {
        		// On cancel the list is reloaded and the activity closes if no city remains to
        		// show.
        		setFavorLocationList();
        		if(mCityListArray.size() == 0)
        			finish();
        	}
        }
    }
    
	/**
	 * The receiver is created lazily once and reused until registerReceiver(false) clears it.
	 */
	private void createReceiver() {
		if(mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					LOG.d(this,"Receiver action = "+action);
		
					// A broadcast with no action is treated as a failed update: the progress state
					// is cleared and a failure toast shown.
					if(action == null) {
						setInProgress(false);
						WeatherUtil.showToast(context, R.string.popup_msg_update_fail, true);
					}
					else if(action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_COMPLETED")) {
						// On a completed update the view is redrawn from the provider, and if
						// shake refresh is enabled mRunnable re-arms the sensor after a one-second
						// delay.
						WeatherUtil.showToast(context, R.string.popup_msg_update_ok, mRunState);
						updateWeatherView();
						
						// sensor
		    			if(checkRunningNMI()) {
		    				mHandler = new Handler();
		    			    mHandler.postDelayed(mRunnable, 1000);
		    			}
					}
					else if(action.equals("com.almero.intent.action.MODE_CHANGED")){
						// A mode-change broadcast closes this screen.
						finish();
					}
				}
			};
		}
	}
	
    /**
     * true registers the receiver for the update-complete and mode-change actions; false
     * unregisters it once and drops the reference.
     */
    private void registerReceiver(boolean bSet) {
		if(bSet) {
			createReceiver();
			IntentFilter commandFilter = new IntentFilter();
		    commandFilter.addAction("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_COMPLETED");
		    commandFilter.addAction("com.almero.intent.action.MODE_CHANGED");
		    	registerReceiver(mReceiver, commandFilter);
		} else {
			if(mReceiver != null) {
				unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		}
	}
    
	/**
	 * Starts a refresh of the current city: shows the progress state, then sends a service intent
	 * carrying a key into the Params store instead of the feed object itself.
	 */
	private void startUpdateWeatherDataFeed() {
		if(mCityListArray == null)
			return;
		
		setInProgress(true);
		
		WeatherDataFeed currentFeed = mCityListArray.get(getCurrentLocationIndex());
		String cityName = currentFeed.getCityName();
		String state = currentFeed.getState();
		String location = currentFeed.getLocationCode();
		// The request feed carries only city name, location code and state; the remaining fields
		// are left null for the service to fill.
		WeatherDataFeed feed = new WeatherDataFeed(cityName, location, state, null, null, null);
		LOG.d(this,"feed = "+feed);
		
		Params params = Params.getInstance();
        if (params == null) {
        	
        	LOG.d(this,"params == null");
        	
        } else {
        	
        	Intent intent = new Intent("com.almero.weather.app.action.UPDATE_WEATHER_ITEM");
            // The key returned by Params.put is what the service receives as WEATHER_DATA_FEED and
            // uses to look the feed up.
            long paramsKey = params.put(feed);
            intent.putExtra("WEATHER_DATA_FEED", paramsKey);
            // Setting the package limits delivery of this intent to services in this application.
            intent.setPackage(getApplicationContext().getPackageName());
            startService(intent);
            
        }
		
		
	}
	
	private void setActionBar() {
		ActionBar action = getActionBar();
		if(action == null)
			LOG.d(this," prepare action null");
		else {
			action.setIcon(R.drawable.n_shortcut_icon02);
			action.setDisplayOptions(10);
		}
	}
	
	private void startFavorAreaList() {
		Intent intent = new Intent(this, WeatherAreaList.class);
    	// The SIMPLE_LOAD_LOCATION action is sent to the picker and its result arrives in
    	// onActivityResult under LOCATION_REQUEST_CODE.
    	intent.setAction("com.almero.weather.widget.action.SIMPLE_LOAD_LOCATION");
    	startActivityForResult(intent, LOCATION_REQUEST_CODE);
	}
	
	private void sendBroadcastWidgetArea(String szAreaCode) {
	    LOG.d(this," - sendAreaBroadcast : " + szAreaCode);
	    Intent intent = new Intent("com.almero.weather.widget.action.SIMPLE_SET_LOCATION");
	    intent.putExtra("WEATHER_LOCATION", szAreaCode);
	    sendBroadcast(intent);
	}
	
	private void dispWeatherView() {
		if(mCityListArray == null)
			setInProgress(false);
		else updateWeatherView();
	}
	
	/**
	 * Selects a city by its code and redraws; the code is not checked against the list here.
	 */
	private void onChangeLocation(String szLocation) {
		if(mCityListArray == null)
			LOG.d(this,"onChangeArea : city list is null");
		else {
			setCurrentLocationCode(szLocation);
			dispWeatherView();
		}
	}
	
	/**
	 * Steps the index with wrap-around: with 3 cities, next from index 2 reaches 3 and wraps to 0,
	 * previous from 0 reaches -1 and wraps to 2.
	 */
	private void onChangeLocation(boolean next) {
		int currIndex = getCurrentLocationIndex();
		if(mCityListArray != null) {
			if(next) {
				currIndex++;
				if(currIndex == mCityListArray.size()) 
					currIndex = 0;
			}
			else {
				currIndex--;
				if(currIndex < 0)
					currIndex = mCityListArray.size() - 1;
			}
		}
		
		if(mCityListArray != null)
			setCurrentLocationCode(currIndex);
		dispWeatherView();
	}
	
	/**
	 * Linear search comparing the given code with each feed's location code; the given code must
	 * not be null.
	 */
	private boolean checkLocationExist(String szLocationCode) {
		boolean ret = false;
		
		for(WeatherDataFeed feed : mCityListArray) {
			if(szLocationCode.equals(feed.getLocationCode())){
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	private String getCurrentLocationCode() {
		return mCurrentLocation;
	}
	
	/**
	 * Returns the position of mCurrentLocation in the list; if no feed matches, the loop finishes
	 * and the result equals the list size.
	 */
	private int getCurrentLocationIndex() {
		int index = 0;
		if(mCityListArray != null) {
			for(WeatherDataFeed feed : mCityListArray) {
				if(mCurrentLocation.equals(feed.getLocationCode()))
					break;
				index++;
			}
		}
		else
			LOG.d(this,"getCurrentLocationIndex : city list is null!!!!!!!!!");
		
		return index;
	}
	
	/**
	 * Rebuilds the city list: the current-position entry, if present, goes first, then every saved
	 * city except the current-position code, so that entry appears only once.
	 */
	private void setFavorLocationList() {
		mCityListArray.clear();
		if(WeatherUtil.isExistCurPosWeather(this)) {
			Cursor cursor = WeatherUtil.getWeatherCityMatchCursor(this, "cityId:current_location");
			if(cursor != null && cursor.moveToFirst()) {
				WeatherDataFeed feed = mHelper.loadDetailedWeatherFromProvider(cursor);
				if(feed != null) {
					mCityListArray.add(feed);
				}
			}
			// Each cursor is closed after reading, including when moveToFirst finds no rows.
			if(cursor != null)
				cursor.close();
		}
		
		Cursor cursor = WeatherUtil.getWeatherListCursor(this);
		if(cursor != null && cursor.moveToFirst()) {
			do {
				WeatherDataFeed feed = mHelper.loadDetailedWeatherFromProvider(cursor);
				if(feed != null) {
					if(!feed.getLocationCode().equals("cityId:current_location"))
						mCityListArray.add(feed);
				}
			} while(cursor.moveToNext());
		}
		if(cursor != null)
			cursor.close();
	}
	
	private void setCurrentLocationCode(String szLocationCode) {
		mCurrentLocation = szLocationCode;
	}
	
	/**
	 * Index must be inside the list; with an empty list this get throws.
	 */
	private void setCurrentLocationCode(int index) {
		mCurrentLocation = mCityListArray.get(index).getLocationCode();
	}
	
	private void updateCurrentLocationCount() {
		// Shows a 1-based position, e.g. index 1 of 3 cities gives "(2 / 3)".
		String szTemp = String.format("(%d / %d)", getCurrentLocationIndex() + 1, mCityListArray.size());
		((TextView) findViewById(R.id.detail_area_list_text)).setText(szTemp);
	}
	
	/**
	 * Draws an integer temperature with image digits in three slots plus a minus slot and a unit
	 * image; a string that is not an integer makes parseInt throw.
	 */
	private void setTodayTemp(String temp) {
		ImageView ivMinus = ((ImageView) findViewById(R.id.detail_today_temp_minus));
    	ImageView ivC = ((ImageView) findViewById(R.id.detail_today_temp_c));
    	ImageView ivTemp1 = ((ImageView) findViewById(R.id.detail_today_temp_1));
    	ImageView ivTemp2 = ((ImageView) findViewById(R.id.detail_today_temp_2));
    	ImageView ivTemp3 = ((ImageView) findViewById(R.id.detail_today_temp_3));
    	
    	int nTemp, n1, n2, n3; //nTemp is 3digit
    	boolean bMinus = false;
    	
    	nTemp = Integer.parseInt(temp);
    	if(nTemp < 0)
    		bMinus = true;
    	nTemp = Math.abs(nTemp);
    	// Only absolute values up to 999 are drawn; larger ones hide every temperature image and
    	// are logged.
    	if(nTemp >= 0 && nTemp <= 999) {
    		n1 = nTemp / 100;
    		n2 = (nTemp % 100) / 10;
    		n3 = nTemp % 10;
    		
    		// Three digits use all slots and the separate minus image, e.g. "-104" shows minus, 1,
    		// 0, 4.
    		if(nTemp >= 100) {
    			if(bMinus)
    				ivMinus.setVisibility(View.VISIBLE);
    			else ivMinus.setVisibility(View.INVISIBLE);
    			ivTemp1.setVisibility(View.VISIBLE); ivTemp1.setImageResource(WeatherResource.getSimpleNumResId(n1));
    			ivTemp2.setVisibility(View.VISIBLE); ivTemp2.setImageResource(WeatherResource.getSimpleNumResId(n2));
    			ivTemp3.setVisibility(View.VISIBLE); ivTemp3.setImageResource(WeatherResource.getSimpleNumResId(n3));
    		}
    		else if(nTemp >= 10) {
    			ivMinus.setVisibility(View.INVISIBLE);
    			if(bMinus) {
    				ivTemp1.setVisibility(View.VISIBLE);
    				ivTemp1.setImageResource(R.drawable.weather_detail_num_minus);
    			} else ivTemp1.setVisibility(View.INVISIBLE);
    			ivTemp2.setVisibility(View.VISIBLE); ivTemp2.setImageResource(WeatherResource.getSimpleNumResId(n2));
    			ivTemp3.setVisibility(View.VISIBLE); ivTemp3.setImageResource(WeatherResource.getSimpleNumResId(n3));
    		}
    		else {
    			ivMinus.setVisibility(View.INVISIBLE);
    			ivTemp1.setVisibility(View.INVISIBLE);
    			if(bMinus) {
    				ivTemp2.setVisibility(View.VISIBLE);
    				ivTemp2.setImageResource(R.drawable.weather_detail_num_minus);
    			} else ivTemp2.setVisibility(View.INVISIBLE);
    			ivTemp3.setVisibility(View.VISIBLE); ivTemp3.setImageResource(WeatherResource.getSimpleNumResId(n3));
    		}
    		
    		// The unit image follows the app's metric setting, Celsius or Fahrenheit.
    		if(AppSettings.getMetric(this) == WeatherConst.METRIC_C) //celsius
    			ivC.setImageResource(R.drawable.weather_detail_num_c);
    		else ivC.setImageResource(R.drawable.weather_detail_num_f);
    		ivC.setVisibility(View.VISIBLE);
    	}
    	else {
    		ivMinus.setVisibility(View.INVISIBLE);
    		ivC.setVisibility(View.INVISIBLE);
    		ivTemp1.setVisibility(View.INVISIBLE);
    		ivTemp2.setVisibility(View.INVISIBLE);
    		ivTemp3.setVisibility(View.INVISIBLE);
    		LOG.d(this," over string : " + temp);
    	}
	}
	
	/**
	 * Reads the current city's row from the provider and fills today's header, temperature,
	 * forecast list and update time; it does nothing if the list is empty or no row matches.
	 */
	private void updateWeatherView() {
		if(mCityListArray == null || mCityListArray.size() < 1) {
			LOG.d(this, "updateWeatherView() : Weather data invalid...");
			return;
		}
		
		LOG.d(this,"updateWeatherView() : " + mCurrentLocation);
		
		Cursor cursor = WeatherUtil.getWeatherCityMatchCursor(this, mCurrentLocation);
		if(cursor != null && cursor.moveToFirst()) {
			// 프로그레스바 비활성화
			setInProgress(false);
			
			updateCurrentLocationCount();
			
			String cityName = cursor.getString(cursor.getColumnIndex("CityName"));
			String icon = cursor.getString(cursor.getColumnIndex("WeatherIcon"));
			String cTemp = cursor.getString(cursor.getColumnIndex("C_Temperature"));
			String fTemp = cursor.getString(cursor.getColumnIndex("F_Temperature"));
			
			//set icon
			((TextView) findViewById(R.id.detail_today_address_text)).setText(cityName);
			// The current-position entry shows a marker image and a fixed label instead of the
			// stored city name.
			if(getCurrentLocationCode().equals("cityId:current_location")) {
				((ImageView) findViewById(R.id.detail_today_current_img)).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.detail_today_address_text)).setText(getResources().getString(R.string.current_position));
			}
			else ((ImageView) findViewById(R.id.detail_today_current_img)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.detail_today_icon_img)).setImageResource(WeatherResource.getSimpleTodayIconResID(icon));
			
			//set temperature
			setTodayTemp(WeatherUtil.getTemperatureString(this, cTemp, fTemp));
			((TextView) findViewById(R.id.detail_today_temp_low)).setText(WeatherUtil.getHighLowTemperature(this, cursor, 0, false));
			((TextView) findViewById(R.id.detail_today_temp_high)).setText(WeatherUtil.getHighLowTemperature(this, cursor, 0, true));
			
			// Day index 0 is today, used for the high and low above; forecast rows start at index
			// 1.
			int index = 1;
			// Clearing the adapter empties mDataArray, which backs the list, before up to four
			// rows are added.
			mListAdapter.clear();
			DisplayDayInfo[] dispDayInfoWeek = new DisplayDayInfo[DAY_OF_WEEK_CNT];
			
			for(int i=0; i<DAY_OF_WEEK_CNT; i++,index++) {
				dispDayInfoWeek[i] = new DisplayDayInfo();
				if(dispDayInfoWeek[i] != null) {
					String icon1 = cursor.getString(cursor.getColumnIndex(WeatherInfo.getDayWeatherIconKey(index)));
					String week = cursor.getString(cursor.getColumnIndex(WeatherInfo.getDayCodeKey(index)));
					
					// Days with no icon in the cursor are skipped, so the list may have fewer than
					// four rows.
					if(icon1 != null) {
						dispDayInfoWeek[i].icon = icon1;
						dispDayInfoWeek[i].week = week;
						dispDayInfoWeek[i].lowTemp = WeatherUtil.getHighLowTemperature(this, cursor, index, false);
						dispDayInfoWeek[i].highTemp = WeatherUtil.getHighLowTemperature(this, cursor, index, true);
						mListAdapter.add(dispDayInfoWeek[i]);
					}
					else LOG.d(this," dispDayInfoWeek i = " + i + " data is null");
				}
			}
			
			mListAdapter.notifyDataSetChanged();
			
			String updateTime = cursor.getString(cursor.getColumnIndex("Update_Time"));
			String updateDate = WeatherUtil.getUpdateTimeString(this, updateTime);
			String updateText = String.format("%s %s",getResources().getString(R.string.update_date), updateDate);
			((TextView) findViewById(R.id.simple_detail_update_txt)).setText(updateText);
		}
		if(cursor != null)
			cursor.close();
		
	}
	
	/**
	 * While visible, the weather area is dimmed to half alpha and disabled and the favorites
	 * button disabled; hiding the progress restores full alpha and re-enables both.
	 */
	private void setInProgress(boolean visible) {
		ProgressBar progress = (ProgressBar) findViewById(R.id.detail_progressbar);
		LinearLayout detailLyr = (LinearLayout) findViewById(R.id.simple_detail_weather_lyr);
		TextView btnFavorList = (TextView) findViewById(R.id.simple_detail_favor_area_list_text);
		 
		if(visible) {
			progress.setVisibility(View.VISIBLE);
			detailLyr.setEnabled(false);
			detailLyr.setAlpha(0.5f);
			btnFavorList.setEnabled(false);
			btnFavorList.setBackgroundResource(R.drawable.btn_default_disabled_holo_light);
		} else {
			progress.setVisibility(View.GONE);
			detailLyr.setVisibility(View.VISIBLE);
			detailLyr.setEnabled(true);
			detailLyr.setAlpha(1.0f);
			btnFavorList.setEnabled(true);
			btnFavorList.setBackgroundResource(R.drawable.btn_default);
			
		} 
	}
	
	// sensor
	private void onReceiveUpdate() {
		startUpdateWeatherDataFeed();
	}
	
	// sensor
	private void createDialogConnectNetwork() {

		// Dismisses any open network dialog before a new one replaces it.
		if (mDialog != null) { mDialog.dismiss(); }
		
		mDialog = mNotify.onCreateDialogNetworkSet(NotifyDialog.DIALOG_CONNECT_NET);
		mDialog.show();
	}
	
	/**
	 * One forecast row as display strings: day code, icon code and formatted low and high
	 * temperatures.
	 */
	private class DisplayDayInfo {
		public String icon = null;
		public String week = null;
		public String lowTemp = null;
		public String highTemp = null;
		
		public DisplayDayInfo() {}
	}

	/**
	 * Builds forecast rows from the shared list, reusing convertView when given and inflating the
	 * row layout otherwise.
	 */
	private class WeatherDataListAdapter extends ArrayAdapter<DisplayDayInfo> {
		private ArrayList<DisplayDayInfo> items;

		public WeatherDataListAdapter(Context context,
				int textViewResourceId, ArrayList<DisplayDayInfo> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_list_week_row, null);
			}
			
			if(items == null)
				LOG.d(this," getView items is null");
			else if (v != null) {
				DisplayDayInfo info = items.get(position);
				
				if(info != null) {
					TextView tvWeek = (TextView)v.findViewById(R.id.detail_week_text);
					TextView tvLowTemp = (TextView)v.findViewById(R.id.detail_week_temp_low);
					TextView tvHighTemp = (TextView)v.findViewById(R.id.detail_week_temp_high);
					ImageView ivIcon = (ImageView)v.findViewById(R.id.detail_week_icon_img);
					
					if (tvWeek != null) {
						// The day code is turned into both the label text and its colour.
						tvWeek.setText(WeatherUtil.getDayString(SimpleWeatherActivity.this, info.week));
						tvWeek.setTextColor(WeatherUtil.getDayColor(SimpleWeatherActivity.this, info.week));
					}
					
					if(ivIcon != null) {
						int condResId = WeatherResource.getSimpleWeekIconResID(info.icon);
						ivIcon.setImageResource(condResId);
					}
					
					if (tvLowTemp != null && tvHighTemp != null) {
						tvLowTemp.setText(info.lowTemp);
						tvHighTemp.setText(info.highTemp);
					}
				}
				else
					LOG.d(this," position = " + position + " DisplayDayInfo is null");
			}

			return v;
		}
	}
	
	private HelperProvider mHelper;
	private NotifyDialog mNotify;
	private ListView mList;
	private int mStartPosX, mStartPosY;
	
	// sensor
	private boolean mIsRunning_NMI;
	private SensorManager mSensorManager;
    private Sensor accelerormeterSensor;
    private Handler mHandler;
    private final long TIMEOUT = 1000;
    private boolean mIsStop = false;
    
	/**
	 * On a strong x-axis shake, with both motion settings on and no update in progress, shows a
	 * network dialog if offline; otherwise starts an update and unregisters itself until the
	 * completion broadcast re-arms it.
	 */
	SensorEventListener mSensorListener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
        	if(checkRunningNMI()){
	            // The mIsRunning_NMI flag blocks a second trigger from sensor events already
	            // queued before unregistering takes effect.
	            if((Math.abs(event.values[0])>20)&&mIsRunning_NMI==false){
	            	if(!WeatherService.getWeatherNetworkInfo(SimpleWeatherActivity.this)) {	
	            		createDialogConnectNetwork();
	        		}
	            	else {
	            		Toast.makeText(getApplicationContext(), getResources().getString(R.string.motion_refresh), Toast.LENGTH_SHORT).show();
		            	mIsRunning_NMI = true;
		            	registerNMI(false);
		            	onReceiveUpdate();
	            	}
	            }
        	}
        }
    	public void onAccuracyChanged(Sensor sensor, int accuracy) {   
    	}
	};
	
	/**
	 * Posted one second after an update completes: clears the in-progress flag and re-registers
	 * the listener only if the activity is not stopped.
	 */
	private Runnable mRunnable = new Runnable(){
		public void run() {
			mIsRunning_NMI = false;
			if(!mIsStop){ registerNMI(true); }
			if(mHandler != null){ mHandler.removeCallbacks(mRunnable); }
		}
	};
	
	/**
	 * Registers the shake listener when an accelerometer exists, or unregisters it when the sensor
	 * manager exists.
	 */
	private void registerNMI(boolean isReg){
		if(isReg) {
			if(accelerormeterSensor != null){
				mSensorManager.registerListener(mSensorListener, accelerormeterSensor, SensorManager.SENSOR_DELAY_UI);
				LOG.d("sdk","sdk1 registerNMI simple: register = "+isReg);
			}
		} else {
			if(mSensorManager != null){
				mSensorManager.unregisterListener(mSensorListener);
				LOG.d("sdk","sdk1 registerNMI simple: unregister = "+isReg);
			} else {
				LOG.d("sdk", "sdk1 registerNMI simple: manager is null");
			}
		}
	}
	
	
	/**
	 * Shake refresh is on only when both secure settings read 1; a missing setting reads as 0 and
	 * turns it off.
	 */
	private boolean checkRunningNMI() {
		boolean ret = false;
		
		int motion = Settings.Secure.getInt(getContentResolver(), "motion_gesture_enable", 0);
    	
    	int motion_shake = Settings.Secure.getInt(getContentResolver(), "motion_recog_update", 0);
    	
    	if(motion==1&&motion_shake==1){ ret = true; }
    	
    	return ret;
	}
		
}
