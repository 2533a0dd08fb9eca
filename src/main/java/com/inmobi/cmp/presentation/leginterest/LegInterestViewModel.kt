/*
 * Builds the rows of the legitimate-interest screen from the TCModel's vendor list, filtered by
 * the id lists it is given. It writes the user's choices straight back into the shared TCModel.
 * Purpose rows carry the current state, while the other rows only describe what vendors use.
 */
package com.inmobi.cmp.presentation.leginterest

import androidx.lifecycle.ViewModel
import com.inmobi.cmp.core.model.TCModel
import com.inmobi.cmp.core.model.gvl.Vendor
import com.inmobi.cmp.core.model.portalconfig.NonIabVendorsInfo
import com.inmobi.cmp.core.model.tracking.DataType
import com.inmobi.cmp.core.model.tracking.UI
import com.inmobi.cmp.core.model.tracking.UIInteractions
import com.inmobi.cmp.data.model.LegInterestScreen
import com.inmobi.cmp.data.repository.TranslationsTextRepository
import com.inmobi.cmp.presentation.components.switchlist.SwitchItemData
import com.inmobi.cmp.presentation.components.switchlist.SwitchItemType

/**
 * Lists what the vendors process under legitimate interest and lets the user object to it.
 */
class LegInterestViewModel(
    private val tcModel: TCModel,
    // The non-IAB and publisher vendors are taken as the factory hands them; no list here shows them.
    nonIABVendors: NonIabVendorsInfo,
    private val translationRepository: TranslationsTextRepository,
    publisherVendor: Vendor?,
    private val allVendorsLegIntPurposes: List<Int>,
    private val allSpecialPurposes: List<Int>,
    private val allFeatures: List<Int>,
    private val allSpecialFeatures: List<Int>,
) : ViewModel() {

    fun getLegInterestScreenTexts(): LegInterestScreen =
        translationRepository.getLegInterestScreenTexts()

    /**
     * Purposes some vendor claims under legitimate interest, with the user's current state.
     */
    fun getLegitimatePurposes(): List<SwitchItemData> =
        tcModel.gvl?.purposes?.values?.filter { allVendorsLegIntPurposes.contains(it.id) }?.map {
            // Rows follow the order of the vendor list map, not of allVendorsLegIntPurposes. For
            // example, ids [7, 2] against a map of purposes 1 to 10 in id order give row 2, then
            // row 7. A purpose the model never seeded gets a null state, and a missing vendor list
            // gives no rows.
            SwitchItemData(
                value = it,
                selectedState = tcModel.purposeLegitimateInterests[it.id],
                itemType = SwitchItemType.PURPOSE
            )
        } ?: emptyList()

    /**
     * Special purposes, features and special features the vendors use; they carry no state.
     */
    fun getSpecialPurposesAndFeatures(): List<SwitchItemData> {
        val gvl = tcModel.gvl ?: return emptyList()
        // The three groups are joined in a fixed order: special purposes, then features, then
        // special features.
        return gvl.specialPurposes.values.filter { allSpecialPurposes.contains(it.id) }
            .map { SwitchItemData(value = it, itemType = SwitchItemType.SPECIAL_PURPOSE) } +
            gvl.features.values.filter { allFeatures.contains(it.id) }
                .map { SwitchItemData(value = it, itemType = SwitchItemType.FEATURES) } +
            gvl.specialFeatures.values.filter { allSpecialFeatures.contains(it.id) }
                .map { SwitchItemData(value = it, itemType = SwitchItemType.SPECIAL_FEATURE) }
    }

    fun updateLegitimateInterest(item: SwitchItemData) {
        // A null state counts as off, so the id is unset and afterwards reads false.
        if (item.selectedState == true) {
            tcModel.purposeLegitimateInterests.set(item.value.id)
        } else {
            tcModel.purposeLegitimateInterests.unset(item.value.id)
        }
        UI.handleConsent(item.value.id, DataType.LEGITIMATE_PURPOSES)
    }

    /**
     * Only ids already held turn false, and nothing is added. Purpose consents and special feature
     * opt-ins are left as they are.
     */
    fun objectToAll() {
        tcModel.purposeLegitimateInterests.unsetAllOwnedItems()
        tcModel.vendorLegitimateInterests.unsetAllOwnedItems()
        UI.handleAllLegitimate(UIInteractions.REJECT_ALL)
    }
}
