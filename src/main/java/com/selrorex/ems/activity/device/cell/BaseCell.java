/*
 * Holds the state and helpers shared by the device-list row cells. The constructor caches the
 * device info, its attribute list, the 100900 status and the summary attribute id chosen by
 * DeviceManager. A subclass constructor then calls initView, and the subclass's
 * initOnlyAttributeValue fills mOnlyAttributeValue before setOnlyValueTextView writes it to the
 * holder.
 */
package com.selrorex.ems.activity.device.cell;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.DevicesListItemHolder;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;

import java.util.List;

public abstract class BaseCell implements View.OnClickListener {
    /**
     * Uses the runtime subclass name, so each cell type gets its own tag.
     */
    protected final String LOG_TAG = getClass().getSimpleName();
    protected static final String DEFAULT_DISCONNECT_ONLY_VALUE = "-";

    protected Activity mActivity = null;
    protected Handler mHandler = new Handler();
    protected Display mDisplay = null;

    protected DeviceInfoResponse mDeviceInfoResponse = null;
    protected DevicesListItemHolder mDeviceItemHolder = null;

    protected DeviceDTO.Info mDeviceInfo = null;
    protected List<DeviceDTO.Attribute> mAttributeList = null;

    protected String mDevCategory = null;
    protected String mDevExtType = null;
    protected long mOnlyAttributeId = 0;
    /**
     * Starts as "-", so a subclass that never sets it, or skips every empty value, still shows
     * "-".
     */
    protected String mOnlyAttributeValue = DEFAULT_DISCONNECT_ONLY_VALUE;
    protected String mAttribute100900 = null;

    public BaseCell(Activity activity, DeviceInfoResponse deviceItem,
                    DevicesListItemHolder deviceItemHolder) {
        mActivity = activity;
        mDeviceInfoResponse = deviceItem;
        mDeviceItemHolder = deviceItemHolder;
        mDisplay = activity.getWindowManager().getDefaultDisplay();

        // The attribute list must be set before the 100900 lookup below, because that lookup scans
        // it.
        mDeviceInfo = deviceItem.getDeviceInfo();
        mAttributeList = deviceItem.getAttributeList();
        // An absent attribute yields "" here. One that is present with a null value yields null,
        // which becomes "-1".
        mAttribute100900 = getAttributeValue(100900);
        if (mAttribute100900 == null)
            mAttribute100900 = "-1";//狀態未開啟

        mDevCategory = mDeviceInfo.getDeviceCategory();
        mDevExtType = mDeviceInfo.getDeviceExtType();
        mOnlyAttributeId = DeviceManager.getInstance(mActivity).getOnlyAttribute(mDevCategory, mDevExtType);
    }

    protected void initView() {
        UtilViews.setIcon(mActivity,mDeviceItemHolder,mDevCategory, mAttribute100900);
        mDeviceItemHolder.getTxtDeviceName().setText(DeviceUtils.getDeviceName(mDeviceInfoResponse, mAttributeList));
    }

    protected abstract void initOnlyAttributeValue();

    /**
     * The passed value appears only when 100900 is "1". Any other non-empty status, including the
     * "-1" fallback, shows "-". An empty status, as when 100900 is missing from the list, shows
     * one of two fixed messages, chosen by whether the device is flagged unknown.
     */
    protected void setOnlyValueTextView(String value){
        if (!TextUtils.isEmpty(mAttribute100900)){
            if (mAttribute100900.equals("1"))
                mDeviceItemHolder.getTxtDeviceInfo().setText(value);
            else
                mDeviceItemHolder.getTxtDeviceInfo().setText(DEFAULT_DISCONNECT_ONLY_VALUE);
        } else {
            if (mDeviceInfoResponse.isUnknownDevice()) {
                mDeviceItemHolder.getTxtDeviceInfo().setText("裝置未整合");
            } else {
                mDeviceItemHolder.getTxtDeviceInfo().setText("裝置異常");
            }
        }
    }

    /**
     * Returns the value of the first matching attribute, or "" when none matches. A match that
     * holds no value can give null.
     */
    protected String getAttributeValue(long attribute){
        String attributeValue = "";
        for (DeviceDTO.Attribute mAttribute : mAttributeList) {
            if (mAttribute.getAttribute() == attribute){
                attributeValue = mAttribute.getValue().getValue();
                break;
            }
        }
        return attributeValue;
    }

    /**
     * Unlike the lookup, this does not stop at the first match, so every entry with that id is
     * updated.
     */
    protected void setAttributeValue(long attribute, String value){
        for (DeviceDTO.Attribute mAttribute : mAttributeList) {
            if (mAttribute.getAttribute() == attribute) {
                mAttribute.getValue().setValue(value);
            }
        }
    }

    /**
     * Any non-zero integer gives the ON text and 0 gives OFF. Null, empty or non-integer input
     * such as "1.5" makes parseInt throw, and the result falls back to OFF.
     */
    protected String getPowerStatus(String value){
        String onOffValue = mActivity.getString(R.string.base_cell_value_OFF);
        try {
            int powerValue = Integer.parseInt(value);
            onOffValue = powerValue == 0 ? mActivity.getString(R.string.base_cell_value_OFF) : mActivity.getString(R.string.base_cell_value_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onOffValue;
    }

    protected String getAttributeUnit(String type){
        return UtilText.getAttributeUnit(mActivity, mDevExtType, type);
    }
}
