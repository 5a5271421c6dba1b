/*
 * Builds the app's dialogs from integer ids and ties their buttons to app state or system settings
 * screens. onCreateDialog makes progress, limit and developer-menu dialogs, and its
 * update-progress dialogs report a cancel through WeatherNetworkStatus. onCreateDialogYesNo makes
 * a cancelable confirm dialog with a message but no buttons. onCreateDialogNetworkSet builds on it
 * and adds yes/no buttons that can open the Wi-Fi or location settings. The stored context
 * supplies every resource string and starts those settings activities.
 */
package com.almero.weather.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.almero.weather.R;
import com.almero.weather.common.LOG;
import com.almero.weather.common.WeatherUtil;
import com.almero.weather.net.Status;
import com.almero.weather.net.WeatherNetworkStatus;

public class NotifyDialog {
	/**
	 * Set once in the constructor and used for resources, dialog builders and startActivity, so it
	 * must be able to start activities.
	 */
	private Context mContext = null;
	
	/**
	 * Ids 1 to 6 are handled only by onCreateDialog.
	 */
	static public final int DIALOG_UPDATING = 1;
	static public final int DIALOG_ADDING = 2;
	static public final int DIALOG_ADD_LIMIT = 3;
	static public final int DIALOG_CURRENT_POSITION = 4;
	static public final int DIALOG_MOTION_UPDATING = 5;
	static public final int DIALOG_DEVELOPER_MODE = 6;
	
	/**
	 * Ids from 10 upward are handled only by onCreateDialogYesNo and onCreateDialogNetworkSet;
	 * onCreateDialog returns null for them.
	 */
	static public final int DIALOG_CONNECT_NET = 10;
	static public final int DIALOG_CONNECT_GPS_SEARCH = 20;
	static public final int DIALOG_CONNECT_GPS_UPDATE = 30;
	
	static public final int DIALOG_SET_CURRENT_POSITION = 100;
	static public final int DIALOG_SET_AUTO_UPDATE = 200;
	/**
	 * Has no case of its own in onCreateDialogYesNo and gets that method's default message.
	 */
	static public final int DIALOG_SET_CURRENT_AUTO_UPDATE = 300;
	static public final int DIALOG_SET_DELETE_LOCATION = 400;
	static public final int DIALOG_SET_CURRENT_POSITION_RESEARCH = 500;
	
	public NotifyDialog(Context context)
	{
		mContext = context;
	}
	
