/*
 * Lays out one list row per sold product for an invoice list, filling the row's id, description,
 * price and count text from the item at that position. Each call inflates a new row and shades
 * even positions gray, so rows 0, 2, 4 and so on are shaded.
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

public class FatoraAdapter extends ArrayAdapter<OneSaleProduct> {
    ArrayList<OneSaleProduct> oneSaleProducts;
    Context context;
    public FatoraAdapter(@NonNull Context context, int layoutResource,ArrayList<OneSaleProduct> oneSaleProducts ) {
        super(context, layoutResource,oneSaleProducts);
        this.context=context;
        this.oneSaleProducts=oneSaleProducts;
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        OneSaleProduct item=oneSaleProducts.get(position);
        // convertView is ignored, so a fresh row is inflated every time; a reused row could carry
        // over the gray background from an even position.
        LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.fatora_list_item,parent,false);
        TextView id= view.findViewById(R.id.id);
        TextView description= view.findViewById(R.id.description);
        TextView price= view.findViewById(R.id.price);
        TextView count= view.findViewById(R.id.count);

        // Concatenating with an empty string turns each value into text; a null value shows as the
        // word null.
        id.setText(""+item.getId());
        description.setText(""+item.getDescription());
        price.setText(""+item.getPrice());
        count.setText(""+item.getCount());

        if(position % 2==0)
            view.setBackgroundColor(view.getResources().getColor(R.color.gray));

        return view;
    }
}
