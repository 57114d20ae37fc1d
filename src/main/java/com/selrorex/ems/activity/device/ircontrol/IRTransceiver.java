package com.selrorex.ems.activity.device.ircontrol;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.ir.IRStudyOverviewPanelActivity;
import com.selrorex.ems.data.dao.IRTransceiverDAO;
import com.selrorex.ems.data.dto.AirControlDto;
import com.selrorex.ems.http.response.DeviceInfoResponse;

/**
 * Remote of an IR transceiver, shown in a dialog. The transceiver drives several IR devices, each
 * with its own block of 18 IR ids; there is one tab per device (six for ext type "362", two for the
 * others, as on the IR schedule screen). A tab's page holds the device's air-conditioner buttons
 * (IRTransceiverContent) above its eight custom keys (IRTransceiverCustomize). Learned buttons send
 * their IR code, unlearned ones open the learning page. A page is built, and its learned list
 * fetched, the first time its tab is opened. The dialog's learning button opens the IR learning
 * overview for this transceiver. Like its siblings it is an Activity only built with new.
 */
public class IRTransceiver extends Activity {

    private static final String EXT_TYPE_MULTI_DEVICE = "362";
    private static final int MULTI_DEVICE_COUNT = 6;
    private static final int DEVICE_COUNT = 2;

    /**
     * Saved state of an IR device that has never been used from this phone: power off, auto mode,
     * auto fan, 26 °C. IRTransceiverContent shows it and updates it after each command.
     */
    private static final int DEFAULT_POWER = 0;
    private static final int DEFAULT_MODE = 1;
    private static final int DEFAULT_FAN = 1;
    private static final int DEFAULT_TEMPERATURE = 26;

    private Activity mActivity;
    private Display mDisplay;
    private String mDevId;
    private int mIrDeviceCount;

    private AlertDialog mDialog;
    private FrameLayout mPageLayout;
    private SparseArray<View> mPageViews = new SparseArray<>();

    public IRTransceiver(Activity activity, DeviceInfoResponse deviceInfoResponse, Display display) {
        mActivity = activity;
        mDisplay = display;
        mDevId = deviceInfoResponse.getDeviceInfo().getDeviceId();
        mIrDeviceCount = EXT_TYPE_MULTI_DEVICE.equals(deviceInfoResponse.getDeviceInfo().getDeviceExtType())
                ? MULTI_DEVICE_COUNT : DEVICE_COUNT;

        initSavedState();
        initDialog();
    }

    public void show() {
        mDialog.show();
    }

    /**
     * IRTransceiverContent reads the saved state of its IR device and needs a row to exist, so a
     * default row is stored for each device that has none yet.
     */
    private void initSavedState() {
        IRTransceiverDAO airDao = new IRTransceiverDAO(mActivity);
        for (int irDeviceNumber = 1; irDeviceNumber <= mIrDeviceCount; irDeviceNumber++) {
            if (!airDao.checkInsertByDeviceIdAndIRId(mDevId, irDeviceNumber)) {
                airDao.insert(new AirControlDto(mDevId, irDeviceNumber, DEFAULT_POWER, DEFAULT_MODE, DEFAULT_FAN, DEFAULT_TEMPERATURE));
            }
        }
    }

    private void initDialog() {
        TabLayout tabLayout = new TabLayout(mActivity);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int irDeviceNumber = 1; irDeviceNumber <= mIrDeviceCount; irDeviceNumber++) {
            tabLayout.addTab(tabLayout.newTab().setText(String.valueOf(irDeviceNumber)), false);
        }

        mPageLayout = new FrameLayout(mActivity);
        ScrollView scrollView = new ScrollView(mActivity);
        scrollView.addView(mPageLayout);

        LinearLayout rootLayout = new LinearLayout(mActivity);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage(tab.getPosition() + 1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The first device's page is open when the dialog shows.
        tabLayout.selectTab(tabLayout.getTabAt(0));

        mDialog = new AlertDialog.Builder(mActivity)
                .setView(rootLayout)
                .setNeutralButton(R.string.ir_transceiver_learn, (dialog, which) -> mActivity.startActivity(
                        new Intent(mActivity, IRStudyOverviewPanelActivity.class)
                                .putExtra("ir_device_count", mIrDeviceCount)
                                .putExtra("dev_id", mDevId)))
                .create();
    }

    private void showPage(int irDeviceNumber) {
        View pageView = mPageViews.get(irDeviceNumber);
        if (pageView == null) {
            LinearLayout pageLayout = new LinearLayout(mActivity);
            pageLayout.setOrientation(LinearLayout.VERTICAL);
            pageLayout.addView(new IRTransceiverContent(mActivity, mDisplay, mDevId, irDeviceNumber).getView());
            pageLayout.addView(new IRTransceiverCustomize(mActivity, mDisplay, mDevId, irDeviceNumber).getView());
            pageView = pageLayout;
            mPageViews.put(irDeviceNumber, pageView);
        }
        mPageLayout.removeAllViews();
        mPageLayout.addView(pageView);
    }
}
