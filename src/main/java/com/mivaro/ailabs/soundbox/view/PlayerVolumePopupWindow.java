/*
 * Shows a full-width popup holding a volume seek bar for a speaker. Callers push the speaker's
 * current state in through updateVolume, which moves the bar. When the user releases the bar, the
 * chosen level goes to the registered listener, which returns whether it was accepted. If the
 * listener returns false, the bar is put back to the state that was saved when dragging began.
 */
package com.mivaro.ailabs.soundbox.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.baidu.duer.smartmate.proxy.bean.SpeakerMessage;
import com.mivaro.aiheadset.utils.GsonUtils;
import com.mivaro.aiheadset.utils.LogUtils;
import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.utils.NetWorkUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.ToastUtil;

public class PlayerVolumePopupWindow extends PopupWindow {

    private Activity context;
    private SeekBar seekBar;
    private PlayerVolumeListener playerVolumeListener;
    private SpeakerMessage speakerMessage;
    /**
     * Holds the state that was current when the last drag started, so a rejected change can be
     * undone.
     */
    private SpeakerMessage oldSpeakerMessage = new SpeakerMessage();

    public PlayerVolumePopupWindow(Activity ctx) {
        super(ctx);
        context = ctx;
        View view = getLayoutView(R.layout.app_layout_player_volume);
        initView(view);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The width fills the parent, while the height is a fixed dimension resource rather than
        // wrapping the content.
        setHeight(ctx.getResources().getDimensionPixelSize(R.dimen.dp_77));
        setFocusable(true);

        setBackgroundDrawable(ctx.getResources().getDrawable(R.color.transparent));

        setTouchable(true);
        setClippingEnabled(false);
    }

    private void initView(View view) {
        seekBar = (SeekBar) view.findViewById(R.id.player_volume_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stores the same object reference that updateVolume last received; nothing is
                // copied. If no state has been pushed yet, this becomes null.
                oldSpeakerMessage = speakerMessage;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // With no connection the listener is never called. The bar stays at the released
                // position.
                if (!NetWorkUtil.isNetworkConnected(context)) {
                    ToastUtil.shortToast(context, R.string.common_network_exception);
                    return;
                }
                int volume = seekBar.getProgress();
                if (playerVolumeListener != null) {
                    // Mute is true exactly when the bar is at 0. Progress 0 sends (true, 0), and
                    // progress 35 sends (false, 35).
                    boolean result = playerVolumeListener.playerVolume(volume == 0, volume);
                    if (!result) {
                        // This also makes the saved state the current one again, so a later drag
                        // snapshots it.
                        updateVolume(oldSpeakerMessage);
                    }
                }
            }
        });
    }

    private View getLayoutView(final int layoutId) {
        return View.inflate(context, layoutId, null);
    }

    public void updateVolume(SpeakerMessage speakerMessage){
        LogUtils.debug("PlayerVolumePopupWindow updateVolume speakerMessage " + GsonUtils.toGson(speakerMessage));
        this.speakerMessage = speakerMessage;
        // A null state is still stored, but the bar keeps its previous position.
        if (speakerMessage == null) {
            return;
        }
        int volume = speakerMessage.getVolume();
        seekBar.setProgress(volume);
    }

    public void setPlayerVolumeListener(PlayerVolumeListener playerVolumeListener) {
        this.playerVolumeListener = playerVolumeListener;
    }

    public interface PlayerVolumeListener {

        /**
         * Returning false makes the popup restore the volume it showed before the drag.
         */
        boolean playerVolume(boolean isMute, int currentLevel);
    }
}
