/*
 * Splash screen: it shows its layout and starts crash reporting outside debug builds. After a
 * two-second delay, a handler callback opens the main screen and closes this one.
 */
package com.zaldania.media.client;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.crashlytics.android.Crashlytics;
import com.vallemex.core.Constants;

public class IndexActivity extends BaseFragmentActivity {
	static final String CNAME = IndexActivity.class.getSimpleName();

	private Handler redirectHandler= new Handler(new RedirectHandlerCallback());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!Constants.DEBUG) {
			Crashlytics.start(this);
		}
		setContentView(R.layout.activity_index);
		// The empty message only triggers RedirectHandlerCallback, which never reads its contents.
		redirectHandler.sendMessageDelayed(new Message(), 2000L);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				setContentView(R.layout.activity_index);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				setContentView(R.layout.activity_index);
				break;
		}
	}

	class RedirectHandlerCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				startActivity(new Intent(IndexActivity.this, MainActivity.class));
			} finally {
				// Placed in finally so the splash closes even if starting the main screen throws,
				// and pressing back from the main screen does not return here.
				finish();
			}
			return true;
		}

	}

}
