/*
 * Catalogue entry whose public, writable fields are set by the constructor. productImage is not a
 * constructor argument and stays null until something assigns it.
 */
package com.norvavio.vipin.villagemarket.ModelClasses;

import org.json.JSONArray;

/** A catalogue entry: one product in one size, as the product master list gives it. */
public class Product {

    /**
     * Static, so one minimum quantity is shared by every Product. Calling setProductMinQty on any
     * instance changes what getProductMinQty returns for all of them, and the value is 0 until
     * first set.
     */
    private static int productMinQty;

    public String title;
    public JSONArray jsonImages;
    public String description;
    public String productcode;
    public String videoUrl;
    public String size;
    public String quantity;
    public String price;
    public String productImage;

    public Product(String title, JSONArray jsonImages, String description, String productcode, String videoUrl,
                   String size, String quantity, String price) {
        this.title = title;
        this.jsonImages = jsonImages;
        this.description = description;
        this.productcode = productcode;
        this.videoUrl = videoUrl;
        this.size = size;
        this.quantity = quantity;
        this.price = price;
    }

    public void setProductMinQty(int minQty) {
        productMinQty = minQty;
    }

    public static int getProductMinQty() {
        return productMinQty;
    }
}
