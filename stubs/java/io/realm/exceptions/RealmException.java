// Stand-in for Realm's io.realm.exceptions.RealmException (the Realm database engine, whose native library does not load on a JVM).
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    /**
     * Only the message form exists here; Realm's RealmException also has a constructor that takes
     * a cause.
     */
    public RealmException(String message) {
        super(message);
    }
}
