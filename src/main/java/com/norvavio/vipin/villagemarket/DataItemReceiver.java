package com.norvavio.vipin.villagemarket;

import com.norvavio.vipin.villagemarket.ModelClasses.Product;

import java.util.List;

/** Takes the catalogue once NetworkStateChecker has loaded it. */
public interface DataItemReceiver {
    void dataItemReceived(List<Product> catalog);
}
