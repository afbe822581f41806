/*
 * Adapts a list of products into rows, each showing an image, title, rupee price, product code and
 * size. Only the first entry of the product's image JSON array is used, and Picasso loads it from
 * the fixed host prefix plus its path. Rows are recycled through a ViewItem holder kept in the
 * view tag.
 */
package com.norvavio.vipin.villagemarket.AdapterClasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvavio.vipin.villagemarket.ModelClasses.Product;
import com.norvavio.vipin.villagemarket.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**This adapter class is used to show a View that holds a particular product object
 * TextViews - productTitle, price, product code, size of the item
 * ImageView - The image of the item*/
public class ProductAdapter extends BaseAdapter {

    private List<Product> mProductList;
    private LayoutInflater mInflater;
    private boolean mShowQuantity;

    public ProductAdapter(List<Product> productList, LayoutInflater inflater, boolean showQuantity) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewItem viewItem;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item, null);

            viewItem = new ViewItem();
            viewItem.productImageView = convertView.findViewById(R.id.ImageViewItem);
            viewItem.productTitle = convertView.findViewById(R.id.TextViewItem);
            // The product code goes into the view with id textViewMRP, and the price goes into the
            // Description view below.
            viewItem.productCode = convertView.findViewById(R.id.textViewMRP);
            viewItem.productDescription = convertView.findViewById(R.id.Description);
            viewItem.itemSize = convertView.findViewById(R.id.itemSize);

            convertView.setTag(viewItem);
        } else {
            viewItem = (ViewItem) convertView.getTag();
        }

        final Product product = mProductList.get(position);
        // Only the first image is shown.
        JSONArray jsonImages = product.jsonImages;
        String imageUrlText = null;
        try {
            // An empty array, or a first entry without "ProductImages", throws JSONException here,
            // which is logged and leaves the path null.
            JSONObject jsonImagesObject = jsonImages.getJSONObject(0);
            imageUrlText = jsonImagesObject.getString("ProductImages");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(imageUrlText!=null){
            Picasso.get().load("http://shopping.example"+imageUrlText).into(viewItem.productImageView);
        } else {
            Picasso.get().cancelRequest(viewItem.productImageView);
            viewItem.productImageView.setImageDrawable(null);
        }
        viewItem.productTitle.setText(product.title);
        viewItem.productDescription.setText("\u20B9"+product.price);
        // The code is followed by "- ", so it reads as a prefix to the neighbouring text.
        viewItem.productCode.setText(product.productcode+"- ");
        viewItem.itemSize.setText("Size "+product.size);
        return convertView;
    }

    /**
     * A per-row holder filled once when a row is inflated, then reused on recycled rows.
     */
    private class ViewItem {
        TextView productCode;
        ImageView productImageView;
        TextView productTitle,itemSize, productDescription ;
    }
}
