/*
 * A row that Realm stores. uri is the primary key, so each subtitle uri has at most one row, and
 * mediaMrl ties that row to its media. Type and priority are plain ints kept as given.
 */
package kr.co.tellalio.starplayer.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A row of the media database: a subtitle (slave) at uri, of the media at mediaMrl.
 */
public class SlavesModel extends RealmObject {
    private String mediaMrl;
    private int type;
    private int priority;
    @PrimaryKey
    private String uri;

    public void setMediaMrl(String mediaMrl) {
        this.mediaMrl = mediaMrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getUri() {
        return uri;
    }
}
