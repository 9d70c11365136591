/*
 * Hosts four bottom tabs, each backed by a fragment that is created the first time its tab is
 * picked and is afterwards hidden or shown in one container rather than replaced, so each tab
 * keeps its state. Tab taps, a "jpushnitice" extra in the launch intent and a broadcast with
 * action "JpushClickReceiver" all go through switchContentFragment and then mark exactly one tab
 * selected. The last two also open NoticeActivity on the fourth tab. Public static flags track
 * lifecycle state, and leaving with Back takes two presses within two seconds.
 */
package com.lanrovo.soccer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrolin.activity.BaseFragmentActivity;
import com.telrolin.widget.CustomToast;
import com.lanrovo.soccer.R;
import com.lanrovo.soccer.fragment.FindFragment;
import com.lanrovo.soccer.fragment.MessageBoardFragment;
import com.lanrovo.soccer.fragment.MineTabFragment;
import com.lanrovo.soccer.fragment.TeamFragment;
import com.lanrovo.soccer.user.NoticeActivity;
import com.orhanobut.logger.Logger;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Read once from the launch intent; when non-null, onCreate jumps to the fourth tab and opens
	 * NoticeActivity.
	 */
	private String jpushnitice;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
	 * unregistering a receiver that was never registered throws.
	 */
	private JpushClickReceiver jpushClickReceiver;

	private RelativeLayout mTabTeam, mTabFind, mTabBoard, mTabMine;
	/**
	 * Each stays null until its tab is first shown; once set, the fragment is already in the
	 * container, so switchContentFragment shows it instead of adding it again.
	 */
	private TeamFragment teamFragment;
	private FindFragment findFragment;
	private MessageBoardFragment messageBoardFragment;
	private MineTabFragment mineTabFragment;

	/**
	 * True only during the two seconds after a first Back press.
	 */
	private boolean isExit = false;
	/**
	 * isForeground is true between onResume and onPause, while isActive is cleared only in
	 * onDestroy and so stays true while the activity is paused.
	 */
	public static boolean isForeground = false;
	public static boolean isActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_view_pager);

		// getExtras returns null when the intent carries no extras, so the guard avoids a
		// NullPointerException.
		if(getIntent().getExtras() != null){
			jpushnitice = getIntent().getExtras().getString("jpushnitice");
		}

		jpushClickReceiver = new JpushClickReceiver();
		registerReceiver(jpushClickReceiver,new IntentFilter("JpushClickReceiver"));

		findView();
		// After a rotation or a process restore the tab fragments come back on their own; the fields
		// take them up again, so that no second copy is added over them.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof TeamFragment) teamFragment = (TeamFragment) fragment;
			if (fragment instanceof FindFragment) findFragment = (FindFragment) fragment;
			if (fragment instanceof MessageBoardFragment) messageBoardFragment = (MessageBoardFragment) fragment;
			if (fragment instanceof MineTabFragment) mineTabFragment = (MineTabFragment) fragment;
		}
		// Must follow the fragment loop: fillView shows tab 0, which would add a new TeamFragment
		// if the field were still null.
		fillView();
		addListener();

		// 友盟app升级
		UmengUpdateAgent.setUpdateUIStyle(1);
		UmengUpdateAgent.update(this);   
		
		// 推送通知点击事件获取
		// Only on the first creation: a recreated activity keeps its intent, whose tap was handled.
		if( jpushnitice != null && savedInstanceState == null ){
			// fillView has already selected the team tab, so it is cleared here; this second
			// transaction hides the team fragment it showed.
			switchContentFragment(3);
			mTabTeam.setSelected(false);
			mTabFind.setSelected(false);
			mTabBoard.setSelected(false);
			mTabMine.setSelected(true);
			Intent intent = new Intent(this,NoticeActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		isForeground = true;
		isActive = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(jpushClickReceiver);
		isActive = false;
		super.onDestroy();
	}
	
	private void findView() {
		mTabTeam = (RelativeLayout) findViewById(R.id.team);
		mTabFind = (RelativeLayout) findViewById(R.id.find);
		mTabBoard = (RelativeLayout) findViewById(R.id.board);
		mTabMine = (RelativeLayout) findViewById(R.id.mine);
	}

	private void fillView() {
		mTabTeam.setSelected(true);
		switchContentFragment(0);
	}

	private void addListener() {
		mTabTeam.setOnClickListener(this);
		mTabFind.setOnClickListener(this);
		mTabBoard.setOnClickListener(this);
		mTabMine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case passes the index that switchContentFragment maps to its fragment, then selects
		// only its own tab.
		switch (v.getId()) {
		case R.id.team:
			switchContentFragment(0);
			mTabTeam.setSelected(true);
			mTabFind.setSelected(false);
			mTabBoard.setSelected(false);
			mTabMine.setSelected(false);
			break;
		case R.id.find:
			switchContentFragment(1);
			mTabTeam.setSelected(false);
			mTabFind.setSelected(true);
			mTabBoard.setSelected(false);
			mTabMine.setSelected(false);
			break;
		case R.id.board:
			switchContentFragment(2);
			mTabTeam.setSelected(false);
			mTabFind.setSelected(false);
			mTabBoard.setSelected(true);
			mTabMine.setSelected(false);
			break;
		case R.id.mine:
			switchContentFragment(3);
			mTabTeam.setSelected(false);
			mTabFind.setSelected(false);
			mTabBoard.setSelected(false);
			mTabMine.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one transaction that hides every fragment created so far, then adds or shows the one
	 * for position; any value other than 0, 1 or 2 falls to the mine tab. For example, the first
	 * call with 2 hides the team fragment, creates a MessageBoardFragment and adds it to
	 * R.id.content, while a later call with 2 only shows it.
	 */
	private void switchContentFragment(int position){
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		hideFragments(transaction);
		switch (position) {
		case 0:
			if(teamFragment == null) {
				teamFragment = new TeamFragment();
				transaction.add(R.id.content, teamFragment);
			}else {
				transaction.show(teamFragment);
			}
			break;
		case 1:
			if(findFragment == null) {
				findFragment = new FindFragment();
				transaction.add(R.id.content, findFragment);
			}else {
				transaction.show(findFragment);
			}
			break;
		case 2:
			if(messageBoardFragment == null) {
				messageBoardFragment = new MessageBoardFragment();
				transaction.add(R.id.content, messageBoardFragment);
			}else {
				transaction.show(messageBoardFragment);
			}
			break;

		default:
			if(mineTabFragment == null) {
				mineTabFragment = new MineTabFragment();
				transaction.add(R.id.content, mineTabFragment);
			}else {
				transaction.show(mineTabFragment);
			}
			break;
		}

		// commit schedules the transaction on the main thread instead of applying it at once.
		transaction.commit();
	}

	/**
	 * Null checks skip tabs never visited, which have no fragment yet.
	 */
	private void hideFragments(FragmentTransaction transaction){
		if(teamFragment != null) {
			transaction.hide(teamFragment);
		}
		if(findFragment != null) {
			transaction.hide(findFragment);
		}
		if(messageBoardFragment != null) {
			transaction.hide(messageBoardFragment);
		}
		if(mineTabFragment != null) {
			transaction.hide(mineTabFragment);
		}
	}


	@Override
	public void onBackPressed() {
		// The first press arms the flag and queues a message 2000 ms later that disarms it; a
		// second press inside that window reaches super, which finishes the activity.
		if (isExit == false) {
			isExit = true;
			CustomToast.showToast(this, "再按一次退出程序");
			handler.sendEmptyMessageDelayed(0, 2000);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Created during field setup on the main thread, so it posts to the main looper; every message
	 * clears isExit, whatever its what value.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};


	/**
	 * Runs on the main thread and repeats the push path from onCreate through the activity's own
	 * fields: the fourth tab, then NoticeActivity.
	 */
	class JpushClickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.d("JpushClickReceiver");
			switchContentFragment(3);
			mTabTeam.setSelected(false);
			mTabFind.setSelected(false);
			mTabBoard.setSelected(false);
			mTabMine.setSelected(true);
			Intent noticeIntent = new Intent(MainActivity.this,NoticeActivity.class);
			startActivity(noticeIntent);
		}
	}
}
