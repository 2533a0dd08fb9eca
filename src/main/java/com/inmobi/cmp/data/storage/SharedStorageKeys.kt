/*
 * The value string of each constant is the stored preference name. Changing a string leaves data
 * saved earlier under the old name, while renaming a constant does not affect what is stored.
 */
package com.inmobi.cmp.data.storage

/**
 * Preference names; the IAB ones are those the TCF and US Privacy specifications fix.
 */
enum class SharedStorageKeys(val value: String) {
    TC_STRING("IABTCF_TCString"),
    VENDOR_CONSENTS("IABTCF_VendorConsents"),
    VENDOR_LEGITIMATE_INTERESTS("IABTCF_VendorLegitimateInterests"),
    PURPOSE_CONSENTS("IABTCF_PurposeConsents"),
    PURPOSE_LEGITIMATE_INTERESTS("IABTCF_PurposeLegitimateInterests"),
    SPECIAL_FEATURES_OPT_INS("IABTCF_SpecialFeaturesOptIns"),
    PUBLISHER_RESTRICTIONS("IABTCF_PublisherRestrictions"),
    PUBLISHER_CONSENT("IABTCF_PublisherConsent"),
    PUBLISHER_LEGITIMATE_INTERESTS("IABTCF_PublisherLegitimateInterests"),
    PUBLISHER_CUSTOM_PURPOSES_CONSENTS("IABTCF_PublisherCustomPurposesConsents"),
    PUBLISHER_CUSTOM_PURPOSES_LEGITIMATE_INTERESTS("IABTCF_PublisherCustomPurposesLegitimateInterests"),
    ADDTL_CONSENT("IABTCF_AddtlConsent"),
    PRIVACY_STRING("IABUSPrivacy_String"),
    SAVED_PRIVACY_STRING("cmp_saved_privacy_string"),
    NON_IAB_VENDOR_CONSENTS("cmp_non_iab_vendor_consents"),
    NON_IAB_VENDOR_CONSENT_HASH("cmp_non_iab_vendor_consent_hash"),
    NON_IAB_VENDOR_LEG_INTERESTS("cmp_non_iab_vendor_leg_interests"),
    NON_IAB_CONSENT_ENCODED("cmp_non_iab_consent_encoded"),
    PORTAL_CONFIG_HASH("cmp_portal_config_hash"),
    OPTION_HASH("cmp_option_hash"),
}
