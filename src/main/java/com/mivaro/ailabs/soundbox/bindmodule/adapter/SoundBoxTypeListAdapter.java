/*
 * Lists speaker types in a RecyclerView and reports a tapped row to an optional listener. Holders
 * are built by view type: type 0 uses the item layout and is bound to the bean at the same index,
 * and type 1 uses a footer layout and gets no data. addItems appends each batch in reverse order,
 * and clearAll empties the shared list. Both of them redraw the whole list.
 */
package com.mivaro.ailabs.soundbox.bindmodule.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.ailabs.soundbox.bindmodule.R;
import com.mivaro.ailabs.soundbox.bindmodule.bean.SoundBoxTypeBean;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;
import com.mivaro.ailabs.soundbox.commonlib.utils.LogX;

import java.util.List;

public class SoundBoxTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The caller's own list, public and not copied. Row positions index it directly.
     */
    public List<SoundBoxTypeBean> mDataList;

    /**
     * View type codes that both onCreateViewHolder and onBindViewHolder compare against.
     */
    private static final int VIEW_TYPE_NORMAL = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    /**
     * May be null, in which case taps are ignored until a listener is set.
     */
    private OnSoundBoxTypeSelectedListener mOnSoundBoxTypeSelectedListener;

    public void setOnSoundBoxTypeSelectedListener(OnSoundBoxTypeSelectedListener onSoundBoxTypeSelectedListener) {
        this.mOnSoundBoxTypeSelectedListener = onSoundBoxTypeSelectedListener;
    }

    public SoundBoxTypeListAdapter(Context ctx, List<SoundBoxTypeBean> dataList) {
        this.mDataList = dataList;
        this.mContext = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.bind_soundbox_type_item, parent, false);
            return new NormalViewHolder(view);
        } else if (VIEW_TYPE_FOOTER == viewType) {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.bind_soundbox_type_list_footer, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    private class NormalViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private TextView uspTv;
        private ImageView iconIv;

        NormalViewHolder(@NonNull View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.tv_soundbox_type_item);
            iconIv = (ImageView) view.findViewById(R.id.iv_soundbox_type_item);
            uspTv = (TextView) view.findViewById(R.id.tv_soundbox_type_item_state);

            // The listener is attached once, when the holder is created. It therefore looks up the
            // row's position at click time instead of capturing it at bind time.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the holder's place is unknown,
                    // for example after notifyDataSetChanged and before the next layout. The check
                    // skips the tap then instead of calling get(-1).
                    if (mOnSoundBoxTypeSelectedListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnSoundBoxTypeSelectedListener.onSoundBoxTypeSelected(mDataList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(@NonNull View view) {
            super(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders have no fields to fill, and casting one to NormalViewHolder would throw.
        if (getItemViewType(position) != VIEW_TYPE_NORMAL) {
            return;
        }
        NormalViewHolder normalViewHolder = (NormalViewHolder) holder;
        // Normal rows map one-to-one onto mDataList entries by position.
        SoundBoxTypeBean bean = mDataList.get(position);
        if (bean != null) {
            normalViewHolder.nameTv.setText(bean.getSkuName());
            normalViewHolder.uspTv.setText(bean.getSkuDesc());
            ImageLoaderUtil.getInstance().displayImage(mContext, R.drawable.common_ic_default, bean.getSkuIconUrl(),
                    normalViewHolder.iconIv);
        } else {
            LogX.e("onBindViewHolder", "bean is null");
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void addItems(List<SoundBoxTypeBean> datas) {
        //列表数据倒序排列，刚开始添加的机型在最后面
        for (int i = datas.size() - 1; i >= 0; i--) {
            // Example: adding [A, B, C] to an empty list gives [C, B, A]. A later batch [D, E]
            // goes after them, giving [C, B, A, E, D]. Only each batch is reversed, not the whole
            // list.
            mDataList.add(datas.get(i));
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Receives the bean at the tapped position, which is null if the list holds a null entry
     * there.
     */
    public interface OnSoundBoxTypeSelectedListener {
        void onSoundBoxTypeSelected(SoundBoxTypeBean soundBoxType);
    }
}
