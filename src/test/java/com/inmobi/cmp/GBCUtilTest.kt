/*
 * Exercises GBCUtil's global consent store directly, without starting the library. It covers
 * single settings, the derived accept-all and reject-all flags, bulk set and unset, and the
 * merging of Vector values. The store is cleared at the start and again midway because its state
 * carries over from one call to the next.
 */
package com.inmobi.cmp

import com.inmobi.cmp.core.model.Vector
import com.inmobi.cmp.core.model.gbc.GoogleBasicConsents
import com.inmobi.cmp.core.model.portalconfig.GBCConsentValue.DENIED
import com.inmobi.cmp.core.model.portalconfig.GBCConsentValue.GRANTED
import com.inmobi.cmp.presentation.gbc.GBCUtil
import org.junit.Assert.assertEquals
import org.junit.Test

class GBCUtilTest {
    private fun states() = listOf(GBCUtil.isAcceptAll(), GBCUtil.isRejectAll())

    @Test
    fun consentsTheAllChecksAndTheMerge() {
        GBCUtil.clearAllGBCConsent()
        // Nothing stored counts as both accept-all and reject-all.
        assertEquals(listOf(true, true), states())
        GBCUtil.setGBCConsent(GBCUtil.mapping("ad_storage"), GRANTED)
        GBCUtil.setGBCConsent(GBCUtil.mapping("ad_personalization"), DENIED)
        assertEquals(GoogleBasicConsents(GRANTED, DENIED, DENIED, DENIED), GBCUtil.generateGBCConsents())
        // The pairs show that ad_storage maps to id 1 and ad_personalization to id 3, and that
        // only ids that have been set are listed.
        assertEquals(listOf(1 to "granted", 3 to "denied"), GBCUtil.getAllConsentAsKeyValuePair())
        // One granted and one denied id make the store neither all-accept nor all-reject.
        assertEquals(listOf(false, false), states())
        assertEquals(0, GBCUtil.mapping("unknown"))

        GBCUtil.setAllGbcConsents()
        assertEquals(listOf(true, false), states())
        GBCUtil.unsetAllGbcConsents()
        assertEquals(listOf(false, true), states())
        // Only ids already held change.
        assertEquals(listOf(1 to "denied", 3 to "denied"), GBCUtil.getAllConsentAsKeyValuePair())
        GBCUtil.clearAllGBCConsent()

        // A merge keeps the new vector's values and adds the old one's other ids.
        val old = Vector().apply { set(1); unset(2) }
        val merged = GBCUtil.getUpdatedVector(old, Vector().apply { set(2) })
        // Id 2 takes the new vector's set value over the old unset, and id 1 is kept from the old
        // vector.
        assertEquals(listOf(true, true), listOf(merged[2], merged[1]))
        assertEquals(false, GBCUtil.getUpdatedVector(null, Vector().apply { unset(4) })[4])
    }
}
