/*
 * Pairs a store name with a second string in two public, mutable fields.
 */
package com.calvavia.dto;

public class StoreInfo {
    public String storeName = "";
    public String strPnuname = "";

    public StoreInfo(String strStoreName, String strPnuname) {
        storeName = strStoreName;
        this.strPnuname = strPnuname;
    }
}
