/*
 * Builds the switch rows for one consent stack from the TCModel's global vendor list and writes
 * the user's choices back into the model's purpose consents and special-feature opt-ins. A stack
 * is looked up in the vendor list's stacks map by its id converted to a string key. The two
 * private list builders feed every public query and bulk action, so all of them see the same
 * filtered set of items. Changes are applied directly to the shared TCModel vectors, and each read
 * reflects the current state of the model.
 */
package com.inmobi.cmp.presentation.stacks

import androidx.lifecycle.ViewModel
import com.inmobi.cmp.core.model.TCModel
import com.inmobi.cmp.data.model.StacksScreen
import com.inmobi.cmp.data.repository.TranslationsTextRepository
import com.inmobi.cmp.presentation.components.switchlist.SwitchItemData
import com.inmobi.cmp.presentation.components.switchlist.SwitchItemType

class StacksViewModel (
    private val tcModel: TCModel,
    private val translationsTextRepository: TranslationsTextRepository
) : ViewModel() {

    /**
     * Keeps vendor-list purposes that pass purposeConsents.contains and that the stack lists, each
     * wrapped as a PURPOSE row whose selected state is read from purposeConsents. Returns an empty
     * list when the vendor list, its purposes or the stack is missing, because the stack filter
     * falls back to false.
     */
    private fun getStackPurposesList(stackId: Int): MutableList<SwitchItemData> {
        val purposeList: MutableList<SwitchItemData> = mutableListOf()

        tcModel.gvl?.purposes?.let { purposes ->
            purposes
                .filter { currentItem ->
                    tcModel.purposeConsents.contains(currentItem.value.id)
                }
                .filter {
                    tcModel.gvl?.stacks?.get(stackId.toString())?.purposes?.contains(it.value.id) ?: false
                }.map {
                    purposeList.add(
                        SwitchItemData(
                            value = it.value,
                            selectedState = tcModel.purposeConsents.get(it.value.id),
                            itemType = SwitchItemType.PURPOSE
                        )
                    )
                }
        }
        return purposeList
    }

    /**
     * Mirrors getStackPurposesList for special features, checking specialFeatureOptions and the
     * stack's specialFeatures list, and tags each row as SPECIAL_FEATURE.
     */
    private fun getStackSpecialFeaturesList(stackId: Int): MutableList<SwitchItemData> {
        val specialFeatureList: MutableList<SwitchItemData> = mutableListOf()

        tcModel.gvl?.specialFeatures?.let { specialFeatures ->
            specialFeatures
                .filter { currentItem ->
                    tcModel.specialFeatureOptions.contains(currentItem.value.id)
                }
                .filter {
                    tcModel.gvl?.stacks?.get(stackId.toString())?.specialFeatures?.contains(it.value.id) ?: false
                }.map {
                    specialFeatureList.add(
                        SwitchItemData(
                            value = it.value,
                            selectedState = tcModel.specialFeatureOptions.get(it.value.id),
                            itemType = SwitchItemType.SPECIAL_FEATURE
                        )
                    )
                }
        }
        return specialFeatureList
    }

    private fun updatePurposeConsents(data: SwitchItemData) {
        // Only an explicit true sets the bit, so a false or null state unsets it.
        if(data.selectedState == true) {

            tcModel.purposeConsents.set(data.value.id)
        } else {
            tcModel.purposeConsents.unset(data.value.id)
        }
    }

    private fun updateSpecialFeatureConsents(data: SwitchItemData) {
        if(data.selectedState == true) {
            tcModel.specialFeatureOptions.set(data.value.id)
        } else {
            tcModel.specialFeatureOptions.unset(data.value.id)
        }
    }

    fun updateConsents(switchItem: SwitchItemData) {
        // Any other item type is ignored and leaves the model unchanged.
        when (switchItem.itemType) {
            SwitchItemType.PURPOSE -> updatePurposeConsents(switchItem)
            SwitchItemType.SPECIAL_FEATURE -> updateSpecialFeatureConsents(switchItem)
            else -> {}
        }
    }

    /**
     * Sets every purpose and special-feature id that the list builders return for this stack, so
     * it acts only on items that already pass their contains filters.
     */
    fun acceptAllConsents(stackId: Int) {

        val purposeList: MutableList<SwitchItemData> = getStackPurposesList(stackId)
        purposeList.forEachIndexed { _, data ->
            tcModel.purposeConsents.set(data.value.id)
        }

        val specialFeatureList: MutableList<SwitchItemData> = getStackSpecialFeaturesList(stackId)
        specialFeatureList.forEachIndexed { _, data ->
            tcModel.specialFeatureOptions.set(data.value.id)
        }
    }

    /**
     * Unsets the same ids that acceptAllConsents would set.
     */
    fun rejectAllConsents(stackId: Int) {
        val purposeList: MutableList<SwitchItemData> = getStackPurposesList(stackId)
        purposeList.forEachIndexed { _, data ->
            tcModel.purposeConsents.unset(data.value.id)
        }

        val specialFeatureList: MutableList<SwitchItemData> = getStackSpecialFeaturesList(stackId)
        specialFeatureList.forEachIndexed { _, data ->
            tcModel.specialFeatureOptions.unset(data.value.id)
        }
    }

    /**
     * Puts purposes first and special features after them, in vendor-list order.
     */
    fun getAllSwitchItemsList(stackId: Int): List<SwitchItemData> {

        val allSwitchItems: MutableList<SwitchItemData> = mutableListOf()

        allSwitchItems.addAll(getStackPurposesList(stackId))
        allSwitchItems.addAll(getStackSpecialFeaturesList(stackId))

        return allSwitchItems
    }

    /**
     * Collects the distinct non-null selected states, so the result tells apart all-on, all-off
     * and mixed stacks: states true, false, true give {true, false}, all true gives {true}, and an
     * empty stack gives an empty set.
     */
    fun getCurrentConsentsStates(stackId: Int): Set<Boolean> {

        val allSwitchItems = getAllSwitchItemsList(stackId)
        val currentConsentsStates = mutableSetOf<Boolean>()
        allSwitchItems.map {
            it.selectedState?.let { state ->
                currentConsentsStates.add(state)
            }
        }
        return currentConsentsStates
    }

    /**
     * Returns null if the vendor list, its stacks or this id's entry is missing.
     */
    fun getStackName(stackId: Int): String? {
        return tcModel.gvl?.stacks?.get(stackId.toString())?.name
    }

    fun getStacksScreenTexts() : StacksScreen {
        return translationsTextRepository.getStacksScreenTexts()
    }
}
