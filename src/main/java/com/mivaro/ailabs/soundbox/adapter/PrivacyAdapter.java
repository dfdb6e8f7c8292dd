/*
 * Lists rule documents by name. Tapping a row starts RuleActivity with that row's title and URL as
 * the "title" and "url" extras. addData keeps the caller's list by reference and triggers no
 * redraw, and getCount is zero until a list is set. Each getView call inflates a fresh row.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.Privacy;
import com.mivaro.ailabs.soundbox.loginmodule.activity.register.RuleActivity;

import java.util.List;

public class PrivacyAdapter extends BaseAdapter {

    private List<Privacy> mData;
    private Activity mActivity;

    public PrivacyAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public void addData(List<Privacy> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Privacy getItem(int position) {
        // Requires a non-null list from addData.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A new row is inflated every time; the incoming convertView is replaced.
        convertView = LayoutInflater.from(mActivity).inflate(R.layout.app_item_privacy_rule_update, null);
        holder.rule_name_view = (TextView) convertView.findViewById(R.id.rule_name_view);

        Privacy privacy = getItem(position);
        String name = privacy.getName();
        // Title and URL are final, so the listener captures this row's values at bind time.
        final String ruleTitle = privacy.getTitle();
        final String ruleUrl = privacy.getUrl();

        // A null or empty name is shown as empty text.
        holder.rule_name_view.setText(TextUtils.isEmpty(name) ? "" : name);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RuleActivity.class);
                // Null titles or URLs are passed into the intent as they are.
                intent.putExtra("title",ruleTitle);
                intent.putExtra("url",ruleUrl);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        public TextView rule_name_view;
    }
}
