/*
 * Shows one fragment in a container and hides the currently visible one, reusing a fragment added
 * earlier under the same tag instead of creating another. Both overloads run the same steps and
 * differ only in the FragmentManager: a fragment's child manager or an activity's support manager.
 * Hide and show or add go into one transaction that is committed and executed at once, and any
 * failure returns null.
 */
package com.lorrovik.alib.utils;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class SwitchFragmentUtil {

    /**
     * 界面切换
     * (要切换界面的Fragment、布局、切换的目标Fragment)
     */
    public static <T extends Fragment> T switchPage(Fragment v, int id, Class<T> destClazz) {
        try {
            FragmentManager ft = v.getChildFragmentManager();
            FragmentTransaction transaction = ft.beginTransaction();
            List<Fragment> fragmentList = ft.getFragments();
            if (fragmentList != null) {
                // 只隐藏第一个可见的Fragment
                for (Fragment fragment : fragmentList) {
                    if (fragment != null && fragment.isVisible()) {
                        transaction.hide(fragment);
                        // onPause is called by hand because hide() alone does not move the
                        // fragment's lifecycle.
                        fragment.onPause();
                        break;
                    }
                }
            }

            // The tag is the simple class name, so a second switch to HomeFragment finds the
            // instance added under "HomeFragment" the first time; classes sharing a simple name in
            // different packages share one tag.
            String tag = destClazz.getSimpleName();
            T toFragment = (T) ft.findFragmentByTag(tag);
            if (toFragment != null) {//exist
                transaction.show(toFragment);
                toFragment.onResume();
            } else {//no exist
                // newInstance needs a public no-arg constructor; otherwise it throws and the
                // method returns null.
                toFragment = destClazz.newInstance();
                transaction.add(id, toFragment, tag);
            }
            transaction.commit();
            // Executing now lets a newly added fragment get its view before the visibility check
            // below, which would otherwise see getView() as null.
            ft.executePendingTransactions();
            //确保目标Fragment的视图可见
            if (toFragment != null && toFragment.getView() != null && toFragment.getView().getVisibility() != View.VISIBLE)
                toFragment.getView().setVisibility(View.VISIBLE);

            return toFragment;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as the overload above, applied to fragments hosted directly in the activity.
     */
    public static <T extends Fragment> T switchPage(FragmentActivity v, int id, Class<T> destClazz) {
        try {
            FragmentManager ft = v.getSupportFragmentManager();
            FragmentTransaction transaction = ft.beginTransaction();
            List<Fragment> fragmentList = ft.getFragments();
            if (fragmentList != null) {
                // 只隐藏第一个可见的Fragment
                for (Fragment fragment : fragmentList) {
                    if (fragment != null && fragment.isVisible()) {
                        transaction.hide(fragment);
                        fragment.onPause();
                        break;
                    }
                }
            }

            String tag = destClazz.getSimpleName();
            T toFragment = (T) ft.findFragmentByTag(tag);
            // If the target was itself the visible fragment, the loop above hid and paused it, and
            // here it is shown and resumed again in the same transaction.
            if (toFragment != null) {//exist
                transaction.show(toFragment);
                toFragment.onResume();
            } else {//no exist
                toFragment = destClazz.newInstance();
                transaction.add(id, toFragment, tag);
            }
            transaction.commit();
            ft.executePendingTransactions();
            //确保目标Fragment的视图可见
            if (toFragment != null && toFragment.getView() != null && toFragment.getView().getVisibility() != View.VISIBLE)
                toFragment.getView().setVisibility(View.VISIBLE);

            return toFragment;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
