/*
 * Binds each Album to a list row. A row shows a cover loaded with Glide from the album's first
 * image, the album name with its count, and a selected-count label. Rows are recycled through a
 * ViewHolder stored in the view tag.
 */
package com.lorrovik.alib.ui.photopicker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrovik.alib.R;
import com.lorrovik.alib.ui.photopicker.model.Album;

import java.util.List;

/**
 * 图片选择器，相册列表适配器
 */

public class AlbumAdapter extends BaseAdapter {
    private Context mContext;
    private List<Album> mDataList;

    /**
     * Keeps the given list reference, and getCount and getView read from it directly.
     */
    public AlbumAdapter(Context context, List<Album> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row, which is inflated with its three views cached in
        // the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.photo_picker_item_album, null);
            holder = new ViewHolder();
            holder.coverIv = convertView.findViewById(R.id.cover_iv);
            holder.nameTv = convertView.findViewById(R.id.name_tv);
            holder.numTv = convertView.findViewById(R.id.num_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Album album = mDataList.get(position);

        // Every album needs at least one image, since an empty list would throw at get(0).
        String sourcePath = album.getImageList().get(0).getSourcePath();
        Glide.with(mContext).load(sourcePath).into(holder.coverIv);
        holder.nameTv.setText(album.getBucketName() + " (" + album.getCount() + ")");

        if (album.isSelected()) {
            // Row 0 reads 共选 and the other rows 已选, each followed by the album's selected count,
            // for example 共选3张.
            if(position == 0) {
                holder.numTv.setText("共选" + album.getSelectedCount() + "张");
            }else{
                holder.numTv.setText("已选" + album.getSelectedCount() + "张");
            }

            holder.numTv.setVisibility(View.VISIBLE);
        } else {
            holder.numTv.setVisibility(View.GONE);
            // Clearing the text matters when a recycled row that showed a count is reused for an
            // unselected album.
            holder.numTv.setText("");
        }
        return convertView;
    }

    static class ViewHolder {
        private ImageView coverIv;
        private TextView nameTv;
        private TextView numTv;
    }
}
