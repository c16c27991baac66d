/*
 * Signs a user in with email and password and lets them open registration or request a
 * password-reset email. A successful sign-in passes only if the email is verified. The user id is
 * then saved to memory and preferences, and the first entry under the user's Fro3Details node is
 * read for the shop name before MainActivity opens. An unverified account gets the verification
 * mail again instead. The progress bar is shown on each sign-in attempt and hidden on every
 * outcome.
 */
package com.renmemex.shopmanger;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class LoginActivity extends AppCompatActivity {
    Button logReg,addAcc;
    EditText mail,pass;
    FirebaseAuth mAuth;
    FirebaseUser user;
    private TextView forget;
    ProgressBar progressBar;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.login_activity);
        pref = getSharedPreferences("UID", Context.MODE_PRIVATE);
        // The second assignment replaces the first, so the editor writes both the UID and Fr3Name
        // keys into the preferences file named Fr3Name.
        pref = getSharedPreferences("Fr3Name", Context.MODE_PRIVATE);
        editor = pref.edit();
        forget= findViewById(R.id.forget);
        mAuth =FirebaseAuth.getInstance();
        progressBar=findViewById(R.id.progressBar);
        pass= findViewById(R.id.password);
        mail= findViewById(R.id.email);
        mail.requestFocus();
        addAcc= findViewById(R.id.addAccount);
        logReg=findViewById(R.id.logReg);
        logReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before the empty check. The callbacks in signIn hide it again, or the
                // else when a field is empty.
                progressBar.setVisibility(View.VISIBLE);
                if (!mail.getText().toString().isEmpty()&&!pass.getText().toString().isEmpty())
                signIn();
                else progressBar.setVisibility(View.INVISIBLE);
            }
        });
        addAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
            }
        });
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder=new AlertDialog.Builder(LoginActivity.this);
                View forgetView= getLayoutInflater().inflate(R.layout.re_get_acc,null);
                // The two password inputs are hidden because this layout is shared with the
                // change-password dialog, and only the email field applies here.
                TextInputLayout t=forgetView.findViewById(R.id.t);
                TextInputLayout t2=forgetView.findViewById(R.id.t2);
                t.setVisibility(View.GONE);
                t2.setVisibility(View.GONE);
                EditText emaill=forgetView.findViewById(R.id.email);

                Button ok=forgetView.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                            // The toast appears at once and does not wait for the request's
                            // outcome. An empty email sends nothing.
                            if (emaill.getText().toString().isEmpty()) return;
                            mAuth.sendPasswordResetEmail(emaill.getText().toString());
                            Toast.makeText(LoginActivity.this, R.string.forgetEmail, Toast.LENGTH_LONG).show();
                    }
                });
                builder.setView(forgetView);

                AlertDialog dialog=builder.create();
                // A transparent window background means only what the inflated layout draws is
                // visible.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();

            }
        });
    }

    public void signIn(){
        // Runs only when both fields are non-empty; the outcome arrives later in the completion
        // listener.
        mAuth.signInWithEmailAndPassword(mail.getText().toString(),pass.getText().toString()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // The current user is read after the task completes, since before that it may be
                // null or a previous user.
                user=mAuth.getCurrentUser();
                if(task.isSuccessful()){
                    // Only a verified email opens the main screen; an unverified one leads to
                    // verify below.
                    if (user.isEmailVerified()) {
                        MainActivity.uid = mAuth.getUid();
                        editor.putString("UID",mAuth.getUid());
                        editor.apply();
                        editor.commit();
                        // A single-value read fetches the shop list once without a lasting
                        // listener.
                        FirebaseDatabase.getInstance().getReference("users").child(""+mAuth.getUid()).child("Fro3Details").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()){
                                    // only the first shop entry is used
                                    for (DataSnapshot d:snapshot.getChildren()){
                                        // The first child's key is taken as the shop name and
                                        // saved in memory and preferences.
                                        MainActivity.Fr3Name=d.getKey();
                                        editor.putString("Fr3Name",d.getKey());
                                        editor.apply();
                                        editor.commit();
                                        break;
                                    }
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                        progressBar.setVisibility(View.INVISIBLE);
                        // MainActivity starts right after the read is requested, without waiting
                        // for it, so Fr3Name is set whenever the read completes.
                        finish();
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    }
                    else {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(LoginActivity.this, R.string.weSentVerification, Toast.LENGTH_SHORT).show();
                        verify();
                    }
                }else {
                    // A failed sign-in only shows a message and stops the progress bar.
                    Toast.makeText(LoginActivity.this, R.string.erroratlogin, Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    /**
     * Resends the verification mail to the current user. The toast on completion tells whether the
     * send succeeded.
     */
    public void verify(){
        user=mAuth.getCurrentUser();
        try {
            // A null current user means there is nothing to send to, so only the error toast is
            // shown.
            if (user != null) {
                user.sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Toast.makeText(LoginActivity.this, task.isSuccessful() ? R.string.weSentVerification : R.string.erroratlogin, Toast.LENGTH_LONG).show();
                    }
                });
            }
            else {
                Toast.makeText(this, R.string.erroratlogin, Toast.LENGTH_LONG).show();
            }
        }catch (RuntimeException e){
            Toast.makeText(this, "email not sigin in", Toast.LENGTH_LONG).show();
        }
    }
}
