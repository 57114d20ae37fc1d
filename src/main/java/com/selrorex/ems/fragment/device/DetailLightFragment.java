/*
 * Shows a light device's detail page with a power switch and a vertical dimming slider; each
 * control stays hidden until the device's attributes hold a usable value for it. onActivityCreated
 * builds the header, slider, switch and one shared Dialog, and getDeviceInfo reloads the
 * attributes and runs the slider and switch setup again when the load completes. The shared Dialog
 * serves both as the confirm prompt for toggling power and as the error alert, and onClick tells
 * the submit case apart by the title text set when the prompt opened. Results of control calls are
 * written back with setAttributeValue, so later reads of the same attribute see the new state.
 * When mAttributeValue100900 is "0", both controls are disabled and dimming shows as 0.
 */
package com.selrorex.ems.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.ControlDeviceDialogContainer;
import com.selrorex.ems.activity.device.detail.DetailHolder;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.view.VerticalSeekBar;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DetailLightFragment extends DetailBaseFragment {

    private VerticalSeekBar mVerticalSeekBar = null;
    private TextView mLabelTextView = null;

    private RelativeLayout mControlPowerLayout = null;
    private RelativeLayout mLightDimmingLayout = null;
    private ImageView mLightIconImageView = null;
    private ImageView mSwitchPowerImageView = null;

    /**
     * Factor between slider steps and device dimming values: a stored value of 73 becomes
     * round(7.3) = 7 on the slider, and releasing the slider at 7 posts 70.
     */
    private static final int LIGHT_DIMMING_SCALE = 10;
    private static final String ATTRIBUTE_ID_LIGHT_SWITCH = "101000";
    private static final String ATTRIBUTE_ID_LIGHT_DIMMING = "100800";

    public static DetailLightFragment newInstance() {
        DetailLightFragment fragment = new DetailLightFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_detail_light, container, false);

        mViewHolder = new DetailHolder(mRootView);
        mViewHolder.getTxtDeviceName().setText(mDeviceName);

        mVerticalSeekBar = mRootView.findViewById(R.id.detail_light_vertical_seek_bar);
        mLabelTextView = mRootView.findViewById(R.id.detail_light_label_text);

        mControlPowerLayout = mRootView.findViewById(R.id.detail_control_power_layout);
        mLightDimmingLayout = mRootView.findViewById(R.id.detail_light_control_light_dimming_layout);
        mLightIconImageView = mRootView.findViewById(R.id.detail_light_icon_image);
        mSwitchPowerImageView = mRootView.findViewById(R.id.detail_control_power_image);

        // 隱藏所有控制選項。
        mControlPowerLayout.setVisibility(View.GONE);
        // Each control is made visible again only by initVerticalSeekBar or initSwitchPower, and
        // only when its attribute has a real value.
        mLightDimmingLayout.setVisibility(View.GONE);

        mViewHolder.getTxtDeviceName().setText(mDeviceName);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeader(mRootView);
        initFooterButtons(mRootView);
        // Both setup methods read the attribute list and attach listeners. initControlDialog must
        // have run before any click reaches onClick, which uses mDialog and mDialogContainer.
        initVerticalSeekBar();
        initSwitchPower();
        initControlDialog();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btnCancel:
                mDialog.dismiss();
                break;
            case R.id.btnSubmit:
                // The on/off choice is read back from the prompt title set in the power-image case
                // below. The turn-off text sends 0, and any other title, such as the turn-on
                // prompt, sends 1.
                boolean isPowerTurnOff = mDialogContainer.getTxtMessageTitle().getText().equals("確定關閉 ?");
                int lightPowerValue = isPowerTurnOff ? 0 : 1;

                postSwitchLight(lightPowerValue);
                mDialog.dismiss();

                break;
            case R.id.detail_control_power_image:
                // 設定 Alert Dialog type 為 Confirm.
                mDialogContainer.setType(true);

                // A missing switch attribute counts as "1", so the prompt then offers to turn the
                // light off. With a stored "0", isPowerTurnOn is false, the inversion makes it
                // true, and the title becomes the turn-on prompt.
                String lightPowerAttributeValue = getAttributeValue(ATTRIBUTE_ID_LIGHT_SWITCH, "1");
                boolean isPowerTurnOn = lightPowerAttributeValue.equals("1");
                String alertState = "";

                // 反轉，提示要切換成的燈光狀態。
                isPowerTurnOn = !isPowerTurnOn;

                if (isPowerTurnOn) {
                    alertState = "確定開啟 ?";
                } else {
                    alertState = "確定關閉 ?";
                }

                mDialogContainer.getTxtMessageTitle().setText(alertState);
                mDialogContainer.getBtnCancel().setText(R.string.setting_activity_logout_confirmed_cancel);

                mDialog.show();
                break;
        }
    }

    @Override
    protected void initHeader(View rootView) {
        super.initHeader(rootView);
        mViewHolder.getTxtDeviceInfo().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViewPager(View rootView) {

    }

    @Override
    protected void showInfoChart() {

    }

    @Override
    protected void initControlDialog() {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_device_control);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mDialogContainer = new ControlDeviceDialogContainer(mDialog);
        mDialogContainer.setOnClickListener(this);
    }

    private void initVerticalSeekBar() {
        // hasAttribute and a non-empty value must both hold before the dimming layout is shown; a
        // literal "null" string counts as no value.
        boolean hasDimmingAttribute = hasAttribute(ATTRIBUTE_ID_LIGHT_DIMMING);
        String lightDimmingValue = getAttributeValue(ATTRIBUTE_ID_LIGHT_DIMMING, "");

        // 裝置狀態為 0 時停用調光。
        if (mAttributeValue100900.equals("0")) {
            // 不可調光拖曳
            mVerticalSeekBar.setEnabled(false);
            // 色調降低
            mVerticalSeekBar.setAlpha(0.5f);
            mLightIconImageView.setAlpha(0.5f);
        }

        // When both the dimming and switch attributes are present, initSwitchPower runs
        // afterwards, so the label ends with the power-switch text.
        if (hasDimmingAttribute && !lightDimmingValue.equals("") && !lightDimmingValue.equals("null")) {
            mLabelTextView.setText(mActivity.getString(R.string.detail_light_label_text_light_dimming));
            // Positions 0 to 10 times LIGHT_DIMMING_SCALE cover device values 0 to 100.
            mVerticalSeekBar.setMax(10);
            mLightDimmingLayout.setVisibility(View.VISIBLE);
        }

        mVerticalSeekBar.setOnValueChangeListener(new VerticalSeekBar.OnValueChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar verticalSeekBar, int value) {

                // Icon bands by slider position: 0 gives icon 0, 1 to 4 icon 1, 5 to 7 icon 2, and
                // 8 to 10 icon 3.
                if (value == 0) {
                    mLightIconImageView.setImageResource(R.drawable.icon_light_dimming_0);
                } else if (value > 7) {
                    mLightIconImageView.setImageResource(R.drawable.icon_light_dimming_3);
                } else if (value > 4) {
                    mLightIconImageView.setImageResource(R.drawable.icon_light_dimming_2);
                } else {
                    mLightIconImageView.setImageResource(R.drawable.icon_light_dimming_1);
                }
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar) {
                // Empty block
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar, int value) {

                // Only the release posts a command, so dragging sends one request. For example, a
                // release at position 6 posts 60.
                int deviceSettingValue = value * LIGHT_DIMMING_SCALE;
                postLightDimming(deviceSettingValue);
            }
        });

        // An empty or non-numeric value makes Float.valueOf throw, which is caught and leaves 0.
        // The finally block still applies the status override and always sets the progress, so
        // setting the progress also picks the icon through the listener, if the seek bar calls it.
        int dimmingValue = 0;
        try {
            dimmingValue = Math.round(Float.valueOf(lightDimmingValue) / LIGHT_DIMMING_SCALE);
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        } finally {
            if (mAttributeValue100900.equals("0")) {
                dimmingValue = 0;
            }

            mVerticalSeekBar.setProgress(dimmingValue);
        }
    }

    private void initSwitchPower() {
        boolean hasSwitchAttribute = hasAttribute(ATTRIBUTE_ID_LIGHT_SWITCH);
        String switchPowerValue = getAttributeValue(ATTRIBUTE_ID_LIGHT_SWITCH, "");

        // Only the exact string "1" counts as on. An empty or missing value shows as off.
        boolean isDeviceEnabled = switchPowerValue.equals("1");

        // When the status is "0", the image is disabled and its activated state is left as it was.
        if (mAttributeValue100900.equals("0")) {
            mSwitchPowerImageView.setEnabled(false);
        } else {
            mSwitchPowerImageView.setActivated(isDeviceEnabled);
        }

        if (hasSwitchAttribute && !switchPowerValue.equals("") && !switchPowerValue.equals("null")) {
            mLabelTextView.setText(mActivity.getString(R.string.detail_light_label_text_power_switch));
            mControlPowerLayout.setVisibility(View.VISIBLE);
        }

        // Taps go to onClick under detail_control_power_image, which opens the confirm prompt.
        mSwitchPowerImageView.setOnClickListener(this);
    }

    @Override
    protected void getDeviceInfo() {

        String commAttribute = mDeviceInfo.category.getCommCategory();

        // Attribute ids this category and ext type show on the detail page. Server attributes
        // whose id, as a string, is not in this list are dropped.
        List<String> hasAttrList = Arrays.asList(DeviceManager.getInstance(mActivity).getDetailAttributes(mDeviceCategory, mDeviceExtType));

        // The response's attribute list is flattened into single items and filtered. Callbacks are
        // moved to the main thread because they touch views and the progress bar.
        CommonAPIManager.getInstance().getDeviceInfo(commAttribute, mDeviceId, "")
                .flatMap(commDeviceInfoResponse -> Observable.fromIterable(commDeviceInfoResponse.data.attributes))
                .filter(attribute -> hasAttrList.contains(String.valueOf(attribute.attribute)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceDTO.Attribute>() {
                    private ArrayList<DeviceDTO.Attribute> mLoadedList = null;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mProgressBar.show();
                        mDisposable = d;
                        // A new list is started on each subscription, so a reload never mixes in
                        // attributes from an earlier response.
                        mLoadedList = new ArrayList<>();
                    }

                    @Override
                    public void onNext(DeviceDTO.Attribute attribute) {
                        mLoadedList.add(attribute);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error mAttributeList keeps its earlier contents, since it is only
                        // replaced in onComplete.
                        mProgressBar.hide();
                        e.printStackTrace();
                        showAlertMessage("讀取失敗 !!", e.getLocalizedMessage());
                    }

                    @Override
                    public void onComplete() {
                        mProgressBar.hide();
                        // The new list is published and the controls are set up again from it; the
                        // seek bar and switch listeners are set a second time.
                        mAttributeList = mLoadedList;
                        mDeviceInfoResponse.setAttributeList(mAttributeList);
                        initVerticalSeekBar();
                        initSwitchPower();
                    }
                });
    }

    /**
     * Puts the shared Dialog into alert mode with setType(false), so later submits from the power
     * prompt depend on setType(true) being set again in onClick.
     */
    private void showAlertMessage(String title, String message) {
        mDialogContainer.setType(false);
        mDialogContainer.getTxtMessageTitle().setText(title);
        mDialogContainer.getTxtMessage().setText(message);
        mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);

        mDialog.show();
    }

    /**
     * Sends a dimming value already scaled to device units. On success the value is stored so
     * restoreDimmingProgress and later reads use it. On failure or error the slider snaps back to
     * the last stored value.
     */
    private void postLightDimming(int deviceSettingValue) {
        String gatewayID = mDeviceInfo.gatewayId;
        String deviceId = mDeviceInfo.deviceId;
        String manufactureID = mDeviceInfo.manuCode;
        String deviceExtType = mDeviceInfo.deviceExtType;
        String deviceValue = String.valueOf(deviceSettingValue);

        this.mProgressBar.show();

        CommonAPIManager.getInstance().getDimmingControl(gatewayID, deviceId, manufactureID, deviceExtType, deviceValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse response) {
                        mProgressBar.hide();
                        setAttributeValue(ATTRIBUTE_ID_LIGHT_DIMMING, deviceValue);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        mProgressBar.hide();
                        restoreDimmingProgress();
                        String failedTitle = String.format("裝置 [%s] 控制失敗", deviceId);
                        String message = getDisplayMessage(error);
                        showAlertMessage(failedTitle, message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressBar.hide();
                        String message = e.getLocalizedMessage();
                        restoreDimmingProgress();
                        showAlertMessage("控制失敗 !!", message);
                    }
                });
    }

    /**
     * Uses the same rounding as initVerticalSeekBar. For example, a stored "45" gives round(4.5) =
     * 5, and an unparsable value or a status of "0" gives 0.
     */
    private void restoreDimmingProgress() {
        int dimmingValue = 0;
        try {
            dimmingValue = Math.round(Float.valueOf(getAttributeValue(ATTRIBUTE_ID_LIGHT_DIMMING, "")) / LIGHT_DIMMING_SCALE);
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
        if (mAttributeValue100900.equals("0")) {
            dimmingValue = 0;
        }
        mVerticalSeekBar.setProgress(dimmingValue);
    }

    /**
     * Sends 0 or 1 to switch the light. Only on success is the value stored and the header and
     * switch refreshed. Failure needs no rollback, because the switch's activated state changes
     * only through initSwitchPower.
     */
    private void postSwitchLight(int deviceSettingValue) {
        String gatewayID = mDeviceInfo.gatewayId;
        String deviceId = mDeviceInfo.deviceId;
        String manufactureID = mDeviceInfo.manuCode;
        String deviceExtType = mDeviceInfo.deviceExtType;
        String deviceValue = String.valueOf(deviceSettingValue);

        mProgressBar.show();

        CommonAPIManager.getInstance().getSwitchControl(gatewayID, deviceId, manufactureID, deviceExtType, deviceValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    protected void onSuccess(BaseResponse response) {
                        mProgressBar.hide();
                        setAttributeValue(ATTRIBUTE_ID_LIGHT_SWITCH, deviceValue);
                        initHeader(mRootView);
                        initSwitchPower();
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        mProgressBar.hide();
                        String failedTitle = String.format("裝置 [%s] 控制失敗", deviceId);
                        String message = getDisplayMessage(error);
                        showAlertMessage(failedTitle, message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressBar.hide();
                        String message = e.getLocalizedMessage();
                        showAlertMessage("控制失敗 !!", message);
                    }
                });

    }
}
