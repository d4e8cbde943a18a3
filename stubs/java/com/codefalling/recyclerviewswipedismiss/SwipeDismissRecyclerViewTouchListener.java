// Stand-in for CodeFalling's RecyclerView swipe-dismiss touch listener, written from its use:
// set as a RecyclerView's touch listener, a tap on a row reports the row's position, and a row
// dragged along the swipe axis past half its size is dismissed when the callbacks allow.
package com.codefalling.recyclerviewswipedismiss;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows one row per touch and reports either a tap or a swipe-dismiss. The library's listener
 * animates a dismissed row off the list before it calls onDismiss, and it also dismisses on a fast
 * fling. This stub judges by distance alone: it calls onDismiss as soon as the finger lifts past
 * half the row, then snaps the row back to its place and to full opacity.
 */
public class SwipeDismissRecyclerViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(View view);
    }

    public interface OnItemClickCallBack {
        void onClick(int position);
    }

    private final RecyclerView mRecyclerView;
    private final DismissCallbacks mCallbacks;
    private final boolean mIsVertical;
    private final OnItemClickCallBack mItemClickCallback;
    private final int mSlop;

    private float mDownX, mDownY;
    private View mDownView;
    private int mDownPosition = RecyclerView.NO_POSITION;
    private boolean mSwiping, mMoved;

    private SwipeDismissRecyclerViewTouchListener(Builder builder) {
        mRecyclerView = builder.mRecyclerView;
        mCallbacks = builder.mCallbacks;
        mIsVertical = builder.mIsVertical;
        mItemClickCallback = builder.mItemClickCallback;
        mSlop = ViewConfiguration.get(mRecyclerView.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownView = mRecyclerView.findChildViewUnder(mDownX, mDownY);
                mDownPosition = mDownView == null ? RecyclerView.NO_POSITION : mRecyclerView.getChildAdapterPosition(mDownView);
                mSwiping = false;
                mMoved = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (mDownView == null) return false;
                float along = mIsVertical ? event.getY() - mDownY : event.getX() - mDownX;
                float across = mIsVertical ? event.getX() - mDownX : event.getY() - mDownY;
                if (Math.abs(along) > mSlop || Math.abs(across) > mSlop) mMoved = true;
                if (!mSwiping && Math.abs(along) > mSlop && Math.abs(along) > 2 * Math.abs(across)
                        && mCallbacks.canDismiss(mDownPosition)) {
                    mSwiping = true;
                    mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!mSwiping) return false;
                if (mIsVertical) mDownView.setTranslationY(along);
                else mDownView.setTranslationX(along);
                mDownView.setAlpha(Math.max(0f, 1f - Math.abs(along) / size(mDownView)));
                return true;
            }
            case MotionEvent.ACTION_UP: {
                View view = mDownView;
                mDownView = null;
                if (view == null) return false;
                if (mSwiping) {
                    float along = mIsVertical ? event.getY() - mDownY : event.getX() - mDownX;
                    if (Math.abs(along) > size(view) / 2) mCallbacks.onDismiss(view);
                    reset(view);
                    return true;
                }
                if (!mMoved && mItemClickCallback != null && mDownPosition != RecyclerView.NO_POSITION) {
                    mItemClickCallback.onClick(mDownPosition);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                if (mDownView != null) reset(mDownView);
                mDownView = null;
                return false;
        }
        return false;
    }

    private float size(View view) {
        return Math.max(1, mIsVertical ? view.getHeight() : view.getWidth());
    }

    private void reset(View view) {
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setAlpha(1f);
        mSwiping = false;
    }

    public static class Builder {
        private final RecyclerView mRecyclerView;
        private final DismissCallbacks mCallbacks;
        private boolean mIsVertical = false;
        private OnItemClickCallBack mItemClickCallback;

        public Builder(RecyclerView recyclerView, DismissCallbacks callbacks) {
            mRecyclerView = recyclerView;
            mCallbacks = callbacks;
        }

        /**
         * True: rows are swiped up or down; false: left or right.
         */
        public Builder setIsVertical(boolean isVertical) {
            mIsVertical = isVertical;
            return this;
        }

        public Builder setItemClickCallback(OnItemClickCallBack callback) {
            mItemClickCallback = callback;
            return this;
        }

        public SwipeDismissRecyclerViewTouchListener create() {
            return new SwipeDismissRecyclerViewTouchListener(this);
        }
    }
}
