/*
 * Answers voice commands about the headset battery and the phone's music volume. Each reply goes
 * into the command's recommended output, is echoed through the UI event firer, and then the
 * listener is told the outcome. Volume is kept as a percentage from 0 to 100 in currentVolume. It
 * is seeded from the music stream in the constructor and changed by setVolume and adjustVolume. A
 * broadcast receiver keeps it in step with changes made elsewhere, so init must run before outside
 * changes are tracked, and release must undo init. Mute and unmute choose the stream API by SDK
 * level, and the reply comes from reading the stream state back afterwards.
 */
package com.mivaro.aiheadset.executor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.recognition.IUiEventFirer;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.bluetooth.BluetoothDeviceManager;
import com.mivaro.bluetooth.command.snma.bean.TWSStatus;
import com.mivaro.bluetooth.device.MobileAccessoryDevice;
import com.mivaro.voicecontroller.command.Command;
import com.mivaro.voicecontroller.command.DeviceControlCommand;
import com.mivaro.voicecontroller.command.executor.CommandExecuteListener;
import com.mivaro.voicecontroller.command.executor.DeviceControlCommandExecutor;

/**
 * 设备控制指令执行器，包括电量查询指令，音量控制指令。
 */
public class HeadsetDeviceControlCommandExecutor extends DeviceControlCommandExecutor {
    private Context context;
    private AudioManager audioManager;
    /**
     * Holds a percentage of the stream maximum, not a stream index; setVolume, adjustVolume,
     * notifyVolume and the receiver all read and write it.
     */
    private int currentVolume;
    private IUiEventFirer uiEventFirer;

    public HeadsetDeviceControlCommandExecutor(Context context, IUiEventFirer uiEventFirer) {
        this.context = context;
        this.uiEventFirer = uiEventFirer;
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Integer division truncates. Example: index 7 of a maximum of 15 gives 7*100/15 = 46.
        currentVolume = volume * 100 / maxVolume;
    }

