/*
 * Shows the motors of the current group and their attached devices, split into power meters,
 * thermometers and vibration meters. On resume getMotorList loads the motor status for mGroupId,
 * requests info for every attached device to set its connected flag, and then fills the spinner.
 * Picking a motor clears the three lists and refills them from that motor's device groups.
 * Vibration meters first pass through getMotorProfile and getMotorInnerSensorHistory, so each gets
 * a diagnostic score and description before its list refreshes. Clicking any device row fetches
 * that device's full info, stores it in DataManager and opens its detail page. Views are bound in
 * onCreateView, adapters are built in onActivityCreated, and data is requested in onResume, in
 * that order.
 */
package com.selrorex.ems.fragment.overview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.detail.DetailListActivity;
import com.selrorex.ems.adapter.overview.MotorOverviewMeterListAdapter;
import com.selrorex.ems.adapter.overview.MotorOverviewSpinnerAdapter;
import com.selrorex.ems.adapter.overview.MotorOverviewThermometerListAdapter;
import com.selrorex.ems.adapter.overview.MotorOverviewVibrationMeterAdapter;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.fragment.device.DetailSensorFragment;
import com.selrorex.ems.fragment.equipment.EquipmentMainFragment;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.ISASManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.dto.MotorInnerSensorData;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;
import com.selrorex.ems.http.dto.motor.DeviceResultVo;
import com.selrorex.ems.http.dto.motor.MotorStatusVo;
import com.selrorex.ems.http.request.MotorRmsResultValue;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.CompDeviceProfileResponse;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.MotorInnerSensorHistoryResponse;
import com.selrorex.ems.http.response.RuleRmsResultResponse;
import com.selrorex.ems.http.response.common.CommDeviceInfoResponse;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 馬達主動巡檢
 */
public class MotorOverviewFragment extends BaseOverviewFragment implements BaseListAdapter.Listener<CascadeDeviceVo> {

    /**
     * View references bound in onCreateView; they stay null until then, and the init methods and
     * request callbacks use them.
     */
    private Spinner mSpinner = null;
    private RecyclerView mMeterRecyclerView = null;
    private RecyclerView mThermometerRecyclerView = null;
    private RecyclerView mVibrationMeterRecyclerView = null;

    /**
     * Created in onActivityCreated; the three list adapters report row clicks back to this
     * fragment's onItemClick.
     */
    private MotorOverviewSpinnerAdapter mSpinnerAdapter = null;
    private MotorOverviewMeterListAdapter mMeterListAdapter = null;
    private MotorOverviewThermometerListAdapter mThermometerListAdapter = null;
    private MotorOverviewVibrationMeterAdapter mVibrationMeterListAdapter = null;

    /**
     * Motor status list from the latest getMotorList response, kept so onComplete can choose
     * between the not-found view and filling the spinner.
     */
    private List<MotorStatusVo> mMotorList = null;
    private List<CascadeDeviceVo> mDeviceList = null;
    /**
     * Vibration-meter devices of the selected motor, shared by getMotorProfile, the per-meter
     * history requests and the final adapter refresh; a motor with several vibration-meter groups
     * leaves only the last group here.
     */
    private List<CascadeDeviceVo> mVibrationMeterList = null;

    public static MotorOverviewFragment newInstance() {
        MotorOverviewFragment fragment = new MotorOverviewFragment();
        return fragment;
    }

    /**
     * Only inflates the layout and looks up views; adapters are attached later, in
     * onActivityCreated, once these fields are set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_overview_motor, container, false);
        mSpinner = (Spinner) mRootView.findViewById(R.id.spinner);
        mThermometerRecyclerView = mRootView.findViewById(R.id.thermometer_recycler_view);
        mMeterRecyclerView = mRootView.findViewById(R.id.meter_recycler_view);
        mVibrationMeterRecyclerView = mRootView.findViewById(R.id.motor_vibration_meter_recycler_view);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The spinner listener reads the list adapters that initRecyclerView creates next; both calls
     * run here, before onResume requests the data that fills the spinner.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSpinner();
        initRecyclerView();
    }

    /**
     * Requests the motor list on every resume, not once, so each resume starts a new chain of
     * status and device-info calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        getMotorList();
    }

    /**
     * Hide/show transactions call this instead of onResume, so the toolbar is restored here
     * whenever the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            updateActionBar();
        }
    }

    /**
     * Requires the host to be MainActivity; posts a GROUP toolbar item carrying the selected
     * group's name to the activity's layout observer and delivers it on the main thread.
     */
    @Override
    protected void updateActionBar() {
        super.updateActionBar();

        MainActivity mainActivity = (MainActivity) mActivity;

        // Group Name
        final String groupName = DataManager.getInstance().getSelectGroup().getGroup_name();
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, groupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mainActivity.mLayoutObserver);

