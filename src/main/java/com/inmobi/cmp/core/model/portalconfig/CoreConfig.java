/*
 * Publisher core settings exposed through getters only: id lists for vendor special purposes,
 * features, special features and legitimate-interest purposes, the stack ids, the publisher's own
 * vendor, and the US privacy links and flags. Nothing in the class writes a field after
 * construction, so the list and link defaults hold unless the fields are filled directly.
 */
package com.inmobi.cmp.core.model.portalconfig;

import com.inmobi.cmp.core.model.gvl.Vendor;

import java.util.ArrayList;
import java.util.List;

public class CoreConfig {
    private List<Integer> vendorSpecialPurposesIds = new ArrayList<>();
    private List<Integer> vendorFeaturesIds = new ArrayList<>();
    private List<Integer> vendorSpecialFeaturesIds = new ArrayList<>();
    private List<Integer> vendorPurposeLegitimateInterestIds = new ArrayList<>();
    private List<Integer> stacks = new ArrayList<>();
    /**
     * Unlike the lists and links, this field and the three below it start null. The Integer and
     * Boolean are boxed, so unboxing a null one throws.
     */
    private Integer totalVendors;
    private Vendor publisherVendor;
    private String uspAccessDataLink = "";
    private String uspDeleteDataLink = "";
    private String uspPrivacyPolicyLink = "";
    private String uspLspact;
    private Boolean suppressCcpaLinks;

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes what every
     * other reader sees; the same holds for the other list getters.
     */
    public List<Integer> getVendorSpecialPurposesIds() {
        return vendorSpecialPurposesIds;
    }

    public List<Integer> getVendorFeaturesIds() {
        return vendorFeaturesIds;
    }

    public List<Integer> getVendorSpecialFeaturesIds() {
        return vendorSpecialFeaturesIds;
    }

    public List<Integer> getVendorPurposeLegitimateInterestIds() {
        return vendorPurposeLegitimateInterestIds;
    }

    public List<Integer> getStacks() {
        return stacks;
    }

    public Integer getTotalVendors() {
        return totalVendors;
    }

    public Vendor getPublisherVendor() {
        return publisherVendor;
    }

    public String getUspAccessDataLink() {
        return uspAccessDataLink;
    }

    public String getUspDeleteDataLink() {
        return uspDeleteDataLink;
    }

    public String getUspPrivacyPolicyLink() {
        return uspPrivacyPolicyLink;
    }

    public String getUspLspact() {
        return uspLspact;
    }

    public Boolean getSuppressCcpaLinks() {
        return suppressCcpaLinks;
    }
}
