/*
 * Holds publisher-supplied UI labels: custom links for the first screen and the texts of three US
 * privacy links.
 */
package com.inmobi.cmp.core.model.portalconfig;

import com.inmobi.cmp.data.model.PublisherCustomLink;

import java.util.ArrayList;
import java.util.List;

public class PremiumUiLabels {
    /**
     * The list starts empty and the three texts start as empty strings. No field has a setter, so
     * these defaults stay unless the fields are written directly.
     */
    private List<PublisherCustomLink> initScreenCustomLinks = new ArrayList<>();
    private String uspAccessDataLinkText = "";
    private String uspDeleteDataLinkText = "";
    private String uspPrivacyPolicyLinkText = "";

    public List<PublisherCustomLink> getInitScreenCustomLinks() {
        return initScreenCustomLinks;
    }

    public String getUspAccessDataLinkText() {
        return uspAccessDataLinkText;
    }

    public String getUspDeleteDataLinkText() {
        return uspDeleteDataLinkText;
    }

    public String getUspPrivacyPolicyLinkText() {
        return uspPrivacyPolicyLinkText;
    }
}
