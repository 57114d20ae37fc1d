/*
 * Binds RuleDTO rows into a swipeable list and sends taps back out. The switch area calls
 * OnClick.onChangeStatus with the flipped status, and the info area calls
 * IBaseListFragment.onItemClick. Data arrive through initRuleList, which empties the list, and
 * addRuleList, which appends and reports the new size to the fragment. changeStatus patches one
 * row by rule id. A shared set of open SwipeListLayouts makes opening one row close any other open
 * row.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.common.collect.Sets;
import com.selrorex.ems.IBaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.findviews.SwipeListLayout;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.util.UtilViews;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EventManageRuleListItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Rows currently swiped open. OnSwipeStatusListener keeps it at one entry or none.
     */
    private Set<SwipeListLayout> sets;
    private int groupId;
    private OnClick onClick;
    private IBaseListFragment mCallback = null;

    private List<RuleDTO> mDataList;

    /**
     * Implemented by the list fragment. The status argument is always "0" or "1" here.
     */
    public interface OnClick{
        void onMenuItemClick(RuleDTO rule);
        void onChangeStatus(RuleDTO rule, String status);
    }



    public EventManageRuleListItemAdapter(Context context, int groupId, IBaseListFragment fragment, OnClick onClick) {
        mContext = context;
        this.groupId = groupId;
        this.onClick = onClick;
        mDataList = new ArrayList<>();
        sets = Sets.newHashSet();
        mCallback = fragment;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order, not rules.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        EventManageRuleListItemHolder holder;
        if(null == view) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_event_manage, viewGroup, false);
            // The holder is built once per inflated view and kept in its tag, so a recycled view
            // reuses the children already looked up.
            holder = new EventManageRuleListItemHolder(view,groupId);
            view.setTag(holder);
        } else {
            // View can be recycled (without findViews added!)
            holder = (EventManageRuleListItemHolder) view.getTag();
        }

        // Setting the data to display
        /** 左右滑動 */
        holder.getSll_main_row().setOnSwipeStatusListener(new OnSwipeStatusListener(holder.getSll_main_row()));
        // Every bind resets the row to closed and gives it a new listener tied to this row's
        // layout, so a recycled view does not keep the previous row's swipe state.
        holder.getSll_main_row().setStatus(SwipeListLayout.Status.Close, true);

        final RuleDTO rule = mDataList.get(position);
        UtilViews.setIcon(mContext,holder,rule.getDevCategory(),"1");
        /** 事件名稱 */
        holder.getTv_event_name().setText(rule.getRuleName());
        /** 事件重要度 */
        int importance = rule.getImportance();
        // Importance 1, 2 or 3 picks a background colour. Any other value restores the layout's
        // white background, so a recycled row shows no tint.
        switch (importance){
            case 1:
                holder.getLl_info().setBackgroundColor(Color.parseColor("#dff3f3"));
                break;
            case 2:
                holder.getLl_info().setBackgroundColor(Color.argb(255,255,255,179));
                break;
            case 3:
                holder.getLl_info().setBackgroundColor(Color.parseColor("#f3dfdf"));
                break;
            default:
                holder.getLl_info().setBackgroundColor(Color.WHITE);
                break;
        }
        /** 事件啟用狀態 */
        holder.getIv_event_switch().setImageResource( rule.getEnableStatus() == 0 ? R.drawable.icon_power_off : R.drawable.icon_power_on);

        holder.getRl_event().setVisibility(View.VISIBLE);
        // Each bind shows the switch area and hides the progress bar.
        holder.getPb_event_loading().setVisibility(View.GONE);


        holder.getSll_main_row().getChildAt(0).setOnClickListener(v -> onClick.onMenuItemClick(rule));
        holder.getRl_event().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the status: 0 sends "1", anything else sends "0". The row changes only
                // later, when changeStatus is called with the server's reply.
                onClick.onChangeStatus(rule,rule.getEnableStatus() == 0 ? "1":"0");
            }
        });
        holder.getLl_info().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onItemClick(position,rule);
            }
        });


        return view;
    }

    private class OnSwipeStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout sll;

        public OnSwipeStatusListener(SwipeListLayout sll) {
            this.sll = sll;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // On open, every other open row is closed and dropped from the set before this one is
            // added. On close, this row is removed.
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的item的狀態為Open，則Close，然後移除
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(sll);
            } else {
                if (sets.contains(sll))
                    sets.remove(sll);
            }
        }

        @Override
        public void onStartCloseAnimation() {
        }

        @Override
        public void onStartOpenAnimation() {
        }
    }


    public void addRuleList(List<RuleDTO> datas) {
        if (null == mDataList){
            mDataList = new ArrayList<>();
        }
        //Add datas
        mDataList.addAll(datas);
        // Reports the total size after appending, not the number of rows just added.
        mCallback.onListSizeResponse(mDataList.size());
        // Notify the adapter the list has been changed.
        notifyDataSetChanged();
    }


    /**
     * Called before a page-one reload, so rows from earlier loads disappear.
     */
    public void initRuleList() {
        mDataList = new ArrayList<>();
        // Notify the adapter the list has been changed.
        notifyDataSetChanged();
    }


    public void changeStatus(Long ruleId,String status){
        for (RuleDTO rule: mDataList){
            // Compares unboxed ids and stops at the first match. An unknown id changes no row, but
            // the list is still redrawn.
            if (rule.getRuleId() == ruleId.longValue() ){
                // status must parse as an integer or this throws.
                rule.setEnableStatus(Integer.valueOf(status));
                break;
            }
        }
        notifyDataSetChanged();

    }


}
