/*
 * Supplies a ViewPager with fragments taken, in list order, from the FragmentEntity items given to
 * the constructor, and reports the list size as the page count.
 */
package com.lanrovo.soccer.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lanrovo.soccer.util.FragmentEntity;

import java.util.List;

public class HomeViewPagerAdapter extends FragmentPagerAdapter{
	
	/**
	 * Kept by reference, not copied, so changes the caller makes to the list show up here.
	 */
	private List<FragmentEntity> fragmentEntities;
	private Context context;
	public HomeViewPagerAdapter(FragmentManager fm, Context context,List<FragmentEntity> fragmentEntities) {
		super(fm);
		this.context = context;
		this.fragmentEntities = fragmentEntities;
	}

	/**
	 * Left empty so the base class never detaches a page that scrolls away, and each page stays
	 * attached.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
	
	@Override
	public Fragment getItem(int position) {
		// Returns the stored instance rather than a new one; the base class calls this only when
		// it has no fragment for the position yet.
		return fragmentEntities.get(position).getmFragment();
	}

	@Override
	public int getCount() {
		return fragmentEntities.size();
	}

}
