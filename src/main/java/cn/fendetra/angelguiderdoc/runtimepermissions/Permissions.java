/*
 * Three outcomes for a permission check: granted, denied or not found.
 */
package cn.fendetra.angelguiderdoc.runtimepermissions;

enum Permissions {
    GRANTED, DENIED,
    NOT_FOUND
}
