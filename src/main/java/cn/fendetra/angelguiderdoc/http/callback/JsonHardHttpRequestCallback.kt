/*
 * Handles replies that have no status code: any parsed body goes straight to onLogicSuccess. For
 * transport failures, 401 or 403 log the user out and other codes are dropped.
 */
package cn.fendetra.angelguiderdoc.http.callback

import cn.fendetra.angelguiderdoc.http.response.BaseSimleApiResponse
import cn.fendetra.angelguiderdoc.utils.ContextHelper
import cn.finalteam.okhttpfinal.BaseHttpRequestCallback

open class JsonHardHttpRequestCallback<T : BaseSimleApiResponse<*>> : BaseHttpRequestCallback<T>() {

    override fun onSuccess(t: T) {
        onLogicSuccess(t)
    }

    override fun onFailure(errorCode: Int, msg: String) {
        when (errorCode) {
            403 -> ContextHelper.getInstance().logout()//拒绝请求
            401 -> {
                ContextHelper.getInstance().logout()
            }
        }
    }

    open fun onLogicSuccess(t: T) {}
    open fun onLogicFailure(t: T) {}
}
