/*
 * Declares two suspending calls: one returns the portal configuration and one returns the
 * publisher logo.
 */
package com.inmobi.cmp.data.repository;

import kotlin.coroutines.Continuation;

public interface PortalConfigRepository {
    Object getPortalConfig(Continuation continuation);

    Object getPublisherLogo(Continuation continuation);
}
