/*
 * Feeds a spinner of demand meters and labels each row with the meter name, or with the device id
 * when the name is null or empty. Count, item and id come straight from the list, and the position
 * itself serves as the item id. Rows are recycled through the holder kept in the convertView tag.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorex.ems.BaseSpinnerAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.model.DemandOverviewSpinnerItem;

public class DemandOverviewSpinnerAdapter extends BaseSpinnerAdapter<DemandOverviewSpinnerItem> {

    public DemandOverviewSpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id stays tied to an item only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DemandOverviewSpinnerItem item = mDataList.get(position);
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_demand_overview_spinner, null, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String deviceId = item.getDeviceId();
        String meterName = item.getMeterName();

        // TextUtils.isEmpty treats null and "" alike, so a meter with name "" and device id "D1"
        // shows "D1".
        holder.title.setText(!TextUtils.isEmpty(meterName) ? meterName : deviceId);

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
