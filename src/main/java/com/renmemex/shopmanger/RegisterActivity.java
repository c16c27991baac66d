/*
 * Sign-up screen. On Register it checks the password length and match, a non-empty email and a
 * branch name usable as a database key, then creates a Firebase Auth account. On success it sends
 * a verification mail, stores the branch name with its mobile number under users/uid/Fro3Details,
 * saves the branch name in shared preferences and in MainActivity.Fr3Name, and closes. The
 * progress bar shows during the attempt and is hidden again on each outcome.
 */
package com.renmemex.shopmanger;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

public class RegisterActivity extends AppCompatActivity {

   private RelativeLayout rlayout ;
   private Animation animation ;
    EditText Fr3Name , mail,pass,confPass,Fr3Mob ;
    FirebaseAuth mAuth ;
    Button Reg ;
    ProgressBar progressBar ;
    FirebaseUser user ;
    /**
     * Preferences file Fr3Name, where the branch name is saved under the key Fr3Name.
     */
    SharedPreferences pref ;
    SharedPreferences.Editor editor ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        pref=getSharedPreferences("Fr3Name",MODE_PRIVATE);
        editor=pref.edit();
        mAuth=FirebaseAuth.getInstance();
        Fr3Name=findViewById(R.id.fr3Name);
        Fr3Name.requestFocus();
        mail=findViewById(R.id.email);
        pass=findViewById(R.id.password);
        confPass=findViewById(R.id.confPass);
        Fr3Mob=findViewById(R.id.fr3Mob);
        rlayout=findViewById(R.id.rlayout);
        Reg=findViewById(R.id.reg);
        progressBar=findViewById(R.id.progressBar);
        Reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Shown at once; each outcome below, success or failure, hides it again.
                progressBar.setVisibility(View.VISIBLE);

                // More than 6 characters: 1234567 passes, while 123456 gets the short-password
                // toast.
                if ((pass.getText().toString().length()>6))
                {
                    // The email must be given, and the branch name becomes a database key, which
                    // cannot hold . # $ [ or ].
                    if (pass.getText().toString().equals(confPass.getText().toString())
                            && !mail.getText().toString().isEmpty()
                            && !Fr3Name.getText().toString().matches(MainActivity.NOT_A_KEY))
                    {
                        // Runs asynchronously; the spinner stays until the callback.
                        mAuth.createUserWithEmailAndPassword(mail.getText().toString(),pass.getText().toString()).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull  Task<AuthResult> task) {
                               if (task.isSuccessful())
                               {
                                   // The verification mail goes out before the branch data is
                                   // written. Its outcome toast arrives later, possibly after this
                                   // screen has closed.
                                   verify();
                                   // store the branch name with its mobile number
                                   FirebaseDatabase.getInstance().getReference("users").child(""+mAuth.getUid()).child("Fro3Details").child(""+Fr3Name.getText().toString()).setValue(""+Fr3Mob.getText());
                                   editor.putString("Fr3Name",""+Fr3Name.getText()) ;
                                   // Also set in MainActivity.Fr3Name, so screens that build paths
                                   // from it, such as ProductManager, use the new branch at once.
                                   MainActivity.Fr3Name = ""+Fr3Name.getText();
                                   editor.apply();
                                   // apply queues the write in the background; commit then writes
                                   // synchronously and blocks until the value is stored.
                                   editor.commit() ;
                                   progressBar.setVisibility(View.GONE);
                                   Toast.makeText(RegisterActivity.this,R.string.weSentVerification,Toast.LENGTH_LONG).show();
                                   finish();

                               }
                               else
                               {
                                   // Any failure from account creation shows the same general
                                   // error toast.
                                   Toast.makeText(RegisterActivity.this,R.string.erroratlogin,Toast.LENGTH_LONG).show();
                                   progressBar.setVisibility(View.GONE);

                               }
                            }
                        });
                    }
                    else
                    {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(RegisterActivity.this,R.string.erroratlogin,Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(RegisterActivity.this,R.string.littlepass,Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Sends a verification mail to the signed-in user, which after a successful creation is the
     * new account. With no user, or a runtime exception from the call, only a toast is shown.
     */
    public void verify()
    {
        user = mAuth.getCurrentUser() ;
        try {if (user!=null)
        {
            user.sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull  Task<Void> task) {
                    // The toast on completion tells whether the mail was sent.
                    Toast.makeText(RegisterActivity.this,task.isSuccessful()?R.string.weSentVerification:R.string.erroratlogin,Toast.LENGTH_LONG).show();
                }
            });
        }
        else
        {
            Toast.makeText(RegisterActivity.this,R.string.erroratlogin,Toast.LENGTH_LONG).show();
        }}
        catch (RuntimeException e)
        {
            Toast.makeText(RegisterActivity.this,"email not sigin in",Toast.LENGTH_LONG).show();
        }
    }
}
