/*
 * Process-wide holder: both lists are static and handed out without copying. setCatalog swaps the
 * catalogue reference, so a list obtained earlier keeps the old contents. The cart Vector is never
 * replaced, only changed in place, and the tests clear it between runs.
 */
package com.norvavio.vipin.villagemarket.OtherClasses;

import com.norvavio.vipin.villagemarket.ModelClasses.OrderDetailClass;
import com.norvavio.vipin.villagemarket.ModelClasses.Product;

import java.util.List;
import java.util.Vector;

/** The catalogue that NetworkStateChecker loads and the cart that the screens share. */
public class ShoppingCartItemHelper {

    private static List<Product> catalog = new Vector<>();
    private static List<OrderDetailClass> cart = new Vector<>();

    public static List<Product> getCatalog() {
        return catalog;
    }

    public static void setCatalog(List<Product> products) {
        catalog = products;
    }

    public static List<OrderDetailClass> getCart() {
        return cart;
    }
}
