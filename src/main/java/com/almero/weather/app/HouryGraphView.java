/*
 * Draws a line graph of hourly high temperatures. Each list entry becomes a marker in a 66 dip
 * column, placed lower the further it falls below the maximum, labeled with its value and joined
 * by a line to the next entry. The constructor fixes the view size and a vertical band by
 * orientation, derives a per-degree step from the temperature range, and chooses a reference
 * width. onDraw then maps values through Calculate_draw_point and column indexes through
 * getXpoint.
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
import com.almero.weather.common.WeatherUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HouryGraphView extends View{

    /**
     * Width of one hourly column in dip, used for horizontal spacing.
     */
    public final static int HOURLY_CELL_WIDTH = 66;
    private int maxTemp;
    /**
     * Vertical band in dip: START is the y of the maximum, END the lowest y allowed, and CENTER
     * the y used when the step is 0.
     */
    private int CENTER_HIGH_TEMP_POINT;
    private int START_HIGH_TEMP_POINT;
    private int END_HIGH_TEMP_POINT;
    
    private int averageTemp=0;
    private ArrayList<HashMap<String, Integer>> tempList;
    private int INTERVAL_POINT;
    private Bitmap imgHighPoint;
    private Context mContext;
    
    float widthSize;
    
    
    public HouryGraphView(Context context, ArrayList<HashMap<String, Integer>> _tempList ,Boolean mPortrait) {
        super(context);
        mContext = context;
        
        if(mPortrait) {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams( accountDIP(1584) ,accountDIP(62));
            this.setLayoutParams(rlParams);
            CENTER_HIGH_TEMP_POINT = 34;
            START_HIGH_TEMP_POINT = 13;
            END_HIGH_TEMP_POINT = 58;
            
        } else {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT ,accountDIP(76));
            this.setLayoutParams(rlParams);
            CENTER_HIGH_TEMP_POINT = 21;
            START_HIGH_TEMP_POINT = 9;
            END_HIGH_TEMP_POINT = 33;
            // Overwritten by getIntervalPoint a few lines later.
            INTERVAL_POINT = 2;
            
        }
        
        tempList = _tempList;
        // Must come after tempList is set, since getIntervalPoint reads it and also sets maxTemp.
        INTERVAL_POINT = getIntervalPoint();
            
        imgHighPoint= BitmapFactory.decodeResource(context.getResources() , R.drawable.icon_timedetail_point);

        if (mPortrait) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // In portrait the reference width is the full display width in pixels; in landscape it
            // is 307 dip in pixels.
            widthSize = (float) display.getWidth();
        } else {            
            widthSize = accountDIP(307);
            
        }
        
        
    }
    
    
    /**
     * Computes START + (maxTemp − temp) × step, clamps it to [START, END] and converts it to
     * pixels. In portrait with max 20 and min 15, the step is 45/5 = 9, so 17 maps to 13 + 27 = 40
     * dip. A step of 0 puts every point at CENTER, and a false flag yields 0.
     */
    public int Calculate_draw_point(int temp, boolean bHighTemp ) {
        int value =0 ;
        if ( bHighTemp ) {
            if ( INTERVAL_POINT == 0 ) {
                value = CENTER_HIGH_TEMP_POINT;
            } else {
                value = START_HIGH_TEMP_POINT + (( maxTemp - temp )* INTERVAL_POINT);
            }
            
            if ( value > END_HIGH_TEMP_POINT ) {
                value = END_HIGH_TEMP_POINT;
            } else if ( value < START_HIGH_TEMP_POINT ){
                value = START_HIGH_TEMP_POINT;
            }
            
        }
        return accountDIP( value );
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Draw_highTemp_graph(canvas);
    }
    
    
    private void Draw_highTemp_graph(Canvas canvas) {
        int noReadTempCnt =0;
        // Reset on each draw because the field accumulates.
        averageTemp=0;
        
        for ( int i = 0 ; i < tempList.size() ; i++ ) {
            if ( tempList.get(i).get("tempHigh")==null) { 
                noReadTempCnt++;
            } else {
                Integer temp_2=tempList.get(i).get("tempHigh") ;
                if ( temp_2 != null ) averageTemp += temp_2;
            }
        }
        // Divides by the count of non-null highs; an empty list or a list of all nulls throws
        // ArithmeticException.
        averageTemp = averageTemp / (tempList.size()-noReadTempCnt);
        
        Paint paint = new Paint();
        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#e5000000"));
        textPaint.setTextSize(accountDIP(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
        

        paint.setColor( Color.parseColor("#4f4f4f"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);

        
        // i is 1-based: entry i−1 is drawn at column i. A line to column i+1 is drawn only if the
        // next entry exists and is non-null, offset by half the marker height so that it runs
        // through marker centers. The text baseline sits 1 dip above the marker's top.
        for ( int i = 1; i <= tempList.size() ; i++ ) {
            if ( tempList.get(i-1).get("tempHigh") != null) {
                if( (i != tempList.size()) && (tempList.get(i).get("tempHigh")  != null)) 
                    canvas.drawLine( getXpoint(i), Calculate_draw_point(tempList.get(i-1).get("tempHigh") , true)+(imgHighPoint.getHeight()/2), getXpoint(i+1), Calculate_draw_point(tempList.get(i).get("tempHigh"), true)+(imgHighPoint.getHeight()/2), paint);
                
                canvas.drawBitmap(imgHighPoint,  getXpoint(i) -(imgHighPoint.getWidth()/2),  Calculate_draw_point(tempList.get(i-1).get("tempHigh") , true) , null );
                canvas.drawText(String.valueOf( String.valueOf(tempList.get(i-1).get("tempHigh")) + getResources().getString(R.string.SmallTemperatureSymbol)) , getXpoint(i) , Calculate_draw_point(tempList.get(i-1).get("tempHigh"), true) - accountDIP(1) ,textPaint);
            }
        }
        
        
    }

    
   
    private int accountDIP( int dip_size) {
        float px_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip_size, getResources().getDisplayMetrics());
        return (int)px_size;
    }
    
    /**
     * The x of column i is (i−1) columns plus a first offset of widthSize / (widthDip×2/66) minus
     * 2 dip. For example, with 720 px, a widthDip of 360 and density 2: 720/10 = 72, minus 4 gives
     * 68 px, and column 2 is at 200 px. A widthDip of 0 returns 0.
     */
    private float getXpoint( int i ) {
        int widthDip = WeatherUtil.getDIPFromPixel(mContext, widthSize );
        float retX = 0;
        
        if( widthDip != 0 ){
            retX = (float)(((i-1) *accountDIP(HOURLY_CELL_WIDTH)) + ((widthSize /  (widthDip*2/HOURLY_CELL_WIDTH )) -accountDIP(2)) );
        }
        
        return retX;
    }
   
    /**
     * Every entry needs a non-null tempHigh, and the list must be non-empty, or unboxing throws.
     * The step uses integer division, so a range wider than the band, such as 50 degrees against
     * 45 dip, truncates to 0.
     */
    private int getIntervalPoint() {
        maxTemp = tempList.get(0).get("tempHigh");
        int minTemp = tempList.get(0).get("tempHigh");
        float interval =0 ;
        
        for ( int i = 0; i < tempList.size() ; i++) {
            if ( maxTemp <= tempList.get(i).get("tempHigh")  ) maxTemp = tempList.get(i).get("tempHigh") ;
            if ( minTemp >= tempList.get(i).get("tempHigh")  ) minTemp = tempList.get(i).get("tempHigh");
        }
        
        if ( maxTemp == minTemp ) {
            interval = 0;
        } else {
            interval = (float)((END_HIGH_TEMP_POINT-START_HIGH_TEMP_POINT) /  (maxTemp - minTemp));
        }
        
        
        return (int)interval;
    }
    
}
