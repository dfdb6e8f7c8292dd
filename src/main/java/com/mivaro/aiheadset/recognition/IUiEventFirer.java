/*
 * Outbound side of recognition events: each fire method reports one engine, dialog or result event
 * with its payload, and RecognitionStatusListener has a same-named on callback for most of them.
 * The firer has separate start, interrupted, end and canceled dialog methods, while the listener
 * has onDialogStart and a single onDialogEnd that takes an int reason. fireLaunchApp has no
 * listener method of matching name. RecognitionUtils is one caller, pushing audio-list and
 * contact-choice cards through this interface when a command is about to run.
 */
package com.mivaro.aiheadset.recognition;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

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

public interface IUiEventFirer {
    void fireInitSuccess();

    void fireInitFailed(int errorCode, String errorMessage);

    void fireReadyForSpeech();

    void fireSpeechBeginning();

    void fireEndOfSpeech();

    void fireRecognitionFailed(int errorCode, @Nullable String errorStatus);

    void fireSpeechChanged(@NonNull String text, boolean isFinal);

    void fireNewReminder(@NonNull ReminderInfo reminder);

    void fireReminders(@NonNull List<ReminderInfo> reminders);

    void fireQueryReminder();

    void fireStringResult(@NonNull String text);

    void fireRequestPermission(@NonNull String reason, @NonNull String[] permissions);

    void fireBaikeInfo(@NonNull BaikeInfo baikeInfo);

    void fireWeatherInfo(@NonNull WeatherInfo weatherInfo);

    void fireWeatherList(@NonNull WeatherList weatherList);

    void fireAppInfo(@NonNull List<AppInfo> appInfos);

    /**
     * Receives both the player-side AudioList built by RecognitionUtils.createAudioList and the
     * source AudioInfoList it was built from, so both forms can reach the listener's
     * onReceiveAudioList.
     */
    void fireAudioList(@NonNull AudioList audioList, AudioInfoList<? extends AudioInfo> originList);

    void fireNewAlarm(@NonNull AlarmInfo alarm);

    void fireQueryAlarm();

    void fireDialogStart(String dialogId);

    void fireDialogInterupted(String dialogId);

    void fireDialogEnd(String dialogId);

    void fireDialogCanceled(String dialogId);

    /**
     * RecognitionUtils calls this only when a PhoneCallCommand holds more than one contact; with
     * zero or one contact nothing is fired from there.
     */
    void firePhoneCallContacts(@NonNull List<ContactInfo> contacts);

    void fireVolumeChanged(int value);

    void fireQQMusicBindError();

    void fireQQMusicNetworkOperationError();

    void fireLaunchApp(List<AppInfo> appInfos);

    void firePeotries(@NonNull AncientPoemList ancientPoemList);

    void fireConstellationFortune(ConstellationFortuneInfo constellationFortuneInfo);

    void fireConstellationDetail(ConstellationDetailInfo orig);

    void fireConstellationMatch(ConstellationMatchInfo orig);
}
