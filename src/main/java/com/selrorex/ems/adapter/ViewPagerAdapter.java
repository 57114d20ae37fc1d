/*
 * Pages through group tree levels. Each page holds one list of group entries, shown in a nested
 * vertical list backed by its own GroupViewPagerListAdapter. Clicks inside a page are forwarded to
 * the Callback set here, without the row position.
 */
package com.selrorex.ems.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.view.CustomItemDecoration;

import java.util.List;

public class ViewPagerAdapter extends BaseListAdapter<List<GroupInfoCacheDto>, ViewPagerAdapter.ViewHolder> {
    private Callback mCallback = null;

    public interface Callback {
        void onItemClick(GroupInfoCacheDto cacheDto, BaseGroupListAdapter.GROUP_VIEW_TYPE viewType);

        void onIconClick(GroupInfoCacheDto cacheDto);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView = null;

        ViewHolder(View itemView) {
            super(itemView);

            recyclerView = itemView.findViewById(R.id.item_group_level_rv);
            // The divider is added once, when the holder is created, since each addItemDecoration
            // call adds another decoration and adding one per bind would stack dividers.
            recyclerView.addItemDecoration(new CustomItemDecoration(1, Color.parseColor("#a3cae2")));
        }
    }

    public ViewPagerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_group_level, parent, false);

        ViewHolder holder = new ViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        List<GroupInfoCacheDto> list = mDataList.get(position);
        // Each bind makes a new inner adapter and layout manager. setGroupInfoCacheDtoList then
        // clears the page's selection flags, so rebinding a page drops its highlight.
        GroupViewPagerListAdapter adapter = new GroupViewPagerListAdapter(mActivity);
        adapter.setListener(new BaseGroupListAdapter.OnClickListener() {
            @Override
            public void onItemClick(GroupInfoCacheDto cacheDto, BaseGroupListAdapter.GROUP_VIEW_TYPE viewType, int position) {
                // mCallback is called without a null check, so setCallback must run before any row
                // can be clicked.
                mCallback.onItemClick(cacheDto, viewType);
            }

            @Override
            public void onIconClick(GroupInfoCacheDto cacheDto) {
                mCallback.onIconClick(cacheDto);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(adapter);
        adapter.setGroupInfoCacheDtoList(list);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }
}
