/*
 * Supplies spinner rows for light overview options, each showing the item's title in the demand
 * spinner row layout. The row's holder is stored in the convertView tag when the row is inflated
 * and read back on reuse, so the title view is found only once for each row.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorex.ems.BaseSpinnerAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.LightOverviewSpinnerItem;

public class LightOverviewSpinnerAdapter extends BaseSpinnerAdapter<LightOverviewSpinnerItem> {

    public LightOverviewSpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LightOverviewSpinnerItem item = mDataList.get(position);
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_demand_overview_spinner, null, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The title is set on every call, recycled rows included, so a reused row never keeps an
        // old label.
        holder.title.setText(item.getTitle());

        return convertView;
    }

    class ViewHolder {
        View root;
        TextView title;

        ViewHolder(View rootView) {
            root = rootView;
            title = rootView.findViewById(R.id.item_title);
        }
    }

}
