/*
 * Lists a device's attributes as rows that share one layout, each labeled through UtilText from
 * its attribute id. The row view type is the attribute id itself. Only id 100700 gets a holder
 * whose button shows a power icon and reports clicks to Callback.onPowerSwitch with the id and
 * current value.
 */
package com.selrorex.ems.adapter.device;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.util.UtilText;

import java.util.List;

public class DetailAirCondAttrAdapter extends RecyclerView.Adapter<DetailAirCondAttrAdapter.BaseViewHolder> {
    public interface Callback {
        void onPowerSwitch(String attributeId, String value);
    }

    private Activity mActivity = null;
    private List<DeviceDTO.Attribute> mDataList = null;
    private LayoutInflater mInflater = null;

    private Callback mCallback = null;

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView attrTextView;
        ImageButton attrImageButton;

        public BaseViewHolder(View itemView) {
            super(itemView);

            attrTextView = itemView.findViewById(R.id.item_air_cond_control_attr_text);
            attrImageButton = itemView.findViewById(R.id.item_air_cond_control_attr_button);
        }
    }

    /**
     * setAttribute captures the id and value at bind time, so the callback receives the value the
     * row was showing, not a toggled one.
     */
    public class ViewHolder100700 extends BaseViewHolder {
        public ViewHolder100700(View itemView) {
            super(itemView);
        }

        void setAttribute(DeviceDTO.Attribute attr) {
            long attributeId = attr.getAttribute();
            String value = attr.getValue().getValue();

            attrImageButton.setOnClickListener(v -> {
                if (mCallback != null) mCallback.onPowerSwitch(String.valueOf(attributeId), value);
            });
        }
    }

    public DetailAirCondAttrAdapter(Activity activity, List<DeviceDTO.Attribute> list) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);

        mDataList = list;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate the same layout, and only the holder class differs, which is what
        // turns on the power behavior in onBindViewHolder.
        if (viewType == 100700) {
            View v = mInflater.inflate(R.layout.item_air_cond_control, parent, false);
            return new ViewHolder100700(v);
        } else {
            View v = mInflater.inflate(R.layout.item_air_cond_control, parent, false);
            return new BaseViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        DeviceDTO.Attribute attr = mDataList.get(position);

        long attributeId = attr.getAttribute();
        // attr.getValue() must not be null, and for id 100700 its value string must not be null
        // either, because equals is called on it below.
        String value = attr.getValue().getValue();

        holder.attrTextView.setText(UtilText.getAttributeUnit(mActivity, "", attributeId));
        if ((holder instanceof ViewHolder100700)) {
            ViewHolder100700 holder100700 = (ViewHolder100700) holder;
            holder100700.setAttribute(attr);

            // The value "1" shows the on icon, and any other value, empty included, shows the off
            // icon.
            if (value.equals("1")) {
                holder.attrImageButton.setImageResource(R.drawable.icon_power_on);
            } else {
                holder.attrImageButton.setImageResource(R.drawable.icon_power_off);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The long attribute id is cast to int, so ids beyond int range wrap, while 100700 passes
        // unchanged.
        return (int) mDataList.get(position).getAttribute();
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
