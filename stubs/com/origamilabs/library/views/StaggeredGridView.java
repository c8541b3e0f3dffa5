/*
 * Stand-in for the StaggeredGridView library view, which no package registry serves. It holds
 * only what the app calls: it lays the adapter's items out in two columns inside a vertical
 * scroll, keeps a margin around each item and reports a tap on an item to its listener.
 */
package com.origamilabs.library.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

public class StaggeredGridView extends ScrollView {

    public interface OnItemClickListener {
        void onItemClick(StaggeredGridView parent, View view, int position, long id);
    }

    private static final int COLUMNS = 2;
    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private OnItemClickListener mListener;
    private int mItemMargin;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        for (int i = 0; i < COLUMNS; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            mRow.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(mRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItemMargin(int margin) {
        mItemMargin = margin;
        populate();
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);
        populate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** Rebuilds the columns: item i goes to column i % COLUMNS. */
    private void populate() {
        for (int c = 0; c < COLUMNS; c++)
            ((LinearLayout) mRow.getChildAt(c)).removeAllViews();
        if (mAdapter == null)
            return;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            LinearLayout column = (LinearLayout) mRow.getChildAt(i % COLUMNS);
            View item = mAdapter.getView(i, null, column);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(mItemMargin, mItemMargin, mItemMargin, mItemMargin);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onItemClick(StaggeredGridView.this, v, position,
                                mAdapter.getItemId(position));
                }
            });
            column.addView(item, params);
        }
    }
}
