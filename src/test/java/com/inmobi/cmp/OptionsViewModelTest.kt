/*
 * Covers the options screen model on a vendor list with stacks. It checks which purposes and
 * features are listed outside the selected stack, the vendor total on each row, the stack label as
 * its items are switched from the stacks screen, the GBC body text switch, and the navigation log
 * built from toggles. Both view models read and write the same started library state, so a change
 * made through StacksViewModel shows up in OptionsViewModel.
 */
package com.inmobi.cmp

import com.inmobi.cmp.core.model.gvl.Feature
import com.inmobi.cmp.core.model.gvl.Purpose
import com.inmobi.cmp.core.model.gvl.Stack
import com.inmobi.cmp.core.model.gvl.Vendor
import com.inmobi.cmp.core.model.gvl.VendorList
import com.inmobi.cmp.data.model.StackInfo
import com.inmobi.cmp.presentation.components.switchlist.SwitchItemData
import com.inmobi.cmp.presentation.components.switchlist.SwitchItemType.*
import com.inmobi.cmp.presentation.gbc.GBCUtil
import com.inmobi.cmp.presentation.options.OptionsViewModel
import com.inmobi.cmp.presentation.options.OptionsViewModelFactory
import com.inmobi.cmp.presentation.stacks.StacksViewModel
import com.inmobi.cmp.presentation.stacks.StacksViewModelFactory
import com.inmobi.cmp.stub.LogReceiver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptionsViewModelTest {
    /**
     * Reduces a row to its type, id and total so that a whole list compares in one assertion.
     */
    private fun rows(items: List<SwitchItemData>) = items.map { Triple(it.itemType, it.value.id, it.total) }

    @Test
    fun listsStackLabelsGbcTextAndTheNavigationLog() {
        LogReceiver().use { receiver ->
            val two = (1..2).associate { "$it" to Feature(it) }
            startCmp(receiver, VendorList(
                purposes = (1..3).associate { "$it" to Purpose(it) },
                specialPurposes = (1..2).associate { "$it" to Purpose(it) },
                features = two, specialFeatures = two,
                vendors = mapOf("1" to Vendor(1, listOf(1, 2), listOf(2), specialFeatures = listOf(1)),
                    "2" to Vendor(2, listOf(1), features = listOf(1))),
                stacks = mapOf("5" to Stack(5, "Ads", listOf(2, 3), listOf(2)), "6" to Stack(6, "Other", listOf(1))),
            ), """{"coreConfig": {"stacks": [5], "vendorSpecialPurposesIds": [2], "vendorFeaturesIds": [1], "totalVendors": 2}}""")
            val options = OptionsViewModelFactory().create(OptionsViewModel::class.java)

            // Purposes 2 and 3 and special feature 2 are in selected stack 5; totals count the vendors.
            val list = options.getPurposesAndSpecialFeaturesList()
            // Purpose 1 is used by vendors 1 and 2, so its total is 2; special feature 1 is used
            // only by vendor 1.
            assertEquals(listOf(Triple(PURPOSE, 1, 2), Triple(SPECIAL_FEATURE, 1, 1)), rows(list))
            // The config limits these rows to special purpose 2 and feature 1, each with a total
            // of 1.
            assertEquals(listOf(Triple(SPECIAL_PURPOSE, 2, 1), Triple(FEATURES, 1, 1)),
                rows(options.getSpecialPurposesAndFeatures()))
            assertEquals(2, options.totalVendors)

            // The stack's own screen switches its items.
            val stacks = StacksViewModelFactory().create(StacksViewModel::class.java)
            val labels = options.getStackInfoList().toMutableList()
            // Switching on the first of stack 5's items moves the label from None to Some, and
            // accepting all then gives All.
            stacks.updateConsents(stacks.getAllSwitchItemsList(5)[0].copy(selectedState = true))
            labels += options.getStackInfoList()
            stacks.acceptAllConsents(5)
            labels += options.getStackInfoList()
            assertEquals(listOf("None", "Some", "All").map { StackInfo(5, "Ads", it) }, labels)

            // setShouldShowGBC is global state: with it on, the body is the banner text passed in
            // by startCmp, and with it off, the body is empty.
            GBCUtil.setShouldShowGBC(true)
            assertEquals("GBC text", options.getGBCBodyText())
            GBCUtil.setShouldShowGBC(false)
            assertEquals("", options.getGBCBodyText())

            options.updateTCModel(list[0].copy(selectedState = true))
            // list[1] is special feature 1, passed unchanged, and it still records an event with
            // its current false state.
            options.updateTCModel(list[1])
            options.trackNavigation()
            loopUntil { receiver.logs.isNotEmpty() }
            val log = JSONObject(receiver.logs.single())
            assertEquals(listOf("navigation", "GDPR"), listOf(log.getString("type"), log.getString("regulation")))
            val events = log.getJSONArray("events")
            // Events keep the order of the calls, and trackNavigation adds goToPage:2 after them.
            assertEquals(listOf("purposes_1:true", "specialFeatures_1:false", "goToPage:2"),
                (0 until events.length()).map { events.getJSONObject(it).getString("event") })
        }
    }
}
