/*
 * Turns a list of One_Sale records into list rows. The adapter keeps the same list it hands to
 * ArrayAdapter. getView reads the record at each position, inflates a fresh row, fills five text
 * fields and shades even rows gray.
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

public class SalesAdapter extends ArrayAdapter<One_Sale> {
    Context context;
    ArrayList<One_Sale> sales;

    public SalesAdapter(@NonNull Context context, int resource, @NonNull ArrayList<One_Sale> sales) {
        super(context, resource, sales);
        this.context = context;
        this.sales = sales;

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        One_Sale temp = this.sales.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row without using convertView; false keeps the inflater from
        // attaching it to parent.
        View itemView = inflater.inflate(R.layout.list_item, parent, false);
        TextView s_name = itemView.findViewById(R.id.name);
        TextView p_des = itemView.findViewById(R.id.product_description);
        TextView price = itemView.findViewById(R.id.price);
        TextView ops = itemView.findViewById(R.id.opss);
        TextView saleDate = itemView.findViewById(R.id.saleDaate);

        s_name.setText(temp.getC_name());
        // Appending "" turns each value into text; a bare int given to setText would be read as a
        // string resource id.
        p_des.setText(temp.getCount() + "");
        ops.setText(temp.getOps() + "");
        saleDate.setText(temp.getTime() + "");
        price.setText(temp.getAll_price() + "");
        // Positions 0, 2 and 4 turn gray, so rows alternate.
        if(position%2 == 0){
            itemView.setBackgroundColor(itemView.getResources().getColor(R.color.gray));
        }
        return itemView;


    }



}
