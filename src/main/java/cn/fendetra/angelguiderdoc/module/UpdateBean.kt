package cn.fendetra.angelguiderdoc.module

import java.io.Serializable

/**
 * The server's newest version, as sent by the version-info API. Serializable because the upgrade
 * broadcast carries it in an Intent.
 */
class UpdateBean : Serializable {
    var versionCode: Int = 0            //服务端版本号，与本地versionCode比较
    var versionName: String? = null     //版本名称
    var downloadUrl: String? = null     //安装包下载地址
    var content: String? = null         //更新内容
    var force: Int = 0                  //是否强制更新：0，否；其他，是
}
