/*
 * Chooses the server base URL once: release builds use the fixed release address, and other builds
 * use the clinic.server system property or its default.
 */
package cn.fendetra.angelguiderdoc.http

import cn.fendetra.angelguiderdoc.BuildConfig

open class APIConfigBase {

    companion object {
        var DebugUrlConfig = System.getProperty("clinic.server", "http://203.0.113.10:7777")
            private set
        var ReleaseUrlConfig = "http://203.0.113.20:7777"
            private set
        /**
         * Declared after both URLs so that they are set when this is computed, once, at class
         * load.
         */
        val HTTP_BASE_URL = getUrlConfig()

        fun getUrlConfig(): String = if (BuildConfig.BUILD_TYPE.equals("release")) {
            ReleaseUrlConfig
        } else {
            DebugUrlConfig
        }
    }
}
