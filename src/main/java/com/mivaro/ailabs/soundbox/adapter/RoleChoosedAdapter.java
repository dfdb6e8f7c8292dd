/*
 * Lists the given role strings, marks the one chosen through setItemClick, and draws a divider
 * under every row except the last. setItemClick stores the index and calls notifyDataSetChanged,
 * so the mark moves on the next redraw. The starting value of -1 marks no row. Rows are recycled
 * through a ViewHolder stored as the view's tag.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

public class RoleChoosedAdapter extends BaseAdapter {
    private static final String TAG = "RoleChoosedAdapter";
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    //显示的文字
    private String[] roles;
    /**
     * Shared scratch holder, reassigned on every getView call to the holder of the row being
     * bound.
     */
    private ViewHolder viewHolder = null;
    /**
     * Index of the marked row; any value outside 0 to length-1 marks nothing.
     */
    private int choosedFlag = -1;
    public RoleChoosedAdapter(Context context , String[] roles) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.roles = roles;
    }

    @Override
    public int getCount() {
        // roles must be non-null. It is set only in the constructor.
        return roles.length; //ListView中元素的数量
    }

    public void setItemClick(int flag) {
        choosedFlag = flag;
        LogX.d(TAG,"------choosedFlag = " + choosedFlag);
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            //实例化ListView中每项的布局文件
            v = mLayoutInflater.inflate(R.layout.app_item_role_choosed, null);
            viewHolder = new ViewHolder();
            viewHolder.ivRoleChoosed = (ImageView)v.findViewById(R.id.item_role_choosed_iv);
            viewHolder.tvRoleChoosed = (TextView)v.findViewById(R.id.item_role_choosed_tv);
            viewHolder.divider = v.findViewById(R.id.item_role_choosed_divider);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)v.getTag();
        }

        // Hidden first, then shown only for the chosen row, so a recycled row never keeps an old
        // mark.
        viewHolder.ivRoleChoosed.setVisibility(View.INVISIBLE);
        if (choosedFlag == position) {
            viewHolder.ivRoleChoosed.setVisibility(View.VISIBLE);
        }
        //init divider
        viewHolder.divider.setVisibility(View.VISIBLE);
        // With 3 roles, position 2 hides its divider; with a single role, the only row has none.
        if (position == getCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        }
        viewHolder.tvRoleChoosed.setText(roles[position]);

        return v;
    }

    //元素的布局对象类
    private class ViewHolder {
        private ImageView ivRoleChoosed;
        private TextView tvRoleChoosed;
        private View divider;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads the strings straight from roles.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
