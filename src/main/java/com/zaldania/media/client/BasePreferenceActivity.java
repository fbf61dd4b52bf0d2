/*
 * Gives preference screens shared helpers: action-bar setup, self-references as Activity or
 * Context, and a fragment-transaction starter. One options-menu handler opens the settings or
 * about screens.
 */
package com.zaldania.media.client;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

public class BasePreferenceActivity extends PreferenceActivity {

	/**
	 * Does nothing when the window has no action bar, so callers need not check for one first.
	 */
	protected void setActionBar(String title, boolean isHomeAsUpEnabled) {
		if (getActionBar() != null) {
			getActionBar().setTitle(title);
			getActionBar().setDisplayHomeAsUpEnabled(isHomeAsUpEnabled);
		}
	}

	protected Activity activity() {
		return this;
	}

	protected Context ctx() {
		return this;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		boolean retFlag = true;
		if (menuId == android.R.id.home) {
			// The up arrow acts as back and closes this screen.
			super.onBackPressed();
		} else if (menuId == R.id.menu_settings) {
			Intent i = new Intent(this, SettingActivity.class);
			startActivity(i);
		} else if (menuId == R.id.menu_about) {
			Intent i = new Intent(this, SettingAboutActivity.class);
			startActivity(i);
		} else {
			retFlag = super.onOptionsItemSelected(item);
		}
		return retFlag;
	}
	
	protected FragmentTransaction createTransaction() {
		return getFragmentManager().beginTransaction();
	}

}
