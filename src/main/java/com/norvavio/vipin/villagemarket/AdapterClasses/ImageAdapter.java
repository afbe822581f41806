/*
 * Turns a JSON array of product image entries into the pages of a ViewPager slider. The
 * constructor keeps the "ProductImages" path of each entry in order. The pager then calls
 * instantiateItem to build an ImageView per page, which Picasso fills from the fixed host prefix
 * plus that path, and destroyItem to drop pages it no longer needs. Tapping a page opens
 * ZoomFullScreenImage with the page's relative path. A separate static helper gzip-compresses a
 * string and returns it Base64-encoded.
 */
package com.norvavio.vipin.villagemarket.AdapterClasses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.norvavio.vipin.villagemarket.ModelClasses.ImageDataClass;
import com.norvavio.vipin.villagemarket.ZoomFullScreenImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This classs is use as  adapter for ViewPager to show sliding Images.
 */
public class ImageAdapter extends PagerAdapter {
    Context mContext; //The current context,ViewPager have currently placed in.
    private Bitmap[] sliderImageId;
    /**
     * Holds only the entries whose path could be read, and its size is the page count.
     */
    private ArrayList<String> sliderImagePaths = new ArrayList<>(); //image paths of all slides
    ImageDataClass imageDataClass;
    public static byte[] byteArray;
    JSONArray jsonImages;

    public ImageAdapter(Context context, JSONArray jsonImages) {
        mContext = context;
        this.jsonImages = jsonImages;

        // An entry that is not an object or lacks "ProductImages" is logged and skipped. With
        // three entries where the middle one has no key, there are two pages, and page 1 shows
        // entry 2.
        for(int i=0;i<jsonImages.length();i++){
            String imageUrl = null;
            try {
                imageUrl = jsonImages.getJSONObject(i).getString("ProductImages");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(imageUrl!=null){
                sliderImagePaths.add(imageUrl);
            }
        }
    }

    /**
     * instantiateItem returns the ImageView itself as the page key, so the key and the view are
     * the same object.
     */
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imgView = new ImageView(mContext);
        // The height of 250 is in pixels, because LayoutParams takes raw pixel values.
        imgView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 250));
        imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The stored path is joined to the host prefix with no separator, so it must carry its own
        // leading slash.
        Picasso.get().load("http://shopping.example"+sliderImagePaths.get(position)).into(imgView);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, ZoomFullScreenImage.class);
                // The zoom screen receives the relative path, not the full URL.
                intent.putExtra("ImgURL",sliderImagePaths.get(position));
                mContext.startActivity(intent);
            }
        });

        container.addView(imgView, 0);
        return imgView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on every page object being the ImageView returned by instantiateItem.
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return sliderImagePaths.size();
    }

    /**
     * The string is encoded with the platform default charset. finish() writes the gzip trailer
     * before toByteArray; without it the output would be cut short. Base64.DEFAULT inserts line
     * breaks in long output.
     */
    public static byte[] compressString(String string) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        GZIPOutputStream gzipOutputStream = null;
        try {
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(string.getBytes());
            gzipOutputStream.finish();
            byte[] compressedByteArray = byteArrayOutputStream.toByteArray();
            return Base64.encode(compressedByteArray, Base64.DEFAULT);
        } finally {
            gzipOutputStream.close();
            byteArrayOutputStream.close();
        }
    }
}
