// Stand-in for the QingTing player's playback error (fm.qingting.player.exception.PlaybackException).
package fm.qingting.player.exception;

public class PlaybackException extends Exception {

    private final int what;

    public PlaybackException(String message, int what) {
        super(message);
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
