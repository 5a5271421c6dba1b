/*
 * Draws daily low and high temperatures as two connected point graphs inside a fixed-height strip.
 * Each entry of tempList is a map that may hold "tempLow" and "tempHigh". Day i sits at x =
 * widthSize·(2i−1)/8, which gives columns at the 1/8, 3/8, 5/8 and 7/8 positions. Vertical
 * position comes from Calculate_draw_point, which measures each value against averageTemp. That
 * field is shared and recomputed at the start of each graph, so low points use the low average and
 * high points the high average.
 */
package com.almero.weather.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.almero.weather.R;

import java.util.ArrayList;
import java.util.HashMap;

public class WeeklyGraphView extends View {
	/**
	 * Vertical bands in dp: a center line plus top and bottom limits for the high graph and for
	 * the low graph. INTERVAL_POINT is the number of dp per degree away from the average.
	 */
	private int CENTER_HIGH_TEMP_POINT;
	private int START_HIGH_TEMP_POINT;
	private int END_HIGH_TEMP_POINT;
	private int CENTER_LOW_TEMP_POINT;
	private int START_LOW_TEMP_POINT;
	private int END_LOW_TEMP_POINT;
	private int INTERVAL_POINT;
	/**
	 * Holds the average of whichever series is being drawn. It is reset in each Draw_ method
	 * before points are placed.
	 */
	private int averageTemp = 0;
	private ArrayList<HashMap<String,Integer>> tempList;
	/**
	 * Full display width in px in portrait, or a fixed 307 dp in landscape.
	 */
	float widthSize;
	
	private Bitmap imgHighPoint;
	private Bitmap imgLowPoint;
		
	public WeeklyGraphView(Context context, ArrayList<HashMap<String,Integer>> _tempList, Boolean mPortrait) {
		super(context);

		// The portrait strip is 56 dp tall with 1 dp per degree. The landscape strip is 76 dp tall
		// with wider bands and 2 dp per degree.
		if (mPortrait == true){
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, accountDIP(56));
			this.setLayoutParams(rlParams);
			CENTER_HIGH_TEMP_POINT = 16; // center line
			START_HIGH_TEMP_POINT = 9; // top line
			END_HIGH_TEMP_POINT = 23; // bottom line

			CENTER_LOW_TEMP_POINT = 35; // center line
			START_LOW_TEMP_POINT = 28; // top line
			END_LOW_TEMP_POINT = 42; // bottom line
			INTERVAL_POINT = 1;
		}
		else {
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, accountDIP(76));
			this.setLayoutParams(rlParams);
			CENTER_HIGH_TEMP_POINT = 21; // center line
			START_HIGH_TEMP_POINT = 9; // top line
			END_HIGH_TEMP_POINT = 33; // bottom line

