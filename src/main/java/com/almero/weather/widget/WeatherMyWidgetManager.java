/*
 * Resolves the background, three text colors, outline color, outline width and theme used to draw
 * one widget, and bundles them in WidgetColor. getWidgetValues reads them from intent extras when
 * the intent is marked as a preview. Otherwise it queries a content provider for the row whose _id
 * equals the widget id. If neither path produces a WidgetColor, the DEFAULT_* constants fill one.
 * The extra_* keys name those intent extras, and alphaCal turns a color's alpha into a two-digit
 * hex string.
 */
package com.almero.weather.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

public class WeatherMyWidgetManager {
	/**
	 * Rows at this URI must have the column names declared below; getWidgetValues reads all of
	 * them.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.almero.app.provider.mywidget/mywidget");
	
	private static String TAG = "WeatherMyWidgetManager";
	
	public static final String ID = "_id";
	public static final String BG_COLOR = "bg1_color";
	public static final String TEXT1_COLOR = "text1_color";
	public static final String TEXT2_COLOR = "text2_color";
	public static final String TEXT3_COLOR = "text3_color";
	public static final String OUTLINE_COLOR = "outline1_color";
	public static final String OUTLINE_WIDTH = "outline_width";
	public static final String THEME = "theme";
	
	public static final String DEFAULT_THEME = "white";
	/**
	 * Alpha 0xb2 is 178 of 255, so the default background is black at about 70% opacity, and the
	 * default outline is white at the same opacity.
	 */
	public static final int DEFAULT_BG_COLOR = Color.argb(0xb2, 0, 0, 0);
	public static final int DEFAULT_TEXT1_COLOR = Color.parseColor("#ffffff");
	public static final int DEFAULT_TEXT2_COLOR = Color.parseColor("#9f9f9f");
	public static final int DEFAULT_TEXT3_COLOR = Color.parseColor("#ffffff");
	public static final int DEFAULT_OUTLINE_COLOR = Color.argb(0xb2, 255, 255, 255);
	public static final int DEFAULT_OUTLINE_WIDTH = 0x1;
	
	public static final String extra_id = "widget_id";
	public static final String extra_update_target = "update_target";
	public static final String extra_bg = "bg1";
	public static final String extra_text1 = "text1";
	public static final String extra_text2 = "text2";
	public static final String extra_text3 = "text3";
	public static final String extra_theme = "theme";
	public static final String extra_outline_color = "outline_color";
	public static final String extra_outline_width = "outline_width";
	public static final String extra_ispreview = "is_preview";
	public static final String extra_applyall = "applyall";
	
	public static final int CHANGE_BG = 0x0;
	public static final int CHANGE_TEXT = 0x1;
	public static final int CHANGE_OUTLINE = 0x2;
	public static final int CHANGE_ALL = 0x3;

	public static String ACTION_MYWIDGET_UPDATE = "com.almero.launcher3.action.UPDATE_WIDGET_THEME";
	public static String ACTION_MYWIDGET_START = "com.almero.launcher3.action.START_WIDGET_THEME";
	
