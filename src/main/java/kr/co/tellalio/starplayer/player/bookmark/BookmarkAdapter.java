/*
 * RecyclerView adapter that draws each bookmark of a BookmarkManager as a plain white TextView
 * showing its elapsed time.
 */
package kr.co.tellalio.starplayer.player.bookmark;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows a BookmarkManager's bookmarks, one time text each. Taps and swipes on the rows are
 * handled by the list's touch listener.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {

    private final BookmarkManager mBookmarkManager;

    public BookmarkAdapter(BookmarkManager bookmarkManager) {
        mBookmarkManager = bookmarkManager;
        // The manager keeps a reference back to this adapter, replacing any adapter set before.
        bookmarkManager.mAdapter = this;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Converts 12 dp to pixels for the current screen density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, parent.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.WHITE);
        return new ViewHolder(view);
    }

    /**
     * Milliseconds become whole seconds before formatting: 125000 ms gives 125 s, shown as 02:05.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(DateUtils.formatElapsedTime(mBookmarkManager.get(position).getTime() / 1000));
    }

    @Override
    public int getItemCount() {
        // The row count follows the manager's current bookmark count.
        return mBookmarkManager.getBookmarkCounts();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(TextView view) {
            super(view);
        }
    }
}
