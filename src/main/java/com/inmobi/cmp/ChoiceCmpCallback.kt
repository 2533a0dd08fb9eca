/*
 * Host apps implement this to receive the CCPA consent result.
 */
package com.inmobi.cmp

interface ChoiceCmpCallback {
    /**
     * @param usPrivacyString the US Privacy string just stored
     */
    fun onCCPAConsentGiven(usPrivacyString: String)
}
