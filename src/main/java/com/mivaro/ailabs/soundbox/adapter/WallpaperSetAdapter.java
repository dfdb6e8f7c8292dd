/*
 * Shows wallpaper thumbnails and draws a border frame around one selected entry. Selection is held
 * both as currentIndex (−1 for none) and as imgUrl. setCurrentIndex redraws at once, while
 * setImgUrl takes effect at the next bind. Each bind searches the list for an entry whose download
 * URL equals imgUrl and, on a match, makes that entry current. Holders are cached in recycled
 * views, and the image view's tag remembers the URL it last loaded.
 */
package com.mivaro.ailabs.soundbox.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.ailabs.soundbox.R;
import com.mivaro.ailabs.soundbox.bean.QueryWallPaperListData;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 壁纸设置适配器
 */
public class WallpaperSetAdapter extends BaseAdapter {

    private List<QueryWallPaperListData> mData;
    private Activity mActivity;
    /**
     * -1 selects no row, since row positions start at 0.
     */
    private int currentIndex = -1;
    /**
     * Starts non-null so that getImgUrl().equals in getView can run before setImgUrl is ever
     * called.
     */
    private String imgUrl = "";

    public WallpaperSetAdapter(Activity act) {
        this.mActivity = act;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Does not redraw; the new highlight appears the next time rows are bound.
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Stores the list without notifying the view.
     */
    public void addData(List<QueryWallPaperListData> list) {
        this.mData = list;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mActivity).inflate(R.layout.app_item_wallpaper_set, null);
            holder.imageView = (ImageView) view.findViewById(R.id.img_bg);
            holder.frameLayout = (FrameLayout) view.findViewById(R.id.bg_border);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        QueryWallPaperListData data = mData.get(position);
        String downloadUrl = data.getDownloadUrl();
        // Loads the image only when the URL differs from the one tagged on the image view, so a
        // recycled view already showing this wallpaper is not reloaded.
        if(!downloadUrl.equals(holder.imageView.getTag())){
            ImageLoaderUtil.getInstance().displayImage(mActivity, R.drawable.common_icon_my_photo_default, data.getDownloadUrl(), holder.imageView);
            holder.imageView.setTag(data.getDownloadUrl());
        }

        // Binding any row makes the row whose URL equals imgUrl current, which overrides
        // setCurrentIndex before any row of the pass is drawn.
        for (int i = 0; i < mData.size(); i++) {
            if(getImgUrl().equals(mData.get(i).getDownloadUrl())) {
                currentIndex = i;
                break;
            }
        }

        // When no entry matches imgUrl, currentIndex keeps its earlier value; for example, after
        // setCurrentIndex(3) with an unmatched imgUrl, row 3 stays framed. INVISIBLE keeps the
        // frame's space, so selected and unselected cells keep the same size.
        if(position == currentIndex) {
            holder.frameLayout.setVisibility(View.VISIBLE);
        } else {
            holder.frameLayout.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Holder cached in the row's tag.
     */
    class ViewHolder {
        ImageView imageView;
        FrameLayout frameLayout;
    }

}
