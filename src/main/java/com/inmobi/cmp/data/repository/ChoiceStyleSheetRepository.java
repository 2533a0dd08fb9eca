/*
 * Declares one suspending call that fetches a style sheet and returns it as an Object.
 */
package com.inmobi.cmp.data.repository;

import kotlin.coroutines.Continuation;

public interface ChoiceStyleSheetRepository {
    Object getStyleSheet(Continuation continuation);
}
