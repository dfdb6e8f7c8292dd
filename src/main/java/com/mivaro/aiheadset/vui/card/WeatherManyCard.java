/*
 * Renders a weather card from one JSON payload. setWeatherManyData parses the item's content with
 * Gson into a WeatherList, shows entry 0 in the large header (icon, city, day label, condition,
 * air quality, current temperature and high/low range) and entries 1 to 4 in four forecast rows.
 * Each row gets a day label, a month-day date, an icon and a high/low range. initView runs from
 * the chained constructors: it inflates the layout, caches every child view and builds imageMap,
 * and setWeatherManyData reads all of those fields. getDesImage turns a condition string into an
 * icon id through imageMap.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.utils.DateTimeUtil;
import com.mivaro.aiheadset.vui.bean.WeatherResponseListItem;
import com.mivaro.voicecontroller.bean.card.WeatherList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class WeatherManyCard extends RelativeLayout {

    private static final String TOMORROW = "明天";
    /**
     * Shown as the header's day label when entry 0's date is the current day; other dates get a
     * label from DateTimeUtil.getDay instead.
     */
    private static final String TODAY = "今天";
    private Context context;
    private TextView weatherAirCondition;
    private TextView weatherStatus;
    private TextView weatherTemp;
    private TextView weatherTempRange;
    private ImageView weatherImg;
    private TextView weatherCity;
    private TextView weatherDate;

    private LinearLayout forcast_item1;
    private LinearLayout forcast_item2;
    private LinearLayout forcast_item3;
    private LinearLayout forcast_item4;

    private TextView tvWeek1;
    private TextView tv_date1;
    private ImageView ivWeather1;
    private TextView tvTemp1;

    private TextView tvWeek2;
    private TextView tv_date2;
    private ImageView ivWeather2;
    private TextView tvTemp2;

    private TextView tvWeek3;
    private TextView tv_date3;
    private ImageView ivWeather3;
    private TextView tvTemp3;

    private TextView tvWeek4;
    private TextView tv_date4;
    private ImageView ivWeather4;
    private TextView tvTemp4;

    /**
     * Separator strings loaded from resources in initView; getDesImage keeps only the text after
     * them before looking up an icon.
     */
    private String to;
    private String go;
    /**
     * Maps condition text, as read from the current locale's string resources, to an icon id. Keys
     * must match the data's atmosphere text exactly, and if two resources hold the same text the
     * later put wins.
     */
    private HashMap<String, Integer> imageMap;

    /**
     * Seven weekday string resource ids, handed to DateTimeUtil.getDay together with a date to
     * build a day label.
     */
    private Integer[] weekDays = new Integer[]{
            R.string.week0 ,
            R.string.week1 ,
            R.string.week2 ,
            R.string.week3 ,
            R.string.week4 ,
            R.string.week5 ,
            R.string.week6 ,
    };

    private String format;

    public WeatherManyCard(Context context) {
        this(context, null);
    }

    public WeatherManyCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Keeps the context for the DateTimeUtil.getDay calls in setWeatherManyData, then builds the
     * view tree; both must be done before any data is set.
     */
    public WeatherManyCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }


    /**
     * The parsed list must hold entries at indexes 0 through 4, since each is read with no size
     * check. A date that fails to parse is printed and skipped, leaving that label's previous
     * text. The icon and temperatures for the same entry are still set.
     */
    public void setWeatherManyData(WeatherResponseListItem item) {
        String content = item.getContent();
        WeatherList list = new Gson().fromJson(content, WeatherList.class);
         weatherImg.setImageResource(getDesImage(list.get(0).getAtmosphere()));
        weatherCity.setText(list.get(0).getCity());
        String dateStr = list.get(0).getDate();
        // Dates are expected as year-month-day separated by dashes; this one local parser is
        // reused for all five entries.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // When the date is null because parsing failed, the header day label keeps whatever text
        // it already had.
        if(date != null) {
            if(DateTimeUtil.isToday(date)) {
                weatherDate.setText(TODAY);
            } else {
                String day = DateTimeUtil.getDay(context, date, weekDays);
                weatherDate.setText(day);
            }
        }

        weatherStatus.setText(list.get(0).getAtmosphere());
        weatherAirCondition.setText(list.get(0).getAirQuality());
        weatherTemp.setText(String.valueOf(list.get(0).getCurrentTemp()) + "°");

        // For example, a high of 30 and a low of 20 give "30°/20°"; the values are joined as they
        // come, with no rounding.
        weatherTempRange.setText(list.get(0).getHigh() + "°" + "/" + list.get(0).getLow() + "°");

        // Forecast rows 1 to 4 repeat the same steps for entries 1 to 4. Unlike the header, they
        // call getDay without the isToday check and also show a month-day date.
        String dateStr1 = list.get(1).getDate();
        try {
            Date parse1 = format.parse(dateStr1);
            String day1 = DateTimeUtil.getDay(context, parse1, weekDays);
            tvWeek1.setText(day1);
            String formatDate1 = DateTimeUtil.formatDate(parse1, "MM-dd");
            tv_date1.setText(formatDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Set outside the try, so the icon and range still appear when the date fails to parse.
        ivWeather1.setImageResource(getDesImage(list.get(1).getAtmosphere()));
        tvTemp1.setText(list.get(1).getHigh() + "°" + "/" + list.get(1).getLow() + "°");

        String dateStr2 = list.get(2).getDate();
        try {
            Date parse2 = format.parse(dateStr2);
            String day2 = DateTimeUtil.getDay(context, parse2, weekDays);
            tvWeek2.setText(day2);
            String formatDate2 = DateTimeUtil.formatDate(parse2, "MM-dd");
            tv_date2.setText(formatDate2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ivWeather2.setImageResource(getDesImage(list.get(2).getAtmosphere()));
        tvTemp2.setText(list.get(2).getHigh() + "°" + "/" + list.get(2).getLow() + "°");

        String dateStr3 = list.get(3).getDate();
        try {
            Date parse3 = format.parse(dateStr3);
            String day3 = DateTimeUtil.getDay(context, parse3, weekDays);
            tvWeek3.setText(day3);
            String formatDate3 = DateTimeUtil.formatDate(parse3, "MM-dd");
            tv_date3.setText(formatDate3);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ivWeather3.setImageResource(getDesImage(list.get(3).getAtmosphere()));
        tvTemp3.setText(list.get(3).getHigh() + "°" + "/" + list.get(3).getLow() + "°");

        String dateStr4= list.get(4).getDate();
        try {
            Date parse4 = format.parse(dateStr4);
            String day4 = DateTimeUtil.getDay(context, parse4, weekDays);
            tvWeek4.setText(day4);
            String formatDate4 = DateTimeUtil.formatDate(parse4, "MM-dd");
            tv_date4.setText(formatDate4);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ivWeather4.setImageResource(getDesImage(list.get(4).getAtmosphere()));
        tvTemp4.setText(list.get(4).getHigh() + "°" + "/" + list.get(4).getLow() + "°");
    }


    private void initView(Context context) {
        // Passing true attaches the inflated views to this card, which lets the findViewById calls
        // below reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_many_weather_view, this, true);

         weatherImg = (ImageView) findViewById(R.id.weather_img);
         weatherCity = (TextView) findViewById(R.id.weather_city);
         weatherDate = (TextView) findViewById(R.id.weather_date);
         weatherStatus = (TextView) findViewById(R.id.weather_status);
         weatherAirCondition = (TextView) findViewById(R.id.weather_air_condition);
         weatherTemp = (TextView) findViewById(R.id.weather_temp);
         weatherTempRange = (TextView) findViewById(R.id.weather_temp_range);

        forcast_item1 = (LinearLayout) findViewById(R.id.forcast_item1);
        forcast_item2 = (LinearLayout) findViewById(R.id.forcast_item2);
        forcast_item3 = (LinearLayout) findViewById(R.id.forcast_item3);
        forcast_item4 = (LinearLayout) findViewById(R.id.forcast_item4);

        // The four forecast rows share child ids, so each child is looked up inside its own row; a
        // lookup on the card itself would return the first row's views every time.
        tvWeek1 = (TextView) forcast_item1.findViewById(R.id.tv_week);
        ivWeather1 = (ImageView) forcast_item1.findViewById(R.id.iv_weather);
        tvTemp1 = (TextView) forcast_item1.findViewById(R.id.tv_temp);
        tv_date1 = (TextView) forcast_item1.findViewById(R.id.tv_date);

        tvWeek2 = (TextView) forcast_item2.findViewById(R.id.tv_week);
        tv_date2 = (TextView) forcast_item2.findViewById(R.id.tv_date);
        ivWeather2 = (ImageView) forcast_item2.findViewById(R.id.iv_weather);
        tvTemp2 = (TextView) forcast_item2.findViewById(R.id.tv_temp);

        tvWeek3 = (TextView) forcast_item3.findViewById(R.id.tv_week);
        tv_date3 = (TextView) forcast_item3.findViewById(R.id.tv_date);
        ivWeather3 = (ImageView) forcast_item3.findViewById(R.id.iv_weather);
        tvTemp3 = (TextView) forcast_item3.findViewById(R.id.tv_temp);

        tvWeek4 = (TextView) forcast_item4.findViewById(R.id.tv_week);
        tv_date4 = (TextView) forcast_item4.findViewById(R.id.tv_date);
        ivWeather4 = (ImageView) forcast_item4.findViewById(R.id.iv_weather);
        tvTemp4 = (TextView) forcast_item4.findViewById(R.id.tv_temp);

        format = context.getString(R.string.ymd);
        to = context.getString(R.string.to);
        go = context.getString(R.string.go);

        // Lookups in getDesImage see only these entries, and any other condition text gets the
        // fallback icon.
        imageMap = new HashMap<>();
        imageMap.put(context.getString(R.string.sun), R.mipmap.icon_weather_fine);
        imageMap.put(context.getString(R.string.cloudy), R.mipmap.icon_weather_cloudy);
        imageMap.put(context.getString(R.string.cloudys), R.mipmap.icon_weather_shade);
        imageMap.put(context.getString(R.string.shower), R.mipmap.icon_weather_shower);
        imageMap.put(context.getString(R.string.thunderstorms), R.mipmap.icon_weather_thundershower);
        imageMap.put(context.getString(R.string.thunderstorms_with_hail), R.mipmap.icon_weather_thundershowerhail);
        imageMap.put(context.getString(R.string.sleet), R.mipmap.icon_weather_sleet);
        imageMap.put(context.getString(R.string.light_rain), R.mipmap.icon_weather_lightrain);

        imageMap.put(context.getString(R.string.rain), R.mipmap.icon_weather_moderaterain);
        imageMap.put(context.getString(R.string.heavy_rain), R.mipmap.icon_weather_heavyrain);
        imageMap.put(context.getString(R.string.rainstorm), R.mipmap.icon_weather_rainstorm);
        imageMap.put(context.getString(R.string.heavy_heavy_rain), R.mipmap.icon_weather_downpour);
        imageMap.put(context.getString(R.string.heavy_heavy_heavy_rain), R.mipmap.icon_weather_torrentialrain);
        imageMap.put(context.getString(R.string.snow_showers), R.mipmap.icon_weather_snowshower);
        imageMap.put(context.getString(R.string.snow), R.mipmap.icon_weather_lightsnow);
        imageMap.put(context.getString(R.string.middle_snow), R.mipmap.icon_weather_moderatesnow);
        imageMap.put(context.getString(R.string.big_snow), R.mipmap.icon_weather_heavysnow);
        imageMap.put(context.getString(R.string.heavy_snow), R.mipmap.icon_weather_blizzard);
        imageMap.put(context.getString(R.string.fog), R.mipmap.icon_weather_fog);
        imageMap.put(context.getString(R.string.frozen_rain), R.mipmap.icon_weather_freezingrain);
        imageMap.put(context.getString(R.string.sandstorms), R.mipmap.icon_weather_sandstorm);
        imageMap.put(context.getString(R.string.floating_dust), R.mipmap.icon_weather_floatingdust);
        imageMap.put(context.getString(R.string.jansha), R.mipmap.icon_weather_blowingsand);
        imageMap.put(context.getString(R.string.strong_dust_storms), R.mipmap.icon_weather_sandstormbig);
        imageMap.put(context.getString(R.string.dust_strom), R.mipmap.icon_weather_haze);
    }

    // Uses the part after the "to"/"go" separators; unknown or null weather falls back to cloudy.
    private Integer getDesImage(String weather) {
        // The catch below is what produces the fallback. A null weather throws at indexOf, and a
        // key missing from imageMap makes get return null, so intValue throws.
        try {
            String w = "";
            if(weather.indexOf(to) != -1) {
                // Only the first occurrence of to is used, and the cut starts one character past
                // where it begins. So for a one-character separator, "A" + to + "B" yields "B".
                w = weather.substring(weather.indexOf(to) + 1, weather.length());
            } else {
                w = weather;
            }

            String weather2 = "";
            // The go separator is searched the same way in what remains after the to step, so both
            // prefixes can be stripped in turn.
            if(w.indexOf(go) != -1){
                weather2 =  w.substring(w.indexOf(go) + 1, w.length());
            } else {
                weather2 = w;
            }

            return imageMap.get(weather2).intValue();
        } catch (Exception e) {
            return R.mipmap.icon_weather_cloudy;
        }
    }

}
