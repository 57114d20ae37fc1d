/*
 * Detail screen for a controller device. onActivityCreated builds the header, footer, a one-page
 * pager, a power switch and a confirmation dialog, in that order. When the IO type attribute is
 * "2", the pager gives way to a power switch, and tapping it asks for confirmation. Submit sends
 * an IO control request that flips the stored IO value; on success the new value is written back
 * into the attribute list and the switch is redrawn, and on failure the same dialog shows the
 * error. getDeviceInfo runs on each resume and reloads a filtered attribute list into the pager
 * adapter.
 */
package com.selrorex.ems.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.ControlDeviceDialogContainer;
import com.selrorex.ems.activity.device.detail.DetailHolder;
import com.selrorex.ems.activity.device.detail.DetailPageAdapter;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.UtilText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailControllerFragment extends DetailBaseFragment {

    /**
     * Attribute ids for the IO pin number, IO type and IO value. The default values below are
     * returned when an attribute is missing or empty.
     */
    private static final String ATTRIBUTE_ID_IO_PIN_NO = "100100";
    private static final String ATTRIBUTE_ID_IO_TYPE = "100200";
    private static final String ATTRIBUTE_ID_IO_VALUE = "100300";

    private static final String ATTRIBUTE_IO_PIN_NO_DEF_VALUE = "0";
    private static final String ATTRIBUTE_IO_TYPE_DEF_VALUE = "-1";
    private static final String ATTRIBUTE_IO_VALUE_DEF_VALUE = "-1";

    private TextView mLabelTextView = null;

    private RelativeLayout mControlPowerLayout = null;
    private ImageView mSwitchPowerImageView = null;

    private Map<String, String> mAttributeValues = new HashMap<>();

    public static DetailControllerFragment newInstance() {
        return new DetailControllerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_detail_controller, container, false);
        mViewHolder = new DetailHolder(mRootView);

        mLabelTextView = mRootView.findViewById(R.id.detail_light_label_text);
        mControlPowerLayout = mRootView.findViewById(R.id.detail_control_power_layout);
        mSwitchPowerImageView = mRootView.findViewById(R.id.detail_control_power_image);
        mViewPager = mRootView.findViewById(R.id.pager);

        mAttributeValues.put(ATTRIBUTE_ID_IO_PIN_NO, getAttributeValue(ATTRIBUTE_ID_IO_PIN_NO, ATTRIBUTE_IO_PIN_NO_DEF_VALUE));
        mAttributeValues.put(ATTRIBUTE_ID_IO_TYPE, getAttributeValue(ATTRIBUTE_ID_IO_TYPE, ATTRIBUTE_IO_TYPE_DEF_VALUE));
        mAttributeValues.put(ATTRIBUTE_ID_IO_VALUE, getAttributeValue(ATTRIBUTE_ID_IO_VALUE, ATTRIBUTE_IO_VALUE_DEF_VALUE));

        // Hidden until initSwitchPower finds IO type "2".
        mControlPowerLayout.setVisibility(View.GONE);
        mViewHolder.getTxtDeviceName().setText(mDeviceName);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: initViewPager creates mPageAdapter, which getDeviceInfo's onComplete
        // updates, and onResume runs after this method, so the adapter exists by then. The dialog
        // is built before any tap on the switch can open it.
        initHeader(mRootView);
        initFooterButtons(mRootView);
        initViewPager(mRootView);
        initSwitchPower();
        initControlDialog();
    }

    @Override
    public void onClick(View view) {
        // Footer clicks are handled by the base class; the ids below belong to the dialog and the
        // switch.
        super.onClick(view);

        int id = view.getId();
        String ioValueMessage = "確定關閉 ?";

        switch (id) {
            case R.id.btnSubmit:
                String message = mDialogContainer.getTxtMessageTitle().getText().toString();
                boolean isOff = message.equals(ioValueMessage);
                // postControlIO picks the new state from the stored IO value itself, not from the
                // dialog title.
                postControlIO(mDeviceId);
                mDialog.dismiss();
                break;

            case R.id.btnCancel:
                mDialog.dismiss();
                break;

            case R.id.detail_control_power_image:
                mDialogContainer.setType(true);
                // A missing IO value defaults to "1" here, so the prompt asks to turn off: value
                // "1" shows "確定關閉 ?" and anything else shows "確定開啟 ?". postControlIO turns a
                // missing value ("-1") into a request for "0", which matches this prompt.
                String ioValue = getAttributeValue(ATTRIBUTE_ID_IO_VALUE, "1");
                ioValue = ioValue.equals("1") ? ioValueMessage : "確定開啟 ?";
                mDialogContainer.getTxtMessageTitle().setText(ioValue);
                mDialogContainer.getBtnCancel().setText(R.string.setting_activity_logout_confirmed_cancel);
                mDialog.show();
                break;
        }
    }

    @Override
    protected void initHeader(View view) {
        super.initHeader(view);

        // "-" marks a missing or empty display attribute and is shown alone, without a unit.
        String onlyAttributeValue = getAttributeValue(mOnlyAttributeId, "-");

        mViewHolder.getTxtDeviceInfo().setVisibility(View.VISIBLE);
        // A connection status of "0" shows "-" no matter what the attribute holds; otherwise the
        // text is the unit, a space, then the value text.
        if (mAttributeValue100900.equals("0")) {
            mViewHolder.getTxtDeviceInfo().setText("-");

        } else {
            String valueText = UtilText.getAttributeValueText(mActivity, mDeviceExtType, mOnlyAttributeId, onlyAttributeValue);
            String unitText = UtilText.getAttributeUnit(mActivity, mDeviceExtType, mOnlyAttributeId);
            String valueString = String.format("%s %s", unitText, valueText);
            valueString = !onlyAttributeValue.equals("-") ? valueString : onlyAttributeValue;
            mViewHolder.getTxtDeviceInfo().setText(valueString);
        }
    }

    @Override
    protected void showInfoChart() {

    }

    @Override
    protected void initViewPager(View view) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        List<View> pageViews = new ArrayList<>();

        // The page takes its layout parameters from mViewPager but is not attached to it; the
        // adapter attaches it.
        View parent = inflater.inflate(R.layout.include_detail_information, mViewPager, false);
        pageViews.add(parent);

        // The adapter keeps the device information response, and getDeviceInfo later passes the
        // refreshed response to it through update.
        mPageAdapter = new DetailPageAdapter(mActivity, pageViews, mDeviceInfoResponse, DataManager.getInstance().getSelectGroup());
        mViewPager.setAdapter(mPageAdapter);
    }

    @Override
    protected void initControlDialog() {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_device_control);

        // Makes the dialog full width and only as tall as its content; this is done after
        // setContentView.
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        mDialogContainer = new ControlDeviceDialogContainer(mDialog);
        mDialogContainer.setOnClickListener(this);
    }

    /**
     * Both views are hidden first, so calling this again after a successful toggle starts from the
     * same state. Only IO type "2" shows the switch and hides the pager and select bar. When the
     * connection status is "0" the switch is disabled and its activated state is left as it was;
     * otherwise it is activated exactly when the IO value is "1".
     */
    private void initSwitchPower() {
        String ioType = getAttributeValue(ATTRIBUTE_ID_IO_TYPE, ATTRIBUTE_IO_TYPE_DEF_VALUE);

        mLabelTextView.setVisibility(View.GONE);
        mControlPowerLayout.setVisibility(View.GONE);

        if (ioType.equals("2")) {
            String ioValue = getAttributeValue(ATTRIBUTE_ID_IO_VALUE, ATTRIBUTE_IO_VALUE_DEF_VALUE);
            boolean isActivated = ioValue.equals("1");

            mViewPager.setVisibility(View.GONE);
            mViewHolder.getLayoutSelectBar().setVisibility(View.GONE);
            mLabelTextView.setText(mActivity.getString(R.string.detail_light_label_text_power_switch));

            mLabelTextView.setVisibility(View.VISIBLE);
            mControlPowerLayout.setVisibility(View.VISIBLE);

            if (mAttributeValue100900.equals("0")) {
                mSwitchPowerImageView.setEnabled(false);

            } else {
                mSwitchPowerImageView.setActivated(isActivated);
            }

            mSwitchPowerImageView.setOnClickListener(this);
        }
    }

    @Override
    protected void getDeviceInfo() {
        String commCategory = mDeviceInfo.category.getCommCategory();
        // The attribute ids allowed on this detail screen; the filter below compares each
        // attribute's numeric id written as a string against them.
        String[] selectAttributeArray = DeviceManager.getInstance(mActivity).getDetailAttributes(mDeviceCategory, mDeviceExtType);
        List<String> attributeList = Arrays.asList(selectAttributeArray);

        // Replaces mAttributeList with only the attributes listed for this category and extension
        // type. On error, the previous list is kept, because the new one replaces it only on
        // completion.
        CommonAPIManager.getInstance().getDeviceInfo(commCategory, mDeviceId, "")
                .flatMap(response -> Observable.fromIterable(response.data.attributes))
                .filter(attribute -> {
                    return attributeList.contains(String.valueOf(attribute.attribute));
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceDTO.Attribute>() {
                    // Created fresh in onSubscribe, so each request starts with an empty list.
                    private ArrayList<DeviceDTO.Attribute> mLoadedList = null;

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        mProgressBar.show();
                        mDisposable = disposable;
                        mLoadedList = new ArrayList<>();
                    }

                    @Override
                    public void onNext(DeviceDTO.Attribute value) {
                        mLoadedList.add(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressBar.hide();
                        e.printStackTrace();
                        Toast.makeText(mActivity, "取得裝置資訊失敗", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        mProgressBar.hide();
                        // Later getAttributeValue calls read this new list. Only the pager adapter
                        // is refreshed here; the header and the power switch keep the values they
                        // drew earlier.
                        mAttributeList = mLoadedList;
                        mDeviceInfoResponse.setAttributeList(mAttributeList);
                        mPageAdapter.update(mDeviceInfoResponse);
                    }
                });
    }

    private void postControlIO(String deviceId) {
        String ioPinNo = getAttributeValue(ATTRIBUTE_ID_IO_PIN_NO, ATTRIBUTE_IO_PIN_NO_DEF_VALUE);
        String ioValue = getAttributeValue(ATTRIBUTE_ID_IO_VALUE, ATTRIBUTE_IO_VALUE_DEF_VALUE);
        // Flips the state: "0" becomes "1", and any other value, including the default "-1",
        // becomes "0".
        ioValue = ioValue.equals("0") ? "1" : "0";

        // The anonymous observer below needs a variable that is not reassigned, because ioValue
        // was reassigned above.
        String finalIoValue = ioValue;

        CommonAPIManager.getInstance().putIOControl(deviceId, ioPinNo, ioValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>(mActivity) {
                    @Override
                    protected void onSuccess(BaseResponse response) {
                        // Example: a stored value "0" sends "1", then stores "1", and
                        // initSwitchPower shows the switch as activated.
                        setAttributeValue(ATTRIBUTE_ID_IO_VALUE, finalIoValue);
                        initSwitchPower();
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // The confirmation dialog is reused to show the failure; the explanation
                        // comes from getDisplayMessage.
                        mDialogContainer.setType(false);
                        mDialogContainer.getTxtMessageTitle().setText(String.format("裝置 [%s] 控制失敗", deviceId));
                        mDialogContainer.getTxtMessage().setText(getDisplayMessage(error));
                        mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                        mDialog.show();
                    }

                    @Override
                    public void onError(Throwable t) {
                        // BaseObserver's own error handling runs first, and then the dialog shows
                        // a generic failure message.
                        super.onError(t);
                        mDialogContainer.setType(false);
                        mDialogContainer.getTxtMessageTitle().setText(String.format("控制失敗 !!"));
                        mDialogContainer.getTxtMessage().setText(String.format("失敗代碼 "));
                        mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                        mDialog.show();
                    }
                });
    }

}
