/*
 * Lists SystemPermission entries, each drawn as a row with a name, a description and a settings
 * label. addData only stores the list and does not call notifyDataSetChanged, so an attached list
 * shows the new rows once it is notified or re-bound. Tapping the description opens
 * WebViewCommonActivity on a permission page whose type parameter depends on the row position.
 * Tapping the settings label opens the system app-details screen for this app's package.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.SystemPermission;
import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;

import java.util.List;

/**
 * 系统权限说明适配器
 */
public class SystemPermissionAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<SystemPermission> mData;

    public SystemPermissionAdapter(Activity act) {
        this.mActivity = act;
    }

    public void addData(List<SystemPermission> list) {
        this.mData = list;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public SystemPermission getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Every call builds a new holder and inflates a fresh row, overwriting the view passed in,
        // so no tag is set and nothing is recycled.
        ViewHolder holder = new ViewHolder();
        view = LayoutInflater.from(mActivity).inflate(R.layout.app_item_system_permissin, null);
        holder.permission_name_view = (TextView) view.findViewById(R.id.permission_name_view);
        holder.permission_desc_view = (TextView) view.findViewById(R.id.permission_desc_view);
        holder.permission_set_view = (TextView) view.findViewById(R.id.permission_set_view);
        final SystemPermission data = getItem(position);
        String permissionName = data.getPermissionName();
        String permissionDesc = data.getPermissionDesc();
        String permissionSet = data.getPermissionSet();
        // Null or empty strings are shown as empty text.
        holder.permission_name_view.setText(TextUtils.isEmpty(permissionName) ? "" : permissionName);
        holder.permission_desc_view.setText(TextUtils.isEmpty(permissionDesc) ? "" : permissionDesc);
        holder.permission_set_view.setText(TextUtils.isEmpty(permissionSet) ? "" : permissionSet);
        // position is final so the listener uses the row index captured when the row was bound.
        holder.permission_desc_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, WebViewCommonActivity.class);
                // Fixed mapping from row index to page type: rows 0, 1, 2 and 3 give 1, 2, 4 and
                // 5, and row 4 or later keeps 0.
                int type = 0;
                if (position == 0) {
                    type = 1;
                } else if (position == 1) {
                    type = 2;
                } else if (position == 2) {
                    type = 4;
                } else if (position == 3) {
                    type = 5;
                }
                // The host comes from the system property cloud.url, with a built-in default when
                // it is unset; for example, row 2 yields host +
                // "/app_permit.html?devEnv=1&app=2&type=4".
                String link = System.getProperty("cloud.url", "https://smarthome.example") + "/app_permit.html" + "?devEnv=1&app=2&type=" + type;
                intent.putExtra("url", link);
                mActivity.startActivity(intent);
            }
        });
        holder.permission_set_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The app-details screen needs a "package:" URI naming this app's own package.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                mActivity.startActivity(intent);
            }
        });
        return view;
    }

    class ViewHolder {
        public TextView permission_name_view;
        public TextView permission_desc_view;
        public TextView permission_set_view;
    }

}
