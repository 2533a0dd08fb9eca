/*
 * Vendor list models. Purpose and Feature carry only an id, while Vendor and Stack refer to
 * purposes and features through lists of ids. Every field defaults to zero or empty, so an entry
 * that is only partly filled still builds. Special purposes reuse the Purpose type and special
 * features reuse Feature.
 */
package com.inmobi.cmp.core.model.gvl

/**
 * A vendor list entry a switch row can show.
 */
open class GvlItem(val id: Int)

class Purpose(id: Int) : GvlItem(id)

class Feature(id: Int) : GvlItem(id)

data class Vendor(
    val id: Int = 0,
    val purposes: List<Int> = emptyList(),
    val specialPurposes: List<Int> = emptyList(),
    val features: List<Int> = emptyList(),
    val specialFeatures: List<Int> = emptyList(),
)

data class Stack(
    val id: Int = 0,
    val name: String = "",
    val purposes: List<Int> = emptyList(),
    val specialFeatures: List<Int> = emptyList(),
)

/**
 * The global vendor list; every map is keyed by the entry's id as a string.
 */
data class VendorList(
    val purposes: Map<String, Purpose> = emptyMap(),
    val specialPurposes: Map<String, Purpose> = emptyMap(),
    val features: Map<String, Feature> = emptyMap(),
    val specialFeatures: Map<String, Feature> = emptyMap(),
    val vendors: Map<String, Vendor> = emptyMap(),
    val stacks: Map<String, Stack> = emptyMap(),
)
