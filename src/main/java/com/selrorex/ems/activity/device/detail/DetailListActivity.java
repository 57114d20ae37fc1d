/*
 * Shows the detail screen for one device as a fragment: a header with its name, a power button and
 * a one-line status, a footer of links for power meters, and a one-page pager fed from the
 * device's attribute list. mAttributeList and mDeviceInfoResponse, held by the base fragment, are
 * the shared state. getDeviceInfo replaces the list after a completed load, the header and status
 * text read it, and a successful switch command writes the new power value into it. Views must
 * exist from onCreateView before onViewCreated and onActivityCreated use the holder, pager and
 * root, and mPageAdapter must exist before getDeviceInfo completes, since onComplete updates it.
 * Power control runs from onClick to the confirm dialog, then postSyncSwitch, then a result dialog
 * and a header rebuild.
 */
package com.selrorex.ems.activity.device.detail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.domain.ControllerStatusValueVO;
import com.selrorex.ems.fragment.device.DetailBaseFragment;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.util.StringUtils;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.WidgetInfoUtils;
import com.selrorex.ems.vo.device.DeviceInformationResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the click listener for the header button, the power-meter footer links and the control
 * dialog's buttons.
 */
public class DetailListActivity extends DetailBaseFragment implements View.OnClickListener {

	// （View.OnClickListener）判斷按鈕動作作用
	// implement的名字叫做Listener也是這個原因。就是定義了OnClickListener
	// 這個Class裡面的相關事件去實作。當指定給物件時，只要有發生對應事件時，
	// 這個物件就會自動呼叫這個Class裡面定義好的事件方法。

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// mRootView, mViewHolder and mViewPager are set here because onViewCreated,
		// onActivityCreated and the header and dialog code all read them.
		mRootView = inflater.inflate(R.layout.activity_detail, container, false);

		mViewHolder = new DetailHolder(mRootView);
		mViewPager = mRootView.findViewById(R.id.pager);

		return mRootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// mDeviceName comes from the base fragment; this needs mViewHolder, which onCreateView has
		// already built.
		mViewHolder.getTxtDeviceName().setText(mDeviceName);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initHeader(mRootView);
		initFooterButtons(mRootView);
		// initControlDialog must run before any click on btnControl, since onClick shows mDialog.
		initControlDialog();

		GroupInfoCacheDto group = DataManager.getInstance().getSelectGroup();
		String powerStatus = DeviceUtils.getAttributeValue(mAttributeList, "100700", "");
		final String controllerStatus = DeviceUtils.getAttributeValue(mAttributeList, "101000", "");

		// Power status falls back to attribute 101000 when 100700 is missing or empty; if both are
		// empty the string stays empty, which is not "1", so the off icon is shown.
		if (TextUtils.isEmpty(powerStatus)) {
			powerStatus = controllerStatus;
		}

		mViewHolder.getBtnControl().setImageResource((powerStatus.equals("1")) ? R.drawable.icon_power_on : R.drawable.icon_power_off);

		List<View> viewList = new ArrayList<>();

		// The pager holds a single page, the information layout, inflated with the pager for
		// layout params but not attached to it.
		View info = getLayoutInflater().inflate(R.layout.include_detail_information, mViewPager, false);
		viewList.add(info);

