/*
 * Shows up to four reminder rows stacked inside one rounded card. The constructor styles the card
 * and inflates a layout holding four ReminderView slots and three separator views, whose
 * references are cached for setData. setData then reveals one slot per list item, in list order,
 * together with one separator for each slot after the first, and hands each item to its
 * ReminderView to render.
 */
package com.mivaro.aiheadset.vui.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.ReminderResponseItem;

import java.util.List;

public class ReminderMultipleView extends LinearLayout {
    /**
     * Row slots filled in list order; slot k shows item k of the list.
     */
    private ReminderView reminderView0;
    private ReminderView reminderView1;
    private ReminderView reminderView2;
    private ReminderView reminderView3;

    /**
     * Separators; view k is made visible together with slot k+1, so no separator is shown for a
     * single item.
     */
    private View view0;
    private View view1;
    private View view2;

    private Context mContext;

    public ReminderMultipleView(Context context) {
        this(context, null);
    }

    public ReminderMultipleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ReminderMultipleView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mContext = context;

        setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.card_background_padding);
        // Only the top gets padding; sides and bottom stay at zero.
        setPadding(0, padding, 0, 0);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.music_card_radius));

        gradientDrawable.setColor(getResources().getColor(R.color.vui_card_background_color));
        setBackground(gradientDrawable);
        onInitView();
    }

    /**
     * Slots are only made visible here, never hidden, so visibility left by the layout or by an
     * earlier call with a longer list stays. Items past the fourth are ignored. For a list of
     * three, slots 0 to 2 and separators view0 and view1 are shown, while reminderView3 and view2
     * are left untouched.
     */
    public void setData(List<ReminderResponseItem> reminderResponseItemList) {
        // The null checks skip any slot whose id was not found in the inflated layout.
        if (reminderView0 != null && reminderResponseItemList.size() > 0) {
            reminderView0.setVisibility(View.VISIBLE);
            reminderView0.setData(reminderResponseItemList.get(0));
        }
        if (reminderView1 != null && view0 != null && reminderResponseItemList.size() > 1) {
            reminderView1.setVisibility(View.VISIBLE);
            view0.setVisibility(View.VISIBLE);
            reminderView1.setData(reminderResponseItemList.get(1));
        }
        if (reminderView2 != null && view1 != null && reminderResponseItemList.size() > 2) {
            reminderView2.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            reminderView2.setData(reminderResponseItemList.get(2));
        }
        if (reminderView3 != null && view2 != null && reminderResponseItemList.size() > 3) {
            reminderView3.setVisibility(View.VISIBLE);
            reminderView3.setData(reminderResponseItemList.get(3));
            view2.setVisibility(View.VISIBLE);
        }
    }

    private void onInitView() {
        onFindView();
    }

    private void onFindView() {
        // Inflates straight into this view, so the findViewById calls below search the new
        // children and must run after it.
        inflate(mContext, R.layout.view_multiple_reminder, this);
        reminderView0 = (ReminderView) findViewById(R.id.reminder_view0);
        reminderView1 = (ReminderView) findViewById(R.id.reminder_view1);
        reminderView2 = (ReminderView) findViewById(R.id.reminder_view2);
        reminderView3 = (ReminderView) findViewById(R.id.reminder_view3);

        view0 = findViewById(R.id.view0);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);

    }

}
