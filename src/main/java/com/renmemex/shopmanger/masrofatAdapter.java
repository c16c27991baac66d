/*
 * Shows a list of oneMasrofate records. getView reads the record at the position from the list
 * also handed to ArrayAdapter, inflates a new row, shows its date and its float m as text, and
 * shades even rows light gray.
 */
package com.renmemex.shopmanger;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class masrofatAdapter extends ArrayAdapter<oneMasrofate> {

    ArrayList<oneMasrofate> masrofates;
    Context c;
    public masrofatAdapter( @NonNull Context context, int resource,  @NonNull ArrayList<oneMasrofate> masrofates) {
        super(context, resource,masrofates);
        this.masrofates = masrofates;
        c = context;
    }

    @NonNull
    @Override
    public View getView(int position,  @Nullable View convertView,  @NonNull ViewGroup parent) {
        oneMasrofate temp = masrofates.get(position);
        LayoutInflater inflater =  (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.list_masrofat_item,parent,false);
        TextView date = itemView.findViewById(R.id.Onemasrofat);
        TextView timeForMasrofate = itemView.findViewById(R.id.timeForMasrofate);
        date.setText(temp.getDate());
        // Appending "" turns the float into text, so 12.5f shows as "12.5".
        timeForMasrofate.setText(temp.getM()+"");
        // Even positions 0, 2 and 4 get light gray, giving alternating stripes.
        if(position%2 == 0){
            itemView.setBackgroundColor(Color.LTGRAY);
        }
        return itemView;
    }
}