        // The toolbar menu opens the equipment screen, the list of these motors.
        setToolBarMenuButtonClickListener(v -> addMainFragment(EquipmentMainFragment.newInstance(), true));
        setToolBarMenuButtonVisibility(View.VISIBLE);
    }

    /**
     * Puts the motor-specific message and a fixed text color on the shared empty view, and hides
     * the spinner with INVISIBLE, which keeps its layout space.
     */
    @Override
    protected void showNotFoundView() {
        super.showNotFoundView();
        mSharedEmptyTextView.setTextColor(Color.parseColor("#E6E6E6"));
        mSharedEmptyTextView.setText(R.string.message_feature_motor_no_motor);
        mSpinner.setVisibility(View.INVISIBLE);
    }

    /**
     * Row clicks from all three list adapters arrive here; the device's info is loaded and its
     * detail page opened.
     */
    @Override
    public void onItemClick(@Nullable CascadeDeviceVo data) {
        getDeviceInfo(data);
    }

    /**
     * Hides the fragment currently in R.id.layoutContent, adds the new one to containerViewId and
     * puts the change on the back stack, so Back removes it and shows the hidden fragment again.
     * commitAllowingStateLoss lets the commit run even after the activity has saved its state, at
     * the risk of the transaction being lost on restore.
     */
    @Override
    protected void changeFragment(int containerViewId, Fragment fragment) {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(fragmentManager.findFragmentById(R.id.layoutContent))
                .add(containerViewId, fragment)
                .addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initSpinner() {
        mSpinnerAdapter = new MotorOverviewSpinnerAdapter(mActivity);
        mSpinner.setAdapter(mSpinnerAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to MotorStatusVo because the spinner adapter is filled from
                // mMotorList.
                MotorStatusVo motorVo = (MotorStatusVo) parent.getAdapter().getItem(position);
                List<DeviceResultVo> deviceList = motorVo.getMotor().getDevices();
                long comdId = motorVo.getMotor().getComdId();

                // Clearing first stops devices of the previously selected motor from staying in a
                // list when the new motor has no devices of that kind.
                mMeterListAdapter.clear();
                mThermometerListAdapter.clear();
                mVibrationMeterListAdapter.clear();

                // Each DeviceResultVo is one category group. Power meters and thermometers go
                // straight to their adapters. Vibration meters need diagnostic data first, so they
                // are stored in mVibrationMeterList and filled in asynchronously. Other categories
                // and other sensor subcategories are ignored.
                for (DeviceResultVo item : deviceList) {
                    final DeviceUtils.DeviceCategory category = item.getCategory();
                    final Constants.DEVICE_SUB_CATEGORY subCategory = item.getSubCategory();
                    final List<CascadeDeviceVo> deviceVoList = item.getDevices();
                    switch (category) {
                        case POWER_METER:
                            mMeterListAdapter.update(deviceVoList);
                            break;
                        case SENSOR:
                            switch (subCategory) {
                                case THERMO_METER:
                                    mThermometerListAdapter.update(deviceVoList);
                                    break;
                                case VIBRATE_METERS:
                                    mVibrationMeterList = deviceVoList;
                                    // The motor's comdId selects the profile that supplies the
                                    // power and frequency strings passed on to the RMS diagnosis.
                                    getMotorProfile(comdId);
                                    break;
                            }
                            break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * All three adapters use this fragment as their click listener. Each RecyclerView gets its own
     * LinearLayoutManager, because one layout manager can serve only one RecyclerView.
     */
    private void initRecyclerView() {
        // Meter
        mMeterListAdapter = new MotorOverviewMeterListAdapter(mActivity);
        mMeterListAdapter.setListener(this);

        // Thermometers
        mThermometerListAdapter = new MotorOverviewThermometerListAdapter(mActivity);
        mThermometerListAdapter.setListener(this);

        // Vibration Meter
        mVibrationMeterListAdapter = new MotorOverviewVibrationMeterAdapter(mActivity);
        mVibrationMeterListAdapter.setListener(this);

        RecyclerView.LayoutManager meterLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mMeterRecyclerView.setLayoutManager(meterLayoutManager);
        mMeterRecyclerView.setAdapter(mMeterListAdapter);

        RecyclerView.LayoutManager deviceLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mThermometerRecyclerView.setLayoutManager(deviceLayoutManager);
        mThermometerRecyclerView.setAdapter(mThermometerListAdapter);

        // A new instance is assigned here instead of reusing the previous one, because the
        // thermometer list already owns that one.
        deviceLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mVibrationMeterRecyclerView.setLayoutManager(deviceLayoutManager);
        mVibrationMeterRecyclerView.setAdapter(mVibrationMeterListAdapter);
    }

    /**
     * Flattens the motors into device groups and then into single devices, and requests info for
     * each device. The subscriber ignores each response and acts only once every request has
     * finished. For example, 2 motors with 3 devices each give 6 getDeviceInfo calls followed by
     * one onComplete.
     */
    private void getMotorList() {
        BackendAPIManager.getInstance()
                .getMotorStatus(mGroupId)
                .flatMap(response -> {
                    // Stored in the field so onComplete can still reach the whole motor list after
                    // the stream has been flattened to devices.
                    mMotorList = response.getDataList();
                    return Observable.fromIterable(mMotorList);
                })
                .flatMap(vo -> Observable.fromIterable(vo.getMotor().getDevices()))
                // 馬達底下的設備
                .flatMap(vo -> {
                    final DeviceUtils.DeviceCategory category = vo.getCategory();
                    final Constants.DEVICE_SUB_CATEGORY subCategory = vo.getSubCategory();
                    // Copies the group's category and subcategory onto each device, because the
                    // device-info step below uses the category to choose the comm category of its
                    // request.
                    return Observable.fromIterable(vo.getDevices())
                            .map(data -> {
                                data.setCategory(category);
                                data.setSubCategory(subCategory);
                                return data;
                            });
                })
                // 馬達裝置資訊
                .flatMap(vo -> {
                    final String deviceId = vo.getDeviceId();
                    final String deviceCategory = vo.getCategory().getCommCategory();
                    return CommonAPIManager.getInstance()
                            .getDeviceInfo(deviceCategory, deviceId)
                            .map(response -> {

                                // Looks for attribute id 100900 and sets connected to true only
                                // when its value is exactly "1". The loop stops at the first
                                // match, and a device without that attribute keeps its current
                                // flag.
                                final List<DeviceDTO.Attribute> attrList = response.data.attributes;
                                for (DeviceDTO.Attribute attr : attrList) {
                                    final long attrId = attr.attribute;
                                    final String value = attr.getValue().getValue();
                                    if (attrId == 100900L) {
                                        vo.setConnected(value.equals("1")); // 0: 斷線, 1: 連線
                                        break;
                                    }
                                }


                                return response;
                            });

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommDeviceInfoResponse>(mActivity) {
                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        super.onFailure(error);
                        // Shows statusMsg after the base observer's own failure handling.
                        Snackbar.make(mRootView, statusMsg, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error anywhere in the chain, including one failing device-info call,
                        // ends the whole stream, and the not-found view is shown.
                        showNotFoundView();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Reached only after every device-info request has finished. An empty
                        // motor list shows the not-found view; otherwise the spinner is filled,
                        // and its selections then drive the device lists.
                        if (mMotorList.isEmpty()) {
                            showNotFoundView();
                        } else {
                            mSpinnerAdapter.update(mMotorList);
                        }
                    }

                    // Individual responses need no handling here; their effect is the connected
                    // flag set in the map step.
                    @Override
                    protected void onSuccess(CommDeviceInfoResponse data) {

                    }


                });
    }

    /**
     * Fetches the motor's profile, takes attribute 700020000 as nominalMotorPower and 700020003 as
     * nominalMotorFrequency, then starts one history request per vibration meter using those two
     * strings.
     */
    private void getMotorProfile(long comdId) {
        BackendAPIManager.getInstance()
                .getCompDeviceProfile(comdId, "700020000,700020003,700020004,700020005")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CompDeviceProfileResponse>(mActivity) {
                    @Override
                    protected void onSuccess(@NonNull CompDeviceProfileResponse data) {
                        // The "0" defaults remain when the profile lacks an attribute, so the
                        // later Integer.parseInt gets 0; if an attribute appears twice, the last
                        // value wins.
                        String nominalMotorPower = "0";
                        String nominalMotorFrequency = "0";
                        for (CompDeviceProfileResponse.Attribute attribute : data.attributes) {
                            if (attribute.getAttrId() == 700020000L) {
                                nominalMotorPower = attribute.getAttrValue().getValue();
                            }
                            if (attribute.getAttrId() == 700020003L) {
                                nominalMotorFrequency = attribute.getAttrValue().getValue();
                            }
                        }

                        // Reads the field when the response arrives, so it uses whichever
                        // vibration-meter list the most recent selection stored.
                        for (CascadeDeviceVo vibrationMeter : mVibrationMeterList) {
                            getMotorInnerSensorHistory(nominalMotorPower, nominalMotorFrequency, vibrationMeter);
                        }
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Requests today's readings of attribute 800503 for one vibration meter, sends them with the
     * motor power and frequency to getMotorRmsResult, and writes the returned score and
     * description onto that meter object.
     */
    private void getMotorInnerSensorHistory(String motorPower, String motorFreq, final CascadeDeviceVo vibrationMeter) {
        final String deviceId = vibrationMeter.getDeviceId();

        // Builds a window from local midnight today to local midnight tomorrow. For example, a
        // call at 15:30 on the 10th gives from = 00:00 on the 10th and to = 00:00 on the 11th.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final long from = calendar.getTimeInMillis();

        // Calendar is lenient by default, so adding one to the day of month on the last day rolls
        // into the next month; for example, the 31st becomes the 1st.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        final long to = calendar.getTimeInMillis();

        ISASManager.getInstance()
                .getMotorInnerSensorHistory(deviceId, "800503", from, to)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MotorInnerSensorHistoryResponse>(mActivity) {
                    @Override
                    protected void onSuccess(@NonNull MotorInnerSensorHistoryResponse data) {
                        // Keeps only the history entries for the requested attribute. Each entry
                        // becomes one RMS request, with its readings converted to report time and
                        // value text.
                        Observable.fromIterable(data.data.history)
                                .filter(o -> o.getAttrId() == 800503)
                                .flatMap(history -> {
                                    List<MotorRmsResultValue> valueList = new ArrayList<>();
                                    for (MotorInnerSensorData.History.Value value : history.getValues()) {
                                        valueList.add(new MotorRmsResultValue(value.getReportTime(), String.valueOf(value.getValue())));
                                    }
                                    // The profile strings must be plain integer text for parseInt;
                                    // the default "0" gives 0.
                                    final int power = Integer.parseInt(motorPower);
                                    final int freq = Integer.parseInt(motorFreq);
                                    return ISASManager.getInstance()
                                            .getMotorRmsResult(mUserId, power, freq, valueList, mLocale);
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<RuleRmsResultResponse>(mActivity) {
                                    @Override
                                    protected void onSuccess(@NonNull RuleRmsResultResponse data) {
                                        // 處理 ISAS 資料
                                        vibrationMeter.setDiagnosticScore(data.data.score);
                                        // The meter object came from the list iterated in
                                        // getMotorProfile, so the refresh in onComplete shows the
                                        // new score and description.
                                        vibrationMeter.setDiagnosticDescription(data.data.description);
                                    }

                                    @Override
                                    protected void onFailure(BaseResponse.Error error) {
                                        Snackbar.make(mRootView, statusMsg, Snackbar.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        // Refreshes the whole vibration list once per meter's
                                        // diagnosis. With three meters the adapter is updated
                                        // three times, each time showing the scores received so
                                        // far.
                                        mVibrationMeterListAdapter.update(mVibrationMeterList);
                                    }
                                });
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        Snackbar.make(mRootView, error.getMessage(), Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });

    }

    /**
     * Fetches full info for the clicked device, wraps it as a DeviceInfoResponse, stores it in
     * DataManager and opens the detail page that DevicesActivity.onItemClick opens for it. The
     * device must carry a category, because its comm category selects the request.
     */
    private void getDeviceInfo(CascadeDeviceVo data) {
        String deviceId = data.getDeviceId();
        String deviceCategory = data.getCategory().getCommCategory();

        CommonAPIManager.getInstance()
                .getDeviceInfo(deviceCategory, deviceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommDeviceInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(CommDeviceInfoResponse data) {
                        DeviceInfoResponse device = new DeviceInfoResponse(new DeviceDTO.Device(data.data));

                        DataManager.getInstance().setDeviceInformation(device);
                        // Motor devices are power meters or sensors.
                        changeFragment(R.id.layoutContent, "SENSOR".equals(device.getDeviceInfo().getDeviceCategory())
                                ? DetailSensorFragment.newInstance() : new DetailListActivity());
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        super.onFailure(error);
                        showMessage(statusMsg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
}
