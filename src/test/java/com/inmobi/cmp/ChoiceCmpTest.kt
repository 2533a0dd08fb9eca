/*
 * Checks the accept-all path. With two purposes, one special feature and vendor 3, the options
 * model's agree-to-all call must write each consent bit string to storage and send exactly one
 * done log. The body of that log is also the value the returned LiveData emits.
 */
package com.inmobi.cmp

import com.inmobi.cmp.core.model.gvl.Feature
import com.inmobi.cmp.core.model.gvl.Purpose
import com.inmobi.cmp.core.model.gvl.Vendor
import com.inmobi.cmp.core.model.gvl.VendorList
import com.inmobi.cmp.data.storage.SharedStorageKeys
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.presentation.options.OptionsViewModel
import com.inmobi.cmp.presentation.options.OptionsViewModelFactory
import com.inmobi.cmp.stub.LogReceiver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChoiceCmpTest {

    @Test
    fun agreeToAllStoresTheConsentAndSendsTheDoneLog() {
        LogReceiver().use { receiver ->
            val gvl = VendorList(
                purposes = mapOf("1" to Purpose(1), "2" to Purpose(2)),
                specialFeatures = mapOf("1" to Feature(1)),
                vendors = mapOf("3" to Vendor(3, purposes = listOf(1, 2))),
            )
            startCmp(receiver, gvl)
            val viewModel = OptionsViewModelFactory().create(OptionsViewModel::class.java)

            var answer: Any? = null
            // observeForever needs no lifecycle owner, and the first value it receives ends the
            // wait below.
            viewModel.agreeToAllButtonClick().observeForever { answer = it }
            loopUntil { answer != null }

            val storage = ServiceLocator.getStorage()
            // Each string has one character per id from 1 up to the highest id, so two purposes
            // that are both accepted give "11".
            assertEquals("11", storage.getStringPreference(SharedStorageKeys.PURPOSE_CONSENTS))
            assertEquals("1", storage.getStringPreference(SharedStorageKeys.SPECIAL_FEATURES_OPT_INS))
            // Vendor 3 alone gives three positions with only the third set; ids 1 and 2 have no
            // vendor and read 0.
            assertEquals("001", storage.getStringPreference(SharedStorageKeys.VENDOR_CONSENTS))
            val tcString = storage.getStringPreference(SharedStorageKeys.TC_STRING)
            // Version 2 in the first six bits gives "C".
            assertTrue(tcString.startsWith("C"))

            val log = JSONObject(receiver.logs.single())
            assertEquals("done", log.getString("type"))
            assertTrue(log.getBoolean("consent"))
            assertEquals(tcString, log.getString("tcString"))
            assertEquals("ACCEPT_ALL:click", log.getJSONArray("events").getJSONObject(0).getString("event"))
            // The emitted answer is the exact text of the log that was sent, so both are built
            // from the same JSON.
            assertEquals(receiver.logs.single(), answer)
        }
    }
}
