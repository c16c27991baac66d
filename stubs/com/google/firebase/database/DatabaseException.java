// Stand-in for Firebase Realtime Database's DatabaseException: thrown for a path it cannot hold.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
