/*
 * Shows a group's event logs for a start and end time the user picks, and lets rows be marked as
 * processing or excluded. onActivityCreated fills two calendars, either from the last accepted
 * choice or from defaults (two days ago at midnight to today at 23:59:59). It builds one date-time
 * dialog per bound and ends by clicking the end dialog's submit, so the first load passes the same
 * checks as a user's choice. Every submit, pull-to-refresh and resume goes through getData, which
 * checks the window and calls getEventLogList. The results go to EventManageLogListItemAdapter,
 * which calls back into onMenuClick, onItemClick and onListSizeResponse.
 */
package com.selrorex.ems.activity.eventmanage.log;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.eventmanage.rule.EventManageRuleListActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.findviews.DateTimePickerDialog;
import com.selrorex.ems.findviews.RefreshLayout;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.EventDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.EventLogListResponse;
import com.selrorex.ems.http.response.EventStatusResponse;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.view.CustomItemDecoration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EventManageLogListActivity extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, EventManageLogListItemAdapter.onClick {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to turn a window length into whole days.
     */
    private static final Long DAY = 86400000L;
    private Button btn_event_summary_start_time, btn_event_summary_end_time;
    private DateTimePickerDialog startDateDialog, endDateDialog;
    private RefreshLayout rl_event_list;
    /**
     * Working calendars that the dialogs edit; a value becomes a query bound only when a submit
     * copies it into mSelectedStartTime or mSelectedEndTime.
     */
    private Calendar mStartCalendar, mEndCalendar;
    private EventManageLogListItemAdapter mListAdapter;
    private RecyclerView mRecyclerView = null;

    /**
     * Null until the first successful load, which lets onResume skip refetching before the first
     * query has answered.
     */
    private List<EventDTO> mEventLogList = null;
    /**
     * Accepted window bounds in epoch milliseconds, with 0 meaning unset. They are instance
     * fields, so when onActivityCreated runs again on the same instance the last choice is reused
     * instead of the defaults.
     */
    private long mSelectedStartTime = 0, mSelectedEndTime = 0;

    public static EventManageLogListActivity newInstance() {
        return new EventManageLogListActivity();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_event_manage_log_list, container, false);
        btn_event_summary_start_time = mRootView.findViewById(R.id.btn_event_summary_start_time);
        btn_event_summary_end_time = mRootView.findViewById(R.id.btn_event_summary_end_time);
        rl_event_list = mRootView.findViewById(R.id.rl_event_list);
        mRecyclerView = mRootView.findViewById(R.id.lv_event_list);

        btn_event_summary_start_time.setOnClickListener(this);
        btn_event_summary_end_time.setOnClickListener(this);

        rl_event_list.setOnRefreshListener(this);
        rl_event_list.setRefreshing(false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updateActionBar();
        initListView();

        // getInstance starts both calendars at the current moment, which the branches below either
        // overwrite or adjust.
        mStartCalendar = Calendar.getInstance();
        mEndCalendar = Calendar.getInstance();

        //上次選取的時間
        if (mSelectedStartTime != 0)
            mStartCalendar.setTimeInMillis(mSelectedStartTime);
            //否則預設日期為前兩天
        else {
            // Default start: back two calendar days, then to 00:00:00 of that day; milliseconds
            // keep their current value.
            mStartCalendar.add(Calendar.DATE, -2);
            mStartCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mStartCalendar.set(Calendar.MINUTE, 0);
            mStartCalendar.set(Calendar.SECOND, 0);

            mSelectedStartTime = mStartCalendar.getTimeInMillis();
        }

        //上次選取的時間
        if (mSelectedEndTime != 0)
            mEndCalendar.setTimeInMillis(mSelectedEndTime);
            //否則預設日期為當天
        else {
            // Default end: today at 23:59:59, milliseconds untouched.
            mEndCalendar.set(Calendar.HOUR_OF_DAY, 23);
            mEndCalendar.set(Calendar.MINUTE, 59);
            mEndCalendar.set(Calendar.SECOND, 59);

            mSelectedEndTime = mEndCalendar.getTimeInMillis();
        }

        btn_event_summary_start_time.setText(Util.formatDate(Locale.US, "yyyy-MM-dd HH:mm", mSelectedStartTime));
        btn_event_summary_end_time.setText(Util.formatDate(Locale.US, "yyyy-MM-dd HH:mm", mSelectedEndTime));

        // Each dialog gets its own title view, because each submit listener is found in and bound
        // to that view.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.date_time_picker_title, null);
        startDateDialog = new DateTimePickerDialog(mActivity, R.style.Theme_Dialog, new DateTimePickerDialog.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(final DatePicker view, final TimePicker timePicker, final int year, final int month, final int day, final int hour, final int minute) {
                // Mirrors the picker into the calendar as the user scrolls; the submit handler
                // rereads the pickers through setCalendar anyway.
                mStartCalendar.set(year, month, day, hour, minute);
            }
        });
        startDateDialog.getDatePicker().setEnabled(true);
        startDateDialog.setDateAndTime(mStartCalendar);
        startDateDialog.setCustomTitle(view);

        view.findViewById(R.id.tv_submit).setOnClickListener(v -> {
            setCalendar(mStartCalendar, startDateDialog.getDatePicker(), startDateDialog.getTimePicker());

            // Equal and later start times get the same message, so an accepted start is always
            // strictly before the current end.
            if (mStartCalendar.getTimeInMillis() == mSelectedEndTime) {
                Toast.makeText(mActivity, getString(R.string.tv_event_manage_log_list_start_time_must_less_than_end_time), Toast.LENGTH_SHORT).show();
            } else if (mStartCalendar.getTimeInMillis() > mSelectedEndTime) {
                Toast.makeText(mActivity, getString(R.string.tv_event_manage_log_list_start_time_must_less_than_end_time), Toast.LENGTH_SHORT).show();
            } else {
                mSelectedStartTime = mStartCalendar.getTimeInMillis();
                btn_event_summary_start_time.setText(Util.formatDate(Locale.US, "yyyy-MM-dd HH:mm", mSelectedStartTime));
                getData();
            }
        });

        View endTitleView = LayoutInflater.from(mActivity).inflate(R.layout.date_time_picker_title, null);
        endDateDialog = new DateTimePickerDialog(mActivity, R.style.Theme_Dialog, new DateTimePickerDialog.OnDateTimeChangedListener() {
            @Override
            public void onDateTimeChanged(final DatePicker view, final TimePicker timePicker, final int year, final int month, final int day, final int hour, final int minute) {
                mEndCalendar.set(year, month, day, hour, minute);
            }
        });
        endDateDialog.setDateAndTime(mEndCalendar);
        endDateDialog.setCustomTitle(endTitleView);

        TextView tvEndSubmit = endTitleView.findViewById(R.id.tv_submit);
        tvEndSubmit.setOnClickListener(v -> {
            setCalendar(mEndCalendar, endDateDialog.getDatePicker(), endDateDialog.getTimePicker());

            Calendar now = Calendar.getInstance();
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            // Equal bounds get the start-time message and an earlier end gets the end-time
            // message; only a strictly later end is stored and loaded.
            if (mSelectedStartTime == mEndCalendar.getTimeInMillis()) {
                Toast.makeText(mActivity, getString(R.string.tv_event_manage_log_list_start_time_must_less_than_end_time), Toast.LENGTH_SHORT).show();
            } else if (mEndCalendar.getTimeInMillis() < mSelectedStartTime) {
                Toast.makeText(mActivity, getString(R.string.tv_event_manage_log_list_end_time_must_more_start_time), Toast.LENGTH_SHORT).show();
            } else {
                mSelectedEndTime = mEndCalendar.getTimeInMillis();
                btn_event_summary_end_time.setText(Util.formatDate(Locale.US, "yyyy-MM-dd HH:mm", mSelectedEndTime));
                getData();
            }
        });

        // Runs the end submit once without user input: the end bound is rebuilt from the end
        // dialog's pickers with seconds zeroed, stored, and getData issues the first query.
        tvEndSubmit.performClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null list means a load has already succeeded, so coming back to this screen
        // refetches; before that, the first load started in onActivityCreated is still pending.
        if (mEventLogList != null)
            getData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // changeFragment hides this screen rather than removing it when a detail page opens, so
        // the toolbar is restored here when it shows again.
        if (!hidden)
            updateActionBar();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_event_summary_start_time:
                startDateDialog.show();
                break;
            case R.id.btn_event_summary_end_time:
                endDateDialog.show();
                break;
            // The toolbar menu button reaches this case through the listener set in
            // updateActionBar; the rule list replaces this screen, and Back returns to it.
            case R.id.iv_toolbar_menu:
                EventManageRuleListActivity ruleListActivity = new EventManageRuleListActivity();
                mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.layoutContent, ruleListActivity).addToBackStack(null).commit();
                break;
        }
    }

    @Override
    public void onMenuClick(EventDTO dto, String status) {
        // The adapter passes "1" for processing and "2" for exclude; Integer.valueOf throws
        // NumberFormatException on a non-numeric code.
        putEventStatus(dto, Integer.valueOf(status));
    }

    @Override
    public void onItemClick(EventDTO dto) {
        // The detail page receives the event as a Gson JSON string.
        changeFragment(R.id.layoutContent, EventManageLogInfoActivity.newInstance(new Gson().toJson(dto)));
    }

    @Override
    public void onListSizeResponse(int size) {
        // The adapter calls this each time its list is replaced; an empty result shows the empty
        // view with the warning text.
        updateListEmptyTextView(mActivity.getString(R.string.warning_text_2));
        if (size > 0) {
            updateListEmptyView(false);
        } else {
            updateListEmptyView(true);
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    protected void updateActionBar() {
        // This local cast hides the field and throws ClassCastException unless the host is a
        // MainActivity.
        MainActivity mActivity = (MainActivity) this.mActivity;
        String groupName = DataManager.getInstance().getSelectGroup().getGroup_name();
        // Publishes the selected group's name to the host's layout observer, delivered on the main
        // thread, so the toolbar shows the group.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, groupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mActivity.mLayoutObserver);

        // The menu button shows the event icon, and its clicks go to this fragment's onClick.
        mToolBarMenuButton.setImageResource(R.drawable.ic_toolbar_event);
        setToolBarMenuButtonClickListener(this);
        mToolbarPlanIconView.setVisibility(View.VISIBLE);
        setToolBarMenuButtonVisibility(View.VISIBLE);
    }

    private void initListView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new CustomItemDecoration(1, Color.parseColor("#f9f9f9")));
        mListAdapter = new EventManageLogListItemAdapter(mActivity, this);
        mRecyclerView.setAdapter(mListAdapter);
    }

    private void setCalendar(Calendar calendar, DatePicker datePicker, TimePicker timePicker) {
        // Reads date and time from the pickers with seconds and milliseconds zeroed, so every
        // bound chosen in a dialog is a whole minute and the equality checks compare minutes.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    //確認起始及尾端日期後更新資料
    private void getData() {
        // Closes both dialogs, including the one whose submit started this load.
        startDateDialog.cancel();
        endDateDialog.cancel();

        // Loads only when neither button still shows its placeholder label; otherwise it just
        // stops the spinner a pull may have started.
        if (!getString(R.string.tv_event_summary_start_time).equals(btn_event_summary_start_time.getText())
                && !getString(R.string.tv_event_summary_end_time).equals(btn_event_summary_end_time.getText())) {
            Long startDate = mSelectedStartTime;
            Long endDate = mSelectedEndTime;

            //確認時間區間是否過長
            if (verificationEndDate(startDate, endDate))
                getEventLogList(startDate, endDate);
        } else {
            rl_event_list.setRefreshing(false);
        }
    }

    //確認時間區間是否過長
    private boolean verificationEndDate(Long startDate, Long endDate) {
        // 0 is the unset marker for either bound, so nothing is requested.
        if (startDate == 0 || endDate == 0) {
            return false;
        } else {
            // Days by integer division: a window of 30 days and 23 hours gives 30 and passes,
            // while exactly 31 days gives 31 and is rejected.
            if (((endDate - startDate) / DAY) > 30) {
                Toast.makeText(mActivity, getString(R.string.tv_event_manage_log_list_time_range_demand), Toast.LENGTH_SHORT).show();
                // A rejected range stops the refresh spinner here, because no request will
                // complete to stop it.
                rl_event_list.setRefreshing(false);
                return false;
            } else return true;
        }
    }

    private void getEventLogList(long startDate, long endDate) {
        // mGroupId comes from the base fragment; results are handled on the main thread.
        CommonAPIManager.getInstance().getGroupEventLogList(mGroupId, startDate, endDate)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EventLogListResponse>(mActivity) {
                    @Override
                    protected void onSuccess(EventLogListResponse eventLogListResponse) {
                        // The same list object goes to the adapter, so status changes the adapter
                        // makes are also seen through mEventLogList.
                        mEventLogList = eventLogListResponse.getEventLogList();
                        mListAdapter.setEventLogList(eventLogListResponse.getEventLogList());
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // A transport or HTTP failure ends without onComplete, so the spinner is
                        // stopped here too.
                        rl_event_list.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Stops the spinner once a successful stream ends.
                        rl_event_list.setRefreshing(false);
                    }
                });
    }

    private void putEventStatus(EventDTO dto, int status) {
        // The server is given both the event id and the rule id for the status change.
        long eventId = dto.getEventId();
        long ruleId = dto.getRuleId();

        CommonAPIManager.getInstance().putEventStatus(eventId, ruleId, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<EventStatusResponse>(mActivity) {
                    @Override
                    protected void onSuccess(EventStatusResponse eventStatusResponse) {
                        // The row is updated from the id and status in the server's reply, not
                        // from the values that were sent.
                        long mEventId = eventStatusResponse.getEventLog().getEventId();
                        int mEventStatus = eventStatusResponse.getEventLog().getEventStatus();

                        mListAdapter.settingEventLogStatus(mEventId, mEventStatus);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {

                    }
                });
    }

    @Override
    protected void changeFragment(int layoutContent, Fragment f) {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment now in layoutContent is hidden, not replaced, so this list keeps its view
        // and gets onHiddenChanged(false) when the back stack pops.
        FragmentTransaction transaction = ft.hide(fm.findFragmentById(R.id.layoutContent)).add(layoutContent, f).addToBackStack(null);
        // commitAllowingStateLoss still commits after the activity has saved its state, at the
        // cost that the change can be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }
}
