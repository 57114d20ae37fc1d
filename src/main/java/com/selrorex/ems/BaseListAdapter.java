/*
 * Generic RecyclerView adapter base holding a list of DT items; the item count follows that list,
 * and update or clear swap in a whole list and redraw every row. Subclasses build and bind view
 * holders of type VT with the stored activity and inflater.
 */
package com.selrorex.ems;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<DT, VT extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VT> {

    protected String LOG_TAG = getClass().getSimpleName();

    protected Activity mActivity = null;
    protected LayoutInflater mInflater = null;
    protected View mRootView = null;

    protected List<DT> mDataList = new ArrayList<>();

    public BaseListAdapter(Activity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Keeps the caller's list object, not a copy; passing null makes getItemCount throw.
     */
    public void update(List<DT> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public List<DT> getDataList() {
        return mDataList;
    }

    public interface Listener<T> {

        void onItemClick(T data);

    }

    public enum ItemType {
        HEADER, CONTENT, FOOTER
    }
}
