/*
 * Holds one tier's bounds and percent as text. getCart returns the same class-wide Vector every
 * time, not a copy, so clearing it, as CartAndOrderTest does before placing an order, empties it
 * for every reader.
 */
package com.norvavio.vipin.villagemarket.ModelClasses;

import java.util.List;
import java.util.Vector;

/** A quantity tier of a product: the discount in percent for quantities from quantityFrom to quantityTo. */
public class ProductDiscountClass {

    private static List<ProductDiscountClass> cart = new Vector<>();

    public String productNo;
    public String productCode;
    public String quantityFrom;
    public String quantityTo;
    public String discount;

    public ProductDiscountClass(String productNo, String productCode, String quantityFrom, String quantityTo,
                                String discount) {
        this.productNo = productNo;
        this.productCode = productCode;
        this.quantityFrom = quantityFrom;
        this.quantityTo = quantityTo;
        this.discount = discount;
    }

    public static List<ProductDiscountClass> getCart() {
        return cart;
    }
}
