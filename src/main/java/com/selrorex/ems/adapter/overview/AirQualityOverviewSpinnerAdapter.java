package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorex.ems.BaseSpinnerAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.GroupAreaModel;

/**
 * Spinner adapter for the air quality overview's areas, labelled by area name.
 */
public class AirQualityOverviewSpinnerAdapter extends BaseSpinnerAdapter<GroupAreaModel> {

    public AirQualityOverviewSpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupAreaModel area = mDataList.get(position);
        final ViewHolder holder;

        // A recycled row already holds its ViewHolder in the tag, so the layout is inflated and
        // its views looked up only once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_electric_overview_spinner, null, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(area.getAreaName());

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
