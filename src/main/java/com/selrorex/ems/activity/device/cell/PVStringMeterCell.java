/*
 * Shows one attribute of a PV string meter as text in a list cell; the cell has no click action.
 * initView rebuilds the text from the attribute list and passes it to the view.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;

import com.google.common.base.Strings;
import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.UtilText;

public class PVStringMeterCell extends BaseCell {

    public PVStringMeterCell(Activity activity, DeviceInfoResponse deviceInfo, DevicesListItemHolder devicesListItemHolder) {
        super(activity, deviceInfo, devicesListItemHolder);
        initView();
    }

    protected void initView() {
        super.initView();
        initOnlyAttributeValue();
        setOnlyValueTextView(mOnlyAttributeValue);
    }

    /**
     * Only the attribute whose id equals mOnlyAttributeId is used. If it is absent, or its value
     * is null or empty, mOnlyAttributeValue keeps whatever it held before; if several match, the
     * last non-empty one wins.
     */
    protected void initOnlyAttributeValue(){
        long attributeId;
        String value;
        String attributeIdStr;
        String attributeUnit;

        long onlyAttributeId = mOnlyAttributeId;
        attributeIdStr =  String.valueOf(onlyAttributeId);

        for(DeviceDTO.Attribute attribute : mAttributeList) {
            attributeId = attribute.getAttribute();
            value = attribute.getValue().getValue();
            if (onlyAttributeId == attributeId) {

                if (!(Strings.isNullOrEmpty(value))) {
                    // Unit symbol after the value, otherwise the attribute unit before it
                    if (!UtilText.getAttributeUnitSymbol(mActivity, onlyAttributeId).equals("") && !UtilText.getAttributeUnitSymbol(mActivity, onlyAttributeId).equals(null)){
                        attributeUnit = "%s %s";
                        // For example, value "12.5" with symbol "u" gives "12.5 u".
                        mOnlyAttributeValue = String.format(attributeUnit, value, UtilText.getAttributeUnitSymbol(mActivity, onlyAttributeId));
                    } else  {
                        attributeUnit = "%s %s";
                        // Here the order flips, so unit text "u" and value "12.5" give "u 12.5".
                        mOnlyAttributeValue = String.format(attributeUnit, getAttributeUnit(attributeIdStr), value);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // No click
    }
}
