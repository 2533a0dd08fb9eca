/*
 * Creates StacksViewModel instances with the TCModel and translations repository taken from
 * ServiceLocator.
 */
package com.inmobi.cmp.presentation.stacks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.inmobi.cmp.di.ServiceLocator

class StacksViewModelFactory  : ViewModelProvider.Factory {

    /**
     * Ignores modelClass and always returns a StacksViewModel cast to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return StacksViewModel(ServiceLocator.getTCModel(), ServiceLocator.getTranslationsTextRepository()) as T
    }
}
