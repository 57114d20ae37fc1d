/*
 * Shows the detail page of one air-conditioning device and sends its control commands. It has two
 * modes chosen by the device ext type: "232" counts as a remote, with a remote-control dialog, a
 * single info page and IR commands sent through putIRControl; every other type gets an attribute
 * list whose power switch sends putAcControl. onCreateView binds the views, and onActivityCreated
 * then builds the header, footer, pages and the shared confirmation dialog. getDeviceInfo reloads
 * the attributes and rebuilds the pages once the load completes. A successful AC command updates
 * the local attribute value and redraws the header and pages.
 */
package com.selrorex.ems.fragment.device;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.ControlDeviceDialogContainer;
import com.selrorex.ems.activity.device.detail.DetailHolder;
import com.selrorex.ems.activity.device.detail.DetailPageAdapter;
import com.selrorex.ems.activity.device.detail.DeviceStatisticsActivity;
import com.selrorex.ems.adapter.device.DetailAirCondAttrAdapter;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.database.AirConditionerSQLite;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.UtilText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 空調資訊頁
 */
public class DetailAirConditionerFragment extends DetailBaseFragment {
    // 遙控器電源開按鈕元件ID
    private static final String ATTRIBUTE_ID_232_POWER_ON = "602401";
    // 遙控器電源關按鈕元件ID
    private static final String ATTRIBUTE_ID_232_POWER_OFF = "602402";
    // 遙控器B按鈕元件ID
    private static final String ATTRIBUTE_ID_232_MODE_B = "602403";
    // 遙控器A按鈕元件ID
    private static final String ATTRIBUTE_ID_232_MODE_A = "602404";
    // 電源狀態元件ID
    private static final String ATTRIBUTE_ID_POWER_STATUS = "100700";

    /**
     * Opens the remote dialog. It is visible only for type "232", and is disabled and dimmed when
     * the connection status is "0".
     */
    private ImageButton mRemoteButton = null;
    /**
     * Container of the attribute list. It is shown for non-remote types and hidden for "232".
     */
    private View mAttrListRootView = null;
    private RecyclerView mAttrListRecyclerView = null;

    /**
     * A new AlertDialog is stored here on every remote-button click, and its close callback
     * dismisses it.
     */
    private AlertDialog mRemoteAlertDialog = null;
    /**
     * Holder for the remote dialog's view, rebuilt together with mRemoteAlertDialog.
     */
    private com.selrorex.ems.holder.AirConditionerRemoteViewHolder mDialogViewHolder = null;

