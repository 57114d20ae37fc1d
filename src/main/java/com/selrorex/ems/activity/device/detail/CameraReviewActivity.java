/*
 * Although it extends BaseFragment, this class shows a camera device's live MJPEG view in the
 * shared device-detail layout. onCreateView builds a one-page pager around the camera item.
 * onActivityCreated fills the header and the host toolbar from the device info held by
 * DataManager. onResume rebuilds CameraInfo and decrypts attribute 600300 into a username and
 * password before starting the stream, and onPause stops it. Tapping the view opens
 * IPCameraDetailActivity with an RTSP address built from the same settings.
 */
package com.selrorex.ems.activity.device.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.util.IpCamUtils;
import com.selrorex.ems.util.SecurityUtils;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.util.js.interfaces.JsCallback;
import com.selrorex.ems.view.mjpeg.MjpegInputStream;

import io.reactivex.functions.Consumer;

public class CameraReviewActivity extends BaseFragment implements View.OnClickListener {
    private ViewPager viewPager;
    private DetailHolder detailHolder;
    private CameraPageAdapter cameraPageAdapter;
    private DeviceInfoResponse mDeviceInfoResponse;
    private int width;
    private CameraInfo cameraInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_detail, container, false);
        detailHolder = new DetailHolder(mRootView);
        // The shared layout's control button is hidden with INVISIBLE, so it still keeps its
        // space.
        detailHolder.getBtnControl().setVisibility(View.INVISIBLE);

        viewPager = mRootView.findViewById(R.id.pager);
        // The item is inflated against the pager to get layout params but is not attached;
        // CameraPageAdapter adds it in instantiateItem.
        View item = inflater.inflate(R.layout.item_camera_review, viewPager, false);

        cameraPageAdapter = new CameraPageAdapter(width, item);
        // The click listener set next swaps only the first "http" in the base URL for "rtsp", so
        // "https" becomes "rtsps", and then appends ':' and the port. It reads cameraInfo, which
        // is assigned in onResume.
        viewPager.setAdapter(cameraPageAdapter);
        // A tap on the live view opens the camera's RTSP player.
        item.findViewById(R.id.ipCamView).setOnClickListener(v -> startActivity(new Intent(mActivity, IPCameraDetailActivity.class)
                .putExtra("rtspUrl", IpCamUtils.getIpCamUrl(cameraInfo).replaceFirst("http", "rtsp") + ":" + cameraInfo.getPort())));

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This local shadows the inherited field with a cast, so the host must be a MainActivity
        // or ClassCastException is thrown. Toolbar views are looked up in that activity, not in
        // this fragment's layout.
        MainActivity mActivity = (MainActivity) this.mActivity;
        DataManager dataManager = DataManager.getInstance();
        mDeviceInfoResponse = dataManager.getDeviceInformation();

        // Header
        UtilViews.setIcon(mActivity, detailHolder, mDeviceInfoResponse.getDeviceInfo().getDeviceCategory(), "1");
        DeviceInfoResponse resp = mDeviceInfoResponse;
        // The same name fills both the header and the toolbar title.
        String deviceName = DeviceUtils.getDeviceName(resp, resp.getAttributeList());
        detailHolder.getTxtDeviceName().setText(deviceName);
        detailHolder.getTxtDeviceInfo().setText("");

        // TopBar
        ImageView ivToolbarIcon = mActivity.findViewById(R.id.iv_toolbar_icon);
        ivToolbarIcon.setImageResource(R.drawable.animation_toolbar_return_icon);
        // onClick pops this fragment off the back stack.
        ivToolbarIcon.setOnClickListener(this);
        ((TextView) mActivity.findViewById(R.id.tv_toolbar_title)).setText(deviceName);
        ((ImageButton) mActivity.findViewById(R.id.btnShowFavorite)).setVisibility(View.INVISIBLE);
        ((ImageButton) mActivity.findViewById(R.id.iv_toolbar_menu)).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void updateActionBar() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // CameraInfo is rebuilt on every resume, after onPause has stopped the previous stream, so
        // the credentials are decrypted again and a new stream is opened each time.
        cameraInfo = new CameraInfo(mDeviceInfoResponse);

        for (DeviceDTO.Attribute attr : mDeviceInfoResponse.getAttributeList()) {
            switch (String.valueOf(attr.getAttribute())) {
                case "600300": // 連線資訊 (帳號:密碼)
                    // Attributes other than 600300 are skipped, and the stream starts only from
                    // this decrypt callback.
                    SecurityUtils.decryptByAES(
                            mActivity, new JsCallback() {
                                @Override
                                public void onResult(String jsonResult) {
                                    // Expects "username:password". Only the first colon splits, so
                                    // the password may contain ':'. With no colon at all, account[1]
                                    // throws and is caught below.
                                    String[] account = jsonResult.split(":", 2);
                                    try {
                                        cameraInfo.setIpCamUsername(account[0]);
                                        cameraInfo.setIpCamPassword(account[1]);

                                        // All four settings must be non-empty for the stream to
                                        // open. Otherwise nothing connects and nothing is shown,
                                        // as with a blank port from a device that lacks attribute
                                        // 620900.
                                        if (!TextUtils.isEmpty(cameraInfo.getIpCamLinkAddress()) && !TextUtils.isEmpty(cameraInfo.getIpCamUsername()) && !TextUtils.isEmpty(cameraInfo.getIpCamPassword()) && !TextUtils.isEmpty(cameraInfo.getPort())) {
                                            cameraPageAdapter.setCameraInfo(cameraInfo, connected, connectFail);
                                        }
                                    } catch (IndexOutOfBoundsException exception) {
                                        Log.e(LOG_TAG, "[decodeConnectionInfo][600300][IndexOutOfBoundsException] " + exception.getMessage());
                                    } catch (Exception exception) {
                                        // Anything else thrown here, including from setCameraInfo,
                                        // is caught, so a bad result is only logged.
                                        Log.e(LOG_TAG, "[decodeConnectionInfo][600300][Exception] " + exception.getMessage());
                                    }
                                }

                                @Override
                                public void onError(String responseCode) {
                                    // A decrypt failure is only logged, and the view is left
                                    // without a stream.
                                    Log.e(LOG_TAG, "[settingDataToView][600300][onError] " + responseCode);
                                }
                            },
                            attr.getValue().getValue(), // dataEncrypted
                            "YOUR_SECRET_KEY", // secretKey
                            "YOUR_IV_VALUE" // ivValue
                    );
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraPageAdapter.stopLoadStream();
    }

    @Override
    public void onClick(View v) {
        mActivity.getSupportFragmentManager().popBackStack();
    }

    /**
     * This does nothing; the adapter has already bound the stream to the view before calling it.
     */
    private Consumer<MjpegInputStream> connected = new Consumer<MjpegInputStream>() {
        @Override
        public void accept(MjpegInputStream mjpegInputStream) throws Exception {

        }
    };

    /**
     * This does nothing; the adapter has already logged the error.
     */
    private Consumer<Throwable> connectFail = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {

        }
    };
}
