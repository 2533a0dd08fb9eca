/*
 * Values that go into the logs. Regulation and DisplayType are sent through toString, which gives
 * the constant name, so renaming one of their constants changes what is sent. UIInteractions and
 * DataType carry their own value strings.
 */
package com.inmobi.cmp.core.model.tracking

enum class Regulation {
    GDPR,
    CCPA,
    GBC,
    GDPRWITHGBC,
    CCPAWITHGBC,
}

enum class DisplayType {
    MANDATORY,
    CHANGE_OF_CONSENT,
    CCPA,
    GBC,
    GBC_MANDATORY,
    GBC_CHANGE_OF_CONSENT,
    GBC_US_OPT_OUT,
}

enum class UIInteractions(val value: String) {
    START_ON_PAGE("startOnPage"),
    GO_TO_PAGE("goToPage"),
    ACCEPT_ALL("acceptAll"),
    REJECT_ALL("rejectAll"),
    SAVE_AND_EXIT("saveAndExit"),
    PARTIAL_CONSENT("partialConsent"),
    PURPOSE("purpose"),
    SPECIAL_FEATURE("specialFeature"),
    SPECIAL_PURPOSE("specialPurpose"),
    STACK("stack"),
    VENDOR("vendor"),
    GOOGLE_PARTNER("googlePartner"),
    LEGITIMATE_PURPOSE("legitimatePurpose"),
    LEGITIMATE_VENDOR("legitimateVendor"),
    NON_IAB_VENDOR("nonIabVendor"),
}

enum class DataType(val value: String) {
    PURPOSES("purposes"),
    SPECIAL_FEATURES("specialFeatures"),
    SPECIAL_PURPOSES("specialPurposes"),
    LEGITIMATE_PURPOSES("legitimatePurposes"),
    VENDORS("vendors"),
    LEGITIMATE_VENDORS("legitimateVendors"),
    STACKS("stacks"),
    GOOGLE("google"),
    NON_IAB("nonIab"),
}
