/*
 * Row holder for a list adapter: the constructor fixes the four strings and the getters only read
 * them back.
 */
package com.norvavio.vipin.villagemarket.ModelClasses;

/** An item row of ListViewAdapter: name, description, MRP and a base64 image. */
public class DataModel {

    private String productname;
    private String productdescription;
    private String productprice;
    private String pruductimage;

    /**
     * No argument is checked, so a null passes straight through to its getter.
     */
    public DataModel(String productname, String productdescription, String productprice, String pruductimage) {
        this.productname = productname;
        this.productdescription = productdescription;
        this.productprice = productprice;
        this.pruductimage = pruductimage;
    }

    public String getProductname() {
        return productname;
    }

    public String getProductdescription() {
        return productdescription;
    }

    public String getProductprice() {
        return productprice;
    }

    public String getPruductimage() {
        return pruductimage;
    }
}
