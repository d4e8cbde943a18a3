/*
 * A Parcelable playlist entry. I.P.start sends it to the player and takes an entry's url from it
 * when the caller passes none. writeToParcel and the Parcel constructor must keep one field order:
 * three ints (index, startPosition, endPosition), the url, the type's name, then title, contentId,
 * contentKey, user_param and tracker. A field added to one side only shifts every later read.
 */
package kr.co.tellalio.starplayer.util.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the player's playlist.
 */
public class MediaContent implements Parcelable {
    public enum ContentType {
        MAIN
    }

    public int index;
    public int startPosition;
    public int endPosition;
    public String url;
    public ContentType type;
    public String title;
    public String contentId;
    public String contentKey;
    public String user_param;
    public String tracker;

    public MediaContent(int index, int startPosition, int endPosition, String url, ContentType type, String title,
                        String contentId, String contentKey, String user_param, String tracker) {
        this.index = index;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.url = url;
        this.type = type;
        this.title = title;
        this.contentId = contentId;
        this.contentKey = contentKey;
        this.user_param = user_param;
        this.tracker = tracker;
    }

    /**
     * Reads in the order writeToParcel writes. The type is restored by name with valueOf, so the
     * written name must match an existing ContentType constant.
     */
    protected MediaContent(Parcel in) {
        this(in.readInt(), in.readInt(), in.readInt(), in.readString(), ContentType.valueOf(in.readString()),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(startPosition);
        dest.writeInt(endPosition);
        dest.writeString(url);
        // type must be non-null here, since its name is written. The reader expects the name, not
        // the ordinal.
        dest.writeString(type.name());
        dest.writeString(title);
        dest.writeString(contentId);
        dest.writeString(contentKey);
        dest.writeString(user_param);
        dest.writeString(tracker);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when it rebuilds entries from a Parcel, for example
     * from the player intent's playlist extra.
     */
    public static final Creator<MediaContent> CREATOR = new Creator<MediaContent>() {
        @Override
        public MediaContent createFromParcel(Parcel in) {
            return new MediaContent(in);
        }

        @Override
        public MediaContent[] newArray(int size) {
            return new MediaContent[size];
        }
    };
}
