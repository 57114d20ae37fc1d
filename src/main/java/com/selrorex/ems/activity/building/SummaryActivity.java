/*
 * Shows the selected group's maintenance schedule, its guide text, and two panels that open health
 * information. On every resume it shows the progress bar and requests the group's maintenance
 * list, passing today's local midnight as the next-inspection value. On reply, the JSON is parsed
 * into maintenanceVO. On both success and failure, the shared runnable is posted through mHandler;
 * it feeds the list to the adapter and hides the progress bar. Tapping the device or security
 * panel replaces the content area with a HealthInfoFragment whose TYPE argument is "0" or "1".
 */
package com.selrorex.ems.activity.building;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.health.HealthInfoFragment;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.domain.MaintenanceVO;
import com.selrorex.ems.findviews.ProgressBarMain;
import com.selrorex.ems.service.ApiCallback;
import com.selrorex.ems.service.ApiRequestManager;
import com.selrorex.ems.view.CustomItemDecoration;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.Call;

/**
 * Extends BaseFragment, which supplies mRootView, mActivity, mProgressBar and mHandler.
 */
public class SummaryActivity extends BaseFragment implements View.OnClickListener {

    private ProgressBarMain progressBarMain;
    private SummaryListItemAdapter summaryListItemAdapter;
    /**
     * Last parsed reply. The request callback writes it and runnable reads it; a failed request
     * leaves the previous value in place.
     */
    private MaintenanceVO maintenanceVO;

    /**
     * Posted for both outcomes, so every show() in getData is followed by a hide. If no reply has
     * parsed yet, the list is left untouched.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (maintenanceVO != null) {
                summaryListItemAdapter.setMaintenanceList(maintenanceVO.getMaintenance_list());
            }

            progressBarMain.hide();
        }
    };

    @Override
    protected void updateActionBar() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = mRootView = inflater.inflate(R.layout.activity_summary, container, false);

        RelativeLayout relativeLayoutDeviceInfo = (RelativeLayout) view.findViewById(R.id.layoutDeviceInfo);
        relativeLayoutDeviceInfo.setOnClickListener(this);
        // Every direct child gets the listener too, so a tap on txtDeviceInfo or btnDeviceInfo
        // reaches onClick and lands in the same case as the panel.
        for (int i = 0; i < relativeLayoutDeviceInfo.getChildCount(); ++i)
            relativeLayoutDeviceInfo.getChildAt(i).setOnClickListener(this);


        RelativeLayout relativeLayoutSecurityInfo = (RelativeLayout) view.findViewById(R.id.layoutSecurityInfo);
        relativeLayoutSecurityInfo.setOnClickListener(this);
        // The security panel and its direct children use the same routing.
        for (int i = 0; i < relativeLayoutSecurityInfo.getChildCount(); ++i)
            relativeLayoutSecurityInfo.getChildAt(i).setOnClickListener(this);


        RecyclerView listView = (RecyclerView) view.findViewById(R.id.list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new CustomItemDecoration(1, Color.parseColor("#6E6E6E")));

        summaryListItemAdapter = new SummaryListItemAdapter(inflater);
        listView.setAdapter(summaryListItemAdapter);


        TextView txtLink = (TextView) view.findViewById(R.id.txtLink);
        String guide = "N/A";
        // Falls back to "N/A" when the selected group has no guide text. The guide is parsed as
        // HTML, so its markup renders.
        if (!TextUtils.isEmpty(DataManager.getInstance().getSelectGroup().getGuide()))
            guide = DataManager.getInstance().getSelectGroup().getGuide();
        txtLink.setText(Html.fromHtml(guide));
        txtLink.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
        // LinkMovementMethod makes link spans in the text respond to taps.
        txtLink.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs before onResume, so progressBarMain is assigned before getData
        // first uses it.
        progressBarMain = mProgressBar;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is reloaded on every resume, so coming back from HealthInfoFragment fetches the
        // list again.
        getData();
    }

    @Override
    public void onClick(View v) {
        // A new fragment is created for each tap. The two cases differ only in the TYPE value.
        HealthInfoFragment healthInfoFragment = new HealthInfoFragment();
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.layoutDeviceInfo:
            case R.id.txtDeviceInfo:
            case R.id.btnDeviceInfo:
                bundle = new Bundle();
                bundle.putString("TYPE", "0");
                healthInfoFragment.setArguments(bundle);
                // The replace is committed without being added to the back stack.
                getFragmentManager().beginTransaction().replace(R.id.layoutContent, healthInfoFragment).commit();
                break;

            case R.id.layoutSecurityInfo:
            case R.id.txtSecurityInfo:
            case R.id.btnSecurityInfo:
                bundle = new Bundle();
                bundle.putString("TYPE", "1");
                healthInfoFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.layoutContent, healthInfoFragment).commit();
                break;
        }
    }

    private void getData() {
        // Without a selected group, no request is sent and the progress bar is never shown.
        if (null == DataManager.getInstance().getSelectGroup()) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        // Today 00:00, sent as epoch milliseconds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // This is midnight in the device's default time zone. For example, a call at 15:42 sends
        // the start of that same local day, so devices in different zones send different numbers
        // for the same date.
        String nextInspection = String.valueOf(calendar.getTimeInMillis());

        //设置回调接口
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(final String json) {
                // Gson maps the reply onto MaintenanceVO. All view work is left to the posted
                // runnable.
                maintenanceVO = new Gson().fromJson(json, MaintenanceVO.class);
                mHandler.post(runnable);
            }

            @Override
            public void onFail(Call call, IOException e) {

                // Failure still posts the runnable, so the progress bar is hidden and the list
                // keeps its previous rows.
                mHandler.post(runnable);
            }
        };

        // Shown before the request starts; the runnable hides it on either outcome.
        progressBarMain.show();

        // 调用GET_GROUP_MAINTENANCE_LIST请求
        ApiRequestManager requestManager = new ApiRequestManager(ApiRequestManager.ApiRequestUrl.GET_GROUP_MAINTENANCE_LIST);
        // The group id and the midnight timestamp are both sent as strings.
        requestManager.getGroupMaintenanceList(String.valueOf(DataManager.getInstance().getSelectGroup().getGroup_id()), nextInspection, callback);

    }
}
