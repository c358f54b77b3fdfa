/*
 * Shared app-wide constants in a companion object: a request timeout, preference keys, a storage
 * base URL and path, and intent and broadcast keys.
 */
package cn.fendetra.angelguiderdoc.constant

class Constants {
    companion object {

        /**
         * The Int product 35 * 1000 is widened to Long, giving 35000 milliseconds.
         */
        val REQ_TIMEOUT = (35 * 1000).toLong()//35s
        var sp_origin: String? = "SP_ORIGIN"
        val sp_token = "token"


        // 七牛
        val QI_NIU_BASE = "http://cdn.storage.example/"
        val PATH_QI_NIU_STORAGE = "/angelguiderB"

        val INTENT_EXTRA_UPGRADE_INFO = "upgrade_info"
        val BROADCAST_UPDATE_UPGRADE_INFO = "broadcast_update_uphrade_info"
    }
}
