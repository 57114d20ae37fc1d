/*
 * Supplies the equipment pages to a ViewPager. PAGE_TITLE sets both the page count and the titles.
 * Position 0 gets a new EquipmentSubMotorFragment, and any other position gets an
 * EquipmentSubFragment built with that position. With one title listed, getCount returns 1 and
 * only the motor page exists. Adding a title resource adds pages that use the other fragment.
 */
package com.selrorex.ems.adapter.equipment;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.selrorex.ems.R;
import com.selrorex.ems.fragment.equipment.EquipmentSubFragment;
import com.selrorex.ems.fragment.equipment.EquipmentSubMotorFragment;

public class EquipmentPagerAdapter extends FragmentStatePagerAdapter {

	private final static int[] PAGE_TITLE = new int[]{
		R.string.equipment_pager_title_01
	};

	private final String LOG_TAG = getClass().getSimpleName();
	private Context mContext = null;

	public EquipmentPagerAdapter(Context context, FragmentManager fragmentManager) {
		super(fragmentManager);

		this.mContext = context;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Log.i(LOG_TAG, "getPageTitle");
		return mContext.getResources().getString(PAGE_TITLE[position]);
	}

	@Override
	public Fragment getItem(int position) {
    	Log.i(LOG_TAG, "getItem");
		switch (position){
			case 0:
				return EquipmentSubMotorFragment.newInstance();
			default:
				return EquipmentSubFragment.newInstance(position);
		}
	}

	@Override
	public int getCount() {
    	Log.i(LOG_TAG, "getCount");
		return PAGE_TITLE.length;
	}
}
