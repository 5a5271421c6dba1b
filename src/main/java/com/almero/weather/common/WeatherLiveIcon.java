/*
 * Renders a weather live-icon bitmap and stores it as PNG bytes in a live-icon content provider
 * row. updateLiveIcon drives the path: createLiveIconImage inflates a layout, gives it a
 * condition-based background from getBgResID and draws it into a bitmap sized from dimension
 * resources. updateLiveIconToLiveiconDb then compresses that bitmap and updates the provider. The
 * public entry renders and writes the facade type only, while the position and temperature helpers
 * map a type code to a drawable ID and return -1 where a type has none.
 */
package com.almero.weather.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.almero.weather.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;

public class WeatherLiveIcon {

	private static final String TAG = "WeatherLiveIcon";

	private static final String CONTENT_URI_MODERN = "content://com.almero.app.provider.liveicon2/liveicons_modern";
	private static final String CONTENT_URI_LIMITED = "content://com.almero.app.provider.liveicon2/liveicons_limited";
	private static final String CONTENT_URI_MIROO = "content://com.almero.app.provider.liveicon2/liveicons_miroo";
	private static final String CONTENT_URI_FACADE = "content://com.almero.app.provider.liveicon2/liveicons_default";

	public static final int LIVEICON_TYPE_MODERN = 2;
	public static final int LIVEICON_TYPE_LIMITED = 3;
	public static final int LIVEICON_TYPE_MIROO = 4;
	public static final int LIVEICON_TYPE_FACADE= 5;

	/**
	 * isMinage picks the facade background: true looks up a condition icon, false forces one fixed
	 * drawable.
	 */
	public static void updateLiveIcon(Context context, String weathericon, String temper, boolean isMinage) {
		Bitmap iconImage_facade = createLiveIconImage(context, weathericon, temper, LIVEICON_TYPE_FACADE, isMinage);

		updateLiveIconToLiveiconDb(context, iconImage_facade, isMinage, LIVEICON_TYPE_FACADE);
	}

	private static Bitmap createLiveIconImage(Context context,
			String weathericon, String temper, int iconType, boolean isMinage) {
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflate.inflate(R.layout.weather_liveicon_facade, null);
        layout.setBackgroundResource(getBgResID(weathericon, iconType, isMinage));
        // Size comes from dimension resources, not the layout, so the measure below forces the
        // view to exactly these pixels.
        Bitmap retBmp = Bitmap.createBitmap(context.getResources().getDimensionPixelSize(R.dimen.liveicon_width),
        		context.getResources().getDimensionPixelSize(R.dimen.liveicon_height),
        		Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBmp);
        
        // The drawing cache must be on before getDrawingCache is read, and measure plus layout
        // must run first, since an inflated view with no parent has zero size until laid out.
        layout.setDrawingCacheEnabled(true);
        layout.measure(
            View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
        
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());
        canvas.drawBitmap(layout.getDrawingCache(), 0f, 0f, new Paint());
        layout.setDrawingCacheEnabled(false);
		return retBmp;
	}

	private static void updateLiveIconToLiveiconDb(Context context,
			Bitmap iconImage, boolean isWhite, int iconType) {
		ContentResolver cr = context.getContentResolver();
		ContentValues cv = new ContentValues();

		cv.put("packagename", "{com.almero.weather/com.almero.weather.app.WeatherDetail}");
		cv.put("badgecount", 0);
		cv.put("framecount", 1);
		cv.put("isnew", 1);
		// Compression happens here, before the recycle at the end, because a recycled bitmap
		// cannot be compressed.
		cv.put("icon01", getBitmapAsByteArray(iconImage));

		// Only the facade type has a case, so any other type builds the values but writes nothing;
		// the update targets the single row whose _id is 5.
		switch (iconType) {
		case LIVEICON_TYPE_FACADE:
			cr.update(Uri.parse(CONTENT_URI_FACADE), cv, "_id = 5", null);
			break;
		}
		
		// The bitmap is recycled here, so the caller must not draw or reuse it after this call.
		if (iconImage != null) iconImage.recycle();
	}
	