	//-----------------------------------------------------------------
	// CALLBACK : Dialog 생성 Callback
	//
	// IN : id
	// OUT : Dialog
	//-----------------------------------------------------------------
	public Dialog onCreateDialog(int id) {
		// Stays null for any id without a case, so callers must handle a null dialog.
		Dialog dialog = null;
		int szMsgId;
		switch (id) {
		case DIALOG_MOTION_UPDATING:
		case DIALOG_UPDATING:
			// Both update ids share one progress dialog; only the message differs, chosen by
			// comparing id with DIALOG_UPDATING.
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog).setTitle(R.string.refresh);
			((ProgressDialog) dialog).setMessage(mContext.getResources().getString(
					id == DIALOG_UPDATING ? R.string.popup_msg_updating : R.string.popup_msg_motion_updating));
			((ProgressDialog) dialog).setButton(mContext.getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
				// The cancel button and the back-key cancel both set the shared network status to
				// CANCELING, so either way of leaving the dialog records the same request.
				public void onClick(DialogInterface dialog, int whichButton) {
					WeatherNetworkStatus.setStatus(Status.CANCELING);
				}
			});
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(true);
			((ProgressDialog) dialog).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface arg0) {
					WeatherNetworkStatus.setStatus(Status.CANCELING);
				}
			});
			break;
		case DIALOG_ADDING:
		case DIALOG_CURRENT_POSITION:
			szMsgId = (id == DIALOG_ADDING ? R.string.popup_msg_adding
					: R.string.popup_msg_get_current_postion);
			dialog = new ProgressDialog(mContext);
			((ProgressDialog) dialog).setMessage(mContext.getResources().getString(szMsgId));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(false);
			break;
		case DIALOG_ADD_LIMIT:
			szMsgId = R.string.popup_error_msg_add_max_number;
			AlertDialog dialog_limit;
			dialog_limit = new AlertDialog.Builder(mContext).setTitle(R.string.dialog_title)
					.setMessage(szMsgId).setCancelable(true)
					.create();
			// The confirm button is added after create(), on the built AlertDialog; clicking it
			// and cancelling both just dismiss the dialog.
			dialog_limit.setButton(mContext.getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog_limit.dismiss();
						}
					});
			dialog_limit
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface arg0) {
							dialog_limit.dismiss();
						}
					});
			dialog = dialog_limit;
			break;
		case DIALOG_DEVELOPER_MODE:
			String szTitle = mContext.getResources().getString(R.string.developer_mode);
			String[] szLists = mContext.getResources().getStringArray(R.array.developermode_list);
			AlertDialog dialog_devmode;
			dialog_devmode = new AlertDialog.Builder(mContext).setTitle(szTitle)
					.setItems(szLists, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int position) {
							dialog.dismiss();
							// Positions follow the order of R.array.developermode_list: 0 turns on
							// user-mode logging, 1 clears stored weather data and then calls
							// setLogOnUserMode with two false flags, 2 copies data; any other
							// position only dismisses.
							switch(position) {
							case 0:
								LOG.setLogOnUserMode(mContext);
								break;
							case 1:
								WeatherUtil.clearWeatherData(mContext);
								LOG.setLogOnUserMode(mContext, false, false);
								break;
							case 2:
								WeatherUtil.copyData(mContext);
								break;
							}
						}
					}).setCancelable(true).create();
			// The cancel label sits in the positive-button slot and only dismisses.
			dialog_devmode.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int arg1) {
							dialog.dismiss();
						}
					});
			dialog_devmode.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			});
			dialog = dialog_devmode;
			break;
		}
		return dialog;
	}
	
	//-----------------------------------------------------------------
	// CALLBACK : Dialog 생성 Callback
	//
	// IN : id
	// OUT : Dialog
	//-----------------------------------------------------------------
	public AlertDialog onCreateDialogYesNo(int id) {
		// This default message is kept for DIALOG_SET_CURRENT_AUTO_UPDATE and for any id not
		// listed below.
		int resMsgId = R.string.popup_msg_current_auto_update_set;
		switch (id) {
		case DIALOG_CONNECT_NET:
			resMsgId = R.string.popup_msg_network_check;
			break;
		case DIALOG_CONNECT_GPS_SEARCH:
			resMsgId = R.string.popup_msg_gps_search_check;
			break;
		case DIALOG_CONNECT_GPS_UPDATE:
			resMsgId = R.string.popup_msg_gps_update_check;
			break;
		case DIALOG_SET_CURRENT_POSITION:
			resMsgId = R.string.popup_msg_current_position_on;
			break;
		case DIALOG_SET_AUTO_UPDATE:
			resMsgId = R.string.popup_msg_auto_update_set;
			break;
		case DIALOG_SET_DELETE_LOCATION:
			resMsgId = R.string.popup_msg_delete_location;
			break;
		case DIALOG_SET_CURRENT_POSITION_RESEARCH:
			resMsgId = R.string.popup_msg_get_current_postion_fail_research;
			break;
		}
		AlertDialog dialog;
		// Only title, message and cancelability are set; callers add their own buttons.
		dialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.confirm).setMessage(resMsgId)
				.setCancelable(true).create();
		return dialog;
	}
	
	/**
	 * Adds yes/no buttons to the confirm dialog for the same id; the final id is captured so the
	 * yes listener can pick a settings screen.
	 */
	public AlertDialog onCreateDialogNetworkSet(final int id) {
		AlertDialog dialog = onCreateDialogYesNo(id);
		dialog.setButton(mContext.getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// DIALOG_CONNECT_NET opens Wi-Fi settings, both GPS ids open location
						// source settings, and any other id runs nothing in this listener.
						switch (id) {
						case DIALOG_CONNECT_NET:
							mContext.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
							break;
						case DIALOG_CONNECT_GPS_SEARCH:
						case DIALOG_CONNECT_GPS_UPDATE:
							Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							mContext.startActivity(intent);
							break;
						}
					}
				});
		// The second button only dismisses the dialog.
		dialog.setButton2(mContext.getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		return dialog;
	}
}
