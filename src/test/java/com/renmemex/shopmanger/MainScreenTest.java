/*
 * Robolectric tests for MainActivity's branch dialog, navigation drawer, month-earnings dialog and
 * outgoings dialog, each acting through views and then reading the Firebase Database paths the
 * screen writes. Paths are built from the test branch and today's day key with helpers such as
 * product, ref, read and number, so each check names the exact node a change must reach. The
 * branch test also reuses SalesTest.sell and addItem to show that a sale made after switching
 * branch works on the new branch's products.
 */
package com.renmemex.shopmanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Jobs 12 to 15: branches, the drawer, month's earnings and outgoings. */
public class MainScreenTest extends Screens {

    @Test
    public void branchesListSwitchDialAndAdd() {
        // Two branches with phone numbers as values; soap1 exists in both with different stock and
        // brush2 only in branch2, so stock changes show which branch a sale touched.
        ref("Fro3Details/" + branch).setValue("0100");
        ref("Fro3Details/branch2").setValue("0200");
        product(branch, "soap1", 10, 6);
        product("branch2", "soap1", 50, 6);
        product("branch2", "brush2", 8, 2);
        MainActivity main = openMain();
        main.findViewById(R.id.fro3Btn).performClick();
        idle();
        View d = dialog();
        ListView list = d.findViewById(R.id.fro3List);
        assertEquals(2, list.getAdapter().getCount());
        // The boolean picks between the row's two actions: false switches to the branch and true
        // dials it, as the asserts below show.
        row(list, 1, false);
        assertEquals("branch2", MainActivity.Fr3Name);
        // The first branch's changes no longer reach the list or the id suggestions.
        ref(branch + "/sales/" + today + "/0/c_name").setValue("old");
        idle();
        // branch2 has no sales today, so the day's list empties.
        assertEquals(0, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("branch2", main.getSharedPreferences("Fr3Name", Context.MODE_PRIVATE).getString("Fr3Name", ""));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The drawer header shows the new branch after a fixed prefix.
        assertEquals("فرع : branch2", ((TextView) nav.getHeaderView(0).findViewById(R.id.fr3Name)).getText().toString());
        row(list, 1, true);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent uses the phone stored as the branch's value.
        assertEquals("tel:0200", dial.getDataString());
        // Adding: empty fields give a toast, a '-' is ignored, a good one is stored.
        click(d, R.id.addFr3);
        View add = dialog();
        click(add, R.id.addFr3);
        // With both fields empty the toast text is empty.
        assertEquals("", toast());
        type(add, R.id.fr3Name, "a-b");
        type(add, R.id.fr3Mob, "0300");
        click(add, R.id.addFr3);
        assertFalse(read("Fro3Details/a-b").exists());
        // A name with '.' is tried as well, with nothing checked before the good name.
        type(add, R.id.fr3Name, "a.b");
        click(add, R.id.addFr3);
        type(add, R.id.fr3Name, "branch3");
        click(add, R.id.addFr3);
        assertEquals("0300", read("Fro3Details/branch3").getValue(String.class));
        // The new branch appears in the open list without reopening it.
        assertEquals(3, list.getAdapter().getCount());
        // New sales look up and lower the chosen branch's products, and so does deleting a line.
        View sale = SalesTest.sell(main, "brush2", "4", "1", "Rana");
        // The sale takes one brush2 and two soap1 from branch2.
        SalesTest.addItem(sale, "soap1", "4", "2");
        // A product added to the first branch after the switch; the id suggestions still start
        // with branch2's brush2.
        product(branch, "brush9", 1, 1);
        idle();
        type(sale, R.id.enter_product_idd, "brus");
        assertEquals("brush2", ((ListView) sale.findViewById(R.id.idsList)).getAdapter().getItem(0));
        // 8 - 1 = 7 and 50 - 2 = 48 in branch2, while the first branch's soap1 stays at 10.
        assertEquals(7f, number("branch2/products/brush2/count"), 0);
        assertEquals(48f, number("branch2/products/soap1/count"), 0);
        assertEquals(10f, number(branch + "/products/soap1/count"), 0);
        row(main.findViewById(R.id.list), 0, false);
        ListView lines = dialog().findViewById(R.id.fatoraList);
        assertEquals("soap1", rowText(lines, 1, R.id.id));
        row(lines, 1, true);
        click(dialog(), R.id.delete);
        assertEquals(50f, number("branch2/products/soap1/count"), 0);
    }

    @Test
    public void drawerOpensScreensMailAndBackReturnsHome() {
        MainActivity main = openMain();
        // Registers an activity that answers ACTION_SENDTO with the mailto scheme, so the
        // about-developer item's mail intent can resolve and be recorded.
        ComponentName mail = new ComponentName("mail.app", "mail.app.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        menu(main, R.id.aboutDeveloper);
        assertEquals("mailto:developer@shopmanager.example", shadowOf(main).getNextStartedActivity().getDataString());
        // Back first closes an open drawer, then leaves.
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // The drawer closes by animation; stepping the looper 16 ms and calling computeScroll up
        // to 100 times, about 1.6 s at most, lets it finish.
        for (int i = 0; i < 100 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        menu(main, R.id.products);
        // The products item finishes MainActivity and starts ProductManager.
        assertTrue(main.isFinishing());
        assertEquals(ProductManager.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ProductManager products = open(ProductManager.class);
        // Back from ProductManager returns to MainActivity, and so does its Home drawer item.
        products.onBackPressed();
        assertTrue(products.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(products).getNextStartedActivity().getComponent().getClassName());
        menu(products, R.id.Home);
        assertEquals(MainActivity.class.getName(), shadowOf(products).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthEarnSumsLastMonthAndRemovesTheMonthBefore() {
        // Builds "M-yyyy" for last month with a 1-based month and no padding, then repeats with
        // the month moved back once more, keeping the year string.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        String year = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(c.getTime());
        String last = (c.get(Calendar.MONTH) + 1) + "-" + year;
        c.add(Calendar.MONTH, -1);
        String before = (c.get(Calendar.MONTH) + 1) + "-" + year;
        // Days 3 and 19 of last month give totals 100 + 50 = 150 and benefits 30 + 12 = 42; day 4
        // of the month before holds 5 and 2, which must not be counted.
        ref(branch + "/sales/3-" + last + "/all_get").setValue(100f);
        ref(branch + "/sales/19-" + last + "/all_get").setValue(50f);
        ref(branch + "/sales/4-" + before + "/all_get").setValue(5f);
        ref(branch + "/benefits/3-" + last + "/all_benfits").setValue(30f);
        ref(branch + "/benefits/19-" + last + "/all_benfits").setValue(12f);
        ref(branch + "/benefits/4-" + before + "/all_benfits").setValue(2f);
        // A day with a sale but no totals adds nothing.
        ref(branch + "/sales/5-" + last + "/0/c_name").setValue("x");
        ref(branch + "/benefits/5-" + last + "/0/benefite").setValue(0f);
        // Outgoing keys use spaces ("d M yyyy") while the stored date uses dashes; the same
        // object, with m = 20, is written for both months.
        oneMasrofate spent = new oneMasrofate();
        spent.setDate("3-" + last);
        spent.setM(20);
        ref(branch + "/masrofat/3 " + last.replace('-', ' ')).setValue(spent);
        spent.setDate("4-" + before);
        ref(branch + "/masrofat/4 " + before.replace('-', ' ')).setValue(spent);
        MainActivity main = openMain();
        menu(main, R.id.months_earning);
        View d = dialog();
        click(d, R.id.GetLeftMonthEarns);
        String month = branch + "/month's earns/" + last;
        // Results land under month's earns/last: 150, 42, and only last month's outgoing of 20.
        assertEquals(150f, number(month + "/all"), 0);
        assertEquals(42f, number(month + "/benefits"), 0);
        assertEquals(20f, number(month + "/masrofat"), 0);
        // The same press deletes the month before's sales and benefits nodes.
        assertFalse(read(branch + "/sales/4-" + before).exists());
        assertFalse(read(branch + "/benefits/4-" + before).exists());
        ListView list = d.findViewById(R.id.monthsEarnsList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(last, rowText(list, 0, R.id.date));
        // The row shows the month key and its total as float text.
        assertEquals("150.0", rowText(list, 0, R.id.allMonthEarns));
        // Adding an outgoing later does not count the month's outgoings again.
        menu(main, R.id.OutGoings);
        type(dialog(), R.id.TextAdding, "5");
        click(dialog(), R.id.addMasrofat);
        assertEquals(20f, number(month + "/masrofat"), 0);
    }

    @Test
    public void outgoingsAddToTodaysTotal() {
        // Today's outgoing key, with day, month and year separated by spaces, the same form the
        // month test writes.
        String key = new SimpleDateFormat("d M yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        oneMasrofate stored = new oneMasrofate();
        stored.setM(10);
        stored.setDate(today);
        // An existing total of 10 for today, so each add is a sum: 10 + 30 = 40, then + 2.5 =
        // 42.5.
        ref(branch + "/masrofat/" + key).setValue(stored);
        MainActivity main = openMain();
        menu(main, R.id.OutGoings);
        View d = dialog();
        type(d, R.id.TextAdding, "30");
        click(d, R.id.addMasrofat);
        assertEquals(40f, number(branch + "/masrofat/" + key + "/m"), 0);
        type(d, R.id.TextAdding, "2.5");
        click(d, R.id.addMasrofat);
        assertEquals(42.5f, number(branch + "/masrofat/" + key + "/m"), 0);
        // The stored date keeps today's dashed form after the updates.
        assertEquals(today, read(branch + "/masrofat/" + key + "/date").getValue(String.class));
        type(d, R.id.TextAdding, "abc");
        click(d, R.id.addMasrofat);
        // Text that is not a number gives input_error; the list below still shows 42.5, so nothing
        // was added.
        assertEquals(text(R.string.input_error), toast());
        ListView list = d.findViewById(R.id.masrofatList);
        assertEquals(1, list.getAdapter().getCount());
        // The one row shows the day's total in timeForMasrofate.
        assertEquals("42.5", rowText(list, 0, R.id.timeForMasrofate));
    }
}