		// The adapter gets the current response and selected group; getDeviceInfo later pushes a
		// refreshed response to it through update.
		mPageAdapter = new DetailPageAdapter(mActivity, viewList, mDeviceInfoResponse, group);
		mViewPager.setAdapter(mPageAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View view) {
		// super.onClick runs first so the base fragment sees the click as well; the cases below
		// cover only this screen's buttons.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.btnControl:
				// The dialog question follows the current 100700 value: with "1" it asks to turn
				// off, while any other value, including a missing attribute, asks to turn on.
				String powerStatus = DeviceUtils.getAttributeValue(mAttributeList, "100700", "");

				mDialogContainer.setType(true);

				mDialogContainer.getTxtMessageTitle().setText(powerStatus.equals("1") ? "確定關閉 ?" : "確定開啟 ?");
				mDialogContainer.getBtnCancel().setText(R.string.setting_activity_logout_confirmed_cancel);

				mDialog.show();
				break;
			case R.id.btnSubmit:
				// The command is derived from the dialog title, not from the attributes: the title
				// "確定關閉 ?" gives result "1" and sends 0, and any other title gives "0" and sends
				// 1. For example, with 100700 at "1" the user confirms turning off and status 0 is
				// posted.
				String result = mDialogContainer.getTxtMessageTitle().getText().equals("確定關閉 ?") ? "1" : "0";
				postSyncSwitch(!result.equals("1") ? 1 : 0);
				// The dialog is dismissed right after posting; postSyncSwitch shows it again when
				// the request completes, with the outcome text.
				mDialog.dismiss();
				break;
			case R.id.btnCancel:
				mDialog.dismiss();
				break;
			case R.id.detail_history_record:
				startActivity(legacyIntent(DevicesHistoryRecordActivity.class));
				break;
			case R.id.detail_kwh_history_record:
				startActivity(legacyIntent(DevicesKWhHistoryRecordActivity.class));
				break;
			case R.id.detail_energy_monitoring:
				startActivity(legacyIntent(EnergyMonitoringListActivity.class));
				break;
		}
	}

	/**
	 * The legacy screens take the device as the old-style parcel; both types use the same JSON
	 * names, so it is copied through Gson.
	 */
	private Intent legacyIntent(Class<?> activity) {
		// The Gson round trip builds a separate object, so setting its category below does not
		// change mDeviceInfoResponse.
		DeviceInformationResponse device = new Gson().fromJson(new Gson().toJson(mDeviceInfoResponse), DeviceInformationResponse.class);
		// the list's devices may carry the category only as the enum ("category")
		device.getDevice_info().setDev_category(mDeviceCategory);
		// The same copy goes out both as the single device extra and as a one-item sub-device
		// list.
		return new Intent(mActivity, activity).putExtra("deviceInformationResponse", (Parcelable) device)
				.putParcelableArrayListExtra("subDevicesList", Lists.newArrayList(device));
	}

	@Override
	protected void initHeader(View root) {
		super.initHeader(root);

		// Hiding first means only the POWER_METER branch can make the button visible; the repeated
		// call after a switch command recomputes its visibility and icon from the current
		// attributes.
		ImageButton button = root.findViewById(R.id.btnControl);
		button.setVisibility(View.GONE);

		// 只有具開關的電表才顯示控制按鈕
		switch (mDeviceCategory) {
			case "POWER_METER":
				// the legacy history and monitoring screens open from the meter's footer
				root.findViewById(R.id.detail_legacy_footer_layout).setVisibility(View.VISIBLE);
				// All three footer links are handled in onClick, each opening a legacy screen
				// through legacyIntent.
				for (int id : new int[]{R.id.detail_history_record, R.id.detail_kwh_history_record, R.id.detail_energy_monitoring}) {
					root.findViewById(id).setOnClickListener(this);
				}
				String meterTypeAttr = DeviceUtils.getAttributeValue(mAttributeList, "550100", "");
				// Only meters whose attribute 550100 is "1" or "3" get the switch; other meters
				// still show the footer but no button. Here a missing 100700 defaults to "0",
				// which gives the off icon.
				if("1".equals(meterTypeAttr) || "3".equals(meterTypeAttr)){
					String powerStatus = DeviceUtils.getAttributeValue(mAttributeList, "100700", "0");
					button.setImageResource(powerStatus.equals("1") ? R.drawable.icon_power_on : R.drawable.icon_power_off);
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(this);
				}
				break;
			default:
				break;
		}

		//設備資訊
		switch (mDeviceCategory) {
			case "STREET_LIGHT":
				break;
			default:
				mViewHolder.getTxtDeviceInfo().setVisibility(View.VISIBLE);
				String status = null;
				switch (mDeviceExtType) {
					case "311":
						status = WidgetInfoUtils.getAttributeValue(mAttributeList, 405636L, "");
						break;
					case "381":
					case "2113":
						status = WidgetInfoUtils.getAttributeValue(mAttributeList, 401200L, "");
						break;
					default:
						status = getOnlyAttributesValue(mAttributeList);
						break;
				}
				// Whatever status was found is replaced by "-" unless attribute 100900 is "1"; a
				// missing 100900 defaults to "-1", so a device without it always shows "-".
				status = DeviceUtils.getAttributeValue(mAttributeList, "100900", "-1").equals("1") ? status : "-";
				mViewHolder.getTxtDeviceInfo().setText(status);
				break;
		}
	}

	/**
	 * Left empty: the pager and its adapter are set up in onActivityCreated instead.
	 */
	@Override
	protected void initViewPager(View root) {
	}

	@Override
	protected void initControlDialog() {
		// The dialog is created once and reused for both the confirmation question and the result
		// message; postSyncSwitch changes its texts instead of building a new dialog.
		mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.dialog_device_control);
		mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		mDialogContainer = new ControlDeviceDialogContainer(mDialog);
		// Clicks on the dialog's buttons arrive in this fragment's onClick as btnSubmit and
		// btnCancel.
		mDialogContainer.setOnClickListener(this);
	}

	@Override
	protected void getDeviceInfo() {
		String commCategory = mDeviceInfo.category.getCommCategory();
		String kind = "";
		// Keys are kept as strings because the filter below compares them against String.valueOf
		// of each attribute's numeric ID.
		List<String> keys = new ArrayList<>(Arrays.asList(DeviceManager.getInstance(mActivity).getDetailAttributes(mDeviceCategory, mDeviceExtType)));
		if (mDeviceInfo.getDeviceCategory().equals("POWER_METER")) {
			// The meter type comes from attribute 550200 of the attributes already held, so the
			// extra keys added here depend on an earlier load; with no such attribute the type is
			// 0, and that type is the lookup key into POWER_METER_TYPE_ATTR_LIST.
			int meterType = getMeterType(mDeviceInfo);
			keys.addAll(Arrays.asList(new String[]{"552200"}));
			keys.addAll(Constants.POWER_METER_TYPE_ATTR_LIST.get(meterType));
		}

		List<DeviceDTO.Attribute> loaded = new ArrayList<>();
		CommonAPIManager.getInstance()
				.getDeviceInfo(commCategory, mDeviceId, kind)
				.flatMap(response -> Observable.fromIterable(response.data.attributes))
				.filter(a -> keys.contains(String.valueOf(a.getAttribute())))
				.filter(a -> {
					if (!mDeviceInfo.getDeviceCategory().equals("POWER_METER")) {
						return true;
					}
					return !TextUtils.isEmpty(a.getValue().getValue());
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<DeviceDTO.Attribute>() {

					@Override
					public void onSubscribe(Disposable d) {
						mProgressBar.show();
						mDisposable = d;
						// The cached list is replaced only in onComplete, so a failed load keeps
						// the previous attributes.
						loaded.clear();
					}

					@Override
					public void onNext(DeviceDTO.Attribute attr) {
						// Attributes are only collected here; nothing on screen changes until
						// onComplete.
						loaded.add(attr);
					}

					@Override
					public void onError(Throwable e) {
						mProgressBar.hide();
						e.printStackTrace();
					}

					@Override
					public void onComplete() {
						mProgressBar.hide();
						// The new list is stored on both the fragment and the response before the
						// adapter is refreshed with that response.
						mAttributeList = loaded;
						mDeviceInfoResponse.setAttributeList(mAttributeList);

						mPageAdapter.update(mDeviceInfoResponse);
					}
				});
	}

	@Override
	protected void showInfoChart() {
		// Picks the chart fragment shown in layoutContent: the listed CONTROLLER types and
		// ENERGY_STORAGE type 273 get no chart, the listed POWER_METER types use
		// NewDeviceStatisticActivity, other meters use MeterStatisticActivity, and every other
		// case uses DeviceStatisticsActivity.
		switch (mDeviceCategory) {
			case "CONTROLLER":
				switch (mDeviceExtType) {
					case "35":
					case "172":
					case "173":
					case "174":
					case "296":
					case "353":
					case "355":
						break;
					default:
						changeFragment(R.id.layoutContent, new DeviceStatisticsActivity());
						break;
				}
				break;
			case "POWER_METER":
				switch (mDeviceExtType) {
					case "115":
					case "118":
					case "119":
					case "121":
					case "1110":
					case "1111":
					case "1112":
					case "1114":
					case "1116":
					case "1117":
					case "1118":
						changeFragment(R.id.layoutContent, new NewDeviceStatisticActivity());
						break;
					default:
						changeFragment(R.id.layoutContent, new MeterStatisticActivity());
				}
				break;
			case "ENERGY_STORAGE":
				switch (mDeviceExtType) {
					case "273":
						break;
					default:
						changeFragment(R.id.layoutContent, new DeviceStatisticsActivity());
						break;
				}
				break;
			default:
				changeFragment(R.id.layoutContent, new DeviceStatisticsActivity());
				break;
		}
	}

	/**
	 * Writes the value in place into every entry with ID 100700; if the list has no such entry
	 * nothing changes, so the header rebuilt afterwards still shows the old state.
	 */
	private void setAttribute100700(List<DeviceDTO.Attribute> mAttributeList, String powerStatus) {
		for (DeviceDTO.Attribute a : mAttributeList) {
			if (a.getAttribute() == 100700L) {
				a.getValue().setValue(powerStatus);
			}
		}
	}

	/**
	 * Builds the status text for the device's single status attribute, chosen by DeviceManager for
	 * the category and extension type. One pass both gathers context values and formats the
	 * target, so a context attribute (100200, 601300, 501100300, 101000100300) only takes effect
	 * if it comes before the target in the list. Returns "-" when the target is absent or empty;
	 * any exception returns whatever result had been set so far.
	 */
	private String getOnlyAttributesValue(List<DeviceDTO.Attribute> attributeList) {
		String result = "-";
		String deviceStatus = "";
		String deviceStatusUnit = "";

		long attributes;
		String text;
		ControllerStatusValueVO controllerStatusValue = new ControllerStatusValueVO();
		try {
			attributes = DeviceManager.getInstance(mActivity).getOnlyAttribute(mDeviceCategory, mDeviceExtType);
			text = String.valueOf(attributes);

			String unit = UtilText.getAttributeUnit(mActivity, mDeviceExtType, "100300");

			for (DeviceDTO.Attribute obj : attributeList) {
				long key = obj.getAttribute();
				String value = obj.getValue().getValue();
				// Entries whose value is null or the literal "null" are skipped entirely, both as
				// context and as target.
				if (!"null".equals(value) && value != null) {
					switch (String.valueOf(key)) {
						case "100200":
							deviceStatus = value;
							break;
						case "601300":
							deviceStatusUnit = value;
							break;
						case "501100300":
							controllerStatusValue = new Gson().fromJson(value, ControllerStatusValueVO.class);
							break;
						case "101000100300":
							unit = value;
							break;
						default:
							break;
					}

					// If several entries share the target ID, each one with a non-empty value
					// overwrites the result, so the last such entry wins.
					if (attributes == key) {
						if (!Strings.isNullOrEmpty(value)) {
							String attributeUnitSymbol = UtilText.getAttributeUnitSymbol(mActivity, attributes);
							// An empty unit symbol sends the value through category-specific
							// formatting; otherwise the symbol is added to the value in the branch
							// further below.
							if (attributeUnitSymbol.equals("") || UtilText.getAttributeUnitSymbol(mActivity, attributes).equals(null)) {
								if ("CONTROLLER".equals(mDeviceCategory)) {

									switch ((int) attributes) {
										case 100300:
											// Device status 1 or 2 shows the open or close label
											// from the JSON in 501100300, picked by whether the
											// value is "1"; if that attribute was not seen
											// earlier, the labels come from a new, empty
											// ControllerStatusValueVO.
											if ("1".equals(deviceStatus) || "2".equals(deviceStatus)) {
												result = String.format("%s\t%s", unit, "1".equals(value) ? controllerStatusValue.getOpen() : controllerStatusValue.getClose());
											} else {
												result = String.format("%s\t%s\t%s", unit, value, deviceStatusUnit);
											}
											break;
										case 102900:

											switch (mDeviceExtType) {
												case "161":
												case "171":
													// 1 手動 2 自動 99 異常
													switch (value) {
														case "1":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_102900_manual);
															break;
														case "2":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_102900_auto);
															break;
														case "99":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_102900_exception);
															break;
													}
													break;
												case "172":
												case "173":
												case "174":
													// 0 手動 1 自動 99 異常
													switch (value) {
														case "0":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_102900_manual);
															break;
														case "1":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_102900_auto);
															break;
														case "99":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_102900_exception);
															break;
													}
													break;
												default:
													result = UtilText.getAttributeUnit(mActivity, mDeviceExtType, text) + " " + value;
													break;
											}
											break;
										case 103000:

											switch (mDeviceExtType) {
												case "161":
													switch (value) {
														case "1":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_103000_running);
															break;
														case "2":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_103000_overload);
															break;
														case "3":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_103000_error);
															break;
														case "99":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_103000_exception);
															break;
													}
													break;
												case "171":
												case "174":
													switch (value) {
														case "0":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_103000_stop);
															break;
														case "1":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_103000_running);
															break;
														case "2":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_103000_overload);
															break;
														case "99":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_103000_exception);
															break;
													}
													break;
												case "172":
												case "173":
													switch (value) {
														case "1":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_103000_running);
															break;
														case "2":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_103000_stop);
															break;
														case "99":
															result = getResources().getString(R.string.devices_attribute_unit_symbol_103000_exception);
															break;
													}
													break;
												default:
													result = UtilText.getAttributeUnit(mActivity, mDeviceExtType, text) + " " + value;
													break;
											}
											break;
										case 100010100:
											result = "0".equals(value) ? mActivity.getResources().getString(R.string.devices_attribute_unit_100010100) + " OFF" : mActivity.getResources().getString(R.string.devices_attribute_unit_100010100) + " ON";
											break;
										case 100020300:

											// Matches null in any case and with surrounding
											// spaces, so " NULL " shows N/A; the outer check
											// skipped only the exact lowercase form.
											if ("null".equals(value.trim().toLowerCase())) {
												result = "N/A";
											} else {
												result = String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, text), value);
											}
											break;
										default:
											result = String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, text), value);
											break;
									}
								} else {
									// For other categories the ID is taken from key, which equals
									// attributes at this point.
									int power = (int) key;
									switch (power) {
										case 400101:
											result = String.format("%s %s %s",
													UtilText.getAttributeUnit(mActivity, mDeviceExtType, text),
													value,
													UtilText.getString(mActivity, "devices_detail_unit_symbol_" + power));
											break;
										case 100700:
											// Any value other than "0", including "2", shows ON.
											String status = value.equals("0") ? "OFF" : "ON";
											result = String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, text), status);
											break;
										default:
											result = String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, text), value);
											break;
									}
								}
							} else {
								switch ((int) attributes) {
									case 401200:
										// 401200 uses a fixed mbar suffix instead of its unit
										// symbol.
										result = value + " mbar";
										break;
									case 403100:
										result = UtilText.getAttributeUnitSymbol(mActivity, attributes) + " " + value;
										break;
									case 500500:
										if ("273".equals(mDeviceExtType)) {
											result = UtilText.getAttributeUnit(mActivity, mDeviceExtType, text) + " " + value + " " + UtilText.getAttributeUnitSymbol(mActivity, attributes);
										} else {
											result = value + " " + UtilText.getAttributeUnitSymbol(mActivity, attributes);
										}
										break;
									case 500900:
									case 560100:
										String tempUnit = UtilText.getAttributeUnitSymbol(mActivity, attributes);
										String temp = "0";
										// A blank value or "null" in any case becomes "0", so it
										// shows as 0.00 with the symbol.
										if (!StringUtils.isEmpty(value) && !"null".equals(value.toLowerCase())) {
											temp = value;
										}
										// 四位數以上換算成 KW
										try {
											// Values of 1000 or more in magnitude are divided by
											// 1000 and shown with the KW unit, e.g. "12345"
											// becomes "12.35 KW" with this pattern, while "12.5"
											// stays in the lower branch.
											if (Math.abs(Double.parseDouble(temp)) >= 1000) {
												tempUnit = " KW";
												// The division parses value rather than temp; the
												// two are equal here, because a value that became
												// "0" can never reach 1000.
												temp = Util.formDecimal("##,###,##0.00", Double.parseDouble(value) / 1000);
											} else {
												temp = Util.formDecimal("##,###,##0.00", Double.parseDouble(temp));
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											// If parsing fails, temp still holds the raw text and
											// is shown unchanged, so "abc" becomes "abc" followed
											// by the unit symbol.
											result = temp + " " + tempUnit;
										}
										break;
									default:
										result = value + " " + UtilText.getAttributeUnitSymbol(mActivity, attributes);
										break;
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private int getMeterType(DeviceDTO.Info mDeviceInfo) {
		// Reads 550200 from mAttributeList, not from the argument; a missing attribute gives 0,
		// and a non-numeric value throws NumberFormatException out of getDeviceInfo.
		String meterType = DeviceUtils.getAttributeValue(mAttributeList, "550200", "0");
		return Integer.parseInt(meterType);
	}

	private void postSyncSwitch(int status) {
		String deviceId = mDeviceInfo.deviceId;
		String gatewayId = mDeviceInfo.gatewayId;
		String manuCode = mDeviceInfo.manuCode;
		String deviceExtType = mDeviceInfo.deviceExtType;
		// status is 0 or 1 from onClick and is sent as "0" or "1"; the same string is written back
		// into 100700 on success.
		String strValue = String.valueOf(status);

		CommonAPIManager.getInstance()
				.getSwitchControl(gatewayId, deviceId, manuCode, deviceExtType, strValue)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<BaseResponse>(mActivity) {
					@Override
					protected void onSuccess(BaseResponse baseResponse) {
						mDialogContainer.setType(false);
						mDialogContainer.getTxtMessageTitle().setText("控制成功 !!");
						mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);

						// Updating 100700 locally lets the header rebuilt in onComplete show the
						// new power icon without reloading the attributes.
						setAttribute100700(mAttributeList, strValue);
					}

					@Override
					protected void onFailure(BaseResponse.Error error) {
						super.onFailure(error);
						int code = error.getCode();

						mDialogContainer.setType(false);
						mDialogContainer.getTxtMessageTitle().setText("控制失敗 !!");
						mDialogContainer.getTxtMessage().setText(String.format("失敗代碼：%s", code));

						mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
					}

					@Override
					public void onComplete() {
						super.onComplete();
						// Shows the dialog again with the result texts, since btnSubmit dismissed
						// it; the header is then rebuilt from the current attributes and the pager
						// is told to redraw.
						mDialog.show();
						initHeader(mRootView);
						mPageAdapter.notifyDataSetChanged();

					}
				});
	}
}
