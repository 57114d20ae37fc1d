/*
 * Shows the devices of the selected group as a list that can be narrowed by category and
 * connection state, or switched to the user's favorite devices stored in a local database.
 * onActivityCreated reads the plan type and starting filters from the arguments, sets up the
 * toolbar, requests the category menu and attaches the adapter. getDeviceList fetches every page
 * of the group's devices, filters and sorts them, and on completion fetchDeviceInfo fills in
 * attributes and favorite flags for devices that still lack them. The favorites view instead loads
 * each stored favorite by id in getFavoriteDeviceList. The list load and the attribute fetch share
 * mDisposable, which refresh, hiding and a new list load dispose before starting again.
 */
package com.selrorex.ems.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selrorex.ems.BaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.device.detail.CameraReviewActivity;
import com.selrorex.ems.activity.device.detail.DetailListActivity;
import com.selrorex.ems.activity.schedule.ScheduleListActivity;
import com.selrorex.ems.adapter.device.DeviceCategoriesAdapter;
import com.selrorex.ems.adapter.overview.DeviceOverviewListAdapter;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dao.FavoriteDeviceDAO;
import com.selrorex.ems.data.dto.FavoriteDeviceDto;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.findviews.RefreshLayout;
import com.selrorex.ems.fragment.device.DetailAirConditionerFragment;
import com.selrorex.ems.fragment.device.DetailControllerFragment;
import com.selrorex.ems.fragment.device.DetailLightFragment;
import com.selrorex.ems.fragment.device.DetailSensorFragment;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.http.response.common.CommDeviceInfoResponse;
import com.selrorex.ems.model.DeviceClassifyModel;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 設備概覽選單頁
 */
public class DevicesActivity extends BaseListFragment<DeviceInfoResponse> implements View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, DeviceListAdapter.OnClickListener, View.OnLayoutChangeListener {

    /* internal variables */

    private View mFooterView = null;
    /**
     * Created once in initListView over mRemoteDeviceList; its current category is the one
     * getDeviceList filters by.
     */
    private DeviceListAdapter mDeviceListAdapter;
    private DeviceCategoriesAdapter mCategoriesAdapter = null;
    /**
     * Main list, filled in place by getDeviceList and updated by fetchDeviceInfo and
     * selectFavoriteDevice; onResume loads only while it is empty.
     */
    private List<DeviceInfoResponse> mRemoteDeviceList = new ArrayList<>();
    /**
     * Built anew by each getFavoriteDeviceList call and null until the first one;
     * selectFavoriteDevice reads it only while favorites are shown.
     */
    private List<DeviceInfoResponse> mRemoteFavoriteDeviceList;
    /**
     * Snapshot of the stored favorites for this group and account, reloaded after every favorite
     * change; fetchDeviceInfo marks favorites from it and getFavoriteDeviceList decides what to
     * load from it.
     */
    private List<FavoriteDeviceDto> mLocalFavoriteDeviceList = null;
    private FavoriteDeviceDAO mFavoriteDeviceDAO;

    /**
     * True while the favorites view is shown; load callbacks check it so results for the other
     * list do not overwrite the adapter.
     */
    private boolean mIsDisplayFavorite = false;
    private Constants.PLAN_TYPE mPlanType = null;
    /**
     * Starting category from the arguments, handed to the adapter in initListView.
     */
    private DeviceUtils.DeviceCategory mFilterCategory = null;
    /**
     * Connection-state filter read by getDeviceList for each device; reset to ALL when a category
     * is picked from the menu.
     */
    private DeviceOverviewListAdapter.CLICK_TYPE mFilterType = null;
    /**
     * Null until the user picks a category from the menu; only used for the empty-list text.
     */
    private DeviceUtils.DeviceCategory mSelectedCategory = null;
    /**
     * Set when a list load subscribes and cleared on its completion or error, so it stays true if
     * the load is disposed midway.
     */
    private boolean mIsListLoading = false;

    /**
     * constructor
     */
    public DevicesActivity() {
        super();
    }

