/*
 * Drives the CCPA privacy view model end to end under Robolectric. It starts the library with a
 * config, reads the labels and link visibility the model derives, then sets the US privacy string
 * and checks storage, the consent callback and the log the local receiver captures. A second
 * startCmp in the same test shows what carries over from one start to the next, since the storage
 * reached through ServiceLocator persists between starts.
 */
package com.inmobi.cmp

import com.inmobi.cmp.core.model.gvl.VendorList
import com.inmobi.cmp.data.storage.SharedStorageKeys.PRIVACY_STRING
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.presentation.ccpa.CCPAPrivacyViewModel
import com.inmobi.cmp.presentation.ccpa.CCPAPrivacyViewModelFactory
import com.inmobi.cmp.stub.LogReceiver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CCPAPrivacyViewModelTest {
    /**
     * Builds a fresh model on each call; the second half calls it again and again, so the values
     * asserted there come from storage and config rather than from one instance's fields.
     */
    private fun ccpa() = CCPAPrivacyViewModelFactory().create(CCPAPrivacyViewModel::class.java)

    @Test
    fun usPrivacyStringIsStoredGivenToTheCallbackLoggedAndKeptOnRefresh() {
        LogReceiver().use { receiver ->
            val given = mutableListOf<String>()
            val callback = object : ChoiceCmpCallback {
                override fun onCCPAConsentGiven(usPrivacyString: String) { given += usPrivacyString }
            }
            startCmp(receiver, VendorList(), """{"coreConfig": {"uspLspact": "Y", "uspAccessDataLink": "a",
                "uspPrivacyPolicyLink": "p"}, "premiumUiLabels": {"uspAccessDataLinkText": "A", "uspDeleteDataLinkText": "D"}}""",
                callback)
            val model = ccpa()
            assertEquals(listOf("Your privacy choices", "Back"), listOf(model.title, model.backLabel))
            assertEquals("You can opt out of the sale of your personal information.", model.body)
            // A link shows only with both its text and its address.
            assertEquals(listOf(true, false, false, true), listOf(model.accessDataLinkVisibility,
                model.deleteDataLinkVisibility, model.privacyPolicyLinkVisibility, model.ccpaContainerLinksVisibility))

            // With nothing stored the opt-out is not applicable.
            model.setUSPrivacyString()
            assertEquals("1Y-Y", ServiceLocator.getStorage().getStringPreference(PRIVACY_STRING))

            model.setIABUSPrivacyString(false)
            // The log goes out asynchronously, so the main looper is pumped until the receiver
            // holds an entry before anything else is asserted.
            loopUntil { receiver.logs.isNotEmpty() }

            // Passing false puts N in the third place, replacing the dash written by
            // setUSPrivacyString, while the other characters stay as they were.
            assertEquals("1YNY", ServiceLocator.getStorage().getStringPreference(PRIVACY_STRING))
            assertEquals(listOf("1YNY"), given)
            val log = JSONObject(receiver.logs.single())
            assertEquals(listOf("done", "CCPA", "1YNY", "false"),
                listOf("type", "regulation", "usPrivacyString", "consent").map(log::getString))
            assertFalse(model.hasBeenConsentGiven())

            // A new start with no LSPA setting refreshes the string and keeps the stored opt-out.
            startCmp(receiver, VendorList(), """{"coreConfig": {"suppressCcpaLinks": true}}""")
            ccpa().setUSPrivacyString()
            // The last character drops from Y to a dash because this config has no uspLspact,
            // while the N stored by the first start stays in third place.
            assertEquals("1YN-", ServiceLocator.getStorage().getStringPreference(PRIVACY_STRING))
            assertFalse(ccpa().ccpaContainerLinksVisibility)
            ccpa().setIABUSPrivacyString(true)
            assertTrue(ccpa().hasBeenConsentGiven())
            loopUntil { receiver.logs.size == 2 }
        }
    }
}
