/*
 * Shows the details of a single event log and lets the user change its status. newInstance stores
 * the event as a JSON string under "EventLog". onCreateView wires the two buttons and parses that
 * string into mEventLog. onActivityCreated then sets the toolbar and fills the views, so parsing
 * always comes first. Each button sends a status code through putEventStatus. On success, the
 * status returned by the server is copied into mEventLog and the status label is redrawn.
 */
package com.selrorex.ems.activity.eventmanage.log;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.EventDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.EventStatusResponse;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class EventManageLogInfoActivity extends BaseFragment implements View.OnClickListener {

    private TextView tv_enable_status;
    private EventDTO mEventLog;

    /**
     * The argument should be EventDTO JSON, since onCreateView parses it with Gson into that type.
     */
    public static EventManageLogInfoActivity newInstance(String event) {
        EventManageLogInfoActivity fragment = new EventManageLogInfoActivity();
        Bundle bundle = new Bundle();
        bundle.putString("EventLog", event);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_event_manage_log_info, container, false);

        Button btn_processing = mRootView.findViewById(R.id.btn_processing);
        Button btn_exclude = mRootView.findViewById(R.id.btn_exclude);
        tv_enable_status = mRootView.findViewById(R.id.tv_enable_status);

        btn_processing.setOnClickListener(this);
        btn_exclude.setOnClickListener(this);

        // Gson returns null for a null string, which leaves mEventLog null and leads
        // settingValueToView to its "Unknow" branch.
        String customObjetc = getArguments().getString("EventLog");
        mEventLog = new Gson().fromJson(customObjetc, EventDTO.class);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar title and back icon are set here, once, on the main thread through
        // mLayoutObserver.
        MainActivity mMainActivity = (MainActivity) mActivity;

        MainUIDto dto = new MainUIDto(Constants.ToolBarIconType.BACK, this.getString(R.string.tv_event_manage_info_title));

        Observable.just(dto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mMainActivity.mLayoutObserver);

        settingValueToView(mRootView);
    }

    @Override
    public void onClick(View v) {
        // The processing button sends status 1 and the exclude button sends 2; the values go to
        // the server unchanged.
        switch (v.getId()) {
            case R.id.btn_processing:
                putEventStatus(1);
                break;
            case R.id.btn_exclude:
                putEventStatus(2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateActionBar() {
    }

    private void settingValueToView(View view) {
        TextView tv_dev_category = view.findViewById(R.id.tv_dev_category);
        TextView tv_rule_name = view.findViewById(R.id.tv_rule_name);
        TextView tv_importance = view.findViewById(R.id.tv_importance);
        TextView tv_report_time = view.findViewById(R.id.tv_report_time);

        // With no parsed event, every field shows the placeholder text instead of being read from
        // the DTO.
        if (mEventLog == null) {
            tv_dev_category.setText("Unknow");
            tv_report_time.setText("Unknow");
            tv_rule_name.setText("Unknow");
            tv_importance.setText("Unknow");
        } else {
            // valueOf needs devCategory to exactly match the name of a DeviceUtils.DeviceCategory
            // constant.
            DeviceUtils.DeviceCategory deviceCategory = null;
            try {
                deviceCategory = DeviceUtils.DeviceCategory.valueOf(mEventLog.getDevCategory());
            } catch (IllegalArgumentException | NullPointerException e) {
                deviceCategory = null;
            }

            String strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_UNKNOWN);
            // Turns each category into its localized label; any constant not listed here falls to
            // the UNKNOWN label.
            if (deviceCategory != null) switch (deviceCategory) {
                case GATEWAY:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_GATEWAY);
                    break;
                case OUTLET:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_OUTLET);
                    break;
                case POWER_METER:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_POWER_METER);
                    break;
                case SENSOR:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_SENSOR);
                    break;
                case IR_TRANSCEIVER:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_IR_TRANSCEIVER);
                    break;
                case CONTROLLER:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_CONTROLLER);
                    break;
                case STREET_LIGHT:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_STREET_LIGHT);
                    break;
                case LIGHT:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_LIGHT);
                    break;
                case AIR_CONDITIONER:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_AIR_CONDITIONER);
                    break;
                case PV_STRING_METER:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_PV_STRING_METER);
                    break;
                case INVERTER:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_INVERTER);
                    break;
                case ENERGY_STORAGE:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_ENERGY_STORAGE);
                    break;
                case TEXTILE:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_TEXTILE);
                    break;
                case OTHER:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_OTHER);
                    break;
                default:
                    strDeviceCategory = getString(R.string.dialog_event_manage_setting_rule_device_type_UNKNOWN);
                    break;
            }

            tv_dev_category.setText(strDeviceCategory);
            // The report time is shown to the minute in US locale, while the list rows show it to
            // the second.
            tv_report_time.setText(Util.formatDate(Locale.US, "yyyy-MM-dd HH:mm", Long.valueOf(mEventLog.getReportTime())));
            tv_rule_name.setText(mEventLog.getEventName());
            // The string resource name is built from the importance value: importance 2 looks up
            // "tv_event_manage_importance_2" through UtilText.getString.
            tv_importance.setText(UtilText.getString(mActivity, "tv_event_manage_importance_" + mEventLog.getImportance()));
        }

        // Runs in both branches, so the status label is always set, including the placeholder
        // case.
        updateEventStatus();
    }

    private void updateEventStatus() {
        if (mEventLog == null) {
            tv_enable_status.setText("Unknow");
        } else {
            // Works the same way as the importance lookup, using the suffix
            // "tv_event_manage_info_status_" plus the event status value.
            tv_enable_status.setText(UtilText.getString(mActivity, "tv_event_manage_info_status_" + mEventLog.getEventStatus()));
        }
    }

    /**
     * Reads the ids from mEventLog, so the event must have been parsed before either button can be
     * used.
     */
    private void putEventStatus(int eventStatus) {
        if (mEventLog == null) {
            return;
        }
        long eventId = mEventLog.getEventId();
        long ruleId = mEventLog.getRuleId();
        CommonAPIManager.getInstance().putEventStatus(eventId, ruleId, eventStatus)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EventStatusResponse>(mActivity) {
                    @Override
                    protected void onSuccess(EventStatusResponse response) {
                        // Takes the status returned by the server rather than the requested code,
                        // so the label shows what the server recorded.
                        mEventLog.setEventStatus(response.getEventLog().getEventStatus());
                        updateEventStatus();
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error er) {

                    }
                });
    }
}
