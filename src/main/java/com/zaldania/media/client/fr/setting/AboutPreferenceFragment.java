/*
 * Builds the About settings screen from an XML resource and wires two of its entries: one starts
 * LicenseActivity, the other sends a feedback email. onCreate sets the action bar title, loads the
 * preferences, reads the installed version name, then attaches the click listeners. The feedback
 * listener reads the version field when clicked and passes it to createFeedbackIntent, which fills
 * in recipient, subject and body. If building or launching that intent fails, a generic error
 * toast is shown and nothing is thrown.
 */
package com.zaldania.media.client.fr.setting;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.zaldania.media.client.LicenseActivity;
import com.zaldania.media.client.R;
import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.StringUtil;
import com.vallemex.core.util.ZLog;
import com.vallemex.core.util.ValleMexException;
import com.vallemex.core.wz.ToastFactory;

public class AboutPreferenceFragment extends PreferenceFragment {

	static final String CNAME = AboutPreferenceFragment.class.getSimpleName();
	/**
	 * Static, so the body text built on the first feedback request is kept for the life of the
	 * process and shared by every fragment instance.
	 */
	static String message = null;
	private ActionBar actionbar;
	/**
	 * Used when the package lookup fails, so the feedback subject still carries a version string.
	 */
	private String version ="1.0.1";
	private Preference feedbackPref;
	private Preference licensePref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionbar = getActivity().getActionBar();
		if (actionbar != null) {
			actionbar.setTitle(getString(R.string.lbl_about));
		}

		addPreferencesFromResource(R.xml.about_preference);
		initializeVersion();
		initializeFeedback();
		initializeLicense();
	}

	void initializeVersion() {
		try {
			PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
			// A successful lookup replaces the default, so the subject shows the installed
			// versionName.
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			ZLog.e(CNAME, ExceptionUtil.except(e));
		}
	}

	void initializeFeedback() {
		feedbackPref = findPreference(getString(R.string.about_feedback_key));
		// The intent is built at click time, so it always uses the current value of version.
		feedbackPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					startActivity(createFeedbackIntent(getActivity(), version));
				} catch (Exception e) {
					ToastFactory.show(
							getActivity(),
							getString(R.string.err_common)
							);
				}
				// Returning true marks the click as handled.
				return true;
			}

		});
	}

	void initializeLicense() {
		licensePref = findPreference(getString(R.string.about_license_key));
		licensePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {

				getActivity().startActivity(new Intent(getActivity(), LicenseActivity.class));
				return true;
			}

		});
	}

	/**
	 * Throws ValleMexException if c is null or v is empty; otherwise returns a send intent to the
	 * address in feedback_email_address, with v in the subject.
	 */
	static Intent createFeedbackIntent(Context c, String v) throws ValleMexException {
		if (c == null || StringUtil.isEmpty(v)) {
			throw new ValleMexException("Context is null or version is empty");
		}
		Intent i = new Intent(Intent.ACTION_SEND);
		String[] emails = new String[] { c.getString(R.string.feedback_email_address) };
		i.putExtra(Intent.EXTRA_EMAIL, emails);
		i.putExtra(Intent.EXTRA_SUBJECT, "[ZaldaNia Media Client " + v + "] I need help");
		// The message/rfc822 type marks the payload as an email message for the chooser.
		i.setType("message/rfc822");

		// Fills the feedback_email_body format with the SDK level and a "manufacturer/model"
		// string only once; later calls reuse the cached text, even with a different context.
		if (message == null) {
			message = String.format(
					c.getString(R.string.feedback_email_body),
					Build.VERSION.SDK_INT,
					Build.MANUFACTURER + "/" + Build.MODEL
					);
		}
		i.putExtra(Intent.EXTRA_TEXT, message);

		return i;
	}
}
