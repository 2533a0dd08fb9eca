/*
 * Supplies the localized texts for each consent screen as typed models. The screen getters return
 * synchronously, while getTextTranslations suspends on a Continuation. The interface sets no order
 * among these calls.
 */
package com.inmobi.cmp.data.repository;

import com.inmobi.cmp.core.model.portalconfig.PortalConfig;
import com.inmobi.cmp.data.model.CCPAScreen;
import com.inmobi.cmp.data.model.InitScreen;
import com.inmobi.cmp.data.model.LegInterestScreen;
import com.inmobi.cmp.data.model.OptionsScreen;
import com.inmobi.cmp.data.model.PartnerDetailLabel;
import com.inmobi.cmp.data.model.PartnerScreen;
import com.inmobi.cmp.data.model.PartnersDisclosureLabels;
import com.inmobi.cmp.data.model.StacksScreen;

import kotlin.coroutines.Continuation;

public interface TranslationsTextRepository {
    CCPAScreen getCCPAScreenText();

    InitScreen getInitScreenTexts();

    LegInterestScreen getLegInterestScreenTexts();

    OptionsScreen getOptionsScreenTexts();

    PartnerScreen getPartnerScreenTexts();

    PartnerDetailLabel getPartnersDetailLabels();

    PartnersDisclosureLabels getPartnersDisclosuresLabels();

    StacksScreen getStacksScreenTexts();

    /**
     * This is the only suspending member; its result comes back as an untyped Object through the
     * continuation.
     */
    Object getTextTranslations(Continuation continuation);

    /**
     * Takes in a PortalConfig; nothing in this interface says whether the screen getters depend on
     * it.
     */
    void setPortalConfig(PortalConfig portalConfig);
}
