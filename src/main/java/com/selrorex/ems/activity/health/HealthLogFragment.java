/*
 * Shows a list of abnormal health-check records for the selected group over a user-picked time
 * window, in running or safety mode as chosen by the TYPE argument. Two buttons open date-time
 * dialogs. Each dialog has a submit view that routes back to onClick, which copies the picked
 * values into startTime or endTime and calls getHealthLog. getHealthLog validates the window and
 * starts a GetData thread that calls the health-info API, parses the JSON with Gson and hands the
 * result back on the UI thread. The runnable then pushes the history list into HealthAdapter, but
 * only for the most recently started fetch.
 */
package com.selrorex.ems.activity.health;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.domain.HealthValueVO;
import com.selrorex.ems.findviews.DateTimePickerDialog;
import com.selrorex.ems.service.ApiRequestManager;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.Response;

public class HealthLogFragment extends BaseHealthFragment implements View.OnClickListener {
    // tool bar
    private TextView mainTitle;
    private TextView secondTitle;

    private Button buttonStartTime;
    private Button buttonEndTime;

    private HealthAdapter healthAdapter;
    private DividerItemDecoration dividerItemDecoration;
    private LinearLayoutManager layoutManager;
    private DateTimePickerDialog startDateDialog;
    private DateTimePickerDialog endDateDialog;

    private final static int ONE_MIN = 60000;
    private final static int ONE_HOUR = 3600000;
    private final static int ONE_DAY = 86400000;
    /**
     * Longest allowed window in milliseconds: 3 × 86,400,000 = 259,200,000, which still fits in an
     * int.
     */
    private final static int THREE_DAY = ONE_DAY * 3;
    private Calendar startTime;
    private Calendar endTime;
    private Toast toast;
    /**
     * Last result delivered on the UI thread by the latest GetData; it becomes null when that
     * fetch got no response or failed to read or parse the body.
     */
    private HealthValueVO healthValueVO;
    /**
     * Written in getHealthLog and read in GetData's posted runnable, both on the UI thread, so the
     * staleness check compares references without any locking.
     */
    private GetData latestFetch;
    /**
     * Passed unchanged to each API request and used to pick the titles; compared against RUNNING,
     * any other value selects the safety texts.
     */
    private String type;

    public static final String TYPE = "TYPE";
    public static final String RUNNING = "0";
    public static final String SECURITY = "1";

