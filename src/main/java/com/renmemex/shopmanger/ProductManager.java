/*
 * Lists the products of the signed-in user's current branch from the Firebase Realtime Database at
 * users/uid/branch/products, and lets the user add, inspect, update and search them. getItems
 * attaches a live listener that refills the shared dets and ids lists and rebinds the adapter;
 * each later call swaps it for a listener with a new filter. A row tap reads one product once into
 * a detail dialog, a long press writes changed fields, and onClick opens the add form, which
 * checks the new id against ids. Row taps read through myRef, which getItems sets in onCreate.
 */
package com.renmemex.shopmanger;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ProductManager extends BaseActiviy implements View.OnClickListener{


    /**
     * Wraps the same dets list, so whatever getItems puts in dets is what the rows show.
     */
    ProductAdapter adapter;
    ListView list   ;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Overwritten by each row-tap read with the product shown in the detail dialog.
     */
    Product_det det ;
    /**
     * Shared by the add form and the search dialog; each use sets its own view before create, so
     * the latest setView decides what the next dialog shows.
     */
    AlertDialog.Builder builder;
    Button Addbutton,search ;

    /**
     * Add-form fields, reassigned to the new form's views every time onClick opens it.
     */
    EditText id,description,PGprice,Bprice,count,AllGprice ;

    /**
     * The products node of the current uid and branch. getItems rebuilds it and attaches its
     * listener here, the add form writes through it, and row taps read single products from it.
     */
    DatabaseReference myRef ;
    /**
     * One object reused for every add: each Add press overwrites all its fields before writing it.
     */
    Product_det dett ;
    View VV ;
    /**
     * Products left after the current filter; the adapter shares this list.
     */
    ArrayList<Product_det> dets;
    /**
     * Ids of every product in the latest snapshot, filtered or not, used to reject duplicate ids
     * on add.
     */
    ArrayList<String> ids ;
    /**
     * Live listener from the latest getItems call; null until the first call.
     */
    ValueEventListener itemsListener;

    TextView p_idd,descriptionn,Gpricee,Bpricee,countt,timee   ;
    AdView adView ;
    InterstitialAd interstitialAd ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.produt_bar);

        swipeRefreshLayout=findViewById(R.id.swiperefresh);
        adView = findViewById(R.id.adView) ;
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is made visible when an ad loads and hidden again when it is closed.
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
        // The interstitial is shown as soon as it finishes loading, through displayInterstitialAd.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.Interstitial_ad_Uint_id));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest1);
        interstitialAd.setAdListener(new AdListener()
        {

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                displayInterstitialAd();
            }
        });

        list = findViewById(R.id.products_list_view);
        search=findViewById(R.id.search);



        search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                search();
            }
        });
        // Both lists are created before the adapter wraps dets and before getItems fills them.
        dets=new ArrayList<>();
        ids=new ArrayList<>();
        det=new Product_det() ;




        dett = new Product_det() ;
        Addbutton=findViewById(R.id.dialogAdding);
        Addbutton.setOnClickListener(this);
        builder = new AlertDialog.Builder(this);
        // ArrayAdapter keeps this list object itself, so adapter.clear() in getItems empties dets
        // too.
        adapter = new ProductAdapter(this,R.layout.list_item_products,dets);

        // Pull to refresh always reloads the unfiltered list, dropping any search filter.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getItems("all","");
            }
        });
        // First load; it also sets myRef, which the row-tap handler below reads from.
        getItems("all","");

        // A tap opens a detail dialog and fetches that product once, by the id printed in the
        // tapped row.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


            AlertDialog.Builder builder =new AlertDialog.Builder(ProductManager.this);
            View V=getLayoutInflater().inflate(R.layout.products_data_dialog,null);
            p_idd=V.findViewById(R.id.pro_data_id);
            descriptionn=V.findViewById(R.id.pro_data_description);
            Gpricee=V.findViewById(R.id.pro_data_saled_price);
            Bpricee=V.findViewById(R.id.pro_data_buy_price);
            countt=V.findViewById(R.id.pro_data_count);
            timee=V.findViewById(R.id.pro_data_time);

            // The adapter filled this text from getProduct_id, which is also the child key the add
            // form stores each product under.
            TextView temp=view.findViewById(R.id.pro_idd);
                myRef.child(temp.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener()
            {
                @Override
                public void onDataChange(@NonNull  DataSnapshot snapshot) {
                    // This read finishes after the dialog is already shown, so the fields start
                    // blank and fill in when the data returns. A product removed meanwhile leaves
                    // them blank.
                    det=snapshot.getValue(Product_det.class);
                    if (det == null) return;
                    p_idd.setText(""+det.getProduct_id());
                    descriptionn.setText(""+det.getDescription());
                    Gpricee.setText(""+det.getGomla());
                    Bpricee.setText(""+det.getBe3());
                    countt.setText(""+det.getCount());
                    timee.setText(""+det.getTime());
                }

                @Override
                public void onCancelled(@NonNull  DatabaseError error) {
                   // A failed read leaves the dialog fields blank and shows the error on the
                   // masterrr view.
                   Snackbar.make(findViewById(R.id.masterrr),error.getMessage(),Snackbar.LENGTH_LONG).show();
                }
                });
                builder.setView(V);
                AlertDialog dialog=builder.create();
                // A transparent window background lets only the dialog layout's own background
                // show.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
          }
        });
    // A long press opens the options dialog in update mode: the delete button is hidden, and the
    // update button and fields are shown.
    list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            AlertDialog.Builder builder =new AlertDialog.Builder(ProductManager.this);
             VV=getLayoutInflater().inflate(R.layout.options_dialog,null);
             builder.setView(VV);

            AlertDialog alertDialog=builder.create();

            // The product id is read from the pressed row's text when Update is pressed.
            TextView proIdForUpdate =view.findViewById(R.id.pro_idd);
            Button delete=VV.findViewById(R.id.delete);
            delete.setVisibility(View.GONE);
            Button UpdateRecord=VV.findViewById(R.id.openUpdateFields);
            UpdateRecord.setVisibility(View.VISIBLE);
            LinearLayout UpdateData=VV.findViewById(R.id.UpdateMasterrr);
            UpdateData.setVisibility(View.VISIBLE);

            EditText Udiscription=VV.findViewById(R.id.Update_pro_description);
            EditText Ucount=VV.findViewById(R.id.Update_pro_count);
            EditText UGprice=VV.findViewById(R.id.Update_pro_Gprice);
            EditText UBprice=VV.findViewById(R.id.Update_pro_Bprice);
            // Each filled field is written to its own child key of the product, and empty fields
            // keep their stored value. For example, filling only count with 12 writes the number
            // 12 to count and nothing else.
            UpdateRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        if (!(Udiscription.getText().toString().isEmpty())&&Udiscription.getText().toString().length()!=0)// if the discription empty i will not correct it
                        {
                            // The path is built anew here, but it is the same path getItems
                            // listens on, so each write also refreshes the list through that
                            // listener.
                            FirebaseDatabase.getInstance().getReference("users").child(MainActivity.uid).child(""+MainActivity.Fr3Name).child("products").child(proIdForUpdate.getText().toString()).child("description").setValue(Udiscription.getText().toString());
                        }
                        if (!(Ucount.getText().toString().isEmpty())&&Ucount.getText().toString().length()!=0)
                        {
                            // Float.parseFloat throws on text that is not a number: the catch below
                            // reports it, and writes already sent earlier in this click stay sent.
                            // A count of 0 leads getItems to remove the product.
                            FirebaseDatabase.getInstance().getReference("users").child(MainActivity.uid).child(""+MainActivity.Fr3Name).child("products").child(proIdForUpdate.getText().toString()).child("count").setValue(Float.parseFloat(Ucount.getText().toString()));
                        }
                        if (!(UGprice.getText().toString().isEmpty())&&UGprice.getText().toString().length()!=0)
                        {
                            FirebaseDatabase.getInstance().getReference("users").child(MainActivity.uid).child(""+MainActivity.Fr3Name).child("products").child(proIdForUpdate.getText().toString()).child("gomla").setValue(Float.parseFloat(UGprice.getText().toString()));
                        }
                        if (!(UBprice.getText().toString().isEmpty())&&UBprice.getText().toString().length()!=0)
                        {
                            FirebaseDatabase.getInstance().getReference("users").child(MainActivity.uid).child(""+MainActivity.Fr3Name).child("products").child(proIdForUpdate.getText().toString()).child("be3").setValue(Float.parseFloat(UBprice.getText().toString()));
                        }
                        // Reached only when every filled number parsed; on a parse error the
                        // dialog stays open.
                        alertDialog.dismiss();
                    }
                    catch (NumberFormatException e)
                    {
                        Toast.makeText(ProductManager.this, R.string.input_error, Toast.LENGTH_LONG).show();
                    }
                }
            });
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            // Returning true marks the long press as handled, so no item click follows it.
            return true;
        }
    });
    }

    /**
     * Opens the add-product form, built from a new layout each time.
     */
    @Override
    public void onClick(View view)// here the purpase is adding
    {
        View V =getLayoutInflater().inflate(R.layout.add_product,null);
        id=V.findViewById(R.id.new_pro_id);
        description=V.findViewById(R.id.new_pro_description);
        PGprice=V.findViewById(R.id.new_pro_Gprice);
        AllGprice=V.findViewById(R.id.AllGprice);
        Bprice=V.findViewById(R.id.new_pro_Bprice);
        count=V.findViewById(R.id.new_pro_count);
        Button add=V.findViewById(R.id.new_pro_addPRO);
        // Typing a total price fills the unit price field from that total and the count.
        AllGprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                if (count.getText().toString().length()!=0)
                {
                    if (editable.toString().length()!=0)
                    {
                        // Unit price is total divided by count, e.g. 150 / 10 gives 15.0. A count
                        // of 0 gives Infinity, because this is float division. While either is
                        // not yet a number (a lone "."), there is no unit price.
                        try {
                            PGprice.setText(""+(Float.parseFloat(editable.toString())/Float.parseFloat(count.getText().toString())));
                        } catch (NumberFormatException e) {
                            PGprice.setText("");
                        }
                    }
                }
                else
                {
                    // With no count there is nothing to divide by, so the total just typed is
                    // wiped along with any unit price; the count has to be entered first.
                    Toast.makeText(ProductManager.this,R.string.enterCounBefore,Toast.LENGTH_LONG).show();
                    editable.clear();
                    PGprice.setText("");
                }
            }
        });
        builder.setView(V);
        AlertDialog alertDialog=builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set to the products node of the current uid and branch, the same node getItems builds.
        myRef=FirebaseDatabase.getInstance().getReference("users").child(MainActivity.uid).child(""+MainActivity.Fr3Name).child("products");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Day-month-year without zero padding, such as 5-3 followed by the four-digit
                    // year. The en locale keeps Western digits whatever the device language.
                    String s = new SimpleDateFormat("d-M-yyyy", Locale.forLanguageTag("en")).format(Calendar.getInstance().getTime());
                    // Ids are lowercased, so AB1 and ab1 become the same key, and the id search
                    // compares against lowercase ids.
                    dett.setProduct_id(id.getText().toString().toLowerCase());
                    dett.setDescription(description.getText().toString());
                    // An empty or non-numeric count or price throws NumberFormatException, caught
                    // below, before anything is written.
                    dett.setCount(Float.parseFloat(count.getText().toString()));
                    dett.setGomla(Float.parseFloat(PGprice.getText().toString()));
                    dett.setBe3(Float.parseFloat(Bprice.getText().toString()));
                    dett.setTime(s);


                    // Linear scan of every id from the latest snapshot. ids is filled whatever the
                    // search filter, so a duplicate is caught even when it is hidden from the
                    // list.
                    boolean CheckIds = false;
                    for (int i = 0; i < ids.size(); i++) {
                        if (dett.getProduct_id().equals(ids.get(i))) {
                            CheckIds = true;
                            break;
                        }
                    }
                    // A new id is written under its own key and the form closes; a duplicate keeps
                    // the form open with a toast.
                    if (!CheckIds) {
                        myRef.child("" + dett.getProduct_id()).setValue(dett);
                        alertDialog.dismiss();
                    }
                else
                    Toast.makeText(getApplicationContext(),R.string.id_found,Toast.LENGTH_LONG).show();

                }
                catch (Exception e)
                {
                    // Any failure, number parsing included, is logged and reported, and the form
                    // stays open.
                    e.printStackTrace();
                    Toast.makeText(ProductManager.this, "sorry input have error", Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Fills the drawer fields inherited from BaseActiviy and registers this activity for
     * navigation clicks; the drawer header shows a label followed by MainActivity.Fr3Name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewContent = getWindow().getDecorView() ;
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View header=navigationView.getHeaderView(0);
        TextView fro=header.findViewById(R.id.fr3Name);
        fro.setText("\u0641\u0631\u0639 : "+MainActivity.Fr3Name);
    }
    /**
     * Shows the interstitial only once it has loaded; it is called from the ad's onAdLoaded, so it
     * shows right after loading.
     */
    public void displayInterstitialAd()
    {
        if (interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }
    /**
     * A txt of "all" lists every product. Otherwise type "description" keeps descriptions
     * containing txt, type "id" keeps ids starting with txt, and any other type shows none.
     * Example: txt ab with type id keeps ab1 and abc but not xab, and AB matches no id saved by
     * the lowercasing add form. An empty txt with either type keeps every product, since contains
     * and startsWith both accept it.
     */
    public void getItems(String txt,String type)
    {  // The listener of the previous call is removed, so only this call's filter fills the list.
        if (itemsListener != null) myRef.removeEventListener(itemsListener);
        // Rebuilt only after the old listener is removed, so the removal targets the reference
        // that listener was added on.
        myRef = FirebaseDatabase.getInstance().getReference("users").child(MainActivity.uid).child(""+MainActivity.Fr3Name).child("products");
        // The spinner runs until the listener's first data or error.
        swipeRefreshLayout.setRefreshing(true);

        // The listener stays until the next call, so later changes in the products node refill
        // the shared lists with this call's filter.
        itemsListener = myRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull  DataSnapshot snapshot)
                {
                    // The adapter shares dets, so this empties dets; ids is cleared too, so both
                    // lists reflect only this snapshot.
                    adapter.clear();
                    ids.clear();
                    dets.clear();
                    for (DataSnapshot data : snapshot.getChildren()) {

                        // Each child of the products node is mapped to a Product_det.
                        Product_det tmp = data.getValue(Product_det.class);
                        // ids holds every product, filtered or not, for the duplicate check on add.
                        ids.add(tmp.getProduct_id());
                        if(txt.equals("all"))
                        {
                            dets.add(tmp);
                            // products that ran out are removed from the database
                            if(tmp.getCount()==0)
                            {
                                // Removal changes the node, so this listener fires again. The
                                // product still shows from this snapshot and is gone after that
                                // next callback. Only the all view removes products, so filtered
                                // searches keep zero-count ones.
                                myRef.child(""+tmp.getProduct_id()).removeValue();
                            }

                        }
                        else
                        {
                            if(type.equals("description"))
                            {
                                // Case-sensitive substring match.
                                if(tmp.getDescription().contains(txt))
                                {
                                    dets.add(tmp);
                                }
                            }
                            else
                            {
                                if(type.equals("id"))
                                {
                                    if(tmp.getProduct_id().startsWith(txt))
                                    {
                                        dets.add(tmp);
                                    }
                                }
                            }
                        }
                    }
                    // Reattaching the adapter redraws the list from its first row.
                    list.setAdapter(adapter);
                    swipeRefreshLayout.setRefreshing(false);

                }

            @Override
            public void onCancelled(@NonNull  DatabaseError error) {
                // On a cancelled read the spinner stops and the lists keep their previous
                // contents.
                swipeRefreshLayout.setRefreshing(false);
                Snackbar.make(findViewById(R.id.masterrr),error.getMessage(),Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the search dialog. The search button does nothing until a radio choice attaches its
     * handler, and each new choice replaces the previous one. Get all reloads the full list but
     * leaves the dialog open.
     */
    public void search()
    {
        View V =getLayoutInflater().inflate(R.layout.search_dialog,null);
        builder.setView(V);
        RadioGroup radioGroup =V.findViewById(R.id.radioGroub);
        final EditText search =V.findViewById(R.id.enter_search);
        final Button searchBtn =V.findViewById(R.id.btnSearch);
        Button getAllProducts =V.findViewById(R.id.btnGetAll);
        final AlertDialog dialog =builder.create();
        getAllProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                getItems("all","");
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Radio ids not listed here leave the search button's handler unchanged.
                switch (i)
                {
                    case R.id.description:
                        searchBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                // The dialog closes right after the filtered load starts; results
                                // arrive later through the listener.
                                getItems(search.getText().toString(),"description");
                                dialog.dismiss();

                            }
                        });
                        break;
                    case R.id.product_id:
                        searchBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view)
                            {
                                getItems(search.getText().toString(),"id");
                                dialog.dismiss();
                            }
                        });
                        break;
                }
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }




}
