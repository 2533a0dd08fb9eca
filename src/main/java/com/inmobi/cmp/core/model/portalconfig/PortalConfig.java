/*
 * Groups the publisher's core settings, premium labels and non-IAB vendors. ServiceLocator.setUp
 * stores the config passed to ChoiceCmp.startChoice, and each getter returns the held part itself.
 */
package com.inmobi.cmp.core.model.portalconfig;

/**
 * The publisher's settings. Absent parts keep their empty defaults, so a config parsed from
 * partial JSON has no null parts.
 */
public class PortalConfig {
    private CoreConfig coreConfig = new CoreConfig();
    private PremiumUiLabels premiumUiLabels = new PremiumUiLabels();
    private NonIabVendorsInfo nonIabVendorsInfo = new NonIabVendorsInfo();

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public PremiumUiLabels getPremiumUiLabels() {
        return premiumUiLabels;
    }

    public NonIabVendorsInfo getNonIabVendorsInfo() {
        return nonIabVendorsInfo;
    }
}
