/*
 * Immutable record of one product as IFIapConfigManager builds it: id, display name, float price
 * and the managed flag.
 */
package com.garlavel.config.model;

/**
 * One product of iapConfig.json.
 */
public class IFIapInfo {
    private final String productID;
    private final String productName;
    private final float productPrice;
    private final boolean managed;

    public IFIapInfo(String productID, String productName, float productPrice, boolean managed) {
        this.productID = productID;
        this.productName = productName;
        this.productPrice = productPrice;
        this.managed = managed;
    }

    public String getProductID() {
        return productID;
    }

    public String getProductName() {
        return productName;
    }

    public float getProductPrice() {
        return productPrice;
    }

    /**
     * Reports the product's managed field, which is false when the JSON leaves it out.
     */
    public boolean Ismanaged() {
        return managed;
    }
}
