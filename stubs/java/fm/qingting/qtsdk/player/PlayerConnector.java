// Stand-in for the QingTing radio SDK's player connector (ProGuard name fm.qingting.qtsdk.player.a, named here by its use): binds the SDK's player service and hands out its QTPlayer.
package fm.qingting.qtsdk.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import fm.qingting.qtsdk.QTException;
import fm.qingting.qtsdk.QTSDK;

public class PlayerConnector {

    /**
     * The SDK's own player service (fm/qingting/open/player/QTPlayerService.kt).
     */
    private static final String PLAYER_SERVICE = "fm.qingting.open.player.QTPlayerService";

    public interface ConnectionCallback {
        void onConnected(QTPlayer player);

        void onDisconnected();

        void onFair(QTException e);
    }

    private static ServiceConnection connection;

    public static void connect(final ConnectionCallback callback) {
        Context context = QTSDK.getContext();
        if (context == null) {
            callback.onFair(new QTException("QTSDK is not initialised"));
            return;
        }
        disconnect();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof QTPlayer) {
                    callback.onConnected((QTPlayer) service);
                } else {
                    callback.onFair(new QTException("no player behind " + name));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                callback.onDisconnected();
            }
        };
        Intent intent = new Intent().setClassName(context, PLAYER_SERVICE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            callback.onFair(new QTException("player service " + PLAYER_SERVICE + " not found"));
        }
    }

    /**
     * Releases the player obtained by connect(callback).
     */
    public static void disconnect() {
        Context context = QTSDK.getContext();
        if (connection != null && context != null) {
            context.unbindService(connection);
        }
        connection = null;
    }
}
