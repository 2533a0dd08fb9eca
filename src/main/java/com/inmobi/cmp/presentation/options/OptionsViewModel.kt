/*
 * Builds the data for a consent options screen from tcModel's gvl and writes the user's switch
 * changes back into tcModel. Purposes and special features that belong to a publisher-selected
 * stack are left out of the individual switch lists, and each such stack is instead summarised by
 * an all, some or none label. Every listed item carries a total, the count of vendor declarations
 * of its id. Toggles only change tcModel in memory; consent is saved only when
 * agreeToAllButtonClick or saveAndExitButtonClick calls consentRepository.saveConsent.
 */
package com.inmobi.cmp.presentation.options

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.inmobi.cmp.core.model.TCModel
import com.inmobi.cmp.core.model.gbc.GBCPurposeResponse
import com.inmobi.cmp.core.model.gvl.Feature
import com.inmobi.cmp.core.model.gvl.Purpose
import com.inmobi.cmp.core.model.tracking.DataType
import com.inmobi.cmp.core.model.tracking.Regulation
import com.inmobi.cmp.core.model.tracking.UI
import com.inmobi.cmp.core.model.tracking.UIInteractions
import com.inmobi.cmp.data.model.OptionsScreen
import com.inmobi.cmp.data.model.PublisherCustomLink
import com.inmobi.cmp.data.model.StackInfo
import com.inmobi.cmp.data.repository.ConsentRepository
import com.inmobi.cmp.data.repository.TranslationsTextRepository
import com.inmobi.cmp.presentation.components.switchlist.SwitchItemData
import com.inmobi.cmp.presentation.components.switchlist.SwitchItemType
import com.inmobi.cmp.presentation.gbc.GBCUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class OptionsViewModel(
    private val tcModel: TCModel,
    private val consentRepository: ConsentRepository,
    private val translationsTextRepository: TranslationsTextRepository,
    private val initScreenCustomLinks: List<PublisherCustomLink>,
    private val vendorSpecialPurposeIds: List<Int>,
    private val vendorFeaturesIds: List<Int>,
    private val publisherStacksSelectedIds: List<Int>,
    val totalVendors: Int?,
    private val gbcPurposeResponse: GBCPurposeResponse,
) : ViewModel() {
    private val PAGE_TWO = 2
    /**
     * Caches the union of purpose ids from the publisher-selected stacks, so getPurposesFromGvl
     * can hide those purposes; getStacksPurposesList fills it on demand.
     */
    private var stackPurposesLists: MutableSet<Int> = mutableSetOf()
    private var stackSpecialFeaturesLists: MutableSet<Int> = mutableSetOf()

    /**
     * The view observes this; setRefreshScreen replaces the instance, so observers of the old one
     * stop getting values from this ViewModel.
     */
    private var refreshScreen = MutableLiveData<Any>()

    private fun getFeaturesFromGvl(): List<SwitchItemData> {
        val featureList = mutableListOf<SwitchItemData>()
        // Only features whose id is in vendorFeaturesIds are listed, and they get no
        // selectedState; map is used only to add to featureList, and a null gvl or feature map
        // leaves the list empty.
        tcModel.gvl?.features?.filter { vendorFeaturesIds.contains(it.value.id) }?.map {
            val id = it.value.id
            var total = 0
            // Counts every occurrence of the id across all vendors' feature lists, e.g. three
            // vendors each declaring feature 2 gives total 3.
            tcModel.gvl?.vendors?.values?.forEach { v ->
                total += v.features.count { itemId -> itemId == id }
            }
            featureList.add(
                SwitchItemData(
                    it.value,
                    itemType = SwitchItemType.FEATURES,
                    tabLabelText = translationsTextRepository.getPartnerScreenTexts().partnersLabel,
                    total = total,
                ),
            )
        }
        return featureList
    }

    private fun getPurposesFromGvl(): List<SwitchItemData> {
        val purposeList = mutableListOf<SwitchItemData>()
        // A purpose is listed only when purposeConsents.contains is true for its id and no
        // selected stack includes it.
        tcModel.gvl?.purposes?.filter {
            tcModel.purposeConsents.contains(it.value.id)
        }?.filterNot {
            getStacksPurposesList().contains(it.value.id)
        }?.map {
            val id = it.value.id
            var total = 0
            tcModel.gvl?.vendors?.values?.forEach { v ->
                total += v.purposes.count { itemId -> itemId == id }
            }
            purposeList.add(
                SwitchItemData(
                    it.value,
                    selectedState = tcModel.purposeConsents[it.value.id],
                    itemType = SwitchItemType.PURPOSE,
                    tabLabelText = translationsTextRepository.getPartnerScreenTexts().partnersLabel,
                    total = total,
                ),
            )
        }

        return purposeList
    }

    private fun getSpecialFeaturesFromGvl(): List<SwitchItemData> {
        val specialFeatureList = mutableListOf<SwitchItemData>()
        // Same rule as for purposes, but checked against specialFeatureOptions and the stacks'
        // special features.
        tcModel.gvl?.specialFeatures?.filter {
            tcModel.specialFeatureOptions.contains(it.value.id)
        }?.filterNot {
            getStacksSpecialFeaturesList().contains(it.value.id)
        }?.map {
            val id = it.value.id
            var total = 0
            tcModel.gvl?.vendors?.values?.forEach { v ->
                total += v.specialFeatures.count { itemId -> itemId == id }
            }
            specialFeatureList.add(
                SwitchItemData(
                    it.value,
                    selectedState = tcModel.specialFeatureOptions[it.value.id],
                    itemType = SwitchItemType.SPECIAL_FEATURE,
                    tabLabelText = translationsTextRepository.getPartnerScreenTexts().partnersLabel,
                    total = total,
                ),
            )
        }
        return specialFeatureList
    }

    private fun getSpecialPurposesFromGvl(): List<SwitchItemData> {
        val specialPurposeList = mutableListOf<SwitchItemData>()
        // Special purposes are chosen by vendorSpecialPurposeIds from config, not by consent
        // state, and get no selectedState.
        tcModel.gvl?.specialPurposes?.filter {
            vendorSpecialPurposeIds.contains(it.value.id)
        }?.map {
            val id = it.value.id
            var total = 0
            tcModel.gvl?.vendors?.values?.forEach { v ->
                total += v.specialPurposes.count { itemId -> itemId == id }
            }
            specialPurposeList.add(
                SwitchItemData(
                    it.value,
                    itemType = SwitchItemType.SPECIAL_PURPOSE,
                    tabLabelText = translationsTextRepository.getPartnerScreenTexts().partnersLabel,
                    total = total,
                ),
            )
        }
        return specialPurposeList
    }

    private fun getStackSelectedState(stackId: Int): String {
        // A set, so it ends up holding at most the two values true and false, whatever the number
        // of stack members.
        val states = mutableSetOf<Boolean>()
        // Stacks are keyed by their id as a string; an unknown id leaves states empty.
        tcModel.gvl?.stacks?.get(stackId.toString())?.let { stack ->
            stack.purposes.filter { purpose ->
                tcModel.purposeConsents.contains(purpose)
            }.map { selectedPurpose ->
                states.add(tcModel.purposeConsents[selectedPurpose] ?: false)
            }

            stack.specialFeatures.filter { feature ->
                tcModel.specialFeatureOptions.contains(feature)
            }.map { selectedFeature ->
                states.add(tcModel.specialFeatureOptions[selectedFeature] ?: false)
            }
        }

        // E.g. purpose 1 consented and purpose 2 not gives states {true, false} and someLabel;
        // only true gives allLabel; only false, or an empty set, gives noneLabel.
        return when {
            states.contains(true) && states.contains(false) -> {
                getOptionsScreenTexts().someLabel
            }
            states.contains(true) -> {
                getOptionsScreenTexts().allLabel
            }
            else -> {
                getOptionsScreenTexts().noneLabel
            }
        }
    }

    // Filled lazily from the publisher's selected stacks on first use
    private fun getStacksPurposesList(): Set<Int> {
        // Rebuilt only while empty, so if the selected stacks hold no purposes the lookup runs
        // again on every call.
        if (stackPurposesLists.isEmpty()) {
            publisherStacksSelectedIds.forEach {
                // A stack id missing from the gvl adds nothing.
                stackPurposesLists.addAll(tcModel.gvl?.stacks?.get(it.toString())?.purposes ?: listOf())
            }
        }
        return stackPurposesLists
    }

    private fun getStacksSpecialFeaturesList(): Set<Int> {
        if (stackSpecialFeaturesLists.isEmpty()) {
            publisherStacksSelectedIds.forEach {
                stackSpecialFeaturesLists.addAll(tcModel.gvl?.stacks?.get(it.toString())?.specialFeatures ?: listOf())
            }
        }
        return stackSpecialFeaturesLists
    }

    private fun updatePurposeConsents(data: SwitchItemData) {
        // A null selectedState counts as off and unsets the id.
        if (data.selectedState == true) {
            tcModel.purposeConsents.set(data.value.id)
        } else {
            tcModel.purposeConsents.unset(data.value.id)
        }
        // Event key is the DataType value, an underscore and the id, with "true" or "false" as the
        // value.
        UI.trackEvent("${DataType.PURPOSES.value}_${data.value.id}", (data.selectedState == true).toString())
    }

    private fun updateSpecialFeatures(data: SwitchItemData) {
        if (data.selectedState == true) {
            tcModel.specialFeatureOptions.set(data.value.id)
        } else {
            tcModel.specialFeatureOptions.unset(data.value.id)
        }
        UI.trackEvent("${DataType.SPECIAL_FEATURES.value}_${data.value.id}", (data.selectedState == true).toString())
    }

    fun agreeToAllButtonClick(): LiveData<*> {
        // Turns everything on in tcModel before saving, so the saved consent reflects accept-all.
        tcModel.setAll()
        consentRepository.saveConsent()
        return UI.consentAllAcceptation(UIInteractions.ACCEPT_ALL, Regulation.GDPR)
    }

    fun getGBCBodyText(): String {
        // Returns an empty string when GBC does not apply.
        return if (GBCUtil.getIsGBCApplicable()) gbcPurposeResponse.banner.description else ""
    }

    fun getInitScreenCustomLinks(): List<PublisherCustomLink> {
        return initScreenCustomLinks
    }

    fun getOptionsScreenTexts(): OptionsScreen {
        return translationsTextRepository.getOptionsScreenTexts()
    }

    /**
     * Purposes come first, then special features, in that order in the returned list.
     */
    fun getPurposesAndSpecialFeaturesList(): List<SwitchItemData> {
        val list = mutableListOf<SwitchItemData>()
        list.addAll(getPurposesFromGvl())
        list.addAll(getSpecialFeaturesFromGvl())
        return list
    }

    fun getRefreshScreen(): MutableLiveData<Any> {
        return refreshScreen
    }

    /**
     * Special purposes come first, then features; neither kind has a selectedState.
     */
    fun getSpecialPurposesAndFeatures(): List<SwitchItemData> {
        val list = mutableListOf<SwitchItemData>()
        list.addAll(getSpecialPurposesFromGvl())
        list.addAll(getFeaturesFromGvl())
        return list
    }

    fun getStackInfoList(): List<StackInfo> {
        val stackInfoList = mutableListOf<StackInfo>()
        // Only stacks whose id is in publisherStacksSelectedIds; each gets its state label from
        // getStackSelectedState.
        tcModel.gvl?.stacks?.filter {
            publisherStacksSelectedIds.contains(it.value.id)
        }?.map {
            stackInfoList.add(
                StackInfo(
                    it.value.id,
                    it.value.name,
                    getStackSelectedState(it.value.id),
                ),
            )
        }

        return stackInfoList
    }

    fun saveAndExitButtonClick(): LiveData<*> {
        // Saves tcModel as it stands after any updateTCModel calls, without changing it first.
        consentRepository.saveConsent()
        return UI.consentAllAcceptation(UIInteractions.SAVE_AND_EXIT, Regulation.GDPR)
    }

    fun setRefreshScreen(refreshScreen: MutableLiveData<Any>) {
        this.refreshScreen = refreshScreen
    }

    fun setSectionVisibility(itemsList: List<SwitchItemData>): Int {
        // An empty list hides its section with GONE, so it takes no layout space.
        return if (itemsList.isNotEmpty()) View.VISIBLE else View.GONE
    }

    fun trackNavigation() {
        // Tracking runs on the IO dispatcher and is cancelled with viewModelScope when the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            UI.trackNavigation(Regulation.GDPR, PAGE_TWO)
        }
    }

    fun updateTCModel(item: SwitchItemData) {
        // Purpose values update purposeConsents, Feature values update specialFeatureOptions, and
        // values of any other type change nothing.
        when (item.value) {
            is Purpose -> {
                updatePurposeConsents(item)
            }
            is Feature -> {
                updateSpecialFeatures(item)
            }
        }
    }
}
