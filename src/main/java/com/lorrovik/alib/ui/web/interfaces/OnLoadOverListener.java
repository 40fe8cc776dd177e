package com.lorrovik.alib.ui.web.interfaces;

/**
 * Told each time the web page has finished loading, or failed to.
 */
public interface OnLoadOverListener {
    /**
     * @param isFirst true for the first page load of the activity
     * @param url     the page's address
     */
    void onLoadOver(boolean isFirst, String url);
}
