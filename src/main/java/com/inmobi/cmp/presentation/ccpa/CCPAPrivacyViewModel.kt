/*
 * Backs the CCPA privacy screen. Getters turn the screen texts, portal configuration and GBC
 * banner into display strings and visibility flags. Each config value falls back to an empty
 * string or a default flag when the config or one of its fields is null. setIABUSPrivacyString
 * records the user's choice, notifies the callback and sends a tracking log. setUSPrivacyString
 * rewrites the preference from the stored opt-out value.
 */
package com.inmobi.cmp.presentation.ccpa

import androidx.lifecycle.ViewModel

import com.inmobi.cmp.ChoiceCmpCallback
import com.inmobi.cmp.core.model.gbc.GBCPurposeResponse
import com.inmobi.cmp.core.model.portalconfig.PortalConfig
import com.inmobi.cmp.core.model.portalconfig.PrivacyAcceptance
import com.inmobi.cmp.core.model.tracking.Regulation
import com.inmobi.cmp.core.model.tracking.Tracking
import com.inmobi.cmp.data.model.CCPAScreen
import com.inmobi.cmp.data.storage.SharedStorage
import com.inmobi.cmp.data.storage.SharedStorageKeys
import com.inmobi.cmp.presentation.gbc.GBCUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class CCPAPrivacyViewModel(
    private val sharedStorage: SharedStorage,
    private val callback: ChoiceCmpCallback?,
    private val screenTexts: CCPAScreen,
    private val portalConfig: PortalConfig?,
    private val tracking: Tracking,
    private val gbcPurposeResponse: GBCPurposeResponse
) : ViewModel() {



    /**
     * A link shows only when both its label and its URL are non-empty. The elvis binds before the
     * comparison, so a null config gives 0 > 0, which is false.
     */
    val accessDataLinkVisibility: Boolean
        get() = (accessDataLinkText.length > 0 && portalConfig?.coreConfig?.uspAccessDataLink?.length?:0 > 0)

    val deleteDataLinkVisibility: Boolean
        get() = (deleteDataLinkText.length > 0) && portalConfig?.coreConfig?.uspDeleteDataLink?.length?:0 > 0

    val privacyPolicyLinkVisibility: Boolean
        get() = (privacyPolicyLinkText.length > 0) && portalConfig?.coreConfig?.uspPrivacyPolicyLink?.length?:0 > 0

    /**
     * Links are shown unless the config sets suppressCcpaLinks to true, so a null config leaves
     * them visible.
     */
    val ccpaContainerLinksVisibility: Boolean
        get() = !(portalConfig?.coreConfig?.suppressCcpaLinks?:false)


    /**
     * Empty when GBC does not apply; the banner description is read only otherwise.
     */
    val gbcBodyText: String
        get() = if (GBCUtil.getIsGBCApplicable()) gbcPurposeResponse.banner.description else ""

    val title: String
        get() = screenTexts.title

    /**
     * Only the first body paragraph is used, and an empty list yields an empty string.
     */
    val body: String
        get() = if (screenTexts.body.isNotEmpty()) screenTexts.body[0] else ""

    val backLabel: String
        get() = screenTexts.backLabel

    val accessDataLinkText: String
        get() = portalConfig?.premiumUiLabels?.uspAccessDataLinkText?:""

    val accessDataLink: String
        get() = portalConfig?.coreConfig?.uspAccessDataLink?:""

    val deleteDataLinkText: String
        get() = portalConfig?.premiumUiLabels?.uspDeleteDataLinkText?:""

    val deleteDataLink: String
        get() = portalConfig?.coreConfig?.uspDeleteDataLink?:""

    val privacyPolicyLinkText: String
        get() = portalConfig?.premiumUiLabels?.uspPrivacyPolicyLinkText?:""

    val privacyPolicyLink: String
        get() = portalConfig?.coreConfig?.uspPrivacyPolicyLink?:""


    private val optedOutValue: String?
        get() = sharedStorage.getUSPrivacySubstring(2, 3)

    /**
     * True only when the stored opt-out position equals YES's value, so a null stored value gives
     * false.
     */
    fun hasBeenConsentGiven(): Boolean = (optedOutValue == PrivacyAcceptance.YES.value)

    /**
     * Writes the preference first, so the callback and the tracking log both read the newly stored
     * privacy string. Explicit notice is always YES, and the covered-transaction flag comes from
     * the config's uspLspact.
     */
    fun setIABUSPrivacyString(chxConsent: Boolean) {
        val acceptStatus = PrivacyAcceptance.fromValue(chxConsent)
        val lspaStatus: String? = portalConfig?.coreConfig?.uspLspact
        val lspaAccept = PrivacyAcceptance.fromValue(lspaStatus)
        // The version argument keeps its default value
        sharedStorage.setUSPrivacyPreference(
            explicitNotice = PrivacyAcceptance.YES,
            optOut = acceptStatus,
            coveredTransaction = lspaAccept
        )
        callback?.onCCPAConsentGiven(sharedStorage.getStringPreference(SharedStorageKeys.PRIVACY_STRING))
        // Runs in GlobalScope, so the log send is not cancelled when this ViewModel is cleared.
        GlobalScope.launch(Dispatchers.IO) {
            tracking.sendDoneLog(
                chxConsent,
                null,
                null,
                sharedStorage.getStringPreference(SharedStorageKeys.PRIVACY_STRING),
                Regulation.CCPA
            )
        }
    }

    /**
     * Reuses the stored opt-out value and refreshes only explicit notice and the LSPA flag from
     * the current config. Unlike the other setter, it neither calls the callback nor logs.
     */
    fun setUSPrivacyString() {
        val optedOutStatus = PrivacyAcceptance.fromValue(optedOutValue)
        val lspaStatus: String? = portalConfig?.coreConfig?.uspLspact
        val lspaAccept = PrivacyAcceptance.fromValue(lspaStatus)
        // The version argument keeps its default value
        sharedStorage.setUSPrivacyPreference(
            explicitNotice = PrivacyAcceptance.YES,
            optOut = optedOutStatus,
            coveredTransaction = lspaAccept
        )
    }
}
