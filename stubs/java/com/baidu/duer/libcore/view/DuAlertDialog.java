// Stand-in for the speaker SDK's alert dialog factory: a plain platform AlertDialog builder.
package com.baidu.duer.libcore.view;

import android.app.AlertDialog;
import android.content.Context;

public class DuAlertDialog {

    public AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}
