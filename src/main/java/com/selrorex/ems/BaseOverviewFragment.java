/*
 * Switches an overview screen between its content view and a shared empty state, with either a
 * not-found icon or a no-data icon and text. onViewCreated looks up the content view and wires the
 * empty-state button, so the show methods need it to have run first. The button forwards its click
 * to the toolbar plan icon.
 */
package com.selrorex.ems;

import android.os.Bundle;
import android.view.View;

public abstract class BaseOverviewFragment extends BaseFragment {

    private View mContentView = null;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stays null until this runs, and updateContentView dereferences it.
        mContentView = mRootView.findViewById(R.id.content_view);
        mSharedEmptyButton.setVisibility(View.VISIBLE);
        mSharedEmptyButton.setOnClickListener(view1 -> onSharedEmptyButtonClick());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateActionBar();
    }

    @Override
    protected void updateActionBar() {
        mToolbarPlanIconView.setVisibility(View.VISIBLE);
    }

    protected void updateContentView(boolean isShow) {
        if (isShow) {
            mContentView.setVisibility(View.VISIBLE);
        }
        else {
            mContentView.setVisibility(View.GONE);
        }
    }

    protected void showNotFoundView() {
        // Only the icon changes here; the empty text keeps whatever it last showed.
        mSharedEmptyIconView.setImageResource(R.drawable.ic_not_found);
        updateContentView(false);
        this.updateListEmptyView(true);
    }

    protected void showNoDataView() {
        mSharedEmptyIconView.setImageResource(R.drawable.ic_no_data);
        mSharedEmptyTextView.setText(R.string.empty_data_text);
        updateContentView(false);
        this.updateListEmptyView(true);
    }

    protected void showContentView() {
        updateContentView(true);
        this.updateListEmptyView(false);
    }

    protected void onSharedEmptyButtonClick() {
        mToolbarPlanIconView.performClick();
    }

}
