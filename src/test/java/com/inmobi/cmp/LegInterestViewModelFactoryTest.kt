/*
 * Shows that the legitimate-interest model takes its rows from the config's id lists, not from
 * everything in the vendor list. Two ids of each kind exist, but only the configured ids appear:
 * purposes in the first list, then special purposes, features and special features in the second.
 */
package com.inmobi.cmp

import com.inmobi.cmp.core.model.gvl.Feature
import com.inmobi.cmp.core.model.gvl.Purpose
import com.inmobi.cmp.core.model.gvl.VendorList
import com.inmobi.cmp.presentation.components.switchlist.SwitchItemType.*
import com.inmobi.cmp.presentation.leginterest.LegInterestViewModel
import com.inmobi.cmp.presentation.leginterest.LegInterestViewModelFactory
import com.inmobi.cmp.stub.LogReceiver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegInterestViewModelFactoryTest {

    @Test
    fun buildsTheModelFromTheStartsConfig() {
        LogReceiver().use { receiver ->
            val ids = (1..2).associate { "$it" to Purpose(it) }
            val features = (1..2).associate { "$it" to Feature(it) }
            // The same two maps fill four VendorList slots, so every kind has ids 1 and 2 to
            // choose from.
            startCmp(receiver, VendorList(ids, ids, features, features), """{"coreConfig": {
                "vendorPurposeLegitimateInterestIds": [2], "vendorSpecialPurposesIds": [1],
                "vendorFeaturesIds": [2], "vendorSpecialFeaturesIds": [1]}}""")
            val model = LegInterestViewModelFactory().create(LegInterestViewModel::class.java)

            // Purpose 2 is the only row because it is the only legitimate-interest id configured,
            // and it starts unselected.
            assertEquals(listOf(Triple(PURPOSE, 2, false)),
                model.getLegitimatePurposes().map { Triple(it.itemType, it.value.id, it.selectedState) })
            assertEquals(listOf(SPECIAL_PURPOSE to 1, FEATURES to 2, SPECIAL_FEATURE to 1),
                model.getSpecialPurposesAndFeatures().map { it.itemType to it.value.id })
        }
    }
}
