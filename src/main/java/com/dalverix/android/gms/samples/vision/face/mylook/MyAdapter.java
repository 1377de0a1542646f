/*
 * Adapts a list of string maps into list rows for a match list. Each row shows "city,country", a
 * name, a whole-number percentage and a photo fetched with Picasso. Each row reads the keys city,
 * country, name, percentage and imageUrl. Every getView call inflates a new row and ignores the
 * recycled view, and getItem and getItemId return fixed placeholders.
 */
package com.dalverix.android.gms.samples.vision.face.mylook;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class MyAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list itself, so later changes to
     * that list show up after a refresh.
     */
    ArrayList<HashMap<String, String>> Adapeterarraylist = new ArrayList<HashMap<String, String>>();
    Context mycontext;
    /**
     * Static and reassigned on every getView call from the adapter's context.
     */
    private static LayoutInflater inflater = null;

    public MyAdapter(Context ctx, ArrayList<HashMap<String, String>> arry) {
        Adapeterarraylist = arry;
        mycontext = ctx;
    }

    @Override
    public int getCount() {
        return Adapeterarraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is built per call and never stored on the view, so each row is looked up and
        // inflated anew.
        Holder holder = new Holder();
        inflater = (LayoutInflater) mycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView;
        rowView = inflater.inflate(R.layout.item_layout, null);
        holder.tittle = (TextView) rowView.findViewById(R.id.desc1);
        holder.name = (TextView) rowView.findViewById(R.id.title1);
        holder.percent = (TextView) rowView.findViewById(R.id.title);
        holder.match = (TextView) rowView.findViewById(R.id.desc);
        holder.img = (ImageView) rowView.findViewById(R.id.icon);
        holder.img1 = (ImageView) rowView.findViewById(R.id.icon1);
        // A missing key prints as "null" in the text.
        holder.tittle.setText(Adapeterarraylist.get(i).get("city") + "," + Adapeterarraylist.get(i).get("country"));
        holder.name.setText(Adapeterarraylist.get(i).get("name"));
        // A missing percentage throws NullPointerException, and a non-numeric one throws
        // NumberFormatException.
        double perc = Double.parseDouble(Adapeterarraylist.get(i).get("percentage"));
        // The value is rounded to two decimals and then truncated to an int: 87.456 becomes
        // round(8745.6)=8746, then 87.46, then 87; 99.996 becomes 100.
        double per = (double) Math.round(perc * 100) / 100;
        int percent = (int) per;
        holder.percent.setText(String.valueOf(percent + "%"));
        Log.e("updated image","--"+Adapeterarraylist.get(i).get("imageUrl"));
        // NO_CACHE skips the disk cache, so each bind fetches the image over the network again.
        Picasso.with(mycontext).load(Adapeterarraylist.get(i).get("imageUrl")).centerCrop().fit()
                .networkPolicy(NetworkPolicy.NO_CACHE).into(holder.img);
        return rowView;
    }
    /**
     * getView assigns only some of these fields.
     */
    public class Holder {
        TextView your_name;
        TextView your_add;
        ImageView your_img;
        TextView name;
        TextView match;
        TextView tittle;
        TextView percent;
        ImageView img;
        ImageView img1;
        ImageView res_img;
        TextView out1;
        TextView out2;
    }
}
