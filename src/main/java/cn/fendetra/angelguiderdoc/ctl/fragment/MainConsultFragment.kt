/*
 * Builds a tabbed consult screen from a ViewPager and a MagicIndicator tab strip. On each resume
 * it reads the "isCustomServer" preference, which defaults to true, and rebuilds the navigator and
 * the TabFragmentAdapter. When the preference is true there is one tab (chat); otherwise there are
 * two (chat and patient). The adapter asks getFragment for each page. getFragment first looks for
 * a fragment that childFragmentManager already holds and otherwise uses the conversation or
 * contact instance created in onViewCreated. refreshConversation passes a refresh through to the
 * conversation page.
 */
package cn.fendetra.angelguiderdoc.ctl.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.fendetra.angelguiderdoc.R
import cn.fendetra.angelguiderdoc.ctl.adapter.TabFragmentAdapter
import cn.fendetra.angelguiderdoc.ctl.adapter.TabFragmentCallback
import cn.fendetra.angelguiderdoc.ui.TitleBar
import cn.fendetra.angelguiderdoc.utils.DensityUtil
import cn.fendetra.angelguiderdoc.utils.PreferencesUtils
import cn.fendetra.angelguiderdoc.utils.ReflectUtil

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

/**
 * 咨询
 */

class MainConsultFragment : BaseFragment(), TabFragmentCallback {
    /**
     * Set in onCreateView; getFragment reads the pager id through it.
     */
    internal var mRootView: View? = null
    var mainConversationFragment: MainConversationFragment? = null
    var mainContactFragment: MainContactFragment? = null
    var vFragment: Fragment? = null
    /**
     * Tab title string ids for the two-tab mode, in pager order, so index 0 is chat and index 1 is
     * patient.
     */
    private val mTitleArray = intArrayOf(R.string.consult_chat, R.string.consult_patient)
    private val mTitleArrayService = intArrayOf(R.string.consult_chat)

    /**
     * Null until the first onResume; setEvent and the navigator adapter read it with !!, so they
     * depend on onResume having set it.
     */
    var isCustomerService: Boolean? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater!!.inflate(R.layout.fragment_consult, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view!!.findViewById<TitleBar>(R.id.title_bar).setImmersive(true)
        // These instances are kept so refreshConversation() can reach the conversation page
        // directly.
        mainConversationFragment = MainConversationFragment()
        mainContactFragment = MainContactFragment()
    }

    override fun onResume() {
        super.onResume()
        // The preference is read again on every resume, so a changed setting takes effect the next
        // time the screen is shown.
        isCustomerService = PreferencesUtils.getBoolean(activity, "isCustomServer", true)
        // The navigator, the pager binding and the adapter are all created anew on each resume.
        setEvent()
    }

    private fun setEvent() {
        val commonNavigator = CommonNavigator(activity)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // For example, true gives 1 tab and false gives 2.
                return if (isCustomerService!!) mTitleArrayService.size else mTitleArray.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context)
                // Titles always come from mTitleArray; in single-tab mode only index 0 is
                // requested, which is the same chat string.
                clipPagerTitleView.setText(getString(mTitleArray[index]))
                clipPagerTitleView.setTextColor(Color.WHITE)
                clipPagerTitleView.setClipColor(ContextCompat.getColor(context, R.color.white))
                clipPagerTitleView.setOnClickListener {
                    // The pager is looked up when the title is clicked, and its page is switched
                    // to this tab's index.
                    view!!.findViewById<ViewPager>(R.id.mVPMain).currentItem = index
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                val navigatorHeight = context.resources.getDimension(R.dimen.px_8)
                val borderWidth: Float = DensityUtil.dip2px(activity,1f).toFloat()
                // The line fills the navigator height minus a 1dp border at the top and bottom;
                // for example, a height of 24px with a 3px border gives 18px.
                val lineHeight = navigatorHeight - 2 * borderWidth
                indicator.lineHeight = lineHeight
                // A radius of half the line height gives fully rounded ends, 9px in the example
                // above.
                indicator.roundRadius = lineHeight / 2
                indicator.setYOffset(borderWidth)
                // In single-tab mode the indicator line is made transparent.
                if (isCustomerService!!) {
                    indicator.setColors(Color.TRANSPARENT)
                } else {
                    indicator.setColors(Color.WHITE)
                }
                return indicator
            }

            // Every title gets the same weight, so the tabs are weighted equally.
            override fun getTitleWeight(context: Context?, index: Int): Float = 2f

        }
        view!!.findViewById<MagicIndicator>(R.id.mMagicIndicator).navigator = commonNavigator
        // Binding makes the indicator follow the pager's page changes and scrolling.
        ViewPagerHelper.bind(view!!.findViewById<MagicIndicator>(R.id.mMagicIndicator), view!!.findViewById<ViewPager>(R.id.mVPMain))
        // Passing this as TabFragmentCallback routes page creation to getFragment, and the chosen
        // title array sets the number of pages.
        val fragmentAdapter = TabFragmentAdapter(childFragmentManager, if (isCustomerService!!) mTitleArrayService else mTitleArray, this)
        view!!.findViewById<ViewPager>(R.id.mVPMain).adapter = fragmentAdapter
    }

    override fun getFragment(position: Int): Fragment {

        // The tag is built from the pager id and position. A fragment already held by
        // childFragmentManager, for example after a rebuild, is reused before falling back to the
        // instances made in onViewCreated.
        var fragment: Fragment? = childFragmentManager
                .findFragmentByTag(ReflectUtil.getFragmentName(mRootView?.findViewById<ViewPager>(R.id.mVPMain)!!.id, position))
        if (fragment == null) {
            // Position 0 maps to the conversation page and any other position maps to the contact
            // page.
            fragment = if (position == 0) mainConversationFragment else mainContactFragment
        }
        // Throws if onViewCreated has not yet created the fallback instances.
        return fragment!!

    }

    /**
     * Reaches only the conversation page and does nothing while that instance is still null.
     */
    fun refreshConversation() {
        mainConversationFragment?.refresh()
    }

    companion object {

        private val TAB_ALL = 10001
        private val TAB_SERVICE = 10002

        /**
         * The bundle is set as the fragment's arguments only when it is non-null.
         */
        fun getInstance(bundle: Bundle?): MainConsultFragment {
            val fragment = MainConsultFragment()
            if (bundle != null) {
                fragment.arguments = bundle
            }
            return fragment
        }

        /**
         * Each read builds a new fragment without arguments rather than returning a shared
         * instance.
         */
        val instance: MainConsultFragment
            get() = getInstance(null)
    }
}
