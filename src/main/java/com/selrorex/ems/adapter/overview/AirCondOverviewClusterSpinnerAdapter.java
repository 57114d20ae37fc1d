/*
 * Fills a Spinner with cluster names, one row per item in the base class's data list. It reuses
 * the convertView passed in by the Spinner and keeps the found title view in the view's tag, so
 * findViewById runs once per inflated row.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorex.ems.BaseSpinnerAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.database.AirCondClusterSQLite;

/**
 * 冷氣節能設定 - 群組 Spinner Adapter
 */
public class AirCondOverviewClusterSpinnerAdapter extends BaseSpinnerAdapter<AirCondClusterSQLite.ClusterRow> {
    /**
     * Constructor
     *
     * @param activity activity
     */
    public AirCondOverviewClusterSpinnerAdapter(Activity activity) {
        super(activity);
    }

    /**
     * 取得列表 View
     *
     * @param position 位置
     * @param convertView convertView
     * @param parent parent
     * @return View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The position must lie inside mDataList; nothing checks the bounds.
        AirCondClusterSQLite.ClusterRow clusterRow = mDataList.get(position);

        // -------------------------------------------------------------------------------------------------------------
        if (convertView == null) {
            // The layout is inflated with no parent, so any layout params on its root are not
            // applied.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_electric_overview_spinner, null, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // The tag is always a ViewHolder, because it is set on every view this method
            // inflates.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.title.setText(clusterRow.getName());

        // -------------------------------------------------------------------------------------------------------------
        return convertView;
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        // Views
        View root = null;
        TextView title = null;

        /**
         * Constructor
         *
         * @param rootView root view
         */
        ViewHolder(View rootView) {
            root = rootView;
            title = rootView.findViewById(R.id.item_title);
        }
    }
}
