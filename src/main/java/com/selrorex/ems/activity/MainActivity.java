/*
 * Main screen with a drawer and a content area. The drawer holds a ViewPager2 of group lists, one
 * page per drilled-down level of the group tree. getGroupList fetches the group list and the
 * backend count tree for the stored group_id. It then builds a GroupInfoCacheDto tree under
 * mRootGroup by attaching each group to its parent, and shows the root's page through
 * updateGroupLevel. Pager clicks either drill down (appending a page to mGroupLevelList), step
 * back a page, open an info dialog, or store a group in DataManager and show MainPlanFragment in
 * the content area. Values pushed to mLayoutObserver set the toolbar title and switch the icon
 * between a drawer toggle and a back button.
 */
package com.selrorex.ems.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.area.AreaHistoryRecordDetailActivity;
import com.selrorex.ems.activity.area.AreaSummaryActivity;
import com.selrorex.ems.activity.building.SummaryActivity;
import com.selrorex.ems.activity.health.HealthInfoFragment;
import com.selrorex.ems.activity.health.HealthLogFragment;
import com.selrorex.ems.adapter.BaseGroupListAdapter;
import com.selrorex.ems.adapter.ViewPagerAdapter;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.fragment.MainPlanFragment;
import com.selrorex.ems.http.BackendAPIManager;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.BackendGroupDTO;
import com.selrorex.ems.http.dto.TreeCountDTO;
import com.selrorex.ems.http.response.common.GroupInfoResponse;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.Preference;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView        mAlphaTextView              = null;
    private TextView        txtTitle;
    private ImageView       toolBarIcon;
    private DrawerLayout    drawerLayout;
    private ViewPager2      mViewPager                  = null;
    private ImageView       mToolbarPlanIconView        = null;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Root of the tree that getGroupList rebuilds; it also carries the deepest level found,
     * through setTotalLevel.
     */
    private GroupInfoCacheDto       mRootGroup              = null;
    /**
     * The last group clicked in the pager; onChanged scrolls to the page given by its level.
     */
    private GroupInfoCacheDto       mSelectedGroup          = null;
    /**
     * Starting points for findParent; onSubscribe resets it and flatMap adds only the root, so it
     * holds one node.
     */
    private List<GroupInfoCacheDto> mGroupList              = null;
    /**
     * One list per pager page; each list begins with the group whose children follow it.
     */
    private List<List<GroupInfoCacheDto>> mGroupLevelList   = new ArrayList<>();
    /**
     * Tree counts by group id, filled by putTreeCounts before any node is created, then looked up
     * by each node's groupId.
     */
    private Map<Long, TreeCountDTO> mTreeCounts             = new HashMap<>();

    private ViewPagerAdapter        mViewPagerAdapter       = null;
    /**
     * Holds the group-list subscription so that onDestroy can cancel it.
     */
    private final CompositeDisposable mGroupDisposables     = new CompositeDisposable();

    /**
     * Sets the title only when it is non-null, and then the toolbar icon by type; the error and
     * completion callbacks do nothing.
     */
    public Observer<MainUIDto> mLayoutObserver = new Observer<MainUIDto>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(MainUIDto mainUIDto) {
            if (mainUIDto.getTitle() != null) {
                txtTitle.setText(mainUIDto.getTitle());
            }
            switch (mainUIDto.getIconType()) {
                case GROUP:
                    updateToolBarIconToGroup();
                    break;

                case BACK:
                    updateToolBarIconToBack();
                    break;
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
        getGroupList();

        // Initial toolbar state: the group icon with an empty title, delivered on the main thread.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mLayoutObserver);
    }

    @Override
    protected void onDestroy() {
        // Cancels a group request still running, so its callbacks never touch the views of a
        // destroyed activity.
        mGroupDisposables.clear();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        mAlphaTextView              = findViewById(R.id.main_toolbar_alpha_text);
        toolBarIcon                 = findViewById(R.id.iv_toolbar_icon);
        drawerLayout                = findViewById(R.id.drawerLayout);
        mViewPager                  = findViewById(R.id.main_group_vp);
        mToolbarPlanIconView        = findViewById(R.id.toolbar_plan_icon);
        swipeRefreshLayout          = findViewById(R.id.swipeRefreshLayout);
        txtTitle                    = findViewById(R.id.tv_toolbar_title);
        txtTitle.setText("");

        mAlphaTextView.setVisibility(View.GONE);

        swipeRefreshLayout.setOnRefreshListener(this);
        mToolbarPlanIconView.setOnClickListener(v -> showMainFunctionFragment());
        initViewPager();
    }

    /**
     * The cases are string resource ids, so this only reacts to views whose id was set to one of
     * those values. Type "0" selects the operational view and "1" the safety view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.string.health_operationalDiagnosticAbnormalRecord:
            case R.string.health_safetyDiagnosisAbnormalRecord: {
                HealthLogFragment fragment = new HealthLogFragment();
                Bundle bundle = new Bundle();
                String type = v.getId() == R.string.health_operationalDiagnosticAbnormalRecord?"0":"1";
                bundle.putString("TYPE",type);
                fragment.setArguments(bundle);
                changeFragment(R.id.layoutContent, fragment);
                break;
            }
            case R.string.infoOverview_operation:
            case R.string.infoOverview_safety: {
                HealthInfoFragment fragment = new HealthInfoFragment();
                Bundle bundle = new Bundle();
                String type = v.getId() == R.string.infoOverview_operation?"0":"1";
                bundle.putString("TYPE",type);
                fragment.setArguments(bundle);
                changeFragment(R.id.layoutContent, fragment);
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // The drawer is locked open while reloading. onError unlocks it only when a group is
        // already selected; onComplete does not unlock it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        getGroupList();
    }

    private void initViewPager() {
        mViewPagerAdapter = new ViewPagerAdapter(mActivity);
        mViewPagerAdapter.setCallback(new ViewPagerAdapter.Callback() {
            @Override
            public void onItemClick(GroupInfoCacheDto dto, BaseGroupListAdapter.GROUP_VIEW_TYPE type) {
                // Recorded before the switch for every click type, so the onChanged scroll uses
                // this group.
                mSelectedGroup = dto;
                switch (type) {
                    case HEADER_LEVEL_1:
                    case ITEM_LEVEL_3:
                        showGroupInfoDialog(dto);
                        break;

                    // Header clicks step back one page and drop the last level list; the check is
                    // always true here, because mSelectedGroup was just set.
                    case HEADER_LEVEL_3:
                    case HEADER_LEVEL_2:
                        if (mSelectedGroup != null) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                            mGroupLevelList.remove(mGroupLevelList.size() - 1);
                        }
                        break;

                    // Level 1 and 2 items open a new page with their children.
                    case ITEM_LEVEL_1:
                    case ITEM_LEVEL_2:
                        updateGroupLevel(dto);
                        break;

                    // A level 4 item becomes the shared selection, then the drawer is unlocked and
                    // closed and the plan fragment is shown.
                    case ITEM_LEVEL_4:
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        drawerLayout.closeDrawers();
                        DataManager.getInstance().setSelectGroup(dto);
                        showMainFunctionFragment();
                        break;
                }
            }

            @Override
            public void onIconClick(GroupInfoCacheDto dto) {
                showGroupInfoDialog(dto);
            }
        });
        // On every full data change, the pager scrolls to the page whose index equals the selected
        // group's level.
        mViewPagerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (mSelectedGroup != null) {
                    mViewPager.setCurrentItem(mSelectedGroup.getLevel(), true);
                }
            }
        });

        // Swiping is disabled, so pages change only through setCurrentItem calls in this class.
        mViewPager.setUserInputEnabled(false);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    private void getGroupList(){
        Preference.preferences.getLong("user_id", 0);
        long groupId = Preference.preferences.getLong("group_id", 0);
        CommonAPIManager.getInstance().getGroupInfo(groupId)
                .zipWith(BackendAPIManager.getInstance().getGroupCountInfo(groupId), (d, tree) -> {
                    putTreeCounts(tree.data);
                    return d;
                })
                .flatMap(d -> {
                    // The last group in the response is the root group
                    int groupLength = d.data.groups.size();
                    // The root is removed from the list, so only the other groups are emitted one
                    // by one.
                    GroupInfoResponse.Group group = d.data.groups.remove(groupLength - 1);
                    mRootGroup = new GroupInfoCacheDto(group);
                    mRootGroup.setTreeCountVo(mTreeCounts.get(group.groupId));
                    mRootGroup.setUserName(mUserAccount);
                    // onSubscribe has already replaced mGroupList before this runs, so the root is
                    // the list's only entry.
                    mGroupList.add(mRootGroup);
                    return Observable.fromIterable(d.data.groups);
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupInfoResponse.Group>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mGroupDisposables.add(d);
                        // Runs before any emission, so the list is fresh on each load, including
                        // refreshes.
                        mGroupList = new ArrayList<>();
                    }

                    @Override
                    public void onNext(GroupInfoResponse.Group group) {
                        GroupInfoCacheDto groupInfoCacheDto = new GroupInfoCacheDto(group);
                        groupInfoCacheDto.setTreeCountVo(mTreeCounts.get(group.groupId));
                        // A group is attached only if its parent is already in the tree, so the
                        // order of the response decides which groups reach it.
                        for (GroupInfoCacheDto dto : mGroupList) {
                            findParent(dto, groupInfoCacheDto);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                        if (DataManager.getInstance().getSelectGroup() != null) {
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        }
                    }

                    @Override
                    public void onComplete() {
                        swipeRefreshLayout.setRefreshing(false);
                        GroupInfoCacheDto selectedGroup = DataManager.getInstance().getSelectGroup();

                        // A root with no subgroups gets a level 1 clone of itself, so its page
                        // shows the root as a clickable item.
                        if (mRootGroup.getSubGroupList().size() == 0) {
                            try {
                                GroupInfoCacheDto group = mRootGroup.clone();
                                group.setLevel(1);
                                mRootGroup.addSubGroup(group);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The pages are rebuilt from the root on every load, discarding any
                        // drill-down.
                        mGroupLevelList.clear();
                        updateGroupLevel(mRootGroup);
                        // With no selection, the icon click opens the drawer through
                        // updateDrawerStates, and the lock keeps it open until a group is chosen.
                        if (selectedGroup == null) {
                            toolBarIcon.performClick();
                            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                        }
                    }
                });
    }

    /** The counts of each group of the backend's tree, by group id. */
    private void putTreeCounts(BackendGroupDTO node) {
        // Walks the backend tree depth-first; if an id appears twice, the later node's counts
        // overwrite the earlier ones.
        mTreeCounts.put(node.getGroupId(), node.getTreeCountVo());
        for (BackendGroupDTO child : node.getGroupTreeNodes()) {
            putTreeCounts(child);
        }
    }

    private void findParent(GroupInfoCacheDto root, GroupInfoCacheDto child) {

        // Compares the child's parent id with this node's group id. On a match the child goes one
        // level deeper: under a node of level 2 it gets level 3, and the root's total level rises
        // to 3 if it was lower. Otherwise the search recurses into every subgroup.
        int rootLevel = root.getGroup_id();
        if (child.getParentGroupId() == rootLevel) {
            child.setParentName(root.getGroup_name());
            child.setLevel(root.getLevel() + 1);

            if (mRootGroup.getTotalLevel() < child.getLevel()) {
                mRootGroup.setTotalLevel(child.getLevel());
            }

            // Type "1" counts as a building for the parent; any other type counts as an area.
            if (child.getGroup_type().equals("1")) {
                root.plusBuilding();
            }
            else {
                root.plusArea();
            }
            root.addSubGroup(child);
        } else {
            for (GroupInfoCacheDto item: root.getSubGroupList()) {
                findParent(item, child);
            }
        }
    }

    private void changeFragment (@IdRes int resId, Fragment fragment) {
        changeFragment(resId, fragment, null);
    }

    private void changeFragment (@IdRes int resId, Fragment fragment, String tag) {
        // Nothing is added to the back stack here, and commitAllowingStateLoss does not throw if
        // the state is already saved; the change may then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(resId, fragment, tag).commitAllowingStateLoss();
    }

    private void updateToolBarIconToGroup () {
        toolBarIcon.setImageResource(R.drawable.co_b);
        // In group mode the icon toggles the drawer.
        toolBarIcon.setOnClickListener(v -> updateDrawerStates());
    }

    private void updateToolBarIconToBack () {
        toolBarIcon.setImageResource(R.drawable.animation_toolbar_return_icon);
        toolBarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In back mode the icon pops the fragment back stack instead.
                getSupportFragmentManager().popBackStack();
            }
        });
    }

    /**
     * With no selected group the drawer can only be opened; with a selection the icon toggles it.
     */
    private void updateDrawerStates () {
        GroupInfoCacheDto selectedGroup = DataManager.getInstance().getSelectGroup();
        if (selectedGroup == null) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
    }

    private void showMainFunctionFragment() {
        changeFragment(R.id.layoutContent, MainPlanFragment.newInstance());
    }

    private void showGroupInfoDialog(GroupInfoCacheDto dto) {
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity, R.style.CustomDialog).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_group_info, null, false);
        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        TextView groupCategory = view.findViewById(R.id.dialog_group_category);
        TextView timezone = view.findViewById(R.id.dialog_group_timezone);
        TextView address = view.findViewById(R.id.dialog_group_address);

        // The category name comes from Constants.GROUP_CATEGORIES, looked up by the group's
        // category.
        SpannableString str_category = new SpannableString(String.format(getString(R.string.dialog_group_info_category), Constants.GROUP_CATEGORIES.get(dto.getGroupCategory())));
        SpannableString str_timezone = new SpannableString(String.format(getString(R.string.dialog_group_info_timezone), dto.getTimezone(), dto.getZoneId()));
        SpannableString str_address = new SpannableString(String.format(getString(R.string.dialog_group_info_address),  dto.getAddress()));
        // Values follow the full-width colon and are shown in grey
        int index_category = str_category.toString().indexOf("：")+1;
        // indexOf returns -1 when the text has no full-width colon, so the start becomes 0 and the
        // whole line turns grey.
        int index_timezone = str_timezone.toString().indexOf("：")+1;
        int index_address = str_address.toString().indexOf("：")+1;

        ForegroundColorSpan color = new ForegroundColorSpan(Color.parseColor("#757575"));

        // With SPAN_EXCLUSIVE_INCLUSIVE, text appended at the end would also take the grey span.
        str_category.setSpan(color, index_category, str_category.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        str_timezone.setSpan(color, index_timezone, str_timezone.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        str_address.setSpan(color, index_address, str_address.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        dialogTitle.setText(dto.getGroup_name());
        groupCategory.setText(str_category);
        timezone.setText(str_timezone);
        address.setText(str_address);

        // Tapping anywhere on the dialog's view closes it.
        view.setOnClickListener(v -> alertDialog.dismiss());
        // A building opens its summary; an area its energy split, or its buildings compared
        boolean isBuilding = "1".equals(dto.getGroup_type());
        // The history button is hidden for buildings; for areas it passes a new list holding the
        // area's subgroups.
        view.findViewById(R.id.dialog_group_area_history).setVisibility(isBuilding ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.dialog_group_area_history).setOnClickListener(v -> startActivity(new Intent(mActivity, AreaHistoryRecordDetailActivity.class)
                .putParcelableArrayListExtra(GroupInfoCacheDto.PROPERTY, new ArrayList<>(dto.getSubGroupList()))));
        view.findViewById(R.id.dialog_group_summary).setOnClickListener(v -> {
            alertDialog.dismiss();
            // A building becomes the shared selection, and SummaryActivity is placed in the
            // content area as a fragment. An area opens AreaSummaryActivity with the group as a
            // Parcelable extra.
            if (isBuilding) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerLayout.closeDrawers();
                DataManager.getInstance().setSelectGroup(dto);
                changeFragment(R.id.layoutContent, new SummaryActivity());
            } else {
                startActivity(new Intent(mActivity, AreaSummaryActivity.class).putExtra(GroupInfoCacheDto.PROPERTY, (Parcelable) dto));
            }
        });
        alertDialog.show();
        // Called after show, so the dialog's window exists and this view replaces its built
        // layout.
        alertDialog.setContentView(view);
    }

    private void updateGroupLevel(GroupInfoCacheDto dto) {

        List<GroupInfoCacheDto> newGroupList = new ArrayList<>();
        // Builds one page: the group, then its children sorted by name, ignoring case. At level 2
        // and deeper, each child is followed by its whole subtree; for children "b" and "A" the
        // order is group, A, A's descendants, b, b's descendants.
        int groupLevel = dto.getLevel();
        newGroupList.add(dto);
        // With no scheduler set, the sort and subscribe run synchronously, so newGroupList is
        // complete before it is added below.
        Observable.fromIterable(dto.getSubGroupList())
                .sorted((a, b) -> a.getGroup_name().compareToIgnoreCase(b.getGroup_name()))
                .subscribe(item -> {
            newGroupList.add(item);
            if (groupLevel >= 2) {
                appendAllChild(newGroupList, item);
            }
        });
        mGroupLevelList.add(newGroupList);
        mViewPagerAdapter.update(mGroupLevelList);
    }

    private void appendAllChild(List<GroupInfoCacheDto> data, GroupInfoCacheDto group) {
        // Adds the subtree in pre-order, sorting the siblings by name at each level.
        Observable.fromIterable(group.getSubGroupList())
                .sorted((a, b) -> a.getGroup_name().compareToIgnoreCase(b.getGroup_name()))
                .subscribe(item -> {
                    data.add(item);
                    appendAllChild(data, item);
                });
    }

}
