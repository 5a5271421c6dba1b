/*
 * Lets the user choose which location a weather widget shows. It runs both when the launcher
 * configures a new widget and when an existing widget asks to change its location. onCreate reads
 * the widget id and flags from the intent and loads saved cities through WeatherUtil cursors. It
 * then either applies the only city, shows a city list or add-location menu, hands off to the
 * search or area list screens, or starts the current-position service. Position results arrive as
 * broadcasts at mReceiver, which runs the location lookup on a worker thread and finishes through
 * mHandler on the main thread. mDialog holds the one visible dialog, and sendResult sets the
 * result the launcher reads; a tray-started widget that never gets a location is deleted in
 * onDestroy, and for lock screen widgets also in onPause.
 */
package com.almero.weather.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.almero.weather.R;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.AccuweatherAPIs;
import com.almero.weather.net.Status;
import com.almero.weather.net.WeatherCityDataFeed;
import com.almero.weather.net.WeatherDataFeed;
import com.almero.weather.net.WeatherNetworkStatus;
import com.almero.weather.net.WeatherService;
import com.almero.weather.provider.HelperProvider;
import com.almero.weather.widget.WeatherWidgetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeatherWidgetPopup extends Activity {

    /**
     * Passed to startActivityForResult in startSearchView; onActivityResult only forwards a city
     * for results carrying this code, though it finishes for any code.
     */
    private static final int SEARCH_REQUEST_CODE = 3;

    /**
     * Message posted by the worker thread in findCurrentPositionCity once the lookup returns, so
     * the follow-up work runs on the main thread in mHandler.
     */
    private final int HANDLE_SEARCH_MY_POSITION = 200;	

    /**
     * Entries behind the city dialog, index for index with its labels. loadFavorCityList rebuilds
     * it on create and on each resume, and findCurrentPositionCity replaces it with the lookup
     * result.
     */
    private ArrayList<WeatherCityDataFeed> mCityListArray = new ArrayList<WeatherCityDataFeed>();
    private ListView mList;
    private NotifyDialog mNotify;
    private ContextThemeWrapper pContext;

    private String mAction = null;
    private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * 1 marks a lock screen widget. The set-location branch overwrites it from the extra,
     * defaulting to 0. The configure branch sets 1 or 0 from the provider class when the widget
     * info exists. onStart and onPause only act when it is 1.
     */
    private int mLockWidgetCheck = 1;
    /**
     * Location code the widget shows now; sendWidgetSetLocation skips the broadcast when the
     * choice equals it. If the set-location intent lacks the extra, getStringExtra leaves this
     * null, and every code then counts as different.
     */
    private String mAppWidgetLocation = "0000000000";
    /**
     * True only when the launcher started this screen with ACTION_APPWIDGET_CONFIGURE. Together
     * with isAppWidgetIdConfirmed it decides whether leaving deletes the widget being added.
     */
    private boolean startFromTray;
    /**
     * Set once a location was sent to the widget or search returned a city. While it is false for
     * a tray start, onDestroy and the lock screen branch of onPause delete the widget.
     */
    private boolean isAppWidgetIdConfirmed;
    private AlertDialog mDialog = null;
    /**
     * Set by every sendResult call, so onPause and onDestroy only post a canceled result when no
     * result was set yet.
     */
    private boolean mSentResult = false;
    /**
     * From the WEATHERWIDGET_SETAREA extra. When true, a single saved city is not applied
     * automatically; the list or area screen is shown instead.
     */
    private boolean mSetArea = false;
    /**
     * True when the widget's provider is the smart cover class. Such widgets skip the menus and
     * always go straight to current position detection.
     */
    private boolean mSmartCoverCheck = false;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	
            // Every broadcast from the position service resets the shared network status to idle
            // before the action is examined.
            WeatherNetworkStatus.setStatus(Status.IDLE);

            final String action = intent.getAction();
            LOG.d(this, "Receiver action = " + action);
            if (action != null) {
                if (action.equals("com.almero.weather.app.action.GET_CURRENT_POSITION_COMPLETED")) {
							// A result is acted on only while a dialog is still up, or for smart
							// cover. Once the user dismissed the progress dialog, mDialog is null
							// and the late result is only logged.
							if (mDialog!=null || mSmartCoverCheck){
								findCurrentPositionCity();
							}else{
								LOG.d(this,"get current position dialog is null~~~~~~~~~~");
							}
                } else if (action.equals("com.almero.weather.app.action.GET_CURRENT_POSITION_NOT_COMPLETED")) {
                	// A failed position request replaces the progress dialog with a yes/no prompt
                	// to retry or to search by hand.
                	dismissDialog();
                	createDialogCurrentPositionResearch();
                }
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	LOG.d(this,"handleMessage : " +msg.what);
            switch (msg.what) {
                // Runs on the main thread after the background lookup. The looked-up list is only
                // checked for null; the widget is always pointed at the current-location code
                // itself, not at an entry of that list.
                case HANDLE_SEARCH_MY_POSITION:
                    {
                    	dismissDialog();
						if (mCityListArray != null) {
                            sendWidgetSetLocation("cityId:current_location");
							finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// 1048576 bytes is 1 MiB. With 4096-byte blocks, 256 free blocks give exactly that and
		// still count as too little, because the test is less-or-equal.
		if(getAvailableInternalMemorySize() <= 1048576){
			LOG.d("MemorySize","MemorySize="+getAvailableInternalMemorySize());
			Toast toast = Toast.makeText(this, R.string.memory_lack, Toast.LENGTH_SHORT);
		    toast.show();
		    finish();
		}
        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mNotify = new NotifyDialog(this);
        // Registered here and unregistered in onDestroy, so position results are received for the
        // whole life of the popup.
        registerReceiver(true);
        WeatherNetworkStatus.setStatus(Status.IDLE);
		WeatherCurrentLocation.checkLocationService(this);
        Intent i = getIntent();
        if (i != null) {
            Bundle extras = i.getExtras();
            String intentAction = i.getAction();
            if (extras != null && intentAction != null) {
                if (intentAction.equals("com.almero.weather.widget.action.WEATHER_SET_LOCATION")
                    || intentAction.equals("com.almero.weather.widget.action.SIMPLE_SET_LOCATION")) {
                    // Started from an existing widget to change its location
                    mAction = intentAction;
                    // Fallbacks when extras are absent: an invalid id, which makes onCreate finish
                    // below; false for set-area; and 0, meaning not a lock screen widget, for the
                    // popup flag.
                    mAppWidgetId = i.getIntExtra("WEATHERWIDGET_ID", AppWidgetManager.INVALID_APPWIDGET_ID);
					mSetArea = i.getBooleanExtra("WEATHERWIDGET_SETAREA", false);
                    mLockWidgetCheck = i.getIntExtra("WEATHER_LOCKSCREEN_POPUP", 0);
                    mAppWidgetLocation = i.getStringExtra("WEATHER_LOCATION");

                    final AppWidgetManager appWidgetManager = 
                            AppWidgetManager.getInstance(this);
                    final AppWidgetProviderInfo wigetProviderinfo = 
                            appWidgetManager.getAppWidgetInfo(mAppWidgetId);
                    
                    // getAppWidgetInfo gives null for an id the manager does not know; smart cover
                    // detection is then skipped.
                    if (wigetProviderinfo != null) {
                        LOG.d(this, "wigetProvider Name = " + wigetProviderinfo.provider.getClassName());
                        if ("com.almero.weather.widget.WeatherWidgetSmartCover".equals(wigetProviderinfo.provider.getClassName())) {
                               mSmartCoverCheck = true;
                        }
                    }

                } else if (intentAction.equals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)) {
                    // Started by the launcher while adding a new widget
                    startFromTray = true;
                    // A new widget is configured with the full set-location action, so the search
                    // screen and the broadcast in sendWidgetSetLocation both use
                    // WEATHER_SET_LOCATION.
                    mAction = "com.almero.weather.widget.action.WEATHER_SET_LOCATION";
                    mAppWidgetId = extras.getInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID, 
                            AppWidgetManager.INVALID_APPWIDGET_ID);
            
                    final AppWidgetManager appWidgetManager = 
                            AppWidgetManager.getInstance(this);
                    final AppWidgetProviderInfo wigetProviderinfo = 
                            appWidgetManager.getAppWidgetInfo(mAppWidgetId);
                    if (wigetProviderinfo != null) {
                        LOG.d(this, "wigetProvider Name = " + 
                                wigetProviderinfo.provider.getClassName());
                        if ("com.almero.weather.widget.WeatherWidgetLockScreen".equals(
                                wigetProviderinfo.provider.getClassName())) {
                            mLockWidgetCheck = 1;
                        } else {
                            mLockWidgetCheck = 0;
                        }
                    }
                } else {
                    LOG.d("action : " + intentAction);
                }
                
            }
        }
        // Without a valid id no result or broadcast can target a widget, so the popup closes.
        // finish only schedules closing, so the code below still runs.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            LOG.d(this, "appWidgetId is invalid!!!!!!!!!!!!");
            finish();
        }

        // Presets a canceled result carrying the widget id, so the launcher sees a cancel if the
        // user leaves without choosing. Later sendResult(true) calls overwrite it.
        sendResult(false);
        
        LOG.d(this, "startFromTray : " + startFromTray);
        LOG.d(this, "action : " + mAction);
        LOG.d(this, "appWidgetId : " + mAppWidgetId);
        LOG.d(this, "appWidgetLocation : " + mAppWidgetLocation);
        LOG.d(this, "mLockWidgetCheck : " + mLockWidgetCheck);
        
        loadFavorCityList();

        // The branches are tested in order: no saved cities; exactly one with mSetArea false; then
        // everything else. The last covers two or more cities, or one city with mSetArea true. For
        // example, one saved city opened with WEATHERWIDGET_SETAREA true skips the automatic apply
        // and shows the list.
        if (mCityListArray.size() == 0) {
            // No saved locations
            if(!WeatherService.getWeatherNetworkInfo(this)){
                startNetworkNotiActivity(true);
                finish();
            } 
            else {
				if(!mSmartCoverCheck){
                createAddTypeListDialogPopup();
				}else{
					createNotifyDialog(NotifyDialog.DIALOG_CURRENT_POSITION);
					// The progress dialog is shown before the service starts, because the
					// completion broadcast only continues in mReceiver while mDialog is non-null
					// or for smart cover.
					Intent serviceIntent = new Intent("com.almero.weather.app.action.GET_CURRENT_POSITION");
					serviceIntent.setPackage(getApplicationContext().getPackageName());
					startService(serviceIntent);
				}
            }
        } else if (mCityListArray.size() == 1 && mSetArea == false) {
        	if(mSmartCoverCheck){
        		if(WeatherService.getWeatherNetworkInfo(this)){
					createNotifyDialog(NotifyDialog.DIALOG_CURRENT_POSITION);
					Intent serviceIntent = new Intent("com.almero.weather.app.action.GET_CURRENT_POSITION");
					serviceIntent.setPackage(getApplicationContext().getPackageName());
					startService(serviceIntent);
        		}else{
        			startNetworkNotiActivity(true);
        			finish();
        		}
        	}else{
            // A single saved city needs no choice: the result is OK and its code goes straight to
            // the widget.
            sendResult(true);
            WeatherCityDataFeed weatherFeed = mCityListArray.get(0);
            sendWidgetSetLocation(weatherFeed.getLocationCode());
            finish();
        }
        } else if (mCityListArray.size() > 0 || mSetArea == true) {
        	if(mSmartCoverCheck){
        		if(WeatherService.getWeatherNetworkInfo(this)){
					createNotifyDialog(NotifyDialog.DIALOG_CURRENT_POSITION);
					Intent serviceIntent = new Intent("com.almero.weather.app.action.GET_CURRENT_POSITION");
					serviceIntent.setPackage(getApplicationContext().getPackageName());
					startService(serviceIntent);
        		}else{
        			startNetworkNotiActivity(true);
        			finish();
        		}
        	}else{
            // mAction is only set by the set-location and configure branches. Other intents leave
            // it null, so the comparisons start from the constant.
            if ("com.almero.weather.widget.action.WEATHER_SET_LOCATION".equals(mAction)) {
                // There are saved locations
                createCityListDialogPopup();
            } else if ("com.almero.weather.widget.action.SIMPLE_SET_LOCATION".equals(mAction)) {
                // The area list takes over in a fresh task, and this popup closes at once, keeping
                // the canceled result preset above.
                startWeatherAreaListView();
                mSentResult = true;
                finish();
            }
        }
    }
    }

    @Override
    protected void onStart() {
        LOG.d(this, "onStart");
        // Only for a lock screen widget being added. If the widget was deleted while this screen
        // was stopped, its info is gone and the popup closes instead of configuring it.
        if (startFromTray && mLockWidgetCheck == 1) {
            final AppWidgetManager appWidgetManager = 
                    AppWidgetManager.getInstance(this);
            final AppWidgetProviderInfo wigetProviderinfo = 
                    appWidgetManager.getAppWidgetInfo(mAppWidgetId);
            
            if (wigetProviderinfo == null) {
                LOG.d(this, "onStart : info = " + wigetProviderinfo);
                LOG.d(this, "onStart : Lockscreen wiget is deleted before onStop()");
                finish();
            }
        }
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Lock screen widget: close the popup once another package comes to the front
        if (mLockWidgetCheck == 1) {
            // getRunningTasks(1) returns only the front task; its top activity's package decides
            // whether the user has left this app.
            final ActivityManager am = 
                    (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> Info = 
                    am.getRunningTasks(1);
            
            ComponentName topActivity = Info.get(0).topActivity;
            
            if (!topActivity.getPackageName().equals("com.almero.weather")) {
                dismissDialog();
                if (!mSentResult) {
                    sendResult(false);
                }
                // Same cleanup as onDestroy: an unconfirmed widget from the tray loses its stored
                // code and is deleted.
                if (!isAppWidgetIdConfirmed && startFromTray) {
                    LOG.d(this, "onDestroy isAppWidgetIdConfirmed = " 
                            + isAppWidgetIdConfirmed);
                    LOG.d(this, "onDestroy startFromTray = " + startFromTray);
                    WeatherWidgetUtil.removeWidgetSelectedCode(this, mAppWidgetId);
                    WeatherWidgetUtil.deleteGhostWidget(this, mAppWidgetId);
                }
                // Calls Activity's own back handling, which finishes the activity, so this class's
                // onBackPressed override is bypassed.
                super.onBackPressed();
            }
        }
        LOG.d(this, "onPause");
        super.onPause();
    }
    
    @Override
    protected void onStop() {
        LOG.d(this, "onStop");
        super.onStop();
    }
    
    @Override
    public void onResume() {
        LOG.d(this, "onResume");
        super.onResume();
        // Rebuilt on every resume from the provider's current rows. The city dialog indexes into
        // this list, so the list and the dialog labels must come from the same contents.
        loadFavorCityList();
    }

    @Override
    public void onDestroy() {
        LOG.d(this, "onDestroy");
        // The dialog is closed and the receiver registered in onCreate is unregistered before the
        // activity goes away.
        dismissDialog();
        registerReceiver(false);
        if (!mSentResult) {
            sendResult(false);
        }

        // A widget being added that never got a location has its stored code cleared and is
        // deleted through WeatherWidgetUtil.
        if (!isAppWidgetIdConfirmed && startFromTray) {
            LOG.d(this, "onDestroy isAppWidgetIdConfirmed = " 
                    + isAppWidgetIdConfirmed);
            LOG.d(this, "onDestroy startFromTray = " + startFromTray);
            WeatherWidgetUtil.removeWidgetSelectedCode(this, mAppWidgetId);
            WeatherWidgetUtil.deleteGhostWidget(this, mAppWidgetId);
        }
        
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sets a canceled result before the default handling finishes the activity.
        sendResult(false);
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(this, "onActivityResult");
        if (requestCode == SEARCH_REQUEST_CODE) {
            // A city chosen in search is broadcast as WEATHER_SET_LOCATION with id, lock flag,
            // code, city and state. Unlike sendWidgetSetLocation, this does not use mAction and
            // does not skip a code equal to the current one.
            if (resultCode == RESULT_OK) {
                sendResult(true);
                isAppWidgetIdConfirmed = true;
                String weatherLocation = 
                        intent.getStringExtra("WEATHER_LOCATION");
                String areaCity = 
                        intent.getStringExtra("WEATHER_CITY");
                String areaNation = 
                        intent.getStringExtra("WEATHER_STATE");
                // Send the new city to the widget
                Intent i = new Intent();
                i.setAction("com.almero.weather.widget.action.WEATHER_SET_LOCATION");
                i.putExtra("WEATHERWIDGET_ID",
                        mAppWidgetId);
                i.putExtra("WEATHER_LOCKSCREEN_POPUP",
                		mLockWidgetCheck);
                i.putExtra("WEATHER_LOCATION", weatherLocation);
                i.putExtra("WEATHER_CITY", areaCity);
                i.putExtra("WEATHER_STATE", areaNation);
                sendBroadcast(i);
                
            } else {
                sendResult(false);
            }
        }
        // Closes the popup for any request code and any result.
        finish();
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        sendResult(true);
        WeatherCityDataFeed feed = 
                (WeatherCityDataFeed) mList.getAdapter().getItem(position);
        sendWidgetSetLocation(feed.getLocationCode());
        finish();
    }

    /**
     * true registers mReceiver for the completed and not-completed position actions; false
     * unregisters it. Each register must be matched by one unregister.
     */
    private void registerReceiver(boolean bSet) {
        if(bSet) {
            IntentFilter commandFilter = new IntentFilter();
            commandFilter.addAction("com.almero.weather.app.action.GET_CURRENT_POSITION_COMPLETED");
            commandFilter.addAction("com.almero.weather.app.action.GET_CURRENT_POSITION_NOT_COMPLETED");
            registerReceiver(mReceiver, commandFilter);
        } else {
            if(mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        }
    }

    /**
     * The search screen gets the action, widget id, current location, tray flag and lock flag. Its
     * answer returns to onActivityResult under SEARCH_REQUEST_CODE.
     */
    private void startSearchView() {
        Intent i = new Intent(this, WeatherSearch.class);
        i.setAction(mAction);
        i.putExtra("WEATHERWIDGET_ID", mAppWidgetId);
        i.putExtra("WEATHER_LOCATION", mAppWidgetLocation);
        i.putExtra("WEATHER_TRAY_START", startFromTray);
        i.putExtra("WEATHER_LOCKSCREEN_POPUP", mLockWidgetCheck);
        startActivityForResult(i, SEARCH_REQUEST_CODE);
    }

    private void startWeatherAreaListView() {
        Intent i = new Intent(this, WeatherAreaList.class);
        i.setAction(mAction);
        // NEW_TASK together with CLEAR_TASK starts the area list in a fresh task and clears any
        // existing one.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("WEATHERWIDGET_ID", mAppWidgetId);
        i.putExtra("WEATHER_LOCATION", mAppWidgetLocation);
        startActivity(i);
    }

    /**
     * Builds the list with the current-position entry first, when a stored current-location row
     * has weather, then each saved row except the current-location one. Example: three rows
     * including current location, with its weather found, give three entries with the current one
     * first; if its weather is missing, two.
     */
    private void loadFavorCityList() {
        if(mCityListArray != null)
        mCityListArray.clear();
        else
        {
        	mCityListArray = new ArrayList<WeatherCityDataFeed>();
        }

        int nCursorCnt = 0;
        final Cursor cursor = WeatherUtil.getWeatherListCursor(this);
        if(cursor != null) {
            nCursorCnt = cursor.getCount();
        }
        if(nCursorCnt > 0) {
		    // The current-position entry is only considered when the cursor has at least one row.
		    if (WeatherUtil.isExistCurPosWeather(this)) {
                WeatherDataFeed weatherDataFeed = getCurrentPositionWeather();
				if (weatherDataFeed != null) {
					String szCurrentTitle = weatherDataFeed.getCityName() + " (" + 
										getResources().getString(R.string.current_position) + ")";
					// State is null, so the city dialog uses the plain title; the fixed code marks
					// the entry as current location.
					WeatherCityDataFeed feed = 
								new WeatherCityDataFeed(szCurrentTitle, 
														null, 															
														"cityId:current_location");
	                mCityListArray.add(feed);
				}else {
                    LOG.d("current location cursor is null!!!!!!");
				}
            }

	        if(cursor.moveToFirst()) {
	            do {
	                String szCity = cursor.getString(cursor.getColumnIndex("CityName"));
	                String szNation = cursor.getString(cursor.getColumnIndex("State"));
	                String szLocationCode = cursor.getString(cursor.getColumnIndex("LocationCode"));
	                
		            // Skipped here because the current-location row was already added above with
		            // its own title.
		            if(!szLocationCode.equals("cityId:current_location")) {
		                WeatherCityDataFeed feed = new WeatherCityDataFeed(szCity, szNation, szLocationCode);
		                mCityListArray.add(feed);
		            }
	            } while(cursor.moveToNext());
	        }
        }
		// Closed on every path, including a cursor with no rows.
		if (cursor != null) 		cursor.close();
		
        LOG.d(this, "loadFavorCityList : size = " + mCityListArray.size());
    }

	/**
	 * Loads the first row matching the current-location code through HelperProvider. Returns null
	 * when there is no cursor or no matching row.
	 */
	private WeatherDataFeed getCurrentPositionWeather() {
        WeatherDataFeed wDataFeed = null;

        final Cursor cursor = WeatherUtil.getWeatherCityMatchCursor(this, "cityId:current_location");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
				final HelperProvider helper = HelperProvider.getInstance(this);
				wDataFeed = helper.loadDetailedWeatherFromProvider(cursor);
            }
       }
	   if (cursor != null) 		cursor.close();
	   return wDataFeed;
    }

    /**
     * Clears the list, then runs the network lookup on a new thread so the main thread is not
     * blocked. The thread replaces mCityListArray with the lookup result and then posts
     * HANDLE_SEARCH_MY_POSITION.
     */
    private void findCurrentPositionCity() {
        if (mCityListArray != null) {
            mCityListArray.clear();
        }
        new Thread(new Runnable() {
            public void run() {
				WeatherDataFeed oFeed = new WeatherDataFeed("cityId:current_location");
                mCityListArray = AccuweatherAPIs.lookupLocationCodes(oFeed, WeatherWidgetPopup.this);
                
                mHandler.sendEmptyMessage(HANDLE_SEARCH_MY_POSITION);
            }
        }).start();
    }

    /**
     * Callers pass true when the network is unavailable and false when the location service check
     * fails. The notice opens in a fresh, cleared task.
     */
    private void startNetworkNotiActivity(boolean netNoti) {
    		Intent i_net_noti = new Intent(this, WeatherWidgetNetNoti.class);
        i_net_noti.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i_net_noti.putExtra("WEATHER_NET_NOTI", netNoti);
	    startActivity(i_net_noti);
    }

    /**
     * Only one dialog at a time: the previous one is dismissed first. mDialog stays null if
     * NotifyDialog returns no dialog for the id.
     */
    private void createNotifyDialog(int dialogId) {
        dismissDialog();
        mDialog = (AlertDialog)mNotify.onCreateDialog(dialogId);
    	if(mDialog != null) {
    		mDialog.show();
		}
    	
    }

    /**
     * Labels are built index for index from mCityListArray. Example: city Paris with state
     * Ile-de-France gives "Paris, Ile-de-France"; a null state gives the city alone; the
     * current-location entry gets the current_position string. An empty list sends a canceled
     * result and closes instead.
     */
    private void createCityListDialogPopup() {
        dismissDialog();
        String szTitle = getResources().getString(R.string.selectCity);
        int nSize = mCityListArray.size();
        
        if (nSize > 0) {
            String szLists[] = new String[nSize];
    
            for (int i = 0; i < nSize; ++i) {
                WeatherCityDataFeed feed;
                feed = (WeatherCityDataFeed) mCityListArray.get(i);
                if (feed != null) {
                    if (feed.getState() == null) {
                        szLists[i] = feed.getCityName();
                    } else {
                        StringBuilder oBuilder = new StringBuilder(String.valueOf(feed.getCityName()));
                        oBuilder.append(", ");
                        oBuilder.append(feed.getState());
                        szLists[i] = oBuilder.toString();
                    }
    
                    if (feed.getLocationCode().equals("cityId:current_location")) {
                        szLists[i] = getResources().getString(R.string.current_position);
                    }
                } else {
                    LOG.d(this, "list feed(" + i + ") is null....");
                }
            }
    
            mDialog = new AlertDialog.Builder(this)
                                .setTitle(szTitle)
                                .setItems(szLists, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dismissDialog();
                                                
                                                // whichButton is the label index. It matches
                                                // mCityListArray because the labels were built from
                                                // that list in order.
                                                sendResult(true);
                                                isAppWidgetIdConfirmed = true;
                                
                                                WeatherCityDataFeed feed = 
                                                    (WeatherCityDataFeed) mCityListArray.get(whichButton);
                                                sendWidgetSetLocation(feed.getLocationCode());
                                                finish();
                                            }
                                        })
                                .setCancelable(true)
                                .create();

            // Cancelling the dialog just closes the popup; the canceled result preset in onCreate
            // remains.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        
                        public void onCancel(DialogInterface dialog) {
                            dismissDialog();
                            LOG.d(this, "List setOnCancelListener startFromTray = " 
                                    + startFromTray);
                            finish();
                        }
                    });
            mDialog.show();
        } else {
            LOG.d(this, "city list is 0!!!!!");
            sendResult(false);
            finish();
        }
    }

    private void createAddTypeListDialogPopup() {
        dismissDialog();
        String szTitle = getResources().getString(R.string.addLocation);
        String szLists[] = getResources().getStringArray(R.array.kindOfAdd);

        mDialog = new AlertDialog.Builder(this)
                            .setTitle(szTitle)
                            .setItems(szLists, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface mDialog, int whichButton) {
                                            // The item order follows R.array.kindOfAdd: index 0
                                            // starts current position detection, index 1 opens
                                            // search.
                                            switch(whichButton) {
                                            case 0:
                                                // If the location service check fails, the notice
                                                // screen opens with the false flag. Otherwise a
                                                // progress dialog is shown and the position service
                                                // is started, and its result arrives through
                                                // mReceiver.
                                                if (!WeatherCurrentLocation.checkLocationService(WeatherWidgetPopup.this)) {
                                                    startNetworkNotiActivity(false);
                                                    finish();
                                                } else {
                                                    createNotifyDialog(NotifyDialog.DIALOG_CURRENT_POSITION);
													Intent serviceIntent = new Intent("com.almero.weather.app.action.GET_CURRENT_POSITION");
													serviceIntent.setPackage(getApplicationContext().getPackageName());
													startService(serviceIntent);
                                                }
                                                break;
                                            case 1:
                                            	startSearchView();
                                            	dismissDialog();
                                            	// For SIMPLE_SET_LOCATION the popup closes as soon
                                            	// as search starts. For WEATHER_SET_LOCATION it
                                            	// stays open, so onActivityResult can forward the
                                            	// search result.
                                            	if("com.almero.weather.widget.action.SIMPLE_SET_LOCATION".equals(mAction)){
                                                    finish();
                                    	}
                                                break;
                                            default:
                                                break; 
                                            }
                                        }
                                    })
                            .setCancelable(true)
                            .create();

                           // A cancel button that closes the popup the same way as cancelling the
                           // dialog.
                           mDialog.setButton(getResources().getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dismissDialog();
                                            LOG.d(this, "Add cancel button startFromTray = " 
                                                    + startFromTray);
                                            finish();
                                        }
                                    });

        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    
                    public void onCancel(DialogInterface dialog) {
                        dismissDialog();
                        LOG.d(this, "Add setOnCancelListener startFromTray = " 
                                + startFromTray);
                        finish();
                    }
                });

        mDialog.show();
    }

    /**
     * Offered after a failed position request. Yes re-checks the network and then the location
     * service before retrying; No falls back to search, closing only for SIMPLE_SET_LOCATION.
     */
    private void createDialogCurrentPositionResearch() {
        dismissDialog();
        mDialog = mNotify.onCreateDialogYesNo(NotifyDialog.DIALOG_SET_CURRENT_POSITION_RESEARCH);
        mDialog.setButton(getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface mDialog, int whichButton) {
                        if (!WeatherService.getWeatherNetworkInfo(WeatherWidgetPopup.this)) {
                            startNetworkNotiActivity(true);
                            finish();
                        } else if (!WeatherCurrentLocation.checkLocationService(WeatherWidgetPopup.this)) {
                            startNetworkNotiActivity(false);
                            finish();
                        } else {
                            createNotifyDialog(NotifyDialog.DIALOG_CURRENT_POSITION);
                            Intent serviceIntent = new Intent("com.almero.weather.app.action.GET_CURRENT_POSITION");
                            serviceIntent.setPackage(getApplicationContext().getPackageName());
                            startService(serviceIntent);
                        }
                    }
                });
        mDialog.setButton2(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface mDialog, int whichButton) {
	                        startSearchView();
					dismissDialog();
	                        if("com.almero.weather.widget.action.SIMPLE_SET_LOCATION".equals(mAction)){
	                            finish();
                                    }
	                    }
                        });
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface arg0) {
                        dismissDialog();
                        finish();
                    }
                });
                mDialog.show();
	        }

    /**
     * Null-safe, and clears mDialog, so a non-null mDialog means a dialog from this screen is
     * open; mReceiver depends on that.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        
        mDialog = null;
    }

    /**
     * The result always carries the widget id. The last call before finishing decides OK or
     * canceled.
     */
    private void sendResult(boolean bOk) {
        mSentResult = true;

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        if (bOk) {
            setResult(RESULT_OK, resultValue);
        } else {
        	setResult(RESULT_CANCELED, resultValue);
        }
    }
    
    /**
     * Broadcasts under mAction, and only for a valid id and a changed code. Example: with
     * mAppWidgetLocation "A", picking "A" only logs and leaves isAppWidgetIdConfirmed unchanged;
     * picking "B" confirms the widget and sends "B".
     */
    private void sendWidgetSetLocation(String szLocationCode) {
        if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            if (!szLocationCode.equals(mAppWidgetLocation)) {
                sendResult(true);
                isAppWidgetIdConfirmed = true;

                Intent sendIntent = new Intent(mAction);
                sendIntent.putExtra("WEATHERWIDGET_ID",
                        mAppWidgetId);
				sendIntent.putExtra("WEATHER_LOCATION",
                        szLocationCode);
                sendIntent.putExtra("WEATHER_LOCKSCREEN_POPUP",
                		mLockWidgetCheck);
                sendBroadcast(sendIntent);
            } else {
                LOG.d("locationCode is same......");
            }
        }
    }
	
    /**
     * Free bytes on the data partition, computed as available blocks times block size. Both values
     * are held as long before multiplying, so the product cannot overflow int: 1,000,000 blocks of
     * 4096 bytes give 4,096,000,000.
     */
    public static long getAvailableInternalMemorySize() {
		
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		
		return availableBlocks * blockSize;
    }	
}
