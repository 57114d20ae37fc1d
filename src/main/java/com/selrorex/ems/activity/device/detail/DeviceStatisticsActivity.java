/*
 * Builds the set of attribute line charts for one device. When the activity is created, it loads
 * the device model's control and statistic attribute ids, then calls refresh. Refresh walks the
 * device's attributes, filters each through checkAttributeId, records each kept id in
 * mAttributeIds, and adds a chart with that attribute's unit.
 */
package com.selrorex.ems.activity.device.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrorex.ems.data.DefineDeviceModel;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.util.UtilText;

import java.util.ArrayList;
import java.util.List;

public class DeviceStatisticsActivity extends StatisticsActivity {

	private List<String> mControlAttrIdList = null;
	private List<String> mStatisticAttrIdList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both lists must be assigned before refresh, since checkAttributeId reads them.
		// mAttributeIds is created here because refresh clears it first.
		final DefineDeviceModel deviceModel = DeviceManager.getInstance(mActivity).getDefineDevice(mDeviceExtType);
		mAttributeIds = new ArrayList<String>();
		mControlAttrIdList = deviceModel.getControlAttributeList();
		mStatisticAttrIdList = deviceModel.getStatisticAttributeList();

		refresh();
	}

	@Override
	void refresh() {
		// Clearing first keeps ids from an earlier refresh out of the new list.
		mAttributeIds.clear();

		for (DeviceDTO.Attribute attribute : mAttributeList) {

			long id = attribute.getAttribute();
			attribute.getValue().getValue();
			
			if (!checkAttributeId((int) id)) {
				continue;
			}
			
			// The category is upper-cased before the comparison, so any casing of the inverter
			// name matches; only ext type 342 gets the extra skip.
			if (DeviceUtils.DeviceCategory.INVERTER.toString().equals(mDeviceCategory.toUpperCase())
					&& "342".equals(mDeviceExtType)) {

				// Attribute 560700 is not charted for this inverter type
				if (560700L == id) {
					continue;
				}
				mAttributeIds.add(String.valueOf(id));

			} else {
				mAttributeIds.add(String.valueOf(id));
			}
		
			String unit = UtilText.getAttributeUnit(mActivity, mDeviceExtType, id);
			if (TextUtils.isEmpty(unit)) {
				unit = UtilText.getAttributeUnit(mActivity, mDeviceExtType, id);
			}
			addLineChartView(String.valueOf(id), unit);

		}
	}
	
	@Override
	protected void updateActionBar() {
		
	}
	
	/**
	 * Membership in the statistic list overrides every other rule. Next, control attributes are
	 * dropped, then any id over six digits that starts with 500: 5001234 is dropped, while 500123
	 * falls through. Remaining ids pass unless HIDDEN_ATTRIBUTE_LIST contains them.
	 */
	private boolean checkAttributeId(int id) {
		String idString = String.valueOf(id);

		if (mStatisticAttrIdList.contains(idString)) {
			return true;
		} else if (mControlAttrIdList.contains(idString)) {
			return false;
		} else if (idString.startsWith("500") && idString.length() > 6) {
			return false;
		}

		return HIDDEN_ATTRIBUTE_LIST.contains(id) ? false : true;
	}

}
