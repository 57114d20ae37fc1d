/*
 * Shows an overview of water sensors in the current group: a device list plus five summary tiles,
 * each showing the average of one attribute across the listed devices. Each resume starts a load
 * that pages through the device list, keeps sensors whose extended type is in the water list,
 * sorts them by name, and fetches each device's detail trimmed to its detail attributes. When that
 * ends with at least one device, the rules for those devices are fetched and their enabled
 * conditions are attached to matching list entries. Only after the rule load completes or fails
 * does the adapter get the list and the tiles get filled and shown. mDeviceList is built by the
 * first stage and read and extended by the later ones, so the stages must run in that order.
 */
package com.selrorex.ems.fragment.overview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.adapter.overview.WaterOverviewDeviceListAdapter;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.RuleInfoListResponse;
import com.selrorex.ems.http.response.common.CommDeviceInfoResponse;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.view.WaterOverviewSensorView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WaterOverviewFragment extends BaseOverviewFragment {

    private RecyclerView mRecyclerView = null;
    /**
     * The five summary tiles start hidden and are shown only once a rule load has completed or
     * failed.
     */
    private WaterOverviewSensorView mAttr400100View = null;
    private WaterOverviewSensorView mAttr403100View = null;
    private WaterOverviewSensorView mAttr403200View = null;
    private WaterOverviewSensorView mAttr403300View = null;
    private WaterOverviewSensorView mAttr403400View = null;
    private WaterOverviewDeviceListAdapter mDeviceListAdapter = null;
    private boolean mGetByGroup = false;
    /**
     * Replaced with a new empty list at the start of each load and filled in sorted device order
     * by the detail requests. getDeviceRuleInfo then adds rule conditions to it, and both the
     * adapter and the tile averages read it.
     */
    private List<DeviceInfoResponse> mDeviceList = null;


    public static WaterOverviewFragment newInstance() {
        return new WaterOverviewFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_water, container, false);
        mRecyclerView = mRootView.findViewById(R.id.recycler_view);
        mAttr400100View = mRootView.findViewById(R.id.overview_water_attr_400100);
        mAttr403100View = mRootView.findViewById(R.id.overview_water_attr_403100);
        mAttr403200View = mRootView.findViewById(R.id.overview_water_attr_403200);
        mAttr403300View = mRootView.findViewById(R.id.overview_water_attr_403300);
        mAttr403400View = mRootView.findViewById(R.id.overview_water_attr_403400);
        return mRootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tiles stay hidden so that no value shows before the first rule load has finished.
        mAttr400100View.setVisibility(View.GONE);
        mAttr403100View.setVisibility(View.GONE);
        mAttr403200View.setVisibility(View.GONE);
        mAttr403300View.setVisibility(View.GONE);
        mAttr403400View.setVisibility(View.GONE);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created once here, before onResume starts any load, because the rule
        // stage's onComplete calls update on it.
        initRecyclerView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads everything from scratch rather than reusing the previous list.
        getDeviceList();
    }


    private void initRecyclerView() {
        mDeviceListAdapter = new WaterOverviewDeviceListAdapter(mActivity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity,
                RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mDeviceListAdapter);
    }


    private void getDeviceList() {
        final int limit = 100;
        CommonAPIManager.getInstance().getDeviceList(mGroupId, limit)
                .flatMap(commDeviceListResponse -> {
                    // The first request is used only for its pagination total. The page count is
                    // that total divided by the limit and rounded up: 250 devices give 2.5, then 3
                    // pages, requested as pages 1 to 3. A total of 0 gives no pages, so the stream
                    // completes empty and the not-found view appears.
                    float count = (float) commDeviceListResponse.data.pagination.total / limit;
                    int page = (int) Math.ceil(count);
                    return Observable.range(1, page);
                })
                .flatMap(integer -> CommonAPIManager.getInstance().getDeviceList(mGroupId, limit, integer))
                .flatMap(commDeviceListResponse -> Observable.fromIterable(commDeviceListResponse.data.devices))
                .filter(commDeviceInfo -> commDeviceInfo.category.equals(DeviceUtils.DeviceCategory.SENSOR))
                .filter(commDeviceInfo -> Constants.WATER_SENSOR_LIST.contains(commDeviceInfo.deviceExtType))
                .sorted((o1, o2) -> {
                    // A device with no name sorts by its id. sorted() waits for every page before
                    // emitting anything.
                    String name1 = o1.deviceName != null ? o1.deviceName : o1.deviceId;
                    String name2 = o2.deviceName != null ? o2.deviceName : o2.deviceId;
                    return name1.compareTo(name2);
                })
                .concatMapEager(commDeviceInfo -> {
                    // concatMapEager subscribes to all detail requests at once but emits their
                    // results in the sorted order, so mDeviceList keeps the name order.
                    String deviceId = commDeviceInfo.deviceId;
                    String categoryStr = commDeviceInfo.category.getCommCategory();
                    return CommonAPIManager.getInstance().getDeviceInfo(categoryStr, deviceId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommDeviceInfoResponse>(mActivity) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The disposable is stored in the fragment's mDisposable field. The list
                        // is reset here so that a reload doesn't append to the previous load's
                        // devices.
                        WaterOverviewFragment.this.mDisposable = d;
                        mDeviceList = new ArrayList<>();
                    }


                    @Override
                    protected void onSuccess(CommDeviceInfoResponse response) {
                        String category = response.data.device.category.getCategory();
                        String deviceExtType = response.data.device.deviceExtType;

                        // Only attributes whose numeric id, as a string, appears in the
                        // DeviceManager detail list for this category and extended type are kept.
                        // The response's list is replaced before it is wrapped, so later lookups
                        // see only these attributes.
                        List<String> deviceAttributes = Arrays.asList(
                                DeviceManager.getInstance(mActivity).getDetailAttributes(category, deviceExtType));
                        List<DeviceDTO.Attribute> attributes = new ArrayList<>();
                        for (DeviceDTO.Attribute attribute : response.data.attributes) {
                            if (deviceAttributes.contains(String.valueOf(attribute.attribute))) {
                                attributes.add(attribute);
                            }
                        }
                        response.data.attributes = attributes;
                        mDeviceList.add(new DeviceInfoResponse(new DeviceDTO.Device(response.data)));
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // A failure anywhere in the chain ends the load with the not-found view,
                        // and no rule load is started.
                        showNotFoundView();
                    }


                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // An empty result after filtering counts as not found. Otherwise the
                        // content view shows now, while the adapter is updated only after the
                        // rules arrive.
                        if (mDeviceList.isEmpty()) {
                            showNotFoundView();
                        } else {
                            showContentView();
                            getDeviceRuleInfo();
                        }
                    }
                });
    }


    /**
     * One rule-id request is made per device, and one rule-list request for the rule ids not already
     * requested in this load. A rule can name devices
     * other than the one it was fetched for, so each condition is matched against the whole list.
     */
    private void getDeviceRuleInfo() {
        Set<Object> requestedRuleIds = new HashSet<>();
        Observable.fromIterable(mDeviceList)
                .flatMap(deviceInfo -> {
                    String deviceId = deviceInfo.getDeviceInfo().getDeviceId();
                    // One rule-id request is made per device, and flatMap merges the responses in
                    // whatever order they arrive. The dedupe below works on each emitted response
                    // in turn.
                    return CommonAPIManager.getInstance().getDeviceRuleIdList(deviceId);
                })
                .flatMap(ruleIdsResponse -> {
                    // Rule ids already requested for another device in this load are left out. The
                    // rest are sent as one comma-separated string, for example "5,9,12".
                    List<Object> newRuleIds = new ArrayList<>();
                    for (Object ruleId : ruleIdsResponse.getRuleIds()) {
                        if (requestedRuleIds.add(ruleId)) {
                            newRuleIds.add(ruleId);
                        }
                    }
                    if (newRuleIds.isEmpty()) {
                        return Observable.<RuleInfoListResponse>empty();
                    }
                    String ruleIds = TextUtils.join(",", newRuleIds);
                    return CommonAPIManager.getInstance().getRulesInfoList(ruleIds);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RuleInfoListResponse>(mActivity) {
                    @Override
                    protected void onSuccess(RuleInfoListResponse response) {
                        for (RuleDTO ruleDTO : response.getRuleList()) {
                            // Rules with an enable status of 0 are skipped, so their conditions
                            // never reach the list.
                            if (ruleDTO.getEnableStatus() == 0) {
                                continue;
                            }
                            for (RuleDTO.RuleCondition ruleCondition : ruleDTO.getRuleCondition()) {
                                String deviceId = ruleCondition.getDevice().getDeviceId();
                                long attribute = ruleCondition.getAttribute();
                                String operator = ruleCondition.getOperator();
                                String value = ruleCondition.getValue();

                                // A condition is added to every list entry whose deviceId matches.
                                // Each rule is fetched once per load, so its condition is added once.
                                for (DeviceInfoResponse deviceInfoResponse : mDeviceList) {
                                    if (deviceInfoResponse.getDeviceInfo().getDeviceId().equals(deviceId)) {
                                        DeviceDTO.RuleCondition condition = new DeviceDTO.RuleCondition();
                                        condition.setAttribute(attribute);
                                        condition.setOperator(operator);
                                        condition.setValue(value);
                                        deviceInfoResponse.getRuleList().add(condition);
                                    }
                                }
                            }
                        }
                    }


                    // The adapter and the five summary views refresh (and the summaries show) only
                    // after every rule request has finished. After an error, the list and the
                    // summaries are shown with the rules received so far.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mDeviceListAdapter.update(mDeviceList);
                        update400100View();
                        update403100View();
                        update403200View();
                        update403300View();
                        update403400View();
                        // The tiles are made visible only after all five values have been set.
                        for (View tile : new View[]{mAttr400100View, mAttr403100View, mAttr403200View, mAttr403300View, mAttr403400View}) {
                            tile.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // Do nothing
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        onComplete();
                    }
                });
    }


    /**
     * Averages attribute 400100 over the devices that have a numeric value for it. A device that
     * lacks the attribute, or whose value is empty or "null", gets "" from getAttributeValue.
     * Parsing "" throws NumberFormatException, so that device is left out of both the sum and the
     * count. For example, "1.5" and "2.5" plus one missing value give 4.0 / 2, shown as "2.00".
     */
    private void update400100View() {
        int count = 0;
        float usage = 0;
        for (DeviceInfoResponse infoResponse : mDeviceList) {
            String value = getAttributeValue(infoResponse.getAttributeList(), 400100L, "");
            try {
                usage = usage + Float.parseFloat(value);
                count++;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (count == 0) {
            // With no numeric values the division is skipped and the tile shows zero with two
            // decimals, "0.00".
            mAttr400100View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", 0f));
        } else {
            usage /= count;
            mAttr400100View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", usage));
        }
    }


    /**
     * Same averaging as update400100View, for attribute 403100 and its tile.
     */
    private void update403100View() {
        int count = 0;
        float usage = 0;
        for (DeviceInfoResponse infoResponse : mDeviceList) {
            String value = getAttributeValue(infoResponse.getAttributeList(), 403100L, "");
            try {
                usage = usage + Float.parseFloat(value);
                count++;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (count == 0) {
            mAttr403100View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", 0f));
        } else {
            usage /= count;
            mAttr403100View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", usage));
        }
    }


    /**
     * Same averaging as update400100View, for attribute 403200 and its tile.
     */
    private void update403200View() {
        int count = 0;
        float usage = 0;
        for (DeviceInfoResponse infoResponse : mDeviceList) {
            String value = getAttributeValue(infoResponse.getAttributeList(), 403200L, "");
            try {
                usage = usage + Float.parseFloat(value);
                count++;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (count == 0) {
            mAttr403200View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", 0f));
        } else {
            usage /= count;
            mAttr403200View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", usage));
        }
    }


    /**
     * Same averaging as update400100View, for attribute 403300 and its tile.
     */
    private void update403300View() {
        int count = 0;
        float usage = 0;
        for (DeviceInfoResponse infoResponse : mDeviceList) {
            String value = getAttributeValue(infoResponse.getAttributeList(), 403300L, "");
            try {
                usage = usage + Float.parseFloat(value);
                count++;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (count == 0) {
            mAttr403300View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", 0f));
        } else {
            usage /= count;
            mAttr403300View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", usage));
        }
    }


    /**
     * Same averaging as update400100View, for attribute 403400 and its tile.
     */
    private void update403400View() {
        int count = 0;
        float usage = 0;
        for (DeviceInfoResponse infoResponse : mDeviceList) {
            String value = getAttributeValue(infoResponse.getAttributeList(), 403400L, "");
            try {
                usage = usage + Float.parseFloat(value);
                count++;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (count == 0) {
            mAttr403400View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", 0f));
        } else {
            usage /= count;
            mAttr403400View.setAttributeValue(String.format(Locale.TAIWAN, "%.2f", usage));
        }
    }


    /**
     * Returns the value of the first attribute whose id matches. The search stops at that first
     * match even when its value is empty or the string "null", and then returns defaultValue. No
     * match also returns defaultValue.
     */
    private String getAttributeValue(List<DeviceDTO.Attribute> attributes, long attribute, String defaultValue) {
        String result = defaultValue;
        for (DeviceDTO.Attribute attr : attributes) {
            long attributeId = attr.getAttribute();
            // The value is read for every attribute before the id check, so each entry's value
            // object is dereferenced whether or not it matches.
            String value = attr.getValue().getValue();

            if (attributeId == attribute) {
                if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                    result = value;
                }
                break;
            }
        }
        return result;
    }
}
