/*
 * Supplies the legitimate-interest screen's view model. At each create call it pulls the TC model,
 * non-IAB vendors, translations, publisher vendor and the core config's vendor id lists from
 * ServiceLocator.
 */
package com.inmobi.cmp.presentation.leginterest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.inmobi.cmp.di.ServiceLocator

class LegInterestViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The result is always a LegInterestViewModel, whatever modelClass names, and the cast
        // only satisfies the generic return type.
        @Suppress("UNCHECKED_CAST")
        return LegInterestViewModel(
            tcModel = ServiceLocator.getTCModel(),
            nonIABVendors = ServiceLocator.getPortalConfig().getNonIabVendorsInfo(),
            translationRepository = ServiceLocator.getTranslationsTextRepository(),
            publisherVendor = ServiceLocator.getPortalConfig().getCoreConfig().getPublisherVendor(),

            allVendorsLegIntPurposes = ServiceLocator.getPortalConfig()
                .getCoreConfig().getVendorPurposeLegitimateInterestIds(),
            allSpecialPurposes = ServiceLocator.getPortalConfig()
                .getCoreConfig().getVendorSpecialPurposesIds(),
            allFeatures = ServiceLocator.getPortalConfig()
                .getCoreConfig().getVendorFeaturesIds(),
            allSpecialFeatures = ServiceLocator.getPortalConfig()
                .getCoreConfig().getVendorSpecialFeaturesIds(),
        ) as T
    }
}
