/*
 * Binds service-order rows. Item types 0, 1 and 2 (in progress, completed and cancelled, per the
 * inline notes) all share one layout and go through bindPicItem. Each row fills its texts from a
 * ServiceOrder and shows or hides sections based on srvStatus "A", "B" or "C", on the item type
 * and on which fields are empty. Both contact buttons go through doPhone, a two-button
 * confirmation dialog that places the call, and the bill button opens WebViewCommonActivity with
 * the order's bill URL. transDate reformats the yyyyMMddHHmmss timestamps for display.
 */
package com.mivaro.ailabs.soundbox.skillmodule.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.commonlib.ui.activity.WebViewCommonActivity;
import com.mivaro.ailabs.soundbox.commonlib.ui.adapter.BaseMultiAdapter;
import com.mivaro.ailabs.soundbox.commonlib.ui.adapter.SuperViewHolder;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.skillmodule.R;
import com.mivaro.ailabs.soundbox.skillmodule.bean.ServiceOrder;

import java.text.SimpleDateFormat;

public class ServiceOrderAdapter extends BaseMultiAdapter<ServiceOrder> {
    /**
     * Used as the Context for the dialog, the image loader and every startActivity call.
     */
    private Activity activity;

    public ServiceOrderAdapter(Activity act) {
        super(act);
        this.activity = act;
        // All three types map to the same layout; bindPicItem tells them apart with
        // item.getItemType().
        addItemType(0, R.layout.skill_item_service_order);
        addItemType(1, R.layout.skill_item_service_order);
        addItemType(2, R.layout.skill_item_service_order);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        // position indexes getDataList() directly, so it must stay within the adapter's current
        // data.
        bindPicItem(holder, getDataList().get(position));
    }

