/*
 * Builds its rows in code from the entries attribute: a header text view, then a vertical
 * container of item text views that starts hidden. A click on the header toggles the container; on
 * opening it tells the listener onSelectedHeader, then onExpanded. A click on an item copies its
 * text to the header, collapses the row and reports the text. Without entries there is only an
 * empty header and an empty container.
 */
package kr.co.tellalio.starplayer.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An option row: a header showing the chosen item and, below it, the items to choose from
 * (the layout's android:entries), shown while expanded. Tapping the header toggles the items;
 * tapping an item makes it the header text and collapses the row.
 */
public class ExpandableLayout extends LinearLayout {

    public interface ExpandableLayoutListener {
        void onExpanded(ExpandableLayout expandableLayout);

        void onSelectedHeader();

        void onSelectedContent(String headerText);
    }

    private final TextView mHeader;
    private final LinearLayout mContent;
    private ExpandableLayoutListener mListener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Only android:entries is requested, so index 0 of the TypedArray is that attribute; the
        // array is recycled once its texts are copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();

        mHeader = newRow(context);
        mContent = new LinearLayout(context);
        mContent.setOrientation(VERTICAL);
        mContent.setVisibility(GONE);
        // Collapsing through hide calls no listener method; only opening notifies.
        mHeader.setOnClickListener(v -> {
            if (mContent.getVisibility() == VISIBLE) {
                hide();
            } else {
                mContent.setVisibility(VISIBLE);
                if (mListener != null) {
                    mListener.onSelectedHeader();
                    mListener.onExpanded(this);
                }
            }
        });
        addView(mHeader);
        addView(mContent);

        // With no entries the header stays blank and there are no items. Otherwise the first entry
        // is the initial header, e.g. entries {"Off","On"} show "Off" and list both.
        if (entries == null) return;
        mHeader.setText(entries[0]);
        for (CharSequence entry : entries) {
            TextView item = newRow(context);
            item.setText(entry);
            item.setAlpha(0.7f);
            // The header text and the collapse happen before the listener runs, so the listener
            // sees the new state.
            item.setOnClickListener(v -> {
                setHeaderText(entry.toString());
                hide();
                if (mListener != null) mListener.onSelectedContent(entry.toString());
            });
            mContent.addView(item);
        }
    }

    private static TextView newRow(Context context) {
        TextView row = new TextView(context);
        // 10 dp converted to pixels for this display, e.g. 20 px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setTextColor(Color.WHITE);
        return row;
    }

    public void setHeaderText(String text) {
        mHeader.setText(text);
    }

    public void setExpandableLayoutListener(ExpandableLayoutListener listener) {
        mListener = listener;
    }

    /**
     * Collapses the items.
     */
    public void hide() {
        mContent.setVisibility(GONE);
    }
}
