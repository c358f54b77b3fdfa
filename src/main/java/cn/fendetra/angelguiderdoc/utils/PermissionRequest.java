/*
 * Callback pair for a pending permission request: go ahead with it or cancel it.
 */
package cn.fendetra.angelguiderdoc.utils;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
