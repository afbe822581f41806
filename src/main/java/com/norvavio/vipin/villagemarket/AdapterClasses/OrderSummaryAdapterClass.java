/*
 * Adapts a list of order line items into summary rows. Each bind parses the numeric string fields
 * to compute a line total and a profit, then shows them with a rupee sign. A discount label and
 * value appear only when the item has a non-zero discount. Rows are recycled through a ViewItem
 * holder kept in the view tag.
 */
package com.norvavio.vipin.villagemarket.AdapterClasses;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavio.vipin.villagemarket.ModelClasses.OrderDetailClass;
import com.norvavio.vipin.villagemarket.OtherClasses.MySharedPreference;
import com.norvavio.vipin.villagemarket.R;

import java.util.List;

public class OrderSummaryAdapterClass extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<OrderDetailClass> mProductList;
    private static Activity activity;
    private MySharedPreference mySharedPreference;
    private int spinnerPosition;
    private String editItemQuantity;
    private boolean mShowQuantity;

    public OrderSummaryAdapterClass(List<OrderDetailClass> productList, LayoutInflater inflater,
                                 boolean showQuantity) {
        mProductList = productList;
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

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewItem viewItem;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ordersummarycustomitem, null);

            viewItem = new ViewItem();
            viewItem.textName = convertView.findViewById(R.id.textName);
            viewItem.textMRP = convertView.findViewById(R.id.textMRP);
            viewItem.textQty = convertView.findViewById(R.id.textTextQty);
            viewItem.textTotValue = convertView.findViewById(R.id.textTotValue);
            viewItem.textProfit = convertView.findViewById(R.id.textProfit);
            viewItem.textDiscount = convertView.findViewById(R.id.textDiscount);
            // This is the heading label shown and hidden together with the discount value.
            viewItem.textHDiscount = convertView.findViewById(R.id.textView11);

            convertView.setTag(viewItem);
        } else {
            viewItem = (ViewItem) convertView.getTag();
        }
        OrderDetailClass mProduct = mProductList.get(position);

        // The MRP, tax and quantity strings are parsed on every bind, and a non-numeric value
        // throws NumberFormatException. For example, MRP 100, tax 5, payable 80 and quantity 2
        // give a total of 160 and a unit profit of 15, so the profit is 30.
        double mrp=Double.parseDouble(mProduct.mRP);
        double TaxAmt=Double.parseDouble(mProduct.taxAmount);
        double PaybleAmt=mProduct.payableAmount;
        double Qty=Double.parseDouble(mProduct.quantity);
        double TotalValue=Qty*mProduct.payableAmount;
        double UnitProfit = mrp - TaxAmt  - PaybleAmt;
        double Profit=Qty*UnitProfit;

        viewItem.textName.setText(mProduct.productCode + " - " + mProduct.productName);
        viewItem.textMRP.setText("\u20B9"+ mProduct.mRP);
        viewItem.textQty.setText(mProduct.quantity);
        // The doubles print through string concatenation, so a total of 160 appears as "₹160.0".
        viewItem.textTotValue.setText("\u20B9"+ (TotalValue));
        viewItem.textProfit.setText("\u20B9"+ Profit);
        // Only the exact strings "0" and "" count as no discount, so a value such as "0.00" is
        // still shown.
        if(! (mProduct.discountAmount.equals("0")) && !(mProduct.discountAmount.equals(""))){
            viewItem.textHDiscount.setVisibility(View.VISIBLE);
            viewItem.textDiscount.setVisibility(View.VISIBLE);
            viewItem.textDiscount.setText("\u20B9" + (mProduct.discountAmount));

        } else {
            // Both views are reset on every bind so a recycled row never keeps a discount shown
            // for an earlier item.
            viewItem.textHDiscount.setVisibility(View.GONE);
            viewItem.textDiscount.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewItem {
        TextView textName,textMRP,textDiscount,textQty,textTotValue,textProfit,textHDiscount;
    }
}
