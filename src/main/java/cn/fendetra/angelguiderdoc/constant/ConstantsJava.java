/*
 * Keys for the upgrade broadcast, holding the same values as JavaConstants.
 */
package cn.fendetra.angelguiderdoc.constant;

public class ConstantsJava {

    public static final String INTENT_EXTRA_UPGRADE_INFO = "upgrade_info";

    public static final String BROADCAST_UPDATE_UPGRADE_INFO = "broadcast_update_uphrade_info";

}
