package com.renmemex.shopmanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Jobs 6 to 11: the day's sales, new sale, invoice, adding to and deleting from a sale, calendar. */
public class SalesTest extends Screens {

    void product(String id, float count, float gomla) {
        Product_det p = new Product_det();
        p.setProduct_id(id);
        p.setDescription("desc " + id);
        p.setCount(count);
        p.setGomla(gomla);
        p.setBe3(gomla + 1);
        ref(branch + "/products/" + id).setValue(p);
    }

    /** Opens the new-sale dialog and adds one item; count and name may be empty. */
    static View sell(MainActivity main, String id, String price, String count, String name) {
        main.findViewById(R.id.addBtnn).performClick();
        idle();
        View d = dialog();
        type(d, R.id.enter_name, name);
        return addItem(d, id, price, count);
    }

    static View addItem(View d, String id, String price, String count) {
        type(d, R.id.enter_product_idd, id);
        type(d, R.id.enter_price, price);
        type(d, R.id.enterCount, count);
        click(d, R.id.addSale);
        return d;
    }

    String sale(int ops) {
        return branch + "/sales/" + today + "/" + ops;
    }

    @Test
    public void newSaleWritesTotalsBenefitsAndStock() {
        product("abcd1", 10, 6);
        MainActivity main = openMain();
        View d = sell(main, "abcd1", "10", "2", "ali");
        assertEquals(text(R.string.saleAdded), toast());
        assertEquals(2f, number(sale(0) + "/count"), 0);
        assertEquals(20f, number(sale(0) + "/all_price"), 0);
        assertEquals("ali", read(sale(0) + "/c_name").getValue(String.class));
        assertEquals("desc abcd1", read(sale(0) + "/saled products/abcd1/description").getValue(String.class));
        assertEquals(20f, number(branch + "/sales/" + today + "/all_get"), 0);
        assertEquals(8f, number(branch + "/benefits/" + today + "/0/benefite"), 0);
        assertEquals(8f, number(branch + "/benefits/" + today + "/all_benfits"), 0);
        assertEquals(8f, number(branch + "/products/abcd1/count"), 0);
        // The same dialog keeps adding to the same sale; an empty count is 1.
        addItem(d, "abcd1", "10", "");
        assertEquals(3f, number(sale(0) + "/saled products/abcd1/count"), 0);
        assertEquals(3f, number(sale(0) + "/count"), 0);
        assertEquals(30f, number(sale(0) + "/all_price"), 0);
        // The day's list shows the sale.
        ListView list = main.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("ali", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("30.0", ((TextView) row.findViewById(R.id.price)).getText().toString());
    }
}
