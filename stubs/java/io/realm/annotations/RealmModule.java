// Stand-in for Realm's io.realm.annotations.RealmModule (the Realm database engine, whose native library does not load on a JVM).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names the model classes a realm opened with this module may hold. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    /**
     * This has no default here, unlike Realm, where it defaults to empty.
     */
    Class<?>[] classes();
}
