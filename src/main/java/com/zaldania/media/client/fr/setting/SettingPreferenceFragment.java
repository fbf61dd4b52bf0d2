package com.zaldania.media.client.fr.setting;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zaldania.media.client.R;

/**
 * Settings screen; its values go to the default preference file that PrefsUtil reads.
 */
public class SettingPreferenceFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings_preference);
		if (getActivity().getActionBar() != null) {
			getActivity().getActionBar().setTitle(getString(R.string.lbl_settings));
		}
	}
}
