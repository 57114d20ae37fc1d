/*
 * Binds a list of rules to rows on the device event screen. It inflates item_device_event and
 * reuses rows through a DeviceEventListItemHolder kept in each view's tag. setRuleInfoList
 * replaces the whole list, and the adapter reports list sizes and row taps back through
 * IBaseListFragment.
 */
package com.selrorex.ems.activity.eventmanage.device;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrorex.ems.IBaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.util.UtilViews;

import java.util.ArrayList;
import java.util.List;

public class DeviceEventListItemAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount is 0 before the first load. setRuleInfoList replaces it with the
     * caller's list, which must not be null.
     */
    private List<RuleDTO> mRuleInfoList = null;
    private Context mContext = null;
    private IBaseListFragment mCallback = null;

    public DeviceEventListItemAdapter(Context c, IBaseListFragment callback) {
        mContext = c;
        mCallback = callback;
        mRuleInfoList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mRuleInfoList.size();
    }

    @Override
    public Object getItem(int pos) {
        return mRuleInfoList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceEventListItemHolder nodeItemHolder;
        View view = convertView;

        // A recycled row already carries its holder in the tag, so only new rows are inflated and
        // tagged.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_device_event, parent, false);
            nodeItemHolder = new DeviceEventListItemHolder(view);
            view.setTag(nodeItemHolder);
        } else {
            nodeItemHolder = (DeviceEventListItemHolder) view.getTag();
        }

        final RuleDTO ruleInfo = mRuleInfoList.get(position);

        //設置背景
        if (position == 0) {
            // The first row always gets the first-row shape, even when it is also the last. The
            // last row gets a last-row shape by parity, and middle rows alternate flat colours.
            // With three rules: row 0 gets the first shape, row 1 #efefef, and row 2 the f9f9f9
            // last shape.
            nodeItemHolder.getRootView().setBackgroundResource(R.drawable.shape_item_first_bg);
        } else if (position == getCount() - 1) {
            if (position % 2 == 0) {
                nodeItemHolder.getRootView().setBackgroundResource(R.drawable.shape_item_last_bg_f9f9f9);
            } else {
                nodeItemHolder.getRootView().setBackgroundResource(R.drawable.shape_item_last_bg_efefef);
            }
        } else {
            if (position % 2 == 0) {
                nodeItemHolder.getRootView().setBackgroundColor(Color.parseColor("#f9f9f9"));
            } else {
                nodeItemHolder.getRootView().setBackgroundColor(Color.parseColor("#efefef"));
            }
        }

        // Clears the icon left from a recycled row, so a rule without conditions shows no icon
        // rather than the previous row's.
        nodeItemHolder.getDeviceIconView().setImageResource(0);


        // Only the first condition's device category chooses the icon.
        if (ruleInfo.getRuleCondition() != null && ruleInfo.getRuleCondition().size() > 0) {
            RuleDTO.RuleCondition ruleCondition = ruleInfo.getRuleCondition().get(0);
            UtilViews.setIcon(parent.getContext(), nodeItemHolder, ruleCondition.getDevice().getDeviceCategory(), "1");
        }

        nodeItemHolder.getTxtDeviceEventName().setText(ruleInfo.getRuleName());
        // Enable status 0 shows the off label; any other value shows the on label.
        nodeItemHolder.getTxtDeviceEventStatus().setText("通知狀態:" +
                (0 == ruleInfo.getEnableStatus() ? "關閉" : "開啟"));

        // The listener is set again on each bind, so a recycled row reports its current position
        // and rule.
        view.setOnClickListener(v -> mCallback.onItemClick(position, ruleInfo));

        return view;
    }

    /**
     * Keeps the given list itself. The size is reported before notifyDataSetChanged, so the
     * caller's empty message is updated before the list redraws.
     */
    public void setRuleInfoList(List<RuleDTO> ruleInfoList) {
        mRuleInfoList = ruleInfoList;
        mCallback.onListSizeResponse(mRuleInfoList.size());
        notifyDataSetChanged();
    }
}
