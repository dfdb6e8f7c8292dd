/*
 * Receiver of recognition engine, dialog and result events; listeners are attached through
 * IRecognitionController.registerRecognitionStatusListener. Methods marked @UiThread are meant to
 * be called on the main thread, so an implementation may touch views in them directly. The
 * unmarked ones make no such promise and should not assume the main thread: init results,
 * onReadyForSpeech, dialog start and end, phone-call contacts and the two music-service errors.
 * Result callbacks hand over parsed cards such as weather, encyclopedia, poem, constellation,
 * alarm and reminder data.
 */
package com.mivaro.aiheadset.recognition;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;

import com.mivaro.player.bean.AudioList;
import com.mivaro.voicecontroller.bean.AlarmInfo;
import com.mivaro.voicecontroller.bean.AppInfo;
import com.mivaro.voicecontroller.bean.ContactInfo;
import com.mivaro.voicecontroller.bean.ReminderInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfo;
import com.mivaro.voicecontroller.bean.audio.AudioInfoList;
import com.mivaro.voicecontroller.bean.card.AncientPoemList;
import com.mivaro.voicecontroller.bean.card.BaikeInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationDetailInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationFortuneInfo;
import com.mivaro.voicecontroller.bean.card.ConstellationMatchInfo;
import com.mivaro.voicecontroller.bean.card.WeatherInfo;
import com.mivaro.voicecontroller.bean.card.WeatherList;

import java.util.List;

public interface RecognitionStatusListener {

    void onInitSuccess();

    void onInitFailed(int errorCode, String errorMessage);

    void onReadyForSpeech();

    @UiThread
    void onSpeechBeginning();

    @UiThread
    void onEndOfSpeech();

    @UiThread
    void onRecognitionFailed(int errorCode, @Nullable String errorStatus);

    @UiThread
    void onSpeechChanged(@NonNull String text, boolean isFinal);

    @UiThread
    void onReceiveNewReminder(@NonNull ReminderInfo reminder);

    @UiThread
    void onReceiveReminders(@NonNull List<ReminderInfo> reminders);

    @UiThread
    void onReceiveQueryReminder();

    @UiThread
    void onReceiveStringResult(@NonNull String text);

    @UiThread
    void onNeedRequestPermission(@NonNull String reason, @NonNull String[] permissions);

    @UiThread
    void onReceiveBaikeInfo(@NonNull BaikeInfo baikeInfo);

    @UiThread
    void onReceiveWeatherInfo(@NonNull WeatherInfo weatherInfo);

    @UiThread
    void onReceiveWeatherList(@NonNull WeatherList weatherList);

    @UiThread
    void onReceiveAppInfos(@NonNull List<AppInfo> appInfos);

    @UiThread
    void onReceiveAudioList(@NonNull AudioList audioList, AudioInfoList<? extends AudioInfo> audioBeanOriginList);

    @UiThread
    void onReceiveNewAlarm(@NonNull AlarmInfo alarmInfo);

    @UiThread
    void onReceiveQueryAlarm();

    void onDialogStart(String dialogid);

    /**
     * The firer has separate end, interrupted and canceled methods but this interface has only
     * this one closing callback, so the int reason is the only way to tell those cases apart here.
     */
    void onDialogEnd(String dialogId, int reason);

    void onReceivePhoneCallContacts(@NonNull List<ContactInfo> contacts);

    /**
     * Lint-checked range: callers must pass a volume from 0 to 100 inclusive, while the firer's
     * fireVolumeChanged carries no such annotation.
     */
    @UiThread
    void onVolumeChanged(@IntRange(from = 0, to = 100) int value);

    void onReceiveQQMusicBindError();

    void onReceiveQQMusicNetworkOperationError();

    @UiThread
    void onReceivePeotries(@NonNull AncientPoemList ancientPoemList);

    @UiThread
    void onReceiveConstellationFortune(ConstellationFortuneInfo constellationFortuneInfo);

    @UiThread
    void onReceiveConstellationDetail(ConstellationDetailInfo info);

    @UiThread
    void onReceiveConstellationMatch(ConstellationMatchInfo constellationMatchInfo);
}
