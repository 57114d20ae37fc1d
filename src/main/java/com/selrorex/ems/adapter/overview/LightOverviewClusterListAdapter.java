/*
 * Shows light clusters as toggle labels that alternate between a left and a right layout and keep
 * their on state in the selected flag of each data object. A tap flips the flag and the label's
 * activated state at once, without a rebind. getSelectedList collects the flagged entries in list
 * order, and reset clears them all and redraws.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.LightClusterData;

import io.reactivex.Observable;

import java.util.List;

public class LightOverviewClusterListAdapter extends BaseListAdapter<LightClusterData, LightOverviewClusterListAdapter.ViewHolder> {

    public interface Listener {
        void onItemClick(LightClusterData data);
    }

    public LightOverviewClusterListAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns the position, so even positions inflate the left layout and odd
        // ones the right; position 3, for example, uses the right layout.
        if (viewType % 2 == 0) {
            mRootView = mInflater.inflate(R.layout.item_light_overview_list_left, parent, false);
        } else {
            mRootView = mInflater.inflate(R.layout.item_light_overview_list_right, parent, false);
        }

        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LightClusterData data = mDataList.get(position);

        holder.titleView.setText(data.name);
        holder.titleView.setActivated(data.selected);
        holder.titleView.setOnClickListener(view -> {
            // The flag is written into the shared data object, so the selection survives rebinding
            // and is what getSelectedList reads.
            data.selected = !data.selected;
            view.setActivated(data.selected);
        });
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.item_title);
        }
    }

    public List<LightClusterData> getSelectedList() {
        // blockingGet runs the filter synchronously on the calling thread; an empty list gives an
        // empty result.
        return Observable.fromIterable(mDataList)
                .filter(e -> e.selected)
                .toList()
                .blockingGet();
    }

    public void reset() {
        for (LightClusterData data : mDataList) {
            data.selected = false;
        }

        notifyDataSetChanged();
    }

}
