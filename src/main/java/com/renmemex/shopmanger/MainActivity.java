/*
 * Records sales for the selected Fr3Name in a Firebase Realtime Database tree under
 * users/uid/Fr3Name, which holds a sales node of day keys, a benefits node of matching day keys, a
 * products node of stock and a monthly summary. getItems keeps one live listener on the shown
 * day's sales node, rebuilds the list and sets SalesRef and Max. The add dialogs call AddNewSales,
 * and the invoice's long-press delete reverses an item; both chain nested single reads and then
 * write totals, benefits and stock. They share the static refs SalesRef, proRef and myRef, the
 * DynamicDate day key, the ids list kept by getIDS and a single dialog builder. getItems must run
 * before monthEarn or any add or delete, because it is what sets SalesRef.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Handles both click callbacks itself: onClick switches on the view id for the calendar, add and
 * Fr3Name buttons, and onItemClick opens the invoice of a tapped sale row.
 */
public class MainActivity extends BaseActiviy implements View.OnClickListener,AdapterView.OnItemClickListener {


    /**
     * After onCreate this holds the "Fr3Name" preferences file; the Fr3Name list click stores the
     * chosen name there so the next start restores it.
     */
    static SharedPreferences pref;
    /**
     * First segment under users in every path built here; static because the static monthEarn
     * builds paths from it too.
     */
    static String uid;

    ProgressBar progressBar;
    /**
     * SalesRef is repointed by every getItems call at users/uid/fr3/sales, so it follows the
     * Fr3Name of the last getItems call; proRef is the products node that adds lower and deletes
     * raise.
     */
    static DatabaseReference SalesRef,proRef;
    /**
     * Reused for different nodes: getItems sets it to a day node, and AddNewSales sets it first to
     * the day node and then to the sale node inside it.
     */
    static DatabaseReference myRef;
    /**
     * date is today's key, written as the time of new sales and benefits; DynamicDate is the day
     * the list shows and the day adds, deletes and refreshes use, changed by the calendar and
     * reset to today by the add button.
     */
    String date,DynamicDate;
    EditText name, id, price,enterCountOfSaledProduct;
   /**
    * Name of the selected subtree under users/uid, read from preferences at start and changed by
    * the Fr3Name list; static so monthEarn can build its paths from it.
    */
   static String Fr3Name;
   /**
    * Matches a branch name or product id that a database key cannot hold (. # $ [ ]).
    */
   static final String NOT_A_KEY = ".*[.#$\\[\\]].*";
   /**
    * Running sums for monthEarn; static because monthEarn is static, so they are reset at its
    * start and grown by its benefit and masrofat callbacks.
    */
   static float benefits,allMasrofat;
   /**
    * Keys of the current products node, kept in step by getIDS; the add dialogs suggest the ids
    * that start with the typed text.
    */
   ArrayList<String> ids;
    SwipeRefreshLayout swipeRefreshLayout;

    String pickedId="";
    FloatingActionButton btn;
    View v;
    ListView list,fatoraList;
    Button addSaleBtn,fro3Btn,CalenderBtn;
    CalendarView calendarView;
/**
 * Today's d-M-yyyy key, fixed in onCreate; the calendar's first total, the add button and the
 * Fr3Name switch all go back to it.
 */
String DayDate;
    FatoraAdapter fatoraAdapter;
    /**
     * Next sale number: getItems sets it to the last listed sale's ops plus one, and the add
     * dialog takes it when its first item is added.
     */
    int Max = 0;
    /**
     * Day total and the sale's count as read by AddNewSales from the day snapshot, before it
     * writes the item.
     */
    float all_get=0,AllCount=0;
    ArrayList<One_Sale> sales;
    ArrayList<oneMasrofate> masrofates;
    /**
     * A single One_Sale object reused for every new sale node; each write sets ops, c_name, time
     * and count on it first.
     */
    One_Sale one_salee;
    View headerView;
    DrawerLayout drawer;

    TextView navUsername;
    Product_det OneProduceDet;
    /**
     * Quantity of the product already on the sale's line before the current add; 0 when the line
     * is new.
     */
    float OldCountOfSaledId;
    DatabaseReference BenefitRef;
    /**
     * enterCount is the quantity of the current add, 1 when the count field is empty;
     * AllBenefiteOldVal mirrors the day's all_benfits value during an add.
     */
    float enterCount,AllBenefiteOldVal;

    /**
     * Day total and day benefit total read at the start of an invoice delete, each 0 when the node
     * has no such child.
     */
    float oldAllget,oldAllBen;
    SalesAdapter adapter;
    /**
     * One builder serves every dialog: each flow sets its view, then creates, and dialog keeps
     * only the last one created, so a nested dialog replaces the reference to the dialog that
     * opened it.
     */
    AlertDialog.Builder builder;
    AlertDialog dialog;

