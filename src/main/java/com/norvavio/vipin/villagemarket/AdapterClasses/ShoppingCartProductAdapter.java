/*
 * Binds a shopping-cart list of order lines to row views showing image, code and name, size, MRP,
 * sale rate, quantity and a discount badge. All instances share one static list that the
 * constructor replaces; getView reads it, and each row's quantity dialog and remove button change
 * it in place. Applying a new quantity updates every row with the same code and size, recomputes
 * each row's tiered discount from ShoppingCartActivity.productDiscountList along with the cart
 * total, and broadcasts the result locally. It then finishes the hosting activity and starts
 * ShoppingCartActivity again, so the cart is drawn from the changed list; removal takes the same
 * restart path.
 */
package com.norvavio.vipin.villagemarket.AdapterClasses;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.picasso.Picasso;
import com.norvavio.vipin.villagemarket.ModelClasses.OrderDetailClass;
import com.norvavio.vipin.villagemarket.ModelClasses.Product;
import com.norvavio.vipin.villagemarket.ModelClasses.ProductDiscountClass;
import com.norvavio.vipin.villagemarket.OtherClasses.MySharedPreference;
import com.norvavio.vipin.villagemarket.R;
import com.norvavio.vipin.villagemarket.ShoppingCartActivity;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ShoppingCartProductAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance and every row listener work on one list; the constructor
     * swaps in the caller's list, and the edits below change that same list object.
     */
    private static List<OrderDetailClass> mProductList;
    private LayoutInflater mInflater;
    private boolean mShowQuantity;
    private Handler repeatUpdateHandler = new Handler( );
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Read once from Product's minimum order quantity when the adapter is created.
     */
    public int mValue = Product.getProductMinQty();
    private MySharedPreference mySharedPreference;
    private int spinnerPosition;
    private static Activity activity;
    private OrderDetailClass newCurProduct;
    private ViewItem newItem;
    private ViewGroup newParent;
    private int newPosition;
    private String editItemSaleRate,editItemQuantity;
    private String setPQuantity;

    /**
     * With showQuantity false, the quantity text is hidden on every row.
     */
    public ShoppingCartProductAdapter(List<OrderDetailClass> itemList, LayoutInflater inflater, boolean showQuantity) {
        mProductList = itemList;
        mInflater = inflater;
        mShowQuantity = showQuantity;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled: the holder is built only when convertView is null, but the data and all
     * listeners are set again on each call, so a reused row acts on its new position.
     */
    @Override
    public View getView(final int position,  View convertView, final ViewGroup parent) {

        final ViewItem holder;

        if( convertView == null ) {
            convertView = mInflater.inflate( R.layout.scartproductadapterlist, null );

            holder = new ViewItem();

            holder.productImageView = convertView.findViewById( R.id.ImageViewItem );
            holder.productTitle = convertView.findViewById( R.id.TextViewItem );
            holder.productPrice = convertView.findViewById( R.id.textViewMRP );
            holder.TextViewItemSize = convertView.findViewById( R.id.TextViewItemSize );
            holder.textViewSaleRate = convertView.findViewById( R.id.textViewSaleRate );
            holder.textMinQty = convertView.findViewById( R.id.textMinQty );
            holder.showTvDiscount = convertView.findViewById( R.id.showTvDiscount );
            holder.textProductQuantity = convertView.findViewById( R.id.textProductQuantity);
            // Both holder fields point at the same TextView, so hiding productQuantity hides the
            // quantity text that textProductQuantity shows.
            holder.productQuantity = holder.textProductQuantity;
            holder.addMoreQty = convertView.findViewById(R.id.editTextPQuantity);
            holder.removeItemButton = convertView.findViewById(R.id.removeItemButton);
            // Visibility and clickability are set once, when the row is first inflated.
            holder.removeItemButton.setVisibility(View.VISIBLE);
            holder.removeItemButton.setClickable(true);

            convertView.setTag(holder);
        } else {
            holder = ( ViewItem ) convertView.getTag();
        }

        /* set data */

        OrderDetailClass curProduct = mProductList.get( position );

        final JSONArray jsonImages = curProduct.jsonImages;

        // The image URL is the "ProductImages" field of the first element of jsonImages; if that
        // lookup throws, url stays null and no image load is started.
        String url = null;
        try {
            url = jsonImages.getJSONObject(0).getString("ProductImages");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (url != null) {
            // A fixed host prefix is added to turn the stored path into an absolute URL for
            // Picasso.
            url = "http://store.example" + url ;
            Picasso.get().load(url).into(holder.productImageView);
        }

        holder.productTitle.setText( curProduct.productCode +"- "+ curProduct.productName );
        holder.TextViewItemSize.setText("Size " + curProduct.size);
        holder.textMinQty.setText(String.valueOf( Product.getProductMinQty()) + "  Min Order");
        holder.productPrice.setText("MRP ₹" + curProduct.mRP);
        holder.textViewSaleRate.setText("Sale Rs : ₹" + curProduct.payableAmount);
        holder.textProductQuantity.setText("Qty: " +curProduct.quantity);
        holder.textProductQuantity.setId(position);
        if( ! mShowQuantity ) {
            holder.productQuantity.setVisibility( View.GONE );
        }

        holder.showTvDiscount.setVisibility(View.INVISIBLE);
        // The badge shows only when discountAmount is neither "0" nor empty. The percentage comes
        // from discountValue, parsed with the default-locale NumberFormat and truncated, so in a
        // locale with a dot decimal "12.5" shows "12 %" with "OFF" on the next line; a parse
        // failure shows 0.
        if( ( ! curProduct.discountAmount.equals( "0" ) ) && ( ! curProduct.discountAmount.equals( "" ) ) ) {
            holder.showTvDiscount.setVisibility(View.VISIBLE);

            final NumberFormat numberFormat = NumberFormat.getInstance();
            int discount = 0;

            try {
                discount = numberFormat.parse(curProduct.discountValue).intValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.showTvDiscount.setText(discount+" %\n" +"OFF");
        }

        // The tag holds the position, which the apply handler reads back.
        holder.addMoreQty.setTag( position );

        // Tapping opens a dialog for a new quantity; Cancel closes it and changes nothing.
        holder.addMoreQty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(parent.getContext());

                View promptView = mInflater.inflate(R.layout.custom_dialogeditqty, null);

                builder.setView(promptView);

                final EditText edtQty = promptView.findViewById(R.id.edit1);
                final TextView cancelButton = promptView.findViewById(R.id.textCancel);
                final TextView applyButton = promptView.findViewById(R.id.textApply);
                final TextView customMinQty = promptView.findViewById(R.id.customTextMinQty);

                final AlertDialog alert = builder.create();
                alert.setTitle("Enter Quantity");
                customMinQty.setText("Min Order Qty " + Product.getProductMinQty());

                alert.show();

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.cancel();
                    }
                });


                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String s1 = edtQty.getText().toString().trim();
                        // Blank or non-numeric input, or a number below the minimum order
                        // quantity, leaves the dialog open and changes nothing.
                        if (s1.matches("[0-9]+\\.?[0-9]*|\\.[0-9]+") && !(Double.parseDouble(s1) < Product.getProductMinQty())) {
                            // Used only to pick the row whose selected flag is toggled below.
                            Integer tagPosition = (Integer) holder.addMoreQty.getTag();

                            if (mProductList.size() > 0) {
                                // These are read before any change, so the broadcast's prequantity
                                // is the quantity before this edit and price is the MRP string.
                                final String productPrice = mProductList.get(position).mRP;
                                final String productQuantity = mProductList.get(position).quantity;
                                final String productCode = mProductList.get(position).productCode;
                                final String productSize = mProductList.get(position).size;

                                setPQuantity = s1;
                                editItemQuantity = s1;
                                // The quantity is stored back as a double string, so entering "5"
                                // sets quantity to "5.0" and the row shows "Qty: 5.0".
                                double pQuantity = Double.parseDouble(setPQuantity);
                                holder.textProductQuantity.setText("Qty: "+ pQuantity);
                                //set product Qty
                                for (final OrderDetailClass odc : mProductList) {
                                    // Every row with the same code and size gets the new quantity,
                                    // so duplicate rows for one product stay in step.
                                    if (odc.size.equals(productSize) && odc.productCode.equals(productCode)) {
                                        odc.quantity = String.valueOf(pQuantity);
                                    }
                                }
                                // Each apply flips the selected flag of the tagged row.
                                if (mProductList.get(tagPosition).getSelected()) {
                                    mProductList.get(tagPosition).setSelected(false);
                                } else {
                                    mProductList.get(tagPosition).setSelected(true);
                                }

                                // The total is rebuilt over all rows. For example, a row with
                                // payableAmount 50 and quantity 10 adds 500; a tier for its code
                                // from 5 to 20 at 10 percent gives a discount of 50, so that row
                                // adds a net 450.
                                double totalPrice = 0.0;
                                Double discountPer = 0.0;
                                Double discountAmount = 0.0;
                                for (final OrderDetailClass odc : mProductList) {
                                    double productQty = Double.parseDouble(odc.quantity);
                                    Double itemPrice = odc.payableAmount;
                                    // Reset for each row so a row with no matching tier subtracts
                                    // nothing; its discount strings are also cleared to "0", so a
                                    // row whose quantity leaves every tier loses its badge.
                                    discountAmount = 0.0;
                                    totalPrice += (itemPrice * productQty);
                                    odc.discountAmount = "0";
                                    odc.discountValue = "0";

                                    if (ShoppingCartActivity.productDiscountList.size() > 0) {
                                        // Only this row's tier that holds its quantity sets its
                                        // discount strings.
                                        for (ProductDiscountClass pdc : ShoppingCartActivity.productDiscountList) {
                                            if (pdc.productCode.equals(odc.productCode)) {
                                                // Tier bounds are parsed with Integer.parseInt, so
                                                // they must be whole-number strings, and both ends
                                                // are inclusive; if several tiers for the same code
                                                // hold the quantity, the last one in the list sets
                                                // the discount.
                                                discountPer = Double.parseDouble(pdc.discount);
                                                // discount base and range check use the row's own quantity
                                                Double netPrice = (itemPrice * productQty);
                                                if (productQty >= Integer.parseInt(pdc.quantityFrom) && productQty <= Integer.parseInt(pdc.quantityTo)){
                                                    discountAmount = netPrice * discountPer / 100;
                                                    odc.discountAmount = ""+discountAmount;
                                                    odc.discountValue = ""+discountPer;
                                                }
                                            }
                                        }
                                    }
                                    totalPrice = totalPrice - discountAmount;

                                }
                                holder.showTvDiscount.setVisibility(View.INVISIBLE);
                                // curProduct is the list element at this position, whose discount
                                // strings the loop above has just rewritten, so the badge reflects
                                // the new tier.
                                if( ( ! curProduct.discountAmount.equals( "0" ) ) && ( ! curProduct.discountAmount.equals( "" ) ) ) {
                                    holder.showTvDiscount.setVisibility(View.VISIBLE);

                                    final NumberFormat numberFormat = NumberFormat.getInstance();
                                    int discount = 0;

                                    try {
                                        discount = numberFormat.parse(curProduct.discountValue).intValue();
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    holder.showTvDiscount.setText(discount+" %\n" +"OFF");
                                }
                                // Sent through LocalBroadcastManager, so only receivers in this
                                // app registered for the "custom-message" action get it;
                                // totalprice is a double extra and the other three are strings.
                                Intent intent = new Intent("custom-message");
                                intent.putExtra("quantity", editItemQuantity);
                                intent.putExtra("price", productPrice);
                                intent.putExtra("prequantity", productQuantity);
                                intent.putExtra("totalprice", totalPrice);
                                LocalBroadcastManager.getInstance(parent.getContext()).sendBroadcast(intent);

                            }
                            // These steps run whenever the input passes the check, even when the
                            // list is empty: the host activity is finished and a fresh
                            // ShoppingCartActivity is started, so the cart screen is built again
                            // from the changed list.
                            ShoppingCartActivity.shoppingCartProductAdapter.notifyDataSetChanged();
                            ((Activity)(parent.getContext())).finish();
                            Intent intent = new Intent(parent.getContext(), ShoppingCartActivity.class);
                            parent.getContext().startActivity(intent);
                            alert.cancel();

                        }
                    }
                });


            }
        });

        holder.removeItemButton.setTag(position);
        holder.removeItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every row with the same code and size as the tapped row, not only the
                // one at position; removing through the iterator avoids a
                // ConcurrentModificationException during the loop.
                final String productCode = mProductList.get(position).productCode;
                final String productSize = mProductList.get(position).size;
                Iterator<OrderDetailClass> iter = mProductList.iterator();
                while (iter.hasNext()) {
                    OrderDetailClass odc = iter.next();
                    if (productCode.equals(odc.productCode) && productSize.equals(odc.size)) {
                        iter.remove();
                    }
                }
                // The same finish-and-restart path as the quantity dialog, so the cart is drawn
                // again without the removed rows.
                ShoppingCartActivity.shoppingCartProductAdapter.notifyDataSetChanged();
                ((Activity)(parent.getContext())).finish();
                Intent intent = new Intent(parent.getContext(), ShoppingCartActivity.class);
                parent.getContext().startActivity(intent);

            }
        });

        return convertView;
    }

    /**
     * Holder stored on each row view with setTag, so the findViewById lookups run only when a row
     * is first inflated.
     */
    private class ViewItem {
        Spinner  itemQty;
        ImageView productImageView;
        TextView productTitle;
        TextView productPrice;
        TextView TextViewItemSize;
        TextView textViewSaleRate;
        TextView textMinQty;
        TextView showTvDiscount;
        TextView productQuantity;
        TextView textProductQuantity;
        ImageButton removeItemButton;
        private TextView addMoreQty;
    }

}
