/*
 * Builds one child view per adapter item in the first layout after each reset and places them left
 * to right at full height. Scrolling shifts the children sideways by mOffset, kept between 0 and
 * mMaxOffset. dispatchTouchEvent first lets the children handle each event and notes whether the
 * down was consumed. It then feeds the same event to a GestureDetector, whose callbacks scroll the
 * row or turn a tap into an item click. Adapter changes reach reset through the DataSetObserver,
 * which removes all children so the next layout creates them again.
 */
package ir.valvitia.online.Slider;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays its adapter's views out side by side in one row and scrolls them sideways. A tap on an
 * item goes to the OnItemClickListener, unless a view inside the item handled the touch itself.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * mOffset is how many pixels the content is scrolled left from its start. mMaxOffset, set in
     * onLayout, is how far the content reaches past the view's own width.
     */
    private int mOffset, mMaxOffset;
    /**
     * True when the regular dispatch consumed the current gesture's down, as a child with its own
     * click handling does.
     */
    private boolean mChildTouch;
    private final GestureDetector mGesture;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes dispatchTouchEvent return true, so the view keeps
                // getting the gesture's later events even when no child took the down.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mChildTouch) {
                    // The drag is the row's: the view that took the touch gets a cancel.
                    MotionEvent cancel = MotionEvent.obtain(e2);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    HorizontalListView.super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    mChildTouch = false;
                }
                // A mostly sideways drag stops a parent, such as a vertical scroller, from taking
                // the rest of the gesture.
                if (Math.abs(distanceX) > Math.abs(distanceY))
                    getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is positive when the finger moves left, which scrolls further.
                // Example: mOffset 100, distanceX 30 and mMaxOffset 120 give 120, not 130, and
                // each child moves 20 px left.
                int offset = Math.max(0, Math.min(mMaxOffset, mOffset + (int) distanceX));
                // Scrolling only shifts the laid-out items; nothing is measured again.
                for (int i = 0; i < getChildCount(); i++)
                    getChildAt(i).offsetLeftAndRight(mOffset - offset);
                mOffset = offset;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mChildTouch)
                    return false;
                // Children are added in adapter order with none skipped, so index i is also the
                // adapter position. Only x is tested because every child spans the full height.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight())
                        return performItemClick(child, i, mAdapter.getItemId(i));
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null)
            mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null)
            mAdapter.registerDataSetObserver(mObserver);
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * onLayout creates views only when there are none, so removing them here makes it rebuild from
     * the adapter. The scroll also restarts at the left edge.
     */
    private void reset() {
        removeAllViewsInLayout();
        mOffset = 0;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null)
            return;
        if (getChildCount() == 0) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null)
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                // preventRequestLayout is true, so adding a child during a layout pass does not
                // ask for another one.
                addViewInLayout(child, -1, params, true);
            }
        }
        // Starting at -mOffset keeps the current scroll position when layout runs again.
        int height = bottom - top, x = -mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getLayoutParams().width;
            // A fixed positive width is used exactly. WRAP_CONTENT and MATCH_PARENT are negative
            // constants, so those children get at most the view's own width.
            child.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        // The full content width minus the visible width, never below 0. Example: three 200 px
        // children in a 450 px view give 600 - 450 = 150. Content narrower than the view gives 0,
        // so the row cannot scroll.
        mMaxOffset = Math.max(0, x + mOffset - (right - left));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see each event first. Only the result for the down sets mChildTouch, and that
        // value holds for the whole gesture.
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            mChildTouch = handled;
        // The detector gets every event, including ones a child handled, so a drag that starts on
        // a child still scrolls the row.
        return mGesture.onTouchEvent(ev) || handled;
    }
}
