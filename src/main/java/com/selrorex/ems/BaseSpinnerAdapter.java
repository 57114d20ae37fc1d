/*
 * Holds a list of items for a spinner and reports the count, the item and the id from it; update
 * swaps in a new list and refreshes the view.
 */
package com.selrorex.ems;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSpinnerAdapter<E> extends BaseAdapter {

    protected final String LOG_TAG = getClass().getSimpleName();

    protected Activity mActivity = null;
    protected List<E> mDataList = new ArrayList<>();


    public BaseSpinnerAdapter(Activity activity) {
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    public void update(List<E> dataList) {
        // Keeps the caller's list itself rather than a copy, and a null list would make getCount
        // throw.
        mDataList = dataList;
        notifyDataSetChanged();
    }

}
