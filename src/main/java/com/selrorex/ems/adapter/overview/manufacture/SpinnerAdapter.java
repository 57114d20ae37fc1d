/*
 * Supplies the rows of a production-line spinner, each showing a line name and its FPY value.
 * getView reuses the passed-in view when there is one. It keeps the ViewHolder in the view's tag,
 * so child views are looked up only on first inflation.
 */
package com.selrorex.ems.adapter.overview.manufacture;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorex.ems.BaseSpinnerAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.manufacture.GroupProductionLineItem;

import java.util.Locale;

public class SpinnerAdapter extends BaseSpinnerAdapter<GroupProductionLineItem.ProductionLineItem>{

    public SpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GroupProductionLineItem.ProductionLineItem item = this.mDataList.get(i);
        ViewHolder holder = null;

        if (null == view) {
            // Inflated without a parent, so no parent layout params are applied and the view is
            // not attached here.
            view = LayoutInflater.from(this.mActivity).inflate(R.layout.item_production_line_spinner, null, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(item.getLineName());
        // Two decimals plus a literal percent sign, so an FPY of 98.5 shows as "FPY 98.50%".
        holder.fpyView.setText(String.format(Locale.TAIWAN, "FPY %.2f%%", item.getFpy()));

        return view;
    }

    /**
     * Keeps the inflated root and its two TextViews so a reused view skips findViewById.
     */
    class ViewHolder {
        View root;
        TextView title;
        TextView fpyView;

        ViewHolder(View root) {
            this.root = root;
            this.title = root.findViewById(R.id.item_title);
            this.fpyView = root.findViewById(R.id.item_fpy);
        }
    }
}
