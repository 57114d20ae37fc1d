/*
 * Abstract base for the app's fragments: when the host activity is created it reads user and group
 * values from preferences and the group cache, reports them to Crashlytics, then looks up the
 * toolbar and menu views from the host activity's layout and hides them, so each subclass turns on
 * only what it needs. Subclasses must set mRootView before onViewCreated, where the shared empty
 * view is found. A more list slides open and shut by animating its height between zero and
 * mMoreRecyclerViewHeight while a shadow layer fades. Helpers add or replace fragments and toggle
 * the empty view.
 */
package com.selrorex.ems;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.findviews.ProgressBarMain;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

public abstract class BaseFragment extends Fragment {

    /**
     * Simple name of the concrete subclass; also the Analytics screen name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();
    /**
     * Null until onActivityCreated; everything there that needs a context runs after it is set.
     */
    protected AppCompatActivity mActivity = null;
    /**
     * Created in initialize; hideMenu posts the delayed shadow hide on it.
     */
    protected Handler mHandler = null;
    protected ProgressBarMain mProgressBar = null;
    protected Disposable mDisposable = null;
    /**
     * Not assigned here; a subclass must set it to its inflated layout, or the lookups in
     * onViewCreated throw NullPointerException.
     */
    protected View mRootView = null;

    protected static final String KEY_PLAN_TYPE
            = "KEY_PLAN_TYPE";

    protected static final String KEY_FILTER_TYPE
            = "KEY_FILTER_TYPE";

    protected static final String KEY_FILTER_CATEGORY
            = "KEY_FILTER_CATEGORY";

    //region 透過數值狀態來判斷 MAIN MENU 狀況：
    // 所有 MAIN MENU 的按鈕:
    protected ImageButton mFavoriteButton = null;
    protected ImageButton mToolBarMenuButton = null;
    protected ImageButton mBarFullChartButton = null;

    // MAIN MENU 的外層 RELATIVE LAYOUT:
    protected RelativeLayout mMenuRootLayout = null;

    // MAIN MENU 的背景黑框色的部分:
    protected RelativeLayout mMenuShadowRelativeLayout = null;
    /**
     * Milliseconds; the hide duration is also the delay before the shadow is set to GONE.
     */
    protected static final int SHOW_MENU_DURATION = 500;
    protected static final int HIDE_MENU_DURATION = 200;

    // 判斷 MAIN MENU 要顯示哪個方案的計畫小圖示：
    protected ImageView mToolbarPlanIconView = null;

    // RECYCLER VIEW:
    protected RecyclerView mMoreRecyclerView = null;

    // 共用的 EMPTY VIEW:
    protected View mSharedEmptyView = null;
    protected ImageView mSharedEmptyIconView = null;
    protected TextView mSharedEmptyTextView = null;
    protected ImageButton mSharedEmptyButton = null;

    // MORE RECYCLER VIEW 的高度:
    protected int mMoreRecyclerViewHeight = 0;
    //endregion

    protected long mUserId = 0;

    protected String mUserAccount = null;

    protected int mLayoutResId = 0;

    protected int mGroupId = 0;

    protected String mGroupName = null;

    /**
     * Empty when no group is cached.
     */
    protected String mGuideUrl = null;

    protected String mAndroidId = null;

    // 使用者手機系統的語系資訊：
    protected Locale mLocale = Locale.getDefault();

