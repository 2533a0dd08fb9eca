/*
 * Declares one suspending GVL fetch that takes an int argument and returns an Object.
 */
package com.inmobi.cmp.data.repository;

import kotlin.coroutines.Continuation;

public interface GvlRepository {
    Object getGvl(int i, Continuation continuation);
}
