/*
 * Shows light scenarios as labels that alternate between left and right layouts by position
 * parity, each label activated from the selected flag of its data. A tap only hands the bound
 * scenario to the registered Listener and changes no state in the adapter. The highlight therefore
 * changes only after the caller updates selected and the row is bound again.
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
import com.selrorex.ems.http.dto.LightScenarioData;

public class LightOverviewScenarioListAdapter extends BaseListAdapter<LightScenarioData, LightOverviewScenarioListAdapter.ViewHolder> {

    public interface Listener {
        void onItemClick(LightScenarioData data);
    }

    private Listener mListener = null;

    public LightOverviewScenarioListAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType % 2 == 0) {
            mRootView = mInflater.inflate(R.layout.item_light_overview_list_left, parent, false);
        } else {
            mRootView = mInflater.inflate(R.layout.item_light_overview_list_right, parent, false);
        }

        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LightScenarioData data = mDataList.get(position);

        holder.titleView.setText(data.name);

        holder.titleView.setActivated(data.selected);
        holder.titleView.setOnClickListener(view -> {
            // The listener is read at tap time, so a listener set after binding still receives
            // taps.
            if (mListener != null) {
                mListener.onItemClick(data);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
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

}
