/*
 * Builds one row of the detailed forecast from a string map. It inflates the row layout, chooses
 * the day label and low/high caption by the row index, and sets the weather icon and temperature.
 * The first character of the comparison temperature selects a lower, constant or higher arrow
 * icon. Each row except the last of WEATHER_DATA_MAX shows a divider below it.
 */
package com.almero.weather.app;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almero.weather.R;
import com.almero.weather.common.WeatherResource;

import java.util.HashMap;

public class DetailedWeatherView extends RelativeLayout{

    /**
     * Row count; the row with index 2 is the last and hides its divider.
     */
    private static final int WEATHER_DATA_MAX = 3;
    TextView time;
    TextView time_sub;
    TextView temp;
    TextView comp_temp;
    ImageView icon;
    ImageView comp_icon;
    
    public DetailedWeatherView(Context context, HashMap<String, String> values) {
        super(context);
        Init_view(context);
        // The map must hold a numeric "index", or parseInt throws.
        int index = Integer.parseInt(values.get("index"));
        String[] day_time = getResources().getStringArray(R.array.DetailedWeatherView_str_day);
        String[] day_lowhigh = getResources().getStringArray(R.array.DetailedWeatherView_str_lowhigh);
        
        // Index 1 takes the second entry of both arrays, and every other index, including 0 and 2,
        // takes the first.
        if ( index != 1 ) {
            time_sub.setText(day_lowhigh[0] );
            time.setText( day_time[0] );
        } else {
            time_sub.setText(day_lowhigh[1]);
            time.setText( day_time[1] );
        }
        
        icon.setImageResource(WeatherResource.getSubIconResID_HDC(values.get("icon")));
        
        
        String temp_1 = values.get("temp");
        String Comptemp_result;
        if ( temp_1 == null || temp_1.equals("") ) {
            temp.setText( "-" );
        } else {
            temp.setText( temp_1  + getResources().getString(R.string.SmallTemperatureSymbol));
        }
        Comptemp_result = values.get("comp_temp");
      
        // An empty value shows "-" with 8 dip right padding and no arrow. A leading '-' loses
        // every minus sign and gets the lowest icon, so "-3" shows 3 with the symbol. A leading
        // '0' gets the constant icon, and anything else gets the highest icon.
        if ( Comptemp_result == null || Comptemp_result.equals("") ) {
            comp_temp.setText( "-" );
            comp_temp.setPadding(0, 0,accountDIP(8), 0);
        } else if ( Comptemp_result.charAt(0) == '-') {
            Comptemp_result = Comptemp_result.replaceAll("-", "");
            comp_icon.setImageResource( R.drawable.icon_weather_lowest );
            comp_temp.setText( Comptemp_result   + getResources().getString(R.string.SmallTemperatureSymbol) );
        } else if ( Comptemp_result.charAt(0) == '0'){
            comp_icon.setImageResource( R.drawable.icon_weather_constant );
            comp_temp.setText( Comptemp_result   + getResources().getString(R.string.SmallTemperatureSymbol) );
            
        } else {
            comp_icon.setImageResource( R.drawable.icon_weather_highest );
            comp_temp.setText( Comptemp_result   + getResources().getString(R.string.SmallTemperatureSymbol) );
        }
        
        // For example, index 2 gives 3 == 3, so the divider is GONE.
        if ((index+1) != WEATHER_DATA_MAX ) {
            
            ((LinearLayout)findViewById(R.id.lyr_detailed_weather_view_divider)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout)findViewById(R.id.lyr_detailed_weather_view_divider)).setVisibility(View.GONE);
        }

    }
    
    
    
    /**
     * Inflates with attachToRoot true, so the findViewById calls below search this view's own
     * children; it must run before any field is read.
     */
    private void Init_view(Context context) {
        LayoutInflater.from(context).inflate(R.layout.inc_detail_scroll_detail, this,true);
        
        time = (TextView)findViewById(R.id.txt_detailed_weather_view_time);
        time_sub = (TextView)findViewById(R.id.txt_detailed_weather_view_time_sub);
                
        icon = (ImageView)findViewById(R.id.txt_detailed_weather_view_icon);
        
        temp = (TextView)findViewById(R.id.txt_detailed_weather_view_temp);
        
        comp_temp = (TextView)findViewById(R.id.txt_detailed_weather_view_comptemp);
        comp_icon = (ImageView)findViewById(R.id.img_detailed_weather_view_comptemp);
        
    }
   
    /**
     * Converts dip to pixels at the current density and truncates; 8 dip at density 2.0 gives 16
     * px.
     */
    public int accountDIP( int dip_size) {
        float px_size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip_size, getResources().getDisplayMetrics());
        return (int)px_size;
    }
    
}
