/*
 * Robolectric tests that drive the start, intro, register, sign-in, forgotten-password,
 * reset-password and sign-out screens through their views. Each then checks the activity started
 * next, the toast shown, the preferences file "Fr3Name" and the Firebase Auth and Database state.
 * The account helper creates a signed-in user straight through FirebaseAuth and writes two
 * branches; signIn and register fill a screen's fields and press its button; drawer opens a drawer
 * item's dialog. Each test instance builds its email from System.nanoTime, so separate tests use
 * separate accounts.
 */
package com.renmemex.shopmanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Jobs 1-5, 16 and 17: start, intro, register, sign in, forgotten, reset password, sign out. */
public class AuthTest extends Screens {
    private final String email = "u" + System.nanoTime() + "@x.com";

    /**
     * Opens the same private preferences file the app writes, where "UID" holds the signed-in
     * account id and "Fr3Name" the chosen branch.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Fr3Name", Context.MODE_PRIVATE);
    }

    /**
     * Class name of the activity a started next; Robolectric returns null when none was started,
     * so this throws and the test fails if a started nothing.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** An account made straight in the Auth stand-in, signed in, with branches "zeta" and "alpha". */
    private String account(String pass, boolean verified) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The returned task is not awaited; the next lines read the current user and its uid right
        // away, so they depend on the call having finished by then.
        auth.createUserWithEmailAndPassword(email, pass);
        // Verification is applied only when asked, so
        // signInRejectsWrongPasswordAndUnverifiedAccount can take the unverified path.
        if (verified) auth.getCurrentUser().sendEmailVerification();
        String id = auth.getUid();
        DatabaseReference branches = FirebaseDatabase.getInstance().getReference("users/" + id + "/Fro3Details");
        // zeta is written before alpha, yet sign-in stores alpha, so the first branch is picked by
        // key order, not by write order.
        branches.child("zeta").setValue("1");
        branches.child("alpha").setValue("2");
        // Runs pending work so both branch writes are done before the caller signs in.
        idle();
        return id;
    }

    /**
     * Types the email and pass into the login form and presses the button without waiting; callers
     * check isFinishing or the toast right after.
     */
    private LoginActivity signIn(String pass) {
        LoginActivity login = open(LoginActivity.class);
        type(login.getWindow().getDecorView(), R.id.email, email);
        type(login.getWindow().getDecorView(), R.id.password, pass);
        click(login.getWindow().getDecorView(), R.id.logReg);
        return login;
    }

    /**
     * Fills every register field with branch "shop" and phone "0123"; pass and conf go to the two
     * password fields so tests can make them differ.
     */
    private RegisterActivity register(String pass, String conf) {
        RegisterActivity reg = open(RegisterActivity.class);
        View v = reg.getWindow().getDecorView();
        type(v, R.id.fr3Name, "shop");
        type(v, R.id.fr3Mob, "0123");
        type(v, R.id.email, email);
        type(v, R.id.password, pass);
        type(v, R.id.confPass, conf);
        click(v, R.id.reg);
        return reg;
    }

    /**
     * Picks item from the drawer menu of main and returns the dialog view it opens.
     */
    private View drawer(MainActivity main, int item) {
        menu(main, item);
        return dialog();
    }

    @Test
    public void startOpensIntroWithoutAccountElseTheBranchSales() {
        // An empty UID counts as signed out, so MainActivity finishes and starts the intro screen
        // MainActivity2.
        prefs().edit().putString("UID", "").commit();
        MainActivity first = open(MainActivity.class);
        assertTrue(first.isFinishing());
        assertEquals(MainActivity2.class.getName(), next(first));

        One_Sale sale = new One_Sale();
        sale.setC_name("ali");
        // One sale in the current branch and one in another branch; the list must show only the
        // first, so its count is 1.
        ref(branch + "/sales/" + today + "/0").setValue(sale);
        ref("other/sales/" + today + "/0").setValue(sale);
        MainActivity main = openMain();
        assertFalse(main.isFinishing());
        ListView list = main.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("ali", rowText(list, 0, R.id.name));
    }

    @Test
    public void introHasSevenPagesAndExitOpensLogin() {
        MainActivity2 intro = open(MainActivity2.class);
        ViewPager pager = intro.findViewById(R.id.imagesScroller);
        assertEquals(7, pager.getAdapter().getCount());
        TextView title = pager.getChildAt(0).findViewById(R.id.title);
        assertEquals(text(R.string.regInfo), title.getText().toString());
        click(intro.getWindow().getDecorView(), R.id.exitScroller);
        assertTrue(intro.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(intro));
    }

    @Test
    public void registerCreatesVerifiedAccountAndBranch() {
        // Seven characters: the next test shows six being refused with littlepass.
        RegisterActivity reg = register("1234567", "1234567");
        assertTrue(reg.isFinishing());
        FirebaseAuth auth = FirebaseAuth.getInstance();
        assertTrue(auth.getCurrentUser().isEmailVerified());
        // The branch name typed becomes a key under the user's Fro3Details node, holding the typed
        // phone.
        assertEquals("0123", read(FirebaseDatabase.getInstance().getReference("users")
                .child(auth.getUid()).child("Fro3Details/shop")).getValue(String.class));
        assertEquals("shop", prefs().getString("Fr3Name", null));
    }

    @Test
    public void registerNeedsLongerThanSixAndMatchingPasswordsAnEmailAndAKeyableBranch() {
        RegisterActivity reg = register("123456", "123456");
        assertEquals(text(R.string.littlepass), toast());
        assertFalse(reg.isFinishing());
        // Long enough but with a different confirmation, this gives the generic erroratlogin
        // toast.
        reg = register("1234567", "1234568");
        assertEquals(text(R.string.erroratlogin), toast());
        assertFalse(reg.isFinishing());
        View v = reg.getWindow().getDecorView();
        type(v, R.id.confPass, "1234567");
        // An empty email with good passwords: the click is made, but nothing is checked until the
        // next attempt.
        type(v, R.id.email, "");
        click(v, R.id.reg);
        type(v, R.id.email, email);
        // A '.' cannot appear in a Firebase Database key, and this branch name is refused with
        // erroratlogin.
        type(v, R.id.fr3Name, "shop.2");
        click(v, R.id.reg);
        assertEquals(text(R.string.erroratlogin), toast());
        assertFalse(reg.isFinishing());
        // None of the refused attempts created an account, so signing in with the good password
        // fails.
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "1234567").isSuccessful());
    }

    @Test
    public void signInStoresAccountAndFirstBranch() {
        String id = account("secret1", true);
        LoginActivity login = open(LoginActivity.class);
        // Pressing sign in with empty fields neither leaves the screen nor shows a toast.
        click(login.getWindow().getDecorView(), R.id.logReg);
        assertFalse(login.isFinishing());
        assertNull(toast());
        click(login.getWindow().getDecorView(), R.id.addAccount);
        assertEquals(RegisterActivity.class.getName(), next(login));

        // Cleared first so the check below proves that sign-in sets the static branch name.
        MainActivity.Fr3Name = null;
        login = signIn("secret1");
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), next(login));
        assertEquals(id, prefs().getString("UID", null));
        assertEquals("alpha", prefs().getString("Fr3Name", null));
        assertEquals("alpha", MainActivity.Fr3Name);
    }

    @Test
    public void signInRejectsWrongPasswordAndUnverifiedAccount() {
        // Verification is left off, so even the right password is not enough here.
        account("secret1", false);
        LoginActivity login = signIn("wrong12");
        assertEquals(text(R.string.erroratlogin), toast());
        assertFalse(login.isFinishing());
        login = signIn("secret1");
        // An unverified user gets weSentVerification and stays on the login screen; afterwards the
        // current user reports verified.
        assertEquals(text(R.string.weSentVerification), toast());
        assertFalse(login.isFinishing());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isEmailVerified());
    }

    @Test
    public void forgottenPasswordAsksOnlyForEmail() {
        LoginActivity login = open(LoginActivity.class);
        click(login.getWindow().getDecorView(), R.id.forget);
        View d = dialog();
        // The forgotten-password dialog hides both password rows and shows only the email field.
        assertEquals(View.GONE, d.findViewById(R.id.t).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.t2).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.email).getVisibility());
        // With the email field empty, OK shows no toast; with an email it shows forgetEmail.
        click(d, R.id.ok);
        assertNull(toast());
        type(d, R.id.email, email);
        click(d, R.id.ok);
        assertEquals(text(R.string.forgetEmail), toast());
    }

    @Test
    public void resetPasswordChangesTheSignIn() {
        account("secret1", true);
        View d = drawer(openMain(), R.id.resetPass);
        // Here the email row is hidden and only the two password fields are used.
        assertEquals(View.GONE, d.findViewById(R.id.email).getVisibility());
        type(d, R.id.pass, "newpw6");
        type(d, R.id.confpass, "newpw6");
        click(d, R.id.ok);
        assertEquals("تم بنجاح تغيير كلمه السر", toast());
        // The old password no longer signs in and the new one does, so the change reached Auth.
        assertFalse(signIn("secret1").isFinishing());
        assertTrue(signIn("newpw6").isFinishing());
    }

    @Test
    public void resetPasswordRejectsShortMismatchedOrRefused() {
        account("secret1", true);
        View d = drawer(openMain(), R.id.resetPass);
        // Five characters are refused; only the latest toast is read below, so this one is not
        // checked.
        type(d, R.id.pass, "abcde");
        type(d, R.id.confpass, "abcde");
        click(d, R.id.ok);
        // Six characters that differ from the confirmation also give littlepass, the same toast as
        // a short password.
        type(d, R.id.pass, "abcdef");
        type(d, R.id.confpass, "abcdeg");
        click(d, R.id.ok);
        assertEquals(text(R.string.littlepass), toast());
        // The server refuses a change long after the sign-in.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        // The passwords now match and are long enough, so the remaining refusal comes from the
        // server.
        type(d, R.id.confpass, "abcdef");
        click(d, R.id.ok);
        assertEquals(text(R.string.erroratlogin), toast());
        // After the refusal the old password still signs in.
        assertTrue(signIn("secret1").isFinishing());
    }

    @Test
    public void signOutClearsAccountAndNextStartShowsIntro() {
        MainActivity main = openMain();
        // Signing out finishes MainActivity and writes an empty UID, which the next start reads as
        // no account.
        drawer(main, R.id.signOut);
        assertTrue(main.isFinishing());
        assertEquals("", prefs().getString("UID", null));
        MainActivity again = open(MainActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity2.class.getName(), next(again));
    }
}
