/*
 * A horizontal row of up to three category labels, with one marked as selected. The three
 * TextViews come from an inflated layout, and each carries its own position as a tag. updateLayout
 * copies the current category strings onto the labels and hides any label without a string. It
 * styles the label at mSelection with larger bold text and a different bottom indicator. Clicking
 * a label selects it and then reports its index to the listener. Setting or clearing the
 * categories resets the selection to the first item.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现中分类切换列表自定义view
 */
public class DiscoveryCategoryListView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds exactly the three labels found in init. Categories past the third are never shown.
     */
    private ArrayList<TextView> cateTvs = new ArrayList<>();
    private ArrayList<String> categories = new ArrayList<>();

    private int mSelection = 0;
    private Context mContext;
    private OnCategorySelectedListener mOnCategorySelectedListener;

    public DiscoveryCategoryListView(Context context) {
        super(context);
        init(context);
    }

    public DiscoveryCategoryListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DiscoveryCategoryListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.fragment_discovery_tablayout, this);
        cateTvs.add((TextView) findViewById(R.id.tv_category_item0));
        cateTvs.add((TextView) findViewById(R.id.tv_category_item1));
        cateTvs.add((TextView) findViewById(R.id.tv_category_item2));
        for (int i = 0; i < cateTvs.size(); i++) {
            // onClick reads this index tag back to learn which label was tapped.
            cateTvs.get(i).setTag(R.id.problem_category_index, i);
            cateTvs.get(i).setClickable(true);
            cateTvs.get(i).setOnClickListener(this);
        }

        setOrientation(HORIZONTAL);

        // The category list is still empty here, so every label starts hidden.
        updateLayout();
    }

    /**
     * Copies the entries, so later changes to the caller's list do not show. A null list is
     * treated as empty.
     */
    public void setCategories(List<String> texts) {
        categories.clear();
        if (texts != null) {
            categories.addAll(texts);
        }
        mSelection = 0;
        updateLayout();
    }

    public void setCategoriesTag(Enum tag) {
    }

    public void clearData() {
        categories.clear();
        mSelection = 0;
        updateLayout();
    }

    /**
     * Negative indexes are ignored. An index past the shown labels is kept as the selection but
     * highlights no label, because no position matches it.
     */
    public void selectCategory(int index) {
        if (index >= 0) {
            mSelection = index;
            updateLayout();
        }
    }

    private void updateLayout() {
        for (int i = 0; i < cateTvs.size(); i++) {
            TextView tv = cateTvs.get(i);
            if (i < categories.size()) {
                tv.setText(categories.get(i));
                tv.setVisibility(VISIBLE);

                // The selected label gets 17sp bold text with the selected indicator below it. The
                // other labels get 16sp plain text and the unselected indicator. Each style has
                // its own padding dimension.
                if (i == mSelection) {
                    tv.setSelected(true);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    tv.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.discovery_category_indicator_selected_space));
                    tv.getPaint().setFakeBoldText(true);
                    tv.setIncludeFontPadding(false);
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getContext(), R.drawable.discovery_category_indicator_selected));
                } else {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    tv.setSelected(false);
                    tv.getPaint().setFakeBoldText(false);
                    tv.setIncludeFontPadding(false);
                    tv.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.discovery_category_indicator_unselected_space));
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getContext(), R.drawable.discovery_category_indicator_unselected));
                }
            } else {
                tv.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The listener fires on every click, even when the tapped label was already selected.
        int index = (int) v.getTag(R.id.problem_category_index);
        selectCategory(index);

        if (mOnCategorySelectedListener != null) {
            mOnCategorySelectedListener.onCategorySelected(index);
        }
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener l) {
        mOnCategorySelectedListener = l;
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(int index);
    }
}
