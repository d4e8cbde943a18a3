// Stand-in for Realm's io.realm.RealmMigration (the Realm database engine, whose native library does not load on a JVM).
package io.realm;

/** Called when a realm stored under an older schema version is opened with a newer one. */
public interface RealmMigration {
    void migrate(Realm realm, long oldVersion, long newVersion);
}
