/*
 * Base screen for showing one device's details. onCreate reads the device information response
 * held by DataManager and caches the device's id, category, extension type, name, device
 * definition, single display attribute id and connection status value. Subclasses build the views
 * and fill in four abstract hooks: getDeviceInfo runs on every resume, and showInfoChart runs from
 * the footer. Footer buttons use string resource ids as view ids, so onClick can switch on them.
 * Two of those buttons stack event list screens over the current content with changeFragment, and
 * returning from them restores the toolbar through onHiddenChanged.
 */
package com.selrorex.ems.fragment.device;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.detail.ControlDeviceDialogContainer;
import com.selrorex.ems.activity.device.detail.DetailHolder;
import com.selrorex.ems.activity.device.detail.DetailPageAdapter;
import com.selrorex.ems.activity.eventmanage.device.DeviceEventListActivity;
import com.selrorex.ems.activity.eventmanage.device.DeviceEventLogListActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.DefineDeviceModel;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.util.UtilViews;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class DetailBaseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * initFooterButtons reads both arrays by footer child position, so entry i of each belongs to
     * footer child i, and a footer with more than four children would index past their end.
     */
    protected static final int[] MENU_TYPES = {R.string.device_infoChart, R.string.device_eventInfo_list, R.string.device_eventProcessing_list, R.string.device_eventProcessing_list};
    protected static final int[] MENU_ICONS = {R.drawable.selector_icon_bottom_menu_4, R.drawable.selector_icon_bottom_menu_5, R.drawable.selector_icon_bottom_menu_6, R.drawable.selector_icon_bottom_menu_6};

    protected static final String SWITCH_VALUE_ON = "1";
    protected static final String SWITCH_VALUE_OFF = "0";
    /**
     * Read once in onCreate with default "-1", then passed to the header icon and used by
     * subclasses to tell whether the device is connected.
     */
    protected static final String ATTRIBUTE_ID_CONNECTION_STATUS = "100900";

    protected MainActivity mMainActivity = null;
    protected DetailHolder mViewHolder;
    protected ViewPager mViewPager;
    protected DetailPageAdapter mPageAdapter;
    protected Dialog mDialog;
    protected ControlDeviceDialogContainer mDialogContainer;

    protected DeviceDTO.Info mDeviceInfo = null;
    protected List<DeviceDTO.Attribute> mAttributeList = null;
    protected DefineDeviceModel mDefineDevice = null;

    protected String mDeviceId = null;
    protected String mDeviceCategory = null;
    protected String mDeviceExtType = null;
    protected String mDeviceName = null;
    protected String mOnlyAttributeId = null;
    protected String mAttributeValue100900 = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: mDeviceInfo and mAttributeList must be set before getOnlyAttributeId
        // and getAttributeValue run, and both of those also need the category and extension type
        // read just above.
        mDeviceInfoResponse = DataManager.getInstance().getDeviceInformation();
        mDeviceInfo = mDeviceInfoResponse.getDeviceInfo();
        mAttributeList = mDeviceInfoResponse.getAttributeList();

        mDeviceId = mDeviceInfo.getDeviceId();
        mDeviceCategory = mDeviceInfo.getDeviceCategory();
        mDeviceExtType = mDeviceInfo.getDeviceExtType();
        mDeviceName = DeviceUtils.getDeviceName(mDeviceInfoResponse, mAttributeList);
        mDefineDevice = DeviceManager.getInstance(mActivity).getDefineDevice(mDeviceExtType);

        mOnlyAttributeId = getOnlyAttributeId();
        mAttributeValue100900 = getAttributeValue(ATTRIBUTE_ID_CONNECTION_STATUS, "-1");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each subclass reloads its data whenever the screen comes back
        // to the front.
        getDeviceInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(LOG_TAG, "onHiddenChanged");

        // changeFragment hides this fragment rather than removing it, so when the back stack pops
        // and the fragment shows again, the toolbar title and buttons must be set again.
        if (!hidden)
            updateActionBar();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // These cases match because initFooterButtons gives each footer layout a string resource
        // id as its view id; subclasses call this first and then test their own view ids.
        switch (id) {
            case R.string.device_infoChart:
                showInfoChart();
                break;

            case R.string.device_eventInfo_list:
                changeFragment(R.id.layoutContent, new DeviceEventListActivity());

                break;

            case R.string.device_eventProcessing_list:
                changeFragment(R.id.layoutContent, new DeviceEventLogListActivity());

                break;
        }
    }

    @Override
    protected void updateActionBar() {
        // The cast requires the host activity to be a MainActivity.
        mMainActivity = (MainActivity) mActivity;
        MainUIDto layoutDto = new MainUIDto(Constants.ToolBarIconType.BACK, mDeviceName);
        // Sends a back-arrow toolbar with the device name to the activity's layout observer, which
        // receives it on the main thread.
        Observable.just(layoutDto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mMainActivity.mLayoutObserver);

        setToolBarMenuButtonClickListener(this);
        setFavoriteButtonVisibility(View.GONE);
        setToolBarMenuButtonVisibility(View.GONE);
        setBarFullChartButtonVisibility(View.GONE);
    }

    protected void initFooterButtons(View view) {
        LinearLayout parent = view.findViewById(R.id.detail_footer_layout);

        // Each child must be a LinearLayout that contains imgIcon and txtName; child i gets entry
        // i of MENU_TYPES as its id and text, and entry i of MENU_ICONS as its icon.
        int length = parent.getChildCount();

        for (int i = 0; i < length; i++) {
            LinearLayout layout = (LinearLayout) parent.getChildAt(i);
            ImageView icon = layout.findViewById(R.id.imgIcon);
            TextView title = layout.findViewById(R.id.txtName);

            layout.setBackgroundResource(R.drawable.selector_bottom_layout_bg);
            layout.setId(MENU_TYPES[i]);
            icon.setImageResource(MENU_ICONS[i]);
            title.setText(MENU_TYPES[i]);

            layout.setOnClickListener(this);
        }
    }

    protected void initHeader(View view) {
        UtilViews.setIcon(mActivity, mViewHolder, mDeviceCategory, mDeviceExtType, mAttributeValue100900);
    }

    protected abstract void getDeviceInfo();

    protected abstract void initViewPager(View view);

    protected abstract void initControlDialog();

    protected abstract void showInfoChart();

    protected String getOnlyAttributeId() {
        return String.valueOf(DeviceManager.getInstance(mActivity).getOnlyAttribute(mDeviceCategory, mDeviceExtType));
    }

    /**
     * Returns the value of the first attribute whose numeric id, written as a string, equals
     * attributeId. A stored value that is empty or the literal text "null" gives defaultValue
     * instead, so attribute 100900 holding "null" with default "-1" returns "-1". If no attribute
     * matches, the result is defaultValue, or "" when defaultValue is null or empty.
     */
    protected String getAttributeValue(String attributeId, String defaultValue) {
        for (DeviceDTO.Attribute attribute : mAttributeList) {
            long attributeNo = attribute.getAttribute();
            DeviceDTO.Attribute.Value dtoValue = attribute.getValue();
            String value = dtoValue.getValue();

            if (String.valueOf(attributeNo).equals(attributeId)) {
                if (TextUtils.isEmpty(value) || value.equals("null")) {
                    return defaultValue;

                } else {
                    return value;
                }
            }
        }

        if (TextUtils.isEmpty(defaultValue)) {
            return "";

        } else {
            return defaultValue;
        }
    }

    /**
     * Changes the value object of every matching attribute in place and never adds a new one, so
     * an unknown id changes nothing and later getAttributeValue calls still return their default.
     */
    protected void setAttributeValue(String attributeId, String value) {
        for (DeviceDTO.Attribute attribute : mAttributeList) {
            long attributeNo = attribute.getAttribute();

            if (String.valueOf(attributeNo).equals(attributeId)) {
                attribute.getValue().setValue(value);
            }
        }
    }

    /**
     * Stops at the first match, because only whether the id is present matters.
     */
    protected boolean hasAttribute(String attributeId) {
        boolean isHasAttribute = false;

        for (DeviceDTO.Attribute attribute : mAttributeList) {
            long attributeNo = attribute.getAttribute();

            if (String.valueOf(attributeNo).equals(attributeId)) {
                isHasAttribute = true;
                break;
            }
        }

        return isHasAttribute;
    }

    /**
     * 各種狀況顯示錯誤訊息
     *
     * @param error API回應的Error物件
     * @return String
     */
    protected String getDisplayMessage(BaseResponse.Error error) {
        StringBuilder errorMessage = new StringBuilder();
        // Every result starts with the API code line, and only codes 7304 and 2500 add a second
        // block; for code 2500 the text is the code line, a newline, the same code line again and
        // the lock explanation.
        errorMessage.append(String.format("錯誤代碼：%s", error.getCode()));

        // Code 7304 carries a controller error inside brackets, e.g. "[X:2500]" gives the
        // controller code 2500. m.matches() requires the whole message to be one bracketed group.
        // A bracketed text with no ':' yields no controller code.
        switch (error.getCode()) {
            case 7304:
                // 取得 [] 內的訊息
                Pattern p = Pattern.compile("\\[(.*)\\]");
                Matcher m = p.matcher(error.getMessage());

                if (m.matches()) {
                    // 使用 : 切成 2 段
                    String[] messages = m.group(1).split(":");

                    // 取得第 2 段訊息，表示控制器的錯誤回應
                    String controllerErrorMessage = messages[0];
                    String controllerErrorCode = messages.length > 1 ? messages[1] : "";

                    if (controllerErrorCode.equals("2500")) {
                        errorMessage.append("\n");
                        errorMessage.append(String.format("錯誤代碼：%s\n" +
                                "說明：此裝置被需量控制器自動模式鎖定, 無法控制", controllerErrorCode));
                    }
                }
                break;

            // A device lock reported directly by the API gets the same explanation as one reported
            // through code 7304.
            case 2500:
                errorMessage.append("\n");
                errorMessage.append(String.format("錯誤代碼：%s\n" +
                        "說明：此裝置被需量控制器自動模式鎖定, 無法控制", error.getCode()));
                break;

            default:
                break;
        }

        return errorMessage.toString();
    }

    /**
     * 切換主畫面畫面
     *
     * @param containerViewId      fragment 要切換的容器view id
     * @param destinationFragmentQ 切換顯示的fragment
     */
    @Override
    protected void changeFragment(int containerViewId, Fragment destinationFragmentQ) {
        // Whatever fragment is in R.id.layoutContent is hidden and the destination is added over
        // it in containerViewId. The back stack entry lets Back remove the destination and show
        // the hidden fragment again. commitAllowingStateLoss still commits after the activity has
        // saved its state, but that transaction can be lost if the activity is recreated.
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = fragmentManager.findFragmentById(R.id.layoutContent);

        transaction.hide(fragment).add(containerViewId, destinationFragmentQ).addToBackStack(null);

        transaction.commitAllowingStateLoss();
    }

}
