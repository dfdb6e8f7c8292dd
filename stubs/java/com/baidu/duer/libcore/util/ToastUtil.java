// Stand-in for the speaker SDK's toast helper.
package com.baidu.duer.libcore.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toastWarnning(Context context, String message) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
