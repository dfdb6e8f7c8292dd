/*
 * Keeps the caller's text in mRawText and, on each measure, shows a copy with line breaks inserted
 * wherever the next character would pass the available width. mSplitting marks the internal
 * setText, so the inserted breaks never overwrite mRawText.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that breaks its text itself at the exact width of a line, character by character, so
 * mixed Chinese and Latin text fills each line instead of wrapping early at a word. Turned off with
 * setAutoSplitEnabled(false), it wraps like a plain TextView.
 */
public class AutoSplitTextView extends TextView {

    private boolean mEnabled = true;
    private CharSequence mRawText;
    private boolean mSplitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Acts only on a real change; when splitting is turned off, the raw text is put back so breaks
     * added earlier do not stay on screen.
     */
    public void setAutoSplitEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            if (!enabled && mRawText != null) {
                setText(mRawText);
            }
            requestLayout();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every setText from outside records the raw text; the split copy set from onMeasure is
        // skipped while mSplitting is true.
        if (!mSplitting) {
            mRawText = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Splitting is skipped for an unspecified width, for a width left at 0 or below after
        // padding, and for empty text.
        if (mEnabled && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && !TextUtils.isEmpty(mRawText)) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            if (width > 0) {
                String split = autoSplit(mRawText.toString(), getPaint(), width);
                // Comparing first avoids calling setText, and so another layout request, when the
                // split text is already shown.
                if (!split.contentEquals(getText())) {
                    mSplitting = true;
                    setText(split);
                    mSplitting = false;
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static String autoSplit(String rawText, Paint paint, float width) {
        // Carriage returns are dropped, and the -1 limit keeps trailing empty strings, so blank
        // lines in the source survive.
        String[] lines = rawText.replaceAll("\r", "").split("\n", -1);
        StringBuilder sb = new StringBuilder();
        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            // A line that fits is copied whole; a longer one breaks before the character that
            // would pass the width. With a width of 100 and characters 40 px wide, "abcd" becomes
            // "ab\ncd". The lineWidth > 0 check puts a single character wider than the line on its
            // own line instead of adding an empty line.
            if (paint.measureText(line) <= width) {
                sb.append(line);
            } else {
                float lineWidth = 0;
                for (int i = 0; i < line.length(); i++) {
                    char ch = line.charAt(i);
                    float w = paint.measureText(String.valueOf(ch));
                    if (lineWidth + w > width && lineWidth > 0) {
                        sb.append('\n');
                        lineWidth = 0;
                    }
                    lineWidth += w;
                    sb.append(ch);
                }
            }
            // Puts back the break between source lines, but not after the last one.
            if (l < lines.length - 1) {
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
