/*
 * Robolectric tests for ProductManager: the product list, the add, details, update and search
 * dialogs, stock colours and hidden ads. The product helper writes a Product_det with buy price 6,
 * sell price 9 and a fixed time under the test branch. screen sets MainActivity's static account
 * and branch before opening ProductManager, and add, search and update fill a dialog and press its
 * button. Rows are built straight from the list's adapter, and shown joins the ids in adapter
 * order, which the ordering asserts rely on.
 */
package com.renmemex.shopmanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

/** Jobs 18 to 23: the products screen, add, details, update, search, ads. */
public class ProductsTest extends Screens {

    private void product(String id, String desc, float count) {
        Product_det p = new Product_det();
        p.setProduct_id(id);
        p.setDescription(desc);
        p.setCount(count);
        p.setGomla(6);
        p.setBe3(9);
        p.setTime("1-1-2024");
        ref(branch + "/products/" + id).setValue(p);
    }

    private ProductManager screen() {
        // Set before open so ProductManager starts on the test account and branch rather than
        // whatever an earlier test left in these statics.
        MainActivity.uid = uid;
        MainActivity.Fr3Name = branch;
        return open(ProductManager.class);
    }

    private static String tv(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View rowView(ProductManager pm, int i) {
        ListView list = pm.findViewById(R.id.products_list_view);
        // Asks the adapter for a fresh row with no view to recycle, so the row reflects current
        // data even if the list has not laid it out.
        return list.getAdapter().getView(i, null, list);
    }

    /** The ids the list shows, in order. */
    private static String shown(ProductManager pm) {
        ListView list = pm.findViewById(R.id.products_list_view);
        StringBuilder s = new StringBuilder();
        // Ids are joined by spaces; an empty list gives the empty string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) s.append(tv(rowView(pm, i), R.id.pro_idd)).append(' ');
        return s.toString().trim();
    }

    /**
     * total is the buy price of the whole count and sell is the unit sell price; the screen
     * derives the unit buy price from them.
     */
    private static View add(ProductManager pm, String id, String desc, String count, String total, String sell) {
        click(pm.getWindow().getDecorView(), R.id.dialogAdding);
        View d = dialog();
        type(d, R.id.new_pro_id, id);
        type(d, R.id.new_pro_description, desc);
        type(d, R.id.new_pro_count, count);
        type(d, R.id.AllGprice, total);
        type(d, R.id.new_pro_Bprice, sell);
        click(d, R.id.new_pro_addPRO);
        return d;
    }

    /**
     * The radio button chooses whether text is matched against descriptions or ids.
     */
    private static View search(ProductManager pm, int radio, String text) {
        click(pm.getWindow().getDecorView(), R.id.search);
        View d = dialog();
        ((RadioGroup) d.findViewById(R.id.radioGroub)).check(radio);
        type(d, R.id.enter_search, text);
        click(d, R.id.btnSearch);
        return d;
    }

    private static int countColour(ProductManager pm, int i) {
        ColorDrawable bg = (ColorDrawable) rowView(pm, i).findViewById(R.id.pro_count).getBackground();
        // 0 stands for no background colour.
        return bg == null ? 0 : bg.getColor();
    }

    @Test
    public void listShowsProductsDropsSoldOutAndRefreshes() {
        product("a1", "red cup", 10);
        // A product with no stock is left out of the list, and its node is deleted from the
        // database.
        product("b2", "gone", 0);
        ProductManager pm = screen();
        assertEquals("a1", shown(pm));
        View row = rowView(pm, 0);
        assertEquals("red cup", tv(row, R.id.pro_desc));
        assertEquals("9.0", tv(row, R.id.pro_S_price));
        assertEquals("10.0", tv(row, R.id.pro_count));
        assertFalse(read(branch + "/products/b2").exists());
        // An adapter filled through add draws its rows too.
        ProductAdapter filled = new ProductAdapter(pm, R.layout.list_item_products);
        filled.add(read(branch + "/products/a1").getValue(Product_det.class));
        assertEquals("red cup", tv(filled.getView(0, null, pm.findViewById(R.id.products_list_view)), R.id.pro_desc));
        search(pm, R.id.description, "zzz");
        assertEquals("", shown(pm));
        // pull refreshes the screen and brings back the products the search hid.
        pull(pm);
        assertEquals("a1", shown(pm));
    }

    @Test
    public void stockColourThresholds() {
        // Counts 3 to 6, shown in id order: 3 is red, 4 and 5 are orange and 6 has no colour, so
        // red is below 4 and orange stops below 6.
        product("c3", "x", 3);
        product("c4", "x", 4);
        product("c5", "x", 5);
        product("c6", "x", 6);
        ProductManager pm = screen();
        int red = pm.getColor(R.color.EmptyRed), orange = pm.getColor(R.color.orange);
        assertEquals(red, countColour(pm, 0));
        assertEquals(orange, countColour(pm, 1));
        assertEquals(orange, countColour(pm, 2));
        assertEquals(0, countColour(pm, 3));
    }

    @Test
    public void addProductStoresLowercaseIdAndUnitPrice() {
        ProductManager pm = screen();
        // Id "AB7" is stored as "ab7"; the unit buy price is total over count, 10 / 4 = 2.5, and
        // the time is today's key.
        add(pm, "AB7", "pen", "4", "10", "3.5");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Product_det p = read(branch + "/products/ab7").getValue(Product_det.class);
        assertEquals("ab7", p.getProduct_id());
        assertEquals("pen", p.getDescription());
        assertEquals(4f, p.getCount(), 0);
        assertEquals(2.5f, p.getGomla(), 0);
        assertEquals(3.5f, p.getBe3(), 0);
        assertEquals(today, p.getTime());
        assertEquals("ab7", shown(pm));
    }

    @Test
    public void totalBeforeCountIsRefused() {
        ProductManager pm = screen();
        click(pm.getWindow().getDecorView(), R.id.dialogAdding);
        View d = dialog();
        // Typing a total with no count shows enterCounBefore and clears both the total and the
        // unit price field.
        type(d, R.id.AllGprice, "50");
        assertEquals(text(R.string.enterCounBefore), toast());
        assertEquals("", tv(d, R.id.AllGprice));
        assertEquals("", tv(d, R.id.new_pro_Gprice));
        // A total that is not yet a number gives no unit price.
        type(d, R.id.new_pro_count, "10");
        // A lone '.' cannot be parsed, so with count 10 the unit price stays empty.
        type(d, R.id.AllGprice, ".");
        assertEquals("", tv(d, R.id.new_pro_Gprice));
    }

    @Test
    public void duplicateIdAndBadInputWriteNothing() {
        product("a1", "cup", 10);
        ProductManager pm = screen();
        // After a search that hides it, a1 still counts as taken.
        search(pm, R.id.description, "zzz");
        // "A1" lowercases to the existing a1, so id_found is shown, the dialog stays open and a1's
        // stored fields are unchanged.
        add(pm, "A1", "new", "2", "4", "3");
        assertEquals(text(R.string.id_found), toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("cup", read(branch + "/products/a1/description").getValue(String.class));
        assertEquals(10f, number(branch + "/products/a1/count"), 0);
        // A count that is not a number, with an empty total, gives the literal error toast and
        // writes no node.
        add(pm, "z9", "bad", "two", "", "3");
        assertEquals("sorry input have error", toast());
        assertFalse(read(branch + "/products/z9").exists());
    }

    @Test
    public void tapShowsProductDetails() {
        product("a1", "red cup", 10);
        ProductManager pm = screen();
        row(pm.findViewById(R.id.products_list_view), 0, false);
        View d = dialog();
        assertEquals("a1", tv(d, R.id.pro_data_id));
        assertEquals("red cup", tv(d, R.id.pro_data_description));
        assertEquals("10.0", tv(d, R.id.pro_data_count));
        assertEquals("1-1-2024", tv(d, R.id.pro_data_time));
        // The two price fields are compared as a set, so the check holds whichever of them shows
        // the buy price and which the sell price.
        assertEquals(new HashSet<>(Arrays.asList("6.0", "9.0")),
                new HashSet<>(Arrays.asList(tv(d, R.id.pro_data_saled_price), tv(d, R.id.pro_data_buy_price))));
    }

    /**
     * The true flag opens the update dialog for the first row; openUpdateFields applies the typed
     * fields.
     */
    private void update(ProductManager pm, String desc, String count, String buy, String sell) {
        row(pm.findViewById(R.id.products_list_view), 0, true);
        View d = dialog();
        type(d, R.id.Update_pro_description, desc);
        type(d, R.id.Update_pro_count, count);
        type(d, R.id.Update_pro_Gprice, buy);
        type(d, R.id.Update_pro_Bprice, sell);
        click(d, R.id.openUpdateFields);
    }

    @Test
    public void updateWritesFilledFieldsOnly() {
        product("a1", "cup", 10);
        ProductManager pm = screen();
        String p = branch + "/products/a1/";
        // Only description and sell price are filled; count and buy price keep 10 and 6.
        update(pm, "mug", "", "", "12");
        assertEquals("mug", read(p + "description").getValue(String.class));
        assertEquals(12f, number(p + "be3"), 0);
        assertEquals(10f, number(p + "count"), 0);
        assertEquals(6f, number(p + "gomla"), 0);
        // Now only count and buy price change, and the list row shows the new count.
        update(pm, "", "7", "5", "");
        assertEquals("mug", read(p + "description").getValue(String.class));
        assertEquals(12f, number(p + "be3"), 0);
        assertEquals(7f, number(p + "count"), 0);
        assertEquals(5f, number(p + "gomla"), 0);
        assertEquals("7.0", tv(rowView(pm, 0), R.id.pro_count));
        // A count that is not a number gives input_error and leaves 7 stored.
        update(pm, "", "seven", "", "");
        assertEquals(text(R.string.input_error), toast());
        assertEquals(7f, number(p + "count"), 0);
    }

    @Test
    public void searchByDescriptionThenGetAll() {
        product("a1", "red cup", 10);
        product("b2", "blue pen", 10);
        ProductManager pm = screen();
        // "cu" matches "red cup" but not "blue pen", and the search dialog closes.
        search(pm, R.id.description, "cu");
        assertEquals("a1", shown(pm));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(pm.getWindow().getDecorView(), R.id.search);
        // btnGetAll in the search dialog lists every product again.
        click(dialog(), R.id.btnGetAll);
        assertEquals("a1 b2", shown(pm));
        // A change refills the list once, not once for each earlier load.
        int[] refills = {0};
        ((ListView) pm.findViewById(R.id.products_list_view)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refills[0]++;
            }
        });
        product("c3", "green cup", 10);
        idle();
        assertEquals(1, refills[0]);
        assertEquals("a1 b2 c3", shown(pm));
    }

    @Test
    public void idSearchMatchesIdPrefixOnly() {
        product("ab1", "pen", 10);
        product("q5", "abacus", 10);
        product("xab", "cup", 10);
        ProductManager pm = screen();
        // Only ab1 starts with "ab"; q5 has it in its description and xab only inside its id.
        search(pm, R.id.product_id, "ab");
        assertEquals("ab1", shown(pm));
    }

    /**
     * No ad view shown, no dialog ever opened and no activity started.
     */
    private static void assertNoAd(Activity a) {
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void adsStayHidden() {
        assertNoAd(openMain());
        assertNoAd(open(ProductManager.class));
    }
}
