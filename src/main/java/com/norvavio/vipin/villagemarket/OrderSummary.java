/*
 * Lists the cart items from ShoppingCartItemHelper and shows a total, which is either a "price"
 * string passed in the Intent or a sum worked out in onResume. The computed sum uses each item's
 * payable amount, its quantity and any quantity-range discount in
 * ShoppingCartActivity.productDiscountList. onCreate clears each cart item's selected flag and
 * binds the items to a static adapter. onResume refreshes that adapter and writes discountAmount
 * and discountValue back onto every item. placeOrder passes the shown total text to
 * DeliveryDetails, and modifyOrder goes back to ProductInformation.
 */
package com.norvavio.vipin.villagemarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.norvavio.vipin.villagemarket.AdapterClasses.OrderSummaryAdapterClass;
import com.norvavio.vipin.villagemarket.AdapterClasses.ProductAdapter;
import com.norvavio.vipin.villagemarket.ModelClasses.OrderDetailClass;
import com.norvavio.vipin.villagemarket.ModelClasses.Product;
import com.norvavio.vipin.villagemarket.ModelClasses.ProductDiscountClass;
import com.norvavio.vipin.villagemarket.OtherClasses.ShoppingCartItemHelper;

import java.util.List;
import java.util.Vector;

public class OrderSummary extends AppCompatActivity {

    private TextView productPriceTextView;
    private Product selectedProduct;
    /**
     * Static, so it holds the adapter of whichever instance ran onCreate last and is reachable
     * from other classes.
     */
    public static OrderSummaryAdapterClass orderSummaryAdapterClass;

    private String productQuantity;
    private List<Product> addProductlist;
    private List<OrderDetailClass> mCartList;
    private Activity activity;
    private ProductAdapter mProductAdapter;
    private String price;
    private String Price;
    private double totalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_summary);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),ShoppingCartActivity.class));
                finish();
            }
        });

        this.productPriceTextView = findViewById(R.id.TextViewSubtotal);
        this.addProductlist = new Vector<>();

        Intent ProductDetailIntent = getIntent();
        // When present, this text replaces the computed total in onResume.
        price = ProductDetailIntent.getStringExtra("price");

        this.mCartList = ShoppingCartItemHelper.getCart();
        for (int i = 0; i < this.mCartList.size(); i++) {
            // Clears the selected flag on every item returned by getCart before they are shown.
            this.mCartList.get(i).selected = false;
        }

        // display the list.
        ListView listView = findViewById(R.id.ListViewCatalog);
        orderSummaryAdapterClass = new OrderSummaryAdapterClass(mCartList,
                getLayoutInflater(), true);
        listView.setAdapter(orderSummaryAdapterClass);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orderSummaryAdapterClass != null)
            orderSummaryAdapterClass.notifyDataSetChanged();


            // This local shadows the totalPrice field, which is left at 0.0.
            double totalPrice = 0.0;
            for (OrderDetailClass odc : mCartList) {
                String pQty = odc.quantity;
                double qty = 0;
                // An empty quantity string falls back to the product minimum quantity.
                if (pQty.equals("")) {
                    qty = Product.getProductMinQty();
                } else {
                    qty = Double.parseDouble(pQty);
                }

                Double ppu = odc.payableAmount;

                // For example, a payableAmount of 40.0 with qty 3 gives 120.0.
                double price_d = (ppu * qty);
                totalPrice = totalPrice + price_d;

                // the last matching in-range discount entry applies to this item
                double discount = 0;
                // Reset first so an item whose quantity no longer falls in any range carries no
                // earlier discount.
                odc.discountAmount = "0";
                odc.discountValue = "0";
                if (ShoppingCartActivity.productDiscountList.size() > 0) {
                    for (ProductDiscountClass pdc : ShoppingCartActivity.productDiscountList) {

                        if (pdc.productCode.equals(odc.productCode)) {
                            Double discountPercent = Double.parseDouble(pdc.discount);
                            Double pAmount = ppu * qty;

                            // Both bounds are inclusive. With quantityFrom "1", quantityTo "5" and
                            // discount "10", 120.0 gives a discount of 12.0, stored as "12.0" and
                            // "10.0".
                            if (qty >= Integer.parseInt(pdc.quantityFrom) && qty <= Integer.parseInt(pdc.quantityTo)) {

                                discount = (pAmount * discountPercent) / 100;
                                odc.discountAmount = ""+discount;
                                odc.discountValue = ""+discountPercent;

                            }
                        }
                    }
                }

                // Only the discount left from the last matching entry is subtracted, so the item
                // in the example adds 108.0.
                totalPrice = totalPrice - discount;
            }


        this.productPriceTextView = findViewById(R.id.TextViewSubtotal);

        if (price != null) {
            this.productPriceTextView.setText(price);
        } else {
            // Plain double concatenation, so 108.0 shows as "Total Amt: ₹108.0".
            this.productPriceTextView.setText("Total Amt: ₹" + totalPrice);
        }

    }

    public void placeOrder(View view) {
        Intent placeOrderIntent = new Intent(OrderSummary.this, DeliveryDetails.class);
        // Passes the displayed text, which may include the "Total Amt: ₹" prefix, rather than a
        // bare number.
        placeOrderIntent.putExtra("totalprice", this.productPriceTextView.getText().toString().trim());
        startActivity(placeOrderIntent);
        finish();
    }

    public void modifyOrder(View view) {

        // Opens the product screen and closes this summary, so returning does not land back here.
        Intent modifyOrderIntent = new Intent(getApplicationContext(),ProductInformation.class);
        startActivity(modifyOrderIntent);
        finish();

    }

}
