/*
 * Base for list screens: after the shared view lookups it finds a refresh layout and ListView
 * under mRootView, sets the empty-view message once the host activity exists, and shows or hides
 * the empty view from each size passed to onListSizeResponse.
 */
package com.selrorex.ems;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrorex.ems.findviews.RefreshLayout;

public abstract class BaseListFragment<T> extends BaseFragment implements IBaseListFragment<T> {

    protected RefreshLayout mRefreshLayout = null;
    protected ListView mListView = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = mRootView.findViewById(R.id.shared_list_component_refresh_layout);
        mListView = mRootView.findViewById(R.id.shared_list_component_list_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super because the base class sets mActivity there.
        updateListEmptyTextView(mActivity.getString(R.string.empty_device_text));
    }

    /**
     * Overrides only the two-argument form: new screens are added over the current one in the
     * activity's fragment manager and always pushed to the back stack, so back reveals the hidden
     * list.
     */
    @Override
    protected void changeFragment(int container, Fragment fragment) {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment curFrag = fragmentManager.findFragmentById(container);

        ft.hide(curFrag).add(container, fragment).addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    /**
     * A size of 0, or below, shows the empty view.
     */
    @Override
    public void onListSizeResponse(int size) {
        if (size > 0) {
            updateListEmptyView(false);
        } else {
            updateListEmptyView(true);
        }
    }

}