    /**
     * Creates the fragment without arguments; the caller must set arguments holding KEY_PLAN_TYPE
     * before onActivityCreated runs, since that method reads them directly.
     */
    public static DevicesActivity newInstance() {
        return new DevicesActivity();
    }

    /* LifeCycle */

    /**
     * lifeCycle 取得 view
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_devices, container, false);
        return mRootView;
    }

    /**
     * lifeCycle view 生成後
     *
     * @param view               view
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-down refresh reloads the current list; in the main view nothing pages, since
        // getDeviceList fetches all pages at once.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        mRefreshLayout.setLoading(false);
    }

    /**
     * lifeCycle activity 生成後
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFavoriteDeviceDAO = new FavoriteDeviceDAO(mActivity);
        // Favorites are read before any list is loaded so fetchDeviceInfo can mark them.
        mLocalFavoriteDeviceList = mFavoriteDeviceDAO.getAll(String.valueOf(mGroupId), mUserAccount);
        Bundle args = getArguments();
        // The argument must be a PLAN_TYPE name; valueOf throws IllegalArgumentException
        // otherwise.
        mPlanType = Constants.PLAN_TYPE.valueOf(args.getString("KEY_PLAN_TYPE"));
        // An explicit KEY_FILTER_CATEGORY argument wins; the plan type only supplies the fallback,
        // e.g. WATER with no category argument filters to WATER_METER, and any unlisted plan type
        // falls back to DEFAULT, which shows every device.
        switch (mPlanType) {
            case ELECTRIC:
            case DEMAND:
                mFilterCategory = DeviceUtils.DeviceCategory.valueOf(args.getString("KEY_FILTER_CATEGORY", DeviceUtils.DeviceCategory.POWER_METER.name()));
                break;
            case WATER:
                mFilterCategory = DeviceUtils.DeviceCategory.valueOf(args.getString("KEY_FILTER_CATEGORY", DeviceUtils.DeviceCategory.WATER_METER.name()));
                break;
            case LIGHT:
                mFilterCategory = DeviceUtils.DeviceCategory.valueOf(args.getString("KEY_FILTER_CATEGORY", DeviceUtils.DeviceCategory.LIGHT.name()));
                break;
            case AIR_COND:
                mFilterCategory = DeviceUtils.DeviceCategory.valueOf(args.getString("KEY_FILTER_CATEGORY", DeviceUtils.DeviceCategory.AIR_CONDITIONER.name()));
                break;
            case AIR_QUALITY:
                mFilterCategory = DeviceUtils.DeviceCategory.valueOf(args.getString("KEY_FILTER_CATEGORY", DeviceUtils.DeviceCategory.AIR_QUALITY.name()));
                break;
            default:
                mFilterCategory = DeviceUtils.DeviceCategory.valueOf(args.getString("KEY_FILTER_CATEGORY", DeviceUtils.DeviceCategory.DEFAULT.name()));
                break;
        }
        // Defaults to ALL, which keeps devices whatever their connection state.
        mFilterType = DeviceOverviewListAdapter.CLICK_TYPE.valueOf(args.getString("KEY_FILTER_TYPE", DeviceOverviewListAdapter.CLICK_TYPE.ALL.name()));

        // 設置"fav"的icon，和保存"未顯示"的狀態
        mFavoriteButton.setTag(R.drawable.start_normal);
        // updateFavoriteButtonStates decides the mode from the tag, so the tag and the image have
        // to be changed together.
        mFavoriteButton.setImageResource(R.drawable.start_normal);
        mToolBarMenuButton.setImageResource(R.drawable.ic_toolbar_more);

        updateActionBar();
        getDeviceCategories();
        // Creates the adapter that getDeviceList reads its filter category from; onResume, which
        // starts the first load, runs after this.
        initListView();
    }

    /**
     * lifeCycle activity onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        // Loads only when the main list is empty, so returning to this screen keeps data already
        // shown; the check uses the main list even while favorites are displayed.
        if (mRemoteDeviceList.isEmpty()) {
            if (!mIsDisplayFavorite) {
                getDeviceList();
            } else {
                getFavoriteDeviceList();
            }
        }
    }

    /**
     * lifeCycle activity (show) 切換fragment 不會重建view
     *
     * @param hidden hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when a detail fragment added by changeFragment is popped and this one is shown
        // again; the toolbar is set up again for this screen.
        if (!hidden) {
            updateActionBar();
            if (mIsListLoading) {
                getDeviceList();
            } else {
                // fetchDeviceInfo only requests devices whose attribute list is still empty, so
                // this does not reload the whole list.
                fetchDeviceInfo();
            }
        } else {
            // Hiding the fragment stops any load that is running; showing it again restarts an
            // unfinished device list load, or else only refills missing attributes.
            mDisposable.dispose();
            // Disposing stops onComplete and onError from running, so mIsListLoading stays true
            // and the progress bar has to be hidden here.
            if (mIsListLoading) {
                mProgressBar.hide();
            }
        }
    }

    /**
     * 下滑更新畫面事件
     */
    @Override
    public void onRefresh() {
        // Cancels the list load or attribute fetch in progress before starting anew; the swipe
        // spinner is stopped at once because the load shows mProgressBar instead.
        mDisposable.dispose();
        mRefreshLayout.setRefreshing(false);
        if (!mIsDisplayFavorite) {
            getDeviceList();
        } else {
            getFavoriteDeviceList();
        }
    }

