// Stand-in for Realm's io.realm.Sort (the Realm database engine, whose native library does not load on a JVM).
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
