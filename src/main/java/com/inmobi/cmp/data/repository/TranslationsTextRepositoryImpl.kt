/*
 * Parses the bundled translations once, on the first getter call; every getter then returns a
 * section of that same parsed object.
 */
package com.inmobi.cmp.data.repository

import com.google.gson.Gson
import com.inmobi.cmp.core.model.portalconfig.PortalConfig
import com.inmobi.cmp.data.model.CCPAScreen
import com.inmobi.cmp.data.model.InitScreen
import com.inmobi.cmp.data.model.LegInterestScreen
import com.inmobi.cmp.data.model.OptionsScreen
import com.inmobi.cmp.data.model.PartnerDetailLabel
import com.inmobi.cmp.data.model.PartnerScreen
import com.inmobi.cmp.data.model.PartnersDisclosureLabels
import com.inmobi.cmp.data.model.StacksScreen

/**
 * Screen texts from the translations JSON shipped beside this class.
 */
internal class TranslationsTextRepositoryImpl : TranslationsTextRepository {

    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson
     * builds the object through it, and a section missing from the JSON keeps its empty default.
     */
    private class Translations(
        val ccpaScreen: CCPAScreen = CCPAScreen(),
        val initScreen: InitScreen = InitScreen(),
        val legInterestScreen: LegInterestScreen = LegInterestScreen(),
        val optionsScreen: OptionsScreen = OptionsScreen(),
        val partnerScreen: PartnerScreen = PartnerScreen(),
        val partnerDetailLabels: PartnerDetailLabel = PartnerDetailLabel(),
        val partnersDisclosureLabels: PartnersDisclosureLabels = PartnersDisclosureLabels(),
        val stacksScreen: StacksScreen = StacksScreen(),
    )

    /**
     * by lazy synchronizes the first read, so concurrent first calls parse the file only once. If
     * the resource is missing, the !! throws on that call and again on later ones, because a
     * failed initializer is retried.
     */
    private val translations: Translations by lazy {
        javaClass.getResourceAsStream("translations.json")!!.reader().use {
            Gson().fromJson(it, Translations::class.java)
        }
    }

    private var portalConfig: PortalConfig? = null

    override fun getCCPAScreenText(): CCPAScreen = translations.ccpaScreen

    override fun getInitScreenTexts(): InitScreen = translations.initScreen

    override fun getLegInterestScreenTexts(): LegInterestScreen = translations.legInterestScreen

    override fun getOptionsScreenTexts(): OptionsScreen = translations.optionsScreen

    override fun getPartnerScreenTexts(): PartnerScreen = translations.partnerScreen

    override fun getPartnersDetailLabels(): PartnerDetailLabel = translations.partnerDetailLabels

    override fun getPartnersDisclosuresLabels(): PartnersDisclosureLabels =
        translations.partnersDisclosureLabels

    override fun getStacksScreenTexts(): StacksScreen = translations.stacksScreen

    /**
     * Returns the whole parsed object, typed as Any because Translations is private to this class.
     */
    override suspend fun getTextTranslations(): Any = translations

    override fun setPortalConfig(portalConfig: PortalConfig) {
        this.portalConfig = portalConfig
    }
}
