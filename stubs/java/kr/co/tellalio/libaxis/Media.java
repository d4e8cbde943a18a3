// Stand-in for the LibAxis Media class: a media item by URI. parse() reads the length that the
// container states (an MP4's moov/mvhd box), from a file or an http(s) stream; no decoding.
package kr.co.tellalio.libaxis;

import android.net.Uri;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Media {

    public static class Type {
        public static final int Unknown = 0;
        public static final int File = 1;
        public static final int Directory = 2;
        public static final int Stream = 3;
    }

    public static class Slave {
        public final int type;
        public final int priority;
        public final String uri;

        public Slave(int type, int priority, String uri) {
            this.type = type;
            this.priority = priority;
            this.uri = uri;
        }
    }

    private final Uri mUri;
    private final List<String> mOptions = new ArrayList<>();
    private volatile long mLength = 0;
    private boolean mHWDecoderEnabled = true;
    private boolean mHWDecoderForced;

    public Media(LibAxis libAxis, Uri uri) {
        mUri = uri;
    }

    public Uri getUri() {
        return mUri;
    }

    public void addOption(String option) {
        mOptions.add(option);
    }

    /** Kept only: no frames are decoded here. */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        mHWDecoderEnabled = enabled;
        mHWDecoderForced = force;
    }

    public int getType() {
        String scheme = mUri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(mUri.getPath());
            if (file.isDirectory()) return Type.Directory;
            return file.isFile() ? Type.File : Type.Unknown;
        }
        return Type.Stream;
    }

    /**
     * Reads the duration from the container; an unreadable or unknown container leaves the
     * length at 0 (unknown).
     */
    public void parse() {
        try (InputStream in = "file".equals(mUri.getScheme()) || mUri.getScheme() == null
                ? new FileInputStream(mUri.getPath()) : new URL(mUri.toString()).openStream()) {
            mLength = readMp4Duration(new DataInputStream(in), Long.MAX_VALUE);
        } catch (IOException | RuntimeException e) {
            mLength = 0;
        }
    }

    /** Length in ms, 0 when unknown. */
    public long getLength() {
        return mLength;
    }

    public void release() {
        mOptions.clear();
    }

    // Walks the boxes of one level: descends into moov, reads mvhd, skips everything else.
    private static long readMp4Duration(DataInputStream in, long end) throws IOException {
        long pos = 0;
        while (pos + 8 <= end) {
            long size = in.readInt() & 0xffffffffL;
            String type = new String(new byte[]{in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "ISO-8859-1");
            long header = 8;
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - pos;
            }
            if (size < header) return 0;
            if ("moov".equals(type)) return readMp4Duration(in, size - header);
            if ("mvhd".equals(type)) {
                int version = in.readUnsignedByte();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return timescale == 0 ? 0 : duration * 1000 / timescale;
            }
            skipFully(in, size - header);
            pos += size;
        }
        return 0;
    }

    private static void skipFully(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) throw new IOException("end of stream");
                skipped = 1;
            }
            n -= skipped;
        }
    }
}
