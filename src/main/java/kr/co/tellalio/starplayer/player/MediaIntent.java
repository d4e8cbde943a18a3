/*
 * Reads a player Intent's extras into public fields once, at construction; extras win over
 * playlist values, and the URL scheme decides streaming.
 */
package kr.co.tellalio.starplayer.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import kr.co.tellalio.starplayer.util.media.MediaContent;

/**
 * The media a player intent asks for. Values missing from the extras come from the playlist
 * entry at "index"; a missing title becomes the file name.
 */
public class MediaIntent {

    public String mUrl;
    public String mTitle;
    public String mContentId;
    public String mSubtitleUrl;
    public String mSubpage;
    public MediaContent mContent;
    public int mIndex;
    public int mPosition;
    public boolean mIsStreamingPlaying;

    public MediaIntent(Intent intent) {
        // An Intent with no extras behaves like an empty bundle, so every field takes its default.
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        mUrl = extras.getString("url", "");
        mTitle = extras.getString("title", "");
        mContentId = extras.getString("content_id", "");
        mSubtitleUrl = extras.getString("subtitle_url", "");
        mSubpage = extras.getString("subpage", "");
        mIndex = extras.getInt("index", 0);
        mPosition = extras.getInt("content_position", 0);

        Object playlist = extras.get("playlist");
        // Playlist values are used only when the extra is a List whose entry at mIndex exists and
        // is a MediaContent; otherwise mContent stays null.
        if (playlist instanceof List && mIndex >= 0 && mIndex < ((List<?>) playlist).size()
                && ((List<?>) playlist).get(mIndex) instanceof MediaContent) {
            mContent = (MediaContent) ((List<?>) playlist).get(mIndex);
            if (isEmpty(mUrl)) mUrl = mContent.url;
            if (isEmpty(mTitle)) mTitle = mContent.title;
            if (isEmpty(mContentId)) mContentId = mContent.contentId;
        }
        // Playlist fields may be null, so the URL is forced back to empty before parsing.
        if (mUrl == null) mUrl = "";
        Uri uri = Uri.parse(mUrl);
        if (isEmpty(mTitle)) mTitle = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : mUrl;
        // Any scheme other than file or content counts as streaming. A bare path such as
        // /sdcard/a.mp4 has no scheme and plays as local.
        mIsStreamingPlaying = uri.getScheme() != null && !"file".equals(uri.getScheme()) && !"content".equals(uri.getScheme());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
