/*
 * The list starts empty, and the getter returns the held list itself rather than a copy.
 */
package com.inmobi.cmp.core.model.portalconfig;

import com.inmobi.cmp.core.model.gvl.Vendor;

import java.util.ArrayList;
import java.util.List;

/**
 * Vendors the publisher lists that are not on the global vendor list.
 */
public class NonIabVendorsInfo {
    private List<Vendor> nonIabVendorList = new ArrayList<>();

    public List<Vendor> getNonIabVendorList() {
        return nonIabVendorList;
    }
}