	/**
	 * Each type starts from a fixed default drawable, then reads the field named by a prefix plus
	 * the icon number from WeatherUtil. If no such field exists, the exception is swallowed and
	 * the default stays; an icon number of 7 for the modern type reads n_shortcut_weather_7. An
	 * unknown type returns the most-cloudy default.
	 */
	private static int getBgResID(String cond, int index, boolean isWhite){
		int gRedId = R.drawable.shortcut_ic_weather_06_most_cloudy;
    	int mIconResId;
    	
    	switch (index){
        case LIVEICON_TYPE_MODERN:
        	gRedId = R.drawable.n_shortcut_weather_1;
        	try{
				Field f = R.drawable.class.getField("n_shortcut_weather_"+WeatherUtil.getWeatherIcon(cond));
				mIconResId = f.getInt(null);
				gRedId = mIconResId;
			} catch(Exception e){
			}
			break;
			
        case LIVEICON_TYPE_LIMITED:
        	gRedId = R.drawable.n_shortcut_weather_w_1;
        	try{
				Field f = R.drawable.class.getField("n_shortcut_weather_w_"+WeatherUtil.getWeatherIcon(cond));
				mIconResId = f.getInt(null);
				gRedId = mIconResId;
			} catch(Exception e){
			}
			break;
			
        case LIVEICON_TYPE_MIROO:
			gRedId = R.drawable.n_shortcut_weather_b_1;
        	try{
				Field f = R.drawable.class.getField("n_shortcut_weather_b_"+WeatherUtil.getWeatherIcon(cond));
				mIconResId = f.getInt(null);
				gRedId = mIconResId;
			} catch(Exception e){
			}
			break;
			
        case LIVEICON_TYPE_FACADE:
        	// When isWhite is false the condition is ignored and icon 6 is returned at once.
        	if (isWhite) {
	        	gRedId = R.drawable.weather_liveicon_icon_1;
	        	try{
					Field f = R.drawable.class.getField("weather_liveicon_icon_"+WeatherUtil.getWeatherIconHDC(cond));
					mIconResId = f.getInt(null);
					gRedId = mIconResId;
				} catch(Exception e){
				}
        	} else {
        		gRedId = R.drawable.weather_liveicon_icon_6;
        		return gRedId;
        	}
			break;
        }
		
		return gRedId;
	}
	
	/**
	 * Returns -1 for the facade type and any unknown code, so callers must check before using it
	 * as a resource.
	 */
	private static int getPositionResID(int index){
		int gRedId = -1;
		
    	if (index == LIVEICON_TYPE_MODERN){
    		gRedId = R.drawable.icon_position;
    	} else if (index == LIVEICON_TYPE_LIMITED) {
    		gRedId = R.drawable.weather_icon_position_w;
    	} else if (index == LIVEICON_TYPE_MIROO) {
    		gRedId = R.drawable.weather_icon_position_b;
    	}

		return gRedId;
	}
	
	private static int getTemperResID(Context context, int index){
		int gRedId = -1;
		
		// The unit setting decides between Celsius and Fahrenheit drawables; as with positions,
		// the facade type yields -1.
		if (AppSettings.getMetric(context) == WeatherConst.METRIC_C) {	// Celsius
			if (index == LIVEICON_TYPE_MODERN){
	    		gRedId = R.drawable.icon_temper;
	    	} else if (index == LIVEICON_TYPE_LIMITED) {
	    		gRedId = R.drawable.weather_icon_temper_w;
	    	} else if (index == LIVEICON_TYPE_MIROO) {
	    		gRedId = R.drawable.weather_icon_temper_b;
	    	}
		} else {
			if (index == LIVEICON_TYPE_MODERN){
	    		gRedId = R.drawable.icon_fahrenheit;
	    	} else if (index == LIVEICON_TYPE_LIMITED) {
	    		gRedId = R.drawable.weather_icon_fahrenheit_w;
	    	} else if (index == LIVEICON_TYPE_MIROO) {
	    		gRedId = R.drawable.weather_icon_fahrenheit_b;
	    	}
		}
		
		return gRedId;
	}
	
	/**
	 * Only the limited and miroo types have a temperature background; modern and facade give -1.
	 */
	private static int getTemperBgResID(int index){
		int gRedId = -1;
		
    	if (index == LIVEICON_TYPE_LIMITED) {
    		gRedId = R.drawable.white_weather_bg;
    	} else if (index == LIVEICON_TYPE_MIROO) {
    		gRedId = R.drawable.black_weather_bg;
    	}

		return gRedId;
	}
	
	/**
	 * Any failure, including a null bitmap, is printed, and whatever bytes were written are
	 * returned, possibly an empty array; PNG is lossless, so the quality of 100 has no effect.
	 */
	private static byte[] getBitmapAsByteArray(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return outputStream.toByteArray();
    }
}
