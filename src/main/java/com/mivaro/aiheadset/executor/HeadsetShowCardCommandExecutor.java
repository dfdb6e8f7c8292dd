/*
 * Shows the card results of voice commands on the headset UI. Each supported card type is handed
 * to the event firer, mostly together with the command's spoken text, and the listener is then
 * told of success. Card types it does not handle return false at once without firing any UI event
 * or calling the listener. For handled types the return value is true only when a listener was
 * present and notified.
 */
package com.mivaro.aiheadset.executor;

import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.voicecontroller.bean.card.AirQualityInfo;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo;
import com.mivaro.voicecontroller.bean.card.DateTimeCardInfo;
import com.mivaro.voicecontroller.bean.card.ImageCardInfo;
import com.mivaro.voicecontroller.bean.card.ImageTextCardInfo;
import com.mivaro.voicecontroller.bean.card.LifeInfo;
import com.mivaro.voicecontroller.bean.card.StockInfo;
import com.mivaro.voicecontroller.bean.card.TextCardInfo;
import com.mivaro.voicecontroller.bean.card.TrafficInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;
import com.mivaro.voicecontroller.command.ShowCardCommand;
import com.mivaro.voicecontroller.command.ShowPoemCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.ShowCardCommandExecutor;

/**
 * 展示卡片指令执行器
 */
public class HeadsetShowCardCommandExecutor extends ShowCardCommandExecutor {

    /**
     * Receives every UI event this executor raises; it is set only in the constructor.
     */
    private IUiEventFirer uiEventFirer;

    public HeadsetShowCardCommandExecutor(IUiEventFirer uiEventFirer) {
        this.uiEventFirer = uiEventFirer;
    }

    /**
     * Date-time cards are not shown on the headset: no UI event, no listener call, and false is
     * returned.
     */
    @Override
    protected boolean showDateTimeCardInfo(ShowCardCommand command, DateTimeCardInfo dateTimeCardInfo, CommandExecuteListener listener) {
        return false;
    }

    @Override
    protected boolean showAirQualityInfo(ShowCardCommand command, AirQualityInfo airQualityInfo, CommandExecuteListener listener) {
        return false;
    }

    /**
     * Text cards are shown only as the command's recommended output string.
     */
    @Override
    protected boolean showTextCardInfo(ShowCardCommand command, TextCardInfo textCardInfo, CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    /**
     * Baike cards fire only the card itself, with no separate string result.
     */
    @Override
    protected boolean showBaikeInfo(ShowCardCommand command, BaikeInfo baikeInfo, CommandExecuteListener listener) {
        uiEventFirer.fireBaikeInfo(baikeInfo);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    /**
     * Image and image-text cards, like traffic, life, stock, air-quality and date-time cards, fire
     * nothing and leave the listener untouched.
     */
    @Override
    protected boolean showImageCardInfo(ShowCardCommand command, ImageCardInfo imageCardInfo, CommandExecuteListener listener) {
        return false;
    }

    @Override
    protected boolean showImageTextCardInfo(ShowCardCommand command, ImageTextCardInfo imageTextCardInfo, CommandExecuteListener listener) {
        return false;
    }

    /**
     * Weather shows the spoken text first, then the weather card; the same text-then-card order is
     * used for the constellation and weather-list cards.
     */
    @Override
    protected boolean showWeatherInfo(ShowCardCommand command, WeatherInfo weatherInfo, CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        uiEventFirer.fireWeatherInfo(weatherInfo);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    @Override
    protected boolean showTrafficInfo(ShowCardCommand command, TrafficInfo trafficInfo, CommandExecuteListener listener) {
        return false;
    }

    @Override
    protected boolean showLifeInfo(ShowCardCommand command, LifeInfo lifeInfo, CommandExecuteListener listener) {
        return false;
    }

    /**
     * Fortune, match and detail each go to a separate firer method rather than one shared
     * constellation event.
     */
    @Override
    protected boolean showConstellationFortune(ShowCardCommand command, ConstellationFortuneInfo constellationFortuneInfo, CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        uiEventFirer.fireConstellationFortune(constellationFortuneInfo);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    @Override
    protected boolean showConstellationMatch(ShowCardCommand command, ConstellationMatchInfo constellationMatchInfo, CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        uiEventFirer.fireConstellationMatch(constellationMatchInfo);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    @Override
    protected boolean showConstellationDetail(ShowCardCommand command, ConstellationDetailInfo constellationDetailInfo, CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        uiEventFirer.fireConstellationDetail(constellationDetailInfo);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    /**
     * Poem lists arrive in a ShowPoemCommand and use its tips as the spoken text instead of the
     * recommended output.
     */
    @Override
    protected boolean showAncientPoemList(ShowPoemCommand command, AncientPoemList ancientPoemList, CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(command.getTips());
        uiEventFirer.firePeotries(ancientPoemList);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    /**
     * Multi-day weather lists go to their own firer event, apart from the single-day weather card.
     */
    @Override
    protected boolean showWeatherList(ShowCardCommand command, WeatherList weatherList, CommandExecuteListener listener) {
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        uiEventFirer.fireWeatherList(weatherList);
        if (listener != null) {
            listener.onSuccess(command);
            return true;
        }
        return false;
    }

    @Override
    protected boolean showStockInfo(ShowCardCommand command, StockInfo stockInfo, CommandExecuteListener listener) {
        return false;
    }

    /**
     * init and release are empty; the executor keeps no state beyond the firer.
     */
    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

}
