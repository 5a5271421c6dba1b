/*
 * Shows the saved weather locations as a list, plus a separate current-position row with an on/off
 * switch. Locations are read from the provider into mCityListArray, leaving out the
 * current-location entry, and the inner adapter draws them. Add, refresh and delete requests go to
 * WeatherService as package-scoped startService intents. Results come back as broadcasts to
 * mReceiver, which reloads the list, shows a toast and closes the one tracked dialog. When two
 * secure settings are on, an accelerometer listener triggers a full refresh; it is unregistered
 * while a request or dialog is active and re-registered TIMEOUT ms later through mRunnable.
 */
package com.almero.weather.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.almero.weather.R;
import com.almero.weather.common.AppSettings;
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

import java.util.ArrayList;

/**
 * Registers itself as the listener for list long-presses, the current-position row's click and
 * long-click, the switch change and list scrolling; the scroll callbacks are empty.
 */
public class WeatherAreaList extends ListActivity implements AdapterView.OnItemLongClickListener, View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener {
	private Menu mMenu = null;
	private ActionBarNTabContainerControl mActionBarNTabContainerCtrl;
	private HelperProvider mHelper;
	private ListView mList;
	private WeatherAreaListAdapter mAreaAdapter;
	/**
	 * The same list instance is handed to the adapter in updateWeatherList, so loadFavorCityList
	 * refills it in place; giving this field a new list would leave the adapter showing the old
	 * one.
	 */
	private ArrayList<WeatherDataFeed> mCityListArray = null;
	/**
	 * True from onResume until onPause. It is passed as the last argument of the toast calls and
	 * decides whether the network dialog's dismissal re-registers the sensor.
	 */
	private boolean mRunState = false;
	/**
	 * Reused as a one-element list for each single deletion in onClickDelete; it is cleared before
	 * every use.
	 */
	private ArrayList<String> mDeletedAreaArray = new ArrayList<String>();
	/**
	 * Holds at most one dialog: every create* method calls dismissDialog first. The receiver reads
	 * whether it is null to tell if a progress dialog is still tracked.
	 */
	private AlertDialog mDialog = null;
	private NotifyDialog mNotify;
	private ContextThemeWrapper pContext;

	/**
	 * Matched in onActivityResult to pick out results coming back from WeatherSearch.
	 */
	private static final int SEARCH_REQUEST_CODE = 3;

	// Edit mode view
	private RelativeLayout mCurrentPositionLyr;
	/**
	 * Passed to the action bar control as its tab container in initView, while mCurrentPositionLyr
	 * is the row that is shown, hidden and clicked.
	 */
	private RelativeLayout mLyrCurrentPosition;
	private Switch mCurrentSwitch;

	/**
	 * Set from the launching action in onCreate; together with mSimpleWeatherView it picks one of
	 * three outcomes when a location is tapped.
	 */
	private boolean mSimpleWeatherWidget = false;
	private boolean mSimpleWeatherView = false;

	/**
	 * Delay in milliseconds before mRunnable re-enables shake detection after a request or dialog
	 * ends.
	 */
	private final long TIMEOUT = 1000;
	/**
	 * True between onStop and onStart; mRunnable checks it so the sensor is not registered again
	 * for a stopped activity.
	 */
	private boolean mIsStop = false;
	private boolean mIsRunning_NMI; // true while a shake-to-refresh is being handled
	/**
	 * A new Handler is created each time a delayed re-enable is posted, so mRunnable can only
	 * remove its own callbacks from the newest one.
	 */
	private Handler mHandler;

