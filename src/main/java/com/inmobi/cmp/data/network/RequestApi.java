/*
 * Declares suspending network fetches by URL, one for general content and one for images.
 */
package com.inmobi.cmp.data.network;

import kotlin.coroutines.Continuation;

public interface RequestApi {
    Object get(String url, Continuation continuation);

    Object getImage(String url, Continuation continuation);
}
