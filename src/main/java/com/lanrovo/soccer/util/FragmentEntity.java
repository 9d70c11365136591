package com.lanrovo.soccer.util;

import android.support.v4.app.Fragment;

/**
 * One page of a pager: its fragment.
 */
public class FragmentEntity {

	private Fragment mFragment;

	public FragmentEntity(Fragment fragment) {
		this.mFragment = fragment;
	}

	public Fragment getmFragment() {
		return mFragment;
	}
}
