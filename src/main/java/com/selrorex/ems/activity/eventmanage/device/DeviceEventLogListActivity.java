/*
 * Shows the current device's event logs from the start of the day three days ago up to now.
 * onCreate caches the device info. onActivityCreated sets up the toolbar and builds the adapter
 * using the device category. onResume and pull-to-refresh both fetch the device's rule ids and
 * then the events for those rules. The results go into the adapter, which reports the list size
 * back through onListSizeResponse so the empty-list text can update. Tapping a row passes that
 * event as JSON to a detail fragment that replaces this one in layoutContent.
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
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.EventDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.EventLogListResponse;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;

public class DeviceEventLogListActivity extends BaseListFragment<EventDTO> implements SwipeRefreshLayout.OnRefreshListener{

    private DeviceEventLogListItemAdapter mListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because onResume, onRefresh and initListView all read the device id or
        // category from it, and Android always runs onCreate before them.
        mDeviceInfoResponse = DataManager.getInstance().getDeviceInformation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_device_event_list, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pull-to-refresh triggers onRefresh, which reloads the same three-day window.
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.updateActionBar();
        // Android calls onActivityCreated before onResume, so the adapter exists before the first
        // fetch can deliver results into it.
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refreshed when the user returns from the detail
        // screen.
        getDeviceEventLogList(mDeviceInfoResponse.getDeviceInfo().getDeviceId());
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // The toolbar is shared with other fragments, so its title and icons are set again each
        // time this fragment is shown.
        if(!isHidden) {
            updateActionBar();
        }
    }

    @Override
    public void onRefresh() {
        getDeviceEventLogList(mDeviceInfoResponse.getDeviceInfo().getDeviceId());
    }

    @Override
    public void onListSizeResponse(int iListSize) {
        super.onListSizeResponse(iListSize);
        // The empty-list text is set after the base class has handled the new size.
        updateListEmptyTextView(mActivity.getString(R.string.warning_text_3));
    }

    @Override
    public void onItemClick(int iPosition, EventDTO clickItem) {
        DeviceEventLogDetailActivity fragment = new DeviceEventLogDetailActivity();
        Bundle bundle = new Bundle();
        // The clicked item is sent as JSON under the key "EventLog".
        bundle.putString("EventLog", new Gson().toJson(clickItem));
        fragment.setArguments(bundle);

        changeFragment(R.id.layoutContent, fragment);
    }

    @Override
    protected void updateActionBar() {
        MainActivity mMainActivity = (MainActivity) mActivity;

        MainUIDto dto = new MainUIDto(Constants.ToolBarIconType.BACK,this.getString(R.string.device_eventProcessing_list));

        // The toolbar change goes through mLayoutObserver, and observeOn delivers it on the main
        // thread.
        Observable.just(dto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mMainActivity.mLayoutObserver);

        this.setToolBarMenuButtonVisibility(View.INVISIBLE);
        this.setFavoriteButtonVisibility(View.INVISIBLE);
    }

    private void initListView() {
        // The adapter gets this fragment as its callback, which is how row clicks and list-size
        // changes come back here.
        mListAdapter = new DeviceEventLogListItemAdapter(mActivity, mDeviceInfoResponse.getDeviceInfo().getDeviceCategory(), this);
        mListView.setAdapter(mListAdapter);
    }

    private void getDeviceEventLogList(String deviceId) {
        // Two chained requests: first the device's rule ids, then, inside flatMap, the event list
        // for those ids; the observer sees only the second response.
        CommonAPIManager.getInstance().getDeviceRuleIdList(deviceId)
                .flatMap(response -> {
                    // The ids are joined with commas, so [5, 9] becomes "5,9"; an empty list sends
                    // "0" so the request still has a value.
                    String ruleIds = response.getRuleIds().isEmpty() ? "0" : TextUtils.join(",", response.getRuleIds());

                    Calendar prevCal = Calendar.getInstance();
                    Calendar curCal =  Calendar.getInstance();

                    // Moves back three days and clears the time to midnight. If it is now 15:30 on
                    // day D, from is D-3 at 00:00:00.000 and to is the current moment.
                    prevCal.add(Calendar.DAY_OF_YEAR, -3);
                    prevCal.set(Calendar.HOUR_OF_DAY, 0);
                    prevCal.set(Calendar.MINUTE, 0);
                    prevCal.set(Calendar.SECOND, 0);
                    prevCal.set(Calendar.MILLISECOND, 0);
                    long from = prevCal.getTimeInMillis();
                    long to = curCal.getTimeInMillis();

                    return CommonAPIManager.getInstance().getDeviceEventList(ruleIds, "0,1", from, to);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EventLogListResponse>(mActivity) {
                    @Override
                    protected void onSuccess(EventLogListResponse response) {
                        // Replacing the list also triggers onListSizeResponse through the adapter.
                        mListAdapter.setEventLogList(response.getEventLogList());
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error er) {
                        // On failure the list is cleared, so old rows do not stay on screen with
                        // the empty-list text.
                        mListAdapter.setEventLogList(new ArrayList<>());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Clears the pull-to-refresh spinner once the request stream completes.
                        mRefreshLayout.setRefreshing(false);
                    }
                });
    }
}
