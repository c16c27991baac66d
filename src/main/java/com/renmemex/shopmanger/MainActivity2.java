/*
 * Shows a full-screen pager of images whose pages come from imagesAdapter. The exit button closes
 * this screen and opens the login screen in its place.
 */
package com.renmemex.shopmanger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

public class MainActivity2 extends AppCompatActivity {
   ImageButton floatingActionButton;
    private ViewPager viewPager;
    private imagesAdapter imagesAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main2);
        // The fullscreen flag hides the status bar while the pager is shown.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        viewPager= findViewById(R.id.imagesScroller);
        imagesAdapter=new imagesAdapter(this);
        viewPager.setAdapter(imagesAdapter);
        floatingActionButton= findViewById(R.id.exitScroller);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing first keeps this screen off the back stack, so Back from login does
                // not return to the pager.
                finish();
                startActivity(new Intent(MainActivity2.this,LoginActivity.class));
            }
        });
    }
}
