/*
 * Shows a bottom menu of four tabs and swaps the content of R.id.frame_layout to match the chosen
 * tab. The plan type, passed in through the "KEY_PLAN_TYPE" argument, decides which overview
 * fragment, icon and title the overview tab gets. Every tab tap goes through onClick, which
 * records the tapped id and acts only when that item is not already activated. Each tab handler
 * clears all four items, activates its own and calls changeFragment. onActivityCreated taps the
 * overview tab the first time and replays the last tapped tab after that.
 */
package com.selrorex.ems.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.SettingActivity;
import com.selrorex.ems.activity.device.DevicesActivity;
import com.selrorex.ems.activity.eventmanage.log.EventManageLogListActivity;
import com.selrorex.ems.adapter.overview.DeviceOverviewListAdapter;
import com.selrorex.ems.fragment.overview.AirCondOverviewFragment;
import com.selrorex.ems.fragment.overview.AirQualityOverviewFragment;
import com.selrorex.ems.fragment.overview.DemandOverviewFragment;
import com.selrorex.ems.fragment.overview.DeviceOverviewFragment;
import com.selrorex.ems.fragment.overview.ElectricOverviewFragment;
import com.selrorex.ems.fragment.overview.MotorOverviewFragment;
import com.selrorex.ems.fragment.overview.SolarOverviewFragment;
import com.selrorex.ems.fragment.overview.WaterOverviewFragment;
import com.selrorex.ems.fragment.overview.light.LightOverviewFragment;
import com.selrorex.ems.fragment.overview.manufacture.ManufactureOverviewFragment;
import com.selrorex.ems.fragment.overview.switchboard.SwitchboardOverviewFragment;
import com.selrorex.ems.model.DeviceOverviewListItem;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.view.BottomMenuItem;

public class MainFragment extends BaseFragment implements View.OnClickListener, DeviceOverviewListAdapter.Listener {

    /**
     * Stores the enum's name rather than the enum itself; onViewCreated turns it back with
     * valueOf, so the "KEY_PLAN_TYPE" key must match in both places.
     */
    public static MainFragment newInstance(Constants.PLAN_TYPE plan) {
        MainFragment frag = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PLAN_TYPE", plan.name());
        frag.setArguments(bundle);
        return frag;
    }

    private LinearLayout mBottomMenuLayout = null;
    private BottomMenuItem mOverviewItem = null;
    private BottomMenuItem mDeviceItem = null;
    private BottomMenuItem mEventItem = null;
    private BottomMenuItem mSettingsItem = null;

    /**
     * Null until onViewCreated. The lifecycle runs onViewCreated before onActivityCreated, so it
     * is set before the first performClick reaches code that reads it.
     */
    private Constants.PLAN_TYPE mPlanType = null;

    /**
     * False until the first onActivityCreated. Any later onActivityCreated on the same instance,
     * for example when the view is rebuilt, replays mClickedMenuId instead of always showing the
     * overview.
     */
    private boolean mIsBackFromOther = false;
    /**
     * Holds the id of the last tapped tab view and is 0 until the first tap. The first
     * performClick in onActivityCreated sets it, so the replay branch there looks up a real id.
     */
    private int mClickedMenuId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the caller adds the returned view to the container itself.
        mRootView = inflater.inflate(R.layout.fragment_main, container, false);
        mBottomMenuLayout = (LinearLayout) mRootView.findViewById(R.id.bottom_menu_layout);
        mOverviewItem = (BottomMenuItem) mRootView.findViewById(R.id.bottom_overview_btn);
        mDeviceItem = (BottomMenuItem) mRootView.findViewById(R.id.bottom_device_btn);
        mEventItem = (BottomMenuItem) mRootView.findViewById(R.id.bottom_event_btn);
        mSettingsItem = (BottomMenuItem) mRootView.findViewById(R.id.bottom_settings_btn);

