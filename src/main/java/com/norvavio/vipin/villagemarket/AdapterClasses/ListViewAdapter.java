package com.norvavio.vipin.villagemarket.AdapterClasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavio.vipin.villagemarket.ModelClasses.DataModel;
import com.norvavio.vipin.villagemarket.R;

import java.util.List;

/**This class is the adapter class for a Listview.
 * This is used to show a View that holds a particular item object
 * TextViews - MRP, Name, Description of the item
 * ImageViews - The image of the item*/

public class ListViewAdapter extends ArrayAdapter<DataModel>  {

    private List<DataModel> modelList;

    private Context mCtx;

    public ListViewAdapter(List<DataModel> modelList, Context mCtx){
        super(mCtx, R.layout.item, modelList);
        this.modelList = modelList;
        this.mCtx = mCtx;
    }

    //Declaring variables for ListView
    static class ViewHolder {
        private TextView Name,Description,MRP,TextViewItem;
        private ImageView ImageViewItem;
    }
    //ListView Method
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            //Instead of view we have used convertView and inflate method has been used to instantiate
            LayoutInflater mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.list_item, null, true);

            mViewHolder.TextViewItem = convertView.findViewById(R.id.TextViewItem);
            mViewHolder.Description=convertView.findViewById(R.id.Description);
            mViewHolder.MRP=convertView.findViewById(R.id.textViewMRP);
            mViewHolder.ImageViewItem=convertView.findViewById(R.id.ImageViewItem);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        DataModel dataModel = modelList.get(position);

        //Setting the name of item
        mViewHolder.TextViewItem.setText(dataModel.getProductname());
        //Description of the item
        mViewHolder.Description.setText(dataModel.getProductdescription());
        // The MRP of the item
        mViewHolder.MRP.setText(dataModel.getProductprice());

        //Decoding the String to get the image of the item
        String byteData= dataModel.getPruductimage();
        String[] dataParts= byteData.split(",");
        byte[] data= Base64.decode(dataParts[dataParts.length - 1],Base64.DEFAULT);
        Bitmap bp=BitmapFactory.decodeByteArray(data,0,data.length);
        //Setting the image of the item
        mViewHolder.ImageViewItem.setImageBitmap(bp);
        mViewHolder.ImageViewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }
}
