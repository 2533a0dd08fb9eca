/*
 * setUp must run before any getter. It stores the config and the consent texts, then builds the
 * storage, the TCModel from the vendor list, a ConsentRepository over those two, the translations
 * repository and the tracking module. Each call replaces every object, but code holding earlier
 * objects keeps them.
 */
package com.inmobi.cmp.di

import android.app.Application
import android.graphics.Typeface
import com.inmobi.cmp.core.model.TCModel
import com.inmobi.cmp.core.model.gbc.GBCPurposeResponse
import com.inmobi.cmp.core.model.gvl.VendorList
import com.inmobi.cmp.core.model.portalconfig.PortalConfig
import com.inmobi.cmp.core.model.tracking.Tracking
import com.inmobi.cmp.data.model.ChoiceStyleSheet
import com.inmobi.cmp.data.repository.ConsentRepository
import com.inmobi.cmp.data.repository.TranslationsTextRepository
import com.inmobi.cmp.data.repository.TranslationsTextRepositoryImpl
import com.inmobi.cmp.data.storage.SharedStorage

/**
 * Holds the library's shared objects; [setUp] fills it when the library starts. The properties
 * that have a getter function of the same name keep other JVM names, so the two do not clash.
 */
internal object ServiceLocator {
    /**
     * Reading this lateinit before setUp throws UninitializedPropertyAccessException, and the same
     * holds for the private lateinit fields below.
     */
    lateinit var tcModel: TCModel

    /**
     * Null before setUp, so getPortalConfig's !! throws then, while ChoiceCmp.getPortalConfig
     * reads this field and returns null instead.
     */
    @JvmField
    var portalConfig: PortalConfig? = null

    @get:JvmName("storageProperty")
    lateinit var storage: SharedStorage

    var choiceFonts: ChoiceFonts? = null
    /**
     * Set on the main thread by the coroutine that ChoiceCmp.startChoice launches, and null until
     * that coroutine finishes.
     */
    var choiceStyleSheet: ChoiceStyleSheet? = null

    private lateinit var gbcPurpose: GBCPurposeResponse
    private lateinit var consentRepository: ConsentRepository
    private lateinit var translationsTextRepository: TranslationsTextRepository
    private lateinit var trackingModule: Tracking

    fun setUp(
        app: Application,
        config: PortalConfig,
        gvl: VendorList,
        gbcPurposeResponse: GBCPurposeResponse,
        logEndpoint: String
    ) {
        portalConfig = config
        gbcPurpose = gbcPurposeResponse
        storage = SharedStorage(app)
        tcModel = TCModel(gvl)
        // Needs tcModel and storage from the lines above and keeps those instances, so both must
        // be built first.
        consentRepository = ConsentRepository(tcModel, storage)
        translationsTextRepository = TranslationsTextRepositoryImpl().apply { setPortalConfig(config) }
        trackingModule = Tracking(logEndpoint)
    }

    fun getTCModel(): TCModel = tcModel

    fun getConsentRepository(): ConsentRepository = consentRepository

    fun getTranslationsTextRepository(): TranslationsTextRepository = translationsTextRepository

    fun getPortalConfig(): PortalConfig = portalConfig!!

    fun getGBCPurpose(): GBCPurposeResponse = gbcPurpose

    fun getStorage(): SharedStorage = storage

    fun getTrackingModule(): Tracking = trackingModule

    /**
     * The typefaces the screens use; a null one keeps the view's own.
     */
    class ChoiceFonts(val bold: Typeface?, val regular: Typeface?)
}
