/*
 * Supplies spinner rows for light cluster areas, each showing the area name in the title view of
 * the demand spinner row layout. The convertView tag holds the row's holder, so recycled rows
 * reuse it and skip looking up the title again.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorex.ems.BaseSpinnerAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.LightClusterAreaData;

public class LightOverviewClusterSpinnerAdapter extends BaseSpinnerAdapter<LightClusterAreaData> {

    public LightOverviewClusterSpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LightClusterAreaData data = mDataList.get(position);
        final ViewHolder holder;

        if (convertView == null) {
            // With no parent passed, the root layout params from the layout file are not applied
            // when the row is inflated.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_demand_overview_spinner, null, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // areaName is shown as it is, with no fallback for a null or empty name.
        holder.title.setText(data.areaName);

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
