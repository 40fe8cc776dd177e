/*
 * Fills the picker grid with square photo cells, four per row, each with a check button and a
 * dimming curtain for chosen photos. Tapping the check passes the photo to
 * ImageFetcher.photoClick, then refreshes the activity's finish button and redraws the grid.
 * Tapping the image opens PhotoMagnifier over the whole album, starting at that photo.
 */
package com.lorrovik.alib.ui.photopicker.adapter;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lorrovik.alib.R;
import com.lorrovik.alib.ui.magnifier.PhotoMagnifier;
import com.lorrovik.alib.ui.magnifier.interfaces.PhotoLoader;
import com.lorrovik.alib.ui.photopicker.activity.PhotosActivity;
import com.lorrovik.alib.ui.photopicker.model.Photo;
import com.lorrovik.alib.ui.photopicker.util.ImageFetcher;

import java.util.List;

/**
 * 图片选择器，相册内图片列表适配器
 */
public class PhotoAdapter extends BaseAdapter {
    private PhotosActivity mPhotosActivity;
    private List<Photo> mDataList;
    private float density;
    private int imageWidth;
    private int imageHeight;

    //图片每行数量
    private final int numColumns = 4;

    /**
     * The cell size is the screen width split into numColumns by integer division, and the height
     * equals the width; for example 1080 px gives 270 by 270, and 1082 px also gives 270.
     */
    public PhotoAdapter(PhotosActivity activity, List<Photo> list) {
        mPhotosActivity = activity;
        mDataList = list;

        // 初始化图片的宽高
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        density = dm.density;
        imageWidth = dm.widthPixels;
        imageWidth = imageWidth / numColumns;
        imageHeight = imageWidth;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows its empty view.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Photo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mPhotosActivity, R.layout.photo_picker_item_photo, null);

            holder = new ViewHolder();
            holder.contentRl = convertView.findViewById(R.id.content_rl);

            // The size is applied only when a cell is first inflated, and recycled cells keep it;
            // the cast needs content_rl to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.contentRl.getLayoutParams();
            layoutParams.width = imageWidth;
            layoutParams.height = imageHeight;
            holder.contentRl.setLayoutParams(layoutParams);

            holder.imageIv = convertView.findViewById(R.id.image);
            holder.checkRb = convertView.findViewById(R.id.check_rb);
            holder.curtain = convertView.findViewById(R.id.curtain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A final copy is needed because holder is assigned in two branches and the click listener
        // below captures it.
        final ViewHolder mHolder = holder;
        final Photo photo = mDataList.get(position);

        // Positions 3, 7, 11 and so on end a row and get no padding; the rest get a 1dp right gap,
        // which at density 2.75 is (int)(2.75 + 0.5) = 3 px.
        if ((position + 1) % numColumns == 0) {
            holder.contentRl.setPadding(0, 0, 0, 0);
        } else {
            // 非每行最后一个时, 设置右侧Padding为1dp
            holder.contentRl.setPadding(0, 0, (int) (1 * density + 0.5f), 0);
        }

        // 图片
        Glide.with(mPhotosActivity).load(photo.getSourcePath()).into(holder.imageIv);
        // Both branches set the check and the curtain, so a recycled cell never keeps another
        // photo's state.
        if (photo.isSelected()) {
            holder.checkRb.setChecked(true);
            holder.curtain.setVisibility(View.VISIBLE);
        } else {
            holder.checkRb.setChecked(false);
            holder.curtain.setVisibility(View.GONE);
        }

        // Listeners are set again on each bind so they capture this cell's current position.
        // ImageFetcher is updated first, so refreshButton and the redraw both see the new
        // selection.
        holder.checkRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageFetcher.get().photoClick(getItem(position));
                mPhotosActivity.refreshButton();
                notifyDataSetChanged();
            }
        });

        holder.imageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoMagnifier.with(mPhotosActivity)
                        .count(mDataList.size())
                        .target(position)
                        .showWith(mHolder.imageIv)
                        .hideWith(R.id.image, parent)
                        .loader(new PhotoLoader() {
                            @Override
                            public void load(final ImageView view, final int position) {
                                Glide.with(mPhotosActivity).load(getItem(position).getSourcePath()).into(view);
                            }
                            @Override
                            public void clear(final ImageView view, final int position) {
                                // Cancels any Glide load into the page view when the magnifier
                                // releases it.
                                Glide.clear(view);
                            }
                        })
                        .saveAble(false)
                        .show();
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private RelativeLayout contentRl;
        private ImageView imageIv;
        private RadioButton checkRb;
        private View curtain;
    }
}
