/*
 * Shows bookmarks as a single horizontal row in the player overlay, inside a bookmark layout that
 * starts hidden. Bookmarks appear only after setBookmarkManager has run. It creates the adapter
 * over the manager and installs a touch listener: swiping an item deletes that bookmark, and
 * tapping one seeks to it. onResume and onPause attach and detach this view as the add icon's
 * click handler. Add clicks go to the OnClickViewLisetener, while delete-all is handled directly
 * against the manager.
 */
package com.obbevio.starplayer.player.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevio.starplayer.R;

import com.codefalling.recyclerviewswipedismiss.SwipeDismissRecyclerViewTouchListener;

import kr.co.tellalio.starplayer.model.realm.result.ResultBookmark;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkAdapter;
import kr.co.tellalio.starplayer.player.bookmark.BookmarkManager;
import kr.co.tellalio.starplayer.player.listener.OnClickViewLisetener;

public class BookmarkView extends FrameLayout implements View.OnClickListener{

    public FrameLayout mBookmarkLayout;
    public RecyclerView mBookmarkRecyclerView;
    public Button mBookmarkAllDelete;
    public ImageView mBookmarkAdd;
    public Button mBookmarkAddNew;

    /**
     * Supplies the data for the adapter, delete-all, swipe and tap handling, and stays null until
     * setBookmarkManager runs.
     */
    private BookmarkManager mBookmarkManager;
    public RecyclerView.LayoutManager mBookmarkLayoutManager;
    public BookmarkAdapter mBookmarkAdapter;
    private OnClickViewLisetener mListener;
    private Context mContext;

    public BookmarkView(Context context) {
        super(context);
        mContext = context;

        initViews();
    }

    public BookmarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public BookmarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById lookups below search the inflated tree.
        inflate(mContext,R.layout.inflate_player_bookmark, this);
        mBookmarkLayout = (FrameLayout) findViewById(R.id.bookmark_layout);
        mBookmarkRecyclerView = (RecyclerView) findViewById(R.id.bookmark_recycler_view);
        mBookmarkAdd = (ImageView)findViewById(R.id.bookmark_add);
        mBookmarkLayout.setVisibility(GONE);

        // A horizontal, non-reversed orientation lays items out left to right in one row.
        mBookmarkLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mBookmarkRecyclerView.setLayoutManager(mBookmarkLayoutManager);
    }

    public void setOnClickViewLister(OnClickViewLisetener listener){this.mListener=listener;}

    @Override
    public void onClick(View v) {
        // Both add controls map to the same request, and creating the bookmark is left to the
        // listener's implementation.
        if (v.getId() == R.id.bookmark_add ||
                v.getId() == R.id.bookmark_add_new) {
            mListener.actionAddBookmark();
        }else if (v.getId() == R.id.bookmark_all_delete){
            // The count is read once before deleting. For example, with 3 bookmarks the loop
            // deletes index 0 three times, and the adapter is notified only after all deletions.
            int count = mBookmarkManager.getBookmarkCounts();
            // The list shrinks with each deletion, so always remove the first entry
            for(int i = 0; i < count; i++) {
                ResultBookmark bookmarkResult = mBookmarkManager.get(0);
                mBookmarkManager.deleteBookmark(bookmarkResult);
            }
            postNotifyDataChanged();
        }
    }

    /**
     * Registering here rather than at construction means the add icon reacts only between onResume
     * and onPause.
     */
    public void onResume() {
        mBookmarkAdd.setOnClickListener(this);
    }

    public void onPause() {
        mBookmarkAdd.setOnClickListener(null);
    }

    /**
     * Does nothing until setBookmarkManager has created the adapter. Once it exists, this redraws
     * every item and re-enables the add icon.
     */
    public void postNotifyDataChanged() {
        if(mBookmarkAdapter != null) {
            mBookmarkAdapter.notifyDataSetChanged();
            mBookmarkAdd.setEnabled(true);
        }
    }

    /**
     * Each call builds a new adapter and touch listener, so calling it again rebinds the list to
     * the new manager.
     */
    public void setBookmarkManager(BookmarkManager bmMgr) {
        mBookmarkManager = bmMgr;

        mBookmarkAdapter = new BookmarkAdapter(mBookmarkManager);
        mBookmarkRecyclerView.setAdapter(mBookmarkAdapter);

        // Swiping an item deletes its bookmark, tapping it seeks to the bookmark's time
        SwipeDismissRecyclerViewTouchListener touchListener =
                new SwipeDismissRecyclerViewTouchListener.Builder(mBookmarkRecyclerView,
                        new SwipeDismissRecyclerViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every position may be swiped away.
                                return true;
                            }

                            @Override
                            public void onDismiss(View view) {
                                // The dismissed child's adapter position is used directly as the
                                // index into the manager's bookmarks.
                                int position = mBookmarkRecyclerView.getChildAdapterPosition(view);

                                if (mBookmarkManager != null) {
                                    ResultBookmark bookmarkResult = mBookmarkManager.get(position);
                                    mBookmarkManager.deleteBookmark(bookmarkResult);
                                }
                            }
                        })
                        .setIsVertical(true)
                        .setItemClickCallback(position -> {
                            if (mBookmarkManager != null) {
                                ResultBookmark bookmarkResult = mBookmarkManager.get(position);
                                // A null lookup skips the seek; otherwise playback jumps to the
                                // bookmark's stored time.
                                if (bookmarkResult != null) {
                                    mBookmarkManager.bookmarkSeek(bookmarkResult.getTime());
                                }
                            }
                        })
                        .create();

        mBookmarkRecyclerView.setOnTouchListener(touchListener);
    }
}
