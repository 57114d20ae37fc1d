/*
 * Shows a controller row whose summary text depends on which attribute DeviceManager chose and on
 * the extended type; taps do nothing. initOnlyAttributeValue walks the attribute list once. It
 * collects context values (a max-value label, a status-text object, a mode and an extra value),
 * and on the entry matching the summary id it formats that entry with whatever context it has
 * gathered so far. Context entries that come after the summary entry in the list are not seen when
 * it is formatted.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.domain.ControllerStatusValueVO;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.WidgetInfoUtils;

import java.util.Objects;

public class ControllerCell extends BaseCell {

    public ControllerCell(Activity activity, DeviceInfoResponse deviceItem,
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
        String onlyAttributeValue = getAttributeValue(mOnlyAttributeId);

        String _onlyAttributeId = String.valueOf(mOnlyAttributeId);
        // Defaults to the unit label of 100300, and is replaced when attribute 101000100300 has a
        // value.
        String maxValueUnit = getAttributeUnit("100300");
        String modeValue = "";
        String otherValue = "";
        // Starts as an empty object, so the 100300 branch can call it even when no status JSON
        // arrives.
        ControllerStatusValueVO statusValueObject = new ControllerStatusValueVO();
        String attrID;

        for (DeviceDTO.Attribute mAttribute : mAttributeList) {
            attrID = String.valueOf(mAttribute.getAttribute());
            String value = String.valueOf(mAttribute.getValue().getValue());
            // String.valueOf turns a null value into "null", so this test skips attributes without
            // a value, for both context and summary entries.
            if ("null".equals(value) || value == null)
                continue;
            switch (attrID) {
                // This attribute's value replaces the max-value label that the 100300 summary
                // prints first.
                case "101000100300":
                    maxValueUnit = value;
                    break;
                case "501100300":
                    // A null or unparsable result from Gson keeps the empty default, so the 100300
                    // branch can still read open or close text.
                    try {
                        ControllerStatusValueVO parsed = new Gson().fromJson(value, ControllerStatusValueVO.class);
                        if (parsed != null) {
                            statusValueObject = parsed;
                        }
                    } catch (JsonParseException e) {
                        // keep the default status object
                    }
                    break;
                case "100200":
                    modeValue = value;
                    break;
                case "601300":
                    otherValue = value;
                    break;
            }

            // Only the entry whose id equals the summary id is formatted; a later duplicate
            // overwrites the result.
            long theID = mAttribute.getAttribute();
            if (theID == mOnlyAttributeId) {
                String valueTemp = mAttribute.getValue().getValue();
                if (Strings.isNullOrEmpty(valueTemp)) {
                    continue;
                }
                String attributeId = String.valueOf(mAttribute.getAttribute());
                switch (attributeId) {
                    // For 500900 and 560100, magnitudes of 1000 or more are divided by 1000, so
                    // "2500" becomes 2.5, formatted by Util.formDecimal, with " KW" as the symbol.
                    // Smaller values keep the raw text with the usual symbol appended directly. An
                    // unparsable value also keeps its raw text, and the finally block adds the
                    // symbol in every case.
                    case "500900":
                    case "560100":
                        String unitSymbol = UtilText.getAttributeUnitSymbol(mActivity, _onlyAttributeId);
                        try {
                            mOnlyAttributeValue = valueTemp;
                            // 若用小時，將W 改成 KW
                            if (!TextUtils.isEmpty(valueTemp) && Math.abs(Double.parseDouble(valueTemp)) >= 1000) {
                                double dataUsageValue = Double.parseDouble(valueTemp);
                                dataUsageValue /= 1000;
                                mOnlyAttributeValue = Util.formDecimal("##,###,##0.00", dataUsageValue);
                                unitSymbol = " KW";
                            }
                        } catch (Exception e) {
                            mOnlyAttributeValue = valueTemp;
                        } finally {
                            mOnlyAttributeValue += unitSymbol;
                        }
                        break;
                    case "100010100":
                        // Exactly "0" shows OFF after the 100010100 label, and any other value,
                        // even "00", shows ON.
                        if (valueTemp.equals("0")) {
                            Resources resource = mActivity.getResources();
                            mOnlyAttributeValue = resource.getString(R.string.devices_attribute_unit_100010100) + " OFF";
                        } else {
                            Resources resource = mActivity.getResources();
                            mOnlyAttributeValue = resource.getString(R.string.devices_attribute_unit_100010100) + " ON";
                        }
                        break;
                    case "101800":
                        // The value is appended to the id to form a lookup key, so value "2" gives
                        // "1018002". If that key has a unit symbol, the symbol alone is shown;
                        // otherwise the key's label and the raw value are shown.
                        _onlyAttributeId += valueTemp;
                        if (UtilText.getAttributeUnitSymbol(mActivity, _onlyAttributeId).equals("") == false
                                && UtilText.getAttributeUnitSymbol(mActivity, _onlyAttributeId).equals(null) == false) {
                            mOnlyAttributeValue = UtilText.getAttributeUnitSymbol(mActivity, _onlyAttributeId);
                        } else {
                            mOnlyAttributeValue = String.format("%s %s", getAttributeUnit(_onlyAttributeId), valueTemp);
                        }
                        break;
                    case "100300":
                        // Modes "1" and "2" show the max-value label followed by the open text for
                        // value "1" or the close text otherwise. Any other mode, including none
                        // seen yet, shows the label, the value and the 601300 value, separated by
                        // tabs.
                        boolean isThermostat = (modeValue.equals("1") || modeValue.equals("2")) ? true : false;
                        if (isThermostat) {
                            mOnlyAttributeValue =
                                    String.format("%s\t%s",
                                            maxValueUnit,
                                            valueTemp.equals("1") ? statusValueObject.getOpen() : statusValueObject.getClose());
                        } else {
                            mOnlyAttributeValue =
                                    String.format("%s\t%s\t%s",
                                            maxValueUnit,
                                            valueTemp,
                                            otherValue);
                        }
                        break;
                    default:
                        switch (mDevExtType) {
                            // These extended types take their text from WidgetInfoUtils.
                            case "161":
                            case "171":
                            case "172":
                            case "173":
                            case "174":
                                mOnlyAttributeValue = WidgetInfoUtils.getWidgetInfoValue(mActivity, mDevExtType, _onlyAttributeId, valueTemp);
                                break;
                            default:
                                // Without a unit symbol, a value of "null" in any letter case
                                // shows "-", and other values are mapped through
                                // getAttributeValueText and shown after the label. With a symbol,
                                // the raw value is followed by that symbol.
                                if (UtilText.getAttributeUnitSymbol(mActivity, _onlyAttributeId).isEmpty()) {
                                    if (TextUtils.isEmpty(valueTemp)) {
                                        mOnlyAttributeValue = getAttributeUnit(_onlyAttributeId);
                                    } else if (Objects.equals("null", valueTemp.trim().toLowerCase())) { // 如果是null 轉換為 -
                                        mOnlyAttributeValue = DEFAULT_DISCONNECT_ONLY_VALUE;
                                    } else {
                                        valueTemp = UtilText.getAttributeValueText(mActivity, mDevExtType, String.valueOf(theID), valueTemp);
                                        mOnlyAttributeValue = String.format("%s %s", getAttributeUnit(_onlyAttributeId), valueTemp);
                                    }
                                } else {
                                    mOnlyAttributeValue = String.format("%s %s", valueTemp, UtilText.getAttributeUnitSymbol(mActivity, _onlyAttributeId));
                                }
                        }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
