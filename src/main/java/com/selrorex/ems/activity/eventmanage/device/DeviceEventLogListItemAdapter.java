/*
 * Adapter for the device event list. It keeps an EventDTO list that starts empty and is replaced
 * as a whole by setEventLogList. That method reports the new size to the callback and then
 * redraws. getView reuses row views through a holder kept in the view tag. It picks a background
 * from the row's position, resets every field to "N/A", then fills in the name, the icon and any
 * times greater than zero. Row clicks are passed to the callback with the row's position and item.
 */
package com.selrorex.ems.activity.eventmanage.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrorex.ems.IBaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.EventDTO;
import com.selrorex.ems.util.UtilViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeviceEventLogListItemAdapter extends BaseAdapter {

    private Context mContext = null;
    private List<EventDTO> mEventLogList;
    private String category;
    private IBaseListFragment mCallback = null;

    /**
     * The list starts empty, so getCount returns 0 until setEventLogList runs.
     */
    public DeviceEventLogListItemAdapter(Context context, String category, IBaseListFragment callback) {
        mContext = context;
        this.category = category;

        mEventLogList = new ArrayList<>();
        mCallback = callback;
    }

    @Override
    public int getCount() {
        return mEventLogList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEventLogList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        DeviceEventLogListItemHolder viewHolder;

        // A new row is inflated only when there is no recycled view; the holder is stored in the
        // tag so later calls can skip the view lookups.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.item_device_event_log, parent, false);
            viewHolder = new DeviceEventLogListItemHolder(rowView);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (DeviceEventLogListItemHolder)rowView.getTag();
        }

        // Rounded drawables are used for the first and last rows, and rows in between alternate
        // colours. With four rows: 0 gets the first shape, 1 gets #efefef, 2 gets #f9f9f9, and 3
        // (last, odd) gets last_bg_efefef. A single row matches position 0 first, so it gets the
        // first shape.
        if (position == 0)
        {
            viewHolder.getRootView().setBackgroundResource(R.drawable.shape_item_first_bg);
        }
        else if (position == (getCount() - 1))
        {
            if (position % 2 == 0)
            {
                viewHolder.getRootView().setBackgroundResource(R.drawable.shape_item_last_bg_f9f9f9);
            }
            else
            {
                viewHolder.getRootView().setBackgroundResource(R.drawable.shape_item_last_bg_efefef);
            }
        }
        else
        {
            if (position % 2 == 0)
            {
                viewHolder.getRootView().setBackgroundColor(Color.parseColor("#f9f9f9"));
            }
            else
            {
                viewHolder.getRootView().setBackgroundColor(Color.parseColor("#efefef"));
            }
        }

        // Recycled rows keep the previous item's text and icon, so everything is cleared first; a
        // time of zero or less stays "N/A".
        viewHolder.getDeviceIconView().setImageResource(0);
        viewHolder.getTxtEventName().setText("N/A");
        viewHolder.getTxtReportTime().setText("N/A");
        viewHolder.getTxtHandledTime().setText("N/A");
        viewHolder.getTxtConfirmedTime().setText("N/A");

        final EventDTO curEventLog = mEventLogList.get(position);
        viewHolder.getTxtEventName().setText(curEventLog.getEventName());
        UtilViews.setIcon(mContext, viewHolder, curEventLog.getDevCategory(), "1");

        // One Calendar and one formatter are reused for all three times, each shown to the second.
        Calendar curCal = Calendar.getInstance();
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (curEventLog.getReportTime() > 0) {
            curCal.setTimeInMillis(curEventLog.getReportTime());
            viewHolder.getTxtReportTime().setText(format2.format(curCal.getTime()));
        }
        if (curEventLog.getHandledTime() > 0) {
            curCal.setTimeInMillis(curEventLog.getHandledTime());
            viewHolder.getTxtHandledTime().setText(format2.format(curCal.getTime()));
        }
        if (curEventLog.getConfirmedTime() > 0) {
            curCal.setTimeInMillis(curEventLog.getConfirmedTime());
            viewHolder.getTxtConfirmedTime().setText(format2.format(curCal.getTime()));
        }

        // The listener is set again on every bind, so a recycled row always reports its current
        // position and item.
        rowView.setOnClickListener(v -> mCallback.onItemClick(position, curEventLog));

        return rowView;
    }

    public void setEventLogList(List<EventDTO> eventLogList) {
        // Stores the given list itself and tells the callback its size before redrawing the rows.
        mEventLogList = eventLogList;
        mCallback.onListSizeResponse(mEventLogList.size());
        notifyDataSetChanged();
    }
}
