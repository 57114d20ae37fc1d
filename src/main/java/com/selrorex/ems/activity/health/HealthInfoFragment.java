/*
 * Shows the operation or safety health index of the selected group: a score, a colored status and
 * a history list of abnormal records. The kind comes from the TYPE argument and is sent to the
 * server as the set type. onResume starts a background fetch, and a runnable applies the result on
 * the UI thread. That runnable also restarts a 60-second timer whose finish calls onResume again,
 * so the screen refreshes after each minute of waiting while the fragment lives. The timer and
 * progress bar are set in onActivityCreated, which must run before the first onResume.
 */
package com.selrorex.ems.activity.health;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.domain.HealthValueVO;
import com.selrorex.ems.findviews.ProgressBarMain;
import com.selrorex.ems.service.ApiRequestManager;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;

import okhttp3.Response;

public class HealthInfoFragment extends BaseHealthFragment {

    /**
     * Argument key for the kind. RUNNING and SECURITY are its values and are passed unchanged as
     * the request's set type.
     */
    public static final String TYPE = "TYPE";
    public static final String RUNNING = "0";
    public static final String SECURITY = "1";

    private LinearLayoutManager layoutManager;
    private HealthAdapter healthAdapter;
    private HealthValueVO healthValueVO;
    private DividerItemDecoration dividerItemDecoration;
    private ProgressBarMain progressBarMain;
    private CountDownTimer countDownTimer;

    private TextView txtTitle;// toolbar的title
    private TextView mainTitle, secondTitle, result, status;
    private String type;
    /**
     * Set in onDestroy so that a fetch finishing afterwards neither touches views nor restarts the
     * timer.
     */
    private boolean destroyed;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default only; onCreateView overwrites it from the arguments.
        type = RUNNING;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments must be present. If TYPE is missing the value is null, which is not RUNNING,
        // so the safety titles are shown.
        type = getArguments().getString(TYPE);
        mActivity = (AppCompatActivity) getActivity();
        View view = mRootView = inflater.inflate(
                R.layout.activity_health_info, container, false);
        initMenu(view);
        txtTitle = (TextView) mActivity.findViewById(R.id.tv_toolbar_title);
        mainTitle = (TextView) view.findViewById(R.id.mainTitle);
        secondTitle = (TextView) view.findViewById(R.id.secondTitle);
        result = (TextView) view.findViewById(R.id.result);
        status = (TextView) view.findViewById(R.id.status);
        RecyclerView ruleInfoList = (RecyclerView) view.findViewById(R.id.ruleInfoList);

        if (RUNNING.equals(type)) {
            txtTitle.setText(getString(R.string.infoOverview_operation));
            mainTitle.setText(getString(R.string.healthDetect_operationValue));
            secondTitle.setText(getString(R.string.healthDetect_diagnosticAbnormal));
        } else {
            txtTitle.setText(getString(R.string.infoOverview_safety));
            mainTitle.setText(getString(R.string.healthDetect_safetyValue));
            secondTitle.setText(getString(R.string.healthDetect_saftety));
        }

        healthAdapter = new HealthAdapter(mActivity.getLayoutInflater(), mActivity);
        layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        dividerItemDecoration = new DividerItemDecoration(mActivity, RecyclerView.VERTICAL);

        ruleInfoList.setLayoutManager(layoutManager);
        ruleInfoList.setAdapter(healthAdapter);
        ruleInfoList.addItemDecoration(dividerItemDecoration);

        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBarMain = mProgressBar;
        MainActivity ma = (MainActivity) mActivity;
        String name = getString(R.string.infoOverview_operation);
        if (!RUNNING.equals(type)) {
            name = getString(R.string.infoOverview_safety);
        }
        MainUIDto mainUIDto = new MainUIDto(
                Constants.ToolBarIconType.GROUP, name);
        // Pushes the toolbar icon type and title to the host MainActivity's layout observer on the
        // main thread.
        Observable.just(mainUIDto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ma.mLayoutObserver);
        // Runs for 60 s with a tick every 10 s. Ticks only log, and the finish triggers the next
        // fetch through onResume.
        countDownTimer = new CountDownTimer(60 * 1000, 10 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("YESY", String.valueOf(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                onResume();
            }
        };
    }

    public void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
        // The runnable hides the bar again once the result is applied.
        progressBarMain.show();
        new GetData(type, runnable).start();
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    public void onDestroy() {
        destroyed = true;
        // Stops a pending countdown so that no further fetch starts after destruction.
        countDownTimer.cancel();
        super.onDestroy();
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fetches on a background thread, then posts the runnable to the UI thread. A null response or
     * a read or parse failure leaves the previous healthValueVO in place.
     */
    private class GetData extends Thread {

        private Runnable runnable;
        private ApiRequestManager apiRequestManager;
        private String setType;

        public GetData(String setType, Runnable runnable) {
            this.setType = setType;
            this.runnable = runnable;
            apiRequestManager = new ApiRequestManager(ApiRequestManager.ApiRequestUrl.GET_HEALTH_INDEX);
        }

        @Override
        public void run() {
            super.run();
            Response response = apiRequestManager.getHealthIndex(String.valueOf(DataManager
                    .getInstance().getSelectGroup().getGroup_id()), setType);
            // healthValueVO is written here on the worker thread and read by the runnable on the
            // UI thread.
            if (response != null) {
                try {
                    String json = response.body().string();
                    healthValueVO = new Gson().fromJson(json, HealthValueVO.class);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }
            // With the fragment detached the runnable is not posted, so the timer is not restarted
            // and the refresh cycle ends.
            if (getActivity() != null) {
                getActivity().runOnUiThread(runnable);
            }

        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (destroyed) {
                return;
            }
            progressBarMain.hide();
            if (healthValueVO != null && healthValueVO.getData() != null) {

                // Any exception while applying the data, such as an unparsable color, is logged,
                // and the remaining updates in this block are skipped.
                try {
                    healthValueVO.getData().getIndex();
                    showStatus(healthValueVO.getData());
                    healthAdapter.setHistoryVOList(healthValueVO.getData().getHistory());
                    healthAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    Log.e("YESY", "[Exception]", ex);
                }

            }
            // Cancel followed by start restarts the full 60-second wait from now, also after a
            // failed or empty fetch.
            countDownTimer.cancel();
            countDownTimer.start();
        }
    };

    private void showStatus(final HealthValueVO.Data healthData) {
        // The index is rounded half up to two decimals and shown as a percentage, so 87.456
        // becomes "87.46 %". The same server color string tints both the score and the status
        // title.
        float scoreValue = new BigDecimal(healthData.getIndex()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        result.setText(String.format("%.2f",scoreValue) + " %");
        result.setTextColor(Color.parseColor(healthData.getColor()));
        status.setTextColor(Color.parseColor(healthData.getColor()));
        status.setText(healthData.getTitle());
    }
}
