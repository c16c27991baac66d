// Stand-in for Firebase Auth's AuthResult: what a sign-in or sign-up gives on success.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {}
}
