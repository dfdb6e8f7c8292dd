/*
 * Backs a grid or list of album photos that always ends with one extra add tile. The caller
 * supplies the photo list and an AlbumItemCallBack. getView binds each photo together with a
 * delete icon, which shows only when that bean is in edit mode. It also binds the trailing tile,
 * which shows only when the add flag is on and there is still room. Taps are only forwarded to the
 * callback; the adapter itself never changes the list.
 */
package com.mivaro.ailabs.soundbox.alarmclockmodule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivaro.ailabs.soundbox.alarmclockmodule.R;
import com.mivaro.ailabs.soundbox.alarmclockmodule.bean.AlbumBean;
import com.mivaro.ailabs.soundbox.commonlib.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class ElectronicAlbumAdapter extends BaseAdapter {
    private Activity activity ;
    // 默认不显示添加按钮
    private boolean isShowAdd = false;
    /**
     * Holds whatever list setData received, not a copy. It starts empty, so the grid first shows
     * only the add tile.
     */
    private List<AlbumBean> data;
    private AlbumItemCallBack albumItemCallBack;

    /**
     * The ordinal of each constant is the view type returned by getItemViewType, so these two
     * constants must stay in the 0..1 range that getViewTypeCount declares.
     */
    public enum ITEM_TYPE{
        ITEM_TYPE_ALBUM_ADD,
        ITEM_TYPE_ALBUM_PHOTO
    }

    public interface AlbumItemCallBack{
        void onAlbumAdd();
        void onAlbumDel(AlbumBean albumBean);
    }

    public ElectronicAlbumAdapter(Activity activity, AlbumItemCallBack albumItemCallBack) {
        this.activity = activity;
        data = new ArrayList<>();
        this.albumItemCallBack = albumItemCallBack;
    }

    /**
     * Replaces the list reference only; no notify call is made here, so a redraw has to be
     * triggered by the caller.
     */
    public void setData(List<AlbumBean> data) {
        this.data = data;
    }

    public List<AlbumBean> getData(){
        return data;
    }

    public boolean isShowAdd() {
        return isShowAdd;
    }

    public void setShowAdd(boolean showAdd) {
        isShowAdd = showAdd;
    }

    @Override
    public int getCount() {
        // There is one row more than there are photos, because the extra last row is the add tile;
        // for example, 3 photos give a count of 4, with the tile at position 3.
        return data.size()+1;
    }

    @Override
    public AlbumBean getItem(int position) {
        // Indexes the photo list directly, so it is valid only for photo positions below
        // data.size().
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the add tile; every earlier position is a photo.
        if (position == getCount() -1 ){
            return ITEM_TYPE.ITEM_TYPE_ALBUM_ADD.ordinal();
        }else{
            return ITEM_TYPE.ITEM_TYPE_ALBUM_PHOTO.ordinal();
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle add tiles and photo rows separately, so the tag cast
        // in getView always matches the kind of view it came from.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        AlbumPhotoHolder albumPhotoHolder = null;
        AlbumAddHolder albumAddHolder = null;
        // 获取holder
        if (convertView == null){
            if (ITEM_TYPE.ITEM_TYPE_ALBUM_ADD.ordinal() == itemViewType){
                // 新添加按钮
                convertView = LayoutInflater.from(activity).inflate(R.layout.alarmclock_item_electronic_album_add,null);
                albumAddHolder = new AlbumAddHolder();
                albumAddHolder.album_add = (RelativeLayout) convertView.findViewById(R.id.album_add);
                convertView.setTag(albumAddHolder);
            }else if (ITEM_TYPE.ITEM_TYPE_ALBUM_PHOTO.ordinal() == itemViewType ){
                // 图片item
                convertView = LayoutInflater.from(activity).inflate(R.layout.alarmclock_item_electronic_album,null);
                albumPhotoHolder = new AlbumPhotoHolder();
                albumPhotoHolder.album_photo = (ImageView) convertView.findViewById(R.id.album_photo);
                albumPhotoHolder.album_delete = (ImageView) convertView.findViewById(R.id.album_delete);
                convertView.setTag(albumPhotoHolder);
            }
        }else{
            if (ITEM_TYPE.ITEM_TYPE_ALBUM_ADD.ordinal() == itemViewType){
                albumAddHolder = (AlbumAddHolder) convertView.getTag();
            }else if (ITEM_TYPE.ITEM_TYPE_ALBUM_PHOTO.ordinal() == itemViewType ){
                albumPhotoHolder = (AlbumPhotoHolder) convertView.getTag();
            }
        }

        // 赋值
        if (ITEM_TYPE.ITEM_TYPE_ALBUM_ADD.ordinal() == itemViewType) {
            // 如果是最后一个“+”的形式
            // 是否显示添加按钮
            if (isShowAdd() && getCount()<=12) {
                // The limit counts the tile itself: 11 photos give a count of 12 and the tile
                // shows, while 12 photos give 13 and it is hidden.
                albumAddHolder.album_add.setVisibility(View.VISIBLE);
            } else {
                albumAddHolder.album_add.setVisibility(View.GONE);
            }
            // Listeners are set again on every bind because a recycled view still carries its
            // previous binding; this listener is set even while the tile is hidden.
            albumAddHolder.album_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    albumItemCallBack.onAlbumAdd();
                }
            });
        }else if (ITEM_TYPE.ITEM_TYPE_ALBUM_PHOTO.ordinal() == itemViewType ){
            // 是照片item
            final AlbumBean albumBean = data.get(position);
            String url = albumBean.getUrl();
            ImageLoaderUtil.getInstance().displayImage(activity,R.color.common_color_transparent,url,albumPhotoHolder.album_photo);
            // The delete icon follows each bean's own edit flag, so edit mode is switched by
            // updating the beans rather than the adapter.
            if (albumBean.isEdit()){
                albumPhotoHolder.album_delete.setVisibility(View.VISIBLE);
            }else{
                albumPhotoHolder.album_delete.setVisibility(View.GONE);
            }
            // The listener captures this row's bean, so a delete tap reports that photo object to
            // the callback rather than a position.
            albumPhotoHolder.album_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    albumItemCallBack.onAlbumDel(albumBean);
                }
            });
        }
        return convertView;
    }

    /**
     * Holders are stored as the view tag so that a recycled view skips the findViewById lookups.
     */
    public class AlbumAddHolder{
        RelativeLayout album_add ;
    }

    public class AlbumPhotoHolder{
        ImageView album_photo;
        ImageView album_delete;
    }
}
