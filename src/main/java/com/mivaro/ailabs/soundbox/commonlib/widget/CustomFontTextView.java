/*
 * Sets the application's shared font on a TextView. All three constructors call the superclass
 * first and then a common init. Because the typeface is set after the superclass has read the XML
 * attributes, it replaces any typeface given there.
 */
package com.mivaro.ailabs.soundbox.commonlib.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.app.AiSoundboxApplication;

public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context) {
        super(context);
        init(context,null,0);
    }

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs,0);
    }

    public CustomFontTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs,defStyleAttr);
    }

    /**
     * The attrs and defStyleAttr arguments are not read, so the font always comes from the
     * application instance.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr){
        this.setTypeface(AiSoundboxApplication.getInstance().fontFace);
    }
}
