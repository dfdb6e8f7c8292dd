/*
 * Holds the views of one bill or order message row in a RecyclerView. The constructor looks up the
 * order id, order time, amount, goods name, display time, details link, clickable container and
 * icon once. An adapter can then bind each item by setting these public fields, with no repeated
 * findViewById calls.
 */
package com.mivaro.ailabs.soundbox.messagemodule.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.messagemodule.R;

public class BillOrderViewHolder extends RecyclerView.ViewHolder{
    public TextView ordershowtime,orderid,ordertime,ordermoney,goodsname;
    public TextView detailslink;
    public LinearLayout clickView;
    public ImageView boxIcon;
    public BillOrderViewHolder(View view) {
        super(view);
        orderid = view.findViewById(R.id.message_order_orderid);
        ordertime = view.findViewById(R.id.message_order_ordertime);
        goodsname = view.findViewById(R.id.message_order_goodsname);
        ordermoney = view.findViewById(R.id.message_order_ordermoney);
        ordershowtime = view.findViewById(R.id.message_order_time);
        detailslink =  view.findViewById(R.id.message_image_link_image_link);
        clickView =  view.findViewById(R.id.message_clickview);
        boxIcon = view.findViewById(R.id.message_bill_icon);
        // Every row shows the same bundled icon, so it is loaded, rounded, once when the holder is
        // built instead of on each bind.
        ImageLoaderUtil.getInstance().displayRoundImage(view.getContext(), R.mipmap.message_icon,"",boxIcon);
    }
}
