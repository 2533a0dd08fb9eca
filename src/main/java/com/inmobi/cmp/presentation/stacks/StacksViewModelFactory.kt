package com.inmobi.cmp.presentation.stacks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.inmobi.cmp.core.model.TCModel
import com.inmobi.cmp.data.repository.TranslationsTextRepository
import com.inmobi.cmp.di.ServiceLocator

class StacksViewModelFactory  : ViewModelProvider.Factory {

    /**
     * Always builds a StacksViewModel whatever modelClass asks for, so the unchecked cast holds
     * only when that class is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        val tcModel: TCModel = ServiceLocator.getTCModel()
        val translationsTextRepository: TranslationsTextRepository =
            ServiceLocator.getTranslationsTextRepository()

        @Suppress("UNCHECKED_CAST")
        return StacksViewModel(tcModel, translationsTextRepository) as T
    }
}
