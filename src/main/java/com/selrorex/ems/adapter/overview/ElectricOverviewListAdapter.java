/*
 * Lists energy totals per category, each row with a circle icon and the text "name：value kWh"
 * whose number is tinted with the chart colour at the same position. A selected row is drawn at
 * 1.2 times its size. setSelected marks one entry and setNothingSelected clears all of them, and
 * both redraw every row. update swaps in the caller's list.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.model.ElectricOverviewListItem;
import com.selrorex.ems.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ElectricOverviewListAdapter extends RecyclerView.Adapter<ElectricOverviewListAdapter.ViewHolder> {

    private List<ElectricOverviewListItem> mDataList = new ArrayList<>();
    private LayoutInflater mInflater;

    private Activity mActivity;

    /**
     * Ten circle drawables used in turn by position, so position 12 uses index 12 % 10 = 2.
     */
    @DrawableRes
    private static final int[] CIRCLE_COLORS = new int[]{
            R.drawable.shape_circle_ff7217, R.drawable.shape_circle_d50f0f, R.drawable.shape_circle_6c8bc4, R.drawable.shape_circle_f4af24, R.drawable.shape_circle_54b062,
            R.drawable.shape_circle_c86800, R.drawable.shape_circle_2c76fe, R.drawable.shape_circle_fb3a3a, R.drawable.shape_circle_c88f02, R.drawable.shape_circle_04d3bc
    };

    public ElectricOverviewListAdapter(Activity activity) {
        this.mActivity = activity;
        this.mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_electric_overview_list, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ElectricOverviewListItem item = mDataList.get(position);
        // Example: name "A" and total 12.345 give "A：12.35 kWh".
        String tempString = String.format(Locale.TAIWAN, "%s：%.2f kWh", item.getCategoryName(), item.getTotal());
        SpannableString spanString = new SpannableString(tempString);
        ForegroundColorSpan span = new ForegroundColorSpan(Constants.CHART_COLOR_LIST.get(position));
        // The span runs from just after the first full-width colon to the last space, so only the
        // number is coloured: in "A：12.35 kWh" it covers indexes 2 to 7, which is "12.35".
        spanString.setSpan(span, tempString.indexOf("：") + 1, tempString.lastIndexOf(" "), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.iconView.setImageResource(CIRCLE_COLORS[position % CIRCLE_COLORS.length]);
        holder.textView.setText(spanString);

        // Both branches set the scale because a recycled holder may still carry the 1.2 scale from
        // a row bound earlier.
        if (item.isSelected()) {
            setScale(holder, 1.2f);
        } else {
            setScale(holder, 1f);
        }
    }

    /**
     * Scaling itemView about its pivot enlarges the whole row on screen without changing its
     * layout size.
     */
    private void setScale(ViewHolder holder, float scaleNum) {
        holder.itemView.setScaleX(scaleNum);
        holder.itemView.setScaleY(scaleNum);
    }

    /**
     * Other entries are not cleared, so several can be selected at once unless setNothingSelected
     * is called first.
     */
    public void setSelected(int position, boolean selected) {
        mDataList.get(position).setSelected(selected);
        notifyDataSetChanged();
    }

    public void setNothingSelected() {
        for (ElectricOverviewListItem item : mDataList) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public void update(List<ElectricOverviewListItem> newList) {
        mDataList = newList;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView textView;

        ViewHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.item_icon);
            textView = itemView.findViewById(R.id.item_text);
        }
    }

}
