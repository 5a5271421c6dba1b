/*
 * Shows the stored weather of one saved location at a time: current conditions, a horizontally
 * paged strip of hourly and four-day forecasts, and a spinner adapter over all saved locations.
 * updateWeatherData is the central refresh. It rebuilds mCityArray from the provider cursor with
 * the current-position entry first, resolves mCurrentLocation against that list and renders the
 * matching feed. Swipes, D-pad keys, menu actions and broadcasts mostly just change
 * mCurrentLocation and call it. Weather is not fetched here; Get_weather_data and several menu
 * paths start the app's service with an action string, and the service's completion broadcasts
 * come back through mReceiver, which dismisses the dialog held in mDialog and refreshes. When two
 * secure motion settings are on, a shake seen by the accelerometer listener triggers the same
 * update; the listener is unregistered while the dialog it opened is up and re-armed after
 * dismissal.
 */
package com.almero.weather.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.weather.R;
import com.almero.weather.common.AppSettings;
import com.almero.weather.common.DayOrNighttime;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherResource;
import com.almero.weather.common.WeatherConst;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.Params;
import com.almero.weather.net.Status;
import com.almero.weather.net.WeatherDataFeed;
import com.almero.weather.net.WeatherNetworkStatus;
import com.almero.weather.net.WeatherService;
import com.almero.weather.provider.HelperProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The activity is its own touch and key listener. onTouch and onKey switch on the view id, so each
 * view registered as a listener in setScreenConfiguration or setLayoutFindViewById needs a
 * matching case there.
 */
public class WeatherDetail extends Activity implements View.OnTouchListener, View.OnKeyListener {
	
	/**
	 * Highest forecast page index. Pages run from 0 to 2, matching the three indicators in
	 * setHorizontalPage, and both fling and D-pad paging clamp to this value.
	 */
	static final int SCROLL_MAX_PAGE = 2;
	/**
	 * Minimum horizontal fling velocity, in pixels per second, before ScrollViewDetector turns a
	 * fling into a page change.
	 */
	static final int SCROLL_FlING_LIMIT_MOTION = 200;
	/**
	 * Minimum horizontal travel in pixels, from ACTION_DOWN to ACTION_UP on the upper weather
	 * area, before a swipe switches to another city.
	 */
	static final int MAIN_SCROLL_LIMIT_MOTION = 110;

	static final int MAIN_SCROLL_LAND_LIMIT_MOTION = 60; 

	static final int MAIN_SCROLL_LIMIT_MOTION_HORIZONTAL = 110;
	static final int SCREEN_WEATHER_MAX_DATA = 4;
	static final int SCREEN_DETAIL_WEATHER_MAX_DATA = 3;
	static final int SCREEN_HORIZONTAL_MAX_PAGE = 4;
	
	static final int BACK_SCROLL_FlING_LIMIT_MOTION = 500;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on these values.
	 */
	static final int SEARCH_ACTIVITY = 1;
	static final int LIST_ACTIVITY = 2;
	static final int NETWORK_ACTIVITY = 3;
	static final int GPS_SEARCH_ACTIVITY = 4;

	static final int TODAY_DAYTIME = 2;
	static final int TODAY_NIGHT = 3;
	static final int TOMORROW_DAYTIME = 4;
	/**
	 * Sentinel returned by mCityListAdapter.getItemIndex when mCurrentLocation matches no entry in
	 * the list.
	 */
	private final int CURRENT_NO_EXIST = -1;
	
	static final int LAND_MODE_SCROLLVIEW_SIZE = 307;

	/**
	 * Minimum horizontal distance in pixels that onFling requires in addition to the velocity
	 * limit.
	 */
	static final int SWIPE_MIN_DISTANCE = 120;

	private FrameLayout main_background;
	private RelativeLayout detail_weather_up;
	private ImageView current_image_icon;
	private TextView more_display;
	private TextView current_temp;
	private TextView update_time;
	private TextView current_low_temp;
	private TextView current_high_temp;
	private TextView compare_temp;
	private TextView sensory_temp;
	private TextView humidity;
	private TextView wind_speed;
	private TextView weather_day;
	private TextView location_name;
	private LinearLayout Forecase_hourly;
	private LinearLayout Forecase_weekly;
	private ImageView forecast_title_icon_1;
	private ImageView forecast_title_icon_2;
	private ImageView forecast_title_icon_3;
	
	private GestureDetector mGestrDetector;
	/** Menu item */
	Menu mMenu;
	/**
	 * Index of the forecast page shown in the horizontal scroll view. It is saved across
	 * recreation and turned into a scroll offset of mHorizontalPage * displayWidthSize.
	 */
	private int mHorizontalPage = 0;
	private HorizontalScrollView hs;
	private int mBackStartPosX = 0;
	private int mBackMovePosX = 0;
	/**
	 * Touch-down coordinates on the upper area, compared on ACTION_UP to tell a horizontal city
	 * swipe from other movement.
	 */
	private int mStartPosX;
	private int mStartPosY;
	/**
	 * Width of one forecast page in pixels: the screen width minus 52 dip.
	 */
	private int displayWidthSize;

	/**
	 * The adapter holds mCityArray itself, not a copy, so clearing or refilling mCityArray changes
	 * what the adapter reports after notifyDataSetChanged.
	 */
	private mCityListAdapter mCityAdapter;
	/**
	 * All saved locations, including the current-position entry, which updateWeatherData places at
	 * index 0 when it is stored.
	 */
	private ArrayList<WeatherDataFeed> mCityArray = new ArrayList<WeatherDataFeed>();
	/**
	 * Saved locations without the current-position entry; onPrepareOptionsMenu uses it to decide
	 * whether the delete item exists.
	 */
	private ArrayList<WeatherDataFeed> mCityListArray = null;
	private HelperProvider mHelper;
	/**
	 * The single dialog the activity currently owns. Most create methods dismiss it first, and
	 * mReceiver refreshes the screen only while it is non-null.
	 */
	private AlertDialog mDialog = null;
	private NotifyDialog mNotify;
	private TextView current_temp_f;
	private TextView current_temp_symbol;
    private boolean mRunState = false;
    /**
     * Location code of a city whose add request is pending, so the add-completed broadcast can
     * switch the display to it.
     */
    private String mAddLocation = "0000000000";
    /**
     * Location code of the displayed city; "cityId:current_location" stands for the
     * device-position entry.
     */
    private String mCurrentLocation = "0000000000";
    private String mAppWidgetLocation = "0000000000";
    private int mCurrentView = 0;
    
	private RelativeLayout lyr_temp_c;
	private RelativeLayout lyr_temp_f;
	private ImageView img_temp_minus_c;
	private ImageView img_temp_minus_f;

	private Boolean mPortrait = true;
	
	private boolean mNoUpdate = false;
	
	/**
	 * Widget instance id parsed from a launch URI. The URI is parsed only while this is still 0,
	 * so the first id sticks for this instance; it is sent with every widget broadcast.
	 */
	private int mAppWidgetId = 0;

	private String link_url;
	private String tmp_url;
	