    // Online Device Info:
    protected DeviceInfoResponse mDeviceInfoResponse;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
    }

    /**
     * Returns whatever Fragment returns; subclasses override it to inflate their layout and store
     * it in mRootView.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All four empty-view lookups search mRootView, so they are null when the layout has no
        // shared empty view.
        Log.i(LOG_TAG, "onViewCreated");

        // 共用的 EMPTY VIEW:
        mSharedEmptyView = mRootView.findViewById(R.id.shared_empty_view);
        mSharedEmptyIconView = mRootView.findViewById(R.id.shared_empty_info_icon);
        mSharedEmptyTextView = mRootView.findViewById(R.id.shared_empty_info_text);
        mSharedEmptyButton = mRootView.findViewById(R.id.shared_empty_button);

        // 有共用 EMPTY VIEW 時先把它隱藏起來，要用時才顯示：
        if (mSharedEmptyView != null) {
            // Only the empty view is null-checked, so a layout that has it must also have
            // shared_empty_button.
            mSharedEmptyView.setVisibility(View.GONE);
            mSharedEmptyButton.setVisibility(View.GONE);
        }
    }

    protected abstract void updateActionBar();

    /**
     * Order matters: mActivity must be set before initialize and the lookups, and
     * initMoreRecyclerView needs mMoreRecyclerView found first.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(LOG_TAG, "onActivityCreated");

        // 取得宿主 Activity：
        mActivity = (AppCompatActivity)getActivity();
        // 設定 FireBase current screen.
        BaseApplication.mFirebaseAnalytics.setCurrentScreen(mActivity, LOG_TAG, null);

        mProgressBar = new ProgressBarMain(mActivity);

        initialize();

        // These views belong to the host activity's layout, not the fragment's; any one missing
        // makes the calls below throw.
        mFavoriteButton = mActivity.findViewById(R.id.btnShowFavorite);
        mToolBarMenuButton = mActivity.findViewById(R.id.iv_toolbar_menu);
        mBarFullChartButton = mActivity.findViewById(R.id.action_bar_full_chart_button);
        mMenuRootLayout = mActivity.findViewById(R.id.main_menu_root_layout);
        mMenuShadowRelativeLayout = mActivity.findViewById(R.id.layoutShadow);
        mToolbarPlanIconView = mActivity.findViewById(R.id.toolbar_plan_icon);
        mMoreRecyclerView = mActivity.findViewById(R.id.main_more_recycler_view);

        initMoreRecyclerView();

        // 一開始先隱藏 Action Bar 上的所有 MENU 元件：
        mToolbarPlanIconView.setVisibility(View.GONE);
        // Each new fragment starts with these toolbar controls and the shadow hidden, so a
        // fragment only shows the ones it switches back on.
        setFavoriteButtonVisibility(View.GONE);
        setToolBarMenuButtonVisibility(View.GONE);
        setMenuShadowLayoutVisibility(View.GONE);
        setBarFullChartButtonVisibility(View.GONE);
    }

    /**
     * Unlike BaseActivity.initialize, this does not call Preference.getPreference, so
     * Preference.preferences must already be set up, which BaseActivity.initialize does.
     */
    private void initialize() {
        GroupInfoCacheDto cacheDto = DataManager.getInstance().getSelectGroup();
        mHandler = new Handler();
        mAndroidId = Util.getAndroidId(mActivity);
        mUserId = Preference.preferences.getLong("user_id", 0);
        mUserAccount = Util.AESDecrypt(mActivity, Preference.account);
        // -1, an empty name and an empty guide URL mark that no group is cached.
        mGroupId = (cacheDto != null) ? cacheDto.getGroup_id() : -1;
        mGroupName = (cacheDto != null) ? cacheDto.getGroup_name() : "";
        mGuideUrl = (cacheDto != null) ? cacheDto.getGuide() : "";

        // 紀錄使用者基本資料:
        CustomKeysAndValues keysAndValues = new CustomKeysAndValues.Builder()
                .putString("android_id", mAndroidId)
                .putLong("user_id", mUserId)
                .putString("user_account", mUserAccount)
                .putInt("group_id", mGroupId)
                .putString("group_name", mGroupName)
                .build();

        FirebaseCrashlytics.getInstance().setCustomKeys(keysAndValues);
    }

    // 初始化 MORE 清單的 recycler view：
    // - 設定 recycler view 的外觀。
    // - 一開始不顯示這個 recycler view。
    protected void initMoreRecyclerView() {
        Log.i(LOG_TAG, "initMoreRecyclerView");
        // 設定 MORE RECYCLER VIEW 一開始的高度：
        ViewGroup.LayoutParams params = mMoreRecyclerView.getLayoutParams();
        // WRAP_CONTENT only until the first animation, which replaces it with fixed pixel heights.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mMoreRecyclerView.setLayoutParams(params);
        mMoreRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        mMoreRecyclerView.setVisibility(View.GONE);
    }

    // 設定收藏圖示按鈕是否需要出現在 TOOLBAR 上：
    // - 使用 View.VISIBILITY 來控制。
    protected void setFavoriteButtonVisibility(int visibility) {
        // Like the other toolbar setters, this assumes the view was found in onActivityCreated and
        // throws NullPointerException if called earlier.
        mFavoriteButton.setVisibility(visibility);
    }

    protected void setFavoriteButtonClickListener(View.OnClickListener listener) {
        mFavoriteButton.setOnClickListener(listener);
    }

    // 設定 MORE 清單是否需要顯示在 TOOLBAR 上：
    protected void setToolBarMenuButtonVisibility(int visibility) {
        mToolBarMenuButton.setVisibility(visibility);
    }

    protected void setToolBarMenuButtonClickListener(View.OnClickListener listener) {
        mToolBarMenuButton.setOnClickListener(listener);
    }

    // 設定全螢幕時的小框框是否需要出現在 TOOLBAR 上：
    protected void setBarFullChartButtonVisibility(int visibility) {
        mBarFullChartButton.setVisibility(visibility);
    }

    protected void setBarFullChartButtonClickListener(View.OnClickListener listener) {
        mBarFullChartButton.setOnClickListener(listener);
    }

    // 設定陰暗背景是否需要顯示出來：
    protected void setMenuShadowLayoutVisibility(int visibility) {
        mMenuShadowRelativeLayout.setVisibility(visibility);
    }

    protected void setMenuShadowLayoutClickListener(View.OnClickListener listener) {
        mMenuShadowRelativeLayout.setOnClickListener(listener);
    }

    // MORE 清單彈跳出來時會用到的 ANIMATION:
    protected void showMenu() {
        // Grows the list from 0 to mMoreRecyclerViewHeight over 500 ms, writing each frame's value
        // into its layout height; with a height of 600 the default accelerate-decelerate curve
        // gives 300 at 250 ms. If no subclass sets mMoreRecyclerViewHeight it stays 0 and the list
        // keeps zero height.
        final ValueAnimator slideAnimator = ValueAnimator.ofInt(0, mMoreRecyclerViewHeight);
        slideAnimator.setDuration(SHOW_MENU_DURATION);

        // Add the slide animator
        slideAnimator.addUpdateListener(animation -> {
            int height = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = mMoreRecyclerView.getLayoutParams();
            params.height = height;
            mMoreRecyclerView.setLayoutParams(params);
        });

        slideAnimator.addListener(new ValueAnimator.AnimatorListener() {

            public void onAnimationStart(Animator animation) {
                Log.i(LOG_TAG, "onAnimationStart");
                // Made visible at the start so the growth from height 0 is seen.
                mMoreRecyclerView.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animator animation) {
                Log.i(LOG_TAG, "onAnimationEnd");
            }

            public void onAnimationCancel(Animator animation) {
                Log.i(LOG_TAG, "onAnimationCancel");
            }

            public void onAnimationRepeat(Animator animation) {
                Log.i(LOG_TAG, "onAnimationRepeat");
            }
        });
        slideAnimator.start();

        // The shadow becomes visible first; after a hideMenu its alpha is 0, so it fades from 0 to
        // 0.5 here.
        mMenuShadowRelativeLayout.setVisibility(View.VISIBLE);
        // Fades the shadow to half opacity over the same time as the slide.
        mMenuShadowRelativeLayout.animate().setDuration(SHOW_MENU_DURATION).alpha(0.5f);
    }

    protected void hideMenu() {
        // Shrinks from mMoreRecyclerViewHeight to 0 over 200 ms; the list is set GONE only when
        // the animation ends, not on cancel.
        final ValueAnimator slideAnimator = ValueAnimator.ofInt(mMoreRecyclerViewHeight, 0);
        slideAnimator.setDuration(HIDE_MENU_DURATION);

        // Add the slide animator
        slideAnimator.addUpdateListener(animation -> {
            int height = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams params = mMoreRecyclerView.getLayoutParams();
            params.height = height;
            mMoreRecyclerView.setLayoutParams(params);
        });

        slideAnimator.addListener(new ValueAnimator.AnimatorListener() {

            public void onAnimationStart(Animator animation) {
                Log.i(LOG_TAG, "onAnimationStart");
            }

            public void onAnimationEnd(Animator animation) {
                Log.i(LOG_TAG, "onAnimationEnd");
                mMoreRecyclerView.setVisibility(View.GONE);
            }

            public void onAnimationCancel(Animator animation) {
                Log.i(LOG_TAG, "onAnimationCancel");
            }

            public void onAnimationRepeat(Animator animation) {
                Log.i(LOG_TAG, "onAnimationRepeat");
            }
        });
        slideAnimator.start();

        // The delay matches the fade so the shadow is hidden only after it reaches alpha 0.
        mMenuShadowRelativeLayout.animate().setDuration(HIDE_MENU_DURATION).alpha(0);
        mHandler.postDelayed(() -> mMenuShadowRelativeLayout.setVisibility(View.GONE), HIDE_MENU_DURATION);
    }

    /**
     * Decides by list visibility: showMenu sets VISIBLE at animation start and hideMenu sets GONE
     * only at the end, so a tap during a hide starts another hide.
     */
    protected void switchMenuStates() {
        if (mMoreRecyclerView.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else {
            showMenu();
        }
    }

    /**
     * Uses the host activity's fragment manager and its layoutContent container, not this
     * fragment's children.
     */
    protected void addMainFragment(Fragment fragment, boolean isAddToBackStack) {
        addFragment(mActivity.getSupportFragmentManager(), fragment,
                R.id.layoutContent, isAddToBackStack);
    }

    /**
     * Hides the fragment now in the container and adds the new one over it, so the hidden one
     * keeps its view and state; with the back stack, back undoes both steps.
     * commitAllowingStateLoss lets the commit run even after the activity's state is saved, at the
     * cost of losing it if that state is restored.
     */
    protected void addFragment(FragmentManager fm, Fragment fragment, int layoutResId, boolean isAddToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment curFrag = fm.findFragmentById(layoutResId);
        if (isAddToBackStack) {
            ft.addToBackStack(null);
        }
        ft.hide(curFrag).add(layoutResId, fragment).commitAllowingStateLoss();
    }

    /**
     * Replaces without adding to the back stack.
     */
    protected void changeFragment(int container, Fragment fragment) {
        changeFragment(container, fragment, false);
    }

    /**
     * Works in this fragment's child fragment manager, so container must be a view inside this
     * fragment; replace removes any fragments already in it.
     */
    protected void changeFragment(int container, Fragment fragment, boolean isAddToBackStack) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        if (isAddToBackStack) {
            ft.addToBackStack(null);
        }

        ft.replace(container, fragment).commitAllowingStateLoss();
    }

    /**
     * Needs a layout with the shared empty view; only the view itself is toggled, the button stays
     * hidden.
     */
    protected void updateListEmptyView(boolean isEmpty) {
        if (isEmpty) {
            mSharedEmptyView.setVisibility(View.VISIBLE);
        } else {
            mSharedEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the message without changing visibility.
     */
    protected void updateListEmptyTextView(String text) {
        mSharedEmptyTextView.setText(text);
    }

}
