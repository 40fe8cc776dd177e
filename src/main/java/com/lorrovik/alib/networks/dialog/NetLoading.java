package com.lorrovik.alib.networks.dialog;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Process-wide holder for one loading dialog. Only the two show overloads are synchronized;
 * getInstance and hide are not.
 */
public class NetLoading {
    private static NetLoading instance;

    private NetDialogFragment dialogFragment;

    public boolean isRunning = false;

    public static NetLoading getInstance() {
        if (instance == null) {
            instance = new NetLoading();
        }
        return instance;
    }

    private NetLoading() {

    }

    public synchronized void show(Activity activity) {
        show(activity, null);
    }

    public synchronized void show(Activity activity, String loadingContent) {
        // If a dialog is already added, only its text is replaced rather than stacking a second
        // one. If that refresh throws, a new fragment is created below.
        if (isRunning && dialogFragment != null && dialogFragment.isAdded()) {
            try {
                dialogFragment.refreshLoadingContent(loadingContent);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        isRunning = true;
        try {
            FragmentManager fm = activity.getFragmentManager();
            dialogFragment = new NetDialogFragment();
            dialogFragment.refreshLoadingContent(loadingContent);
            dialogFragment.show(fm, "NetDialogFragment");
            // Adds it now, so a second show before the next frame finds it.
            fm.executePendingTransactions();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hide() {
        try {
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            // isRunning is cleared only when dismiss did not throw.
            isRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
