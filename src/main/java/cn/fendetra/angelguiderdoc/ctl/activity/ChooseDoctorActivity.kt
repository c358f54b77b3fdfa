/*
 * Declares an activity whose only override passes the layout straight to its base class.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

class ChooseDoctorActivity : BaseActivity(){

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
    }

}
