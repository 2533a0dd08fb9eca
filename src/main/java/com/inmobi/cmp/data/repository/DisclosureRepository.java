/*
 * Looks up a cookie disclosure by string and returns observable LiveData rather than suspending.
 */
package com.inmobi.cmp.data.repository;

import androidx.lifecycle.LiveData;

public interface DisclosureRepository {
    LiveData getCookieDisclosure(String str);
}
