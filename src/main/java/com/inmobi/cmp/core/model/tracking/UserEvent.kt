/*
 * Serializes one tracked event, with its timestamp and the inherited `sessionId`, into a JSON
 * string.
 */
package com.inmobi.cmp.core.model.tracking

import org.json.JSONObject

data class UserEvent(
    override var clientTimestamp: Long,

    val event: String
) : TrackingData() {
    override fun toJsonString(): String {
        val jsonObject = JSONObject()
        jsonObject.putOpt("clientTimestamp", clientTimestamp)
        jsonObject.put("event", event)
        // `putOpt` omits the key when `sessionId` is null, whereas `put` always writes `event`.
        jsonObject.putOpt("sessionId",sessionId)
        return jsonObject.toString()
    }
}
