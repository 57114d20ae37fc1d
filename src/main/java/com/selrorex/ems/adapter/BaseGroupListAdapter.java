/*
 * Base for adapters that list group cache entries: it defines the seven row kinds that subclasses
 * map rows to, a click listener that subclasses call, and a helper that marks the entry matching a
 * given group id as selected, clears all others, then redraws.
 */
package com.selrorex.ems.adapter;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;

abstract public class BaseGroupListAdapter<VT extends RecyclerView.ViewHolder> extends BaseListAdapter<GroupInfoCacheDto, VT> {

    public enum GROUP_VIEW_TYPE {
        HEADER_LEVEL_1, HEADER_LEVEL_2, HEADER_LEVEL_3, ITEM_LEVEL_1, ITEM_LEVEL_2, ITEM_LEVEL_3, ITEM_LEVEL_4
    }

    public interface OnClickListener {
        void onItemClick(GroupInfoCacheDto cacheDto, GROUP_VIEW_TYPE viewType, int position);

        void onIconClick(GroupInfoCacheDto cacheDto);
    }

    protected OnClickListener mListener;

    public BaseGroupListAdapter(Activity activity) {
        super(activity);
    }

    public void setListener(OnClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Matching uses group id equality, not object identity, so any entries that share the selected
     * id are all marked and every other entry is cleared.
     */
    protected void updateSelected(GroupInfoCacheDto selectedItem) {
        for (GroupInfoCacheDto item : mDataList) {
            if (item.getGroup_id() == selectedItem.getGroup_id()) {
                item.setSelected(true);
                continue;
            }

            item.setSelected(false);
        }

        notifyDataSetChanged();
    }
}
