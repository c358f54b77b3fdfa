/*
 * Sorts a parsed BaseApiResponse by its code field. 200 reaches onLogicSuccess; 401 and 403 log
 * out and then call onLogicFailure; any other code calls onLogicFailure.
 */
package cn.fendetra.angelguiderdoc.http.callback

import cn.fendetra.angelguiderdoc.http.response.BaseApiResponse
import cn.fendetra.angelguiderdoc.utils.ContextHelper
import cn.finalteam.okhttpfinal.BaseHttpRequestCallback

open class ModuleBaseHttpRequestCallback<T : BaseApiResponse<*>> : BaseHttpRequestCallback<T>() {

    override fun onSuccess(t: T) {
        when (t.code) {
            200 -> onLogicSuccess(t)
            403 -> {
                ContextHelper.getInstance().logout()
                onLogicFailure(t)
            }
            401 -> {
                ContextHelper.getInstance().logout()
                onLogicFailure(t)
            }
            else -> {
                onLogicFailure(t)
            }
        }
    }

    /**
     * Transport errors carry no body, so 401 or 403 only log out, and no failure hook runs.
     */
    override fun onFailure(errorCode: Int, msg: String) {
        when (errorCode) {
            403 -> ContextHelper.getInstance().logout()//拒绝请求
            401 -> {
                ContextHelper.getInstance().logout()
            }
        }
    }

    /**
     * Both hooks do nothing by default, so subclasses override only the outcomes they handle.
     */
    open fun onLogicSuccess(t: T) {}
    open fun onLogicFailure(t: T) {}
}
