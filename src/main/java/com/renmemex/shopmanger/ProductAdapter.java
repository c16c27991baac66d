/*
 * Renders Product_det items as list rows. getView inflates a new list_item_products row on each
 * call, fills in the id, description, be3 price and count as text, shades even rows gray and
 * colors the count cell by stock level. Items come from the list given to the constructor, or from
 * later adds when no list was given.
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

import java.util.ArrayList;

public class ProductAdapter extends ArrayAdapter<Product_det> {
    ArrayList<Product_det> dets ;
    Context context ;
    public ProductAdapter(@NonNull Context context, int resource,ArrayList<Product_det> dets)
    {
        super(context, resource , dets);
        this.context=context;
        this.dets=dets;

    }

    /**
     * Without a list the adapter starts empty and the dets field stays null; getView reads items
     * only through getItem.
     */
    public ProductAdapter(Context context, int listItemSales) {
        super(context,listItemSales);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // getItem reads the adapter's own list: the one handed to super, or the one add fills
        // when none was given.
        Product_det  temp=getItem(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_products,parent,false);


        TextView pro_idd=view.findViewById(R.id.pro_idd);
        TextView pro_description=view.findViewById(R.id.pro_desc);
        TextView pro_Gprice=view.findViewById(R.id.pro_S_price);
        TextView pro_count=view.findViewById(R.id.pro_count);



        // String concatenation turns each value into text, and a null field shows as the word
        // null.
        pro_idd.setText(""+temp.getProduct_id());
        pro_description.setText(""+temp.getDescription());
        pro_Gprice.setText(""+temp.getBe3());
        pro_count.setText(""+temp.getCount());
        // Even positions (0, 2, 4 and so on) get a gray background, and odd rows keep the layout's
        // own.
        if (position%2==0)
        {
            view.setBackgroundColor(view.getResources().getColor(R.color.gray));
        }
        // highlight low stock counts
        if (temp.getCount()<=5&&temp.getCount()>3)
        {
            // A count above 3 and up to 5, such as 4 or 5, turns orange. A count of 3 or less,
            // including 0, takes the red branch with black text.
            pro_count.setBackgroundColor(getContext().getResources().getColor(R.color.orange));
        }
        else if (temp.getCount()<=3)
        {
            pro_count.setBackgroundColor(getContext().getResources().getColor(R.color.EmptyRed));
            pro_count.setTextColor(Color.BLACK);
        }



        return view;

    }
}
