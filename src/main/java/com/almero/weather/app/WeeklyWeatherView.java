/*
 * Builds one row of the weekly forecast from a day string, a condition description and high and
 * low temperatures. The constructor must inflate the layout before it fills any of the five child
 * views.
 */
package com.almero.weather.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almero.weather.R;
import com.almero.weather.common.WeatherResource;
import com.almero.weather.common.WeatherUtil;

public class WeeklyWeatherView extends RelativeLayout {
	
	static final int WEEKLY_WEATHER_MAX_DATA = 4;
	
	// 시간(Mon), 날씨 아이콘, 날씨 상태(Sunny), 최고 기온, 최저 기온
	private TextView time;
	private ImageView icon;
	private TextView state;
	private TextView high_temp;
	private TextView low_temp;

	/**
	 * Init_view runs before any setText, because the view fields stay null until the layout is
	 * inflated. The icon and the condition text both come from szDesc. Each temperature gets the
	 * small temperature symbol appended, so a high of 25 shows as 25 followed by that symbol.
	 */
	public WeeklyWeatherView(Context context,String szTime, String szMasterIcon, String szDesc, int iUmbrella, int iTempHigh, int iTempLow) {
		super(context);
		Init_view(context);
		time.setText(WeatherUtil.getDayShortString(context, szTime));
		icon.setImageResource(WeatherResource.getSubIconResID_HDC(szDesc));
		state.setText(WeatherUtil.getCondString(context, szDesc));
		high_temp.setText(Integer.toString(iTempHigh)+ getResources().getString(R.string.SmallTemperatureSymbol));
		low_temp.setText(Integer.toString(iTempLow)+ getResources().getString(R.string.SmallTemperatureSymbol));
	}
	
	private void Init_view(Context context) {
		// Passing this with attachToRoot true adds the inflated children to this layout, which is
		// why findViewById on this can find them.
		LayoutInflater.from(context).inflate(R.layout.inc_detail_scroll_weekly, this, true);
		time = (TextView) findViewById(R.id.txt_weekly_weather_view_time);
		icon = (ImageView) findViewById(R.id.txt_weekly_weather_view_icon);
		state =  (TextView) findViewById(R.id.txt_weekly_weather_view_state);
		high_temp = (TextView) findViewById(R.id.txt_weekly_weather_view_temp_high);
		low_temp = (TextView) findViewById(R.id.txt_weekly_weather_view_temp_low);
	}

}
