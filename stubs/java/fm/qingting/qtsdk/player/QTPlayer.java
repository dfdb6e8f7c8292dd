// Stand-in for the QingTing radio SDK's player interface (fm.qingting.qtsdk.player.QTPlayer), with the ProGuard names the app calls as aliases.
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

    default void a(PrepareParameter prepareParameter, PrepareCallback callback) {
        prepare(prepareParameter, callback);
    }

    default void a(int position) {
        seekTo(position);
    }

    default void a() {
        pause();
    }

    default void b() {
        play();
    }

    default void c() {
        stop();
    }

    default void a(PlaybackStateListener listener) {
        addListener(listener);
    }

    default void b(PlaybackStateListener listener) {
        removeListener(listener);
    }

    default void a(float speed) {
        setSpeed(speed);
    }

    default float e() {
        return getSpeed();
    }

    default long f() {
        return getPosition();
    }

    default long g() {
        return getDuration();
    }
}
