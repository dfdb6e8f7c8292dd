// Stand-in for the speaker SDK's runtime-permission helper: checks grants and asks through a headless fragment that reports back to a listener.
package com.baidu.duer.libcore.module.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper {

    public interface Listener {
        void onSucceed();

        void onFailed();
    }

    private static final String FRAGMENT_TAG = "duer_permission_helper";

    public static boolean hasPermission(Context context, String... permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(final Activity activity, final int requestCode, final String[] permissions,
                                         int rationaleResId, final Listener listener) {
        if (hasPermission(activity, permissions)) {
            if (listener != null) {
                listener.onSucceed();
            }
            return;
        }
        boolean showRationale = false;
        for (String permission : permissions) {
            showRationale |= activity.shouldShowRequestPermissionRationale(permission);
        }
        if (showRationale && rationaleResId != 0) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationaleResId)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ask(activity, requestCode, permissions, listener))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    })
                    .show();
        } else {
            ask(activity, requestCode, permissions, listener);
        }
    }

    private static void ask(Activity activity, int requestCode, String[] permissions, Listener listener) {
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragment.listener = listener;
        fragment.requestPermissions(permissions, requestCode);
    }

    /** Receives the permission result for the activity it is attached to. */
    public static class RequestFragment extends Fragment {
        Listener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            Listener l = listener;
            listener = null;
            if (l != null) {
                if (granted) {
                    l.onSucceed();
                } else {
                    l.onFailed();
                }
            }
        }
    }
}
