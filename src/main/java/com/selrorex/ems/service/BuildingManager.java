/*
 * Builds MPAndroidChart line charts for energy and attribute statistics, and the figures shown
 * above them. Callers first merge per-device series with buildingSubDeviceInfoToStatistic or
 * buildingSubDeviceInfoToMeterStatisticsInfo, then turn the merged list into LineData with a
 * generate method, and format a headline number with one of the setHead or setMeterValueList
 * methods. In every generate method, the x value of a point is its slot index. buildingChartViews
 * installs an x-axis formatter that maps that index to a label from the static day, week and month
 * arrays. Because that formatter reads the week and month arrays when labels are drawn, refreshing
 * them in buildingChartViews changes what every chart shows.
 */
package com.selrorex.ems.service;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.common.collect.Lists;
import com.selrorex.ems.domain.DeviceStatisticsVO;
import com.selrorex.ems.domain.StatisticsParameter;
import com.selrorex.ems.http.dto.DeviceStatisticDTO;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.device.kwh.DevStatistic;
import com.selrorex.ems.vo.device.kwh.StatisticsMeterResponse;
import com.selrorex.ems.vo.statistics.MeterStatisticsInfo;
import com.selrorex.ems.vo.statistics.Statistic;
import com.selrorex.ems.vo.statistics.Value;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BuildingManager {

    private static final String TAG = "BuildingManager";

    /**
     * Created eagerly, so getInstance's null branch is reached only if this field is reassigned;
     * all other members are static.
     */
    private static BuildingManager BUILDING_MANAGER = new BuildingManager();

    public static BuildingManager getInstance(){
        if (null == BUILDING_MANAGER) {
            BUILDING_MANAGER = new BuildingManager();
        }
        return BUILDING_MANAGER;
    }

    /**
     * The DAY formatter indexes this array directly with the x value, so indices 0 to 23 give
     * hours and 24 gives "24:00". Index 25 gives an empty label, and anything larger is out of
     * range.
     */
    private static String[] dailyFormat = new String[]{"00:00", "01:00", "02:00", "03:00", "04:00", "05:00", "06:00",
            "07:00", "08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00",
            "18:00", "19:00", "20:00", "21:00", "22:00", "23:00", "24:00",""};

    /**
     * The week and month labels are computed when the class loads and again each time the chart
     * axes are configured.
     */
    private static String[] weekilyFormat = Util.getThisWeekCalendar();

    /**
     * The MONTH formatter indexes this array without a bounds check, so month charts must keep x
     * values below its length.
     */
    private static String[] monthilyFormat = Util.getThisMonthCalendar();


    /**
     * Only the size of times2 is read here. times is used as the forced label count for WEEK
     * charts with five or more time points.
     */
    public static void buildingChartViews(Context context, LineChart chart, final StatisticsParameter.STATISTICS_TYPE statsType, int times, List<Long> times2){

        weekilyFormat = Util.getThisWeekCalendar();
        monthilyFormat = Util.getThisMonthCalendar();
        // The font is loaded from the app assets on every call, so OpenSans-Regular.ttf must be
        // present there.
        Typeface tfLight = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        // Clearing drops any previous data before the chart is restyled, and invalidate makes it
        // redraw in the empty state.
        chart.clear();
        chart.invalidate();
        chart.getLegend().setEnabled(false);

        chart.setDrawGridBackground(false);
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        chart.setBackgroundColor(Color.argb(255, 51, 165, 178));

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(tfLight);
        xAxis.setTextColor(Constants.lineChartColor);
        xAxis.setDrawGridLines(true);
        xAxis.setEnabled(true);
        // With fewer than five time points, exactly two labels are forced, at the axis ends. With
        // five or more, WEEK charts force times labels. Otherwise, or with no time points at all,
        // the library picks the count.
        if(times2.size() > 0){
            if(times2.size() < 5) {
                xAxis.setLabelCount(2, true);
            }else if (StatisticsParameter.STATISTICS_TYPE.WEEK.equals(statsType)){
                xAxis.setLabelCount(times,true);
            }
        }
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawAxisLine(false);
        xAxis.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // Negative axis positions, for example from padding left of the first point, get
                // no label.
                if (value < 0){
                    return "";
                }
                // The cast truncates, so 3.7 becomes index 3 and the DAY label "03:00".
                long i = (long) value;
                switch (statsType) {
                    case DAY:
                        return dailyFormat[(int)i];
                    case WEEK:
                        // Only WEEK is bounds-checked here, so a week chart with more points than
                        // week labels shows blanks past the end.
                        if ((int)i < weekilyFormat.length)
                            return weekilyFormat[(int)i];
                        else
                            return "";
                    case MONTH:
                        return monthilyFormat[(int)i];
                    default:
                        return "";
                }

            }
        });

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        // Left-axis labels use a grouped pattern with two fixed decimals.
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                return Util.formDecimal("##,###,##0.00", value);
            }
        });
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        // Only the left axis carries a scale; the right one is hidden.
        chart.getAxisRight().setEnabled(false);

    }

    /**
     * Each non-null element becomes a point at its list position. For the codes 500900 and 501200
     * the point takes the max, otherwise the average. A null element is skipped but still uses up
     * its index, so [a, null, b] gives points at x 0 and 2. priceDecimal must not be null, because
     * switching on a null String throws.
     */
    public static LineData generateDataLine(Context context, List<Value> valueList, String priceDecimal) {

        ArrayList<Entry> values = new ArrayList<>();
        switch(priceDecimal){
            case "500900":
            case "501200":
                if (valueList != null && valueList.size() > 0) {
                    for (int i = 0; i < valueList.size(); i++) {
                        if(valueList.get(i) != null)
                            values.add(new Entry(i, valueList.get(i).getMax()));
                    }
                }
                break;
            default:
                if (valueList != null && valueList.size() > 0) {
                    for (int i = 0; i < valueList.size(); i++) {
                        if(valueList.get(i) != null)
                            values.add(new Entry(i, valueList.get(i).getAvg()));
                    }
                }
                break;
        }



        // setLine replaces this label with an empty string, so the unit text does not appear on
        // the chart.
        LineDataSet d = setLine(values, UtilText.getAttributeUnit(context,"",0));

        // Value labels are drawn above the points only when the input list has elements.
        if(valueList.size()!=0){
            d.setDrawValues(true);
        }else{
            d.setDrawValues(false);
        }

        ArrayList<ILineDataSet> dataSets = Lists.newArrayList();
        dataSets.add(d);
        return new LineData(dataSets);
    }

    /**
     * Follows the same rules as generateDataLine, but for attribute values, whose max or average
     * is narrowed to float.
     */
    public static LineData generateDataLineByAttributeValue(Context context, List<DeviceStatisticsVO.AttributeValue> attrValue, String priceDecimal) {

        ArrayList<Entry> values = new ArrayList<>();
        switch(priceDecimal){
            case "500900":
            case "501200":
                if (attrValue != null && attrValue.size() > 0) {
                    for (int i = 0; i < attrValue.size(); i++) {
                        if(attrValue.get(i) != null)
                            values.add(new Entry(i, (float) attrValue.get(i).getMax()));
                    }
                }
                break;
            default:
                if (attrValue != null && attrValue.size() > 0) {
                    for (int i = 0; i < attrValue.size(); i++) {
                        if(attrValue.get(i) != null)
                            values.add(new Entry(i, (float) attrValue.get(i).getAvg()));
                    }
                }
                break;
        }



        LineDataSet d = setLine(values, UtilText.getAttributeUnit(context,"",0));

        if(attrValue.size()!=0){
            d.setDrawValues(true);
        }else{
            d.setDrawValues(false);
        }

        ArrayList<ILineDataSet> dataSets = Lists.newArrayList();
        dataSets.add(d);
        return new LineData(dataSets);
    }

    private static LineDataSet setLine(ArrayList<Entry> values, String unit) {

        LineDataSet d = new LineDataSet(values, unit);
        d.setLabel("");
        d.setColor(Color.RED);
        d.setCircleColor(Color.RED);
        d.setFillAlpha(65);
        d.setLineWidth(2f);
        d.setCircleRadius(3f);
        d.setCircleHoleRadius(0f);
        d.setDrawCircleHole(false);
        d.setDrawCircles(true);
        d.setValueTextSize(9f);
        d.setValueTextColor(Color.WHITE);
        d.setFormLineWidth(1f);
        d.setFormSize(15.f);
        d.setFillColor(Color.WHITE);
        d.setHighLightColor(Color.WHITE);
        d.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf(Util.formDecimal("##,###,##0.00", Float.valueOf(value)));
            }
        });
        return d;
    }

    /**
     * First fills one zero-valued point per slot of the period, so every slot is plotted even
     * without data. Each sample's kWh then replaces the value of the slot its timestamp falls in.
     * A later sample in the same slot overwrites the earlier one rather than adding to it.
     */
    public static LineData generateMeterDataLine(Context context, String statsUnit, List<MeterStatisticsInfo> values) {

        ArrayList<Entry> entries = new ArrayList<>();
        int calendarField =0;
        int slotCount = 0;

        switch(statsUnit){
            case "DAILY":
                calendarField = Calendar.HOUR_OF_DAY;
                // The highest HOUR_OF_DAY is 23, so a day has 24 slots, 0 to 23.
                slotCount = (Calendar.getInstance().getActualMaximum(Calendar.HOUR_OF_DAY))+1;
                break;
            case "WEEKLY":
                calendarField = Calendar.DAY_OF_WEEK;
                // DAY_OF_WEEK runs from 1 to 7, which maps to slots 0 to 6.
                slotCount = 7;
                break;
            case "MONTHLY":
                calendarField = Calendar.DAY_OF_MONTH;
                // This is the length of the current month, for example 30 in April. A sample dated
                // the 31st of another month then falls outside the slots and is logged.
                slotCount = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
        }

        // With an unrecognised statsUnit, slotCount stays 0 and calendarField stays 0, which is
        // Calendar.ERA. Each sample then reads ERA 1, maps to index 0 of an empty list and lands
        // in the IndexOutOfBoundsException handler.
        for (int n=0; n<slotCount; n++){
            entries.add(new Entry(n,0f));
        }
        for (int i = 0; i < values.size(); i++) {
            if(values.get(i) != null){
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(values.get(i).getStats_time());
                    // The entry index is the calendar field read from the sample's own time: hour
                    // of day for DAILY (14:30 fills slot 14), day of week (Sunday first) for
                    // WEEKLY and day of month for MONTHLY, both counted from slot 0. A sample
                    // whose field falls outside the prefilled slots is logged and skipped.
                    entries.get(calendar.get(calendarField) - (calendarField == Calendar.HOUR_OF_DAY ? 0 : 1)).setY((float) values.get(i).getkWh());
                }catch (IndexOutOfBoundsException e){
                    Log.e(TAG, "[generateMeterDataLine][IndexOutOfBoundsException]",e);
                }catch (Exception e){
                    Log.e(TAG, "[generateMeterDataLine][Exception]",e);
                }
            }
        }

        LineDataSet d = setLine(entries, UtilText.getAttributeUnit(context,"",0));

        // The prefilled zero points are plotted either way; only the value labels depend on
        // whether any samples were given.
        if(values.size()!=0){
            d.setDrawValues(true);
        }else{
            d.setDrawValues(false);
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(d); // add the datasets

        return new LineData(dataSets);
    }

    /**
     * Follows the same slot logic as the String overload, but is chosen by the statistics enum and
     * leaves the data set label empty.
     */
    public static LineData generateMeterDataLine(StatisticsParameter.STATISTICS_TYPE statsType, List<MeterStatisticsInfo> meterStatisticsInfoVOS) {

        ArrayList<Entry> entries = new ArrayList<>();
        // DAY keeps the HOUR_OF_DAY initialiser. WEEK switches to DAY_OF_WEEK, MONTH to DAY_OF_MONTH.
        int calendarField =Calendar.HOUR_OF_DAY;
        int slotCount;

        switch(statsType){
            case DAY:
                slotCount = (Calendar.getInstance().getActualMaximum(Calendar.HOUR_OF_DAY))+1;
                break;
            case WEEK:
                calendarField = Calendar.DAY_OF_WEEK;
                slotCount = 7;
                break;
            case MONTH:
                calendarField = Calendar.DAY_OF_MONTH;
                slotCount = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            default:
                // With no slots, every sample index is out of range and gets logged, so the result
                // is an empty line.
                calendarField = 0;
                slotCount = 0;
                break;
        }

        for (int n=0; n<slotCount; n++){
            entries.add(new Entry(n,0f));
        }
        for (int i = 0; i < meterStatisticsInfoVOS.size(); i++) {
            if(meterStatisticsInfoVOS.get(i) != null){
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(meterStatisticsInfoVOS.get(i).getStats_time());
                    // The index is the hour for DAY, and the day of week or day of month minus one
                    // otherwise, as in the String overload.
                    entries.get(calendar.get(calendarField) - (calendarField == Calendar.HOUR_OF_DAY ? 0 : 1)).setY( (float) meterStatisticsInfoVOS.get(i).getkWh());
                }catch (IndexOutOfBoundsException e){
                    Log.e(TAG, "[generateMeterDataLine][IndexOutOfBoundsException]",e);
                }catch (Exception e){
                    Log.e(TAG, "[generateMeterDataLine][Exception]",e);
                }
            }
        }

        LineDataSet d = setLine(entries,"");

        if(meterStatisticsInfoVOS.size()!=0){
            d.setDrawValues(true);
        }else{
            d.setDrawValues(false);
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(d); // add the datasets

        return new LineData(dataSets);
    }

    /**
     * Adds kWh across devices position by position. The first response seeds the result list,
     * copying kWh and stats time. Each later response adds its element's kWh to the slot at the
     * same position, or appends a new slot if its list is longer. For example, [1, 2] and [3, 4,
     * 5] merge to [4, 6, 5], with stats times taken from the first list that reached each
     * position.
     */
    public static List<MeterStatisticsInfo> buildingSubDeviceInfoToMeterStatisticsInfo(List<DeviceInformationResponse> responses, String statsUnit){
        List<MeterStatisticsInfo> statisticsMeterResponseList = new ArrayList<>();
        int i =0;
        for(DeviceInformationResponse response : responses){
            List<MeterStatisticsInfo> meterStatisticsInfoVOS;
            switch(statsUnit){
                case "DAILY":
                    // Each response must carry device info with a non-null list for the chosen
                    // period. Any statsUnit other than the three names reads the general meter
                    // statistics list.
                    meterStatisticsInfoVOS = response.getDevice_info().getDaily_meter_statistics_list();
                    break;
                case "WEEKLY":
                    meterStatisticsInfoVOS = response.getDevice_info().getWeekly_meter_statistics_list();
                    break;
                case "MONTHLY":
                    meterStatisticsInfoVOS = response.getDevice_info().getMonthly_meter_statistics_list();
                    break;
                default:
                    meterStatisticsInfoVOS = response.getDevice_info().getMeter_statistics_list();
                    break;
            }
            meterStatisticsInfoVOS.size();
           for (MeterStatisticsInfo meterStatisticsInfoVO : meterStatisticsInfoVOS){
               // i counts responses, not non-empty ones. If the first response has an empty list,
               // later responses fill the result through the append branch instead.
               if (i == 0){
                   double elect =0;
                   Long stats_time = 0l;
                   if(meterStatisticsInfoVO != null){
                        elect = meterStatisticsInfoVO.getkWh();
                        stats_time = meterStatisticsInfoVO.getStats_time();
                   }
                   // A null element contributes 0 kWh and a stats time of 0.
                   statisticsMeterResponseList.add(new MeterStatisticsInfo(elect,stats_time));
               }else {
                   // The slot is found with indexOf, which returns the first equal element. An
                   // element equal to an earlier one in the same list is therefore added to that
                   // earlier slot.
                   if (meterStatisticsInfoVOS.indexOf(meterStatisticsInfoVO)<statisticsMeterResponseList.size() ){
                       double elec = statisticsMeterResponseList.get(meterStatisticsInfoVOS.indexOf(meterStatisticsInfoVO)).getkWh();
                       if (meterStatisticsInfoVO != null) {
                           elec += meterStatisticsInfoVO.getkWh();
                       }
                       statisticsMeterResponseList.get(meterStatisticsInfoVOS.indexOf(meterStatisticsInfoVO)).setkWh(elec);
                   }else {
                       double elects =0;
                       Long stats_time = 0l;
                       if(meterStatisticsInfoVO != null){
                            elects = meterStatisticsInfoVO.getkWh();
                            stats_time = meterStatisticsInfoVO.getStats_time();
                       }
                       statisticsMeterResponseList.add(new MeterStatisticsInfo(elects,stats_time));
                   }
               }
           }
            i++;
        }
        return statisticsMeterResponseList;
    }


    /**
     * Returns the formatted total kWh of all entries, or "0.00" for an empty list. Every element
     * must be non-null.
     */
    public static String  setMeterValueList(List<MeterStatisticsInfo> meterStatisticsInfoList){

        if(meterStatisticsInfoList.size()!=0){
            double m = 0;
            for (MeterStatisticsInfo meterStatisticsInfoVO : meterStatisticsInfoList){
                m += meterStatisticsInfoVO.getkWh();
            }
            return Util. formDecimal("##,###,##0.00",m);
        }else{
            return "0.00";
        }


    }


    /**
     * Merges one value series per device. Only the first statistic of the chosen period is used,
     * and sum, max, min, count and average are added position by position. k counts devices that
     * had any values. When flag is true, each summed average is divided by k. For example,
     * averages [10, 20] and [30] become 40/2 = 20 at position 0 and 20/2 = 10 at position 1.
     */
    public static List<Value> buildingSubDeviceInfoToStatistic(List<DeviceInfo> responses, String statsUnit,Boolean flag){
        List<Value> valueList = Lists.newArrayList();
        int i = 0;
        int k =0;
        for(DeviceInfo response : responses){

            List<Value> values;
            switch(statsUnit){
                case "DAILY":
                    // A null or empty period list becomes an empty series, so that device adds
                    // nothing and is not counted in k.
                    if(response.getDaily_statistic_list()!=null && !response.getDaily_statistic_list().isEmpty()){
                        values = response.getDaily_statistic_list().get(0).getValue_list();
                    }else {
                        values = Lists.newArrayList();
                    }
                    break;
                case "WEEKLY":
                    if(response.getWeekly_statistic_list()!= null && !response.getWeekly_statistic_list().isEmpty()){
                        values = response.getWeekly_statistic_list().get(0).getValue_list();
                    }else {
                        values = Lists.newArrayList();
                    }
                    break;
                case "MONTHLY":
                    if(response.getMonthly_statistic_list() != null && !response.getMonthly_statistic_list().isEmpty()){
                        values = response.getMonthly_statistic_list().get(0).getValue_list();
                    }else {
                        values = Lists.newArrayList();
                    }
                    break;
                default:
                    if(response.getStatistic_list() != null && !response.getStatistic_list().isEmpty()){
                        values = response.getStatistic_list().get(0).getValue_list();
                    }else {
                        values = Lists.newArrayList();
                    }
                    break;
            }
            if (values.size()>0){
                k++;
            }
            for (Value value : values){
                // The first device, even if it has no values, decides the seeding. After that,
                // positions are merged or appended as in
                // buildingSubDeviceInfoToMeterStatisticsInfo.
                if (i == 0){
                    Long stats_time = 0l;
                    if(value != null){
                        stats_time = value.getStats_time();
                    }
                    Long update_time =0l;
                    if ((value != null)){
                        update_time = value.getUpdate_time();
                    }
                    float max = 0f;
                    if(value != null){
                        max = value.getMax();
                    }
                    float min = 0f;
                    if ((value != null)){
                        min = value.getMin();
                    }
                    float avg = 0f;
                    if(value != null){
                        avg = value.getAvg();
                    }

                    // valueOf takes the stats time, update time, max, min and average. Sum and
                    // count are copied separately afterwards.
                    Value first = Value.valueOf(stats_time,update_time,max,min,avg);
                    if(value != null){
                        first.setSum(value.getSum());
                        first.setCount(value.getCount());
                    }
                    valueList.add(first);
                }else {
                    // As in the meter merge, indexOf picks the slot, so equal elements map to the
                    // first matching position.
                    if (values.indexOf(value)<valueList.size()){

                        Value valueRes = valueList.get(values.indexOf(value));
                        float sum = valueRes.getSum();
                        float max = valueRes.getMax();
                        float min = valueRes.getMin();
                        float count = valueRes.getCount();
                        float avg = valueRes.getAvg();

                        // A null element keeps its position but adds nothing to the stored totals.
                        if(value != null){
                             sum +=value.getSum();
                             max +=value.getMax();
                             min +=value.getMin();
                             count += value.getCount();
                             avg += value.getAvg();
                       }
                       valueRes.setSum(sum);
                       valueRes.setMax(max);
                       valueRes.setMin(min);
                       valueRes.setCount(count);
                       valueRes.setAvg(avg);
                    }else {
                        Long stats_time = 0l;
                        if(value != null){
                            stats_time = value.getStats_time();
                        }
                        Long update_time =0l;
                        if ((value != null)){
                            update_time = value.getUpdate_time();
                        }
                        float max = 0f;
                        if(value != null){
                            max = value.getMax();
                        }
                        float min = 0f;
                        if ((value != null)){
                            min = value.getMin();
                        }
                        float avg = 0f;
                        if(value != null){
                            avg = value.getAvg();
                        }

                        Value added = Value.valueOf(stats_time,update_time,max,min,avg);
                        if(value != null){
                            added.setSum(value.getSum());
                            added.setCount(value.getCount());
                        }
                        valueList.add(added);
                    }

                }
            }
           i++;
        }
        // flag must not be null, because the Boolean is unboxed here.
        if(flag){
            for (Value value : valueList){
                float avg = value.getAvg();
                value.setAvg(avg/k);
            }
        }else {
            for (Value value : valueList){

            }
        }
        return valueList;
    }


    /**
     * For the codes 500900 and 501200, returns the total of the max values. For any other code,
     * returns the mean of the averages: averages [1.5, 2.5] give 2.0, formatted "2.00". An empty
     * list gives "0.00".
     */
    public static String  setHeadValueList(List<Value> valueList,String statsUnit){

         if(valueList.size()!=0){
             float m = 0;
             switch(statsUnit){
                case "500900":
                case "501200":

                    for (Value value : valueList){
                        m += value.getMax();
                    }
                    return String.valueOf(Util. formDecimal("##,###,##0.00",Float.valueOf(m)));
                 default:
                     for (Value value : valueList){
                         m += value.getAvg();
                     }
                     m=m/valueList.size();
                     return String.valueOf(Util. formDecimal("##,###,##0.00",Float.valueOf(m)));
             }

         }else{
             return "0.00";
         }


    }
    /**
     * For the codes listed first, returns the total of the sums. For 500900 and any other code,
     * returns the mean of the averages. getSum and getAvg must not return null for the values
     * read, because they are unboxed through doubleValue.
     */
    public static String  setHeadAttributeValueList(List<DeviceStatisticDTO.Value> valueList,String statsUnit){

        if(valueList.size()!=0){
            double m = 0;
            switch(statsUnit){
                case "400500":
                case "501200":
                case "560200":
                case "560201":
                case "560202":
                case "402900":
                case "560700":
                case "405606":
                case "405607":
                case "405608":
                case "405609":
                case "405615":
                case "405616":
                case "405617":
                case "405618":
                case "405624":
                case "405625":
                case "405626":
                case "405627":
                case "405630":
                case "405631":
                case "405632":
                case "405633":
                case "405637":
                case "405638":
                case "405639":
                case "405640":
                case "640701":
                case "640702":
                case "401700":
                    for (DeviceStatisticDTO.Value value : valueList){
                        m += value.getSum().doubleValue();
                    }
                    return String.valueOf(Util. formDecimal("##,###,##0.00",Double.valueOf(m)));
                // 500900 falls through to the default branch, so here it averages.
                // setHeadValueList totals max values for the same code.
                case "500900":
                default:
                    for (DeviceStatisticDTO.Value value : valueList){
                        m += value.getAvg().doubleValue();
                    }
                    m=m/valueList.size();
                    return String.valueOf(Util. formDecimal("##,###,##0.00",Double.valueOf(m)));

            }

        }else{
            return "0.00";
        }


    }


    /**
     * Only the first Statistic is examined, because both branches return inside the loop. An empty
     * list returns "". For attribute 500900 or 501200, it totals the max values; otherwise it
     * averages the averages, and an empty value list gives 0.
     */
    public static String  setHeadValue(List<Statistic> statistics){

        for(Statistic statistic:statistics){
            if(statistic.getAttr_id()==500900 || statistic.getAttr_id()==501200){
                float m = 0;
                for (Value value : statistic.getValue_list()){
                    m += value.getMax();
                }
                return String.valueOf(Util. formDecimal("##,###,##0.00",Float.valueOf(m)));

            }else{
                float m = 0;
                for (Value value : statistic.getValue_list()){
                    m += value.getAvg();
                }
                if(!statistic.getValue_list().isEmpty()){
                    m=m/statistic.getValue_list().size();
                }
                return String.valueOf(Util. formDecimal("##,###,##0.00",Float.valueOf(m)));
            }

        }

         return "";



    }


    /**
     * Reads only the first device statistic and converts each of its entries into a
     * MeterStatisticsInfo holding total energy and stats time, in the same order. With no device
     * statistics, the result is empty.
     */
    public static List<MeterStatisticsInfo> buileOldMeterValue(StatisticsMeterResponse statisticsMeterResponse) {

        List<MeterStatisticsInfo> meterStatisticsInfoVOList = new ArrayList<>();

        List<DevStatistic> devStatisticList = statisticsMeterResponse.getDev_statistic_list();
        if (devStatisticList.size() != 0) {
            List<com.selrorex.ems.vo.device.kwh.Statistic> statisticList = devStatisticList.get(0).getStatistic_list();
            for (com.selrorex.ems.vo.device.kwh.Statistic statistic : statisticList) {
                meterStatisticsInfoVOList.add(new MeterStatisticsInfo(statistic.getTotal_energy(), statistic.getStats_time()));
            }
        }
        return meterStatisticsInfoVOList;
    }

    /**
     * Collects the stats time of each value in list order. Elements must be non-null.
     */
    public static List<Long> buildValueStatsTime(List<Value> values){
        List<Long> valuestatsTimeList = new ArrayList<>();
        for (Value value : values){
            valuestatsTimeList.add(value.getStats_time());
        }
        return valuestatsTimeList;
    }

    /**
     * Starts from the time Util returns for the period and advances one step before recording each
     * entry. The first timestamp is therefore one step after that start: for DAILY, 24 values one
     * hour apart. An unrecognised statsType gives 0 steps and an empty list.
     */
    public static List<Long> buildMeterStatsTime(String statsType){
        List<Long> valuestatsTimeList = new ArrayList<>();
        Long currentTime = 0l;
        int statsUnit =0;
        switch(statsType){
            case "DAILY":
                statsUnit = (Calendar.getInstance().getActualMaximum(Calendar.HOUR_OF_DAY))+1;
                currentTime = Util.getTimeOfDay();
                break;
            case "WEEKLY":
                // getActualMaximum of DAY_OF_WEEK is 7, so a week yields seven daily timestamps.
                statsUnit = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_WEEK);
                currentTime = Util.getDayOfWeek();
                break;
            case "MONTHLY":
                statsUnit = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                currentTime = Util.getDayOfMonth();
                break;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        for (int i = 0; i<statsUnit; i++){

            switch(statsType){
                case "DAILY":
                    // Adding 1 to Calendar.HOUR moves the time forward one hour, carrying into the
                    // next day where needed.
                    calendar.add(Calendar.HOUR,1);
                    break;
                case "WEEKLY":
                    // Adding to DAY_OF_MONTH rolls over into the next month, so week and month
                    // series stay consecutive across month ends.
                    calendar.add(Calendar.DAY_OF_MONTH,1);
                    break;
                case "MONTHLY":
                    calendar.add(Calendar.DAY_OF_MONTH,1);
                    break;
            }
            valuestatsTimeList.add(calendar.getTimeInMillis());
        }

       return valuestatsTimeList;
    }
}
