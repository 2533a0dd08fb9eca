/*
 * Maps consent answers to one-character US Privacy values and basic consents to GRANTED or DENIED.
 */
package com.inmobi.cmp.core.model.portalconfig

/**
 * One character of the US Privacy string.
 */
enum class PrivacyAcceptance(val value: String) {
    YES("Y"),
    NO("N"),
    NOT_APPLICABLE("-");

    companion object {
        /**
         * true gives YES and false gives NO. NOT_APPLICABLE comes only from the String overload,
         * for example from "-" or from a lowercase "y", since the match is case-sensitive.
         */
        fun fromValue(value: Boolean): PrivacyAcceptance = if (value) YES else NO

        // Anything but "Y" or "N", null included, is not applicable.
        fun fromValue(value: String?): PrivacyAcceptance =
            values().firstOrNull { it.value == value } ?: NOT_APPLICABLE
    }
}

enum class GBCConsentValue(val value: String) {
    GRANTED("GRANTED"),
    DENIED("DENIED"),
}
