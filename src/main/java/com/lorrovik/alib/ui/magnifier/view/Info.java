/*
 * Holds two screen rectangles that are set once at construction. The fields and constructor are
 * package-private, so only this package creates Info objects or reads them.
 */
package com.lorrovik.alib.ui.magnifier.view;

import android.graphics.RectF;

/**
 * Where an image view and its picture stand on screen, taken by PhotoView.getImageViewInfo or
 * PhotoView.getInfo, for the picture to fly from or into.
 */
public class Info {
    /** The image view's bounds on screen. */
    final RectF mRect;
    /** The picture's bounds on screen, which may reach past the view's (e.g. centre crop). */
    final RectF mImgRect;

    Info(RectF rect, RectF imgRect) {
        mRect = rect;
        mImgRect = imgRect;
    }
}
