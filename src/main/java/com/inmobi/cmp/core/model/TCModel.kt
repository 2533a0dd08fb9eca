/*
 * Holds one Vector per consent kind. The constructor seeds each vector with the vendor list's ids,
 * so later code can tell list ids from unknown ones. With a null list every vector starts empty.
 */
package com.inmobi.cmp.core.model

import com.inmobi.cmp.core.model.gvl.VendorList

/**
 * The consent state for the vendor list. Every purpose, special feature and vendor of the list
 * starts unset, so the vectors own exactly the list's ids.
 */
class TCModel(val gvl: VendorList?) {
    val purposeConsents = Vector()
    val purposeLegitimateInterests = Vector()
    val specialFeatureOptions = Vector()
    val vendorConsents = Vector()
    val vendorLegitimateInterests = Vector()
    /**
     * The constructor never seeds this one, so it starts empty and holds only ids that are set or
     * unset later.
     */
    val googleVendorConsents = Vector()

    init {
        gvl?.purposes?.values?.forEach {
            purposeConsents.unset(it.id)
            purposeLegitimateInterests.unset(it.id)
        }
        gvl?.specialFeatures?.values?.forEach { specialFeatureOptions.unset(it.id) }
        gvl?.vendors?.values?.forEach {
            vendorConsents.unset(it.id)
            vendorLegitimateInterests.unset(it.id)
        }
    }

    /**
     * Turns every held id to true and adds no id, so an id the list never seeded stays absent and
     * still reads null.
     */
    fun setAll() {
        purposeConsents.setAllOwnedItems()
        purposeLegitimateInterests.setAllOwnedItems()
        specialFeatureOptions.setAllOwnedItems()
        vendorConsents.setAllOwnedItems()
        vendorLegitimateInterests.setAllOwnedItems()
        googleVendorConsents.setAllOwnedItems()
    }
}
