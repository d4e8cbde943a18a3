// Part of the stand-in for the Realm database engine (io.realm), whose native library does not load on a JVM.
package io.realm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmFileException;

/**
 * The rows of one realm file, shared by every Realm instance open on it. The file is JSON
 * ({"version", "tables": {class name: [{field: value}]}}), written whole at each commit; with a
 * key it is sealed with AES-256-GCM (key bytes 0-31, bytes 32-63 as associated data), so a wrong
 * key or a damaged file fails to open with RealmFileException.
 */
final class RealmStore {
    private static final Map<String, RealmStore> OPEN = new HashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    private final RealmConfiguration config;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private long version;
    private int refs;

    static RealmStore open(RealmConfiguration config) {
        synchronized (OPEN) {
            RealmStore store = OPEN.get(config.getPath());
            // Only the key is compared here. A configuration that differs in any other way shares
            // the open store without complaint, and one with another key replaces it for later
            // opens. Realm instead throws IllegalArgumentException when two configurations for one
            // open file differ.
            if (store == null || !Arrays.equals(store.config.key, config.key)) {
                store = new RealmStore(config);
                OPEN.put(config.getPath(), store);
            }
            store.refs++;
            return store;
        }
    }

    private RealmStore(RealmConfiguration config) {
        this.config = config;
        if (!config.file.exists()) {
            config.file.getParentFile().mkdirs();
            version = config.schemaVersion;
            save();
            return;
        }
        load();
        if (version > config.schemaVersion)
            throw new RealmException("Provided schema version " + config.schemaVersion + " is less than last set version " + version);
        if (version < config.schemaVersion) {
            writeLock.lock();
            try {
                if (config.migration != null)
                    config.migration.migrate(new Realm(this), version, config.schemaVersion);
                version = config.schemaVersion;
                save();
            } finally {
                writeLock.unlock();
            }
        }
    }

    void release() {
        synchronized (OPEN) {
            if (--refs == 0 && OPEN.get(config.getPath()) == this)
                OPEN.remove(config.getPath());
        }
    }

