/*
 * A horizontal row of category tabs, backed by two fixed TextViews from its layout, that shows the
 * first categories of a list and marks the selected one with a bottom indicator drawable.
 * setCategories, clearData and selectCategory change the backing list or mSelection and then
 * redraw through updateLayout. A tap reads the tab's stored index, selects it and reports it to
 * the listener.
 */
package com.mivaro.aiheadset.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.aiheadset.R;
import com.mivaro.aiheadset.vui.bean.CommonProblemBean;

import java.util.ArrayList;
import java.util.List;

public class ProblemCategoryListView extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    /**
     * Holds the layout's tabs in order; a tab's position in this list is its category index.
     */
    private ArrayList<TextView> cateTvs = new ArrayList<>();
    /**
     * A copy of the caller's categories; only as many as there are tabs are shown, and the rest
     * have no tab.
     */
    private ArrayList<CommonProblemBean.ProblemBean> problemBeans = new ArrayList<>();
    private int mSelection = 0;
    private OnCategorySelectedListener mOnCategorySelectedListener;

    public ProblemCategoryListView(Context context) {
        super(context);
        init(context);
    }

    public ProblemCategoryListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProblemCategoryListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;

        LayoutInflater.from(mContext).inflate(R.layout.layout_problem_category_list, this);
        cateTvs.add(findViewById(R.id.tv_category_list_item0));
        cateTvs.add(findViewById(R.id.tv_category_list_item1));

        for(int i = 0; i < cateTvs.size(); i++) {
            // Each tab stores its index as a tag, so onClick can map a view back to its position.
            cateTvs.get(i).setTag(R.id.problem_category_index, i);
            cateTvs.get(i).setClickable(true);
            cateTvs.get(i).setOnClickListener(this);
        }

        setOrientation(LinearLayout.HORIZONTAL);

        // The first draw runs with an empty list, which hides both tabs.
        updateLayout();
    }

    /**
     * A null list acts like an empty one; the selection always resets to the first tab.
     */
    public void setCategories(List<CommonProblemBean.ProblemBean> cates) {
        problemBeans.clear();
        if(cates != null) {
            problemBeans.addAll(cates);
        }
        mSelection = 0;
        updateLayout();
    }

    public void clearData() {
        problemBeans.clear();
        mSelection = 0;
        updateLayout();
    }

    /**
     * Negative indexes are ignored; an index at or past the number of shown tabs keeps the tabs
     * drawn but highlights none.
     */
    public void selectCategory(int index) {
        if(index < 0) {
            return;
        }
        mSelection = index;
        updateLayout();
    }

    private void updateLayout() {

        // For example, with three categories and mSelection 1, tabs 0 and 1 show the first two
        // names, tab 1 gets the indicator and padding, and the third category has no tab.
        for(int i = 0; i < cateTvs.size(); i++) {
            TextView cateTv = cateTvs.get(i);
            if(i < problemBeans.size()) {
                cateTv.setText(problemBeans.get(i).getCateory());
                cateTv.setVisibility(VISIBLE);

                if(i == mSelection) {
                    cateTv.setSelected(true);
                    cateTv.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.problem_category_indicator_selected_space));
                    cateTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, ContextCompat.getDrawable(getContext(), R.drawable.problem_category_indicator_selected));
                } else {
                    cateTv.setSelected(false);
                    // Unselected tabs drop the indicator; the drawable padding is set only on
                    // selection and is left as is here.
                    cateTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

            } else {
                cateTv.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The selection is redrawn before the listener fires, and the listener runs even when the
        // tapped tab was already selected.
        int index = (int)v.getTag(R.id.problem_category_index);
        selectCategory(index);
        if(mOnCategorySelectedListener != null) {
            mOnCategorySelectedListener.onCategorySelected(index);
        }
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        mOnCategorySelectedListener = listener;
    }

    public interface OnCategorySelectedListener {
        void onCategorySelected(int position);
    }
}
