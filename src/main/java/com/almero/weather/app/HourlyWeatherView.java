/*
 * Shows one hourly forecast cell with an hour label, the temperature text and a weather icon.
 * setPoint later restyles the same cell as the highlighted hour.
 */
package com.almero.weather.app;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almero.weather.R;
import com.almero.weather.common.WeatherResource;
import com.almero.weather.common.WeatherUtil;

import java.util.HashMap;

public class HourlyWeatherView extends RelativeLayout{
    /**
     * Raw icon code kept so that setPoint can look up the point variant of the same icon.
     */
    String mIcon;
    TextView hour;
    ImageView icon;
    TextView temp;
    
    public HourlyWeatherView(Context context, HashMap<String, String> date, String icon, String time , String temp) {
        super(context);
        mIcon = icon;
        Init_view(context);
        
        int hourOfDay = WeatherUtil.getHourlyTimeTextUnit(time);
        // An hour of 24 is shown as 0.
        if ( hourOfDay == 24 ) hourOfDay =0;
        
        if( WeatherUtil.isLanguage(context) == WeatherUtil.ENGLISH ) {
            // The hour number is followed by the localized hours suffix, so hour 9 gives "9" plus
            // that string.
            hour.setText( String.format( "%d"+ context.getResources().getString(R.string.hours) , hourOfDay) );
        }else {
            hour.setText( String.format( "%d"+ context.getResources().getString(R.string.hours) , hourOfDay) );
        }
        this.temp.setText(temp);
        this.icon.setImageResource(WeatherResource.getSubIconResID_HDC(icon));
        
    }
    
    private void Init_view(Context context) {
        LayoutInflater.from(context).inflate(R.layout.inc_detail_scroll_hourly, this,true);
        
        icon = (ImageView)findViewById(R.id.img_hourly_weather_view_icon);
        hour = (TextView)findViewById(R.id.txt_hourly_weather_view_hour);
        temp = (TextView)findViewById(R.id.txt_hourly_weather_view_temp);
        
    }
    /**
     * Highlights the cell with a fixed text color and swaps to the point icon for the stored code.
     */
    public void setPoint() {
        hour.setTextColor(Color.parseColor("#ec4124"));
        icon.setImageResource(WeatherResource.getSubIconPointResID(mIcon));
    }
}
