/*
 * Shows an area's energy use by load category as a pie chart with a colour-coded legend list, for
 * a daily, weekly or monthly period. A worker thread lists the area's meters page by page, sorts
 * each meter into a category bucket by its first attribute value, and sums each bucket's kWh from
 * three statistics requests per meter. The last category is derived as the key "01" total minus
 * categories "02" to "20". The result is handed to the UI thread, which swaps it into dateMap and
 * rebuilds the chart and legend. Choosing a period in the dialog rebuilds from the same map
 * without new requests.
 */
package com.selrorex.ems.activity.area;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.selrorex.ems.R;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.findviews.ProgressBarHorizontal;
import com.selrorex.ems.service.ApiErrorCode;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.vo.area.AreakWhResponse;
import com.selrorex.ems.vo.area.PieChartData;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.device.DeviceListResponse;
import com.selrorex.ems.vo.device.kwh.Statistic;
import com.selrorex.ems.vo.device.kwh.StatisticsMeterResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for the period row and for every option in the period dialog, and as
 * the swipe-to-refresh listener.
 */
public class AreaSummaryActivity extends FragmentActivity implements OnChartValueSelectedListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{
	
	private Context context;
	private Display display;
	/**
	 * Shared match-parent layout params: used for the dialog content and, with its height reset,
	 * for the chart.
	 */
	private LinearLayout.LayoutParams lp;
	private LayoutInflater inflater;

	private SwipeRefreshLayout sl_area_summary;
	private ScrollView sv_area_summary;
	private LinearLayout ll_area_summary_stats_type;
	private TextView tv_area_summary_stats_type;
	private ProgressBarHorizontal pb_energy_storage;
	private ProgressBarHorizontal pb_energy_production;
	
	private ListView lv_area_summary;
	private PieChart pc_area_summary;
	
	/**
	 * Palette indexed by slice position; the legend rows look up the same indexes, so slice and
	 * row colours match.
	 */
	private ArrayList<Integer> colors;	
	
	private Dialog dialog;
	
	/**
	 * The same list object is given to the adapter, so clearing and refilling it in initChartData
	 * is what the legend shows after notifyDataSetChanged.
	 */
	private List<PieChartData> burden_list;
	
	private AreaSummaryLabelAdapter adapter;
    
