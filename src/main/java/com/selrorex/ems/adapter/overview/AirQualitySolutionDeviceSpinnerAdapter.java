/*
 * Supplies the rows of a device spinner, where each row shows the device name read from the info
 * of the DeviceDTO.Device at that position in a single title view. Rows are recycled through the
 * convertView tag, so the title view is looked up once for each inflated row.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorex.ems.BaseSpinnerAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;

public class AirQualitySolutionDeviceSpinnerAdapter extends BaseSpinnerAdapter<DeviceDTO.Device> {

    public AirQualitySolutionDeviceSpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceDTO.Info info = mDataList.get(position).info;
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_electric_overview_spinner, null, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder stored in its tag when it was inflated, so
            // findViewById is not repeated.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(info.getDeviceName());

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
