/*
 * Shows one attribute of a sensor in a list cell; the cell has no click action.
 * initOnlyAttributeValue walks the attribute list, turns each value into display text, and formats
 * the selected one according to its id, mapping some integer codes to a looked-up label. For a few
 * ids it also records a companion attribute's value, which is used after the loop to transform the
 * finished text.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.NumberUtils;
import com.selrorex.ems.util.UtilText;

import java.util.Locale;

public class SensorCell extends BaseCell {

    public SensorCell(Activity activity, DeviceInfoResponse deviceInfo, DevicesListItemHolder devicesListItemHolder) {
        super(activity, deviceInfo, devicesListItemHolder);
        initView();
    }

    protected void initView() {
        super.initView();
        initOnlyAttributeValue();
        setOnlyValueTextView(mOnlyAttributeValue);
    }

    protected void initOnlyAttributeValue(){
        String value = "";
        String unitValue = "";
        String attributeText;
        long attributeId = 0;
        long onlyAttributeId = mOnlyAttributeId;

        for (DeviceDTO.Attribute attribute : mAttributeList) {
            attributeId = attribute.getAttribute();
            value = attribute.getValue().getValue();
            attributeText = UtilText.getAttributeValueText(mActivity, mDevExtType, String.valueOf(attributeId), value);

            // Empty values become "-", so later steps never see an empty string. Otherwise the
            // display text from UtilText, when present, replaces the raw value.
            if (TextUtils.isEmpty(value)) {
                value = "-";
            } else {
                if (!TextUtils.isEmpty(attributeText)) {
                    value = attributeText;
                }
            }

            // Looked up before the switch; the enumerated cases look up the symbol of the derived
            // id instead.
            String unit = UtilText.getAttributeUnitSymbol(mActivity, onlyAttributeId);

            // onlyAttributeId is a local that the integer-code cases overwrite. Later iterations
            // then compare against the derived id, look up its unit and pick companions for it.
            if (onlyAttributeId == attributeId) {
                switch (String.valueOf(onlyAttributeId)) {
                    case "110300":
                    case "110600":
                    case "110700":
                        // These attributes hold an integer in the raw value. A value that is not
                        // an integer is shown as the display text.
                        try {
                            // Parses the raw value, not the display text. A null raw value
                            // therefore throws, and the cell shows "-".
                            int valueInt = Integer.parseInt(attribute.getValue().getValue());
                            if (valueInt == -1) {
                                // A code of -1 becomes 2, so it shares the label of code 2.
                                valueInt += 3;
                            }

                            // The code is appended as text: 1 gives id 1000001 and 2 gives
                            // 1000002. A code such as -2 gives "100000-2", which fails to parse
                            // and falls back to the display text.
                            onlyAttributeId = Integer.parseInt("100000" + valueInt);
                            mOnlyAttributeValue = UtilText.getAttributeUnitSymbol(mActivity, onlyAttributeId);
                        } catch (NumberFormatException e) {
                            mOnlyAttributeValue = value;
                        }
                        break;
                    case "101000":
                        try {
                            int valueInt = Integer.parseInt(attribute.getValue().getValue());
                            if (valueInt == -1) {
                                valueInt += 3;
                            }

                            // Same scheme with prefix 200000, so code 1 gives 2000001.
                            onlyAttributeId = Integer.parseInt("200000" + valueInt);
                            mOnlyAttributeValue = UtilText.getAttributeUnitSymbol(mActivity, onlyAttributeId);
                        } catch (NumberFormatException e) {
                            mOnlyAttributeValue = value;
                        }
                        break;
                    case "110500":
                    case "402800":
                        // The unit text goes before the value here, for example "u 5".
                        mOnlyAttributeValue = getAttributeUnit(String.valueOf(onlyAttributeId)) + " " + value;
                        break;
                    case "403100":
                        mOnlyAttributeValue = unit + " " + value;
                        break;
                    case "401200":
                    case "405601":
                    case "620100":
                        mOnlyAttributeValue = value;
                        break;
                    case "400100":
                        try {
                            // Parses the display text, so "-" or a label falls back to 0.00.
                            // Formatting uses the Taiwan locale rather than the device default.
                            mOnlyAttributeValue = String.format(Locale.TAIWAN, "%.2f %s", Float.parseFloat(value), unit);
                        } catch (NumberFormatException e) {
                            mOnlyAttributeValue = String.format(Locale.TAIWAN, "%.2f %s", 0f, unit);
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // value is never empty here, so an empty raw value shows "-" plus the
                        // unit; only the literal "null" shows 0.
                        if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                            mOnlyAttributeValue = String.format("%s %s", value, unit);
                        } else {
                            mOnlyAttributeValue = String.format("%s %s", 0, unit);
                        }
                        break;
                }
            }

            // Some attributes have a companion attribute whose value is used to transform the displayed unit
            long unitAttributeId;
            switch (String.valueOf(onlyAttributeId)) {
                case "401200":
                    // Each companion id is the attribute id plus 500000000, so 401200 pairs with
                    // 500401200.
                    unitAttributeId = 500401200;
                    break;
                case "405601":
                    unitAttributeId = 500405601;
                    break;
                case "405636":
                    unitAttributeId = 500405636;
                    break;
                default:
                    unitAttributeId = 0;
                    break;
            }
            // If the companion appears more than once, the last value wins. An empty companion
            // still counts, because its value is "-".
            if (unitAttributeId != 0 && attributeId == unitAttributeId) {
                unitValue = value;
            }
        }

        // Applied after the loop, so it does not matter whether the companion comes before or
        // after the selected attribute in the list.
        if (!TextUtils.isEmpty(unitValue)) {
            mOnlyAttributeValue = NumberUtils.transformValueUnit(mOnlyAttributeValue, unitValue);
        }
    }

    @Override
    public void onClick(View v) {
        // No click event
    }
}
