/*
 * Holds the views of one event log row, found in initView, and exposes them through getters for
 * EventManageLogListItemAdapter. The device icon view is stored in mDeviceIconView, a field
 * inherited from BaseViewHolder rather than one declared here.
 */
package com.selrorex.ems.activity.eventmanage.log;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;
import com.selrorex.ems.findviews.SwipeListLayout;

public class EventManageLogListItemHolder extends BaseViewHolder {
    /**
     * Swipe container whose status changes drive the adapter's tracking of open rows.
     */
    private SwipeListLayout sll_main_row;
    private TextView tv_exclude;
    private TextView tv_processing;
    private LinearLayout ll_info;
    private ImageView iv_name_icon;
    private TextView tv_event_name;
    private TextView tv_dev_name;
    private TextView tv_time;

    /**
     * rl_event and tv_dev_name are looked up here, but the adapter hides both on every bind.
     */
    private RelativeLayout rl_event;

    public EventManageLogListItemHolder(@NonNull View itemView) {
        super(itemView);
    }


    /**
     * Every field stays null until this runs; the getters return only what it found.
     */
    @Override
    public void initView() {
        sll_main_row = itemView.findViewById(R.id.sll_main_row);
        tv_exclude = itemView.findViewById(R.id.tv_exclude);
        tv_processing = itemView.findViewById(R.id.tv_processing);
        ll_info = itemView.findViewById(R.id.ll_info);
        mDeviceIconView = itemView.findViewById(R.id.iv_dev_icon);
        tv_dev_name = itemView.findViewById(R.id.tv_dev_name);
        tv_event_name = itemView.findViewById(R.id.tv_event_name);
        iv_name_icon = itemView.findViewById(R.id.iv_name_icon);
        tv_time = itemView.findViewById(R.id.tv_time);

        rl_event = itemView.findViewById(R.id.rl_event);
    }

    public SwipeListLayout getSll_main_row() {
        return sll_main_row;
    }

    public TextView getTv_exclude() {
        return tv_exclude;
    }

    public TextView getTv_processing() {
        return tv_processing;
    }

    public LinearLayout getLl_info() {
        return ll_info;
    }

    public TextView getTv_dev_name() {
        return tv_dev_name;
    }

    public TextView getTv_event_name() {
        return tv_event_name;
    }

    public ImageView getIv_name_icon() {
        return iv_name_icon;
    }

    public TextView getTv_time() {
        return tv_time;
    }

    public RelativeLayout getRl_event() {
        return rl_event;
    }
}
