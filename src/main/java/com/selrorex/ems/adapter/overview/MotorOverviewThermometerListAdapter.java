/*
 * Binds device entries into rows that show the device name and one reading, taken from a fixed
 * attribute key, formatted to two decimals and followed by a unit symbol from UtilText. When the
 * device is offline, or the lookup, the unit lookup or the parse throws, the reading stays "-".
 * Row taps are passed to the listener set through setListener.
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

import java.util.Locale;

public class MotorOverviewThermometerListAdapter extends BaseListAdapter<CascadeDeviceVo, MotorOverviewThermometerListAdapter.ViewHolder> {

    /**
     * Optional listener; while it is null, taps are ignored. It is read when a row is tapped, not
     * when the row is bound.
     */
    private BaseListAdapter.Listener<CascadeDeviceVo> mListener = null;

    public MotorOverviewThermometerListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates without attaching and overwrites the inherited mRootView with the newest row.
        mRootView = mInflater.inflate(R.layout.item_motor_overview_thermometer, viewGroup, false);
        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        final CascadeDeviceVo vo = mDataList.get(i);

        String value1 = "-";
        if (vo.isConnected()) {
            try {
                // Lookup, unit and parse share one try, so any failure leaves the "-" placeholder.
                // Example: value "23.4" with unit symbol u becomes "23.40 u", because
                // Locale.TAIWAN gives a dot separator.
                final String doc = vo.getAttrbutes().get("400100").getValue();
                final String unit = UtilText.getAttributeUnitSymbol(mActivity, 400100);
                value1 = String.format(Locale.TAIWAN, "%.2f %s",  Float.parseFloat(doc), unit);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.titleView.setText(vo.getDeviceName());
        holder.valueView1.setText(value1);

        // The handler is replaced on each bind so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(vo);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        TextView labelView1;
        TextView valueView1;

        /**
         * The parameter is named v, but the lookups go through the inherited itemView field, which
         * super(v) has just set to the same view.
         */
        public ViewHolder(View v) {
            super(v);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            labelView1 = (TextView) itemView.findViewById(R.id.item_label_1);
            valueView1 = (TextView) itemView.findViewById(R.id.item_value_1);
        }

    }
    public void setListener(BaseListAdapter.Listener<CascadeDeviceVo> mListener) {
        this.mListener = mListener;
    }
}
