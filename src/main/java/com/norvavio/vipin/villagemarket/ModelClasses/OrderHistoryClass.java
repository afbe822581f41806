/*
 * Order history row: four public text fields fixed at construction, plus a private selection flag
 * that starts false and is reached only through getSelected and setSelected.
 */
package com.norvavio.vipin.villagemarket.ModelClasses;

/** An order of the seller as the order history lists it. */
public class OrderHistoryClass {

    public String orderno;
    public String amountpaid;
    public String orderdate;
    public String orderStatus;
    private boolean selected;

    public OrderHistoryClass(String orderno, String amountpaid, String orderdate, String orderStatus) {
        this.orderno = orderno;
        this.amountpaid = amountpaid;
        this.orderdate = orderdate;
        this.orderStatus = orderStatus;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