    public static DetailAirConditionerFragment newInstance() {
        return new DetailAirConditionerFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initHeader reads mRootView, mViewHolder, mRemoteButton and mAttrListRootView, so all of
        // them must be assigned here before onActivityCreated runs.
        mRootView = inflater.inflate(R.layout.activity_detail_air_conditioner, container, false);
        mViewHolder = new DetailHolder(mRootView);

        mRemoteButton = (ImageButton) mRootView.findViewById(R.id.detail_air_con_remote_button);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.pager);
        mAttrListRootView = mRootView.findViewById(R.id.detail_air_cond_attr_list_root);
        mAttrListRecyclerView = (RecyclerView) mRootView.findViewById(R.id.include_air_cond_attr_list);
        mViewHolder.getTxtDeviceName().setText(mDeviceName);
        // The fragment is the listener for its own buttons, and onClick dispatches on the view id.
        mRemoteButton.setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initHeader and initViewPager depend on the views bound in onCreateView.
        // initControlDialog builds mDialog and mDialogContainer, which onClick and
        // onPowerButtonClick later show and fill.
        initHeader(mRootView);
        initFooterButtons(mRootView);
        initViewPager(mRootView);
        initControlDialog();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, and the switch below then handles the ids
        // specific to this page.
        super.onClick(view);
        String attrValue = null;
        switch (view.getId()) {
            case R.id.btnSubmit:// 對話框：送出
                // On submit, type "232" sends the stored IR power-on value (attribute 602401,
                // default "0") without toggling. Other types read the power status (default "1")
                // and send its opposite: a status of "1" sends "0", and any other value sends "1".
                // For example, status "0" sends "1".
                switch (mDeviceExtType) {
                    case "232":
                        attrValue = getAttributeValue(ATTRIBUTE_ID_232_POWER_ON, "0");
                        controlIr(attrValue);
                        break;
                    default:
                        attrValue = getAttributeValue(ATTRIBUTE_ID_POWER_STATUS, "1");
                        controlAc(ATTRIBUTE_ID_POWER_STATUS, attrValue.equals("1") ? "0" : "1");
                        break;
                }
                break;
            case R.id.btnCancel:// 對話框：取消
                // Cancel only closes the confirmation, and nothing is sent.
                mDialog.dismiss();
                break;
            case R.id.btnControl:// 電源按鈕（控制電源）
                // For "232", attrValue stays null, but onPowerButtonClick does not read it in the
                // 602401 case. For other types the default "1" makes an unknown status prompt
                // "turn off", which matches the "0" that submit would then send.
                String deviceAttrId = ATTRIBUTE_ID_POWER_STATUS;
                attrValue = null;
                // 分類：遙控器
                switch (mDeviceExtType) {
                    case "232":
                        deviceAttrId = ATTRIBUTE_ID_232_POWER_ON;
                        break;
                    default:
                        attrValue = getAttributeValue(deviceAttrId, "1");
                        break;
                }
                // This only opens the confirmation dialog. The command is sent later from the
                // btnSubmit branch.
                onPowerButtonClick(deviceAttrId, attrValue);
                break;
            case R.id.detail_air_con_remote_button:// 開啟遙控器對話框
                onRemoteButtonClick();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initHeader(View rootView) {
        super.initHeader(rootView);
        ImageButton btnControl = (ImageButton) rootView.findViewById(R.id.btnControl);
        // SeekBar
        ((SeekBar) rootView.findViewById(R.id.sb_device_name)).setVisibility(View.INVISIBLE);
        btnControl.setVisibility(View.INVISIBLE);
        // A missing connection status counts as "0" (disconnected), a missing power status counts
        // as off, and a missing focused attribute is shown as "-".
        String attrStatus = getAttributeValue(ATTRIBUTE_ID_CONNECTION_STATUS, "0");
        String attrPowerStatus = getAttributeValue(ATTRIBUTE_ID_POWER_STATUS, "0");
        String attrFocus = getAttributeValue(mOnlyAttributeId, "-");

        mViewHolder.getBtnControl().setImageResource(attrPowerStatus.equals("1") ?
                R.drawable.icon_power_on : R.drawable.icon_power_off);
        mRemoteButton.setVisibility(View.GONE);

        // getControlType returns only SCREEN or DEFAULT, so one of these branches always runs.
        // Both branches set the power-on icon and hide the control button, and they differ in
        // which of the remote button and the attribute list is visible.
        switch (getControlType(mDeviceExtType)) {
            case SCREEN:
                mRemoteButton.setVisibility(View.VISIBLE);
                mViewHolder.getBtnControl().setImageResource(R.drawable.icon_power_on);
                mViewHolder.getBtnControl().setVisibility(View.INVISIBLE);
                mAttrListRootView.setVisibility(View.GONE);
                break;
            case DEFAULT:
                mRemoteButton.setVisibility(View.GONE);
                mViewHolder.getBtnControl().setImageResource(R.drawable.icon_power_on);
                mViewHolder.getBtnControl().setVisibility(View.INVISIBLE);
                mAttrListRootView.setVisibility(View.VISIBLE);
                break;
        }

        // 狀態
        switch (mOnlyAttributeId) {
            case ATTRIBUTE_ID_POWER_STATUS:
                String attributeStatus;
                attributeStatus = attrPowerStatus.equals("0") ? mActivity.getString(R.string.base_cell_value_OFF) :
                        mActivity.getString(R.string.base_cell_value_ON);
                mViewHolder.getTxtDeviceInfo().setText(String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, mOnlyAttributeId), attributeStatus));
                break;
            default:
                String unit = String.format("%s %s", attrFocus, UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId));
                String displayOnly = String.format("%s %s", UtilText.getAttributeUnit(mActivity, mDeviceExtType, mOnlyAttributeId), unit);
                displayOnly = attrFocus.equals("-") ? attrFocus : displayOnly;
                mViewHolder.getTxtDeviceInfo().setText(displayOnly);
                break;
        }

        // This runs after the text is set, so a disconnected device always shows "-" and gets a
        // disabled remote button at half opacity.
        if (attrStatus.equals("0")) {
            mViewHolder.getTxtDeviceInfo().setText("-");
            mRemoteButton.setEnabled(false);
            mRemoteButton.setAlpha(0.5f);
        }

        // initHeader runs again after every successful AC command. Setting the listener again just
        // replaces the previous one.
        btnControl.setOnClickListener(this);
    }

    @Override
    protected void initViewPager(View rootView) {
        // This is called from onActivityCreated, after getDeviceInfo completes and after a
        // successful AC command, so each call installs a fresh adapter.
        switch (getControlType(mDeviceExtType)) {
            case SCREEN:
                initRemoteControlView();
                break;
            case DEFAULT:
                initAttributeView();
                break;
        }
    }

    @Override
    protected void initControlDialog() {
        // One dialog serves both the power confirmation and the control-failure messages. Each
        // caller sets the type and texts before calling show().
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialog_device_control);
        mDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        mDialogContainer = new ControlDeviceDialogContainer(mDialog);
        mDialogContainer.setOnClickListener(this);
    }

    @Override
    protected void getDeviceInfo() {
        // The response's attribute list is flattened into a stream, and only the ids that
        // DeviceManager lists for this category and ext type are kept. Results are delivered on
        // the main thread.
        String commCategory = mDeviceInfo.category.getCommCategory();
        String[] attributeIds = DeviceManager.getInstance(mActivity).getDetailAttributes(mDeviceCategory, mDeviceExtType);
        List<String> attributeIdList = Arrays.asList(attributeIds);

        CommonAPIManager.getInstance().getDeviceInfo(commCategory, mDeviceId, "")
                .flatMap(res -> Observable.fromIterable(res.data.attributes))
                .filter(attr -> {
                    // The attribute id is turned into a String so it can be matched against the
                    // String ids from DeviceManager.
                    String attributeId = String.valueOf(attr.attribute);
                    return attributeIdList.contains(attributeId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceDTO.Attribute>() {
                    // This list belongs to this one subscription and is handed over to
                    // mAttributeList only in onComplete.
                    private ArrayList<DeviceDTO.Attribute> mLoadedList = null;

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The Disposable is kept in the base-class field mDisposable.
                        mProgressBar.show();
                        mDisposable = d;
                        // A new list is started on every subscription, so a reload never appends to
                        // old results.
                        mLoadedList = new ArrayList<>();
                    }

                    @Override
                    public void onNext(DeviceDTO.Attribute attribute) {
                        mLoadedList.add(attribute);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the partly filled list is dropped and the page adapter is not
                        // updated, so the page keeps its previous data.
                        mProgressBar.hide();
                        e.printStackTrace();
                        // The toast names the device id that failed to load.
                        Toast.makeText(mActivity, String.format("裝置 [%s] 資訊讀取失敗", mDeviceId), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        mProgressBar.hide();
                        // The response is updated only after the whole stream completes, so the
                        // page (remote) or attribute list (others) is rebuilt from one complete list.
                        mAttributeList = mLoadedList;
                        mDeviceInfoResponse.setAttributeList(mAttributeList);
                        initViewPager(mRootView);
                    }
                });
    }

    @Override
    protected void showInfoChart() {
        // The statistics page opens only when the device definition has a statistic type other
        // than NONE.
        if (!mDefineDevice.getStatisticType().equals(Constants.DEVICE_STATISTIC_TYPE.NONE)) {
            changeFragment(R.id.layoutContent, new DeviceStatisticsActivity());
        }
    }

    /**
     * "232" maps to SCREEN and every other value maps to DEFAULT. NO_SCREEN is never returned
     * here.
     */
    private CONTROL_TYPE getControlType(String deviceExtType) {
        CONTROL_TYPE type;
        switch (deviceExtType) {
            case "232":// 遙控器
                type = CONTROL_TYPE.SCREEN;
                break;
            default:
                type = CONTROL_TYPE.DEFAULT;
                break;
        }
        return type;
    }

    /**
     * A single page is inflated from include_detail_information. The adapter receives the current
     * mDeviceInfoResponse and the selected group, and it replaces any adapter set before.
     */
    private void initRemoteControlView() {
        Log.i(LOG_TAG, "initRemoteControlView");
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        List<View> viewPages = new ArrayList<>();
        View view = inflater.inflate(R.layout.include_detail_information, mViewPager, false);
        viewPages.add(view);

        mPageAdapter = new DetailPageAdapter
                (mActivity, viewPages, mDeviceInfoResponse, DataManager.getInstance().getSelectGroup());
        mViewPager.setAdapter(mPageAdapter);
    }

    /**
     * This iterates mAttributeList as it was last set, by getDeviceInfo or the base class, and
     * drops hidden attributes. The list's power switch is routed to the same confirmation as the
     * header button.
     */
    private void initAttributeView() {
        Log.i(LOG_TAG, "initAttributeView");

        List<DeviceDTO.Attribute> attributeList = new ArrayList<>();
        for (DeviceDTO.Attribute attribute : mAttributeList) {
            if (!isHiddenAttr(String.valueOf(attribute.getAttribute()))) {
                attributeList.add(attribute);
            }
        }
        // 列表呈現
        DetailAirCondAttrAdapter adapter = new DetailAirCondAttrAdapter(mActivity, attributeList);
        LinearLayoutManager lm = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        adapter.setCallback(new DetailAirCondAttrAdapter.Callback() {
            @Override
            public void onPowerSwitch(String attrId, String attrValue) {
                onPowerButtonClick(attrId, attrValue);
            }
        });
        mAttrListRecyclerView.setAdapter(adapter);
        mAttrListRecyclerView.setLayoutManager(lm);
    }

    /**
     * The ids are compared by a linear scan, and only the connection-status id is hidden. For
     * example, "100700" is not hidden and stays in the list.
     */
    private boolean isHiddenAttr(String attrId) {
        String[] hiddenAttrIds = new String[] {
                ATTRIBUTE_ID_CONNECTION_STATUS,
        };

        boolean result = false;
        for (int i = 0, il = hiddenAttrIds.length; i < il; i++) {
            if (attrId.equals(hiddenAttrIds[i])) {
                result = true;
            }
        }
        return result;
    }

    /**
     * The prompt is chosen by attribute id. Power status "1" asks to turn off, and any other value
     * asks to turn on. For an id not listed here, resultMsg stays null.
     */
    private void onPowerButtonClick(String attrId, String attrValue) {
        String resultMsg = null;
        switch (attrId) {
            case ATTRIBUTE_ID_232_POWER_ON:
                resultMsg = "確定送出電源訊號？";
                break;
            case ATTRIBUTE_ID_POWER_STATUS:
                resultMsg = getString(attrValue.equals("1") ?
                        R.string.device_action_turn_off_power : R.string.device_action_turn_on_power);
                break;
        }

        // The failure handlers change the cancel label to another string, so it is set back here
        // every time the confirmation opens.
        mDialogContainer.setType(true);
        mDialogContainer.getTxtMessageTitle().setText(resultMsg);
        mDialogContainer.getBtnCancel().setText(R.string.setting_activity_logout_confirmed_cancel);
        mDialog.show();
    }

    /**
     * Each click inflates a new view, dialog and holder. The holder gets the control model stored
     * in AirConditionerSQLite for this device id.
     */
    private void onRemoteButtonClick() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.dialog_detail_air_con_remote, null, false);

        mRemoteAlertDialog = new AlertDialog.Builder(mActivity).create();
        mDialogViewHolder = new com.selrorex.ems.holder.AirConditionerRemoteViewHolder(mActivity, mDeviceId, view);
        mDialogViewHolder.setControlModel(AirConditionerSQLite.getInstance(mActivity).getControlModel(mDeviceId));

        // setContentView is called after show(), once the dialog has been created, so the custom
        // view replaces the AlertDialog's own layout. The transparent background leaves only that
        // view visible.
        mRemoteAlertDialog.show();
        mRemoteAlertDialog.setContentView(view);
        mRemoteAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialogViewHolder.setOnClickListener(new com.selrorex.ems.holder.AirConditionerRemoteViewHolder.onButtonClickListener() {
            // Every button overwrites these two fields. controlIr sends only attrValue; attrId is
            // used just to look the value up.
            private String attrId = null;
            private String attrValue = null;

            @Override
            public void onCloseClick() {
                Log.i(LOG_TAG, "onCloseClick");
                mRemoteAlertDialog.dismiss();
            }

            @Override
            public void onPowerOnClick() {
                Log.i(LOG_TAG, "onPowerOnClick");
                attrId = ATTRIBUTE_ID_232_POWER_ON;
                // Each button looks up its own attribute's stored value, defaulting to "0" when it
                // has not been loaded. The temperature buttons pass their attribute id in as a
                // parameter.
                attrValue = getAttributeValue(attrId, "0");
                controlIr(attrValue);
            }

            @Override
            public void onPowerOffClick() {
                Log.i(LOG_TAG, "onPowerOffClick");
                attrId = ATTRIBUTE_ID_232_POWER_OFF;
                attrValue = getAttributeValue(attrId, "0");
                controlIr(attrValue);
            }

            @Override
            public void onModeAClick() {
                Log.i(LOG_TAG, "onModeAClick");
                attrId = ATTRIBUTE_ID_232_MODE_A;
                attrValue = getAttributeValue(attrId, "0");
                controlIr(attrValue);
            }

            @Override
            public void onModeBClick() {
                Log.i(LOG_TAG, "onModeBClick");
                attrId = ATTRIBUTE_ID_232_MODE_B;
                attrValue = getAttributeValue(attrId, "0");
                controlIr(attrValue);
            }

            @Override
            public void onTempDownClick(String id) {
                Log.i(LOG_TAG, "onTempDownClick");
                attrId = id;
                attrValue = getAttributeValue(attrId, "0");
                controlIr(attrValue);
            }

            @Override
            public void onTempUpClick(String id) {
                Log.i(LOG_TAG, "onTempUpClick");
                attrId = id;
                attrValue = getAttributeValue(attrId, "0");
                controlIr(attrValue);
            }
        });
    }

    private void controlAc(String attrId, String attrValue) {
        // The request is sent and the confirmation is dismissed right away, without waiting for
        // the result. The outcome is handled in postAcControl.
        postAcControl(mDeviceId, attrId, attrValue);
        mDialog.dismiss();
    }

    private void controlIr(String attrValue) {
        // This is also called from the remote dialog, where it dismisses mDialog and leaves the
        // remote dialog open.
        postIrControl(mDeviceId, attrValue);
        mDialog.dismiss();
    }

    private void postAcControl(String deviceId, String attrId, String attrValue) {
        CommonAPIManager.getInstance().putAcControl(deviceId, attrId, attrValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>(mActivity) {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {
                        // The sent value is stored locally first, so the redrawn header and pages
                        // show the new state without reloading.
                        setAttributeValue(attrId, attrValue);

                        initHeader(mRootView);
                        initViewPager(mRootView);
                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        // On failure, the shared dialog is switched to message mode, showing the
                        // device id and the formatted error.
                        mDialogContainer.setType(false);
                        mDialogContainer.getTxtMessageTitle().setText(String.format("裝置 [%s] 控制失敗", deviceId));
                        mDialogContainer.getTxtMessage().setText(getDisplayMessage(error));
                        mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                        mDialog.show();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The base observer handles the error first. The failure dialog is shown
                        // only for HTTP errors, because only they carry a status code and message.
                        super.onError(throwable);
                        // 僅 HTTP 錯誤帶有狀態碼可顯示
                        if (!(throwable instanceof retrofit2.HttpException)) {
                            return;
                        }
                        retrofit2.HttpException e = (retrofit2.HttpException) throwable;
                        mDialogContainer.setType(false);
                        mDialogContainer.getTxtMessageTitle().setText(String.format("裝置 [%s] 控制失敗", deviceId));
                        // The HTTP code and message are wrapped in a BaseResponse.Error so
                        // getDisplayMessage formats them the same way as API errors.
                        mDialogContainer.getTxtMessage().setText(getDisplayMessage(new BaseResponse.Error(e.code(), e.message())));
                        mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                        mDialog.show();
                    }
                });
    }

    private void postIrControl(final String deviceId, String attrValue) {
        CommonAPIManager.getInstance().putIRControl(deviceId, attrValue)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseResponse>(mActivity) {
                    @Override
                    protected void onSuccess(BaseResponse baseResponse) {

                    }

                    @Override
                    protected void onFailure(BaseResponse.Error error) {
                        mDialogContainer.setType(false);
                        mDialogContainer.getTxtMessageTitle().setText(String.format("裝置 [%s] 控制失敗", deviceId));
                        mDialogContainer.getTxtMessage().setText(getDisplayMessage(error));
                        mDialogContainer.getBtnCancel().setText(R.string.dialog_builed_schedule_controller_control_turn_off);
                        mDialog.show();
                    }
                });
    }

    /**
     * Display modes of the page, as chosen by getControlType.
     */
    enum CONTROL_TYPE {
        DEFAULT, SCREEN, NO_SCREEN,
    }
}
