/*
 * Shows one life-index cell. It sets a value image whenever get_LifeValueResource returns a
 * resource id, and it sets the text from WeatherUtil.getLifeString using the icon code plus one,
 * or "-" when the code is missing.
 */
package com.almero.weather.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almero.weather.R;
import com.almero.weather.common.WeatherUtil;

public class LifeWeatherView extends RelativeLayout{
    
    ImageView icon;
    ImageView value;
    TextView text;
    
    public LifeWeatherView(Context context, String icon , String figure, boolean mPriority) {
        super(context);
        
        Init_view(context);
        // figure must be numeric, and a null result leaves the image as inflated.
        if ( get_LifeValueResource(figure) != null ) value.setImageResource(Integer.parseInt(get_LifeValueResource(figure)));
        
        if ( icon == null || icon.equals("") ) {
            text.setText( "-" );
        
        } else {
           
            
            // The code is shifted by one before lookup, so "3" asks for "4"; a non-numeric code
            // throws NumberFormatException.
            String icon_index = String.valueOf(Integer.parseInt(icon)+1);
            text.setText( WeatherUtil.getLifeString(context, icon_index) );
        }
    }
    
    private void Init_view(Context context) {
        LayoutInflater.from(context).inflate(R.layout.inc_detail_scroll_life, this,true);
        
        icon = (ImageView)findViewById(R.id.img_life_weather_view_icon);
        value = (ImageView)findViewById(R.id.img_life_weather_view_value);
        text = (TextView)findViewById(R.id.txt_life_weather_view_text);
        

        
    }
    
    /**
     * Builds a tab-indented comment. A figure below 7 with a non-negative code gives the life text
     * entry plus the low-index comment, with an extra prefix in Korean; otherwise it uses the
     * comment array entry. A negative code with a figure of 7 or more yields null.
     */
    private String get_LifeComment(Context context, String icon , String figure) {
        String s = null;
        if ( icon == null || icon.equals("") ) {
            s = "\t\t\t-";
        } else {
        
            int value = Integer.parseInt(icon);
            
            if (Integer.parseInt(figure) < 7  && value >=0 ) {
                String[] LifeStrings = context.getResources().getStringArray(R.array.lifeWeatherInfomationText);
                if(WeatherUtil.isLanguage(context) == WeatherUtil.KOREAN) {//ko일경우
                    s = "\t\t\t오늘은 "+LifeStrings[value] +" " + context.getResources().getString(R.string.lifeWeather_low_index_comment);
                } else {
                    s = "\t\t\t"+LifeStrings[value] +  " " + context.getResources().getString(R.string.lifeWeather_low_index_comment);
                }
            } else {
                String[] commentArray = context.getResources().getStringArray(R.array.lifeWeatherComment);
                if ( value >= 0 ){
                    s = "\t\t\t" + commentArray[value];
                }
            }
            
        }
        
        return s;
    }
    
    // No value images are mapped, so this always returns null after validating the figure.
    private String get_LifeValueResource(String cond) {
        int value = Integer.parseInt(cond);
        int Rvalue = -1;
        
        if( Rvalue !=  -1 ) { 
            return String.valueOf(Rvalue);
        } else return null;
    }
    
    
}
