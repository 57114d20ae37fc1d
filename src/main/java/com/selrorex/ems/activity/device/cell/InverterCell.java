/*
 * Shows an inverter row whose summary is the summary attribute's value with a unit symbol, scaled
 * to kilowatts when it is large; taps do nothing.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.view.View;

import com.google.common.base.Strings;
import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;

public class InverterCell extends BaseCell {

    public InverterCell(Activity activity, DeviceInfoResponse deviceItem,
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
        long theID = mOnlyAttributeId;
        for (DeviceDTO.Attribute mAttribute : mAttributeList) {
            long attrID = mAttribute.getAttribute();
            String value = mAttribute.getValue().getValue();
            // Entries with other ids are skipped, as are matching ones with null or empty values.
            // If the id repeats, the last non-empty entry wins.
            if (theID == attrID) {
                if (Strings.isNullOrEmpty(value))
                    continue;
                String unitSymbol = UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId);
                try {
                    //若用小時，將W 改成 KW
                    if ((theID == 500900 || theID == 560100) && value != null && Math.abs(Double.parseDouble(value)) >= 1000) {
                        double dataUsageValue = Double.parseDouble(value);

                        dataUsageValue /= 1000;
                        value = Util.formDecimal("##,###,##0.00", dataUsageValue);
                        unitSymbol = "KW";
                    }
                    mOnlyAttributeValue = String.format("%s %s", value, unitSymbol);
                } catch (Exception e) {
                    e.printStackTrace();
                    mOnlyAttributeValue = String.format("%s %s", value, unitSymbol);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
