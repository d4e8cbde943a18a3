// Stand-in for Realm's io.realm.RealmConfiguration (the Realm database engine, whose native library does not load on a JVM).
package io.realm;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import io.realm.annotations.RealmModule;

public class RealmConfiguration {
    final File file;
    final byte[] key;
    final long schemaVersion;
    final RealmMigration migration;
    final Set<Class<?>> classes;

    private RealmConfiguration(Builder b) {
        file = new File(b.directory, b.name);
        key = b.key;
        schemaVersion = b.schemaVersion;
        migration = b.migration;
        classes = b.classes;
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public static class Builder {
        private File directory;
        private String name = "default.realm";
        private byte[] key;
        private long schemaVersion = 0;
        private RealmMigration migration;
        private Set<Class<?>> classes;

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** A 64-byte key: the file is then encrypted and authenticated with it. */
        public Builder encryptionKey(byte[] key) {
            if (key == null || key.length != 64)
                throw new IllegalArgumentException("The provided key must be 64 bytes");
            this.key = key.clone();
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            // Negative versions are accepted here, unlike Realm, which throws
            // IllegalArgumentException.
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        /** The module's @RealmModule classes become the only classes the realm holds. */
        public Builder modules(Object module) {
            RealmModule m = module.getClass().getAnnotation(RealmModule.class);
            if (m == null)
                throw new IllegalArgumentException(module.getClass() + " is not annotated with @RealmModule");
            classes = new HashSet<>(Arrays.asList(m.classes()));
            return this;
        }

        public RealmConfiguration build() {
            // A missing directory throws here, unlike Realm, which defaults to the app's files
            // directory.
            if (directory == null)
                throw new IllegalArgumentException("A directory is required");
            return new RealmConfiguration(this);
        }
    }
}
