/*
 * Lays out one row per month for the months-earnings dialog, showing that month's date, benefits,
 * total earnings and outgoings. Each call inflates a fresh row and shades even positions gray. The
 * adapter extends raw ArrayAdapter but reads items from its own typed list.
 */
package com.renmemex.shopmanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class MonthEarnsAdapter extends ArrayAdapter {
    ArrayList<OneMonthEarns> oneMonthEarns;
    Context context;

    public MonthEarnsAdapter(@NonNull Context context, int layoutResId, ArrayList<OneMonthEarns> oneMonthEarns) {
        super(context, layoutResId,oneMonthEarns);
        this.context=context;
        // The same list is given to the superclass and kept here, so clearing or adding through
        // the adapter changes the list getView reads.
        this.oneMonthEarns=oneMonthEarns;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        OneMonthEarns item=oneMonthEarns.get(position);
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is ignored and a new row is inflated every time, so no shading carries over
        // from a reused row.
        View view=inflater.inflate(R.layout.moonths_earns_list_item,parent,false);
         TextView date=view.findViewById(R.id.date);
         TextView benefits=view.findViewById(R.id.benefits);
         TextView allMonthEarns=view.findViewById(R.id.allMonthEarns);
         TextView allMasrofate=view.findViewById(R.id.allMasrofate);

        // Appending an empty string turns each value into text; a null value shows as null.
        date.setText(item.getDate()+"");
        benefits.setText(item.getBenefits()+"");
        allMonthEarns.setText(item.getAll()+"");
        allMasrofate.setText(item.getMasrofat()+"");

        if(position % 2==0)
            view.setBackgroundColor(view.getResources().getColor(R.color.gray));

        return view;
    }
}
