/*
 * Swaps which fragment is visible in one container. The current fragment is hidden, and the target
 * is added the first time and shown afterwards, so hidden fragments keep their state instead of
 * being rebuilt.
 */
package cn.fendetra.angelguiderdoc.utils;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class SwitchFragmentHelper {
    /**
     * Returns the fragment now shown, which the caller must store and pass as currentFragment next
     * time; passing the same fragment as both arguments does nothing and returns it.
     */
    public static Fragment switchFragment(FragmentManager fm, Fragment currentFragment,
                                          Fragment targetFragment, @IdRes int layoutId) {
        if (currentFragment != targetFragment) {
            // commit() queues the change to run later, and it throws IllegalStateException if
            // called after the activity state has been saved.
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            if (!targetFragment.isAdded()) {
                if (currentFragment == null) {
                    // A null currentFragment means nothing is shown yet, so only the add is
                    // needed.
                    fragmentTransaction.add(layoutId, targetFragment).commit();
                } else {
                    fragmentTransaction.hide(currentFragment).add(layoutId, targetFragment)
                        .commit();
                }
            } else if (currentFragment == null) {
                fragmentTransaction.show(targetFragment).commit();
            } else {
                fragmentTransaction.hide(currentFragment).show(targetFragment)
                    .commit();
            }
            currentFragment = targetFragment;
        }
        return currentFragment;
    }
}
