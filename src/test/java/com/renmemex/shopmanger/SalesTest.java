/*
 * Robolectric tests for the day's sales on MainActivity: the new-sale dialog, id suggestions, the
 * invoice dialog, deleting lines and the calendar. Each action goes through views; the tests then
 * read the sale node, the day's all_get total, the day's benefits and product stock at Firebase
 * paths built from the test branch and today's key. MainScreenTest also uses the static sell and
 * addItem. product stores stock and a buy price, so each asserted benefit equals units times sell
 * price minus buy price.
 */
package com.renmemex.shopmanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 6 to 11: the day's sales, new sale, invoice, adding to and deleting from a sale, calendar. */
public class SalesTest extends Screens {

    /** Opens the new-sale dialog and adds one item; count and name may be empty. */
    static View sell(MainActivity main, String id, String price, String count, String name) {
        // idle lets the dialog open before its fields are typed into.
        main.findViewById(R.id.addBtnn).performClick();
        idle();
        View d = dialog();
        type(d, R.id.enter_name, name);
        return addItem(d, id, price, count);
    }

    /**
     * Returns the same dialog so later items join the same sale.
     */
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
        product(branch, "abcd1", 10, 6);
        MainActivity main = openMain();
        View d = sell(main, "abcd1", "10", "2", "ali");
        assertEquals(text(R.string.saleAdded), toast());
        // Two units at 10: count 2, all_price 20, day total 20, benefit 2 × (10 - 6) = 8 and stock
        // 10 - 2 = 8.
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
        // The second add merges into the abcd1 line: 2 + 1 = 3 units and all_price 30.
        assertEquals(3f, number(sale(0) + "/saled products/abcd1/count"), 0);
        assertEquals(3f, number(sale(0) + "/count"), 0);
        assertEquals(30f, number(sale(0) + "/all_price"), 0);
        // The day's list shows the sale.
        ListView list = main.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ali", rowText(list, 0, R.id.name));
        assertEquals("30.0", rowText(list, 0, R.id.price));
    }

    @Test
    public void idSuggestionsAndRejectedItems() {
        product(branch, "abcd1", 10, 6);
        product(branch, "abce2", 0, 6);
        product(branch, "zzzz9", 5, 6);
        MainActivity main = openMain();
        main.findViewById(R.id.addBtnn).performClick();
        idle();
        View d = dialog();
        ListView ids = d.findViewById(R.id.idsList);
        type(d, R.id.enter_product_idd, "abc");
        // With "abc" no suggestion adapter is set; with "abcd" it lists only abcd1.
        assertNull(ids.getAdapter());
        type(d, R.id.enter_product_idd, "abcd");
        assertEquals(1, ids.getAdapter().getCount());
        // Tapping a suggestion copies it into the id field.
        row(ids, 0, false);
        assertEquals("abcd1", ((EditText) d.findViewById(R.id.enter_product_idd)).getText().toString());
        // Unknown id, zero stock and a bad price write nothing.
        addItem(d, "nope", "10", "1");
        assertEquals(text(R.string.proNotFound), toast());
        // abce2 exists but has no stock, and is treated as not found.
        addItem(d, "abce2", "10", "1");
        assertEquals(text(R.string.proNotFound), toast());
        addItem(d, "abcd1", "ten", "1");
        // A price that is not a number gives a toast starting with the fixed error text.
        assertTrue(toast().startsWith("error at add one sale"));
        // A '.' cannot be part of a Firebase key, and this id gives proNotFound.
        addItem(d, "abcd.1", "10", "1");
        assertEquals(text(R.string.proNotFound), toast());
        // None of the rejected items created the sale's line node or lowered stock.
        assertFalse(read(branch + "/sales/" + today + "/0/saled products").exists());
        assertEquals(10f, number(branch + "/products/abcd1/count"), 0);
    }

    @Test
    public void eachSaleCountsItsOwnItemsAndDeletingASaleKeepsTheOthersInTheDayTotal() {
        product(branch, "abcd1", 10, 6);
        product(branch, "abcd2", 10, 2);
        MainActivity main = openMain();
        // Sale 0 gets abcd1 twice at 10, one unit each, with no name.
        addItem(sell(main, "abcd1", "10", "1", ""), "abcd1", "10", "1");
        // Sale 1 gets one abcd2 at 5; the empty count becomes 1 and the empty name is stored as
        // "no".
        sell(main, "abcd2", "5", "", "");
        assertEquals("no", read(sale(1) + "/c_name").getValue(String.class));
        assertEquals(2f, number(sale(0) + "/count"), 0);
        assertEquals(1f, number(sale(1) + "/count"), 0);
        // Day totals: 10 + 10 + 5 = 25, and benefits 2 × (10 - 6) + (5 - 2) = 11.
        assertEquals(25f, number(branch + "/sales/" + today + "/all_get"), 0);
        assertEquals(11f, number(branch + "/benefits/" + today + "/all_benfits"), 0);
        // Deleting sale 1's whole line (count left empty) removes the sale.
        ListView list = main.findViewById(R.id.list);
        // Opens sale 1's invoice, then its only line's delete dialog.
        row(list, 1, false);
        row(dialog().findViewById(R.id.fatoraList), 0, true);
        click(dialog(), R.id.delete);
        assertFalse(read(sale(1)).exists());
        // Removing sale 1 takes 5 off the day total and 3 off the benefits, and puts the unit
        // back: 9 + 1 = 10.
        assertEquals(20f, number(branch + "/sales/" + today + "/all_get"), 0);
        assertEquals(8f, number(branch + "/benefits/" + today + "/all_benfits"), 0);
        assertEquals(10f, number(branch + "/products/abcd2/count"), 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void invoiceShowsLinesTakesNewItemsAndDeletesPartOfALine() {
        product(branch, "abcd1", 10, 6);
        product(branch, "abcd2", 10, 2);
        MainActivity main = openMain();
        // Three units at 10 make sale 0 worth 30.
        sell(main, "abcd1", "10", "3", "ali");
        row(main.findViewById(R.id.list), 0, false);
        View invoice = dialog();
        assertEquals("ali", ((TextView) invoice.findViewById(R.id.c_name)).getText().toString());
        // Add an item to this sale from the invoice.
        click(invoice, R.id.addNew);
        addItem(dialog(), "abcd2", "5", "2");
        ListView lines = invoice.findViewById(R.id.fatoraList);
        assertEquals(2, lines.getAdapter().getCount());
        // 3 + 2 = 5 units, 30 + 2 × 5 = 40, and benefit 3 × 4 + 2 × 3 = 18.
        assertEquals(5f, number(sale(0) + "/count"), 0);
        assertEquals(40f, number(sale(0) + "/all_price"), 0);
        assertEquals(18f, number(branch + "/benefits/" + today + "/0/benefite"), 0);
        // Delete 2 of the 3 first items.
        row(lines, 0, true);
        // Deleting 2 of abcd1 leaves 1 on the line, sale count 3, all_price 40 - 20 = 20, benefit
        // 18 - 2 × 4 = 10 and stock 7 + 2 = 9.
        type(dialog(), R.id.countOfDeleted, "2");
        click(dialog(), R.id.delete);
        assertEquals(1f, number(sale(0) + "/saled products/abcd1/count"), 0);
        assertEquals(3f, number(sale(0) + "/count"), 0);
        assertEquals(20f, number(sale(0) + "/all_price"), 0);
        assertEquals(20f, number(branch + "/sales/" + today + "/all_get"), 0);
        assertEquals(10f, number(branch + "/benefits/" + today + "/0/benefite"), 0);
        assertEquals(10f, number(branch + "/benefits/" + today + "/all_benfits"), 0);
        assertEquals(9f, number(branch + "/products/abcd1/count"), 0);
        // Deleting the rest leaves a zero line, which the invoice hides.
        row(lines, 0, true);
        click(dialog(), R.id.delete);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("abcd2", rowText(lines, 0, R.id.id));
    }

    @Test
    public void calendarShowsTodaysTotalAndAPickedDayAndANewSaleStaysToday() {
        product(branch, "abcd1", 10, 6);
        // A sale named "old" on a past day, with an all_get of 7.
        One_Sale old = new One_Sale();
        old.setOps(0);
        old.setC_name("old");
        ref(branch + "/sales/5-3-2025/0").setValue(old);
        ref(branch + "/sales/5-3-2025/all_get").setValue(7f);
        MainActivity main = openMain();
        // Two sales of one unit at 10 today, so the calendar opens on 20.0.
        sell(main, "abcd1", "10", "1", "");
        sell(main, "abcd1", "10", "1", "");
        main.findViewById(R.id.Calender).performClick();
        idle();
        View d = dialog();
        TextView total = d.findViewById(R.id.showAllGet);
        assertEquals("20.0", total.getText().toString());
        CalendarView calendar = d.findViewById(R.id.calendarView);
        // CalendarView exposes no getter for its date listener, so it is read through the delegate
        // field and called directly.
        CalendarView.OnDateChangeListener pick = ReflectionHelpers.getField(
                ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        // The month argument is zero-based, so 2 selects the day key with month 3.
        pick.onSelectedDayChange(calendar, 2025, 2, 5);
        idle();
        assertEquals("7.0", total.getText().toString());
        // After the pick, refreshing the main list shows that day's one sale.
        pull(main);
        ListView list = main.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("old", rowText(list, 0, R.id.name));
        // After that day's one sale, a new sale still gets today's next number.
        sell(main, "abcd1", "10", "1", "new");
        assertEquals("new", read(sale(2) + "/c_name").getValue(String.class));
        assertEquals(1f, number(sale(1) + "/count"), 0);
    }
}
