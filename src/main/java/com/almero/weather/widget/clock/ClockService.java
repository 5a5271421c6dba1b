/*
 * Runs as a sticky, unbound service whose only output is the
 * "com.almero.weather.widget.ALARM_UPDATE" broadcast, which prompts widget refreshes. A receiver
 * registered in onCreate and unregistered in onDestroy sends it on minute ticks and home-edit-end
 * while the screen is on, and on screen-on. Screen-off only sets a flag that blocks the
 * tick-driven sends. Orientation changes, also checked on every start command, send it when the
 * stored orientation moves between landscape and portrait.
 */
package com.almero.weather.widget.clock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;

import com.almero.weather.common.LOG;

public class ClockService extends Service {
	private final String TAG = "ClockService";
	/**
	 * Starts false and is set only by the receiver, so updates are blocked between a screen-off
	 * and the next screen-on.
	 */
	private boolean mScreenOff;
	/**
	 * Static, so the values outlive a service instance; 1 means landscape and 0 means portrait.
	 */
	public static int currentOrientation = 0;
	public static int lastOrientation = 0;
	
	   private BroadcastReceiver mClockReceiver= new BroadcastReceiver() {
	    
	   
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        String action = intent.getAction();
	    
	        LOG.d(TAG, "action : " + action);
	 
	    
	        if (action == null)
	        {
	            return;
	        }    
	    
	        // Ticks and home-edit-end broadcast only while mScreenOff is false.
	        if ( action.equals( Intent.ACTION_TIME_TICK ) || action.equals("android.almero.action.HOME_EDIT_END") )
	        {
	            if (!mScreenOff)
	            	sendBroadcast(new Intent("com.almero.weather.widget.ALARM_UPDATE"));
	        }
	        else if ( action.equals(Intent.ACTION_SCREEN_ON)  )
	        {
	            // Clearing the flag and broadcasting at once brings the widget up to date after
	            // ticks were skipped while the screen was off.
	            mScreenOff = false;
	            sendBroadcast(new Intent("com.almero.weather.widget.ALARM_UPDATE"));
	        }
	        else if (action.equals(Intent.ACTION_SCREEN_OFF))
	        {
	            mScreenOff = true;
	        }
	    }
	   };
	   
	   @Override
	    public void onCreate()
	    {
	        registerClockReceiver(true);
        
	     	super.onCreate();
	    }
	
	   
	@Override
	public void onStart(Intent intent, int startId ) {
		LOG.d(TAG, "onStart");
		super.onStart(intent,startId);
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onDestroy() {
	    registerClockReceiver(false);
		super.onDestroy();
	}
	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		LOG.d(TAG, "onStartCommand");
		super.onStartCommand(intent, flags, startId);
		// Runs the orientation check on every start; since lastOrientation starts at 0, a first
		// start in landscape sends one update, while a first start in portrait sends none.
		onConfigurationChanged(getResources().getConfiguration());
		// START_STICKY makes the system recreate the service after it is killed, and that re-runs
		// onCreate and re-registers the receiver.
		return START_STICKY;
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);


		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){ // 1 : 가로 
			currentOrientation = 1;
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){ //0 : 세로
			currentOrientation = 0;
		}
		
		// Broadcasts only on a real change; orientations other than landscape or portrait leave
		// currentOrientation as it was.
		if( currentOrientation != lastOrientation )		{  //서비스가 시작되고 상태가 변하면..
			// Both branches store the new value and send the same intent; only the value saved in
			// lastOrientation differs.
			if( currentOrientation == 1)
				{
					lastOrientation = 1;
					LOG.d(TAG, "WidgetModeCheck" + newConfig.orientation);
					sendBroadcast(new Intent("com.almero.weather.widget.ALARM_UPDATE"));
					 
				}//가로 1
			else
				{				
				lastOrientation = 0;
				LOG.d(TAG, "WidgetModeCheck" + newConfig.orientation);
				sendBroadcast(new Intent("com.almero.weather.widget.ALARM_UPDATE"));
				
				}//세로 0
		}
	
	}
	
	   /**
	    * true registers mClockReceiver for tick, screen-on, screen-off and home-edit-end; false
	    * unregisters it, so each call with true from onCreate is paired with one call with false
	    * from onDestroy.
	    */
	   private void registerClockReceiver(boolean set)
	   {
	        LOG.d(TAG, "registerClockReceiver : " + set);
	        if (set)
	        {
	            IntentFilter filter = new IntentFilter();
	            filter.addAction(Intent.ACTION_TIME_TICK);
	            filter.addAction(Intent.ACTION_SCREEN_ON);
	            filter.addAction(Intent.ACTION_SCREEN_OFF);
	            filter.addAction("android.almero.action.HOME_EDIT_END");
	 
	            this.registerReceiver(mClockReceiver, filter);
	        }
	        else
	        {
	        	// mClockReceiver is assigned when the instance is built, so this check is true
	        	// every time.
	        	if( mClockReceiver != null )
	        	{
		            this.unregisterReceiver(mClockReceiver);
	        	}
	        }
	   }
	
}
