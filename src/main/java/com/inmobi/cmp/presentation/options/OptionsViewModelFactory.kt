/*
 * Creates OptionsViewModel for a ViewModelProvider, reading the TCModel, repositories, GBC purpose
 * data and portal config values from ServiceLocator each time create runs. modelClass is ignored
 * and an OptionsViewModel is always returned cast to T, so asking for any other class fails only
 * where the result is used.
 */
package com.inmobi.cmp.presentation.options

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.inmobi.cmp.di.ServiceLocator

internal class OptionsViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return OptionsViewModel(
            tcModel = ServiceLocator.getTCModel(),
            consentRepository = ServiceLocator.getConsentRepository(),
            translationsTextRepository = ServiceLocator.getTranslationsTextRepository(),
            initScreenCustomLinks = ServiceLocator.getPortalConfig().premiumUiLabels.initScreenCustomLinks,
            vendorSpecialPurposeIds = ServiceLocator.getPortalConfig().coreConfig.vendorSpecialPurposesIds,
            vendorFeaturesIds = ServiceLocator.getPortalConfig().coreConfig.vendorFeaturesIds,
            publisherStacksSelectedIds = ServiceLocator.getPortalConfig().coreConfig.stacks,
            totalVendors = ServiceLocator.getPortalConfig().coreConfig.totalVendors,
            gbcPurposeResponse = ServiceLocator.getGBCPurpose(),
        ) as T
    }
}
