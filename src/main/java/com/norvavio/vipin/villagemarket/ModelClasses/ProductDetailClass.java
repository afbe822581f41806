/*
 * Size row of a product: ten text fields set once by the constructor, plus a class-wide list
 * reached through getCart.
 */
package com.norvavio.vipin.villagemarket.ModelClasses;

import java.util.List;
import java.util.Vector;

/** One size row of a product, with its rates and tax. */
public class ProductDetailClass {

    /**
     * One Vector for the whole process. getCart returns this list itself rather than a copy, so an
     * addition or a clear by any caller is seen by all. Vector's methods are synchronized.
     */
    private static List<ProductDetailClass> cart = new Vector<>();

    public String productNo;
    public String productCode;
    public String unit;
    public String size;
    public String quantity;
    public String mRP;
    public String color;
    public String taxValue;
    public String taxAmount;
    public String saleRate;

    public ProductDetailClass(String productNo, String productCode, String unit, String size, String quantity,
                              String mRP, String color, String taxValue, String taxAmount, String saleRate) {
        this.productNo = productNo;
        this.productCode = productCode;
        this.unit = unit;
        this.size = size;
        this.quantity = quantity;
        this.mRP = mRP;
        this.color = color;
        this.taxValue = taxValue;
        this.taxAmount = taxAmount;
        this.saleRate = saleRate;
    }

    public static List<ProductDetailClass> getCart() {
        return cart;
    }
}