	/**
	 * Never returns null. A preview intent wins over the stored row, and a null intent always
	 * leads to the stored row or the defaults.
	 */
	public static WidgetColor getWidgetValues(Context context, int id, Intent intent){
		boolean isPreview = false;
		WidgetColor widget_color = null;
		ContentResolver contentResolver = null;
		Cursor cursor = null;

		// -1 as an ARGB int is 0xFFFFFFFF, opaque white, so an unset color left at -1 draws as
		// white and is not a "no color" marker.
		int bgColor = -1;
		int text1Color = -1;
		int text2Color = -1;
		int text3Color = -1;
		int outline1Color = -1;
		int outlineWidth = -1;
		String theme = null; 

		if(intent!=null){
			isPreview = intent.getBooleanExtra(WeatherMyWidgetManager.extra_ispreview, false);	
		} 
		// In preview mode, each missing extra stays -1 and a missing theme stays null; the
		// defaults are not substituted for them.
		if(isPreview){
			
			bgColor		= intent.getIntExtra(WeatherMyWidgetManager.extra_bg, -1);
			text1Color	= intent.getIntExtra(WeatherMyWidgetManager.extra_text1, -1);
			text2Color	= intent.getIntExtra(WeatherMyWidgetManager.extra_text2, -1);
			text3Color	= intent.getIntExtra(WeatherMyWidgetManager.extra_text3, -1);
			outline1Color = intent.getIntExtra(WeatherMyWidgetManager.extra_outline_color, -1);
			outlineWidth = intent.getIntExtra(WeatherMyWidgetManager.extra_outline_width, -1);
			theme = intent.getStringExtra(WeatherMyWidgetManager.extra_theme);

			widget_color = new WidgetColor();	
			widget_color.setColors(bgColor,text1Color,text2Color,text3Color,outline1Color,outlineWidth,theme);			
		}else{
			try {
				contentResolver = context.getContentResolver();
				// The int id is concatenated straight into the selection, so widget 7 gives "_id =
				// 7" with no selection arguments.
				cursor = contentResolver.query(WeatherMyWidgetManager.CONTENT_URI, null, 
						WeatherMyWidgetManager.ID + " = " + id, null, null);
				// no row or an unexpected row count falls back to the default colors below
				if(cursor != null){
					int numRows = cursor.getCount();
					if(numRows!=1){  
						Log.e(TAG, "getWidgetColor error. cursor count not 1 :" + id);  								
					}else{
						cursor.moveToFirst();
						// getColumnIndexOrThrow throws IllegalArgumentException when a column is
						// absent. The catch below swallows it, and widget_color stays null so the
						// defaults are used.
						int bgColor_index = cursor.getColumnIndexOrThrow(WeatherMyWidgetManager.BG_COLOR);
						int text1Color_index = cursor.getColumnIndexOrThrow(WeatherMyWidgetManager.TEXT1_COLOR);
						int text2Color_index = cursor.getColumnIndexOrThrow(WeatherMyWidgetManager.TEXT2_COLOR);
						int text3Color_index = cursor.getColumnIndexOrThrow(WeatherMyWidgetManager.TEXT3_COLOR);
						int outline1Color_index = cursor.getColumnIndexOrThrow(WeatherMyWidgetManager.OUTLINE_COLOR);
						int outlineWidth_index = cursor.getColumnIndexOrThrow(WeatherMyWidgetManager.OUTLINE_WIDTH);
						int theme_index = cursor.getColumnIndexOrThrow(WeatherMyWidgetManager.THEME);

						bgColor = cursor.getInt(bgColor_index);
						text1Color = cursor.getInt(text1Color_index);
						text2Color = cursor.getInt(text2Color_index);
						text3Color = cursor.getInt(text3Color_index);
						outline1Color = cursor.getInt(outline1Color_index);
						outlineWidth = cursor.getInt(outlineWidth_index);
						theme = cursor.getString(theme_index);
						widget_color = new WidgetColor();
						widget_color.setColors(bgColor,text1Color,text2Color,text3Color,outline1Color,outlineWidth,theme);	
					}
				}
			}catch (Exception e ) {
				Log.e(TAG, "getWidgetColor error. :" + id + " , " + e);
			} finally {
				// Runs on every path, including after an exception, so the cursor is always
				// released.
				if (cursor != null) cursor.close();
			}       		
		}
		
		// Reached in non-preview mode when the query returned no cursor, returned a row count
		// other than 1, or threw.
		if(widget_color==null){
			widget_color = new WidgetColor();
			widget_color.setColors(DEFAULT_BG_COLOR,DEFAULT_TEXT1_COLOR,DEFAULT_TEXT2_COLOR,DEFAULT_TEXT3_COLOR,DEFAULT_OUTLINE_COLOR,DEFAULT_OUTLINE_WIDTH,DEFAULT_THEME);
		}
		return widget_color;
	}
	
	public static class WidgetColor{
		private int bgColor;
		private int text1Color;
		private int text2Color;
		private int text3Color;
		private int outlineColor;
		private int outlineWidth; 
		private String theme;

		/**
		 * Colors start at -1, the width at 1 and the theme at "black", which differs from
		 * DEFAULT_THEME. getWidgetValues always overwrites all of them through setColors.
		 */
		public WidgetColor(){
			this.bgColor = -1;
			this.text1Color = -1;
			this.text2Color = -1;
			this.text3Color = -1;
			this.outlineColor = -1;
			this.outlineWidth = DEFAULT_OUTLINE_WIDTH;
			this.theme = "black";
		}

		public WidgetColor(int bgColor, int text1Color,
				int text2Color, int text3Color, int outline1Color, int outlineWidth,
				String theme) {
			this.bgColor = bgColor;
			this.text1Color = text1Color;
			this.text2Color = text2Color;
			this.text3Color = text3Color;
			this.outlineColor = outline1Color;
			this.outlineWidth = outlineWidth;
			this.theme = theme;
		}

		/**
		 * Overwrites all seven fields in one call, so a partial update requires passing the
		 * current getter values back in.
		 */
		public void setColors(int bgColor, int text1Color,
				int text2Color, int text3Color, int outline1Color, int outlineWidth,
				String theme) {
			this.bgColor = bgColor;
			this.text1Color = text1Color;
			this.text2Color = text2Color;
			this.text3Color = text3Color;
			this.outlineColor = outline1Color;
			this.outlineWidth = outlineWidth;
			this.theme = theme;
		}

		public int getBg() { return this.bgColor; }	
		public int getText1() { return this.text1Color; }
		public int getText2() { return this.text2Color; }
		public int getText3() { return this.text3Color; }
		public int getOutline() { return this.outlineColor; }
		public int getOutlineWidth() { return this.outlineWidth;}
		public String getTheme() { return this.theme; }
	}
	
	/**
	 * Returns the alpha of value as lowercase hex. A two-digit alpha is capped at thirdValue, a
	 * hex string that is returned as given when alpha reaches it. A one-digit alpha is
	 * zero-padded, and thirdValue is not parsed. Example: alpha 0xb2 with "99" gives 178 >= 153,
	 * so the result is "99". With "cc" the result is "b2", and alpha 0x05 gives "05". A non-hex
	 * thirdValue throws NumberFormatException, but only on the two-digit path.
	 */
	public static String alphaCal(int value, String thirdValue){
		StringBuffer tStr = new StringBuffer();
		String aStr = Integer.toHexString(Color.alpha(value));
		if(aStr.length() == 2 ){
			if(Color.alpha(value) >= Integer.parseInt(thirdValue,16)){
				aStr = thirdValue;
			}   			
		}else{
			tStr.append("0");
			tStr.append(aStr);
			aStr = tStr.toString();
		}
		return aStr;
	}
	
}