    /**
     * Posted to the UI thread by GetData; a null result or null data skips the update, so the
     * previously shown rows stay on screen.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (healthValueVO != null && healthValueVO.getData() != null) {
                try {
                    healthAdapter.setHistoryVOList(healthValueVO.getData().getHistory());
                    healthAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("YESY", "[Exception]", e);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = RUNNING;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the RUNNING default set in onCreate; Bundle.getString yields null for a missing
        // key, which falls into the safety branch below.
        type = getArguments().getString(TYPE);
        mActivity = (AppCompatActivity) getActivity();
        View view = mRootView = inflater.inflate(R.layout.activity_health_log, container, false);
        initMenu(view);
        mainTitle = view.findViewById(R.id.mainTitle);
        mainTitle.setText(getString(R.string.healthDetect_abnormalRecord));

        secondTitle = view.findViewById(R.id.secondTitle);
        if (RUNNING.equals(type)) secondTitle.setText(getString(R.string.healthDetect_diagnosticAbnormal));
        else secondTitle.setText(getString(R.string.healthDetect_saftety));
        buttonStartTime = (Button) view.findViewById(R.id.btn_event_summary_start_time);
        buttonStartTime.setOnClickListener(this);
        buttonEndTime = (Button) view.findViewById(R.id.btn_event_summary_end_time);
        buttonEndTime.setOnClickListener(this);

        // The adapter starts empty; rows arrive only through runnable after a successful fetch.
        healthAdapter = new HealthAdapter(mActivity.getLayoutInflater(), mActivity.getBaseContext());
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL);
        RecyclerView ruleInfoList = view.findViewById(R.id.ruleInfoList);
        ruleInfoList.setLayoutManager(layoutManager);
        ruleInfoList.setAdapter(healthAdapter);
        ruleInfoList.addItemDecoration(dividerItemDecoration);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // set toolbar title
        MainActivity activity = (MainActivity) mActivity;
        String title = null;
        String runningTitle = this.getString(R.string.health_operationalDiagnosticAbnormalRecord);
        String securityTitle = this.getString(R.string.health_safetyDiagnosisAbnormalRecord);
        title = RUNNING.equals(type) ? runningTitle : securityTitle;
        // Hands the toolbar icon type and title to the host's mLayoutObserver, and observeOn makes
        // that observer run on the main thread; the cast above requires the host to be
        // MainActivity.
        MainUIDto dto = new MainUIDto(Constants.ToolBarIconType.GROUP, title);
        Observable.just(dto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity.mLayoutObserver);

        // start time dialog
        startTime = Calendar.getInstance();
        // The dialog gets no callback of its own; confirmation comes from the tv_submit view in
        // its custom title, which is wired to this fragment's onClick.
        startDateDialog = new DateTimePickerDialog(mActivity, R.style.Theme_Dialog, null);
        View s_dialogView = mActivity.getLayoutInflater().inflate(R.layout.date_time_picker_title, null);
        startDateDialog.setCustomTitle(s_dialogView);
        TextView submit = s_dialogView.findViewById(R.id.tv_submit);
        submit.setOnClickListener(this);

        // end time dialog
        endTime = Calendar.getInstance();
        // Uses the same layout and the same tv_submit id as the start dialog, so onClick has to
        // tell the two apart by which dialog is showing.
        endDateDialog = new DateTimePickerDialog(mActivity, R.style.Theme_Dialog, null);
        View e_dialogView = mActivity.getLayoutInflater().inflate(R.layout.date_time_picker_title, null);
        endDateDialog.setCustomTitle(e_dialogView);
        TextView eSubmit = e_dialogView.findViewById(R.id.tv_submit);
        eSubmit.setOnClickListener(this);
        // A single Toast is kept for every validation message; each failed check just replaces its
        // text and shows it again.
        toast = Toast.makeText(mActivity, "", Toast.LENGTH_SHORT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView ();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_event_summary_start_time:
                startDateDialog.show();
                break;
            case R.id.btn_event_summary_end_time:
                endDateDialog.show();
                break;
            case R.id.tv_submit:
                // Submit from either dialog lands here. Whichever dialog is showing decides
                // whether startTime or endTime is updated, and the formatted value replaces that
                // button's label.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (startDateDialog.isShowing()) {
                    DatePicker datePicker = startDateDialog.getDatePicker();
                    TimePicker timePicker = startDateDialog.getTimePicker();
                    startTime.set(Calendar.YEAR, datePicker.getYear());
                    startTime.set(Calendar.MONTH, datePicker.getMonth());
                    startTime.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                    startTime.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    startTime.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                    // Seconds and milliseconds are zeroed so times compare at minute precision;
                    // picking 10:00 for both ends yields equal millis and triggers the equal-time
                    // message in getHealthLog.
                    startTime.set(Calendar.SECOND, 0);
                    startTime.set(Calendar.MILLISECOND, 0);
                    String sTime = format.format(startTime.getTime());
                    buttonStartTime.setText(sTime);
                    startDateDialog.cancel();
                } else {
                    DatePicker date = endDateDialog.getDatePicker();
                    TimePicker time = endDateDialog.getTimePicker();
                    endTime.set(Calendar.YEAR, date.getYear());
                    endTime.set(Calendar.MONTH, date.getMonth());
                    endTime.set(Calendar.DAY_OF_MONTH, date.getDayOfMonth());
                    endTime.set(Calendar.HOUR_OF_DAY, time.getCurrentHour());
                    endTime.set(Calendar.MINUTE, time.getCurrentMinute());
                    endTime.set(Calendar.SECOND, 0);
                    endTime.set(Calendar.MILLISECOND, 0);
                    String eTime = format.format(endTime.getTime());
                    buttonEndTime.setText(eTime);
                    endDateDialog.cancel();
                }
                // Validation runs after either end changes, so a fetch can start as soon as the
                // second time is confirmed.
                getHealthLog();
                break;
        }
    }

    /**
     * Checks run in order: equal times, an end after the current moment, an end before the start,
     * then a span over THREE_DAY; only the first failing check shows a message. Example: 09:00 to
     * 12:00 three days later spans 259,200,000 + 10,800,000 ms and is rejected, while exactly
     * three days passes because the comparison is strict.
     */
    private void getHealthLog() {
        if (startTime.getTimeInMillis() == endTime.getTimeInMillis()) {
            toast.setText(getString(R.string.tv_event_manage_log_list_start_time_must_less_than_end_time));
            toast.show();
        } else if (endTime.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
            toast.setText(getString(R.string.tv_event_manage_log_list_end_time_cannot_over_now));
            toast.show();
        } else if (endTime.getTimeInMillis() < startTime.getTimeInMillis()) {
            toast.setText(getString(R.string.tv_event_manage_log_list_end_time_must_more_start_time));
            toast.show();
        }  else if (THREE_DAY < (endTime.getTimeInMillis() - startTime.getTimeInMillis())) {
            toast.setText("時間範圍必須小於3天");
            toast.show();
        } else if (!getString(R.string.tv_event_summary_start_time).equals(buttonStartTime.getText())
                && !getString(R.string.tv_event_summary_end_time).equals(buttonEndTime.getText())){
            // Reached only when neither button's text equals its placeholder string, which the
            // submit handler replaces with a formatted time.
            Long startMillis = startTime.getTimeInMillis();
            Long endMillis = endTime.getTimeInMillis();
            // A new thread is started for every valid submit. Only the most recently started
            // fetch may update healthValueVO.
            latestFetch = new GetData(startMillis, endMillis, type, runnable);
            latestFetch.start();
        }
    }

