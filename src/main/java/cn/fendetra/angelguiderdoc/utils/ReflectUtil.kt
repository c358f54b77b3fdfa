package cn.fendetra.angelguiderdoc.utils

object ReflectUtil {

    /**
     * The tag FragmentPagerAdapter gives the fragment it adds for position in the pager viewId, so
     * the fragment can be found again with findFragmentByTag.
     */
    @JvmStatic
    fun getFragmentName(viewId: Int, position: Int): String = "android:switcher:$viewId:$position"
}
