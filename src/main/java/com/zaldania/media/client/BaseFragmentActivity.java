/*
 * Gives subclasses one options-menu handler: Home goes back, settings and about open their
 * activities, and every other item is passed up the FragmentActivity chain. ctx() and activity()
 * both return the instance itself, typed as Context or Activity.
 */
package com.zaldania.media.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

public class BaseFragmentActivity extends FragmentActivity {

	protected Context ctx() {
		return this;
	}

	protected Activity activity() {
		return this;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		boolean retFlag = true;
		// Home acts as back; any other unknown item goes to super, so fragments still get theirs.
		if (menuId == android.R.id.home) {
			onBackPressed();
		} else if (menuId == R.id.menu_settings) {
			startActivity(new Intent(this, SettingActivity.class));
		} else if (menuId == R.id.menu_about) {
			startActivity(new Intent(this, SettingAboutActivity.class));
		} else {
			retFlag = super.onOptionsItemSelected(item);
		}
		// True tells the framework that one of the three known items was consumed.
		return retFlag;
	}
}
