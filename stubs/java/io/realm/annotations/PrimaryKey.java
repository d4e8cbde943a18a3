// Stand-in for Realm's io.realm.annotations.PrimaryKey (the Realm database engine, whose native library does not load on a JVM).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the field that Realm.createObject(Class, key) sets and keeps unique. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
