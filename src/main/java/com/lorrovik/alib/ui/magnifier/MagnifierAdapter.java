/*
 * Supplies the ViewPager pages of the magnifier dialog: each page is a new zoom- and
 * rotate-enabled PhotoView whose image comes from the PhotoLoader and which closes the owning
 * dialog when clicked. The dialog pushes its settings in through the setters before the pager is
 * attached. setPrimaryItem then records the page in front, so the dialog's dismiss can animate
 * that view back to its source. Only the first build of the target page animates out of the
 * recorded source bounds.
 */
package com.lorrovik.alib.ui.magnifier;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.lorrovik.alib.ui.magnifier.interfaces.PhotoLoader;
import com.lorrovik.alib.ui.magnifier.view.Info;
import com.lorrovik.alib.ui.magnifier.view.PhotoView;
import com.lorrovik.alib.ui.simple.saveimg.SaveImageDialog;

class MagnifierAdapter extends PagerAdapter {
    private int photoCount ;
    private int targetPosition;
    private Info showInfo;
    /**
     * Starts true and is cleared once the target page has played its opening animation, so a page
     * rebuilt later appears without it.
     */
    private boolean isFirstTarget;
    private PhotoMagnifierDialog photoMagnifierDialog;
    private PhotoLoader photoLoader;
    private int currentItemPosition;
    private PhotoView currentItemView;
    private boolean saveAble;

    public MagnifierAdapter(PhotoMagnifierDialog photoMagnifierDialog) {
        this.photoMagnifierDialog = photoMagnifierDialog;
        this.photoCount = 1;
        this.targetPosition = 0;
        this.isFirstTarget=true;
    }



    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this whenever the front page changes, so getCurrentItemView always hands
        // the dialog the page the user is looking at.
        currentItemPosition=position;
        currentItemView= (PhotoView) object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as stale on notifyDataSetChanged, so
        // pages are destroyed and rebuilt rather than kept.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return photoCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are their own keys, because instantiateItem returns the PhotoView itself.
        return view == (o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        PhotoView photoView = new PhotoView(photoMagnifierDialog.getActivity());
        photoView.enable();
        photoView.enableRotate();
        photoView.setAnimaDuring((int) photoMagnifierDialog.getTAnimationDuration());
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setMaxAnimFromWaiteTime(1000);
        // Black placeholder shown until the loader sets the real image.
        photoView.setImageResource(android.R.color.black);

        // Example: with targetPosition 2 and source info recorded, the first build of page 2 grows
        // out of the thumbnail; page 2 rebuilt after swiping to page 5 and back does not.
        if(position == targetPosition && isFirstTarget && showInfo!=null){
            isFirstTarget=false;
            photoView.animaFrom(showInfo,null);
        }

        if (photoLoader != null) {
            photoLoader.load(photoView, position);
        }
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoMagnifierDialog.dismiss();
            }
        });

        // Long-press saving is wired only if saveAble was set before this page was built.
        if (saveAble) {
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    SaveImageDialog.show(photoMagnifierDialog.getActivity(), (ImageView) view);
                    return true;
                }
            });
        }

        container.addView(photoView);

        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PhotoView img = (PhotoView) object;
        if (img == null) {
            return;
        }
        if (photoLoader != null) {
            // Lets the loader release what it put into the page before the view leaves the
            // container.
            photoLoader.clear(img, position);
        }

        container.removeView(img);
    }

    public PhotoView getCurrentItemView() {
        return currentItemView;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    public void setShowInfo(Info showInfo) {
        this.showInfo = showInfo;
    }

    public void setPhotoLoader(PhotoLoader photoLoader) {
        this.photoLoader = photoLoader;
    }

    public void setSaveAble(boolean saveAble) {
        this.saveAble = saveAble;
    }
}
