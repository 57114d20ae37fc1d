/*
 * Lists water sensor devices, each row titled by the device name or, when that is empty, its id.
 * On every bind, the row's attribute area is emptied and refilled with one WaterOverviewSensorView
 * per kept attribute. Each view carries the name and unit symbol resolved by UtilText and the raw
 * value. A sensor view is marked activated when a rule on the same attribute id is met, and the
 * kept views alternate white and grey backgrounds.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.view.WaterOverviewSensorView;

import java.util.List;

public class WaterOverviewDeviceListAdapter extends BaseListAdapter<DeviceInfoResponse, WaterOverviewDeviceListAdapter.ViewHolder> {

    public WaterOverviewDeviceListAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        mRootView = mInflater.inflate(R.layout.item_overview_water_sensor_list, parent, false);

        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        DeviceInfoResponse data = mDataList.get(i);
        DeviceDTO.Info deviceInfo = data.getDeviceInfo();

        String deviceId = deviceInfo.getDeviceId();
        String deviceName = deviceInfo.getDeviceName();

        String title = !TextUtils.isEmpty(deviceName) ? deviceName : deviceId;
        holder.titleView.setText(title);

        // This runs on every bind, so a recycled holder shows only the attributes of its current
        // device.
        holder.initAttributeViews(data.getAttributeList(), data.getRuleList());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView = null;
        LinearLayout attributeLayout = null;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.item_title);
            attributeLayout = itemView.findViewById(R.id.overview_water_sensor_attr_layout);
        }
        
        public void initAttributeViews(List<DeviceDTO.Attribute> attributes, List<DeviceDTO.RuleCondition> rules) {
            // Clearing first keeps sensor views from a previous bind from piling up in a recycled
            // row.
            attributeLayout.removeAllViews();

            // This counts only the views actually added, so skipped attributes do not break the
            // striping. For example, attributes A, 100900, B give A white and B grey.
            int position = 0;

            /**
             * 속성 항목 그리기
             */
            for (DeviceDTO.Attribute attribute : attributes) {
                long attr = attribute.getAttribute();
                String value = attribute.getValue().getValue();
                String attrStr = String.valueOf(attr);

                // Id 100900 is skipped, as is any id of seven or more characters, such as 5601011.
                if (attr == 100900L || attrStr.length() > 6) {
                    continue;
                }

                // A new view is created for each attribute, so no activation state carries over
                // from earlier binds.
                WaterOverviewSensorView sensorView = new WaterOverviewSensorView(mActivity);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 5 is converted with Util.dpToPx and cast to int, truncating any fraction.
                layoutParams.topMargin = (int) Util.dpToPx(mActivity, 5);
                sensorView.setLayoutParams(layoutParams);
                sensorView.setAttributeName(UtilText.getAttributeUnit(mActivity, "", attr));
                sensorView.setAttributeValue(value);
                sensorView.setAttributeUnit(UtilText.getAttributeUnitSymbol(mActivity, attr));

                /**
                 * 임계치 계산
                 */
                for (DeviceDTO.RuleCondition rule : rules) {
                    // Every rule is scanned and rules on other ids are ignored. Any one satisfied
                    // rule on this id activates the view, and nothing here clears that state. For
                    // example, value "7.5" with rule ">" "7" activates it, while an operator
                    // outside the five listed has no effect.
                    long ruleAttr = rule.getAttribute();
                    String operator = rule.getOperator();
                    String valueStr = rule.getValue();

                    if (ruleAttr == attr) {
                        // Both sides are compared as floats, so "10" and "10.0" count as equal
                        // under "==".
                        float sensorValue = Float.parseFloat(value);
                        float ruleValue = Float.parseFloat(valueStr);

                        if (operator.equals(">") && sensorValue > ruleValue) {
                            sensorView.setActivated(true);
                        }
                        if (operator.equals(">=") && sensorValue >= ruleValue) {
                            sensorView.setActivated(true);
                        }
                        if (operator.equals("==") && sensorValue == ruleValue) {
                            sensorView.setActivated(true);
                        }
                        if (operator.equals("<") && sensorValue < ruleValue) {
                            sensorView.setActivated(true);
                        }
                        if (operator.equals("<=") && sensorValue <= ruleValue) {
                            sensorView.setActivated(true);
                        }
                    }
                }

                /**
                 * 아이템 배경색 설정
                 */
                if (position % 2 == 1) {
                    sensorView.setBackgroundColor(Color.parseColor("#efefef"));
                } else {
                    sensorView.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                // Views are added in attribute-list order.
                attributeLayout.addView(sensorView);

                position++;
            }
        }
    }

}
