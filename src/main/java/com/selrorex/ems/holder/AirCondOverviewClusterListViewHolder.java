/*
 * Builds the body of a dialog that lists saved air-conditioner clusters in a vertical
 * RecyclerView. update gives the adapter its rows and keeps the same list. setListener sits
 * between the adapter and the caller, so a pick closes the dialog and a delete reaches the SQLite
 * store first. update must have been called before any delete, because the delete handler removes
 * rows from that list.
 */
package com.selrorex.ems.holder;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.AirCondOverviewClusterListAdapter;
import com.selrorex.ems.database.AirCondClusterSQLite;
import com.selrorex.ems.database.AirCondClusterSQLite.ClusterRow;

import java.util.List;

public class AirCondOverviewClusterListViewHolder extends BaseDialogViewHolder {

    // Widget
    private RecyclerView mRecyclerView = null;

    // Variable
    private AirCondOverviewClusterListAdapter mAdapter = null;
    private List<ClusterRow> mDataList = null;

    public AirCondOverviewClusterListViewHolder(Activity activity) {
        super(activity);

        // initView must come first, because initRecyclerView uses the RecyclerView it finds.
        initView();
        initRecyclerView();
    }

    @Override
    protected void initView() {
        super.initView();

        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_overview_air_cond_cluster_list, null, false);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
    }

    private void initRecyclerView() {

        mAdapter = new AirCondOverviewClusterListAdapter(mActivity);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The given listener is wrapped so every item click also closes the dialog after passing the
     * row on, and hears of a delete once the row is gone.
     */
    public void setListener(AirCondOverviewClusterListAdapter.Listener listener) {

        mAdapter.setListener(new AirCondOverviewClusterListAdapter.Listener() {
            @Override
            public void onItemClick(ClusterRow item) {

                listener.onItemClick(item);

                mDialog.dismiss();
            }

            @Override
            public void onDeleteClick(ClusterRow item) {

                long id = item.getId();
                // The row is deleted from the database by id first. The list, the adapter and the
                // caller's listener change only when that delete reports success, so a failed
                // delete leaves the screen as it was.
                boolean result = AirCondClusterSQLite.getInstance(mActivity).delete(id);

                if (result) {

                    // mDataList is the very list passed to update, so the caller's list loses the
                    // row too.
                    mDataList.remove(item);
                    mAdapter.notifyDataSetChanged();

                    // 如果刪除到沒了，也一併關閉Dialog
                    if (mDataList.isEmpty()) {
                        mDialog.dismiss();
                    }

                    listener.onDeleteClick(item);
                }
                else {
                    Log.d(LOG_TAG, "Delete Error");
                }
            }
        });
    }

    public void update(List<ClusterRow> dataList) {

        mDataList = dataList;

        mAdapter.update(mDataList);
    }
}