    AdView adView;
    InterstitialAd interstitialAd;
    /**
     * The day listener of the last getItems and its path, and the id listener of getIDS.
     */
    DatabaseReference itemsRef;
    ValueEventListener itemsListener,idsListener;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main);

       pref=getSharedPreferences("UID",MODE_PRIVATE);
        pref = getSharedPreferences("Fr3Name", MODE_PRIVATE);
       Fr3Name=pref.getString("Fr3Name","");

        uid = pref.getString("UID", "");
        list = findViewById(R.id.list);
        btn = findViewById(R.id.addBtnn);
        fro3Btn = findViewById(R.id.fro3Btn);
        CalenderBtn=findViewById(R.id.Calender);
        swipeRefreshLayout=findViewById(R.id.swiperefresh);
        adView=findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        // The pattern has no zero padding, so day 5 of month 3 gives a key starting "5-3-"; the
        // calendar handler builds keys in the same form.
        DateFormat dateFormat = new SimpleDateFormat("d-M-yyyy", Locale.ENGLISH);
         DayDate = dateFormat.format(Calendar.getInstance().getTime());




        // An empty uid ends this activity and opens MainActivity2 instead, and none of the setup
        // below runs.
        if (uid.isEmpty()) {
            finish();
            startActivity(new Intent(this, MainActivity2.class));
        } else {
            ids=new ArrayList<>();
            // ids is empty here, so getIDS attaches its products listener.
            getIDS();

            // Loads today's list and sets SalesRef, which monthEarn below reads. Its callback uses
            // sales and adapter, created further down, which works because Firebase delivers
            // callbacks on the main thread only after onCreate returns.
            getItems("all",DayDate,Fr3Name);
            MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");

            // The banner stays hidden until an ad loads and is hidden again when it closes.
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }


            });

            // The interstitial's onAdLoaded calls displayInterstitialAd, so it is shown as soon as
            // it arrives.
            interstitialAd=new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.Interstitial_ad_Uint_id));
            AdRequest adRequest=new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    displayInterstitialAd();
                }
            });




            // "d" gives the day of the month with no padding, so "1" is the first day.
            SimpleDateFormat monthDate = new SimpleDateFormat("d", Locale.ENGLISH);

            String curMonth =monthDate .format(Calendar.getInstance().getTime());
            // monthEarn runs on every start of this activity that happens on the first day of a
            // month, not only once per month.
            if (curMonth.equals("1")){
                monthEarn();
            }




            btn.setOnClickListener(this);
            CalenderBtn.setOnClickListener(this);
            // Taps on a sale row go to onItemClick, which opens that sale's invoice.
            list.setOnItemClickListener(this);
            // AddNewSales and the delete flow look products up under this ref. The branch click
            // handler repoints it at the chosen branch.
            proRef = database.getReference("users").child(uid).child("" + Fr3Name).child("products");

            fro3Btn.setOnClickListener(this);

            sales = new ArrayList<>();
            masrofates = new ArrayList<>();
            one_salee=new One_Sale();
            builder = new AlertDialog.Builder(MainActivity.this);


            date = dateFormat.format(Calendar.getInstance().getTime());
            DynamicDate = dateFormat.format(Calendar.getInstance().getTime());

            adapter = new SalesAdapter(MainActivity.this, R.layout.list_item, sales);

            // Pull to refresh reloads DynamicDate, the day currently shown, which need not be
            // today.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getItems("all",DynamicDate,Fr3Name);
                }
            });






        }

    }


    @Override
    public void onBackPressed() {

        // Back closes an open drawer first; only with the drawer closed does back reach the
        // activity.
        DrawerLayout drawer =findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            super.onBackPressed();
            onPause();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //declaration side nav var
        viewContent = getWindow().getDecorView();

        // The drawer and navigation view are looked up on every resume and stored in the base
        // class fields, and the header label shows a fixed prefix followed by the current Fr3Name.
        super.drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        drawer = super.drawer;

        //listener to nav item click
        navigationView.setNavigationItemSelectedListener(this);

        headerView = navigationView.getHeaderView(0);

        navUsername=headerView.findViewById(R.id.fr3Name);
        navUsername.setText("فرع : "+Fr3Name);
    }

    public void displayInterstitialAd(){
        // The isLoaded check keeps show from running before an ad is ready.
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    // Sums up last month's sales, benefits and expenses and removes data from two months back
    public static void monthEarn() {

        // Three independent single reads run at once, on the sales totals, the benefits totals and
        // the masrofat entries, and each writes its own child of the month node, so they can
        // finish in any order. The month key is last month's "M-yyyy", so run in March it is "2-"
        // plus the year.
        String curMonth = getLastMonth();
        String lastLastMonth = getLastLastMonth();
        // getYear steps back a year when last month is December, so a run in January files
        // December under the previous year.
        String currYear = getYear(curMonth);
        // Two months back is last year in January and in February.
        Calendar twoBack = Calendar.getInstance();
        twoBack.add(Calendar.MONTH, -2);
        String lastLastYear = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(twoBack.getTime());
        // Reset because the fields are static and the benefit and masrofat callbacks below add
        // into them.
        benefits = 0;
        allMasrofat = 0;


        // The month node gets four children: date, all (summed all_get), benefits (summed
        // all_benfits) and masrofat.
        final DatabaseReference ref = database
                .getReference("users").child(uid).child("" + Fr3Name).child("month's earns").child(curMonth + "-" + currYear);

        DatabaseReference BRef = database.getReference("users").child(uid).child("" + Fr3Name).child("benefits");
        DatabaseReference ISRef = database.getReference("users").child(uid).child("" + Fr3Name).child("masrofat");
        // A one-element array because the anonymous listener cannot assign a local variable but
        // can change an array element.
        final float[] allGet = {0};

       SalesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {


                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                    // Sales keys are "d-M-yyyy" day strings, so a month's days are picked by the
                    // "M-yyyy" suffix. A day 15 key in month 3 contains "3-" followed by the year.
                    // A day without a total adds nothing.
                    if (dataSnapshot.getKey().contains(curMonth + "-" + currYear)) {
                        // A day with all_get 100 and another with 50 leave allGet[0] at 150.
                        allGet[0] = allGet[0] + (dataSnapshot.hasChild("all_get") ? dataSnapshot.child("all_get").getValue(Float.class) : 0);

                    } else if (dataSnapshot.getKey().contains(lastLastMonth + "-" + lastLastYear)) {

                        // Days two months back are removed from sales here and from benefits
                        // below.
                        SalesRef.child(dataSnapshot.getKey()).removeValue();
                    }

                }
                ref.child("date").setValue(curMonth + "-" + currYear);
                ref.child("all").setValue(allGet[0]);

            }


            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        BRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                for (DataSnapshot rd : snapshot.getChildren()) {

                    if (rd.getKey().contains(curMonth + "-" + currYear)) {
                        // Each matching benefits day adds its all_benfits total; a day without one
                        // adds 0.
                        benefits = benefits + (rd.hasChild("all_benfits") ? rd.child("all_benfits").getValue(Float.class) : 0);

                    } else if (rd.getKey().contains(lastLastMonth + "-" + lastLastYear)) {
                        BRef.child(rd.getKey()).removeValue();
                    }


                }
                ref.child("benefits").setValue(benefits);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        ISRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Masrofat entries are matched by their date field rather than by key, and they
                // are only summed, never removed.
                for (DataSnapshot rd : snapshot.getChildren()) {
                    oneMasrofate oneMasrofate = rd.getValue(oneMasrofate.class);
                    // An entry deserialized as null would throw here; each child is expected to
                    // hold a oneMasrofate with a date.
                    if (oneMasrofate.getDate().contains(curMonth + "-" + currYear)) {
                        allMasrofat = allMasrofat + oneMasrofate.getM();
                    }

                }
                // Written once after the loop, so the month gets the sum of every matching entry.
                ref.child("masrofat").setValue(allMasrofat);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private static String getLastMonth() {
        // Calendar.add rolls the year over, so run in January this returns "12".
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("M", Locale.ENGLISH).format(cal.getTime());
    }

    private static String getLastLastMonth() {
        // Run in February this returns "12", and in January "11".
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -2);
        return new SimpleDateFormat("M", Locale.ENGLISH).format(cal.getTime());
    }

    private static String getYear(String curMonth) {
        // Run in January, curMonth is "12" and the year steps back by one; in any other month the
        // current year is kept.
        Calendar calendar = Calendar.getInstance();
        if (curMonth.equals("12")) {
            calendar.add(Calendar.YEAR, -1);
        } else {
            calendar.add(Calendar.YEAR, 0);
        }

        return new SimpleDateFormat("yyyy", Locale.ENGLISH).format(calendar.getTime());
    }

    /**
     * Points SalesRef at fr3's sales node and keeps one live listener on the given day, rebuilding
     * sales and setting Max on each change. Only txt "all" adds rows; any other value leaves the
     * list empty while Max is still set.
     */
    public void getItems(final String txt, String date, final String fr3) {
       // The previous call's listener goes, so an earlier day or branch no longer fills the list.
       if (itemsListener != null) itemsRef.removeEventListener(itemsListener);
       // SalesRef is static and read by monthEarn, the calendar, the invoice and AddNewSales, so
       // each of them uses the Fr3Name of the latest call here.
       SalesRef = database.getReference("users").child(uid).child("" + fr3).child("sales");
        myRef = SalesRef.child("" + date);
        itemsRef = myRef;
        // The refresh spinner stays on until the listener reports data or an error.
        swipeRefreshLayout.setRefreshing(true);

        itemsListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // sales is the list behind adapter, so clearing it and refilling it updates the
                // rows.
                sales.clear();

                for (DataSnapshot rd : snapshot.getChildren()) {
                    One_Sale one_sale = new One_Sale();
                    // A day node holds sale nodes keyed by ops plus the all_get total, which is
                    // not a sale and is skipped.
                    if(!rd.getKey().equals("all_get")){
                        one_sale = rd.getValue(One_Sale.class);
                        if (txt.equals("all")) {
                            sales.add(one_sale);

                        }


                        // Firebase orders integer keys numerically before string keys, so the last
                        // sale read has the highest ops; with sales 1, 2 and 10, Max ends as 11. A
                        // day with no sales leaves Max as it was.
                        Max = one_sale.getOps() + 1;
                    }

                }

                o = null;

                // The three buttons are enabled here each time a day loads.
                btn.setEnabled(true);
                CalenderBtn.setEnabled(true);
                fro3Btn.setEnabled(true);

                // Setting the adapter again redraws the list from the rebuilt sales.
                list.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

                // On an error the list keeps its old rows and only the spinner stops.
                Toast.makeText(MainActivity.this, R.string.errGetItems, Toast.LENGTH_LONG).show();
                swipeRefreshLayout.setRefreshing(false);

            }
        });




    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.Calender:
                // The calendar dialog shows a day's all_get total, today's first and then each
                // picked day's.
                View view = getLayoutInflater().inflate(R.layout.calender, null);
                calendarView = view.findViewById(R.id.calendarView);
                TextView showAllGet=view.findViewById(R.id.showAllGet);
                builder.setView(view);

                dialog = builder.create();
                // Built from SalesRef and DayDate, so the first figure is today's total for the
                // current Fr3Name even while another day is shown.
                DatabaseReference allgetRef=SalesRef.child(""+DayDate).child("all_get");
                allgetRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                      // A missing all_get reads as null and shows 0.
                      if(snapshot.getValue(Float.class)!=null&&snapshot.exists()) {
                          showAllGet.setText("" +snapshot.getValue(Float.class));
                      }else {
                        showAllGet.setText("0");
                      }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    @Override
                    public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {

                        // CalendarView months start at 0, hence the +1: day 5 of month index 2
                        // gives "5-3-" plus the year, the same unpadded form as the stored keys.
                        DynamicDate = dayOfMonth + "-" + (month + 1) + "-" + year;
                        // Picking a day switches the main list to it, and DynamicDate stays on it
                        // for later adds, deletes and refreshes.
                        getItems("all",DynamicDate,Fr3Name);

               // The grandparent of allgetRef is the sales node, so this reads the chosen day's
               // all_get total.
               allgetRef.getParent().getParent().child(""+DynamicDate).child("all_get").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if(snapshot.getValue(Float.class)!=null&&snapshot.exists()) {
                                    showAllGet.setText("" +snapshot.getValue(Float.class));
                                }else {
                                    showAllGet.setText("0");
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                    }
                });

                // The transparent window background lets the layout's own background show.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();
                break;


            case R.id.addBtnn:

                // The add form fills the activity's name, id, price, progressBar and
                // enterCountOfSaledProduct fields, which AddNewSales reads.
                View vv = getLayoutInflater().inflate(R.layout.addiing_dialog, null);

                name = vv.findViewById(R.id.enter_name);
                id = vv.findViewById(R.id.enter_product_idd);
                price = vv.findViewById(R.id.enter_price);
                addSaleBtn = vv.findViewById(R.id.addSale);
                final ListView IdslistView=vv.findViewById(R.id.idsList);
                // Suggestion list for the id field, refilled by the watcher below.
                final ArrayAdapter<String> ArrayCAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
                progressBar = vv.findViewById(R.id.loadProgressBar);
                enterCountOfSaledProduct = vv.findViewById(R.id.enterCount);


                builder.setView(vv);

                dialog = builder.create();

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();


                // The sale number is fixed at the first add, once the refresh below has set Max
                // from today's sales. Every item added from this dialog goes into the same sale.
                final int[] ops = {-1};
               // DynamicDate goes back to today, so items from this dialog go under today's key
               // even after another day was browsed.
               DynamicDate=DayDate;
                getItems("all",DynamicDate,Fr3Name);


                IdslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // pickedId holds the picked id only while setText runs, because the watcher fires
                        // synchronously inside setText. It is reset right after so the next typed
                        // text is matched again.
                        pickedId=ArrayCAdapter.getItem(position);
                        MainActivity.this.id.setText(pickedId);
                        pickedId="";
                        IdslistView.setAdapter(null);
                    }
                });


                id.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // The length test keeps the suggestion list from being rebuilt by the
                        // setText that follows a pick. While pickedId still holds the picked id, the
                        // lengths match, so the list is cleared instead of refilled.
                        if(s.toString().length()>3&&s.toString().length()!=pickedId.length()) {
                          ArrayCAdapter.clear();
                        for (int i=0;i< ids.size();i++){
                            // The prefix match is case sensitive, while AddNewSales lowercases the
                            // id for its product lookup.
                            if(ids.get(i).startsWith(""+s.toString())){
                                ArrayCAdapter.add(ids.get(i));
                            }

                        }
                            // Typing "ab12" lists each id that starts with "ab12"; three or fewer
                            // characters empty the list.
                            IdslistView.setAdapter(ArrayCAdapter);
                    }else {
                            ArrayCAdapter.clear();
                        }

                    }
                });

                addSaleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // AddNewSales hides the progress bar again when the item is saved or the
                        // product is not found.
                        progressBar.setVisibility(View.VISIBLE);
                        if (ops[0] == -1) ops[0] = Max;
                        // Each press adds one product line to the sale fixed by ops[0], so several
                        // items form one sale.
                        AddNewSales(ops[0]);

                    }
                });


                break;
            case R.id.fro3Btn:
                // Lists every Fr3Name under Fro3Details; a tap switches to it, a long press dials
                // its number and the add button creates a new one.
                View fro3View = getLayoutInflater().inflate(R.layout.fro3_list, null);
                final ListView Fro3List = fro3View.findViewById(R.id.fro3List);
                Button addFr3 = fro3View.findViewById(R.id.addFr3);
                final ArrayAdapter<String> Fro3Adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
                // Fro3Details maps each Fr3Name key to a phone string; the keys fill the list and
                // the values feed the dialer.
                final DatabaseReference Fro3Ref = database.getReference("users").child(uid).child("Fro3Details");
                builder.setView(fro3View);
                dialog = builder.create();
                Fro3List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Fr3Name = Fro3Adapter.getItem(position);
                        navUsername.setText("فرع : "+Fr3Name);
                        // The chosen name is saved under "Fr3Name" so that onCreate restores it on
                        // the next start.
                        editor = pref.edit();
                        editor.putString("Fr3Name", Fr3Name);
                        // The list switches to today's key for the new Fr3Name, while DynamicDate
                        // keeps the day it held.
                        getItems("all",DayDate,Fr3Name);
                        // The old branch's id listener watches proRef's path.
                        proRef.removeEventListener(idsListener);
                        proRef = database.getReference("users").child(uid).child("" + Fr3Name).child("products");
                        // ids is cleared before getIDS because getIDS attaches its listener only
                        // to an empty list.
                        ids.clear();
                        getIDS();
                        editor.apply();
                        editor.commit();
                    }
                });

                Fro3List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


                        // The number is read once from the long-pressed Fr3Name's node.
                        Fro3Ref.child("" + Fro3Adapter.getItem(position)).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // ACTION_DIAL only puts the number in the dialer; the user still
                                // places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                String ph = snapshot.getValue(String.class);
                                intent.setData(Uri.parse("tel:" + ph));
                                startActivity(intent);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                        // Returning true consumes the long press, so it does not also count as a
                        // tap.
                        return true;
                    }
                });


                // A live listener, so a Fr3Name added below shows in the list at once.
                Fro3Ref.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        Fro3Adapter.clear();
                        for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                            Fro3Adapter.add(snapshot1.getKey());
                        }

                        Fro3List.setAdapter(Fro3Adapter);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                addFr3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        View addFr3View = getLayoutInflater().inflate(R.layout.add_fr3, null);
                        Button addFr3Btn = addFr3View.findViewById(R.id.addFr3);
                        final EditText fr3Name = addFr3View.findViewById(R.id.fr3Name);
                        final EditText fr3Mob = addFr3View.findViewById(R.id.fr3Mob);
                        builder.setView(addFr3View);
                        // This replaces dialog, so the dismiss below closes the add form while the
                        // list dialog stays open.
                        dialog = builder.create();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                        addFr3Btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // An empty name or number stops here with a toast and writes
                                // nothing.
                                if (fr3Name.getText().toString().isEmpty()||fr3Mob.getText().toString().isEmpty()){

                                    Toast.makeText(MainActivity.this, "", Toast.LENGTH_LONG).show();
                                }else if(fr3Name.getText().toString().contains("-")||fr3Mob.getText().toString().contains("-")
                                        ||fr3Name.getText().toString().matches(NOT_A_KEY)) {
                                    // names or numbers containing '-' are ignored, and so are names
                                    // that a database key cannot hold
                                }
                                else {
                                    // The name becomes the key and the number its value; an
                                    // existing name gets its number overwritten.
                                    Fro3Ref.child("" + fr3Name.getText().toString()).setValue(fr3Mob.getText().toString());

                                    dialog.dismiss();
                                }

                            }
                        });

                    }
                });
                // The list dialog is the one created above, shown after its listeners are set.
                dialog.show();

                break;


        }
    }

    /**
     * Opens the tapped sale's invoice: its product lines, a long-press delete for each line and a
     * button that adds items to the same sale.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        View FatoraView = getLayoutInflater().inflate(R.layout.fatora, null);

        progressBar = FatoraView.findViewById(R.id.loadProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        builder.setView(FatoraView);
        dialog = builder.create();
        dialog.show();


        final ArrayList<OneSaleProduct> oneSaleProducts = new ArrayList<>();
        fatoraAdapter = new FatoraAdapter(this, R.layout.fatora_list_item, oneSaleProducts);
        fatoraList = FatoraView.findViewById(R.id.fatoraList);
        // The sale number and customer name come from the tapped row's text views, not from the
        // sales list.
        final TextView o_p = view.findViewById(R.id.opss);
        final TextView nam = view.findViewById(R.id.name);

        final TextView c_nameText = FatoraView.findViewById(R.id.c_name);
        final Button addNewBtn = FatoraView.findViewById(R.id.addNew);


        c_nameText.setText("" + nam.getText().toString());

        // The invoice is read from the day currently shown, so it matches the row that was tapped.
        // It follows the sale's lines until the invoice closes.
        final DatabaseReference invoiceRef = SalesRef.child("" + DynamicDate).child("" + o_p.getText().toString()).child("saled products");
        final ValueEventListener invoiceListener = invoiceRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Clearing the adapter empties oneSaleProducts, the list it was built on, so lines
                // can be added to that list directly.
                fatoraAdapter.clear();


                for (DataSnapshot rd : snapshot.getChildren()) {
                    OneSaleProduct oneSaleProduct = rd.getValue(OneSaleProduct.class);
                    // A full delete lowers a line's count to 0 rather than removing it, so such
                    // lines are hidden here.
                    if (oneSaleProduct.getCount() != 0) {
                        oneSaleProducts.add(oneSaleProduct);
                    }


                }

                fatoraList.setAdapter(fatoraAdapter);
               progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                invoiceRef.removeEventListener(invoiceListener);
            }
        });

        fatoraList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Price, id and count are taken from the long-pressed line's views.
                TextView price = view.findViewById(R.id.price);
                TextView id1 = view.findViewById(R.id.id);
                TextView count = view.findViewById(R.id.count);

                // The options layout is reused: the delete count field and delete button are
                // shown, and the update button is hidden below.
                v = getLayoutInflater().inflate(R.layout.options_dialog, null);
                final EditText countOfdeleted=v.findViewById(R.id.countOfDeleted);
                countOfdeleted.setVisibility(View.VISIBLE);

                builder.setView(v);
                dialog = builder.create();
              Button  delete=v.findViewById(R.id.delete);
              delete.setVisibility(View.VISIBLE);

             delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                        progressBar.setVisibility(View.VISIBLE);
                        float delCount;
                        // An empty field deletes the whole quantity on the row: row count 3 with
                        // an empty field gives delCount 3.
                        if(countOfdeleted.getText().toString().matches("")) {
                            delCount= Float.parseFloat(count.getText().toString());
                        }else {
                            delCount= Float.parseFloat(countOfdeleted.getText().toString());
                        }
                        // All paths use DynamicDate and the row's sale number, so they name the
                        // sale whose invoice is open.
                        DatabaseReference AllSaledItemsRef = SalesRef.child("" + DynamicDate).child("" + o_p.getText()).child("saled products");
                        DatabaseReference delRef = AllSaledItemsRef.child("" + id1.getText());
                        DatabaseReference AllgetRef = SalesRef.child("" + DynamicDate);
                        DatabaseReference AllBenRef = database.getReference("users").child(uid).child("" + Fr3Name).child("benefits").child("" + DynamicDate);

                        // Reset so that a missing all_get or all_benfits counts as 0.
                        oldAllget = 0;
                oldAllBen=0;

                        float finalDelCount = delCount;
                        // Nested single reads run in order: day total, day benefits, the line, the
                        // sale node, the product, then the sale's benefite, and each write waits
                        // for the reads it needs.
                        AllgetRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.hasChild("all_get")) {
                                    oldAllget = snapshot.child("all_get").getValue(Float.class);

                                }
                          AllBenRef.addListenerForSingleValueEvent(new ValueEventListener() {
                              @Override
                              public void onDataChange(@NonNull DataSnapshot snapshot) {
                                  if (snapshot.hasChild("all_benfits")) {
                                      oldAllBen = snapshot.child("all_benfits").getValue(Float.class);

                                  }



                                  delRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                      @Override
                                      public void onDataChange(@NonNull DataSnapshot snapshot) {

                                          OneSaleProduct o = snapshot.getValue(OneSaleProduct.class);
                                          // Two levels up from the line is the sale node, read for
                                          // its all_price and count.
                                          delRef.getParent().getParent().addListenerForSingleValueEvent(new ValueEventListener() {
                                              @Override
                                              public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                  One_Sale allSale = snapshot.getValue(One_Sale.class);
                                                  float allSaleAllPrice = allSale.getAll_price();
                                                  float allSaleCount = allSale.getCount();
                                                  BenefitRef = AllBenRef.child("" + o_p.getText()).child("benefite");

                                                  // The product key is the row id lowercased, as in
                                                  // AddNewSales.
                                                  final DatabaseReference Pref = proRef.child("" + id1.getText().toString().toLowerCase());

                                                  Pref.addListenerForSingleValueEvent(new ValueEventListener() {
                                                      @Override
                                                      public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                          OneProduceDet = new Product_det();
                                                          OneProduceDet = snapshot.getValue(Product_det.class);


                                                          // The deleted quantity goes back into stock: count 7
                                                          // with delCount 3 becomes 10.
                                                          Pref.child("count").setValue(OneProduceDet.getCount() + finalDelCount);
                                                          BenefitRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                                              @Override
                                                              public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                                  float OldBenefitVal = 0;
                                                                  try {
                                                                      OldBenefitVal = snapshot.getValue(Float.class);
                                                                      // With no benefite stored, unboxing the null throws,
                                                                      // the subtraction is skipped and 0 is written;
                                                                      // otherwise delCount 3, row price 10 and gomla 6
                                                                      // take 12 off the sale's benefite.
                                                                      OldBenefitVal=OldBenefitVal - finalDelCount * (Float.parseFloat("" + price.getText()) - OneProduceDet.getGomla());
                                                                  } catch (NullPointerException ignored) {

                                                                  }

                                                                  float benefite = OldBenefitVal;

                                                                  BenefitRef.setValue(benefite);
                                                                  // The day's all_benfits drops by the same amount,
                                                                  // counted from the value read at the start.
                                                                  AllBenRef.child("all_benfits").setValue(oldAllBen - finalDelCount * (Float.parseFloat("" + price.getText()) - OneProduceDet.getGomla()));


                                                              }

                                                              @Override
                                                              public void onCancelled(@NonNull DatabaseError error) {

                                                              }
                                                          });

                                                      }

                                                      @Override
                                                      public void onCancelled(@NonNull DatabaseError error) {

                                                      }
                                                  });
                                                  // When the deleted quantity empties the sale, the
                                                  // sale node and its benefit entry are removed
                                                  // instead of reduced; the day total still drops.
                                                  if (allSaleCount - finalDelCount == 0) {
                                                      delRef.getParent().getParent().removeValue();
                                                      // all_get drops by delCount times the line's stored
                                                      // price, so 3 × 10 takes 30 off.
                                                      AllgetRef.child("all_get").setValue(oldAllget - finalDelCount * o.getPrice());
                                                      AllBenRef.child("" + o_p.getText()).removeValue();

                                                      dialog.dismiss();

                                                  } else {
                                                      // Otherwise the sale keeps its node, and all_price,
                                                      // all_get and count each drop by the deleted
                                                      // quantity: a sale of count 5 losing 3 keeps count
                                                      // 2.
                                                      delRef.getParent().getParent().child("all_price").setValue(allSaleAllPrice - finalDelCount * o.getPrice());
                                                      AllgetRef.child("all_get").setValue(oldAllget - finalDelCount * o.getPrice());
                                                      delRef.getParent().getParent().child("count").setValue(allSaleCount - finalDelCount);

                                                  }

                                              }

                                              @Override
                                              public void onCancelled(@NonNull DatabaseError error) {

                                              }
                                          });
                                      }

                                      @Override
                                      public void onCancelled(@NonNull DatabaseError error) {

                                      }
                                  });


                                  // The line's own count is lowered from the row's shown count
                                  // right after the benefit read, before the line and sale reads
                                  // return; a full delete leaves 0, which the invoice listener
                                  // then hides.
                                  delRef.child("count").setValue(Float.parseFloat(count.getText().toString()) - finalDelCount);
                                  // The progress bar is hidden here, while the later writes in the
                                  // chain may still be pending.
                                  progressBar.setVisibility(View.GONE);

                              }

                              @Override
                              public void onCancelled(@NonNull DatabaseError error) {

                              }
                          });



                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }
                });


                Button update = v.findViewById(R.id.openUpdateFields);
                update.setVisibility(View.GONE);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();

                return true;
            }
        });


        // Adds items to this existing sale: the activity's id, price, progressBar and count fields
        // are pointed at the new form because AddNewSales reads them.
        addNewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View add_new_view = getLayoutInflater().inflate(R.layout.addiing_dialog, null);

                final ListView IdslistView=add_new_view.findViewById(R.id.idsList);

                TextView name = add_new_view.findViewById(R.id.enter_name);
                // The customer name is hidden because AddNewSales reads the name field only when
                // it has to create the sale node.
                name.setVisibility(View.GONE);
                MainActivity.this.id = add_new_view.findViewById(R.id.enter_product_idd);
                MainActivity.this.id.requestFocus();

                price = add_new_view.findViewById(R.id.enter_price);
                addSaleBtn = add_new_view.findViewById(R.id.addSale);
                progressBar = add_new_view.findViewById(R.id.loadProgressBar);
                enterCountOfSaledProduct = add_new_view.findViewById(R.id.enterCount);
                final ArrayAdapter<String> ArrayCAdapter=new ArrayAdapter<>(MainActivity.this,android.R.layout.simple_list_item_1);

                MainActivity.this.id.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Same suggestion rule as the first add dialog: more than three
                        // characters, and not the length of a just-picked id.
                        if(s.toString().length()>3&&s.toString().length()!=pickedId.length()) {
                            ArrayCAdapter.clear();

                            for (int i=0;i< ids.size();i++){
                                if(ids.get(i).startsWith(""+s.toString())){
                                    ArrayCAdapter.add(ids.get(i));
                                }

                            }
                            IdslistView.setAdapter(ArrayCAdapter);
                        }else {
                            ArrayCAdapter.clear();
                        }

                    }
                });

                IdslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // As in the first dialog, pickedId is set only for the duration of
                        // setText, so the watcher clears the list instead of refilling it.
                        pickedId=ArrayCAdapter.getItem(position);
                        MainActivity.this.id.setText(pickedId);
                        pickedId="";
                        IdslistView.setAdapter(null);
                    }
                });

                builder.setView(add_new_view);
                dialog = builder.create();

               addSaleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        progressBar.setVisibility(View.VISIBLE);
                        // ops is parsed from the row's text, so every item goes into the tapped
                        // sale on DynamicDate's day.
                        AddNewSales(Integer.parseInt(o_p.getText().toString()));

                    }
                });
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();


            }
        });

    }


    /**
     * Adds one product line, or more of the same id, to sale ops of day DynamicDate, then updates
     * the day total, the sale's all_price and count, the sale's and day's benefits and the product
     * stock.
     */
    public void AddNewSales(final int ops) {

        // Reset so that a product not yet on the sale starts from 0.
        OldCountOfSaledId = 0;
        myRef = SalesRef.child("" + DynamicDate);
        // Product keys are looked up with the typed id lowercased. An id that a database key
        // cannot hold names no product.
        if (id.getText().toString().matches(NOT_A_KEY)) {
            Toast.makeText(MainActivity.this, R.string.proNotFound, Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            return;
        }
        // The stock record is read once, and its count and gomla are used for the rest of this
        // add.
        proRef.child("" + id.getText().toString().toLowerCase()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {


                OneProduceDet = new Product_det();
                OneProduceDet = snapshot.getValue(Product_det.class);
                // A missing product and a product whose count is 0 both stop here with the same
                // message.
                if (OneProduceDet == null) {
                    Toast.makeText(MainActivity.this, R.string.proNotFound, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                } else if (OneProduceDet.getCount() == 0) {
                    Toast.makeText(MainActivity.this, R.string.proNotFound, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                } else {


                    final DatabaseReference AllBenefitRef = database.getReference("users").child(uid).child("" + Fr3Name).child("benefits")
                            .child("" + DynamicDate).child("all_benfits");

                    final OneSaleProduct oneSaleProduct = new OneSaleProduct();

                    oneSaleProduct.setId(id.getText().toString());


                    // A missing all_benfits node leaves AllBenefiteOldVal at 0.
                    final ValueEventListener AllBenefitListener = AllBenefitRef.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            AllBenefiteOldVal = 0;
                            if (snapshot.exists()) {
                                AllBenefiteOldVal = snapshot.getValue(Float.class);
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });


                    myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {


                            // A new ops number gets a fresh sale node; an existing one only gets
                            // the item appended. With no name typed, the customer name becomes
                            // "no".
                            if (!snapshot.hasChild("" + ops)) {

                                one_salee.setOps(ops);

                                if (!(name.getText().toString()).matches("")) {
                                    one_salee.setC_name(name.getText().toString());
                                } else {
                                    one_salee.setC_name("no");
                                }

                                one_salee.setTime(date);
                                // The count written here is replaced later by AllCount +
                                // enterCount; for a new sale AllCount is 0, so entering 2 leaves
                                // count 2.
                                one_salee.setCount(1);
                                myRef.child("" + ops).setValue(one_salee);


                            }
                            // all_get and AllCount come from the day snapshot taken before this
                            // item is written, 0 where it has none. The totals below are old
                            // value plus this item.
                            all_get = AllCount = 0;
                            if (snapshot.child("all_get").exists()) {
                                all_get = snapshot.child("all_get").getValue(Float.class);
                            }
                            if (snapshot.child("" + ops).child("count").exists()) {
                                AllCount = snapshot.child("" + ops).child("count").getValue(Float.class);
                            }


                            // From here myRef is the sale node, so myRef.getParent() below is the
                            // day node.
                            myRef = myRef.child("" + ops);
                            final DatabaseReference Sref = myRef.child("saled products");

                            Sref.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    // The line key is the id as typed, not lowercased, and an
                                    // existing line's count is read so the new quantity adds to
                                    // it.
                                    if (snapshot.child("" + id.getText()).child("count").exists()) {
                                        OldCountOfSaledId = snapshot.child("" + id.getText()).child("count").getValue(Integer.class);
                                    }

                                    // Line count 2 plus an entered 3 gives 5, with enterCount 3;
                                    // an empty quantity adds 1.
                                    if (!enterCountOfSaledProduct.getText().toString().matches("")) {
                                        enterCount = Float.parseFloat(enterCountOfSaledProduct.getText().toString());
                                        oneSaleProduct.setCount(enterCount + OldCountOfSaledId);

                                    } else {
                                        oneSaleProduct.setCount((OldCountOfSaledId) + 1);
                                        enterCount = 1;
                                    }


                                    DatabaseReference ref = Sref.child("" + id.getText());
                                    try {
                                        // Float.parseFloat throws on an empty or unparsable price,
                                        // and the catch below turns that into a toast before
                                        // anything is written for the line.
                                        oneSaleProduct.setPrice(Float.parseFloat(price.getText().toString()));

                                        ref.setValue(oneSaleProduct, new DatabaseReference.CompletionListener() {
                                            @Override
                                            public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {


                                                // Read after the line write completes, so the sale's
                                                // totals move only once the line exists.
                                                myRef.child("all_price").addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                                        float ex_all_price = 0;
                                                        // A missing all_price unboxes null and throws,
                                                        // leaving ex_all_price at 0.
                                                        try {
                                                            ex_all_price = dataSnapshot.getValue(Float.class);
                                                        } catch (NullPointerException ignored) {

                                                        }
                                                        // Day total: all_get 100 with price 10 and
                                                        // enterCount 3 gives 130.
                                                        myRef.getParent().child("all_get").setValue(all_get + (oneSaleProduct.getPrice() * enterCount));
                                                        myRef.child("all_price").setValue(ex_all_price + oneSaleProduct.getPrice() * (enterCount));
                                                        // The sale's count is the number of units, so 2
                                                        // units and then 3 more give 5.
                                                        myRef.child("count").setValue(AllCount + enterCount);
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                                    }
                                                });


                                                // Per-sale benefit node under benefits, keyed by the
                                                // same day and ops as the sale.
                                                BenefitRef = database.getReference("users").child(uid).child("" + Fr3Name).child("benefits")
                                                        .child("" + DynamicDate).child("" + ops);

                                                BenefitRef.child("benefite").addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                        float OldVal = 0;
                                                        try {
                                                            OldVal = snapshot.getValue(Float.class);
                                                        } catch (NullPointerException ignored) {

                                                        }

                                                        // Profit of this item is enterCount × (price −
                                                        // gomla), so 3 × (10 − 6) = 12, added to the
                                                        // benefite read for the sale.
                                                        float newVal = enterCount * (oneSaleProduct.getPrice() - OneProduceDet.getGomla());

                                                        OneBenefite oneBenefite = new OneBenefite();
                                                        oneBenefite.setOps(ops);
                                                        oneBenefite.setTime(date);
                                                        oneBenefite.setBenefite(OldVal + newVal);

                                                        // The whole node is replaced by a OneBenefite
                                                        // holding ops, time and the new benefite.
                                                        BenefitRef.setValue(oneBenefite);

                                                        // AllBenefiteOldVal is kept current by the live
                                                        // listener on all_benfits attached above, which
                                                        // goes once this item is written.
                                                        AllBenefitRef.setValue(AllBenefiteOldVal + newVal);
                                                        AllBenefitRef.removeEventListener(AllBenefitListener);
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });


                                                Toast.makeText(MainActivity.this, R.string.saleAdded, Toast.LENGTH_LONG).show();
                                                // Stock is lowered under the product's own
                                                // product_id key, from the count read at lookup: 8
                                                // in stock minus 3 writes 5.
                                                proRef.child("" + OneProduceDet.getProduct_id())
                                                        .child("count").setValue(OneProduceDet.getCount() - enterCount);
                                                // Once the description is copied onto the line, the
                                                // form is cleared and focused for the next item
                                                // while the dialog stays open.
                                                ref.child("description").setValue(OneProduceDet.getDescription(), new DatabaseReference.CompletionListener() {
                                                    @Override
                                                    public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                                                        id.setText("");
                                                        price.setText("");
                                                        enterCountOfSaledProduct.setText("");

                                                        id.requestFocus();
                                                        progressBar.setVisibility(View.GONE);


                                                    }
                                                });
                                            }
                                        });
                                    } catch (Exception e) {
                                        // The progress bar stays visible after this toast.
                                        Toast.makeText(MainActivity.this, "error at add one sale" + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }


                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });


                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    public void getIDS(){


        // The listener is attached only while the list is empty. After that it keeps ids in step
        // with the products node itself, until a branch switch removes it.
        if (ids.size()==0){
           // Kept in idsListener so that the Fr3Name switch can remove it before repointing
           // proRef.
           idsListener = database.getReference("users").child(uid).child(""+Fr3Name).child("products").addValueEventListener(new ValueEventListener() {
               @Override
               public void onDataChange(@NonNull DataSnapshot snapshot) {
                   // Rebuilt from scratch on each change so removed products drop out; only the
                   // keys are kept.
                   ids.clear();

                   for (DataSnapshot dataSnapshot:snapshot.getChildren()){

                       ids.add(dataSnapshot.getKey());
                   }

               }

               @Override
               public void onCancelled(@NonNull DatabaseError error) {

               }
           });
        }
    }

}
