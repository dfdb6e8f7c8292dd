/*
 * Grid adapter for picking images. The owner passes a list of AlbumFile entries through
 * notifyDataSetChanged(List), and each entry becomes either an image tile or an add-picture tile,
 * depending on its media type. Tile clicks go to the shared OnItemClickListener with the adapter
 * position. The delete icon on an image tile posts a message to the handler given at construction.
 * Both tile kinds set their height to itemSize, so each tile is as tall as the width passed in.
 */
package com.mivaro.ailabs.soundbox.topicmodule.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.ailabs.soundbox.topicmodule.R;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.impl.OnItemClickListener;

import java.util.List;

/**
 * 图片选择列表Adapter
 */
public class PicAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private int itemSize;
    /**
     * Shared by every tile; when it is null, tile clicks do nothing.
     */
    private OnItemClickListener mItemClickListener;
    private List<AlbumFile> mAlbumFiles;
    /**
     * Per instance. The handler passed to this adapter's constructor receives the delete messages
     * from its image tiles.
     */
    private Handler mHandler;
    public PicAlbumAdapter(Context context, int itemSize, Handler mHandler, OnItemClickListener listener) {
        this.mHandler = mHandler;
        this.mInflater = LayoutInflater.from(context);
        this.itemSize = itemSize;
        this.mItemClickListener = listener;
    }

    /**
     * Replaces the list reference and refreshes every row; there is no per-item change
     * notification.
     */
    public void notifyDataSetChanged(List<AlbumFile> albumFiles) {
        this.mAlbumFiles = albumFiles;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Media type 1 maps to view type 1, the image tile; any other media type maps to 0, the
        // add tile. This is called only for positions below getItemCount, so the list is non-null
        // here.
        return mAlbumFiles.get(position).getMediaType() == 1 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 builds an ImageViewHolder and anything else an AddPicViewHolder, which
        // matches the casts made in onBindViewHolder.
        return viewType != 1 ? new AddPicViewHolder(mInflater.inflate(R.layout.topic_item_content_image_add, parent, false), itemSize, mItemClickListener)
                : new ImageViewHolder(mInflater.inflate(R.layout.topic_item_content_image, parent, false), itemSize, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the same mapping as getItemViewType, so each cast below matches the holder that
        // onCreateViewHolder created.
        switch (getItemViewType(position)) {
            case 1: {
                ((ImageViewHolder) holder).setData(position,mAlbumFiles.get(position));
                break;
            }
            case 0: {
                ((AddPicViewHolder) holder).setData();
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAlbumFiles == null ? 0 : mAlbumFiles.size();
    }

    private static class AddPicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mItemClickListener;
        private ImageView mIvImage;

        AddPicViewHolder(View itemView, int itemWidth, OnItemClickListener itemClickListener) {
            super(itemView);

            // The item is inflated with its parent and attachToRoot false, so layout params exist
            // here; only the height is overridden.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = itemWidth;
            mItemClickListener = itemClickListener;
            mIvImage = itemView.findViewById(R.id.iv_add_image);
            itemView.setOnClickListener(this);
        }

        void setData() {
            mIvImage.setBackgroundResource(R.mipmap.topic_edit_add_img);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * Unlike AddPicViewHolder this class is not static, so its delete click can reach the
     * adapter's mHandler.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final OnItemClickListener mItemClickListener;
        private ImageView mIvImage;
        private ImageView deleteImage;
        private final int itemSize;
        /**
         * The position from the last setData call, sent as the payload of the delete message.
         */
        private int position;

        ImageViewHolder(View itemView, int itemWidth, OnItemClickListener itemClickListener) {
            super(itemView);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = itemWidth;
            itemSize = itemWidth;

            this.mItemClickListener = itemClickListener;
            this.mIvImage = itemView.findViewById(R.id.iv_album_content_image);
            deleteImage = itemView.findViewById(R.id.delete_img);
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends a message with what 49 and the tile's bound position as obj; what
                    // happens next is up to the handler's owner.
                    Message message = mHandler.obtainMessage();
                    message.obj = position;
                    message.what = 49;
                    mHandler.sendMessage(message);
                }
            });

            itemView.setOnClickListener(this);
        }

        public void setData(int position, AlbumFile albumFile) {
            this.position = position;
            // Loads the file path through the loader configured in the Album library, sized to an
            // itemSize by itemSize square.
            Album.getAlbumConfig()
                    .getAlbumLoader()
                    .loadImage(mIvImage, albumFile.getPath(), itemSize, itemSize);
        }

        @Override
        public void onClick(View v) {
            // Reports getAdapterPosition, which tracks the current position, whereas the delete
            // message uses the stored bound position.
            if (mItemClickListener != null) mItemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
