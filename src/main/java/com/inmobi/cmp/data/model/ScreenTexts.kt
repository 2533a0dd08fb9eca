/*
 * Every field of the text classes has a default, so a missing key reads as an empty string or
 * list. The five classes at the end hold no fields at all.
 */
package com.inmobi.cmp.data.model

/**
 * Screen texts as the translations JSON holds them; only the texts the screens read are here.
 */
data class CCPAScreen(
    val title: String = "",
    val body: List<String> = emptyList(),
    val backLabel: String = "",
)

data class OptionsScreen(
    val someLabel: String = "",
    val allLabel: String = "",
    val noneLabel: String = "",
)

data class PartnerScreen(val partnersLabel: String = "")

class StacksScreen

class InitScreen

class LegInterestScreen

class PartnerDetailLabel

class PartnersDisclosureLabels
