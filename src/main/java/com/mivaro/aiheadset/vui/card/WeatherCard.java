/*
 * Renders one weather result as a card. setWeatherData parses the JSON content of a
 * WeatherResponseItem into a WeatherInfo with Gson, then fills an icon, city, day label, condition
 * text, air quality and a high/low temperature line. The views and the table that maps condition
 * strings to icon resources are set up once in the constructor through initView, so setWeatherData
 * relies on that having run. The icon comes from getDesImage, which falls back to the cloudy icon
 * when the condition text has no entry.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.vui.bean.WeatherResponseItem;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class WeatherCard extends RelativeLayout {


    private Context context;

    private ImageView weatherImg;
    private TextView weatherCity;
    private TextView weatherDate;
    private TextView weatherStatus;
    private TextView weatherAirCondition;
    private TextView weatherTempRange;
    private String format;
    private String to;
    private String go;
    private static final String TOMORROW = "明天";
    /**
     * Label shown in the date view when the date falls on the current day.
     */
    private static final String TODAY = "今天";

    /**
     * The other two constructors delegate here, the two-argument one with defStyleAttr 0, so this
     * is the only place initView runs.
     */
    public WeatherCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();

    }

    /**
     * Seven string resource ids handed to DateTimeUtil.getDay, which builds the label for dates
     * other than today.
     */
    private Integer[] weekDays = {R.string.week0,R.string.week1,R.string.week2,R.string.week3,R.string.week4,R.string.week5,R.string.week6};

    public WeatherCard(Context context) {
        this(context, null);
    }

    public WeatherCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setWeatherData(WeatherResponseItem item) {

        // The item carries the weather as a JSON string in its content rather than as fields, so
        // it is parsed on each call.
        String content = item.getContent();
        Gson gson = new Gson();
        WeatherInfo weatherInfo = gson.fromJson(content, WeatherInfo.class);

        // The same atmosphere text picks the icon here and is shown unchanged in the status view
        // below.
        weatherImg.setImageResource(getDesImage(weatherInfo.getAtmosphere()));
        weatherCity.setText(weatherInfo.getCity());        

        String date = weatherInfo.getDate();
        // This local shadows the field named format; only the fixed yyyy-MM-dd pattern is used to
        // read the date.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date ftime = null;
        try {
            // A ParseException is only logged; ftime then stays null and the date view keeps
            // whatever text it had.
            ftime = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if(ftime != null){
            // Today shows the TODAY label; any other day gets the text from DateTimeUtil.getDay.
            if(DateTimeUtil.isToday(ftime)){
                weatherDate.setText(TODAY);
            }else{
                String day = DateTimeUtil.getDay(context, ftime,weekDays);
                weatherDate.setText(day);
            }
        }

        weatherStatus.setText(weatherInfo.getAtmosphere());        
        weatherAirCondition.setText(weatherInfo.getAirQuality());        
        // Joins high and low with degree signs and a slash, so a high of 30 and a low of 22 reads
        // 30°/22°.
        weatherTempRange.setText(weatherInfo.getHigh()+"°/"+weatherInfo.getLow()+"°");        
    }


    /**
     * 初始化View
     */
    private void initView() {
        // Attaches layout_weather_view directly to this card, so the findViewById calls below
        // search inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_weather_view, this, true);

        weatherImg = findViewById(R.id.weather_img);
        weatherCity = findViewById(R.id.weather_city);
        weatherDate = findViewById(R.id.weather_date);
        weatherStatus = findViewById(R.id.weather_status);
        weatherAirCondition = findViewById(R.id.weather_air_condition);
        weatherTempRange = findViewById(R.id.weather_temp_range);

        // The to and go resources are the separators that getDesImage looks for.
        format = context.getString(R.string.ymd);
        to = context.getString(R.string.to);
        go = context.getString(R.string.go);
        // Keys are condition strings from resources, so a lookup matches only when the text in the
        // weather data equals one of them exactly.
        imageMap = new HashMap<>();
        imageMap.put(context.getString(R.string.sun),R.mipmap.icon_weather_fine); //晴
        imageMap.put(context.getString(R.string.cloudy),R.mipmap.icon_weather_cloudy); //多云
        imageMap.put(context.getString(R.string.cloudys),R.mipmap.icon_weather_shade); //阴天
        imageMap.put(context.getString(R.string.shower),R.mipmap.icon_weather_shower); //阵雨
        imageMap.put(context.getString(R.string.thunderstorms),R.mipmap.icon_weather_thundershower); //雷阵雨
        imageMap.put(context.getString(R.string.thunderstorms_with_hail),R.mipmap.icon_weather_thundershowerhail); //雷阵雨伴有冰雹
        imageMap.put(context.getString(R.string.sleet),R.mipmap.icon_weather_sleet); //雨夹雪
        imageMap.put(context.getString(R.string.light_rain),R.mipmap.icon_weather_lightrain); //小雨
        imageMap.put(context.getString(R.string.rain),R.mipmap.icon_weather_moderaterain); //中雨
        imageMap.put(context.getString(R.string.heavy_rain),R.mipmap.icon_weather_heavyrain); //大雨
        imageMap.put(context.getString(R.string.rainstorm),R.mipmap.icon_weather_rainstorm); //暴雨

        imageMap.put(context.getString(R.string.heavy_heavy_rain),R.mipmap.icon_weather_downpour); //大暴雨
        imageMap.put(context.getString(R.string.heavy_heavy_heavy_rain),R.mipmap.icon_weather_torrentialrain); //特大暴雨
        imageMap.put(context.getString(R.string.snow_showers),R.mipmap.icon_weather_snowshower); //阵雪
        imageMap.put(context.getString(R.string.snow),R.mipmap.icon_weather_lightsnow); //小雪
        imageMap.put(context.getString(R.string.middle_snow),R.mipmap.icon_weather_moderatesnow); //中雪
        imageMap.put(context.getString(R.string.big_snow),R.mipmap.icon_weather_heavysnow); //大雪
        imageMap.put(context.getString(R.string.heavy_snow),R.mipmap.icon_weather_blizzard); //暴雪

        imageMap.put(context.getString(R.string.fog),R.mipmap.icon_weather_fog); //雾
        imageMap.put(context.getString(R.string.frozen_rain),R.mipmap.icon_weather_freezingrain); //冻雨
        imageMap.put(context.getString(R.string.sandstorms),R.mipmap.icon_weather_sandstorm); //沙尘暴
        imageMap.put(context.getString(R.string.floating_dust),R.mipmap.icon_weather_floatingdust); //浮尘
        imageMap.put(context.getString(R.string.jansha),R.mipmap.icon_weather_blowingsand); //扬沙

        imageMap.put(context.getString(R.string.strong_dust_storms),R.mipmap.icon_weather_sandstormbig); //强沙尘暴
        imageMap.put(context.getString(R.string.dust_strom),R.mipmap.icon_weather_haze); //霾
    }

    /**
     * Condition text to icon resource id; filled only in initView.
     */
    private HashMap<String,Integer> imageMap;

    /**
     * When the text contains the to separator, the key becomes everything from the separator's
     * first index plus one. For example, with to found at index 2 in a five-character text, the
     * key is the characters at 3 and 4. The go check runs second, so if both occur the go split
     * wins.
     */
    private Integer getDesImage(String description){
        int result ;
        try{
            // the icon is looked up by the part after the "to" or "go" separator of the original text
            String key = description;
            if (description.indexOf(to)!= -1){
                int toIndex = description.indexOf(to);

                int length = description.length();
                key = description.substring(toIndex+1,length);
            }
            if (description.indexOf(go)!= -1){
                int goIndex = description.indexOf(go);

                int descriptionLength = description.length();
                key = description.substring(goIndex+1,descriptionLength);
            }
            // A key not in the map yields null, and unboxing it into int throws. That exception,
            // like one from a null description, lands in the catch and gives the cloudy icon.
            result = imageMap.get(key);
        }
        catch(Exception e){
            result = R.mipmap.icon_weather_cloudy;
        }


        return result;
    }
}
