/*
 * Shows the event rules attached to the device held by DataManager as a swipe-to-refresh list. On
 * every resume or pull, it asks the server for the device's rule ids, joins them into one
 * comma-separated string, fetches the matching rule details and hands them to
 * DeviceEventListItemAdapter. The adapter calls back into onListSizeResponse and onItemClick.
 * Tapping a row opens EventManageRuleInfoActivity with the rule and the device serialised to JSON.
 * The device info is read in onCreate, so it must be available before onRefresh and onItemClick
 * use it.
 */
package com.selrorex.ems.activity.eventmanage.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selrorex.ems.BaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.eventmanage.rule.EventManageRuleInfoActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.RuleIdsResponse;
import com.selrorex.ems.http.response.RuleInfoListResponse;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * A fragment despite its name; mRootView, mRefreshLayout, mListView and mActivity are inherited
 * rather than declared here.
 */
public class DeviceEventListActivity extends BaseListFragment<RuleDTO> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private DeviceEventListItemAdapter mAdapter = null;
    /**
     * Read once in onCreate. It supplies the device id for the rule query, the category for the
     * toolbar icon and the JSON passed to the rule screen.
     */
    private DeviceInfoResponse mDeviceInfoResponse = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceInfoResponse = DataManager.getInstance().getDeviceInformation();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_device_event_list, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateActionBar();
        // The adapter must exist before onResume, because the callbacks started by onRefresh write
        // into mAdapter.
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the rules each time the fragment resumes, not only on a pull.
        onRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Restores this screen's toolbar whenever the fragment is shown again after being hidden.
        if (!hidden) updateActionBar();
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped right away, and the request below runs without it.
        mRefreshLayout.setRefreshing(false);
        getRuleIds(mDeviceInfoResponse.getDeviceInfo().getDeviceId());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_toolbar_icon:

                // For the first group of categories the toolbar icon acts as back and pops the
                // fragment back stack. For the second group, and for any category not listed, the
                // tap does nothing.
                switch (mDeviceInfoResponse.getDeviceInfo().getDeviceCategory()) {

                    case "CONTROLLER":
                    case "ENERGY_STORAGE":
                    case "INVERTER":
                    case "LIGHT":
                    case "STREET_LIGHT":
                    case "OUTLET":
                    case "PV_STRING_METER":
                    case "SENSOR":
                    case "TEXTILE":
                    case "POWER_METER":
                        getFragmentManager().popBackStack();
                        break;

                    case "CAMERA":
                    case "AIR_CONDITIONER":
                    case "GATEWAY":
                    case "IR_TRANSCEIVER":
                    case "UNKNOWN":
                        break;
                }

                break;
        }
    }

    @Override
    public void onListSizeResponse(int length) {
        super.onListSizeResponse(length);
        // After the base handling of the new size, the empty-list message is set to the warning
        // text. A failed load reports size 0, so this message then applies.
        updateListEmptyTextView(mActivity.getString(R.string.warning_text_2));
    }

    @Override
    public void onItemClick(int position, RuleDTO rule) {
        EventManageRuleInfoActivity f = new EventManageRuleInfoActivity();
        Bundle b = new Bundle();
        // Arguments go as Gson JSON strings under the keys RuleInfo and DeviceInformationResponse,
        // along with a from flag set to true. The receiving screen must read the same keys.
        b.putBoolean("from", true);
        b.putString("RuleInfo", new Gson().toJson(rule));
        b.putString("DeviceInformationResponse", new Gson().toJson(mDeviceInfoResponse));
        f.setArguments(b);
        changeFragment(R.id.layoutContent, f);
    }

    @Override
    protected void updateActionBar() {
        MainActivity ma = (MainActivity) mActivity;
        // Sends a back-icon toolbar with the list title to MainActivity's layout observer on the
        // main thread. The favourite and menu buttons are then hidden.
        Observable.just(
                new MainUIDto(Constants.ToolBarIconType.BACK, getString(R.string.device_eventInfo_list))
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ma.mLayoutObserver);

        setFavoriteButtonVisibility(View.INVISIBLE);
        setToolBarMenuButtonVisibility(View.INVISIBLE);
    }

    private void initListView() {
        mAdapter = new DeviceEventListItemAdapter(mActivity, this);
        mListView.setAdapter(mAdapter);
    }

    private void getRuleIds(String deviceId) {

        // Two chained requests: the device's rule ids are joined as text, so ids [3, 7] become
        // "3,7", and passed to the rule-info request. Only the second response reaches the
        // observer, and an empty id list sends an empty string.
        CommonAPIManager.getInstance().getDeviceRuleIdList(deviceId).flatMap((Function<RuleIdsResponse, ObservableSource<RuleInfoListResponse>>) ruleIdsResponse -> {
            String ruleIds = TextUtils.join(",", ruleIdsResponse.getRuleIds());
            return CommonAPIManager.getInstance().getRulesInfoList(ruleIds);
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RuleInfoListResponse>(mActivity) {
                    @Override
                    protected void onSuccess(RuleInfoListResponse response) {
                        // Replacing the list also triggers onListSizeResponse and a redraw through
                        // the adapter.
                        mAdapter.setRuleInfoList(response.getRuleList());
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // On failure the list is emptied, so earlier rules disappear and the empty
                        // message shows.
                        mAdapter.setRuleInfoList(new ArrayList<>());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
}
