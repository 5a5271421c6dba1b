/*
 * Shows only a network-settings dialog, with no title bar, and finishes as soon as that dialog is
 * dismissed. The WEATHER_NET_NOTI extra chooses dialog 10 when true or absent, and 20 when false.
 */
package com.almero.weather.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class WeatherWidgetNetNoti extends Activity {
	
	private NotifyDialog mNotify;
	private AlertDialog mDialog = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		boolean netCheckResult = true;
		Intent intent = getIntent();
		
		if(intent != null) {
			netCheckResult = intent.getBooleanExtra("WEATHER_NET_NOTI", true);
		}

		int index = netCheckResult ? NotifyDialog.DIALOG_CONNECT_NET
										  				: NotifyDialog.DIALOG_CONNECT_GPS_SEARCH;

		mNotify = new NotifyDialog(this);
		mDialog = mNotify
				.onCreateDialogNetworkSet(index);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Finishing here ties the activity's lifetime to the dialog.
				finish();
			}
		});
		mDialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog if the activity is destroyed while it is still open.
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}
}
