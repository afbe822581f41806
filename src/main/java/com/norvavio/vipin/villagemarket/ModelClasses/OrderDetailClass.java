/*
 * One cart line, filled by the constructor and then changed in place through its public fields.
 * Quantity, rates and discountAmount are kept as text, while payableAmount is already a double.
 */
package com.norvavio.vipin.villagemarket.ModelClasses;

import org.json.JSONArray;

/** A cart line: a product in one size, its quantity, rates and quantity discount. */
public class OrderDetailClass {

    public String productName;
    public String productCode;
    public String unit;
    public String size;
    public String quantity;
    public String mRP;
    public String taxValue;
    public String taxAmount;
    public double payableAmount;
    public JSONArray jsonImages;
    public String description;
    /**
     * Discount for the line as text. In the tests, 12 units at 157.5 in the 5 % tier give "94.5"
     * (157.5 × 12 × 5 / 100).
     */
    public String discountAmount;
    public String discountValue;
    /**
     * Starts false. Because the field is public, it can be written without going through
     * setSelected.
     */
    public boolean selected;

    public OrderDetailClass(String productName, String productCode, String unit, String size, String quantity,
                            String mRP, String taxValue, String taxAmount, double payableAmount, JSONArray jsonImages,
                            String description, String discountAmount, String discountValue) {
        this.productName = productName;
        this.productCode = productCode;
        this.unit = unit;
        this.size = size;
        this.quantity = quantity;
        this.mRP = mRP;
        this.taxValue = taxValue;
        this.taxAmount = taxAmount;
        this.payableAmount = payableAmount;
        this.jsonImages = jsonImages;
        this.description = description;
        this.discountAmount = discountAmount;
        this.discountValue = discountValue;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
