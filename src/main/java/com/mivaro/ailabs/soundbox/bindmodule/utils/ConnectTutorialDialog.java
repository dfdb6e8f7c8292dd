/*
 * Shows a dialog of connection steps for a speaker model. On creation it inflates its layout and
 * fills three tip views with text chosen by the model id, using spans to insert a centred icon and
 * to colour phrases. Pressing the got button notifies the optional listener and then dismisses the
 * dialog. When the finish flag is set, dismissal and the back key also close the host Activity.
 * showView and dismissView act only while the context is an Activity that is not finishing.
 */
package com.mivaro.ailabs.soundbox.bindmodule.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

public class ConnectTutorialDialog extends Dialog {

    private static final String TAG = ConnectTutorialDialog.class.getSimpleName();

    private Context mContext;

    /**
     * When true, closing the dialog also finishes the host Activity; it can be changed after
     * construction through setIsFinish.
     */
    private boolean mIsFinish = false;
    private String mModelId;

    private OnListener mOnListener;

    public ConnectTutorialDialog(Context context, int theme, boolean isFinish, String modelId) {
        super(context, theme);
        mContext = context;
        mIsFinish = isFinish;
        mModelId = modelId;

        // The listener is registered in the constructor, so every dismissal, including the one
        // from the got button, reaches the finish check.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogX.d(TAG, "onDismiss");
                if(mIsFinish){
                    finish();
                }
            }
        });
    }

    public void setIsFinish(final boolean isFinish){
        mIsFinish = isFinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_dialog_connect_tutorial);
        initViews();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogX.d(TAG, "onBackPressed");
        if(mIsFinish){
            finish();
        }
    }

    private void initViews() {

        // The three branches differ only in wording and spans. For any other model id the tip
        // views keep the text from the layout, and only the got button is wired.
        if("0073006400020000".equals(mModelId)){
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.bind_icon_connect_tutorial_on);
            // An ImageSpan draws its drawable within the drawable's bounds, so these must be set;
            // the bottom of 50 is also the height that CenterAlignImageSpan centres on.
            drawable.setBounds(0, 0, 50, 50);//设置边界
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);

            Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.bind_icon_connect_tutorial_wifi);
            drawable2.setBounds(0, 0, 50, 50);//设置边界
            CenterAlignImageSpan imageSpan2 = new CenterAlignImageSpan(drawable2);

            //颜色高亮
            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
            ForegroundColorSpan greenColorSpan = new ForegroundColorSpan(Color.parseColor("#5AA408"));
            ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(Color.parseColor("#01A3F5"));

            final TextView setTip1 = (TextView) findViewById(R.id.dialog_disconnect_tip11);
            final SpannableString spannableString1;
            spannableString1 = new SpannableString("长按音箱底部开关按键，出现红色灯光转圈。");
            // Indices 6 to 8 cover the two characters 开关, which the icon replaces on screen, and
            // 13 to 17 cover 红色灯光, which is coloured red; the same imageSpan object is attached
            // again to the second tip.
            spannableString1.setSpan(imageSpan, 6, 8, 1);
            spannableString1.setSpan(redColorSpan,13, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setTip1.setText(spannableString1);

            final TextView setTip2 = (TextView) findViewById(R.id.dialog_disconnect_tip111);
            final SpannableString spannableString2;
            spannableString2 = new SpannableString("长按音箱底部开关按键，出现绿色灯光，接着蓝色灯光转圈结束即完成开机，全程大约20秒。");
            spannableString2.setSpan(imageSpan, 6, 8, 1);
            spannableString2.setSpan(greenColorSpan,13, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Positions 20 to 24 fall on 蓝色灯光, after the comma and 接着, so this tip carries a green
            // phrase and a blue phrase.
            spannableString2.setSpan(blueColorSpan,20, 24, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setTip2.setText(spannableString2);

            final TextView setTip3 = (TextView) findViewById(R.id.dialog_disconnect_tip22);
            final SpannableString spannableString3;
            spannableString3 = new SpannableString("长按音箱底部联网按键，出现蓝色灯光闪烁，即进入连网模式。");
            // Here indices 6 to 8 cover 联网 and show the second icon, and blueColorSpan is reused
            // on 蓝色灯光 at 13 to 17.
            spannableString3.setSpan(imageSpan2, 6, 8, 1);
            spannableString3.setSpan(blueColorSpan,13, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setTip3.setText(spannableString3);

        }
        else if("0078006400010000".equals(mModelId)){

            Drawable drawable = mContext.getResources().getDrawable(R.drawable.bind_icon_connect_tutorial_on);
            drawable.setBounds(0, 0, 50, 50);//设置边界
            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);

            Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.bind_icon_connect_tutorial_wifi);
            drawable2.setBounds(0, 0, 50, 50);//设置边界
            CenterAlignImageSpan imageSpan2 = new CenterAlignImageSpan(drawable2);

            //颜色高亮
            ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
            ForegroundColorSpan greenColorSpan = new ForegroundColorSpan(Color.parseColor("#5AA408"));
            ForegroundColorSpan blueColorSpan = new ForegroundColorSpan(Color.parseColor("#01A3F5"));

            final TextView setTip1 = (TextView) findViewById(R.id.dialog_disconnect_tip11);
            final SpannableString spannableString1;
            // The span layout is the same as in the first branch: 设备 replaces 音箱 with the same
            // number of characters, so 6 to 8 and 13 to 17 still cover 开关 and 红色灯光.
            spannableString1 = new SpannableString("长按设备底部开关按键，出现红色灯光闪烁。");
            spannableString1.setSpan(imageSpan, 6, 8, 1);
            spannableString1.setSpan(redColorSpan,13, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setTip1.setText(spannableString1);

            final TextView setTip2 = (TextView) findViewById(R.id.dialog_disconnect_tip111);
            final SpannableString spannableString2;
            spannableString2 = new SpannableString("长按设备底部开关按键，出现绿色灯光，接着蓝色灯光闪烁结束即完成开机，全程大约20秒。");
            spannableString2.setSpan(imageSpan, 6, 8, 1);
            spannableString2.setSpan(greenColorSpan,13, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString2.setSpan(blueColorSpan,20, 24, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setTip2.setText(spannableString2);

            final TextView setTip3 = (TextView) findViewById(R.id.dialog_disconnect_tip22);
            final SpannableString spannableString3;
            // Unlike the first branch, the second icon replaces 开关 at indices 6 to 8, not 联网.
            spannableString3 = new SpannableString("长按设备底部开关按键，出现蓝色灯光闪烁，即进入连网模式。");
            spannableString3.setSpan(imageSpan2, 6, 8, 1);
            spannableString3.setSpan(blueColorSpan,13, 17, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            setTip3.setText(spannableString3);

        }else if("0078006400020000".equals(mModelId)){
            // This model gets no power icon and no colours; only the third tip places the second
            // icon over 开关, at indices 6 to 8 of 长按设备背部开关按键.
            Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.bind_icon_connect_tutorial_wifi);
            drawable2.setBounds(0, 0, 50, 50);//设置边界
            CenterAlignImageSpan imageSpan2 = new CenterAlignImageSpan(drawable2);

            final TextView setTip1 = (TextView) findViewById(R.id.dialog_disconnect_tip11);
            final SpannableString spannableString1;
            spannableString1 = new SpannableString("设备断电即关机。");
            setTip1.setText(spannableString1);

            final TextView setTip2 = (TextView) findViewById(R.id.dialog_disconnect_tip111);
            final SpannableString spannableString2;
            spannableString2 = new SpannableString("设备通电即开机，屏幕出现开机动画并伴随开机音乐，结束即完成开机，全程大约20秒。");
            setTip2.setText(spannableString2);

            final TextView setTip3 = (TextView) findViewById(R.id.dialog_disconnect_tip22);
            final SpannableString spannableString3;
            spannableString3 = new SpannableString("长按设备背部开关按键，语音提示进入配网模式，即进入连网模式。");
            spannableString3.setSpan(imageSpan2, 6, 8, 1);
            setTip3.setText(spannableString3);
        }

        ((TextView) findViewById(R.id.got)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is optional and is told before the dialog is dismissed.
                if (mOnListener != null) {
                    mOnListener.onGot();
                }
                // This goes through dismissView, so if the host Activity is already finishing, the
                // dialog stays showing.
                dismissView();
            }
        });
    }

    /**
     * 展示连接教程弹框
     */
    public void showView() {
        if (mContext == null) {
            return;
        }
        // Showing goes ahead only for an Activity that is not finishing; any other context returns
        // silently.
        if (!(mContext instanceof Activity) || ((Activity)mContext).isFinishing()) {
            return;
        }
        // Calling this again while the dialog is visible does nothing.
        if (!this.isShowing()) {
            this.show();
        }
    }

    /**
     * 隐藏连接教程弹框
     */
    public void dismissView() {
        if (mContext == null) {
            return;
        }
        if (!(mContext instanceof Activity) || ((Activity)mContext).isFinishing()) {
            return;
        }
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    /**
     * 结束当前的Activity页面
     */
    private void finish(){
        // Contexts that are not an Activity are ignored, so the finish flag has no effect for
        // them.
        if(mContext instanceof Activity){
            ((Activity)mContext).finish();
        }
    }

    public void setOnListener(OnListener onListener) {
        mOnListener = onListener;
    }

    public interface OnListener {
        public void onGot();
    }

    /**
     * An ImageSpan whose draw centres the drawable vertically on the text line, instead of the
     * default alignment to the bottom of the line.
     */
    private class CenterAlignImageSpan extends ImageSpan {

        public CenterAlignImageSpan(Bitmap b) {
            super(b);
        }

        public CenterAlignImageSpan(Drawable d) {
            super(d);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getDrawable();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Takes the midpoint between the ascent and descent lines around baseline y and moves
            // up by half the drawable height. For example, y=100, ascent=-40, descent=10 gives
            // (110+60)/2=85; with a bottom of 50, transY=60, so the icon spans 60 to 110, centred
            // at 85.
            int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
            // Saving and restoring the canvas keeps this translation from shifting text drawn
            // later on the same canvas.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

}
