/*
 * Tests the UI tracking object, which turns consent screens, toggles and navigation into JSON logs
 * posted to a local receiver. Each test starts the library with a two-purpose list and stack 1,
 * calls UI methods, and then waits on the main looper until the receiver holds the expected number
 * of logs. Events tracked after a log are carried by the next one, which is why the navigation log
 * lists everything tracked since the init log.
 */
package com.inmobi.cmp.core.model.tracking

import android.os.Looper.getMainLooper
import com.inmobi.cmp.ChoiceCmp
import com.inmobi.cmp.core.model.gbc.GBCPurposeResponse
import com.inmobi.cmp.core.model.gvl.Feature
import com.inmobi.cmp.core.model.gvl.Purpose
import com.inmobi.cmp.core.model.gvl.Stack
import com.inmobi.cmp.core.model.gvl.VendorList
import com.inmobi.cmp.core.model.portalconfig.GBCConsentValue
import com.inmobi.cmp.core.model.portalconfig.PortalConfig
import com.inmobi.cmp.di.ApplicationLifecycleCallback
import com.inmobi.cmp.presentation.gbc.GBCUtil
import com.inmobi.cmp.stub.LogReceiver
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedLooper

@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    /**
     * Starts the library the same way startCmp does, but with a default PortalConfig and an empty
     * GBC response.
     */
    private fun start(receiver: LogReceiver) = ChoiceCmp.startChoice(
        RuntimeEnvironment.getApplication(), null,
        object : ApplicationLifecycleCallback {
            override fun onApplicationStarted() {}
            override fun onApplicationStopped() {}
        },
        PortalConfig(),
        VendorList(
            purposes = mapOf("1" to Purpose(1), "2" to Purpose(2)),
            specialFeatures = mapOf("1" to Feature(1)),
            stacks = mapOf("1" to Stack(1, "s", listOf(1, 2), listOf(1))),
        ),
        GBCPurposeResponse(), receiver.url
    )

    /**
     * Pumps the paused main looper up to fifty times, stopping the polls once done() is true.
     */
    private fun await(done: () -> Boolean) {
        val looper = shadowOf(getMainLooper()) as ShadowPausedLooper
        repeat(50) {
            if (!done()) {
                looper.poll(100)
                looper.idle()
            }
        }
    }

    /**
     * Waits for at least count logs and returns all of them parsed, so index count - 1 is the
     * newest.
     */
    private fun LogReceiver.await(count: Int): List<JSONObject> {
        await { logs.size >= count }
        return logs.map(::JSONObject)
    }

    private fun JSONObject.events(): List<JSONObject> =
        getJSONArray("events").let { a -> List(a.length()) { a.getJSONObject(it) } }

    @Test
    fun eventsAndConsentsGoOutWithTheInitNavigationAndGbcDoneLogs() {
        LogReceiver().use { receiver ->
            start(receiver)
            UI.displayConsentUi(Regulation.GDPR, isMandatory = true)
            // Showing a mandatory GDPR screen sends an init log at once, and that log carries one
            // start event.
            val init = receiver.await(1).single()
            assertEquals("init MANDATORY GDPR", init.run { "${getString("type")} ${getString("displayType")} ${getString("regulation")}" })
            val startEvent = init.events().single()
            assertEquals("startOnPage:GDPR_1", startEvent.getString("event"))
            // The event keeps the session it was pushed in; the log goes out in the new one.
            assertNotEquals(init.getString("sessionId"), startEvent.getString("sessionId"))

            UI.trackEvent("purposes_1", "true")
            // Calling handleConsent for id 1 under each DataType yields one event per type in
            // declaration order, and the stack type first lists the stack's items.
            DataType.values().forEach { UI.handleConsent(1, it) }
            // This rejection is limited to legitimate purposes and is logged without an id suffix.
            UI.handleAllLegitimate(UIInteractions.REJECT_ALL)
            // trackNavigation suspends, so runBlocking waits for it to return before the receiver
            // is checked.
            runBlocking { UI.trackNavigation(Regulation.GDPR, 2) }
            val navigation = receiver.await(2)[1]
            assertEquals("navigation", navigation.getString("type"))
            assertEquals(
                listOf(
                    "purposes_1:true",
                    "PURPOSE_1:_purposesConsents_1",
                    "SPECIAL_FEATURE_1:_specialFeaturesConsents_1",
                    "SPECIAL_PURPOSE_1:_specialPurposesConsents_1",
                    "LEGITIMATE_PURPOSE_1:_legitimatePurposesConsents_1",
                    "vendor_1:_vendorConsents_1",
                    "LEGITIMATE_VENDOR_1:_vendorLegitimateInterest_1",
                    // The stack's purposes and special feature, then the stack itself.
                    "PURPOSE_1:_purposesConsents_1",
                    "PURPOSE_2:_purposesConsents_2",
                    "SPECIAL_FEATURE_1:_specialFeaturesConsents_1",
                    "STACK_1:_stacksConsents_1",
                    "GOOGLE_PARTNER_1:_googleConsents_1",
                    "nonIabVendor_1:_nonIabConsents_1",
                    "REJECT_ALL:_legitimatePurposesConsents",
                    "goToPage:2",
                ),
                navigation.events().map { it.getString("event") }
            )
            // Events pushed after init carry the current session id, unlike the start event above.
            assertEquals(navigation.getString("sessionId"), navigation.events()[0].getString("sessionId"))

            GBCUtil.clearAllGBCConsent()
            GBCUtil.setGBCConsent(1, GBCConsentValue.GRANTED)
            GBCUtil.setGBCConsent(4, GBCConsentValue.DENIED)
            runBlocking { UI.sendGBCDoneLogs() }
            val gbcDone = receiver.await(3)[2]
            // The GBC done log carries zero events, and its consents go in gbcConsents keyed by
            // id, listing only the two ids that were set.
            assertEquals("gbcDone GBC 0", gbcDone.run { "${getString("type")} ${getString("regulation")} ${events().size}" })
            assertEquals("""{"1":"granted","4":"denied"}""", gbcDone.getJSONObject("gbcConsents").toString())
        }
    }

    @Test
    fun combinedRegulationsAreLoggedAsGbcWithTheirDisplayType() {
        LogReceiver().use { receiver ->
            start(receiver)
            listOf(
                Triple(Regulation.GDPR, false, "CHANGE_OF_CONSENT GDPR startOnPage:GDPR_1"),
                Triple(Regulation.GDPRWITHGBC, false, "GBC_CHANGE_OF_CONSENT GBC startOnPage:GBC_1"),
                Triple(Regulation.CCPAWITHGBC, true, "GBC_US_OPT_OUT GBC startOnPage:GBC_1"),
            ).forEachIndexed { i, (regulation, mandatory, expected) ->
                UI.displayConsentUi(regulation, mandatory)
                // Each display adds one init log, so after round i the newest log is at index i.
                val init = receiver.await(i + 1)[i]
                // Combined regulations are logged as GBC and start on GBC page 1, and the display
                // type reflects both the combination and whether the screen was mandatory.
                assertEquals(expected, init.run {
                    "${getString("displayType")} ${getString("regulation")} ${events().single().getString("event")}"
                })
            }
        }
    }

    @Test
    fun anOtherTagIsAPartialRejectionAndAnUnreachableEndpointAnswersNull() {
        val receiver = LogReceiver()
        // The receiver is closed before start, so nothing listens at its url and the log post gets
        // no answer.
        receiver.close()
        start(receiver)
        // The "none" sentinel tells a pending answer apart from an answer that is null.
        var answer: String? = "none"
        UI.consentAllAcceptation(UIInteractions.STACK, Regulation.CCPA).observeForever { answer = it }
        await { answer != "none" }
        assertNull(answer)

        LogReceiver().use { open ->
            start(open)
            UI.consentAllAcceptation(UIInteractions.VENDOR, Regulation.CCPA).observeForever {}
            val done = open.await(1).single()
            // A VENDOR tag is neither accept-all nor reject-all, so consent is false and the
            // single event is PARTIAL_CONSENT.
            assertFalse(done.getBoolean("consent"))
            assertEquals("PARTIAL_CONSENT:click", done.events().single().getString("event"))
        }
    }
}
