/*
 * Feeds a pager of seven slides, each showing an image, a title and a description from three
 * parallel resource arrays at the same index. getCount takes its size from the titles array, so
 * all three arrays must stay the same length. instantiateItem inflates a page, adds it to the
 * container and returns the view itself as the page key. isViewFromObject matches that key by
 * identity, and destroyItem removes it.
 */
package com.renmemex.shopmanger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

public class imagesAdapter extends PagerAdapter {

    /**
     * Entry i of each array belongs to slide i, so reordering one array means reordering all
     * three.
     */
    private int[] lst_images = {R.drawable.reg,R.drawable.navvv,R.drawable.add,R.drawable.add2,
            R.drawable.ff,R.drawable.c,R.drawable.jk};
    private int[] lst_titles = {R.string.regInfo,R.string.navbarinfo,R.string.productInfo
            ,R.string.addsalee,R.string.fatorastyle,R.string.calender,R.string.earnsInfo};
    private int[] lst_description = {R.string.regInfoo,R.string.navinfoo,R.string.productInfoo
            ,R.string.add_sale,R.string.addtosamef,R.string.calenderinfo,R.string.earnsInfoo};
    private Context context;
    imagesAdapter (Context context){
        this.context = context;
    }
    @Override
    public int getCount() {
        return lst_titles.length;
    }

    @Override
    public boolean isViewFromObject( View view,  Object object) {
        return view == object;
    }
    @Override
    public void destroyItem( ViewGroup container, int position,  Object object) {
        // The cast assumes the root of one_item_slider is a RelativeLayout.
        container.removeView((RelativeLayout)object);
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position) {
       LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View view = layoutInflater.inflate(R.layout.one_item_slider,container,false);
        ImageView imageView = view.findViewById(R.id.img);
        TextView title = view.findViewById(R.id.title);
        TextView description = view.findViewById(R.id.description);
        imageView.setImageResource(lst_images[position]);
        title.setText(lst_titles[position]);
        description.setText(lst_description[position]);
        container.addView(view);
        return view;
    }
}
