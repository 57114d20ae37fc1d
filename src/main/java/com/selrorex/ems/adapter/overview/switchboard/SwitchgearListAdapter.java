/*
 * Lists SwitchgearTRModel entries, showing trName on the left and an efficiency percentage on the
 * right, in alternating white and light-gray rows. Views come from the generated
 * ItemSwitchgearListBinding instead of findViewById. The holder keeps only the two TextViews that
 * binding needs.
 */
package com.selrorex.ems.adapter.overview.switchboard;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.databinding.ItemSwitchgearListBinding;
import com.selrorex.ems.model.switchboard.SwitchgearTRModel;

import java.util.Locale;

public class SwitchgearListAdapter extends BaseListAdapter<SwitchgearTRModel, SwitchgearListAdapter.ViewHolder> {

    public SwitchgearListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemSwitchgearListBinding binding = ItemSwitchgearListBinding.inflate(mInflater, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SwitchgearTRModel item = this.mDataList.get(position);

        holder.leftTextView.setText(item.trName);
        // Two decimals and a literal percent sign, so an efficiency of 87.5 shows as "87.50%".
        holder.rightTextView.setText(String.format(Locale.TAIWAN, "%.2f%%", item.efficiency));

        // Position 0 is white and position 1 is #efefef, the same stripe order as the data rows in
        // the header-based switchboard lists.
        if (0 == (position % 2)) {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#efefef"));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView leftTextView = null;
        TextView rightTextView = null;

        public ViewHolder(ItemSwitchgearListBinding binding) {
            super(binding.getRoot());

            this.leftTextView = binding.leftTextView;
            this.rightTextView = binding.rightTextView;
        }
    }
}
