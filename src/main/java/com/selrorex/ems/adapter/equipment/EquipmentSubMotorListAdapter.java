/*
 * Lists motors as cards built from item_equipment_child, showing each motor's name, a status icon,
 * a report time and up to three readings taken from its attached devices. On bind, the reading
 * views are reset to a dash. Each device of the motor is then matched by category and
 * sub-category, and a match fills the text view for its attribute id through a format string
 * resource. The last row alone is created as type 1 and gets extra bottom margin, and taps go to
 * an optional Callback.
 */
package com.selrorex.ems.adapter.equipment;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.AttributeVo;
import com.selrorex.ems.http.dto.motor.DeviceResultVo;
import com.selrorex.ems.http.dto.motor.MotorStatusVo;
import com.selrorex.ems.util.UtilViews;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EquipmentSubMotorListAdapter extends RecyclerView.Adapter<EquipmentSubMotorListAdapter.ViewHolder>{
    private final String LOG_TAG = getClass().getSimpleName();
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;
    private List<MotorStatusVo> mDataList = null;
    private Callback mCallback = null;

    /**
     * Shown for any reading that is missing or empty.
     */
    private static final String DEFAULT_INFO_TEXT = "-";

    public EquipmentSubMotorListAdapter(Activity context, List<MotorStatusVo> data){
        this.mActivity = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = data;
    }

    public interface Callback {
        void onItemClick(MotorStatusVo data, int position);
    }

    @Override
    public int getItemViewType(int position) {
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
    public void onBindViewHolder(@NonNull EquipmentSubMotorListAdapter.ViewHolder holder, final int position) {
        final MotorStatusVo data = mDataList.get(position);

        java.text.SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TAIWAN);
        // The time comes from the first device of the motor's first device group. A motor needs at
        // least one of each, or get(0) throws IndexOutOfBoundsException.
        String reportTime = sdf.format(data.getMotor().getDevices().get(0).getDevices().get(0).getReportTime());

        // The category is passed as the fixed string "motor" and the status through toString().
        UtilViews.setIcon(mActivity, holder, "motor", data.getStatus().toString());

        holder.nameTextView.setText(data.getMotor().getName());
        holder.reportTimeTextView.setText(reportTime);
        // The views are reset first because holders are recycled. Without the reset, a motor with
        // no matching device would keep the previous motor's readings.
        holder.attributeTextView_501200.setText(DEFAULT_INFO_TEXT);
        holder.attributeTextView_400100.setText(DEFAULT_INFO_TEXT);
        holder.attributeTextView_800601.setText(DEFAULT_INFO_TEXT);

        // If several devices match the same case, the later one in getDevices() wins, because each
        // overwrites the same text view.
        for(DeviceResultVo vo : data.getMotor().getDevices()){
            switch(vo.getCategory()){
                case POWER_METER:
                    // Uses the first device of the group and looks up the attribute by its id
                    // string. The group must hold at least one device, and its attributes must
                    // contain an entry for this id.
                    AttributeVo attributeVo = vo.getDevices().get(0).getAttrbutes().get("501200");
                    String value = TextUtils.isEmpty(attributeVo.getValue()) ? DEFAULT_INFO_TEXT : attributeVo.getValue();
                    // The resource string is used as a format pattern with the value, or the dash,
                    // as its only argument.
                    value = String.format(mActivity.getString(R.string.item_equipment_attribute_text_501200), value);
                    holder.attributeTextView_501200.setText(value);
                    break;

                case SENSOR:
                    // Sub-categories other than these two leave their reading at the dash.
                    switch(vo.getSubCategory()){
                        case THERMO_METER:
                            AttributeVo attributeVo1 = vo.getDevices().get(0).getAttrbutes().get("400100");
                            String value1 = TextUtils.isEmpty(attributeVo1.getValue()) ? DEFAULT_INFO_TEXT : attributeVo1.getValue();

                            value1 = String.format(mActivity.getString(R.string.item_equipment_attribute_text_400100), value1);
                            holder.attributeTextView_400100.setText(value1);
                            break;

                        case VIBRATE_METERS:
                            AttributeVo attributeVo2 = vo.getDevices().get(0).getAttrbutes().get("800601");
                            String value2 = TextUtils.isEmpty(attributeVo2.getValue()) ? DEFAULT_INFO_TEXT : attributeVo2.getValue();

                            value2 = String.format(mActivity.getString(R.string.item_equipment_attribute_text_800601), value2);
                            holder.attributeTextView_800601.setText(value2);
                            break;
                    }
                default:
                    break;
            }
        }

        // The lambda captures this bind's data and position. Nothing happens while mCallback is
        // null.
        holder.itemView.setOnClickListener(view -> {
            if(mCallback != null){
                mCallback.onItemClick(data, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setCallback(EquipmentSubMotorListAdapter.Callback callback){
        this.mCallback = callback;
    }

    class ViewHolder extends BaseViewHolder {
        RelativeLayout rootLayout = null;
        TextView nameTextView = null;
        TextView reportTimeTextView = null;
        TextView attributeTextView_501200 = null;
        TextView attributeTextView_400100 = null;
        TextView attributeTextView_800601 = null;

        @Override
        public void initView() {

        }

        ViewHolder(View itemView, int viewType){
            super(itemView);
            rootLayout = itemView.findViewById(R.id.item_root_layout);
            mDeviceIconView = itemView.findViewById(R.id.item_equipment_child_icon);
            mDeviceDisIconView = itemView.findViewById(R.id.item_equipment_child_connect_status_icon);
            nameTextView = itemView.findViewById(R.id.item_equipment_child_name);
            reportTimeTextView = itemView.findViewById(R.id.item_equipment_child_report_time);
            attributeTextView_501200 = itemView.findViewById(R.id.item_equipment_attribute_text_501200);
            attributeTextView_400100 = itemView.findViewById(R.id.item_equipment_attribute_text_400100);
            attributeTextView_800601 = itemView.findViewById(R.id.item_equipment_attribute_text_800601);

            // RecyclerView reuses a holder only for the same view type, so this margin stays on
            // the last row.
            if (viewType == 1) {
                RelativeLayout.LayoutParams bottomMargin = (RelativeLayout.LayoutParams)rootLayout.getLayoutParams();
                bottomMargin.bottomMargin = bottomMargin.topMargin;
                rootLayout.setLayoutParams(bottomMargin);
            }
        }
    }
}
