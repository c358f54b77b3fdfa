/*
 * Supplies the fragment to show for a given tab position.
 */
package cn.fendetra.angelguiderdoc.ctl.adapter;

import android.support.v4.app.Fragment;

public interface TabFragmentCallback {

    Fragment getFragment(int position);
}
