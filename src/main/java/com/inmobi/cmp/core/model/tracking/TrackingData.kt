/*
 * Base type for buffered log entries. Subclasses supply the timestamp and their own JSON, and
 * sessionId stays null until something sets it.
 */
package com.inmobi.cmp.core.model.tracking

/**
 * An entry of a log: when it happened on the client and in which consent UI session.
 */
abstract class TrackingData {
    abstract var clientTimestamp: Long
    var sessionId: String? = null

    abstract fun toJsonString(): String
}
