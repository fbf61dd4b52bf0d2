/*
 * Shows the bundled license page from the raw resources in a WebView, with an up arrow in the
 * action bar.
 */
package com.zaldania.media.client;

import android.os.Bundle;
import android.webkit.WebView;

import com.vallemex.core.util.ExceptionUtil;
import com.vallemex.core.util.ZLog;

public class LicenseActivity extends BaseFragmentActivity {
	static final String CNAME = LicenseActivity.class.getSimpleName();
	
	private WebView webview;
	
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (getActionBar() != null) {
			getActionBar().setDisplayShowHomeEnabled(false);
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		super.setContentView(R.layout.activity_license);
		try {
			this.webview = (WebView) findViewById(R.id.activity_license_webview);
			this.webview.loadUrl("file:///android_res/raw/license.html");
		} catch (Exception e) {
			// If finding the view or loading the page fails, the error is logged and the screen
			// closes rather than staying blank.
			ZLog.e(CNAME, ExceptionUtil.except(e));
			finish();
		}

	}
	
}
