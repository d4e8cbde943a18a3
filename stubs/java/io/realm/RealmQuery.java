// Stand-in for Realm's io.realm.RealmQuery (the Realm database engine, whose native library does not load on a JVM).
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final RealmStore store;
    private final Class<E> clazz;
    private Predicate<E> condition = o -> true;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return and(fieldName, v -> RealmStore.compare(v, value) == 0);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Object value) {
        return and(fieldName, v -> RealmStore.compare(v, value) != 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        // A non-numeric field matches no row here, unlike Realm, which throws
        // IllegalArgumentException.
        return and(fieldName, v -> v instanceof Number && RealmStore.compare(v, value) > 0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(clazz, store.find(clazz, condition));
    }

    public E findFirst() {
        List<E> found = store.find(clazz, condition);
        return found.isEmpty() ? null : found.get(0);
    }

    private RealmQuery<E> and(String fieldName, Predicate<Object> test) {
        Field f = RealmStore.field(clazz, fieldName);
        condition = condition.and(o -> test.test(RealmStore.get(f, o)));
        return this;
    }
}
