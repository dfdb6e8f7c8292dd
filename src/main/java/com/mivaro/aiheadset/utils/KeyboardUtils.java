package com.mivaro.aiheadset.utils;

import android.graphics.Rect;
import android.view.View;

import com.mivaro.ailabs.soundbox.commonlib.utils.CommonUtils;

/**
 * Soft keyboard state and hiding.
 */
public class KeyboardUtils {

    /**
     * True when the visible part of the window is shorter than the root view by more than a
     * fifth of the screen, which is what an open soft keyboard leaves.
     */
    public static boolean isSoftShowing(View decorView) {
        View root = decorView.getRootView();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        int screenHeight = root.getHeight();
        int keyboardHeight = screenHeight - rect.bottom;
        return screenHeight > 0 && keyboardHeight > screenHeight / 5;
    }

    public static void hideKeyboard(View view) {
        CommonUtils.hideKeyboard(view);
    }
}
