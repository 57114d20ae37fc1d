/*
 * Hosts the lighting overview as two tabs, clusters and scenarios, and swaps a child fragment into
 * overview_light_frame_layout. Each tab button click sets the activated state and underline for
 * that tab, then calls showClusterView or showScenarioView. Those methods toggle the background
 * image and replace the child with a new fragment. A hidden spinner with the same two items
 * reaches the same show methods by position. onActivityCreated builds the spinner and then clicks
 * the clusters button, so the clusters tab opens first.
 */
package com.selrorex.ems.fragment.overview.light;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.LightOverviewSpinnerAdapter;
import com.selrorex.ems.model.LightOverviewSpinnerItem;

import java.util.ArrayList;
import java.util.List;

public class LightOverviewFragment extends BaseFragment implements View.OnClickListener {
    private ImageView mBGImageView = null;
    private Spinner mSpinner = null;
    private Button mClustersButton = null;
    private View mClustersUnderlineView = null;
    private Button mScenariosButton = null;
    private View mScenariosUnderlineView = null;

    public static LightOverviewFragment newInstance() {
        return new LightOverviewFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_light, container, false);
        mBGImageView = mRootView.findViewById(R.id.overview_light_bg);
        mSpinner = mRootView.findViewById(R.id.spinner);
        mClustersButton = mRootView.findViewById(R.id.overview_lighting_clusters_button);
        mClustersUnderlineView = mRootView.findViewById(R.id.overview_lighting_clusters_underline);
        mScenariosButton = mRootView.findViewById(R.id.overview_lighting_scenarios_button);
        mScenariosUnderlineView = mRootView.findViewById(R.id.overview_lighting_scenarios_underline);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both underlines start hidden. The clusters click in onActivityCreated then makes one of
        // them visible.
        mClustersUnderlineView.setVisibility(View.GONE);
        mScenariosUnderlineView.setVisibility(View.GONE);
        mClustersButton.setOnClickListener(this);
        mScenariosButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initSpinner();
        // performClick goes through onClick just like a real tap, so the first tab state and the
        // first child fragment are set on the same path as later clicks.
        mClustersButton.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.overview_lighting_clusters_button:
                onClustersButtonClick();
                break;

            case R.id.overview_lighting_scenarios_button:
                onScenariosButtonClick();
                break;
        }
    }

    private void initSpinner() {
        LightOverviewSpinnerAdapter adapter = new LightOverviewSpinnerAdapter(mActivity);

        // The item order matters: position 0 is clusters and position 1 is scenarios, matching the
        // switch in the selection listener below.
        List<LightOverviewSpinnerItem> items = new ArrayList<LightOverviewSpinnerItem>() {{
            add(new LightOverviewSpinnerItem(getString(R.string.lighting_spinner_item_clusters)));
            add(new LightOverviewSpinnerItem(getString(R.string.lighting_spinner_item_scenarios)));
        }};
        adapter.update(items);
        mSpinner.setVisibility(View.GONE);
        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions map to the item order built above, and any other position is ignored.
                switch (position) {
                    case 0:
                        showClusterView();
                        break;
                    case 1:
                        showScenarioView();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
    }

    /**
     * Keeps the tabs consistent: only the chosen button is activated and shows its underline.
     */
    private void onClustersButtonClick() {
        mClustersButton.setActivated(true);
        mClustersUnderlineView.setVisibility(View.VISIBLE);
        mScenariosButton.setActivated(false);
        mScenariosUnderlineView.setVisibility(View.GONE);

        showClusterView();
    }

    private void onScenariosButtonClick() {
        mClustersButton.setActivated(false);
        mClustersUnderlineView.setVisibility(View.GONE);
        mScenariosButton.setActivated(true);
        mScenariosUnderlineView.setVisibility(View.VISIBLE);

        showScenarioView();
    }

    private void showClusterView() {
        Log.i(LOG_TAG, "showClusterView");

        // The background image is hidden for the clusters page and shown for the scenarios page.
        mBGImageView.setVisibility(View.GONE);
        // A new child instance is created on every switch, so the previous page's state is dropped
        // and the new page fetches its data in its own onResume.
        showFragment(LightOverviewClusterFragment.newInstance());
    }

    private void showScenarioView() {
        Log.i(LOG_TAG, "showScenarioView");

        mBGImageView.setVisibility(View.VISIBLE);
        showFragment(LightOverviewScenarioFragment.newInstance());
    }

    /**
     * replace removes whatever child is in the frame. No back stack entry is added, so Back does
     * not step between tabs.
     */
    private void showFragment(Fragment fragment) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.overview_light_frame_layout, fragment)
                .commit();
    }

    @Override
    protected void updateActionBar() {
    }
}