	private SensorManager mSensorManager;
	/**
	 * Null when the device has no accelerometer, in which case registerNMI(true) does nothing and
	 * shake refresh never starts.
	 */
	private Sensor accelerormeterSensor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			String action = intent.getAction();
			// An unknown action leaves both flags at their default false; only a missing action
			// resets them explicitly.
			if (action != null) {
				if (action.equals("com.almero.weather.widget.action.SIMPLE_SET_LOCATION")) {
					mSimpleWeatherWidget = true;
				} else if (action.equals("com.almero.weather.widget.action.SIMPLE_LOAD_LOCATION")) {
					mSimpleWeatherView = true;
				}
			} else {
				mSimpleWeatherWidget = false;
				mSimpleWeatherView = false;
			}
		}

		setContentView(R.layout.weather_list);
		mActionBarNTabContainerCtrl = new ActionBarNTabContainerControl(this);

		// Edit mode view
		mCurrentPositionLyr = (RelativeLayout) findViewById(R.id.current_position_lyr);
		mLyrCurrentPosition = (RelativeLayout) findViewById(R.id.layout_current_position);
		mCurrentSwitch = (Switch) findViewById(R.id.current_postion_switch);
		// The switch and the row start out matching whether current-position weather is already
		// stored.
		if (WeatherUtil.isExistCurPosWeather(this)) {
			mCurrentSwitch.setChecked(true);
			mCurrentPositionLyr.setVisibility(View.VISIBLE);
			mCurrentPositionLyr.setEnabled(true);
		} else {
			mCurrentSwitch.setChecked(false);
			mCurrentPositionLyr.setVisibility(View.GONE);
			mCurrentPositionLyr.setEnabled(false);
		}

		mHelper = HelperProvider.getInstance(this);
		mNotify = new NotifyDialog(this);
		// Resets the shared network status on entry; mReceiver resets it again on every broadcast.
		WeatherNetworkStatus.setStatus(Status.IDLE);

		mList = getListView();
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		accelerormeterSensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The list must be loaded before updateWeatherList, because its first call builds the
		// adapter on mCityListArray.
		loadFavorCityList();
		updateWeatherList();

		// The listener is attached only after the setChecked calls above, so the initial switch
		// state does not run onCheckedChanged.
		mCurrentSwitch.setOnCheckedChangeListener(this);
		mCurrentPositionLyr.setOnClickListener(this);
		mCurrentPositionLyr.setOnLongClickListener(this);
		mList.setOnItemLongClickListener(this);
		initView(savedInstanceState);
		// Registered here and unregistered in onDestroy, so service broadcasts are still handled
		// while the activity is in the background.
		registerReceiver(true);
	}

	public void initView(Bundle savedInstanceState) {
		if (mActionBarNTabContainerCtrl != null) {
			mActionBarNTabContainerCtrl.initActionBarList();
			mActionBarNTabContainerCtrl.initTabContainer(mLyrCurrentPosition);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		setActionBar();
		// The delete item exists only while at least one location is listed. It is added back with
		// order 3 when the list fills again.
		if (mCityListArray == null || mCityListArray.size() == 0) {
			menu.removeItem(R.id.menu_delete);
		} else {
			if (menu.findItem(R.id.menu_delete) == null) {
				menu.add(0, R.id.menu_delete, 3, R.string.delete);
			}
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.favor_menu, menu);
		mMenu = menu;
		// The refresh and add items are removed and re-added so they get orders 1 and 2, icons,
		// and always-shown action placement.
		mMenu.removeItem(R.id.menu_area_list);
		mMenu.removeItem(R.id.menu_add);
		mMenu.removeItem(R.id.menu_refresh);

		mMenu.add(0, R.id.menu_refresh, 1, R.string.refresh).setIcon(R.drawable.header_ic_refresh);
		mMenu.add(0, R.id.menu_add, 2, R.string.add).setIcon(R.drawable.header_ic_add);

		mMenu.findItem(R.id.menu_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mMenu.findItem(R.id.menu_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.menu_delete:
			if (mCityListArray.size() > 0){
				onReceiveDelete();
			}
			break;
		case R.id.menu_add:
			// Opens the search screen unless exactly 15 locations are listed; at 15, notify dialog
			// type 3 is shown instead. If shake is enabled, that variant also suspends the sensor
			// until the dialog's dismissal schedules mRunnable.
			if (mCityListArray == null || mCityListArray.size() != WeatherConst.MAX_CITY_COUNT) {
				intent = new Intent(WeatherAreaList.this, WeatherSearch.class);
				startActivityForResult(intent, SEARCH_REQUEST_CODE);
			} else {
				if (checkRunningNMI()) {
					// if next motion is true
					mIsRunning_NMI = true;
					registerNMI(false);
					createNotifyDialogNMI(NotifyDialog.DIALOG_ADD_LIMIT);
				} else {
					createNotifyDialog(NotifyDialog.DIALOG_ADD_LIMIT);
				}
			}
			break;

		case R.id.menu_refresh:
			// Without a network, only dialog type 10 appears. Otherwise progress dialog type 1 is
			// shown and UPDATE_WEATHER_ALL is requested; the dialog is closed when mReceiver gets
			// a completion broadcast.
			if (!WeatherService.getWeatherNetworkInfo(this)) {
				createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_NET);
			} else {
				if (checkRunningNMI()) {
					mIsRunning_NMI = true;
					registerNMI(false);
					createNotifyDialogNMI(NotifyDialog.DIALOG_UPDATING);
				} else {
					createNotifyDialog(NotifyDialog.DIALOG_UPDATING);
				}
				getWeatherData();
			}
			break;

		case R.id.menu_setting:
			Intent SettingActivity = new Intent(this,
					WeatherSetOption.class);
			startActivity(SettingActivity);
			break;
		}
		return true;
	}

	@Override
	public void onListItemClick(ListView l, View view, int position, long id) {
		// Only rows whose root view id is lyr_favor_area_row react; clicks on other views are
		// ignored.
		int _id = view.getId();
		switch (_id) {
		case R.id.lyr_favor_area_row:
			WeatherDataFeed feed = (WeatherDataFeed) mList.getAdapter().getItem(position);
			if (feed != null) {
				// Widget mode broadcasts the location and finishes with no result. The other two
				// modes set a result intent, and onBackPressed, which only calls super, then
				// finishes.
				if (mSimpleWeatherWidget) {
					Intent intent = new Intent("com.almero.weather.widget.action.SIMPLE_SET_LOCATION");
					intent.putExtra("WEATHER_LOCATION", feed.getLocationCode());
					sendBroadcast(intent);
					finish();
				} else if (mSimpleWeatherView) {
					Intent intent = new Intent("com.almero.weather.widget.action.SIMPLE_LOAD_LOCATION");
					intent.putExtra("WEATHER_LOCATION", feed.getLocationCode());
					setResult(Activity.RESULT_OK, intent);
					onBackPressed();
				} else {
					Intent intent = new Intent(this, WeatherDetail.class);
					intent.putExtra("WEATHER_LOCATION", feed.getLocationCode());
					setResult(Activity.RESULT_OK, intent);
					onBackPressed();
				}
			}
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// The popup is titled with the city name. The sensor is suspended first, and the popup's
		// cancel listener re-registers it.
		WeatherDataFeed feed = (WeatherDataFeed) mList.getAdapter().getItem(position);
		String szTitle = feed.getCityName();
		if (checkRunningNMI()) {
			// If next motion is true
			mIsRunning_NMI = true;
			registerNMI(false);
		}
		createDialogPopup(position, false, szTitle);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.current_position_lyr:
			// Reacts only when current-position data exists. It uses the same
			// "cityId:current_location" code that loadFavorCityList filters out of the list.
			if (WeatherUtil.isExistCurPosWeather(this)) {
				if (mSimpleWeatherWidget) {
					Intent intent = new Intent("com.almero.weather.widget.action.SIMPLE_SET_LOCATION");
					intent.putExtra("WEATHER_LOCATION", "cityId:current_location");
					sendBroadcast(intent);
					finish();
				} else if (mSimpleWeatherView) {
					Intent intent = new Intent("com.almero.weather.widget.action.SIMPLE_LOAD_LOCATION");
					intent.putExtra("WEATHER_LOCATION", "cityId:current_location");
					setResult(Activity.RESULT_OK, intent);
					onBackPressed();
				} else {
					Intent intent = new Intent(this, WeatherDetail.class);
					intent.putExtra("WEATHER_LOCATION", "cityId:current_location");
					setResult(Activity.RESULT_OK, intent);
					onBackPressed();
				}
			}
			break;
		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		if (WeatherUtil.isExistCurPosWeather(this)) {
			if (v.getId() == R.id.current_position_lyr) {
				if (checkRunningNMI()) {
					// if next motion is true
					mIsRunning_NMI = true;
					registerNMI(false);
				}
				// bCurrent true builds a popup holding only refresh, so the position argument 0 is
				// never read.
				createDialogPopup(0, true, getResources().getString(R.string.current_position));
			}
		}
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.current_postion_switch:
			// Switching on enables the row but does not make it visible. It becomes visible only
			// when UPDATE_CURRENT_POSITION_COMPLETED arrives or if data already existed. With no
			// data yet, the user is asked through a yes/no dialog.
			if (isChecked) {
				mCurrentPositionLyr.setEnabled(true);
				if (checkRunningNMI()) {
					// if next motion is true
					mIsRunning_NMI = true;
					registerNMI(false);
				}
				if (WeatherUtil.isExistCurPosWeather(this) == false) {
					createDialogCurrentPosition();
				}
			} else {
				// Switching off hides the row, shows the description layout, stores false in
				// AppSettings and calls WeatherUtil.initCurrentPosition.
				mCurrentPositionLyr.setVisibility(View.GONE);
				mCurrentPositionLyr.setEnabled(false);
				setCurrentPositionLyr(false);
				AppSettings.setCurrentPostionCheck(this, false);
				WeatherUtil.initCurrentPosition(this);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SEARCH_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				String location = data.getStringExtra("WEATHER_LOCATION");
				String cityName = data.getStringExtra("WEATHER_CITY");
				String stateName = data.getStringExtra("WEATHER_STATE");

				// A location code that is already saved only shows an "exists" toast. A new one,
				// given a network, gets progress dialog type 2 and an ADD_WEATHER_ITEM request for
				// a feed built from the returned name, code and state.
				if (!WeatherUtil.checkExistWeatherCity(this, location)) {
					if (!WeatherService.getWeatherNetworkInfo(this)) {
						createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_NET);
					} else {
						WeatherDataFeed feed = new WeatherDataFeed(cityName, location, stateName);
						if (checkRunningNMI()) {
							// If next motion is true
							mIsRunning_NMI = true;
							registerNMI(false);
							createNotifyDialogNMI(NotifyDialog.DIALOG_ADDING);
						} else {
							createNotifyDialog(NotifyDialog.DIALOG_ADDING);
						}
						getWeatherData(feed, true);
					}
				} else {
					pContext = new ContextThemeWrapper(WeatherAreaList.this, 16975579);
					WeatherUtil.showToast(pContext, R.string.popup_error_msg_exist, true);
				}
			} else {
				// A cancelled search only refreshes the adapter, and only when the list is empty.
				checkListEmpty();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		mRunState = false;
		super.onPause();
	}

	@Override
	public void onResume() {
		mRunState = true;
		super.onResume();
		// Reloads from the provider on every resume, so entries changed while another screen was
		// in front are picked up.
		loadFavorCityList();
		updateWeatherList();
		registerNMI(true);
	}

	@Override
	public void onDestroy() {
		// Drops any open dialog and unregisters the receiver registered in onCreate.
		dismissDialog();
		registerReceiver(false);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mIsStop = false;
		registerNMI(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// mIsStop is set before unregistering, so a mRunnable still pending after this point will
		// not register the sensor again.
		mIsStop = true;
		registerNMI(false);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * True registers mReceiver for the service result actions plus MODE_CHANGED and ACTION_IDLE.
	 * False unregisters it and must only follow an earlier true call.
	 */
	private void registerReceiver(boolean bSet) {
		if (bSet == true) {
			IntentFilter commandFilter = new IntentFilter();
			commandFilter.addAction("com.almero.weather.app.action.ADD_WEATHER_ITEM_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.UPDATE_WEATHER_ALL_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.ADD_WEATHER_ITEM_NOT_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_NOT_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.UPDATE_WEATHER_ALL_NOT_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.WEATHERVIEW_UPDATE_ITEM_STOP");
			commandFilter.addAction("com.almero.weather.app.action.UPDATE_CURRENT_POSITION_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.UPDATE_CURRENT_POSITION_NOT_COMPLETED");
			commandFilter.addAction("com.almero.intent.action.MODE_CHANGED");
			commandFilter.addAction("com.almero.weather.app.action.ACTION_IDLE");
			registerReceiver(mReceiver, commandFilter);
		} else if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Clears and refills mCityListArray from the provider cursor, skipping null feeds and the
	 * current-location entry, which has its own row. The cursor is closed even when moveToFirst
	 * fails on an empty result.
	 */
	private void loadFavorCityList() {
		if (mCityListArray != null) {
			mCityListArray.clear();
		} else {
			mCityListArray = new ArrayList<WeatherDataFeed>();
		}

		WeatherDataFeed feed;

		Cursor c = WeatherUtil.getWeatherListCursor(this);
		if (c != null && c.moveToFirst()) {
			do {
				feed = mHelper.loadDetailedWeatherFromProvider(c);
				if (feed != null) {
					if ("cityId:current_location".equals(feed
							.getLocationCode()) == false)
						mCityListArray.add(feed);
				}
			} while (c.moveToNext());
		}
		if ( c != null ) {
			c.close();
		}
	}

	/**
	 * Uses mAreaAdapter, so it must only run after updateWeatherList has created it. It notifies
	 * only when the list is empty.
	 */
	private void checkListEmpty() {
		if (mCityListArray.size() == 0) {
			LOG.d(this, "checkListEmpty - list size 0");
			mAreaAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Draws the saved locations and handles each row's refresh and delete. items is the same list
	 * as mCityListArray, so removing from either one changes what is shown.
	 */
	class WeatherAreaListAdapter extends ArrayAdapter<WeatherDataFeed> {

		protected ArrayList<WeatherDataFeed> items;

		public WeatherAreaListAdapter(Context context, int textViewResourceId,
				ArrayList<WeatherDataFeed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when one is given, otherwise inflates list_area_row with no
			// parent.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_area_row, null);
			}
			if (v != null) {
				final WeatherDataFeed feed = items.get(position);
				if (feed != null) {
					final TextView CityNameTV = (TextView) v.findViewById(R.id.txt_area_name);
					final TextView StateNameTV = (TextView) v.findViewById(R.id.txt_area_address);
					final ImageView IconIV = (ImageView) v.findViewById(R.id.img_favor_weather);
					final RelativeLayout PbarLyr = (RelativeLayout) v.findViewById(R.id.lyr_favor_inprog);
					final TextView TempTV = (TextView) v.findViewById(R.id.txt_favor_temp);

					if (CityNameTV != null) {
						CityNameTV.setText(feed.getCityName());
					}
					if (StateNameTV != null) {
						StateNameTV.setText(feed.getState());
					}
					if (IconIV != null) {
						String icon = feed.getWeatherIcon();
						// A feed with no icon shows the progress layout in place of the icon. One
						// with an icon shows the list icon resource mapped from that string.
						if (icon == null) {
							PbarLyr.setVisibility(View.VISIBLE);
							IconIV.setVisibility(View.INVISIBLE);
						} else {
							PbarLyr.setVisibility(View.INVISIBLE);
							IconIV.setVisibility(View.VISIBLE);
							IconIV.setImageResource(WeatherResource.getListIconResID_HDC(icon));
						}
					}
					if (TempTV != null) {
						// The temperature text is built from both the Celsius and Fahrenheit
						// values with the flag true, so the chosen unit is decided inside
						// WeatherUtil.
						String szTemp = WeatherUtil.getSmallTemperatureString(WeatherAreaList.this, feed.getCelsius(), feed.getFahrenheit(), true);
						TempTV.setText(szTemp);
					}
				} else {
					LOG.d(this, "getView - feed is null");
				}
			}
			return v;
		}

		/**
		 * With no network, only dialog type 10 appears. Otherwise the row's progress layout is
		 * shown and an UPDATE_WEATHER_ITEM request for that feed is started; the row is redrawn
		 * when the result broadcast reloads the list.
		 */
		public void onClickUpdate(int pos) {
			LOG.d(this, "WeatherListAdapter Update button cliked:" + pos + ", " + items.get(pos).getLocationCode());
			if (!WeatherService.getWeatherNetworkInfo(WeatherAreaList.this)) {
				createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_NET);
			} else {
				setInProgress(pos, true);
				getWeatherData(items.get(pos), false);
			}
		}

		/**
		 * Deletes the location from the provider, broadcasts the deleted code, then removes it
		 * from the shared list. When the switch is off and nothing is left, only the all-deleted
		 * toast is shown; otherwise the adapter is refreshed and the delete toast is shown. Shake
		 * detection, suspended by the long-press, is re-enabled after TIMEOUT.
		 */
		public void onClickDelete(int pos) {
			LOG.d(this, "WeatherListAdapter Delete button cliked:" + pos + ", " + items.get(pos).getLocationCode());
			mDeletedAreaArray.clear();
			mDeletedAreaArray.add(items.get(pos).getLocationCode());
			mHelper.deleteWeatherFromProvider(mDeletedAreaArray);
			WeatherUtil.sendBroadcastDeletedLocation(WeatherAreaList.this, mDeletedAreaArray);
			mCityListArray.remove(pos);
			pContext = new ContextThemeWrapper(WeatherAreaList.this, 16975579);
			if (mCurrentSwitch.isChecked() == false && mCityListArray.size() == 0) {
				WeatherUtil.showToast(pContext, R.string.popup_msg_all_delete_checked, mRunState);
			} else if (mCityListArray.size() >= 0) {
				mAreaAdapter.notifyDataSetChanged();
				WeatherUtil.showToast(pContext, R.string.popup_msg_delete_checked, mRunState);
			}
			checkListEmpty();
			if (checkRunningNMI()) {
				mHandler = new Handler();
				mHandler.postDelayed(mRunnable, TIMEOUT);
			}
		}
	}

	/**
	 * Switches between the description and info layouts, clears the row's progress layout, and,
	 * when data exists, fills the row from the provider entry matched by
	 * "cityId:current_location". If no entry matches, the text and icon are left unchanged.
	 */
	private void updateCurrentPositionWeather() {
		boolean checked = WeatherUtil.isExistCurPosWeather(this);
		setCurrentPositionLyr(checked);
		setInProgressCurrentPostion(false);

		if (checked) {
			TextView current_city = (TextView) findViewById(R.id.txt_area_name);
			ImageView current_img = (ImageView) findViewById(R.id.img_favor_weather);
			TextView current_temp = (TextView) findViewById(R.id.txt_favor_temp);
			final WeatherDataFeed feed;

			Cursor c = WeatherUtil.getWeatherCityMatchCursor(this, "cityId:current_location");
			if (c != null && c.moveToFirst()) {
				feed = mHelper.loadDetailedWeatherFromProvider(c);
			} else {
				feed = null;
			}
			if ( c != null ) {
				c.close();
			}
			if (feed != null) {
				if (current_city != null) {
					current_city.setText(R.string.current_position_weather);
				}
				if (current_img != null) {
					current_img.setImageResource(WeatherResource.getListIconResID_HDC(feed.getWeatherIcon()));
				}
				if (current_temp != null) {
					String szTemp = WeatherUtil.getSmallTemperatureString(this, feed.getCelsius(), feed.getFahrenheit(), true);
					current_temp.setText(szTemp);
				}
			}
		}
	}

	/**
	 * The first call creates the adapter on mCityListArray and sets it on the list; later calls
	 * only notify it of changes.
	 */
	private void updateWeatherList() {
		updateCurrentPositionWeather();

		if (mAreaAdapter != null) {
			mAreaAdapter.notifyDataSetChanged();
		} else {
			mAreaAdapter = new WeatherAreaListAdapter(this, R.layout.list_area_row, mCityListArray);
			mList.setAdapter(mAreaAdapter);
			if (mCityListArray.size() > 0 && mAreaAdapter != null) {
				mAreaAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Checked shows the info layout and hides the description text; unchecked does the reverse.
	 */
	private void setCurrentPositionLyr(boolean checked) {
		TextView current_description_txt = (TextView) findViewById(R.id.current_position_description_txt);
		RelativeLayout current_info_lyr = (RelativeLayout) findViewById(R.id.current_position_info_lyr);
		if (checked) {
			current_description_txt.setVisibility(View.GONE);
			current_info_lyr.setVisibility(View.VISIBLE);
		} else {
			current_description_txt.setVisibility(View.VISIBLE);
			current_info_lyr.setVisibility(View.GONE);
		}
	}

	private void setInProgressCurrentPostion(boolean bSet) {
		ImageView IconIV;
		RelativeLayout PbarLyr;

		// The lookups are scoped to mCurrentPositionLyr so they find the current-position row's
		// icon and progress views, not the same ids inside list rows.
		IconIV = (ImageView) mCurrentPositionLyr.findViewById(R.id.img_favor_weather);
		PbarLyr = (RelativeLayout) mCurrentPositionLyr.findViewById(R.id.lyr_favor_inprog);
		if (bSet) {
			PbarLyr.setVisibility(View.VISIBLE);
			IconIV.setVisibility(View.INVISIBLE);
		} else {
			PbarLyr.setVisibility(View.INVISIBLE);
			IconIV.setVisibility(View.VISIBLE);
		}
	}

	private void setInProgress(int pos, boolean bSet) {
		// getChildAt takes an index among the visible children, so the adapter position is offset
		// by the first visible one. For example, first visible 3 and pos 5 give child 2. The row
		// must be on screen.
		int first = mList.getFirstVisiblePosition();
		View rowView = mList.getChildAt(pos - first);
		ImageView IconIV = (ImageView) rowView.findViewById(R.id.img_favor_weather);
		RelativeLayout PbarLyr = (RelativeLayout) rowView.findViewById(R.id.lyr_favor_inprog);
		if (bSet) {
			PbarLyr.setVisibility(View.VISIBLE);
			IconIV.setVisibility(View.INVISIBLE);
		} else {
			PbarLyr.setVisibility(View.INVISIBLE);
			IconIV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens a separate delete screen; the list picks up its changes in onResume on return.
	 */
	private void onReceiveDelete() {
		Intent intent = new Intent(this, WeatherAreaListDelete.class);
		startActivity(intent);
	}

	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// The reference is cleared even after dismissing, so a null mDialog always means no
		// tracked dialog.
		mDialog = null;
	}
	
	private void createNotifyDialog(int type) {
		dismissDialog();
		// The type number is passed to NotifyDialog unchanged; a null dialog is simply not shown.
		mDialog = (AlertDialog) mNotify.onCreateDialog(type);
		if (mDialog != null)
			mDialog.show();
	}

	/**
	 * Same as createNotifyDialog, but dismissing the dialog posts mRunnable after TIMEOUT to clear
	 * mIsRunning_NMI and re-register the sensor.
	 */
	private void createNotifyDialogNMI(int type) {
		dismissDialog();
		mDialog = (AlertDialog) mNotify.onCreateDialog(type);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				// re-enable shake detection after the interval
				mHandler = new Handler();
				mHandler.postDelayed(mRunnable, TIMEOUT);
			}
		});
		if (mDialog != null)
			mDialog.show();
	}

	private void createDialogConnectNetwork(int type) {
		dismissDialog();
		mDialog = mNotify.onCreateDialogNetworkSet(type);
		// Dismissal clears mIsRunning_NMI right away and re-registers the sensor only while the
		// activity is resumed.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				mIsRunning_NMI = false;
				if (mRunState == true) {
					registerNMI(true);
				}
			}
		});
		mDialog.show();
	}

	private void createDialogCurrentPosition() {
		dismissDialog();
		mDialog = mNotify.onCreateDialogYesNo(NotifyDialog.DIALOG_SET_CURRENT_POSITION);
		// Yes checks the network first (dialog 10), then the location service (dialog 30). Either
		// failure turns the switch back off, and because the listener is attached, that also runs
		// the switch-off path in onCheckedChanged. On success, progress dialog 4 is shown and
		// UPDATE_CURRENT_POSITION starts with the add flag set.
		mDialog.setButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (WeatherService.getWeatherNetworkInfo(WeatherAreaList.this) == false) {
							createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_NET);
							mCurrentSwitch.setChecked(false);
							mCurrentPositionLyr.setVisibility(View.GONE);
							mCurrentPositionLyr.setEnabled(false);
						} else {
							if (WeatherCurrentLocation
									.checkLocationService(WeatherAreaList.this) == false) {
								createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_GPS_UPDATE);
								mCurrentSwitch.setChecked(false);
								mCurrentPositionLyr.setVisibility(View.GONE);
								mCurrentPositionLyr.setEnabled(false);
							} else {
								createNotifyDialogNMI(NotifyDialog.DIALOG_CURRENT_POSITION);
								Intent intent = new Intent(
										"com.almero.weather.app.action.UPDATE_CURRENT_POSITION");
								intent.putExtra("WEATHER_CURRENT_POSITION_ADD",
										true);
								intent.setPackage(getApplicationContext()
										.getPackageName());
								startService(intent);
							}
						}
					}
				});

		// No and cancel both revert the switch and row. They re-register the sensor only when
		// shake is enabled.
		mDialog.setButton2(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismissDialog();
						mCurrentSwitch.setChecked(false);
						mCurrentPositionLyr.setVisibility(View.GONE);
						mCurrentPositionLyr.setEnabled(false);
						if (checkRunningNMI()) {
							// If next motion is true
							mIsRunning_NMI = false;
							registerNMI(true);
						}
					}
				});

		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				dismissDialog();
				mCurrentSwitch.setChecked(false);
				mCurrentPositionLyr.setVisibility(View.GONE);
				mCurrentPositionLyr.setEnabled(false);
				if (checkRunningNMI()) {
					// If next motion is true
					mIsRunning_NMI = false;
					registerNMI(true);
				}
			}
		});
		mDialog.show();
	}

	private void createDialogPopup(final int position, final boolean bCurrent, String szTitle) {
		String[] szLists;

		dismissDialog();

		// Item 0 is always refresh, and item 1, delete, exists only for saved locations. The which
		// values in the click handler rely on this order.
		if (bCurrent) {
			szLists = new String[1];
			szLists[0] = getResources().getString(R.string.refresh);
		} else {
			szLists = new String[2];
			szLists[0] = getResources().getString(R.string.refresh);
			szLists[1] = getResources().getString(R.string.delete);
		}

		mDialog = new AlertDialog.Builder(this).setTitle(szTitle)
				.setItems(szLists, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismisses without clearing mDialog; the chosen action may then replace
						// mDialog with a new dialog.
						mDialog.dismiss();
						switch (which) {
						case 0:
							// Refreshing the current position checks the network (dialog 10), then
							// the location service (dialog 30). It then shows the row's progress
							// layout and starts UPDATE_CURRENT_POSITION without the add flag, so
							// the result is reported as an update.
							if (bCurrent) {
								if (WeatherService
										.getWeatherNetworkInfo(WeatherAreaList.this) == false) {
									createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_NET);
								}else if (WeatherCurrentLocation
										.checkLocationService(WeatherAreaList.this) == false) {
									createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_GPS_UPDATE);
								} else {
									setInProgressCurrentPostion(true);
									Intent intent = new Intent(
											"com.almero.weather.app.action.UPDATE_CURRENT_POSITION");
									intent.setPackage(getApplicationContext().getPackageName());
									startService(intent);
								}
							} else {
								mAreaAdapter.onClickUpdate(position);
							}

							break;
						case 1:
							mAreaAdapter.onClickDelete(position);
							break;
						}
					}
				}).create();

		// Only cancelling re-registers the sensor here. After choosing an item, re-enabling comes
		// from the result broadcast, the delete path or a network dialog's dismissal.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				mIsRunning_NMI = false;										
				registerNMI(true);		
				dismissDialog();
			}
		});

		mDialog.show();
	}

	private void getWeatherData() {
		// The list only has to be non-null. The service gets no location data and is asked to
		// update everything.
		if (mCityListArray != null) {
			Intent intent = new Intent("com.almero.weather.app.action.UPDATE_WEATHER_ALL");
			intent.setPackage(getApplicationContext().getPackageName());
			startService(intent);
		} else {
			LOG.d(this, "feed is null!!!!!!!!!!!!");
		}
	}

	/**
	 * bAdd picks ADD_WEATHER_ITEM or UPDATE_WEATHER_ITEM. The feed is stored in Params, and only
	 * the long key returned by put travels in the intent extra. Nothing is sent when the feed or
	 * the Params instance is null.
	 */
	private void getWeatherData(WeatherDataFeed feed, boolean bAdd) {
		if (feed != null) {
			Intent intent;
			Params params = Params.getInstance();
			if (params == null) {
				LOG.d(this, "params == null");
			} else {
				intent = new Intent();
				if (bAdd) {
					intent.setAction("com.almero.weather.app.action.ADD_WEATHER_ITEM");
				} else {
					intent.setAction("com.almero.weather.app.action.UPDATE_WEATHER_ITEM");
				}

				long paramsKey = params.put(feed);
				intent.putExtra("WEATHER_DATA_FEED", paramsKey);
				intent.setPackage(getApplicationContext().getPackageName());
				startService(intent);
			}
		} else {
			LOG.d(this, "feed is null!!!!!!!!!!!!");
		}
	}

	private void setActionBar() {
		// Does nothing beyond logging when the action bar control is missing.
		if (mActionBarNTabContainerCtrl == null) {
			LOG.d(this, " setActionBar action null");
			return;
		}
	}
	
	/**
	 * Re-enables shake detection: clears the busy flag, registers the sensor unless the activity
	 * is stopped, and removes any further posts of itself from the current handler.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			mIsRunning_NMI = false;
			if (!mIsStop)
				registerNMI(true);

			if (mHandler != null)
				mHandler.removeCallbacks(mRunnable);
		}
	};

	SensorEventListener mSensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// The settings are read on every event, so turning shake off takes effect without
			// unregistering the listener.
			if( checkRunningNMI() == false )
				return;
			
			// Only the absolute x-axis acceleration is checked, with a threshold of 20 m/s². For
			// example, -23 passes and 15 does not.
			if(Math.abs(event.values[0])>20) {
				LOG.d(this, "onSensorChanged : " + Math.abs(event.values[0]));			
				
				// mIsRunning_NMI and the immediate unregister together keep one shake from
				// starting several refreshes. Without a network, dialog 10 is shown; otherwise
				// progress dialog 5 appears and a full refresh starts.
				if (mIsRunning_NMI == false) { // to prevent the more operation
					LOG.d(this, "shakt to Refresh start: weather");						
					if (WeatherService.getWeatherNetworkInfo(WeatherAreaList.this) == false) {
						mIsRunning_NMI = true; // to prevent the more operation
						registerNMI(false);
						createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_NET);
					}else{
						mIsRunning_NMI = true; // to prevent the more operation
						registerNMI(false);
						createNotifyDialogNMI(NotifyDialog.DIALOG_MOTION_UPDATING);
						getWeatherData();
					}
				} 				
			}		
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};	

	/**
	 * Registering needs the accelerometer to exist; unregistering needs only the sensor manager.
	 * Events arrive at the UI delay rate.
	 */
	private void registerNMI(boolean isReg) {
		if (isReg) {
			if ( accelerormeterSensor != null) {
				mSensorManager.registerListener(mSensorListener, accelerormeterSensor, SensorManager.SENSOR_DELAY_UI);
				LOG.d("sdk", "sdk1 registerNMI : register = " + isReg);
			}
		} else {
			if (mSensorManager != null) {
				mSensorManager.unregisterListener(mSensorListener);
				LOG.d("sdk", "sdk1 registerNMI : unregister = " + isReg);
			}
		}
	}

	/**
	 * True only when both secure settings equal 1. A missing setting reads as 0, which gives
	 * false.
	 */
	private boolean checkRunningNMI() {
		boolean ret = false;
		int motion = Settings.Secure.getInt(getContentResolver(), "motion_gesture_enable", 0);
		int motion_shake = Settings.Secure.getInt(getContentResolver(), "motion_recog_update", 0);
		if (motion == 1 && motion_shake == 1) {
			ret = true;
		}
		return ret;
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast, including ones this screen ignores, resets the shared network
			// status to IDLE.
			WeatherNetworkStatus.setStatus(Status.IDLE);
			String action = intent.getAction();
			LOG.d(this, "Receiver action = " + action);
			// An intent with no action is treated as a failed update: the dialog is closed, the
			// current-position progress is cleared and a failure toast is shown.
			if (action == null) {
				dismissDialog();
				setInProgressCurrentPostion(false);
				WeatherUtil.showToast(context, R.string.popup_msg_update_fail, true);
			} else if (action.equals("com.almero.weather.app.action.ADD_WEATHER_ITEM_COMPLETED")
					|| action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_COMPLETED")	
					|| action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ALL_COMPLETED")
					|| action.equals("com.almero.weather.app.action.ADD_WEATHER_ITEM_NOT_COMPLETED")
					|| action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_NOT_COMPLETED")
					|| action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ALL_NOT_COMPLETED")
					|| action.equals("com.almero.weather.app.action.WEATHERVIEW_UPDATE_ITEM_STOP")
					|| action.equals("com.almero.weather.app.action.ACTION_IDLE")) {
				// All list result actions reload the list first, then show a toast matching the
				// result; ACTION_IDLE gets no toast. Update-all success is announced only while a
				// dialog is still tracked, for example the refresh progress dialog. The dialog is
				// then closed and shake detection re-enabled after TIMEOUT.
				loadFavorCityList();
				updateWeatherList();
				
				if (action.equals("com.almero.weather.app.action.ADD_WEATHER_ITEM_COMPLETED")) {
					WeatherUtil.showToast(context, R.string.popup_msg_add_ok, mRunState);
				} else if (action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_COMPLETED")) {
					WeatherUtil.showToast(context, R.string.popup_msg_update_ok, mRunState);
				} else if (action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ALL_COMPLETED")) {
					if (mDialog != null) {
						LOG.d(context, "mDialog is not null");
						WeatherUtil.showToast(context, R.string.popup_msg_update_ok, mRunState);
					}
				} else if (action.equals("com.almero.weather.app.action.ADD_WEATHER_ITEM_NOT_COMPLETED")) {
					WeatherUtil.showToast(context, R.string.popup_msg_add_fail, mRunState);
				} else if (action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ITEM_NOT_COMPLETED")
						|| action.equals("com.almero.weather.app.action.UPDATE_WEATHER_ALL_NOT_COMPLETED")) {
					WeatherUtil.showToast(context, R.string.popup_msg_update_fail, mRunState);
				} else if ( action.equals("com.almero.weather.app.action.WEATHERVIEW_UPDATE_ITEM_STOP")) {
					WeatherUtil.showToast(context, R.string.popup_msg_update_cancel, mRunState);
				}
				
				dismissDialog();
				if (checkRunningNMI()) {
					mHandler = new Handler();
					mHandler.postDelayed(mRunnable, TIMEOUT);
				}
			} else if (action.equals("com.almero.weather.app.action.UPDATE_CURRENT_POSITION_COMPLETED")) {
				dismissDialog();
				// The add flag, echoed back by the service, separates the first add from a refresh
				// and picks the toast. The switch and row are then forced on, the setting is
				// stored, and the row is redrawn.
				boolean bAdd = intent.getBooleanExtra(
						"WEATHER_CURRENT_POSITION_ADD", false);
				if (bAdd) {
					WeatherUtil.showToast(context, R.string.popup_msg_add_ok, mRunState);
					AppSettings.setCurrentPostionCheck(context, true);
				} else {
					WeatherUtil.showToast(context, R.string.popup_msg_update_ok, mRunState);
				}
				if (checkRunningNMI()) {
					mHandler = new Handler();
					mHandler.postDelayed(mRunnable, TIMEOUT);
				}
				mCurrentSwitch.setChecked(true);
				mCurrentPositionLyr.setVisibility(View.VISIBLE);
				mCurrentPositionLyr.setEnabled(true);
				AppSettings.setCurrentPostionCheck(context, true);
				updateCurrentPositionWeather();
			} else if (action.equals("com.almero.weather.app.action.UPDATE_CURRENT_POSITION_NOT_COMPLETED")) {
				// Handled only while a dialog is tracked. A failed add reverts the switch, the row
				// and the setting; a failed refresh only redraws the row, which clears its
				// progress layout.
				if (mDialog != null) {
					dismissDialog();
					boolean bAdd = intent.getBooleanExtra(
							"WEATHER_CURRENT_POSITION_ADD", false);
					LOG.d("current position add : " + bAdd);

					if (bAdd) {
						mCurrentSwitch.setChecked(false);
						mCurrentPositionLyr.setVisibility(View.GONE);
						mCurrentPositionLyr.setEnabled(false);
						setCurrentPositionLyr(false);
						AppSettings.setCurrentPostionCheck(context, false);
					} else {
						updateCurrentPositionWeather();
					}
					WeatherUtil.showToast(context, R.string.popup_msg_get_current_postion_fail, mRunState);
				}
			} else if (action.equals("com.almero.intent.action.MODE_CHANGED")) {
				// A mode-change broadcast closes this screen.
				finish();
			}
		}
	};	
}
