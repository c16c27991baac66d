/*
 * Gives the app's activities a shared navigation drawer whose menu either switches screens or
 * opens dialogs that read and write the signed-in user's data in Firebase Realtime Database. Each
 * dialog builds its paths from the static MainActivity.uid and MainActivity.Fr3Name, so both must
 * be set before a menu item is chosen. Dialog contexts come from the static viewContent, which
 * must also be assigned first. The months-earnings and outgoings dialogs attach value listeners
 * when they open and remove them when they are dismissed. Sign-out clears the stored user id and
 * closes the current screen.
 */
package com.renmemex.shopmanger;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class BaseActiviy extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    DrawerLayout drawer;
    NavigationView navigationView;
    /**
     * One database handle shared by every instance, reassigned in each onCreate.
     */
    static FirebaseDatabase database;
    /**
     * Static view whose context backs the dialogs, toasts and intents below; nothing here assigns
     * it, so it must be set before onNavigationItemSelected runs.
     */
    public static View viewContent;
    DatabaseReference reference;
    /**
     * Backing list of the outgoings adapter; the database listener and the add button both change
     * it in place.
     */
    ArrayList<oneMasrofate> masrofates;
    /**
     * Scratch objects: o holds the entry being read or written, and oneMasrofate holds today's
     * stored entry when one exists.
     */
    oneMasrofate o,oneMasrofate;
    SharedPreferences.Editor editor;
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        drawer=findViewById(R.id.drawer_layout);
        navigationView=findViewById(R.id.nav_view);
        masrofates=new ArrayList<>();
        // Paper must be initialised before any Paper storage call is made from this activity or
        // its subclasses.
        Paper.init(this);
        oneMasrofate=new oneMasrofate();
        database=FirebaseDatabase.getInstance();

    }
    /**
     * Overridden so the drawer hook runs each time a layout is set, after its views exist.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onCreateDrawer();
    }

    /**
     * Empty hook called from setContentView, for a subclass to override.
     */
    public void onCreateDrawer(){
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // A new builder for each selection keeps views from an earlier dialog from carrying over.
        builder=new AlertDialog.Builder(viewContent.getContext());
        switch (menuItem.getItemId()){
            case R.id.Home:
                // Finishing before starting the target keeps the current screen off the back
                // stack; the products case does the same.
                finish();
                startActivity(new Intent(BaseActiviy.viewContent.getContext(),MainActivity.class));
                break;
            case R.id.products:
                finish();
                startActivity(new Intent(viewContent.getContext(),ProductManager.class));
                break;
            case R.id.months_earning:
                View monthsEarnsView= getLayoutInflater().inflate(R.layout.months_earns,null);
                builder.setView(monthsEarnsView);
                ListView monthsEarnsList=monthsEarnsView.findViewById(R.id.monthsEarnsList);
                Button getLeftMonthEarns=monthsEarnsView.findViewById(R.id.GetLeftMonthEarns);
                ArrayList<OneMonthEarns> oneMonthEarns=new ArrayList<>();
                // The adapter wraps the same list the listener fills, so adding to that list and
                // notifying the adapter is enough to redraw the rows.
                MonthEarnsAdapter adapters=new MonthEarnsAdapter(viewContent.getContext(),R.layout.moonths_earns_list_item,oneMonthEarns);
                // addValueEventListener fires once with the current data and again on every later
                // change under this path, until the dialog closes.
                final DatabaseReference earnsRef = database.getReference("users").child(MainActivity.uid).child(""+MainActivity.Fr3Name).child("month's earns");
                final ValueEventListener earnsListener = earnsRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Clearing through the adapter empties the shared list as well, so each
                        // snapshot replaces the rows instead of adding to them.
                        adapters.clear();
                        for (DataSnapshot d:snapshot.getChildren()){
                            OneMonthEarns oneMonthEarns1=d.getValue(OneMonthEarns.class);
                            oneMonthEarns.add(oneMonthEarns1);
                        }
                        adapters.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
                monthsEarnsList.setAdapter(adapters);
                getLeftMonthEarns.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hands off to a static method on MainActivity; this dialog does not wait
                        // for its result.
                        MainActivity.monthEarn();
                    }
                });
                AlertDialog monthsEarnsDialog=builder.create();
                // Dismissal is the only place the earnings listener is removed.
                monthsEarnsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        earnsRef.removeEventListener(earnsListener);
                    }
                });
                monthsEarnsDialog.show();

                break;
            case R.id.resetPass:
                View resetPassView=getLayoutInflater().inflate(R.layout.re_get_acc,null);
                EditText passw =resetPassView.findViewById(R.id.pass);
                EditText confrmPass =resetPassView.findViewById(R.id.confpass);
                EditText emaill=resetPassView.findViewById(R.id.email);
                // The email field is hidden because this layout is shared with the forgot-password
                // dialog, and only the two password fields apply here.
                emaill.setVisibility(View.GONE);
                Button ok=resetPassView.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The new password must have at least six characters and match the
                        // confirmation before any request is sent.
                        if (passw.getText().toString().length()>=6) {
                            if (passw.getText().toString().equals(confrmPass.getText().toString())) {
                                // The success message waits for the server to accept the change.
                                FirebaseAuth.getInstance().getCurrentUser().updatePassword(passw.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Toast.makeText(viewContent.getContext(), "تم بنجاح تغيير كلمه السر", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(viewContent.getContext(), R.string.erroratlogin, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else {
                                Toast.makeText(viewContent.getContext(), R.string.littlepass, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                builder.setView(resetPassView);
                AlertDialog resetPassDialog=builder.create();
                // A transparent window background means only what the inflated layout draws is
                // visible.
                resetPassDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                resetPassDialog.show();
                break;
            case R.id.aboutDeveloper:
                Intent intent=new Intent(Intent.ACTION_SENDTO);
                intent.setType("*-*");
                intent.setData(Uri.parse("mailto:"+"developer@shopmanager.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT,"from ShopManager");
                // The mail intent starts only if some app can handle it; calling startActivity
                // with no handler would throw.
                if(!(intent.resolveActivity(getPackageManager())==null)){
                    startActivity(intent);
                }
                break;
            case R.id.OutGoings:
                // The drawer closes before the dialog opens, so the dialog is not shown over it.
                drawer.closeDrawer(GravityCompat.START);
                View masrofatView=getLayoutInflater().inflate(R.layout.msrofat,null);
                builder.setView(masrofatView);
                // Today's key is taken once, when the dialog opens: day, month and year without
                // zero padding, separated by spaces. Every write from this dialog goes under that
                // key.
                SimpleDateFormat format=new SimpleDateFormat("d M yyyy", Locale.ENGLISH);
                String date = format.format(Calendar.getInstance().getTime());
                Button addMasrofat=masrofatView.findViewById(R.id.addMasrofat);
                EditText m =masrofatView.findViewById(R.id.TextAdding);
                // The field is reassigned on each opening, and the listeners and button below
                // reach the current path through it.
                reference= database.getReference("users").child(MainActivity.uid).child(MainActivity.Fr3Name+"").child("masrofat");
                ListView listView=masrofatView.findViewById(R.id.masrofatList);
                masrofatAdapter adapter=new masrofatAdapter(viewContent.getContext(),R.layout.list_masrofat_item,masrofates);
                final ValueEventListener listListener = reference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The list is rebuilt from scratch on every change, with one entry per
                        // stored day.
                        masrofates.clear();
                        reference.orderByPriority();
                        for (DataSnapshot d: snapshot.getChildren()) {
                            o=d.getValue(oneMasrofate.class);
                            masrofates.add(o);
                        }
                        // The adapter is set again after each rebuild, so the list redraws from
                        // the refilled backing list.
                        listView.setAdapter(adapter);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Toast.makeText(viewContent.getContext(),"error at get list items",Toast.LENGTH_LONG).show();
                    }
                });
                // A second listener on the same path keeps today's stored total, so a new amount
                // is added to it rather than replacing it. Both go when the dialog closes.
                final ValueEventListener totalListener = database.getReference("users").child(MainActivity.uid).child(MainActivity.Fr3Name+"").child("masrofat").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Today's key is recomputed on each change, so the lookup always uses the
                        // current day.
                        SimpleDateFormat format=new SimpleDateFormat("d M yyyy", Locale.ENGLISH);
                        String date = format.format(Calendar.getInstance().getTime());
                        if (snapshot.hasChild(date)){
                            // The stored object's amount becomes the base that the add button adds
                            // to.
                            oneMasrofate=snapshot.child(date).getValue(oneMasrofate.class);
                            getMasrofatToDay=oneMasrofate.getM();
                        } else {
                            // Today has no node yet, so nothing is stored for today.
                            getMasrofatToDay=0;
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
                addMasrofat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            o=new oneMasrofate();
                            // The typed amount is added to today's stored total. For example, with
                            // 50 stored and "20" typed, 70 is written. Empty or non-numeric text
                            // throws and falls to the catch.
                            o.setM(Float.parseFloat(m.getText().toString())+getMasrofatToDay);
                            // The date stored inside the object uses dashes, while the node key
                            // above uses spaces.
                            SimpleDateFormat format2=new SimpleDateFormat("d-M-yyyy", Locale.ENGLISH);
                            String date2 = format2.format(Calendar.getInstance().getTime());
                            o.setDate(date2);
                            // setValue replaces the whole node for that key, so today keeps one
                            // entry that holds the running total.
                            reference.child(date).setValue(o);
                            // The list briefly shows only the new entry, until the listener
                            // rebuilds it from the database.
                            masrofates.clear();
                            adapter.add(o);
                            // Keeping the new total locally lets a second tap add to it before the
                            // listener reports back: with 70 stored, typing 5 writes 75.
                            getMasrofatToDay=o.getM();
                        }catch (NumberFormatException n){
                            Toast.makeText(viewContent.getContext(), R.string.input_error,Toast.LENGTH_LONG).show();
                        }
                    }
                });
                AlertDialog dialog=builder.create();
                // The reference is copied so the dismiss listener removes both listeners from the
                // path they were added to, even if a later selection reassigns the field.
                final DatabaseReference masrofatRef=reference;
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        masrofatRef.removeEventListener(listListener);
                        masrofatRef.removeEventListener(totalListener);
                    }
                });
                dialog.show();
                break;
            case R.id.signOut:
                // The user id is cleared in memory and in preferences, so the next start does not
                // find a saved id.
                MainActivity.uid="";
                editor=MainActivity.pref.edit();
                editor.putString("UID","");
                editor.apply();
                editor.commit();
                finish();
                break;
        }
        // The drawer closes after every selection, and returning true marks the item as handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    /**
     * Today's stored outgoings total, set by the total listener and raised by each add.
     */
    float getMasrofatToDay;

    @Override
    public void onBackPressed() {
        // After the normal back handling, any screen other than MainActivity opens MainActivity,
        // so backing out of a sub-screen returns to the main screen.
        super.onBackPressed();
        if (!this.getClass().equals(MainActivity.class)){
            startActivity(new Intent(viewContent.getContext(),MainActivity.class));
        }
    }
}
