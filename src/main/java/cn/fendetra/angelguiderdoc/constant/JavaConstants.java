/*
 * Shared constants for upgrade broadcasts, the request timeout, storage paths and preference keys.
 */
package cn.fendetra.angelguiderdoc.constant;

public class JavaConstants {

    public static final String INTENT_EXTRA_UPGRADE_INFO = "upgrade_info";

    /**
     * Same value as ConstantsJava's action, so senders using either class reach the same
     * receivers.
     */
    public static final String BROADCAST_UPDATE_UPGRADE_INFO = "broadcast_update_uphrade_info";

    public static final long REQ_TIMEOUT = 35000;
    public static final String QI_NIU_BASE = "http://storage.example/";

    // SP 相关常量定义
    public static final String sp_origin = "SP_ORIGIN";

    public static final String sp_token = "token";

    public static final String PATH_QI_NIU_STORAGE = "/angelguiderB";

}
