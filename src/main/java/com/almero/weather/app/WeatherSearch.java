/*
 * Shows a city search screen and hands the chosen city back to whatever opened it. Typing queries
 * the local city provider at once, while submitting starts a network lookup on a background thread
 * whose results reach the UI through mHandler. The position lookup replaces mCityListArray, a
 * network search hands its list in its message, and the handler copies the list into the adapter.
 * mCurrentThreadId stamps the latest network search so the handler can drop results from older
 * ones. Tapping a row calls sendResultAreaInfo, which either broadcasts the city to a widget or
 * sets the activity result, and then leaves the screen.
 */
package com.almero.weather.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.almero.weather.R;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherConst;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.AccuweatherAPIs;
import com.almero.weather.net.Status;
import com.almero.weather.net.WeatherCityDataFeed;
import com.almero.weather.net.WeatherDataFeed;
import com.almero.weather.net.WeatherNetworkStatus;
import com.almero.weather.net.WeatherService;
import com.almero.weather.provider.HelperProvider;
import com.almero.weather.widget.WeatherWidgetUtil;

import java.util.ArrayList;

public class WeatherSearch extends Activity implements
		android.widget.SearchView.OnQueryTextListener, View.OnClickListener {

	/**
	 * Replaced wholesale by the provider query or a lookup thread. The adapter keeps the first
	 * list it was built with, so new results reach the screen only through the handler's addAll.
	 */
	private ArrayList<WeatherCityDataFeed> mCityListArray;
	private WeatherSearchListAdapter mSearchadapter;
	private HelperProvider mHelper;

	private TextView search_init_title;
	private SearchView mSearchView;
	private NotifyDialog mNotify;

	/**
	 * Message codes for mHandler: typed or network city results, and current-position results.
	 */
	private final int HANDLE_SEARCH_CITIES = 100;
	private final int HANDLE_SEARCH_MY_POSITION = 200;

	private boolean mRunState;
	Thread search_Thread;
	/**
	 * Id of the most recently started network search thread. HANDLE_SEARCH_CITIES results carrying
	 * any other stamp are ignored.
	 */
	private long mCurrentThreadId;
	private ContextThemeWrapper pContext;

	private AlertDialog mDialog = null;
	/**
	 * Becomes true only when a city was returned through setResult. onDestroy uses it to decide
	 * whether to remove a widget opened from the tray.
	 */
	private boolean isAppWidgetIdConfirmed;
	private boolean mAppWidgetStartFromTray;

	/**
	 * True for typed and network searches, so the picked city is saved into the provider. Position
	 * results set it to false.
	 */
	private boolean mSearchResultSave = true;
	private String mAction = null;
	private int mAppWidgetId = 0;
	private String mAppWidgetLocation = "0000000000";
	/**
	 * Together with mAppWidgetStartFromTray, a value of 1 makes onStop finish the activity.
	 */
	private int mLockWidgetCheck = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weather_search_list);

		Intent intent = getIntent();
		if(intent != null) {
			// The action later decides between the broadcast path and setResult. The widget id is
			// echoed back on the broadcast.
			mAction = intent.getAction();
			mAppWidgetId = intent.getIntExtra("WEATHERWIDGET_ID", 0);
			mAppWidgetLocation = intent.getStringExtra("WEATHER_LOCATION");
			mAppWidgetStartFromTray = intent.getBooleanExtra("WEATHER_TRAY_START", false);
			mLockWidgetCheck = intent.getIntExtra("WEATHER_LOCKSCREEN_POPUP", 0);
		}
		
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		actionbar.setCustomView(R.layout.action_search_edit);
		
		// Resets the shared network status before any lookup starts.
		WeatherNetworkStatus.setStatus(Status.IDLE);
		mNotify = new NotifyDialog(this);
		mHelper = HelperProvider.getInstance(this);
		search_init_title = (TextView) findViewById(R.id.txt_search_init);
		
		mCityListArray = new ArrayList<WeatherCityDataFeed>();
		// The adapter wraps the initial mCityListArray, so clear and addAll on the adapter edit
		// that same list.
		mSearchadapter = new WeatherSearchListAdapter(this, R.layout.list_area_row, mCityListArray);
		ListView search_list = (ListView)findViewById(R.id.search_list);
		search_list.setAdapter(mSearchadapter);
		search_list.setOnItemClickListener(null);
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LOG.d(this, "sdk onItemClick() = "+mSearchadapter.getItem(position).getCityName());
				// Hands the city over first, then onBackPressed closes the screen carrying the
				// result set here.
				sendResultAreaInfo(mSearchadapter.getItem(position));
				WeatherSearch.this.onBackPressed();
			}
		});
		
		RelativeLayout mEdit = (RelativeLayout)findViewById(R.id.lyr_action_search_edit);
		mSearchView = (SearchView) actionbar.getCustomView().findViewById(R.id.search_view);
		// Expands the search field straight away so typing can start without a tap.
		mSearchView.onActionViewExpanded();
		mSearchView.setOnQueryTextListener(this);
	}

	@Override
	protected void onStop() {
		LOG.d(this, "onStop");
		super.onStop();
		
		// A tray launch with the lock-screen popup flag set to 1 ends the activity once it is no
		// longer visible.
		if (mAppWidgetStartFromTray) {
			if (mLockWidgetCheck == 1)
				finish();
		}
	}

	public void onResume() {
		mRunState = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		LOG.d(this, "onPause");
		// mRunState is passed to every toast call and stays false until the next onResume.
		mRunState = false;
		super.onPause();
		mSearchView.clearFocus();
		// Interrupts any running network search, empties the list and hides the progress bar.
		Confirm_exec_search_thread();
	}

	@Override
	public void onDestroy() {
		LOG.d(this, "onDestroy isAppWidgetIdConfirmed :"+isAppWidgetIdConfirmed);
		dismissDialog();
		// A tray launch that never confirmed a city clears the selected code for mAppWidgetId and
		// deletes that widget.
		if (isAppWidgetIdConfirmed == false && mAppWidgetStartFromTray) {
			WeatherWidgetUtil.removeWidgetSelectedCode(this, mAppWidgetId);
			WeatherWidgetUtil.deleteGhostWidget(this, mAppWidgetId);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// An empty query shows the intro title again. The handler reads that title's visibility to
		// decide whether results may still be shown.
		if (query.equals("")) {
			search_init_title.setVisibility(View.VISIBLE);
			Confirm_exec_search_thread();
			mSearchadapter.clear();
		} else {
			search_init_title.setVisibility(View.INVISIBLE);
			Set_Inprogress_bar(false);
			mSearchadapter.clear();
			if(mCityListArray != null)
				mCityListArray.clear();
			// Local provider lookup. Its empty message carries no threadId, so the handler reads 0;
			// a new typed query resets mCurrentThreadId to 0, so these rows show and an earlier
			// network search's results no longer match.
			mCurrentThreadId = 0;
			mCityListArray = mHelper.queryCityFromProvider(query, null);
			
			if(mCityListArray != null && mCityListArray.size() > 0) {
				mHandler.sendEmptyMessage(HANDLE_SEARCH_CITIES);
			}
		}
		// Returning false leaves the SearchView's own handling in place.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// One fixed query string opens notify dialog 6 instead of searching.
		if(WeatherConst.WEATHER_DEVMODE_KEY.equals(mSearchView.getQuery().toString())) {
			createNotifyDialog(NotifyDialog.DIALOG_DEVELOPER_MODE);
		} else {
			// Without a network connection, dialog 10 is shown and no lookup starts.
			if (WeatherService.getWeatherNetworkInfo(this) == false) {
				createDialogConnectNetwork(NotifyDialog.DIALOG_CONNECT_NET);
			} else {
					mSearchView.clearFocus();
					mSearchadapter.clear();
					findCityList();
			}
		} 
		
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
            case android.R.id.home:
            	onBackPressed();
            break;
		}
		return false;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Toasts use a ContextThemeWrapper built from a fixed theme resource id, rebuilt for
			// every message.
			pContext = new ContextThemeWrapper(WeatherSearch.this, 16975579);
			LOG.d(this, "handleMessage : "+msg.what);
			switch (msg.what) {
				case HANDLE_SEARCH_CITIES: {
					Set_Inprogress_bar(false);
					// A network search's list comes in its message and is taken only from the latest one.
					if (msg.peekData() != null && msg.getData().getLong("threadId") == mCurrentThreadId)
						mCityListArray = (ArrayList<WeatherCityDataFeed>) msg.obj;
					if (mCityListArray == null) {
						WeatherUtil.showToast(pContext, getResources().getString(R.string.popup_no_area), mRunState);
					}  
					else {
						// The stamp comes from the message bundle. A message sent without data
						// reads as 0.
						long threadId = msg.getData().getLong("threadId");
						LOG.d(this, "sdk handleMessage() threadId = "+threadId);
						LOG.d(this, "sdk handleMessage() CrrendThreadId = "+mCurrentThreadId);
						// Only show results of the most recent search while the query is not empty
						if (search_init_title.getVisibility() == View.INVISIBLE	&& (threadId == mCurrentThreadId)) {
							mSearchResultSave = true;
							mSearchadapter.clear();
							mSearchadapter.addAll(mCityListArray);
							for (int i = 0; i < mCityListArray.size(); i++)
								LOG.d(this, "sdk handleMessage() mCityListArray = "+mCityListArray.get(i).getCityName());
						}
					}
					break;
				}
				case HANDLE_SEARCH_MY_POSITION: {
					dismissDialog();
					// Both a null list and an empty list count as no area found.
					if (mCityListArray == null || mCityListArray.size() == 0) {
						WeatherUtil.showToast(pContext, getResources().getString(R.string.popup_no_area), mRunState);
					}
					else {
						// Cities picked from position results are not saved into the provider.
						mSearchResultSave = false;
						mSearchadapter.clear();
						mSearchadapter.addAll(mCityListArray);
					}
					
					break;
				}
			}
		}
	};

	/**
	 * Only dismisses. The mDialog reference stays set, so a later call dismisses the same dialog
	 * again.
	 */
	private void dismissDialog() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}

	private void createNotifyDialog(int index) {
		dismissDialog();
		mDialog = (AlertDialog) mNotify.onCreateDialog(index);
		if(mDialog != null) {
			mDialog.show();
		}
	}

	/**
	 * Each row shows the city name and state of the feed at that position, read from the list
	 * passed in.
	 */
	class WeatherSearchListAdapter extends ArrayAdapter<WeatherCityDataFeed> {
		protected ArrayList<WeatherCityDataFeed> items;

		public WeatherSearchListAdapter(Context context, int textViewResourceId, ArrayList<WeatherCityDataFeed> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null)
				v = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.search_list_area_row, null);
			TextView CityNameTV = (TextView) v.findViewById(R.id.txt_area_name);
			TextView StateNameTV = (TextView) v.findViewById(R.id.txt_area_address);
			
			CityNameTV.setText(items.get(position).getCityName());
			StateNameTV.setText(items.get(position).getState());
			
			return v;
		}
		
		@Override
		public WeatherCityDataFeed getItem(int position) {
			return super.getItem(position);
		}

	}
	
	/**
	 * Looks up the current location on a background thread and posts HANDLE_SEARCH_MY_POSITION
	 * without a thread stamp, so those results are never filtered as stale.
	 */
	private void findMyPositionCity() {
		search_Thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if(mCityListArray != null)
					mCityListArray.clear();
					WeatherDataFeed feed = new WeatherDataFeed("cityId:current_location");
					mCityListArray = AccuweatherAPIs.lookupLocationCodes(feed, WeatherSearch.this);
					mHandler.sendEmptyMessage(HANDLE_SEARCH_MY_POSITION);
			}
		});
		search_Thread.start();
	}

	private void findCityList() {
		// A search still running is interrupted, and its partial view state is cleared before the
		// new one starts.
		if (search_Thread != null && search_Thread.isAlive() == true) {
			LOG.d(this, "sdk1 findCityList() threadId = "+search_Thread.getId());
			search_Thread.interrupt();
			mSearchadapter.clear();
			Set_Inprogress_bar(false);
		}

		Set_Inprogress_bar(true);
		if(mCityListArray != null)
			mCityListArray.clear();
		search_Thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = HANDLE_SEARCH_CITIES;
				Bundle b = new Bundle();
				b.putLong("threadId", Thread.currentThread().getId());
				msg.setData(b);
				// Uses the query text at run time, not the text at submit time.
				msg.obj = AccuweatherAPIs.lookupLocationCodes(mSearchView.getQuery().toString(), WeatherSearch.this);
				// mHandler was created on the main thread, so the message is handled there.
				mHandler.sendMessage(msg);
				LOG.d(this, "sdk findCityList() sendMessage");
			}
		});
		// Set before start() so the handler already expects the stamp of the new thread's message.
		mCurrentThreadId = search_Thread.getId();
		LOG.d(this, "sdk findCityList() threadId = "+search_Thread.getId());
		search_Thread.start();
	}
	
	private void sendResultAreaInfo(WeatherCityDataFeed City) {
		if (City == null) {
			LOG.d(this, "sendResultAreaInfo : null data!!!!!!!!!!!");
		} else {
			Intent intent_result = new Intent();
			intent_result.putExtra("WEATHER_LOCATION", City.getLocationCode());
			intent_result.putExtra("WEATHER_CITY", City.getCityName());
			intent_result.putExtra("WEATHER_STATE", City.getState());
			LOG.d(this, "sendResultAreaInfo : cityName = "+City.getCityName());
			
			// Saves only typed and network results, controlled by mSearchResultSave.
			if(mSearchResultSave) {
				mHelper.saveIntoCityProvider(City);
			}

			// For the widget's set-location action the city is broadcast with the widget id.
			// Otherwise it becomes the activity result, and the widget counts as confirmed.
			if (mAction != null && mAction.equals("com.almero.weather.widget.action.SIMPLE_SET_LOCATION")) {
				intent_result.setAction(mAction);
				intent_result.putExtra("WEATHERWIDGET_ID", mAppWidgetId);
				sendBroadcast(intent_result);
			} else { 
				isAppWidgetIdConfirmed = true;
				LOG.d(this, "sendResultAreaInfo : isOnItemClick = "+isAppWidgetIdConfirmed);
				setResult(RESULT_OK, intent_result);
			}
		}
	}
	
	/**
	 * Returns true only when a live search thread was interrupted and the list was cleared.
	 */
	private Boolean Confirm_exec_search_thread() {
		if (search_Thread != null && search_Thread.isAlive() == true) {
			search_Thread.interrupt();
			mSearchadapter.clear();
			Set_Inprogress_bar(false);
			return true;
		}
		return false;
	}

	private Boolean Confirm_exec_search_thread_upgrade() {
		if (search_Thread != null && search_Thread.isAlive() == true) {
			search_Thread.interrupt();
			mSearchadapter.clear();
			Set_Inprogress_bar(false);
			return true;
		}
		return false;
	}

	/**
	 * Replaces any open dialog with the network-settings dialog for the given index.
	 */
	private void createDialogConnectNetwork(int index) {
		if (mDialog != null)
			mDialog.dismiss();
		mDialog = mNotify.onCreateDialogNetworkSet(index);
		mDialog.show();
	}

	/**
	 * true shows the progress bar; false removes it from layout with GONE.
	 */
	private void Set_Inprogress_bar(boolean arg) {
		if (arg == true)
			findViewById(R.id.search_progressbar).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.search_progressbar).setVisibility(View.GONE);

	}
}
