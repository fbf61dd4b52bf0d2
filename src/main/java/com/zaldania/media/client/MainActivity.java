/*
 * Shows a two-page ViewPager whose adapter is built on the support fragment manager in onCreate;
 * tab titles come from a string array indexed by page position.
 */
package com.zaldania.media.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zaldania.media.client.fr.CloudLoginFragment;
import com.zaldania.media.client.fr.ServerListFragment;

/**
 * Two pages: the saved servers and the cloud login.
 */
public class MainActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewPager pager = (ViewPager) findViewById(R.id.activity_index_pager);
		pager.setAdapter(new CategoryPagerAdapter(getSupportFragmentManager()));
	}

	class CategoryPagerAdapter extends FragmentPagerAdapter {

		CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 falls through to the login page; each fragment receives
			// its own position.
			if (position == 0) {
				return ServerListFragment.newInstance(position);
			}
			return CloudLoginFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			// getPageTitle indexes category_tab_array by position, so that array needs at least
			// two entries or a title lookup throws ArrayIndexOutOfBoundsException.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getStringArray(R.array.category_tab_array)[position];
		}
	}
}
