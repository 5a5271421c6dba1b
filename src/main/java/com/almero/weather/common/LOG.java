/*
 * Wraps android.util.Log with one fixed tag and an optional second sink that writes each message
 * to a file through WeatherUtil. The two static flags are shared by all callers. mLogEnable
 * controls Logcat output, and mLogOnUserMode lets a non-eng build keep logging. Every level method
 * first checks the build type and turns mLogEnable off on non-eng builds unless user-mode logging
 * is on. Only then does it write to Logcat, and after that, in user mode, it writes to the file.
 */
package com.almero.weather.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

public class LOG {
	/**
	 * Starts true, but the first log call on a non-eng build without user-mode logging resets it
	 * to false.
	 */
	private static boolean mLogEnable = true;
	/**
	 * Static and not loaded from AppSettings here, so it is false in each new process until
	 * setLogOnUserMode runs.
	 */
	private static boolean mLogOnUserMode;
	private static final String TAG = "WorldWeather";

	public static void setDebugEnable(Context context) {
		PackageManager packageManager = context.getPackageManager();
		ApplicationInfo info;
		try {
			info = packageManager.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// This method can only turn logging on. A non-debuggable app leaves mLogEnable
			// unchanged.
			if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0)
				mLogEnable = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public static void setDebugEnable(boolean _enable) {
		mLogEnable = _enable;
	}
	
	/*
	 * Utils
	 */
	
	public static void v(Object _obj, int _line, String msg) {
		// This check runs on every call. Once it returns true, mLogEnable is false and stays false
		// until setLogOnUserMode or setDebugEnable turns it back on.
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			// The Logcat text is the caller's name, then ":" and the line number when _line is
			// above 0, then the message. For example, "Foo:42 loaded". A _line of 0 gives "Foo
			// loaded".
			Log.v(TAG, getSimpleName(_obj) + ((_line > 0) ? ":" + _line : "") + " " + msg) ;
		
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void v(Object _obj, String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.v(TAG, getSimpleName(_obj) + " " + msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void v(String tag, String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.v(TAG, tag + " " + msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void v(String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.v(TAG, msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void d(Object _obj, int _line, String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.d(TAG, getSimpleName(_obj) + ((_line > 0) ? ":" + _line : "")
					+ " " + msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}
	
	public static void d(Object _obj, String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.d(TAG, getSimpleName(_obj) + " " + msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void d(String tag, String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.d(TAG, tag + " " + msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void d(String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.d(TAG, msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void i(Object _obj, int _line, String msg) {
		if(getUserBuild())
			setDebugEnable(false);
		if (mLogEnable) {
			Log.i(TAG, getSimpleName(_obj) + ((_line > 0) ? ":" + _line : "") +
					" " + msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void i(Object _obj, String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.i(TAG, getSimpleName(_obj) + " " + msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void i(String tag, String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.i(TAG, tag + " " + msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void i(String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.i(TAG, msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void w(Object _obj, int _line, String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.w(TAG, getSimpleName(_obj) + ((_line > 0) ? ":" + _line : "")
					+ " " + msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void w(Object _obj, String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.w(TAG, getSimpleName(_obj) + " " + msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void w(String tag, String msg) {
		if(getUserBuild())
			setDebugEnable(false);

		if (mLogEnable) {
			Log.w(TAG, tag + " " + msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void w(String msg) {
		if(getUserBuild())
			setDebugEnable(false);
		if (mLogEnable) {
			Log.w(TAG, msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void e(Object _obj, int _line, String msg) {
		if(getUserBuild())
			setDebugEnable(false);
		if (mLogEnable) {
			Log.e(TAG, getSimpleName(_obj) + ((_line > 0) ? ":" + _line : "") + " "
					+ msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void e(Object _obj, String msg) {
		if(getUserBuild())
			setDebugEnable(false);
		
		if (mLogEnable) {
			Log.e(TAG, getSimpleName(_obj) + " " + msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	public static void e(String tag, String msg) {
		if(getUserBuild())
			setDebugEnable(false);
		
		if (mLogEnable) {
			Log.e(TAG, tag + " " + msg) ;
		}
		if(isLogOnUserMode()) { 
			WeatherUtil.writeLogToSdmem(msg); 
		}
	}

	public static void e(String msg) {
		if(getUserBuild())
			setDebugEnable(false);
		
		if (mLogEnable) {
			Log.e(TAG, msg) ;
		}
		if(isLogOnUserMode())
			WeatherUtil.writeLogToSdmem(msg);
	}

	/**
	 * A String argument is used as the name itself, and any other object gives its class's simple
	 * name. A null _obj throws NullPointerException at getClass.
	 */
	private static String getSimpleName(Object _obj) {
		String strClass = "";

		if (_obj.getClass() == String.class) {
			strClass = (String) _obj;
		} else {

			strClass = _obj.getClass().getSimpleName();
		}

		// Anonymous classes have an empty simple name, so the name falls back to the last dotted
		// part of the full name. For example, "a.b.Foo$1" gives "Foo$1".
		if (strClass.length() < 1) {
			String[] arrayClass = _obj.getClass().getName().split("\\.");
			strClass = arrayClass[arrayClass.length - 1];
		}

		return strClass;
	}

	private static boolean getUserBuild() {
		// Returns true for any build type other than "eng" while user-mode logging is off. That is
		// the case in which the log methods switch Logcat output off.
		if(!Build.TYPE.equals("eng") && !mLogOnUserMode)
			return true;
		else 
			return false;
	}
	
	/*
	 * LOG Option (for log on user mode)
	 */
	public static void setLogOnUserMode(Context context) {
		// Each call flips the saved flag and sets both static flags to match it. The Toast shows
		// the new state.
		if(AppSettings.getLog(context)) {
			AppSettings.setLog(context,false);
			mLogOnUserMode = false;
			mLogEnable = false;
			Toast toast = Toast.makeText(context, "Log is off", Toast.LENGTH_LONG);
			toast.show();
		} else {
			AppSettings.setLog(context,true);
			mLogOnUserMode = true;
			mLogEnable = true;
			Toast toast = Toast.makeText(context, "Log is on", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	public static void setLogOnUserMode(Context context, boolean setLog, boolean isThread) {
		if(!setLog) {
			AppSettings.setLog(context,false);
			mLogOnUserMode = false;
			mLogEnable = false;
			// When isThread is true, no Toast is shown, so a caller off the UI thread can change
			// the setting silently. The flags are saved the same way either way.
			if(!isThread) {
				Toast toast = Toast.makeText(context, "Log is off", Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			AppSettings.setLog(context,true);
			mLogOnUserMode = true;
			mLogEnable = true;
			if(!isThread) {
				Toast toast = Toast.makeText(context, "Log is on", Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}
	
	public static boolean isLogOnUserMode() {
		// On "eng" builds this always returns false, so no file logging happens there even if the
		// saved flag is on.
		if(!Build.TYPE.equals("eng") && mLogOnUserMode)
			return true;
		else
			return false;
	}
}
