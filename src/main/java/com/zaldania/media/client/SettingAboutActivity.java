/*
 * Shows the "about" settings screen. Headers come from the about_header XML resource when it can
 * be found. If none load, onCreate fills the content area with an AboutPreferenceFragment, and the
 * action bar shows an up arrow in place of the home icon.
 */
package com.zaldania.media.client;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zaldania.media.client.fr.setting.AboutPreferenceFragment;

import java.util.List;

/**
 * 설정(정보) 액티비티
 */
public class SettingAboutActivity extends BasePreferenceActivity {
	/** LOG TAG */
	static final String TAG = SettingAboutActivity.class.getSimpleName();

	@Override
	/** 액티비티 헤더 설정을 빌드하는 메소드 */
	public void onBuildHeaders(List<PreferenceActivity.Header> target) {
		try {
			// getIdentifier returns 0 when no resource has that name, so header loading is
			// skipped. Any exception is swallowed too, which leaves target empty and lets the
			// fragment fallback run.
			if( getResources().getIdentifier("about_header", "xml", this.getPackageName()) > 0) {
				loadHeadersFromResource(R.xml.about_header, target);
			}
		} catch (Exception e) { 
			// no action
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActionBar() != null) {			
			getActionBar().setDisplayShowHomeEnabled(false);
			getActionBar().setDisplayHomeAsUpEnabled(true);			
		}
		
		// super.onCreate has already called onBuildHeaders, so hasHeaders reflects whether any
		// header was loaded here.
		if (!hasHeaders()) {
			createTransaction().replace(android.R.id.content, new AboutPreferenceFragment()).commit();
		} 

	}	
}
