/*
 * Binds device entries into rows that show the device name and three readings, each read from the
 * device's attributes by a fixed key and paired with a unit symbol from UtilText. When the device
 * is not connected, every reading shows "-". Row taps are passed to the listener given through
 * setListener. The click handler reads that field only when a row is tapped, so the listener can
 * be set before or after rows are bound.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.AttributeVo;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;
import com.selrorex.ems.util.UtilText;

public class MotorOverviewMeterListAdapter extends BaseListAdapter<CascadeDeviceVo, MotorOverviewMeterListAdapter.ViewHolder> {

    /**
     * Optional listener; while it is null, row taps do nothing.
     */
    private BaseListAdapter.Listener<CascadeDeviceVo> mListener = null;

    public MotorOverviewMeterListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent without attaching, so the RecyclerView attaches the row
        // itself. The inherited mRootView is overwritten on each call, so it holds only the most
        // recently created row.
        mRootView = mInflater.inflate(R.layout.item_motor_overview_meter, viewGroup, false);
        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        final CascadeDeviceVo vo = mDataList.get(i);
        final String title = vo.getDeviceName();

        // Placeholders stay in place when the device is offline or a lookup fails.
        String value1 = "-";
        String value2 = "-";
        String value3 = "-";

        if (vo.isConnected()) {
            // The three readings are filled in order inside one try. If one throws, it and every
            // reading after it stay "-", while earlier readings keep their text. Example: if the
            // second key is absent, value1 shows "12.5 (u)" for value 12.5 and unit symbol u, and
            // value2 and value3 show "-".
            try {
                value1 = String.format("%s (%s)", vo.getAttrbutes().get("500500").getValue(), UtilText.getAttributeUnitSymbol(mActivity, 500500));
                value2 = String.format("%s (%s)", vo.getAttrbutes().get("500600").getValue(), UtilText.getAttributeUnitSymbol(mActivity, 500600));
                value3 = String.format("%s (%s)", vo.getAttrbutes().get("501200").getValue(), UtilText.getAttributeUnitSymbol(mActivity, 501200));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.titleView.setText(title);
        holder.valueView1.setText(value1);
        holder.valueView2.setText(value2);
        holder.valueView3.setText(value3);

        // A new handler is set on every bind, so a recycled row reports the item it shows now,
        // captured as vo.
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(vo);
            }
        });
    }

    /**
     * Caches one row's views once per inflated row. onBindViewHolder writes only the title and
     * value views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView labelView1, labelView2, labelView3;
        TextView valueView1, valueView2, valueView3;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            labelView1 = (TextView) itemView.findViewById(R.id.item_label_1);
            labelView2 = (TextView) itemView.findViewById(R.id.item_label_2);
            labelView3 = (TextView) itemView.findViewById(R.id.item_label_3);
            valueView1 = (TextView) itemView.findViewById(R.id.item_value_1);
            valueView2 = (TextView) itemView.findViewById(R.id.item_value_2);
            valueView3 = (TextView) itemView.findViewById(R.id.item_value_3);
        }
    }

    public void setListener(BaseListAdapter.Listener<CascadeDeviceVo> mListener) {
        this.mListener = mListener;
    }
}
