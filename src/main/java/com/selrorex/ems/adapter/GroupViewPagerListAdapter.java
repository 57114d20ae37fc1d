/*
 * Renders one level of a group tree. Row 0 is a header chosen by the entry's level, and later rows
 * are items chosen by group type and level. Each row shows app object, device and event counts.
 * Clicks go to the listener inherited from the base class, and clicking an entry of group type "1"
 * also moves the selection highlight to it. Callers fill the list through setGroupInfoCacheDtoList
 * or updateGroupList, which both reset the selection flags before redrawing.
 */
package com.selrorex.ems.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.R;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;

import java.util.List;

public class GroupViewPagerListAdapter extends BaseGroupListAdapter<GroupViewPagerListAdapter.ViewHolder> {

    /**
     * Every one of the seven layouts must contain all these view ids, because the constructor
     * writes the count texts at once and would throw on a view that findViewById left null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView = null;
        TextView groupNameTV = null;
        TextView userNameTV = null;

        TextView equipmentCountTV = null;
        TextView deviceCountTV = null;

        TextView aberrantCountTV = null;

        /**
         * The row kind is kept here so onBindViewHolder can pick which fields to fill without
         * recomputing it from the position.
         */
        public GROUP_VIEW_TYPE viewType = null;

        ViewHolder(View itemView, GROUP_VIEW_TYPE viewType) {
            super(itemView);

            iconView = itemView.findViewById(R.id.item_group_header_icon_iv);

            groupNameTV = itemView.findViewById(R.id.item_group_header_name_tv);
            userNameTV = itemView.findViewById(R.id.item_group_header_user_name_tv);

            equipmentCountTV = itemView.findViewById(R.id.item_group_header_info_tv_3);
            deviceCountTV = itemView.findViewById(R.id.item_group_header_info_tv_4);
            aberrantCountTV = itemView.findViewById(R.id.item_group_header_info_tv_6);

            this.viewType = viewType;

            // A freshly created row shows zero counts until it is bound.
            equipmentCountTV.setText(String.format(mActivity.getString(R.string.group_menu_info_3), "0"));
            deviceCountTV.setText(String.format(mActivity.getString(R.string.group_menu_info_4), "0"));
            aberrantCountTV.setText(String.format(mActivity.getString(R.string.group_menu_info_6), "0"));
        }
    }

    public GroupViewPagerListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is a header, and its level 0, 1 or 2 selects HEADER_LEVEL_1, 2 or 3.
        // Any other row of group type "1" becomes ITEM_LEVEL_4 whatever its level. Otherwise level
        // 1 gives ITEM_LEVEL_1, level 2 gives ITEM_LEVEL_2, and anything else, 0 included, gives
        // ITEM_LEVEL_3. For example, position 3 with level 2 and type "0" returns ITEM_LEVEL_2,
        // ordinal 4.
        GroupInfoCacheDto item = mDataList.get(position);
        int itemLevel = item.getLevel();

        if (position == 0) {

            switch (itemLevel) {
                case 0:
                    return GROUP_VIEW_TYPE.HEADER_LEVEL_1.ordinal();
                case 1:
                    return GROUP_VIEW_TYPE.HEADER_LEVEL_2.ordinal();
                case 2:
                    return GROUP_VIEW_TYPE.HEADER_LEVEL_3.ordinal();
            }
        } else {

            // A null group type throws here, because equals is called on it.
            if(item.getGroup_type().equals("1")) {
                return GROUP_VIEW_TYPE.ITEM_LEVEL_4.ordinal();
            }

            switch (itemLevel) {
                case 1:
                    return GROUP_VIEW_TYPE.ITEM_LEVEL_1.ordinal();
                case 2:
                    return GROUP_VIEW_TYPE.ITEM_LEVEL_2.ordinal();
                default:
                    return GROUP_VIEW_TYPE.ITEM_LEVEL_3.ordinal();
            }
        }

        // A first row whose level is outside 0 to 2 falls through to 0, the ordinal of
        // HEADER_LEVEL_1.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        // viewType is an ordinal produced by getItemViewType, so indexing values() maps it back,
        // and every constant has a case, so itemView is always set.
        switch (GROUP_VIEW_TYPE.values()[viewType]) {
            case HEADER_LEVEL_1:
                itemView = mInflater.inflate(R.layout.item_group_header_1, parent, false);
                break;
            case HEADER_LEVEL_2:
                itemView = mInflater.inflate(R.layout.item_group_header_2, parent, false);
                break;
            case HEADER_LEVEL_3:
                itemView = mInflater.inflate(R.layout.item_group_header_3, parent, false);
                break;
            case ITEM_LEVEL_1:
                itemView = mInflater.inflate(R.layout.item_group_item_1, parent, false);
                break;
            case ITEM_LEVEL_2:
                itemView = mInflater.inflate(R.layout.item_group_item_2, parent, false);
                break;
            case ITEM_LEVEL_3:
                itemView = mInflater.inflate(R.layout.item_group_item_3, parent, false);
                break;
            case ITEM_LEVEL_4:
                itemView = mInflater.inflate(R.layout.item_group_item_4, parent, false);
                break;
        }

        ViewHolder holder = new ViewHolder(itemView, GROUP_VIEW_TYPE.values()[viewType]);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GroupInfoCacheDto item = mDataList.get(position);

        // When the count object is missing, all three counts show as 0.
        long equipmentCount = item.getTreeCountVo() != null ? item.getTreeCountVo().getAppObjCount() : 0L;
        long deviceCount = item.getTreeCountVo() != null ? item.getTreeCountVo().getDeviceCount() : 0L;
        long aberrantCount = item.getTreeCountVo() != null ? item.getTreeCountVo().getEventCount() : 0L;

        // A level-1 header shows the group name with the user name, while deeper headers put the
        // parent name above the group's own name in the same two views. Item rows set only the
        // group name.
        switch (holder.viewType) {
            case HEADER_LEVEL_1:
                holder.groupNameTV.setText(item.getGroup_name());
                holder.userNameTV.setText(item.getUserName());
                break;
            case HEADER_LEVEL_2:
            case HEADER_LEVEL_3:
                holder.groupNameTV.setText(item.getParentName());
                holder.userNameTV.setText(item.getGroup_name());
                break;
            case ITEM_LEVEL_1:
            case ITEM_LEVEL_2:
            case ITEM_LEVEL_3:
            case ITEM_LEVEL_4:
                holder.groupNameTV.setText(item.getGroup_name());
                break;
        }

        // The listener is told first. For group type "1" the selection then moves, and
        // updateSelected's notifyDataSetChanged rebinds the rows so their backgrounds repaint.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(item, holder.viewType, position);
            }

            if(item.getGroup_type().equals("1")) {
                updateSelected(item);
            }
        });

        holder.iconView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onIconClick(item);
            }
        });

        holder.equipmentCountTV.setText(String.format(mActivity.getString(R.string.group_menu_info_3), String.valueOf(equipmentCount)));
        holder.deviceCountTV.setText(String.format(mActivity.getString(R.string.group_menu_info_4), String.valueOf(deviceCount)));
        holder.aberrantCountTV.setText(String.format(mActivity.getString(R.string.group_menu_info_6), String.valueOf(aberrantCount)));

        // Zero events use one text color and any other count uses another.
        if (aberrantCount == 0)
            holder.aberrantCountTV.setTextColor(Color.parseColor("#d2d2d2"));
        else
            holder.aberrantCountTV.setTextColor(Color.parseColor("#fff92c"));

        // Only rows of group type "1" get a background color, one color when selected and another
        // otherwise, and other rows keep their layout's background.
        if(item.isSelected()) {
            if(item.getGroup_type().equals("1")) {
                holder.itemView.setBackgroundColor(Color.parseColor("#427fa5"));
            }
        } else {
            if(item.getGroup_type().equals("1")) {
                holder.itemView.setBackgroundColor(Color.parseColor("#4c95c6"));
            }
        }
    }

    /**
     * Stores the given list reference and clears the selected flag on each of its entries, so no
     * row starts highlighted. A null list throws in the loop.
     */
    public void setGroupInfoCacheDtoList(List<GroupInfoCacheDto> list) {
        mDataList = list;
        for (GroupInfoCacheDto groupInfoCacheDto : list) {
            groupInfoCacheDto.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Works like setGroupInfoCacheDtoList but re-marks entries whose group id equals
     * selectedItem's. A null selectedItem leaves all entries cleared. For example, with ids 5, 7
     * and 9 and a selected id of 7, only the second row is highlighted.
     */
    public void updateGroupList(List<GroupInfoCacheDto> list, GroupInfoCacheDto selectedItem) {
        mDataList = list;
        for (GroupInfoCacheDto groupInfoCacheDto : list) {
            groupInfoCacheDto.setSelected(false);
            if(selectedItem != null && groupInfoCacheDto.getGroup_id() == selectedItem.getGroup_id()) {
                groupInfoCacheDto.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }
}
