/*
 * Shows the activity_charge_success layout and does nothing else: no state, input or navigation.
 */
package cn.fendetra.angelguiderdoc.ctl.activity

import android.os.Bundle
import cn.fendetra.angelguiderdoc.R

class ChargeSuccessActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_success)
    }
}
