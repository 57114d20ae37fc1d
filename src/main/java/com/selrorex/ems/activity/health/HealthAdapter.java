/*
 * Renders a health history list in which, once setHistoryVOList has run, the first row is a header
 * and each later row shows one history record with its name, report time and a line per triggered
 * condition. setHistoryVOList rebuilds the backing list with a placeholder header entry at index
 * 0. onBindViewHolder tells the header from content rows by that position and marker. The adapter
 * does not refresh itself after setHistoryVOList, so the caller must call notifyDataSetChanged.
 */
package com.selrorex.ems.activity.health;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.domain.HistoryVO;
import com.selrorex.ems.util.StringUtils;
import com.selrorex.ems.util.UtilText;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HealthAdapter extends RecyclerView.Adapter<HealthHolder> {

    /**
     * Marker put on the placeholder header entry; it is only checked at position 0.
     */
    private static final String HEADER_TYPE = "-1";
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private LayoutInflater layoutInflater;
    private List<HistoryVO> historyVOList;
    private Context context;

    public HealthAdapter(LayoutInflater layoutInflater, Context context) {
        this.layoutInflater = layoutInflater;
        historyVOList = new ArrayList<>();
        this.context = context;
    }

    /**
     * Clears the current rows instead of adopting the given list, so the adapter keeps its own
     * list object. An empty input leaves just the header, giving a count of 1.
     */
    public void setHistoryVOList(List<HistoryVO> historyVOList) {

        this.historyVOList.clear();
        HistoryVO historyVO = new HistoryVO();
        historyVO.setSetType(HEADER_TYPE);
        this.historyVOList.add(historyVO);
        this.historyVOList.addAll(historyVOList);
    }

    @NonNull
    @Override
    public HealthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_health, parent, false);
        HealthHolder healthHolder = new HealthHolder(view);
        return healthHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull HealthHolder holder, int position) {

        // Holders are reused, so condition rows added on an earlier bind are removed first.
        // Without this they would pile up as the list scrolls.
        holder.getLayoutRuleInfo().removeAllViews();
        HistoryVO historyVO = historyVOList.get(position);

        // A record from the data whose setType is also the header marker still renders as content
        // when it is not at position 0.
        if(position == 0 && historyVO != null && StringUtils.isNotEmpty(historyVO.getSetType()) && HEADER_TYPE.equals(historyVO.getSetType())) {//HEADER
            holder.settingStyle(true);
        } else {

            holder.settingStyle(false);
            holder.getTextViewName().setText(historyVO.getComdName());
            if (historyVO.getReportTime() != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(historyVO.getReportTime());
                holder.getTextViewTime().setText(new SimpleDateFormat(TIME_FORMAT).format(calendar.getTime()));
            } else {
                // A record without a report time shows the current time instead.
                holder.getTextViewTime().setText(new SimpleDateFormat(TIME_FORMAT).format(new Date()));
            }

            if (historyVO.getTriggered() != null) {

                for (HistoryVO.Triggered triggered : historyVO.getTriggered()) {

                    for (HistoryVO.Conditions conditions : triggered.getConditions()) {

                        View view = layoutInflater.inflate(R.layout.item_health_rule_info, holder.getLayoutRuleInfo(), false);
                        TextView textViewRuleDescription = (TextView) view.findViewById(R.id.textViewRuleDescription);
                        TextView textViewRuleValue = (TextView) view.findViewById(R.id.textViewRuleValue);

                        textViewRuleDescription.setText(new StringBuilder(triggered.getDev_name()).append(" ").append(UtilText.getAttributeUnit(context, "", conditions.getAttribute()) + " ").append(conditions.getDescription()).toString());
                        // The value is rounded half up to two decimals and then printed with two
                        // decimals, so 12.3456 becomes 12.35.
                        textViewRuleValue.setText(String.format("%.2f",new BigDecimal(conditions.getValue()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()));

                        holder.getLayoutRuleInfo().addView(view);
                    }
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return historyVOList.size();
    }

}
