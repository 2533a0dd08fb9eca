/*
 * Starts the consent library and lets the host read back what it set up. startChoice stores the
 * host callback and fills ServiceLocator with the config, vendor list, basic consent texts and log
 * endpoint. It then stores the new tracking module in UI.tracking, registers an activity lifecycle
 * watcher and loads the style sheet in a coroutine. getCallback and getPortalConfig return what
 * the last start stored, and both return null before any start.
 */
package com.inmobi.cmp

import android.app.Application
import com.inmobi.cmp.core.model.gbc.GBCPurposeResponse
import com.inmobi.cmp.core.model.gvl.VendorList
import com.inmobi.cmp.core.model.portalconfig.PortalConfig
import com.inmobi.cmp.core.model.tracking.UI
import com.inmobi.cmp.data.repository.ChoiceStyleSheetRepositoryImpl
import com.inmobi.cmp.di.ApplicationLifecycleCallback
import com.inmobi.cmp.di.ApplicationLifecycleHelperStartCallback
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.presentation.components.CmpActivityViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ChoiceCmp {
    /**
     * Replaced on every start; a null callback leaves no listener.
     */
    private var callback: ChoiceCmpCallback? = null

    /**
     * Starts the library with what its caller already holds: the publisher's [portalConfig], the
     * vendor list [gvl] and the Google basic consent texts. Logs go to [logEndpoint].
     */
    fun startChoice(
        app: Application,
        callback: ChoiceCmpCallback?,
        lifecycleCallback: ApplicationLifecycleCallback,
        portalConfig: PortalConfig,
        gvl: VendorList,
        gbcPurposeResponse: GBCPurposeResponse,
        logEndpoint: String
    ) {
        this.callback = callback
        // This must run before the next line, because getTrackingModule reads a lateinit that only
        // setUp assigns.
        ServiceLocator.setUp(app, portalConfig, gvl, gbcPurposeResponse, logEndpoint)
        // UI keeps the tracking it first saw; a new start hands it the new one.
        UI.tracking = ServiceLocator.getTrackingModule()
        app.registerActivityLifecycleCallbacks(ApplicationLifecycleHelperStartCallback(lifecycleCallback))
        // The screens read the style sheet from ServiceLocator; it loads off the main thread and is set on it.
        GlobalScope.launch(Dispatchers.Main) {
            // Until this coroutine finishes, choiceStyleSheet stays null or keeps an earlier
            // start's sheet, so a screen opened right after start cannot count on it.
            ServiceLocator.choiceStyleSheet = CmpActivityViewModel(ChoiceStyleSheetRepositoryImpl()).loadChoiceStyleSheet()
        }
    }

    fun getCallback(): ChoiceCmpCallback? = callback

    fun getPortalConfig(): PortalConfig? = ServiceLocator.portalConfig
}
