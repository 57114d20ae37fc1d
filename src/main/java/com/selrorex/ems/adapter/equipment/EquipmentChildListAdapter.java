/*
 * Binds a list of strings to rows of item_equipment_child, showing each string as the row name and
 * passing row taps to an optional Callback. getItemViewType marks only the last position as type
 * 1. onCreateViewHolder hands that type to the two-argument ViewHolder constructor, which changes
 * the root layout's margins for that case.
 */
package com.selrorex.ems.adapter.equipment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;

import java.util.List;

public class EquipmentChildListAdapter extends RecyclerView.Adapter<EquipmentChildListAdapter.ViewHolder>{
    private final String LOG_TAG = getClass().getSimpleName();
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;
    private List<String> mDataList = null;
    private Callback mCallback = null;

    public EquipmentChildListAdapter(Activity context, List<String> datalist){
        this.mActivity = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = datalist;
    }

    public interface Callback {
        void onItemClick(String str, int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final row gets type 1, and with a single item position 0 is that row.
        // RecyclerView reuses a holder only for positions of the same view type, so the margin
        // change made at creation stays on the last row and never reaches other rows.
        if (position == mDataList.size()-1){
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_equipment_child, parent, false);

        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull EquipmentChildListAdapter.ViewHolder holder, final int position) {
        final String str = mDataList.get(position);

        holder.nameTextView.setText(str);

        // The listener is set again on every bind so that it captures this row's string and
        // position. While mCallback is null, taps do nothing, and setCallback can be called before
        // or after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null){
                    mCallback.onItemClick(str, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setCallback(EquipmentChildListAdapter.Callback callback){
        this.mCallback = callback;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout = null;
        TextView nameTextView = null;

        ViewHolder(View itemView){
            super(itemView);
            rootLayout = itemView.findViewById(R.id.item_root_layout);
            nameTextView = itemView.findViewById(R.id.item_equipment_child_name);
        }

        // the last item gets a bottom margin equal to its top margin
        ViewHolder(View itemView, int viewType){
            this(itemView);
            if (viewType == 1) {
                // The cast assumes that rootLayout's parent in the item layout gives it
                // RelativeLayout.LayoutParams. setLayoutParams is called again so the view
                // requests a new layout with the copied margin.
                RelativeLayout.LayoutParams bottomMargin = (RelativeLayout.LayoutParams)rootLayout.getLayoutParams();
                bottomMargin.bottomMargin = bottomMargin.topMargin;
                rootLayout.setLayoutParams(bottomMargin);
            }
        }
    }
}