    /**
     * 上滑加載更多事件
     */
    @Override
    public void onLoad() {
        // Only the favorites view clears the loading state here; in the main view it is cleared
        // when getDeviceList completes or fails.
        if (mIsDisplayFavorite) {
            mRefreshLayout.setLoading(false);
        }
    }

    /**
     * 變更設備心心
     *
     * @param isFavorite 是否設為愛心
     * @param response   設備
     */
    @Override
    public void selectFavoriteDevice(boolean isFavorite, DeviceInfoResponse response) {
        String deviceId = response.getDeviceInfo().getDeviceId();
        String deviceCategory = response.getDeviceInfo().getDeviceCategory();
        String deviceExtType = response.getDeviceInfo().getDeviceExtType();

        if (isFavorite) {
            FavoriteDeviceDto favoriteDevice = new FavoriteDeviceDto();
            favoriteDevice.setUserId(mUserAccount);
            favoriteDevice.setGroupId(String.valueOf(mGroupId));
            favoriteDevice.setDeviceId(deviceId);
            favoriteDevice.setDeviceCategory(deviceCategory);
            favoriteDevice.setDeviceExtType(deviceExtType);
            mFavoriteDeviceDAO.insert(favoriteDevice);
        } else {
            // Deletion matches by account, device id and category, not by group.
            mFavoriteDeviceDAO.deleteData(mUserAccount, deviceId, deviceCategory);
        }

        // 先更新主列表favorite狀態，等切換回主列表時可以獲取正確的狀態
        for (DeviceInfoResponse dto : mRemoteDeviceList) {
            String mRemoteDeviceId = dto.getDeviceInfo().getDeviceId();
            // Only the first device with this id is updated.
            if (mRemoteDeviceId.equals(deviceId)) {
                dto.setFavorite(isFavorite);
                break;
            }
        }

        // 更新最愛頁面
        if (mIsDisplayFavorite) {
            // The device is dropped from the favorites list whichever way the flag went, then the
            // adapter is given the shortened list.
            for (DeviceInfoResponse dto : mRemoteFavoriteDeviceList) {
                String favoriteDeviceId = dto.getDeviceInfo().getDeviceId();
                if (favoriteDeviceId.equals(deviceId)) {
                    mRemoteFavoriteDeviceList.remove(dto);
                    break;
                }
            }
            mDeviceListAdapter.update(mRemoteFavoriteDeviceList, mGroupId);
        } else {
            // The main list entry was changed in place, so a redraw is enough.
            mDeviceListAdapter.notifyDataSetChanged();
        }
        // Reloaded so later fetchDeviceInfo and getFavoriteDeviceList runs see the change.
        mLocalFavoriteDeviceList = mFavoriteDeviceDAO.getAll(String.valueOf(mGroupId), mUserAccount);
    }

