package com.renmemex.shopmanger;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * What the screen tests share: each test works in a branch of a user of its own, since the
 * database stand-in and the app's static fields last for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    static int users;
    final String uid = "user" + System.nanoTime() + "_" + users++;
    final String branch = "branch1";
    final String today = new SimpleDateFormat("d-M-yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the account and branch as sign-in does, then opens the launcher screen. */
    MainActivity openMain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Fr3Name", Context.MODE_PRIVATE).edit()
                .putString("UID", uid).putString("Fr3Name", branch).commit();
        return open(MainActivity.class);
    }

    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference("users").child(uid).child(path);
    }

    /** Stores a product in branch in, sold at its buy price gomla plus one. */
    void product(String in, String id, float count, float gomla) {
        Product_det p = new Product_det();
        p.setProduct_id(id);
        p.setDescription("desc " + id);
        p.setCount(count);
        p.setGomla(gomla);
        p.setBe3(gomla + 1);
        ref(in + "/products/" + id).setValue(p);
    }

    /** The data at users/uid/path as the app would read it. */
    DataSnapshot read(String path) {
        return read(ref(path));
    }

    static DataSnapshot read(DatabaseReference at) {
        DataSnapshot[] got = new DataSnapshot[1];
        at.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return got[0];
    }

    Float number(String path) {
        return read(path).getValue(Float.class);
    }

    /** The content of the dialog shown last. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : dialog.getWindow().getDecorView();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Picks an item of the screen's drawer. */
    static void menu(BaseActiviy screen, int item) {
        NavigationView nav = screen.findViewById(R.id.nav_view);
        screen.onNavigationItemSelected(nav.getMenu().findItem(item));
        idle();
    }

    /** The text of view id in row position of list, as its adapter draws it. */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** A row of list as its adapter draws it, tapped or long-pressed. */
    static View row(ListView list, int position, boolean longPress) {
        View row = list.getAdapter().getView(position, null, list);
        if (longPress) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        } else {
            list.getOnItemClickListener().onItemClick(list, row, position, position);
        }
        idle();
        return row;
    }

    /** Pulls the screen's list down to refresh it; the spinner stops once the data is back. */
    static void pull(Activity screen) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swiperefresh);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle();
        assertFalse(swipe.isRefreshing());
    }
}
