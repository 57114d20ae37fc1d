/*
 * Shows the detail page of a sensor that reports one attribute, mOnlyAttributeId. The header
 * carries its formatted reading, and a one-page ViewPager holds the device information.
 * onActivityCreated builds the header, footer, pager and dialog, and getDeviceInfo reloads the
 * filtered attributes and pushes them into the page adapter. The header's control button is
 * hidden, because a sensor has nothing to send. showInfoChart opens the statistics screen unless
 * the device's statistic type is NONE.
 */
package com.selrorex.ems.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.detail.ControlDeviceDialogContainer;
import com.selrorex.ems.activity.device.detail.DetailHolder;
import com.selrorex.ems.activity.device.detail.DetailPageAdapter;
import com.selrorex.ems.activity.device.detail.DeviceStatisticsActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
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
import java.util.Locale;

public class DetailSensorFragment extends DetailBaseFragment {

    public static DetailSensorFragment newInstance() {
        DetailSensorFragment fragment = new DetailSensorFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_detail, container, false);

        mViewHolder = new DetailHolder(mRootView);
        mViewPager = mRootView.findViewById(R.id.pager);
        mViewHolder.getTxtDeviceName().setText(mDeviceName);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHeader(mRootView);
        initFooterButtons(mRootView);
        initViewPager(mRootView);
        initControlDialog();
    }

    @Override
    protected void initHeader(View rootView) {
        super.initHeader(rootView);

        // 隱藏控制按鈕。
        ImageButton controlButton = rootView.findViewById(R.id.btnControl);
        controlButton.setVisibility(View.INVISIBLE);

        // Unit text, raw value (defaulting to "-") and enum label for the single attribute. An
        // empty enum label falls back to the raw value.
        String attributeUnit = UtilText.getAttributeUnit(mActivity, mDeviceExtType, mOnlyAttributeId);
        String attributeValue = getAttributeValue(mOnlyAttributeId, "-");
        String enumText = UtilText.getAttributeValueText(
                mActivity,
                mDeviceExtType,
                String.valueOf(mOnlyAttributeId),
                attributeValue);

        if (TextUtils.isEmpty(enumText)) {
            enumText = attributeValue;
        }

        String headerBarText = "-";
        // For "400100" the value is parsed as a float and shown with two decimals under
        // Locale.TAIWAN: "23.456" becomes "23.46", and a missing value stays "-". Other ids show
        // the text unchanged between the unit and the unit symbol.
        switch (mOnlyAttributeId) {
            case "400100":
                String displayValue = attributeValue.equals("-") ? "-" : String.format(Locale.TAIWAN, "%s %.2f %s",
                        attributeUnit,
                        Float.parseFloat(enumText),
                        UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId)
                );
                headerBarText = displayValue;
                break;
            default:
                headerBarText = String.format("%s %s %s",
                        attributeUnit,
                        enumText,
                        UtilText.getAttributeUnitSymbol(mActivity, mOnlyAttributeId)
                );
                break;
        }

        // A status of "0" replaces any reading with "-".
        if (mAttributeValue100900.equals("0")) {
            headerBarText = "-";
        }

        mViewHolder.getTxtDeviceInfo().setText(headerBarText);
    }

    @Override
    protected void initViewPager(View rootView) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        List<View> views = new ArrayList<View>();

        View view_information = inflater.inflate(R.layout.include_detail_information, mViewPager, false);
        views.add(view_information);

        //viewpager start
        mPageAdapter = new DetailPageAdapter(mActivity, views, mDeviceInfoResponse, DataManager.getInstance().getSelectGroup());
        mViewPager.setAdapter(mPageAdapter);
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

    @Override
    protected void getDeviceInfo() {

        String commAttribute = mDeviceInfo.category.getCommCategory();

        List<String> hasAttrList = Arrays.asList(
                DeviceManager.getInstance(mActivity).getDetailAttributes(mDeviceCategory, mDeviceExtType)
        );

        // Fetches the device's attributes, keeps only those listed for this category and ext type,
        // and delivers them on the main thread.
        CommonAPIManager.getInstance().getDeviceInfo(commAttribute, mDeviceId, "")
                .flatMap(commDeviceInfoResponse -> Observable.fromIterable(commDeviceInfoResponse.data.attributes))
                .filter(attribute -> hasAttrList.contains(String.valueOf(attribute.attribute)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceDTO.Attribute>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mProgressBar.show();
                        mDisposable = d;
                        // The list is replaced at subscription and filled item by item, so after
                        // an error it holds only the attributes received before the failure.
                        mAttributeList = new ArrayList<>();
                    }

                    @Override
                    public void onNext(DeviceDTO.Attribute attribute) {
                        mAttributeList.add(attribute);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged: no alert is shown and the adapter is not
                        // updated.
                        mProgressBar.hide();
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        mProgressBar.hide();
                        // The filtered attributes go into the shared response object, and the
                        // adapter is told to redraw from it.
                        mDeviceInfoResponse.setAttributeList(mAttributeList);
                        mPageAdapter.update(mDeviceInfoResponse);
                    }
                });
    }

    @Override
    protected void showInfoChart() {
        // Devices whose statistic type is NONE have no chart, so the content area is left
        // unchanged.
        if (!mDefineDevice.getStatisticType().equals(Constants.DEVICE_STATISTIC_TYPE.NONE)) {
            changeFragment(R.id.layoutContent, new DeviceStatisticsActivity());
        }
    }
}
