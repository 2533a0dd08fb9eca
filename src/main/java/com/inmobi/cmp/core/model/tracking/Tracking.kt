/*
 * Buffers UI events and posts them as JSON logs. pushEvent may be called from any thread, because
 * the event list is guarded by its own lock. Each send method builds a JSON body for its log type
 * and passes it to sendLog. sendLog drains the buffer into the body, adds the type, regulation and
 * session id, and POSTs it on the IO dispatcher.
 */
package com.inmobi.cmp.core.model.tracking

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Collects the user's events and sends them, with the session id, in each log to [logEndpoint].
 */
open class Tracking(private val logEndpoint: String) {
    private val events = mutableListOf<TrackingData>()

    /**
     * Records "identifier:value" stamped with the wall-clock time in milliseconds; for example,
     * pushEvent("purpose", "3") records "purpose:3".
     */
    fun pushEvent(identifier: String, value: String) {
        val event = UserEvent(System.currentTimeMillis(), "${identifier}:$value")
        event.sessionId = UI.getSessionId()
        synchronized(events) { events.add(event) }
    }

    suspend fun sendNavigationLog(regulation: Regulation) {
        sendLog("navigation", regulation, JSONObject())
    }

    suspend fun sendInitLog(regulation: Regulation, displayType: DisplayType) {
        sendLog("init", regulation, JSONObject().put("displayType", displayType.toString()))
    }

    /**
     * @return the endpoint's answer, or null when it could not be reached
     */
    suspend fun sendDoneLog(
        consent: Boolean?,
        tcString: String?,
        nonIabConsent: String?,
        usPrivacyString: String? = null,
        regulation: Regulation
    ): String? {
        // putOpt leaves out any key whose value is null, so with the default usPrivacyString the
        // body has no usPrivacyString key.
        val data = JSONObject()
            .putOpt("consent", consent)
            .putOpt("tcString", tcString)
            .putOpt("nonIabConsent", nonIabConsent)
            .putOpt("usPrivacyString", usPrivacyString)
        return sendLog("done", regulation, data)
    }

    suspend fun sendGBCDoneLog(regulation: Regulation, consents: List<Pair<Int, String>>) {
        val data = JSONObject()
        // Ids become string keys, and a repeated id keeps its last value: [(1, "GRANTED"), (1,
        // "DENIED")] gives {"1":"DENIED"}.
        consents.forEach { (id, value) -> data.put(id.toString(), value) }
        sendLog("gbcDone", regulation, JSONObject().put("gbcConsents", data))
    }

    // Each pushed event goes out once, with the first log sent after it.
    private suspend fun sendLog(type: String, regulation: Regulation, log: JSONObject): String? {
        // Copying and clearing happen under one lock, so an event pushed meanwhile lands either in
        // this log or in the next one, never in both.
        val pending = synchronized(events) { events.toList().also { events.clear() } }
        log.put("type", type)
            .put("regulation", regulation.toString())
            .put("sessionId", UI.getSessionId())
            .put("events", JSONArray(pending.map { JSONObject(it.toJsonString()) }))
        return withContext(Dispatchers.IO) {
            try {
                val connection = URL(logEndpoint).openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "POST"
                    connection.doOutput = true
                    connection.setRequestProperty("Content-Type", "application/json")
                    connection.outputStream.use { it.write(log.toString().toByteArray()) }
                    // The response body becomes the return value. A status of 400 or more makes
                    // inputStream throw an IOException, which turns into null, as does a malformed
                    // endpoint URL.
                    connection.inputStream.bufferedReader().use { it.readText() }
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                null
            }
        }
    }
}