    private void doPhone(final String tel) {
        // Declared final so both button listeners can dismiss it.
        final Dialog dialog = new Dialog(activity, R.style.CommonDialogStyle);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.common_dialog_alert_two_button, null);
        TextView contentTv = (TextView) contentView.findViewById(R.id.alert_content_tv);
        contentTv.setText("拨打" + tel);
        // The alert_cancel_btn view becomes the call button here, and alert_ok_btn below becomes
        // the cancel button.
        TextView tv = (TextView) contentView.findViewById(R.id.alert_cancel_btn);
        tv.setText("拨打");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog)
                    dialog.dismiss();
                // ACTION_CALL dials straight away and needs the CALL_PHONE permission. A
                // SecurityException when that is missing, or any other failure to start, is
                // printed, and no call is made after the dialog has already closed.
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    activity.startActivity(intent);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tv = (TextView) contentView.findViewById(R.id.alert_ok_btn);
        tv.setText("取消");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog)
                    dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    private void bindPicItem(SuperViewHolder holder, final ServiceOrder item) {
        // A null item returns early and leaves whatever the recycled holder last showed.
        if (item == null) {
            return;
        }
        final TextView orderIdView = (TextView) holder.getView(R.id.order_id);
        TextView orderStatus = (TextView) holder.getView(R.id.order_status);
        ImageView orderImg = (ImageView) holder.getView(R.id.order_img);
        TextView orderDesc = (TextView) holder.getView(R.id.order_desc);
        LinearLayout serviceMan = (LinearLayout) holder.getView(R.id.order_service_person_root);
        TextView servicePerson = (TextView) holder.getView(R.id.order_service_person);
        TextView createTime = (TextView) holder.getView(R.id.order_create_time);
        TextView serviceTimeView = (TextView) holder.getView(R.id.order_service_time);
        TextView contactHelp = (TextView) holder.getView(R.id.order_contact_help);
        TextView cancelTip = (TextView) holder.getView(R.id.order_service_status);
        TextView billView = (TextView) holder.getView(R.id.order_view_bill);
        TextView contactEngineer = (TextView) holder.getView(R.id.order_contact_it);

        //服务单号
        String orderId = item.getAsomOrderItemId();
        orderIdView.setText("服务单号：" + (TextUtils.isEmpty(orderId) ? "" : orderId));
        //派工中/已派工//
        String srvStatus = item.getSrvStatus();
        // "A" shows dispatching, "B" shows dispatched, and any other status leaves the label
        // blank.
        orderStatus.setText("A".equals(srvStatus) ? "派工中" : ("B".equals(srvStatus) ? "已派工" : ""));
        //商品图片
        String picUrl = item.getCmmdtyImage();
        String picUrl2 = TextUtils.isEmpty(picUrl) ? picUrl : ((picUrl.startsWith("https://") || picUrl.startsWith("http://")) ? picUrl : ("https://" + picUrl));
        ImageLoaderUtil.getInstance().displayImage(activity, R.drawable.common_ic_default, picUrl2, orderImg);
        //商品名
        String name = item.getCmmdtyName();
        orderDesc.setText(TextUtils.isEmpty(name) ? "" : name);
        //创建时间
        String createTimeStr = item.getCreateTime();
        createTime.setText("创建时间：" + (TextUtils.isEmpty(createTimeStr) ? "" : transDate(createTimeStr)));
        //服务(取消)时间
        String serviceTime = "";
        // The item type picks the time field: the planned service time for 0, the completion time
        // for 1 and the cancel time for 2. Any other type leaves it empty, which hides the row.
        int type = item.getItemType();
        if (type == 0) {//进行中
            serviceTime = item.getSrvPreTime();
        } else if (type == 1) {//已完成
            serviceTime = item.getSrvCompleteTime();
        } else if (type == 2) {//取消
            serviceTime = item.getSrvCancelTime();
        }
        if (TextUtils.isEmpty(serviceTime)) {
            serviceTimeView.setVisibility(View.GONE);
        } else {
            // Type 2 uses the cancellation label. If transDate cannot parse the value, only the
            // label is shown.
            serviceTimeView.setText((type == 2 ? "取消时间：" : "服务时间：") + transDate(serviceTime));
            serviceTimeView.setVisibility(View.VISIBLE);
        }
        //取消原因
        String changeReasonDes = item.getChangeReasonDes();
        // The reason row is visible only when a reason exists, although its text is set either
        // way.
        if (TextUtils.isEmpty(changeReasonDes)) {
            cancelTip.setVisibility(View.GONE);
        } else {
            cancelTip.setVisibility(View.VISIBLE);
        }
        cancelTip.setText("取消原因：" + changeReasonDes);
        //服务人
        String jobOperName = item.getJobOperName();
        jobOperName = TextUtils.isEmpty(jobOperName) ? "" : jobOperName;
        final String jobOperPhone = item.getJobOperPhone();
        final String phone = TextUtils.isEmpty(jobOperPhone) ? "" : jobOperPhone;
        servicePerson.setText(jobOperName + " " + phone);
        // The service-person row needs both a name and a phone, and only appears for type 0 or 1.
        if (TextUtils.isEmpty(jobOperName) || TextUtils.isEmpty(phone) || !(type == 0 || type == 1)) {
            serviceMan.setVisibility(View.GONE);
        } else {
            serviceMan.setVisibility(View.VISIBLE);
        }
        //联系工程师
        if (TextUtils.isEmpty(jobOperName) || TextUtils.isEmpty(phone) || !"B".equals(srvStatus)) {
            contactEngineer.setVisibility(View.GONE);
        } else {
            contactEngineer.setVisibility(View.VISIBLE);
        }
        // The engineer button is visible only for status "B" with both name and phone present. Its
        // listener rereads getJobOperPhone instead of using the local phone, whose empty value has
        // been replaced with "".
        contactEngineer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = item.getJobOperPhone();
                doPhone(phone);
            }
        });
        //联系客服
        final String phone2;
        // A srvFlag of "0" uses a fixed number and always shows the help button. Otherwise the
        // order's serviceNum is used, and the button is hidden when that number is empty.
        if ("0".equals(item.getSrvFlag())) {
            phone2 = "4000000000";
            contactHelp.setVisibility(View.VISIBLE);
        } else {
            phone2 = item.getServiceNum();
            if (TextUtils.isEmpty(phone2)) {
                contactHelp.setVisibility(View.GONE);
            } else {
                contactHelp.setVisibility(View.VISIBLE);
            }
        }
        // The listener is attached even while the button is hidden, so a recycled row always
        // carries this item's number.
        contactHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPhone(phone2);
            }
        });
        //查看电子单
        final String dzmdUrl = item.getDzmdUrl();
        // The bill button appears only for status "C" orders that have a bill URL.
        if (TextUtils.isEmpty(dzmdUrl) || !"C".equals(srvStatus)) {
            billView.setVisibility(View.GONE);
        } else {
            billView.setVisibility(View.VISIBLE);
        }
        billView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, WebViewCommonActivity.class);
                intent.putExtra("title", "电子单详情");
                intent.putExtra("url", dzmdUrl);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Turns the 14-digit yyyyMMddHHmmss form into yyyy-MM-dd HH:mm:ss. Returns an empty string
     * when parsing fails. A fresh pair of formatters is built on each call.
     */
    private String transDate(String orgin) {
        SimpleDateFormat srcDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = "";
        try {
            dateStr = df.format(srcDateFormat.parse(orgin));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }
}
