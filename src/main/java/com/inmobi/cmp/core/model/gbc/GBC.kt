/*
 * Models for the basic consent types. The enum's strings match the property names of
 * GoogleBasicConsents, and each of those properties holds GRANTED or DENIED. The banner text
 * defaults to empty.
 */
package com.inmobi.cmp.core.model.gbc

import com.inmobi.cmp.core.model.portalconfig.GBCConsentValue

enum class GBCConsents(val value: String) {
    AD_STORAGE("ad_storage"),
    AD_USER_DATA("ad_user_data"),
    AD_PERSONALIZATION("ad_personalization"),
    ANALYTICS_STORAGE("analytics_storage"),
}

data class GoogleBasicConsents(
    val ad_storage: GBCConsentValue,
    val ad_user_data: GBCConsentValue,
    val ad_personalization: GBCConsentValue,
    val analytics_storage: GBCConsentValue,
)

data class GBCBanner(val description: String = "")

data class GBCPurposeResponse(val banner: GBCBanner = GBCBanner())
