/*
 * Shows cluster rows in a RecyclerView, each with a name, a selection icon and a delete button.
 * Binding reads each row's selected flag to show or hide the icon. A tap on a row first clears the
 * selected flag on every row in the shared data list, then passes the tapped row to the listener;
 * this adapter never marks the tapped row as selected. A tap on the delete button only passes the
 * row to the listener.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.database.AirCondClusterSQLite;

import io.reactivex.Observable;

public class AirCondOverviewClusterListAdapter extends BaseListAdapter<AirCondClusterSQLite.ClusterRow, AirCondOverviewClusterListAdapter.ViewHolder> {
    // Interface
    private Listener mListener = null;

    /**
     * Interface
     */
    public interface Listener {
        void onItemClick(AirCondClusterSQLite.ClusterRow clusterRow);
        void onDeleteClick(AirCondClusterSQLite.ClusterRow clusterRow);
    }

    /**
     * Constructor
     *
     * @param activity activity
     */
    public AirCondOverviewClusterListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * 取得 ViewHolder
     *
     * @param viewGroup viewGroup
     * @param viewType viewType
     * @return ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // RecyclerView attaches the view itself, so it is inflated with attachToRoot false; the
        // parent is still given so the item's layout params resolve.
        mRootView = mInflater.inflate(R.layout.item_overview_air_cond_cluster_list, viewGroup, false);
        return new ViewHolder(mRootView);
    }

    /**
     * 繫結 ViewHolder
     *
     * @param holder ViewHolder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AirCondClusterSQLite.ClusterRow clusterRow = mDataList.get(position);

        // ---------------------------------------------------------------------------------------
        // 圖示 (選中時顯示)
        if (clusterRow.isSelected()) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.INVISIBLE);
        }

        // ---------------------------------------------------------------------------------------
        // 成員裝置清單名稱
        holder.titleView.setText(clusterRow.getName());

        // ---------------------------------------------------------------------------------------
        // OnClick
        holder.itemView.setOnClickListener(view -> {
            // This runs synchronously over every row in mDataList, and nothing here notifies the
            // adapter, so the icons only change when the rows are bound again.
            Observable.fromIterable(mDataList)
                    .filter(AirCondClusterSQLite.ClusterRow::isSelected)
                    .subscribe(row -> row.setSelected(false));

            if (mListener != null) {
                mListener.onItemClick(clusterRow);
            }
        });

        // ---------------------------------------------------------------------------------------
        // 移除清單 Button
        holder.deleteButton.setOnClickListener(view -> {
            // The row is not removed from mDataList here; any removal is left to the listener.
            if (mListener != null) {
                mListener.onDeleteClick(clusterRow);
            }
        });
    }

    /**
     * 設定 Listener
     *
     * @param listener Listener
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        // Views
        ImageView iconView = null;
        TextView titleView = null;
        TextView descView = null;
        Button deleteButton = null;

        /**
         * Constructor
         *
         * @param view view
         */
        public ViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.item_icon);
            titleView = view.findViewById(R.id.item_title);
            descView = view.findViewById(R.id.item_description);
            deleteButton = view.findViewById(R.id.item_delete_button);

            // -----------------------------------------------------------------------------------
            iconView.setVisibility(View.INVISIBLE);
            descView.setText("");
        }
    }
}
