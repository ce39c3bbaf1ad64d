/*
 * Shows a three-page swipeable guide and prepares the local database. onCreate builds the three
 * page fragments, initView hands them to the pager through GuideAdapter and binds the circle
 * indicator to that pager, and initData opens the DBAdapter, runs initDataBase and closes it. The
 * adapter returns those same fragment instances whenever the pager asks for a page.
 */
package com.dorneto.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.galdelin.htx.base.BaseActivity;
import com.galdelin.htx.db.DBAdapter;
import com.galdelin.htx.widget.XViewPager;
import com.galdelin.util.Util;
import com.viewpagerindicator.CirclePageIndicator;

public class GuildActivity extends BaseActivity {

	private Guild1Fragment guild1Fragment;
	private Guild2Fragment guild2Fragment;
	private Guild3Fragment guild3Fragment;
	private XViewPager viewPager;
	private CirclePageIndicator pageIndicator;

	private GuideAdapter adapter;
	private DBAdapter homedata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.hcx_guild);
		tag = Util.getClassName();
		guild1Fragment = new Guild1Fragment();
		guild2Fragment = new Guild2Fragment();
		guild3Fragment = new Guild3Fragment();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void initView() {
		// The pager and indicator come from the hcx_guild layout passed to the base onCreate.
		viewPager = (XViewPager) findViewById(R.id.hcx_guide_viewpager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.hcx_guide_pageindicator);

		// The adapter is set on the pager before the indicator is bound, because the indicator
		// reads the pager's adapter to know how many dots to draw.
		adapter = new GuideAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		pageIndicator.setViewPager(viewPager);
		viewPager.setOffscreenPageLimit(0);
	}

	@Override
	public void onSuccess(String json, int flag) throws Exception {

	}

	@Override
	public void initData() {
		// The database is opened, initialised and closed again straight away, so no connection
		// stays open after initData.
		homedata = new DBAdapter(this);
		homedata.open();
		homedata.initDataBase();
		homedata.close();
	}

	@Override
	public void initListener() {
	}

	private class GuideAdapter extends FragmentPagerAdapter {

		public GuideAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 or 1 falls through to the third fragment; for example,
			// position 2 gives guild3Fragment.
			return position == 0 ? guild1Fragment : position == 1 ? guild2Fragment
					: guild3Fragment;
		}

		@Override
		public int getCount() {
			// Must match the three fragments handled in getItem.
			return 3;
		}

	}
}
