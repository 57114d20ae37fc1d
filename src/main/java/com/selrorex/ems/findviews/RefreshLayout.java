/*
 * Extends the swipe-to-refresh layout with load-more at the bottom. After each layout, until a
 * list is found, it searches its children depth-first for the first ListView or RecyclerView and
 * hooks a scroll listener to it. Scroll callbacks and the end of a touch both run canLoad(). It
 * needs a listener, no load or refresh in progress, the last item showing, and an upward drag of
 * at least the touch slop. loadData() sets the loading flag, which also adds a footer spinner to a
 * ListView, then calls the listener. The caller must call setLoading(false) before another load
 * can start.
 */
package com.selrorex.ems.findviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that also asks for more data (OnLoadListener.onLoad) when the list inside it
 * is pulled up past its last row. A ListView gets a spinner footer while loading.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    /**
     * Minimum upward drag in pixels, from the device's ViewConfiguration, before a pull counts.
     */
    private final int mTouchSlop;

    private ListView mListView = null;
    private RecyclerView mRecyclerView = null;
    private View mFooterView = null;
    private OnLoadListener mOnLoadListener = null;
    private boolean mIsLoading = false;
    private boolean mFooterAdded = false;

    /**
     * Raw screen Y of the last touch down and of the latest move; mYDown - mLastY is positive when
     * the finger moved up.
     */
    private int mYDown = 0;
    private int mLastY = 0;

    public RefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public RefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search repeats on each layout until a list is found, so a list that appears in a
        // later pass is still hooked; after that it is skipped.
        if (mListView == null && mRecyclerView == null) {
            findListView(this);
        }
    }

    /** Hooks the first ListView or RecyclerView found inside this layout. */
    private boolean findListView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) {
                mListView = (ListView) child;
                // Replaces any scroll listener the ListView already had, since AbsListView keeps
                // only one.
                mListView.setOnScrollListener(this);
                FrameLayout footer = new FrameLayout(getContext());
                footer.addView(new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                mFooterView = footer;
                return true;
            }
            if (child instanceof RecyclerView) {
                mRecyclerView = (RecyclerView) child;
                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        if (canLoad()) {
                            loadData();
                        }
                    }
                });
                return true;
            }
            // Recurses into nested groups; a list found deeper stops the whole search.
            if (child instanceof ViewGroup && findListView((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates keep the down and move positions in one screen frame.
                mYDown = (int) event.getRawY();
                mLastY = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // A list shorter than the screen never scrolls, so the pull is also checked here.
                if (canLoad()) {
                    loadData();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /** Loads only on a pull up at the end of the list, when nothing else is loading. */
    private boolean canLoad() {
        // Example with a touch slop of 8: a finger that went down at Y 900 and is now at 880 gives
        // 20 >= 8 and may load, while one now at 895 gives 5 and may not.
        return mOnLoadListener != null && !mIsLoading && !isRefreshing() && isBottom()
                && (mYDown - mLastY) >= mTouchSlop;
    }

    private boolean isBottom() {
        if (mListView != null) {
            // An empty or missing adapter never counts as the bottom, so a blank list does not
            // trigger loads.
            return mListView.getAdapter() != null && mListView.getAdapter().getCount() > 0
                    && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
        }
        if (mRecyclerView != null) {
            return mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0
                    && !mRecyclerView.canScrollVertically(1);
        }
        return false;
    }

    private void loadData() {
        setLoading(true);
        // The flag is set before the callback, so scroll events fired during onLoad see a load in
        // progress and do not call it again.
        mOnLoadListener.onLoad();
    }

    public void setLoading(boolean loading) {
        mIsLoading = loading;
        if (mListView != null) {
            if (loading && !mFooterAdded) {
                // Added as non-selectable; mFooterAdded makes repeated setLoading(true) calls add
                // it only once.
                mListView.addFooterView(mFooterView, null, false);
                mFooterAdded = true;
            } else if (!loading && mFooterAdded) {
                mListView.removeFooterView(mFooterView);
                mFooterAdded = false;
            }
        }
        // Resetting both values makes the drag distance 0, so the next load needs a fresh pull
        // rather than reusing the old one.
        if (!loading) {
            mYDown = 0;
            mLastY = 0;
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (canLoad()) {
            loadData();
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
