/*
 * Shows an energy-storage row whose summary combines the attribute's label from UtilText, its
 * value and, when one is defined, its unit symbol; taps do nothing. The loop acts only on entries
 * that match the summary id and have a non-empty value, so the last such entry decides the text.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;

import com.google.common.base.Strings;
import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.UtilText;

public class EnergyStorageCell extends BaseCell {

    public EnergyStorageCell(Activity activity, DeviceInfoResponse deviceItem,
                             DevicesListItemHolder deviceItemHolder) {
        super(activity, deviceItem, deviceItemHolder);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initOnlyAttributeValue();

        setOnlyValueTextView(mOnlyAttributeValue);
    }

    @Override
    protected void initOnlyAttributeValue() {
        // getAttributeUnit takes the id as a string, so it is converted once here.
        String onlyAttributeId = String.valueOf(mOnlyAttributeId);
        for (DeviceDTO.Attribute mAttribute : mAttributeList) {
            long attrID = mAttribute.getAttribute();
            String value = mAttribute.getValue().getValue();
            if (mOnlyAttributeId == attrID) {
                if (Strings.isNullOrEmpty(value)) {
                    continue;
                }
                // When a unit symbol exists, it is appended after a space to the label-and-value
                // text built below.
                if (!UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId).equals("") &&
                        !UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId).equals(null)) {
                    if ("273".equals(mDevExtType) && 500500 == attrID) {
                        mOnlyAttributeValue = getAttributeUnit(onlyAttributeId) + " " + value;
                    } else {
                        mOnlyAttributeValue = String.format("%s %s", getAttributeUnit(onlyAttributeId), value);
                    }
                    mOnlyAttributeValue = String.format("%s %s", mOnlyAttributeValue,
                            UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId));
                } else {
                    String attrID_Temp = String.valueOf(attrID);
                    switch (attrID_Temp) {
                        // For 400101 the suffix comes from the string resource named
                        // "devices_detail_unit_symbol_400101", looked up by name, giving the
                        // label, the value and that suffix.
                        case "400101":
                            String typeUnit = UtilText.getString(mActivity, "devices_detail_unit_symbol_" + attrID);
                            mOnlyAttributeValue = getAttributeUnit(onlyAttributeId) + " " + value + " " + typeUnit;
                            break;
                        default:
                            // Other ids without a symbol show just the label and the value.
                            mOnlyAttributeValue = String.format("%s %s", getAttributeUnit(onlyAttributeId), value);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
