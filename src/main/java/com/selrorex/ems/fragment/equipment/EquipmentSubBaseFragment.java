/*
 * Provides a shared base for equipment list tabs: a pull-to-refresh list plus a warning panel
 * shown when the list is empty. Subclasses supply getEquipmentList, which runs on every resume and
 * on every pull-to-refresh, and initAdapter to bind the results. After loading, a subclass calls
 * checkListSize to show or hide the warning.
 */
package com.selrorex.ems.fragment.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;

public abstract class EquipmentSubBaseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout mRefreshLayout = null;
    protected RecyclerView mRecyclerView = null;

    protected LinearLayout mWarningLayout = null;
    protected TextView mWarningTextView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_equipment_child, container, false);

        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.shared_list_component_refresh_layout);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.shared_list_component_list_view);

        mWarningLayout = (LinearLayout) mRootView.findViewById(R.id.shared_empty_info_root);
        mWarningTextView = (TextView) mRootView.findViewById(R.id.shared_empty_info_text);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // mActivity is set only in onActivityCreated, after this.
        mWarningTextView.setText(getString(R.string.warning_text_2));
        // The warning starts hidden until a load reports its size.
        hideListEmptyView();

        mRefreshLayout.setOnRefreshListener(this);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        getEquipmentList();
    }

    /**
     * Implementations must finish by stopping mRefreshLayout's spinner, since onRefresh starts it
     * and nothing here resets it.
     */
    abstract protected void getEquipmentList();

    abstract protected void initAdapter();

    @Override
    public void onRefresh() {
        getEquipmentList();
    }

    protected void checkListSize(int size) {
        mWarningTextView.setText(mActivity.getString(R.string.warning_text_2));

        // Any size of 0 or less shows the warning panel; for example, 0 shows it and 3 hides it.
        if (size > 0) {
            hideListEmptyView();
        } else {
            updateListEmptyView();
        }
    }

    protected void updateListEmptyView() {
        mWarningLayout.setVisibility(View.VISIBLE);
    }

    protected void hideListEmptyView() {
        mWarningLayout.setVisibility(View.GONE);
    }
}
