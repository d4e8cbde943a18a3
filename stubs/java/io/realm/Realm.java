// Stand-in for Realm's io.realm.Realm (the Realm database engine, whose native library does not load on a JVM).
package io.realm;

import java.io.Closeable;

/**
 * An open realm file. Rows are plain Java objects shared by every instance on the same file;
 * changes made inside a transaction are written to the file at commitTransaction.
 */
public class Realm implements Closeable {
    private final RealmStore store;
    private boolean closed = false;

    public interface Transaction {
        void execute(Realm realm);
    }

    Realm(RealmStore store) {
        this.store = store;
    }

    /** Opens (creating it if needed) the configured file; RealmFileException when it can't be read. */
    public static Realm getInstance(RealmConfiguration configuration) {
        // Each call builds a new Realm over the shared store, unlike Realm, which returns the
        // thread's cached instance.
        return new Realm(RealmStore.open(configuration));
    }

    public void beginTransaction() {
        checkOpen();
        store.writeLock.lock();
    }

    public void commitTransaction() {
        try {
            store.save();
        } finally {
            store.writeLock.unlock();
        }
    }

    /** Drops the transaction's changes by reading the file again. */
    public void cancelTransaction() {
        try {
            store.load();
        } finally {
            store.writeLock.unlock();
        }
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    /** A new row with its @PrimaryKey field set to primaryKeyValue, which must be unique. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        // No transaction is checked here, unlike Realm, which throws IllegalStateException outside
        // one.
        return store.create(clazz, primaryKeyValue);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        store.table(clazz);
        return new RealmQuery<>(store, clazz);
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            store.release();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    private void checkOpen() {
        if (closed)
            throw new IllegalStateException("This Realm instance has already been closed");
    }
}
