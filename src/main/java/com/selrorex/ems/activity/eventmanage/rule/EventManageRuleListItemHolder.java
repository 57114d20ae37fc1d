/*
 * Holds the child views of one rule row and adjusts a shared row layout for rules. initView finds
 * the swipe layout, the info area, the name, the switch area, the icon and the progress bar, and
 * removes the time, exclude, device-name and name-icon views. The constructor hides the processing
 * text and shows or hides its parent row depending on the group id.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrorex.ems.BaseViewHolder;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.WelcomeActivity;
import com.selrorex.ems.findviews.SwipeListLayout;

public class EventManageRuleListItemHolder extends BaseViewHolder {

    //設定 左右滑動
    private SwipeListLayout sll_main_row;
    //設定 透過顏色決定重要度
    private LinearLayout ll_info;
    private TextView tv_event_name;
    private RelativeLayout rl_event;
    //設定 開機/關機
    private ImageView iv_event_switch;
    private ProgressBar pb_event_loading;

    public EventManageRuleListItemHolder(View view) {
        // Takes the group id from WelcomeActivity.groupInfoCacheDto, which must already be set
        // when a row is built this way.
        this(view, WelcomeActivity.groupInfoCacheDto.getGroup_id());
    }

    public EventManageRuleListItemHolder(View view, int mGroupId) {
        super(view);
        TextView tv_processing = (TextView) view.findViewById(R.id.tv_processing);
        tv_processing.setVisibility(View.GONE);
        // The processing text's direct parent is cast to LinearLayout, so the row layout must nest
        // it in one.
        LinearLayout parent = (LinearLayout) tv_processing.getParent();

        // Group 2195 hides that whole parent row; every other group shows it.
        if (2195 == mGroupId) {
            parent.setVisibility(View.GONE);
        } else {
            parent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView(){
        // Sets the inherited mDeviceIconView from the row root.
        mDeviceIconView = (ImageView) this.mRootView.findViewById(R.id.iv_dev_icon);

        sll_main_row = (SwipeListLayout) this.mRootView.findViewById(R.id.sll_main_row);
        ll_info = (LinearLayout) this.mRootView.findViewById(R.id.ll_info);
        tv_event_name = (TextView) this.mRootView.findViewById(R.id.tv_event_name);
        rl_event = (RelativeLayout) this.mRootView.findViewById(R.id.rl_event);
        iv_event_switch = (ImageView) this.mRootView.findViewById(R.id.iv_event_switch);
        pb_event_loading = (ProgressBar) this.mRootView.findViewById(R.id.pb_event_loading);

        TextView tvTime = (TextView) this.mRootView.findViewById(R.id.tv_time);
        TextView tvExclude = (TextView) this.mRootView.findViewById(R.id.tv_exclude);
        TextView tvDevName = (TextView) this.mRootView.findViewById(R.id.tv_dev_name);

        ImageView ivNameIcon = (ImageView) this.mRootView.findViewById(R.id.iv_name_icon);

        // GONE removes these views from layout space in every rule row.
        tvTime.setVisibility(View.GONE);
        tvExclude.setVisibility(View.GONE);
        tvDevName.setVisibility(View.GONE);

        ivNameIcon.setVisibility(View.GONE);
    }

    public SwipeListLayout getSll_main_row() {
        return sll_main_row;
    }

    public LinearLayout getLl_info() {
        return ll_info;
    }

    public TextView getTv_event_name() {
        return tv_event_name;
    }

    public RelativeLayout getRl_event() {
        return rl_event;
    }

    public ImageView getIv_event_switch() {
        return iv_event_switch;
    }

    public ProgressBar getPb_event_loading() {
        return pb_event_loading;
    }
}
