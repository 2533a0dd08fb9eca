/*
 * Tests the shared preference storage behind ServiceLocator: typed getters and setters, Vector
 * values saved as JSON, the bulk consent save with its option hash, and the US privacy string
 * helpers. Keys are reused across unrelated types, which works because the storage does not tie a
 * key to one type.
 */
package com.inmobi.cmp

import com.inmobi.cmp.core.model.Vector
import com.inmobi.cmp.core.model.gvl.VendorList
import com.inmobi.cmp.core.model.portalconfig.PrivacyAcceptance
import com.inmobi.cmp.core.util.getMd5
import com.inmobi.cmp.data.storage.SharedStorageKeys.*
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.stub.LogReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedStorageTest {
    /**
     * The receiver closes as soon as startCmp returns; these tests only touch storage, which they
     * can still reach through ServiceLocator afterwards.
     */
    private fun storage() = LogReceiver().use { startCmp(it, VendorList()); ServiceLocator.getStorage() }

    @Test
    fun typedValuesAndVectorsAsJson() {
        val storage = storage()
        storage.setBooleanPreference(TC_STRING, true)
        storage.setIntPreference(VENDOR_CONSENTS, 7)
        storage.setLongPreference(PURPOSE_CONSENTS, 1L shl 40)
        assertEquals(listOf(true, 7, 1L shl 40), listOf(storage.getBooleanPreference(TC_STRING),
            storage.getIntPreference(VENDOR_CONSENTS), storage.getLongPreference(PURPOSE_CONSENTS)))

        storage.saveVectorPreference(OPTION_HASH, Vector().apply { set(2); unset(5) })
        val vector = storage.getVectorPreference(OPTION_HASH)!!
        // Ids that were set and unset both round-trip, while id 1 was never written and reads as
        // null.
        assertEquals(listOf(true, false, null), listOf(vector[2], vector[5], vector[1]))
        // Absent and unreadable values read as no vector.
        assertNull(storage.getVectorPreference(PORTAL_CONFIG_HASH))
        // VENDOR_CONSENTS holds the int 7 written above, not vector JSON, so it reads as null as
        // well.
        assertNull(storage.getVectorPreference(VENDOR_CONSENTS))
    }

    @Test
    fun allConsentsWithTheOptionHash() {
        val storage = storage()
        storage.setStringPreference(PORTAL_CONFIG_HASH, "cfg")
        storage.saveAllConsentsPreferences("tc", "", "encoded", "", "1~3", "01", "", "11", "", "1", "", "", "", "", "")
        // The option hash is the MD5 of the encoded argument followed by the stored portal config
        // hash "cfg".
        assertEquals(listOf("tc", "1~3", "01", "11", "1", getMd5("encoded") + "cfg"),
            listOf(TC_STRING, ADDTL_CONSENT, VENDOR_CONSENTS, PURPOSE_CONSENTS, SPECIAL_FEATURES_OPT_INS, OPTION_HASH)
                .map { storage.getStringPreference(it) })
    }

    @Test
    fun usPrivacyStringAndItsSubstring() {
        val storage = storage()
        // Before anything is stored, the substring comes back empty instead of throwing.
        assertEquals("", storage.getUSPrivacySubstring(2, 3))
        storage.setUSPrivacyPreference(optOut = PrivacyAcceptance.NO, coveredTransaction = PrivacyAcceptance.NOT_APPLICABLE)
        assertEquals(listOf("1YN-", "1YN-", "N"), listOf(storage.getStringPreference(PRIVACY_STRING),
            storage.getStringPreference(SAVED_PRIVACY_STRING), storage.getUSPrivacySubstring(2, 3)))
    }
}
