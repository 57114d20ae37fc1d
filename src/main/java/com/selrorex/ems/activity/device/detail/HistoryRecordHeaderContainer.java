/*
 * Holds the day, week and month title and value text views of one history record header row. They
 * are looked up once from the inflated row, so callers reuse them instead of calling findViewById
 * again. The titles are AppCompatTextView, but the getters return them as TextView.
 */
package com.selrorex.ems.activity.device.detail;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.selrorex.ems.R;

public class HistoryRecordHeaderContainer {
    private AppCompatTextView txtDayTitle;
    private TextView txtDayValue;

    private AppCompatTextView txtWeekTitle;
    private TextView txtWeekValue;

    private AppCompatTextView txtMonthTitle;
    private TextView txtMonthValue;

    /**
     * The view must be the inflated header row layout; an id missing from it leaves the matching
     * field null.
     */
    public HistoryRecordHeaderContainer(View convertView) {
        this.txtDayTitle = convertView.findViewById(R.id.tv_head_row_history_record_daily_title);
        this.txtDayValue = convertView.findViewById(R.id.tv_head_row_history_record_daily_value);
        this.txtWeekTitle = convertView.findViewById(R.id.tv_head_row_history_record_weekly_title);
        this.txtWeekValue = convertView.findViewById(R.id.tv_head_row_history_record_weekly_value);
        this.txtMonthTitle = convertView.findViewById(R.id.tv_head_row_history_record_monthly_title);
        this.txtMonthValue = convertView.findViewById(R.id.tv_head_row_history_record_monthly_value);
    }

    public TextView getTxtDayTitle() {
        return txtDayTitle;
    }

    public TextView getTxtDayValue() {
        return txtDayValue;
    }

    public TextView getTxtWeekTitle() {
        return txtWeekTitle;
    }

    public TextView getTxtWeekValue() {
        return txtWeekValue;
    }

    public TextView getTxtMonthTitle() {
        return txtMonthTitle;
    }

    public TextView getTxtMonthValue() {
        return txtMonthValue;
    }
}