    /**
     * 取得設備總數
     *
     * @param size size
     */
    @Override
    public void onListSizeResponse(int size) {
        super.onListSizeResponse(size);
        // With no category picked from the menu yet, the name part of the message is empty.
        String categoryName = mSelectedCategory == null ? "" : mActivity.getString(mSelectedCategory.getTextResId());
        updateListEmptyTextView(String.format(mActivity.getString(R.string.warning_text_1), categoryName));
    }

    /**
     * item 點擊事件
     *
     * @param position position
     * @param response response
     */
    @Override
    public void onItemClick(int position, DeviceInfoResponse response) {
        // The detail screens get the device through the DataManager singleton rather than through
        // arguments, so it is set before the switch.
        DataManager.getInstance().setDeviceInformation(response);
        String category = response.getDeviceInfo().getDeviceCategory();
        // Matches the category string exactly; a category not listed opens nothing.
        switch (category) {
            case "LIGHT":
                changeFragment(R.id.layoutContent, DetailLightFragment.newInstance());
                break;
            case "SENSOR":
                changeFragment(R.id.layoutContent, DetailSensorFragment.newInstance());
                break;
            case "AIR_CONDITIONER":
                changeFragment(R.id.layoutContent, DetailAirConditionerFragment.newInstance());
                break;
            case "CONTROLLER":
                changeFragment(R.id.layoutContent, DetailControllerFragment.newInstance());
                break;
            case "CAMERA":
                changeFragment(R.id.layoutContent, new CameraReviewActivity());
                break;
            case "POWER_METER":
            case "TEXTILE":
            case "OUTLET":
            case "INVERTER":
            case "ENERGY_STORAGE":
            case "PV_STRING_METER":
            case "STREET_LIGHT":
                // These seven categories share one DetailListActivity screen.
                changeFragment(R.id.layoutContent, new DetailListActivity());
                break;
        }
    }

