/*
 * Shows one event log entry passed in as JSON under the EventLog argument: its name, its report,
 * handled and confirmed times, and the conditions of the rule that raised it. settingValueToView
 * first draws the screen from the event alone in onCreateView. It redraws it when the rule arrives
 * from the server in onResume. The two buttons send status 1 or 2 to the server. On success the
 * matching time is set locally to now and the view is redrawn, which hides that button. mEventLog
 * must be set before onCreateView, since every path reads it.
 */
package com.selrorex.ems.activity.eventmanage.device;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.EventDTO;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.EventStatusResponse;
import com.selrorex.ems.http.response.RuleInfoResponse;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.UtilText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DeviceEventLogDetailActivity extends BaseFragment implements View.OnClickListener {
    /**
     * Parsed from the arguments in onCreate and updated in place after a status change. It stays
     * null if the argument is missing or empty.
     */
    private EventDTO mEventLog = null;
    /**
     * Null until getRuleInfo succeeds; while it is null, no condition rows are drawn.
     */
    private RuleDTO mRuleInfo = null;
    private DeviceEventLogDetailHolder deviceEventLogDetailHolder = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String eventLog = DeviceEventLogDetailActivity.this.getArguments().getString("EventLog");
        if (!TextUtils.isEmpty(eventLog)) {
            mEventLog = new Gson().fromJson(eventLog, EventDTO.class);
        }
        mDeviceInfoResponse = DataManager.getInstance().getDeviceInformation();
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_device_event_log_detail, container, false);
        deviceEventLogDetailHolder = new DeviceEventLogDetailHolder(mRootView);
        // The first fill uses only the event log; condition rows need the rule fetched in
        // onResume.
        settingValueToView();
        return mRootView;
    }

    /**
     * The toolbar is configured in onActivityCreated instead.
     */
    @Override
    protected void updateActionBar() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity ma = (MainActivity) mActivity;
        // Sends a back icon with the progress title to MainActivity's layout observer on the main
        // thread.
        Observable.just(
                new MainUIDto(Constants.ToolBarIconType.BACK, "事件處理進度")
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ma.mLayoutObserver);
        setToolBarMenuButtonVisibility(View.INVISIBLE);
        setFavoriteButtonVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The rule is fetched on every resume, so the condition rows are rebuilt each time the
        // screen returns.
        getRuleInfo(mEventLog.getRuleId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHandled:
                // Status codes sent to the server: 1 from the handled button, 2 from the confirmed
                // button.
                putEventStatus(1);
                break;
            case R.id.btnConfirmed:
                putEventStatus(2);
                break;
        }
    }

    private void settingValueToView() {
        // One Calendar and one formatter are reused for all three timestamps, which are formatted
        // in the device's default time zone.
        Calendar c = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        deviceEventLogDetailHolder.getTxtEventName().setText(mEventLog.getEventName());
        // A time of 0 or less is treated as not reached: the text is left unchanged and, for
        // handled and confirmed, the button stays visible.
        if (mEventLog.getReportTime() > 0) {
            c.setTimeInMillis(mEventLog.getReportTime());
            deviceEventLogDetailHolder.getTxtReportTime().setText(format.format(c.getTime()));
        }

        if (mEventLog.getHandledTime() > 0) {
            c.setTimeInMillis(mEventLog.getHandledTime());
            deviceEventLogDetailHolder.getTxtHandledTime().setText(format.format(c.getTime()));
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            deviceEventLogDetailHolder.getHandledButton().setVisibility(View.INVISIBLE);
        } else {
            deviceEventLogDetailHolder.getHandledButton().setVisibility(View.VISIBLE);
        }

        if (mEventLog.getConfirmedTime() > 0) {
            c.setTimeInMillis(mEventLog.getConfirmedTime());
            deviceEventLogDetailHolder.getTxtConfirmedTime().setText(format.format(c.getTime()));
            deviceEventLogDetailHolder.getConfirmedButton().setVisibility(View.INVISIBLE);
        } else {
            deviceEventLogDetailHolder.getConfirmedButton().setVisibility(View.VISIBLE);
        }

        if (mRuleInfo != null && mRuleInfo.getRuleCondition() != null && mRuleInfo.getRuleCondition().size() > 0) {
            // Old rows are removed first because this method runs again after each load and status
            // change; otherwise the conditions would be appended again.
            deviceEventLogDetailHolder.getLayoutRuleList().removeAllViews();
            for (RuleDTO.RuleCondition data : mRuleInfo.getRuleCondition()) {
                View itemView = getLayoutInflater().inflate(R.layout.item_device_event_log_info, deviceEventLogDetailHolder.getLayoutRuleList(), false);
                TextView txtWarmValue = itemView.findViewById(R.id.txtWarmValue);
                // Only the first condition row shows its warning label.
                if (mRuleInfo.getRuleCondition().indexOf(data) == 0)
                    txtWarmValue.setVisibility(View.VISIBLE);
                else
                    txtWarmValue.setVisibility(View.INVISIBLE);
                TextView txtSettingWarmValue = itemView.findViewById(R.id.txtSettingWarmValue);
                txtSettingWarmValue.setText(setAttribute(data));
                deviceEventLogDetailHolder.getLayoutRuleList().addView(itemView);
            }
        }

        // Listeners are set on every redraw; setting the same listener again has no extra effect.
        deviceEventLogDetailHolder.getHandledButton().setOnClickListener(this);
        deviceEventLogDetailHolder.getConfirmedButton().setOnClickListener(this);
    }

    /**
     * Builds a condition's text from the unit name for the device's extended type and attribute,
     * an operator word, the threshold value and the unit symbol. For operator >= and value 30, the
     * parts come in that order with the more-than-or-equal text and 30. Both = and == give the
     * equals text, and an operator not listed adds no word.
     */
    private String setAttribute(RuleDTO.RuleCondition data) {
        String deviceType = data.getDevice().getDeviceExtType();
        long attr = data.getAttribute();

        String attribute = UtilText.getAttributeUnit(getActivity(), deviceType, attr);
        String conndition = data.getOperator();
        switch (conndition) {
            case "<":
                attribute += getString(R.string.logic_less_than);
                break;
            case ">":
                attribute += getString(R.string.logic_more_than);
                break;
            case "=":
            case "==":
                attribute += getString(R.string.logic_equals);
                break;
            case "<=":
                attribute += getString(R.string.logic_less_than_or_equal);
                break;
            case ">=":
                attribute += getString(R.string.logic_more_than_or_equal);
                break;
        }
        attribute += data.getValue();
        attribute += UtilText.getAttributeUnitSymbol(getActivity(), data.getAttribute());
        return attribute;
    }

    private void getRuleInfo(long ruleId) {
        CommonAPIManager.getInstance().getRuleInfo(ruleId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RuleInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(RuleInfoResponse response) {
                        // Stores the rule and redraws, which rebuilds the condition rows.
                        mRuleInfo = response.getRuleInfo();
                        settingValueToView();
                    }

                    // On failure the screen keeps what it showed before.
                    @Override
                    protected void onFailure(BaseResponse.Error error) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }

    private void putEventStatus(int status) {
        // The request identifies the event by both its event id and its rule id.
        final long eventId = mEventLog.getEventId();
        final long ruleId = mEventLog.getRuleId();

        CommonAPIManager.getInstance().putEventStatus(eventId, ruleId, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EventStatusResponse>(mActivity) {
                    @Override
                    protected void onSuccess(EventStatusResponse response) {
                        // The returned status picks the time to stamp: 1 sets the handled time,
                        // any other value the confirmed time. Both use the phone's clock.
                        if (response.getEventLog().getEventStatus() == 1)
                            mEventLog.setHandledTime(System.currentTimeMillis());
                        else
                            mEventLog.setConfirmedTime(System.currentTimeMillis());

                        // The redraw hides the button for the time just stamped.
                        settingValueToView();
                    }

                    // A failure leaves the event and the buttons unchanged, so the button can be
                    // pressed again.
                    @Override
                    protected void onFailure(BaseResponse.Error error) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
}