	/**
	 * Only ever holds "DAILY" here, so background loads and refreshes always draw the daily
	 * period.
	 */
	private String stats_type;
    /**
     * Holds category key to kWh totals; replaced by a finished worker's resultMap on the UI thread
     * and emptied on refresh.
     */
    private Map<String, AreakWhResponse> dateMap;
	
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_summary);
		context = AreaSummaryActivity.this;
		// Order matters: getService sets up lp and inflater, and initObject creates the dialog and
		// adapter, before findDialog and setAdapter use them.
		getService();
		findViews();		
		initObject();
		findDialog();
		setOnClick();
		
	    lv_area_summary.setAdapter(adapter);

        UtilViews.setColorSchemeResources(sl_area_summary);
        sl_area_summary.setOnRefreshListener(AreaSummaryActivity.this);
        
        adapter.notifyDataSetChanged();
        
        UtilViews.setListViewHeightBasedOnChildren(lv_area_summary);
        
        tv_area_summary_stats_type.setText(getString(R.string.history_record_stats_type_daily));
	}
	
	@Override
    protected void onResume() {
        super.onResume();	
        // The two bars get fixed values (20 and 70) with no label on every resume; nothing else in
        // this class changes them.
        pb_energy_storage.setProgress(20);
        pb_energy_storage.setText("");
        
        pb_energy_production.setProgress(70);
        pb_energy_production.setText("");
        
        // The legend is empty until a load has filled burden_list, so returning to the page reuses
        // data already shown instead of fetching again.
        if( lv_area_summary.getCount() == 0){
        	new AreaFindBurdenByAllDeviceApi().start();
        }
	}
	
	@SuppressWarnings("deprecation")
	private void getService() {
		// Match-parent in both directions; buildChartViews later overwrites the height.
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		display = getWindowManager().getDefaultDisplay();
		getLayoutInflater();
		inflater = LayoutInflater.from(context);
	}

	private void findViews() {
		
		sl_area_summary = (SwipeRefreshLayout) findViewById(R.id.sl_area_summary);
		
		sv_area_summary = (ScrollView) findViewById(R.id.sv_area_summary); 

		ll_area_summary_stats_type = (LinearLayout)findViewById(R.id.ll_area_summary_stats_type);
		tv_area_summary_stats_type = (TextView)findViewById(R.id.tv_area_summary_stats_type);
				
	    pb_energy_storage = (ProgressBarHorizontal) findViewById(R.id.pb_energy_storage);
	    pb_energy_production = (ProgressBarHorizontal) findViewById(R.id.pb_energy_production);
	    
		pc_area_summary = (PieChart)findViewById(R.id.pc_area_summary);
		
		lv_area_summary = (ListView)findViewById(R.id.lv_area_summary);
	}	
	
	/**
	 * Rebuilds the pie and legend for the given period from dateMap; a null PieData from
	 * initChartData makes the chart show its no-data text.
	 */
	private void buildChartViews(String type){		
		PieData d = initChartData(dateMap, type);
		pc_area_summary.setData(d);
		
		// Clears any highlighted slice carried over from earlier data.
		pc_area_summary.highlightValues(null);
		
		pc_area_summary.invalidate();	
		// Sets the height to the screen width, making the chart square when it spans the full
		// width.
		lp.height = display.getWidth();
		pc_area_summary.setLayoutParams(lp);

		pc_area_summary.setTouchEnabled(false);
		Description desc = pc_area_summary.getDescription();
		desc.setEnabled(false);
		
		Legend l = pc_area_summary.getLegend();
	    l.setEnabled(false);

        pc_area_summary.setDrawCenterText(true);
        pc_area_summary.setCenterTextSize(15.5f);
        pc_area_summary.setCenterText("kWh");
        pc_area_summary.setNoDataText(getString(R.string.empty_data_text));

		// Replays a 500 ms sweep-in each time the chart is rebuilt, including period switches.
		pc_area_summary.animateY(500, Easing.EaseInSine);

		// Hides the category names on slices; names appear only in the legend list.
		pc_area_summary.setDrawSliceText(false);

		pc_area_summary.setHoleRadius(50f);
		pc_area_summary.setTransparentCircleColor(Color.WHITE);
		pc_area_summary.setTransparentCircleAlpha(128);

		pc_area_summary.setRotationAngle(270);
		pc_area_summary.setTransparentCircleRadius(55f);
		
		// The legend list was refilled by initChartData above, so it is refreshed and its height
		// recomputed.
		adapter.notifyDataSetChanged();
    	UtilViews.setListViewHeightBasedOnChildren(lv_area_summary);
	}
	
	private void initObject() {
		// Twenty colours, one for each of the twenty slices, so no colour repeats within a chart.
		colors = Lists.newArrayList( 
							Color.argb(255, 193, 37, 82),
							Color.argb(255, 82, 193, 37),
							Color.argb(255, 37, 82, 193),
							Color.argb(255, 82, 37, 193),
							Color.argb(255, 150, 50, 90),
							Color.argb(255, 90, 150, 50),
							Color.argb(255, 50, 90, 150),
							Color.argb(255, 90, 50, 150),
							Color.argb(255, 210, 70, 140),
							Color.argb(255, 140, 210, 70),
							Color.argb(255, 210, 140, 70),
							Color.argb(255, 70, 140, 210),
							Color.argb(255, 140, 70, 210),
							Color.argb(255, 70, 210, 140),
							Color.argb(255, 230, 200, 170),
							Color.argb(255, 230, 170, 200),
							Color.argb(255, 200, 230, 170),
							Color.argb(255, 200, 170, 230),
							Color.argb(255, 170, 200, 230),
							Color.argb(255, 170, 230, 200)
				);
		dialog = new Dialog(context);
		stats_type = "DAILY"; // WEEKLY,MONTHLY
	    dateMap = Maps.newHashMap();	    
	    burden_list = Lists.newArrayList();	    
		// The adapter wraps burden_list directly rather than a copy.
		adapter = new AreaSummaryLabelAdapter(context, burden_list);
	}
	
	private void setOnClick() {
		ll_area_summary_stats_type.setOnClickListener(this);
	}
	
	private void findDialog() {
		// Inflates the period picker once; every option routes to onClick below.
		View view = inflater.inflate(R.layout.dialog_area_summary_stats_type, null);
		dialog.addContentView(view, lp);

		TextView tv_stats_type_daily = (TextView) view.findViewById(R.id.tv_stats_type_daily);
		TextView tv_stats_type_weekly = (TextView) view.findViewById(R.id.tv_stats_type_weekly);
		TextView tv_stats_type_monthly = (TextView) view.findViewById(R.id.tv_stats_type_monthly);
		TextView tv_stats_type_cancel = (TextView) view.findViewById(R.id.tv_stats_type_cancel);
		
		tv_stats_type_daily.setOnClickListener(this);
		tv_stats_type_weekly.setOnClickListener(this);
		tv_stats_type_monthly.setOnClickListener(this);
		tv_stats_type_cancel.setOnClickListener(this);
	}
	
	/**
	 * Builds one slice per burden key, "02" to "21" in that order, for the chosen period. When the
	 * map does not hold all 20 keys, null is returned with an empty legend. Returns null when no
	 * slice is above zero. The chart then shows its no-data text instead of an all-zero ring.
	 */
	private PieData initChartData(Map<String, AreakWhResponse> map, String type) {

		int count = map.size();
		ArrayList<PieEntry> PieEntries = new ArrayList<PieEntry>();
		
		// Cleared before the size check, so a short map leaves the legend empty.
		burden_list.clear();
		if (count < 20) {
			return null;
		}
		double unit = 0.0;
		
		String[] burden = new String[] { "02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21" }; 
	
		boolean isNotNuLL = false;		
		// Reads keys by position, so map.get always finds an entry once the size check has passed
		// with exactly these keys.
		for (int i = 0; i < 20; i++) {
				
			switch(type){
			    case "WEEKLY":
			    	unit = map.get(burden[i]).getkWh_weekly();
				    break;
			    case "DAILY":
					unit = map.get(burden[i]).getkWh_daily();
				    break;
			    case "MONTHLY":
			    	unit = map.get(burden[i]).getkWh_monthly();
				    break;
			    default:
			    	unit = 0.0;
			    	break;
			}

			// Category labels are string resources named by key, e.g. key "07" reads
			// tv_area_burden_name_07.
			String burden_name = UtilText.getString(context, "tv_area_burden_name_" + burden[i]);  
			PieEntries.add(new PieEntry((float)unit, burden_name));
			
			// Formats with grouping and two decimals, e.g. 1234.5 becomes "1,234.50 kWh".
			String kwh = Util.formDecimal("##,###,##0.00", unit)+ " kWh";
			// Passes the loop index i as the colour index, the same position the slice has in
			// PieEntries.
			burden_list.add(PieChartData.valueOf(burden[i], i, burden_name, kwh));
			
			if(unit > 0.0){
				isNotNuLL = true;
			}
		}
		
		// Orders legend rows by the burden field; each row keeps its own colour index, so the
		// row–slice pairing survives the sort.
		Collections.sort(burden_list, new Comparator<PieChartData>() {
			public int compare(PieChartData item1, PieChartData item2) {
				return item1.getBurden().compareTo(item2.getBurden());
			}
		});
		PieDataSet dataSet = new PieDataSet(PieEntries, "Daily Results");

		dataSet.setSliceSpace(3f);
		dataSet.setSelectionShift(5f);
		// Slices take colours in list order, so slice i gets colors[i].
		dataSet.setColors(colors);
		PieData data = new PieData(dataSet);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		// Replaces the percent formatter set just above; slice values are drawn as raw floats.
		data.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value) {
				return value + "";
			}
		});
		// A period with every category at zero or below yields null even though the legend rows
		// were filled.
		return isNotNuLL ? data : null;
	}
	
	@Override
	public void onNothingSelected() {
		
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {
	}

	@Override
	public void onRefresh() {
		// Emptying dateMap means a period switch before the new load finishes yields no chart
		// data.
		dateMap.clear();
		tv_area_summary_stats_type.setText(getString(R.string.history_record_stats_type_daily));
        sl_area_summary.setRefreshing(false);
        new AreaFindBurdenByAllDeviceApi().start();
	}
    	
    /**
     * Feeds the legend rows under the chart from the shared burden_list.
     */
    class AreaSummaryLabelAdapter extends BaseAdapter {

    	private Context context;
    	private List<PieChartData> burden_list;
    	
    	AreaSummaryLabelAdapter(Context context, List<PieChartData> burden_list){
    		this.context = context;
    		this.burden_list = burden_list;
    	}
    	
		@Override
		public int getCount() {
			return burden_list.size();
		}

		@Override
		public Object getItem(int position) {
			return burden_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row for every position instead of reusing convertView.
			View v = LayoutInflater.from(context).inflate(R.layout.row_area_summary_legend, null);
			
			PieChartData item = burden_list.get(position);
			FloatingActionButton fab = (FloatingActionButton)v.findViewById(R.id.fab);
			// item.getColor() holds the slice index, so the dot matches that slice in the chart.
			fab.setBackgroundTintList(ColorStateList.valueOf(colors.get(item.getColor())));
			
			TextView tv_area_summary_legend_title = (TextView)v.findViewById(R.id.tv_area_summary_legend_title);
			TextView tv_area_summary_legend_value = (TextView)v.findViewById(R.id.tv_area_summary_legend_value);
			tv_area_summary_legend_title.setText(item.getBurden_name());
			tv_area_summary_legend_value.setText(item.getkWh());
			
			return v;
		}
    };
    /**
     * Runs one whole load off the UI thread; each start builds fresh maps, so an earlier run's
     * partial data is never reused.
     */
    class AreaFindBurdenByAllDeviceApi extends Thread {
    	
    	/**
    	 * Meters gathered across all pages whose extension type passes checkDevExtType.
    	 */
    	private List<DeviceInfo> devInfoList = new ArrayList<DeviceInfo>();
    	/**
    	 * Working totals for keys "00" to "21", filled by initDate before any bucket is touched.
    	 */
    	private Map<String, AreakWhResponse> tmpDataMap = new HashMap<String, AreakWhResponse>();
    	/**
    	 * Final copy with only the chart's twenty keys, read by runUI after run has filled it.
    	 */
    	private final Map<String, AreakWhResponse> resultMap = new HashMap<String, AreakWhResponse>();
    	
    	/**
    	 * Posted last, so dateMap is only replaced on the UI thread after every total is computed.
    	 */
    	Runnable runUI = new Runnable() {
			@Override
			public void run() {
				dateMap = resultMap;
				buildChartViews(stats_type);
			}
		};
    	
		@Override
		public void run() {
			
			// Buckets must exist first, since checkDevAmmeterType and RunMeterStatisticsApi look
			// them up by key without creating them.
			initDate();

			// step_1 the area's meters, from page 1
			recursiveDeice(((GroupInfoCacheDto) getIntent().getParcelableExtra(GroupInfoCacheDto.PROPERTY)).getGroup_id(), 1);
		
			// step_2 查詢裝置用電負載
			for(DeviceInfo one : devInfoList){
				// Each failure case posts a toast and skips this meter, so it falls into no
				// bucket.
				DeviceInformationResponse devResponse = ApiManager.getInstance().devicesInfoResponse(one.getDev_id(), "552000");
				if( devResponse == null ){
					runOnUiThread(getErrorMsg("null"));
				}else if(ApiErrorCode.errorCodeSet.contains(devResponse.getErr().getCode())){
					runOnUiThread(getErrorMsg(devResponse.getErr().getMsg()));
				}else if (!"ok".equals(devResponse.getStatus())) {
					runOnUiThread(getErrorMsg("fail"));
				}else{
					if (devResponse.getDevice_info() != null) {						
						if(devResponse.getAttributes_list().get(0).getAttributesValue().getValue() != null && "06".equals(devResponse.getAttributes_list().get(0).getAttributesValue().getValue())){
						}
						// Adds the meter to the bucket named by its first attribute value.
						checkDevAmmeterType(devResponse);
					}
				}
			}

			// Statistics are fetched for "00" to "20"; "21" is left empty here and derived
			// afterwards.
			String[] burden = new String[] { 
					"00","01",
					"02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20"
					}; 
			
			// One timestamp taken before the loop is the end time for every statistics request in
			// this run.
			Calendar cal = Calendar.getInstance();
			for(String eqType : burden){
				RunMeterStatisticsApi(eqType, tmpDataMap.get(eqType).getDev_name_list(), cal);			
			}
			
			// step_3 換算剩餘設備耗電量
			
			String[] list  = new String[] { 
					"02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20"
					}; 
			// Sums only "02" to "20"; "00", "01" and "21" are excluded.
			double total_kwh_daily = 0;
			double total_kwh_weekly = 0;
			double total_kwh_monthly = 0;
			for (String key : list) {
				total_kwh_daily += tmpDataMap.get(key).getkWh_daily();
				total_kwh_weekly += tmpDataMap.get(key).getkWh_weekly();
				total_kwh_monthly += tmpDataMap.get(key).getkWh_monthly();
			}
			// "21" gets what "01" has beyond the other categories, e.g. "01" daily 100 and a sum
			// of 80 give 20; a sum above "01" gives a negative value.
			tmpDataMap.get("21").setkWh_daily(tmpDataMap.get("01").getkWh_daily() - total_kwh_daily);
			tmpDataMap.get("21").setkWh_weekly(tmpDataMap.get("01").getkWh_weekly() - total_kwh_weekly);
			tmpDataMap.get("21").setkWh_monthly(tmpDataMap.get("01").getkWh_monthly() - total_kwh_monthly);
		
			String[] areaList  = new String[] { 
			        "02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21"
					};
			
			// Only the 20 keys the chart reads are copied into resultMap. runUI makes it the
			// shared dateMap on the UI thread.
			for(String key : areaList){
				// Copies references, so resultMap shares the AreakWhResponse objects built in
				// tmpDataMap.
				resultMap.put(key, tmpDataMap.get(key));
			}
			
			
			// step_5 提供回應
			runOnUiThread(runUI);
		}
		
		/**
		 * Walks the area's meter list 50 per page, starting at the given page, and recurses to the
		 * next page until a page comes back empty or a request fails.
		 */
		private void recursiveDeice(int eqType, int start) {
			
			DeviceListResponse devResponse = ApiManager.getInstance().devicesListResponse(50, eqType, start);
			if( devResponse == null ){
				runOnUiThread(getErrorMsg("null"));
			}else if(ApiErrorCode.errorCodeSet.contains(devResponse.getErr().getCode())){
				runOnUiThread(getErrorMsg(devResponse.getErr().getMsg()));
			}else if (!"ok".equals(devResponse.getStatus())) {
				runOnUiThread(getErrorMsg("fail"));
			}else{
				// An empty page ends the recursion; a failed request also stops paging, leaving
				// later pages unread.
				if(devResponse.getDevice_info_list().size() != 0){
					
					for(DeviceInfo one : devResponse.getDevice_info_list()){
						if( checkDevExtType(one.getDev_ext_type())){
							devInfoList.add(one);
						}
					}
					recursiveDeice(eqType, start+1);
				}				
			}
		}
		
		
		/**
		 * Builds two-digit keys: 0 to 9 get a leading zero ("00" to "09"), 10 to 21 are used as
		 * they are.
		 */
		private void initDate() {
			for(int i = 0 ; i <= 21 ; i++){
				if(i < 10){
					tmpDataMap.put("0" + i, AreakWhResponse.newInstance());
				}else{
					tmpDataMap.put("" + i, AreakWhResponse.newInstance());
				}				
			}
		}
		
		/**
		 * Uses the meter id from the detail response, which is the name passed to the statistics
		 * requests later.
		 */
		private void checkDevAmmeterType (DeviceInformationResponse devResponse){

			if (devResponse.getAttributes_list().get(0).getAttributesValue().getValue() != null) {
				String value = devResponse.getAttributes_list().get(0).getAttributesValue().getValue();
				tmpDataMap.get(value).getDev_name_list().add(devResponse.getDevice_info().getDev_id());				
			}
		}
		
		/**
		 * Keeps only meters whose extension type is one of these eighteen codes; any other type,
		 * or null, is skipped.
		 */
		private boolean checkDevExtType(String type) {
			Set<String> typeSet = Sets.newHashSet(
					"10",
					"102",
					"107",
					"108",
					"1095",
					"1096",
					"1097",
					"1098",
					"1099",
					"11",
					"111",
					"112",
					"12",
					"121",
					"126",
					"13",
					"131",
					"15"
					);
			if (typeSet.contains(type)) {
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * For each meter in a bucket makes three requests, an "H" series from Util.getTimeOfDay()
		 * and two "D" series from Util.getDayOfWeek() and Util.getDayOfMonth(), then adds the
		 * per-meter average of each to the bucket.
		 */
		private void RunMeterStatisticsApi(String burden, List<String> dev_name_list, Calendar cal) {
			
			double temp_kwh_daily = 0;
			double temp_kwh_weekly = 0;
			double temp_kwh_monthly = 0;
			for (String dev_name : dev_name_list) {
				// A failed request posts a toast and adds nothing for that period, but the meter
				// still counts in the divisor below.
				StatisticsMeterResponse daily = ApiManager.getInstance().statisticsMeterResponse(dev_name, "H", Util.getTimeOfDay(), cal.getTimeInMillis());
				if (daily == null) {
					runOnUiThread(getErrorMsg("null"));
				} else if (ApiErrorCode.errorCodeSet.contains(daily.getErr().getCode())) {
					runOnUiThread(getErrorMsg(daily.getErr().getMsg()));
				} else if (!"ok".equals(daily.getStatus())) {
					runOnUiThread(getErrorMsg("fail"));
				} else {
					temp_kwh_daily += getMaxkWhInfo(daily);
				}
				StatisticsMeterResponse weekly = ApiManager.getInstance().statisticsMeterResponse(dev_name, "D", Util.getDayOfWeek(), cal.getTimeInMillis());
				if (weekly == null) {
					runOnUiThread(getErrorMsg("null"));
				} else if (ApiErrorCode.errorCodeSet.contains(weekly.getErr().getCode())) {
					runOnUiThread(getErrorMsg(weekly.getErr().getMsg()));
				} else if (!"ok".equals(weekly.getStatus())) {
					runOnUiThread(getErrorMsg("fail"));
				} else {
					temp_kwh_weekly +=  getMaxkWhInfo(weekly);
				}
				StatisticsMeterResponse monthly = ApiManager.getInstance().statisticsMeterResponse(dev_name, "D", Util.getDayOfMonth(), cal.getTimeInMillis());
				if (monthly == null) {
					runOnUiThread(getErrorMsg("null"));
				} else if (ApiErrorCode.errorCodeSet.contains(monthly.getErr().getCode())) {
					runOnUiThread(getErrorMsg(monthly.getErr().getMsg()));
				} else if (!"ok".equals(monthly.getStatus())) {
					runOnUiThread(getErrorMsg("fail"));
				} else {
					temp_kwh_monthly += getMaxkWhInfo(monthly);
				}
			}
			
			double aver_daily = 0.0;
			double aver_weekly = 0.0;
			double aver_monthly = 0.0;
			// An empty bucket skips the division and keeps zero, e.g. meters with 30 and 50 daily
			// give 40 while no meters give 0.
			if(dev_name_list.size() != 0){
				aver_daily = temp_kwh_daily/dev_name_list.size();
				aver_weekly = temp_kwh_weekly/dev_name_list.size();
				aver_monthly = temp_kwh_monthly/dev_name_list.size();
				
			}
			
			// Adds to what the bucket already holds, which is zero from initDate on a fresh run.
			double kwh_daily = aver_daily + tmpDataMap.get(burden).getkWh_daily();
			double kwh_weekly = aver_weekly + tmpDataMap.get(burden).getkWh_weekly();
			double kwh_monthly = aver_monthly + tmpDataMap.get(burden).getkWh_monthly();
			tmpDataMap.get(burden).setkWh_daily(kwh_daily);
			tmpDataMap.get(burden).setkWh_weekly(kwh_weekly);
			tmpDataMap.get(burden).setkWh_monthly(kwh_monthly);
		}
		
		/**
		 * Sums every total_energy in the first device's statistic list rather than taking a
		 * maximum, e.g. 1.5, 2.0 and 0.5 give 4.0; an empty device list gives 0.
		 */
		private double getMaxkWhInfo(StatisticsMeterResponse response) {
			double maxkWh = 0.0;
			if(response.getDev_statistic_list().size() != 0){
				for (Statistic elem : response.getDev_statistic_list().get(0).getStatistic_list()) {
					maxkWh += elem.getTotal_energy();
				}
			}
			return maxkWh;
		}
	}
	
	/**
	 * Builds a toast task for runOnUiThread; "null" in any case is shown as "Timeout", any other
	 * message as given, and a null message as empty text.
	 */
	private Runnable getErrorMsg(final String msg){
		return new Runnable(){
			@Override
			public void run() {
				if ("null".equalsIgnoreCase(msg))
					Toast.makeText(AreaSummaryActivity.this.context,  Strings.nullToEmpty("Timeout"), Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(AreaSummaryActivity.this.context,  Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		
		// Each period option sets the label and rebuilds only the chart; stats_type and dateMap
		// stay as they are.
		switch(v.getId()){
			case R.id.ll_area_summary_stats_type:
				dialog.show();
				break;
				
			case R.id.tv_stats_type_daily:
				
				tv_area_summary_stats_type.setText(getString(R.string.history_record_stats_type_daily));
				
				// Uses the already loaded dateMap, so switching periods makes no network calls.
				buildChartViews("DAILY");
				
				dialog.dismiss();
				break;
				
			case R.id.tv_stats_type_weekly:
				
				tv_area_summary_stats_type.setText(getString(R.string.history_record_stats_type_weekly));
				
				buildChartViews("WEEKLY");
		        
				dialog.dismiss();
				break;
				
			case R.id.tv_stats_type_monthly:
				
				tv_area_summary_stats_type.setText(getString(R.string.history_record_stats_type_monthly));
				
				buildChartViews("MONTHLY");
		        
				dialog.dismiss();
				break;
				
			case R.id.tv_stats_type_cancel:
				dialog.dismiss();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens a confirm dialog and consumes the key, so the activity is not closed by back
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 創建退出對話框
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setMessage(getString(R.string.dialog_close_app_info));
			
			DialogInterface.OnClickListener dialogInterfaceYes = new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
	                	// Confirming opens the home screen instead of finishing the activity, so
	                	// it stays in its task.
	                	Intent home = new Intent(Intent.ACTION_MAIN);
	                	home.addCategory(Intent.CATEGORY_HOME);
	                	home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                	AreaSummaryActivity.this.startActivity(home);		                	
				}
			};

			isExit.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_close_app_button_yes), dialogInterfaceYes);
			// A null listener means "no" only closes the dialog.
			isExit.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.dialog_close_app_info_button_no), (DialogInterface.OnClickListener) null);
			isExit.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
