// Stand-in for Firebase Auth's FirebaseAuth: email/password accounts kept in memory for the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser current;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        notEmpty(email);
        // Any non-empty password is accepted here, unlike Firebase Auth, which fails the task for
        // one shorter than six characters; the email's format is not checked here either.
        notEmpty(password);
        if (accounts.containsKey(email)) {
            return Tasks.forException(new IllegalStateException("The email address is already in use"));
        }
        current = new FirebaseUser(password);
        current.signedIn();
        accounts.put(email, current);
        return Tasks.forResult(new AuthResult());
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        notEmpty(email);
        notEmpty(password);
        FirebaseUser user = accounts.get(email);
        if (user == null || !user.hasPassword(password)) {
            return Tasks.forException(new IllegalArgumentException("Unknown email or wrong password"));
        }
        current = user;
        current.signedIn();
        return Tasks.forResult(new AuthResult());
    }

    /** There is no mailbox, so the mail changes nothing. */
    public Task<Void> sendPasswordResetEmail(String email) {
        notEmpty(email);
        return Tasks.forResult(null);
    }

    /** Like Firebase Auth, an empty email or password is refused at the call. */
    private static void notEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }

    public synchronized FirebaseUser getCurrentUser() {
        return current;
    }

    public synchronized String getUid() {
        return current == null ? null : current.getUid();
    }
}
