/*
 * Adapts a MaintenanceVO maintenance list to RecyclerView rows, each showing the next-inspection
 * date and the check item. setMaintenanceList swaps in a whole list, and until it is first called
 * the adapter reports zero items.
 */
package com.selrorex.ems.activity.building;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.domain.MaintenanceVO;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SummaryListItemAdapter extends RecyclerView.Adapter<SummaryListItemHolder> {

    private List<MaintenanceVO.Maintenance> maintenanceList;
    private LayoutInflater layoutInflater;

    public SummaryListItemAdapter(LayoutInflater layoutInflater) {
        this.layoutInflater = layoutInflater;
    }

    @Override
    public SummaryListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_maintenance, parent, false);
        return new SummaryListItemHolder(view);
    }

    @Override
    public void onBindViewHolder(SummaryListItemHolder holder, int position) {
        MaintenanceVO.Maintenance object = this.maintenanceList.get(position);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(object.getNext_inspection());
        // next_inspection is read as epoch milliseconds. The yyyy-MM-dd pattern drops the time of
        // day, and the date follows the device's default time zone.
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        holder.getTxtTime().setText(dateString);
        holder.getTxtInfo().setText(object.getCheck_item());
    }

    @Override
    public int getItemCount() {
        return (null == this.maintenanceList ? 0 : this.maintenanceList.size());
    }

    public void setMaintenanceList(List<MaintenanceVO.Maintenance> maintenanceList) {
        // The reference is stored, not copied, and notifyDataSetChanged redraws every row.
        this.maintenanceList = maintenanceList;
        notifyDataSetChanged();
    }
}
