/*
 * Lists the current group's lighting scenarios by area and runs a scenario when it is chosen in
 * the grid. The lifecycle order matches the clusters page: views are bound in onCreateView,
 * adapters are created in onActivityCreated, and the area list is fetched in onResume. Choosing an
 * area in the spinner loads that area's scenarioVos into a two-column grid. The grid adapter's
 * listener passes the chosen scenario to sendCommand, which asks the backend to run it by id and
 * shows the returned status message.
 */
package com.selrorex.ems.fragment.overview.light;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.LightOverviewScenarioListAdapter;
import com.selrorex.ems.adapter.overview.LightOverviewScenarioSpinnerAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.dto.LightScenarioAreaData;
import com.selrorex.ems.http.dto.LightScenarioData;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.GroupByAreaLightScenariosResponse;
import com.selrorex.ems.http.response.LightScenarioControlResponse;
import com.selrorex.ems.http.response.LightScenariosResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class LightOverviewScenarioFragment extends BaseOverviewFragment {
    private Spinner mAreaSpinner = null;
    private RecyclerView mRecyclerView = null;

    private LightOverviewScenarioSpinnerAdapter mSpinnerAdapter = null;
    private LightOverviewScenarioListAdapter mListAdapter = null;

    /**
     * Areas from the last successful getAreaDataList. The spinner's selected position is used as
     * an index into this list.
     */
    private List<LightScenarioAreaData> mAreaList = null;

    public static LightOverviewScenarioFragment newInstance() {
        return new LightOverviewScenarioFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Binds the spinner and the grid. Both are used later without null checks.
        mRootView = inflater.inflate(R.layout.fragment_overview_light_scenario, container, false);
        mAreaSpinner = mRootView.findViewById(R.id.overview_lighting_area_spinner);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Nothing is wired here. The grid's listener is attached in initRecyclerView, once the
        // adapter exists.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapters must exist before onResume's fetch writes into mSpinnerAdapter, and before
        // spinner selections write into mListAdapter.
        initSpinner();
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches on every resume, so returning to this page reloads the scenario areas.
        getAreaDataList();
    }

    @Override
    protected void showNotFoundView() {
        super.showNotFoundView();
        // Uses the shared empty-state view with a no-scenario message instead of the clusters
        // page's message.
        mSharedEmptyTextView.setTextColor(Color.parseColor("#E6E6E6"));
        mSharedEmptyTextView.setText(R.string.message_feature_light_no_scenario);
    }

    private void initSpinner() {
        mSpinnerAdapter = new LightOverviewScenarioSpinnerAdapter(mActivity);
        mAreaSpinner.setAdapter(mSpinnerAdapter);
        mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner position indexes mAreaList directly, because getAreaDataList passes
                // this same list to the spinner adapter.
                LightScenarioAreaData data = mAreaList.get(position);

                mListAdapter.update(data.scenarioVos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initRecyclerView() {
        mListAdapter = new LightOverviewScenarioListAdapter(mActivity);
        // A scenario chosen in the grid goes straight to sendCommand, with no confirmation step.
        mListAdapter.setListener(this::sendCommand);
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
    }

    /**
     * Loads all of the group's scenarios as one flat list into the grid. An empty result or a
     * stream error shows the not-found view, and a backend failure shows a snackbar.
     */
    private void getDataList() {
        BackendAPIManager.getInstance().getLightScenarios(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LightScenariosResponse>(mActivity) {
                    @Override
                    protected void onSuccess(LightScenariosResponse response) {
                        mListAdapter.update(response.data);

                        if (response.data.isEmpty()) {
                            showNotFoundView();
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, statusMsg, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        showNotFoundView();
                    }
                });
    }

    /**
     * Fetches scenarios grouped by area on the main thread. Success replaces the spinner items,
     * and an empty result shows the not-found view. A backend failure shows statusMsg, and a
     * stream error shows the not-found view after the base handling.
     */
    private void getAreaDataList() {
        BackendAPIManager.getInstance().getGroupByAreaLightScenarios(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GroupByAreaLightScenariosResponse>(mActivity) {
                    @Override
                    protected void onSuccess(GroupByAreaLightScenariosResponse response) {
                        // The list is assigned before the spinner adapter changes, so a following
                        // selection callback indexes the new areas.
                        mAreaList = response.data;
                        mSpinnerAdapter.update(mAreaList);

                        if (mAreaList.isEmpty()) {
                            showNotFoundView();
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, statusMsg, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        showNotFoundView();
                    }
                });
    }

    /**
     * Sends one run request per tap, keyed by data.scenarioId. Unlike the clusters page, nothing
     * on screen is reset afterwards. A stream error only gets the base observer's handling.
     */
    private void sendCommand(LightScenarioData data) {
        BackendAPIManager.getInstance().lightCtrlByScenarioId(data.scenarioId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LightScenarioControlResponse>(mActivity) {
                    @Override
                    protected void onSuccess(LightScenarioControlResponse response) {
                        Snackbar.make(mRootView, statusMsg, Snackbar.LENGTH_SHORT).show();
                    }

                    // Backend errors for a scenario run show the status message, as success does.
                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, statusMsg, Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
}
