// Stand-in for Realm's io.realm.exceptions.RealmFileException (the Realm database engine, whose native library does not load on a JVM).
package io.realm.exceptions;

/** The realm file cannot be read: missing access, damaged, or encrypted with another key. */
public class RealmFileException extends RuntimeException {
    /**
     * This carries no Kind, unlike Realm's, which reports one through getKind.
     */
    public RealmFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
