// Stand-in for Realm's io.realm.RealmResults (the Realm database engine, whose native library does not load on a JVM).
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** The rows a query found, as they were when it ran. */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Class<E> clazz;
    private final List<E> rows;

    RealmResults(Class<E> clazz, List<E> rows) {
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    public E get(int index) {
        return rows.get(index);
    }

    @Override
    public int size() {
        return rows.size();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Field f = RealmStore.field(clazz, fieldName);
        int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
        List<E> sorted = new ArrayList<>(rows);
        sorted.sort((a, b) -> sign * RealmStore.compare(RealmStore.get(f, a), RealmStore.get(f, b)));
        // The sorted copy is a fixed list, like the rows it came from, whereas Realm's sorted
        // results stay live and follow later commits.
        return new RealmResults<>(clazz, sorted);
    }
}
