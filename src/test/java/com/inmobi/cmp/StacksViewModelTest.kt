/*
 * Checks the stacks model on stack 5, which holds purposes 1 and 2 and special feature 1, while
 * purpose 3 sits outside it. Listing the stack's rows, toggling one, and accepting or rejecting
 * all must change only the stack's own consents, which are read back through the TC model.
 */
package com.inmobi.cmp

import com.inmobi.cmp.core.model.gvl.Feature
import com.inmobi.cmp.core.model.gvl.Purpose
import com.inmobi.cmp.core.model.gvl.Stack
import com.inmobi.cmp.core.model.gvl.VendorList
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.presentation.components.switchlist.SwitchItemType
import com.inmobi.cmp.presentation.stacks.StacksViewModel
import com.inmobi.cmp.presentation.stacks.StacksViewModelFactory
import com.inmobi.cmp.stub.LogReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StacksViewModelTest {

    @Test
    fun togglesAndAcceptOrRejectAllChangeOnlyTheStacksItems() {
        LogReceiver().use { receiver ->
            startCmp(receiver, VendorList(
                purposes = (1..3).associate { "$it" to Purpose(it) },
                specialFeatures = mapOf("1" to Feature(1)),
                stacks = mapOf("5" to Stack(5, "Ads", listOf(1, 2), listOf(1))),
            ))
            val stacks = StacksViewModelFactory().create(StacksViewModel::class.java)
            val items = stacks.getAllSwitchItemsList(5)
            // The rows are the stack's purposes in order, then its special feature, so id 1
            // appears twice.
            assertEquals(listOf(1, 2, 1), items.map { it.value.id })
            assertEquals(setOf(false), stacks.getCurrentConsentsStates(5))

            stacks.updateConsents(items[2].copy(selectedState = true))
            // A row of another type changes nothing.
            stacks.updateConsents(items[0].copy(selectedState = true, itemType = SwitchItemType.FEATURES))
            assertEquals(listOf(false, false, true), stacks.getAllSwitchItemsList(5).map { it.selectedState })
            assertEquals(setOf(true, false), stacks.getCurrentConsentsStates(5))

            // purposeConsents is read once here; the later checks show that accept-all leaves
            // purpose 3 off, and reject-all leaves it on after it is set by hand.
            val purposes = ServiceLocator.getTCModel().purposeConsents
            stacks.acceptAllConsents(5)
            assertEquals(setOf(true), stacks.getCurrentConsentsStates(5))
            assertEquals(false, purposes[3])
            purposes.set(3)
            stacks.rejectAllConsents(5)
            assertEquals(setOf(false), stacks.getCurrentConsentsStates(5))
            assertEquals(true, purposes[3])

            assertEquals("Ads", stacks.getStackName(5))
            // An unknown stack has no name and no items.
            assertNull(stacks.getStackName(9))
            assertEquals(emptySet<Boolean>(), stacks.getCurrentConsentsStates(9))
        }
    }
}
