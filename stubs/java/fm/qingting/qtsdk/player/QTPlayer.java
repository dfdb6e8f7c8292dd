// Stand-in for the QingTing radio SDK's player interface (fm.qingting.qtsdk.player.QTPlayer).
package fm.qingting.qtsdk.player;

import fm.qingting.qtsdk.entity.PrepareParameter;
import fm.qingting.qtsdk.player.listener.PlaybackStateListener;

public interface QTPlayer {

    interface PrepareCallback {
        void done(boolean success);
    }

    void prepare(PrepareParameter prepareParameter, PrepareCallback callback);

    void seekTo(int position);

    void play();

    void pause();

    void stop();

    void addListener(PlaybackStateListener listener);

    void removeListener(PlaybackStateListener listener);

    void setSpeed(float speed);

    float getSpeed();

    long getPosition();

    long getDuration();
}
