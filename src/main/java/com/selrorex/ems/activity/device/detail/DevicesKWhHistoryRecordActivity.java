/*
 * Shows one device's meter usage statistics: a head list with daily, weekly and monthly totals and
 * a body list with a line chart for the chosen period. Each onResume and each pull to refresh
 * calls initData, which clears the shared row list and starts a MeterStatisticsApi worker thread.
 * The worker makes three blocking server calls, builds one row map holding the totals, chart data
 * and time list, and posts it to the UI thread. There the row is added to main_data_list and
 * upHeadAndChartUI refreshes both adapters, which read that same list. A generation counter
 * discards rows from a load that a newer load has replaced.
 */
package com.selrorex.ems.activity.device.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.selrorex.ems.R;
import com.selrorex.ems.findviews.ProgressBarMinor;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.BuildingManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.device.kwh.StatisticsMeterResponse;
import com.selrorex.ems.vo.statistics.MeterStatisticsInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity is its own click and refresh listener, so onClick dispatches on the clicked view's
 * id for both the toolbar icon and the rows of the stats-type dialog.
 */
public class DevicesKWhHistoryRecordActivity extends FragmentActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
	 //組態
	 private Context context;
	 private LinearLayout.LayoutParams lp;
	 private LayoutInflater inflater;
	 /**
	  * Read from the intent extra subDevicesList and handed to each worker; the three server
	  * queries themselves use deviceInformationResponse instead.
	  */
	 private List<DeviceInformationResponse> subDevicesList;
	 /**
	  * Read from the intent; the worker queries with its dev_id and writes the fetched daily,
	  * weekly and monthly lists back into its device_info, so each load overwrites the previous
	  * load's lists on this same object.
	  */
	 private DeviceInformationResponse deviceInformationResponse;
	 /**
	  * Error codes for which the worker toasts the server's own message; any other status besides
	  * ok toasts fail instead. A null response is caught first, so getErr is only read on a
	  * non-null response.
	  */
	 private Set<String> errorCodeSet = Sets.newHashSet("7000","7100","7106");
	 //控制項
	 private TextView tv_toolbar_title;
	 private ImageView iv_toolbar_icon;
	 private SwipeRefreshLayout sl_history_record;
	 /**
	  * Head rows show the three totals and body rows show the chart; both lists are backed by
	  * main_data_list.
	  */
	 private ListView lv_history_record_head,lv_body_history_record;
	 //合併Adapter
	 private BaseAdapter headAdapter,bodyAdapter;
	 //控制用UI
	 private Dialog dialog;
	 //多型態畫面Map
	 private List<Map<String,Object>> main_data_list;
	 //其他
	 private List<DeviceInformationResponse> sunInformationVoList;
	 /**
	  * Raised by initData before each worker is built; a worker compares its captured value with
	  * this one on the UI thread to tell whether it is still the newest load.
	  */
	 private int loadGeneration;
	 
	 /**
	  * This field belongs to this activity and uses its context. It is shown in
	  * initData and hidden in upHeadAndChartUI, and it stays visible if the worker stops before
	  * the end.
	  */
	 private ProgressBarMinor PROGRESS_BAR_MINOR;
	 /**
	  * Order matters here: context must be set before getService builds the progress bar, and
	  * initObject must create the adapters before they are attached at the end.
	  */
	 @Override
	 protected void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		 setGlobalHandler();
		 setContentView(R.layout.activity_devices_history_record);
		 context = this;
		 getService();
		 findViews();
		 initObject();
		 initDialog();
		 setOnClick();
		 //control
		 tv_toolbar_title.setText(getString(R.string.history_record_stats_toolbar_title));
		 iv_toolbar_icon.setImageResource(R.drawable.animation_toolbar_return_icon);
		 //sl_history_record
		 UtilViews.setColorSchemeResources(sl_history_record);
		 sl_history_record.setOnRefreshListener(this);
		 //Adapter
		 lv_history_record_head.setAdapter(headAdapter);
		 lv_body_history_record.setAdapter(bodyAdapter);
	 }
	 
	 /**
	  * Loading happens here rather than in onCreate, so every return to the activity fetches fresh
	  * daily data.
	  */
	 @Override
	 protected void onResume() {
		 super.onResume();
		 initData("DAILY");
	 }
	
	/**
	 * Runs first in onCreate so the shared CrashHandler is switched to this activity before the
	 * rest of setup runs.
	 */
	private void setGlobalHandler() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		//设置context 错误处理器
		crashHandler.switchContext(this);
	}

	 /**
	  * The device extra must be supplied by the caller: getParcelableExtra yields null when it is
	  * missing, and the worker dereferences the device without a check.
	  */
	 private void getService() {
		 PROGRESS_BAR_MINOR = new ProgressBarMinor(context);
		 getLayoutInflater();
		 inflater = LayoutInflater.from(context);
		 lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		 deviceInformationResponse = this.getIntent().getParcelableExtra("deviceInformationResponse");
		 subDevicesList = this.getIntent().getParcelableArrayListExtra("subDevicesList");
	 }

	 private void findViews() {
		 tv_toolbar_title = (TextView)findViewById(R.id.tv_toolbar_title);
		 iv_toolbar_icon = (ImageView)findViewById(R.id.iv_toolbar_icon);
		 sl_history_record = (SwipeRefreshLayout)findViewById(R.id.sl_history_record);
		 lv_history_record_head = (ListView)findViewById(R.id.lv_history_record_head);
		 lv_body_history_record = (ListView)findViewById(R.id.lv_body_history_record);
	 }
	 
	 /**
	  * Both adapters get the same list instance, so one add or clear is seen by both lists after a
	  * notify.
	  */
	 private void initObject() {
		 main_data_list = Lists.newArrayList(); 
		 headAdapter = new HistoryRecordHeadAdapter(this.context,main_data_list);
		 bodyAdapter = new HistoryRecordBodyAdapter(this.context,main_data_list);
		 sunInformationVoList = Lists.newArrayList();
	 }
	 
	 /**
	  * Built once and reused; each of its four text rows sends clicks to this activity's onClick.
	  */
	 private void initDialog() {
		 dialog = new Dialog(this.context);
		 dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.dialog_devices_history_record_stats_type);
		 TextView tv_history_record_stats_type_daily =  (TextView) dialog.findViewById(R.id.tv_history_record_stats_type_daily);
		 TextView tv_history_record_stats_type_weekly = (TextView) dialog.findViewById(R.id.tv_history_record_stats_type_weekly);
		 TextView tv_history_record_stats_type_monthly = (TextView) dialog.findViewById(R.id.tv_history_record_stats_type_monthly);
		 TextView tv_history_record_stats_type_cancel =  (TextView) dialog.findViewById(R.id.tv_history_record_stats_type_cancel);
		 tv_history_record_stats_type_daily.setOnClickListener(this);
		 tv_history_record_stats_type_weekly.setOnClickListener(this);
		 tv_history_record_stats_type_monthly.setOnClickListener(this);
		 tv_history_record_stats_type_cancel.setOnClickListener(this);
	 }

	 private void setOnClick() {
		 iv_toolbar_icon.setOnClickListener(this);
	 }	 

	 /**************************************************
	  * 初始化畫面DATA
	  **************************************************/
	 private void initData(String statsType) {
		 // Every caller in this class passes DAILY. The progress bar is shown before the list is
		 // emptied so the blank lists are covered until upHeadAndChartUI hides it.
		 PROGRESS_BAR_MINOR.show();
		 // The list is cleared before the worker is started, so each load shows exactly one row;
		 // a load replaced by a newer one (onResume followed by a pull to refresh) adds no row.
		 loadGeneration++;
		 main_data_list.clear(); 
		 headAdapter.notifyDataSetChanged();
		 bodyAdapter.notifyDataSetChanged();
		 new MeterStatisticsApi(this.subDevicesList,statsType).start();
	 }
	 
	 /**************************************************
	  * 動態調整Tv的TextSize
	  **************************************************/
	 private void adjustTvTextSize(TextView textView,int width,String text ) {
		 width -= textView.getPaddingLeft();
		 width -= textView.getPaddingRight();
		 width -= 10;
		 // A width with nothing left after padding and margin leaves the TextView's text size
		 // unchanged.
		 if(width <= 0) {
			 return;
		 }
		 
		 // A copy of the view's paint is used so the measuring steps do not change the view until
		 // the final size is chosen.
		 TextPaint text_paint = new TextPaint(textView.getPaint());
		 float text_fontSize_temp = text_paint.getTextSize();
		 
		 float text_width_temp = text_paint.measureText(text);
		 
		 while(text_width_temp > width) {
			 text_fontSize_temp -=1;
			 text_paint.setTextSize(text_fontSize_temp);
			 text_width_temp = text_paint.measureText(text);
		 }
		 textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_fontSize_temp);
	 }
	 
	 /**
	  * Selection事件
	  */
	@Override
	public void onClick(View v) {
		// The back icon closes the activity and the dialog's cancel row only dismisses the dialog.
		switch (v.getId()) {
			case R.id.iv_toolbar_icon:
				finish();
				break;
			case R.id.tv_history_record_stats_type_cancel:
				dialog.dismiss();
				break;
		}
	}

	/**************************************************
	 * Data RefreshListener
	 **************************************************/
	@Override
	public void onRefresh() {
		// The swipe spinner is stopped at once; the progress bar shown by initData covers the
		// reload instead.
		sl_history_record.setRefreshing(false);
		initData("DAILY");
	}

	/***************************************************
	 * 執行緒呼叫API伺服器
	 * 變更歷史用電數據(Daily,Weekly,Monthly)
	 ***************************************************/
		class MeterStatisticsApi extends Thread {
		
			private List<DeviceInformationResponse> subDevicesList;
			private String statsType;
			/**
			 * Field initializers run during construction, which initData does right after
			 * incrementing loadGeneration, so this holds that load's number.
			 */
			private final int generation = loadGeneration;
			
			MeterStatisticsApi(List<DeviceInformationResponse> subDevicesList,String statsType){
				this.subDevicesList = subDevicesList;
				this.statsType = statsType;
			}
		
			@Override
			public void run() {
				// One end time shared by all three queries, so the daily, weekly and monthly
				// series end at the same instant.
				Long time = Calendar.getInstance().getTimeInMillis();
				final Map<String,Object> main_data_map = new HashMap<String, Object>();
				List<DeviceInformationResponse> subDeviceList = new ArrayList<DeviceInformationResponse>();
				//每日(daily)用電量
				//每周(weekly)用電量
				//每月(monthly)用電量
				List<MeterStatisticsInfo> dailyMeterSlice = new ArrayList<MeterStatisticsInfo>();
				List<MeterStatisticsInfo> weeklyMeterSlice = new ArrayList<MeterStatisticsInfo>();
				List<MeterStatisticsInfo> monthlyMeterSlice = new ArrayList<MeterStatisticsInfo>();
				//boolean
				boolean daily_status = false;
				boolean weekly_status = false;
				boolean monthly_status = false;
				// DAILY
				DeviceInformationResponse sub_device_informaiton_vo = deviceInformationResponse;
				// The daily query passes H; the weekly and monthly queries both pass D and differ
				// only in the start value taken from Util.
				StatisticsMeterResponse dailyMeterResponse = ApiManager.getInstance().statisticsMeterResponse(sub_device_informaiton_vo.getDevice_info().getDev_id(),"H",Util.getTimeOfDay(),time);
					// Each period's response goes through the same cascade: null, listed error
					// code, ok, other; only ok stores data and sets the flag true, every other
					// branch posts a toast.
					if(dailyMeterResponse == null) {
						DevicesKWhHistoryRecordActivity.this.runOnUiThread(getErrorMsg("null"));
						daily_status = false;
					} else if(DevicesKWhHistoryRecordActivity.this.errorCodeSet.contains(dailyMeterResponse.getErr().getCode())) {
						DevicesKWhHistoryRecordActivity.this.runOnUiThread(getErrorMsg(dailyMeterResponse.getErr().getMsg()));
						daily_status = false;
					} else if("ok".equals(dailyMeterResponse.getStatus())) {
							List<MeterStatisticsInfo> meter_statistics_List = BuildingManager.getInstance().buileOldMeterValue(dailyMeterResponse);
							sub_device_informaiton_vo.getDevice_info().setDaily_meter_statistics_list(meter_statistics_List);
							daily_status = true;
					} else {
						DevicesKWhHistoryRecordActivity.this.runOnUiThread(getErrorMsg("fail"));
						daily_status = false;
					}
				// Weekly
				StatisticsMeterResponse weeklyMeterResponse = ApiManager.getInstance().statisticsMeterResponse(sub_device_informaiton_vo.getDevice_info().getDev_id(),"D",Util.getDayOfWeek(),time);
					if(weeklyMeterResponse == null) {
						DevicesKWhHistoryRecordActivity.this.runOnUiThread(getErrorMsg("null"));
						weekly_status = false;
					} else if(DevicesKWhHistoryRecordActivity.this.errorCodeSet.contains(weeklyMeterResponse.getErr().getCode())) {
						DevicesKWhHistoryRecordActivity.this.runOnUiThread(getErrorMsg(weeklyMeterResponse.getErr().getMsg()));
						weekly_status = false;
					} else if("ok".equals(weeklyMeterResponse.getStatus())) {
							List<MeterStatisticsInfo> meter_statistics_List = BuildingManager.getInstance().buileOldMeterValue(weeklyMeterResponse);
							sub_device_informaiton_vo.getDevice_info().setWeekly_meter_statistics_list(meter_statistics_List);
							weekly_status = true;
					} else {
						DevicesKWhHistoryRecordActivity.this.runOnUiThread(getErrorMsg("fail"));
						weekly_status = false;
					}
				// Monthly
				StatisticsMeterResponse monthlyMeterResponse = ApiManager.getInstance().statisticsMeterResponse(sub_device_informaiton_vo.getDevice_info().getDev_id(),"D",Util.getDayOfMonth(),time);
				if(monthlyMeterResponse == null) {
						DevicesKWhHistoryRecordActivity.this.runOnUiThread(getErrorMsg("null"));
						monthly_status = false;
					} else if(DevicesKWhHistoryRecordActivity.this.errorCodeSet.contains(monthlyMeterResponse.getErr().getCode())) {
						DevicesKWhHistoryRecordActivity.this.runOnUiThread(getErrorMsg(monthlyMeterResponse.getErr().getMsg()));
						monthly_status = false;
				    } else if("ok".equals(monthlyMeterResponse.getStatus())) {
						List<MeterStatisticsInfo> meter_statistics_List = BuildingManager.getInstance().buileOldMeterValue(monthlyMeterResponse);
						sub_device_informaiton_vo.getDevice_info().setMonthly_meter_statistics_list(meter_statistics_List);
						monthly_status = true;
					} else {
						DevicesKWhHistoryRecordActivity.this.runOnUiThread(getErrorMsg("fail"));
						monthly_status = false;
					}
				// A one-element list, because the BuildingManager conversion below takes a list of
				// devices.
				subDeviceList.add(sub_device_informaiton_vo);
				//set Daily 
				if(daily_status) {
					dailyMeterSlice.addAll(BuildingManager.getInstance().buildingSubDeviceInfoToMeterStatisticsInfo(subDeviceList,"DAILY"));
				}
				//set Weekly 
				if(weekly_status) {
					weeklyMeterSlice.addAll(BuildingManager.getInstance().buildingSubDeviceInfoToMeterStatisticsInfo(subDeviceList,"WEEKLY"));
				}
				//set Monthly 
				if(monthly_status) {
					monthlyMeterSlice.addAll(BuildingManager.getInstance().buildingSubDeviceInfoToMeterStatisticsInfo(subDeviceList,"MONTHLY"));
				}
				//Values
				Map<String,Object> value_map = new HashMap<String,Object>();
				value_map.put("statsType", this.statsType);
				// The same attribute id the adapters pass to UtilText when they build titles and
				// unit symbols.
				value_map.put("attr_id", "501200");//目前主用電量位置
				value_map.put("value_d", BuildingManager.getInstance().setMeterValueList(dailyMeterSlice));//日使用量
				value_map.put("value_w", BuildingManager.getInstance().setMeterValueList(weeklyMeterSlice));//周使用量
				value_map.put("value_m", BuildingManager.getInstance().setMeterValueList(monthlyMeterSlice));//月使用量
				//Generate line data
				Integer count = 0;
				LineData lineData = null;
				List<Long> stats_time_list = Lists.newArrayList();
				// A String switch throws NullPointerException on null, so statsType must be
				// non-null; the callers in this class pass literals.
				switch (this.statsType) {
					case "DAILY":
						lineData = BuildingManager.getInstance().generateMeterDataLine(DevicesKWhHistoryRecordActivity.this.context, this.statsType, dailyMeterSlice);
						count = dailyMeterSlice.size();
						stats_time_list = BuildingManager.getInstance().buildMeterStatsTime(this.statsType);
						break;
					case "WEEKLY":
						lineData = BuildingManager.getInstance().generateMeterDataLine(DevicesKWhHistoryRecordActivity.this.context, this.statsType, weeklyMeterSlice);
						count = weeklyMeterSlice.size();
						stats_time_list = BuildingManager.getInstance().buildMeterStatsTime(this.statsType);
						break;
					case "MONTHLY":
						lineData = BuildingManager.getInstance().generateMeterDataLine(DevicesKWhHistoryRecordActivity.this.context, this.statsType, monthlyMeterSlice);
						count = monthlyMeterSlice.size();
						stats_time_list = BuildingManager.getInstance().buildMeterStatsTime(this.statsType);
						break;
					// Any unrecognized type falls back to the daily slice for the chart, while the
					// time list still uses the given type.
					default:
						lineData = BuildingManager.getInstance().generateMeterDataLine(DevicesKWhHistoryRecordActivity.this.context, this.statsType, dailyMeterSlice);
						count = dailyMeterSlice.size();
						stats_time_list = BuildingManager.getInstance().buildMeterStatsTime(this.statsType);
						break;
				}
				//Build Line Multity Type
				main_data_map.put("value", value_map);
				main_data_map.put("count", count);
				main_data_map.put("lineData", lineData);
				main_data_map.put("stats_time_list", stats_time_list);
				// Both adapters wrap main_data_list, so the add runs on the UI thread right before
				// the refresh; a list that grows without notifying its adapter can make ListView
				// throw when it next lays out.
				DevicesKWhHistoryRecordActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Example: onResume starts generation 1, a pull to refresh starts
						// generation 2; when worker 1 finishes, 1 differs from 2 and its row is
						// dropped, leaving only worker 2's row.
						if(generation != loadGeneration) {
							return;
						}
						// The add and the notify run in the same UI-thread task, so the adapters
						// never see a list size they were not told about.
						DevicesKWhHistoryRecordActivity.this.main_data_list.add(main_data_map);
						DevicesKWhHistoryRecordActivity.this.upHeadAndChartUI.run();
					}
				});
			}
		}
		
		/**
		 * UP UI Thread
		 */
		public Runnable upHeadAndChartUI=new Runnable(){
			public void run(){
				HistoryRecordHeadAdapter historyRecordHeadAdapter = (HistoryRecordHeadAdapter) headAdapter;
				historyRecordHeadAdapter.notifyDataSetChanged();
				HistoryRecordBodyAdapter historyRecordBodyAdapter = (HistoryRecordBodyAdapter) bodyAdapter;
				historyRecordBodyAdapter.notifyDataSetChanged();
				// Heights are recomputed after the notify, so the measurement includes the newly
				// added row.
				UtilViews.setListViewHeightBasedOnChildren(lv_history_record_head);
				UtilViews.setListViewHeightBasedOnChildren(lv_body_history_record);
				// Only reached for the newest load; a discarded row leaves the bar to the newer
				// worker, which hides it.
				PROGRESS_BAR_MINOR.hide();
	        }  
		};
		
		/**
		 * 取得Server 端 錯誤訊息
		 */
		private Runnable getErrorMsg(final String msg) {
			return new Runnable() {
				@Override
				public void run() {
					// A null server message becomes an empty string before it reaches Toast.
					Toast.makeText(context, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
				}
			};
		}
		
		/*********************************************
		 * Listview Adapter Define
		 *********************************************/
		class HistoryRecordBodyAdapter extends BaseAdapter{

			private Context context;
			private List<Map<String,Object>> main_data_list;
			HistoryRecordBodyAdapter(Context context,List<Map<String,Object>> main_data_list){
				this.context = context;
				this.main_data_list = main_data_list;
			}
			@Override
			public int getCount() {
				return this.main_data_list.size();
			}
			@Override
			public Object getItem(int position) {
				return this.main_data_list.get(position);
			}      
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row view is inflated on every call and convertView is not reused, so each
				// row is rebuilt from the map each time.
				LayoutInflater inflater = LayoutInflater.from(context);
				View rowBodyView= inflater.inflate(R.layout.row_devices_history_record_body,null);
				LineChart mChart = (LineChart)rowBodyView.findViewById(R.id.line_chart_history_record);
				TextView tv_row_body_history_record_title =(TextView)rowBodyView.findViewById(R.id.tv_row_body_history_record_title);
				TextView tv_row_body_history_record_value =(TextView)rowBodyView.findViewById(R.id.tv_row_body_history_record_value);
				
				Map<String,Object> main_data_map = this.main_data_list.get(position);
				Map<String,Object> value_map = (Map<String, Object>) main_data_map.get("value");
				
				LineData line_data = (LineData) main_data_map.get("lineData");
				int count = (Integer) main_data_map.get("count");
				String statsType = (String) value_map.get("statsType");
				//head title
				tv_row_body_history_record_title.setText(UtilText.getAttributeUnit(context,"",501200L));
				String unit = UtilText.getAttributeUnitSymbol(context,501200);
				
				// The total shown next to the chart follows statsType; an unknown type leaves the
				// value text empty.
				switch (statsType) {
					case "DAILY":
						tv_row_body_history_record_value.setText((String)value_map.get("value_d") + " " + unit);
						break;
					case "WEEKLY":
						tv_row_body_history_record_value.setText((String)value_map.get("value_w") + " " + unit);
						break;				
					case "MONTHLY":
						tv_row_body_history_record_value.setText((String)value_map.get("value_m") + " " + unit);
						break;
					default:
						tv_row_body_history_record_value.setText("");
						break;
				}
				
				List<Long> stats_time_list= (List<Long>) main_data_map.get("stats_time_list");
				// The chart is handed the LineData prepared on the worker thread; no chart data is
				// computed in the adapter.
				mChart.setData(line_data);
				return rowBodyView;
			}
			
		}
		
		
		/**
		 * Builds the totals row: three titles that append the attribute unit string and three
		 * values that append the unit symbol.
		 */
		class HistoryRecordHeadAdapter extends BaseAdapter{
			
			private Context context;
			private List<Map<String,Object>> main_data_list;
			
			HistoryRecordHeadAdapter(Context context,List<Map<String,Object>> main_data_list){
				this.context = context;
				this.main_data_list = main_data_list;
			}
			@Override
			public int getCount() {
				return this.main_data_list.size();
			}
			@Override
			public Object getItem(int position) {
				return this.main_data_list.get(position);
			}      
			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LayoutInflater inflater = LayoutInflater.from(context);
				View rowHeadView = inflater.inflate(R.layout.row_devices_history_record_head,null);		
				Map<String,Object> main_data_map = this.main_data_list.get(position);
				Map<String,Object> value_map = (Map<String, Object>) main_data_map.get("value");
				TextView tv_head_row_history_record_daily_title =  (TextView) rowHeadView.findViewById(R.id.tv_head_row_history_record_daily_title);
				tv_head_row_history_record_daily_title.setSelected(true);
				TextView tv_head_row_history_record_weekly_title= (TextView) rowHeadView.findViewById(R.id.tv_head_row_history_record_weekly_title);
				tv_head_row_history_record_weekly_title.setSelected(true);
				TextView tv_head_row_history_record_monthly_title =  (TextView) rowHeadView.findViewById(R.id.tv_head_row_history_record_monthly_title);
				tv_head_row_history_record_monthly_title.setSelected(true);
				TextView tv_head_row_history_record_daily_value =  (TextView) rowHeadView.findViewById(R.id.tv_head_row_history_record_daily_value);
				TextView tv_head_row_history_record_weekly_value = (TextView) rowHeadView.findViewById(R.id.tv_head_row_history_record_weekly_value);
				TextView tv_head_row_history_record_monthly_value= (TextView) rowHeadView.findViewById(R.id.tv_head_row_history_record_monthly_value);
				
				// The same attribute string is appended to each of the three translated period
				// titles.
				String power = UtilText.getAttributeUnit(context,"",501200L);
				//set daily title
				 tv_head_row_history_record_daily_title.setText(getString(R.string.history_record_stats_type_daily)+power);
				//set weekly title
				 tv_head_row_history_record_weekly_title.setText(getString(R.string.history_record_stats_type_weekly)+power);
				//set monthly title 
				tv_head_row_history_record_monthly_title.setText(getString(R.string.history_record_stats_type_monthly)+power);
				
				String unit = UtilText.getAttributeUnitSymbol(context,501200);
				//set daily value
				 tv_head_row_history_record_daily_value.setText((String)value_map.get("value_d") + " "  + unit );
				 //set weekly value
				 tv_head_row_history_record_weekly_value.setText((String)value_map.get("value_w") + " " + unit );
					//set monthly value 
				 tv_head_row_history_record_monthly_value.setText((String)value_map.get("value_m")  + " " + unit );
				 //set adjust text size
				 DevicesKWhHistoryRecordActivity.this.adjustTvTextSize(tv_head_row_history_record_daily_value,0 ,(String)value_map.get("value_d") + " "  + unit);
				return rowHeadView;
			}
			
		}
		
		/**
		 * Back is consumed and shows a confirm dialog instead of finishing this activity; other
		 * keys go to the default handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(KeyEvent.KEYCODE_BACK == keyCode) {
				 AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 builder.setMessage(getString(R.string.dialog_close_app_info));
				 builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which) {
					   // Confirming sends an ACTION_MAIN intent with CATEGORY_HOME, which brings
					   // up the home screen without finishing this activity.
					   Intent i = new Intent(Intent.ACTION_MAIN);
					   i.addCategory(Intent.CATEGORY_HOME);
					   i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					   startActivity(i);
					}
				 });
			   	// A null listener means this button only closes the dialog and leaves the activity
			   	// as it was.
			   	builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
			   	builder.show();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
}