			CENTER_LOW_TEMP_POINT = 50; // center line
			START_LOW_TEMP_POINT = 38; // top line
			END_LOW_TEMP_POINT = 62; // bottom line
			INTERVAL_POINT = 2;
		}
		tempList = _tempList;
		imgHighPoint = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_weekdetail_point_highest);
		imgLowPoint	 = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_weekdetail_point_lowest);
		
		if (mPortrait==true){
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			widthSize = display.getWidth();
		}
		else{
			widthSize = accountDIP(307);
		}
	}
	
	/**
	 * Warmer than average gives a smaller y, which is higher on screen, and the result is clamped
	 * to its band. Portrait high, average 20: 23° gives 16+(20−23)·1 = 13 dp, while 30° gives 6,
	 * which is clamped to 9. Landscape, 23° gives 21−6 = 15 dp.
	 */
	public int Calculate_draw_point(int temp, boolean bHighTemp){
		
		int draw_point = 0;
		if(bHighTemp){
			draw_point = CENTER_HIGH_TEMP_POINT + ( (averageTemp-temp) * INTERVAL_POINT );
			if(draw_point > END_HIGH_TEMP_POINT){
				draw_point = END_HIGH_TEMP_POINT;
			}else if(draw_point < START_HIGH_TEMP_POINT){
				draw_point = START_HIGH_TEMP_POINT;
			}
		}
		else{
			draw_point = CENTER_LOW_TEMP_POINT + ( (averageTemp-temp) * INTERVAL_POINT );
			if(draw_point > END_LOW_TEMP_POINT){
				draw_point = END_LOW_TEMP_POINT;
			}else if(draw_point < START_LOW_TEMP_POINT){
				draw_point = START_LOW_TEMP_POINT;
			}
		}
		
		return accountDIP(draw_point);
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Low is drawn first and high second. Each call recomputes averageTemp before it uses
		// Calculate_draw_point.
		Draw_LowTemp_graph(canvas);
		Draw_highTemp_graph(canvas);
	}
	
	private void Draw_LowTemp_graph(Canvas canvas) {
			
			// Entries without "tempLow" are left out of the average. Lows of 10, 11, missing and
			// 12 give 33/3 = 11, using integer division, which truncates.
			int noReadTempCnt = 0;
			averageTemp = 0;
			for(int i=0;i<tempList.size();i++){
				if(tempList.get(i).get("tempLow")==null){
					noReadTempCnt++;
				}else{
					Integer temp = tempList.get(i).get("tempLow");
					if(temp != null){
						averageTemp += temp;
					}
				}
			}
			// If every entry is missing, averageTemp stays 0 and no division takes place.
			if (tempList.size()-noReadTempCnt > 0) {
				averageTemp = averageTemp/(tempList.size()-noReadTempCnt);
			}
			
			Paint paint = new Paint();
			Paint textPaint = new Paint();
			textPaint.setColor(Color.parseColor("#e5000000"));
			textPaint.setTextSize(accountDIP(10));
			textPaint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(Color.parseColor("#2b6f91"));
			paint.setAntiAlias(true);
			paint.setStrokeWidth(3);
			// i runs from 1, so entry i−1 is drawn in column i, and entry i is the next day.
			for(int i=1;i<=tempList.size();i++){
				if(tempList.get(i-1).get("tempLow")!=null){
					// A line joins two days only when both have a value. A missing day leaves a
					// gap on both sides.
					if(i!=tempList.size() && tempList.get(i).get("tempLow")!=null){
						// Half the icon height is added because the bitmap is drawn with its top
						// at the point, so the line passes through the icon's middle.
						canvas.drawLine((widthSize*(i*2-1))/8, (float) Calculate_draw_point(tempList.get(i-1).get("tempLow"), false) + (imgLowPoint.getHeight()/2) , (widthSize*((i+1)*2-1))/8, (float) Calculate_draw_point(tempList.get(i).get("tempLow"), false) + (imgLowPoint.getHeight()/2), paint);
					}
	
					canvas.drawBitmap(imgLowPoint, widthSize*(i*2-1)/8-imgLowPoint.getWidth()/2, Calculate_draw_point(tempList.get(i-1).get("tempLow"), false), null);
					// Low labels sit 13 dp below the icon's top, centered on the column.
					canvas.drawText((String)(tempList.get(i-1).get("tempLow")+getResources().getString(R.string.SmallTemperatureSymbol)) , widthSize*(i*2-1)/8, Calculate_draw_point(tempList.get(i-1).get("tempLow"), false) + accountDIP(13), textPaint);
				}
			}
	
		}
	
	private void Draw_highTemp_graph(Canvas canvas) {
		int noReadTempCnt = 0;
		averageTemp = 0;
		for(int i=0;i<tempList.size();i++){
			if(tempList.get(i).get("tempHigh")==null){
				noReadTempCnt++;
			}else{
				Integer temp = tempList.get(i).get("tempHigh");
				if(temp != null) {
					// Same averaging as the low graph, here over "tempHigh".
					averageTemp += temp = tempList.get(i).get("tempHigh");
				}
			}
		}
		if (tempList.size()-noReadTempCnt > 0) {
			averageTemp = averageTemp/(tempList.size()-noReadTempCnt);
		}
		
		Paint paint = new Paint();
		Paint textPaint = new Paint();
		textPaint.setColor(Color.parseColor("#2b6f91"));
		textPaint.setTextSize(accountDIP(10));
		textPaint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.parseColor("#a92121"));
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3);
		
		for(int i=1;i<=tempList.size();i++){
			if(tempList.get(i-1).get("tempHigh")!=null){
				if(i!=tempList.size() && tempList.get(i).get("tempHigh")!=null){
					canvas.drawLine((widthSize*(i*2-1))/8, (float) Calculate_draw_point(tempList.get(i-1).get("tempHigh"), true) + (imgHighPoint.getHeight()/2) , (widthSize*((i+1)*2-1))/8, (float) Calculate_draw_point(tempList.get(i).get("tempHigh"), true) + (imgHighPoint.getHeight()/2), paint);
				}

				canvas.drawBitmap(imgHighPoint, widthSize*(i*2-1)/8-imgHighPoint.getWidth()/2, Calculate_draw_point(tempList.get(i-1).get("tempHigh"), true), null);
				// High labels have their baseline 1 dp above the icon's top, so the text sits
				// above the point.
				canvas.drawText((String)(tempList.get(i-1).get("tempHigh")+getResources().getString(R.string.SmallTemperatureSymbol)) , widthSize*(i*2-1)/8, Calculate_draw_point(tempList.get(i-1).get("tempHigh"), true) - accountDIP(1), textPaint);
			}
		}


	}

	/**
	 * Converts dp to px and truncates the result. At density 2.0, 56 dp gives 112 px.
	 */
	private int accountDIP(int dip_size){
		float px_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip_size, getResources().getDisplayMetrics());
		return (int)px_size;
	}
}
