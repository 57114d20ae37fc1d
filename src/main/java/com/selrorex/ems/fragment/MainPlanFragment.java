/*
 * Shows a menu of eleven function buttons and unlocks only those the current user may use. Each
 * time the screen resumes, every button is dimmed and disabled, and then the user's function list
 * is requested from the backend. The response is a tree, which is flattened into mFunctionIdList.
 * A button is re-enabled when any flattened id appears in that button's allowed-id list. A click
 * on an enabled button replaces the activity's content area with a MainFragment for the matching
 * plan type, and the toolbar is set to show the selected group's name.
 */
package com.selrorex.ems.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.dto.UserFunctionDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.UserFunctionListResponse;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainPlanFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each list names the function ids that unlock one button, matched by exact string equality
     * through List.contains. Device and air conditioning use the same two ids, so a response
     * containing either "EC01" or "EC05" enables both buttons together.
     */
    private final static List<String> CAN_USE_DEVICE_FUNC_IDS = Arrays.asList("EC01", "EC05");
    private final static List<String> CAN_USE_ELECTRIC_FUNC_IDS = Collections.singletonList("EC06");
    private final static List<String> CAN_USE_DEMAND_FUNC_IDS = Collections.singletonList("EC03");
    private final static List<String> CAN_USE_MOTOR_FUNC_IDS = Collections.singletonList("EC32");
    private final static List<String> CAN_USE_LIGHT_FUNC_IDS = Collections.singletonList("EC12");
    private final static List<String> CAN_USE_AIR_QUALITY_FUNC_IDS = Collections.singletonList("EC09");
    private final static List<String> CAN_USE_AIR_COND_FUNC_IDS = Arrays.asList("EC01", "EC05");
    private final static List<String> CAN_USE_WATER_FUNC_IDS = Collections.singletonList("EC38");
    private final static List<String> CAN_USE_SOLAR_FUNC_IDS = Collections.singletonList("EC17");
    private final static List<String> CAN_USE_SWITCHBOARD_FUNC_IDS = Arrays.asList("EC33", "EC28");
    private final static List<String> CAN_USE_MANUFACTURE_FUNC_IDS = Collections.singletonList("sharp-prj");

    /**
     * View references are bound in onCreateView and stay null until then; onViewCreated and every
     * later method depend on them being set.
     */
    private ScrollView mScrollView = null;
    private ConstraintLayout mDeviceButton = null;
    private ConstraintLayout mElectricButton = null;
    private ConstraintLayout mDemandButton = null;
    private ConstraintLayout mMotorButton = null;
    private ConstraintLayout mLightButton = null;
    private ConstraintLayout mAirQualityButton = null;
    private ConstraintLayout mAirCondButton = null;
    private ConstraintLayout mWaterButton = null;
    private ConstraintLayout mSolarButton = null;
    private ConstraintLayout mSwitchboardButton = null;
    private ConstraintLayout mManufactureButton = null;

    /**
     * Holds the flattened ids from the latest successful response. The list may hold duplicates,
     * which do no harm because enabling a button twice has the same effect as once.
     */
    private ArrayList<String> mFunctionIdList = new ArrayList<>();

    public MainPlanFragment() { }

    public static MainPlanFragment newInstance() {
        return new MainPlanFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRootView is inherited from BaseFragment; attachToRoot is false because the fragment
        // manager attaches the returned view to the container itself.
        mRootView = inflater.inflate(R.layout.fragment_main_function, container, false);

        mScrollView = mRootView.findViewById(R.id.scroll_view);
        mDeviceButton = mRootView.findViewById(R.id.function_device_btn);
        mElectricButton = mRootView.findViewById(R.id.function_electric_btn);
        mDemandButton = mRootView.findViewById(R.id.function_demand_btn);
        mMotorButton = mRootView.findViewById(R.id.function_motor_btn);
        mLightButton = mRootView.findViewById(R.id.function_light_btn);
        mAirQualityButton = mRootView.findViewById(R.id.function_air_quality_btn);
        mAirCondButton = mRootView.findViewById(R.id.function_air_cond_btn);
        mWaterButton = mRootView.findViewById(R.id.function_water_btn);
        mSolarButton = mRootView.findViewById(R.id.function_solar_btn);
        mSwitchboardButton = mRootView.findViewById(R.id.function_switchboard_btn);
        mManufactureButton = mRootView.findViewById(R.id.function_manufacture_btn);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This fragment is the one listener for all eleven buttons, and onClick tells them apart
        // by view id. Until a button is enabled by the function check, Android delivers no clicks
        // for it.
        mScrollView.setVerticalScrollBarEnabled(false);
        mDeviceButton.setOnClickListener(this);
        mElectricButton.setOnClickListener(this);
        mDemandButton.setOnClickListener(this);
        mMotorButton.setOnClickListener(this);
        mLightButton.setOnClickListener(this);
        mAirQualityButton.setOnClickListener(this);
        mAirCondButton.setOnClickListener(this);
        mWaterButton.setOnClickListener(this);
        mSolarButton.setOnClickListener(this);
        mSwitchboardButton.setOnClickListener(this);
        mManufactureButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar is updated once per activity creation, not on every resume.
        updateActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The list is fetched on every resume, so button availability is refreshed whenever the
        // user returns to this screen.
        getUserFunctionList();
    }

    @Override
    public void onClick(View view) {
        // Any view id not listed here is ignored.
        switch (view.getId()) {
            case R.id.function_device_btn:
                onDeviceButtonClick();
                break;
            case R.id.function_electric_btn:
                onElectricButtonClick();
                break;
            case R.id.function_demand_btn:
                onDemandButtonClick();
                break;
            case R.id.function_motor_btn:
                onMotorButtonClick();
                break;
            case R.id.function_light_btn:
                onLightButtonClick();
                break;
            case R.id.function_air_quality_btn:
                onAirQualityButtonClick();
                break;
            case R.id.function_air_cond_btn:
                onAirCondButtonClick();
                break;
            case R.id.function_water_btn:
                onWaterButtonClick();
                break;
            case R.id.function_solar_btn:
                onSolarButtonClick();
                break;
            case R.id.function_switchboard_btn:
                onSwitchboardButtonClick();
                break;
            case R.id.function_manufacture_btn:
                onManufactureButtonClick();
                break;
        }
    }

    @Override
    protected void updateActionBar() {
        // The host activity is cast to MainActivity; hosting this fragment in any other activity
        // throws ClassCastException. Observable.just builds its single MainUIDto, and reads the
        // group name, on the calling thread. subscribeOn therefore affects only the subscription,
        // and observeOn delivers the value to the activity's observer on the main thread.
        MainActivity mActivity = (MainActivity) this.mActivity;
        String group_name = DataManager.getInstance().getSelectGroup().getGroup_name();
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, group_name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mActivity.mLayoutObserver);
    }

    /**
     * Returns every button to the locked state of 0.8 alpha and disabled. This runs before each
     * fetch, so a button unlocked by an earlier response stays locked unless the new response
     * grants it again.
     */
    private void initFunctionUsable() {
        mDeviceButton.setAlpha(0.8f);
        mElectricButton.setAlpha(0.8f);
        mDemandButton.setAlpha(0.8f);
        mMotorButton.setAlpha(0.8f);
        mLightButton.setAlpha(0.8f);
        mAirQualityButton.setAlpha(0.8f);
        mAirCondButton.setAlpha(0.8f);
        mWaterButton.setAlpha(0.8f);
        mSolarButton.setAlpha(0.8f);
        mSwitchboardButton.setAlpha(0.8f);
        mManufactureButton.setAlpha(0.8f);

        mDeviceButton.setEnabled(false);
        mElectricButton.setEnabled(false);
        mDemandButton.setEnabled(false);
        mMotorButton.setEnabled(false);
        mLightButton.setEnabled(false);
        mAirQualityButton.setEnabled(false);
        mAirCondButton.setEnabled(false);
        mWaterButton.setEnabled(false);
        mSolarButton.setEnabled(false);
        mSwitchboardButton.setEnabled(false);
        mManufactureButton.setEnabled(false);
    }

    /**
     * Results are observed on the main thread because the success handler changes view alpha and
     * enabled state. If the request fails, the buttons stay in the locked state set just before
     * it.
     */
    private void getUserFunctionList() {
        initFunctionUsable();

        BackendAPIManager.getInstance()
                .getUserFunctionList(mUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserFunctionListResponse>(mActivity) {
                    @Override
                    protected void onSuccess(UserFunctionListResponse resp) {
                        // The list is cleared first so that ids from an earlier resume do not
                        // carry over and unlock buttons the new response no longer grants.
                        mFunctionIdList.clear();
                        // Each top-level entry is flattened depth-first, parent before children;
                        // for example, an entry "EC33" with child "EC28" adds ["EC33", "EC28"].
                        for (UserFunctionDTO userFunction : resp.data)
                            fetchFunctionId(userFunction);

                        // Every id is checked against every button's list. Checks only ever enable
                        // a button, so the order of ids does not matter, and a button stays
                        // enabled once any id matches. For example, ids ["EC17"] unlock only the
                        // solar button, and all the others keep 0.8 alpha.
                        for (String functionId : mFunctionIdList) {
                            checkFunctionUsable(CAN_USE_DEVICE_FUNC_IDS, functionId, mDeviceButton);
                            checkFunctionUsable(CAN_USE_ELECTRIC_FUNC_IDS, functionId, mElectricButton);
                            checkFunctionUsable(CAN_USE_DEMAND_FUNC_IDS, functionId, mDemandButton);
                            checkFunctionUsable(CAN_USE_MOTOR_FUNC_IDS, functionId, mMotorButton);
                            checkFunctionUsable(CAN_USE_LIGHT_FUNC_IDS, functionId, mLightButton);
                            checkFunctionUsable(CAN_USE_AIR_QUALITY_FUNC_IDS, functionId, mAirQualityButton);
                            checkFunctionUsable(CAN_USE_AIR_COND_FUNC_IDS, functionId, mAirCondButton);
                            checkFunctionUsable(CAN_USE_WATER_FUNC_IDS, functionId, mWaterButton);
                            checkFunctionUsable(CAN_USE_SOLAR_FUNC_IDS, functionId, mSolarButton);
                            checkFunctionUsable(CAN_USE_SWITCHBOARD_FUNC_IDS, functionId, mSwitchboardButton);
                            checkFunctionUsable(CAN_USE_MANUFACTURE_FUNC_IDS, functionId, mManufactureButton);
                        }
                    }

                    // This handler does nothing, so on failure all buttons remain dimmed and
                    // disabled.
                    @Override
                    protected void onFailure(BaseResponse.Error e) { }
                });
    }

    // Collects the function id of this entry and all of its sub menus recursively.
    private void fetchFunctionId(UserFunctionDTO userFunction) {
        // A leaf has no sub menu list (null); it and an empty list end the recursion at this entry.
        List<UserFunctionDTO> descentMenus = userFunction.getDescentMenu();
        String functionId = userFunction.getFunctionId();
        // The parent's id is added before its children's ids. A null id would be added too, but it
        // never matches, because contains(null) is false for these lists.
        mFunctionIdList.add(functionId);

        if (descentMenus != null && !descentMenus.isEmpty()) {
            for (UserFunctionDTO childFunction : descentMenus)
                fetchFunctionId(childFunction);
        }
    }

    /**
     * Only unlocks a button and never locks one; locking is left to initFunctionUsable, which runs
     * before each fetch.
     */
    private void checkFunctionUsable(List<String> canUseFunctionIds, String functionId, ConstraintLayout constraintLayout) {
        if (canUseFunctionIds.contains(functionId)) {
            constraintLayout.setAlpha(1.0f);
            constraintLayout.setEnabled(true);
        }
    }

    @Override
    protected void changeFragment(int container, Fragment fragment) {
        // replace removes whatever fragment is in the container. No back-stack entry is added, so
        // the fragment manager's back navigation does not return here. commitAllowingStateLoss
        // does not throw if the activity's state has already been saved, but the transaction may
        // then be lost on restore.
        mActivity.getSupportFragmentManager().beginTransaction().replace(container, fragment).commitAllowingStateLoss();
    }

    private void onDeviceButtonClick() {
        // Each click handler puts a new MainFragment, created for one plan type, into
        // R.id.layoutContent in place of the current fragment.
        changeFragment(R.id.layoutContent, MainFragment.newInstance(Constants.PLAN_TYPE.DEVICE));
    }

    private void onElectricButtonClick() {
        changeFragment(R.id.layoutContent, MainFragment.newInstance(Constants.PLAN_TYPE.ELECTRIC));
    }

    private void onDemandButtonClick() {
        changeFragment(R.id.layoutContent, MainFragment.newInstance(Constants.PLAN_TYPE.DEMAND));
    }

    private void onMotorButtonClick() {
        changeFragment(R.id.layoutContent, MainFragment.newInstance(Constants.PLAN_TYPE.MOTOR));
    }

    private void onLightButtonClick() {
        changeFragment(R.id.layoutContent, MainFragment.newInstance(Constants.PLAN_TYPE.LIGHT));
    }

    private void onAirQualityButtonClick() {
        changeFragment(R.id.layoutContent, MainFragment.newInstance(Constants.PLAN_TYPE.AIR_QUALITY));
    }

    private void onAirCondButtonClick() {
        changeFragment(R.id.layoutContent, MainFragment.newInstance(Constants.PLAN_TYPE.AIR_COND));
    }

    private void onWaterButtonClick() {
        changeFragment(R.id.layoutContent, MainFragment.newInstance(Constants.PLAN_TYPE.WATER));
    }

    private void onSolarButtonClick() {
        changeFragment(R.id.layoutContent, MainFragment.newInstance(Constants.PLAN_TYPE.SOLAR));
    }

    private void onSwitchboardButtonClick() {
        changeFragment(R.id.layoutContent, MainFragment.newInstance(Constants.PLAN_TYPE.SWITCHBOARD));
    }

    private void onManufactureButtonClick() {
        // Like the other handlers, this one is reached only after the manufacture button has been
        // enabled by a matching "sharp-prj" id.
        changeFragment(R.id.layoutContent, MainFragment.newInstance(Constants.PLAN_TYPE.MANUFACTURE));
    }
}