    /**
     * view 點擊事件
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_menu:
                switchMenuStates();
                break;
            case R.id.layoutShadow:
                hideMenu();//隱藏菜單
                break;
            case R.id.btnShowFavorite:
                updateFavoriteButtonStates();
                break;
        }
    }

    /**
     * 更新 actionBar 顯示
     */
    @Override
    protected void updateActionBar() {
        // Assumes the host activity is a MainActivity; any other host fails this cast with
        // ClassCastException.
        MainActivity activity = (MainActivity) mActivity;
        String title = DataManager.getInstance().getSelectGroup().getGroup_name();
        MainUIDto mainUIDto = new MainUIDto(Constants.ToolBarIconType.GROUP, title);
        // The title change reaches MainActivity through its mLayoutObserver, delivered on the main
        // thread.
        Observable.just(mainUIDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(activity.mLayoutObserver);
        // Rebinds the toolbar buttons to this fragment each time it is created or shown again.
        setFavoriteButtonClickListener(this);
        setToolBarMenuButtonClickListener(this);
        setMenuShadowLayoutClickListener(this);
        mToolbarPlanIconView.setVisibility(View.VISIBLE);
        setFavoriteButtonVisibility(View.VISIBLE);
        setToolBarMenuButtonVisibility(View.VISIBLE);
        setBarFullChartButtonVisibility(View.GONE);
    }

    /**
     * 顯示的菜單 初始化
     */
    @Override
    protected void initMoreRecyclerView() {
        super.initMoreRecyclerView();
        mCategoriesAdapter = new DeviceCategoriesAdapter(mActivity);
        // Picking a category resets the connection filter to ALL and reloads through onRefresh,
        // which takes the new category from the adapter.
        mCategoriesAdapter.setListener(selectCategory -> {
            // The menu's last entry (no category) opens the group's schedules.
            if (selectCategory == null) {
                hideMenu();
                startActivity(new Intent(mActivity, ScheduleListActivity.class));
                return;
            }
            mFilterType = DeviceOverviewListAdapter.CLICK_TYPE.ALL;
            mSelectedCategory = selectCategory;
            mDeviceListAdapter.setDeviceCategory(mSelectedCategory);
            hideMenu();
            onRefresh();
        });

        mMoreRecyclerView.setAdapter(mCategoriesAdapter);
        // INVISIBLE rather than GONE, so the menu is still laid out and onLayoutChange can measure
        // it before it is hidden.
        mMoreRecyclerView.setVisibility(View.INVISIBLE);
        mMoreRecyclerView.addOnLayoutChangeListener(this);
    }

    /**
     * 顯示的菜單 設備類型的height
     *
     * @param view      view
     * @param left      left
     * @param top       top
     * @param right     right
     * @param bottom    bottom
     * @param oldLeft   oldLeft
     * @param oldTop    oldTop
     * @param oldRight  oldRight
     * @param oldBottom oldBottom
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Waits for the first layout with a real height, e.g. top 0 and bottom 480 gives 480,
        // stores it for the menu, then stops listening and hides the list.
        int height = bottom - top;
        if (height > 0) {
            mMoreRecyclerViewHeight = height;
            mMoreRecyclerView.removeOnLayoutChangeListener(this);
            mMoreRecyclerView.setVisibility(View.GONE);
        }
    }

    /* private method */

    /**
     * 初始化 裝置列表
     */
    private void initListView() {
        // Built once over mRemoteDeviceList; if one already exists only the favorite button is
        // synced to the current mode.
        if (mDeviceListAdapter == null) {
            mDeviceListAdapter = new DeviceListAdapter(mActivity, mRemoteDeviceList, this, this);
        } else {
            if (mIsDisplayFavorite) {
                mFavoriteButton.setTag(R.drawable.start_active);
                mFavoriteButton.setImageResource(R.drawable.start_active);
            } else {
                mFavoriteButton.setTag(R.drawable.start_normal);
                mFavoriteButton.setImageResource(R.drawable.start_normal);
            }
        }
        mFooterView = LayoutInflater.from(mActivity).inflate(R.layout.item_device_loading, null);
        // Every call resets the adapter to the starting category from the arguments.
        mDeviceListAdapter.setDeviceCategory(mFilterCategory);
        mListView.setAdapter(mDeviceListAdapter);
    }

    /**
     * 變更愛心按鈕的狀態
     */
    private void updateFavoriteButtonStates() {
        // The tag holds the drawable id currently shown; start_normal means the main list is
        // displayed, so tapping switches to favorites.
        if (R.drawable.start_normal == (int)mFavoriteButton.getTag()) {
            mFavoriteButton.setImageResource(R.drawable.start_active);
            mFavoriteButton.setTag(R.drawable.start_active);
            getFavoriteDeviceList();
            // The flag is set after the load starts; its results come through observeOn on the
            // main thread, so they are handled after this line.
            mIsDisplayFavorite = true;
        } else { // 顯示全部
            mFavoriteButton.setImageResource(R.drawable.start_normal);
            mFavoriteButton.setTag(R.drawable.start_normal);
            getDeviceList();
            mIsDisplayFavorite = false;
        }
    }

    /**
     * 取得設備類型 list
     */
    private void getDeviceCategories() {
        // WATER_METER is offered whether or not the server lists it; server classes are appended
        // as they arrive on the main thread.
        List<DeviceUtils.DeviceCategory> categories = new ArrayList<>();
        categories.add(DeviceUtils.DeviceCategory.WATER_METER);
        CommonAPIManager.getInstance().getDeviceClassify(mGroupId)
                .flatMap(commDeviceClassifyResponse -> Observable.fromIterable(commDeviceClassifyResponse.data.classifyList))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceClassifyModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mProgressBar.show();
                    }

                    @Override
                    public void onNext(DeviceClassifyModel commDeviceClassifyResponse) {
                        categories.add(commDeviceClassifyResponse.category);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the menu adapter is never updated, so the category menu keeps
                        // its previous entries.
                        mProgressBar.hide();
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        mProgressBar.hide();
                        // Sorted by enum declaration order, then DEFAULT and a null entry are
                        // appended to the new sorted list; the null becomes the schedule entry
                        // handled in initMoreRecyclerView.
                        Observable.fromIterable(categories)
                                .sorted((o1, o2) -> Integer.compare(o1.ordinal(), o2.ordinal()))
                                .toList()
                                .subscribe(categories -> {
                                    categories.add(DeviceUtils.DeviceCategory.DEFAULT);
                                    categories.add(null);
                                    mCategoriesAdapter.update(categories);
                                });
                    }
                });
    }

    /**
     * 取得設備列表
     */
    private void getDeviceList() {
        // The category is read once here, so changing it while this load runs does not change this
        // load's filter.
        DeviceUtils.DeviceCategory filterCategory = mDeviceListAdapter.getDeviceCategory();
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        // Clears the shared list in place; the adapter is next updated in onNext or by
        // fetchDeviceInfo.
        mRemoteDeviceList.clear();

        final int PAGE_SIZE = 100;// 設定每個列表size 最多100條device
        // The first request is used only for the total count; the pages are then fetched again by
        // number, concurrently, so their order is restored only by the sorts below.
        CommonAPIManager.getInstance().getDeviceList(mGroupId, PAGE_SIZE)
                .flatMap(commDeviceListResponse -> {
                    int total = commDeviceListResponse.data.pagination.total;
                    // E.g. total 250 gives ceil(2.5) = 3 and pages 1 to 3; total 0 gives an empty
                    // range and the load completes with no devices.
                    int maxPageNumber = (int)Math.ceil((float)total / PAGE_SIZE); // 計算有多少頁
                    return Observable.range(1, maxPageNumber);
                })
                .flatMap(pageNumber -> CommonAPIManager.getInstance().getDeviceList(mGroupId, PAGE_SIZE, pageNumber))
                .flatMap(commDeviceListResponse -> Observable.fromIterable(commDeviceListResponse.data.devices))
                .filter(deviceInfo -> {
                    DeviceUtils.DeviceCategory category = deviceInfo.category;
                    String deviceExtType = deviceInfo.deviceExtType;
                    // DEFAULT lets every device through. WATER_METER and AIR_QUALITY match on the
                    // extension type (Constants.WATER_METER_LIST, AIR_QUALITY_SENSOR_LIST), not on
                    // the category. Every other category must equal the device's own category.
                    if (filterCategory.equals(DeviceUtils.DeviceCategory.DEFAULT)) {
                        return true;
                    } else if (filterCategory.equals(DeviceUtils.DeviceCategory.WATER_METER)) {
                        return Constants.WATER_METER_LIST.contains(deviceExtType);
                    } else if (filterCategory.equals(DeviceUtils.DeviceCategory.AIR_QUALITY)) {
                        return Arrays.asList(Constants.AIR_QUALITY_SENSOR_LIST).contains(deviceExtType);
                    } else {
                        return filterCategory.equals(category);
                    }
                })
                .filter(deviceInfo -> {
                    // Reads the first attribute as an integer connection flag: 1 means connected
                    // and 0 means disconnected. A device with no attributes, or with a value that
                    // is not a number, counts as neither connected nor disconnected.
                    int attribute;
                    try {
                        attribute = Integer.parseInt(deviceInfo.attributes.get(0).value.value);
                    } catch (IndexOutOfBoundsException | NumberFormatException e) {
                        attribute = -1;
                    }
                    // mFilterType is read as each device passes, not fixed when the load
                    // subscribes.
                    switch (mFilterType) {
                        case CONNECT:
                            return attribute == 1;
                        case DISCONNECT:
                            return attribute == 0;
                        case ALL:
                        default:
                            return true;
                    }
                })
                .sorted((o1, o2) -> {
                    // sorted must collect every device first, so nothing reaches the subscriber
                    // until all pages are in; this pass orders by name, or by id where the name is
                    // empty.
                    String o1Name = !TextUtils.isEmpty(o1.deviceName) ? o1.deviceName : o1.deviceId;
                    String o2Name = !TextUtils.isEmpty(o2.deviceName) ? o2.deviceName : o2.deviceId;
                    return o1Name.compareTo(o2Name);
                })
                .sorted((deviceInfo1, deviceInfo2) -> {
                    // Second pass by category string; since the list sort is stable, devices end
                    // up grouped by category with the name order kept inside each group, e.g. two
                    // LIGHT devices named A and B stay A then B.
                    DeviceUtils.DeviceCategory category1 = deviceInfo1.category;
                    String category2 = deviceInfo2.category.getCategory();
                    return category1.getCategory().compareTo(category2);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DeviceDTO.Info>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is stored so refresh, hiding and the next load can cancel
                        // this one.
                        mProgressBar.show();
                        mIsListLoading = true;
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(DeviceDTO.Info deviceInfo) {
                        // fetchDeviceInfo later requests details for any wrapped device whose
                        // attribute list is empty.
                        DeviceInfoResponse response = new DeviceInfoResponse(new DeviceDTO.Device((deviceInfo)));
                        mRemoteDeviceList.add(response);
                        // While the main list is showing, the adapter is updated after every
                        // device, so the list fills in gradually while pages arrive.
                        if (!mIsDisplayFavorite) {
                            mDeviceListAdapter.update(mRemoteDeviceList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Devices already added stay in the list, and no attribute fetch follows.
                        mIsListLoading = false;
                        mProgressBar.hide();
                        e.printStackTrace();
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        mIsListLoading = false;
                        mProgressBar.hide();
                        // Attribute details are requested only after the whole list is in, so
                        // fetchDeviceInfo sees every device.
                        fetchDeviceInfo();
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                    }
                });
    }

    /**
     * 取得裝置當前狀態 資訊
     */
    private void fetchDeviceInfo() {
        // Works on the main list only and skips devices that already have attributes, so repeat
        // calls only fill gaps.
        Observable.fromIterable(mRemoteDeviceList)
                .filter(deviceInfoResponse -> deviceInfoResponse.getAttributeList().size() == 0)
                .flatMap(deviceInfoResponse -> {
                    DeviceDTO.Info deviceInfo = deviceInfoResponse.getDeviceInfo();
                    String deviceId = deviceInfo.getDeviceId();
                    DeviceUtils.DeviceCategory category = deviceInfo.category;
                    String deviceCategory = deviceInfo.getDeviceCategory();
                    String apiCategory = category.getCommCategory();
                    String deviceExtType = deviceInfo.getDeviceExtType();
                    // Passes "0" when DeviceManager has no only-attribute string for this category
                    // and ext type, otherwise an empty string.
                    String includeAttributesOnly = TextUtils.isEmpty(DeviceManager.getInstance(mActivity).getOnlyAttributeToString(deviceCategory, deviceExtType)) ? "0" : "";

                    return CommonAPIManager.getInstance().getDeviceInfo(apiCategory, deviceId, includeAttributesOnly)
                            .map(commDeviceInfoResponse -> {
                                // Code "0" is the success case; a successful answer with no
                                // attributes marks the device as unknown.
                                if (commDeviceInfoResponse.code.equals("0")) {
                                    if (commDeviceInfoResponse.data.attributes.isEmpty()) {
                                        commDeviceInfoResponse.isUnknownDevice = true;
                                    }
                                } else {
                                    commDeviceInfoResponse.getError().setCode(Integer.parseInt("0"));
                                }
                                return commDeviceInfoResponse;
                            });
                })
                .map(commDeviceInfoResponse -> {
                    String deviceId = commDeviceInfoResponse.data.device.deviceId;
                    // Marks the device as favorite if its id is among the locally stored
                    // favorites.
                    for (FavoriteDeviceDto dto : mLocalFavoriteDeviceList) {
                        String localDeviceId = dto.getDeviceId();
                        if (localDeviceId.equals(deviceId)) {
                            commDeviceInfoResponse.isFavorite = true;
                            break;
                        }

                    }
                    return commDeviceInfoResponse;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommDeviceInfoResponse>(mActivity, false) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Replaces the list load's disposable, so refresh or hiding now cancels
                        // this fetch.
                        mDisposable = d;
                    }

                    @Override
                    protected void onSuccess(CommDeviceInfoResponse commDeviceInfoResponse) {
                        // Every entry with the matching id is updated, not just the first; the
                        // adapter is refreshed per answer so details appear one by one.
                        for (DeviceInfoResponse dto : mRemoteDeviceList) {
                            String deviceId = dto.getDeviceInfo().deviceId;
                            if (deviceId.equals(commDeviceInfoResponse.data.device.deviceId)) {
                                dto.setUnknownDevice(commDeviceInfoResponse.isUnknownDevice);
                                dto.setAttributeList(commDeviceInfoResponse.data.attributes);
                                dto.setFavorite(commDeviceInfoResponse.isFavorite);
                            }
                        }
                        if (!mIsDisplayFavorite) {
                            mDeviceListAdapter.update(mRemoteDeviceList, mGroupId);
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // A final refresh after all answers, skipped while favorites are shown.
                        if (!mIsDisplayFavorite) {
                            mDeviceListAdapter.update(mRemoteDeviceList, mGroupId);
                        }
                    }
                });
    }

    /**
     * 取得我的最愛 的設備 列表
     */
    private void getFavoriteDeviceList() {
        // Removes the loading footer before the favorites are shown.
        mListView.removeFooterView(mFooterView);
        // Replaced with a fresh list on each call; the adapter sees it only in onComplete.
        mRemoteFavoriteDeviceList = new ArrayList<>();

        // 使用本地端資料庫取得最愛裝置list
        Observable.fromIterable(mLocalFavoriteDeviceList)
                .flatMap(favoriteDeviceDto -> {
                    String deviceId = favoriteDeviceDto.getDeviceId();
                    // The stored category must be a DeviceCategory name; valueOf throws otherwise
                    // and the stream ends with an error.
                    DeviceUtils.DeviceCategory category = DeviceUtils.DeviceCategory.valueOf(favoriteDeviceDto.getDeviceCategory());
                    String apiCategory = category.getCommCategory();
                    return CommonAPIManager.getInstance().getDeviceInfo(apiCategory, deviceId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommDeviceInfoResponse>(mActivity) {
                    @Override
                    protected void onSuccess(CommDeviceInfoResponse commDeviceInfoResponse) {
                        DeviceInfoResponse response = new DeviceInfoResponse(new DeviceDTO.Device(commDeviceInfoResponse.data));
                        // Everything loaded here comes from the favorites table, so each entry is
                        // flagged favorite.
                        response.setFavorite(true);
                        mRemoteFavoriteDeviceList.add(response);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                        // Answers are collected and shown together only once every favorite has
                        // been fetched, and only if the favorites view is still on.
                        if (mIsDisplayFavorite) {
                            mDeviceListAdapter.update(mRemoteFavoriteDeviceList, mGroupId);
                        }
                    }
                });
    }

    /**
     * @param viewId   fragment 的id
     * @param fragment 新fragment 初始化
     */
    @Override
    protected void changeFragment(int viewId, Fragment fragment) {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hides the fragment currently in layoutContent instead of replacing it, so this fragment
        // keeps its view and list; pressing back pops the transaction and onHiddenChanged(false)
        // runs here.
        ft.hide(fm.findFragmentById(R.id.layoutContent)).add(viewId, fragment).addToBackStack(null);
        // commitAllowingStateLoss lets the commit go through even after the activity saved its
        // state, at the cost of that change being lost on restore.
        ft.commitAllowingStateLoss();
    }
}