    /**
     * Background fetch. On the UI thread it stores the parsed result into the outer fragment's
     * healthValueVO and runs the refresh runnable, but only if it is still the latest fetch.
     */
    private class GetData extends Thread {
        private Long startTime;
        private Long endTime;
        private ApiRequestManager apiRequestManager;
        private Runnable runnable;
        private String setType;

        public GetData(Long startTime, Long endTime, String type, Runnable runnable) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.setType = type;
            this.runnable = runnable;
            // Each thread builds its own request manager for the GET_HEALTH_INFO endpoint.
            apiRequestManager = new ApiRequestManager(ApiRequestManager.ApiRequestUrl.GET_HEALTH_INFO);
        }

        @Override
        public void run() {
            super.run();
            // Blocking network call on this worker thread; the group id is read from DataManager
            // when the thread runs, not when it was created.
            Response response = apiRequestManager.getHealthInfo(String.valueOf(DataManager.getInstance().getSelectGroup().getGroup_id()), startTime, endTime, setType);
            HealthValueVO result = null;
            if (response != null) {
                try {
                    // A body that is not valid JSON makes Gson throw a JsonParseException, which
                    // is caught below.
                    String content = response.body().string();
                    Gson gson = new Gson();
                    // A null response, an I/O failure or a parse failure all leave result null,
                    // and that null is still posted, so healthValueVO is cleared for the latest
                    // fetch.
                    result = gson.fromJson(content, HealthValueVO.class);
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                }
            }
            final HealthValueVO fetched = result;
            // When the fragment is no longer attached, getActivity() is null and the result is
            // dropped without touching the UI.
            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A newer submit has replaced latestFetch, so this older result is discarded
                    // and a slow earlier request cannot overwrite newer rows.
                    if (latestFetch != GetData.this) return;
                    healthValueVO = fetched;
                    runnable.run();
                }
            });
        }
    }
}
