package cn.fendetra.angelguiderdoc.module

/**
 * Payload of TickedResponse. No caller reads any of its fields, so it declares none.
 */
class TickBean
