// Stand-in for Realm's io.realm.RealmObject (the Realm database engine, whose native library does not load on a JVM).
package io.realm;

/**
 * Base of the model classes: plain Java classes whose non-static, non-transient fields are the
 * stored columns.
 */
public abstract class RealmObject {
    transient RealmStore realmStore;

    /** Removes this row; inside a transaction, saved at commit. */
    public final void deleteFromRealm() {
        if (realmStore == null)
            throw new IllegalStateException("This object is not managed by a Realm");
        realmStore.remove(this);
    }
}
