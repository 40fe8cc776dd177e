/*
 * The two calls are paired per page: a view loaded at a position is later cleared for it.
 */
package com.lorrovik.alib.ui.magnifier.interfaces;

import android.widget.ImageView;

/**
 * Fills the magnifier's page at a position with its picture, and releases it when the page goes.
 */
public interface PhotoLoader {
    void load(ImageView view, int position);

    void clear(ImageView view, int position);
}
