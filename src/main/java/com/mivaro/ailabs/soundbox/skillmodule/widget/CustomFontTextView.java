/*
 * A TextView whose three constructors all end by applying the single Typeface held by the
 * application instance. Every instance therefore shares one font, and layouts can use it anywhere
 * a TextView is expected.
 */
package com.mivaro.ailabs.soundbox.skillmodule.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
        init(context);
    }

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The font is read only at construction, so a later change to fontFace does not affect
        // views that already exist.
        Typeface typeface = AiSoundboxApplication.getInstance().fontFace;
        setTypeface(typeface);
    }
}
