/*
 * Turns consent-screen actions into tracking calls, all made through the shared `tracking`
 * instance. `displayConsentUi` picks a display type from the regulation and the mandatory flag. It
 * then pushes a start event, begins a new session ID and sends the init log in the background.
 * Clicks on single items go through `handleConsent`, which pushes one labelled event per item, and
 * a stack click also pushes events for its purposes and special features. Final choices go through
 * `consentAllAcceptation`, which pushes the click and returns LiveData that emits the done-log
 * response.
 */
package com.inmobi.cmp.core.model.tracking

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.inmobi.cmp.data.storage.SharedStorageKeys
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.presentation.gbc.GBCUtil
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object UI {
    /**
     * Replaced on every `displayConsentUi` call and read through `getSessionId`, so each display
     * of the UI starts a new session.
     */
    private var sessionID : UUID= UUID.randomUUID()

    /**
     * Every tracking call in this object goes through this field, so reassigning it redirects all
     * of them.
     */
    var tracking: Tracking = ServiceLocator.getTrackingModule()
    val legitimatePurposesConsents: MutableMap<Int, Boolean> = linkedMapOf()
    val vendorLegitimateInterest: MutableMap<Int, Boolean> = linkedMapOf()
    val purposesConsents: MutableMap<Int, Boolean> = linkedMapOf()
    val specialFeatures: MutableMap<Int, Boolean> = linkedMapOf()
    val vendorConsents: MutableMap<Int, Boolean> = linkedMapOf()
    val nonIabConsents : MutableMap<Int, Boolean> = linkedMapOf()

    // Track user navigation
    suspend fun trackNavigation(regulation:Regulation, pageId: Int) {
        // The page id is pushed as an event first, then the navigation log for the regulation is
        // sent; the log call suspends, so callers need a coroutine.
        tracking.pushEvent(UIInteractions.GO_TO_PAGE.value, pageId.toString())
        tracking.sendNavigationLog(regulation)
    }

    // Track events
    fun trackEvent(identifier: String, value: String) {
        tracking.pushEvent(identifier, value)
    }

    fun consentAllAcceptation(actionTag: UIInteractions, regulation: Regulation): LiveData<String?> {
        // `ACCEPT_ALL` maps to true and `REJECT_ALL` to false, while `SAVE_AND_EXIT` maps to null
        // and carries no blanket decision; any other tag is reported as `PARTIAL_CONSENT` with
        // false.
        val (consent, interaction) = when (actionTag) {
            UIInteractions.ACCEPT_ALL -> true to UIInteractions.ACCEPT_ALL.toString()
            UIInteractions.REJECT_ALL -> false to UIInteractions.REJECT_ALL.toString()
            UIInteractions.SAVE_AND_EXIT -> null to UIInteractions.SAVE_AND_EXIT.toString()
            else -> false to UIInteractions.PARTIAL_CONSENT.toString()
        }

        // Pushed right away, whereas the done log below only runs once the LiveData has an active
        // observer.
        tracking.pushEvent(interaction, "click")
        return liveData {
            // Storage is read inside the builder, so strings stored after this method returns are
            // still picked up.
            val parsedConsent = ServiceLocator.storage.getStringPreference(SharedStorageKeys.TC_STRING)
            val globalParsedConsent =
                ServiceLocator.storage.getStringPreference(SharedStorageKeys.NON_IAB_CONSENT_ENCODED)

            val response = tracking.sendDoneLog(consent,parsedConsent,globalParsedConsent,regulation = regulation)

            emit(response)
        }
    }




    fun displayConsentUi(regulation: Regulation, isMandatory:Boolean=false ){
        // For example, `GDPR` with `isMandatory` true gives `MANDATORY` and false gives
        // `CHANGE_OF_CONSENT`. `CCPA`, `GBC` and `CCPAWITHGBC` ignore the flag, and unlisted
        // regulations fall back to `CHANGE_OF_CONSENT`.
        val displayType: DisplayType =  when (regulation) {
            Regulation.GDPR -> {
                if (isMandatory)
                    DisplayType.MANDATORY
                else DisplayType.CHANGE_OF_CONSENT
            }

            Regulation.CCPA ->  DisplayType.CCPA
            Regulation.GBC -> DisplayType.GBC
            Regulation.GDPRWITHGBC -> {
                if(isMandatory)
                    DisplayType.GBC_MANDATORY
                else DisplayType.GBC_CHANGE_OF_CONSENT
            }
            Regulation.CCPAWITHGBC -> {
                DisplayType.GBC_US_OPT_OUT
            }
            else -> DisplayType.CHANGE_OF_CONSENT
        }

        // Combined regulations are reported as `GBC` in both the start event and the init log,
        // while `displayType` keeps the combined variant.
        val regulationTag = if (regulation == Regulation.GDPRWITHGBC || regulation == Regulation.CCPAWITHGBC) Regulation.GBC else regulation
        tracking.pushEvent(UIInteractions.START_ON_PAGE.value, "${regulationTag.toString()}_1")
        sessionID = UUID.randomUUID()
        // Launched on `GlobalScope` and not tied to any lifecycle, so this method returns before
        // the init log is sent.
        GlobalScope.launch(Dispatchers.IO){
            tracking.sendInitLog(regulationTag,displayType)
        }

    }

    fun getSessionId(): String {
        return sessionID.toString()
    }

    // Track consent handling
    fun handleConsent(vendorId: Int, type: DataType) {
        // Both stay null only for data types not listed below, and then no event is pushed.
        var id: String?
        var interaction : String?

        when (type) {
            DataType.PURPOSES -> {
                // With vendorId 3, this pushes the label built from PURPOSE plus "_3" and the
                // value "_purposesConsents_3". VENDORS and NON_IAB use `.value` for the label,
                // while the other types use the enum's string form.
                interaction = ("${UIInteractions.PURPOSE}_$vendorId")
                id = "_purposesConsents"
            }

            DataType.SPECIAL_FEATURES -> {
                interaction = ("${UIInteractions.SPECIAL_FEATURE}_$vendorId")
                id = "_specialFeaturesConsents"

            }

            DataType.VENDORS -> {
                interaction = "${UIInteractions.VENDOR.value}_$vendorId"
                id="_vendorConsents"
            }

            DataType.STACKS -> {
                interaction =("${UIInteractions.STACK}_$vendorId")
                id ="_stacksConsents"
                // Events for the stack's purposes and special features are pushed before this
                // stack's own event, which is pushed after the `when` ends.
                handleStackConsent(vendorId)
            }

            DataType.GOOGLE -> {
                ServiceLocator.tcModel.googleVendorConsents
                interaction = ("${UIInteractions.GOOGLE_PARTNER}_$vendorId")
                id="_googleConsents"
            }

            DataType.LEGITIMATE_PURPOSES -> {
                interaction = ("${UIInteractions.LEGITIMATE_PURPOSE}_$vendorId")
                id="_legitimatePurposesConsents"
            }

            DataType.SPECIAL_PURPOSES -> {
                interaction = ("${UIInteractions.SPECIAL_PURPOSE}_$vendorId")
                id="_specialPurposesConsents"
            }

            DataType.LEGITIMATE_VENDORS -> {
                interaction = "${UIInteractions.LEGITIMATE_VENDOR}_$vendorId"
                id="_vendorLegitimateInterest"
            }

            DataType.NON_IAB -> {
                ServiceLocator.portalConfig!!.nonIabVendorsInfo.nonIabVendorList
                interaction = UIInteractions.NON_IAB_VENDOR.value + "_" + vendorId
                id="_nonIabConsents"
            }

            else -> {
                id = null
                interaction = null
            }

        }

        if (id != null) {
            tracking.pushEvent(interaction ?: "", id+"_"+vendorId)
        }

    }

    fun handleAllLegitimate(navigationTag: UIInteractions) {
        // Uses a fixed value with no item id, unlike `handleConsent`.
        tracking.pushEvent(navigationTag.toString(), "_legitimatePurposesConsents")
    }

    fun handleStackConsent(stackId: Int) {
        // Nothing is pushed if `gvl` is null or the id has no stack. The nested `handleConsent`
        // calls use non-stack types, so recursion goes one level deep.
        ServiceLocator.tcModel.gvl?.stacks?.get(stackId.toString())?.let { stack ->
            stack.purposes.forEach { handleConsent(it, DataType.PURPOSES) }
            stack.specialFeatures.forEach { handleConsent(it, DataType.SPECIAL_FEATURES) }
        }
    }

    suspend fun sendGBCDoneLogs() {
        tracking.sendGBCDoneLog(Regulation.GBC, GBCUtil.getAllConsentAsKeyValuePair())
    }
}
