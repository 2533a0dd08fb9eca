/*
 * Runs the README's consent example in full. It starts the library with one purpose and one vendor
 * that uses it, switches the purpose on in the options model, saves, and checks what reaches
 * storage and the done log. The main looper is pumped inline with the same loop that loopUntil
 * runs.
 */
package com.inmobi.cmp

import android.os.Looper.getMainLooper
import com.google.gson.Gson
import com.inmobi.cmp.core.model.gbc.GBCPurposeResponse
import com.inmobi.cmp.core.model.gvl.Purpose
import com.inmobi.cmp.core.model.gvl.Vendor
import com.inmobi.cmp.core.model.gvl.VendorList
import com.inmobi.cmp.core.model.portalconfig.PortalConfig
import com.inmobi.cmp.data.storage.SharedStorageKeys
import com.inmobi.cmp.di.ApplicationLifecycleCallback
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.presentation.options.OptionsViewModel
import com.inmobi.cmp.presentation.options.OptionsViewModelFactory
import com.inmobi.cmp.stub.LogReceiver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedLooper

/** The README's consent library example, as written there. */
@RunWith(RobolectricTestRunner::class)
class ReadmeExampleTest {

    @Test
    fun example() {
        LogReceiver().use { receiver ->
            val gvl = VendorList(
                purposes = mapOf("1" to Purpose(1)),
                vendors = mapOf("1" to Vendor(1, purposes = listOf(1))),
            )
            val config = Gson().fromJson("""{"coreConfig": {"totalVendors": 1}}""", PortalConfig::class.java)
            // The callback is null here, so results are read back from storage and from the
            // observed answer instead.
            ChoiceCmp.startChoice(
                RuntimeEnvironment.getApplication(), null,
                object : ApplicationLifecycleCallback {
                    override fun onApplicationStarted() {}
                    override fun onApplicationStopped() {}
                },
                config, gvl, GBCPurposeResponse(), receiver.url
            )

            // The options screen lists purpose 1, off; the user switches it on and saves.
            val options = OptionsViewModelFactory().create(OptionsViewModel::class.java)
            val purpose = options.getPurposesAndSpecialFeaturesList().single()
            // copy leaves the listed row as it is and passes a selected version to the model; the
            // purpose consent of "1" asserted below comes from this call.
            options.updateTCModel(purpose.copy(selectedState = true))
            var answer: String? = null
            options.saveAndExitButtonClick().observeForever { answer = it as String? }
            // The done log goes out once the answer is observed; the main looper brings it back.
            val looper = shadowOf(getMainLooper()) as ShadowPausedLooper
            repeat(50) { if (answer == null) { looper.poll(100); looper.idle() } }

            val storage = ServiceLocator.getStorage()
            assertEquals("1", storage.getStringPreference(SharedStorageKeys.PURPOSE_CONSENTS))
            // The vendor consent stays 0 because only the purpose was switched on, and saving does
            // not grant vendor 1.
            assertEquals("0", storage.getStringPreference(SharedStorageKeys.VENDOR_CONSENTS))
            // The value emitted by saveAndExitButtonClick is the done log's JSON, and answer!!
            // throws if the wait ran out before it arrived.
            val doneLog = JSONObject(answer!!)
            assertEquals("done", doneLog.getString("type"))
            assertEquals("purposes_1:true", doneLog.getJSONArray("events").getJSONObject(0).getString("event"))
        }
    }
}
