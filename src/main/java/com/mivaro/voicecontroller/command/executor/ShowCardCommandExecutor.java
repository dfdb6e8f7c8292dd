/*
 * Routes a ShowCardCommand by the runtime type of its CardInfo to one abstract show hook per card
 * kind, passing the card already cast. The hook's boolean is returned as is, so false makes
 * CommandExecutors call onFailed. A missing card or an unrecognised card type also returns false,
 * so subclasses only implement the per-kind hooks and need no type tests of their own.
 */
package com.mivaro.voicecontroller.command.executor;

import android.support.annotation.Nullable;

import com.mivaro.voicecontroller.bean.card.AirQualityInfo;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;
import com.mivaro.voicecontroller.bean.card.CardInfo;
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

public abstract class ShowCardCommandExecutor implements ICommandExecutor<ShowCardCommand> {
    @Override
    public boolean execute(ShowCardCommand command, @Nullable CommandExecuteListener executeListener) {
        // A null card skips every test and falls through to the false return below, which the
        // caller reports as a failure.
        CardInfo cardInfo = command.getCardInfo();
        if (cardInfo != null) {
            // The tests run top to bottom and the first match wins. A card type that extends
            // another listed type must be tested before that type, or it lands in the parent
            // type's hook.
            if (cardInfo instanceof WeatherList) {
                return showWeatherList(command, (WeatherList) cardInfo, executeListener);
            } else if (cardInfo instanceof WeatherInfo) {
                return showWeatherInfo(command, (WeatherInfo) cardInfo, executeListener);
            } else if (cardInfo instanceof DateTimeCardInfo) {
                return showDateTimeCardInfo(command, (DateTimeCardInfo) cardInfo, executeListener);
            } else if (cardInfo instanceof LifeInfo) {
                return showLifeInfo(command, (LifeInfo) cardInfo, executeListener);
            } else if (cardInfo instanceof StockInfo) {
                return showStockInfo(command, (StockInfo) cardInfo, executeListener);
            } else if (cardInfo instanceof TrafficInfo) {
                return showTrafficInfo(command, (TrafficInfo) cardInfo, executeListener);
            } else if (cardInfo instanceof ImageCardInfo) {
                // ImageCardInfo, ImageTextCardInfo and TextCardInfo are tested in that order, so
                // an object matching more than one of them reaches only the first.
                return showImageCardInfo(command, (ImageCardInfo) cardInfo, executeListener);
            } else if (cardInfo instanceof ImageTextCardInfo) {
                return showImageTextCardInfo(command, (ImageTextCardInfo) cardInfo, executeListener);
            } else if (cardInfo instanceof TextCardInfo) {
                return showTextCardInfo(command, (TextCardInfo) cardInfo, executeListener);
            } else if (cardInfo instanceof AirQualityInfo) {
                return showAirQualityInfo(command, (AirQualityInfo) cardInfo, executeListener);
            } else if (cardInfo instanceof AncientPoemList) {
                // Only this branch narrows the command as well. A card of this type inside a
                // command that is not a ShowPoemCommand throws ClassCastException instead of
                // returning false.
                return showAncientPoemList((ShowPoemCommand) command, (AncientPoemList) cardInfo, executeListener);
            } else if (cardInfo instanceof BaikeInfo) {
                return showBaikeInfo(command, (BaikeInfo) cardInfo, executeListener);
            } else if (cardInfo instanceof ConstellationDetailInfo) {
                // Each of the three constellation card kinds gets its own hook, tested in the
                // order detail, match, then fortune.
                return showConstellationDetail(command, (ConstellationDetailInfo) cardInfo, executeListener);
            } else if (cardInfo instanceof ConstellationMatchInfo) {
                return showConstellationMatch(command, (ConstellationMatchInfo) cardInfo, executeListener);
            } else if (cardInfo instanceof ConstellationFortuneInfo) {
                return showConstellationFortune(command, (ConstellationFortuneInfo) cardInfo, executeListener);
            }
        }
        // Reached for a null card or for any CardInfo type not tested above, such as a new card
        // kind that has no branch yet.
        return false;
    }

    /**
     * As with every hook here, the listener is the one passed to execute and may be null.
     */
    protected abstract boolean showWeatherList(ShowCardCommand command, WeatherList weatherList, CommandExecuteListener listener);

    protected abstract boolean showWeatherInfo(ShowCardCommand command, WeatherInfo weatherInfo, CommandExecuteListener listener);

    protected abstract boolean showDateTimeCardInfo(ShowCardCommand command,
                                                    DateTimeCardInfo cardInfo,
                                                    CommandExecuteListener listener);

    protected abstract boolean showLifeInfo(ShowCardCommand command,
                                            LifeInfo cardInfo,
                                            CommandExecuteListener listener);

    protected abstract boolean showStockInfo(ShowCardCommand command,
                                             StockInfo cardInfo,
                                             CommandExecuteListener listener);

    /**
     * The card arrives as built, so its target-day and next-day restrictions may be null and the
     * implementation must check them.
     */
    protected abstract boolean showTrafficInfo(ShowCardCommand command,
                                               TrafficInfo cardInfo,
                                               CommandExecuteListener listener);

    protected abstract boolean showImageCardInfo(ShowCardCommand command,
                                                 ImageCardInfo cardInfo,
                                                 CommandExecuteListener listener);

    protected abstract boolean showImageTextCardInfo(ShowCardCommand command,
                                                     ImageTextCardInfo cardInfo,
                                                     CommandExecuteListener listener);

    protected abstract boolean showTextCardInfo(ShowCardCommand command,
                                                TextCardInfo cardInfo,
                                                CommandExecuteListener listener);

    protected abstract boolean showAirQualityInfo(ShowCardCommand command, AirQualityInfo cardInfo, CommandExecuteListener listener);

    /**
     * The only hook typed on the ShowPoemCommand subclass, matching the cast in execute.
     */
    protected abstract boolean showAncientPoemList(ShowPoemCommand command, AncientPoemList cardInfo, CommandExecuteListener listener);

    protected abstract boolean showBaikeInfo(ShowCardCommand command, BaikeInfo cardInfo, CommandExecuteListener listener);

    protected abstract boolean showConstellationDetail(ShowCardCommand command, ConstellationDetailInfo cardInfo, CommandExecuteListener listener);

    protected abstract boolean showConstellationMatch(ShowCardCommand command, ConstellationMatchInfo cardInfo, CommandExecuteListener listener);

    protected abstract boolean showConstellationFortune(ShowCardCommand command, ConstellationFortuneInfo cardInfo, CommandExecuteListener listener);
}
