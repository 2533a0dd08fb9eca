/*
 * Holds the style sheet repository and reads from it on the IO dispatcher, so a caller on the main
 * thread can suspend until the sheet or null is returned.
 */
package com.inmobi.cmp.presentation.components

import androidx.lifecycle.ViewModel
import com.inmobi.cmp.data.model.ChoiceStyleSheet
import com.inmobi.cmp.data.repository.ChoiceStyleSheetRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CmpActivityViewModel(private val choiceStyleSheetRepository: ChoiceStyleSheetRepository): ViewModel() {

    suspend fun loadChoiceStyleSheet(): ChoiceStyleSheet? = withContext(Dispatchers.IO) {
        // Load style sheet
        choiceStyleSheetRepository.getStyleSheet() as ChoiceStyleSheet?
    }
}
