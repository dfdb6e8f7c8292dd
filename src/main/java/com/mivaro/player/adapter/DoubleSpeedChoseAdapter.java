/*
 * Lists speed options as text rows and marks as enabled and selected the row whose text equals the
 * stored current speed. Matching is exact string equality, so a null or differently written
 * current speed marks no row. setCurrSpeed does not refresh the list, and a click passes the
 * option string and its bound position to the listener.
 */
package com.mivaro.player.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.player.R;
import com.mivaro.player.base.BaseRVAdapter;
import com.mivaro.player.base.OnViewClickListener;

import java.util.List;

public class DoubleSpeedChoseAdapter extends BaseRVAdapter<String> {

    private String currSpeed;
    private OnViewClickListener<String> listener;

    public DoubleSpeedChoseAdapter(List<String> strings) {
        super(strings);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.double_speed_rv_item;
    }

    @Override
    public void convert(VH vh, final String data, final int position) {
        TextView double_speed_content = vh.getView(R.id.double_speed_content);
        double_speed_content.setText(data);
        // equals is called on the row string, so a null entry in the list would throw here, while
        // a null currSpeed simply matches nothing.
        double_speed_content.setEnabled(data.equals(currSpeed));
        ImageView double_speed_chose_status = vh.getView(R.id.double_speed_chose_status);
        double_speed_chose_status.setSelected(data.equals(currSpeed));
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onViewClick(data, position, v);
                }
            }
        });
    }

    public void setCurrSpeed(String currSpeed) {
        this.currSpeed = currSpeed;
    }

    public void setOnViewClickListener(OnViewClickListener<String> l) {
        listener = l;
    }
}
