/*
 * Builds the tabbed equipment screen. onCreateView finds the tab strip and the pager.
 * onActivityCreated then sets a group icon with the equipment title on MainActivity's toolbar,
 * gives the pager an EquipmentPagerAdapter and binds the strip to it.
 */
package com.selrorex.ems.fragment.equipment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.adapter.equipment.EquipmentPagerAdapter;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EquipmentMainFragment extends BaseFragment {

    private PagerSlidingTabStrip mTabStrip = null;

    private ViewPager mViewPager = null;

    public static EquipmentMainFragment newInstance() {
        EquipmentMainFragment fragment = new EquipmentMainFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_equipment, container, false);

        mTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.equipment_tab_strip);
        mViewPager = (ViewPager) mRootView.findViewById(R.id.equipment_view_pager);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast in the subscribe call requires the host activity to be MainActivity.
        MainUIDto dto = new MainUIDto(Constants.ToolBarIconType.GROUP, getString(R.string.toolbar_equipment_title));
        Observable.just(dto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(((MainActivity) mActivity).mLayoutObserver);

        // The child fragment manager nests the page fragments inside this fragment, so they follow
        // its lifecycle rather than the activity's.
        EquipmentPagerAdapter adapter = new EquipmentPagerAdapter(mActivity, getChildFragmentManager());
        mViewPager.setAdapter(adapter);

        // The strip builds its tabs from the pager's adapter, so the adapter must be set first.
        mTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected void updateActionBar() {
    }
}
