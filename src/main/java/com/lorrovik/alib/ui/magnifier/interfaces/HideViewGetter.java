/*
 * A single lookup from a page position to the caller's image view, which may return null.
 */
package com.lorrovik.alib.ui.magnifier.interfaces;

import android.widget.ImageView;

/**
 * Gives the caller's image view of a position, which the magnifier hides while its picture flies
 * back into it. Null when there is none on screen.
 */
public interface HideViewGetter {
    ImageView getHideView(int position);
}
