/*
 * Shows a light row whose summary is either its dimming level or ON/OFF, and does nothing when
 * tapped. initOnlyAttributeValue may replace the summary attribute id chosen in BaseCell before it
 * formats the value.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceManager;

public class LightCell extends BaseCell {

    /**
     * The dimming value is divided by this to get the level that is displayed.
     */
    private final static int LIGHT_DIMMING_SCALE = 10;

    public LightCell(Activity activity, DeviceInfoResponse deviceItem, DevicesListItemHolder deviceItemHolder) {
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
        // DeviceManager gives a comma-separated list of ids. When it holds more than one, the
        // first id whose attribute value is neither empty nor "null" replaces mOnlyAttributeId; if
        // none qualifies, the BaseCell choice stands.
        String[] onlyAttributeIdArray = DeviceManager.getInstance(mActivity).getOnlyAttributeToString(mDevCategory, mDevExtType).split(",");
        if (onlyAttributeIdArray.length > 1) {//代表有不只一個,進行shift
            for (String onlyAttributeIdStr : onlyAttributeIdArray) {
                String tmp_value = getAttributeValue(Long.parseLong(onlyAttributeIdStr));
                if (tmp_value != null && !tmp_value.equals("") && !tmp_value.equals("null")) {
                    mOnlyAttributeId = Long.parseLong(onlyAttributeIdStr);
                    break;
                }
            }
        }

        String onlyAttributeValue = getAttributeValue(mOnlyAttributeId);
        String onOffValue = getPowerStatus(onlyAttributeValue);

        String _onlyAttributeId = String.valueOf(mOnlyAttributeId);
        switch (_onlyAttributeId) {
            case "100800":
                // A dimming value of "0" shows the OFF text. "75" gives 7.5, which rounds to 8 and
                // is shown after the base_cell_value_01 label. An empty value shows "-".
                if (!TextUtils.isEmpty(onlyAttributeValue)) {
                    if (onlyAttributeValue.equals("0")) {
                        mOnlyAttributeValue = onOffValue;
                    } else {
                        try {
                            int onlyValue = Math.round(Float.parseFloat(onlyAttributeValue) / LIGHT_DIMMING_SCALE);
                            mOnlyAttributeValue = String.format("%s %s", mActivity.getString(R.string.base_cell_value_01), onlyValue);
                        } catch (NumberFormatException e) {
                            // An unparsable level leaves mOnlyAttributeValue at its earlier value,
                            // which is "-" by default.
                            e.printStackTrace();
                        }
                    }
                } else
                    mOnlyAttributeValue = DEFAULT_DISCONNECT_ONLY_VALUE;
                break;
            case "101000":
                mOnlyAttributeValue = onOffValue;
                break;
            // Other ids keep the "-" default.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
