/*
 * Runs the weather settings screen: update options, the temperature scale, and the smart-alarm
 * notification options, all stored through AppSettings. onCreate binds the views and registers a
 * broadcast receiver. onResume reloads every switch and summary text from AppSettings, then
 * attaches the change listeners. Row taps open single-choice dialogs, and switch changes open
 * yes/no or confirm dialogs; all of them share the single mDialog field. Cancelling a dialog flips
 * its switch back, which re-enters onCheckedChanged with the reverted state. The sound dialog
 * previews sounds through one Ringtone, which is stopped on dismiss and on pause.
 */
package com.almero.weather.app;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.almero.weather.R;
import com.almero.weather.common.AppSettings;
import com.almero.weather.common.WeatherLiveIcon;
import com.almero.weather.common.WeatherConst;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.WeatherDataFeed;
import com.almero.weather.net.WeatherService;
import com.almero.weather.provider.HelperProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The activity is both the click listener for the option rows and the change listener for the four
 * switches, and it dispatches each event by view id.
 */
public class WeatherSetOption extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Kinds passed to createDialogPopup, createDialogYesOrNoPopup and createDialogConfirmPopUp.
	 * Each dialog switches on the kind it was built with, both to pick its title and list and to
	 * decide what a button or item does.
	 */
	private final int TEMPERATURE_SCALE = 1;
	private final int UPDATE_INTERVAL = 2;
	private final int SMART_AREA = 3;
	private final int NOTI_SOUND = 4;
	private final int NOTI_VIBRATE = 5;
	private final int NOTI_TODAY_NEVER_UNCHECK = 6;
	private final int NOTI_TODAY_NEVER_CHECK = 7;

	/**
	 * Kinds for Update_layout_text, selecting which group of controls to enable from its switch.
	 */
	private final int SET_AUTO_UPDATE = 11;
	private final int SET_CURRENT_AUTO_UPDATE = 12;
	private final int SET_SMART_ALARM = 13;
	private LinearLayout temp_lyr;
	private LinearLayout update_lyr;
	private LinearLayout smart_area_lyr;
	private LinearLayout noti_sound_lyr;
	private LinearLayout noti_vibrate_lyr;
	private RelativeLayout noti_today_never_lyr;
	private TextView temp_tv;
	private TextView update_time;
	private TextView smart_area;
	private TextView  noti_sound_title;
	private TextView  noti_vibrate_title;
	/**
	 * Location codes index-parallel to the array getCityList returns: entry i is the code for
	 * displayed city i, so a dialog position maps straight to the code stored as the smart-alarm
	 * location.
	 */
	private ArrayList<String> mCityLocationArray = new ArrayList<String>();
	private HelperProvider mHelper;
	/**
	 * The one open dialog. Every create method dismisses the previous one before replacing it, and
	 * onPause and onDestroy dismiss it too.
	 */
	private AlertDialog mDialog = null;
	private Switch update_switch;
	private Switch current_update_switch;
	private Switch smartalarm_switch;
	private Switch noti_today_never_switch;
	/**
	 * Preview ringtone currently playing, or null; play and stop keep at most one alive.
	 */
	private Ringtone ring;
	private GestureDetector mGestureDetector;
	private ScrollView scrollView;
	/**
	 * Reset to zero on a fling but not read anywhere in this class.
	 */
	private float mBackTouchpos = 0.0f;

	/**
	 * One notification sound choice: the display title plus the URI string saved in AppSettings.
	 * The URI is a media content URI, the literal "silent", "default_silent" when no default
	 * notification ringtone exists, or the string built for the default ringtone.
	 */
	public class NotiSound {
		String mTitle;
		String mUri;
		
		public NotiSound(String title, String uri)
		{
			mTitle = title;
			mUri = uri;
		}
		
		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String title) {
			this.mTitle = title;
		}

		public String getUri() {
			return mUri;
		}

		public void setUri(String uri) {
			this.mUri = uri;
		}

	}
	/**
	 * Filled by getNotiSoundList in dialog order: index 0 is the default entry, index 1 the silent
	 * entry, then media sounds sorted by title. Dialog positions and
	 * Set_check_dialogPopup_noti_sound both index into it.
	 */
	private ArrayList<NotiSound> mNotiSoundArray = new ArrayList<NotiSound>();
	private NotifyDialog mNotify;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_set_option);
		// Builds the yes/no dialogs for the numeric codes used in onCheckedChanged.
		mNotify = new NotifyDialog(this);
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_TITLE);
		mActionBar.setTitle(R.string.weather_setting);

		update_switch = (Switch) findViewById(R.id.switch_weather_set_option_update);
		current_update_switch = (Switch) findViewById(R.id.switch_weather_set_option_current_update);
		smartalarm_switch = (Switch) findViewById(R.id.switch_weather_set_option_smartAlarm);
		noti_today_never_switch = (Switch) findViewById(R.id.switch_weather_set_noti_today_never);
		temp_lyr = (LinearLayout) findViewById(R.id.lyr_weather_set_option_temp);
		update_lyr = (LinearLayout) findViewById(R.id.lyr_weather_set_option_update);
		smart_area_lyr = (LinearLayout) findViewById(R.id.lyr_weather_set_option_smart_area);
		noti_sound_lyr = (LinearLayout) findViewById(R.id.lyr_weather_set_option_noti_sound);
		noti_vibrate_lyr = (LinearLayout) findViewById(R.id.lyr_weather_set_option_noti_vibrate);
		noti_today_never_lyr = (RelativeLayout) findViewById(R.id.lyr_weather_set_option_noti_today_never);

		temp_lyr.setOnClickListener(this);
		update_lyr.setOnClickListener(this);
		smart_area_lyr.setOnClickListener(this);
		noti_sound_lyr.setOnClickListener(this);
		noti_vibrate_lyr.setOnClickListener(this);
		temp_tv = (TextView) findViewById(R.id.txt_weather_set_option_temp);
		update_time = (TextView) findViewById(R.id.txt_weather_set_option_update_time);
		smart_area = (TextView) findViewById(R.id.txt_weather_set_option_smart_area);
		noti_sound_title = (TextView) findViewById(R.id.txt_weather_set_noti_sound);
		noti_vibrate_title = (TextView) findViewById(R.id.txt_weather_set_noti_vibrate);
		scrollView = (ScrollView) findViewById(R.id.scrollView_SetOption);

		// Paired with registerReceiver(false) in onDestroy, so broadcasts are handled for the
		// whole life of the activity, not only while it is resumed.
		registerReceiver(true);
		mGestureDetector = new GestureDetector(new ScrollViewDetector());
		mGestureDetector.setIsLongpressEnabled(true);
		mHelper = HelperProvider.getInstance(this);
	}

	protected void onResume() {
		super.onResume();
		// Values are re-read from AppSettings on every resume, so changes made elsewhere show up
		// here.
		update_switch.setChecked(AppSettings.getAutoUpdateCheck(WeatherSetOption.this));
		current_update_switch.setChecked(AppSettings.getCurrentPositionAutoUpdateCheck(WeatherSetOption.this));
		smartalarm_switch.setChecked(AppSettings.getSmartAlarmCheck(WeatherSetOption.this));
		noti_today_never_switch.setChecked(AppSettings.getNotiTodayNeverCheck(WeatherSetOption.this));
		Intent intent = getIntent();
		if(intent != null)
		{
			// Opened from the notification with extra "noti" true, the screen cancels the
			// notification posted with id 1.
			if(intent.getBooleanExtra("noti", false) == true )
			{
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(1);
			}
		}
		String[] temp_List = getResources().getStringArray(R.array.tempScale);
		// The stored metric is used directly as an index into the tempScale array; the update
		// interval and vibrate values below work the same way with their arrays.
		temp_tv.setText(temp_List[AppSettings
				.getMetric(WeatherSetOption.this)]);

		String[] update_List = getResources().getStringArray(R.array.updateInterval);
		update_time.setText(update_List[AppSettings.getAutoUpdateInterval(WeatherSetOption.this)]);

		// getCityList must run before Set_check_dialogPopup, because it refills
		// mCityLocationArray, which the lookup searches.
		String[] city_List = getCityList();
		int check_city = Set_check_dialogPopup();
		// A result of -1 means the stored location is null or no longer among the saved cities,
		// for example after that city was removed. The screen then shows the guide text, unchecks
		// smart alarm, and clears the stored location.
		if(check_city >= 0)
		{
			if (city_List != null) {
				smart_area.setText(city_List[check_city]);
			}				
		}
		else
		{
			smart_area.setText(R.string.list_empty_guide);
			smartalarm_switch.setChecked(false);
			AppSettings.setSmartAlarmCheck(WeatherSetOption.this, smartalarm_switch.isChecked());
			AppSettings.setSmartAlarmLocation(WeatherSetOption.this, null);
		}

		// getNotiSoundList always puts the default and silent entries into mNotiSoundArray, so
		// get(0) in the fallback has an element. When the stored URI matches no entry, such as a
		// deleted sound, the default entry's URI becomes the setting.
		String[] noti_sound_List = getNotiSoundList();
		int check_noti_sound = Set_check_dialogPopup_noti_sound();
		if(check_noti_sound >= 0)
		{
			if (noti_sound_List != null) {
				noti_sound_title.setText(noti_sound_List[check_noti_sound]);
			}				
		}
		else
		{
			noti_sound_title.setText(R.string.set_default_ringtone);
			AppSettings.setNotificationSound(WeatherSetOption.this, mNotiSoundArray.get(0).getUri()); //set notification default ringtone
		}
		
		String[] noti_vibrate_List = getResources().getStringArray(R.array.smartNotiVibrate);
		noti_vibrate_title.setText(noti_vibrate_List[AppSettings
				.getNotificationVibrate(WeatherSetOption.this)]);

		// Runs after the switches hold their restored values, because each group's enabled state
		// is read from its switch.
		Update_layout_text(SET_AUTO_UPDATE);
		Update_layout_text(SET_CURRENT_AUTO_UPDATE);
		Update_layout_text(SET_SMART_ALARM);

		// Listeners are attached only after all the restoring above, so the setChecked calls here
		// do not open confirm or yes/no dialogs on the first resume.
		update_switch.setOnCheckedChangeListener(this);
		current_update_switch.setOnCheckedChangeListener(this);
		smartalarm_switch.setOnCheckedChangeListener(this);
		noti_today_never_switch.setOnCheckedChangeListener(this);	
	}

	@Override
	protected void onPause() {
		// Stops any sound preview so it does not keep playing after the screen leaves the
		// foreground.
		stop();
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		registerReceiver(false);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}

	@Override
	public void onClick(View v) {

		// The sound row opens the preview dialog, which has a confirm button. The other rows open
		// lists that commit as soon as an item is tapped.
		switch (v.getId()) {
		case R.id.lyr_weather_set_option_temp:
			createDialogPopup(TEMPERATURE_SCALE);
			break;
		case R.id.lyr_weather_set_option_update:
			createDialogPopup(UPDATE_INTERVAL);
			break;
		case R.id.lyr_weather_set_option_smart_area:
			createDialogPopup(SMART_AREA);
			break;
		case R.id.lyr_weather_set_option_noti_sound:
			createDialogYesOrNoPopup(NOTI_SOUND);
			break;
		case R.id.lyr_weather_set_option_noti_vibrate:
			createDialogPopup(NOTI_VIBRATE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {

		case R.id.switch_weather_set_option_update:
			// Turning the switch on always asks first: code 10 when there is no network (yes opens
			// Wi-Fi settings), otherwise 200 (yes saves). Turning it off saves at once, and this
			// is also the path taken when a dialog reverts the switch.
			if (isChecked) {
				if (WeatherService.getWeatherNetworkInfo(this) == false) {
					createDialogYesNoPopup(NotifyDialog.DIALOG_CONNECT_NET);
				} else {
					createDialogYesNoPopup(NotifyDialog.DIALOG_SET_AUTO_UPDATE);
				}
			} else {
				Update_layout_text(SET_AUTO_UPDATE);
				AppSettings.setAutoUpdateCheck(WeatherSetOption.this, update_switch.isChecked());
			}
			break;
		case R.id.switch_weather_set_option_current_update:
			if (isChecked) {
				// Same flow for current-position updates: code 20 when the location service is off
				// (yes opens location settings), otherwise 300.
				if (WeatherCurrentLocation.checkLocationService(this) == false) {
					createDialogYesNoPopup(NotifyDialog.DIALOG_CONNECT_GPS_SEARCH);
				} else {
					createDialogYesNoPopup(NotifyDialog.DIALOG_SET_CURRENT_AUTO_UPDATE);
				}
			} else {
				Update_layout_text(SET_CURRENT_AUTO_UPDATE);
				AppSettings.setCurrentPostionAutoUpdateCheck(WeatherSetOption.this, current_update_switch.isChecked());
			}
			break;

		case R.id.switch_weather_set_option_smartAlarm:
			if (isChecked) {
				//여기서 도시 리스트를 체크함
				String[] city_List = getCityList();
				// With no saved cities, the error dialog unchecks the switch again, so this branch
				// writes nothing; the unchecked pass through onCheckedChanged saves false instead.
				if(city_List == null || city_List.length <= 0){
					createDialogSmartAlarm();
				} else {
					Update_layout_text(SET_SMART_ALARM);
					AppSettings.setSmartAlarmCheck(WeatherSetOption.this, smartalarm_switch.isChecked());
				}
			} else {
				Update_layout_text(SET_SMART_ALARM);
				AppSettings.setSmartAlarmCheck(WeatherSetOption.this, smartalarm_switch.isChecked());
			}
			break;

		case R.id.switch_weather_set_noti_today_never:
			// A prompt appears only when the new state differs from the stored value. Example:
			// stored false, the user checks the switch, the dialog cancels, and setChecked(false)
			// comes back here as unchecked; stored is still false, so no second prompt appears.
			if (isChecked) {
				if (AppSettings.getNotiTodayNeverCheck(WeatherSetOption.this) == false) {
					createDialogConfirmPopUp(NOTI_TODAY_NEVER_CHECK);		
				}
			}
			else {
				if (AppSettings.getNotiTodayNeverCheck(WeatherSetOption.this) == true) {
					createDialogConfirmPopUp(NOTI_TODAY_NEVER_UNCHECK);	
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Enables or disables controls to follow a switch. SET_CURRENT_AUTO_UPDATE instead enables the
	 * current-position switch itself, and only when weather for the current location exists.
	 */
	private void Update_layout_text(int kind) {
		boolean enabled = false;

		switch (kind) {
		case SET_AUTO_UPDATE:
			enabled = update_switch.isChecked();
			update_lyr.setClickable(enabled);
			update_lyr.setEnabled(enabled);
			update_lyr.setFocusable(enabled);

			break;
		case SET_CURRENT_AUTO_UPDATE:
			if (!WeatherUtil.isExistCurPosWeather(this)) {
				current_update_switch.setEnabled(false);
			} else {
				current_update_switch.setEnabled(true);
			}
			break;
		case SET_SMART_ALARM:
			enabled = smartalarm_switch.isChecked();
			smart_area_lyr.setClickable(enabled);
			smart_area_lyr.setEnabled(enabled);
			smart_area_lyr.setFocusable(enabled);
			
			// The sound, vibration and today-never controls follow the smart alarm switch as well.
			noti_sound_lyr.setClickable(enabled);
			noti_sound_lyr.setEnabled(enabled);
			noti_sound_lyr.setFocusable(enabled);

			noti_vibrate_lyr.setClickable(enabled);
			noti_vibrate_lyr.setEnabled(enabled);
			noti_vibrate_lyr.setFocusable(enabled);
			
			noti_today_never_lyr.setEnabled(enabled);
			noti_today_never_switch.setEnabled(enabled);
			break;
		default:
			break;
		}
	}

	/**
	 * Shown when smart alarm is turned on with no saved city; both confirm and cancel uncheck the
	 * switch.
	 */
	private void createDialogSmartAlarm() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mDialog = new AlertDialog.Builder(WeatherSetOption.this)
				.setTitle(R.string.dialog_title)
				.setMessage(
						R.string.popup_error_msg_smart_alarm_set)
				.setCancelable(true).create();
		mDialog.setButton(getResources().getText(R.string.confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The isShowing guard skips the uncheck if the dialog was already
						// dismissed.
						if (mDialog != null&& mDialog.isShowing()) {
							smartalarm_switch.setChecked(false);
							mDialog.dismiss();
						}
					}
				});
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				smartalarm_switch.setChecked(false);
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	/**
	 * Asks to confirm a today-never change. Confirm saves the switch's current state; cancel sets
	 * the switch back to the opposite of the requested change.
	 */
	private void createDialogConfirmPopUp(final int kind) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		String szTitle = null;
		String szMessage = null;

		switch (kind) {
		case NOTI_TODAY_NEVER_UNCHECK:
			szTitle = getResources().getString(R.string.confirm);
			szMessage = getResources().getString(R.string.popup_msg_set_noti_today_never_disabled);
			break;
		case NOTI_TODAY_NEVER_CHECK:
			szTitle = getResources().getString(R.string.confirm);
			szMessage = getResources().getString(R.string.popup_msg_set_noti_today_never_enabled);
			break;
		default:
			break;
		}
		
		mDialog = new AlertDialog.Builder(WeatherSetOption.this)
		.setTitle(szTitle)
		.setMessage(szMessage)
		.setCancelable(true).create();
		mDialog.setButton(getResources().getText(R.string.confirm),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if ((mDialog != null) && (mDialog.isShowing())) {
					switch (kind) {
					case NOTI_TODAY_NEVER_UNCHECK:	
					// Both kinds write the switch's current state, which already holds the newly
					// requested value.
					AppSettings.setNotiTodayNeverCheck(WeatherSetOption.this, noti_today_never_switch.isChecked());
					break;
					
					case NOTI_TODAY_NEVER_CHECK:
					AppSettings.setNotiTodayNeverCheck(WeatherSetOption.this, noti_today_never_switch.isChecked());
					break;
					
					default:
						break;
					}
					mDialog.dismiss();
					
				}
			}
		});
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Reverting makes the switch equal the stored value again, so the resulting
				// onCheckedChanged shows no further prompt.
				switch (kind) {
				case NOTI_TODAY_NEVER_UNCHECK:
					noti_today_never_switch.setChecked(true);
					break;
				case NOTI_TODAY_NEVER_CHECK:
					noti_today_never_switch.setChecked(false);
					break;
					
				default:
					break;
				}
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	private void createDialogYesNoPopup(final int type) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// The dialog comes from NotifyDialog keyed by type; only the buttons and cancel handling
		// are set here.
		mDialog = mNotify.onCreateDialogYesNo(type);

		mDialog.setButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						switch (type) {
						case NotifyDialog.DIALOG_CONNECT_NET: {
							// Opens the system Wi-Fi settings; nothing is written to AppSettings
							// in this case.
							Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
							startActivity(intent);
						}
						break;
						case NotifyDialog.DIALOG_CONNECT_GPS_SEARCH: {
							Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							startActivity(intent);
						}
						break;
						case NotifyDialog.DIALOG_SET_AUTO_UPDATE:
							Update_layout_text(SET_AUTO_UPDATE);
							AppSettings.setAutoUpdateCheck(WeatherSetOption.this,
									update_switch.isChecked());
							break;
						case NotifyDialog.DIALOG_SET_CURRENT_AUTO_UPDATE:
							Update_layout_text(SET_CURRENT_AUTO_UPDATE);
							AppSettings.setCurrentPostionAutoUpdateCheck(WeatherSetOption.this,
									current_update_switch.isChecked());
							break;
						}
					}
				});
		// Unchecking re-enters onCheckedChanged as unchecked, which saves false and refreshes the
		// layout.
		mDialog.setButton2(getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						mDialog.dismiss();
						switch (type) {
						case NotifyDialog.DIALOG_CONNECT_NET:
						case NotifyDialog.DIALOG_SET_AUTO_UPDATE:
							update_switch.setChecked(false);
							break;
						case NotifyDialog.DIALOG_CONNECT_GPS_SEARCH:
						case NotifyDialog.DIALOG_SET_CURRENT_AUTO_UPDATE:
							current_update_switch.setChecked(false);
							break;
						}
					}
				});

		// Back or outside-tap cancel reverts the switch just as "no" does.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mDialog.dismiss();
				switch (type) {
				case NotifyDialog.DIALOG_CONNECT_NET:
				case NotifyDialog.DIALOG_SET_AUTO_UPDATE:
					update_switch.setChecked(false);
					break;
				case NotifyDialog.DIALOG_CONNECT_GPS_SEARCH:
				case NotifyDialog.DIALOG_SET_CURRENT_AUTO_UPDATE:
					current_update_switch.setChecked(false);
					break;
				}
			}
		});
		mDialog.show();
	}

	/**
	 * Single-choice dialog for the given kind; tapping an item saves it and closes the dialog at
	 * once.
	 */
	private void createDialogPopup(final int kind) {

		if (mDialog != null) {
			mDialog.dismiss();
		}
		String szTitle = null;
		String[] szLists = null;
		// -1 shows the list with no item checked.
		int szChoiceItems = -1;

		switch (kind) {
		case TEMPERATURE_SCALE:
			szTitle = getResources().getString(R.string.temperature_scale);
			szLists = getResources().getStringArray(R.array.tempScale);
			// The initially checked item is found by matching the currently displayed summary text
			// against the list entries.
			szChoiceItems = Set_check_dialogPopup(szLists,
					temp_tv.getText().toString());
			break;
		case UPDATE_INTERVAL:
			szTitle = getResources().getString(R.string.update_interval);
			szLists = getResources().getStringArray(R.array.updateInterval);
			szChoiceItems = Set_check_dialogPopup(szLists,
					update_time.getText().toString());
			break;
		case SMART_AREA:
			szTitle = getResources().getString(R.string.selectCity);
			szLists = getCityList();
			// Looks up the stored location code in mCityLocationArray, which getCityList on the
			// line above has just rebuilt.
			szChoiceItems = Set_check_dialogPopup();
			break;
		case NOTI_SOUND:
			szTitle = getResources().getString(R.string.set_noti_sound_title);
			szLists = getNotiSoundList();
			szChoiceItems = Set_check_dialogPopup_noti_sound();
			break;
		case NOTI_VIBRATE:
			szTitle = getResources().getString(R.string.set_noti_vibrate_title);
			szLists = getResources().getStringArray(R.array.smartNotiVibrate);
			szChoiceItems = Set_check_dialogPopup(szLists,
					noti_vibrate_title.getText().toString());
			break;
		default:
			break;
		}

		// An unknown kind leaves szTitle null, so no dialog is shown.
		if (szTitle != null) {
			final String[] mList = szLists;
			mDialog = new AlertDialog.Builder(WeatherSetOption.this)
					.setTitle(szTitle)
					.setSingleChoiceItems(mList, szChoiceItems,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int position) {
									switch (kind) {
									case TEMPERATURE_SCALE: {
										int temp_scale = AppSettings
												.getMetric(WeatherSetOption.this);
										// Saves and broadcasts only on a real change; re-tapping
										// the checked item just closes the dialog.
										if (temp_scale != position) {
											AppSettings.setMetric(
													WeatherSetOption.this,
													position);
											sendBroadcastChangeMetric(WeatherSetOption.this);
											temp_tv.setText(mList[position]);

											// refresh the live icon of the current location with the new scale
											Cursor c = WeatherUtil.getWeatherCityMatchCursor(WeatherSetOption.this, "cityId:current_location");
											// The cursor is closed whether or not a row was found.
											if(c != null && c.moveToFirst()) {
												WeatherDataFeed feedData = mHelper.loadDetailedWeatherFromProvider(c);
												if(feedData != null) {
													String temperature = null;
													// Metric 1 selects the Celsius reading; any other
													// value uses Fahrenheit.
													if(AppSettings.getMetric(WeatherSetOption.this) == WeatherConst.METRIC_C)
														temperature = feedData.getCelsius();
													else
														temperature = feedData.getFahrenheit();
													
													WeatherLiveIcon.updateLiveIcon(WeatherSetOption.this, feedData.getWeatherIcon(), temperature, true);
												}
											}
											
											if(c != null)
												c.close();
										}
									}
										break;
									case UPDATE_INTERVAL: {
										int interval = AppSettings
												.getAutoUpdateInterval(WeatherSetOption.this);
										if (interval != position) {
											AppSettings
													.setAutoUpdateInterval(
															WeatherSetOption.this,
															position);
											update_time.setText(mList[position]);
										}
									}
										break;
									case SMART_AREA:
										// The position maps through mCityLocationArray to a code.
										// The code is written when nothing is stored or when it
										// differs from the stored value.
										if (mCityLocationArray.size() > 0) {
											String select = mCityLocationArray
													.get(position);
											String save_select = AppSettings
													.getSmartAlarmLocation(WeatherSetOption.this);
											if (save_select != null) {
												if (!save_select.equals(select)) {
													AppSettings
															.setSmartAlarmLocation(
																	WeatherSetOption.this,
																	select);
													smart_area
															.setText(mList[position]);
												}
											} else {
												AppSettings
														.setSmartAlarmLocation(
																WeatherSetOption.this,
																select);
												smart_area
														.setText(mList[position]);
											}
										}
										break;
									case NOTI_SOUND:
										if(mNotiSoundArray.size() >0)
										{
											String select_uri = mNotiSoundArray.get(position).getUri();
											AppSettings.setNotificationSound(WeatherSetOption.this, select_uri.toString());
											noti_sound_title.setText(mNotiSoundArray.get(position).getTitle());
										}
										break;
									case NOTI_VIBRATE:
									{
										int vibrate = AppSettings.getNotificationVibrate(WeatherSetOption.this);
										if (vibrate != position) {
											AppSettings.setNotificationVibrate(WeatherSetOption.this, position);
											noti_vibrate_title.setText(mList[position]);
										}
									}
										break;
									default:
										break;
									}
									// Every tap closes the list, whatever the kind did.
									mDialog.dismiss();
								}
							}).create();

			mDialog.setButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							mDialog.dismiss();
						}
					});
			mDialog.show();
		}
	}
	
	/**
	 * Preview dialog for notification sounds. Tapping an item plays it, Confirm saves the checked
	 * item, Cancel discards the choice, and any dismissal stops playback.
	 */
	private void createDialogYesOrNoPopup(final int kind) {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		String szTitle = null;
		String[] szLists = null;
		int szChoiceItems = -1;
		switch (kind) {
		case NOTI_SOUND:
			szTitle = getResources().getString(R.string.set_noti_sound_title);
			szLists = getNotiSoundList();
			szChoiceItems = Set_check_dialogPopup_noti_sound();
			break;
		default:
			break;
		}

		if (szTitle != null) {
			final String[] mList = szLists;
			mDialog = new AlertDialog.Builder(WeatherSetOption.this)
					.setTitle(szTitle)
					.setSingleChoiceItems(mList, szChoiceItems,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int position) {
									switch (kind) {
									case NOTI_SOUND:
									{
										// Tapping only previews here; nothing is saved until
										// Confirm.
										if(mNotiSoundArray.size() >0)
										{
											String select_uri = mNotiSoundArray.get(position).getUri();
											if(position != 1)//except value silent sound
											{
												if(position == 0) //default sound entry
												{
													// "default_silent" means there is no default
													// notification ringtone, so nothing is played.
													// Otherwise the default entry's string is split on
													// "&" and its second piece is played.
													if(select_uri.equals("default_silent") == true)
													{
														break;
													}
													else {
														String[] array = new String[2];
														array = select_uri.split("&");
														select_uri = array[1];
													}												
												}
												// Media entries play their content URI directly.
												play(select_uri);
											}
										}
									}
									break;
									default:
										break;
									}
								}
							}).create();

			mDialog.setButton2(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							mDialog.dismiss();
						}
					});
			mDialog.setButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// The position comes from the list's checked item, so Confirm saves
							// whatever is highlighted, including the preselected item when the
							// user tapped nothing.
							int position = mDialog.getListView().getCheckedItemPosition();
							if(mNotiSoundArray.size() >0)
							{
								String select_uri = mNotiSoundArray.get(position).getUri();
								AppSettings.setNotificationSound(WeatherSetOption.this, select_uri.toString());
								noti_sound_title.setText(mNotiSoundArray.get(position).getTitle());
							}
							
							mDialog.dismiss();
						}
					});
			// Dismissal covers Confirm, Cancel and back, so a preview never outlives the dialog.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							stop();
						}
					});
			mDialog.show();
		}
	}

	/**
	 * Linear search returning the first index whose entry equals value exactly, or -1. Example:
	 * entries {"A","B"} with value "B" give 1.
	 */
	private int Set_check_dialogPopup(String[] szLists, String value) {
		int list_Cnt = szLists.length;
		for (int i = 0; i < list_Cnt; i++) {
			if (szLists[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Index of the stored smart-alarm location code in mCityLocationArray, or -1 when none is
	 * stored or it is absent.
	 */
	private int Set_check_dialogPopup() {
		String save_set = AppSettings.getSmartAlarmLocation(WeatherSetOption.this);
		if (save_set != null) {
			for (int i = 0; i < mCityLocationArray.size(); i++) {
				if (save_set.equals(mCityLocationArray.get(i))) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Index of the stored sound URI in mNotiSoundArray, or -1 when none is stored or no entry
	 * matches.
	 */
	private int Set_check_dialogPopup_noti_sound() {
		String save_set = AppSettings.getNotificationSound(WeatherSetOption.this);
		if (save_set != null) {
			for (int i = 0; i < mNotiSoundArray.size(); i++) {
				if (save_set.equals(mNotiSoundArray.get(i).getUri())) {
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * Uses case-sensitive String.compareTo, so "Zen" sorts before "alert" because uppercase
	 * letters have smaller code units.
	 */
	static class NameAscCompare implements Comparator<NotiSound> {
		public int compare(NotiSound lhs, NotiSound rhs) {
			return lhs.getTitle().compareTo(rhs.getTitle());
		}
	}

	/**
	 * Rebuilds mNotiSoundArray and returns its titles in the same order, so a dialog position
	 * indexes both.
	 */
	private String[] getNotiSoundList()
	{
		ArrayList<NotiSound> notiSoundTitleArray = new ArrayList<NotiSound>();	
		int cnt = 0;
		// Restricts both queries to audio rows flagged as notification sounds.
		final String where = MediaStore.Audio.AudioColumns.IS_NOTIFICATION +" = 1" ;
		
		// Cleared first because this runs on every resume and every sound dialog, and entries
		// would otherwise pile up.
		mNotiSoundArray.clear();
		/* Query only internal path for noti sound */
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
		                null,
		                where,
		                null,
		                null);
		// A null cursor counts as zero rows.
		cnt = (cursor == null ) ? 0 : cursor.getCount();
		if( cnt > 0)
		{
			// Cursor to start of cursor loop
			if (cursor.moveToFirst()) {
				do {
					String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
					String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
					// The row id becomes a content URI on the same volume; Integer.parseInt throws
					// NumberFormatException on a non-numeric id.
					Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, Integer.parseInt(id));										
					NotiSound notiSound = new NotiSound(title,contentUri.toString());					
					notiSoundTitleArray.add(notiSound);
				} while (cursor.moveToNext());
			}
		}
		if(cursor != null)
			cursor.close();
		
		/* Query only external path for noti sound */
		cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		                null,
		                where,
		                null,
		                null);
		// If this cursor is null, cnt keeps the internal count, and the null check in the loop
		// guard below prevents iterating.
		if (cursor != null)
			cnt = cursor.getCount();
		if( cnt > 0)
		{
			// Cursor to start of cursor loop
			if (( cursor != null) && ( cursor.moveToFirst()))  {						
				do {					
					String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
					String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID));
					Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Integer.parseInt(id));
					NotiSound notiSound = new NotiSound(title,contentUri.toString());
					notiSoundTitleArray.add(notiSound);								
				} while (cursor.moveToNext());
			}
		}
		if(cursor != null)
			cursor.close();
		
		// Only the media entries are sorted, before the fixed entries are added, so default and
		// silent stay at positions 0 and 1.
		Collections.sort(notiSoundTitleArray, new NameAscCompare());	
		
		// The current default notification ringtone; null means none is set and leads to the
		// "default_silent" marker.
		Uri ringDefaultUri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(),	RingtoneManager.TYPE_NOTIFICATION);
		String convert_ringUri;
		if(ringDefaultUri != null)
		{
			convert_ringUri = SmartNotification.addDefaultToRingUri(ringDefaultUri); //set default ringtone
		}
		else
		{
			convert_ringUri = "default_silent";
		}
		NotiSound notiSound1 = new NotiSound(getResources().getString(R.string.set_default_ringtone),convert_ringUri);			
		mNotiSoundArray.add(notiSound1);		
		NotiSound notiSound2 = new NotiSound(getResources().getString(R.string.set_silent),"silent");		
		mNotiSoundArray.add(notiSound2);
		for(int i = 0; i< notiSoundTitleArray.size(); i++)
		{
			mNotiSoundArray.add(notiSoundTitleArray.get(i));
		}
		
		// Never null here, since the default and silent entries are always present.
		String[] AllList = null;
		int cityCount = mNotiSoundArray.size();
		if (cityCount > 0) {
			AllList = new String[cityCount];
			for (int i = 0; i < cityCount; i++) {
				AllList[i] = mNotiSoundArray.get(i).getTitle();
			}
		}
		return AllList;
		
	}
	
	/**
	 * Builds the displayed city labels and, in the same order, their location codes in
	 * mCityLocationArray.
	 */
	private String[] getCityList() {
		HelperProvider mHelper = HelperProvider.getInstance(WeatherSetOption.this);
		ArrayList<String> cityListArray = new ArrayList<String>();
		int cnt = 0;
		Cursor cursor = WeatherUtil.getWeatherListCursor(WeatherSetOption.this);
		if (cursor == null) {
			cnt = 0;
		} else {
			cnt = cursor.getCount();
		}
		// mCityLocationArray is cleared each time and rebuilt only when saved rows exist; with no
		// rows, the method returns null.
		mCityLocationArray.clear();
		if (cnt > 0) {
			
			// When a current-location row exists, it goes first, at index 0, under the localized
			// current-position label.
			if(WeatherUtil.isExistCurPosWeather(WeatherSetOption.this)) {
				Cursor cc = WeatherUtil.getWeatherCityMatchCursor(WeatherSetOption.this, "cityId:current_location");
				if(cc != null) {
					// Add current location city to the lists.
					mCityLocationArray.add("cityId:current_location");
					String city = getResources().getString(R.string.current_position);
					cityListArray.add(city);
				}
				
				if(cc != null)
					cc.close();
			}
			
			if (cursor.moveToFirst()) {
				do {
					WeatherDataFeed aFeed = mHelper
							.loadDetailedWeatherFromProvider(cursor);
					// Null feeds and the current-location row are skipped, so the current location
					// is listed only once, from the block above.
					if ((aFeed != null)
							&& ("cityId:current_location".equals(aFeed
									.getLocationCode()) == false)) {
						String location = aFeed.getLocationCode();
						mCityLocationArray.add(location);

						// The label takes the form "City, State".
						String city = aFeed.getCityName() + ", "
								+ aFeed.getState();
						cityListArray.add(city);
					}
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// Returns null rather than an empty array when there are no cities; callers check for
		// null.
		String[] AllList = null;
		int cityCount = cityListArray.size();
		if (cityCount > 0) {
			AllList = new String[cityCount];
			for (int i = 0; i < cityCount; i++) {
				AllList[i] = cityListArray.get(i);
			}
		}
		return AllList;
	}

	private void sendBroadcastChangeMetric(Context context) {
		// Announces the scale change on this action with WEATHER_UPDATED_METRIC set to true.
		Intent commandIntent = new Intent("com.almero.weather.widget.action.WEATHER_UPDATE_LOCATION");
		commandIntent.putExtra("WEATHER_UPDATED_METRIC", true);

		context.sendBroadcast(commandIntent);
	}
	
	// scrolls the settings list on a fast vertical fling
	class ScrollViewDetector extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Only vertical flings faster than 1000 px/s in either direction scroll the view, by three
		 * times the finger's travel. Example: raw Y going from 800 to 500 scrolls by -900; slower
		 * flings return false.
		 */
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = true;

			if (velocityY < -1000) {
				scrollView.smoothScrollBy(0,
						(int) (e2.getRawY() - e1.getRawY()) * 3);
				mBackTouchpos = 0;
			} else if (velocityY > 1000) {
				scrollView.smoothScrollBy(0,
						(int) (e2.getRawY() - e1.getRawY()) * 3);
				mBackTouchpos = 0;
			} else
				result = false;
			return result;
		}
	}
	
	/**
	 * Safe to call with nothing playing; it also clears ring so the next play starts fresh.
	 */
	public void stop() {
		if (ring != null) {
			ring.stop();
			ring = null;
		}
	}

	/**
	 * Stops any previous preview first, so only one sound plays at a time; a failure to play is
	 * printed, not thrown.
	 */
	public void play(String pUri) {
		stop();
		
		ring = RingtoneManager.getRingtone(getApplicationContext(),
				Uri.parse(pUri));
		try {
			ring.play();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action == null) {
				return;
			}

			// The mode-changed action closes the settings screen.
			if(action.equals("com.almero.intent.action.MODE_CHANGED")) {
				finish();
			} else if(action.equals("com.almero.weather.app.action.SETTING_NOTIFICATION_PAUSE_COMPLETED")){
				// Setting the switch runs onCheckedChanged; when the stored value already matches,
				// no confirm prompt appears.
				noti_today_never_switch.setChecked(true);
			}  else if(action.equals("com.almero.weather.app.action.SETTING_NOTIFICATION_UNCHECK")){
				noti_today_never_switch.setChecked(false);
			}  
		}
	};
	/**
	 * With true, registers mReceiver for the three actions handled above; with false, unregisters
	 * it.
	 */
	private void registerReceiver(boolean bSet) {
		if (bSet) {
			IntentFilter commandFilter = new IntentFilter();
			commandFilter.addAction("com.almero.intent.action.MODE_CHANGED");
			commandFilter.addAction("com.almero.weather.app.action.SETTING_NOTIFICATION_PAUSE_COMPLETED");
			commandFilter.addAction("com.almero.weather.app.action.SETTING_NOTIFICATION_UNCHECK");
			registerReceiver(mReceiver, commandFilter);
		} else {
			if (mReceiver != null) {
				unregisterReceiver(mReceiver);
			}
		}
	}
}