        // All four items share this fragment as their listener, and onClick tells them apart by
        // view id.
        mOverviewItem.setOnClickListener(this);
        mDeviceItem.setOnClickListener(this);
        mEventItem.setOnClickListener(this);
        mSettingsItem.setOnClickListener(this);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments the plan falls back to DEVICE. valueOf throws if the stored string is
        // not the name of a PLAN_TYPE constant.
        mPlanType = Constants.PLAN_TYPE.valueOf(getArguments() != null ? getArguments().getString(
                "KEY_PLAN_TYPE") : Constants.PLAN_TYPE.DEVICE.name());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First time shows the overview; afterwards restores the last selected tab
        if (!mIsBackFromOther) {
            // performClick goes through onClick, so the first display follows the same path as a
            // real tap: the item is activated, the id is recorded and the overview fragment is
            // shown.
            mOverviewItem.performClick();
            mIsBackFromOther = true;
        } else {
            mRootView.findViewById(mClickedMenuId).performClick();
        }

    }

    /**
     * Left empty, so this fragment changes no action bar state of its own.
     */
    @Override
    protected void updateActionBar() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // A child fragment is not told when its parent is hidden or shown, so the change is passed
        // to whatever child is in frame_layout. The cast requires that child to be a BaseFragment.
        BaseFragment f = (BaseFragment) getChildFragmentManager().findFragmentById(
                R.id.frame_layout);
        if (f != null) {
            f.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onClick(View v) {
        // The id is recorded before the activated check, so tapping the tab that is already active
        // still marks it as the tab to replay.
        mClickedMenuId = v.getId();

        switch (v.getId()) {
        case R.id.bottom_overview_btn:
            // A tap on the tab that is already active does nothing, so its content fragment is not
            // built and swapped in again.
            if (!mOverviewItem.isActivated()) {
                onOverViewItemClick();
            }
            break;
        case R.id.bottom_device_btn:
            if (!mDeviceItem.isActivated()) {
                onDeviceItemClick();
            }
            break;
        case R.id.bottom_event_btn:
            if (!mEventItem.isActivated()) {
                onEventItemClick();
            }
            break;
        case R.id.bottom_settings_btn:
            if (!mSettingsItem.isActivated()) {
                onSettingsItemClick();
            }
            break;

        default:
            break;
        }
    }

    /**
     * The adapter calls this when text in a device overview list row is tapped. It switches to the
     * device tab directly rather than through onClick, so mClickedMenuId keeps its earlier value.
     * Only this path adds the two filter keys, taken from the row's device category and the click
     * type, next to the plan type.
     */
    @Override
    public void onTextViewClick(DeviceOverviewListItem listItem, DeviceOverviewListAdapter.CLICK_TYPE eClickType) {
        resetBottomMenu();
        mDeviceItem.setActivated(true);

        DevicesActivity f = DevicesActivity.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PLAN_TYPE", mPlanType.name());
        bundle.putString("KEY_FILTER_CATEGORY", listItem.getDeviceCategory().name());
        bundle.putString("KEY_FILTER_TYPE", eClickType.name());
        f.setArguments(bundle);
        changeFragment(R.id.frame_layout, f);
    }

    private void initOverViewItem() {

        // A plan type that has no case here leaves the overview icon, title and frame content as
        // they were.
        switch (mPlanType) {
        case DEVICE:
            initDeviceOverview();
            break;
        case ELECTRIC:
            initElectricOverview();
            break;
        case DEMAND:
            initDemandOverview();
            break;
        case MOTOR:
            initMotorOverview();
            break;
        case LIGHT:
            initLightingOverview();
            break;
        case AIR_QUALITY:
            initAirQualityOverview();
            break;
        case AIR_COND:
            initAirCondOverview();
            break;
        case WATER:
            initWaterOverview();
            break;
        case SOLAR:
            initSolarOverview();
            break;
        case SWITCHBOARD:
            initSwitchboardOverview();
            break;
        case MANUFACTURE:
            initManufactureOverview();

            break;
        default:
            break;
        }

    }

    /**
     * Clearing all four before activating one keeps exactly one item activated, and that activated
     * state is what onClick tests.
     */
    private void resetBottomMenu() {
        mOverviewItem.setActivated(false);
        mDeviceItem.setActivated(false);
        mEventItem.setActivated(false);
        mSettingsItem.setActivated(false);
    }

    private void initDeviceOverview() {
        mOverviewItem.setIcon(R.drawable.selector_ic_overview_1);
        mOverviewItem.setTitle(getString(R.string.function_title_device));

        // Of these overviews, only the device overview receives this fragment as its listener, so
        // onTextViewClick can only come from its list.
        changeFragment(R.id.frame_layout, DeviceOverviewFragment.newInstance(this));
    }

    private void initElectricOverview() {
        mOverviewItem.setIcon(R.drawable.selector_ic_overview_4);
        mOverviewItem.setTitle(getString(R.string.function_title_electric));

        changeFragment(R.id.frame_layout, ElectricOverviewFragment.newInstance());
    }

    private void initDemandOverview() {
        mOverviewItem.setIcon(R.drawable.selector_ic_overview_3);
        mOverviewItem.setTitle(getString(R.string.function_title_demand));

        changeFragment(R.id.frame_layout, DemandOverviewFragment.newInstance());
    }

    private void initMotorOverview() {
        mOverviewItem.setIcon(R.drawable.selector_ic_overview_5);
        mOverviewItem.setTitle(getString(R.string.function_title_motor));

        changeFragment(R.id.frame_layout, MotorOverviewFragment.newInstance());
    }

    private void initLightingOverview() {
        mOverviewItem.setIcon(R.drawable.selector_ic_overview_2);
        mOverviewItem.setTitle(getString(R.string.function_title_light));

        changeFragment(R.id.frame_layout, LightOverviewFragment.newInstance());
    }

    private void initAirQualityOverview() {
        mOverviewItem.setIcon(R.drawable.selector_ic_overview_air_quality);
        mOverviewItem.setTitle(getString(R.string.function_title_air_quality));

        changeFragment(R.id.frame_layout, AirQualityOverviewFragment.newInstance());
    }

    private void initAirCondOverview() {
        mOverviewItem.setIcon(R.drawable.selector_ic_overview_air_cond);
        mOverviewItem.setTitle(getString(R.string.function_title_air_cond));

        changeFragment(R.id.frame_layout, AirCondOverviewFragment.newInstance());
    }

    private void initWaterOverview() {
        mOverviewItem.setIcon(R.drawable.selector_ic_overview_water);
        mOverviewItem.setTitle(getString(R.string.function_title_water));

        changeFragment(R.id.frame_layout, WaterOverviewFragment.newInstance());
    }

    private void initSolarOverview() {
        mOverviewItem.setIcon(R.drawable.selector_ic_overview_solar);
        mOverviewItem.setTitle(getString(R.string.function_title_solar));

        changeFragment(R.id.frame_layout, SolarOverviewFragment.newInstance());
    }

    private void initSwitchboardOverview() {
        mOverviewItem.setIcon(R.drawable.selector_ic_overview_switchboard);
        mOverviewItem.setTitle(getString(R.string.function_title_switchboard));

        changeFragment(R.id.frame_layout, SwitchboardOverviewFragment.newInstance());
    }

    private void initManufactureOverview() {
        mOverviewItem.setIcon(R.drawable.selector_ic_overview_manufacture);
        mOverviewItem.setTitle(getString(R.string.function_title_manufacture));

        changeFragment(R.id.frame_layout, ManufactureOverviewFragment.newInstance());
    }

    /**
     * The overview tab's content depends on mPlanType, so the tab's icon, title and fragment are
     * set again on every switch to it.
     */
    private void onOverViewItemClick() {
        resetBottomMenu();
        mOverviewItem.setActivated(true);

        initOverViewItem();
    }

    private void onDeviceItemClick() {
        resetBottomMenu();
        mDeviceItem.setActivated(true);

        // A new instance is built on every switch, and it gets only the plan type, without the
        // filter keys that onTextViewClick adds.
        DevicesActivity f = DevicesActivity.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PLAN_TYPE", mPlanType.name());
        f.setArguments(bundle);
        changeFragment(R.id.frame_layout, f);
    }

    private void onEventItemClick() {
        resetBottomMenu();
        mEventItem.setActivated(true);

        // A new event log list is created on every switch to this tab, so no earlier list instance
        // is reused.
        changeFragment(R.id.frame_layout, EventManageLogListActivity.newInstance());
    }

    private void onSettingsItemClick() {
        resetBottomMenu();
        mSettingsItem.setActivated(true);

        // Created with its constructor rather than a factory method, so it gets no arguments
        // bundle.
        changeFragment(R.id.frame_layout, new SettingActivity());
    }

}
