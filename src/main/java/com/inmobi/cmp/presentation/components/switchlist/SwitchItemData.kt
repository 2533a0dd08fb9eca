/*
 * Rows for the switch lists. The item type tells which section of the vendor list a row's value
 * was taken from.
 */
package com.inmobi.cmp.presentation.components.switchlist

import com.inmobi.cmp.core.model.gvl.GvlItem

enum class SwitchItemType {
    PURPOSE,
    SPECIAL_PURPOSE,
    FEATURES,
    SPECIAL_FEATURE,
}

/**
 * One switch row. A null [selectedState] is a row without a switch state.
 */
data class SwitchItemData(
    val value: GvlItem,
    val selectedState: Boolean? = null,
    val itemType: SwitchItemType,
    val tabLabelText: String = "",
    val total: Int = 0,
)
