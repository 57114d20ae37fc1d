/*
 * Shows each string of a list in its own item_equipment_detail_attribute row and has no click
 * handling. EquipmentDetailListAdapter builds one of these per bound device for its horizontal
 * attribute strip. Each string already holds a title, a unit and a value joined by a newline, so
 * binding only sets the text.
 */
package com.selrorex.ems.adapter.equipment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;

import java.util.List;

public class EquipmentDetailAttributeListAdapter extends RecyclerView.Adapter<EquipmentDetailAttributeListAdapter.ViewHolder>{
    private final String LOG_TAG = getClass().getSimpleName();
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;
    /**
     * The list is held by reference and is read at each bind. The outer adapter builds a new list
     * and a new adapter on every bind.
     */
    private List<String> mDataList = null;

    public EquipmentDetailAttributeListAdapter(Activity context, List<String> datalist){
        this.mActivity = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = datalist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_equipment_detail_attribute, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EquipmentDetailAttributeListAdapter.ViewHolder holder, final int position) {
        final String str = mDataList.get(position);

        holder.attributeTextView.setText(str);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView attributeTextView = null;

        ViewHolder(View itemView){
            super(itemView);
            attributeTextView = itemView.findViewById(R.id.item_equipment_detail_attribute_text);
        }
    }
}