    synchronized void load() {
        tables.clear();
        try {
            byte[] data = Files.readAllBytes(config.file.toPath());
            if (config.key != null)
                data = seal(Cipher.DECRYPT_MODE, data);
            JSONObject root = new JSONObject(new String(data, StandardCharsets.UTF_8));
            version = root.getLong("version");
            JSONObject stored = root.getJSONObject("tables");
            for (Iterator<String> it = stored.keys(); it.hasNext(); ) {
                String name = it.next();
                Class<?> cls;
                try {
                    cls = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    continue; // a model class dropped from the app
                }
                JSONArray rows = stored.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    RealmObject o = newObject(cls);
                    JSONObject row = rows.getJSONObject(i);
                    for (Field f : fields(cls)) {
                        // A field absent from the row keeps its default, and a stored column with
                        // no field is dropped at the next save. Realm instead throws
                        // RealmMigrationNeededException when the model and the file's schema
                        // differ and no migration covers it.
                        if (row.has(f.getName()))
                            setField(f, o, row.get(f.getName()));
                    }
                    table(cls).add(o);
                }
            }
        } catch (Exception e) {
            throw new RealmFileException("Unable to open a realm at path '" + config.getPath() + "'", e);
        }
    }

    synchronized void save() {
        try {
            JSONObject stored = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
                JSONArray rows = new JSONArray();
                for (RealmObject o : table.getValue()) {
                    JSONObject row = new JSONObject();
                    for (Field f : fields(table.getKey())) {
                        Object v = f.get(o);
                        row.put(f.getName(), v == null ? JSONObject.NULL : v);
                    }
                    rows.put(row);
                }
                stored.put(table.getKey().getName(), rows);
            }
            JSONObject root = new JSONObject().put("version", version).put("tables", stored);
            byte[] data = root.toString().getBytes(StandardCharsets.UTF_8);
            if (config.key != null)
                data = seal(Cipher.ENCRYPT_MODE, data);
            File tmp = new File(config.getPath() + ".tmp");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                out.write(data);
            }
            if (!tmp.renameTo(config.file))
                throw new IOException("cannot replace " + config.file);
        } catch (Exception e) {
            throw new RealmFileException("Unable to write the realm at path '" + config.getPath() + "'", e);
        }
    }

    private byte[] seal(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec key = new SecretKeySpec(config.key, 0, 32, "AES");
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] out = new byte[12];
            new SecureRandom().nextBytes(out);
            cipher.init(mode, key, new GCMParameterSpec(128, out));
            cipher.updateAAD(config.key, 32, 32);
            byte[] sealed = cipher.doFinal(data);
            out = Arrays.copyOf(out, 12 + sealed.length);
            System.arraycopy(sealed, 0, out, 12, sealed.length);
            return out;
        }
        cipher.init(mode, key, new GCMParameterSpec(128, data, 0, 12));
        cipher.updateAAD(config.key, 32, 32);
        return cipher.doFinal(data, 12, data.length - 12);
    }

    synchronized List<RealmObject> table(Class<?> cls) {
        if (config.classes != null && !config.classes.contains(cls))
            throw new IllegalArgumentException(cls.getSimpleName() + " is not part of the schema for this Realm");
        List<RealmObject> table = tables.get(cls);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(cls, table);
        }
        return table;
    }

    synchronized <E extends RealmObject> E create(Class<E> cls, Object primaryKey) {
        checkWrite();
        Field key = null;
        for (Field f : fields(cls)) {
            if (f.isAnnotationPresent(PrimaryKey.class))
                key = f;
        }
        if (key == null)
            throw new RealmException("'" + cls.getSimpleName() + "' has no primary key defined");
        for (RealmObject o : table(cls)) {
            if (compare(get(key, o), primaryKey) == 0)
                throw new RealmException("Primary key value already exists: " + primaryKey);
        }
        E o = cls.cast(newObject(cls));
        setField(key, o, primaryKey);
        table(cls).add(o);
        return o;
    }

    synchronized void remove(RealmObject o) {
        checkWrite();
        table(o.getClass()).remove(o);
        o.realmStore = null;
    }

    /**
     * Reads make no thread check here. Realm throws IllegalStateException when a Realm or its
     * objects are used from a thread other than the one that opened it.
     */
    synchronized <E extends RealmObject> List<E> find(Class<E> cls, Predicate<E> condition) {
        List<E> found = new ArrayList<>();
        for (RealmObject o : table(cls)) {
            if (condition.test(cls.cast(o)))
                found.add(cls.cast(o));
        }
        return found;
    }

    private void checkWrite() {
        if (!writeLock.isHeldByCurrentThread())
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    private RealmObject newObject(Class<?> cls) {
        try {
            Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            RealmObject o = (RealmObject) c.newInstance();
            o.realmStore = this;
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RealmException(cls.getName() + " needs a no-argument constructor");
        }
    }

    static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> cls, String name) {
        for (Field f : fields(cls)) {
            if (f.getName().equals(name))
                return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + cls.getSimpleName());
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RealmException(e.toString());
        }
    }

    /** Sets a stored value, converting JSON numbers to the field's type; a mismatch is left out. */
    private static void setField(Field f, Object o, Object v) {
        Class<?> t = f.getType();
        if (v == JSONObject.NULL)
            v = null;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == int.class || t == Integer.class) v = n.intValue();
            else if (t == long.class || t == Long.class) v = n.longValue();
            else if (t == double.class || t == Double.class) v = n.doubleValue();
            else if (t == float.class || t == Float.class) v = n.floatValue();
        }
        try {
            f.set(o, v);
        } catch (IllegalArgumentException | IllegalAccessException e) {
            // the stored column no longer fits the field: the field keeps its default
        }
    }

    /** Numbers compare by value, other values by their natural order; 0 means equal. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Comparable && b != null && a.getClass() == b.getClass())
            return ((Comparable) a).compareTo(b);
        if (Objects.equals(a, b))
            return 0;
        return a == null ? -1 : 1;
    }
}
