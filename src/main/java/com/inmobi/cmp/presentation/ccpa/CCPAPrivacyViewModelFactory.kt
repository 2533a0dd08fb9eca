/*
 * Creates the CCPA privacy ViewModel, taking storage, texts, tracking and GBC data from
 * ServiceLocator and the callback and portal config from ChoiceCmp.
 */
package com.inmobi.cmp.presentation.ccpa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.inmobi.cmp.ChoiceCmp
import com.inmobi.cmp.di.ServiceLocator

class CCPAPrivacyViewModelFactory(
) : ViewModelProvider.Factory{
    /**
     * Ignores modelClass and builds a new CCPAPrivacyViewModel on each call.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CCPAPrivacyViewModel(
            ServiceLocator.getStorage(),
            ChoiceCmp.getCallback(),
            ServiceLocator.getTranslationsTextRepository().getCCPAScreenText(),
            ChoiceCmp.getPortalConfig(),
            ServiceLocator.getTrackingModule(),
            ServiceLocator.getGBCPurpose()
        ) as T
    }

}
