/*
 * Shows the current group's lighting clusters by area and sends dimming or on/off commands to the
 * clusters the user has selected. onCreateView binds the views. onViewCreated wires the dimming
 * view and the two buttons. onActivityCreated builds the spinner and grid adapters, which must
 * exist before onResume fetches the area list. A fetched area list fills the spinner, and choosing
 * an area loads that area's clusterVos into the grid. sendCommand builds one command per selected
 * cluster, sends them in a single request, and afterwards resets the dimming view and the list
 * adapter.
 */
package com.selrorex.ems.fragment.overview.light;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.LightOverviewClusterListAdapter;
import com.selrorex.ems.adapter.overview.LightOverviewClusterSpinnerAdapter;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.dto.LightClusterAreaData;
import com.selrorex.ems.http.dto.LightClusterCommandData;
import com.selrorex.ems.http.dto.LightClusterData;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.GroupByAreaLightClustersResponse;
import com.selrorex.ems.http.response.LightClusterControlResponse;
import com.selrorex.ems.http.response.LightClustersResponse;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.view.LightClusterDimmingView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class LightOverviewClusterFragment extends BaseOverviewFragment implements View.OnClickListener {
    /**
     * Attribute ids carried by every LightClusterCommandData. Dimming commands carry a scaled
     * level, and switch commands carry 1 for on and 0 for off.
     */
    private static final long COMMAND_DIMMING_ATTR_ID = 100800;
    private static final long COMMAND_SWITCH_ATTR_ID = 101000;

    private Spinner mAreaSpinner = null;
    private LightClusterDimmingView mDimmingView = null;
    private ImageButton mCtrlOnButton = null;
    private ImageButton mCtrlOffButton = null;
    private RecyclerView mRecyclerView = null;

    private LightOverviewClusterSpinnerAdapter mSpinnerAdapter = null;
    private LightOverviewClusterListAdapter mListAdapter = null;

    /**
     * Areas from the last successful getAreaDataList. Spinner positions index straight into this
     * list, so it must be the same list that was handed to mSpinnerAdapter.
     */
    private List<LightClusterAreaData> mAreaList = null;

    public static LightOverviewClusterFragment newInstance() {
        return new LightOverviewClusterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view is bound here, and the later lifecycle methods and listeners assume these
        // fields are non-null.
        mRootView = inflater.inflate(R.layout.fragment_overview_light_cluster, container, false);
        mAreaSpinner = mRootView.findViewById(R.id.overview_lighting_area_spinner);
        mDimmingView = mRootView.findViewById(R.id.overview_light_cluster_dimming_view);
        mCtrlOnButton = mRootView.findViewById(R.id.overview_light_cluster_on_button);
        mCtrlOffButton = mRootView.findViewById(R.id.overview_light_cluster_off_button);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The dimming view's value is multiplied by Constants.LIGHT_DIMMING_SCALE before it is
        // sent. For example, a value of 5 sends 5 × scale to each selected cluster under the
        // dimming attribute.
        mDimmingView.setListener(value -> sendCommand(COMMAND_DIMMING_ATTR_ID, value * Constants.LIGHT_DIMMING_SCALE));
        mCtrlOnButton.setOnClickListener(this);
        mCtrlOffButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both adapters are created here, before onResume runs getAreaDataList, because its
        // callback and the spinner listener write into mSpinnerAdapter and mListAdapter.
        initSpinner();
        initRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The area list is fetched again on every resume, so returning to this page shows the
        // backend's current clusters.
        getAreaDataList();
    }

    @Override
    protected void showNotFoundView() {
        super.showNotFoundView();

        // Reuses the base class's shared empty-state text view, but with its own colour and a
        // no-cluster message.
        mSharedEmptyTextView.setTextColor(Color.parseColor("#E6E6E6"));
        mSharedEmptyTextView.setText(R.string.message_feature_light_no_cluster);
    }

    @Override
    public void onClick(View v) {
        // One listener serves both control buttons, and the click is dispatched by view id.
        switch (v.getId()) {
            case R.id.overview_light_cluster_on_button:
                onCtrlOnClick();
                break;
            case R.id.overview_light_cluster_off_button:
                onCtrlOffClick();
                break;
        }
    }

    private void initSpinner() {
        mSpinnerAdapter = new LightOverviewClusterSpinnerAdapter(mActivity);
        mAreaSpinner.setAdapter(mSpinnerAdapter);
        mAreaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner position is used directly as an index into mAreaList. This works
                // because getAreaDataList gives the spinner adapter this same list.
                LightClusterAreaData data = mAreaList.get(position);

                mListAdapter.update(data.clusterVos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initRecyclerView() {
        mListAdapter = new LightOverviewClusterListAdapter(mActivity);
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
    }

    /**
     * Loads the group's clusters as one flat list with no area grouping and puts them straight
     * into the grid. An empty result or a stream error shows the not-found view, and a backend
     * failure shows a snackbar.
     */
    private void getDataList() {
        BackendAPIManager.getInstance().getLightClusters(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LightClustersResponse>(mActivity) {
                    @Override
                    protected void onSuccess(LightClustersResponse response) {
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
     * Fetches clusters grouped by area for mGroupId, with callbacks on the main thread. On success
     * it replaces the spinner's items, and an empty result shows the not-found view. A backend
     * failure shows the observer's statusMsg in a snackbar, and a stream error shows the not-found
     * view after the base handling.
     */
    private void getAreaDataList() {
        BackendAPIManager.getInstance().getGroupByAreaLightClusters(mGroupId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GroupByAreaLightClustersResponse>(mActivity) {
                    @Override
                    protected void onSuccess(GroupByAreaLightClustersResponse response) {
                        // mAreaList is assigned before the adapter is updated, so any selection
                        // callback that follows reads the new list.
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
     * Every selected cluster gets the same attribute and value, and all of them go out in one
     * request. For example, with clusters 7 and 9 selected and On pressed, the list holds (7,
     * switch id, 1) and (9, switch id, 1). Both success and failure show statusMsg.
     */
    private void sendCommand(long attrId, int value) {
        List<LightClusterData> dataList = mListAdapter.getSelectedList();

        List<LightClusterCommandData> commandDataList = new ArrayList<>();
        for (LightClusterData data : dataList) {
            commandDataList.add(new LightClusterCommandData(data.clusterId, attrId, value));
        }

        // With nothing selected, no request is made and no reset runs, so the dimming view keeps
        // the value the user set.
        if (commandDataList.isEmpty()) {
            return;
        }

        BackendAPIManager.getInstance().lightCtrlByClusterIds(commandDataList)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LightClusterControlResponse>(mActivity) {
                    @Override
                    protected void onSuccess(LightClusterControlResponse response) {
                        Snackbar.make(mRootView, statusMsg, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, statusMsg, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // In RxJava, onComplete does not follow onError, so the reset must also
                        // run here. Otherwise a failed request would leave the dimming level and
                        // the list adapter state in place.
                        resetView();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // Resets the controls once the request stream finishes normally.
                        resetView();
                    }
                });
    }

    /**
     * Puts the dimming view back to 0 and resets the list adapter, so the next command starts from
     * the reset control state.
     */
    private void resetView() {
        mDimmingView.setProgress(0);
        mListAdapter.reset();
    }

    private void onCtrlOnClick() {
        // The switch attribute with value 1 turns the selected clusters on, and onCtrlOffClick
        // sends 0 to turn them off.
        sendCommand(COMMAND_SWITCH_ATTR_ID, 1);
    }

    private void onCtrlOffClick() {
        sendCommand(COMMAND_SWITCH_ATTR_ID, 0);
    }
}
