// Stand-in for Firebase Auth's FirebaseUser: one in-memory account.
package com.google.firebase.auth;

import android.os.SystemClock;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.UUID;

public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private String password;
    private boolean emailVerified;
    private long signedInAt;

    FirebaseUser(String password) {
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public synchronized boolean isEmailVerified() {
        return emailVerified;
    }

    /** There is no mailbox: sending the mail counts as the user following its link. */
    public synchronized Task<Void> sendEmailVerification() {
        emailVerified = true;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> updatePassword(String newPassword) {
        if (newPassword == null || newPassword.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("Password must not be empty"));
        }
        if (SystemClock.elapsedRealtime() - signedInAt > RECENT_MILLIS) {
            return Tasks.forException(new IllegalStateException("This operation requires recent authentication"));
        }
        password = newPassword;
        return Tasks.forResult(null);
    }

    /** A password change needs a sign-in within the last five minutes. */
    private static final long RECENT_MILLIS = 5 * 60 * 1000;

    synchronized void signedIn() {
        signedInAt = SystemClock.elapsedRealtime();
    }

    synchronized boolean hasPassword(String candidate) {
        return password.equals(candidate);
    }
}
