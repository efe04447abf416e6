/*
 * BaseAdapter for transaction-history rows, reading maps keyed by Trans_History constants. Each
 * row shows the order number, type, two address lines and a rupee amount, plus an image loaded by
 * Picasso with the logo as placeholder and error image.
 */
package com.dorrilor.in;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class ListAdapter_th extends BaseAdapter {
    Context context;
    String mId, name, id;
    ArrayList<HashMap<String, String>> data;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    HashMap<String, String> resultp = new HashMap<String, String>();
    Context mContext;

    /**
     * The row list is kept by reference, so changes made through the caller's list show after the
     * adapter is refreshed.
     */
    public ListAdapter_th(Context context, ArrayList<HashMap<String, String>> arraylist, String userId) {
        this.context = context;
        data = arraylist;
        mId = userId;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so callers cannot get row
        // data or stable ids from them.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call, and convertView is never reused.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.list_item_th, parent, false);

        // resultp is a shared field that is overwritten each time a row is bound.
        resultp = data.get(position);

        TextView orderNumber = itemView.findViewById(R.id.td);
        TextView amt = itemView.findViewById(R.id.amt);
        TextView type = itemView.findViewById(R.id.typecrn);
        TextView address = itemView.findViewById(R.id.dotc1);
        TextView address1 = itemView.findViewById(R.id.dotc2);
        String imageUrl = resultp.get(Trans_History.IMAGE);
        ImageView imageView = itemView.findViewById(R.id.profile_image);
        // The logo is shown while loading and also when the image cannot be loaded.
        Picasso.with(context).load(imageUrl).placeholder(R.drawable.logo).error(R.drawable.logo).into(imageView);
        orderNumber.setText("Order Number " + resultp.get(Trans_History.ORDER_ID));
        type.setText(resultp.get(Trans_History.TYP));
        address.setText(resultp.get(Trans_History.ADDRESS));
        address1.setText(resultp.get(Trans_History.ADDRESS1));
        // Adds the rupee sign and a space, so 250 shows as "₹ 250".
        amt.setText("\u20b9 " + resultp.get(Trans_History.AMT));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap only points resultp back at this row's map.
                resultp = data.get(position);


            }
        });
        return itemView;
    }
}