    /**
     * A TWS device reports each earbud separately. A side counts only if it is connected and
     * reports power above zero, which selects the both, left-only, right-only or none text.
     * Returns true only when a listener is present, so a null listener gives false even after the
     * output is set.
     */
    @Override
    protected boolean checkPower(DeviceControlCommand command, CommandExecuteListener executeListener) {
        String powerResult;
        if (BluetoothDeviceManager.getInstance().isDeviceConnected()) {
            MobileAccessoryDevice mobileAccessoryDevice = BluetoothDeviceManager.getInstance().getCurrentDevice();
            if (mobileAccessoryDevice.getDeviceType() == MobileAccessoryDevice.DeviceType.TWS) {
                TWSStatus twsStatus = mobileAccessoryDevice.getTWSStatus();
                if (twsStatus.isLeftConnected() && twsStatus.getLeftPower() > 0
                        && twsStatus.isRightConnected() && twsStatus.getRightPower() > 0) {
                    powerResult = context.getString(R.string.headset_control_device_power_tws_lr,
                            twsStatus.getLeftPower(), twsStatus.getRightPower());
                } else if (twsStatus.isLeftConnected() && twsStatus.getLeftPower() > 0) {
                    powerResult = context.getString(R.string.headset_control_device_power_tws_l,
                            twsStatus.getLeftPower());
                } else if (twsStatus.isRightConnected() && twsStatus.getRightPower() > 0) {
                    powerResult = context.getString(R.string.headset_control_device_power_tws_r,
                            twsStatus.getRightPower());
                } else {
                    powerResult = context.getString(R.string.headset_control_device_power_none);
                }
            } else {
                // Other device types accept 0 and treat only a negative value as unknown. Example:
                // 80 is formatted as "80%".
                int power = mobileAccessoryDevice.getDevicePower();
                if (power >= 0) {
                    powerResult = context.getString(R.string.headset_control_device_power, power + "%");
                } else {
                    powerResult = context.getString(R.string.headset_control_device_power_none);
                }
            }
            command.setRecommendOutput(powerResult);
            uiEventFirer.fireStringResult(powerResult);
            if (executeListener != null) {
                executeListener.onSuccess(command);
            } else {
                return false;
            }
        } else {
            // On this path only the output is set. Unlike the connected path, nothing is sent to
            // fireStringResult.
            command.setRecommendOutput(context.getString(R.string.headset_control_please_connect));
            if (executeListener != null) {
                executeListener.onFailed(command);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Volume up and down move the stored percentage by 5 points through adjustVolume.
     */
    @Override
    protected boolean volumeUp(DeviceControlCommand command, CommandExecuteListener executeListener) {
        return adjustVolume(command, 5, executeListener);
    }

    @Override
    protected boolean volumeDown(DeviceControlCommand command, CommandExecuteListener executeListener) {
        return adjustVolume(command, -5, executeListener);
    }

    /**
     * On API 23 and later the platform mute adjustment is used with the system volume UI; older
     * levels call setStreamMute. notifyMute then reads the actual state back to pick the reply.
     */
    @Override
    protected boolean mute(DeviceControlCommand command, CommandExecuteListener executeListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_MUTE, // always mute on sdk 23 and later
                    AudioManager.FLAG_SHOW_UI);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        notifyMute(command);
        return notifyResult(executeListener, command, true);
    }

    /**
     * Mirrors mute. The reply still comes from reading the state back rather than being assumed.
     */
    @Override
    protected boolean unmute(DeviceControlCommand command, CommandExecuteListener executeListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // no matter what current state is, always unmute on sdk 23 and later
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_UNMUTE,
                    AudioManager.FLAG_SHOW_UI);
        } else {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
        notifyMute(command);
        return notifyResult(executeListener, command, true);
    }

    @Override
    protected boolean setVolume(DeviceControlCommand command, int volume, CommandExecuteListener executeListener) {
        // unmute the stream before setting a volume
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_UNMUTE,
                        AudioManager.FLAG_SHOW_UI);
            }
        } else {
            // Below API 23 a stream index of 0 is taken as muted, the same test notifyMute uses.
            // This local holds a stream index and shadows the percentage field, which is reached
            // below as this.currentVolume.
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (currentVolume == 0) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        }

        // Clamps the request to the 0–100 percentage range. Example: 120 is stored as 100 and -3
        // as 0.
        if (volume < 0) {
            this.currentVolume = 0;
        } else if (volume > 100) {
            this.currentVolume = 100;
        } else {
            this.currentVolume = volume;
        }
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Rounds up, so any nonzero percentage maps to at least index 1. Example: 46% of a maximum
        // of 15 is 6.9, which becomes index 7.
        int streamMusicVolume = (int) Math.ceil(this.currentVolume * maxVolume / 100.0d);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMusicVolume, AudioManager.FLAG_SHOW_UI);
        notifyVolume(command);
        // Every caller in this class passes true, so the listener always gets onSuccess here.
        return notifyResult(executeListener, command, true);
    }

    /**
     * Adds the offset to the field and clamps it, then hands the field to setVolume, which clamps
     * again and writes the stream. Example: 98 + 5 = 103, stored as 100.
     */
    @Override
    protected boolean adjustVolume(DeviceControlCommand command, int offset, CommandExecuteListener executeListener) {
        currentVolume += offset;
        if (currentVolume < 0) {
            currentVolume = 0;
        } else if (currentVolume > 100) {
            currentVolume = 100;
        }
        return setVolume(command, currentVolume, executeListener);
    }

    /**
     * Uses the min and max texts at the bounds; otherwise it appends the number. Example: 46 gives
     * the set_volume_to text followed by "46".
     */
    private void notifyVolume(Command command) {
        String tts;
        if (currentVolume == 0) {
            tts = context.getString(R.string.set_volume_to_min);
        } else if (currentVolume == 100) {
            tts = context.getString(R.string.set_volume_to_max);
        } else {
            tts = context.getString(R.string.set_volume_to) + currentVolume;
        }
        command.setRecommendOutput(tts);
    }

    /**
     * Reads the stream after the change instead of trusting the requested action. Below API 23, an
     * index of 0 counts as muted.
     */
    private void notifyMute(Command command) {
        boolean isMute;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isMute = audioManager.isStreamMute(AudioManager.STREAM_MUSIC);
        } else {
            isMute = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        }
        String tts;
        if (isMute) {
            tts = context.getString(R.string.mute_success);
        } else {
            tts = context.getString(R.string.unmute_success);
        }
        command.setRecommendOutput(tts);
    }

    /**
     * Pushes the current recommended output to the UI before reporting to the listener. Returns
     * true only if a listener exists, whatever the result.
     */
    private boolean notifyResult(CommandExecuteListener executeListener, Command command, boolean result) {
        uiEventFirer.fireStringResult(command.getRecommendOutput());
        if (executeListener != null) {
            if (result) {
                executeListener.onSuccess(command);
            } else {
                executeListener.onFailed(command);
            }
            return true;
        }
        return false;
    }

    /**
     * The receiver stays registered on the given context until release unregisters it.
     */
    @Override
    public void init() {
        IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
        context.registerReceiver(volumeReceiver, filter);
    }

    /**
     * Maps outside changes to the music stream back to a percentage. Index 0 snaps to 0 and the
     * maximum snaps to 100. In between, the percentage is recomputed only if the stored value no
     * longer rounds up to the new index, so a value written by setVolume survives its own
     * broadcast. Example, with a maximum of 15: setVolume(46) writes index 7, and ceil(6.9) = 7
     * matches, so 46 is kept. If the index then becomes 8, 7 ≠ 8, so the field becomes
     * ceil(800/15) = 54.
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!VOLUME_CHANGED_ACTION.equals(action)) {
                return;
            }
            // With -1 as the default, an intent without the stream extra never matches
            // STREAM_MUSIC and is ignored.
            int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
            if (streamType != AudioManager.STREAM_MUSIC) {
                return;
            }
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            LogUtils.info("Volume of STREAM_MUSIC changed to " + volume);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (volume == 0) {
                if (currentVolume != 0) {
                    currentVolume = 0;
                    LogUtils.debug("Volume changed to " + currentVolume);
                }
            } else if (volume == maxVolume) {
                if (currentVolume != 100) {
                    currentVolume = 100;
                    LogUtils.debug("Volume changed to " + currentVolume);
                }
            } else if (Math.ceil(currentVolume * maxVolume / 100.0d) != volume) {
                currentVolume = (int) Math.ceil(volume * 100.0d / maxVolume);
                LogUtils.debug("Volume changed to " + currentVolume);
            }
        }
    };

    /**
     * The names of the platform's volume-change broadcast and its stream-type extra, written out
     * as string literals.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    /**
     * Must follow init, because unregistering a receiver that is not registered makes
     * Context.unregisterReceiver throw IllegalArgumentException.
     */
    @Override
    public void release() {
        context.unregisterReceiver(volumeReceiver);
    }
}
