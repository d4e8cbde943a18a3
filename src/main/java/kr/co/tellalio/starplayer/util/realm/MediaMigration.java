/*
 * Hands the database a migration whose migrate call returns at once, whatever the old and new
 * version numbers are.
 */
package kr.co.tellalio.starplayer.util.realm;

import io.realm.Realm;
import io.realm.RealmMigration;

/**
 * Schema migration of the media database. Rows are kept field by field, so a field added since
 * the stored version starts at its default and a dropped one is left out: no step is needed.
 */
public class MediaMigration implements RealmMigration {
    @Override
    public void migrate(Realm realm, long oldVersion, long newVersion) {
    }
}
