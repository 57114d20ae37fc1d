/*
 * Binds result items into rows that show a name, a colored verdict line and a description. The
 * verdict text is chosen from the item's score in three bands and inserted into the
 * label_result_text format. The bracketed part of the formatted text is then tinted with the
 * band's color. An empty or null description is replaced by a default text resource. The adapter
 * sets no click handling.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.MotorOverviewResultItem;

import java.util.Locale;

public class MotorOverviewResultListAdapter extends BaseListAdapter<MotorOverviewResultItem, MotorOverviewResultListAdapter.ViewHolder> {

    public MotorOverviewResultListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates without attaching and overwrites the inherited mRootView with the newest row.
        mRootView = mInflater.inflate(R.layout.item_motor_overview_result, viewGroup, false);
        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final MotorOverviewResultItem resultItem = mDataList.get(i);

        final int score = resultItem.getScore();
        final String text = resultItem.getDescription();
        // Format string that takes the verdict text as its one argument. The formatted result must
        // contain "[" before "]", because both indexes bound the color span.
        final String scoreString = mActivity.getString(R.string.label_result_text);

        String value;
        SpannableString ss;
        holder.titleView.setText(resultItem.getName());
        // Bands: 75 and above is green, 50 to 74 is orange, below 50 is red. Example: a score of
        // 60 fails the first test and passes the second, so it gets result_2 in orange. A score of
        // exactly 75 gets result_1 in green.
        if (score >= 75) {
            value = String.format(Locale.TAIWAN, scoreString, mActivity.getString(R.string.motor_diagnostic_result_1));

            ss = new SpannableString(value);
            // The end index is one past "]", so both brackets fall inside the colored run.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
            ss.setSpan(new ForegroundColorSpan(Color.GREEN), value.indexOf("["), value.indexOf("]") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.scoreView.setText(ss);
        } else if (score >= 50) {
            value = String.format(Locale.TAIWAN, scoreString, mActivity.getString(R.string.motor_diagnostic_result_2));

            ss = new SpannableString(value);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa500")), value.indexOf("["), value.indexOf("]") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.scoreView.setText(ss);
        } else {
            value = String.format(Locale.TAIWAN, scoreString, mActivity.getString(R.string.motor_diagnostic_result_3));

            ss = new SpannableString(value);
            ss.setSpan(new ForegroundColorSpan(Color.RED), value.indexOf("["), value.indexOf("]") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.scoreView.setText(ss);
        }

        // TextUtils.isEmpty treats null and "" alike, so both fall back to the default text.
        if (!TextUtils.isEmpty(text)) {
            holder.descriptionView.setText(resultItem.getDescription());
        } else {
            holder.descriptionView.setText(mActivity.getString(R.string.motor_result_text_default));
        }
    }

    /**
     * Holds the three text views of one row, looked up once when the row is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView scoreView, descriptionView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            scoreView = (TextView) itemView.findViewById(R.id.item_score);
            descriptionView = (TextView) itemView.findViewById(R.id.item_description);
        }
    }

}