	/**
	 * Set while a dialog opened by a shake, or by a menu action that paused the sensor, is in
	 * progress. The sensor listener ignores shakes while it is set.
	 */
	private boolean mIsRunning_NMI;
	private SensorManager mSensorManager;
	private Sensor accelerormeterSensor;
	private Handler mHandler;
    /**
     * Delay in milliseconds between a dialog's dismissal and mRunnable re-arming the shake
     * listener.
     */
    private final long TIMEOUT = 500L;
    /**
     * True between onStop and onStart, so mRunnable does not re-register the sensor while the
     * activity is not visible.
     */
    private boolean mIsStop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The screen closes at once when the data partition has 1 MiB (1048576 bytes) or less
    	// free. For example, 200 free blocks of 4096 bytes is 819200 bytes, which triggers it.
    	if(getAvailableInternalMemorySize()<=(1*1024*1024)){
    		LOG.d("MemorySize","MemorySize="+getAvailableInternalMemorySize());
    		Toast toast=Toast.makeText(WeatherDetail.this, R.string.memory_lack, Toast.LENGTH_SHORT);
    		toast.show();
    		finish();
    	}
        // The layout and view fields must exist before the detector, the dialogs and the city list
        // below use them.
        setScreenConfiguration();
        mGestrDetector = new GestureDetector(new ScrollViewDetector());
        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        accelerormeterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mNotify = new NotifyDialog(this);
        mHelper = HelperProvider.getInstance(this);
        // Resets the shared network status so no earlier request is still treated as running.
        WeatherNetworkStatus.setStatus(Status.IDLE);
		loadFavorCityList();
		// Paired with registerReceiver(false) in onDestroy, so broadcasts are also received while
		// the activity is paused or stopped.
		registerReceiver(true);
    }

    /**
     * Inflates the layout, installs the custom action-bar title and hooks this activity up as
     * touch and key listener on the forecast scroller and the update-site label.
     */
    private void setScreenConfiguration() {
    	setContentView(R.layout.weather_detail);
        setLayoutFindViewById();
    	ActionBar action = getActionBar();
    	action.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    	action.setCustomView(R.layout.action_detail_custom_title);
    	// Looked up after setCustomView because this text view lives in the custom action-bar
    	// layout, not in the content layout.
    	location_name = (TextView) this.findViewById(R.id.txt_detail_custom_title_cityName);
    	((TextView)findViewById(R.id.img_detail_updated_site)).setOnTouchListener(this);

		hs = (HorizontalScrollView) findViewById(R.id.hscroll_weather_forecast);
		hs.setOnTouchListener(this);
		hs.setOnKeyListener(this);
		
		mCityAdapter = new mCityListAdapter(this, R.layout.action_detail_spinner, mCityArray);	
		
        // Only takes effect when the options menu already exists; during the first onCreate it has
        // not been created yet.
        if (mMenu != null) {
        	mMenu.findItem(R.id.menu_refresh).setVisible(false);
        }
        
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: a 1080 px wide screen at 3 px per dip gives 1080 - 156 = 924 px per forecast
        // page.
        displayWidthSize = displayMetrics.widthPixels - WeatherUtil.getPixelFromDip(this, 52);
		mPortrait = true;
        if(mCityAdapter != null && mCityAdapter.getCount() != 0) {
        	mNoUpdate = false;
        }
    }

    private void setLayoutFindViewById() {
		main_background = (FrameLayout) findViewById(R.id.lyr_detail_weather);
		detail_weather_up = (RelativeLayout) findViewById(R.id.lyr_detail_weather_up);
		detail_weather_up.setOnTouchListener(this);
		detail_weather_up.setOnKeyListener(this);
		current_image_icon = (ImageView) findViewById(R.id.img_weather_current_info_icon);
		more_display = (TextView) findViewById(R.id.txt_weather_detail_more);
		more_display.setOnKeyListener(this);
		weather_day = (TextView) findViewById(R.id.txt_detail_weather_day);
		current_temp = (TextView) findViewById(R.id.txt_weather_current_info_temp);
		current_low_temp = (TextView) findViewById(R.id.txt_weather_current_info_low_temp);
		current_high_temp = (TextView) findViewById(R.id.txt_weather_current_info_high_temp);
		compare_temp = (TextView) findViewById(R.id.txt_weather_current_info_comptemp);
		sensory_temp = (TextView) findViewById(R.id.txt_weather_current_info_sensorytemp);
		humidity = (TextView) findViewById(R.id.txt_weather_current_info_humidity);
		wind_speed = (TextView) findViewById(R.id.txt_weather_current_info_windspeed);
		update_time = (TextView) findViewById(R.id.txt_detail_updated_time);
		Forecase_hourly = (LinearLayout) findViewById(R.id.lyr_weather_forecast_HourlyWeatherView);
		Forecase_weekly = (LinearLayout) findViewById(R.id.lyr_weather_forecast_WeeklyWeatherView);
		forecast_title_icon_1 = (ImageView) findViewById(R.id.img_detail_weather_forecast_title_comma_1);
		forecast_title_icon_2 = (ImageView) findViewById(R.id.img_detail_weather_forecast_title_comma_2);
		forecast_title_icon_3 = (ImageView) findViewById(R.id.img_detail_weather_forecast_title_comma_3);
		lyr_temp_c = (RelativeLayout) findViewById(R.id.detail_weather_temp_celsius);
		lyr_temp_f = (RelativeLayout) findViewById(R.id.detail_weather_temp_fahrenheit);
		img_temp_minus_c = (ImageView) findViewById(R.id.txt_weather_current_info_minus);
		img_temp_minus_f = (ImageView) findViewById(R.id.txt_weather_current_info_minus_f);
		current_temp_f	= (TextView) findViewById(R.id.txt_weather_current_info_temp_f);
	}

	@Override
    public void onResume() {
    	// Marks the activity as in the foreground. Toasts and several receiver branches consult
    	// this flag.
    	mRunState = true;
        super.onResume();
        Intent intent = getIntent();
        String action = intent.getAction();

        // The location to show comes from one of three sources, in order: a widget data URI,
        // explicit WEATHER_LOCATION extras, or the view-detail action sent by another app.
        if(intent != null) {
        	Uri uri = intent.getData();
        	if(uri != null && mAppWidgetId == 0) {
        		// Example: a path of "/7/abc/1" splits into ["", "7", "abc", "1"], giving widget
        		// id 7, location "abc" and page 1. Any other element count leaves the fields
        		// unchanged.
        		String [] ary = uri.getPath().split("/");
        			
        		if(ary.length == 4) {
        			mAppWidgetId = Integer.valueOf(ary[1]);
                    mAppWidgetLocation = mCurrentLocation = ary[2];
                    mCurrentView = mHorizontalPage = Integer.valueOf(ary[3]);
        		}
        		// Clearing the data keeps a later onResume from parsing the same URI again and
        		// overriding the user's choice.
        		getIntent().setData(null);
        	} else if(intent.getStringExtra("WEATHER_LOCATION") != null) {
				mCurrentView = intent.getIntExtra("WEATHER_DETAIL", 0);
				mCurrentLocation = getIntent().getStringExtra("WEATHER_LOCATION");
				// The extras are removed so that resuming again with the same intent keeps
				// whatever city the user picked since.
				intent.removeExtra("WEATHER_LOCATION");
				intent.removeExtra("WEATHER_DETAIL");
            	mHorizontalPage = mCurrentView;
        	} else if(action != null) {
        		if(action.equals("com.almero.weather.app.action.WEATHER_VIEW_DETAIL") &&
        				intent.getStringExtra("WEATHER_OTHERAPP_LOCATION") != null) {
        			String alarmLocation = intent.getStringExtra("WEATHER_OTHERAPP_LOCATION");
        			
        			// Both branches end with the current-position code, so any location passed by
        			// another app opens the current-position entry.
        			if(alarmLocation.equals("cityId:current_location")) {
        				mCurrentLocation = alarmLocation;
        			} else {
        				mCurrentLocation = "cityId:current_location";   
        			}
        			intent.removeExtra("WEATHER_OTHERAPP_LOCATION");
        			LOG.d("sdk","sdk2 onResume : ACTION_WEATHER_VIEW_DETAIL mCurrentLocation = "+mCurrentLocation);
        		}
        	}
        }
        // Reloading before rendering makes changes made in other screens, such as the delete list,
        // show up here.
        loadFavorCityList();
        updateWeatherData();
        registerNMI(true);
    }
    
    @Override
    protected void onPause() {
    	mRunState = false;

		// The widget is told the last shown location only when at least one city is stored.
		if(mCityAdapter.getCount() != 0) {
			sendBroadcastWidgetArea(mCurrentLocation);
		}
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
    	// Closes any open dialog and unregisters the receiver registered in onCreate.
    	dismissDialog();
    	registerReceiver(false);
    	super.onDestroy();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
        // mIsStop gates mRunnable. Together with onStop, this keeps the accelerometer listener
        // active only between onStart and onStop.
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
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    	// The key spelling must match the one used in onSaveInstanceState.
    	mCurrentLocation = savedInstanceState.getString("CityLoaction");
    	mHorizontalPage = savedInstanceState.getInt("Scrollpage");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
       
    	outState.putString("CityLoaction", mCurrentLocation);
    	outState.putInt("Scrollpage", mHorizontalPage);
        super.onSaveInstanceState(outState);
    }
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// Exactly one of the add and delete items for the current-position entry is shown,
		// depending on whether that entry is stored. mMenu is the menu kept by
		// onCreateOptionsMenu.
		if(!WeatherUtil.isExistCurPosWeather(getApplicationContext())) {
			mMenu.findItem(R.id.current_location_delete).setVisible(false);
			mMenu.findItem(R.id.current_location_add).setVisible(true);
		} else {
			mMenu.findItem(R.id.current_location_delete).setVisible(true);
			mMenu.findItem(R.id.current_location_add).setVisible(false);
		}
		
		// The delete item is removed while no favorite besides the current position exists, and
		// added back at order 6 once one does.
		if(mCityListArray == null || mCityListArray.size() == 0) {
			menu.removeItem(R.id.menu_delete);
        } else {
			if(menu.findItem(R.id.menu_delete) == null) {
				menu.add(Menu.NONE, R.id.menu_delete, 6, R.string.delete);
			}
		}
		return true;
	}    
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.weatherdetail_menu, menu);
		mMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menu_id = item.getItemId();
		switch(menu_id) {
		case android.R.id.home:
		    onBackPressed();
			break;
			
		case R.id.menu_delete: 
						Intent DeleteListActivity = new Intent(WeatherDetail.this, WeatherAreaListDelete.class);
						startActivity(DeleteListActivity); 
						break;
		case R.id.menu_add:
				{
				// The current-position entry is in mCityArray but does not count against the
				// limit, so the cap rises by one when it exists.
				int max_city = WeatherConst.MAX_CITY_COUNT;
				
				if(WeatherUtil.isExistCurPosWeather(this)) {
					max_city ++;
				}
				
				if(mCityArray == null || mCityArray.size() < max_city) {
					Intent SearchActivity = new Intent(WeatherDetail.this, WeatherSearch.class);
                	startActivityForResult(SearchActivity, SEARCH_ACTIVITY);
				} else {
					// With shake updates enabled, the sensor is paused and the NMI variant of the
					// dialog re-arms it after dismissal.
					if(checkRunningNMI() == true) {
		                mIsRunning_NMI = true;
		                registerNMI(false);
						createNotifyDialogNMI(NotifyDialog.DIALOG_ADD_LIMIT);
					} else {
					createNotifyDialog(NotifyDialog.DIALOG_ADD_LIMIT);
					}
				}
				}
				break;
		case R.id.menu_refresh: // network process
				// weather update
				if(WeatherService.getWeatherNetworkInfo(this)) {
					// Updating the current position needs location services as well as a network.
					if(mCurrentLocation.equals("cityId:current_location") && 
							!WeatherCurrentLocation.checkLocationService(this)) {
						createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_GPS_UPDATE);
					} else {
						if(checkRunningNMI() == true) {
			                mIsRunning_NMI = true;
			                registerNMI(false);
							createNotifyDialogNMI(NotifyDialog.DIALOG_UPDATING);
						}else{
						createNotifyDialog(NotifyDialog.DIALOG_UPDATING);
						}
						// The service is started only when the displayed city is found in the
						// list. The progress dialog is shown in either case.
						if (mCityAdapter.getItemIndex() != CURRENT_NO_EXIST) {
							Get_weather_data(mCityAdapter.getItem(), false);
						}
					} 
				} else {
					createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_NET);
				}
				break;
		case R.id.menu_area_list:
				Intent AreaListActivity = new Intent(WeatherDetail.this, WeatherAreaList.class);
                startActivityForResult(AreaListActivity, LIST_ACTIVITY);
				break;
		case R.id.menu_setting:
				Intent SettingActivity = new Intent(WeatherDetail.this, WeatherSetOption.class);
				startActivity(SettingActivity);
				break;
		case R.id.current_location_add:
			// The service determines the position. The outcome arrives in mReceiver as
			// UPDATE_CURRENT_POSITION_COMPLETED or UPDATE_CURRENT_POSITION_NOT_COMPLETED.
			if(WeatherService.getWeatherNetworkInfo(this)) {
				if(WeatherCurrentLocation.checkLocationService(this)) {
					createNotifyDialogNMI(NotifyDialog.DIALOG_CURRENT_POSITION);
					Intent intent = new Intent("com.almero.weather.app.action.UPDATE_CURRENT_POSITION");
					intent.putExtra("WEATHER_CURRENT_POSITION_ADD", true);
					intent.setPackage(getPackageName());
					startService(intent);
				} else {
					createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_GPS_UPDATE);
				}
			} else {
				createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_NET);
			}
			break;
		case R.id.current_location_delete:
			// Removes the current-position entry from the provider and clears its setting.
			// updateWeatherData then falls back to the first remaining city if that entry was
			// being shown.
			ArrayList<String> mDeleteCity = new ArrayList<String>();
			mDeleteCity.add("cityId:current_location");
			mHelper.deleteWeatherFromProvider(mDeleteCity);
			AppSettings.setCurrentPostionCheck(getApplicationContext(), false);
			WeatherUtil.initCurrentPosition(getApplicationContext());
			WeatherUtil.showToast(WeatherDetail.this, R.string.popup_msg_delete_current_postion, mRunState);
			updateWeatherData();
			break;
		}
		
		return true;
	}
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the following onResume read the new extras or URI.
        setIntent(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case SEARCH_ACTIVITY:
			if(resultCode == RESULT_OK) {
				String add_location = data.getStringExtra("WEATHER_LOCATION");
				// Remembered so that ADD_WEATHER_ITEM_COMPLETED can switch the display to this
				// city.
				mAddLocation = add_location;
				
				String add_city = data.getStringExtra("WEATHER_CITY");
				String add_state = data.getStringExtra("WEATHER_STATE");
				
				// Only an unknown location is added. The feed starts with just the city, location
				// code and state, and the add request goes to the service.
				if(WeatherUtil.checkExistWeatherCity(this, add_location) == false) {
					mNoUpdate = true;
					WeatherDataFeed feed = new WeatherDataFeed(add_city, add_location, add_state);
					Get_weather_data(feed, true);
					
					if(checkRunningNMI() == true) {
			            mIsRunning_NMI = true;
			            registerNMI(false);
						createNotifyDialogNMI(NotifyDialog.DIALOG_ADDING);
					}else{
					createNotifyDialog(NotifyDialog.DIALOG_ADDING);
					}
				} else {
					WeatherUtil.showToast(this, R.string.popup_error_msg_exist, true);
				}
			} 
			break;
		case LIST_ACTIVITY: // update weather data
			if(resultCode == RESULT_OK) {
				// The chosen location is rendered by the updateWeatherData call in onResume, which
				// runs after this callback.
				mCurrentLocation = data.getStringExtra("WEATHER_LOCATION");
			} 
			break;
			
		case NETWORK_ACTIVITY:
			// Coming back from settings still without a network closes the screen; the GPS case
			// below does the same for location services.
			if(!WeatherService.getWeatherNetworkInfo(this)) {
				finish();
			}
			break;
			
		case GPS_SEARCH_ACTIVITY:
				if(!WeatherCurrentLocation.checkLocationService(this)) {
					finish();
				}
				break;
		}
	}
	
	/**
	 * Tells the widget identified by mAppWidgetId which location to show.
	 */
	private void sendBroadcastWidgetArea(String szAreaCode) {
		
		LOG.d(this, " - sendBroadcastWidgetArea : " + szAreaCode);
		Intent intent = new Intent("com.almero.weather.widget.action.WEATHER_SET_LOCATION");
		intent.putExtra("WEATHERWIDGET_ID", mAppWidgetId);
		intent.putExtra("WEATHER_LOCATION", szAreaCode);
		sendBroadcast(intent);
		
	}
	
	/**
	 * With true, registers mReceiver for the service's nine completion and mode-change actions;
	 * with false, unregisters it. False must only follow an earlier true.
	 */
	private void registerReceiver(boolean bSet) {
		if(bSet) {
			IntentFilter commandFilter = new IntentFilter();
			commandFilter.addAction("com.almero.weather.app.action.ADD_WEATHER_ITEM_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.UPDATE_WEATHER_ALL_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.ADD_WEATHER_ITEM_NOT_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_NOT_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.WEATHERVIEW_UPDATE_ITEM_STOP");
			commandFilter.addAction("com.almero.weather.app.action.UPDATE_CURRENT_POSITION_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.UPDATE_CURRENT_POSITION_NOT_COMPLETED");
			commandFilter.addAction("com.almero.intent.action.MODE_CHANGED");
			registerReceiver(mReceiver, commandFilter);
		} else if(mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast received here resets the shared network status to idle before the
            // action is examined.
            WeatherNetworkStatus.setStatus(Status.IDLE);
            String action = intent.getAction();
    		LOG.d(this, "Receiver action = " + action);
            if(action == null) {
            	dismissDialog();
            	WeatherUtil.showToast(context, R.string.popup_no_area, true);
            	return;
            }
            
            if(action.equals("com.almero.weather.app.action.ADD_WEATHER_ITEM_COMPLETED")
                    || action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_COMPLETED")
                    || action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ALL_COMPLETED")
                    || action.equals("com.almero.weather.app.action.ADD_WEATHER_ITEM_NOT_COMPLETED")
                    || action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_NOT_COMPLETED")
                    || action.equals("com.almero.weather.app.action.WEATHERVIEW_UPDATE_ITEM_STOP")) {
            	// The favorites list is reloaded for every add or update outcome so the delete
            	// menu item stays accurate.
            	loadFavorCityList();

                if(action.equals("com.almero.weather.app.action.ADD_WEATHER_ITEM_COMPLETED")) {
                	
					// Switches to the newly added city only while in the foreground; otherwise the
					// selection stays as it was.
					if(mRunState == true){
                		mNoUpdate = false;
                    	WeatherUtil.showToast(context, R.string.popup_msg_add_ok, mRunState);
                    	mCurrentLocation = mAddLocation;
                    	mCurrentView = 0;
					}
                    
                } else if(action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_COMPLETED")) {
                    WeatherUtil.showToast(context, R.string.popup_msg_update_ok, mRunState);
                } else if(action.equals("com.almero.weather.app.action.ADD_WEATHER_ITEM_NOT_COMPLETED")) {
                	mNoUpdate = false;
                	Cursor mCityCursor = WeatherUtil.getWeatherListCursor(getApplicationContext());
                	
               		// When an add fails and nothing is stored, search opens again while the screen
               		// is visible. The cursor is closed on both branches.
               		if(mCityCursor.getCount() == 0 && mRunState == true) {
            			mCityCursor.close();
            			Intent SearchActivity = new Intent(WeatherDetail.this, WeatherSearch.class);
            			startActivityForResult(SearchActivity, SEARCH_ACTIVITY);
            		} else {
            			mCityCursor.close();
            		}
                    WeatherUtil.showToast(context, R.string.popup_msg_add_fail, mRunState);
                } else if(action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_NOT_COMPLETED")) {
                    WeatherUtil.showToast(context, R.string.popup_msg_update_fail, mRunState);
                } else if(action.equals("com.almero.weather.app.action.WEATHERVIEW_UPDATE_ITEM_STOP")) {
                    WeatherUtil.showToast(context, R.string.popup_msg_update_cancel, mRunState);
                    
                }
                // The refresh runs only while a dialog is still held, such as the progress dialog
                // opened together with the request.
                if(mDialog != null) {
            		updateWeatherData();
                }
	            dismissDialog();
			} else if(action.equals("com.almero.weather.app.action.UPDATE_CURRENT_POSITION_COMPLETED")) {
				boolean bAdd = intent.getBooleanExtra("WEATHER_CURRENT_POSITION_ADD", false);
				if(bAdd) {
					WeatherUtil.showToast(context, R.string.popup_msg_add_ok, mRunState);
		    		AppSettings.setCurrentPostionCheck(context, true);
				} else {
					WeatherUtil.showToast(context, R.string.popup_msg_update_ok, mRunState);
				}
	    		// The stored-position flag ends up true on both the add path and the update path.
	    		AppSettings.setCurrentPostionCheck(context, true);

	    		if(mDialog != null) {
	    			mCurrentLocation = "cityId:current_location";
	            	updateWeatherData();
	    		}
	    		dismissDialog();
			} else if(action.equals("com.almero.weather.app.action.UPDATE_CURRENT_POSITION_NOT_COMPLETED")) {
				if(mDialog != null) {
					dismissDialog();
					boolean bAdd = intent.getBooleanExtra("WEATHER_CURRENT_POSITION_ADD", false);
					LOG.d(context, "current position add : " + bAdd);
					// A failed add clears the flag and offers the retry-or-search dialog. A failed
					// update shows a toast and reruns onResume to redraw from stored data.
					if(bAdd) {
						AppSettings.setCurrentPostionCheck(context, false);
						createDialogCurrentPositionResearch();
					} else {
						WeatherUtil.showToast(context, R.string.popup_msg_get_current_postion_fail, mRunState);
						onResume();
					}
				}
			} else if(action.equals("com.almero.intent.action.MODE_CHANGED")) {
				// Closes the screen on the mode-change broadcast.
				finish();
			}
        }
    };

    /**
     * Shake trigger: when both motion settings are on, a strong x-axis reading runs the same
     * checks as the refresh menu item and starts an update of the displayed city.
     */
    private SensorEventListener mSensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if ( checkRunningNMI() == true ) {
                // Only the x axis is checked: a reading above 20 m/s² in either direction counts
                // as a shake. mIsRunning_NMI blocks repeats until the dialog flow ends.
                if (Math.abs(event.values[0]) > 20 && mIsRunning_NMI == false ) {

                    if (WeatherService.getWeatherNetworkInfo(WeatherDetail.this) == false) {
                        // Each branch sets the flag and unregisters the sensor before opening its
                        // dialog, so one shake produces one dialog.
                        mIsRunning_NMI = true;
                        registerNMI(false);
                        createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_NET);
                    } else if (mCurrentLocation.equals("cityId:current_location")
                            && WeatherCurrentLocation.checkLocationService(WeatherDetail.this) == false) {
                        mIsRunning_NMI = true;
                        registerNMI(false);
                        createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_GPS_UPDATE);
                    } else {
                        // When the displayed location is missing from the list, nothing happens:
                        // the flag stays clear and the sensor stays registered.
                        if (mCityAdapter.getItemIndex() != CURRENT_NO_EXIST) {
                            mIsRunning_NMI = true;
                            registerNMI(false);
                            createNotifyDialogNMI(NotifyDialog.DIALOG_MOTION_UPDATING);
                            Get_weather_data(mCityAdapter.getItem(), false);
                        }
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Refills mCityListArray from the provider with every feed except the current-position entry,
     * reusing the list once it exists.
     */
    private void loadFavorCityList() {
		if(mCityListArray != null) {
			mCityListArray.clear();
		} else {
			mCityListArray = new ArrayList<WeatherDataFeed>();
		}
		
		Cursor cursor = WeatherUtil.getWeatherListCursor(this);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				WeatherDataFeed feed = mHelper.loadDetailedWeatherFromProvider(cursor);
				// Inside a do-while, continue jumps to the moveToNext test, so a null feed is
				// skipped without ending the loop.
				if (feed == null)
					continue;
	
				if(!"cityId:current_location".equals(feed.getLocationCode())) {
					mCityListArray.add(feed);
				}
			} while (cursor.moveToNext());
		}
		if(cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Plain dialog without a dismiss listener, so closing it does not re-arm the shake sensor.
	 */
	private void createNotifyDialog(int type) {
		dismissDialog();
		mDialog = (AlertDialog) mNotify.onCreateDialog(type);
		if(mDialog != null) {
			mDialog.show();
		}
	}
	
	/**
	 * Dialog for flows that paused the sensor. Its dismissal schedules mRunnable after TIMEOUT and
	 * clears mDialog.
	 */
	private void createNotifyDialogNMI(int type) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
		mDialog = (AlertDialog) mNotify.onCreateDialog(type);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler = new Handler();
                mHandler.postDelayed(mRunnable, TIMEOUT);
                mDialog = null;
            }

        });
		
		if(mDialog != null && !isFinishing()) {
			mDialog.show();
		}
	}
	/**
	 * Ends a paused shake flow: it clears mIsRunning_NMI and registers the sensor again unless the
	 * activity is stopped.
	 */
	private Runnable mRunnable = new Runnable(){
        @Override
        public void run() {
            mIsRunning_NMI = false;
            if ( !mIsStop ) {
                registerNMI(true);
            }
            // Drops any further queued copies of this runnable on the handler currently held in
            // mHandler.
            if ( mHandler != null )
                mHandler.removeCallbacks(mRunnable);
        }
    };
	/**
	 * Shown when no city is stored, and skipped while another dialog is showing. Item 0 adds the
	 * current position through the service and item 1 opens search. Cancel or back closes the
	 * activity because there is nothing to display.
	 */
	private void createAddTypeListDialogPopup() {
		if(mDialog == null || mDialog.isShowing() == false) {
			dismissDialog();
			
			final String szTitle = this.getResources().getString(R.string.addLocation);
			final String[] szLists = this.getResources().getStringArray(R.array.kindOfAdd);
			mDialog = new AlertDialog.Builder(this)
			.setTitle(szTitle)
			.setItems(szLists, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int position) {
					switch(position) {
					case 0:
						if(WeatherService.getWeatherNetworkInfo(WeatherDetail.this)) {
							if(WeatherCurrentLocation.checkLocationService(WeatherDetail.this)) {
								createNotifyDialog(NotifyDialog.DIALOG_CURRENT_POSITION);
								Intent intent = new Intent("com.almero.weather.app.action.UPDATE_CURRENT_POSITION");
								intent.putExtra("WEATHER_CURRENT_POSITION_ADD", true);
								intent.setPackage(getPackageName());
								startService(intent);
							} else {
								createDialogYesNoPopup(NotifyDialog.DIALOG_CONNECT_GPS_SEARCH);
							}
						} else {
							createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_NET);
						}
						break;
						
					case 1:
						Intent SearchActivity = new Intent(WeatherDetail.this, WeatherSearch.class);
	            	    startActivityForResult(SearchActivity, SEARCH_ACTIVITY);
						break;
					}
				}
			}).setCancelable(true).create();
			

			mDialog.setButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog();
					finish();
				}
			});
			mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dismissDialog();
					finish();
				}
			});
			mDialog.show();
		} 
	}
	
	/**
	 * Network or GPS prompt built by NotifyDialog. Its dismiss listener clears mIsRunning_NMI
	 * directly and re-registers the sensor only while the activity is resumed.
	 */
	private void createDialogConnectNetwork(int type) {
		dismissDialog();
		mDialog = mNotify.onCreateDialogNetworkSet(type);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsRunning_NMI = false;
                if(mRunState) {
                    registerNMI(true);
                }
            }
		});
		mDialog.show();
	}
	
	/**
	 * Yes/no dialog whose buttons act on the given type. Dismissal re-arms the shake sensor
	 * through mRunnable after TIMEOUT.
	 */
	private void createDialogYesNoPopup(final int type) {
		dismissDialog();
		mDialog = mNotify.onCreateDialogYesNo(type);
		mDialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                switch(type) {
                    case NotifyDialog.DIALOG_CONNECT_NET:
                        // Settings results come back to onActivityResult, which closes the screen
                        // if the network or location service is still off.
                        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), NETWORK_ACTIVITY);
                        break;
                    case NotifyDialog.DIALOG_CONNECT_GPS_SEARCH:
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivityForResult(intent, GPS_SEARCH_ACTIVITY);
                        break;
                    // Deletes the displayed city. deleteCity is told whether it is the
                    // current-position entry so the matching setting is cleared.
                    case NotifyDialog.DIALOG_SET_DELETE_LOCATION:
                        if(mCurrentLocation.equals("cityId:current_location")) {
                            deleteCity(true);
                        } else {
                            deleteCity(false);
                        }
                        break;
                }
                dismissDialog();
            }
		});
		// Declining the network or location prompt closes the screen; any other type only
		// dismisses the dialog.
		mDialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                switch(type) {
                    case NotifyDialog.DIALOG_CONNECT_NET:
                    case NotifyDialog.DIALOG_CONNECT_GPS_SEARCH:
                        finish();
                        break;
                }
                dismissDialog();
            }
		});
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler = new Handler();
                mHandler.postDelayed(mRunnable, TIMEOUT);
                mDialog = null;
            }
        });
		// Cancelling with back behaves like No: network and location prompts close the screen.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			    switch(type) {
                    case NotifyDialog.DIALOG_CONNECT_NET:
                    case NotifyDialog.DIALOG_CONNECT_GPS_SEARCH:
                        finish();
                        break;
                }
                dismissDialog();
			}
		});
		mDialog.show();
	}
	
	/**
	 * Safe to call with no dialog, and always leaves mDialog null afterwards.
	 */
	private void dismissDialog() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	/**
	 * Queries the stored city count on every touch event before passing the event on.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		Cursor mCityCursor = WeatherUtil.getWeatherListCursor(getApplicationContext());
		
		// With no stored city, every touch is dropped and the activity reports the event as
		// unhandled. This also keeps the swipe handlers away from an empty mCityArray.
		if(mCityCursor.getCount() == 0) {
			mCityCursor.close();
			return false;
		}
		mCityCursor.close();
		ret = super.dispatchTouchEvent(ev);
	    return ret;
	}
	
	/**
	 * Blanks every text field, removes the forecast rows, shows the default background and icon,
	 * and empties the spinner list.
	 */
	private void Clear_weather_screen() {
		String empty = "";
		weather_day.setText(empty);
		current_temp.setText(empty);
		current_temp_f.setText(empty);
		location_name.setText(empty);
		current_low_temp.setText(empty);
		current_high_temp.setText(empty);
		compare_temp.setText(empty);
		sensory_temp.setText(empty);
		humidity.setText(empty);
		wind_speed.setText(empty);
		update_time.setText(empty);
		Forecase_hourly.removeAllViews();
		Forecase_weekly.removeAllViews();
		
		main_background.setBackgroundColor(getResources().getColor(R.color.weather_main_bg_2_2));
		current_image_icon.setBackgroundResource(R.drawable.weather_ic_2);
		mCityArray.clear();
		mCityAdapter.notifyDataSetChanged();
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = true;
		
		int action = event.getAction();
		switch(v.getId()) {
			case R.id.lyr_detail_weather_up:
				// Example: down at x=500 and up at x=350 with 20 px of vertical movement gives
				// diffX=-150. That is at least 110 and larger than the vertical change, so the
				// left swipe moves to the next city.
				if(action == MotionEvent.ACTION_DOWN) {
					mStartPosY = (int)event.getY();
					mStartPosX = (int)event.getX();
				} else if (action == MotionEvent.ACTION_UP) {
					int diffX = (int)event.getX() - mStartPosX;
					int diffY = (int)event.getY() - mStartPosY;
					if((Math.abs(diffX) >= MAIN_SCROLL_LIMIT_MOTION) && (Math.abs(diffY) < Math.abs(diffX))) {
						if (diffX > 0) {
							chageCity(false);
						} else {
							chageCity(true);
						}
					}
				}
				break;
				
			case R.id.hscroll_weather_forecast:
				// A fling already changed mHorizontalPage in ScrollViewDetector. The page is
				// snapped here and ret stays true, consuming the event.
				if(mGestrDetector.onTouchEvent(event)) {
					setHorizontalPage();
					break;
				}
				if(action == MotionEvent.ACTION_DOWN) {
					if(v.getScrollX() > 0) {
						// Integer division picks the page the scroll position lies in; for
						// example, scrollX 1000 with a page width of 924 gives page 1.
						mHorizontalPage = (v.getScrollX() / displayWidthSize);
					} else {
						mHorizontalPage = 0;
					}
				} else if(action == MotionEvent.ACTION_UP) {
					int diffX = v.getScrollX();
					int diffY = v.getScrollY();
					
					// diffX becomes the offset from the current page's start. More than half a
					// page forward or back moves one page: on page 1 with width 924 and scrollX
					// 1400, diffX is 476, which is more than 462, so the page becomes 2.
					diffX -= (mHorizontalPage * displayWidthSize);
					
					if((Math.abs(diffX) > Math.abs(diffY))
							&& (Math.abs(diffX) > Math.abs(displayWidthSize/2))) {
						if(diffX > 0) {
							mHorizontalPage++;
						} else {
							mHorizontalPage--;
						}
					}
					setHorizontalPage();
				}
				// The result of the activity's own onTouchEvent is returned. When it is false, the
				// scroll view goes on handling the touch itself.
				ret = super.onTouchEvent(event);
				break;
			
			// Opens the constant site URL in a viewer activity on touch-down.
			case R.id.img_detail_updated_site:
				if(action == MotionEvent.ACTION_DOWN) {
					startActivity(new Intent(Intent.ACTION_VIEW,
		             Uri.parse(WeatherConst.ACCUWEATHER_URL)));
				}
				break;
		}

		return ret;
	}
	
	/**
	 * Posting defers the smooth scroll to a later turn of the UI message queue, after the current
	 * call, such as a rebuild of the forecast rows, has returned.
	 */
	private void onChangeArea(final int posX) {
		hs.post(new Runnable() {
		    public void run() {
		        hs.smoothScrollTo(posX, 0);
            }
        });
	}

	/**
	 * Turns a fast, long horizontal fling into a one-page step of mHorizontalPage; onTouch then
	 * snaps the scroller to that page.
	 */
	class ScrollViewDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean ret = false;
			if((Math.abs(velocityX) > SCROLL_FlING_LIMIT_MOTION)
					&& (Math.abs(e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE)) {
				// e2 to the right of e1 means the finger moved right, which pages back. The result
				// stays within 0 to SCROLL_MAX_PAGE.
				if (e2.getX() - e1.getX() > 0) {	// scroll left
					if (--mHorizontalPage < 0) {
						mHorizontalPage = 0;
					}
				} else {	// scroll right
					if (++mHorizontalPage > SCROLL_MAX_PAGE) {
						mHorizontalPage = SCROLL_MAX_PAGE;
					}
				}
				ret = true;
			}
			
			return ret;
		}
	}
	
	/**
	 * Moves to the next or previous entry of mCityArray with wrap-around, then redraws. With three
	 * cities, next from index 2 gives index 0, and previous from index 0 gives index 2.
	 */
	private void chageCity(Boolean next) {
		int index = mCityAdapter.getItemIndex();
		
		if(next) {
			if(index + 1 == mCityArray.size()) {
				mCurrentLocation = mCityArray.get(0).getLocationCode();
			} else {
				mCurrentLocation = mCityArray.get(index + 1).getLocationCode();
			}
		} else {
			if(index - 1 == -1){
				mCurrentLocation = mCityArray.get(mCityArray.size() - 1).getLocationCode();
			} else {
				mCurrentLocation = mCityArray.get(index - 1).getLocationCode();
			}
		}
		updateWeatherData();
	}
	
	/**
	 * Removes the displayed city from the list and the provider, reports it, then either opens the
	 * area list when nothing is left or selects a neighbour and redraws.
	 */
	private void deleteCity(boolean bCurrentArea) {
        int index = mCityAdapter.getItemIndex();
        mCityArray.remove(index);
        mCityAdapter.notifyDataSetChanged();
        ArrayList<String> mDeleteCity = new ArrayList<String>();
        mDeleteCity.add(mCurrentLocation);
        mHelper.deleteWeatherFromProvider(mDeleteCity);
        
        if(bCurrentArea) {
        	index = 0;
        	AppSettings.setCurrentPostionCheck(this, false);
        	WeatherUtil.initCurrentPosition(this);
        	WeatherUtil.showToast(this, R.string.popup_msg_delete_current_postion, mRunState);
        } else {
        	// Other parts of the app are told about deleted favorites; the current-position entry
        	// only resets its own setting instead.
        	WeatherUtil.sendBroadcastDeletedLocation(this, mDeleteCity);
        	
        	if(mCityAdapter.getCount() == 0) {
            	WeatherUtil.showToast(this, R.string.popup_msg_all_delete_checked, mRunState);
            } else {
            	WeatherUtil.showToast(this, R.string.popup_msg_delete_checked, mRunState);
            }
        }
        
        if(mCityAdapter.getCount() == 0) {
        	Intent AreaListActivity = new Intent(WeatherDetail.this, WeatherAreaList.class);
            startActivityForResult(AreaListActivity, LIST_ACTIVITY);
        } else {
        	// Selects the entry before the removed one, or the first. Removing index 2 of 4 leaves
        	// 3 entries and selects index 1; the current-position path starts from 0 and also ends
        	// at 0.
        	index = --index < 0 ? 0 : index;
        	WeatherDataFeed temp = mCityAdapter.getItem(index);
        	if(temp != null) {
	        	mCurrentLocation = temp.getLocationCode();
        	}
            updateWeatherData();
        }
    }
    
    /**
     * Rebuilds mCityArray from the provider, picks the city to show and renders it. With no stored
     * city it blanks the screen and asks the user to connect or add a location.
     */
    private void updateWeatherData() {
        mCityArray.clear();
        mHelper = HelperProvider.getInstance(getApplicationContext());
        Cursor mCityCursor = WeatherUtil.getWeatherListCursor(getApplicationContext());

        if(mCityCursor != null) {
	        if(mCityCursor.getCount() == 0) {
	    		mCityCursor.close();
	    		Clear_weather_screen();
	    		if(!WeatherService.getWeatherNetworkInfo(this)) {
	    			createDialogYesNoPopup(NotifyDialog.DIALOG_CONNECT_NET);
	    		} else {
	    			createAddTypeListDialogPopup();
	    		}
	        } else {
		        WeatherDataFeed feed = null;
		        
		        // The first pass takes only the current-position entry so it lands at index 0. The
		        // second pass appends the others in cursor order.
		        if(mCityCursor != null && mCityCursor.moveToFirst()){                       // current location add to first location in list
		            do {
		                feed = mHelper.loadDetailedWeatherFromProvider(mCityCursor);
	                    if(feed != null) {                                                       //current location
	                        if(feed.getLocationCode().equals("cityId:current_location")) {                 
	                            mCityArray.add(feed);  
	
	                            // Keeps the stored-position setting in line with the provider when
	                            // the entry exists.
	                            if(!WeatherUtil.isExistCurPosWeather(this)) {
	                            	AppSettings.setCurrentPostionCheck(this, true);
	                            }
	                            LOG.d(this, "updateWeatherData current feed getLocationCode = " + feed.getLocationCode());
	                        }
	                    }
		            } while (mCityCursor.moveToNext());
		        }
		        
		        if(mCityCursor != null && mCityCursor.moveToFirst()){                          
		            do {
		                feed = mHelper.loadDetailedWeatherFromProvider(mCityCursor);
		                if (feed == null){
		                    continue;
		                }
		                if(!feed.getLocationCode().equals("cityId:current_location")){
		                    mCityArray.add(feed);
		                }
		            } while (mCityCursor.moveToNext());
		            
		            mCityAdapter.notifyDataSetChanged();
		        }
		        
		        if(mCityArray != null) {
		        	LOG.d(this, "updateWeatherData mCityArray size = " + mCityArray.size());
		        }
	
		        // A location code that matches no entry falls back to the first entry of
		        // mCityArray, which is non-empty in this branch.
		        if(mCityAdapter.getItemIndex() == CURRENT_NO_EXIST) {
		        	mNoUpdate = true;
		        	mCurrentLocation = mCityArray.get(0).getLocationCode();
		        } else {                
		            if (getActionBar().getSelectedNavigationIndex() != mCityAdapter.getItemIndex()) {
		                mNoUpdate = true;
		            }
		        }
		
		        if (mCityCursor != null)
		            mCityCursor.close();
		        // The displayed feed is loaded through its own matching cursor. If no row matches,
		        // the screen keeps its previous contents.
		        mCityCursor = WeatherUtil.getWeatherCityMatchCursor(getApplicationContext(), mCurrentLocation);
		        if (mCityCursor != null && mCityCursor.moveToFirst()) {
		            feed = mHelper.loadDetailedWeatherFromProvider(mCityCursor);
		            if(feed != null) {
		            	updateWeatherScreen(feed);
		    			updateWeatherHorizontalScrollScreen(feed);
		            }
		        }
		        if (mCityCursor != null)
		            mCityCursor.close();
		
	            // Refreshes the page indicators and scrolls the forecast strip back to
	            // mHorizontalPage.
	            setHorizontalPage();
	        }
        }
    }
    
    /**
     * Starts the app's service to add a city (bAdd) or update one; the outcome arrives as a
     * broadcast in mReceiver.
     */
    private void Get_weather_data(WeatherDataFeed feed, boolean bAdd) {
		LOG.d(this, "feed = "+feed);
		// The feed is parked in the Params singleton and only its long key travels in the intent.
		Params params = Params.getInstance();
		if (params == null) {
			LOG.d(this, "params == null");
			return;
		}

		// update network data, add network data !!
		Intent intent = new Intent();
		long paramsKey;
		if(bAdd){
			paramsKey = params.put(feed);
			intent.putExtra("WEATHER_DATA_FEED", paramsKey);
			intent.setAction("com.almero.weather.app.action.ADD_WEATHER_ITEM");
		} else {
			// A current-position update carries no feed key; only the action string is sent.
			if(mCurrentLocation.equals("cityId:current_location")) {
				intent.setAction("com.almero.weather.app.action.UPDATE_CURRENT_POSITION");
			} else {
				paramsKey = params.put(feed);
				intent.putExtra("WEATHER_DATA_FEED", paramsKey);
				intent.setAction("com.almero.weather.app.action.UPDATE_WEATHER_ITEM");
			}
		}
		
		intent.setPackage(getPackageName());
		startService(intent);
	}
    
	/**
	 * Closes the screen when no city is stored.
	 */
	private void Confirm_empty_city_list() {
		Cursor mCityCursor = WeatherUtil.getWeatherListCursor(getApplicationContext());
		if( mCityCursor.getCount() == 0) {
			mCityCursor.close();
			finish();
		}
		mCityCursor.close();
	}

	/**
	 * Offered after adding the current position failed. Yes retries the add through the service,
	 * No opens city search, and back closes the screen.
	 */
	private void createDialogCurrentPositionResearch() {
		dismissDialog();
		mDialog = mNotify.onCreateDialogYesNo(NotifyDialog.DIALOG_SET_CURRENT_POSITION_RESEARCH);
		mDialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if(WeatherService.getWeatherNetworkInfo(WeatherDetail.this)) {
					if(WeatherCurrentLocation.checkLocationService(WeatherDetail.this)) {
						createNotifyDialog(NotifyDialog.DIALOG_CURRENT_POSITION);
						Intent intent = new Intent("com.almero.weather.app.action.UPDATE_CURRENT_POSITION");
						intent.putExtra("WEATHER_CURRENT_POSITION_ADD", true);
						intent.setPackage(getPackageName());
						startService(intent);
					} else {
						createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_GPS_UPDATE);
					}
				} else {
					createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_NET);
				}
			}
		});
        mDialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent SearchActivity = new Intent(WeatherDetail.this, WeatherSearch.class);
                startActivityForResult(SearchActivity, SEARCH_ACTIVITY);
                dismissDialog();
            }
        });

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissDialog();
				finish();
			}
		});
		mDialog.show();
	}
	
	/**
	 * Fills the upper panel from one feed: background, icon, date line, name, current, low, high
	 * and felt temperatures, humidity, wind, the comparison with yesterday and the update time.
	 */
	private void updateWeatherScreen(WeatherDataFeed feed) {
		
		tmp_url = feed.getForecast().getUrl();
		
		// Portrait layout: the background colour and icon follow the feed's weather icon, and
		// tapping the more text opens the feed's URL.
		if (mPortrait == true) {
			main_background.setBackgroundColor(WeatherResource.getMainBgColor(getApplicationContext(), feed.getWeatherIcon(), feed));
			current_image_icon.setBackgroundResource(WeatherResource.getMainIconResID_HDC(feed.getWeatherIcon()));
			more_display.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				if(tmp_url != null) {
					// The URL is rewritten by replacing "forecast" with "current", so
					// ".../forecast/x" becomes ".../current/x".
					link_url = tmp_url.replace("forecast", "current");
				}
				if(link_url != null && !link_url.equals("")) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(link_url)));
				}
			    }
			});
		} else {
			// In the other layout the same rewritten URL is rendered as an HTML anchor, and
			// LinkMovementMethod makes it clickable inside the text view.
			tmp_url = feed.getForecast().getUrl();
			if(tmp_url != null) {
				more_display.setText(Html.fromHtml("<a href = \""+tmp_url.replace("forecast", "current")+"\"> "+getResources().getString(R.string.More)));

			}
			more_display.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		String detailMsg = null;
		
		// The observation date is split on "/"; element 0 is read as month, 1 as day and 2 as year
		// in all three formats below.
		String[] dayTime = feed.getForecast().getObsDate(0).split("/");
		if (WeatherUtil.isLanguage(WeatherDetail.this) == WeatherUtil.KOREAN) {
			detailMsg = String.format("%s%s %s%s %s%s %s", dayTime[2],
					getResources().getString(R.string.weather_year), dayTime[0],
					getResources().getString(R.string.weather_month), dayTime[1],
					getResources().getString(R.string.weather_date),
					WeatherUtil.getDayLongString(this,
							feed.getForecast().getDayCode(0)));
		} else if (WeatherUtil.isLanguage(WeatherDetail.this) == WeatherUtil.CHINESE) {
			detailMsg = String.format("%s%s %s%s %s", 
					dayTime[0],
					getResources().getString(R.string.weather_month), 
					dayTime[1],
					getResources().getString(R.string.weather_date),
					WeatherUtil.getDayLongString(this,
							feed.getForecast().getDayCode(0)));
		} else {
			// Integer.valueOf drops a leading zero from the day, so "05" is printed as 5.
			detailMsg = String.format(
					"%s, %s %s, %s",
					WeatherUtil.getDayLongString(this, feed.getForecast().getDayCode(0)),
					WeatherUtil.getMonthLongString(this, Integer.valueOf(dayTime[0])),
					Integer.valueOf(dayTime[1]), dayTime[2]);
		}

		weather_day.setText(detailMsg);

		if (feed.getLocationCode().equals("cityId:current_location")) {
			location_name.setText(R.string.current_position);
		} else {
			location_name.setText(feed.getCityName());
		}

		// Parses the current temperature in the user's unit. The digits show the absolute value
		// and a separate minus image marks negatives: -3 shows "3" with the minus image.
		int temp_cur = Integer.parseInt(WeatherUtil.getTemperatureString(this,feed.getCelsius() ,feed.getFahrenheit()));
		String temp_current_temp;
		if (AppSettings.getMetric(this) == WeatherConst.METRIC_C) {
			lyr_temp_c.setVisibility(View.VISIBLE);
			lyr_temp_f.setVisibility(View.GONE);
			current_temp.setText(Integer.toString(Math.abs(temp_cur)));
			if (temp_cur < 0) {
				img_temp_minus_c.setVisibility(View.VISIBLE);
			} else {
				img_temp_minus_c.setVisibility(View.GONE);
			}
			temp_current_temp = current_temp.getText().toString();
		} else {
			lyr_temp_c.setVisibility(View.GONE);
			lyr_temp_f.setVisibility(View.VISIBLE);
			current_temp_f.setText(Integer.toString(Math.abs(temp_cur)));
			if (temp_cur < 0) {
				img_temp_minus_f.setVisibility(View.VISIBLE);
			} else {
				img_temp_minus_f.setVisibility(View.GONE);
			}
			temp_current_temp = current_temp_f.getText().toString();
		}

		current_low_temp.setText(Get_change_Temperature(feed.getForecast().getLowCtemperature(0, DayOrNighttime.NIGHTTIME), feed.getForecast().getLowFtemperature(0, DayOrNighttime.NIGHTTIME), true));
		current_high_temp.setText(Get_change_Temperature(feed.getForecast().getHighCtemperature(0, DayOrNighttime.DAYTIME), feed.getForecast().getHighFtemperature(0,DayOrNighttime.DAYTIME), true));
		sensory_temp.setText(Get_change_Temperature(feed.getCurrentConditions().getCelciusRealfeel(), feed.getCurrentConditions().getFahrenheitRealfeel(), true));
		LOG.d("updateWeatherScreen", "humidity = " + feed.getCurrentConditions().getHumidity());
		humidity.setText(feed.getCurrentConditions().getHumidity());
		// The speed is always the kph value, whatever the metric setting.
		wind_speed.setText(feed.getCurrentConditions().getCelciusWindspeed() + "kph");

		// The fourth "/"-separated field of the update time selects the hour used for yesterday's
		// temperature.
		String[] updateTimes = feed.getUpdateTime().split("/");

		String yesterTempStr = WeatherUtil.getTemperatureString(this,feed.getForecast().getYesterdayHourlyCTemp(Integer.parseInt(updateTimes[3])),feed.getForecast().getYesterdayHourlyFTemp(Integer.parseInt(updateTimes[3])));
		String current_comp_temp = accountTemp(temp_current_temp, yesterTempStr);
		// A leading '-' or '0' is shown as is; a positive gap gets a "+" prefix, so 3 becomes
		// "+3".
		if (current_comp_temp != null && current_comp_temp.equals("") == false){    //comp temp smybol
			if(current_comp_temp.charAt(0) == '-'){
				compare_temp.setText(current_comp_temp + (getResources().getString(R.string.SmallTemperatureSymbol)));
			} else if(current_comp_temp.charAt(0) == '0') {
				compare_temp.setText(current_comp_temp + (getResources().getString(R.string.SmallTemperatureSymbol)));
			} else {
				compare_temp.setText("+"+current_comp_temp + (getResources().getString(R.string.SmallTemperatureSymbol)));
			}
		} else {
			// A single dash is shown when either temperature string is missing or empty.
			compare_temp.setText("-");
		}
		update_time.setText(getResources().getString(R.string.update_date) + " " + WeatherUtil.getUpdateTimeString(this, feed.getUpdateTime()));
		update_time.setAlpha(0.5f);
	}
	
	/**
	 * Formats a Celsius/Fahrenheit pair in the user's unit, with the small symbol when
	 * bSmallSymbol is true; every caller here passes true.
	 */
	private String Get_change_Temperature(String celcius, String fahrenheit, boolean bSmallSymbol) {

		String temp;

		if (bSmallSymbol) {
			temp = WeatherUtil.getSmallTemperatureString(this, celcius,	fahrenheit, true);
		} else {
			temp = WeatherUtil.getTemperatureString(this, celcius, fahrenheit, true);
		}

		return temp;
	}

	/**
	 * Rebuilds the forecast strip: eight hourly views and four daily views, replacing whatever
	 * rows were there.
	 */
	private void updateWeatherHorizontalScrollScreen(WeatherDataFeed feed) {
		
		Forecase_hourly.removeAllViews();
		Forecase_weekly.removeAllViews();

		// The extra i += 2 plus the loop's i++ steps by three, so the hourly indices used are 2,
		// 5, 8, 11, 14, 17, 20 and 23: eight views.
		for(int i = 0; i< 24; i++) {
			i = i + 2;
			String icon = feed.getForecast().getHourlyIcon(i);
			String time = feed.getForecast().getHourlyTime(i);
			String temp = Get_change_Temperature(feed.getForecast().getHourlyCTemp(i),feed.getForecast().getHourlyFTemp(i), true);
			HashMap<String, String> date = new HashMap<String, String>();
            // Each hourly view gets the slot index plus today's and tomorrow's date text and
            // weekday name.
            date.put("index", String.valueOf(i));
            date.put("today", feed.getForecast().getDateTextUnit(0));
            date.put("todayDayOfWeek", WeatherUtil.getDayLongString(this,feed.getForecast().getDayCode(0)));
            date.put("tomorrow", feed.getForecast().getDateTextUnit(1));
            date.put("tomorrowDayOfWeek", WeatherUtil.getDayLongString(this,feed.getForecast().getDayCode(1)));
			HourlyWeatherView hourlyView = new HourlyWeatherView(this,date, icon, time, temp);
			Forecase_hourly.addView(hourlyView);
		}
		
		// The daily rows use the day or night forecast depending on whether it is daytime now.
		DayOrNighttime daytime = DayOrNighttime.DAYTIME;
		if(!WeatherUtil.isDayTime()){
			daytime = DayOrNighttime.NIGHTTIME;
		}
		// Days 1 through 4 of the forecast, skipping day 0, which the upper panel already shows.
		for (int i = 0; i < 4; i++) {
			HashMap<String, String> date = new HashMap<String, String>();

			int tempHighValue = Integer.parseInt(WeatherUtil.getTemperatureString(
					this, feed.getForecast().getHighCtemperature(i + 1, daytime),
					feed.getForecast().getHighFtemperature(i + 1, daytime)));
			int tempLowValue = Integer.parseInt(WeatherUtil.getTemperatureString(
					this, feed.getForecast().getLowCtemperature(i + 1, daytime),
					feed.getForecast().getLowFtemperature(i + 1, daytime)));
			WeeklyWeatherView weeklyView = new WeeklyWeatherView(this,
					WeatherUtil.getDayLongString(this, feed.getForecast().getDayCode(i + 1)),
					feed.getForecast().getDateTextUnit(i + 1),
					feed.getForecast().getWeathericon(i + 1, daytime), i + 1,
					tempHighValue, tempLowValue);
			Forecase_weekly.addView(weeklyView);
		}
	}

	/**
	 * Returns operand1 minus operand2 as text, or null when either is null or empty. "5" and "8"
	 * give "-3"; "8" and "5" give "3". Non-numeric text throws NumberFormatException.
	 */
	private String accountTemp(String operand1, String operand2) {
		String s = null;
		if(!((operand1 == null) || operand1.equals("")) && !((operand2 == null) || operand2.equals(""))) {
			int op1 = Integer.parseInt(operand1);
			int op2 = Integer.parseInt(operand2);
			int gap_temp = Math.abs(op1 - op2);
			if (op1 < op2) {
				gap_temp *= -1;
			}
			s = String.valueOf(gap_temp);
		}
		return s;
	}

	/**
	 * Clears all three indicators, then highlights the one for mHorizontalPage. Any value outside
	 * 0 to 2 leaves none highlighted.
	 */
	private void setHorizontalPage() {
		Drawable pageguide_nor = this.getResources().getDrawable(R.color.pageunselected);
		Drawable pageguide_focus = this.getResources().getDrawable(R.color.pageselected);
		forecast_title_icon_1.setBackground(pageguide_nor);
		forecast_title_icon_2.setBackground(pageguide_nor);
		forecast_title_icon_3.setBackground(pageguide_nor);

		switch (mHorizontalPage) {
		case 0:
			forecast_title_icon_1.setBackground(pageguide_focus);
			break;
		case 1:
			forecast_title_icon_2.setBackground(pageguide_focus);
			break;
		case 2:
			forecast_title_icon_3.setBackground(pageguide_focus);
			break;
		}

		// Example: page 2 with a page width of 924 scrolls to x = 1848.
		onChangeArea(mHorizontalPage * displayWidthSize);
	}

	/**
	 * Registers the shake listener at UI rate when an accelerometer exists, or unregisters it.
	 */
	private void registerNMI(boolean isReg) {
		if (isReg) {
		    if (accelerormeterSensor != null) {
		        mSensorManager.registerListener(mSensorListener, accelerormeterSensor, SensorManager.SENSOR_DELAY_UI);
				LOG.d("sdk","sdk1 registerNMI : register = " + isReg);
		    }
		} else {
		    if (mSensorManager != null) {
		        mSensorManager.unregisterListener(mSensorListener);
				LOG.d("sdk","sdk1 registerNMI : unregister = " + isReg);
		    }
		}
	}
	
	/**
	 * Shake updates need both secure settings to equal 1. A missing setting reads as 0, so the
	 * result is false.
	 */
	private boolean checkRunningNMI() {
		boolean ret = false;
		int motion = android.provider.Settings.Secure.getInt(getContentResolver(),"motion_gesture_enable", 0); 
		int motion_shake = android.provider.Settings.Secure.getInt(getContentResolver(),"motion_recog_update", 0);
		if (motion == 1 && motion_shake == 1) {
			ret = true; 
		}
		return ret;
	}
	
	/**
	 * D-pad navigation: the upper area switches city with left and right and moves focus down to
	 * the more text, and the forecast strip pages within 0 to SCROLL_MAX_PAGE. Returning true
	 * stops the default focus movement.
	 */
	@Override
	public boolean onKey(View view, int KeyCode, KeyEvent event) {
		
		boolean ret = false;
		
		switch(view.getId()) {
		case R.id.lyr_detail_weather_up:
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				switch(KeyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					more_display.requestFocus();
					ret = true;
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					chageCity(false);
					ret = true;
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					chageCity(true);
					ret = true;
					break;
				}
			}
			break;
			
		case R.id.txt_weather_detail_more:
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				switch(KeyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					ret = true;
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					detail_weather_up.requestFocus();
					ret = true;
					break;
				}
			}
			break;
			
		case R.id.hscroll_weather_forecast:
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				
				// The page is recomputed from the scroll position first, since touch scrolling may
				// have moved the strip.
				if(view.getScrollX() > 0) {
					mHorizontalPage = (view.getScrollX() / displayWidthSize);
				} else {
					mHorizontalPage = 0;
				}
				
				switch(KeyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					ret = true;
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					// Left on page 0 changes nothing, but the key is still consumed.
					if (mHorizontalPage != 0) {
						if (--mHorizontalPage < 0) {
							mHorizontalPage = 0;
						}
						setHorizontalPage();
					}
					ret = true;
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (++mHorizontalPage > SCROLL_MAX_PAGE) {
						mHorizontalPage = SCROLL_MAX_PAGE;
					}
					setHorizontalPage();
					ret = true;
					break;
				}
			}
			break;
			
		case R.id.tab_menu_hourly:
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				switch(KeyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					ret = true;
					break;
				}
			}
			break;
			
		default :
			ret = false;
		}
		
		return ret;
	}
    
    /**
     * Free bytes on the data partition: available blocks times block size.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }
    /**
     * Spinner adapter over the shared mCityArray. Lookups by mCurrentLocation tie it to the
     * activity's current selection.
     */
    public class mCityListAdapter extends BaseAdapter {
		ArrayList<WeatherDataFeed> mCities;
		private LayoutInflater mLayout;
		private int textViewResourceId;
		
		public mCityListAdapter(Context context, int textViewResourceId,
				ArrayList<WeatherDataFeed> mCities) {
			this.mCities = mCities;
			this.mLayout = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.textViewResourceId = textViewResourceId;
		}
		
		/**
		 * Collapsed spinner row: it shows the city name, or the current-position label and icon
		 * for that entry. Rows are recycled through ViewHolder tags.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder viewholder;
			
			if (v == null) {
				v = mLayout.inflate(textViewResourceId, parent, false);
				viewholder = new ViewHolder();
				viewholder.CityNameTV = (TextView) v
						.findViewById(R.id.txt_detail_spinner_title_cityName);
				viewholder.CityCurrentImg = (ImageView) v
						.findViewById(R.id.img_detail_spinner_current);
				v.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) v.getTag();
			}

			if (viewholder.CityNameTV != null) {
				viewholder.CityNameTV
						.setText(mCities.get(position).getCityName());
			}

			if (mCities.get(position).getLocationCode()
					.equals("cityId:current_location")) {
				viewholder.CityCurrentImg.setVisibility(View.VISIBLE);
				if (viewholder.CityNameTV != null) {
					viewholder.CityNameTV
							.setText(R.string.current_position);
				}
			} else {
				viewholder.CityCurrentImg.setVisibility(View.GONE);
			}

			return v;
		}

		/**
		 * Dropdown row: it adds the state line, which is hidden for the current-position entry.
		 */
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder viewholder;
			
			if (v == null) {
				v = mLayout.inflate(R.layout.action_detail_spinner_dropdown, null);
				viewholder = new ViewHolder();
				viewholder.CityNameTV = (TextView) v.findViewById(R.id.txt_detail_spinner_dropdown_cityName);
				viewholder.StateNameTV = (TextView) v.findViewById(R.id.txt_detail_spinner_dropdown_state);
				viewholder.CityCurrentImg = (ImageView) v.findViewById(R.id.img_detail_spinner_dropdown_current);
				viewholder.StateLayout = (LinearLayout) v.findViewById(R.id.lyr_detail_spinner_dropdown_state);
				v.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) v.getTag();
			}
			
			if (viewholder.CityNameTV != null) {
				viewholder.CityNameTV.setText(mCities.get(position).getCityName());
			}
			
			if (viewholder.StateNameTV != null) {
				viewholder.StateNameTV.setText(mCities.get(position).getState());
			}

			if (mCities.get(position).getLocationCode()
					.equals("cityId:current_location")) {
				viewholder.CityCurrentImg.setVisibility(View.VISIBLE);
				viewholder.StateLayout.setVisibility(View.GONE);
				if (viewholder.CityNameTV != null) {
                    viewholder.CityNameTV
                            .setText(R.string.current_position);
				}
			} else {
				viewholder.CityCurrentImg.setVisibility(View.GONE);
				viewholder.StateLayout.setVisibility(View.VISIBLE);
			}
			
			return v;
		}
		
		@Override
		public WeatherDataFeed getItem(int index) {
			// Returns null for an index at or past the end instead of throwing.
			return (mCities.size() <= index) ? null : mCities.get(index);
		}
		
		/**
		 * Linear search for mCurrentLocation by location code; returns CURRENT_NO_EXIST when it is
		 * absent.
		 */
		public int getItemIndex() {
	        int i = 0;
	        for(i = 0; i < mCities.size(); i++) {
	            if(mCities.get(i).getLocationCode().equals(mCurrentLocation)) {
	                return i;
	            }
	        }
	        return CURRENT_NO_EXIST;
	    }
		/**
		 * Same search as getItemIndex, returning the feed itself or null.
		 */
		public WeatherDataFeed getItem() {
            int i = 0;
            for(i = 0; i < mCities.size(); i++) {
                if(mCities.get(i).getLocationCode().equals(mCurrentLocation)) {
                    return mCities.get(i);
                }
            }
            return null;
        }

		@Override
		public long getItemId(int position) {
			// Ids are always 0; callers here identify entries by location code instead.
			return 0;
		}

		@Override
		public int getCount() {
			return mCities.size();
		}
	}

	/**
	 * Holds a row's child views in the row tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView CityNameTV;
		public TextView StateNameTV;
		public ImageView CityCurrentImg;
		public LinearLayout StateLayout;
	}

}
