/*
 * Shows, for each area passed in by the caller, the average of one chosen attribute over the
 * current day, week and month, as a list of rows with animated bars scaled to the top area.
 * onCreate builds one AreaResponse per area. When the search options screen returns a new
 * attribute, an AreaHistoryApi thread is started. That thread pages in each area's devices,
 * queries three statistics windows per matching device, stores the averages and bar limits on the
 * same AreaResponse objects, then posts a UI refresh. The stats-type dialog only switches which
 * stored value and limit the adapter reads; it sends no new request. The worker thread and the
 * adapter share areaResponseList and the attribute.
 */
package com.selrorex.ems.activity.area;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.activity.building.BuildingHistoryRecordInfoDetailActivity;
import com.selrorex.ems.findviews.ProgressBarHorizontal;
import com.selrorex.ems.findviews.ProgressBarMinor;
import com.selrorex.ems.service.ApiErrorCode;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.vo.area.AreaResponse;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.device.DeviceListResponse;
import com.selrorex.ems.vo.statistics.DevicesStatisticsResponse;
import com.selrorex.ems.vo.statistics.Statistic;
import com.selrorex.ems.vo.statistics.Value;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AreaHistoryRecordDetailActivity extends BaseActivity implements View.OnClickListener {

	private Toolbar toolbar;
	private ImageView iv_toolbar_icon;
	private TextView tv_toolbar_title;
	private LinearLayout ll_stats_type, ll_search_options;
	private TextView tv_stats_type, tv_search_options;	
	private ListView lv_area_history_record_legend;
	private LayoutInflater inflater;
	private LinearLayout.LayoutParams lp;
	/**
	 * Stats-type chooser; it is created in initObject and filled in findDialog.
	 */
	private Dialog dialog;
	
	/**
	 * Held per instance. Each onCreate creates it through initObject.
	 */
	private ProgressBarMinor PROGRESS_BAR_MINOR;
	/**
	 * The adapter and the worker thread share this one list. Rows keep the order of the intent
	 * extra.
	 */
	private List<AreaResponse> areaResponseList;
	private AreaHistoryRecordLegendAdapter adapter;
	/**
	 * attribute holds the last selected attribute key and starts empty. A fetch starts only when
	 * the returned attribute differs from it.
	 */
	private String search_options, attribute = "";
	/**
	 * Picks which of the three stored value and limit pairs each row shows. It must be one of
	 * DAILY, WEEKLY or MONTHLY, or rows show 0.
	 */
	private String statsType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_history_record_detail);

		// The order matters: findDialog needs inflater and lp from getService, and the dialog
		// object created in initObject.
		getService();
		findViews();
		initObject();
		findDialog();
		
		setSupportActionBar(toolbar);
		iv_toolbar_icon.setImageResource(R.drawable.animation_toolbar_return_icon);
		tv_toolbar_title.setText(getString(R.string.tv_toolbar_title));
		iv_toolbar_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both rows are handled by this activity's onClick, along with the dialog items.
		ll_stats_type.setOnClickListener(this);
		ll_search_options.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK for the request code used by the search options row is handled; any other
		// result is ignored.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 0x2465:
				// Picking the same attribute again does nothing, so no repeated fetch is made.
				if (!attribute.equals(data.getStringExtra("attribute"))) {
					// The adapter is attached only on the first successful selection, so the list
					// stays blank until an attribute is chosen.
					if (lv_area_history_record_legend.getAdapter() == null) {
						lv_area_history_record_legend.setAdapter(adapter);
					}
					search_options = data.getStringExtra("search_options");
					attribute = data.getStringExtra("attribute");
					
					tv_search_options.setText(search_options);
					
					ProgressBarMinor.show();

					// The thread does the network work off the UI thread; its updateUiTask hides
					// the progress bar and refreshes the rows when every area is done.
					new AreaHistoryApi("MONTHLY", attribute).start();
				}
				break;
			}
			break;
		}
	}

	@Override
	protected void initView() {

	}

	private void getService() {
		inflater = getLayoutInflater().from(mActivity);
		// Wrap width and match height are used for the dialog content view.
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}

	private void findViews() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		iv_toolbar_icon = (ImageView) findViewById(R.id.iv_toolbar_icon);
		tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
		ll_stats_type = (LinearLayout) findViewById(R.id.ll_area_history_record_stats_type);
		tv_stats_type = (TextView) findViewById(R.id.tv_area_history_record_stats_type);
		ll_search_options = (LinearLayout) findViewById(R.id.ll_area_history_record_search_options);
		tv_search_options = (TextView) findViewById(R.id.tv_area_history_record_search_options);
		lv_area_history_record_legend = (ListView) findViewById(R.id.lv_area_history_record_legend);
	}

	private void initObject() {
		PROGRESS_BAR_MINOR = new ProgressBarMinor(mActivity);
		statsType = "DAILY";
		areaResponseList = Lists.newArrayList();
		// One row per area given by the caller; its devices are fetched by AreaHistoryApi
		for (GroupInfoCacheDto area : getIntent().<GroupInfoCacheDto>getParcelableArrayListExtra(GroupInfoCacheDto.PROPERTY)) {
			// The empty device list is what makes AreaHistoryApi page in this area's devices on
			// its first run. Later runs reuse the filled list.
			areaResponseList.add(new AreaResponse(area.getGroup_id(), area.getGroup_name(), new ArrayList<DeviceInfo>()));
		}
		dialog = new Dialog(mActivity);
		// The adapter holds the same list object, so values the worker sets appear after
		// notifyDataSetChanged.
		adapter = new AreaHistoryRecordLegendAdapter(mActivity, areaResponseList);
	}
	
	private void findDialog() {
		View view = inflater.inflate(R.layout.dialog_area_summary_stats_type, null);
		dialog.addContentView(view, lp);
		// 每天的idItem
		TextView tv_stats_type_daily = (TextView) view.findViewById(R.id.tv_stats_type_daily);
		// 每週的idItem
		TextView tv_stats_type_weekly = (TextView) view.findViewById(R.id.tv_stats_type_weekly);
		// 每月的idItem
		TextView tv_stats_type_monthly = (TextView) view.findViewById(R.id.tv_stats_type_monthly);
		// 取消的idItem
		TextView tv_stats_type_cancel = (TextView) view.findViewById(R.id.tv_stats_type_cancel);
		
		tv_stats_type_daily.setOnClickListener(this);
		tv_stats_type_weekly.setOnClickListener(this);
		tv_stats_type_monthly.setOnClickListener(this);
		tv_stats_type_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_area_history_record_stats_type:
			dialog.show();
			break;
		case R.id.ll_area_history_record_search_options:
			// This request code must match the one checked in onActivityResult.
			startActivityForResult(new Intent(mActivity, AreaHistoryRecordSearchOptionsActivity.class), 0x2465);
			break;
		case R.id.tv_stats_type_daily:
			tv_stats_type.setText(getString(R.string.history_record_stats_type_daily));
			statsType = "DAILY";
			// Rebinding only re-reads stored values, and each rebound row starts a new bar
			// animation toward the limit for the new type.
			adapter.notifyDataSetChanged();
			dialog.dismiss();
			break;
		case R.id.tv_stats_type_weekly:
			tv_stats_type.setText(getString(R.string.history_record_stats_type_weekly));
			statsType = "WEEKLY";
			adapter.notifyDataSetChanged();
			dialog.dismiss();
			break;
		case R.id.tv_stats_type_monthly:
			tv_stats_type.setText(getString(R.string.history_record_stats_type_monthly));
			statsType = "MONTHLY";
			adapter.notifyDataSetChanged();
			dialog.dismiss();
			break;
		case R.id.tv_stats_type_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * One row per area: its name, its value for the current stats type with the attribute's unit,
	 * a bar that grows to the stored limit, and a click that opens the device detail screen.
	 */
	class AreaHistoryRecordLegendAdapter extends BaseAdapter {
		private Context context;
		private List<AreaResponse> areaResponseList;
		
		AreaHistoryRecordLegendAdapter(Context context, List<AreaResponse> areaResponseList) {
			this.context = context;
			this.areaResponseList = areaResponseList;
		}
		
		@Override
		public int getCount() {
			return areaResponseList.size();
		}
		
		@Override
		public Object getItem(int position) {
			return areaResponseList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_area_history_record_legend, null);
			AreaResponse areaResponse = areaResponseList.get(position);
			TextView tv_legend = (TextView) convertView.findViewById(R.id.tv_legend);
			TextView tv_value = (TextView) convertView.findViewById(R.id.tv_value);
			ProgressBarHorizontal pbh_legend = (ProgressBarHorizontal) convertView.findViewById(R.id.pbh_legend);
			tv_legend.setText(areaResponse.getGroup_name());
			
			double value = 0;
			
			// Any other statsType leaves value at 0.
			switch (statsType) {
			case "DAILY":
				value = areaResponse.getStats_daily_value();
				break;
			case "WEEKLY":
				value = areaResponse.getStats_weekly_value();
				break;
			case "MONTHLY":
				value = areaResponse.getStats_monthly_value();
				break;
			}
			
			// The unit is looked up from the activity's current attribute each time a row is
			// bound.
			String attrSymbol = UtilText.getAttributeUnitSymbol(context, attribute);

			tv_value.setText(Util.formDecimal("##,###,##0.00", value) + attrSymbol);

			// 逐步增加進度條直到達到該區域的比例值
			Handler handler = new Handler();
			// getView runs on the UI thread, so this Handler posts ticks to the main looper.
			// Example: a limit of 40 takes 40 ticks, about 0.4 s.
			handler.post(new Runnable() {
				@Override
				public void run() {

					// Grows the bar by 1 every 10 ms. It stops at 100, or when the bar reaches
					// the max for the current stats type.
					// statsType is read on every tick, so switching types changes the target while
					// the bar is still moving.
					int max = 0;
					switch (statsType) {
					case "DAILY":
						max = areaResponse.getStats_daily_max();
						break;
					case "WEEKLY":
						max = areaResponse.getStats_weekly_max();
						break;
					case "MONTHLY":
						max = areaResponse.getStats_monthly_max();
						break;
					}
					// With a limit of 0 the first tick does nothing and nothing is rescheduled.
					if (pbh_legend.getProgress() < max && pbh_legend.getProgress() < 100) {
						pbh_legend.setProgress(pbh_legend.getProgress() + 1);
						handler.postDelayed(this, 10);
					}
				}
			});

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail screen gets the current attribute and this area's device list,
					// which stays empty until the worker has paged in devices.
					Intent intent = new Intent(context, BuildingHistoryRecordInfoDetailActivity.class);
					intent.putExtra("attribute", attribute);
					intent.putParcelableArrayListExtra("deviceInfoList", (ArrayList<DeviceInfo>)areaResponse.getDev_id_list());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Background job that fills in per-area averages and bar limits for one attribute. It touches
	 * the UI only through runOnUiThread.
	 */
	class AreaHistoryApi extends Thread {
		private String attribute;
		
		AreaHistoryApi(String statsType, String attribute) {
			this.attribute = attribute;
		}
		
		/**
		 * Posted once, after all areas are done.
		 */
		Runnable updateUiTask = new Runnable() {
			@Override
			public void run() {
				PROGRESS_BAR_MINOR.hide();
				adapter.notifyDataSetChanged();
			}
		};

		@Override
		public void run() {
			// One end time is taken for the whole run, so every window of every device ends at the
			// same instant.
			Long endTime = Calendar.getInstance().getTimeInMillis();

			for (AreaResponse areaResponse : areaResponseList) {
				float daily_value_sum, weekly_value_sum, monthly_value_sum;
				daily_value_sum = weekly_value_sum = monthly_value_sum = 0;
				int daily_count, weekly_count, monthly_count;
				daily_count = weekly_count = monthly_count = 0;
				// Devices are paged in only while the list is empty, starting at page index 1 with
				// the group id as the descriptor.
				if (areaResponse.getDev_id_list().isEmpty()) {
					recursiveMainDeice(areaResponse, areaResponse.getGroup_id(), 1);
				}
				
				for (DeviceInfo deviceInfo : areaResponse.getDev_id_list()) {
					
					float dev_daily_value, dev_weekly_value, dev_monthly_value;
					dev_daily_value = dev_weekly_value = dev_monthly_value = 0;
					
					// Only OUTLET or SENSOR devices whose detail attributes include the chosen
					// attribute are queried. Other devices add 0 to the sums and nothing to the
					// counts.
					if (checkDevCategory(deviceInfo.getDev_category()) && checkDevExtType(attribute, deviceInfo.getDev_category(), deviceInfo.getDev_ext_type())) {
						// The daily window uses "H" and the start from Util.getTimeOfDay. The
						// weekly and monthly windows use "D" with their own starts from Util.
						DevicesStatisticsResponse daily_response = ApiManager.getInstance().statisticsDeviceResponse(deviceInfo.getDev_id(), attribute, "H", Util.getTimeOfDay(), endTime);
						if (daily_response == null) {
							// A null response shows the Timeout toast. That device then adds 0 for
							// this window, and the loop carries on.
							runOnUiThread(getErrorMsg("null"));
						} else {
							// Known error codes are checked before status. A non-ok status without
							// a known code shows "fail".
							if (ApiErrorCode.errorCodeSet.contains(daily_response.getErr().getCode())) {
								runOnUiThread(getErrorMsg(daily_response.getErr().getMsg()));
							} else if ("ok".equals(daily_response.getStatus())) {
								// Only the first device statistic is read, and the count comes
								// from the first statistic's value list even when setDevValue sums
								// several statistics. An empty statistic list adds nothing.
								List<Statistic> statistic_list = daily_response.getDev_statistic_list().get(0).getStatistic_list();
								daily_count = daily_count + (statistic_list.isEmpty() ? 0 : statistic_list.get(0).getValue_list().size());
								dev_daily_value = dev_daily_value + setDevValue(statistic_list);
							} else {
								runOnUiThread(getErrorMsg("fail"));
							}
						}

						DevicesStatisticsResponse weekly_response = ApiManager.getInstance().statisticsDeviceResponse(deviceInfo.getDev_id(), attribute, "D", Util.getDayOfWeek(), endTime);
						if (weekly_response == null) {
							runOnUiThread(getErrorMsg("null"));
						} else {
							if (ApiErrorCode.errorCodeSet.contains(weekly_response.getErr().getCode())) {
								runOnUiThread(getErrorMsg(weekly_response.getErr().getMsg()));
							} else if ("ok".equals(weekly_response.getStatus())) {
								List<Statistic> statistic_list = weekly_response.getDev_statistic_list().get(0).getStatistic_list();
								weekly_count = weekly_count + (statistic_list.isEmpty() ? 0 : statistic_list.get(0).getValue_list().size());
								dev_weekly_value = dev_weekly_value + setDevValue(statistic_list);
							} else {
								runOnUiThread(getErrorMsg("fail"));
							}
						}

						DevicesStatisticsResponse monthly_response = ApiManager.getInstance().statisticsDeviceResponse(deviceInfo.getDev_id(), attribute, "D", Util.getDayOfMonth(), endTime);
						if (monthly_response == null) {
							runOnUiThread(getErrorMsg("null"));
						} else {
							if (ApiErrorCode.errorCodeSet.contains(monthly_response.getErr().getCode())) {
								runOnUiThread(getErrorMsg(monthly_response.getErr().getMsg()));
							} else if ("ok".equals(monthly_response.getStatus())) {
								List<Statistic> statistic_list = monthly_response.getDev_statistic_list().get(0).getStatistic_list();
								monthly_count = monthly_count + (statistic_list.isEmpty() ? 0 : statistic_list.get(0).getValue_list().size());
								dev_monthly_value = dev_monthly_value + setDevValue(statistic_list);
							} else {
								runOnUiThread(getErrorMsg("fail"));
							}
						}
					}

					// These are per-area sums over all devices. Each period's count grows by the
					// number of values in that device's first statistic.
					daily_value_sum = daily_value_sum + dev_daily_value;
					weekly_value_sum = weekly_value_sum + dev_weekly_value;
					monthly_value_sum = monthly_value_sum + dev_monthly_value;
				}
				
				// Example: summed values 30 and 10 with counts 4 and 4 give 40 / 8 = 5.0. A count
				// of 0 gives 0.
				areaResponse.setStats_daily_value(setGroupAverageValue(daily_value_sum, daily_count));
				areaResponse.setStats_weekly_value(setGroupAverageValue(weekly_value_sum, weekly_count));
				areaResponse.setStats_monthly_value(setGroupAverageValue(monthly_value_sum, monthly_count));
			}
			// Sorting a copy keeps the shared list in row order. The copy holds the same
			// AreaResponse objects, so the limits set in sortMaxValue reach the rows.
			sortMaxValue(Lists.newArrayList(areaResponseList));
			runOnUiThread(updateUiTask);
		}
		
		// 以最大值為基準，計算每個區域的進度條比例 (0~100)
		private void sortMaxValue(List<AreaResponse> areaResponseList) {			
			// Stops early because get(0) below needs at least one area.
			if (areaResponseList.isEmpty()) {
				return;
			}

			// Sorts descending by daily value so index 0 holds the largest.
			Collections.sort(areaResponseList, new Comparator<AreaResponse>() {
				public int compare(AreaResponse org_response, AreaResponse desc_response) {
					return (int) (desc_response.getStats_daily_value() - org_response.getStats_daily_value());
				};
			});

			// Example: daily values 250.7, 120.2 and 0 give max_value 250 and limits 25070/251 =
			// 99, 12020/251 = 47 and 0. The +1 keeps the divisor above zero when every value is 0,
			// and keeps non-negative limits under 100.
			int max_value = (int) areaResponseList.get(0).getStats_daily_value();
			for (AreaResponse areaResponse : areaResponseList) {
				areaResponse.setStats_daily_max((int) (areaResponse.getStats_daily_value() * 100 / (max_value + 1)));
			}

			// Re-sorted for each period because the top area can differ by period.
			Collections.sort(areaResponseList, new Comparator<AreaResponse>() {
				public int compare(AreaResponse org_response, AreaResponse desc_response) {
					return (int) (desc_response.getStats_weekly_value() - org_response.getStats_weekly_value());
				};
			});

			max_value = (int) areaResponseList.get(0).getStats_weekly_value();
			for (AreaResponse areaResponse : areaResponseList) {
				areaResponse.setStats_weekly_max((int) (areaResponse.getStats_weekly_value() * 100 / (max_value + 1)));
			}

			Collections.sort(areaResponseList, new Comparator<AreaResponse>() {
				public int compare(AreaResponse org_response, AreaResponse desc_response) {
					return (int) (desc_response.getStats_monthly_value() - org_response.getStats_monthly_value());
				};
			});

			max_value = (int) areaResponseList.get(0).getStats_monthly_value();
			for (AreaResponse areaResponse : areaResponseList) {
				areaResponse.setStats_monthly_max((int) (areaResponse.getStats_monthly_value() * 100 / (max_value + 1)));
			}

			for (AreaResponse areaResponse : AreaHistoryRecordDetailActivity.this.areaResponseList) {
				for (AreaResponse sort_areaResponse : areaResponseList) {
					if (areaResponse.getGroup_id() == sort_areaResponse.getGroup_id()) {
						areaResponse = sort_areaResponse;
					}
				}
			}
		}
		
		/**
		 * Fetches pages of 50 devices and recurses with the next index until a page comes back
		 * empty. Example: pages of 50, 50 and 20, then an empty page, add 120 devices over four
		 * requests. A failed page shows a toast and stops paging, keeping the devices already
		 * added.
		 */
		private void recursiveMainDeice(AreaResponse areaResponse, int page_descriptor, int page_descriptor_index) {
			DeviceListResponse deviceListResponse = ApiManager.getInstance().devicesListResponse(50, page_descriptor, page_descriptor_index);
			if (deviceListResponse == null) {
				runOnUiThread(getErrorMsg("null"));
			} else {
				if (ApiErrorCode.errorCodeSet.contains(deviceListResponse.getErr().getCode())) {
					runOnUiThread(getErrorMsg(deviceListResponse.getErr().getMsg()));
				} else if ("ok".equals(deviceListResponse.getStatus())) {
					if (deviceListResponse.getDevice_info_list().size() == 0) {

					} else {
						for (DeviceInfo deviceInfo : deviceListResponse.getDevice_info_list()) {
							areaResponse.getDev_id_list().add(deviceInfo);
						}
						recursiveMainDeice(areaResponse, page_descriptor, page_descriptor_index + 1);
					}
				} else {
					runOnUiThread(getErrorMsg("fail"));
				}
			}
		}
		
		/**
		 * Case-sensitive match against the two categories; a null category gives false.
		 */
		private boolean checkDevCategory(String dev_category) {
			boolean flag = false;

			String[] StrArray = { "OUTLET", "SENSOR" };
			for (int i = 0; i < StrArray.length; i++) {
				if (StrArray[i].equals(dev_category)) {
					flag = true;
					break;
				}
			}
			return flag;
		}
		
		/**
		 * Adds up every value of every statistic: the min for attribute ids 500900 and 501200, and
		 * the avg for all other ids. An empty list gives 0.
		 */
		private float setDevValue(List<Statistic> statistic_list) {
			float dev_value = 0;
			for (Statistic statistic : statistic_list) {
				switch(statistic.getAttr_id()) {
				case 500900:
				case 501200:
					for (Value statistic_value : statistic.getValue_list()) {
						dev_value = dev_value + statistic_value.getMin();
					}
					break;
				default:
					for (Value statistic_value : statistic.getValue_list()) {
						dev_value = dev_value + statistic_value.getAvg();
					}
					break;
				}
			}
			return dev_value;
		}

		private boolean checkDevExtType(String attribute, String dev_category, String dev_ext_type) {
			boolean flag = false;
			// Matches the chosen attribute exactly against the detail attributes DeviceManager
			// lists for this category and ext type.
			String[] devExtTypes = DeviceManager.getInstance(mActivity).getDetailAttributes(dev_category, dev_ext_type);
			for (String devExtType : devExtTypes) {
				if (devExtType.equals(attribute)) {
					flag = true;
					break;
				}
			}
			return flag;
		}
		
		private float setGroupAverageValue(float building_total_value, int total_count) {
			// The zero check returns 0 where float division would give NaN.
			return total_count != 0 ? building_total_value / total_count : 0;
		}
	}
	
	/**
	 * Wraps a toast in a Runnable so the worker thread can hand it to runOnUiThread. The message
	 * "null", in any case, is shown as "Timeout"; a null message shows as empty text.
	 */
	private Runnable getErrorMsg(final String err_msg) {
		return new Runnable() {

			@Override
			public void run() {
				if ("null".equalsIgnoreCase(err_msg)) {
					Toast.makeText(mActivity, Strings.nullToEmpty("Timeout"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mActivity, Strings.nullToEmpty(err_msg), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and a confirm dialog is shown instead. The "yes" label sits on
		// the negative button and the "no" label on the positive button, which only closes the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.dialog_close_app_info)); // 訊息文字
			// 是鈕
			builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Yes starts the home screen instead of finishing, so this activity stays in
					// its task.
					Intent i = new Intent(Intent.ACTION_MAIN);
					i.addCategory(Intent.CATEGORY_HOME);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
			// 否鈕
			builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
			builder.show(); // show the message display
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
